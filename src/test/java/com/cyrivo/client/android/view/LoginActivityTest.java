package com.cyrivo.client.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.server.State;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.Objects;
import java.util.UUID;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Log in (password, second step, code login with a first password), register, WeChat. */
@RunWith(AppTestRunner.class)
public class LoginActivityTest {

    static final String PASSWORD = "Passw0rd!";
    private final State state = AppTestRunner.server().state();
    private String device;

    @Before
    public void setUp() {
        device = "dev-" + UUID.randomUUID();
        prepareDevice(device);
    }

    /** What the start leaves behind: a device id and the language. */
    public static void prepareDevice(String device) {
        AppSession.getInstance().setDeviceId(device);
        AppSession.getInstance().setLanguage("en");
        AppSession.getInstance().setLoginState(false);
        ReflectionHelpers.setStaticField(ClickGuard.class, "lastClickTime", 0L);
    }

    public static String newAccount(String prefix) {
        return prefix + "-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The user's pause before tapping, then the tap. */
    public static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Waits for the screen's newest captcha image other than the one before, and reads it. */
    public static String captcha(State state, String device, String before) {
        AppTests.waitFor(() -> state.lastCaptcha(device) != null && !state.lastCaptcha(device).equals(before));
        return state.lastCaptcha(device);
    }

    /** Waits for the next code mailed to the account and reads it. */
    public static String mailedCode(State state, String account, String before) {
        AppTests.waitFor(() -> state.lastCode(account) != null && !state.lastCode(account).equals(before));
        return state.lastCode(account);
    }

    /** A request to the server as another device of the user would make it. */
    public static JsonNode post(String path, Object... kv) throws Exception {
        ObjectMapper json = new ObjectMapper();
        java.util.Map<String, Object> body = new java.util.LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            body.put((String) kv[i], kv[i + 1]);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(AppTestRunner.server().getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.writeValueAsBytes(body));
        }
        try (InputStream in = c.getInputStream()) {
            return json.readTree(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The resCode of a password login from another device (a fresh captcha read off its image). */
    public static String serverLogin(State state, String account, String password) throws Exception {
        String dev = "other-" + UUID.randomUUID();
        new URL(AppTestRunner.server().getBaseUrl() + "captcha?equipmentNo=" + dev + "&timestamp=1").openStream().close();
        return post("accountapi/login_app", "userNo", account, "userPassword", password, "equipmentNo", dev,
                "timestamp", "1", "captcha", state.lastCaptcha(dev, "1")).get("resCode").getTextValue();
    }

    /** True when the server takes the app's stored session as the user's. */
    public static boolean serverSessionOf(String account) throws Exception {
        AppSession s = AppSession.getInstance();
        JsonNode r = post("accountapi/isLogin", "userNo", account, "sessionUuid", s.getSessionUuid());
        assertEquals(account, s.getUserNo());
        assertTrue("logged in locally", s.isLoggedIn());
        return "true".equals(r.get("data").get("result").getValueAsText());
    }

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
    }

    @Test
    public void passwordLoginWithAuthenticatorSecondStep() throws Exception {
        String account = newAccount("login");
        String uuid = state.signIn(account, PASSWORD);
        // the user bound an authenticator earlier (another device)
        post("auth/newCode", "userNo", account, "sessionUuid", uuid);
        String secret = state.gaSecret(account);
        post("verifyCode/commonSend", "userNo", account);
        post("auth/bind", "userNo", account, "sessionUuid", uuid, "loginPwd", PASSWORD, "checkCode", state.lastCode(account),
                "googleCode", State.totp(secret, Instant.now().getEpochSecond()));

        LoginActivity a = open();
        View root = a.getWindow().getDecorView();
        type(root, R.id.id_edit, account);
        type(root, R.id.pad_edit, PASSWORD);
        type(root, R.id.picture_edit, captcha(state, device, null));
        tap(a.findViewById(R.id.login_but));
        AppTests.waitFor(() -> latestPopup() != null
                && latestPopup().isShowing());
        PopupWindow safe = latestPopup();
        View pop = safe.getContentView();
        assertEquals(View.VISIBLE, pop.findViewById(R.id.ga_linear).getVisibility());

        String before = state.lastCode(account);
        tap(pop.findViewById(R.id.check_code_but));
        type(pop, R.id.check_code, mailedCode(state, account, before));
        // a wrong authenticator code is refused; the mailed code still serves with the right one
        type(pop, R.id.check_ga_code, State.totp("JBSWY3DPEHPK3PXP", Instant.now().getEpochSecond()));
        tap(pop.findViewById(R.id.check_confirm));
        AppTests.waitFor(() -> "Google authenticator code is wrong".equals(ShadowToast.getTextOfLatestToast()));
        type(pop, R.id.check_ga_code, State.totp(secret, Instant.now().getEpochSecond()));
        tap(pop.findViewById(R.id.check_confirm));
        AppTests.waitFor(a::isFinishing);

        assertFalse(safe.isShowing());
        assertTrue(serverSessionOf(account));
    }

    @Test
    public void wrongPasswordIsRefusedWithNewCaptcha() throws Exception {
        String account = newAccount("wrongpw");
        state.signIn(account, PASSWORD);

        LoginActivity a = open();
        View root = a.getWindow().getDecorView();
        String shown = captcha(state, device, null);
        type(root, R.id.id_edit, account);
        type(root, R.id.pad_edit, "Wrong123!");
        type(root, R.id.picture_edit, shown);
        tap(a.findViewById(R.id.login_but));
        AppTests.waitFor(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));

        assertNotEquals(shown, captcha(state, device, shown));
        assertFalse(a.isFinishing());
        assertFalse(AppSession.getInstance().isLoggedIn());
    }

    @Test
    public void registerThenLogIn() throws Exception {
        String account = newAccount("reg");
        LoginActivity a = open();
        View root = a.getWindow().getDecorView();
        String loginCaptcha = captcha(state, device, null);
        tap(a.findViewById(R.id.register_item));
        String regCaptcha = captcha(state, device, loginCaptcha);
        type(root, R.id.id_edit, account);
        type(root, R.id.pad_edit, "Secret123");
        type(root, R.id.reg_again_setting_pad_edit, "Secret123");
        tap(a.findViewById(R.id.reg_send_code_but));
        type(root, R.id.reg_verification_code_edit, mailedCode(state, account, null));
        type(root, R.id.picture_edit, regCaptcha);
        tap(a.findViewById(R.id.login_but));
        AppTests.waitFor(() -> a.getString(R.string.register_go_login).equals(ShadowToast.getTextOfLatestToast()));

        // back on the login tab with the new account filled in
        assertEquals(account, ((EditText) a.findViewById(R.id.id_edit)).getText().toString());
        type(root, R.id.pad_edit, "Secret123");
        type(root, R.id.picture_edit, captcha(state, device, regCaptcha));
        tap(a.findViewById(R.id.login_but));
        AppTests.waitFor(a::isFinishing);
        assertTrue(serverSessionOf(account));
    }

    @Test
    public void registerWithWrongMailedCodeIsRefused() throws Exception {
        String account = newAccount("regbad");
        LoginActivity a = open();
        View root = a.getWindow().getDecorView();
        String loginCaptcha = captcha(state, device, null);
        tap(a.findViewById(R.id.register_item));
        String regCaptcha = captcha(state, device, loginCaptcha);
        type(root, R.id.id_edit, account);
        type(root, R.id.pad_edit, "Secret123");
        type(root, R.id.reg_again_setting_pad_edit, "Secret123");
        tap(a.findViewById(R.id.reg_send_code_but));
        String code = mailedCode(state, account, null);
        type(root, R.id.reg_verification_code_edit, code.equals("000000") ? "111111" : "000000");
        type(root, R.id.picture_edit, regCaptcha);
        tap(a.findViewById(R.id.login_but));
        AppTests.waitFor(() -> "Verification code is wrong or expired".equals(ShadowToast.getTextOfLatestToast()));

        captcha(state, device, regCaptcha); // a new picture for the next try
        assertEquals("214", serverLogin(state, account, "Secret123"));
    }

    @Test
    public void codeLoginOfNewAccountSetsFirstPassword() throws Exception {
        String account = newAccount("code");
        LoginActivity a = open();
        View root = a.getWindow().getDecorView();
        String shown = captcha(state, device, null);
        tap(a.findViewById(R.id.switch_login_type));
        type(root, R.id.id_edit, account);
        tap(a.findViewById(R.id.reg_send_code_but));
        type(root, R.id.reg_verification_code_edit, mailedCode(state, account, null));
        type(root, R.id.picture_edit, shown);
        tap(a.findViewById(R.id.login_but));
        AppTests.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);

        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ResetNewPasswordActivity.class.getName(), next.intent.getComponent().getClassName());
        ResetNewPasswordActivity set = Robolectric.buildActivity(ResetNewPasswordActivity.class, next.intent).setup().get();
        type(set.getWindow().getDecorView(), R.id.rp_new_edt, "First123");
        type(set.getWindow().getDecorView(), R.id.rp_confirm_edt, "First123");
        tap(set.findViewById(R.id.rp_confirm));
        AppTests.waitFor(set::isFinishing);
        assertEquals(100, shadowOf(set).getResultCode());

        shadowOf(a).receiveResult(next.intent, shadowOf(set).getResultCode(), null);
        AppTests.waitFor(a::isFinishing);
        assertTrue(serverSessionOf(account));
        assertEquals("800", serverLogin(state, account, "First123"));
    }

    @Test
    public void weChatLoginWithoutWeChatShowsAuthorizationError() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        LoginActivity a = open();
        tap(a.findViewById(R.id.weinxin_logo));
        AppTests.waitFor(() -> a.getString(R.string.auth_err).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertFalse(AppSession.getInstance().isLoggedIn());
    }
}
