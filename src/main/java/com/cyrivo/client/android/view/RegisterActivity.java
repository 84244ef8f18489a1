/*
 * Runs a sign-up form that takes an email-format account id, a password entered twice and a
 * verification code, and registers an account tied to the openId and unionid from the starting
 * intent. The send-code button calls getRegisterCode, which checks only the id, requests a code of
 * type WECHAT_AUTHORIZED_LOGIN on a background task and, on success, locks the button for a
 * 60-second countdown. The register button calls register, whose validators copy each field into
 * regUserBean before wechatRegistLogin sends it; on success the session is stored in iCenter and
 * result 176 is returned. codeTimer is shared with onDestroy, which cancels it.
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
import android.widget.ImageView;
import android.widget.TextView;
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

public class RegisterActivity extends SwftBaseActivity{


    private LoginRegisterEditText idEdt;//id输入框

    private LoginRegisterEditText padEdt;//密码输入框

    private LoginRegisterEditText rePadEdt;//密码确认输入框

    private Button senBtn;//获取验证码按钮
    private Button rgBtn;//注册按钮
    private LoginRegisterEditText codeEdt;

    private ImageView idImg;//账户图标
    private ImageView padImg;//密码输入框图标
    private ImageView rePadImg;

    private ImageView codeImg;

    private View idView;//账户下划线
    private View padView;
    private View rePadView;
    private View codeView;

    private TextView rgAgree;

    /**
     * Same object as this; the anonymous listeners and tasks use it where this would name the
     * inner class.
     */
    private RegisterActivity activity;

    /**
     * Request body for registration: init stores openid and unionid, and the validators overwrite
     * userNo, password, repassword and checkCode on every attempt.
     */
    private UserBean regUserBean;

    /**
     * Set only after a code has been sent; onDestroy cancels it so its ticks stop touching senBtn
     * once the activity is gone.
     */
    private CountDownTimer codeTimer;

    /**
     * Agreement pages; the rgAgree click opens serviceUrl when the language starts with zh and
     * serviceEnUrl otherwise.
     */
    private final String serviceUrl = WebServicesHelper.getBaseUrl()+"swft-v2/swft2.0/service/service.html";
    private final String serviceEnUrl = WebServicesHelper.getBaseUrl()+"swft-v2-en/swft2.0/service/service.html";

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_register;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        activity = this;
        regUserBean = new UserBean();
        idImg = ((ImageView) findViewById(R.id.id_icon));
        idEdt = ((LoginRegisterEditText) findViewById(R.id.id_edit));
        idView = findViewById(R.id.used_name_view);
        padImg = ((ImageView) findViewById(R.id.pad_icon));
        padEdt = ((LoginRegisterEditText) findViewById(R.id.pad_edit));
        padView = findViewById(R.id.used_pad_view);
        rePadImg = ((ImageView) findViewById(R.id.reg_again_setting_pad_icon));
        rePadEdt = ((LoginRegisterEditText) findViewById(R.id.reg_again_setting_pad_edit));
        rePadView = findViewById(R.id.reg_again_setting_pad_view);
        codeImg = ((ImageView) findViewById(R.id.reg_verification_icon));
        codeEdt = ((LoginRegisterEditText) findViewById(R.id.reg_verification_code_edit));
        codeView = findViewById(R.id.reg_verification_code_view);
        senBtn = (Button) findViewById(R.id.reg_send_code_but);
        rgBtn = (Button) findViewById(R.id.rg_but);
        rgAgree = ((TextView) findViewById(R.id.reg_agree));

        //初始化数据
        Intent intent = getIntent();
        // getStringExtra gives null for a missing extra; both values travel unchanged in
        // regUserBean to the registration request.
        regUserBean.setOpenid(intent.getStringExtra("openId"));
        regUserBean.setUnionid(intent.getStringExtra("unionid"));

        //监听事件
        findViewById(R.id.rg_coin_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        idEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    idImg.setBackgroundResource(R.drawable.user_blue);
                    idView.setBackgroundColor(ContextCompat.getColor(activity,R.color.navi_blue));
                }else {
                    // When the id loses focus without a valid email, the error is shown and
                    // switchFocus is called on the id field; the early return leaves its blue
                    // highlight in place.
                    if (!FormatUtils.isValidEmail(idEdt.getText().toString())) {
                        idEdt.setError(getString(R.string.error_invalid_account_id));
                        switchFocus(idEdt);
                        return;
                    }
                    idImg.setBackgroundResource(R.drawable.user_grey);
                    idView.setBackgroundColor(ContextCompat.getColor(activity,R.color.backgroundGrey));
                }
            }
        });
        padEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    padImg.setBackgroundResource(R.drawable.enterpassword_bule);
                    padView.setBackgroundColor(ContextCompat.getColor(activity,R.color.navi_blue));
                } else {
                    // Unlike the id field, the grey styling is restored before the check, and a
                    // bad password only shows the error without moving focus back.
                    padImg.setBackgroundResource(R.drawable.enterpassword);
                    padView.setBackgroundColor(ContextCompat.getColor(activity, R.color.backgroundGrey));
                    if (!FormatUtils.isValidPassword(padEdt.getText().toString().trim())) {
                        padEdt.setError(getString(R.string.err_pw_format));
                    }
                }
            }
        });
        rePadEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    rePadImg.setBackgroundResource(R.drawable.verification_blue);
                    rePadView.setBackgroundColor(ContextCompat.getColor(activity,R.color.navi_blue));
                }else {
                    rePadImg.setBackgroundResource(R.drawable.verification_grey);
                    rePadView.setBackgroundColor(ContextCompat.getColor(activity,R.color.backgroundGrey));
                }
            }
        });
        codeEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    codeImg.setBackgroundResource(R.drawable.enterpassword_bule);
                    codeView.setBackgroundColor(ContextCompat.getColor(activity,R.color.navi_blue));
                }else {
                    codeImg.setBackgroundResource(R.drawable.enterpassword);
                    codeView.setBackgroundColor(ContextCompat.getColor(activity,R.color.backgroundGrey));
                }
            }
        });
        //获取验证码
        senBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button acts only when ClickGuard.isClickAllowed() returns true, which gates
                // repeated taps before any request starts.
                if (ClickGuard.isClickAllowed()){

                    getRegisterCode();
                }
            }
        });

        //注册
        rgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ClickGuard.isClickAllowed()){
                    register();
                }
            }
        });

        //服务协议
        rgAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    Intent i_web = new Intent(activity, WebActivity.class);
                    // The source extra is passed as "0" for WebActivity to read.
                    i_web.putExtra("com.cyrivo.client.android.extra.url", iCenter.getLanguage().startsWith("zh") ? serviceUrl : serviceEnUrl);
                    i_web.putExtra("source", "0");
                    startActivity(i_web);
                }
            }
        });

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
    protected void onDestroy() {
        // Cancelling before super.onDestroy keeps onTick and onFinish from running against a
        // finished activity.
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
        super.onDestroy();
    }

    private void getRegisterCode() {
        // A fresh bean keeps the code request from changing regUserBean; validateRegUserId still
        // reads the id text into it and stops here when the id is empty or not an email.
        final UserBean userBean = new UserBean();
        if (!validateRegUserId(userBean)) {
            return;
        }
        iCenter.fillUserBeanFields(activity, userBean, false);
        // These setters run after fillUserBeanFields, so their values are the ones sent. Any
        // language starting with zh maps to cn and every other to en, so zh_CN gives cn and de
        // gives en.
        userBean.setVerifyCodeType("WECHAT_AUTHORIZED_LOGIN");
        userBean.setLanguage(iCenter.getLanguage().startsWith("zh")?"cn":"en");
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().sendCommonVerifyCode(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode resultNode) {
                // A null or empty response counts as no access: the dialog closes, a toast shows,
                // and the button stays enabled for another try.
                if (resultNode == null || resultNode.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                    return;
                }
                String resCode = resultNode.get("resCode").getTextValue();
                // resCode 800 is the success case; the userNo returned in data fills the
                // sms_code_sent_to text of a centred toast.
                if ("800".equals(resCode)) {
                    hideWaitDialog();
                    String email = resultNode.get("data").get("userNo").getTextValue();
                    Toast toast = Toast.makeText(activity, String.format(getString(R.string.sms_code_sent_to), email), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // The button stays disabled for 60000 ms with a tick every 1000 ms. A tick at
                    // 42300 ms left shows 42 through integer division, and onFinish restores the
                    // label and enables the button.
                    senBtn.setEnabled(false);
                    codeTimer = new CountDownTimer(60000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            senBtn.setText(String.format(getResources().getString(R.string.action_fetch_code_again), (millisUntilFinished / 1000)));
                        }

                        @Override
                        public void onFinish() {
                            senBtn.setText(getResources().getString(R.string.get_verify_code));
                            senBtn.setEnabled(true);
                        }

                    }.start();
                } else {
                    hideWaitDialog();
                    // Any other resCode shows its code and resMsg in an error dialog and leaves
                    // the button enabled.
                    DialogHelper.showErrorCodeDialog(activity,resCode, resultNode.get("resMsg").getTextValue());
                }
            }
        }.execute();
    }

    private void register() {
        // The validators run in the order id, password, code and stop at the first failure, so
        // each attempt marks and focuses only one field; each validator that runs also copies its
        // field into regUserBean.
        if (!validateRegUserId(regUserBean)
                || !validateRegPassword()
                || !validateCode()){
            return;
        }
        iCenter.fillUserBeanFields(activity, regUserBean, false);
        regUserBean.setLanguage(iCenter.getLanguage().startsWith("zh")?"cn":"en");

        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().wechatRegistLogin(regUserBean);
            }

            @Override
            protected void onPostExecute(JsonNode resultNode) {
                // The dialog is closed before any branch, so every outcome below leaves it hidden.
                hideWaitDialog();
                if (resultNode == null || resultNode.size() == 0) {
                    DialogHelper.showAccessDeniedToast(activity);
                    return;
                }
                String resCode = resultNode.get("resCode").getTextValue();
                if("800".equals(resCode)){

                    // On success the returned userNo and sessionUuid go into iCenter and the login
                    // state is set before the activity closes with result 176 for its caller.
                    JsonNode dataNode = resultNode.get("data");
                    iCenter.setUserNo(dataNode.get("userNo").getTextValue());
                    iCenter.setSessionUuid(dataNode.get("sessionUuid").getTextValue());
                    iCenter.setLoginState(true);

                    setResult(176);
                    finish();
                }else
                    DialogHelper.showErrorCodeDialog(activity,resCode, resultNode.get("resMsg").getTextValue());
            }
        }.execute();

    }

    /**
     * Copies the code text into regUserBean first, so the bean holds it even when empty; an empty
     * code sets the required-field error and focuses the field.
     */
    public boolean validateCode(){
        codeEdt.setError(null);
        regUserBean.setCheckCode(codeEdt.getText().toString());
        if (TextUtils.isEmpty(regUserBean.getCheckCode())) {
            codeEdt.setError(getString(R.string.error_field_required));
            codeEdt.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Writes the id text into the given bean before checking it, whether or not it passes. Empty
     * text gets the required-field error, and text that fails isValidEmail gets the invalid-id
     * error; in both cases focusView is the id field whenever cancel is true.
     */
    private boolean validateRegUserId(UserBean userBean) {
        idEdt.setError(null);
        userBean.setUserNo(idEdt.getText().toString());
        boolean cancel = false;
        EditText focusView = null;
        if (TextUtils.isEmpty(userBean.getUserNo())) {
            idEdt.setError(getString(R.string.error_field_required));
            focusView = idEdt;
            cancel = true;
        } else if (!FormatUtils.isValidEmail(userBean.getUserNo())) {
            idEdt.setError(getString(R.string.error_invalid_account_id));
            focusView = idEdt;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Checks in order that the password passes isValidPassword, that the second entry is present
     * and that both are equal. Two different entries that are both non-empty and well formed fail
     * only the last check, so the error lands on the confirm field.
     */
    public boolean validateRegPassword() {
        padEdt.setError(null);
        rePadEdt.setError(null);

        regUserBean.setPassword(padEdt.getText().toString());
        regUserBean.setRepassword(rePadEdt.getText().toString());

        EditText focusView = null;
        boolean cancel = false;
        if (!FormatUtils.isValidPassword(regUserBean.getPassword())) {
            padEdt.setError(getString(R.string.err_pw_format));
            focusView = padEdt;
            cancel = true;
        } else if (TextUtils.isEmpty(regUserBean.getRepassword())) {
            rePadEdt.setError(getString(R.string.error_field_required));
            focusView = rePadEdt;
            cancel = true;
        } else if (!regUserBean.getPassword().equals(regUserBean.getRepassword())) {
            rePadEdt.setError(getString(R.string.error_compare_password));
            focusView = rePadEdt;
            cancel = true;
        }
        if (cancel) {
            if(focusView != null)
                focusView.requestFocus();
            return false;
        }
        return true;
    }
}
