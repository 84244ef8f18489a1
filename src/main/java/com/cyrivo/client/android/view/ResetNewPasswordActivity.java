/*
 * Lets a user either change a password using an SMS verification code or set an initial password
 * for an existing session. Which mode runs depends on whether the launching intent carries a
 * non-empty "uuid" extra. init wires the views and fills one shared NewPassword bean from intent
 * extras. The confirm button runs validatePassword and then modifyPW or initPwd. Each network call
 * runs on an AsyncTask that calls WebServicesHelper in the background and handles the JSON reply
 * on the UI thread, where resCode "800" counts as success; getRegisterCode also starts a 60-second
 * countdown that onDestroy cancels.
 */
package com.cyrivo.client.android.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.NewPassword;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.dialog.SwftDialog;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.api.WebServicesHelper;

import data.analytics.sdk.Analytics;

import org.codehaus.jackson.JsonNode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */

public class ResetNewPasswordActivity extends SwftBaseActivity {
    /**
     * Holds this same instance so the anonymous listeners and AsyncTasks can pass the activity as
     * a Context, where "this" would mean the inner class.
     */
    private SwftBaseActivity activity;
    private ImageView rpNewText;
    private EditText rpNewEdt;
    private ImageView rpConfirmText;
    private EditText rpConfirmEdt;
    private ImageView rpCodeText;
    private EditText rpCodeEdt;
    private View rpNewLine, rpConfirmLine, rpCodeLine;
    private Button rpButton, rpCodeBtn;
    private ImageView rpNewImg;
    private ImageView rpConfirmImg;
    private TextView ctyText;
    private LinearLayout ctyLinear;
    /**
     * One request bean shared by every call. init seeds it from the intent, validatePassword
     * copies the typed values into it before each submit, and an empty or non-empty sessionUuid in
     * it selects change mode or initial-password mode throughout.
     */
    private NewPassword modifyPassword;
    private TextView titleText;
    private LinearLayout codeView;
    /**
     * Kept as a field only so onDestroy can cancel a countdown that is still running; it stays
     * null until a code has been sent successfully.
     */
    private CountDownTimer codeTimer;

