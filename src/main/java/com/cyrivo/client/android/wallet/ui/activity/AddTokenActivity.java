package com.cyrivo.client.android.wallet.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.application.SwftCoinApplication;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.wallet.base.BaseActivity;
import com.cyrivo.client.android.wallet.domain.ETHWallet;
import com.cyrivo.client.android.wallet.entity.TokenInfo;
import com.cyrivo.client.android.wallet.utils.ToastUtils;
import com.cyrivo.client.android.wallet.utils.WalletDaoUtils;

import org.web3j.crypto.WalletUtils;

/**
 * Adds a token by contract address, symbol and decimals to the wallet of the "wallet" extra on
 * the current wallet's chain.
 */
public class AddTokenActivity extends BaseActivity {

    /** Largest number of decimals accepted for a token. */
    private static final int MAX_DECIMALS = 36;

    @Override
    protected int getContentViewResId() {
        return R.layout.wallet_activity_add_token;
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
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.wallet_add_token_title);
    }

    @Override
    public void initDatas() {
    }

    @Override
    public void configViews() {
        findViewById(R.id.btn_add).setOnClickListener(v -> addToken());
    }

    private void addToken() {
        String address = ((EditText) findViewById(R.id.et_token_address)).getText().toString().trim();
        String name = ((EditText) findViewById(R.id.et_token_name)).getText().toString().trim();
        String symbol = ((EditText) findViewById(R.id.et_token_symbol)).getText().toString().trim();
        String decimalsText = ((EditText) findViewById(R.id.et_token_decimals)).getText().toString().trim();
        if (!WalletUtils.isValidAddress(address)) {
            ToastUtils.showToast(R.string.wallet_address_invalid);
            return;
        }
        int decimals;
        try {
            decimals = Integer.parseInt(decimalsText);
        } catch (NumberFormatException e) {
            decimals = -1;
        }
        if (TextUtils.isEmpty(symbol) || decimals < 0 || decimals > MAX_DECIMALS) {
            ToastUtils.showToast(R.string.wallet_token_invalid);
            return;
        }
        ETHWallet current = WalletDaoUtils.getCurrent();
        String walletAddress = getIntent().getStringExtra("wallet");
        SwftCoinApplication.getRepositoryFactory().tokenRepository.addToken(
                walletAddress != null ? walletAddress : current.getAddress(), current.isETHChain(),
                new TokenInfo(address, TextUtils.isEmpty(name) ? symbol : name, symbol, decimals));
        ToastUtils.showToast(R.string.add_success);
        setResult(RESULT_OK);
        finish();
    }
}
