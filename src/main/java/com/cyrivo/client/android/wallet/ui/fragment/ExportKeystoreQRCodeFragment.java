package com.cyrivo.client.android.wallet.ui.fragment;

import android.widget.ImageView;

import butterknife.BindView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.wallet.base.BaseFragment;
import com.cyrivo.client.android.wallet.ui.activity.ExportKeystoreActivity;
import com.cyrivo.client.android.wallet.utils.QRCodeUtils;

/**
 * The keystore JSON as a QR code.
 */
public class ExportKeystoreQRCodeFragment extends BaseFragment {

    private static final int QR_SIZE = 600;

    @BindView(R.id.iv_keystore)
    ImageView ivKeystore;

    @Override
    public int getLayoutResId() {
        return R.layout.wallet_fragment_export_keystore_qrcode;
    }

    @Override
    public void attachView() {
    }

    @Override
    public void initDatas() {
        try {
            ivKeystore.setImageBitmap(QRCodeUtils.createQRCode(((ExportKeystoreActivity) mActivity).getKeystore(), QR_SIZE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void configViews() {
    }
}
