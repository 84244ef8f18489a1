package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.view.LoginActivityTest.PASSWORD;
import static com.cyrivo.client.android.view.LoginActivityTest.post;
import static com.cyrivo.client.android.view.LoginActivityTest.serverLogin;
import static com.cyrivo.client.android.view.LoginActivityTest.tap;
import static com.cyrivo.client.android.view.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.server.State;

import java.util.UUID;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings hub: change password, log out, close account; account overview; an expired session. */
@RunWith(AppTestRunner.class)
public class SettingActivityTest {

    private final State state = AppTestRunner.server().state();
    private String account;

    @Before
    public void setUp() {
        LoginActivityTest.prepareDevice("dev-" + UUID.randomUUID());
        account = LoginActivityTest.newAccount("set");
        AppTests.signIn(account);
    }

    /** The button of the latest app dialog with this text. */
    public static View dialogButton(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        ViewGroup row = d.findViewById(R.id.dialog_button_section);
        for (int i = 0; i < row.getChildCount(); i++) {
            View v = row.getChildAt(i);
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private SettingActivity openSettings() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class, new Intent().putExtra("b", true)).setup().get();
        AppTests.waitFor(() -> true);
        return s;
    }

    private <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void changePasswordLogsOut() throws Exception {
        SettingActivity s = openSettings();
        tap(s.findViewById(R.id.setting_update_pw));
        ChangePwdActivity c = follow(s, ChangePwdActivity.class);
        View root = c.getWindow().getDecorView();
        type(root, R.id.pw_old_edt, PASSWORD);
        type(root, R.id.pw_new_edt, "Changed123");
        type(root, R.id.pw_confirm_edt, "Changed123");
        tap(c.findViewById(R.id.save));
        AppTests.waitFor(c::isFinishing);

        assertEquals(222, shadowOf(c).getResultCode());
        assertEquals(LoginActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        assertEquals(c.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());
        assertFalse(AppSession.getInstance().isLoggedIn());
        assertEquals("950", serverLogin(state, account, PASSWORD));
        assertEquals("800", serverLogin(state, account, "Changed123"));
    }

    @Test
    public void changePasswordWithWrongOldPasswordIsRefused() throws Exception {
        ChangePwdActivity c = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        View root = c.getWindow().getDecorView();
        type(root, R.id.pw_old_edt, "NotMine123");
        type(root, R.id.pw_new_edt, "Changed123");
        type(root, R.id.pw_confirm_edt, "Changed123");
        tap(c.findViewById(R.id.save));
        AppTests.waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(c.isFinishing());
        assertTrue(AppSession.getInstance().isLoggedIn());
        assertEquals("800", serverLogin(state, account, PASSWORD));
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        String uuid = AppSession.getInstance().getSessionUuid();
        SettingActivity s = openSettings();
        tap(s.findViewById(R.id.setting_login_out));
        tap(dialogButton(s.getString(R.string.ok)));
        AppTests.waitFor(s::isFinishing);

        assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppSession.getInstance().isLoggedIn());
        JsonNode r = post("accountapi/isLogin", "userNo", account, "sessionUuid", uuid);
        assertEquals("false", r.get("data").get("result").getValueAsText());
    }

    @Test
    public void expiredSessionAsksToLogInAgain() throws Exception {
        // the session ended elsewhere (logged out on the server)
        post("accountapi/logout", "userNo", account, "sessionUuid", AppSession.getInstance().getSessionUuid());
        MyAccountActivity m = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        AppTests.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(dialogButton(m.getString(R.string.ok)));
        assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountOverviewShowsBoundEmail() {
        MyAccountActivity m = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        TextView email = m.findViewById(R.id.my_email);
        AppTests.waitFor(() -> account.contentEquals(email.getText()));
        assertEquals(View.GONE, m.findViewById(R.id.phone_view).getVisibility());
    }

    @Test
    public void closeAccountFromSettings() throws Exception {
        SettingActivity s = openSettings();
        tap(s.findViewById(R.id.close_account));
        WebCloseAccountActivity w = follow(s, WebCloseAccountActivity.class);
        WebView web = w.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("cancelAccount_app.html"));
        // the page (its script runs only in a browser): a password and a button doing what follows
        String page = new String(new java.net.URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
        for (String part : new String[] {"type=\"password\"", "<button", "android.getUserInfo()", "userPassword",
            "accountapi/cancelAccount", "android.cancelAccountFinished()"}) {
            assertTrue(part, page.contains(part));
        }

        // what the page does: reads the session through the bridge, closes the account, reports back
        Object bridge = shadowOf(web).getJavascriptInterface(WebCloseAccountActivity.JS_INTERFACE_NAME);
        java.lang.reflect.Method info = bridge.getClass().getMethod("getUserInfo");
        info.setAccessible(true);
        JsonNode user = new ObjectMapper().readTree((String) info.invoke(bridge));
        JsonNode r = post("accountapi/cancelAccount", "userNo", user.get("userNo").getTextValue(),
                "sessionUuid", user.get("sessionUuid").getTextValue(), "userPassword", PASSWORD);
        assertEquals("800", r.get("resCode").getTextValue());
        java.lang.reflect.Method done = bridge.getClass().getMethod("cancelAccountFinished");
        done.setAccessible(true);
        done.invoke(bridge);

        assertTrue(w.isFinishing());
        assertEquals(57, shadowOf(w).getResultCode());
        Intent login = shadowOf(w).getNextStartedActivity();
        assertTrue(login.getBooleanExtra("accountClosed", false));
        assertFalse(AppSession.getInstance().isLoggedIn());
        assertEquals("214", serverLogin(state, account, PASSWORD));
    }
}
