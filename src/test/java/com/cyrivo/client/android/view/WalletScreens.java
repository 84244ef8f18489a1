package com.cyrivo.client.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrivo.client.android.util.ClickGuard;

import java.time.Duration;

import org.robolectric.Robolectric;

/** What the Wallet-tab tests share: a user's taps and following the screens the app starts. */
public final class WalletScreens {

    private WalletScreens() {
    }

    /** A tap, after the pause a user leaves between taps (ClickGuard drops taps within 500 ms). */
    public static void tap(View v) {
        pause();
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on a row of a list. */
    public static void tapRow(ListView list, int position) {
        pause();
        shadowOf(list).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of a list whose item's text (toString, or a getter's value) holds the text. */
    public static int rowOf(ListView list, java.util.function.Function<Object, String> text, String want) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null && want.equals(text.apply(item))) {
                return i;
            }
        }
        throw new AssertionError("no row " + want);
    }

    /**
     * The time a user leaves between taps. ClickGuard's window is static and the clock starts anew
     * in each test, so the last tap's time is cleared as well as the clock moved on.
     */
    private static void pause() {
        try {
            java.lang.reflect.Field f = ClickGuard.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** A tap on the button of the showing SwftDialog whose text is the given one. */
    public static void tapDialogButton(String text) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            android.view.ViewGroup row = d.isShowing() ? d.findViewById(com.cyrivo.client.android.R.id.dialog_button_section) : null;
            for (int i = 0; row != null && i < row.getChildCount(); i++) {
                View b = row.getChildAt(i);
                if (b instanceof android.widget.TextView && text.equals(((android.widget.TextView) b).getText().toString())) {
                    tap(b);
                    return;
                }
            }
        }
        throw new AssertionError("no dialog button " + text);
    }

    /** The content of the popup window shown last. */
    public static View popup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The next screen `from` started, checked to be of the given class, created and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }
}
