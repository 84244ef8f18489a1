package com.cyrivo.client.android.view.fingerprintview.core;

import android.content.Context;

import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

/**
 * Asks the fingerprint device, through FingerprintIdentify, whether a finger is enrolled.
 */
public class FingerprintCore {
    private final FingerprintIdentify fingerprintIdentify;

    public FingerprintCore(Context context) {
        fingerprintIdentify = new FingerprintIdentify(context);
        fingerprintIdentify.init();
    }

    /**
     * True when the device has a fingerprint sensor with at least one finger enrolled.
     */
    public boolean isHasEnrolledFingerprints() {
        return fingerprintIdentify.isHardwareEnable() && fingerprintIdentify.isRegisteredFingerprint();
    }
}
