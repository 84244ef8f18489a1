package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;

/**
 * Chooses the kind of payment method to add (bank card 1, Alipay 2, WeChat 3) and opens
 * OTCTypeAddActivity for it. When the method was saved (result 22) the screen closes with the same
 * result, so OTCTypeSelectActivity reloads its list.
 */
public class OTCTypeActivity extends SwftBaseActivity {
    private static final int REQUEST_ADD = 21;
    private static final int RESULT_ADDED = 22;

    @BindView(R.id.type_back)
    RelativeLayout typeBack;
    @BindView(R.id.bank_otc_type_linear)
    LinearLayout bankOtcTypeLinear;
    @BindView(R.id.alipay_otc_type_linear)
    LinearLayout alipayOtcTypeLinear;
    @BindView(R.id.wechat_otc_type_linear)
    LinearLayout wechatOtcTypeLinear;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_otc_type;
    }

    @Override
    protected boolean needActionBar() {
        return false;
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
    protected void init(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        AndroidUtils.setupStatusBar(this);
    }

    @OnClick({R.id.type_back, R.id.bank_otc_type_linear, R.id.alipay_otc_type_linear, R.id.wechat_otc_type_linear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.type_back:
                finish();
                break;
            case R.id.bank_otc_type_linear:
                openAdd(1);
                break;
            case R.id.alipay_otc_type_linear:
                openAdd(2);
                break;
            case R.id.wechat_otc_type_linear:
                openAdd(3);
                break;
            default:
                break;
        }
    }

    private void openAdd(int position) {
        if (!ClickGuard.isClickAllowed()) {
            return;
        }
        Intent intent = new Intent(this, OTCTypeAddActivity.class);
        intent.putExtra("userRealName", getIntent().getStringExtra("userRealName"));
        intent.putExtra("position", position);
        startActivityForResult(intent, REQUEST_ADD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD && resultCode == RESULT_ADDED) {
            setResult(RESULT_ADDED);
            finish();
        }
    }
}
