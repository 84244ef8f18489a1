/*
 * The finger extra decides which of two buttons is shown, and both buttons run the same flow.
 * getCode requests an SMS code. A button press validates the fields into userBean,
 * startFingerprintRecognition2 shows the recognition dialog, and openFingering starts
 * identification. A match calls setBindFinger, which posts the update and finishes with result 999
 * on success. onResume rebuilds the fingerprint helpers, and isSystemsecurity prompts for
 * enrollment when none is registered. The enrollment prompt and the recognition dialog share the
 * single dialog field, and onPause dismisses whichever one is showing.
 */
package com.cyrivo.client.android.view.fingerprintview;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.dialog.SwftDialog;
import com.cyrivo.client.android.report.ErrorReporter;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.view.SwftBaseActivity;
import com.cyrivo.client.android.view.fingerprintview.core.FingerprintCore;

import org.codehaus.jackson.JsonNode;

/**
 * Toggles fingerprint login. It needs a non-empty code and password and a matched fingerprint
 * before sending the opposite of the stored switch state to the server.
 */
public class FingerprintActivity extends SwftBaseActivity {

    private FingerprintActivity mActivity;
    private RelativeLayout fingerprintCoinBack;
    private EditText fingerprintCode;
    private EditText fingerprintPw;
    private Button fingerprintBtn1;
    private Button fingerprintBtn2;
    private TextView item6Textview;
    private TextView fingerprintCodeBtn;
    private TextView item7Textview;
    private UserBean userBean;


    /**
     * Used only to test for enrolled fingerprints. It is null below API 23 or when construction
     * throws, and then isSystemsecurity shows no prompt.
     */
    private FingerprintCore mFingerprintCore;
    /**
     * Runs identification. When it is null (below API 23 or after a failed init), both buttons end
     * in the not-supported toast.
     */
    private com.wei.android.lib.fingerprintidentify.FingerprintIdentify mFingerprintIdentify;
    private String finger;

    private SwftDialog dialog;
    private  final int defaultFlag=0;
    /**
     * Read once in init from iCenter. setBindFinger sends the opposite of this value, and onResume
     * does not refresh it.
     */
    private boolean isFingerprint;//当前保存的指纹开关状态
    private CountDownTimer codeTimer;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_fingerprint;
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
    protected void init(Bundle bundle) {
        mActivity = this;
        // One bean serves the whole screen: validateCode writes the code and password into it, and
        // setBindFinger adds session fields and the flag before sending it.
        userBean = new UserBean();

        Intent intent = getIntent();
        // Only "true" shows the second button. Any other non-empty value shows the first, and a
        // null or empty extra keeps the layout's own visibility.
        finger = intent.getStringExtra("finger");


        initView();
        getMySharedPreferences();
    }

