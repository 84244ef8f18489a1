/*
 * Links an account to the openid/unionid pair from the launching intent. The user enters an
 * account id, requests a verification code, then submits the id and code to wechatBindLogin. Both
 * requests run in AsyncTasks whose onPostExecute updates the UI. A resCode of "800" is the only
 * success path; any other code shows the server's resMsg. A successful bind stores the returned
 * userNo and sessionUuid in iCenter, marks the user logged in and finishes with result 176. The
 * code countdown lives in codeTimer, which onDestroy cancels.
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.widget.LoginRegisterEditText;

import org.codehaus.jackson.JsonNode;

public class WxLoginActivity extends SwftBaseActivity {
    private WxLoginActivity activity;
    private LoginRegisterEditText idEdt;
    private View idView;
    private LoginRegisterEditText codeEdt;
    private View codeView;
    private Button senBtn;
    private Button wxBindBtn;
    /**
     * Request bean for the bind call: init seeds it with openid and unionid, and the validators
     * later add userNo and checkCode.
     */
    private UserBean regUserBean;
    /**
     * Set on each successful code request and held so onDestroy can cancel it.
     */
    private CountDownTimer codeTimer;
    @Override
    protected int getContentViewResId() {
        return R.layout.activity_wx_login;
    }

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
    protected void onDestroy() {
        // Cancelling here stops onTick from writing to senBtn after the activity is gone.
        if (codeTimer != null)
            codeTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void init(Bundle bundle) {
        activity = this;
        regUserBean = new UserBean();
        idEdt = (LoginRegisterEditText) findViewById(R.id.id_edit);
        idView = findViewById(R.id.id_view);
        codeEdt = (LoginRegisterEditText) findViewById(R.id.wx_code_edit);
        codeView = findViewById(R.id.wx_code_view);
        senBtn = (Button) findViewById(R.id.wx_code_but);
        wxBindBtn = (Button) findViewById(R.id.wx_bind_but);
        Intent intent = getIntent();
        // Missing extras leave these null, and nothing in this class checks them before bind sends
        // the bean.
        regUserBean.setOpenid(intent.getStringExtra("openId"));
        regUserBean.setUnionid(intent.getStringExtra("unionid"));
        findViewById(R.id.wx_bind_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        idEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    idView.setBackgroundColor(ContextCompat.getColor(activity, R.color.navi_blue));
                else {
                    // The id is validated when the field loses focus: zh locales accept a phone
                    // number or an email, and all other locales accept only an email. On failure
                    // the error is set, switchFocus is called and the return skips the grey reset,
                    // so the underline keeps its focused colour.
                    String id = idEdt.getText().toString();
                    if (iCenter.getLanguage().startsWith("zh")) {
                        if (!FormatUtils.isValidPhone(id)
                                && !FormatUtils.isValidEmail(id)) {
                            idEdt.setError(getString(R.string.error_invalid_account_id));
                            switchFocus(idEdt);
                            return;
                        }
                    } else {
                        if (!FormatUtils.isValidEmail(id)) {
                            idEdt.setError(getString(R.string.error_invalid_account_id));
                            switchFocus(idEdt);
                            return;
                        }
                    }
                    idView.setBackgroundColor(ContextCompat.getColor(activity, R.color.backgroundGrey));
                }
            }
        });
        codeEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                codeView.setBackgroundColor(ContextCompat.getColor(activity, (hasFocus ? R.color.navi_blue : R.color.backgroundGrey)));
            }
        });
        senBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard.isClickAllowed drops repeated taps, so one press does not launch two
                // requests.
                if (!ClickGuard.isClickAllowed())
                    return;
                getRegisterCode();
            }
        });
        wxBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed())
                    return;
                bind();
            }
        });
    }

    /**
     * The steps run in order: id check, code check, then iCenter fills the remaining fields. A
     * failing check returns before any wait dialog or request, so nothing is sent.
     */
    private void bind() {
        if (!validateRegUserId(regUserBean))
            return;
        if (!validateCode())
            return;
        iCenter.fillUserBeanFields(activity, regUserBean, false);
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... v) {
                return WebServicesHelper.getInstance().wechatBindLogin(regUserBean);
            }
            @Override
            protected void onPostExecute(JsonNode result) {
                // The wait dialog is hidden before branching, so every outcome clears it,
                // including a null or empty response.
                hideWaitDialog();
                // A null result or an object with no fields shows the access-denied toast instead
                // of reading resCode.
                if (null == result || 0 == result.size())
                    DialogHelper.showAccessDeniedToast(activity);
                else {
                    String resCode = result.get("resCode").getTextValue();

                    if ("800".equals(resCode)) {
                        JsonNode r = result.get("data");
                        // On success, data must carry userNo and sessionUuid. Both are written
                        // into iCenter before the login flag is set.
                        String userNo = r.get("userNo").getTextValue();
                        iCenter.setUserNo(userNo);
                        iCenter.setSessionUuid(r.get("sessionUuid").getTextValue());
                        iCenter.setLoginState(true);//登录的逻辑
                        // 176 is the result WxSelectActivity checks in onActivityResult before it
                        // finishes itself.
                        setResult(176);
                        finish();
                    }
                    else
                        DialogHelper.showErrorCodeDialog(activity,
                                resCode,
                                result.get("resMsg").getTextValue());
                }
            }
        }.execute();

    }

    private void getRegisterCode() {
        // A fresh bean is used instead of regUserBean, so asking for a code only needs the account
        // id and leaves the bind request untouched.
        final UserBean userCodeBean = new UserBean();
        if (!validateRegUserId(userCodeBean))
            return;
        iCenter.fillUserBeanFields(activity, userCodeBean, false);
        userCodeBean.setVerifyCodeType("WECHAT_AUTHORIZED_LOGIN");
        // The language is "cn" for any locale starting with "zh" and "en" otherwise, the same
        // split validateRegUserId uses for the id rules.
        userCodeBean.setLanguage(iCenter.getLanguage().startsWith("zh") ? "cn" : "en");
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... v) {
                return WebServicesHelper.getInstance().sendVerifyCode(userCodeBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (null == result || 0 == result.size()) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                } else {
                    String resCode = result.get("resCode").getTextValue();

                    if ("800".equals(resCode)) {
                        hideWaitDialog();
                        JsonNode r = result.get("data");
                        // The userNo returned in data is formatted into the toast as the place the
                        // code was sent.
                        String userNo = r.get("userNo").getTextValue();
                        Toast toast = Toast.makeText(activity,
                                String.format(getString(R.string.sms_code_sent_to), userNo),
                                Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // The button stays disabled until the timer's onFinish, so a second
                        // request, and with it a second timer, cannot start during the countdown.
                        senBtn.setEnabled(false);
                        // the code can be requested again after 60 seconds
                        codeTimer = new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Integer division shows whole seconds: a tick with 59400 ms left
                                // renders 59.
                                String content = String.format(getResources().getString(R.string.action_fetch_code_again), millisUntilFinished / 1000);
                                senBtn.setText(content);
                            }
                            @Override
                            public void onFinish() {
                                senBtn.setText(getResources().getString(R.string.get_verify_code));
                                senBtn.setEnabled(true);
                            }
                        }.start();
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(activity,
                                resCode,
                                result.get("resMsg").getTextValue());
                    }
                }
            }
        }.execute();
    }

    /**
     * Copies the raw text of idEdt into the given bean's userNo, then checks it. An empty value
     * fails with a required-field error; otherwise the same locale rule as the focus listener
     * applies. Returns true only when no check failed, and on failure idEdt takes focus.
     */
    private boolean validateRegUserId(UserBean userBean) {
        idEdt.setError(null);
        userBean.setUserNo(idEdt.getText().toString());
        boolean cancel = false;
        View editor = null;

        if (TextUtils.isEmpty(userBean.getUserNo())) {
            editor = idEdt;
            idEdt.setError(getString(R.string.error_field_required));

            cancel = true;
        }
        // for Chinese version
        else if (iCenter.getLanguage().startsWith("zh")) {
            if (!FormatUtils.isValidPhone(userBean.getUserNo())
                    && !FormatUtils.isValidEmail(userBean.getUserNo())) {
                editor = idEdt;
                idEdt.setError(getString(R.string.error_invalid_account_id));
                cancel = true;
            }
        } else {
            if (!FormatUtils.isValidEmail(userBean.getUserNo())) {
                editor = idEdt;
                idEdt.setError(getString(R.string.error_invalid_account_id));
                cancel = true;
            }
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            editor.requestFocus();
        }
        return !cancel;
    }

    /**
     * Copies the code field into regUserBean.checkCode without trimming. Only emptiness is checked
     * here, so any non-empty text passes to the server.
     */
    public boolean validateCode() {
        // Reset errors.
        codeEdt.setError(null);
        regUserBean.setCheckCode(codeEdt.getText().toString());

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(regUserBean.getCheckCode())) {
            codeEdt.setError(getString(R.string.error_field_required));
            focusView = codeEdt;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
            return false;
        }
        return true;
    }
}
