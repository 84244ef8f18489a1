/*
 * Runs a form for binding or changing the user's phone number, switching between two modes on the
 * intent extra "bind". In bind mode it hides the email-code row; in update mode it shows it and
 * also asks for an email code. The code buttons send either an SMS code to the typed phone or an
 * email code to emailStr through getCode, and each starts a 60-second countdown. The submit button
 * validates in order phone, email code, SMS code, password, copies each value into userBean, then
 * posts it through submit. The countdown timers live in fields so onDestroy can cancel them.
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

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.dialog.SwftDialog;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;

import org.codehaus.jackson.JsonNode;

public class BindPhoneActivity extends SwftBaseActivity {
    EditText phone;
    EditText code;
    EditText pw;
    EditText email;
    TextView title;
    TextView phoneText;
    TextView codeText;
    TextView pwText;
    TextView emailText;
    TextView codeBtn;
    TextView emailBtn;
    Button submitBtn;
    LinearLayout phoneView;
    LinearLayout codeView;
    LinearLayout pwView;
    LinearLayout phoneEmailView;
    LinearLayout emailView;
    /**
     * Points at this activity so the anonymous listeners and AsyncTasks can use it as their
     * Context.
     */
    private SwftBaseActivity mActivity;
    /**
     * Holds the values for the bind request. The submit click and validateParams write the phone,
     * codes and password here, and fillUserBean adds the user's details on the worker thread just
     * before bindAccount.
     */
    private UserBean userBean;
    /**
     * Read from the intent, defaulting to false. When true, the email-code row is hidden and
     * validateParams skips the email-code check.
     */
    private boolean bind;
    /**
     * Email that an email code is sent to, taken from the intent extra "email" and possibly null.
     * When it is empty, the email button opens the bind-email dialog instead of requesting a code.
     * getUserdata replaces it with the server's value.
     */
    private String emailStr;
    /**
     * Most recent countdown for each channel, stored so onDestroy can stop it before the
     * activity's views go away.
     */
    private CountDownTimer phoneTimer;
    private CountDownTimer emailTimer;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_bind_phone;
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
    protected void init(Bundle savedInstanceState) {
        mActivity = this;
        userBean = new UserBean();

        title = (TextView) findViewById(R.id.bind_phone_title);
        phoneView = (LinearLayout) findViewById(R.id.bpn_view);
        phoneText = (TextView) findViewById(R.id.bpn_text);
        phone = (EditText) findViewById(R.id.bpn);
        codeView = (LinearLayout) findViewById(R.id.bpc_view);
        codeText = (TextView) findViewById(R.id.bpc_text);
        code = (EditText) findViewById(R.id.bpc);
        pwView = (LinearLayout) findViewById(R.id.bpp_view);
        pwText = (TextView) findViewById(R.id.bpp_text);
        pw = (EditText) findViewById(R.id.bpp);
        codeBtn = (TextView) findViewById(R.id.bpc_button);
        submitBtn = (Button) findViewById(R.id.bp_button);
        phoneEmailView = (LinearLayout) findViewById(R.id.phone_email_view);
        emailView = (LinearLayout) findViewById(R.id.bpe_view);
        emailText = (TextView) findViewById(R.id.bpe_text);
        email = (EditText) findViewById(R.id.bpe);
        emailBtn = (TextView) findViewById(R.id.bpe_button);


        Intent intent = getIntent();
        // With no extra the flag is false, so the screen opens in update mode.
        bind = intent.getBooleanExtra("bind", false);
        emailStr = intent.getStringExtra("email");
        // Bind mode hides phoneEmailView, which matches validateParams skipping the email code
        // when bind is true.
        if (bind) {
            title.setText(mActivity.getString(R.string.bind_phone));
            phoneEmailView.setVisibility(View.GONE);
        } else {
            title.setText(mActivity.getString(R.string.update_phone));
            phoneEmailView.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.bind_phone_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BindPhoneActivity.this.finish();
            }
        });

        // Align all field labels to the width of the code label
        int width = AndroidUtils.measureWidth(codeText);
        phoneText.setWidth(width);
        pwText.setWidth(width);
        emailText.setWidth(width);
        // On focus loss, an empty or invalid number is passed to switchFocus(phone) and the method
        // returns early. That leaves the highlighted style in place, and only a valid number
        // restores the white background and black label.
        phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phoneView.setBackgroundResource(R.drawable.my_edittext_focus_style);
                    phoneText.setTextColor(ContextCompat.getColor(mActivity, R.color.mainBlue));
                } else {
                    String phoneNumber = phone.getText().toString();
                    if (TextUtils.isEmpty(phoneNumber)) {
                        switchFocus(phone);
                        return;
                    }
                    if (!FormatUtils.isValidPhone(phoneNumber)) {
                        phone.setError(getString(R.string.res_code970));
                        switchFocus(phone);
                        return;
                    }
                    phoneView.setBackgroundResource(R.drawable.my_edittext_white_style);
                    phoneText.setTextColor(ContextCompat.getColor(mActivity, R.color.fontBlack));
                }
            }
        });

        // The email, code and password fields only toggle the focused and plain styles and do no
        // validation.
        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    emailView.setBackgroundResource(R.drawable.my_edittext_focus_style);
                    emailText.setTextColor(ContextCompat.getColor(mActivity, R.color.mainBlue));
                } else {
                    emailView.setBackgroundResource(R.drawable.my_edittext_white_style);
                    emailText.setTextColor(ContextCompat.getColor(mActivity, R.color.fontBlack));
                }
            }
        });

        code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    codeView.setBackgroundResource(R.drawable.my_edittext_focus_style);
                    codeText.setTextColor(ContextCompat.getColor(mActivity, R.color.mainBlue));
                } else {
                    codeView.setBackgroundResource(R.drawable.my_edittext_white_style);
                    codeText.setTextColor(ContextCompat.getColor(mActivity, R.color.fontBlack));
                }
            }
        });

        pw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pwView.setBackgroundResource(R.drawable.my_edittext_focus_style);
                    pwText.setTextColor(ContextCompat.getColor(mActivity, R.color.mainBlue));
                } else {
                    pwView.setBackgroundResource(R.drawable.my_edittext_white_style);
                    pwText.setTextColor(ContextCompat.getColor(mActivity, R.color.fontBlack));
                }
            }
        });

        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Each click handler first asks ClickGuard and does nothing when it refuses the
                // click.
                if (!ClickGuard.isClickAllowed()) return;
                // With no known email the user is offered the bind-email screen; otherwise an
                // email code is requested for emailStr.
                if (FormatUtils.isEmpty(emailStr)) {
                    showBindEmailDialog();
                } else {
                    getCode(false);
                }
            }
        });

        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!ClickGuard.isClickAllowed()) return;
                // A failed check has already set the error and focused the field, so no request is
                // sent.
                if (!validatePhone()) return;

                getCode(true);
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!ClickGuard.isClickAllowed()) return;
                // The order matters: the phone is validated before it is copied into userBean, and
                // validateParams then fills and checks the remaining fields, stopping at the first
                // empty one.
                if (!validatePhone()) return;

                userBean.setTelephone(phone.getText().toString());
                if (!validateParams()) return;

                submit();
            }
        });

    }

    /**
     * Clears any earlier error, then checks presence before format. Each failure shows its own
     * message and moves focus to the phone field. Returns true only for a non-empty number
     * accepted by FormatUtils.isValidPhone.
     */
    private boolean validatePhone() {
        phone.setError(null);
        String phoneNumber = phone.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            phone.setError(mActivity.getString(R.string.error_field_required));
            phone.requestFocus();
            return false;
        }
        if (!FormatUtils.isValidPhone(phoneNumber)) {
            phone.setError(getString(R.string.res_code970));
            phone.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Fetches bind info on a worker thread after filling userBean with the user's details. A
     * resCode of "800" stores data.email into emailStr, any other code shows a dialog with resMsg,
     * and a null or empty response shows the access-denied toast.
     */
    private void getUserdata() {
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                iCenter.fillUserBean(mActivity, userBean);
                return WebServicesHelper.getInstance().getBindInfo(userBean);
            }

            protected void onPostExecute(JsonNode resposeNode) {
                if (resposeNode != null && resposeNode.size() != 0) {
                    // onPostExecute runs on the UI thread, which is why it can show dialogs and
                    // toasts.
                    String code = resposeNode.get("resCode").getTextValue();
                    if ("800".equals(code)) {
                        JsonNode node = resposeNode.get("data");

                        emailStr = node.get("email").getTextValue();
                    } else {
                        DialogHelper.showErrorCodeDialog(mActivity, code, resposeNode.get("resMsg").getTextValue());
                    }
                } else {
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
            }
        }.execute();
    }

    /**
     * Builds a separate UserBean for the code request, so userBean is left untouched. The language
     * is fixed to "cn", and only the telephone or only the email is set, depending on isTel. The
     * wait dialog shown here is hidden in every branch of onPostExecute.
     */
    private void getCode(final boolean isTel) {
        showWaitDialog();
        final UserBean userCodeBean = new UserBean();
        iCenter.fillUserBean(mActivity, userCodeBean);
        userCodeBean.setLanguage("cn");
        if (isTel) {
            userCodeBean.setTelephone(phone.getText().toString());
        } else {
            userCodeBean.setEmail(emailStr);
        }
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                return WebServicesHelper.getInstance().getBindCode(userCodeBean);
            }

            protected void onPostExecute(JsonNode resposeNode) {
                if (resposeNode != null && resposeNode.size() != 0) {
                    String code1 = resposeNode.get("resCode").getTextValue();
                    if ("800".equals(code1)) {
                        hideWaitDialog();
                        JsonNode node = resposeNode.get("data");
                        // The text of the data node is inserted into the sms_code_sent_to message,
                        // which is shown centred for a long duration.
                        String msg = String.format(getString(R.string.sms_code_sent_to), node.getTextValue());
                        Toast toast = Toast.makeText(mActivity, msg, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        CountDownTimer requestTimer;
                        // The matching button is disabled for 60000 ms with 1000 ms ticks. Each
                        // tick shows millisUntilFinished / 1000 whole seconds, for example 59400
                        // becomes 59. onFinish restores the original label and re-enables the
                        // button.
                        if (isTel) {
                            codeBtn.setEnabled(false);
                            requestTimer = new CountDownTimer(60000, 1000) {
                                @Override
                                public void onFinish() {
                                    codeBtn.setText(getResources().getString(R.string.get_verify_code));
                                    codeBtn.setEnabled(true);
                                }

                                @Override
                                public void onTick(long millisUntilFinished) {
                                    codeBtn.setText(String.format(getResources()
                                            .getString(R.string.action_fetch_code_again), millisUntilFinished / 1000));
                                }
                            };
                        } else {
                            emailBtn.setEnabled(false);
                            requestTimer = new CountDownTimer(60000, 1000) {
                                @Override
                                public void onFinish() {
                                    emailBtn.setText(getResources().getString(R.string.send_bind_email_code));
                                    emailBtn.setEnabled(true);
                                }

                                @Override
                                public void onTick(long millisUntilFinished) {
                                    emailBtn.setText(String.format(getResources()
                                            .getString(R.string.action_fetch_code_again), millisUntilFinished / 1000));
                                }
                            };
                        }
                        // The timer is kept in the matching field so onDestroy can cancel it.
                        if (isTel) {
                            phoneTimer = requestTimer;
                        } else {
                            emailTimer = requestTimer;
                        }
                        requestTimer.start();
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(mActivity, code1, resposeNode.get("resMsg").getTextValue());
                    }
                } else {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
            }
        }.execute();
    }

    /**
     * Copies each field into userBean as it checks it, then returns false at the first empty one
     * after setting its error and focusing it. In update mode the email code is checked first,
     * then the SMS code, then the password.
     */
    private boolean validateParams() {
        if (!bind) {
            email.setError(null);
            userBean.setEmailCode(email.getText().toString());
            if (TextUtils.isEmpty(userBean.getEmailCode())) {
                email.setError(mActivity.getString(R.string.error_field_required));
                email.requestFocus();
                return false;
            }
        }

        // Earlier errors are cleared first, so only the field that fails this time shows one.
        code.setError(null);
        pw.setError(null);
        userBean.setSmsCode(code.getText().toString());
        if (TextUtils.isEmpty(userBean.getSmsCode())) {
            code.setError(mActivity.getString(R.string.error_field_required));
            code.requestFocus();
            return false;
        }
        userBean.setLoginPass(pw.getText().toString());
        if (TextUtils.isEmpty(userBean.getLoginPass())) {
            pw.setError(mActivity.getString(R.string.error_field_required));
            pw.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Sends userBean, already filled by the submit click and validateParams, to bindAccount after
     * fillUserBean adds the user's details on the worker thread. A resCode of "800" shows
     * bind_success with the data text and closes the screen. Any other code shows the error
     * dialog, and an empty reply shows the access-denied toast.
     */
    private void submit() {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                iCenter.fillUserBean(mActivity, userBean);
                return WebServicesHelper.getInstance().bindAccount(userBean);
            }

            protected void onPostExecute(JsonNode resposeNode) {
                if (resposeNode != null && resposeNode.size() != 0) {
                    String code = resposeNode.get("resCode").getTextValue();
                    if ("800".equals(code)) {
                        hideWaitDialog();
                        JsonNode node = resposeNode.get("data");
                        String msg = String.format(getResources().getString(R.string.bind_success), node.getTextValue());

                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                        BindPhoneActivity.this.finish();
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(mActivity, code, resposeNode.get("resMsg").getTextValue());
                    }
                } else {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
            }
        }.execute();
    }

    /**
     * Two-button prompt. Cancel gets no click listener. OK opens BindEmailActivity and finishes
     * this activity, so going back does not return to this form.
     */
    private void showBindEmailDialog() {
        SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[2];
        buttons[0] = new SwftDialog.DialogButton(mActivity).setText(mActivity.getString(R.string.swft_cancel));
        buttons[1] = new SwftDialog.DialogButton(mActivity).setText(mActivity.getString(R.string.ok)).setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startActivity(new Intent(mActivity, BindEmailActivity.class));
                finish();
            }
        });
        new SwftDialog.DialogBuilder(mActivity).setButtons(buttons)
                .setMessage(mActivity.getString(R.string.go_bind_email))
                .setTitle(mActivity.getString(R.string.result_hint_dialog_title))
                .setIconIndex(0)
                .create()
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Both timers are cancelled before super.onDestroy, so no further ticks update the buttons of
     * a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (phoneTimer != null) {
            phoneTimer.cancel();
        }
        if (emailTimer != null) {
            emailTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }
}
