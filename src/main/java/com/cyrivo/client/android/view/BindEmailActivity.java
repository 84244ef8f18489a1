/*
 * Lets the signed-in user bind an email address to the account. On start, getUserdata asks the
 * server whether an auth code is already bound and shows either the gaView row or the SMS row. The
 * user can request an email code and an SMS code; each successful request disables its button for
 * a 60-second countdown. Submitting checks the email, then validateParams copies the email code,
 * the second-factor code and the login password into the shared userBean before submit posts it.
 * Every server reply is JSON in which resCode "800" means success, any other code shows resMsg in
 * an error dialog, and a null or empty reply shows an access-denied toast.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;

import okhttp3.ResponseBody;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;

/**
 * Screen for binding an email address; its layout comes from getContentViewResId and its setup
 * runs in init.
 */
public class BindEmailActivity extends SwftBaseActivity {

    /**
     * The activity itself, kept so anonymous listeners and AsyncTask callbacks can pass it as a
     * Context.
     */
    private SwftBaseActivity mActivity;
    /**
     * Request body shared by getUserdata and submit; the submit button and validateParams fill it
     * one field at a time.
     */
    private UserBean        userBean;
    /**
     * Set from the getBindInfo reply and read by validateParams to choose between the gaEdt code
     * and the SMS code. It stays false until that reply arrives, so a submit made earlier asks for
     * the SMS code.
     */
    private boolean         isBindGa;
    LinearLayout emailContentView;
    EditText emailContent;
    TextView emailContentText;
    LinearLayout emailCodeView;
    EditText emailCode;
    TextView emailCodeText;
    LinearLayout codeView;
    EditText code;
    TextView codeText;
    LinearLayout emailPWView;
    EditText emailPW;
    TextView emailPWText;
    LinearLayout gaView;
    EditText gaEdt;
    TextView gaText;
    Button   emailSubmitBtn;
    LinearLayout    smsView;
    TextView codeBtn;
    TextView emailCodeBtn;
    /**
     * Both timers are kept in fields only so that onDestroy can cancel them.
     */
    private CountDownTimer codeTimer;
    private CountDownTimer emailCodeTimer;

