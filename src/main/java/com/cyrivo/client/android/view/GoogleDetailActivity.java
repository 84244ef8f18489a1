/*
 * Shows whether Google authentication is bound, based on the "bind" extra. When the extra is
 * missing it counts as false, so the "unbind" label and the bind button are shown. The help entry
 * opens WebActivity with a tutorial URL picked by language. The bind button first asks the user to
 * bind an email if getBindEmailState returns 0. Otherwise it opens GoogleBindActivity and closes
 * this screen.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.dialog.PopupHelper;
import com.cyrivo.client.android.util.ClickGuard;

/**
 * 谷歌认证信息
 */
public class GoogleDetailActivity extends SwftBaseActivity {

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_google_detail;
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
    protected com.cyrivo.client.android.net.ActivityDisposables getPresent() {
        return null;
    }

    private SwftBaseActivity activity;
    private TextView googleText;
    private Button goBind;

    @Override
    protected void init(Bundle savedInstanceState) {
        activity = this;
        findViewById(R.id.google_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        googleText = (TextView) findViewById(R.id.google_text);
        findViewById(R.id.google_explain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    Intent back_intent = new Intent(activity, WebActivity.class);
                    // These extras go to WebActivity unchanged; the URL is chosen at tap time from
                    // the current language, so any language starting with "zh" gets the Chinese
                    // page.
                    back_intent.putExtra("use_out_browser", true);
                    back_intent.putExtra("com.cyrivo.client.android.extra.url", iCenter.getLanguage().startsWith("zh") ? url_zh : url_en);
                    back_intent.putExtra("source", "1");
                    startActivity(back_intent);
                }
            }
        });

        goBind = (Button) findViewById(R.id.go_bind_google_btn);
        goBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    // 判断是否绑定邮箱
                    if (iCenter.getBindEmailState() == 0) {
                        PopupHelper.showBindInfoDialog(activity, goBind, activity.getResources().getString(R.string.bind_email_go), activity.getResources().getString(R.string.bind_email_content), activity.getResources().getString(R.string.bind_email_btn), new PopupHelper.Callback<Integer>() {
                            @Override
                            public void callBack(Integer result) {
                                startActivity(new Intent(activity, BindEmailActivity.class));
                            }
                        }, false);
                    } else {
                        startActivity(new Intent(activity, GoogleBindActivity.class));
                        // Finishing removes this screen from the back stack after the bind screen
                        // opens.
                        finish();
                    }
                }
            }
        });

        // This call must stay after goBind is assigned, because initView changes the visibility of
        // goBind.
        initView(getIntent().getBooleanExtra("bind", false));
    }

    /**
     * Both URLs are built when the object is created, from the base URL that
     * WebServicesHelper.getBaseUrl returns at that moment.
     */
    private final String url_zh = WebServicesHelper.getBaseUrl() + "android/support/GoogleValidationTutorial.html";
    private final String url_en = WebServicesHelper.getBaseUrl() + "android/support-en/GoogleValidationTutorial.html";

    private void initView(boolean bind) {
        if (bind) {
            googleText.setText(activity.getString(R.string.opened));
            googleText.setTextColor(ContextCompat.getColor(activity, R.color.navi_blue));
            goBind.setVisibility(View.GONE);
        } else {
            googleText.setText(activity.getString(R.string.unbind));
            googleText.setTextColor(ContextCompat.getColor(activity, R.color.marketWhiteFontLightBlack));
            goBind.setVisibility(View.VISIBLE);
        }
    }

}
