package com.cyrivo.client.android.wallet.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.wallet.base.BaseActivity;
import com.cyrivo.client.android.wallet.domain.ETHWallet;
import com.cyrivo.client.android.wallet.utils.BalanceUtils;
import com.cyrivo.client.android.wallet.utils.ETHWalletUtils;
import com.cyrivo.client.android.wallet.utils.Md5Utils;
import com.cyrivo.client.android.wallet.utils.ToastUtils;
import com.cyrivo.client.android.wallet.utils.WalletDaoUtils;
import com.cyrivo.client.android.wallet.view.InputPwdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.RoundingMode;
import java.util.concurrent.Callable;

import org.codehaus.jackson.JsonNode;

/**
 * Name, balance and key management of the wallet given by the "walletId" extra. Exports, the
 * mnemonic, a new password and deleting all ask for the wallet password first.
 */
public class WalletDetailActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lly_back)
    LinearLayout llyBack;
    @BindView(R.id.iv_btn)
    TextView ivBtn;
    @BindView(R.id.detail_code)
    TextView detailCode;
    @BindView(R.id.rl_btn)
    LinearLayout rlBtn;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.civ_wallet)
    CircleImageView civWallet;
    @BindView(R.id.tv_eth_balance)
    TextView tvEthBalance;
    @BindView(R.id.lly_wallet_property)
    LinearLayout llyWalletProperty;
    @BindView(R.id.tv_wallet_address)
    TextView tvWalletAddress;
    @BindView(R.id.et_wallet_name)
    EditText etWalletName;
    @BindView(R.id.rl_modify_pwd)
    RelativeLayout rlModifyPwd;
    @BindView(R.id.rl_derive_private_key)
    RelativeLayout rlDerivePrivateKey;
    @BindView(R.id.rl_derive_keystore)
    RelativeLayout rlDeriveKeystore;
    @BindView(R.id.btn_delete_wallet)
    TextView btnDeleteWallet;
    @BindView(R.id.btn_mnemonic_backup)
    TextView btnMnemonicBackup;

    private ETHWallet wallet;
    private Dialog pwdDialog;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected int getContentViewResId() {
        return R.layout.wallet_activity_wallet_detail;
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
        tvTitle.setText(getIntent().getStringExtra("walletName"));
        ivBtn.setText(R.string.wallet_save);
    }

    @Override
    public void initDatas() {
        wallet = WalletDaoUtils.getWallet(getIntent().getLongExtra("walletId", -1));
        if (wallet == null) {
            finish();
            return;
        }
        etWalletName.setText(wallet.getName());
        tvWalletAddress.setText(wallet.getAddress());
        detailCode.setText(wallet.isETHChain() ? "ETH" : "BNB");
        civWallet.setImageResource(wallet.isETHChain() ? R.drawable.wallet_logo_demo : R.drawable.bnb);
        btnMnemonicBackup.setVisibility(TextUtils.isEmpty(wallet.getMnemonic()) ? View.GONE : View.VISIBLE);
        disposables.add(Single.fromCallable(() -> {
            JsonNode reply = WebServicesHelper.getInstance().getCoinBalance(wallet.getAddress(), wallet.isETHChain());
            return BalanceUtils.getScaledValue(reply.get("result").getValueAsText(), 18, RoundingMode.DOWN);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(tvEthBalance::setText, Throwable::printStackTrace));
    }

    @Override
    public void configViews() {
    }

    @OnClick({R.id.rl_btn, R.id.rl_modify_pwd, R.id.rl_derive_private_key, R.id.rl_derive_keystore,
            R.id.btn_delete_wallet, R.id.btn_mnemonic_backup})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_btn:
                saveName();
                break;
            case R.id.rl_modify_pwd:
                showModifyPwd();
                break;
            case R.id.rl_derive_private_key:
                askPassword(pwd -> run(() -> ETHWalletUtils.derivePrivateKey(wallet, pwd), this::showPrivateKey));
                break;
            case R.id.rl_derive_keystore:
                askPassword(pwd -> run(() -> ETHWalletUtils.deriveKeystore(wallet, pwd), keystore -> {
                    Intent intent = new Intent(this, ExportKeystoreActivity.class);
                    intent.putExtra("keystore", keystore);
                    startActivity(intent);
                }));
                break;
            case R.id.btn_delete_wallet:
                askPassword(pwd -> run(() -> {
                    ETHWallet current = WalletDaoUtils.deleteWallet(wallet.getId());
                    iCenter.setDWalletState(current != null);
                    if (current != null) {
                        iCenter.setEthWalletState(current.isETHChain());
                    }
                    return wallet.getId();
                }, id -> {
                    setResult(RESULT_OK, new Intent().putExtra("walletId", id));
                    finish();
                }));
                break;
            case R.id.btn_mnemonic_backup:
                askPassword(pwd -> new AlertDialog.Builder(this)
                        .setTitle(R.string.wallet_backup_mnemonic_title)
                        .setMessage(wallet.getMnemonic())
                        .setPositiveButton(R.string.button_ok, (d, w) -> startActivity(new Intent(this, VerifyMnemonicActivity.class).putExtra("walletId", wallet.getId())))
                        .show());
                break;
        }
    }

    private void saveName() {
        String name = etWalletName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(R.string.wallet_name_empty);
            return;
        }
        if (!name.equals(wallet.getName()) && WalletDaoUtils.walletNameChecking(name)) {
            ToastUtils.showToast(R.string.wallet_name_exists);
            return;
        }
        WalletDaoUtils.updateWalletName(wallet.getId(), name);
        wallet.setName(name);
        tvTitle.setText(name);
        ToastUtils.showToast(R.string.wallet_saved);
        setResult(RESULT_OK, new Intent().putExtra("walletId", wallet.getId()));
    }

    /** Runs onPwd with the typed password once it matches the wallet's. */
    private void askPassword(Consumer<String> onPwd) {
        pwdDialog = new BottomSheetDialog(this);
        pwdDialog.setContentView(new InputPwdView(this, pwd -> {
            if (!TextUtils.equals(wallet.getPassword(), Md5Utils.md5(pwd))) {
                ToastUtils.showToast(getString(R.string.wallet_detail_wrong_pwd));
                return;
            }
            pwdDialog.dismiss();
            try {
                onPwd.accept(pwd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));
        pwdDialog.show();
    }

    /** Runs work on the io scheduler behind the loading dialog and hands its result to onDone. */
    private <T> void run(Callable<T> work, Consumer<T> onDone) {
        showDialog("");
        disposables.add(Single.fromCallable(work).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    hideDialog();
                    onDone.accept(result);
                }, e -> {
                    hideDialog();
                    e.printStackTrace();
                    ToastUtils.showToast(R.string.wallet_operation_failed);
                }));
    }

    private void showPrivateKey(String privateKey) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.wallet_private_key_title)
                .setMessage(privateKey)
                .setPositiveButton(R.string.wallet_copy, (d, w) -> {
                    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("privateKey", privateKey));
                    ToastUtils.showToast(R.string.wallet_copied);
                })
                .show();
    }

    private void showModifyPwd() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText[] fields = new EditText[3];
        int[] hints = {R.string.wallet_old_pwd, R.string.wallet_new_pwd, R.string.wallet_new_pwd_again};
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new EditText(this);
            fields[i].setHint(hints[i]);
            fields[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            layout.addView(fields[i]);
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.wallet_modify_pwd_title)
                .setView(layout)
                .setNegativeButton(R.string.swft_cancel, null)
                .setPositiveButton(R.string.button_ok, (d, w) -> {
                    String oldPwd = fields[0].getText().toString();
                    String newPwd = fields[1].getText().toString();
                    if (!TextUtils.equals(wallet.getPassword(), Md5Utils.md5(oldPwd))) {
                        ToastUtils.showToast(getString(R.string.wallet_detail_wrong_pwd));
                        return;
                    }
                    if (!ImportWalletActivity.verifyPassword(newPwd, fields[2].getText().toString())) {
                        return;
                    }
                    run(() -> {
                        ETHWalletUtils.modifyPassword(wallet, oldPwd, newPwd);
                        WalletDaoUtils.update(wallet);
                        return true;
                    }, ok -> ToastUtils.showToast(R.string.wallet_saved));
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
