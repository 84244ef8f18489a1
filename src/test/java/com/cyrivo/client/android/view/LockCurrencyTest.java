package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.view.EarnUi.click;
import static com.cyrivo.client.android.view.EarnUi.clickInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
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

/** Job 52: lock coins for interest, from the pay menu's "lock" entry. */
@RunWith(AppTestRunner.class)
public class LockCurrencyTest {

    private LockCurrencyActivity openAndPickCycle(String userNo) {
        LockCurrencyActivity a = Robolectric.buildActivity(LockCurrencyActivity.class).setup().get();
        TextView coin = a.findViewById(R.id.lock_coin);
        AppTests.waitFor(() -> coin.getText().length() > 0);
        click(a.findViewById(R.id.lock_week_select));
        AppTests.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.deal_bottom_listview) != null);
        ListView cycles = ShadowDialog.getLatestDialog().findViewById(R.id.deal_bottom_listview);
        AppTests.waitFor(() -> cycles.getAdapter() != null && cycles.getAdapter().getCount() > 0);
        cycles.performItemClick(null, 1, 1); // 30 days
        return a;
    }

    @Test
    public void locksTheTypedAmountForTheChosenCycle() {
        String user = EarnUi.newUser("lock");
        EarnUi.fund(user, "BTC", "1");
        LockCurrencyActivity a = openAndPickCycle(user);
        assertEquals("BTC", ((TextView) a.findViewById(R.id.lock_coin)).getText().toString());
        assertEquals("1", ((TextView) a.findViewById(R.id.coin_amount)).getText().toString());
        assertEquals("30 " + a.getString(R.string.group_day), ((TextView) a.findViewById(R.id.lock_week)).getText().toString());

        EditText amount = a.findViewById(R.id.lock_amount_edit);
        TextView perDay = a.findViewById(R.id.expect_day_amount);
        AppTests.waitFor(() -> {
            amount.setText("0.1");
            return perDay.getText().length() > 0;
        });
        assertEquals("0.000020", perDay.getText().toString());

        click(a.findViewById(R.id.lock_confirm));
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.password_view)).setText("Passw0rd!");
        clickInDialog(a.getString(R.string.ok));
        AppTests.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LockCurrencyResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0.1", next.getStringExtra("number"));
        assertEquals("BTC", next.getStringExtra("code"));
        assertEquals("0.9", EarnUi.state().balance(user, "BTC"));
    }

    @Test
    public void refusesAnAmountBelowTheMinimumAndAWrongPassword() {
        String user = EarnUi.newUser("lockerr");
        EarnUi.fund(user, "BTC", "1");
        LockCurrencyActivity a = openAndPickCycle(user);
        EditText amount = a.findViewById(R.id.lock_amount_edit);
        AppTests.waitFor(() -> {
            amount.setText("0.0001");
            return ((TextView) a.findViewById(R.id.expect_day_amount)).getText().length() > 0;
        });
        click(a.findViewById(R.id.lock_confirm));
        assertNotNull(amount.getError());

        amount.setText("0.1");
        click(a.findViewById(R.id.lock_confirm));
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.password_view)).setText("wrong");
        clickInDialog(a.getString(R.string.ok));
        AppTests.waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("1", EarnUi.state().balance(user, "BTC"));
    }
}
