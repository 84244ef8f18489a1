package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.view.EarnUi.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 18: the security check popup (SecurityCheckDialog) as the loan confirmation opens it. */
@RunWith(AppTestRunner.class)
public class SecurityCheckTest {

    private static Activity next(Activity a, Class<? extends Activity> type) {
        AppTests.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    @Test
    public void aWrongMailedCodeIsRefusedAndTheRightOneThenConfirms() {
        String user = EarnUi.newUser("check");
        EarnUi.fund(user, "BTC", "1");
        BorrowActivity home = Robolectric.buildActivity(BorrowActivity.class).setup().get();
        AppTests.waitFor(() -> ((TextView) home.findViewById(R.id.borrow_available_amount)).getText().length() > 0);
        click(home.findViewById(R.id.borrow_btn));
        Activity config = next(home, BorrowConfigActivity.class);
        AppTests.waitFor(() -> ((TextView) config.findViewById(R.id.borrow_config_coin)).getText().length() > 0);
        ((TextView) config.findViewById(R.id.borrow_config_amount)).setText("1000");
        ((TextView) config.findViewById(R.id.borrow_config_period)).setText("3");
        click(config.findViewById(R.id.borrow_config_next));
        Activity confirm = next(config, BorrowConfigConfirmActivity.class);
        ((CheckBox) confirm.findViewById(R.id.borrow_agree_check)).setChecked(true);
        click(confirm.findViewById(R.id.borrow_confirm));

        // The popup asks for the password and the mailed code (no authenticator field for loans).
        View popup = EarnUi.popup();
        View ok = popup.findViewById(R.id.check_confirm);
        assertEquals("1000 USDT", ((TextView) popup.findViewById(R.id.check_out_amount)).getText().toString()
                .replace(confirm.getString(R.string.blank), " "));
        assertEquals(View.GONE, popup.findViewById(R.id.ga_linear).getVisibility());
        ((TextView) popup.findViewById(R.id.check_pw)).setText("Passw0rd!");
        assertFalse(ok.isEnabled());
        click(popup.findViewById(R.id.check_code_but));
        AppTests.waitFor(() -> EarnUi.state().lastCode(user) != null);
        String code = EarnUi.state().lastCode(user);
        ((TextView) popup.findViewById(R.id.check_code)).setText(code.equals("000000") ? "111111" : "000000");
        assertTrue(ok.isEnabled());
        click(ok);
        AppTests.waitFor(() -> "Verification code is wrong or expired".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(confirm).peekNextStartedActivity());
        assertEquals("0", EarnUi.state().balance(user, "USDT"));

        ((TextView) popup.findViewById(R.id.check_code)).setText(code);
        click(ok);
        next(confirm, BorrowResultActivity.class);
        assertEquals("1000", EarnUi.state().balance(user, "USDT"));
    }
}
