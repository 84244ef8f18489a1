/*
 * Collects the old, new and confirmation passwords, checks them on the device, then sends the
 * change to the server on a background task. Focus listeners tint each field's underline blue
 * while it is focused and grey otherwise, and check the old and new fields when focus leaves them.
 * Save passes a click guard, then validateEditContent and validatePassword, which both fill the
 * shared ModifyPassword bean, then modifyPW. On response code "800" the user is logged out, the
 * login screen opens, result 222 is set and the screen closes. Any other code shows the server's
 * message.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.ModifyPassword;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;

import org.codehaus.jackson.JsonNode;

public class ChangePwdActivity extends SwftBaseActivity {

    private EditText oldEdt;
    private View oldLine;
    private EditText newEdt;
    private View newLine;
    private EditText confirmEdt;
    private View confirmLine;
    private Button save;
    /**
     * Holds this activity so the anonymous listeners and the task can use it as a Context.
     */
    private SwftBaseActivity activity;
    private RelativeLayout back;
    /**
     * One request bean, filled by the two validators and by fillUserBean, then sent by modifyPW.
     */
    private ModifyPassword modifyPassword;

    @Override
    protected boolean needActionBar() {
	return false;
    }

    @Override
    protected int getContentViewResId() {
	return R.layout.activity_change_pwd;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
	initView();
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
	return false;
    }

    @Override
    protected ActivityDisposables getPresent() {
	return null;
    }

    private void initView() {
	back = (RelativeLayout) findViewById(R.id.up_back);

	back.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});
	activity = this;
	modifyPassword = new ModifyPassword();
	oldEdt = (EditText) findViewById(R.id.pw_old_edt);
	oldLine = findViewById(R.id.pw_old_line);

	newEdt = (EditText) findViewById(R.id.pw_new_edt);
	newLine = findViewById(R.id.pw_new_line);

	confirmEdt = (EditText) findViewById(R.id.pw_confirm_edt);
	confirmLine = findViewById(R.id.pw_confirm_line);

	save = (Button) findViewById(R.id.save);
	oldEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	    @Override
	    public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
		    oldLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.navi_blue));
		} else {
		    oldLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.backgroundGrey));
		    String value = oldEdt.getText().toString();
		    // The length check runs only on a non-empty value: "abc" gets the prompt, while an
		    // empty field gets no error here because Save reports it as required.
		    if (!TextUtils.isEmpty(value)) {
			if (value.length() < 6) {
			    oldEdt.setError(getString(R.string.password_incorrect_prompt));
			}
		    }
		}
	    }
	});
	newEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	    @Override
	    public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
		    newLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.navi_blue));
		} else {
		    newLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.backgroundGrey));
		    String value = newEdt.getText().toString();
		    // Unlike the old field, this check also runs when the value is empty.
		    if (!FormatUtils.isValidPassword(value)) {
			newEdt.setError(getString(R.string.err_pw_format));
			switchFocus(newEdt);
		    }
		}
	    }
	});
	confirmEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	    @Override
	    public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
		    confirmLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.navi_blue));
		} else {
		    confirmLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.backgroundGrey));
		}
	    }
	});

	save.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// The order matters: validatePassword compares the new password with the old one, which
		// only validateEditContent stores in the bean.
		if (!ClickGuard.isClickAllowed())
		    return;
		if (!validateEditContent())
		    return;
		if (!validatePassword())
		    return;
		modifyPW();
	    }
	});

    }

    private void modifyPW() {
	showWaitDialog();
	new AsyncTask<Void, Void, JsonNode>() {
	    @Override
	    protected JsonNode doInBackground(Void... params) {
		// fillUserBean and the network call run off the UI thread. onPostExecute then handles the
		// JsonNode back on the UI thread.
		iCenter.fillUserBean(
		    activity, modifyPassword);
		return WebServicesHelper.getInstance().modifyPassword(modifyPassword);

	    }

	    @Override
	    protected void onPostExecute(JsonNode result) {
		// A null or empty response is shown as access denied. The wait dialog is hidden on every
		// path before any toast or dialog.
		if (result == null || result.size() == 0) {
		    hideWaitDialog();
		    DialogHelper.showAccessDeniedToast(activity);
		    return;
		}

		String code = result.get("resCode").getTextValue();
		hideWaitDialog();
		// Only "800" counts as success. The login state is cleared before LoginActivity starts,
		// and 222 tells the caller that the password changed.
		if ("800".equals(code)) {
		    iCenter.setLoginState(false);
		    startActivity(new Intent(activity, LoginActivity.class));
		    Toast.makeText(activity, activity.getString(R.string.password_changed), Toast.LENGTH_LONG).show();
		    setResult(222);
		    finish();
		} else {
		    String resMsg = result.get("resMsg").getTextValue();
		    DialogHelper.showErrorCodeDialog(activity, code, resMsg);
		}
	    }
	}.execute();
    }

    /**
     * Check validation of edit text
     */
    private boolean validateEditContent() {
	// Despite its name, cancel is true when the input is valid. The old password is stored only on
	// success: "12345" fails, while "123456" is stored.
	boolean cancel = true;
	oldEdt.setError(null);

	String oldEdtValue = oldEdt.getText().toString();

	if (TextUtils.isEmpty(oldEdtValue)) {
	    oldEdt.setError(getString(R.string.error_field_required));
	    oldEdt.requestFocus();
	    cancel = false;
	} else if (oldEdtValue.length() < 6) {
	    oldEdt.setError(getString(R.string.password_incorrect_prompt));
	    oldEdt.requestFocus();
	    cancel = false;
	} else {
	    modifyPassword.setOldPwd(oldEdtValue);
	}
	return cancel;
    }

    /**
     * Validate the password
     */
    private boolean validatePassword() {
	// Both values go into the bean before any check, so the bean holds them even when validation
	// fails.
	boolean result = true;
	newEdt.setError(null);
	confirmEdt.setError(null);
	modifyPassword.setNewPass(newEdt.getText().toString());
	modifyPassword.setRepass(confirmEdt.getText().toString());

	// The checks run in order and the first failure wins: format, empty confirmation, mismatch,
	// then equal to the old password. A well-formed new password with a differing confirmation is
	// reported on the confirmation field.
	if (!FormatUtils.isValidPassword(modifyPassword.getNewPass())) {
	    newEdt.setError(getString(R.string.err_pw_format));
	    newEdt.requestFocus();
	    result = false;
	} else if (TextUtils.isEmpty(modifyPassword.getRepass())) {
	    confirmEdt.setError(getString(R.string.error_field_required));
	    confirmEdt.requestFocus();
	    result = false;
	} else if (!modifyPassword.getNewPass().equals(modifyPassword.getRepass())) {
	    confirmEdt.setError(getString(R.string.error_compare_password));
	    confirmEdt.requestFocus();
	    result = false;
	} else if (modifyPassword.getNewPass().equals(modifyPassword.getOldPwd())) {
	    newEdt.setError(getString(R.string.error_same_password));
	    newEdt.requestFocus();
	    result = false;
	}

	return result;
    }

}
