package com.cyrivo.client.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyrivo.client.android.util.AppSession;

import java.util.function.BooleanSupplier;

/** What tests of jobs share: a signed-in user, and waiting for the app's requests. */
public final class AppTests {

    private AppTests() {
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
        long end = System.currentTimeMillis() + 20000;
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
}
