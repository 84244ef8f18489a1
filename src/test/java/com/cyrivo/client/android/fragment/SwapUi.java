package com.cyrivo.client.android.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrivo.client.android.AppTests;

import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;

/** What the swap tests do as a user: tap (past the app's double-tap guard), read dialogs, follow screens. */
public final class SwapUi {

    private SwapUi() {
    }

    /**
     * Forgets the last tap of an earlier test: ClickGuard keeps it in a static field, and each test
     * starts the clock afresh, so a later time left behind would swallow this test's taps.
     */
    public static void forgetTaps() {
        try {
            java.lang.reflect.Field f = com.cyrivo.client.android.util.ClickGuard.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps a view as a user would, a moment after the last tap. */
    public static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the activity starts, waiting for the app's requests. */
    public static Intent nextStarted(Activity a) {
        Intent[] out = new Intent[1];
        AppTests.waitFor(() -> (out[0] = shadowOf(a).getNextStartedActivity()) != null);
        return out[0];
    }

    /** The view under root whose text is exactly text, or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View hit = findText(g.getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** True when some view under root shows text containing part. */
    public static boolean showsText(View root, String part) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (showsText(g.getChildAt(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits for a showing dialog with a view whose text contains part, and returns it. */
    public static Dialog dialogWith(String part) {
        Dialog[] out = new Dialog[1];
        AppTests.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && showsText(d.getWindow().getDecorView(), part)) {
                out[0] = d;
                return true;
            }
            return false;
        });
        return out[0];
    }
}
