/*
 * A launch activity that only runs the base class creation step and sets no content view.
 */
package com.cyrivo.client.android.wallet.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
