package com.cyrivo.client.android.wallet.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.wallet.base.BaseActivity;
import com.cyrivo.client.android.wallet.domain.ETHWallet;
import com.cyrivo.client.android.wallet.ui.adapter.DrawerWalletAdapter;
import com.cyrivo.client.android.wallet.utils.WalletDaoUtils;

/**
 * All wallets; a row opens its detail screen, the buttons create or import one on the chain in
 * use.
 */
public class WalletMangerActivity extends BaseActivity {

    private DrawerWalletAdapter adapter;

    @Override
    protected int getContentViewResId() {
        return R.layout.wallet_activity_wallet_manager;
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
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.wallet_manager_title);
    }

    @Override
    public void initDatas() {
        adapter = new DrawerWalletAdapter(this, WalletDaoUtils.loadAll(), R.layout.list_item_drawer_property_wallet);
        ListView listView = findViewById(R.id.lv_wallet);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ETHWallet wallet = adapter.getDatas().get(position);
            Intent intent = new Intent(this, WalletDetailActivity.class);
            intent.putExtra("walletId", wallet.getId());
            intent.putExtra("walletPwd", wallet.getPassword());
            intent.putExtra("walletAddress", wallet.getAddress());
            intent.putExtra("walletName", wallet.getName());
            intent.putExtra("walletMnemonic", wallet.getMnemonic());
            intent.putExtra("walletIsBackup", wallet.getIsBackup());
            startActivity(intent);
        });
    }

    @Override
    public void configViews() {
        findViewById(R.id.btn_create_wallet).setOnClickListener(v -> {
            iCenter.setCreateEthWallet(iCenter.isEthWalletState());
            startActivity(new Intent(this, CreateWalletActivity.class));
        });
        findViewById(R.id.btn_input_wallet).setOnClickListener(v -> {
            iCenter.setCreateEthWallet(iCenter.isEthWalletState());
            startActivity(new Intent(this, ImportWalletActivity.class));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.setDatas(WalletDaoUtils.loadAll());
        adapter.notifyDataSetChanged();
    }
}
