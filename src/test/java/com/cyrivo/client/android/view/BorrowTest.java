package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.view.EarnUi.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 53 and 54: take a collateral loan, then see it in the history and repay it. */
@RunWith(AppTestRunner.class)
public class BorrowTest {

    private static Intent next(Activity a) {
        AppTests.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** BorrowActivity → BorrowConfigActivity with the amount and months typed in. */
    private static BorrowConfigActivity form(String amount, String months) {
        BorrowActivity home = Robolectric.buildActivity(BorrowActivity.class).setup().get();
        TextView max = home.findViewById(R.id.borrow_available_amount);
        AppTests.waitFor(() -> max.getText().length() > 0);
        assertEquals("100000", max.getText().toString());
        click(home.findViewById(R.id.borrow_btn));
        BorrowConfigActivity config = open(BorrowConfigActivity.class, next(home));
        TextView coin = config.findViewById(R.id.borrow_config_coin);
        AppTests.waitFor(() -> coin.getText().length() > 0);
        assertEquals("USDT", coin.getText().toString());
        ((TextView) config.findViewById(R.id.borrow_config_amount)).setText(amount);
        ((TextView) config.findViewById(R.id.borrow_config_period)).setText(months);
        click(config.findViewById(R.id.borrow_config_next));
        return config;
    }

    private static BorrowConfigConfirmActivity confirm(String user, BorrowConfigActivity config) {
        BorrowConfigConfirmActivity confirm = open(BorrowConfigConfirmActivity.class, next(config));
        ((CheckBox) confirm.findViewById(R.id.borrow_agree_check)).setChecked(true);
        click(confirm.findViewById(R.id.borrow_confirm));
        EarnUi.passSecurityCheck(user, "Passw0rd!");
        return confirm;
    }

    @Test
    public void takesALoanAgainstBtcAndRepaysItFromTheHistory() {
        String user = EarnUi.newUser("loan");
        EarnUi.fund(user, "BTC", "1");
        BorrowConfigConfirmActivity confirm = confirm(user, form("1000", "3"));
        assertEquals("50%", ((TextView) confirm.findViewById(R.id.borrow_pledge_rate)).getText().toString());
        assertEquals("0.06666667 BTC", ((TextView) confirm.findViewById(R.id.borrow_pledge_amt)).getText().toString()
                .replace(confirm.getString(R.string.blank), " "));
        Intent result = next(confirm);
        assertEquals(BorrowResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("1000", result.getStringExtra("amt"));
        assertEquals("1000", EarnUi.state().balance(user, "USDT"));
        assertEquals("0.06666667", EarnUi.state().frozen(user, "BTC"));

        // The history lists the loan; its repay link opens the repayment of loan plus 90 days' interest.
        EarnUi.fund(user, "USDT", "45");
        Intent historyIntent = new Intent(confirm, BorrowHistoryActivity.class).putExtra("type", "request");
        BorrowHistoryActivity history = Robolectric.buildActivity(BorrowHistoryActivity.class, historyIntent).setup().get();
        ListView list = history.findViewById(R.id.br_listview);
        AppTests.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("1000", ((TextView) history.findViewById(R.id.br_usdt_amt)).getText().toString());
        TextView repay = list.getAdapter().getView(0, null, list).findViewById(R.id.bri_go_back);
        click(repay);
        BorrowBackActivity back = open(BorrowBackActivity.class, next(history));
        assertEquals("1045", ((TextView) back.findViewById(R.id.borrow_back_total_amt)).getText().toString());
        click(back.findViewById(R.id.borrow_confirm));
        EarnUi.passSecurityCheck(user, "Passw0rd!");
        Intent done = next(back);
        assertEquals(BorrowResultActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("back", done.getStringExtra("type"));
        assertEquals("0", EarnUi.state().balance(user, "USDT"));
        assertEquals("1", EarnUi.state().balance(user, "BTC"));
    }

    @Test
    public void refusesAnAmountOutsideTheLimitsAndALoanWithoutCollateral() {
        String user = EarnUi.newUser("loanerr");
        BorrowConfigActivity config = form("50", "3");
        assertEquals(((TextView) config.findViewById(R.id.borrow_config_limit)).getText().toString(),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(config).peekNextStartedActivity());

        ((TextView) config.findViewById(R.id.borrow_config_amount)).setText("1000");
        click(config.findViewById(R.id.borrow_config_next));
        BorrowConfigConfirmActivity confirm = confirm(user, config);
        AppTests.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && EarnUi.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                        confirm.getString(R.string.res_code217)) != null);
        assertFalse(confirm.isFinishing());
        assertEquals("0", EarnUi.state().balance(user, "USDT"));
    }
}
