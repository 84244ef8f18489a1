/*
 * Lets the user choose between Chinese and English and marks the current language with a tick. A
 * tap that ClickGuard allows compares the choice with the stored language. Only when they differ
 * does it write the new value to iCenter, set the refresh-app flag and post
 * "EVENT_REFRESH_LANGUAGE" on the default EventBus. The screen closes either way.
 */
package com.cyrivo.client.android.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;

import org.greenrobot.eventbus.EventBus;

public class SelectLanguageActivity extends SwftBaseActivity {

    private ImageView chineseTick,englishTick;
    private SwftBaseActivity activity;

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_language;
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
        activity = this;

        chineseTick = findViewById(R.id.chinese_tick);
        englishTick = findViewById(R.id.english_tick);

            // Any stored language starting with "zh" ticks Chinese; every other value ticks
            // English.
            if (iCenter.getLanguage().startsWith("zh"))
                chineseTick.setVisibility(View.VISIBLE);
            else
                englishTick.setVisibility(View.VISIBLE);
        findViewById(R.id.lg_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickGuard.isClickAllowed())
                    finish();
            }
        });

        findViewById(R.id.select_chinese_l).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickGuard.isClickAllowed()) {
                    String language = iCenter.getLanguage();
                    // Only a real change posts the event, so choosing the active language just
                    // closes the screen.
                    if (!language.startsWith("zh")) {
                        iCenter.setLanguage("zh");
                        iCenter.setRefreshApp(true);
                        EventBus.getDefault().post("EVENT_REFRESH_LANGUAGE");
                    }
                    finish();
                }
            }
        });

        findViewById(R.id.select_english_l).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickGuard.isClickAllowed()) {
                    String language = iCenter.getLanguage();
                    // This branch checks for exactly "en", so any other stored value, such as
                    // "en-US", is rewritten to "en" and posts the refresh event.
                    if (!language.equals("en")) {
                        iCenter.setLanguage("en");
                        iCenter.setRefreshApp(true);
                        EventBus.getDefault().post("EVENT_REFRESH_LANGUAGE");
                    }
                    finish();
                }
            }
        });
    }
}