    @Override
    protected void init(Bundle savedInstanceState) {
        activity = this;
        modifyPassword = new NewPassword();
        rpNewText = (ImageView) findViewById(R.id.rp_new_text);
        rpNewEdt = (EditText) findViewById(R.id.rp_new_edt);
        rpNewImg = (ImageView) findViewById(R.id.rp_new_tick);
        rpNewLine = findViewById(R.id.rp_new_line);
        rpConfirmText = (ImageView) findViewById(R.id.rp_confirm_text);
        rpConfirmEdt = (EditText) findViewById(R.id.rp_confirm_edt);
        rpConfirmImg = (ImageView) findViewById(R.id.rp_confirm_tick);
        rpConfirmLine = findViewById(R.id.rp_confirm_line);
        rpCodeText = (ImageView) findViewById(R.id.tel_code_text);
        rpCodeEdt = (EditText) findViewById(R.id.tel_code);
        rpCodeBtn = (Button) findViewById(R.id.get_code);
        rpCodeLine = findViewById(R.id.tel_code_line);
        codeView = (LinearLayout) findViewById(R.id.code_view);
        ctyLinear = (LinearLayout) findViewById(R.id.cty_linear);
        ctyText = (TextView) findViewById(R.id.cty_text);
        rpButton = (Button) findViewById(R.id.rp_confirm);
        titleText = (TextView) findViewById(R.id.set_pwd_title);
        // The extras are read without a null check, so a missing "sign", "userNo" or "uuid" simply
        // leaves that value null in the bean.
        Intent intent = getIntent();
        String sign = intent.getStringExtra("sign");
        String userNo = intent.getStringExtra("userNo");
        String sessionUuid = intent.getStringExtra("uuid");
        // An empty uuid means change mode: the sign is kept and the verification-code row is
        // shown. Otherwise the screen is retitled, the session uuid and initPwdSign are stored and
        // the code row is hidden. The country row is hidden in both branches.
        if (FormatUtils.isEmpty(sessionUuid)) {
            modifyPassword.setSign(sign);
            ctyLinear.setVisibility(View.GONE);
            rpCodeLine.setVisibility(View.VISIBLE);
            codeView.setVisibility(View.VISIBLE);
        } else {
            titleText.setText(activity.getString(R.string.setting_password_hint));
            modifyPassword.setSessionUuid(sessionUuid);
            String initPwdSign = intent.getStringExtra("initPwdSign");
            modifyPassword.setInitPwdSign(initPwdSign);
            ctyLinear.setVisibility(View.GONE);
            rpCodeLine.setVisibility(View.GONE);
            codeView.setVisibility(View.GONE);
        }
        // The user number is set in both modes because both success paths copy it back into
        // iCenter.
        modifyPassword.setUserNo(userNo);

        // On focus gain the field and underline turn blue and the tick is hidden. On focus loss
        // the text is checked with FormatUtils.isValidPassword; a bad format puts an error on the
        // field and calls switchFocus with it, and only a valid entry shows the tick.
        rpNewEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    rpNewText.setBackgroundResource(R.drawable.enterpassword_bule);
                    rpNewLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.navi_blue));
                    rpNewImg.setVisibility(View.GONE);
                } else {
                    rpNewText.setBackgroundResource(R.drawable.enterpassword);
                    rpNewLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.backgroundGrey));
                    String newpass = rpNewEdt.getText().toString();
                    if (!FormatUtils.isValidPassword(newpass)) {
                        rpNewEdt.setError(getString(R.string.err_pw_format));
                        switchFocus(rpNewEdt);
                    } else {
                        rpNewImg.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Only restyles the field; the tick is shown on every focus loss. Whether the confirmation
        // matches the new password is checked only in validatePassword.
        rpConfirmEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    rpConfirmText.setBackgroundResource(R.drawable.enterpassword_bule);
                    rpConfirmLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.navi_blue));
                    rpConfirmImg.setVisibility(View.GONE);
                } else {
                    rpConfirmText.setBackgroundResource(R.drawable.enterpassword);
                    rpConfirmLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.backgroundGrey));
                    rpConfirmImg.setVisibility(View.VISIBLE);
                }
            }
        });

        // Purely visual: swaps the verification icon and underline colour with focus and does no
        // validation.
        rpCodeEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    rpCodeText.setBackgroundResource(R.drawable.verification_blue);
                    rpCodeLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.navi_blue));
                } else {
                    rpCodeText.setBackgroundResource(R.drawable.verification_grey);
                    rpCodeLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.backgroundGrey));
                }
            }
        });

        // ClickGuard.isClickAllowed must pass before a code request is sent, which throttles
        // repeated taps.
        rpCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    getRegisterCode();
                }
            }
        });

        // Both branches run the same validatePassword, which itself skips the code check when a
        // session uuid exists. The branch only picks the request: modifyPW for a password change,
        // initPwd for an initial password.
        rpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FormatUtils.isEmpty(modifyPassword.getSessionUuid())) {//修改密码
                    if (!validatePassword()) {
                        return;
                    }
                    modifyPW();
                } else {//初始化密码
                    if (!validatePassword()) {
                        return;
                    }
                    initPwd();
                }
            }
        });


        // Closes the screen without setting a result, so the caller sees the default result.
        findViewById(R.id.reset_new_password_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens the country picker with request code 11, the value onActivityResult matches to
        // read the chosen country back.
        ctyLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    Intent intent = new Intent(activity, SelectCountryActivity.class);
                    startActivityForResult(intent, 11);
                }
            }
        });

    }

    /**
     * Requests an SMS code of type "REGISTER". The language is "cn" for any iCenter language
     * starting with "zh" (e.g. "zh-TW") and "en" otherwise (e.g. "fr"). The wait dialog shown here
     * is hidden on every branch of onPostExecute.
     */
    private void getRegisterCode() {
        // Here the bean is filled on the UI thread before the task starts, whereas initPwd and
        // modifyPW fill it inside doInBackground.
        iCenter.fillUserBeanFields(activity, modifyPassword, false);
        modifyPassword.setVerifyCodeType("REGISTER");
        if (iCenter.getLanguage().startsWith("zh")) {
            modifyPassword.setLanguage("cn");
        } else {
            modifyPassword.setLanguage("en");
        }
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().sendCommonVerifyCode(modifyPassword);
            }

            @Override
            protected void onPostExecute(final JsonNode result) {
                // A null or empty reply is treated as no usable response and shows the
                // access-denied toast instead of a server error.
                if (result != null && result.size() != 0) {
                    String resCode = result.get("resCode").getTextValue();
                    // On success the masked destination is read from data.userNo for the toast. If
                    // that lookup throws, textValue stays an empty string and the toast is still
                    // shown.
                    if ("800".equals(resCode)) {
                        hideWaitDialog();
                        String textValue = "";
                        try {
                            JsonNode jsonNode = result.get("data");
                            textValue = jsonNode.get("userNo").getTextValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast toast = Toast.makeText(activity, String.format(getString(R.string.sms_code_sent_to), textValue), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // The button stays disabled until the countdown's onFinish runs, so a
                        // second code cannot be requested during the 60 seconds.
                        rpCodeBtn.setEnabled(false);
                        // 60000 ms with a 1000 ms tick updates the label about once a second with
                        // the whole seconds left, e.g. 59000 ms gives 59. onFinish restores the
                        // original label and re-enables the button.
                        codeTimer = new CountDownTimer(60000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                rpCodeBtn.setText(String.format(getResources().getString(R.string.action_fetch_code_again), millisUntilFinished / 1000));
                            }

                            public void onFinish() {
                                rpCodeBtn.setText(getResources().getString(R.string.get_verify_code));
                                rpCodeBtn.setEnabled(true);
                            }
                        }.start();
                    } else {
                        // Any non-"800" code is passed with the server's resMsg to the shared
                        // error dialog.
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(activity, resCode, result.get("resMsg").getTextValue());
                    }
                } else {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                }

            }
        }.execute();
    }

    /**
     * Sets the first password for the session passed in the intent. On "800" the new sessionUuid
     * from data, the user number and a logged-in, not-first-launch state are written to iCenter. A
     * "Login" analytics event is tracked and the activity finishes with result 100.
     */
    private void initPwd() {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                iCenter.fillUserBeanFields(activity, modifyPassword, false);
                return WebServicesHelper.getInstance().initPassword(modifyPassword);
            }

            @Override
            protected void onPostExecute(final JsonNode result) {
                if (result != null && result.size() != 0) {
                    String resCode = result.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        JsonNode data = result.get("data");
                        String uuid = data.get("sessionUuid").getTextValue();
                        iCenter.setUserNo(modifyPassword.getUserNo());
                        iCenter.setSessionUuid(uuid);
                        iCenter.setLoginState(true);
                        //"初次"启动==false
                        iCenter.setFirstLaunch(false);
                        // The analytics event carries the masked account from FormatUtils rather
                        // than the raw user number.
                        String userNo = FormatUtils.getMaskedAccount();
                        JSONObject properties = new JSONObject();
                        try {
                            properties.put("Login Success", "用户成功登录到自己的账户中");
                            properties.put("userNo", userNo);
                            properties.put("sourceType", "ANDROID");
                        } catch (JSONException e) {
                        }
                        // A JSONException while building the properties is swallowed, so the event
                        // is still tracked with whatever properties were added before it.
                        Analytics.getInstance().track("Login", properties);
                        hideWaitDialog();
                        setResult(100);
                        finish();
                    } else if ("272".equals(resCode)) {
                        hideWaitDialog();
                        SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[1];
                        buttons[0] = new SwftDialog.DialogButton(activity)
                                .setText(activity.getResources().getString(R.string.bind))
                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setResult(89);
                                        finish();
                                    }
                                });
                        SwftDialog dialog = new SwftDialog.DialogBuilder(activity)
                                .setButtons(buttons)
                                .setMessage(activity.getResources().getString(R.string.init_success_network_err))
                                .setTitle((activity.getResources().getString(R.string.result_hint_dialog_title)))
                                .setIconIndex(0).create();
                        // Not cancelable, so back or an outside tap cannot close it; the bind
                        // button is the only way out.
                        dialog.setCancelable(false);
                        // Consumes the first press of the search key and lets every other key, and
                        // repeats, fall through to default handling.
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                                    return true;
                                }
                                return false;
                            }
                        });

                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(activity, resCode, result.get("resMsg").getTextValue());
                    }
                } else {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                }

            }
        }.execute();
    }

    /**
     * Changes the password using the sign and the SMS code held in the bean. On "800" only the
     * user number is written back to iCenter, a confirmation toast is shown and the activity
     * finishes without calling setResult.
     */
    private void modifyPW() {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                iCenter.fillUserBeanFields(activity, modifyPassword, false);
                return WebServicesHelper.getInstance().resetPasswordSign(modifyPassword);
            }

            @Override
            protected void onPostExecute(final JsonNode result) {
                if (result != null && result.size() != 0) {
                    String resCode = result.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        iCenter.setUserNo(modifyPassword.getUserNo());//修改密码成功
                        hideWaitDialog();
                        String msg = activity.getResources().getString(R.string.password_reset);
                        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
                        toast.show();
                        finish();
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(activity, resCode, result.get("resMsg").getTextValue());
                    }
                } else {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                }
            }
        }.execute();
    }

    /**
     * Returns false and shows a toast when no country text is set; otherwise it copies the text
     * into the given bean's nationality and returns true.
     */
    private boolean validateCty(UserBean signUp) {
        String cty = ctyText.getText().toString();
        if (FormatUtils.isEmpty(cty)) {
            DialogHelper.showToastRes(activity, R.string.please_select_cty);
            return false;
        } else {
            signUp.setNationality(cty);
            return true;
        }
    }

    /**
     * Clears old errors, copies trimmed input into the bean and checks in a fixed order: password
     * format, confirmation present, confirmation equal, then code present (change mode only). The
     * first failure sets its error and takes focus, e.g. new "abc12345" with confirm "abc1234"
     * fails the equality check on the confirm field.
     */
    private boolean validatePassword() {
        rpNewEdt.setError(null);
        rpConfirmEdt.setError(null);

        modifyPassword.setNewPassword(rpNewEdt.getText().toString().trim());
        modifyPassword.setConfimPassword(rpConfirmEdt.getText().toString().trim());
        modifyPassword.setCheckCode(rpCodeEdt.getText().toString().trim());

        boolean cancel = false;

        View focusView = null;
        // Because the checks are an else-if chain, at most one field shows an error per attempt
        // even if several are wrong.
        if (!FormatUtils.isValidPassword(modifyPassword.getNewPassword())) {// 密码格式不对
            rpNewEdt.setError(getString(R.string.err_pw_format));
            focusView = rpNewEdt;
            cancel = true;
        } else if (TextUtils.isEmpty(modifyPassword.getConfimPassword())) {
            rpConfirmEdt.setError(getString(R.string.error_field_required));
            focusView = rpConfirmEdt;
            cancel = true;
        } else if (!modifyPassword.getNewPassword().equals(modifyPassword.getConfimPassword())) {
            rpConfirmEdt.setError(getString(R.string.error_compare_password));
            focusView = rpConfirmEdt;
            cancel = true;
        } else if (FormatUtils.isEmpty(modifyPassword.getSessionUuid()) && TextUtils.isEmpty(modifyPassword.getCheckCode())) {
            rpCodeEdt.setError(getString(R.string.error_field_required));
            focusView = rpCodeEdt;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        }
        // In initial-password mode the new password is also copied into userPassword. This runs
        // even when validation failed, but every submit rewrites the bean before sending.
        if (!FormatUtils.isEmpty(modifyPassword.getSessionUuid())) {
            modifyPassword.setUserPassword(modifyPassword.getNewPassword());
        }
        return !cancel;
    }

    /**
     * Only request code 11 with a non-null intent is handled, and an empty "cty" extra leaves the
     * current country text unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && data != null) {
            String cty = data.getStringExtra("cty");
            if (!FormatUtils.isEmpty(cty)) {
                ctyText.setText(cty);
            }
        }
    }

    /**
     * Cancels a running countdown so no tick updates the button after the activity is destroyed,
     * and nulls the field so it is not cancelled twice.
     */
    @Override
    protected void onDestroy() {
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_reset_new_password;
    }

    /**
     * Returns null, so no ActivityDisposables are supplied for this screen.
     */
    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    /**
     * The layout supplies its own title and close button, so no action bar is requested and no
     * options menu is built.
     */
    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }
}
