package com.cyrivo.client.android.wallet.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.wallet.base.BaseFragment;
import com.cyrivo.client.android.wallet.ui.activity.ExportKeystoreActivity;
import com.cyrivo.client.android.wallet.utils.ToastUtils;

/**
 * The keystore JSON as text, with a button that copies it.
 */
public class ExportKeystoreStringFragment extends BaseFragment {

    @BindView(R.id.tv_keystore)
    TextView tvKeystore;
    @BindView(R.id.btn_copy)
    TextView btnCopy;

    @Override
    public int getLayoutResId() {
        return R.layout.wallet_fragment_export_keystore_string;
    }

    @Override
    public void attachView() {
    }

    @Override
    public void initDatas() {
        tvKeystore.setText(((ExportKeystoreActivity) mActivity).getKeystore());
    }

    @Override
    public void configViews() {
    }

    @OnClick(R.id.btn_copy)
    public void copyText() {
        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("keystore", tvKeystore.getText()));
        ToastUtils.showToast(R.string.wallet_copied);
    }
}
