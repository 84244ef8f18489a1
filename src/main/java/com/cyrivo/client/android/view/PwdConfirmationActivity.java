/*
 * Asks for the trading password before an exchange order described by intent extras is submitted.
 * init reads the coin codes, amounts and flags into an OrderBean with auth type "passwd". Save
 * checks that the password is not empty, adds it and the session's user data, then sendTrade calls
 * limitedExchange or accountExchange in an AsyncTask. On code "800" the screen sets result 112,
 * opens the limit success page or the order page and finishes; other codes show a toast or an
 * error dialog. On API 23 and up, while fingerprint is off, a link opens FingerprintActivity with
 * request 1816, and result 999 closes this screen.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import data.analytics.sdk.Analytics;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.OrderBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.report.ErrorReporter;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.view.fingerprintview.FingerprintActivity;

import org.codehaus.jackson.JsonNode;
import org.json.JSONException;
import org.json.JSONObject;

public class PwdConfirmationActivity extends SwftBaseActivity {
    private EditText tradingPw;
    private SwftBaseActivity mActivity;
    private OrderBean orderCoinBean;
    private String depositCoinCode;
    private String depositAmount;
    private String receiveCoinCode;
    private String receiveAmount;
    /**
     * Picks the limited exchange call and the limit success page; when false the account exchange
     * and order page are used.
     */
    private boolean limit;
    private boolean hasRoundTrip;
    /**
     * Read from the intent only when hasRoundTrip is set, and sent only with limit orders.
     */
    private String roundTripRecAmt;
    private LinearLayout openFingerprint;
    private boolean isFingerprint;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_pwd_confirmation;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected boolean initOptionsMenu(final Menu menu) {
        return false;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void init(final Bundle savedInstanceState) {
        mActivity = this;
        // Read before initView, which uses it to decide whether the fingerprint link is shown.
        isFingerprint = iCenter.isFingerprint();
        initView();
        // 初始化订单
        orderCoinBean = new OrderBean();
        // 获取页面参数
        Intent intent = getIntent();
        depositCoinCode = intent.getStringExtra("dcode");
        depositAmount = intent.getStringExtra("damt");
        receiveCoinCode = intent.getStringExtra("rcode");
        receiveAmount = intent.getStringExtra("ramt");
        limit = intent.getBooleanExtra("limit", false);
        hasRoundTrip = intent.getBooleanExtra("hasRoundTrip", false);
        if (hasRoundTrip) {
            roundTripRecAmt = intent.getStringExtra("roundTripRecAmt");
        }
        orderCoinBean.setDepositCoinCode(depositCoinCode);
        orderCoinBean.setDepositCoinAmt(depositAmount);
        orderCoinBean.setReceiveCoinCode(receiveCoinCode);
        orderCoinBean.setReceiveCoinAmt(receiveAmount);
        // Every order from this screen is sent with auth type "passwd" and the typed password.
        orderCoinBean.setAuthType("passwd");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1816 is the request code used by the fingerprint link; only result 999 from that screen
        // also closes this one.
        if (requestCode == 1816 && resultCode == 999) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFingerprint = iCenter.isFingerprint();
        // Re-checked on each resume because the fingerprint setting may change while
        // FingerprintActivity is open. Below API 23 the link is always hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M|| isFingerprint) {
            openFingerprint.setVisibility(View.GONE);
        } else {
            openFingerprint.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        tradingPw = (EditText) findViewById(R.id.trading_pw);
        openFingerprint = (LinearLayout) findViewById(R.id.open_fingerprint);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M|| isFingerprint) {
            openFingerprint.setVisibility(View.GONE);
        } else {
            openFingerprint.setVisibility(View.VISIBLE);
        }
        openFingerprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fingerprint flag is cleared before FingerprintActivity starts; onResume
                // reads it again on return.
                iCenter.setFingerprint(false);
                Intent intent = new Intent(mActivity, FingerprintActivity.class);
                startActivityForResult(intent, 1816);
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are ignored, so one tap sends at most one order.
                if (ClickGuard.isClickAllowed()) {
                    String dPassword = tradingPw.getText().toString();
                    // 检查数据
                    if (FormatUtils.isEmpty(dPassword)) {
                        // An empty password shows the required-field error and no request is sent.
                        tradingPw.setError(getString(R.string.error_field_required));
                        tradingPw.requestFocus();
                        return;
                    }

                    orderCoinBean.setUserPassword(dPassword);
                    // User data is filled here and again inside doInBackground before the request.
                    iCenter.fillUserBean(mActivity, orderCoinBean);

                    // 发送至服务器
                    sendTrade();
                }
            }
        });
    }

    // 访问web服务，发送下单命令
    private void sendTrade() {
        // Each branch of onPostExecute hides this dialog.
        showWaitDialog();
        // 启动异步任务
        new AsyncTask<Void, Void, JsonNode>() {
            // 访问服务
            @Override
            protected JsonNode doInBackground(Void... params) {
                // 更新orderCoinBean
                iCenter.fillUserBean(mActivity, orderCoinBean);
                // The round-trip flag "Y" and amount go on the order only when both limit and
                // hasRoundTrip are set.
                if (limit) {
                    if (hasRoundTrip) {
                        orderCoinBean.setHasRoundTrip("Y");
                        orderCoinBean.setRoundTripRecAmt(roundTripRecAmt);
                    }
                    return WebServicesHelper.getInstance().limitedExchange(
                            orderCoinBean);
                } else {
                    return WebServicesHelper.getInstance().accountExchange(
                            orderCoinBean);
                }
            }

            // 访问UI
            @Override
            protected void onPostExecute(JsonNode resultObject) {
                // A missing or empty reply shows the access-denied toast and leaves the screen
                // open so the user can try again.
                if (resultObject == null || resultObject.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else {
                    final String resCode = resultObject.get("resCode")
                            .getTextValue();
                    if ("800".equals(resCode)) {
                        // Result 112 is set before finish so the calling screen receives it.
                        setResult(112);
                        hideWaitDialog();
                        if (limit) {
                            // 限价单的埋点
                            JSONObject o = new JSONObject();
                            // The analytics event carries the masked account, not the raw user
                            // number.
                            String userNo = FormatUtils.getMaskedAccount();
                            try {
                                o.put("Order Submitted", "用户进入「订单提交成功！-限价订单设置成功...」页");
                                o.put("userNo", userNo);
                                o.put("sourceType", "ANDROID");
                            } catch (JSONException e) {
                            }
                            // A JSONException while building the event is ignored, and the event
                            // is tracked with whatever fields were added.
                            Analytics.getInstance().track("Limit Price Tx", o);
                            // 跳转限价单成功页
                            Intent intent = new Intent(mActivity, LimitSuccessActivity.class);
                            startActivity(intent);
                        } else {
                            JsonNode jsonNode = resultObject.get("data");
                            // If a market order succeeds without data, the screen stays open with
                            // result 112 already set and nothing is opened.
                            if (jsonNode == null || jsonNode.size() == 0) {
                                return;
                            }
                            // 跳转订单详细页面
                            Intent intent = new Intent(mActivity, SaveMoneySubmitActivity.class);
                            intent.putExtra("orderId", jsonNode.get("orderId").getTextValue());
                            startActivity(intent);
                        }
                        // Runs for both limit and market successes after the next screen has
                        // started.
                        finish();
                    } else {
                        // Code 277 formats its message with the deposit coin code and code 278
                        // with the receive coin code, each shown as a short toast.
                        if ("277".equals(resCode)) {
                            hideWaitDialog();
                            String warn = String.format(mActivity.getResources().getString(R.string.res_code277), orderCoinBean.getDepositCoinCode());
                            Toast.makeText(mActivity, warn, Toast.LENGTH_SHORT).show();
                        } else if ("278".equals(resCode)) {
                            hideWaitDialog();
                            String warn = String.format(mActivity.getResources().getString(R.string.res_code278), orderCoinBean.getReceiveCoinCode());
                            Toast.makeText(mActivity, warn, Toast.LENGTH_SHORT).show();
                        } else {
                            hideWaitDialog();
                            // Any other code shows resMsg in an error dialog and also sends it to
                            // ErrorReporter.
                            DialogHelper.showErrorCodeDialog(mActivity, resCode, resultObject.get("resMsg").getTextValue());
                            ErrorReporter.report(resultObject.get("resMsg").getTextValue());
                        }
                    }
                }
            }
        }.execute();
    }
}
