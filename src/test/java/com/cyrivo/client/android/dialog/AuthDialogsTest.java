package com.cyrivo.client.android.dialog;

import static com.cyrivo.client.android.view.BindAccountTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.view.SettingActivity;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The security-check popups: password re-authentication, fingerprint, typed code. */
@RunWith(AppTestRunner.class)
public class AuthDialogsTest {

    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = withText(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    private static void enterPassword(String pw) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.password_view)).setText(pw);
        tap(withText(d.getWindow().getDecorView(), d.getContext().getString(R.string.ok)));
    }

    @Test
    public void passwordPopupChecksThePasswordOnTheServer() {
        AppTests.signIn("popup1@example.org");
        AppSession.getInstance().setFingerprint(false);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();
        AuthDialogs.verifyFingerprintOrPassword(a, true, result::set);
        enterPassword("wrong-pass");
        AppTests.waitFor(() -> a.getString(R.string.res_code979).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        enterPassword("Passw0rd!");
        AppTests.waitFor(() -> result.get() != null);
        assertEquals("pw", result.get());
    }

    @Test
    public void fingerprintOrTypedCode() {
        AppTests.signIn("popup2@example.org");
        AppSession.getInstance().setFingerprint(true);
        FingerprintIdentify.setDeviceState(true, true);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>("none");
        AuthDialogs.verifyFingerprintOrCode(a, true, result::set);
        FingerprintIdentify.touchSensor(true);
        // a matched finger answers null: "verified by fingerprint"
        assertEquals(null, result.get());

        // the fallback collects a typed code for the caller to send
        AuthDialogs.verifyFingerprintOrCode(a, true, result::set);
        Dialog finger = ShadowDialog.getLatestDialog();
        tap(withText(finger.getWindow().getDecorView(), a.getString(R.string.fingerprint_recognition_pw)));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.password_view));
        enterPassword("123456");
        assertEquals("123456", result.get());
    }
}
