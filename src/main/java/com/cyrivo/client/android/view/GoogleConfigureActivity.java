/*
 * Lets the user turn the Google authenticator check on or off for four features: withdraw,
 * internal transfer, red packet and pay. The starting state of each of the four switches comes
 * from intent extras. Tapping a switch builds a bottom popup that always asks for the
 * authenticator code; when the feature is currently on, it also asks for a code sent to the masked
 * account. Confirm fills a GoogleCfBean and passes it to submitParams, which sends it through
 * WebServicesHelper.deployGoogleCode and on success sets the switch from the returned "Y" value.
 * The popupWindow and countDownTimer fields are shared by all popups and are cleaned up on dismiss
 * and on destroy.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.GoogleCfBean;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.widget.AddCurrencySlideButton;
import com.cyrivo.client.android.widget.LoginRegisterEditText;

import org.codehaus.jackson.JsonNode;

/**
 * 谷歌验证
 * 提现、内部转账、红包、支付
 */
public class GoogleConfigureActivity extends SwftBaseActivity {

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_google_setting;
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
    protected com.cyrivo.client.android.net.ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a running resend countdown from writing to a popup button after
        // the activity is gone; only the most recent timer is held.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * These hold the current on/off state of each feature; they decide between the "close" and
     * "open" requests and whether the account-code row is shown, and submitParams replaces them
     * with what the server returns.
     */
    private boolean withable;
    private boolean sendable;
    private boolean redable;
    private boolean payable;
    /**
     * Bound email passed in by the caller; when it is empty the popup falls back to the user
     * number from iCenter.
     */
    private String bindEMail;

    /**
     * Alias of this, so anonymous listeners and AsyncTask callbacks can pass the activity as a
     * Context.
     */
    private SwftBaseActivity activity;

    private AddCurrencySlideButton withdrawSlide;
    private AddCurrencySlideButton sendSlide;
    private AddCurrencySlideButton redSlide;
    private AddCurrencySlideButton paySlide;

