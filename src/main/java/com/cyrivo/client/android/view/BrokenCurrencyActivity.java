/*
 * Shows a fixed layout with no action bar and no options menu. init only runs view binding, and
 * the class adds no data loading or click handling of its own.
 */
package com.cyrivo.client.android.view;

import android.os.Bundle;
import android.view.Menu;

import butterknife.ButterKnife;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;

public class BrokenCurrencyActivity extends SwftBaseActivity {

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_broken_currency;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ButterKnife.bind(this);
    }
}
