/*
 * Hosts an embedded web page and, for languages not starting with "zh", three shortcuts for
 * receiving, scanning and sending that each need a logged-in user. init picks the background and
 * shortcut visibility by language, then getWebView configures the CustomWebView and loads the
 * discover URL. The scan shortcut needs camera and storage permissions. With both granted it
 * launches CaptureActivity for a result; otherwise it requests them and retries in
 * onRequestPermissionsResult. onActivityResult routes the scanned text: matching links go through
 * queryPayOrder, which fetches the order off the UI thread and opens a confirm or payment screen,
 * and any other text goes to SwftPayScanOtherActivity.
 */
package com.cyrivo.client.android.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.PayBean;
import com.cyrivo.client.android.dialog.AuthDialogs;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.UrlConfig;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.widget.CustomWebView;

import org.codehaus.jackson.JsonNode;

public class FindActivity extends SwftBaseActivity {

    private LinearLayout findView;
    private CustomWebView webView;
    /**
     * This activity, kept so anonymous listeners and AsyncTasks can pass it as a Context, because
     * inside them `this` means the inner object.
     */
    private FindActivity mActivity;

    /**
     * Passed to startActivityForResult when opening CaptureActivity and matched in
     * onActivityResult to pick out scan results.
     */
    private final int REQUEST_ID_SCAN_QR = 199;
    /**
     * Matched in onRequestPermissionsResult so that a completed permission request retries scanQR.
     */
    private final int PERMISSION_REQUEST_CODE_SCAN_QR = 200;

    /**
     * Hidden when the language starts with "zh", and made visible by setEnFindPay otherwise.
     */
    private LinearLayout findTitle;
    private LinearLayout findReceive;
    private LinearLayout findScan;
    private LinearLayout findSend;

    @Override
    protected int getContentViewResId() {
        return R.layout.layout_find;
    }

