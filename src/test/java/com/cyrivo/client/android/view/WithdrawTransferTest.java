package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.view.WalletScreens.next;
import static com.cyrivo.client.android.view.WalletScreens.rowOf;
import static com.cyrivo.client.android.view.WalletScreens.tap;
import static com.cyrivo.client.android.view.WalletScreens.tapRow;
import static com.cyrivo.client.android.view.WalletScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Withdraw to an outside address and transfer to another user, from the coin picker on. */
@RunWith(AppTestRunner.class)
public class WithdrawTransferTest {

    private final State st = AppTestRunner.server().state();

    /** A signed-in user holding 1 ETH, deposited as the chain would. */
    private String userWithEth() {
        String user = "wd" + System.nanoTime() + "@example.com";
        AppTests.signIn(user);
        assertTrue(st.creditDeposit(st.depositAddress(user, "ETH"), "ETH", "1"));
        return user;
    }

    /** The coin picker as the Wallet tab opens it, and the ETH row tapped. */
    private <T extends android.app.Activity> T pickEth(boolean withdraw, Class<T> next) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WithdrawTransferActivity.class).putExtra("withdraw", withdraw);
        WithdrawTransferActivity picker = Robolectric.buildActivity(WithdrawTransferActivity.class, i).setup().get();
        ListView coins = picker.findViewById(R.id.query_listview);
        AppTests.waitFor(() -> coins.getAdapter() != null && coins.getAdapter().getCount() > 1);
        tapRow(coins, rowOf(coins, c -> ((CoinBean) c).getCoinCode(), "ETH"));
        return next(picker, next);
    }

    /** The withdrawal's confirmation sheet, once shown. */
    private static Dialog confirmSheet() {
        AppTests.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && d.findViewById(R.id.tb_confirm) != null));
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.tb_confirm) != null).findFirst().get();
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void withdrawWithTheMailedCodeLeavesTheAccountAndArrives() {
        String user = userWithEth();
        String other = "wdto" + System.nanoTime() + "@example.com";
        st.signIn(other, "x");
        WithdrawalCodeActivity w = pickEth(true, WithdrawalCodeActivity.class);
        TextView fee = w.findViewById(R.id.withdraw_fee);
        AppTests.waitFor(() -> fee.getText().toString().equals("0.005 ETH"));
        type(w, R.id.withdraw_addr_edt, st.depositAddress(other, "ETH"));
        type(w, R.id.withdraw_amount, "0.5");
        assertEquals("0.495000 ETH", ((TextView) w.findViewById(R.id.withdraw_out_amount)).getText().toString());
        tap(w.findViewById(R.id.withdraw_btn));
        Dialog sheet = confirmSheet();
        assertEquals("0.495000", ((TextView) sheet.findViewById(R.id.tb_out_amount)).getText().toString());
        tap(sheet.findViewById(R.id.tb_confirm));

        View pop = popup();
        tap(pop.findViewById(R.id.check_code_but));
        AppTests.waitFor(() -> st.lastCode(user) != null);
        ((EditText) pop.findViewById(R.id.check_pw)).setText("Passw0rd!");
        ((EditText) pop.findViewById(R.id.check_code)).setText(st.lastCode(user));
        tap(pop.findViewById(R.id.check_confirm));
        AppTests.waitFor(w::isFinishing);
        assertEquals("0.5", st.balance(user, "ETH"));
        assertEquals("0.495", st.balance(other, "ETH"));

        // the withdrawal is the newest record of the ETH page, and opens its detail
        ChargeWithdrawalsActivity page = WalletRecordsTest.coinPage("ETH");
        ListView records = page.findViewById(R.id.charge_withdrawals_list);
        assertEquals(2, records.getAdapter().getCount());
        tapRow(records, 0);
        WalletMoneyRecordActivity detail = next(page, WalletMoneyRecordActivity.class);
        TextView result = detail.findViewById(R.id.result);
        AppTests.waitFor(() -> result.getText().toString().equals(detail.getString(R.string.wallet_withdrawals_success)));
        assertEquals(st.depositAddress(other, "ETH"), ((TextView) detail.findViewById(R.id.collect_money_address)).getText().toString());
    }

    @Test
    public void transferMovesTheAmountLessTheFeeToTheOtherUser() {
        String user = userWithEth();
        String other = "tto" + System.nanoTime() + "@example.com";
        st.signIn(other, "x");
        TransferActivity t = pickEth(false, TransferActivity.class);
        AppTests.waitFor(() -> ((TextView) t.findViewById(R.id.withdraw_available)).getText().length() > 0);
        type(t, R.id.withdraw_addr_edt, other);
        type(t, R.id.withdraw_amount, "0.2");
        type(t, R.id.note_code_edit, "lunch");
        tap(t.findViewById(R.id.withdraw_btn));
        AppTests.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        View pop = popup();
        assertEquals("0.199800 ETH", ((TextView) pop.findViewById(R.id.check_out_amount)).getText().toString());
        tap(pop.findViewById(R.id.check_code_but));
        AppTests.waitFor(() -> st.lastCode(user) != null);
        ((EditText) pop.findViewById(R.id.check_pw)).setText("Passw0rd!");
        ((EditText) pop.findViewById(R.id.check_code)).setText(st.lastCode(user));
        tap(pop.findViewById(R.id.check_confirm));
        AppTests.waitFor(t::isFinishing);
        assertEquals("0.8", st.balance(user, "ETH"));
        assertEquals("0.1998", st.balance(other, "ETH"));
    }

    @Test
    public void mistakesAreRefused() {
        String user = userWithEth();
        // withdraw: more than the balance is stopped on the form
        WithdrawalCodeActivity w = pickEth(true, WithdrawalCodeActivity.class);
        AppTests.waitFor(() -> ((TextView) w.findViewById(R.id.withdraw_fee)).getText().toString().equals("0.005 ETH"));
        type(w, R.id.withdraw_addr_edt, "0x00000000000000000000000000000000000000aa");
        type(w, R.id.withdraw_amount, "2");
        tap(w.findViewById(R.id.withdraw_btn));
        assertEquals(w.getString(R.string.res_code217), String.valueOf(((EditText) w.findViewById(R.id.withdraw_amount)).getError()));
        // a wrong mailed code is refused by the server, and nothing moves
        type(w, R.id.withdraw_amount, "0.5");
        tap(w.findViewById(R.id.withdraw_btn));
        tap(confirmSheet().findViewById(R.id.tb_confirm));
        View pop = popup();
        ((EditText) pop.findViewById(R.id.check_pw)).setText("Passw0rd!");
        ((EditText) pop.findViewById(R.id.check_code)).setText("000000");
        tap(pop.findViewById(R.id.check_confirm));
        AppTests.waitFor(() -> "Verification code is wrong or expired".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(w.isFinishing());
        assertEquals("1", st.balance(user, "ETH"));

        // transfer: an account that does not exist is refused
        TransferActivity t = pickEth(false, TransferActivity.class);
        AppTests.waitFor(() -> ((TextView) t.findViewById(R.id.withdraw_available)).getText().length() > 0);
        type(t, R.id.withdraw_addr_edt, "nobody" + System.nanoTime() + "@example.com");
        type(t, R.id.withdraw_amount, "0.2");
        tap(t.findViewById(R.id.withdraw_btn));
        AppTests.waitFor(() -> "The account does not exist".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", st.balance(user, "ETH"));
    }
}
