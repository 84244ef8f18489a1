package com.cyrivo.client.android.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.server.State;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.shadows.ShadowDialog;

/** What the earn, OTC and referral tests share: fresh funded users and taps like a user's. */
final class EarnUi {

    private static final AtomicInteger SEQ = new AtomicInteger();

    private EarnUi() {
    }

    static State state() {
        return AppTestRunner.server().state();
    }

    /**
     * A new account, signed in on the server and in the app. Each test starts the device clock
     * anew, so the click guard's last tap (a static of an earlier test) is cleared too.
     */
    static String newUser(String name) {
        try {
            java.lang.reflect.Field f = com.cyrivo.client.android.util.ClickGuard.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        String userNo = name + SEQ.incrementAndGet() + "-" + System.nanoTime() % 100000 + "@mail.test";
        AppTests.signIn(userNo);
        return userNo;
    }

    /** A deposit arriving from the chain at the user's deposit address. */
    static void fund(String userNo, String coin, String amount) {
        state().creditDeposit(state().depositAddress(userNo, coin), coin, amount);
    }

    /** A tap, after the time a user takes between taps (the click guard drops quick ones). */
    static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Passes the security check popup (password, e-mail code, confirm) the money screens show,
     * with the code the server mailed to the user.
     */
    static void passSecurityCheck(String userNo, String password) {
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) popup.findViewById(com.cyrivo.client.android.R.id.check_pw)).setText(password);
        String before = state().lastCode(userNo);
        click(popup.findViewById(com.cyrivo.client.android.R.id.check_code_but));
        AppTests.waitFor(() -> state().lastCode(userNo) != null && !state().lastCode(userNo).equals(before));
        ((TextView) popup.findViewById(com.cyrivo.client.android.R.id.check_code)).setText(state().lastCode(userNo));
        click(popup.findViewById(com.cyrivo.client.android.R.id.check_confirm));
    }

    /** The latest popup window's content (the app's sheets and prompts are popup windows). */
    static View popup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Passes the OTC release popup on its e-mail code tab with the code the server mailed.
     */
    static void passOtcVerify(String userNo) {
        View popup = popup();
        ((com.google.android.material.tabs.TabLayout) popup.findViewById(com.cyrivo.client.android.R.id.otc_tab)).getTabAt(1).select();
        String before = state().lastCode(userNo);
        click(popup.findViewById(com.cyrivo.client.android.R.id.verify_code_but));
        AppTests.waitFor(() -> state().lastCode(userNo) != null && !state().lastCode(userNo).equals(before));
        ViewGroup code = popup.findViewById(com.cyrivo.client.android.R.id.otc_verify_view);
        ((TextView) code.getChildAt(1)).setText(state().lastCode(userNo));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Another party's own client (a merchant on another phone) calling the server as that user;
     * returns the reply's data, failing on a refusal.
     */
    static org.codehaus.jackson.JsonNode call(String userNo, String uuid, String path, Object... kv) {
        try {
            java.util.Map<String, Object> body = new java.util.LinkedHashMap<>();
            body.put("userNo", userNo);
            body.put("sessionUuid", uuid);
            body.put("sourceType", "ANDROID");
            for (int i = 0; i + 1 < kv.length; i += 2) {
                body.put((String) kv[i], kv[i + 1]);
            }
            org.codehaus.jackson.map.ObjectMapper json = new org.codehaus.jackson.map.ObjectMapper();
            java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                    new java.net.URL(AppTestRunner.server().getBaseUrl() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            c.getOutputStream().write(json.writeValueAsBytes(body));
            org.codehaus.jackson.JsonNode reply = json.readTree(c.getInputStream());
            if (!"800".equals(reply.get("resCode").getTextValue())) {
                throw new AssertionError(path + ": " + reply);
            }
            return reply.get("data");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the view with this text in the latest dialog. */
    static void clickInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = withText(d.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        click(v);
    }

    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View hit = withText(g.getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
