package com.cyrivo.client.android.view;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.DialogHelper;

/**
 * Generic page screen: shows the page named by the url extra in a WebView, with a back button, the
 * page title and a load progress bar.
 * Extras: EXTRA_URL the page; "source" "0" for the terms page of sign-up and login (fixed terms
 * title instead of the page's own); "use_out_browser" true sends links the user follows to the
 * outside browser; "guide" 1 (with "g" = "g") when opened from GuideActivity, which has finished:
 * closing then goes on to the main screen; "getui" true when opened from a push: closing starts
 * the app from SplashActivity if it is not running.
 */
public class WebActivity extends SwftBaseActivity {
    public static final String EXTRA_URL = "com.cyrivo.client.android.extra.url";
    protected WebView webView;
    private ProgressBar progressBar;
    private TextView titleView;
    private boolean useOutBrowser;
    private boolean fixedTitle;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_web;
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

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        useOutBrowser = intent.getBooleanExtra("use_out_browser", false);
        fixedTitle = "0".equals(intent.getStringExtra("source"));
        titleView = findViewById(R.id.web_title);
        if (fixedTitle) {
            titleView.setText(R.string.web_terms_title);
        }
        progressBar = findViewById(R.id.web_progressbar);
        webView = findViewById(R.id.web_view);
        findViewById(R.id.web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (useOutBrowser && (url.startsWith("http:") || url.startsWith("https:"))) {
                    openOutside(url);
                    return true;
                }
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    // mailto:, tel: and app links go to the app that handles them.
                    openOutside(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                DialogHelper.showAccessDeniedToast(WebActivity.this);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!fixedTitle) {
                    titleView.setText(title);
                }
            }
        });
        setUpWebView(webView);
        String url = intent.getStringExtra(EXTRA_URL);
        if (url != null) {
            webView.loadUrl(pageUrl(url));
        }
    }

    /**
     * Hook for subclasses that give the page more than the plain WebView (a JavaScript bridge).
     */
    protected void setUpWebView(WebView webView) {
    }

    /**
     * The address actually loaded for the url extra.
     */
    protected String pageUrl(String url) {
        return url;
    }

    private void openOutside(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            DialogHelper.showAccessDeniedToast(this);
        }
    }

    /**
     * Leaves the screen, going on to the main screen after the guide, or starting the app after a
     * push when it is not running.
     */
    private void close() {
        Intent intent = getIntent();
        if (intent.getIntExtra("guide", 0) == 1 || "g".equals(intent.getStringExtra("g"))) {
            startActivity(new Intent(this, SwftActivity.class));
        } else if (intent.getBooleanExtra("getui", false) && !iCenter.isRunning()) {
            startActivity(new Intent(this, SplashActivity.class));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            close();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
