package com.cyrivo.client.android.fragment;

import static com.cyrivo.client.android.fragment.TradeFragmentTest.tab;
import static com.cyrivo.client.android.view.TradeActivityTest.pause;
import static com.cyrivo.client.android.view.TradeActivityTest.tap;
import static com.cyrivo.client.android.view.TradeActivityTest.text;
import static com.cyrivo.client.android.view.TradeActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.ShadowRealTabHost;
import com.cyrivo.client.android.bean.MarketCoin;
import com.cyrivo.client.android.cache.CoinCacheStore;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.view.LanguageRegionActivity;
import com.cyrivo.client.android.view.MarketActivity;
import com.cyrivo.client.android.view.MarketCoinDetail;
import com.cyrivo.client.android.view.MarketWebActivity;
import com.cyrivo.client.android.view.SelectLanguageActivity;
import com.cyrivo.client.android.view.SwftActivity;
import com.cyrivo.server.State;
import com.github.fujianlian.klinechart.KLineChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The market tab: favourites, platform and all coins; a coin's page and its favourite star. The
 * older market screen and the native coin page with its trend chart.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.Spec.class}) // the main screen's tabs
public class MarketTabFragmentTest {

    @Before
    public void fresh() throws ReflectiveOperationException {
        com.cyrivo.client.android.view.TradeActivityTest.freshClickGuard();
    }


