/*
 * Builds a popup that asks for a password, an emailed or sent verification code and, when
 * hasGoogle is true, a Google authenticator code, and reports success through a callback.
 * createCheckPopup returns the popup unshown, so the caller shows it. Its dismiss listener resets
 * the window alpha that setWindowAlpha changes. Three text watchers enable the confirm button only
 * while every required field is non-empty. The code button either points the user to email binding
 * or starts SendCheckCodeTask. On confirm, validateInputs copies the entered values into the
 * caller's UserBean, so a true callback means the bean now holds them.
 */
package com.cyrivo.client.android.dialog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.view.BindEmailActivity;
import com.cyrivo.client.android.view.SwftBaseActivity;
import com.cyrivo.client.android.widget.LoginRegisterEditText;

/**
 * 安全校验弹窗 密码，验证码，谷歌验证码
 *
 */
public class SecurityCheckDialog {

    /**
     * Called only with true, once every required field passes validation; a failed check makes no
     * call.
     */
    public interface CheckResultCallback<T> {
        void callBack(T t);
    }

    /**
     * The changed params must be written back with setAttributes to take effect. Dialogs in this
     * package pass 0.5 to dim behind a popup and 1.0 on dismiss.
     */
    public static void setWindowAlpha(SwftBaseActivity activity, float value) {
        WindowManager.LayoutParams lay = activity.getWindow().getAttributes();
        lay.alpha = value;
        activity.getWindow().setAttributes(lay);
    }

    /**
     * The wait dialog opened here is hidden by SendCheckCodeTask in every branch of onPostExecute.
     */
    private static void sendVerifyCode(SwftBaseActivity activity, AppSession session, Button codeButton, String verifyCodeType) {
        // 发送验证码
        activity.showWaitDialog();
        (new SendCheckCodeTask(session, activity, verifyCodeType, codeButton)).execute();
    }

