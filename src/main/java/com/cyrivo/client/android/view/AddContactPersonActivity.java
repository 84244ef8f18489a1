/*
 * Collects a contact name and a remarks value, checks them and sends them to the server on a
 * background task. A tap on add_ok goes through ClickGuard, then validateEdt copies the field text
 * into the shared coinBean and checks it, and only then does setAddContactPerson send that same
 * bean. The order matters because the request reads whatever validateEdt last stored. A "800"
 * response opens a dialog that either closes the screen or clears the fields for another entry.
 * Other codes show an error dialog, and a null or empty response shows a toast.
 */
package com.cyrivo.client.android.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.dialog.SwftDialog;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.api.WebServicesHelper;

import org.codehaus.jackson.JsonNode;

public class AddContactPersonActivity extends SwftBaseActivity implements OnClickListener {

    private RelativeLayout back;
    private Button addOk;
    private AddContactPersonActivity mActivity;
    private EditText add_friends;
    private EditText add_addr_remarks;
    /**
     * Created once in initView and reused for every submission; validateEdt overwrites its contact
     * and remarks fields before each request.
     */
    private CoinBean coinBean;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_add_contact_person;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mActivity = this;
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

        coinBean = new CoinBean();
        back = (RelativeLayout) findViewById(R.id.back);
        add_friends = (EditText) findViewById(R.id.add_friends); // 联系人
        add_addr_remarks = (EditText) findViewById(R.id.add_addr_remarks); // 地址识别码
        addOk = (Button) findViewById(R.id.add_ok);// 确定按钮
        back.setOnClickListener(this);
        addOk.setOnClickListener(this);
    }

    private void setAddContactPerson() {
        // Paired with the hideWaitDialog call at the end of onPostExecute, which runs on every
        // result path.
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... arg0) {
                // Runs on the worker thread, on the same coinBean instance that validateEdt filled
                // on the UI thread just before.
                iCenter.fillUserBean(mActivity, coinBean);

                return WebServicesHelper.getInstance().addUsualFriend(coinBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                // A null or zero-size reply is treated as a failure and never reaches the resCode
                // lookup.
                if (result == null || result.size() == 0) {
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else {

                    String resCode = result.get("resCode").getTextValue();
                    // Only the code "800" counts as success; any other code goes to the error
                    // dialog with the server's resMsg.
                    if (resCode.equals("800")) {

                        // Cancel closes the screen, while OK keeps it open and empties both inputs
                        // so the next contact can be entered.
                        SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[] {
                                new SwftDialog.DialogButton(mActivity)
                                        .setText(getString(R.string.swft_cancel)).setClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // 取消返回列表
                                                finish();
                                            }
                                        }),
                                new SwftDialog.DialogButton(mActivity).setText(getString(R.string.ok))
                                        .setClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // 添加下一条
                                                add_friends.setText("");
                                                add_addr_remarks.setText("");
                                            }
                                        }) };

                        new SwftDialog.DialogBuilder(mActivity).setButtons(buttons)
                                .setMessage(getString(R.string.add_success))
                                .setTitle(getString(R.string.result_hint_dialog_title)).create().show();
                    } else {
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, result.get("resMsg").getTextValue());
                    }
                }
                hideWaitDialog();
            }
        }.execute();
    }

    private boolean validateEdt() {

        // Reset errors.
        add_friends.setError(null);
        add_addr_remarks.setError(null);

        // The contact name is stored as typed, but the remarks are trimmed, so remarks of only
        // spaces become "" and fail the empty check below.
        coinBean.setUsualFriends(add_friends.getText().toString());
        coinBean.setRemarks(add_addr_remarks.getText().toString().trim());

        View focusView = null;

        // 判断联系人
        if (TextUtils.isEmpty(coinBean.getUsualFriends())) {
            add_friends.setError(getString(R.string.error_field_required));
            focusView = add_friends;
        }
        // 判断添加地址识别码
        else if (TextUtils.isEmpty(coinBean.getRemarks())) {
            add_addr_remarks.setError(getString(R.string.error_field_required));
            focusView = add_addr_remarks;
        } else if (coinBean.getRemarks().length() > 20) {
            add_addr_remarks.setError(mActivity.getString(R.string.res_code976));
            focusView = add_addr_remarks;
        }

        // Because of the else-if chain, at most one field carries an error and receives focus,
        // checked in order: contact first, then remarks.
        if (focusView != null) {
            focusView.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.add_ok:
            // Drops taps that ClickGuard rejects before any validation or request takes place.
            if (!ClickGuard.isClickAllowed()) {
                return;
            }
            if (!validateEdt())
                return;
            setAddContactPerson();
            break;
        }
    }

}
