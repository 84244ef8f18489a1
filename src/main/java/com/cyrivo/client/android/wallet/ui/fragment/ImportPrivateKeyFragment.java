package com.cyrivo.client.android.wallet.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.wallet.base.BaseFragment;
import com.cyrivo.client.android.wallet.domain.ETHWallet;
import com.cyrivo.client.android.wallet.ui.activity.ImportWalletActivity;
import com.cyrivo.client.android.wallet.utils.ETHWalletUtils;
import com.cyrivo.client.android.wallet.utils.ToastUtils;
import com.cyrivo.client.android.wallet.utils.WalletDaoUtils;

/**
 * Imports a wallet from a hex private key and protects it with a new password.
 */
public class ImportPrivateKeyFragment extends BaseFragment {

    @BindView(R.id.et_private_key)
    EditText etPrivateKey;
    @BindView(R.id.et_wallet_pwd)
    EditText etWalletPwd;
    @BindView(R.id.et_wallet_pwd_again)
    EditText etWalletPwdAgain;
    @BindView(R.id.et_wallet_pwd_reminder_info)
    EditText etWalletPwdReminderInfo;
    @BindView(R.id.cb_agreement)
    CheckBox cbAgreement;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.lly_wallet_agreement)
    LinearLayout llyWalletAgreement;
    @BindView(R.id.btn_load_wallet)
    TextView btnLoadWallet;
    @BindView(R.id.btn_help)
    TextView btnHelp;

    @Override
    public int getLayoutResId() {
        return R.layout.wallet_fragment_import_private_key;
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

    @OnClick({R.id.tv_agreement, R.id.btn_load_wallet})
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
        String privateKey = etPrivateKey.getText().toString().trim();
        String pwd = etWalletPwd.getText().toString();
        if (TextUtils.isEmpty(privateKey)) {
            ToastUtils.showToast(R.string.wallet_private_key_empty);
            return;
        }
        if (!ImportWalletActivity.verifyPassword(pwd, etWalletPwdAgain.getText().toString())) {
            return;
        }
        if (!cbAgreement.isChecked()) {
            ToastUtils.showToast(R.string.wallet_agreement_required);
            return;
        }
        String hint = etWalletPwdReminderInfo.getText().toString();
        boolean isEth = AppSession.getInstance().isCreateEthWallet();
        showDialog(getString(R.string.wallet_importing));
        ImportWalletActivity.saveWallet(() -> {
            ETHWallet wallet = ETHWalletUtils.importPrivateKey(
                    WalletDaoUtils.generateNewWalletName(isEth), pwd, privateKey, isEth);
            wallet.setPasswordHint(hint);
            return wallet;
        }).subscribe(wallet -> {
            hideDialog();
            ((ImportWalletActivity) mActivity).onWalletImported();
        }, e -> {
            hideDialog();
            ImportWalletActivity.showError(e);
        });
    }
}
