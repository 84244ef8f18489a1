/*
 * Hosts Flutter content and adds only a finish() after the default back handling.
 */
package com.cyrivo.client.android.view;

import android.os.Bundle;

import io.flutter.embedding.android.FlutterFragmentActivity;

/**
 * Flutter界面
 */
public class SwftDWalletActivity extends FlutterFragmentActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
