package com.cyrivo.client.android.wallet.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.view.SwftBaseActivity;
import com.cyrivo.client.android.wallet.view.loadding.CustomDialog;

/**
 * Base of the wallet screens. After SwftBaseActivity has set the content view and run init, the
 * views are bound and initToolBar, initDatas and configViews run in that order.
 */
public abstract class BaseActivity extends SwftBaseActivity {

    protected Context mContext;
    private Unbinder unbinder;
    private CustomDialog dialog;

    public abstract void initToolBar();

    public abstract void initDatas();

    public abstract void configViews();

    @Override
    protected boolean needActionBar() {
        // Wallet screens draw their own title bar.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        // A screen's own back listener set in initDatas replaces this one.
        View back = findViewById(R.id.lly_back);
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
        initToolBar();
        initDatas();
        configViews();
    }

    public void showDialog(String progressTip) {
        if (dialog == null) {
            dialog = CustomDialog.instance(this);
        }
        dialog.setTvProgress(progressTip);
        dialog.setCancelable(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideDialog();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
