package com.cyrivo.client.android.wallet.utils;

import android.content.Context;

import java.io.File;

/**
 * Folders of the wallet module inside the app's private files: "wallet" and its "keystore"
 * subfolder, which holds one encrypted keystore file per wallet.
 */
public class AppFilePath {

    public static String Wallet_DIR;
    public static String KEYSTORE_DIR;

    public static void init(Context context) {
        Wallet_DIR = new File(context.getFilesDir(), "wallet").getAbsolutePath();
        KEYSTORE_DIR = new File(Wallet_DIR, "keystore").getAbsolutePath();
        getKeystoreDir();
    }

    /** The keystore folder, created when missing. */
    public static File getKeystoreDir() {
        File dir = new File(KEYSTORE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
