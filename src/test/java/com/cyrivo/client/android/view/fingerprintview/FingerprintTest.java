package com.cyrivo.client.android.view.fingerprintview;

import static com.cyrivo.client.android.view.BindAccountTest.tap;
import static com.cyrivo.client.android.view.BindAccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.AppSession;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Fingerprint confirmation switched on and off (FingerprintActivity, as Settings opens it). */
@RunWith(AppTestRunner.class)
public class FingerprintTest {

    private FingerprintActivity open(String finger) {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FingerprintActivity.class)
                .putExtra("finger", finger);
        return Robolectric.buildActivity(FingerprintActivity.class, i).setup().get();
    }

    /** The switch as the server keeps it (login hands it back to the app). */
    private static String onServer(android.app.Activity a) {
        com.cyrivo.client.android.bean.UserBean bean = new com.cyrivo.client.android.bean.UserBean();
        AppSession.getInstance().fillUserBean(a, bean);
        return com.cyrivo.client.android.api.WebServicesHelper.getInstance().getBindInfo(bean).get("data").get("isFingerEnable").getTextValue();
    }

    /** Taps "get code" and reads the code the server sent. */
    private static String mailedCode(FingerprintActivity a, String userNo) {
        tap(a.findViewById(R.id.fingerprint_code_btn));
        AppTests.waitFor(() -> AppTestRunner.server().state().lastCode(userNo) != null);
        return AppTestRunner.server().state().lastCode(userNo);
    }

    @Test
    public void fingerprintSwitchedOnThenOff() {
        AppTests.signIn("finger1@example.org");
        FingerprintIdentify.setDeviceState(true, true);

        FingerprintActivity on = open("false");
        // the password is required before the finger is asked for
        tap(on.findViewById(R.id.fingerprint_btn1));
        assertNotNull(((EditText) on.findViewById(R.id.fingerprint_pw)).getError());
        type(on, R.id.fingerprint_pw, "Passw0rd!");
        // and so is the mailed code, which the server checks
        tap(on.findViewById(R.id.fingerprint_btn1));
        assertNotNull(((EditText) on.findViewById(R.id.fingerprint_code)).getError());
        type(on, R.id.fingerprint_code, mailedCode(on, "finger1@example.org"));
        tap(on.findViewById(R.id.fingerprint_btn1));
        FingerprintIdentify.touchSensor(false);
        assertEquals(on.getString(R.string.fingerprint_recognition_failed), ShadowToast.getTextOfLatestToast());
        FingerprintIdentify.touchSensor(true);
        AppTests.waitFor(on::isFinishing);
        assertEquals(999, shadowOf(on).getResultCode());
        assertTrue(AppSession.getInstance().isFingerprint());
        assertEquals("true", onServer(on));

        // off again: a wrong password is refused by the server
        FingerprintActivity off = open("true");
        type(off, R.id.fingerprint_code, mailedCode(off, "finger1@example.org"));
        type(off, R.id.fingerprint_pw, "wrong-pass");
        tap(off.findViewById(R.id.fingerprint_btn2));
        FingerprintIdentify.touchSensor(true);
        AppTests.waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(off.isFinishing());
        type(off, R.id.fingerprint_pw, "Passw0rd!");
        tap(off.findViewById(R.id.fingerprint_btn2));
        FingerprintIdentify.touchSensor(true);
        AppTests.waitFor(off::isFinishing);
        assertFalse(AppSession.getInstance().isFingerprint());
        assertEquals("false", onServer(off));
    }
}
