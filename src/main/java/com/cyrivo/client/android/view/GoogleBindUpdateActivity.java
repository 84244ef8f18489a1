/*
 * Lets the user replace their Google authenticator binding in three steps. On open it asks the
 * server for a new authenticator key of type updateGaCode, then shows the key text and downloads
 * its QR image. The user types a 6-character code from the new authenticator, which
 * auth/checkUpdateGa checks; a success reply opens a bottom popup asking for the login password, a
 * requested verification code and a Google code, and confirming sends bindAuth and finishes the
 * activity. The single userBean field collects the entered values across these steps, so
 * updateNewGa and validateCode must run before updateBind.
 */
package com.cyrivo.client.android.view;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.dialog.AuthDialogs;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.ImageUtils;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.widget.LoginRegisterEditText;

import okhttp3.ResponseBody;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;

public class GoogleBindUpdateActivity extends SwftBaseActivity{

    private ImageView googleImg;
    private TextView googlePrivate;
    private LinearLayout googleLinear;
    private EditText gaCodeEdt;
    private TextView pasteBtn;
    /**
     * Alias for this, so the anonymous listeners and AsyncTasks can pass the activity as a Context
     * without writing GoogleBindUpdateActivity.this.
     */
    private GoogleBindUpdateActivity activity;

    // POP相关
    private final String upGaKey = "updateGaCode";
    /**
     * Created lazily on the first showUpdateGaPop call and reused afterwards; updateBind assumes
     * it already exists when it checks isShowing.
     */
    private CompatPopupWindow popupWindow;
    /**
     * Inflated once in init, so the popup's fields keep their typed text between showings; only
     * their error marks are reset when it opens again.
     */
    private View popView;
    // 更改谷歌验证POP相关
    private LoginRegisterEditText password;
    private LoginRegisterEditText vCode;
    private TextView vCodeBtn;
    private LoginRegisterEditText gCode;
    private TextView gCodePasteBtn;
    private Button confirmBtn;

