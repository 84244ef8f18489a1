/*
 * Supplies one persistent random UUID per install, stored in preferences.
 */
package com.cyrivo.client.android.util2;

import android.text.TextUtils;

import java.util.UUID;

/**
 * The Class UuidHelper.
 */
public class UuidHelper {

    /**
     * 如果没有生成过uuid，为用户创建生成uuid.
     *
     * @return the or create uuid
     */
    public static String getOrCreateUuid() {
        String uuid = AppPrefs.getSavedUuid();
        // Null or empty both count as absent; the new value is stored so later calls return the
        // same ID.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            AppPrefs.setSavedUuid(uuid);
        }
        return uuid;
    }

}
