/*
 * Static helpers that read and write single String values in the app's default SharedPreferences,
 * fetched each time through PrefsHelper from the application instance, for a saved UUID and the
 * WalletConnect peer metadata.
 */
package com.cyrivo.client.android.util2;

import android.content.SharedPreferences;

import com.cyrivo.client.android.application.SwftCoinApplication;

/**
 * The Class AppPrefs.
 */
public class AppPrefs {

    private static String readString(SharedPreferences sp, String key, String def) {
        return sp.getString(key, def);
    }
    public static String getSavedUuid() {
        SharedPreferences sp = PrefsHelper.getAppPreferences(SwftCoinApplication.getInstance());
        // A missing key yields the empty string, which UuidHelper treats as not yet created.
        return readString(sp,"savedUuid", "");
    }

    private static void saveString(String key, String value, SharedPreferences.Editor editor) {
        editor.putString(key, value);
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // read right after sees the new value without blocking.
        editor.apply();
    }
    public static void setSavedUuid(String uuid) {
        SharedPreferences sp = PrefsHelper.getAppPreferences(SwftCoinApplication.getInstance());
        saveString("savedUuid", uuid, sp.edit());
    }

    public static void setWalletConnectPeerMeta(String peerMeta) {
        SharedPreferences sp = PrefsHelper.getAppPreferences(SwftCoinApplication.getInstance());
        saveString("walletConnectPeerMeta", peerMeta, sp.edit());
    }
}