    /**
     * Shared request bean: init fills it, updateNewGa stores the new code in it, validateCode
     * stores the popup inputs in it, and updateBind sends it.
     */
    private UserBean userBean;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_google_bind_update;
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
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        activity = this;
        googleImg = (ImageView) findViewById(R.id.google_code_img);
        googleLinear = (LinearLayout) findViewById(R.id.google_private_linear);
        googlePrivate = (TextView) findViewById(R.id.google_private_text);
        gaCodeEdt = (EditText) findViewById(R.id.ga_code_edt);
        pasteBtn = (TextView) findViewById(R.id.paste_btn);
        // Populated once here via iCenter.fillUserBean; each later step adds its own fields to
        // this same instance instead of building a new one.
        userBean = new UserBean();
        iCenter.fillUserBean(activity, userBean);
        // The popup views are looked up from popView, not the activity layout, because they live
        // in the separate dialog_update_ga layout.
        popView = getLayoutInflater().inflate(R.layout.dialog_update_ga, null);
        password = (LoginRegisterEditText) popView.findViewById(R.id.check_pw);
        vCode = (LoginRegisterEditText) popView.findViewById(R.id.check_code);
        vCodeBtn = (TextView) popView.findViewById(R.id.check_code_but);
        gCode = (LoginRegisterEditText) popView.findViewById(R.id.check_ga_code);
        gCodePasteBtn = (TextView) popView.findViewById(R.id.paste_but);
        confirmBtn = (Button) popView.findViewById(R.id.check_confirm);
        gCodePasteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every action except closing the screen goes through ClickGuard, so repeated taps
                // allowed by it cannot start duplicate requests or popups.
                if(ClickGuard.isClickAllowed()) {
                    getCopy(gCode);
                }
            }
        });
        vCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickGuard.isClickAllowed()) {
                    getCode();
                }
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickGuard.isClickAllowed()) {
                    // Stops before any network call when a popup field is empty; validateCode has
                    // already marked and focused the field.
                    if (!validateCode()) {
                        return;
                    }
                    updateBind();
                }
            }
        });
        findViewById(R.id.google_bind_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.set_new_ga).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickGuard.isClickAllowed()) {
                    updateNewGa();
                }
            }
        });
        googleLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickGuard.isClickAllowed()) {
                    // Tapping the key row copies the displayed key, but only once getPrivateInfo
                    // has filled the text view; an empty view copies nothing.
                    String text = googlePrivate.getText().toString();
                    if (!FormatUtils.isEmpty(text)) {
                        copyAddress(text);
                    }
                }
            }
        });
        pasteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickGuard.isClickAllowed()) {
                    getCopy(gaCodeEdt);
                }
            }
        });
        // Runs last, after every listener is attached, so the wait dialog and the request start
        // only when the screen is fully wired.
        getPrivateInfo();
    }

    // 初始化谷歌验证码私钥和图片
    private void getPrivateInfo(){
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                UserBean requestBean = new UserBean();
                iCenter.fillUserBean(activity, requestBean);
                // A fresh bean is filled on the background thread and tagged with upGaKey, leaving
                // the shared userBean untouched by this request.
                requestBean.setType(upGaKey);
                return WebServicesHelper.getInstance().newAuthCode(requestBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                // A null or empty JSON reply counts as a failed request and ends the flow here
                // with a toast, before any field is read.
                if(result == null || result.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                    return;
                }
                String resCode = result.get("resCode").getTextValue();

                // Only resCode 800 counts as success; any other code shows the server's resMsg. On
                // success the wait dialog stays up until downloadImage finishes.
                if ("800".equals(resCode)) {
                    JsonNode dataNode = result.get("data");
                    googlePrivate.setText(dataNode.get("authCode").getTextValue());
                    downloadImage(dataNode.get("qrImgUrl").getTextValue());
                } else {
                    hideWaitDialog();
                    DialogHelper.showErrorCodeDialog(activity, resCode, result.get("resMsg").getTextValue());
                }
            }
        }.execute();
    }


    /**
     * First step of the change: checks the code locally, then asks the server whether the update
     * may go on before showing the password/verification popup.
     */
    private void updateNewGa() {
        gaCodeEdt.setError(null);
        userBean.setNewGoogleAuthCode(gaCodeEdt.getText().toString().trim());
        if(FormatUtils.isEmpty(userBean.getNewGoogleAuthCode())) {
            gaCodeEdt.setError(getString(R.string.error_field_required));
            gaCodeEdt.requestFocus();
            return;
        }
        // The check is on length only, after trimming: "12345" and "1234567" are rejected, while
        // any 6 characters pass and are left to the server to judge.
        if(userBean.getNewGoogleAuthCode().length() != 6) {
            gaCodeEdt.setError(getString(R.string.error_ga_code));
            gaCodeEdt.requestFocus();
            return;
        }

        showWaitDialog();
        ApiCalls.postJson(iCenter.getUserAgent(), "auth/checkUpdateGa", userBean,
                new JsonCallback<ResponseBody>(activity) {
                    @Override
                    protected void onFail(RequestError.ErrorInfo info) {
                        hideWaitDialog();
                        DialogHelper.showAccessDeniedToast(activity);
                    }

                    @Override
                    protected void onSuccess(ResponseBody result) {
                        // The dialog is hidden before the body is parsed, so every outcome below,
                        // including the IOException path, leaves it closed.
                        hideWaitDialog();

                        try {
                            // result.string() reads the response body and can throw IOException,
                            // which is handled by the catch below.
                            JsonNode o = JsonUtils.parseJsonNode(result.string());
                            if(o == null || o.size() == 0) {
                                DialogHelper.showAccessDeniedToast(activity);
                                return;
                            }
                            String resCode = o.get("resCode").getTextValue();

                            if ("800".equals(resCode)) {
                                showUpdateGaPop();
                            } else {
                                DialogHelper.showErrorCodeDialog(activity, resCode, o.get("resMsg").getTextValue());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            DialogHelper.showAccessDeniedToast(activity);
                        }

                    }
                });
    }
    /**
     * Finishes the wait dialog that getPrivateInfo opened, hiding it in both the success and the
     * failure branch.
     */
    private void downloadImage(final String imageUrl) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return WebServicesHelper.getInstance().downloadBitmap(imageUrl);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if(result != null) {
                    ImageUtils.scaleBitmapToView(result, googleImg);
                    hideWaitDialog();
                } else {
                    hideWaitDialog();
                    // On a failed download the image view is cleared to a plain white color and a
                    // toast reports it, while the key text set earlier stays usable.
                    googleImg.setImageResource(R.color.white);
                    Toast.makeText(activity, activity.getString(R.string.load_img_fail), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
    /**
     * Builds the bottom popup once and shows it if it is not already showing, dimming the activity
     * window behind it.
     */
    private void showUpdateGaPop(){
        if (popupWindow == null) {
            // The final true makes the popup focusable, which the EditTexts inside it need in
            // order to take keyboard input.
            popupWindow = new CompatPopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);// 创建一个PopuWidow对象
            // Gives the popup a fully transparent background, so only the inflated layout is seen.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.PopBottomAnimation);// 设置动画
            // Together with ADJUST_RESIZE, this lets the soft keyboard open for the popup's fields
            // and resize the window around it instead of covering them.
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores full window opacity however the popup is closed, whether by an
                    // outside tap or by the dismiss in updateBind.
                    backgroudAlpha(1f);
                }
            });
        }
        if (!popupWindow.isShowing()) {
            backgroudAlpha(0.5f);
            // pasteBtn is only the anchor that provides a window token; Gravity.BOTTOM with zero
            // offsets places the popup at the bottom of the screen.
            popupWindow.showAtLocation(pasteBtn, Gravity.BOTTOM, 0, 0);
            password.setError(null);
            vCode.setError(null);
            gCode.setError(null);
        }
    }

    private void backgroudAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Changes the whole activity window's opacity: 0.5f dims it behind the popup, and 1f
        // restores it.
        lp.alpha = alpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    // 获取验证码
    private void getCode(){
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>(){
            @Override
            protected JsonNode doInBackground(Void... params) {
                UserBean bean = new UserBean();
                iCenter.fillUserBean(activity,bean);
                // Any locale starting with "zh", such as "zh-TW", maps to "cn"; every other
                // language, for example "fr", falls back to "en".
                bean.setLanguage(iCenter.getLanguage().startsWith("zh")? "cn" : "en");
                // The code type marks this verification code as being for a Google authenticator
                // update rather than for another flow.
                bean.setVerifyCodeType("GOOGLE_UPDATE");
                return WebServicesHelper.getInstance().sendVerifyCode(bean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if(result == null || result.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                    return;
                }
                String resCode = result.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    hideWaitDialog();
                    // On success the data field is inserted into the toast text through the
                    // sms_code_sent_to format string.
                    String data = result.get("data").getTextValue();
                    Toast toast = Toast.makeText(activity,  String.format(getString(R.string.sms_code_sent_to), data), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // The button stays disabled for 60 seconds, with a tick every second; onFinish
                    // restores its label and turns it back on.
                    vCodeBtn.setEnabled(false);
                    new CountDownTimer(60000, 1000) {
                        @Override
                        public void onFinish() {
                            vCodeBtn.setText(getResources().getString(R.string.get_verify_code));
                            vCodeBtn.setEnabled(true);
                        }
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The remaining time is shown in whole seconds by integer division:
                            // 42300 ms left shows 42.
                            vCodeBtn.setText(String.format(getResources().getString(R.string.action_fetch_code_again), millisUntilFinished / 1000));
                        }
                    }.start();
                } else {
                    hideWaitDialog();
                    DialogHelper.showErrorCodeDialog(activity, resCode, result.get("resMsg").getTextValue());
                }
            }
        }.execute();
    }

    /**
     * Final step: sends the shared userBean, which already holds the new code from updateNewGa and
     * the password and codes from validateCode.
     */
    private void updateBind() {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>(){
            @Override
            protected JsonNode doInBackground(Void... params) {
                // Runs on the background thread and writes into the shared userBean, which the UI
                // thread also uses, instead of into a copy.
                iCenter.fillUserBean(activity,userBean);
                userBean.setType(upGaKey);
                return WebServicesHelper.getInstance().bindAuth(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if(result == null || result.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                    return;
                }
                String resCode = result.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    hideWaitDialog();
                    // The popup is dismissed before finishing so its dismiss listener restores the
                    // window alpha and it does not outlive the activity.
                    if(popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                    DialogHelper.showToast(activity, activity.getString(R.string.update_ga_success));
                    GoogleBindUpdateActivity.this.finish();
                } else {
                    hideWaitDialog();
                    DialogHelper.showErrorCodeDialog(activity, resCode, result.get("resMsg").getTextValue());
                }
            }
        }.execute();
    }

    /**
     * 验证输入数据
     *
     * @return boolean
     */
    private boolean validateCode() {
        // Reset errors.
        password.setError(null);
        vCode.setError(null);
        gCode.setError(null);
        // Trimmed values are stored in userBean even when validation fails, so a later confirm
        // overwrites them with fresh input.
        userBean.setLoginPwd(password.getText().toString().trim());
        userBean.setCheckCode(vCode.getText().toString().trim());
        userBean.setGoogleCode(gCode.getText().toString().trim());
        boolean cancel = false;
        View focusView = null;

        // Only the first empty field, checked in the order password, verification code, Google
        // code, gets an error mark and focus.
        if (TextUtils.isEmpty(userBean.getLoginPwd())) {
            password.setError(getString(R.string.error_field_required));
            focusView = password;
            cancel = true;
        } else if(TextUtils.isEmpty(userBean.getCheckCode())) {
            vCode.setError(getString(R.string.error_field_required));
            focusView = vCode;
            cancel = true;
        } else if(TextUtils.isEmpty(userBean.getGoogleCode())) {
            gCode.setError(getString(R.string.error_field_required));
            focusView = gCode;
            cancel = true;
        }
        // focusView is non-null whenever cancel is true, because each branch that sets cancel also
        // sets focusView.
        if (cancel) {
            // There was an error; focus the first
            // form field with an error.
            focusView.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Copies the shown authenticator key as plain text to the clipboard, then shows an alert whose
     * text is the hint_dialog_google_content string.
     */
    private void copyAddress(String str){
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", str);
        cmb.setPrimaryClip(clipData);
        AuthDialogs.showAlert(activity,
                activity.getString(R.string.result_hint_dialog_title),
                activity.getString(R.string.hint_dialog_google_content));
    }

    /**
     * Pastes into the given field only when the clipboard's primary clip is declared plain text,
     * reading only its first item.
     */
    public void getCopy(EditText editText) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null && cmb.hasPrimaryClip()
                && cmb.getPrimaryClipDescription()
                .hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {

            ClipData.Item item = cmb.getPrimaryClip().getItemAt(0);
            // getText can return null for a clip item that holds only a URI or an Intent, so such
            // items paste nothing.
            CharSequence charSequence = item.getText();
            if (null != charSequence) {
                String message = item.getText().toString();
                // An empty clip is ignored, so the field keeps whatever it already held instead of
                // being cleared.
                if(FormatUtils.isEmpty(message)){
                    return;
                }
                editText.setText(message);
            }

        }
    }
}