    /**
     * title fills the top tip and outAmount fills the check_out_amount text. verifyCodeType goes
     * to the send-code request, and userBean receives the entered values.
     */
    public static CompatPopupWindow createCheckPopup(
            final SwftBaseActivity activity,
            final AppSession session,
            String title,
            String outAmount,
            final String verifyCodeType,
            final UserBean userBean,
            final boolean hasGoogle,
            final CheckResultCallback<Boolean> callback) {
        View passLayout = activity.getLayoutInflater().inflate(R.layout.dialog_check, null);
        final CompatPopupWindow popup = new CompatPopupWindow(passLayout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(R.style.PopBottomAnimation);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        TextView tips = passLayout.findViewById(R.id.pop_tips);
        tips.setText(title);

        final LoginRegisterEditText inputPassword =
                passLayout.findViewById(R.id.check_pw);

        final LoginRegisterEditText inputCode = passLayout.findViewById(R.id.check_code);
        final LoginRegisterEditText inputGoogle = passLayout.findViewById(R.id.check_ga_code);
        final Button codeButton = passLayout.findViewById(R.id.check_code_but);
        final LinearLayout linearLayout = passLayout.findViewById(R.id.ga_linear);
        final Button buttonConfirm = passLayout.findViewById(R.id.check_confirm);
        final TextView cancel = passLayout.findViewById(R.id.check_out_amount);
        cancel.setText(outAmount);
        // Confirm starts disabled; only the watchers below enable it.
        AndroidUtils.setButtonState(activity, buttonConfirm, false);
        // 是否显示输入google code
        if (hasGoogle) {
            // When hasGoogle is false the Google row is GONE, and neither the password nor the
            // code watcher requires it.
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
        //监听弹窗消失
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SecurityCheckDialog.setWindowAlpha(activity, 1.0f);
            }
        });

        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bind-email state of 0 shows a prompt whose callback opens BindEmailActivity
                // instead of asking for a code. Any other value sends the request.
                if (session.getBindEmailState() == 0){
                    PopupHelper.showBindInfoDialog(activity, codeButton, activity.getResources().getString(R.string.bind_email_go),
                            activity.getResources().getString(R.string.bind_email_content),
                            activity.getResources().getString(R.string.bind_email_btn), new PopupHelper.Callback<Integer>() {
                                @Override
                                public void callBack(Integer aa) {
                                    activity.startActivity(new Intent(activity, BindEmailActivity.class));
                                }
                            }, false);
                }else {
                    SecurityCheckDialog.sendVerifyCode(activity, session, codeButton, verifyCodeType);
                }
            }
        });

        inputPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher takes the changed field from s and the others from their views, so
                // the button reflects all fields after any edit. Example with hasGoogle false:
                // password "x" and an empty code leaves it disabled, and typing "1" into the code
                // enables it.
                String password = s.toString();
                if (hasGoogle) {
                    AndroidUtils.setButtonState(activity, buttonConfirm,
                            !(FormatUtils.isEmpty(password)||
                                    FormatUtils.isEmpty(inputCode.getText().toString()) ||
                                    FormatUtils.isEmpty(inputGoogle.getText().toString())));
                } else {
                    AndroidUtils.setButtonState(activity, buttonConfirm, !(FormatUtils.isEmpty(password) ||
                            FormatUtils.isEmpty(inputCode.getText().toString())));
                }
            }
        });

        inputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                if (hasGoogle) {
                    AndroidUtils.setButtonState(activity, buttonConfirm,
                            !(FormatUtils.isEmpty(code) ||
                                    FormatUtils.isEmpty(inputPassword.getText().toString()) ||
                                    FormatUtils.isEmpty(inputGoogle.getText().toString())));
                } else {
                    AndroidUtils.setButtonState(activity, buttonConfirm, !(FormatUtils.isEmpty(code) ||
                            FormatUtils.isEmpty(inputPassword.getText().toString())));
                }
            }
        });

        inputGoogle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the two watchers above, this one requires all three fields without
                // checking hasGoogle.
                String google = s.toString();
                AndroidUtils.setButtonState(activity, buttonConfirm,
                        !(FormatUtils.isEmpty(google) ||
                                FormatUtils.isEmpty(inputPassword.getText().toString())||
                                FormatUtils.isEmpty(inputCode.getText().toString())));
            }
        });


        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止按钮被连点
                if (ClickGuard.isClickAllowed()) {
                    // validateInputs repeats the emptiness checks and fills userBean before the
                    // callback runs. The popup is not dismissed here; closing is left to the
                    // callback or the user.
                    boolean validResult = validateInputs(activity, inputPassword, inputCode, inputGoogle, userBean, hasGoogle);
                    if (validResult) {
                        if (hasGoogle) {
                            if (callback != null) {
                                callback.callBack(true);
                            }
                        } else {
                            if (callback != null) {
                                callback.callBack(true);
                            }
                        }
                    } else {
                        return;
                    }

                }
            }
        });
        return popup;
    }

    /**
     * Checks password, then code, then the Google code if required, returning false at the first
     * empty one after focusing it. Values are written into userBean as it goes, so a false result
     * may leave part of them set. With hasGoogle true and an empty Google field, the password and
     * code are stored, the Google code is stored empty, and it returns false.
     */
    private static boolean validateInputs(
            SwftBaseActivity activity,
            LoginRegisterEditText inputPassword,
            LoginRegisterEditText inputCode,
            LoginRegisterEditText inputGoogle,
            UserBean userBean,
            boolean hasGoogle) {
        // Reset errors.
        inputPassword.setError(null);
        // Errors are only cleared here; a failed check just moves focus and sets no error text.
        inputCode.setError(null);

        userBean.setUserPassword(inputPassword.getText().toString());
        userBean.setVerificationCode(inputCode.getText().toString());

        // Check for a valid password.
        if (TextUtils.isEmpty(userBean.getUserPassword())) {
            inputPassword.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(userBean.getVerificationCode())) {
            inputCode.requestFocus();
            return false;
        }
        // 如果有google验证
        if (hasGoogle) {
            // Reset errors.
            inputGoogle.setError(null);
            userBean.setGoogleAuthCode(inputGoogle.getText().toString());

            if (TextUtils.isEmpty(userBean.getGoogleAuthCode())) {
                inputGoogle.requestFocus();
                return false;
            }
        }
        return true;
    }

}