    @Override
    protected void init(Bundle savedInstanceState) {
        activity = this;

        findViewById(R.id.google_setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        withdrawSlide = (AddCurrencySlideButton) findViewById(R.id.set_withdraw_enable);
        sendSlide = (AddCurrencySlideButton) findViewById(R.id.set_transfer_enable);
        paySlide = (AddCurrencySlideButton) findViewById(R.id.set_pay_enable);
        redSlide = (AddCurrencySlideButton) findViewById(R.id.set_red_packet_enable);

        Intent intent = getIntent();
        // Every extra defaults to false, so a launch without extras shows all switches off and
        // each popup asks only for the authenticator code.
        withable = intent.getBooleanExtra("withdrawAble", false);
        sendable = intent.getBooleanExtra("transferAble", false);
        redable = intent.getBooleanExtra("redAble", false);
        payable = intent.getBooleanExtra("payAble", false);
        bindEMail = intent.getStringExtra("bindEMail");
        // setOpened only sets what the switch shows; the state changes after the server confirms
        // it in submitParams.
        withdrawSlide.setOpened(withable);
        sendSlide.setOpened(sendable);
        redSlide.setOpened(redable);
        paySlide.setOpened(payable);

        // Indexes 1 to 4 stand for withdraw, transfer, red packet and pay in showWithdrawPop and
        // submitParams; any other value falls into the pay branch.
        withdrawSlide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWithdrawPop(1);
            }
        });
        sendSlide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWithdrawPop(2);
            }
        });
        redSlide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWithdrawPop(3);
            }
        });
        paySlide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWithdrawPop(4);
            }
        });

        findViewById(R.id.update_ga).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickGuard.isClickAllowed rejects are dropped, so a quick double tap
                // does not start the screen twice.
                if (ClickGuard.isClickAllowed()) {
                    Intent intent = new Intent(activity, GoogleBindUpdateActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Points to the most recently built popup; submitParams dismisses whatever this holds when a
     * request succeeds.
     */
    private CompatPopupWindow popupWindow;

    /**
     * At most one countdown runs, because getUserCode cancels the old timer before it starts a new
     * one.
     */
    private CountDownTimer countDownTimer;

    /**
     * Builds a new popup on every call, so the field values and the send-button countdown start
     * fresh each time a switch is tapped.
     */
    private void showWithdrawPop(final int dex) {

        // 最外层布局
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.withdraw_pop, null);

        // 创建对象
        popupWindow = new CompatPopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that setOutsideTouchable can dismiss the popup on older
        // platform versions; the drawable is fully transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopBottomAnimation);
        // These modes let the soft keyboard open and resize the window, which keeps the code
        // fields visible above it.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View cancel = view.findViewById(R.id.gg_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        final LinearLayout userNoView = (LinearLayout) view.findViewById(R.id.user_account_view);
        TextView textView = (TextView) view.findViewById(R.id.user_account);

        String phone;
        // A bound email is preferred. Otherwise the user number is masked as an email if it
        // contains "@" and as a phone if not; when both are empty the label keeps its layout text.
        if (FormatUtils.isEmpty(bindEMail)) {
            phone = iCenter.getUserNo();
            if (!FormatUtils.isEmpty(phone)) {
                if (!phone.contains("@")) {
                    phone = FormatUtils.maskPhone(phone);
                } else {
                    phone = FormatUtils.maskEmail(phone);
                }
                textView.setText(phone);
            }
        } else {
            phone = FormatUtils.maskEmail(bindEMail);
            textView.setText(phone);
        }

        final LoginRegisterEditText userCode = (LoginRegisterEditText) view.findViewById(R.id.user_code_edit);
        final LoginRegisterEditText ggCode = (LoginRegisterEditText) view.findViewById(R.id.gg_code_edit);

        final Button sendBtn = (Button) view.findViewById(R.id.user_code_but);

        final Button confirm = (Button) view.findViewById(R.id.gg_confirm);
        // Confirm starts disabled; the text watchers below enable it once the required fields have
        // text.
        handleBtn(confirm, false);

        // The account-code row shows only when the selected feature is on, so turning a feature
        // off needs both codes. Example: dex 2 with sendable true shows the row, and dex 2 with
        // sendable false hides it.
        if (dex == 1 ? withable : dex == 2 ? sendable : dex==3?redable:payable) {
            userNoView.setVisibility(View.VISIBLE);
        } else {
            userNoView.setVisibility(View.GONE);
        }


        ggCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Visibility is fixed when the popup is built, so this check picks the rule: both
                // fields must be non-empty, or only the authenticator field.
                if (userNoView.getVisibility() == View.VISIBLE) {
                    handleBtn(confirm, !FormatUtils.isEmpty(userCode.getText().toString()) && !FormatUtils.isEmpty(ggCode.getText().toString()));
                } else {
                    handleBtn(confirm, !FormatUtils.isEmpty(ggCode.getText().toString()));
                }
            }
        });

        // The watcher on the account-code field is attached only when that field is shown; in the
        // hidden case its text is never checked.
        if (userNoView.getVisibility() == View.VISIBLE) {
            userCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    handleBtn(confirm, !FormatUtils.isEmpty(userCode.getText().toString()) && !FormatUtils.isEmpty(ggCode.getText().toString()));
                }
            });
        }

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getUserCode takes this button so it can disable it and show the countdown on it
                // after a send succeeds.
                getUserCode(sendBtn);
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleCfBean googleCfBean = new GoogleCfBean();
                String deployFlag;
                if (dex == 1) {
                    // handleParams returns false when a required field is empty; the tap then
                    // sends nothing and the popup stays open.
                    if (!handleParams(userCode, ggCode, withable, googleCfBean)) return;
                    deployFlag = "withdraw";
                } else if (dex == 2) {
                    if (!handleParams(userCode, ggCode, sendable, googleCfBean)) return;
                    deployFlag = "internal";
                } else if (dex==3){
                    if (!handleParams(userCode, ggCode, redable, googleCfBean)) return;
                    deployFlag = "red_packet";
                } else {
                    if (!handleParams(userCode, ggCode, payable, googleCfBean)) return;
                    deployFlag = "pay";
                }

                // The flag strings match the keys that submitParams reads from the response data:
                // withdraw, internal, red_packet and pay.
                googleCfBean.setDeployFlag(deployFlag);

                // The bean is passed to iCenter.fillUserBean, with this activity, before it is
                // submitted.
                iCenter.fillUserBean(activity, googleCfBean);

                submitParams(googleCfBean, dex);

            }
        });

        // 关闭弹窗时恢复屏幕透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 dimming applied when the popup was shown and stops any resend
                // countdown started from this popup.
                backgroudAlpha(1f);
                if (countDownTimer != null) countDownTimer.cancel();
            }
        });

        // The window is dimmed before the popup shows, and the popup is anchored at the bottom of
        // withdrawSlide's window.
        backgroudAlpha(0.5f);
        popupWindow.showAtLocation(withdrawSlide, Gravity.BOTTOM, 0, 0);

    }

    /**
     * canWithDraw is the current state of the selected feature. When it is true, the verification
     * code and then the authenticator code must be non-empty and the request is "close". When it
     * is false, only the authenticator code is needed and the request is "open". Example: payable
     * false and an authenticator code "123456" give googleAuthCode "123456" and openOrClose
     * "open", with no verification code set.
     */
    private boolean handleParams(LoginRegisterEditText userCode, LoginRegisterEditText ggCode, boolean canWithDraw, GoogleCfBean googleCfBean) {
        if (canWithDraw) {
            googleCfBean.setVerificationCode(userCode.getText().toString());
            if (TextUtils.isEmpty(googleCfBean.getVerificationCode()))
                return false;
            googleCfBean.setGoogleAuthCode(ggCode.getText().toString());
            if (TextUtils.isEmpty(googleCfBean.getGoogleAuthCode()))
                return false;
        } else {
            googleCfBean.setGoogleAuthCode(ggCode.getText().toString());
            if (TextUtils.isEmpty(googleCfBean.getGoogleAuthCode()))
                return false;
        }
        googleCfBean.setOpenOrClose(canWithDraw ? "close" : "open");
        return true;
    }

    // 设置屏幕透明度
    private void backgroudAlpha(float alpha) {
        // Sets the alpha of the activity's own window: 0.5 dims the screen behind the popup and 1
        // restores it.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getWindow().setAttributes(layoutParams);
    }

    private void getUserCode(final Button button) {

        final UserBean userCodeBean = new UserBean();

        iCenter.fillUserBean(activity, userCodeBean);

        // The language is "cn" for any language string that starts with "zh" and "en" for all
        // others; for example "zh-TW" gives "cn" and "fr" gives "en".
        userCodeBean.setVerifyCodeType("GOOGLE_AUTH");
        userCodeBean.setLanguage(iCenter.getLanguage().startsWith("zh") ? "cn" : "en");

        showWaitDialog();
        AsyncTask<Void, Void, JsonNode> task = new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().sendCommonVerifyCode(userCodeBean);
            }

            @Override
            protected void onPostExecute(JsonNode response) {
                // A null or empty response gives the access-denied toast; each branch hides the
                // wait dialog shown above.
                if (response != null && response.size() != 0) {
                    String code = response.get("resCode").getTextValue();

                    // On resCode "800" a centered toast names the data.userNo returned, and the
                    // button is disabled for a 60-second countdown that ticks each second.
                    if ("800".equals(code)) {
                        hideWaitDialog();

                        String text = response.get("data").get("userNo").getTextValue();
                        Toast toast = Toast.makeText(activity, String.format(getString(R.string.sms_code_sent_to), text), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        button.setEnabled(false);
                        if (countDownTimer != null) countDownTimer.cancel();
                        countDownTimer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Integer division shows whole seconds left; for example 59400 ms
                                // is shown as 59.
                                String str = String.format(getResources().getString(R.string.action_fetch_code_again), millisUntilFinished / 1000);
                                button.setText(str);
                            }

                            @Override
                            public void onFinish() {
                                // When the countdown ends, the button gets its normal label back
                                // and can be used again.
                                button.setText(getResources().getString(R.string.get_verify_code));
                                button.setEnabled(true);
                            }
                        }.start();
                    } else {
                        hideWaitDialog();
                        // Any other resCode is shown along with the server's resMsg.
                        DialogHelper.showErrorCodeDialog(activity, code, response.get("resMsg").getTextValue());
                    }
                } else {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                }
            }
        };
        task.execute();
    }

    // 修改按钮状态
    private void handleBtn(Button button, boolean flag) {
        // The enabled state and the look change together: white text on the colored background
        // when enabled, grey text on the grey background when disabled.
        if (flag) {
            button.setEnabled(true);
            button.setTextColor(ContextCompat.getColor(activity, R.color.white));
            button.setBackgroundResource(R.drawable.liner_button_corner);
        } else {
            button.setEnabled(false);
            button.setTextColor(ContextCompat.getColor(activity, R.color.fontGrey));
            button.setBackgroundResource(R.drawable.liner_button_grey_corner);
        }
    }

    // 修改字段
    private void submitParams(final GoogleCfBean googleCfBean, final int dex) {
        // The wait dialog is hidden in every branch of onPostExecute.
        showWaitDialog();
        AsyncTask<Void, Void, JsonNode> task = new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().deployGoogleCode(googleCfBean);
            }

            @Override
            protected void onPostExecute(JsonNode response) {
                if (response != null && response.size() != 0) {
                    String code = response.get("resCode").getTextValue();

                    if ("800".equals(code)) {

                        JsonNode data = response.get("data");
                        // Only the entry for the selected feature is read; "Y" means on and any
                        // other text means off. The field and the switch are updated together, so
                        // the next popup for that feature uses the new state. When data is missing
                        // or empty, the switches stay as they were but the popup still closes.
                        if (data != null && data.size() != 0){
                            if (dex == 1) {
                                withable = data.get("withdraw").getTextValue().equals("Y");
                                withdrawSlide.setOpened(withable);
                            } else if (dex == 2) {
                                sendable = data.get("internal").getTextValue().equals("Y");
                                sendSlide.setOpened(sendable);
                            } else if (dex==3){
                                redable = data.get("red_packet").getTextValue().equals("Y");
                                redSlide.setOpened(redable);
                            } else {
                                payable = data.get("pay").getTextValue().equals("Y");
                                paySlide.setOpened(payable);
                            }
                        }

                        // Dismissing fires the dismiss listener, which restores the window alpha
                        // and cancels the countdown.
                        popupWindow.dismiss();
                        hideWaitDialog();
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(activity, code, response.get("resMsg").getTextValue());
                    }
                } else {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                }
            }
        };
        task.execute();
    }
}
