/*
 * Lets the user change their password in three fields: old, new and confirm. Focus listeners
 * restyle each field's label and underline. Leaving the old or new field with at least six
 * characters shows a tick, and with fewer shows an error. The button runs validateEditContent and
 * then validatePassword, which fill the shared ModifyPassword bean. Only if both pass does
 * modifyPW send the bean and hand a "800" success to iCenter.checkSession.
 */
package com.cyrivo.client.android.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.ModifyPassword;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.DialogHelper;

import org.codehaus.jackson.JsonNode;

public class UpdatePassword extends SwftBaseActivity {
    /**
     * Set to this in init; used as the Context in the listeners and in the async task.
     */
    private SwftBaseActivity activity;
    private TextView oldText;
    private EditText oldEdt;
    private ImageView oldImg;
    private View oldLine;
    private TextView newText;
    private EditText newEdt;
    private ImageView newImg;
    private View newLine;
    private TextView confirmText;
    private EditText confirmEdt;
    private ImageView confirmImg;
    private View confirmLine;
    private Button updateButton;
    /**
     * Request bean shared by the steps: validateEditContent stores the old password,
     * validatePassword the new and repeated ones, and modifyPW sends it.
     */
    private ModifyPassword modifyPassword;

    /**
     * Shows the wait dialog, sends the request off the main thread, and hides the dialog on every
     * result path. Code "800" calls checkSession with true, another code shows its resMsg in a
     * dialog, and a null or empty result shows the access-denied toast.
     */
    private void modifyPW() {
        showWaitDialog();

        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                // The user details are added on the background thread right before the request is
                // built.
                iCenter.fillUserBean(activity,modifyPassword);
                return WebServicesHelper.getInstance().modifyPassword(modifyPassword);
            }

