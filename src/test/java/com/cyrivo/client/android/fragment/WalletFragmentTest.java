package com.cyrivo.client.android.fragment;

import static com.cyrivo.client.android.view.WalletScreens.next;
import static com.cyrivo.client.android.view.WalletScreens.rowOf;
import static com.cyrivo.client.android.view.WalletScreens.tapRow;
import static com.cyrivo.client.android.view.WalletScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.view.DepositActivity;
import com.cyrivo.client.android.view.KYCInfoActivity;
import com.cyrivo.client.android.view.SaveMoneyActivity;
import com.cyrivo.client.android.view.SwftActivity;
import com.cyrivo.client.android.view.WithdrawTransferActivity;
import com.cyrivo.client.android.widget.MyFragmentTabHost;
import com.cyrivo.server.State;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Wallet tab: assets, deposit and the way to withdraw. */
@RunWith(AppTestRunner.class)
public class WalletFragmentTest {

    /** The main screen with the Wallet tab chosen, once its assets have loaded. */
    static ActivityController<SwftActivity> openWalletTab() {
        ActivityController<SwftActivity> c = Robolectric.buildActivity(SwftActivity.class).setup();
        MyFragmentTabHost host = c.get().findViewById(android.R.id.tabhost);
        tap(host.getTabWidget().getChildAt(1));
        AppTests.waitFor(() -> c.get().findViewById(R.id.waller_list) != null
                && ((ListView) c.get().findViewById(R.id.waller_list)).getAdapter() != null);
        return c;
    }

    static String row(ListView list, int i) {
        View v = list.getAdapter().getView(i, null, list);
        return ((TextView) v.findViewById(R.id.waller_item_title)).getText() + " "
                + ((TextView) v.findViewById(R.id.wallet_coin_amt)).getText();
    }

    @Test
    public void depositAddressIsStableAndACreditedDepositShowsInTheWallet() {
        String user = "dep" + System.nanoTime() + "@example.com";
        AppTests.signIn(user);
        State st = AppTestRunner.server().state();
        ActivityController<SwftActivity> tab = openWalletTab();
        SwftActivity home = tab.get();
        TextView usdt = home.findViewById(R.id.wallet_usdt);
        assertEquals("0", usdt.getText().toString());

        tap(home.findViewById(R.id.wallet_deposit));
        DepositActivity deposit = next(home, DepositActivity.class);
        ListView coins = deposit.findViewById(R.id.query_listview);
        AppTests.waitFor(() -> coins.getAdapter() != null && coins.getAdapter().getCount() > 0);
        tapRow(coins, rowOf(coins, c -> ((CoinBean) c).getCoinCode(), "ETH"));
        SaveMoneyActivity save = next(deposit, SaveMoneyActivity.class);
        TextView addr = save.findViewById(R.id.deposit_addr);
        ImageView qr = save.findViewById(R.id.deposit_addr_img);
        Object placeholder = qr.getDrawable();
        // the user's own, stable ETH deposit address
        String address = st.depositAddress(user, "ETH");
        AppTests.waitFor(() -> addr.getText().toString().equals(address));
        // the QR code image downloaded from the server replaces the placeholder
        AppTests.waitFor(() -> qr.getDrawable() != null && qr.getDrawable() != placeholder);

        // the chain delivers a deposit to that address
        assertTrue(st.creditDeposit(address, "ETH", "1.5"));
        save.finish();
        deposit.finish();
        tab.pause().resume();
        AppTests.waitFor(() -> usdt.getText().toString().equals("3,000"));
        ListView list = home.findViewById(R.id.waller_list);
        assertEquals(8, list.getAdapter().getCount());
        // sort by name, descending first
        tap(home.findViewById(R.id.list_name));
        AppTests.waitFor(() -> row(list, 0).startsWith("VAC "));

        // the pie chart: ETH is the whole of it
        tap(home.findViewById(R.id.wallet_chart));
        PopupWindow chart = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(chart.isShowing());
        PieChart pie = chart.getContentView().findViewById(R.id.mPieChart);
        assertEquals("ETH 100.0%", pie.getData().getDataSets().get(0).getEntries().get(0).getLabel());
        chart.dismiss();

        // hide zero balances: only ETH stays
        tap(home.findViewById(R.id.wallet_hide_btn));
        AppTests.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("ETH 1.5 Wallet pending:0", row(list, 0));
    }

    @Test
    public void withdrawAsksForKycOnlyWhereTheUserMustVerifyFirst() {
        String user = "wdkyc" + System.nanoTime() + "@example.com";
        AppTests.signIn(user);
        AppSession.getInstance().setBindEmailState(1); // as the login of an e-mail account leaves it
        SwftActivity home = openWalletTab().get();
        tap(home.findViewById(R.id.wallet_withdraw));
        AppTests.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(WithdrawTransferActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // the server has this user's withdrawals wait for KYC: the user, not verified, is sent to it
        AppTestRunner.server().state().requireKycToWithdraw(user, true);
        tap(home.findViewById(R.id.wallet_withdraw));
        AppTests.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        View prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(home.getString(R.string.kyc_for_withdraw), ((TextView) prompt.findViewById(R.id.pop_content)).getText().toString());
        tap(prompt.findViewById(R.id.pop_confirm));
        next(home, KYCInfoActivity.class);
    }
}
