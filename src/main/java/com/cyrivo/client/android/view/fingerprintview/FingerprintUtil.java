package com.cyrivo.client.android.view.fingerprintview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

/**
 * Fingerprint helpers for the screens that offer fingerprint confirmation.
 */
public class FingerprintUtil {
    private FingerprintUtil() {
    }

    /**
     * Opens the system security settings, where fingerprints are enrolled; falls back to the
     * settings home when the device has no such page.
     */
    public static void openFingerPrintSettingPage(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
