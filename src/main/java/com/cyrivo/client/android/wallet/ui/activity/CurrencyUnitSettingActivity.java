package com.cyrivo.client.android.wallet.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.application.SwftCoinApplication;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.wallet.base.BaseActivity;
import com.cyrivo.client.android.wallet.repository.SharedPreferenceRepository;

/**
 * Picks CNY or USD as the currency unit; the title button saves the choice.
 */
public class CurrencyUnitSettingActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_btn)
    TextView tvBtn;
    @BindView(R.id.rl_btn)
    LinearLayout rlBtn;
    @BindView(R.id.iv_cny)
    ImageView ivCNY;
    @BindView(R.id.iv_usd)
    ImageView ivUSD;

    private SharedPreferenceRepository preferences;
    private String unit;

    @Override
    protected int getContentViewResId() {
        return R.layout.wallet_activity_currency_unit_setting;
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
        tvTitle.setText(R.string.wallet_currency_unit_title);
        tvBtn.setText(R.string.wallet_save);
    }

    @Override
    public void initDatas() {
        preferences = SwftCoinApplication.getRepositoryFactory().preferenceRepository;
        showUnit(preferences.getCurrencyUnit());
    }

    @Override
    public void configViews() {
    }

    private void showUnit(String unit) {
        this.unit = unit;
        ivCNY.setVisibility(SharedPreferenceRepository.UNIT_CNY.equals(unit) ? View.VISIBLE : View.INVISIBLE);
        ivUSD.setVisibility(SharedPreferenceRepository.UNIT_USD.equals(unit) ? View.VISIBLE : View.INVISIBLE);
    }

    @OnClick({R.id.rl_btn, R.id.rl_cny, R.id.rl_usd})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_cny:
                showUnit(SharedPreferenceRepository.UNIT_CNY);
                break;
            case R.id.rl_usd:
                showUnit(SharedPreferenceRepository.UNIT_USD);
                break;
            case R.id.rl_btn:
                preferences.setCurrencyUnit(unit);
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
