/*
 * Shows the user's verification status: the intent extra "state" equal to "Y" reveals the success
 * panel, and any other value reveals the in-progress panel. queryKYCInfo can instead take
 * "kycState" from the server's "data" object and rerun initView. initView only makes one panel
 * visible and never hides the other.
 */
package com.cyrivo.client.android.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.DialogHelper;

import org.codehaus.jackson.JsonNode;

/**
 * 用户认证状态
 */
public class KYCStateActivity extends SwftBaseActivity {

    private LinearLayout linearVerifying;

    private LinearLayout linearverifySuccess;

    private Activity activity;

    /**
     * Holds the status code; initView compares it against "Y".
     */
    private String state;

    private UserBean userBean;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_kyc_state;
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
    protected void init(Bundle savedInstanceState) {
        activity = this;
        AndroidUtils.setupStatusBar(this);
        userBean = new UserBean();
        // userBean is filled once here and is the request body for queryKYCInfo.
        iCenter.fillUserBean(activity, userBean);

        linearVerifying = findViewById(R.id.kyc_verifying_linear);
        linearverifySuccess = findViewById(R.id.kyc_verify_success_linear);

        findViewById(R.id.kyc_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent i = getIntent();
        state = i.getStringExtra("state");

        initView();
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    private void initView() {
        // state must be non-null here, so the launching intent has to supply the "state" extra, as
        // KYCPictureActivity does with "S".
        if (state.equals("Y")) {
            linearverifySuccess.setVisibility(View.VISIBLE);
        } else {
            linearVerifying.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A resCode of "800" with a non-empty "data" replaces state and redraws; other codes show the
     * server message, and an empty response shows the access-denied toast.
     */
    private void queryKYCInfo() {
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... voids) {
                return WebServicesHelper.getInstance().queryKycState(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                if (jsonNode != null && jsonNode.size() != 0) {
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        JsonNode data = jsonNode.get("data");
                        if (data != null && data.size() != 0) {
                            state = data.get("kycState").getTextValue();
                            initView();
                        }
                    } else {
                        String resMsg = jsonNode.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(activity, resCode, resMsg);
                    }
                } else {
                    DialogHelper.showAccessDeniedToast(activity);
                }

                hideWaitDialog();
            }
        }.execute();
    }
}
