package com.cyrivo.client.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.view.LoginActivity;
import com.cyrivo.client.android.view.NavigationActivity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the user sees for the server's error codes (DialogHelper.showErrorCodeDialog). */
@RunWith(AppTestRunner.class)
public class ErrorCodeDialogTest {

    @Test
    public void expiredSessionOffersTheLoginScreen() {
        Activity screen = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        UserBean bean = new UserBean();
        AppSession.getInstance().fillUserBean(screen, bean);
        bean.setSessionUuid("expired");
        JsonNode reply = WebServicesHelper.getInstance().getBindInfo(bean);
        DialogHelper.showErrorCodeDialog(screen, reply.get("resCode").getTextValue(), reply.get("resMsg").getTextValue());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Go login"));
        clickText(dialog.getWindow().getDecorView(), "OK");
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoLanguageMessagesShowTheirEnglishPartAndOtherCodesTheirOwnText() {
        Activity screen = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        AppSession.getInstance().setLanguage("en");
        DialogHelper.dialog = null;
        DialogHelper.showErrorCodeDialog(screen, "1070", "中文说明######English notice");
        List<String> shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("English notice") && !shown.contains("中文说明"));

        DialogHelper.showErrorCodeDialog(screen, "1070", "no separator");
        assertEquals("no separator", ShadowToast.getTextOfLatestToast());
        DialogHelper.showErrorCodeDialog(screen, "979", "server text");
        assertEquals("Wrong password. Please try again.", ShadowToast.getTextOfLatestToast());
        DialogHelper.showErrorCodeDialog(screen, "4242", "server text");
        assertEquals("server text", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** Clicks the innermost clickable view that holds the text, as a tap on the button would. */
    private static boolean clickText(View v, String text) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        if (v.isClickable() && texts(v).contains(text)) {
            assertNotNull(v);
            return v.performClick();
        }
        return false;
    }
}
