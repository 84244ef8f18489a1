package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.view.BindAccountTest.settings;
import static com.cyrivo.client.android.view.BindAccountTest.tap;
import static com.cyrivo.client.android.view.BindAccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.widget.AddCurrencySlideButton;
import com.cyrivo.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Google Authenticator from Settings: learn, bind, choose where it is required, rebind. */
@RunWith(AppTestRunner.class)
public class GoogleAuthenticatorTest {

    private final State st = AppTestRunner.server().state();

    static String totp(String secret) {
        return State.totp(secret, System.currentTimeMillis() / 1000);
    }

    /** The activity that the given one started last, built from its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void bindConfigureAndRebindAuthenticator() {
        String user = "ga1@example.org";
        AppTests.signIn(user);
        ActivityController<SettingActivity> sc = settings(new Intent(), R.string.kyc_validate_no);
        SettingActivity setting = sc.get();

        // learn: not bound yet, the detail screen offers binding
        tap(setting.findViewById(R.id.setting_bind_google));
        GoogleDetailActivity detail = next(setting, GoogleDetailActivity.class);
        assertEquals(detail.getString(R.string.unbind), ((TextView) detail.findViewById(R.id.google_text)).getText().toString());
        tap(detail.findViewById(R.id.go_bind_google_btn));
        assertTrue(detail.isFinishing());

        // bind: the secret the server issued, with its QR image
        GoogleBindActivity bind = next(detail, GoogleBindActivity.class);
        TextView secretView = bind.findViewById(R.id.google_private_text);
        ImageView qr = bind.findViewById(R.id.google_code_img);
        AppTests.waitFor(() -> secretView.getText().toString().matches("[A-Z2-7]{16}") && qr.getDrawable() != null);
        String secret = st.gaSecret(user);
        assertEquals(secret, secretView.getText().toString());
        tap(bind.findViewById(R.id.set_copy_private));
        Intent authIntent = shadowOf(bind).getNextStartedActivity();
        GoogleAuthenticationActivity auth = Robolectric.buildActivity(GoogleAuthenticationActivity.class, authIntent).setup().get();
        type(auth, R.id.login_password_edit, "Passw0rd!");
        tap(auth.findViewById(R.id.send_code_but));
        AppTests.waitFor(() -> st.lastCode(user) != null && !auth.findViewById(R.id.send_code_but).isEnabled());
        type(auth, R.id.verification_code_edit, st.lastCode(user));
        // a code from another secret is refused
        type(auth, R.id.google_authentication_edit, totp("JBSWY3DPEHPK3PXP"));
        tap(auth.findViewById(R.id.but_bind_google));
        AppTests.waitFor(() -> "Google authenticator code is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(auth.isFinishing());
        type(auth, R.id.google_authentication_edit, totp(secret));
        tap(auth.findViewById(R.id.but_bind_google));
        AppTests.waitFor(auth::isFinishing);
        assertEquals(999, shadowOf(auth).getResultCode());
        shadowOf(bind).receiveResult(authIntent, 999, null);
        assertTrue(bind.isFinishing());

        // Settings now shows it bound and opens the configuration
        sc.pause().resume();
        TextView state = setting.findViewById(R.id.google_bind);
        AppTests.waitFor(() -> setting.getString(R.string.binded).equals(state.getText().toString()));
        tap(setting.findViewById(R.id.setting_bind_google));
        GoogleConfigureActivity config = next(setting, GoogleConfigureActivity.class);

        // require it for withdrawals: the authenticator code alone switches it on
        AddCurrencySlideButton withdraw = config.findViewById(R.id.set_withdraw_enable);
        assertFalse(withdraw.isOpened());
        tap(withdraw);
        View pop = latestPopup().getContentView();
        // a code from another secret is refused and the switch stays off
        ShadowToast.reset();
        ((EditText) pop.findViewById(R.id.gg_code_edit)).setText(totp("JBSWY3DPEHPK3PXP"));
        tap(pop.findViewById(R.id.gg_confirm));
        AppTests.waitFor(() -> "Google authenticator code is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(withdraw.isOpened());
        ((EditText) pop.findViewById(R.id.gg_code_edit)).setText(totp(secret));
        tap(pop.findViewById(R.id.gg_confirm));
        AppTests.waitFor(withdraw::isOpened);
        sc.pause().resume();
        AppTests.waitFor(() -> {
            tap(setting.findViewById(R.id.setting_bind_google));
            Intent i = shadowOf(setting).getNextStartedActivity();
            return i != null && i.getBooleanExtra("withdrawAble", false);
        });

        // switching it off again takes the mailed code too, and stays off
        tap(withdraw);
        PopupWindow off = latestPopup();
        String before = st.lastCode(user);
        tap(off.getContentView().findViewById(R.id.user_code_but));
        ((EditText) off.getContentView().findViewById(R.id.user_code_edit)).setText(LoginActivityTest.mailedCode(st, user, before));
        ((EditText) off.getContentView().findViewById(R.id.gg_code_edit)).setText(totp(secret));
        tap(off.getContentView().findViewById(R.id.gg_confirm));
        AppTests.waitFor(() -> !off.isShowing());
        assertFalse(withdraw.isOpened());

        // rebind to a new phone: the new secret's code first, then password, e-mail code and the current code
        tap(config.findViewById(R.id.update_ga));
        GoogleBindUpdateActivity update = next(config, GoogleBindUpdateActivity.class);
        TextView newSecretView = update.findViewById(R.id.google_private_text);
        AppTests.waitFor(() -> newSecretView.getText().toString().matches("[A-Z2-7]{16}"));
        String newSecret = newSecretView.getText().toString();
        assertNotEquals(secret, newSecret);
        type(update, R.id.ga_code_edt, totp(newSecret));
        tap(update.findViewById(R.id.set_new_ga));
        AppTests.waitFor(() -> latestPopup() != null && latestPopup().isShowing()
                && latestPopup().getContentView().findViewById(R.id.check_ga_code) != null);
        View check = latestPopup().getContentView();
        ((EditText) check.findViewById(R.id.check_pw)).setText("Passw0rd!");
        tap(check.findViewById(R.id.check_code_but));
        AppTests.waitFor(() -> st.lastCode(user) != null);
        ((EditText) check.findViewById(R.id.check_code)).setText(st.lastCode(user));
        ((EditText) check.findViewById(R.id.check_ga_code)).setText(totp(secret));
        tap(check.findViewById(R.id.check_confirm));
        AppTests.waitFor(update::isFinishing);
        assertEquals(newSecret, st.gaSecret(user));
        assertEquals(update.getString(R.string.update_ga_success), ShadowToast.getTextOfLatestToast());
    }
}
