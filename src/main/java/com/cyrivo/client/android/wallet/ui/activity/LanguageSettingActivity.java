package com.cyrivo.client.android.wallet.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.wallet.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Picks Chinese or English; every open screen is rebuilt in the new language.
 */
public class LanguageSettingActivity extends BaseActivity {

    @Override
    protected int getContentViewResId() {
        return R.layout.wallet_activity_language_setting;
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
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.wallet_language_title);
    }

    @Override
    public void initDatas() {
        boolean zh = "zh".equals(iCenter.getLanguage());
        findViewById(R.id.iv_chinese).setVisibility(zh ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.iv_english).setVisibility(zh ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void configViews() {
        findViewById(R.id.rl_chinese).setOnClickListener(v -> setLanguage("zh"));
        findViewById(R.id.rl_english).setOnClickListener(v -> setLanguage("en"));
    }

    private void setLanguage(String language) {
        iCenter.setLanguage(language);
        EventBus.getDefault().post("EVENT_REFRESH_LANGUAGE");
        finish();
    }
}
