package com.cyrivo.client.android.wallet.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.wallet.base.BaseActivity;

/**
 * Help text of the wallet and the app version.
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected int getContentViewResId() {
        return R.layout.wallet_activity_help;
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
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.wallet_help_title);
    }

    @Override
    public void initDatas() {
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.wallet_version, version));
    }

    @Override
    public void configViews() {
    }
}
