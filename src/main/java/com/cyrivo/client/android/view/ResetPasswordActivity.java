/*
 * Runs a password-reset screen: it shows a server captcha image, lets the user request an extra
 * verification code for an account number, and submits the filled form to the phone-code check.
 * One shared UserBean, rPBeen, carries every request: getCaptcha writes its timestamp, the
 * validators write the typed fields and the language, and the web calls read it. Each network call
 * runs in an AsyncTask and reads the JSON reply on the main thread, where resCode "800" is
 * success, any other code opens an error dialog, and a null or empty reply shows an access-denied
 * toast. A second path reopens a captcha dialog after a failed reset and retries until the dialog
 * returns no data.
 */
package com.cyrivo.client.android.view;

import android.graphics.drawable.Drawable;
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.dialog.AuthDialogs;
import com.cyrivo.client.android.dialog.CaptchaDialog;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.api.WebServicesHelper;

import java.util.Map;

import org.codehaus.jackson.JsonNode;

/**
 * ResetPasswordActivity
 * 重置密码
 */

public class ResetPasswordActivity extends SwftBaseActivity {

    /**
     * getPhone shows the captcha image, while idIcon, codeText and check_code_img are field icons
     * that the focus listeners recolor.
     */
    private ImageView idIcon, getPhone, codeText;;
    private EditText phone, code;
    private Button submit;
    private View idLine, codeLine;
    private SwftBaseActivity activity;
    /**
     * Request state for every call; the validators, getCaptcha and the captcha dialog overwrite
     * its fields in place, so each request sends whatever was written last.
     */
    private UserBean rPBeen;
    private ImageView check_code_img;
    private EditText check_code;
    private Button check_code_btn;
    private View check_line;
    /**
     * Created lazily on the first captcha load and released in onDestroy.
     */
    private RequestManager requestManager;
    /**
     * Holds the timer started by getCheckCode so onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;


    @Override
    protected int getContentViewResId() {
        return R.layout.activity_reset_password;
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
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        activity = this;
        rPBeen = new UserBean();

        idIcon = findViewById(R.id.id_icon);
        phone = findViewById(R.id.reset_user_id);
        idLine = findViewById(R.id.account_line);


        getPhone = findViewById(R.id.get_code);
        code = findViewById(R.id.tel_code);
        codeLine = findViewById(R.id.tel_code_line);
        codeText = findViewById(R.id.tel_code_text);
        submit = findViewById(R.id.reset_submit);
        check_code_img = findViewById(R.id.check_code_img);
        check_code = findViewById(R.id.check_code);
        check_code_btn = findViewById(R.id.check_code_btn);
        check_line = findViewById(R.id.check_line);


        // Fills rPBeen through iCenter before getCaptcha writes the first timestamp into the same
        // bean.
        iCenter.fillUserBeanFields(activity, rPBeen, false);
        getCaptcha();


        findViewById(R.id.reset_password_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The three focus listeners share one pattern: blue icon and underline while the field has
        // focus, grey once it loses focus.
        phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    idIcon.setBackgroundResource(R.drawable.user_blue);
                    idLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.navi_blue));
                } else {
                    idIcon.setBackgroundResource(R.drawable.user_grey);
                    idLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.backgroundGrey));
                }
            }
        });


        check_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    check_code_img.setBackgroundResource(R.drawable.verification_blue);
                    check_line.setBackgroundColor(ContextCompat.getColor(activity, R.color.navi_blue));
                } else {
                    check_code_img.setBackgroundResource(R.drawable.verification_grey);
                    check_line.setBackgroundColor(ContextCompat.getColor(activity, R.color.backgroundGrey));
                }
            }
        });

        code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    codeText.setBackgroundResource(R.drawable.verification_blue);
                    codeLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.navi_blue));
                } else {
                    codeText.setBackgroundResource(R.drawable.verification_grey);
                    codeLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.backgroundGrey));
                }
            }
        });

        // Tapping the captcha image loads a new one; the tap is ignored whenever
        // ClickGuard.isClickAllowed() returns false.
        getPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                getCaptcha();
            }
        });

        // Requesting the extra code needs only a non-empty account number, so the other fields are
        // not checked here.
        check_code_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                if (!validateUserNo()) {
                    return;
                }
                getCheckCode();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other two buttons, submit has no ClickGuard check; validateCode
                // copies the typed fields into rPBeen before the request reads it.
                if (!validateCode()) {
                    return;
                }
                showWaitDialog();
                new AsyncTask<Void, Void, JsonNode>() {

                    @Override
                    protected JsonNode doInBackground(Void... voids) {
                        // Runs on a background thread; onPostExecute then handles the reply on the
                        // main thread, where touching views is allowed.
                        return WebServicesHelper.getInstance().checkPhoneCode(rPBeen);
                    }

                    @Override
                    protected void onPostExecute(JsonNode jsonNode) {
                        // A null reply or one with no fields falls through to the access-denied
                        // toast.
                        if (jsonNode != null && jsonNode.size() != 0) {
                            String resCode = jsonNode.get("resCode").getTextValue();

                            if ("800".equals(resCode)) {
                                hideWaitDialog();
                                JsonNode node = jsonNode.get("data");
                                String message;
                                // The success text names the bound email when isBindEmail is "Y";
                                // for any other value it names the phone, so the reply must carry
                                // the matching field.
                                if (node.get("isBindEmail").getTextValue().equals("Y")) {
                                    message = String.format(activity.getString(R.string.action_forget_password_success), node.get("email").getTextValue());
                                } else {
                                    message = String.format(activity.getString(R.string.action_forget_password_success_for_phone), node.get("phone").getTextValue());
                                }

                                DialogHelper.showToast(ResetPasswordActivity.this.activity, message);
                                finish();
                            } else {
                                // On failure the captcha image is reloaded, which stores a new
                                // timestamp in rPBeen, and then the server's error message is
                                // shown.
                                hideWaitDialog();
                                //刷新验证码
                                getCaptcha();
                                DialogHelper.showErrorCodeDialog(ResetPasswordActivity.this.activity, resCode, jsonNode.get("resMsg").getTextValue());
                            }
                        } else {
                            hideWaitDialog();
                            DialogHelper.showAccessDeniedToast(ResetPasswordActivity.this.activity);
                        }
                    }
                }.execute();


            }
        });


    }

    /**
     * 获取随机验证码
     */
    private void getCaptcha() {
        // The same millisecond value goes into both the bean and the image URL, so later requests
        // send the timestamp of the image on screen.
        long time = System.currentTimeMillis();
        rPBeen.setTimestamp(time);
        String params = "?timestamp=" + time;
        params += "&equipmentNo=" + iCenter.getDeviceId();
        params += "&sourceType=ANDROID";
        if (null == requestManager) {
            requestManager = Glide.with(activity);
        }
        // Memory and disk caching are off, so each call fetches a new image rather than reusing an
        // earlier one under the same URL.
        requestManager.load(WebServicesHelper.getInstance().buildCaptchaUrl(params))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.gif_code_bg)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                )
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // After a failed load the placeholder is put back; returning false lets
                        // Glide go on with its own failure handling.
                        getPhone.setImageResource(R.drawable.gif_code_bg);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(getPhone);
    }

    //验证用户名
    private boolean validateUserNo() {
        // 初始化错误
        phone.setError(null);
        // Trimmed first, so input made only of spaces counts as empty.
        rPBeen.setUserNo(phone.getText().toString().trim());

        boolean cancel = false;
        View focusView = null;
        if (TextUtils.isEmpty(rPBeen.getUserNo())) {
            phone.setError(getString(R.string.error_field_required));
            focusView = phone;
            cancel = true;
        }
        // focusView is set only on the branch that sets cancel, so it is non-null here.
        if (cancel) {
            focusView.requestFocus();
            return false;
        } else {
            return true;
        }

    }

    /**
     * Checks the account number, then check_code, then code, and stops at the first empty one; for
     * example, with only code left blank, code gets the error and takes focus.
     */
    private boolean validateCode() {
        // 初始化错误
        phone.setError(null);
        check_code.setError(null);
        code.setError(null);
        rPBeen.setUserNo(phone.getText().toString().trim());
        rPBeen.setEmailCode(check_code.getText().toString().trim());
        rPBeen.setCheckCode(code.getText().toString().trim());
        // The captcha field takes the same value as the check code typed into code.
        rPBeen.setCaptcha(rPBeen.getCheckCode());

        boolean cancel = false;
        View focusView = null;
        if (TextUtils.isEmpty(rPBeen.getUserNo())) {
            phone.setError(getString(R.string.error_field_required));
            focusView = phone;
            cancel = true;
        } else if (TextUtils.isEmpty(rPBeen.getEmailCode())) {
            check_code.setError(getString(R.string.error_field_required));
            focusView = check_code;
            cancel = true;
        } else if (TextUtils.isEmpty(rPBeen.getCheckCode())) {
            code.setError(getString(R.string.error_field_required));
            focusView = code;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
            return false;
        } else {
            // Any language starting with "zh", such as "zh-CN", maps to "cn"; all others, such as
            // "fr", map to "en".
            if (iCenter.getLanguage().startsWith("zh")) {
                rPBeen.setLanguage("cn");
            } else {
                rPBeen.setLanguage("en");
            }
            return true;
        }

    }

    private void getCheckCode() {
        // Marks this send as the additional-verification type for sendCommonVerifyCode.
        rPBeen.setVerifyCodeType("ADDITIONAL_VERIFICATION");
        if (iCenter.getLanguage().startsWith("zh")) {
            rPBeen.setLanguage("cn");
        } else {
            rPBeen.setLanguage("en");
        }

        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... voids) {
                return WebServicesHelper.getInstance().sendCommonVerifyCode(rPBeen);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                if (jsonNode != null && jsonNode.size() != 0) {
                    String resCode = jsonNode.get("resCode").getTextValue();

                    if ("800".equals(resCode)) {
                        hideWaitDialog();
                        String userNo;
                        try {
                            // If data or userNo is missing, the NullPointerException is caught and
                            // the toast shows an empty account number.
                            userNo = jsonNode.get("data").get("userNo").getTextValue();
                        } catch (Exception e) {
                            userNo = "";
                            e.printStackTrace();
                        }
                        Toast toast = Toast.makeText(activity, String.format(getString(R.string.sms_code_sent_to), userNo), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // The button stays disabled for 60 seconds and its label updates once per
                        // second until onFinish enables it again.
                        check_code_btn.setEnabled(false);
                        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long i) {
                                // The remaining milliseconds are divided with integer division, so
                                // 42500 ms left shows 42.
                                check_code_btn.setText(String.format(getResources().getString(R.string.action_fetch_code_again), i / 1000));
                            }

                            @Override
                            public void onFinish() {
                                check_code_btn.setText(getResources().getString(R.string.get_verify_code));
                                check_code_btn.setEnabled(true);
                            }
                        }.start();
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(activity, resCode, jsonNode.get("resMsg").getTextValue());

                    }
                } else {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                }
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        // Releases the Glide manager and stops the countdown so neither touches views after the
        // activity is destroyed.
        if (null != requestManager) {
            requestManager.onDestroy();
        }
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 忘记密码
     */
    private void retrieveEmailPassword() {

        // Sends rPBeen to forgetPassword; on success the message is built with the literal word
        // "email" instead of an address from the reply, and the activity closes.
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... voids) {
                return WebServicesHelper.getInstance().forgetPassword(rPBeen);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                if (jsonNode != null && jsonNode.size() != 0) {
                    String resCode = jsonNode.get("resCode").getTextValue();

                    if ("800".equals(resCode)) {
                        hideWaitDialog();
                        DialogHelper.showToast(ResetPasswordActivity.this.activity, String.format(activity.getString(R.string.action_forget_password_success), "email"));
                        finish();
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(activity, resCode, jsonNode.get("resMsg").getTextValue());
                    }
                } else {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                }
            }
        }.execute();
    }

    /**
     * 忘记密码
     */
    private void retrievePassword(UserBean reqData) {
        // Uses the bean passed in; showDialog passes rPBeen after filling it from the captcha
        // dialog.
        showWaitDialog();

        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... voids) {
                return WebServicesHelper.getInstance().forgetPhonePassword(reqData);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                if (jsonNode != null && jsonNode.size() != 0) {
                    String resCode = jsonNode.get("resCode").getTextValue();

                    if ("800".equals(resCode)) {
                        hideWaitDialog();

                        AuthDialogs.showAlert(activity, getString(R.string.result_hint_dialog_title), getString(R.string.reset_phone_code_sent));

                        new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long i) {
                            }

                            @Override
                            public void onFinish() {
                            }
                        }.start();

                    } else {
                        // After the error dialog, showDialog asks for a new captcha, and its
                        // callback calls this method again, so failures repeat until success or
                        // until the dialog returns null.
                        hideWaitDialog();

                        DialogHelper.showErrorCodeDialog(activity, resCode, jsonNode.get("resMsg").getTextValue());
                        //弹出二次验证刷新验证码
                        showDialog();
                    }
                } else {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                }
            }
        }.execute();
    }

    /**
     * Opens CaptchaDialog over the getPhone image view; a null map from the callback ends the flow
     * with no request.
     */
    private void showDialog() {
        CaptchaDialog.show(activity, getPhone, new CaptchaDialog.CaptchaCallback<Map<String, Object>>() {
            @Override
            public void callBack(Map<String, Object> map) {
                if(map!=null) {
                    rPBeen.setCaptcha((String) map.get("captcha"));
                    // The map must hold a String under "captcha" and a Long under "time",
                    // otherwise these casts throw ClassCastException.
                    rPBeen.setTimestamp((Long) map.get("time"));
                    if (iCenter.getLanguage().startsWith("zh")) {
                        rPBeen.setLanguage("cn");
                    } else {
                        rPBeen.setLanguage("en");
                    }
                    retrievePassword(rPBeen);
                }
            }
        });

    }


}
