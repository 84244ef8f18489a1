package com.cyrivo.client.android.wallet.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.wallet.base.BaseActivity;
import com.cyrivo.client.android.wallet.utils.WalletDaoUtils;

/**
 * Picks the chain in use: Ethereum or Binance Smart Chain.
 */
public class NetSettingActivity extends BaseActivity {

    @Override
    protected int getContentViewResId() {
        return R.layout.wallet_activity_net_setting;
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
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.wallet_net_title);
    }

    @Override
    public void initDatas() {
        boolean eth = iCenter.isEthWalletState();
        findViewById(R.id.iv_eth).setVisibility(eth ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.iv_bsc).setVisibility(eth ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void configViews() {
        findViewById(R.id.rl_eth).setOnClickListener(v -> select(true));
        findViewById(R.id.rl_bsc).setOnClickListener(v -> select(false));
    }

    private void select(boolean isEth) {
        WalletDaoUtils.switchNet(isEth);
        setResult(RESULT_OK);
        finish();
    }
}