    @Override
    protected void init(Bundle savedInstanceState) {
        mActivity = this;
        userBean = new UserBean();
        emailContentView = (LinearLayout) findViewById(R.id.ben_view);
        emailContentText = (TextView) findViewById(R.id.ben_text);
        emailContent = (EditText) findViewById(R.id.ben);

        emailCodeView = (LinearLayout) findViewById(R.id.bec_view);
        emailCodeText = (TextView) findViewById(R.id.bec_text);
        emailCode = (EditText) findViewById(R.id.bec);

        codeView = (LinearLayout) findViewById(R.id.bpc_view);
        codeText = (TextView) findViewById(R.id.bpc_text);
        code = (EditText) findViewById(R.id.bpc);


        emailPWView = (LinearLayout) findViewById(R.id.bep_view);
        emailPWText = (TextView) findViewById(R.id.bep_text);
        emailPW = (EditText) findViewById(R.id.bep);

        emailCodeBtn = (TextView) findViewById(R.id.bec_button);
        emailSubmitBtn = (Button) findViewById(R.id.be_button);
        codeBtn = (TextView) findViewById(R.id.bpc_button);
        smsView = (LinearLayout) findViewById(R.id.sms_view);

        gaView = (LinearLayout) findViewById(R.id.ga_view);
        gaText = (TextView) findViewById(R.id.ga_text);
        gaEdt = (EditText) findViewById(R.id.ga);
        // align all labels to the width of the email code label
        int width = AndroidUtils.measureWidth(emailCodeText);
        emailContentText.setWidth(width);
        codeText.setWidth(width);
        emailPWText.setWidth(width);
        gaText.setWidth(width);


        // The back control only closes the screen.
        findViewById(R.id.bind_email_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Highlights the email row while it has focus. When focus leaves, an empty or malformed
        // address is passed to switchFocus and the method returns before the white style is
        // restored, so only a valid address gets the normal style back.
        emailContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    emailContentView.setBackgroundResource(R.drawable.my_edittext_focus_style);
                    emailContentText.setTextColor(ContextCompat.getColor(mActivity, R.color.mainBlue));
                }else{
                    String value = emailContent.getText().toString();
                    if(TextUtils.isEmpty(value)){
                        switchFocus(emailContent);
                        return;
                    }
                    if(!FormatUtils.isValidEmail(value)){
                        emailContent.setError(getString(R.string.res_code963));
                        switchFocus(emailContent);
                        return;
                    }else{
                        emailContentView.setBackgroundResource(R.drawable.my_edittext_white_style);
                        emailContentText.setTextColor(ContextCompat.getColor(mActivity, R.color.fontBlack));
                    }
                }
            }
        });
        // The remaining four input rows only switch between the focused and white styles and do no
        // validation.
        emailCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if(b){
                    emailCodeView.setBackgroundResource(R.drawable.my_edittext_focus_style);
                    emailCodeText.setTextColor(ContextCompat.getColor(mActivity, R.color.mainBlue));
                }else{
                    emailCodeView.setBackgroundResource(R.drawable.my_edittext_white_style);
                    emailCodeText.setTextColor(ContextCompat.getColor(mActivity, R.color.fontBlack));
                }
            }
        });
        code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    codeView.setBackgroundResource(R.drawable.my_edittext_focus_style);
                    codeText.setTextColor(ContextCompat.getColor(mActivity, R.color.mainBlue));
                }else{
                    codeView.setBackgroundResource(R.drawable.my_edittext_white_style);
                    codeText.setTextColor(ContextCompat.getColor(mActivity, R.color.fontBlack));
                }
            }
        });
        gaEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    gaView.setBackgroundResource(R.drawable.my_edittext_focus_style);
                    gaText.setTextColor(ContextCompat.getColor(mActivity, R.color.mainBlue));
                }else{
                    gaView.setBackgroundResource(R.drawable.my_edittext_white_style);
                    gaText.setTextColor(ContextCompat.getColor(mActivity, R.color.fontBlack));
                }
            }
        });
        emailPW.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    emailPWView.setBackgroundResource(R.drawable.my_edittext_focus_style);
                    emailPWText.setTextColor(ContextCompat.getColor(mActivity, R.color.mainBlue));
                }else{
                    emailPWView.setBackgroundResource(R.drawable.my_edittext_white_style);
                    emailPWText.setTextColor(ContextCompat.getColor(mActivity, R.color.fontBlack));
                }
            }
        });
        // The email code is sent to the typed address, so the address must pass validateEmail
        // before getCode(false) runs.
        emailCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ClickGuard.isClickAllowed()&&validateEmail()){
                    getCode(false);
                }
            }
        });
        // The SMS code needs no input because getCode(true) uses the account's user number.
        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ClickGuard.isClickAllowed()){
                    getCode(true);
                }
            }
        });
        // The order matters here: validateEmail runs first, then the trimmed email is stored, then
        // validateParams fills the other fields and stops at the first empty one, and submit runs
        // only if every check passed.
        emailSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ClickGuard.isClickAllowed()&& validateEmail()){
                    userBean.setEmail(emailContent.getText().toString().trim());
                    if(!validateParams()){return;}
                    submit();
                }
            }
        });
        // Runs after all listeners are attached, so the screen is fully wired before the server
        // reply changes row visibility.
        getUserdata();
    }
    /**
     * Fills userBean with the session data and posts it to accountapi/getBindInfo. On success the
     * reply decides which second-factor row is visible. A transport failure only hides the wait
     * dialog and shows the access-denied toast, which leaves isBindGa false and the layout's
     * default visibility unchanged.
     */
    private void getUserdata(){
       showWaitDialog();
        iCenter.fillUserBean(mActivity, userBean);
        ApiCalls.postJson(iCenter.getUserAgent(),"accountapi/getBindInfo",userBean, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onFail(RequestError.ErrorInfo error) {
                hideWaitDialog();
                 DialogHelper.showAccessDeniedToast(mActivity);
            }

            @Override
            protected void onSuccess(ResponseBody response) {
                hideWaitDialog();
                try {
                    JsonNode rootNode = JsonUtils.parseJsonNode(response.string());
                    // A reply that parses to null or to an empty node is handled like a failure.
                    if (rootNode != null && rootNode.size() != 0) {
                        String resCode = rootNode.get("resCode").getTextValue();
                        if ("800".equals(resCode)) {
                            JsonNode dataNode= rootNode.get("data");
                            // Only the exact text "true" counts as bound. Any other value, such as
                            // "false" or "TRUE", shows the SMS row instead.
                            isBindGa = dataNode.get("bindAuthCode").getTextValue().equals("true");
                            if(isBindGa){
                                gaView.setVisibility(View.VISIBLE);
                                smsView.setVisibility(View.GONE);
                            }else{
                                gaView.setVisibility(View.GONE);
                                smsView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            String errorMsg = rootNode.get("resMsg").getTextValue();
                            DialogHelper.showErrorCodeDialog(mActivity, resCode, errorMsg);
                        }
                    } else {
                        DialogHelper.showAccessDeniedToast(mActivity);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
            }
        });
    }
    /**
     * Requests a verification code. type true sends it by SMS to the account's user number, and
     * false sends it to the typed email. A fresh UserBean is built so the form's userBean is not
     * changed by this request.
     */
    private void getCode(final boolean type){
        showWaitDialog();
        final UserBean userCodeBean=new UserBean();
        iCenter.fillUserBean(mActivity, userCodeBean);
        // Any language starting with "zh" maps to "cn" and everything else maps to "en"; for
        // example "zh_TW" gives "cn" and "fr" gives "en".
        userCodeBean.setLanguage(iCenter.getLanguage().startsWith("zh") ? "cn" : "en");
        if (type) {
            userCodeBean.setTelephone(iCenter.getUserNo());
        } else {
            userCodeBean.setEmail(emailContent.getText().toString().trim());
        }
        // The blocking call runs in doInBackground and its JsonNode result is handled on the UI
        // thread in onPostExecute. Every branch there hides the wait dialog.
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                return WebServicesHelper.getInstance().getBindCode( userCodeBean);
            }

            @Override
            protected void onPostExecute(JsonNode rootNode) {
                if (rootNode != null && rootNode.size() != 0) {
                    String resCode = rootNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        hideWaitDialog();

                        // The reply's data text is put into the sent-to message so the user can
                        // see where the code went.
                        String nickName = rootNode.get("data").getTextValue();
                        Toast toast = Toast.makeText(mActivity,String.format(getString(R.string.sms_code_sent_to),nickName), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // Each timer runs for 60,000 ms and ticks every 1,000 ms. The label shows
                        // the remaining time as whole seconds by integer division, so 59,400 ms
                        // shows 59. onFinish restores the original label and enables the button
                        // again.
                        CountDownTimer timer;
                        if(type){
                            // The button is disabled before the countdown starts, so a second
                            // request cannot be sent while a timer is running.
                            codeBtn.setEnabled(false);
                            timer= codeTimer= new CountDownTimer(60 * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    codeBtn.setText(String.format(getResources().getString(R.string.action_fetch_code_again),millisUntilFinished/1000));
                                }

                                @Override
                                public void onFinish() {
                                    codeBtn.setText(getResources().getString(R.string.get_verify_code));
                                    codeBtn.setEnabled(true);
                                }
                            };
                        }else{
                            emailCodeBtn.setEnabled(false);
                            timer= emailCodeTimer= new CountDownTimer(60 * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    emailCodeBtn.setText(String.format(getResources().getString(R.string.action_fetch_code_again),millisUntilFinished/1000));
                                }

                                @Override
                                public void onFinish() {
                                    // The email button gets back its own label, which is a
                                    // different string from the SMS button's label.
                                    emailCodeBtn.setText(getResources().getString(R.string.send_bind_email_code));
                                    emailCodeBtn.setEnabled(true);
                                }
                            };
                        }
                        timer.start();
                    } else {
                        hideWaitDialog();
                        String errorMsg = rootNode.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, errorMsg);
                    }

                } else {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
            }
        }.execute();
    };

    /**
     * Clears any old errors on all four fields first, then checks them in order: email code, then
     * gaEdt or the SMS code depending on isBindGa, then the login password. The first empty field
     * gets the required-field error and focus, and the method returns false. Values are trimmed,
     * so input made only of spaces counts as empty. Fields are written into userBean as they are
     * checked.
     */
    private boolean validateParams(){
        emailCode.setError(null);
        code.setError(null);
        emailPW.setError(null);
        gaEdt.setError(null);
        userBean.setEmailCode(emailCode.getText().toString().trim());
        if (TextUtils.isEmpty(userBean.getEmailCode())) {
            emailCode.setError(mActivity.getString(R.string.error_field_required));
            emailCode.requestFocus();
            return false;
        }
        if (isBindGa){
            userBean.setGoogleAuthCode(gaEdt.getText().toString().trim());
            if (TextUtils.isEmpty(userBean.getGoogleAuthCode())) {
                gaEdt.setError(mActivity.getString(R.string.error_field_required));
                gaEdt.requestFocus();
                return false;
            }
        }else{
            userBean.setSmsCode(code.getText().toString().trim());
            if (TextUtils.isEmpty(userBean.getSmsCode())) {
                code.setError(mActivity.getString(R.string.error_field_required));
                code.requestFocus();
                return false;
            }
        }
        // The telephone is set from the account's user number before the password check, so the
        // request always carries it once validation passes.
        userBean.setTelephone(iCenter.getUserNo());
        userBean.setLoginPass(emailPW.getText().toString().trim());
        if (TextUtils.isEmpty(userBean.getLoginPass())) {
            emailPW.setError(mActivity.getString(R.string.error_field_required));
            emailPW.requestFocus();
            return false;
        }
        return true;
    }
    /**
     * Returns true only for text that is not empty and that FormatUtils.isValidEmail accepts. If
     * it fails, the error is set and focus moves to the email field. The text is checked without
     * trimming, while the submit handler stores the trimmed value.
     */
    private boolean validateEmail() {
        emailContent.setError(null);
        String value = emailContent.getText().toString();
        boolean cancel = false;
        View focusView = null;
        if (TextUtils.isEmpty(value)) {
            emailContent.setError(mActivity.getString(R.string.error_field_required));
            focusView = emailContent;
            cancel = true;
        } else if (!FormatUtils.isValidEmail(value)) {
            emailContent.setError(getString(R.string.res_code963));
            focusView = emailContent;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
            return false;
        }else{
            return true;
        }
    }
    /**
     * Sends the filled userBean to bindAccount. fillUserBean runs just before the call, inside
     * doInBackground. On "800" it shows bind_success with the reply's data text, records bind
     * state 1 through iCenter and closes the screen. Any other reply keeps the screen open so the
     * user can correct the input.
     */
    private  void submit(){
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                iCenter.fillUserBean(mActivity, userBean);
               return WebServicesHelper.getInstance().bindAccount(userBean);
            }
            @Override
            protected void onPostExecute(JsonNode rootNode) {
                if (rootNode != null && rootNode.size() != 0) {
                    String resCode = rootNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        hideWaitDialog();
                        String email = rootNode.get("data").getTextValue();
                        Toast.makeText(mActivity, String.format(getResources().getString(R.string.bind_success), email), Toast.LENGTH_SHORT).show();
                        iCenter.setBindEmailState(1);
                        finish();
                    } else {
                        hideWaitDialog();
                        String errorMsg = rootNode.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, errorMsg);
                    }

                } else {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
            }
        }.execute();
    }
    /**
     * Cancels any running countdown so its tick and finish callbacks do not update buttons after
     * the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        if (emailCodeTimer != null) {
            emailCodeTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_bind_email;
    }

    /**
     * This screen supplies no ActivityDisposables.
     */
    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    /**
     * The screen uses its own back control instead of an action bar, and initOptionsMenu adds no
     * menu.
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
