package com.cyrivo.client.android.wallet.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.wallet.base.BaseFragment;
import com.cyrivo.client.android.wallet.ui.activity.ImportWalletActivity;
import com.cyrivo.client.android.wallet.utils.ETHWalletUtils;
import com.cyrivo.client.android.wallet.utils.ToastUtils;
import com.cyrivo.client.android.wallet.utils.WalletDaoUtils;

/**
 * Imports a wallet from keystore JSON and the password it was encrypted with.
 */
public class ImportKeystoreFragment extends BaseFragment {

    @BindView(R.id.et_keystore)
    EditText etKeystore;
    @BindView(R.id.et_wallet_pwd)
    EditText etWalletPwd;
    @BindView(R.id.cb_agreement)
    CheckBox cbAgreement;
    @BindView(R.id.btn_load_wallet)
    TextView btnLoadWallet;

    @Override
    public int getLayoutResId() {
        return R.layout.wallet_fragment_import_keystore;
    }

    @Override
    public void attachView() {
    }

    @Override
    public void initDatas() {
    }

    @Override
    public void configViews() {
    }

    @OnClick({R.id.btn_load_wallet, R.id.tv_agreement})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_agreement:
                cbAgreement.toggle();
                break;
            case R.id.btn_load_wallet:
                loadWallet();
                break;
        }
    }

    private void loadWallet() {
        String keystore = etKeystore.getText().toString().trim();
        String pwd = etWalletPwd.getText().toString();
        if (TextUtils.isEmpty(keystore)) {
            ToastUtils.showToast(R.string.wallet_keystore_empty);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(R.string.input_password);
            return;
        }
        if (!cbAgreement.isChecked()) {
            ToastUtils.showToast(R.string.wallet_agreement_required);
            return;
        }
        boolean isEth = AppSession.getInstance().isCreateEthWallet();
        showDialog(getString(R.string.wallet_importing));
        ImportWalletActivity.saveWallet(() -> ETHWalletUtils.importKeystore(
                WalletDaoUtils.generateNewWalletName(isEth), keystore, pwd, isEth))
                .subscribe(wallet -> {
                    hideDialog();
                    ((ImportWalletActivity) mActivity).onWalletImported();
                }, e -> {
                    hideDialog();
                    ImportWalletActivity.showError(e);
                });
    }
}
