/*
 * Settings screen showing a titled list of four rows, each of which opens a different settings
 * activity. The layout resource comes from getContentViewResId and initToolBar sets the title. Row
 * taps reach onClick through the click listeners installed by the matching view binding, and
 * onClick picks the screen to launch by the tapped view's id.
 */
package com.cyrivo.client.android.wallet.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.wallet.base.BaseActivity;

public class SystemSettingActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_system_setting;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    public void configViews() {

    }

    @Override
    public void initDatas() {

    }

    @Override
    public void initToolBar() {
        tvTitle.setText(R.string.system_setting_title);
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * These four row ids must match the ones the view binding looks up. Each tap is routed by view
     * id to the activity it launches.
     */
    @OnClick({R.id.rl_language, R.id.rl_currency, R.id.rl_net, R.id.rl_gesture})
    public void onClick(View v) {
        // The intent starts null and is assigned in every listed case. The default branch returns
        // early, so startActivity is never reached with a null intent.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_language:
                intent = new Intent(this, LanguageSettingActivity.class);
                break;
            case R.id.rl_currency:
                intent = new Intent(this, CurrencyUnitSettingActivity.class);
                break;
            case R.id.rl_net:
                intent = new Intent(this, NetSettingActivity.class);
                break;
            case R.id.rl_gesture:
                intent = new Intent(this, WalletMangerActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }
}
