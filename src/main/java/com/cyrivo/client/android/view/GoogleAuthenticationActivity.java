/*
 * Collects the login password, a verification code sent to the user's phone and an authenticator
 * code, then submits them to bind the authenticator to the account. The send-code button requests
 * a code off the UI thread. Once the server answers "800", the button stays disabled for a
 * 60-second countdown. Binding validates the three fields into the shared userBean, adds user
 * fields, and calls bindAuth. On "800" it returns result code 999 and finishes, which
 * GoogleBindActivity watches for.
 */
package com.cyrivo.client.android.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.widget.LoginRegisterEditText;

import org.codehaus.jackson.JsonNode;

public class GoogleAuthenticationActivity extends SwftBaseActivity implements View.OnClickListener {

    private RelativeLayout bindGoogleBack;
    private LoginRegisterEditText loginPasswordEdit;
    private LoginRegisterEditText verificationCodeEdit;
    private Button sendCodeBut;
    private LoginRegisterEditText googleAuthenticationEdit;
    private Button butBindGoogle;

    private GoogleAuthenticationActivity mActivity;
    /**
     * Shared by validateCode, which copies the form values in, and getBind, which adds user fields
     * and sends it; its type is preset in init.
     */
    private UserBean userBean;
    /**
     * Null until the first successful code request; kept so onDestroy can cancel it.
     */
    private CountDownTimer timer;


    @Override
    protected int getContentViewResId() {
        return R.layout.activity_google_authentication;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mActivity = this;
        userBean = new UserBean();
        // The same type literal GoogleBindActivity sends when requesting a new auth code.
        userBean.setType("createGaCode");
        initView();
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    private void initView() {

        bindGoogleBack = (RelativeLayout) findViewById(R.id.bind_google_back);
        loginPasswordEdit = (LoginRegisterEditText) findViewById(R.id.login_password_edit);
        verificationCodeEdit = (LoginRegisterEditText) findViewById(R.id.verification_code_edit);
        sendCodeBut = (Button) findViewById(R.id.send_code_but);
        googleAuthenticationEdit = (LoginRegisterEditText) findViewById(R.id.google_authentication_edit);
        butBindGoogle = (Button) findViewById(R.id.but_bind_google);

        bindGoogleBack.setOnClickListener(this);
        sendCodeBut.setOnClickListener(this);
        butBindGoogle.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_google_back:
                if (ClickGuard.isClickAllowed()) {
                    finish();
                }
                break;
            case R.id.send_code_but:
                if (ClickGuard.isClickAllowed()) {
                    getCode();
                }
                break;
            case R.id.but_bind_google:
                if (ClickGuard.isClickAllowed()) {
                    // Validation runs on the UI thread and must fill userBean before getBind
                    // starts its background task.
                    if (!validateCode()) {
                        return;
                    }
                    getBind();
                }
                break;
        }
    }

    /**
     * Checks password, then verification code, then authenticator code. Only the first empty field
     * gets an error and focus. For example, with the password filled and both codes empty, only
     * verificationCodeEdit is flagged. Returns true only when all three are non-empty.
     */
    private boolean validateCode() {

        // Reset errors.
        loginPasswordEdit.setError(null);
        verificationCodeEdit.setError(null);
        googleAuthenticationEdit.setError(null);

        // The values are copied even when validation fails; the next attempt overwrites them.
        userBean.setLoginPwd(loginPasswordEdit.getText().toString());
        userBean.setCheckCode(verificationCodeEdit.getText().toString());
        userBean.setGoogleCode(googleAuthenticationEdit.getText().toString());

        View focusView = null;

        if (TextUtils.isEmpty(userBean.getLoginPwd())) {
            loginPasswordEdit.setError(getString(R.string.error_field_required));
            focusView = loginPasswordEdit;
        } else if (TextUtils.isEmpty(userBean.getCheckCode())) {
            verificationCodeEdit.setError(getString(R.string.error_field_required));
            focusView = verificationCodeEdit;
        } else if (TextUtils.isEmpty(userBean.getGoogleCode())) {
            googleAuthenticationEdit.setError(getString(R.string.error_field_required));
            focusView = googleAuthenticationEdit;
        }

        if (focusView != null) {
            // Focus the first form field with an error.
            focusView.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    private void getCode() {
        showWaitDialog();
        AsyncTask<Void, Void, JsonNode> task = new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                // Uses a fresh UserBean rather than the shared one. Any language starting with
                // "zh" is sent as "cn", and every other language as "en".
                UserBean bean = new UserBean();
                iCenter.fillUserBean(mActivity, bean);
                bean.setLanguage(iCenter.getLanguage().startsWith("zh") ? "cn" : "en");
                bean.setVerifyCodeType("GOOGLE_AUTH");

                return WebServicesHelper.getInstance().sendVerifyCode(bean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (result == null || result.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                    return;
                }
                String resCode = result.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    hideWaitDialog();
                    // The data text is shown in the toast as the destination the code was sent to.
                    String phoneNo = result.get("data").getTextValue();
                    Toast toast = Toast.makeText(mActivity,
                            String.format(getString(R.string.sms_code_sent_to),
                                    phoneNo), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // The button stays disabled while counting down, so a second timer cannot
                    // start until onFinish re-enables it.
                    sendCodeBut.setEnabled(false);

                    // Runs 60000 ms in 1000 ms ticks. The label shows the whole seconds left by
                    // integer division, so 59999 ms shows 59. onFinish restores the original label
                    // and enables the button.
                    timer = new CountDownTimer(60000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                            sendCodeBut.setText(String.format(getResources().getString(R.string.action_fetch_code_again), (millisUntilFinished / 1000)));
                        }

                        @Override
                        public void onFinish() {
                            sendCodeBut.setText(getResources().getString(R.string.get_verify_code));
                            sendCodeBut.setEnabled(true);
                        }
                    };
                    timer.start();

                } else {
                    hideWaitDialog();
                    DialogHelper.showErrorCodeDialog(mActivity, resCode, result.get("resMsg").getTextValue());
                }
            }

        };

        task.execute();
    }

    private void getBind() {
        showWaitDialog();
        AsyncTask<Void, Void, JsonNode> task = new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                // Runs on the background thread and adds the user fields to the shared bean, which
                // already holds the form values from validateCode.
                iCenter.fillUserBean(mActivity, userBean);

                return WebServicesHelper.getInstance().bindAuth(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (result == null || result.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                    return;
                }
                String resCode = result.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    hideWaitDialog();
                    Toast.makeText(mActivity, getResources().getString(R.string.binding_success), Toast.LENGTH_SHORT).show();
                    // GoogleBindActivity reads result code 999 in onActivityResult and then closes
                    // as well.
                    setResult(999);
                    finish();
                } else {
                    hideWaitDialog();
                    DialogHelper.showErrorCodeDialog(mActivity, resCode, result.get("resMsg").getTextValue());
                }
            }

        };

        task.execute();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching the button of a destroyed screen.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
