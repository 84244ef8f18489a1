// Stand-in for the FingerprintIdentify library: a fingerprint device that reports no hardware and
// no enrolled finger unless told otherwise (setDeviceState), and identifies the touches handed to
// touchSensor against the listener started last.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

public class FingerprintIdentify {
    private static boolean hardwareEnable;
    private static boolean registeredFingerprint;
    private static FingerprintIdentify identifying;

    private BaseFingerprint.IdentifyListener listener;
    private int availableTimes;

    public FingerprintIdentify(Context context) {
    }

    /** Sets what the device reports: a sensor present, and a finger enrolled on it. */
    public static synchronized void setDeviceState(boolean hardware, boolean registered) {
        hardwareEnable = hardware;
        registeredFingerprint = registered;
    }

    /** A finger on the sensor: matches or not; reaches the identification under way, if any. */
    public static void touchSensor(boolean matches) {
        FingerprintIdentify current;
        synchronized (FingerprintIdentify.class) {
            current = identifying;
        }
        if (current != null) {
            current.onTouch(matches);
        }
    }

    public void init() {
        cancelIdentify();
    }

    public boolean isHardwareEnable() {
        synchronized (FingerprintIdentify.class) {
            return hardwareEnable;
        }
    }

    public boolean isRegisteredFingerprint() {
        synchronized (FingerprintIdentify.class) {
            return hardwareEnable && registeredFingerprint;
        }
    }

    public boolean isFingerprintEnable() {
        return isRegisteredFingerprint();
    }

    public void startIdentify(int maxAvailableTimes, BaseFingerprint.IdentifyListener listener) {
        if (!isFingerprintEnable()) {
            return;
        }
        this.listener = listener;
        this.availableTimes = maxAvailableTimes;
        synchronized (FingerprintIdentify.class) {
            identifying = this;
        }
    }

    public void cancelIdentify() {
        listener = null;
        synchronized (FingerprintIdentify.class) {
            if (identifying == this) {
                identifying = null;
            }
        }
    }

    private void onTouch(boolean matches) {
        BaseFingerprint.IdentifyListener l = listener;
        if (l == null) {
            return;
        }
        if (matches) {
            cancelIdentify();
            l.onSucceed();
        } else if (--availableTimes > 0) {
            l.onNotMatch(availableTimes);
        } else {
            cancelIdentify();
            l.onFailed(false);
        }
    }
}
