package com.cyrivo.client.android.wallet.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.wallet.base.BaseActivity;
import com.cyrivo.client.android.wallet.domain.ETHWallet;
import com.cyrivo.client.android.wallet.utils.ETHWalletUtils;
import com.cyrivo.client.android.wallet.utils.ToastUtils;
import com.cyrivo.client.android.wallet.utils.WalletDaoUtils;

import io.reactivex.disposables.Disposable;

/**
 * Creates a wallet from a new mnemonic on the chain chosen before (AppSession.isCreateEthWallet)
 * and shows the words for backup.
 */
public class CreateWalletActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_wallet_name)
    EditText etWalletName;
    @BindView(R.id.et_wallet_pwd)
    EditText etWalletPwd;
    @BindView(R.id.et_wallet_pwd_again)
    EditText etWalletPwdAgain;
    @BindView(R.id.et_wallet_pwd_reminder_info)
    EditText etWalletPwdReminderInfo;
    @BindView(R.id.cb_agreement)
    CheckBox cbAgreement;
    @BindView(R.id.common_toolbar)
    Toolbar commonToolbar;
    @BindView(R.id.btn_create_wallet)
    TextView btnCreateWallet;

    private Disposable disposable;

    @Override
    protected int getContentViewResId() {
        return R.layout.wallet_activity_create_wallet;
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
        tvTitle.setText(R.string.wallet_create_title);
    }

    @Override
    public void initDatas() {
        etWalletName.setText(WalletDaoUtils.generateNewWalletName(iCenter.isCreateEthWallet()));
    }

    @Override
    public void configViews() {
    }

    @OnClick({R.id.btn_create_wallet, R.id.tv_agreement, R.id.lly_wallet_agreement, R.id.btn_input_wallet})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_create_wallet:
                createWallet();
                break;
            case R.id.tv_agreement:
            case R.id.lly_wallet_agreement:
                cbAgreement.toggle();
                break;
            case R.id.btn_input_wallet:
                startActivity(new Intent(this, ImportWalletActivity.class));
                finish();
                break;
        }
    }

    private void createWallet() {
        String name = etWalletName.getText().toString().trim();
        String pwd = etWalletPwd.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(R.string.wallet_name_empty);
            return;
        }
        if (WalletDaoUtils.walletNameChecking(name)) {
            ToastUtils.showToast(R.string.wallet_name_exists);
            return;
        }
        if (!ImportWalletActivity.verifyPassword(pwd, etWalletPwdAgain.getText().toString())) {
            return;
        }
        if (!cbAgreement.isChecked()) {
            ToastUtils.showToast(R.string.wallet_agreement_required);
            return;
        }
        boolean isEth = iCenter.isCreateEthWallet();
        String hint = etWalletPwdReminderInfo.getText().toString();
        showDialog(getString(R.string.wallet_creating));
        disposable = ImportWalletActivity.saveWallet(() -> {
            ETHWallet wallet = ETHWalletUtils.generateMnemonicWallet(name, pwd, ETHWalletUtils.generateMnemonic(), null, isEth);
            wallet.setPasswordHint(hint);
            return wallet;
        }).subscribe(this::onCreated, e -> {
            hideDialog();
            ImportWalletActivity.showError(e);
        });
    }

    /** Shows the mnemonic once, then its verification; the wallet detail screen can show it again after the password. */
    private void onCreated(ETHWallet wallet) {
        hideDialog();
        new AlertDialog.Builder(this)
                .setTitle(R.string.wallet_backup_mnemonic_title)
                .setMessage(wallet.getMnemonic())
                .setCancelable(false)
                .setPositiveButton(R.string.button_ok, (dialog, which) -> {
                    setResult(RESULT_OK);
                    startActivity(new Intent(this, VerifyMnemonicActivity.class).putExtra("walletId", wallet.getId()));
                    finish();
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
