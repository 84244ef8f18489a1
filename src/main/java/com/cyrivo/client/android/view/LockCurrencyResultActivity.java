/*
 * Result screen that shows an amount and a code passed in by the launching Intent and offers two
 * exits. ButterKnife binds the fields and the click method. The back view just closes the screen,
 * and the detail button opens GroupCoinActivity, sets result code 99 and closes this screen.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;

public class LockCurrencyResultActivity extends SwftBaseActivity {
    private SwftBaseActivity activity;
    @BindView(R.id.lock_coin_back)
    RelativeLayout lockCoinBack;
    @BindView(R.id.lock_amount)
    TextView lockAmount;
    @BindView(R.id.lock_code)
    TextView lockCode;
    @BindView(R.id.lock_detail)
    Button lockDetail;

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_lock_currency_result;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        activity = this;
        AndroidUtils.setupStatusBar(this);
        // Must run before the setText calls below, since the annotated fields stay null until they
        // are bound.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // The number and code extras are read as strings, and an absent extra yields null, which
        // TextView shows as empty text.
        lockAmount.setText(intent.getStringExtra("number"));
        lockCode.setText(intent.getStringExtra("code"));
    }

    @OnClick({R.id.lock_coin_back, R.id.lock_detail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lock_coin_back:
                finish();
                break;
            case R.id.lock_detail:
                startActivity(new Intent(activity, GroupCoinActivity.class));
                // Result code 99 reaches the caller's onActivityResult only if this screen was
                // started for a result, and it is set before finish so that it is delivered.
                setResult(99);
                finish();
                break;
        }
    }
}
