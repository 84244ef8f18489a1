package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.view.TradeActivityTest.tap;
import static com.cyrivo.client.android.view.TradeActivityTest.text;
import static com.cyrivo.client.android.view.TradeActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.fragment.BuyDepthFragment;
import com.cyrivo.client.android.fragment.PairDetailFragment;
import com.cyrivo.client.android.fragment.PairTradeFragment;
import com.cyrivo.client.android.fragment.SellDepthFragment;
import com.github.fujianlian.klinechart.KLineChartAdapter;
import com.github.fujianlian.klinechart.KLineChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The order book, the user's trade history and a pair's market detail, over orders of two users. */
@RunWith(AppTestRunner.class)
public class DealScreensTest {

    @Before
    public void fresh() throws ReflectiveOperationException {
        com.cyrivo.client.android.view.TradeActivityTest.freshClickGuard();
    }


    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ListView list(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    @Test
    public void depthScreenListsTheRestingBuyAndSellOrdersOfThePair() {
        new OtherTrader("maker-" + System.nanoTime() + "@trade.test").fund("USDT", "100").fund("TRX", "500")
                .order("TRX/USDT", "buy", "0.05", "400").order("TRX/USDT", "buy", "0.04", "100")
                .order("TRX/USDT", "sell", "0.2", "300");
        // as the trade screen's "more" opens it
        DealBuySellActivity a = Robolectric.buildActivity(DealBuySellActivity.class,
                new Intent().putExtra("tradpair", "TRX/USDT")).setup().get();
        ListView buys = list(fragment(a, BuyDepthFragment.class), R.id.message_listview);
        until(() -> buys.getAdapter() != null && buys.getAdapter().getCount() >= 2);
        View best = buys.getAdapter().getView(0, null, buys);
        assertEquals("0.05", text(best, R.id.deal_order_price));
        assertEquals("400", text(best, R.id.deal_order_amount));
        assertEquals("500", text(buys.getAdapter().getView(1, null, buys), R.id.deal_order_amount_total));
        ListView sells = list(fragment(a, SellDepthFragment.class), R.id.message_listview);
        until(() -> sells.getAdapter() != null && sells.getAdapter().getCount() >= 1);
        assertEquals("0.2", text(sells.getAdapter().getView(0, null, sells), R.id.deal_order_price));
    }

    @Test
    public void historyListsFinishedOrdersAndOnlyAFilledOneOpensItsDetails() {
        String me = "hist-" + System.nanoTime() + "@trade.test";
        OtherTrader maker = new OtherTrader("hmaker-" + System.nanoTime() + "@trade.test").fund("BNB", "1");
        maker.order("BNB/ETH", "sell", "0.15", "1");
        OtherTrader self = new OtherTrader(me).fund("ETH", "1");
        self.order("BNB/ETH", "buy", "0.15", "1");
        String open = self.order("BNB/ETH", "buy", "0.1", "1").last;
        self.post("coinTrade/cancel", ",\"orderId\":\"" + open.replaceAll(".*\"orderId\":\"([^\"]+)\".*", "$1") + "\"");

        AppTests.signIn(me);
        DealHistoryActivity h = Robolectric.buildActivity(DealHistoryActivity.class,
                new Intent().putExtra("tradpair", "BNB/ETH")).setup().get();
        ListView rows = h.findViewById(R.id.message_listview);
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        View canceled = rows.getAdapter().getView(0, null, rows);
        assertEquals(h.getString(R.string.limit_order_canceled), text(canceled, R.id.entrust_state));
        View filled = rows.getAdapter().getView(1, null, rows);
        assertEquals(h.getString(R.string.deal_filled), text(filled, R.id.entrust_state));
        assertEquals("0.15", text(filled, R.id.entrust_average_price));

        rows.performItemClick(null, 0, 0);
        assertNull(shadowOf(h).getNextStartedActivity());
        TradeActivityTest.pause(600);
        rows.performItemClick(null, 1, 1);
        Intent details = shadowOf(h).getNextStartedActivity();
        assertEquals(DealHistoryDetailsActivity.class.getName(), details.getComponent().getClassName());
        DealHistoryDetailsActivity d = Robolectric.buildActivity(DealHistoryDetailsActivity.class, details).setup().get();
        assertEquals("BNB/ETH", text(d.getWindow().getDecorView(), R.id.entrust_pair));
        assertEquals("0.15", text(d.getWindow().getDecorView(), R.id.entrust_average_price));
        assertEquals("1", text(d.getWindow().getDecorView(), R.id.entrust_average_amount));
    }

    @Test
    public void pairDetailShowsTheKLineTradesDepthAndCoinIntroduction() {
        OtherTrader a = new OtherTrader("ka-" + System.nanoTime() + "@trade.test").fund("EOS", "100").fund("USDT", "100");
        OtherTrader b = new OtherTrader("kb-" + System.nanoTime() + "@trade.test").fund("EOS", "100").fund("USDT", "100");
        a.order("EOS/USDT", "sell", "0.9", "20");
        b.order("EOS/USDT", "buy", "0.9", "20");
        b.order("EOS/USDT", "sell", "1.1", "10");
        a.order("EOS/USDT", "buy", "1.1", "10");
        a.order("EOS/USDT", "buy", "0.7", "5");

        // as the trade screen's market header opens it
        TradePairCoinDetail p = Robolectric.buildActivity(TradePairCoinDetail.class,
                new Intent().putExtra("pair", "EOS/USDT").putExtra("isdf", false)).setup().get();
        KLineChartView chart = p.findViewById(R.id.kLineChartView);
        until(() -> chart.getAdapter().getCount() == 1);
        KLineChartAdapter candles = chart.getAdapter();
        assertEquals(0.9f, candles.getItem(0).Open, 1e-6);
        assertEquals(1.1f, candles.getItem(0).Close, 1e-6);
        assertEquals(1.1f, candles.getItem(0).High, 1e-6);
        assertEquals(30f, candles.getItem(0).Volume, 1e-6);
        until(() -> "1.1".equals(text(p.getWindow().getDecorView(), R.id.pair_price)));
        assertEquals("1.1", text(p.getWindow().getDecorView(), R.id.pair_price_high));
        assertEquals("0.9", text(p.getWindow().getDecorView(), R.id.pair_price_low));

        ListView buys = p.findViewById(R.id.pair_buy_listview);
        until(() -> buys.getAdapter() != null && buys.getAdapter().getCount() >= 1);
        ListView trades = list(fragment(p, PairTradeFragment.class), R.id.pair_trade_listview);
        p.<com.google.android.material.tabs.TabLayout>findViewById(R.id.pair_tab).getTabAt(1).select();
        until(() -> trades.getAdapter().getCount() == 2);
        assertEquals("1.1", text(trades.getAdapter().getView(0, null, trades), R.id.deal_trade_price));
        assertEquals(p.getString(R.string.deal_buy), text(trades.getAdapter().getView(0, null, trades), R.id.deal_trade_type));
        p.<com.google.android.material.tabs.TabLayout>findViewById(R.id.pair_tab).getTabAt(2).select();
        View intro = fragment(p, PairDetailFragment.class).getView();
        until(() -> text(intro, R.id.mc_detail).contains("EOS"));
        assertTrue(text(intro, R.id.mc_coin).contains("EOS"));
    }
}
