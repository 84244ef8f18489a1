/*
 * Collects the credentials a pay-out needs, validates them and sends the pay-out request on a
 * background task. Intent extras fill one shared PayBean and set two flags, checkCode and ga,
 * which decide which input rows are shown and which fields validateEdtText requires. A confirm
 * click runs validation and then getPayConfirmOut. Depending on the response code, the screen
 * either turns on extra fields for a retry or, on success, opens SwftPayAffirmActivity and
 * finishes. A separate click requests an SMS code and starts a 60-second countdown, which
 * onDestroy cancels.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.PayBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.HashUtil;
import com.cyrivo.client.android.util.UrlConfig;

import org.codehaus.jackson.JsonNode;

public class SwftPayVerifyActivity extends SwftBaseActivity implements View.OnClickListener {
    private TextView swftPayConfirmCancel;
    private EditText swftPayEditLoginPw;
    private EditText swftPayEditYzm;
    private EditText swftPayEditGoogle;
    private TextView swftPayTvYzm;
    private Button swftPayConfirmButton;
    /**
     * Holds this activity so the anonymous task and timer classes can use it as their Context.
     */
    private SwftPayVerifyActivity mActivity;
    /**
     * Whether the SMS code row is shown and required. It starts from the "checkCode" extra (true
     * when absent) and a "1039" response can switch it on.
     */
    private boolean checkCode;
    /**
     * Whether the Google code row is shown and required. It starts from the "ga" extra (false when
     * absent) and a "1000" response can switch it on.
     */
    private boolean ga;
    private LinearLayout payYzmLinear;
    private LinearLayout swftPayLinearGoogle;
    /**
     * A single bean shared by the UI thread and both background tasks. Values written by initView,
     * validateEdtText and doInBackground stay in it from one request to the next.
     */
    private PayBean payBean;
    /**
     * Set only after an SMS code is sent successfully.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_swft_pay_verify;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // mActivity must be assigned before initView, which passes it to fillUserBean.
        mActivity = this;
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls from touching this screen's views
        // after it is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    private void initView() {
        payBean = new PayBean();
        // Runs before the extras are copied in, so any field it fills that the extras also set is
        // overwritten below.
        iCenter.fillUserBean(mActivity, payBean);
        swftPayConfirmCancel = (TextView) findViewById(R.id.swft_pay_confirm_cancel);
        swftPayEditLoginPw = (EditText) findViewById(R.id.swft_pay_edit_login_pw);
        swftPayEditYzm = (EditText) findViewById(R.id.swft_pay_edit_yzm);
        swftPayTvYzm = (TextView) findViewById(R.id.swft_pay_tv_yzm);
        payYzmLinear = (LinearLayout) findViewById(R.id.pay_yzm_linear);
        swftPayLinearGoogle = (LinearLayout) findViewById(R.id.swft_pay_linear_google);
        swftPayEditGoogle = (EditText) findViewById(R.id.swft_pay_edit_google);
        swftPayConfirmButton = (Button) findViewById(R.id.swft_pay_confirm_button);
        swftPayConfirmCancel.setOnClickListener(this);
        swftPayTvYzm.setOnClickListener(this);
        swftPayConfirmButton.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        String coinCode = bundle.getString("coinCode");
        String targetUserNo = bundle.getString("targetUserNo");
        String amount = bundle.getString("amount");
        String timeMinutes = bundle.getString("timeMinutes");
        String remark = bundle.getString("remark");
        String authType = bundle.getString("authType");
        ga = bundle.getBoolean("ga", false);
        // The two flags have different defaults when the extra is missing: checkCode becomes true,
        // ga becomes false.
        checkCode = bundle.getBoolean("checkCode", true);
        payBean.setCoinCode(coinCode);
        payBean.setCurrencyType(coinCode);
        payBean.setTargetUserNo(targetUserNo);
        payBean.setDelayTime(timeMinutes);
        payBean.setAmount(amount);
        payBean.setChargingAmt(amount);
        payBean.setRemark(remark);
        payBean.setAuthType(authType);

        // Only ever made visible here. With auth type "finger" the password field keeps the
        // visibility the layout gives it.
        if (!payBean.getAuthType().equals("finger")) {
            swftPayEditLoginPw.setVisibility(View.VISIBLE);
        }
        if (checkCode) {
            payYzmLinear.setVisibility(View.VISIBLE);
        } else {
            payYzmLinear.setVisibility(View.GONE);
        }
        if (ga) {
            swftPayLinearGoogle.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.swft_pay_confirm_cancel:
                // Each action runs only when ClickGuard.isClickAllowed returns true; a refused
                // click does nothing.
                if (ClickGuard.isClickAllowed()) {
                    finish();
                }
                break;
            case R.id.swft_pay_tv_yzm:
                if (ClickGuard.isClickAllowed()) {
                    getVerificationCode();
                }
                break;
            case R.id.swft_pay_confirm_button:
                if (ClickGuard.isClickAllowed()) {
                    // Validation also copies the field values into payBean, so it must run before
                    // the request is built.
                    if (!validateEdtText()) {
                        return;
                    }
                    getPayConfirmOut();
                }
                break;
        }
    }

    /**
     * Checks fields in this order: password (unless "finger"), SMS code if checkCode, Google code
     * if ga. It stops at the first empty one, puts an error on it and focuses it. For example,
     * with auth type "pwd", checkCode true, password "x" and an empty code, it returns false on
     * the code field, and the remark is not defaulted.
     */
    private boolean validateEdtText() {
        if (!payBean.getAuthType().equals("finger")) {
            // Clears any error left from an earlier attempt before checking again.
            swftPayEditLoginPw.setError(null);
            payBean.setPassword(swftPayEditLoginPw.getText().toString());
            if (TextUtils.isEmpty(payBean.getPassword())) {
                swftPayEditLoginPw.setError(getString(R.string.error_field_required));
                swftPayEditLoginPw.requestFocus();
                return false;
            }
        }
        if (checkCode) {
            swftPayEditYzm.setError(null);
            payBean.setVerificationCode(swftPayEditYzm.getText().toString());
            if (TextUtils.isEmpty(payBean.getVerificationCode())) {
                swftPayEditYzm.setError(mActivity.getString(R.string.error_field_required));
                swftPayEditYzm.requestFocus();
                return false;
            }
        }
        if (ga) {
            swftPayEditGoogle.setError(null);
            payBean.setGoogleAuthCode(swftPayEditGoogle.getText().toString());
            if (TextUtils.isEmpty(payBean.getGoogleAuthCode())) {
                swftPayEditGoogle.setError(mActivity.getString(R.string.error_field_required));
                swftPayEditGoogle.requestFocus();
                return false;
            }
        }
        // The default remark is applied only after every required field has passed.
        if (FormatUtils.isEmpty(payBean.getRemark())) {
            payBean.setRemark(mActivity.getResources().getString(R.string.swft_pay_remark));
        }
        return true;
    }

    private void getPayConfirmOut() {
        showWaitDialog();
        // The password is read here on the UI thread so that doInBackground does not touch the
        // view.
        final String payPWD = swftPayEditLoginPw.getText().toString();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                // These are set for every auth type; for "finger" the password is whatever the
                // field holds, usually an empty string.
                payBean.setType("PAY_OUT");
                payBean.setUserPassword(payPWD);
                if (payBean.getAuthType().equals("finger")) {
                    // Fingerprint payments are signed with a timestamped token
                    Long aLong = System.currentTimeMillis();
                    // The token digests userNo, coinCode, amount, the millisecond timestamp and
                    // the build key, joined in that order. The same timestamp value is stored in
                    // the bean next to the token.
                    String token = HashUtil.digest(payBean.getUserNo() + payBean.getCoinCode() + payBean.getAmount() + aLong + UrlConfig.getBuildKey());
                    payBean.setTimestamp(aLong);
                    payBean.setToken(token);
                }
                return WebServicesHelper.getInstance().payOut(payBean);
            }

            @Override
            protected void onPostExecute(final JsonNode data) {
                // A null or empty response shows the access-denied toast.
                if (data != null && data.size() != 0) {
                    String resCode = data.get("resCode").getTextValue();
                    // "800" means success, but navigation happens only when the "data" node is
                    // present and non-empty. Otherwise the screen just stays open.
                    if ("800".equals(resCode)) {
                        JsonNode result = data.get("data");
                        if (result != null && result.size() != 0) {
                            payBean.setPayId(result.get("payId").getTextValue());
                            result.get("userNo").getTextValue();
                            Intent intent = new Intent(mActivity, SwftPayAffirmActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("remark", payBean.getRemark());
                            bundle.putString("targetUserNo", payBean.getTargetUserNo());
                            bundle.putString("coinCode", payBean.getCoinCode());
                            bundle.putString("amoun", payBean.getAmount());
                            bundle.putString("payId", payBean.getPayId());
                            bundle.putString("timeMinutes", payBean.getDelayTime());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // Result code 17 is set before finish so the caller receives it.
                            mActivity.setResult(17);
                            finish();
                        }
                    } else if ("1000".equals(resCode)) {
                        payBean.setAuthType("higher_check");
                        ga = true;
                        swftPayLinearGoogle.setVisibility(View.VISIBLE);
                    } else if ("1039".equals(resCode)) {
                        checkCode = true;
                        payYzmLinear.setVisibility(View.VISIBLE);
                    } else {
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, data.get("resMsg").getTextValue());
                    }
                } else {
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
                // Reached in every branch, so the wait dialog set up in getPayConfirmOut is always
                // closed.
                hideWaitDialog();

            }

        }.execute();

    }

    private void getVerificationCode() {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                payBean.setVerifyCodeType("CODE_PAY");
                // Any language starting with "zh" sends "cn"; every other language sends "en".
                if (iCenter.getLanguage().startsWith("zh")) {
                    payBean.setLanguage("cn");
                } else {
                    payBean.setLanguage("en");
                }
                // If an earlier validation filled in the default remark, it is cleared before this
                // request. The next validateEdtText call puts the default back if the remark is
                // still blank.
                if (payBean.getRemark().equals(mActivity.getResources().getString(R.string.swft_pay_remark))) {
                    payBean.setRemark("");
                }
                return WebServicesHelper.getInstance().sendVerifyCode(payBean);
            }

            @Override
            protected void onPostExecute(final JsonNode data) {
                if (data != null && data.size() != 0) {
                    String resCode = data.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        hideWaitDialog();
                        // The "data" text of the response is inserted into the sms_code_sent_to
                        // message.
                        String phai = data.get("data").getTextValue();
                        Toast toast = Toast.makeText(mActivity, String.format(mActivity.getString(R.string.sms_code_sent_to), phai), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // The label stays disabled until onFinish, so no second timer can start
                        // while one is running.
                        swftPayTvYzm.setEnabled(false);
                        // Lasts 60 seconds and ticks once a second. Integer division truncates the
                        // remaining time, so 45999 ms shows as 45.
                        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                swftPayTvYzm.setText(String.format(getResources().getString(R.string.action_fetch_code_again), millisUntilFinished / 1000));
                            }

                            @Override
                            public void onFinish() {
                                swftPayTvYzm.setText(getResources().getString(R.string.get_verify_code));
                                // Re-enabled so the user can request another code.
                                swftPayTvYzm.setEnabled(true);
                            }
                        }.start();
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, data.get("resMsg").getTextValue());
                    }
                } else {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
            }

        }.execute();
    }

}
