package com.cyrivo.client.android.view;

import android.webkit.WebView;

/**
 * The close-account page. The page reads the session through the SwftJavaScript bridge
 * (window.android.getUserInfo()) and calls window.android.cancelAccountFinished() once the
 * account is closed, which signs out, opens LoginActivity and returns result code 57 to
 * SettingActivity.
 */
public class WebCloseAccountActivity extends WebActivity {
    public static final String JS_INTERFACE_NAME = "android";

    @Override
    protected void setUpWebView(WebView webView) {
        webView.addJavascriptInterface(new SwftJavaScript(this), JS_INTERFACE_NAME);
    }
}