            @Override
            protected void onPostExecute(JsonNode resultNode) {
                if (resultNode != null&&resultNode.size()!=0) {
                    String res = resultNode.get("resCode").getTextValue();
                    if ("800".equals(res)) {

                        iCenter.checkSession(activity,true);

                    } else {
                        DialogHelper.showErrorCodeDialog(activity, res,resultNode.get("resMsg").getTextValue());
                    }
                    hideWaitDialog();
                } else {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                }
            }
        }.execute();
    }
    /**
     * Checks the old-password field. Empty gives error_field_required, and fewer than six
     * characters gives password_incorrect_prompt (for example "abc", length 3). Only a valid value
     * is stored in the bean.
     */
    private boolean validateEditContent() {
        oldEdt.setError(null);
        String oldPassword = oldEdt.getText().toString();
        boolean correct=false;
        EditText editTextFocus=null;
        int id = 0;
        if (TextUtils.isEmpty(oldPassword)) {
            id = R.string.error_field_required;
            correct = false;
            editTextFocus=oldEdt;
        } else {
            if (oldPassword.length() < 6) {
                id = R.string.password_incorrect_prompt;
                correct = false;
                editTextFocus=oldEdt;
            }else {
                correct = true;
                modifyPassword.setOldPwd(oldPassword);
            }
        }
        // Each failing branch sets editTextFocus, so it is non-null here; the error is shown on
        // that field and it takes focus.
        if (!correct) {
            editTextFocus.setError(getString(id));
            editTextFocus.requestFocus();
        }
        return correct;
    }
    /**
     * Copies both new fields into the bean before checking. It then stops at the first failure in
     * this order: new field empty, new field shorter than six, confirm field empty, the two
     * differ, new equals old. For example, old, new and confirm all "secret1" pass until the last
     * check and get error_same_password on the new field.
     */
    private boolean validatePassword() {
        newEdt.setError(null);
        confirmEdt.setError(null);
        modifyPassword.setNewPass(newEdt.getText().toString());
        modifyPassword.setRepass(confirmEdt.getText().toString());
        boolean correct=false;
        EditText editTextFocus=null;
        int id = 0;
        if (TextUtils.isEmpty(modifyPassword.getNewPass())) {
            id = R.string.error_field_required;
            correct = false;
            editTextFocus=newEdt;
        } else {
            if (modifyPassword.getNewPass().length() < 6&&modifyPassword.getNewPass().length()>0) {
                id = R.string.error_invalid_password;
                correct = false;
                editTextFocus=newEdt;
            }else {
                if (TextUtils.isEmpty(modifyPassword.getRepass())) {
                    id = R.string.error_field_required;
                    correct = false;
                    editTextFocus=confirmEdt;
                } else{
                    if(!modifyPassword.getNewPass().equals(modifyPassword.getRepass())){
                        id = R.string.error_compare_password;
                        correct = false;
                        editTextFocus=confirmEdt;
                    }else {
                        if(!modifyPassword.getNewPass().equals(modifyPassword.getOldPwd())) {
                            correct = true;
                            id = 0;
                        }else {
                            id = R.string.error_same_password;
                            correct = false;
                            editTextFocus = newEdt;
                        }
                    }
                }
            }
        }
        if (!correct) {
            editTextFocus.setError(getString(id));
            editTextFocus.requestFocus();
        }
        return correct;
    }
    @Override
    protected int getContentViewResId() {
        return R.layout.activity_update_password;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        activity=this;
        modifyPassword=new ModifyPassword();
        oldText=findViewById(R.id.pw_old_text);
        oldEdt=findViewById(R.id.pw_old_edt);
        oldImg=findViewById(R.id.pw_old_tick);
        oldLine=findViewById(R.id.pw_old_line);

        newText=findViewById(R.id.pw_new_text);
        newEdt=findViewById(R.id.pw_new_edt);
        newImg=findViewById(R.id.pw_new_tick);
        newLine=findViewById(R.id.pw_new_line);

        confirmText=findViewById(R.id.pw_confirm_text);
        confirmEdt=findViewById(R.id.pw_confirm_edt);
        confirmImg=findViewById(R.id.pw_confirm_tick);
        confirmLine=findViewById(R.id.pw_confirm_line);

        updateButton=findViewById(R.id.update_confirm);
        // align the label widths to the widest label for the current language
        if(iCenter.getLanguage().startsWith("zh")) {
            int widthText = AndroidUtils.measureWidth(oldText);
            newText.setWidth(widthText);
            confirmText.setWidth(widthText);
        }else {
            int widthText = AndroidUtils.measureWidth(newText);
            oldText.setWidth(widthText);
            confirmText.setWidth(widthText);
        }
        // On focus it highlights the label and line and hides the tick. On leaving, it greys them
        // and, if the field isn't empty, shows an error below six characters or the tick
        // otherwise. An empty field gets neither.
        oldEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String oldPassword;
                if(hasFocus) {
                    oldText.setTextColor(ContextCompat.getColor(activity,R.color.mainBlue));
                    oldLine.setBackgroundColor(ContextCompat.getColor(activity,R.color.mainBlue));
                    oldImg.setVisibility(View.GONE);
                }else {
                    oldText.setTextColor(ContextCompat.getColor(activity,R.color.fontBlack));
                    oldLine.setBackgroundColor(ContextCompat.getColor(activity,R.color.fontGrey));
                    if (!TextUtils.isEmpty(oldPassword = oldEdt.getText().toString())) {
                        if (oldPassword.length() < 6) {
                            oldEdt.setError(getString(R.string.password_incorrect_prompt));
                        } else {
                            oldImg.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        // Works the same for the new password: "12345" gets error_invalid_password when focus
        // leaves, and "123456" shows the tick.
        newEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String oldPassword;
                if(hasFocus) {
                    newText.setTextColor(ContextCompat.getColor(activity,R.color.mainBlue));
                    newLine.setBackgroundColor(ContextCompat.getColor(activity,R.color.mainBlue));
                    newImg.setVisibility(View.GONE);
                }else {
                    newText.setTextColor(ContextCompat.getColor(activity,R.color.fontBlack));
                    newLine.setBackgroundColor(ContextCompat.getColor(activity,R.color.fontGrey));
                    if (!TextUtils.isEmpty(oldPassword = newEdt.getText().toString())) {
                        if (oldPassword.length() < 6) {
                            newEdt.setError(getString(R.string.error_invalid_password));
                        } else {
                            newImg.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        // The confirm field is only restyled here; it is checked against the new password on the
        // button press.
        confirmEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    confirmText.setTextColor(ContextCompat.getColor(activity,R.color.mainBlue));
                    confirmLine.setBackgroundColor(ContextCompat.getColor(activity,R.color.mainBlue));
                    confirmImg.setVisibility(View.GONE);
                }else {
                    confirmText.setTextColor(ContextCompat.getColor(activity,R.color.fontBlack));
                    confirmLine.setBackgroundColor(ContextCompat.getColor(activity,R.color.fontGrey));
                }
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The && stops validatePassword from running when the old password fails. Errors
                // show one field at a time, and getOldPwd is set before the same-password check.
                if(validateEditContent() && validatePassword()){
                    modifyPW();
                }
            }
        });
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }
}
