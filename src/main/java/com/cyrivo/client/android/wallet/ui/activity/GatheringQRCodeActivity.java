package com.cyrivo.client.android.wallet.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.wallet.base.BaseActivity;
import com.cyrivo.client.android.wallet.utils.QRCodeUtils;
import com.cyrivo.client.android.wallet.utils.ToastUtils;

/**
 * Receiving screen: the "ADDRESS" extra as text and QR code, with a copy button.
 */
public class GatheringQRCodeActivity extends BaseActivity {

    private static final int QR_SIZE = 600;

    @Override
    protected int getContentViewResId() {
        return R.layout.wallet_activity_gathering_qrcode;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    public void initToolBar() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.wallet_gathering_title);
    }

    @Override
    public void initDatas() {
        String address = getIntent().getStringExtra("ADDRESS");
        ((TextView) findViewById(R.id.tv_wallet_address)).setText(address);
        try {
            ((ImageView) findViewById(R.id.iv_qrcode)).setImageBitmap(QRCodeUtils.createQRCode(address, QR_SIZE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.btn_copy).setOnClickListener(v -> {
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("address", address));
            ToastUtils.showToast(R.string.gathering_qrcode_copy_success);
        });
    }

    @Override
    public void configViews() {
    }
}
