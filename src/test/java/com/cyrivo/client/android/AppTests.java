package com.cyrivo.client.android;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** What tests of jobs share: a signed-in user, and waiting for the app's requests. */
public final class AppTests {

    private AppTests() {
    }

    /**
     * Run by AppTestRunner before each test: the clock and the main looper's queue start afresh
     * with each test while static state lives on, so the app's click window and ButterKnife's
     * (re-enabled by a message that the reset drops) start afresh too.
     */
    public static void startTest() throws ReflectiveOperationException {
        Field last = ClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Signs userNo in on the server and in the app's session, as a login leaves them. */
    public static void signIn(String userNo) {
        String uuid = AppTestRunner.server().state().signIn(userNo, "Passw0rd!");
        AppSession session = AppSession.getInstance();
        session.setUserNo(userNo);
        session.setSessionUuid(uuid);
        session.setLoginState(true);
    }

    /** Runs the main looper until done holds; the app's requests run on real background threads. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Scrolls the scroll views around v to it, then asserts that v shows with a size and lies wholly
     * on the screen, where a user sees and taps it; returns v.
     */
    public static View onScreen(View v) {
        String id = v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId());
        org.junit.Assert.assertTrue(id + " has no size", v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        Rect r = new Rect();
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        DisplayMetrics dm = v.getResources().getDisplayMetrics();
        org.junit.Assert.assertTrue(id + " lies off the screen at " + at[0] + "," + at[1], v.getGlobalVisibleRect(r) && r.height() == v.getHeight()
                && at[0] >= 0 && at[1] >= 0 && at[0] + v.getWidth() <= dm.widthPixels && at[1] + v.getHeight() <= dm.heightPixels);
        return v;
    }
}