    @Override
    protected void onDestroy() {
        if (codeTimer != null)
            codeTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // This block runs on every resume, so the fingerprint objects are rebuilt each time. Any
        // exception while creating them is reported and leaves both unset.
        super.onResume();//每次进入这个Activity都会执行,
        // 系统版本不低于23时才加载指纹识别
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Cancels any identification started before the pause, so the old instance stops
            // delivering callbacks once it is replaced.
            if (mFingerprintIdentify != null)
                mFingerprintIdentify.cancelIdentify();
            try {
                mFingerprintCore = new FingerprintCore(this);
                mFingerprintIdentify = new com.wei.android.lib.fingerprintidentify.FingerprintIdentify(this);
                mFingerprintIdentify.init();
            } catch (Exception e) {
                ErrorReporter.report(String.valueOf(e));
                mFingerprintCore = null;
                mFingerprintIdentify = null;
            }
        }
        // Runs after the rebuild so the enrollment check sees the new mFingerprintCore.
        isSystemsecurity();
    }



    @Override
    protected void onPause() {
        super.onPause();
        // 以避免仍有通知的弹窗依然显示
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    private void getMySharedPreferences() {
        isFingerprint = iCenter.isFingerprint();
    }


    private void initView() {
        fingerprintCoinBack = (RelativeLayout) findViewById(R.id.fingerprint_coin_back);
        item6Textview = (TextView) findViewById(R.id.item6_textview);
        fingerprintCode = (EditText) findViewById(R.id.fingerprint_code);
        fingerprintCodeBtn = (TextView) findViewById(R.id.fingerprint_code_btn);
        item7Textview = (TextView) findViewById(R.id.item7_textview);
        fingerprintPw = (EditText) findViewById(R.id.fingerprint_pw);
        fingerprintBtn1 = (Button) findViewById(R.id.fingerprint_btn1);
        fingerprintBtn2 = (Button) findViewById(R.id.fingerprint_btn2);

        if (!FormatUtils.isEmpty(finger)) {
            if (finger.equals("true")) {
                fingerprintBtn1.setVisibility(View.GONE);
                fingerprintBtn2.setVisibility(View.VISIBLE);

            } else {
                fingerprintBtn1.setVisibility(View.VISIBLE);
                fingerprintBtn2.setVisibility(View.GONE);

            }
        }

        fingerprintCoinBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) { return; }

                finish();
            }
        });



        fingerprintCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed())
                    return;
                getCode();
            }
        });
        fingerprintBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed())
                    return;
                // The code and password must be filled in before recognition starts. validateCode
                // also stores them in userBean for the later update.
                if (!validateCode())
                    return;
                startFingerprintRecognition2();
            }
        });
        fingerprintBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed())
                    return;
                if (!validateCode())
                    return;
                startFingerprintRecognition2();
            }
        });
    }

    /**
     * The request bean is built entirely from iCenter inside doInBackground, with type
     * FINGER_ENABLE and language "cn" or "en" by locale. No form field is read, so a code can be
     * requested before anything is typed.
     */
    private void getCode() {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... v) {
                UserBean param = new UserBean();
                iCenter.fillUserBean(FingerprintActivity.this, param);
                param.setLanguage(iCenter.getLanguage().startsWith("zh") ? "cn" : "en");
                param.setVerifyCodeType("FINGER_ENABLE");
                return WebServicesHelper.getInstance().sendVerifyCode(param);
            }

            @Override
            protected void onPostExecute(JsonNode result) {

                if (null == result || 0 == result.size()) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else {
                    String resCode = result.get("resCode").getTextValue();
                    if (!"800".equals(resCode)) {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, result.get("resMsg").getTextValue());
                        ErrorReporter.report(result.get("resMsg").getTextValue());
                        return;
                    }
                    hideWaitDialog();
                    // Here data is a plain text value rather than an object, and it is used
                    // directly as the destination shown in the toast.
                    String userNo = result.get("data").getTextValue();

                    Toast toast = Toast.makeText(mActivity, String.format(getString(R.string.sms_code_sent_to), userNo), Toast.LENGTH_LONG);
                    ErrorReporter.report(String.format(getString(R.string.sms_code_sent_to), userNo));
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // The button stays disabled for the 60-second countdown so a second request
                    // and timer cannot start, and onFinish re-enables it.
                    fingerprintCodeBtn.setEnabled(false);

                    codeTimer = new CountDownTimer(60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Whole seconds only: 42700 ms left shows as 42.
                            String content = String.format(getResources().getString(R.string.action_fetch_code_again), millisUntilFinished / 1000);
                            fingerprintCodeBtn.setText(content);
                        }

                        @Override
                        public void onFinish() {
                            fingerprintCodeBtn.setText(getResources().getString(R.string.get_verify_code));
                            fingerprintCodeBtn.setEnabled(true);
                        }
                    }.start();
                }
            }
        }.execute();
    }

    /**
     * Checks only that the code and the password are non-empty; the server checks both.
     */
    private boolean validateCode() {
        // Reset errors.
        fingerprintCode.setError(null);
        fingerprintPw.setError(null);
        // The code is trimmed, but the password is kept exactly as typed.
        userBean.setVerificationCode(fingerprintCode.getText().toString().trim());
        userBean.setLoginPwd(fingerprintPw.getText().toString());
        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(userBean.getLoginPwd())) {
            fingerprintPw.setError(getString(R.string.error_field_required));
            focusView = fingerprintPw;
            cancel = true;
        }

        // The code is checked after the password. When both are empty, both show errors and focus
        // lands on the code field, the last one assigned to focusView.
        if (TextUtils.isEmpty(userBean.getVerificationCode())) {
            fingerprintCode.setError(getString(R.string.error_field_required));
            focusView = fingerprintCode;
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


    /**
     * Shows a non-cancelable prompt only when mFingerprintCore exists and reports no enrolled
     * fingerprints; otherwise it does nothing. Exit finishes this screen, and the other button
     * opens the system fingerprint settings and then finishes as well.
     */
    private void isSystemsecurity() {
        if (mFingerprintCore != null && !mFingerprintCore.isHasEnrolledFingerprints()) {
            SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[]{
                    new SwftDialog.DialogButton(this).setText(getString(R.string.dialog_button_exit)).setTextColor(ContextCompat.getColor(mActivity, R.color.otc_blue)).setClickListener(v -> {
                        FingerprintActivity.this.finish();
                    }),
                    new SwftDialog.DialogButton(this).setText(getResources().getString(R.string.go_fingerprint)).setClickListener(v -> {
                        FingerprintUtil.openFingerPrintSettingPage(FingerprintActivity.this);
                        dialog.dismiss();

                        FingerprintActivity.this.finish();
                    })
            };
            // The dialog field is shared with startFingerprintRecognition2; here it is always
            // rebuilt so this prompt gets its own buttons and message.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            dialog = new SwftDialog.DialogBuilder(this)
                        .setButtons(buttons)
                        .setMessage(getResources().getString(R.string.fingerprint_not_set_unlock_screen_pws))
                        .setTitle(getResources().getString(R.string.result_hint_dialog_title)).create();
            dialog.setCancelable(false);
            // Consumes only the first press of the Search key. Together with setCancelable(false),
            // neither back nor a touch outside closes the prompt, so one of its buttons must be
            // used.
            dialog.setOnKeyListener((dialog, keyCode, event) -> {
                return KeyEvent.KEYCODE_SEARCH == keyCode && 0 == event.getRepeatCount();
            });
            if (!dialog.isShowing())
                dialog.show();
        }
    }


    /**
     * Requires mFingerprintIdentify and dialog to be set, which startFingerprintRecognition2 does
     * first. Only a match goes on to setBindFinger. A mismatch only toasts and leaves the dialog
     * up, while onFailed and a lock at start toast and dismiss it. A toast duration of 0 is
     * Toast.LENGTH_SHORT.
     */
    private void openFingering() {
        mFingerprintIdentify.startIdentify(3, new com.wei.android.lib.fingerprintidentify.base.BaseFingerprint.IdentifyListener() {
            @Override
            public void onSucceed() {//指纹识别成功
                // The recognition dialog is dismissed first, and the server update then shows its
                // own wait dialog.
                dialog.dismiss();
                setBindFinger();
            }

            @Override
            public void onNotMatch(int availableTimes) {//指纹识别失败
                Toast.makeText(mActivity, R.string.fingerprint_recognition_failed, 0).show();
            }

            @Override
            public void onFailed(boolean isDeviceLocked) {//错误次数达到上限或者API报错停止指纹识别
                Toast.makeText(mActivity, R.string.fingerprint_recognition_error, 0).show();
                dialog.dismiss();
            }

            @Override
            public void onStartFailedByDeviceLocked() {//第一次调用startIdentify失败，因为设备被暂时锁定
                Toast.makeText(mActivity, R.string.fingerprint_recognition_error, 0).show();
                dialog.dismiss();
            }
        });
    }


    /**
     * Gates only on the device, since the caller has already validated the fields. It needs a
     * built helper with working hardware and at least one registered fingerprint, and each failed
     * check shows its own toast and returns.
     */
    private void startFingerprintRecognition2() {
        // 判断设备是否支持指纹识别
        if (mFingerprintIdentify != null && mFingerprintIdentify.isHardwareEnable()) {
            // 判断设备是否已录入指纹
            if (!mFingerprintIdentify.isRegisteredFingerprint()) {
                Toast.makeText(mActivity, R.string.fingerprint_recognition_not_enrolled, 0).show();
                return;
            }
            // 开始识别
            SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[]{
                    new SwftDialog.DialogButton(this).setText(getString(R.string.swft_cancel)).setTextColor(ContextCompat.getColor(mActivity, R.color.white)).setClickListener(v -> {
                        // Cancel closes the dialog and stops identification, leaving the screen
                        // ready for another button press.
                        dialog.dismiss();
                        mFingerprintIdentify.cancelIdentify();
                    })
            };
            // A dialog is built only when the field is null. An existing instance, from an earlier
            // call or from isSystemsecurity, is reused with its current buttons and message.
            if (dialog == null)
                dialog = new SwftDialog.DialogBuilder(this)
                        .setButtons(buttons)
                        .setIconResId(R.drawable.fingerprint_icon)
                        .setMessage(getResources().getString(R.string.fingerprint_recognition_tip))
                        .setTitle(getResources().getString(R.string.result_hint_dialog_title)).create();
            dialog.setCancelable(false);
            dialog.setOnKeyListener((dialog, keyCode, event) -> {
                return KeyEvent.KEYCODE_SEARCH == keyCode && 0 == event.getRepeatCount();
            });
            if (!dialog.isShowing())
                dialog.show();
            // Identification starts only after the dialog exists, so the listener's dismiss calls
            // always have an instance to act on.
            openFingering();

        } else {
            Toast.makeText(mActivity, R.string.fingerprint_recognition_not_support, 0).show();
        }
    }

    private void setBindFinger() {//设置开启还是关闭指纹识别
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... v) {
                // userBean already holds the code and loginPwd from validateCode; the session
                // fields are added here on the background thread.
                iCenter.fillUserBean(FingerprintActivity.this, userBean);
                // With isFingerprint true, the request sends fingerEnable "N"; with false, it
                // sends "Y".
                if (isFingerprint) {
                    userBean.setFingerEnable("N");
                } else {
                    userBean.setFingerEnable("Y");
                }
                return WebServicesHelper.getInstance().enableFingerprint(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {

                // A null or empty response shows the access-denied toast and keeps the screen open
                // for another try.
                if (null == result || 0 == result.size()) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else {
                    String resCode = result.get("resCode").getTextValue();
                    // Every resCode is passed to ErrorReporter, whether or not it signals success.
                    ErrorReporter.report(resCode);
                    if ("800".equals(resCode)) {
                        result.get("data").getTextValue();
                        // The stored state comes from which button is visible, not from the value
                        // just sent. For example, finger "true" hides fingerprintBtn1, so a
                        // success stores false.
                        iCenter.setFingerprint(fingerprintBtn1.getVisibility() == View.VISIBLE);
                        hideWaitDialog();

                        // 999 is set only on this success path. Errors keep the screen open and
                        // show the server's resMsg.
                        FingerprintActivity.this.setResult(999);
                        FingerprintActivity.this.finish();
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, result.get("resMsg").getTextValue());
                        ErrorReporter.report(result.get("resMsg").getTextValue());
                    }
                }
            }
        }.execute();
    }
}
