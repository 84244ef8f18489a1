package com.cyrivo.client.android.wallet.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyrivo.client.android.view.CaptureActivity;

/**
 * Scans with the app's CaptureActivity and hands the text back as "scan_result".
 */
public class QRCodeScannerActivity extends Activity {

    private static final int SCAN_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, CaptureActivity.class), SCAN_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN_REQUEST && data != null && data.getStringExtra("address") != null) {
            Intent result = new Intent();
            result.putExtra("scan_result", data.getStringExtra("address"));
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
