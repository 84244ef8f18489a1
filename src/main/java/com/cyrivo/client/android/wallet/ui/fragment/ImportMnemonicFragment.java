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
 * Imports a wallet from its mnemonic words. The path menu shows a field for another derivation
 * path than the standard m/44'/60'/0'/0/0.
 */
public class ImportMnemonicFragment extends BaseFragment {

    @BindView(R.id.et_mnemonic)
    EditText etMnemonic;
    @BindView(R.id.et_standard)
    EditText etStandard;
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
    @BindView(R.id.et_standard_line)
    View line;
    @BindView(R.id.et_standard_view)
    LinearLayout etStandardView;

    @Override
    public int getLayoutResId() {
        return R.layout.wallet_fragment_import_mnemonic;
    }

    @Override
    public void attachView() {
    }

    @Override
    public void initDatas() {
        etStandard.setText(ETHWalletUtils.ETH_PATH);
    }

    @Override
    public void configViews() {
        etStandardView.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
    }

    @OnClick({R.id.tv_agreement, R.id.btn_load_wallet, R.id.lly_standard_menu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_agreement:
                cbAgreement.toggle();
                break;
            case R.id.lly_standard_menu:
                int visibility = etStandardView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                etStandardView.setVisibility(visibility);
                line.setVisibility(visibility);
                break;
            case R.id.btn_load_wallet:
                loadWallet();
                break;
        }
    }

    private void loadWallet() {
        String mnemonic = etMnemonic.getText().toString().trim();
        String pwd = etWalletPwd.getText().toString();
        if (TextUtils.isEmpty(mnemonic)) {
            ToastUtils.showToast(R.string.wallet_mnemonic_empty);
            return;
        }
        if (!ImportWalletActivity.verifyPassword(pwd, etWalletPwdAgain.getText().toString())) {
            return;
        }
        if (!cbAgreement.isChecked()) {
            ToastUtils.showToast(R.string.wallet_agreement_required);
            return;
        }
        String path = etStandardView.getVisibility() == View.VISIBLE ? etStandard.getText().toString() : null;
        String hint = etWalletPwdReminderInfo.getText().toString();
        boolean isEth = AppSession.getInstance().isCreateEthWallet();
        showDialog(getString(R.string.wallet_importing));
        ImportWalletActivity.saveWallet(() -> {
            ETHWallet wallet = ETHWalletUtils.generateMnemonicWallet(
                    WalletDaoUtils.generateNewWalletName(isEth), pwd, mnemonic, path, isEth);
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
