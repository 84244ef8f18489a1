/*
 * Requests a verification code in the background for VerifyCodePopup and shows the outcome.
 * doInBackground fills a UserBean from the session and adds the language and code type before
 * calling sendVerifyCode. onPostExecute hides the caller's wait dialog and then shows an
 * access-denied toast, a success toast or an error dialog. On success it disables the button and
 * starts CodeCountdownTimer, which uses this task's fields to restore the button after 60 seconds.
 */
package com.cyrivo.client.android.dialog;

import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Toast;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.view.SwftBaseActivity;

import org.codehaus.jackson.JsonNode;

class SendCodeTask extends AsyncTask<Void, Void, JsonNode> {
    final AppSession session;
    final SwftBaseActivity activity;
    final String verifyCodeType;
    final Button button;

    SendCodeTask(AppSession session, SwftBaseActivity activity, String verifyCodeType, Button button) {
        this.session = session;
        this.activity = activity;
        this.verifyCodeType = verifyCodeType;
        this.button = button;
    }

    @Override
    protected JsonNode doInBackground(Void... params) {
        // 发出请求
        UserBean userBean = new UserBean();
        session.fillUserBean(activity, userBean);
        String language = session.getLanguage();
        // Any language beginning with "zh" is sent as "cn"; every other one, for example "fr",
        // becomes "en".
        userBean.setLanguage(language.startsWith("zh") ? "cn" : "en");
        userBean.setVerifyCodeType(verifyCodeType);
        WebServicesHelper webHelper = WebServicesHelper.getInstance();
        return webHelper.sendVerifyCode(userBean);
    }

    @Override
    protected void onPostExecute(final JsonNode resJson) {
        // 返回信息
        if ((resJson == null) || (resJson.size() == 0)) {
            activity.hideWaitDialog();
            DialogHelper.showAccessDeniedToast(activity);
        } else {
            String resCode = resJson.get("resCode").getTextValue();
            // "800" is the single success code; other codes go to the error dialog with resMsg.
            if ("800".equals(resCode)) {
                activity.hideWaitDialog();
                Toast toast = Toast.makeText(activity,
                        String.format(activity.getResources().getString(R.string.sms_code_sent_to),
                                resJson.get("data").getTextValue()), Toast.LENGTH_LONG);
                // 居中显示
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // Re-enabled only by CodeCountdownTimer.onFinish after 60 ticks of one second.
                button.setEnabled(false);
                // 60秒倒计时
                new CodeCountdownTimer(this, 60 * 1000, 1000).start();
            } else {
                activity.hideWaitDialog();
                DialogHelper.showErrorCodeDialog(activity, resCode, resJson.get("resMsg").getTextValue());
            }
        }
    }
}
