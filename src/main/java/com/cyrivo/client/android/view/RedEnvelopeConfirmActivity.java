/*
 * Collects the credentials needed to send a red packet whose details arrive in the launching
 * intent, then submits it and, once accepted, opens RedEnvelopeImageActivity with the new
 * packetId. getIntentData fills the shared ticketBean and the ga and checkCode flags, and initView
 * shows the password, SMS code and Google code fields to match them. The confirm button runs
 * validateEdtText, which copies the visible fields' text into ticketBean, then getRedPacke posts
 * it on a background thread. Response codes "1000" and "1039" switch on more fields and flags, so
 * the next confirm asks for them. The SMS button requests a code and then locks itself for 60
 * seconds.
 */
package com.cyrivo.client.android.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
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
import com.cyrivo.client.android.bean.TicketBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.HashUtil;
import com.cyrivo.client.android.util.UrlConfig;

import org.codehaus.jackson.JsonNode;

/**
 * 红包确认验证界面
 */
public class RedEnvelopeConfirmActivity extends SwftBaseActivity implements
View.OnClickListener {

    private TextView     redEnvelopeConfirmCancel;
    private EditText     redEnvelopEditLoginPw;
    private EditText     redEnvelopEditYzm;
    private LinearLayout smsCodeLinear;
    private TextView     redEnvelopTvYzm;
    private EditText     redEnvelopEditGoogle;
    private Button       redEnvelopConfirmButton;
    private LinearLayout linearGoogle;
    /**
     * One request object shared by both background tasks; it carries the intent data, the user
     * data added by iCenter, the typed credentials and, for finger auth, a timestamp and token.
     */
    private TicketBean   ticketBean;
    /**
     * ga makes the Google code field shown and required; checkCode does the same for the SMS code
     * and defaults to true when the extra is absent. getRedPacke can switch either one on later.
     */
    private boolean      ga, checkCode;
    private RedEnvelopeConfirmActivity mActivity;
    /**
     * Set only after an SMS code is sent, so it is null until then; it is cancelled in onDestroy
     * so its ticks stop touching views once the screen is gone.
     */
    private CountDownTimer countDownTimer;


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
        return R.layout.activity_red_envelope_confirm;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mActivity = this;
        // The bean must exist before getIntentData fills it, and getIntentData must run before
        // initView, which reads authType and both flags.
        ticketBean = new TicketBean();
        getIntentData();
        initView();
    }

    private void getIntentData() {
        // The activity must be started with extras; without them getExtras returns null and the
        // first getString throws.
        Bundle bundle = this.getIntent().getExtras();
        String authType = bundle.getString("authType");
        String packetType = bundle.getString("packetType");
        String coinCode = bundle.getString("coinCode");
        String totalAmt = bundle.getString("totalAmt");
        String totalNum = bundle.getString("totalNum");
        String remark = bundle.getString("remark");
        ga = bundle.getBoolean("ga", false);
        checkCode = bundle.getBoolean("checkCode", true);
        ticketBean.setAuthType(authType);
        ticketBean.setPacketType(packetType);
        ticketBean.setCoinCode(coinCode);
        ticketBean.setTotalAmt(totalAmt);
        ticketBean.setTotalNum(totalNum);
        ticketBean.setRemark(remark);

        ticketBean.setTitle(bundle.getString("title"));
        ticketBean.setShare(bundle.getString("share"));
        // The "shareMethod" extra is stored in the bean as packetMethod.
        ticketBean.setPacketMethod(bundle.getString("shareMethod"));
        iCenter.fillUserBean(mActivity,ticketBean);
    }

    private void initView() {
        redEnvelopeConfirmCancel = findViewById(R.id.red_envelope_confirm_cancel);
        redEnvelopEditLoginPw = findViewById(R.id.red_envelop_edit_login_pw);
        redEnvelopEditYzm = findViewById(R.id.red_envelop_edit_yzm);
        redEnvelopTvYzm = findViewById(R.id.red_envelop_tv_yzm);
        linearGoogle = findViewById(R.id.linear_google);
        redEnvelopEditGoogle = findViewById(R.id.red_envelop_edit_google);
        redEnvelopConfirmButton = findViewById(R.id.red_envelop_confirm_button);
        smsCodeLinear = findViewById(R.id.sms_code_linear);

        redEnvelopeConfirmCancel.setOnClickListener(this);
        redEnvelopTvYzm.setOnClickListener(this);
        redEnvelopConfirmButton.setOnClickListener(this);

        // The password field is shown for any authType other than "finger"; authType must be
        // non-null here or equals throws.
        if (!ticketBean.getAuthType().equals("finger")) {
            redEnvelopEditLoginPw.setVisibility(View.VISIBLE);
        }
        // The SMS row is set both ways, while the password and Google fields are only ever
        // switched to visible.
        if (checkCode) {
            smsCodeLinear.setVisibility(View.VISIBLE);
        } else {
            smsCodeLinear.setVisibility(View.GONE);
        }

        if (ga) {
            linearGoogle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.red_envelope_confirm_cancel:
                // Each button is guarded by ClickGuard so a quick double tap cannot run its action
                // twice.
                if (!ClickGuard.isClickAllowed())
                    return;
                finish();
                break;

            case R.id.red_envelop_tv_yzm:
                if (!ClickGuard.isClickAllowed())
                    return;
                getWithdrawCode();
                break;

            case R.id.red_envelop_confirm_button:
                if (!ClickGuard.isClickAllowed())
                    return;
                // Sending is blocked until every field that is currently required holds text.
                if (!validateEdtText()) {
                    return;
                }
                getRedPacke();
                break;

            default:
                break;
        }
    }

    // 跳转生成红包图界面
    @SuppressLint("StaticFieldLeak")
    private void getRedPacke() {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                // Finger auth sends no password; instead a token is hashed from packetType,
                // coinCode, totalAmt, the current millis and UrlConfig.getBuildKey(), joined in
                // that order. The same timestamp is stored beside the token, and a retry builds a
                // fresh pair.
                if (ticketBean.getAuthType().equals("finger")){
                    Long timestamps = System.currentTimeMillis();
                    String tokens = HashUtil.digest(ticketBean.getPacketType() + ticketBean.getCoinCode() + ticketBean.getTotalAmt() + timestamps + UrlConfig.getBuildKey());
                    ticketBean.setTimestamp(timestamps);
                    ticketBean.setToken(tokens);
                }
                // Runs off the main thread; the returned node is handled on the main thread in
                // onPostExecute.
                return WebServicesHelper.getInstance().sendRedPacket(ticketBean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                // A null or empty response shows the access-denied toast.
                if (jsonNode != null && jsonNode.size() !=0) {
                    String resultCode = jsonNode.get("resCode").getTextValue();
                    if ("800".equals(resultCode)) {
                        JsonNode dataNode = jsonNode.get("data");
                        if (dataNode != null && dataNode.size() !=0) {
                            // The packetId from "data" is passed on with the remark, user number,
                            // coin code and title, and finish removes this screen so Back does not
                            // return to it.
                            ticketBean.setPacketId(dataNode.get("packetId").getTextValue());
                            Log.e("tic",ticketBean.getPacketId());

                            Intent intent = new Intent(RedEnvelopeConfirmActivity.this, RedEnvelopeImageActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("remark", ticketBean.getRemark());
                            bundle.putString("userId", iCenter.getUserNo());
                            bundle.putString("packetId", ticketBean.getPacketId());
                            bundle.putString("coinCode",ticketBean.getCoinCode());
                            bundle.putString("title",ticketBean.getTitle());
                            // 隐藏等待框
                            hideWaitDialog();
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }
                    } else if ("1000".equals(resultCode)) {
                        hideWaitDialog();
                        ticketBean.setAuthType("higher_check");
                        redEnvelopEditLoginPw.setVisibility(View.VISIBLE);
                        ga = true;
                        linearGoogle.setVisibility(View.VISIBLE);
                    } else if ("1039".equals(resultCode)) {
                        hideWaitDialog();
                        checkCode = true;
                        smsCodeLinear.setVisibility(View.VISIBLE);
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(mActivity,resultCode,jsonNode.get("resMsg").getTextValue());
                    }
                } else {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
            }
        }.execute();

    }


    // 获取验证码
    private void getWithdrawCode() {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                // Reuses ticketBean as the code request: type "RED_PACKET_SEND", language "cn" for
                // any locale starting with "zh" and "en" otherwise, and the packet's coin, total
                // amount and count copied into the verify fields.
                ticketBean.setVerifyCodeType("RED_PACKET_SEND");
                if (iCenter.getLanguage().startsWith("zh")) {
                    ticketBean.setLanguage("cn");
                } else {
                    ticketBean.setLanguage("en");
                }
                ticketBean.setCurrencyType(ticketBean.getCoinCode());
                ticketBean.setChargingAmt(ticketBean.getTotalAmt());
                ticketBean.setCount(ticketBean.getTotalNum());
                return WebServicesHelper.getInstance().sendVerifyCode(ticketBean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                if (jsonNode != null && jsonNode.size() != 0) {
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        hideWaitDialog();
                        JsonNode dataNode = jsonNode.get("data");
                        // "data" is read as a single text value and inserted into the
                        // sms_code_sent_to message.
                        String phoneNumber = dataNode.getTextValue();
                        Toast toast = Toast
                        .makeText(
                        mActivity,
                        String.format(
                        mActivity.getString(R.string.sms_code_sent_to),
                        phoneNumber), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // Disabled so no second code can be requested while the countdown runs;
                        // onFinish enables it again.
                        redEnvelopTvYzm.setEnabled(false);

                        // 60000 ms in total with a tick every 1000 ms; each tick shows the whole
                        // seconds left by integer division, so 59500 ms shows 59.
                        countDownTimer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                redEnvelopTvYzm.setText(String.format(getResources()
                                                                      .getString(R.string.action_fetch_code_again),millisUntilFinished / 1000));
                            }

                            @Override
                            public void onFinish() {
                                redEnvelopTvYzm.setText(getResources()
                                                        .getString(R.string.get_verify_code));
                                redEnvelopTvYzm.setEnabled(true);

                            }
                        }.start();

                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode,jsonNode.get("resMsg").getTextValue());
                    }
                } else {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
            }
        }.execute();
    }

    /**
     * Checks, in this order, the password (unless authType is "finger"), the SMS code (if
     * checkCode) and the Google code (if ga); the first empty one gets the error and focus and the
     * method returns false, and the fields checked before it are already copied into ticketBean.
     */
    private boolean validateEdtText() {
        if (!ticketBean.getAuthType().equals("finger")) {
            redEnvelopEditLoginPw.setError(null);
            ticketBean.setUserPassword(redEnvelopEditLoginPw.getText().toString());
            if (TextUtils.isEmpty(ticketBean.getUserPassword())) {
                redEnvelopEditLoginPw.setError(mActivity.getString(R.string.error_field_required));
                redEnvelopEditLoginPw.requestFocus();
                return false;
            }
        }
        if (checkCode) {
            redEnvelopEditYzm.setError(null);
            ticketBean.setVerificationCode(redEnvelopEditYzm.getText().toString());
            if (TextUtils.isEmpty(ticketBean.getVerificationCode())) {
                redEnvelopEditYzm.setError(mActivity.getString(R.string.error_field_required));
                redEnvelopEditYzm.requestFocus();
                return false;
            }
        }

        if (ga) {
            redEnvelopEditGoogle.setError(null);
            ticketBean.setGoogleAuthCode(redEnvelopEditGoogle.getText().toString());
            if (TextUtils.isEmpty(ticketBean.getGoogleAuthCode())) {
                redEnvelopEditGoogle.setError(mActivity.getString(R.string.error_field_required));
                redEnvelopEditGoogle.requestFocus();
                return false;
            }
        }
        return true;
    }
}
