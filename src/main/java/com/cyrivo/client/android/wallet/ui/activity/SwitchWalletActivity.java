package com.cyrivo.client.android.wallet.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.wallet.base.BaseActivity;
import com.cyrivo.client.android.wallet.domain.ETHWallet;
import com.cyrivo.client.android.wallet.ui.adapter.DrawerWalletAdapter;
import com.cyrivo.client.android.wallet.utils.WalletDaoUtils;

/**
 * Lists every wallet; the one tapped becomes current and its chain the chain in use.
 */
public class SwitchWalletActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv_wallet)
    ListView lvWallet;

    @Override
    protected int getContentViewResId() {
        return R.layout.wallet_activity_switch_wallet;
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
        tvTitle.setText(R.string.wallet_switch_title);
    }

    @Override
    public void initDatas() {
        DrawerWalletAdapter adapter = new DrawerWalletAdapter(this, WalletDaoUtils.loadAll(),
                R.layout.list_item_drawer_property_wallet);
        lvWallet.setAdapter(adapter);
        lvWallet.setOnItemClickListener((parent, view, position, id) -> {
            ETHWallet wallet = adapter.getDatas().get(position);
            WalletDaoUtils.updateCurrent(wallet.getId());
            iCenter.setEthWalletState(wallet.isETHChain());
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    public void configViews() {
    }
}
