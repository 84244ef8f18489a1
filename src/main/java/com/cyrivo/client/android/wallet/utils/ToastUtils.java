package com.cyrivo.client.android.wallet.utils;

import android.widget.Toast;

import com.cyrivo.client.android.application.SwftCoinApplication;

public class ToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(SwftCoinApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        Toast.makeText(SwftCoinApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
