/*
 * Shows the user's bound email and phone, loaded once in init through
 * WebServicesHelper.getBindInfo on an AsyncTask. initView looks up the views and sets this
 * activity as the click listener for back and save before getUserdata starts, so onPostExecute can
 * write to those views. An empty email shows the unbind string, and an empty phone hides the phone
 * row and its divider line. Back and save both just close the screen.
 */
package com.cyrivo.client.android.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;

import org.codehaus.jackson.JsonNode;

/**
 * 账户设置
 */

public class MyAccountActivity extends SwftBaseActivity implements View.OnClickListener {
    private RelativeLayout       back;
    private Button               save;
    private TextView             myEmail;
    private TextView             myPhone;
    private LinearLayout         phoneLinear;
    private View                 phoneLine;
    private UserBean             userBean;
    /**
     * Kept for use as a Context inside the AsyncTask, where this refers to the task.
     */
    private MyAccountActivity mActivity;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_my_account;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mActivity = this;
        initView();
        userBean = new UserBean();
        getUserdata();
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    private void getUserdata() {
        showWaitDialog();
        // doInBackground runs off the main thread, filling userBean and making the blocking
        // request. onPostExecute runs on the main thread, where views can be touched, and calls
        // hideWaitDialog on every path before it shows the result.
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                iCenter.fillUserBean(mActivity, userBean);
                return WebServicesHelper.getInstance().getBindInfo(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode node) {
                // A null or empty node gives the access-denied toast.
                if (node != null && 0 != node.size()) {
                    final String resCode = node.get("resCode").getTextValue();
                    hideWaitDialog();
                    if ("800".equals(resCode)) {
                        JsonNode data = node.get("data");
                        // When FormatUtils.isEmpty finds the email empty, the unbind string is
                        // shown in its place; otherwise the address is shown.
                        myEmail.setText(
                                FormatUtils.isEmpty(data.get("email").getTextValue()) ? getResources().getString(R.string.unbind) : data.get("email").getTextValue());
                        // With no phone, both the row and the divider line are set to GONE, so no
                        // empty gap or stray line is left.
                        if (FormatUtils.isEmpty(data.get("telephone").getTextValue())) {
                            phoneLinear.setVisibility(View.GONE);
                            phoneLine.setVisibility(View.GONE);
                        } else {
                            myPhone.setText(data.get("telephone").getTextValue());
                        }
                    } else {
                        final String resMsg = node.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, resMsg);
                    }
                } else {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
            }
        }.execute();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            // back falls through to save, so both ids just close the screen and nothing is saved
            // here.
            case R.id.back:
            case R.id.save:
                finish();
                break;
        }
    }

    private void initView() {
        back = (RelativeLayout) findViewById(R.id.back);
        save = (Button) findViewById(R.id.save);
        back.setOnClickListener(this);
        save.setOnClickListener(this);
        myEmail = (TextView) findViewById(R.id.my_email);
        myPhone = (TextView) findViewById(R.id.my_phone);
        phoneLinear = (LinearLayout) findViewById(R.id.phone_view);
        phoneLine = findViewById(R.id.phone_view_line);
    }
}
