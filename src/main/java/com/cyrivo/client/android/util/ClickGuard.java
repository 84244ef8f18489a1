package com.cyrivo.client.android.util;

import android.os.SystemClock;

/**
 * Drops rapid repeat taps: a click counts only when at least MIN_INTERVAL_MS has passed since the
 * last click that counted. One window is shared by every screen, so a double tap that lands on two
 * different buttons also counts once.
 */
public class ClickGuard {

    private static final long MIN_INTERVAL_MS = 500;

    private static long lastClickTime;

    /**
     * True when the click should be handled; the time of an allowed click opens a new window.
     */
    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
