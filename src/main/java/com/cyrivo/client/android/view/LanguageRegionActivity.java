/*
 * Shows the current language and region settings and opens the screens that change them. init
 * binds the two labels and the three tap targets, each of which goes through ClickGuard. onResume
 * fills the labels from iCenter, so returning from SelectLanguageActivity or SelectRegionActivity
 * shows the new choice.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;

public class LanguageRegionActivity extends SwftBaseActivity {

    private SwftBaseActivity activity;
    private TextView language;
    private TextView region;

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
        return R.layout.activity_language_region;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Kept so the anonymous listeners below can pass this activity as the Intent context,
        // because inside them this names the listener.
        activity = this;
        language = (TextView) findViewById(R.id.language_state);
        region = (TextView) findViewById(R.id.region_state);
        // Each tap is ignored unless ClickGuard.isClickAllowed() returns true.
        findViewById(R.id.lr_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    finish();
                }
            }
        });

        findViewById(R.id.select_language_l).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    startActivity(new Intent(activity, SelectLanguageActivity.class));
                }
            }
        });

        findViewById(R.id.select_region_l).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    startActivity(new Intent(activity, SelectRegionActivity.class));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, not only the first, so the labels pick up
        // changes made in the selection screens.
        super.onResume();
        // Any language code beginning with zh, such as zh or zh-TW, shows the simplified Chinese
        // label, and every other code, such as en or fr, shows English.
        if (iCenter.getLanguage().startsWith("zh")) {
            language.setText(activity.getString(R.string.simple_chinese));
        } else {
            language.setText(activity.getString(R.string.english));
        }
        // A null region shows the unselected string, and any non-null value, even an empty one, is
        // shown as it is.
        if (iCenter.getRegion() != null) region.setText(iCenter.getRegion());
        else region.setText(activity.getString(R.string.unselect));

    }
}
