package com.cyrivo.client.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.RealTabHostShadow;
import com.cyrivo.client.android.view.DepositActivity;
import com.cyrivo.client.android.view.SaveMoneyActivity;
import com.cyrivo.client.android.view.SwftActivity;
import com.cyrivo.client.android.widget.MyFragmentTabHost;
import com.cyrivo.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The Wallet tab: assets and deposit. */
@RunWith(AppTestRunner.class)
@Config(shadows = {RealTabHostShadow.class, RealTabHostShadow.Spec.class})
public class WalletFragmentTest {

    private static ActivityController<SwftActivity> openWalletTab() {
        ActivityController<SwftActivity> c = Robolectric.buildActivity(SwftActivity.class).setup();
        MyFragmentTabHost host = c.get().findViewById(android.R.id.tabhost);
        host.getTabWidget().getChildAt(1).performClick();
        return c;
    }

    @Test
    public void depositAddressIsStableAndACreditedDepositShowsInTheWallet() {
        String user = "dep" + System.nanoTime() + "@example.com";
        AppTests.signIn(user);
        State st = AppTestRunner.server().state();
        ActivityController<SwftActivity> tab = openWalletTab();
        SwftActivity home = tab.get();
        AppTests.waitFor(() -> home.findViewById(R.id.waller_list) != null
                && ((ListView) home.findViewById(R.id.waller_list)).getAdapter() != null);
        TextView usdt = home.findViewById(R.id.wallet_usdt);
        assertEquals("0.00", usdt.getText().toString());

        home.findViewById(R.id.wallet_deposit).performClick();
        Intent toDeposit = shadowOf(home).getNextStartedActivity();
        assertEquals(DepositActivity.class.getName(), toDeposit.getComponent().getClassName());
        DepositActivity deposit = Robolectric.buildActivity(DepositActivity.class, toDeposit).setup().get();
        ListView coins = deposit.findViewById(R.id.query_listview);
        AppTests.waitFor(() -> coins.getAdapter() != null && coins.getAdapter().getCount() > 0);
        int eth = -1;
        for (int i = 0; i < coins.getAdapter().getCount(); i++) {
            Object item = coins.getAdapter().getItem(i);
            if (item != null && "ETH".equals(((com.cyrivo.client.android.bean.CoinBean) item).getCoinCode())) {
                eth = i;
            }
        }
        shadowOf(coins).performItemClick(eth);
        Intent toSave = shadowOf(deposit).getNextStartedActivity();
        assertEquals("ETH", toSave.getStringExtra("code"));
        SaveMoneyActivity save = Robolectric.buildActivity(SaveMoneyActivity.class, toSave).setup().get();
        TextView addr = save.findViewById(R.id.deposit_addr);
        AppTests.waitFor(() -> addr.getText().length() > 0);
        String address = addr.getText().toString();
        assertEquals(st.depositAddress(user, "ETH"), address);

        assertTrue(st.creditDeposit(address, "ETH", "1.5"));
        save.finish();
        deposit.finish();
        // back on the Wallet tab, which reloads on resume
        tab.pause().resume();
        AppTests.waitFor(() -> usdt.getText().toString().equals("3,000.00"));
    }
}
