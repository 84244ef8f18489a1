package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.view.WalletScreens.next;
import static com.cyrivo.client.android.view.WalletScreens.tap;
import static com.cyrivo.client.android.view.WalletScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.server.State;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A coin's account page (a tap on a coin of the Wallet tab) and its records. */
@RunWith(AppTestRunner.class)
public class WalletRecordsTest {

    /** The coin page as the Wallet tab opens it, once its first page of records has loaded. */
    static ChargeWithdrawalsActivity coinPage(String code) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChargeWithdrawalsActivity.class)
                .putExtra("code", code).putExtra("coinCodeShow", code).putExtra("swftc", "0");
        ChargeWithdrawalsActivity page = Robolectric.buildActivity(ChargeWithdrawalsActivity.class, i).setup().get();
        ListView records = page.findViewById(R.id.charge_withdrawals_list);
        AppTests.waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() > 0);
        return page;
    }

    @Test
    public void aDepositShowsOnTheCoinPageAndOpensItsDetailAndThePageOpensDeposit() throws Exception {
        State st = AppTestRunner.server().state();
        String user = "rec" + System.nanoTime() + "@example.com";
        AppTests.signIn(user);
        AppSession.getInstance().setRegion("GMT+01");
        assertTrue(st.creditDeposit(st.depositAddress(user, "BTC"), "BTC", "0.25"));
        ChargeWithdrawalsActivity page = coinPage("BTC");
        ListView records = page.findViewById(R.id.charge_withdrawals_list);
        assertEquals(1, records.getAdapter().getCount());
        AppTests.waitFor(() -> ((TextView) page.findViewById(R.id.user_coin_btc)).getText().toString().contains("0.25"));
        assertEquals("USDT", ((TextView) page.findViewById(R.id.user_coin_usdt)).getText().toString().replaceAll(".* ", ""));
        // the page's Deposit opens the coin's deposit address
        tap(page.findViewById(R.id.wallet_charge_btn));
        assertEquals("BTC", next(page, SaveMoneyActivity.class).getIntent().getStringExtra("code"));

        tapRow(records, 0);
        WalletMoneyRecordOtherActivity detail = next(page, WalletMoneyRecordOtherActivity.class);
        TextView amount = detail.findViewById(R.id.currency_num);
        AppTests.waitFor(() -> amount.getText().toString().contains("0.25"));
        assertTrue(amount.getText().toString(), amount.getText().toString().startsWith("+"));
        // the deposit's time, shown in the user's region
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        local.setTimeZone(TimeZone.getTimeZone("GMT+01"));
        long shown = local.parse(((TextView) detail.findViewById(R.id.order_time)).getText().toString()).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - shown) < 300_000);
    }
}
