package com.cyrivo.client.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.server.State;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Binding an e-mail address and a phone number from the settings screen. */
@RunWith(AppTestRunner.class)
public class BindAccountTest {

    private final State st = AppTestRunner.server().state();

    /**
     * A tap after the shared double-tap window has passed. The window's last time is static and
     * outlives a test's clock, so it is cleared as a new process would start with it.
     */
    public static void tap(View v) {
        try {
            java.lang.reflect.Field last = com.cyrivo.client.android.util.ClickGuard.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(v.performClick());
    }

    public static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Settings, once its bind info has loaded: the KYC label shows the expected state. */
    static ActivityController<SettingActivity> settings(Intent intent, int kycLabel) {
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        TextView kyc = c.get().findViewById(R.id.kyc_bind);
        String want = c.get().getString(kycLabel);
        AppTests.waitFor(() -> want.equals(kyc.getText().toString()));
        return c;
    }

    @Test
    public void phoneUserBindsEmailWithEmailAndSmsCodes() {
        String phone = "13900000001";
        String email = "bind1@example.org";
        AppTests.signIn(phone);
        ActivityController<SettingActivity> sc = settings(new Intent(), R.string.kyc_validate_no);
        SettingActivity setting = sc.get();

        tap(setting.findViewById(R.id.setting_bind_email));
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(BindEmailActivity.class.getName(), next.getComponent().getClassName());
        BindEmailActivity bind = Robolectric.buildActivity(BindEmailActivity.class, next).setup().get();
        // no authenticator bound: the SMS code is the second factor
        AppTests.waitFor(() -> bind.findViewById(R.id.ga_view).getVisibility() == View.GONE);

        type(bind, R.id.ben, email);
        tap(bind.findViewById(R.id.bec_button));
        AppTests.waitFor(() -> st.lastCode(email) != null && !bind.findViewById(R.id.bec_button).isEnabled());
        tap(bind.findViewById(R.id.bpc_button));
        AppTests.waitFor(() -> st.lastCode(phone) != null && !bind.findViewById(R.id.bpc_button).isEnabled());
        assertEquals("SMS code sent to: " + phone, ShadowToast.getTextOfLatestToast());

        // a mistyped e-mail code is refused and the screen stays
        String emailCode = st.lastCode(email);
        type(bind, R.id.bec, emailCode.equals("000000") ? "111111" : "000000");
        type(bind, R.id.bpc, st.lastCode(phone));
        type(bind, R.id.bep, "Passw0rd!");
        tap(bind.findViewById(R.id.be_button));
        AppTests.waitFor(() -> "Verification code is wrong or expired".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());

        type(bind, R.id.bec, emailCode);
        tap(bind.findViewById(R.id.be_button));
        AppTests.waitFor(bind::isFinishing);

        // back on the settings screen, the server's bind info shows the address
        sc.pause().resume();
        TextView shown = setting.findViewById(R.id.setting_email);
        AppTests.waitFor(() -> email.equals(shown.getText().toString()));
    }

    @Test
    public void emailUserBindsPhoneWithSmsCode() {
        String phone = "13800000077";
        AppTests.signIn("bindphone1@example.org");
        // Settings passes bind=true and the bound e-mail
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BindPhoneActivity.class)
                .putExtra("bind", true).putExtra("email", "bindphone1@example.org");
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, i).setup().get();
        type(bind, R.id.bpn, phone);
        tap(bind.findViewById(R.id.bpc_button));
        AppTests.waitFor(() -> st.lastCode(phone) != null && !bind.findViewById(R.id.bpc_button).isEnabled());
        type(bind, R.id.bpc, st.lastCode(phone));
        // a wrong login password is refused by the server
        type(bind, R.id.bpp, "not-my-password");
        tap(bind.findViewById(R.id.bp_button));
        AppTests.waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        type(bind, R.id.bpp, "Passw0rd!");
        tap(bind.findViewById(R.id.bp_button));
        AppTests.waitFor(bind::isFinishing);
        assertEquals(bind.getString(R.string.bind_success, phone), ShadowToast.getTextOfLatestToast());
    }
}
