package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.view.LoginActivityTest.PASSWORD;
import static com.cyrivo.client.android.view.LoginActivityTest.captcha;
import static com.cyrivo.client.android.view.LoginActivityTest.mailedCode;
import static com.cyrivo.client.android.view.LoginActivityTest.serverLogin;
import static com.cyrivo.client.android.view.LoginActivityTest.tap;
import static com.cyrivo.client.android.view.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.server.State;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password, from the login screen's "forgot" link: e-mail and phone accounts. */
@RunWith(AppTestRunner.class)
public class ResetPasswordActivityTest {

    private final State state = AppTestRunner.server().state();
    private String device;

    @Before
    public void setUp() {
        device = "dev-" + UUID.randomUUID();
        LoginActivityTest.prepareDevice(device);
    }

    private ResetPasswordActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        String loginCaptcha = captcha(state, device, null);
        tap(login.findViewById(R.id.forget_password));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        ResetPasswordActivity a = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
        captcha(state, device, loginCaptcha);
        return a;
    }

    @Test
    public void emailAccountGetsNewPasswordMailed() throws Exception {
        String account = LoginActivityTest.newAccount("forgot");
        state.signIn(account, PASSWORD);
        ResetPasswordActivity a = openFromLogin();
        View root = a.getWindow().getDecorView();
        type(root, R.id.reset_user_id, account);
        tap(a.findViewById(R.id.check_code_btn));
        type(root, R.id.check_code, mailedCode(state, account, null));
        type(root, R.id.tel_code, state.lastCaptcha(device));
        tap(a.findViewById(R.id.reset_submit));
        AppTests.waitFor(a::isFinishing);

        assertEquals(String.format(a.getString(R.string.action_forget_password_success), account), ShadowToast.getTextOfLatestToast());
        assertEquals("950", serverLogin(state, account, PASSWORD));
        assertEquals("800", serverLogin(state, account, state.lastResetPassword(account)));
    }

    @Test
    public void phoneAccountWrongCodeIsRefusedThenRightCodeResets() throws Exception {
        String phone = "1" + (3000000000L + (long) (Math.random() * 999999999L));
        state.signIn(phone, PASSWORD);
        ResetPasswordActivity a = openFromLogin();
        View root = a.getWindow().getDecorView();
        type(root, R.id.reset_user_id, phone);
        tap(a.findViewById(R.id.check_code_btn));
        String code = mailedCode(state, phone, null);
        String shown = state.lastCaptcha(device);
        type(root, R.id.check_code, code.equals("000000") ? "111111" : "000000");
        type(root, R.id.tel_code, shown);
        tap(a.findViewById(R.id.reset_submit));
        AppTests.waitFor(() -> "Verification code is wrong or expired".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals("800", serverLogin(state, phone, PASSWORD));

        type(root, R.id.check_code, code);
        type(root, R.id.tel_code, captcha(state, device, shown));
        tap(a.findViewById(R.id.reset_submit));
        AppTests.waitFor(a::isFinishing);
        assertEquals(String.format(a.getString(R.string.action_forget_password_success_for_phone), phone),
                ShadowToast.getTextOfLatestToast());
        assertEquals("800", serverLogin(state, phone, state.lastResetPassword(phone)));
    }
}
