package com.cyrivo.client.android.wallet.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "WalletLog";

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