    private static int row(ListView list, String symbol) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (symbol.equals(((MarketCoin) list.getAdapter().getItem(i)).getSymbol())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void listsOfTheTabsAndAFavouriteAddedOnTheCoinPage() {
        AppTests.signIn("fav-" + System.nanoTime() + "@market.test");
        AppSession.getInstance().setShowTrade(false);
        ActivityController<SwftActivity> c = Robolectric.buildActivity(SwftActivity.class).setup();
        SwftActivity a = c.get();
        MarketTabFragment market = tab(a, 2, MarketTabFragment.class);
        // no favourites yet
        until(() -> TradeFragmentTest.find(a, MarketFragment.class) != null);
        MarketFragment fav = TradeFragmentTest.find(a, MarketFragment.class);
        until(() -> fav.getView().findViewById(R.id.no_fav).getVisibility() == View.VISIBLE);

        tap(market.getView().findViewById(R.id.platform_tab));
        until(() -> TradeFragmentTest.find(a, MarketFragment2.class) != null);
        ListView platform = TradeFragmentTest.find(a, MarketFragment2.class).getView().findViewById(R.id.market_view_listview);
        until(() -> platform.getAdapter() != null && platform.getAdapter().getCount() == 8);

        tap(market.getView().findViewById(R.id.all_tab));
        until(() -> TradeFragmentTest.find(a, MarketFragment3.class) != null);
        ListView all = TradeFragmentTest.find(a, MarketFragment3.class).getView().findViewById(R.id.market_view_listview);
        until(() -> all.getAdapter() != null && row(all, "ETH") >= 0);
        View eth = all.getAdapter().getView(row(all, "ETH"), null, all);
        assertEquals("ETH", text(eth, R.id.code_name1));

        // the user opens ETH's page and stars it
        pause(600);
        all.performItemClick(null, row(all, "ETH"), 0);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(MarketWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("ETH", page.getStringExtra("symbol"));
        MarketWebActivity w = Robolectric.buildActivity(MarketWebActivity.class, page).setup().get();
        pause(1500); // the coin's state loads
        ShadowToast.reset();
        tap(w.findViewById(R.id.coin_add_or_del));
        until(() -> w.getString(R.string.add_coin_success).equals(ShadowToast.getTextOfLatestToast()));

        // back on the market tab the favourites list holds ETH
        tap(market.getView().findViewById(R.id.fav_tab));
        c.pause().resume();
        ListView favs = fav.getView().findViewById(R.id.market_view_listview);
        until(() -> favs.getAdapter() != null && favs.getAdapter().getCount() == 1);
        assertEquals("ETH", ((MarketCoin) favs.getAdapter().getItem(0)).getSymbol());
    }

    @Test
    public void aSignedOutUserIsAskedToSignInForFavourites() {
        AppSession.getInstance().setLoginState(false);
        SwftActivity a = Robolectric.buildActivity(SwftActivity.class).setup().get();
        tab(a, 2, MarketTabFragment.class);
        until(() -> TradeFragmentTest.find(a, MarketFragment.class) != null);
        MarketFragment fav = TradeFragmentTest.find(a, MarketFragment.class);
        until(() -> fav.getView() != null);
        assertEquals(View.VISIBLE, fav.getView().findViewById(R.id.market_login).getVisibility());

        // the "All" page shows its coins alone, without the favourites page's words
        tap(tab(a, 2, MarketTabFragment.class).getView().findViewById(R.id.all_tab));
        until(() -> TradeFragmentTest.find(a, MarketFragment3.class) != null);
        View all = TradeFragmentTest.find(a, MarketFragment3.class).getView();
        ListView coins = all.findViewById(R.id.market_view_listview);
        until(() -> coins.getAdapter() != null && row(coins, "BTC") >= 0);
        assertEquals(View.GONE, all.findViewById(R.id.no_fav).getVisibility());
        assertEquals(View.GONE, all.findViewById(R.id.market_login).getVisibility());

        MarketWebActivity w = Robolectric.buildActivity(MarketWebActivity.class, new Intent()
                .putExtra("url", "bitcoin").putExtra("coinId", "1").putExtra("symbol", "BTC")).setup().get();
        pause(1000);
        tap(w.findViewById(R.id.coin_add_or_del));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aLanguageChangeLeavesTheMarketTabOnOnePage() {
        ActivityController<SwftActivity> c = Robolectric.buildActivity(SwftActivity.class).setup();
        tap(tab(c.get(), 2, MarketTabFragment.class).getView().findViewById(R.id.all_tab));
        until(() -> TradeFragmentTest.find(c.get(), MarketFragment3.class) != null);

        // the language is changed from the Help tab's settings; the main screen is rebuilt
        tap(tab(c.get(), 3, SupportFragment.class).getView().findViewById(R.id.language_region_l));
        LanguageRegionActivity region = Robolectric.buildActivity(LanguageRegionActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
        tap(region.findViewById(R.id.select_language_l));
        SelectLanguageActivity language = Robolectric.buildActivity(SelectLanguageActivity.class, shadowOf(region).getNextStartedActivity()).setup().get();
        SwftActivity before = c.get();
        tap(language.findViewById(R.id.select_chinese_l));
        until(() -> c.get() != before);

        MarketTabFragment market = tab(c.get(), 2, MarketTabFragment.class);
        pause(500);
        assertEquals(1, shownPages(market));
        TextView fav = market.getView().findViewById(R.id.fav_tab);
        TextView all = market.getView().findViewById(R.id.all_tab);
        assertTrue(fav.getTextSize() > all.getTextSize());
        assertEquals(market.getResources().getColor(R.color.black, null), fav.getCurrentTextColor());
        assertTrue(market.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MarketFragment && f.isVisible()));
        tap(all);
        assertEquals(1, shownPages(market));
        assertTrue(all.getTextSize() > fav.getTextSize());
    }

    private static long shownPages(MarketTabFragment market) {
        return market.getChildFragmentManager().getFragments().stream().filter(Fragment::isVisible).count();
    }

    @Test
    public void theOlderMarketScreensPlatformTabOpensACoin() {
        MarketActivity m = Robolectric.buildActivity(MarketActivity.class).setup().get();
        until(() -> CoinCacheStore.getCoins(m) != null); // the coin ids, fetched on opening
        tap(m.findViewById(R.id.but_platform));
        until(() -> m.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MarketPlatformFragment && f.getView() != null));
        ListView platform = m.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MarketPlatformFragment)
                .findFirst().get().getView().findViewById(R.id.market_view_listview);
        until(() -> platform.getAdapter() != null && platform.getAdapter().getCount() == 8);
        pause(600);
        platform.performItemClick(null, row(platform, "ETH"), 0);
        Intent page = shadowOf(m).getNextStartedActivity();
        assertEquals(MarketWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("ETH", page.getStringExtra("symbol"));
    }

    @Test
    public void aCoinsTrendFollowsItsPricesByPeriodAndLimit() {
        State st = AppTestRunner.server().state();
        st.passDays(2);
        st.setPrice("ETH", "2500");
        MarketCoinDetail d = Robolectric.buildActivity(MarketCoinDetail.class, new Intent()
                .putExtra("symbol", "ETH").putExtra("name", "Ethereum")).setup().get();
        KLineChartView chart = d.findViewById(R.id.kLineChartView);
        // the day: 96 points 15 minutes apart, the oldest first, the new price last
        until(() -> chart.getAdapter() != null && chart.getAdapter().getCount() == 96);
        assertEquals(2000f, chart.getAdapter().getItem(0).Close, 0);
        assertEquals(2500f, chart.getAdapter().getItem(95).Close, 0);
        // the week, 2 hours apart: only the two days since ETH's first price
        tap(d.findViewById(R.id.one_week));
        until(() -> chart.getAdapter().getCount() == 25);
    }
}
