/*
 * Shows the trade-result layout and nothing else: it supplies no ActivityDisposables, does nothing
 * in init, and returns false from initOptionsMenu.
 */
package com.cyrivo.client.android.view;

import android.os.Bundle;
import android.view.Menu;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;

public class TradingResultActivity extends SwftBaseActivity {
    @Override
    protected int getContentViewResId() {
        return R.layout.activity_trade_result;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }
}
