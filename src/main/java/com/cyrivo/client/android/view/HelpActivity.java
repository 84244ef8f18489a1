/*
 * Help menu screen whose rows open server-hosted pages in WebActivity. Each row picks a Chinese or
 * English URL by checking whether iCenter's language starts with "zh", then passes it to
 * clickStartActivity. The back control finishes the screen, and all five page rows are wrapped in
 * the ClickGuard check.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;

public class HelpActivity extends SwftBaseActivity {

    /**
     * Page URLs come in language pairs built on WebServicesHelper.getBaseUrl(): the support or
     * "_zh" path for Chinese and the support-en or "_en" path for all other languages.
     */
    private final String about_url = WebServicesHelper.getBaseUrl() + "android/support/help-about.html";
    private final String about_en_url = WebServicesHelper.getBaseUrl() + "android/support-en/help-about.html";
    private final String que_url = WebServicesHelper.getBaseUrl() + "android/support/help-que.html";
    private final String que_en_url = WebServicesHelper.getBaseUrl() + "android/support-en/help-que.html";
    private final String faq_url = WebServicesHelper.getBaseUrl() + "android/support/help-FAQ.html";
    private final String faq_en_url = WebServicesHelper.getBaseUrl() + "android/support-en/help-FAQ.html";
    private final String url_zh = WebServicesHelper.getBaseUrl() + "android/support/help-cross.html";
    private final String url_en = WebServicesHelper.getBaseUrl() + "android/support-en/help-cross.html";
    private final String secret_zh = WebServicesHelper.getBaseUrl() + "swft-v3/privacyAgreement_zh.html";
    private final String secret_en = WebServicesHelper.getBaseUrl() + "swft-v3/privacyAgreement_en.html";

    private SwftBaseActivity mActivity;

    @Override
    protected ActivityDisposables getPresent() {
        return null;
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
    protected int getContentViewResId() {
        return R.layout.activity_help;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mActivity = this;

        // The back row only finishes this screen and does not start any other screen.
        findViewById(R.id.help_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Every row runs only when ClickGuard.isClickAllowed() allows it, so repeat taps are
        // filtered.
        findViewById(R.id.help_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    Intent intent = new Intent(mActivity, WebActivity.class);
                    // About, question and train pages set use_out_browser to true for WebActivity;
                    // the FAQ and privacy rows leave it unset.
                    intent.putExtra("use_out_browser", true);
                    clickStartActivity(iCenter.getLanguage().startsWith("zh") ? about_url : about_en_url, intent);
                }
            }
        });

        findViewById(R.id.help_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    Intent intent = new Intent(mActivity, WebActivity.class);
                    intent.putExtra("use_out_browser", true);
                    clickStartActivity(iCenter.getLanguage().startsWith("zh") ? que_url : que_en_url, intent);
                }
            }
        });

        findViewById(R.id.train_web).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    Intent intent = new Intent(mActivity, WebActivity.class);
                    intent.putExtra("use_out_browser", true);
                    clickStartActivity(iCenter.getLanguage().startsWith("zh") ? url_zh : url_en, intent);

                }
            }
        });

        findViewById(R.id.help_faq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    Intent intent = new Intent(mActivity, WebActivity.class);
                    // FAQ and privacy rows build the intent without use_out_browser, so
                    // WebActivity gets only the URL and source extras.
                    clickStartActivity(iCenter.getLanguage().startsWith("zh") ? faq_url : faq_en_url, intent);
                }
            }
        });

        LinearLayout userSecret = (LinearLayout) findViewById(R.id.user_secret);
        userSecret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    Intent intent = new Intent(mActivity, WebActivity.class);
                    clickStartActivity(iCenter.getLanguage().startsWith("zh") ? secret_zh : secret_en, intent);
                }
            }
        });
    }

    /**
     * Unlike the guide screen's version, this does not finish the activity, so pressing Back from
     * the web page returns to the help list.
     */
    private void clickStartActivity(String url, Intent intent) {
        intent.putExtra("com.cyrivo.client.android.extra.url", url);
        intent.putExtra("source", "1");
        startActivity(intent);
    }
}