    @Override
    protected ActivityDisposables getPresent() {
        // No ActivityDisposables is supplied; this screen's network calls run through AsyncTask
        // instead.
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mActivity = this;
        findView = (LinearLayout) findViewById(R.id.find_view);
        findViewById(R.id.find_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FindActivity.this.finish();
            }
        });
        findTitle = (LinearLayout) findViewById(R.id.find_title_linear);
        findReceive = (LinearLayout) findViewById(R.id.find_receive_linear);
        findScan = (LinearLayout) findViewById(R.id.find_scan_linear);
        findSend = (LinearLayout) findViewById(R.id.find_send_linear);

        webView = (CustomWebView) findViewById(R.id.layoutWebView);

        // Any language code starting with "zh" (such as "zh" or "zh-CN") gets a white background
        // with the title row hidden. Every other language gets the blue background, and its
        // shortcuts are wired up.
        if (iCenter.getLanguage().startsWith("zh")) {
            findTitle.setVisibility(View.GONE);
            findView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
        } else {
            findView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.navi_blue));
            setEnFindPay();
        }
        // Runs after both branches, so the web page loads whatever the language.
        getWebView();
    }

    private void getWebView() {
        webView.setVisibility(View.VISIBLE);

        WebSettings webSettings = webView.getSettings();
        // JavaScript, DOM storage, database and cache are enabled so the page can run scripts and
        // keep local state. Wide viewport with overview mode fits the page to the screen width.
        // Zoom works by gesture only, because the built-in controls are off.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);

        // The mixed-content setting exists only from Lollipop on; compatibility mode lets an HTTPS
        // page load some HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error hides the WebView instead of showing the browser's error page,
                // and shows the access-denied toast.
                webView.setVisibility(View.GONE);
                DialogHelper.showAccessDeniedToast(mActivity);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs containing this domain string leave the app through ACTION_VIEW. All others
                // load in this WebView. Returning true below marks every navigation as handled, so
                // in-page loads happen only through the explicit loadUrl.
                if (url.contains("goocoin.com")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Each progress report below 100 calls showWaitDialog again; only the report of
                // 100 hides it.
                if (newProgress == 100) {
                    hideWaitDialog();
                } else {
                    showWaitDialog();
                }
            }
        });
        webView.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a key-down back press with page history is consumed, and it steps back in
                // the page. Returning false otherwise lets the activity handle back and close.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        webView.loadUrl(UrlConfig.getDiscoverUrl());

    }

    /**
     * The id is the last path segment of a scanned link. The PayBean carries that id, the user
     * fields added by iCenter and the encrypt flag "N". The query runs on a background thread and
     * its result is handled on the UI thread.
     */
    private void queryPayOrder(final String id) {
        final PayBean payBean = new PayBean();
        payBean.setPayId(id);
        iCenter.fillUserBean(mActivity, payBean);
        payBean.setEncrypt("N");
        showWaitDialog();
        AsyncTask<Void, Void, JsonNode> task = new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().findPayById(payBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                // A null or empty response is treated as a failed request: the wait dialog is
                // hidden and a toast is shown.
                if (result == null || result.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                    return;
                }

                String resCode = result.get("resCode").getTextValue();
                // Only resCode "800" goes on to read the data; any other code shows an error
                // dialog with the server's resMsg. Both branches hide the wait dialog first.
                if ("800".equals(resCode)) {
                    hideWaitDialog();
                    JsonNode node = result.get("data");
                    // A missing or empty data node does nothing more once the dialog is hidden.
                    if (node != null && node.size() != 0) {
                        String amount = node.get("amount").getValueAsText();
                        // The amount text picks the screen. "0.5" opens the confirm screen with
                        // the amount, coin code, user number and remark. "0" or an empty value
                        // opens the payment screen with only user number and coin code. "0.00" is
                        // not equal to "0", so it goes to the confirm screen.
                        if (!FormatUtils.isEmpty(amount) && !"0".equals(amount)) {
                            Intent intent = new Intent(mActivity, SwftPayScanConfirmActivity.class);
                            intent.putExtra("amount", amount);
                            intent.putExtra("code", node.get("coinCode").getTextValue());
                            intent.putExtra("userNo", node.get("userNo").getTextValue());
                            intent.putExtra("remark", node.get("remark").getTextValue());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mActivity, SwftPayScanPaymentActivity.class);
                            intent.putExtra("userNo", node.get("userNo").getTextValue());
                            intent.putExtra("code", node.get("coinCode").getTextValue());
                            startActivity(intent);
                        }
                    }
                } else {
                    hideWaitDialog();
                    DialogHelper.showErrorCodeDialog(mActivity, resCode, result.get("resMsg").getTextValue());
                }
            }

        };
        task.execute();
    }


    /**
     * Both camera and write-storage must already be granted. If either is missing, both are
     * requested together, and onRequestPermissionsResult calls this method again.
     */
    private void scanQR() {
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(mActivity, CaptureActivity.class);
            startActivityForResult(intent, REQUEST_ID_SCAN_QR);

        } else {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE_SCAN_QR);
        }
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only scan results are handled; a null Intent, as when the scanner returns no data, is
        // ignored.
        if (requestCode == REQUEST_ID_SCAN_QR) {
            if (data != null) {
                // The scanner returns its text under "address"; an empty value shows the
                // wrong-format dialog.
                String result = data.getStringExtra("address");
                if (FormatUtils.isEmpty(result)) {
                    AuthDialogs.showResDialog(getContext(), R.string.debug_msg_title, R.string.wrong_picture_format);
                } else {
                    // Text containing the service base URL or this domain string is treated as a
                    // pay-order link, and its id is the part after the last "/". For example,
                    // ".../pay/abc123" gives "abc123". String.split drops trailing empty strings,
                    // so ".../pay/abc123/" also gives "abc123".
                    if (result.contains(WebServicesHelper.getBaseUrl()) || result.contains("swftcoin.com")) {
                        String[] str = result.split("/");
                        String id = str[str.length - 1];
                        queryPayOrder(id);
                    } else {
                        // Any other scanned content is passed on as raw text.
                        Intent intent = new Intent(mActivity, SwftPayScanOtherActivity.class);
                        intent.putExtra("result", result);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST_CODE_SCAN_QR) {
            // If AndroidUtils.allGranted accepts the results, scanning starts again; otherwise a
            // long toast reports the missing permission.
            if (AndroidUtils.allGranted(grantResults)) {
                scanQR();
            } else {
                Toast.makeText(this, R.string.no_permission, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is hidden and destroyed before the base teardown. Any Throwable from this is
        // swallowed so super.onDestroy still runs.
        if (webView != null) {
            try {
                webView.setVisibility(View.GONE);
                webView.destroy();
            } catch (Throwable e) {
            }
        }
        super.onDestroy();
    }

    /**
     * 英文页面币付的相关操作
     */
    private void setEnFindPay() {
        // Each shortcut first passes ClickGuard, which filters rapid repeated taps. It then needs
        // a logged-in user, and a logged-out user gets the login dialog instead.
        findTitle.setVisibility(View.VISIBLE);
        findReceive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    if (iCenter.isLoggedIn()) {
                        Intent intent = new Intent(mActivity, SwftPayReceiveActivity.class);
                        startActivity(intent);
                    }else {
                        DialogHelper.showLoginDialog(mActivity);
                    }
                }
            }
        });
        findScan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    if (iCenter.isLoggedIn()) {
                        scanQR();
                    }else {
                        DialogHelper.showLoginDialog(mActivity);
                    }
                }
            }
        });
        findSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    if (iCenter.isLoggedIn()) {
                        Intent intent = new Intent(mActivity, SwftPayPaymentActivity.class);
                        // Opens the payment screen with false under the key "isRdceipt", spelled
                        // exactly as the receiver must read it.
                        intent.putExtra("isRdceipt", false);
                        startActivity(intent);
                    }else {
                        DialogHelper.showLoginDialog(mActivity);
                    }

                }
            }
        });
    }

}
