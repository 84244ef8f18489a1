/*
 * Runs an internal transfer screen that sends a coin to another user in stages. onResume fetches
 * the balance, fee rate and KYC state into the shared userBean, and initView only enables the
 * transfer button when that balance is positive. The transfer button validates the form and posts
 * a pre-check. A success code then loads whether a second code is needed and opens a bottom popup
 * holding password, emailed code and optional GA code. The popup's confirm button sends the
 * transfer, and a success code closes the screen. Every request reads from and writes to userBean,
 * so field values set by earlier steps carry into later requests.
 */
package com.cyrivo.client.android.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.TransferAddrAdapter;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.TransferBean;
import com.cyrivo.client.android.dialog.AuthDialogs;
import com.cyrivo.client.android.dialog.SwftDialog;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.DecimalMath;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.widget.LoginRegisterEditText;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class TransferActivity extends SwftBaseActivity {

    /**
     * Reference to this activity, used as the Context inside the many anonymous listeners and
     * async tasks below.
     */
    private TransferActivity activity;
    private RelativeLayout withdrawBackBtn, addrSelect;
    private TextView coinAvailable, coinAllBtn, title, btnCheckUserNo, dialogAmountText, transferCoinName;

    private TextView withdraw_amt_limit24h, withdraw_kyc_btn;
    private LinearLayout withdraw_kyc_info, withdraw_amt_24h_view;
    private TextView transferTips;
    private EditText coinAmount,coinAddr, noteCodeEdit;

    private Button withdrawBtn, withdrawCodeBtn, checkBtn;
    private CompatPopupWindow checkDialog;
    private LinearLayout addLinear, gaLinear;
    /**
     * Contacts loaded by getFriendListData. The same list object is cleared and refilled on each
     * load and is read by the popup adapter and its item click handler.
     */
    private ArrayList<CoinBean> addrList;
    /**
     * Shared request bean. Form values, server balance and fee data, and credentials are all
     * written into it, and it is passed as-is to most requests.
     */
    private TransferBean userBean;

    private LoginRegisterEditText withdrawPw, withdrawCode, withdrawGaCode;
    /**
     * Confirmation popup content, inflated once in init. Its child views are looked up once and
     * kept in fields, and checkDialog wraps this same view.
     */
    private View popView;
    /**
     * Set by getUserdata from the server's internalEnable flag. It controls whether the GA row is
     * shown and whether validateCheckEdtText requires a GA code.
     */
    private boolean needGA;
    /**
     * Created on the first result code 991 in getAvailableAndFee and reused afterwards, so its
     * buttons and message stay those of the first build.
     */
    private SwftDialog dialog;
    /**
     * Resend countdown for the emailed code. It is replaced on each successful send and cancelled
     * in onDestroy.
     */
    private CountDownTimer codeTimer;

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_transfer;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        activity = this;
        AndroidUtils.setupStatusBar(this);

        addrList = new ArrayList<>();
        withdrawBackBtn = (RelativeLayout) findViewById(R.id.withdraw_coin_back);
        transferCoinName = (TextView) findViewById(R.id.transfer_code_name);
        btnCheckUserNo = (TextView) findViewById(R.id.test_account);
        addLinear = (LinearLayout) findViewById(R.id.addr_linear);
        coinAddr = (EditText) findViewById(R.id.withdraw_addr_edt);
        addrSelect = (RelativeLayout) findViewById(R.id.withdraw_addr_select);
        coinAmount = (EditText) findViewById(R.id.withdraw_amount);
        coinAvailable = (TextView) findViewById(R.id.withdraw_available);
        coinAllBtn = (TextView) findViewById(R.id.withdraw_available_btn);
        withdrawBtn = (Button) findViewById(R.id.withdraw_btn);
        noteCodeEdit = (EditText) findViewById(R.id.note_code_edit);
        transferTips = (TextView) findViewById(R.id.transfer_fee_tips_txt);

        title = (TextView) findViewById(R.id.title);

        withdraw_kyc_info = (LinearLayout) findViewById(R.id.withdraw_kyc_info);
        withdraw_kyc_btn = (TextView) findViewById(R.id.withdraw_kyc_btn);
        withdraw_amt_24h_view = (LinearLayout) findViewById(R.id.withdraw_amt_24h_view);
        withdraw_amt_limit24h = (TextView) findViewById(R.id.withdraw_amt_limit24h);

        popView = getLayoutInflater().inflate(R.layout.dialog_check, null);
        withdrawPw = (LoginRegisterEditText) popView.findViewById(R.id.check_pw);
        withdrawCode = (LoginRegisterEditText) popView.findViewById(R.id.check_code);
        withdrawGaCode = (LoginRegisterEditText) popView.findViewById(R.id.check_ga_code);
        withdrawCodeBtn = (Button) popView.findViewById(R.id.check_code_but);
        gaLinear = (LinearLayout) popView.findViewById(R.id.ga_linear);
        checkBtn = (Button) popView.findViewById(R.id.check_confirm);
        dialogAmountText = (TextView) popView.findViewById(R.id.check_out_amount);

        userBean = new TransferBean();
        // The "code" extra sets the coin. The value "SWFT" is rewritten to "SWFTC" before it is
        // stored as both the coin code and the currency type, so later labels and requests use the
        // rewritten form.
        String code = getIntent().getStringExtra("code");
        if (code.equals("SWFT")){
            code = "SWFTC";
        }
        userBean.setCoinCode(code);
        userBean.setCurrencyType(code);

        String text =  activity.getString(R.string.transfer_accounts) + activity.getString(R.string.blank )+userBean.getCurrencyType();
        title.setText(text);
        withdraw_kyc_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()){
                    startActivity(new Intent(activity,KYCInfoActivity.class));
                }
            }
        });
        transferCoinName.setText(String.format(activity.getString(R.string.transfer_code_name),userBean.getCoinCode()));
        // Confirm button inside the popup. It submits only when password, code and (if needGA) GA
        // code are all present.
        checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()){
                    return;
                }
                if(!validateCheckEdtText()){
                    return;
                }
                submitTransferParams();
            }
        });

        coinAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()){
                    return;
                }
                // Fills the amount with the full available balance, but only after a balance has
                // loaded and it parses to more than zero. For example, an available "12.5" puts
                // "12.5" in the field, while "0" leaves the field unchanged.
                if (userBean.getAvailableAmount()!=null&&Double.parseDouble(userBean.getAvailableAmount())>0){
                    coinAmount.setText(userBean.getAvailableAmount());
                }
            }
        });

        withdrawBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()){
                    return;
                }
                finish();
            }
        });

        // Contacts are fetched from the server on every tap, so a contact added in
        // AddContactPersonActivity appears the next time the list is opened.
        addrSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()){
                    return;
                }
                getFriendListData();
            }
        });

        withdrawCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()){
                    return;
                }
                getTransferCode();
            }
        });

        // Main transfer button. It validates the form locally first, and only then calls the
        // server pre-check, which leads on to the confirmation popup.
        withdrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()){
                    return;
                }
                if(!validateEdtText()){
                    return;
                }
                checkInfoPass();
            }
        });

        btnCheckUserNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()){
                    return;
                }
                // The account check needs a target, so an empty field gets a required-field error
                // and focus instead of a request. The error is cleared before it is set again.
                if (!TextUtils.isEmpty(coinAddr.getText().toString())) {
                    getTestAccount();
                }else {
                    coinAddr.setError(null);
                    coinAddr.setError(getString(R.string.error_field_required));
                    coinAddr.requestFocus();
                }
            }
        });

        coinAddr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes a stale error as soon as the field holds any text again.
                if (!TextUtils.isEmpty(coinAddr.getText().toString())) {
                    coinAddr.setError(null);
                }
            }
        });

        coinAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A leading dot is rewritten to "0." and the cursor is moved to the end. For
                // example, typing "." leaves "0." with the cursor after the dot. The setText call
                // runs this watcher again, and "0." then takes the else branch.
                if (s.toString().startsWith(".")){
                    coinAmount.setText("0.");
                    coinAmount.setSelection(coinAmount.getText().toString().length());
                }else {
                    FormatUtils.limitSixDecimals(s,coinAmount);
                }
            }
        });

        // The button stays disabled until initView has loaded a positive available balance.
        AndroidUtils.setButtonState(activity, withdrawBtn, false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just on first start, so the balance, fee and KYC state are
        // refreshed after returning from the KYC, contact or binding screens.
        getAvailableAndFee();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its onTick and onFinish no longer change withdrawCodeBtn after
        // the activity is gone.
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Dims the whole window while a popup is open (0.5) and restores it on dismiss (1). Both
     * popups set the restore in their dismiss listeners.
     */
    private void backgroudAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Posts userBean, already filled by validateEdtText, to the internal transfer check endpoint.
     * On a success code the wait dialog stays up and getUserdata takes over, and getUserdata hides
     * it.
     */
    private void checkInfoPass() {
        showWaitDialog();
        iCenter.fillUserBean(activity, userBean);
        ApiCalls.postJson(iCenter.getUserAgent(), "api/v3/internalTransferCheck", userBean, new JsonCallback<ResponseBody>(activity) {
            @Override
            protected void onFail(RequestError.ErrorInfo error) {
                hideWaitDialog();
                DialogHelper.showAccessDeniedToast(TransferActivity.this.activity);
            }

            @Override
            protected void onSuccess(ResponseBody body) {
                JsonNode resultNode;
                try {
                    // An IOException while reading the body is turned into a null node, so it gets
                    // the same access-denied toast as an empty reply.
                    resultNode = JsonUtils.parseJsonNode(body.string());
                } catch (IOException e) {
                    e.printStackTrace();
                    resultNode = null;
                }
                if (resultNode == null || resultNode.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(TransferActivity.this.activity);
                } else {
                    String resCode = resultNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        getUserdata();
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(TransferActivity.this.activity, resCode, resultNode.get("resMsg").getTextValue());
                    }
                }
            }
        });
    }

    private void showCheckPop(){

        // The popup is built only once and then reused. Because it is focusable and uses
        // INPUT_METHOD_NEEDED with ADJUST_RESIZE, the keyboard can open and type into its fields.
        if (checkDialog == null) {
            checkDialog = new CompatPopupWindow(popView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            checkDialog.setBackgroundDrawable(new ColorDrawable(0));
            checkDialog.setTouchable(true);
            checkDialog.setOutsideTouchable(true);
            checkDialog.setAnimationStyle(R.style.PopBottomAnimation);
            checkDialog.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            checkDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            checkDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroudAlpha(1f);
                }
            });
        }
        // Old field errors are cleared only when the popup is newly shown, so a repeat call while
        // it is open keeps them.
        if (!checkDialog.isShowing()) {
            backgroudAlpha(0.5f);
            checkDialog.showAtLocation(withdrawBtn, Gravity.BOTTOM, 0, 0);
            withdrawPw.setError(null);
            withdrawCode.setError(null);
            withdrawGaCode.setError(null);
        }
        // The GA row and the shown amount are recomputed on every call, using the current needGA
        // value and the current amount and fee rate.
        gaLinear.setVisibility(needGA ? View.VISIBLE : View.GONE);
        // The net amount shown is amount × (1 − internalFeeRate), with 6 passed to both helpers.
        // For example, amount "10" with a rate of "0.002" gives 1 − 0.002 = 0.998, then 10 × 0.998
        // = 9.98, followed by the coin code.
        String amount = DecimalMath.multiplyToPlain(userBean.getAmount(),DecimalMath.subtractToPlain("1",userBean.getInternalFeeRate(),6),6);
        dialogAmountText.setText(amount +activity.getString(R.string.blank)+userBean.getCoinCode());
    }

    /**
     * A new popup is built on each call. It is as wide as addLinear and half the screen height.
     * For example, a 1920-pixel-tall screen gives a height of 960.
     */
    private void showAddrSelectPop() {
        View popView = getLayoutInflater().inflate(R.layout.select_code_addr_pop, null);
        // 手机屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int popupWidth = addLinear.getWidth();
        int popupHeight = (int) (dm.heightPixels / 2.0f);
        // Horizontal offset that centres the popup. For example, a 1080-pixel-wide screen with
        // addLinear 1000 wide gives (1080 − 1000) / 2 = 40.
        int specialX = (int) ((dm.widthPixels - popupWidth) / 2.0f);
        final CompatPopupWindow popupWindow = new CompatPopupWindow(popView,
                popupWidth, popupHeight, true);
        // 设置边背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置触摸外关闭状态
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        TextView title = (TextView)popView.findViewById(R.id.tv_address);
        ListView addrListView = (ListView) popView.findViewById(R.id.select_addr_listview);
        RelativeLayout popBack = (RelativeLayout) popView.findViewById(R.id.addr_pop_close);
        popBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextView no_addrsText = (TextView) popView.findViewById(R.id.no_addr_view);
        title.setText(activity.getString(R.string.contact_person));
        popView.findViewById(R.id.add_coin_new_addr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,AddContactPersonActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        // The popup is still shown when there are no contacts. In that case the "no friends" text
        // is visible above an empty list.
        if (addrList.isEmpty()) {
            no_addrsText.setVisibility(View.VISIBLE);
            no_addrsText.setText(activity.getString(R.string.no_friends));
        } else {
            no_addrsText.setVisibility(View.GONE);

        }
        TransferAddrAdapter addrAdapter = new TransferAddrAdapter(addrList, activity);
        addrListView.setAdapter(addrAdapter);
        addrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a contact copies its usualFriends value into the target field, which
                // also clears any error on that field through its watcher.
                coinAddr.setText(addrList.get(position).getUsualFriends());
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroudAlpha(1f);
            }
        });
        backgroudAlpha(0.5f);
        // Only on API level 24 (N) is the computed x offset passed. Every other level anchors the
        // popup under addLinear with no offset.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N){
            popupWindow.showAsDropDown(addLinear, specialX, 0);
        }
        else {
            popupWindow.showAsDropDown(addLinear);
        }
    }

    /**
     * Second step of the confirmation flow, run after checkInfoPass succeeds. It loads bind info
     * for userBean in the background and then opens the confirmation popup.
     */
    private void getUserdata() {
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().getBindInfo(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode resultNode) {
                if (resultNode == null || resultNode.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                } else {
                    String resCode = resultNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        JsonNode dataNode = resultNode.get("data");
                        // needGA is true only when data.internalEnable has the exact text "true".
                        // Any other value hides the GA row and skips the GA check.
                        needGA = dataNode.get("internalEnable").getTextValue().equals("true");
                        hideWaitDialog();
                        showCheckPop();
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(activity, resCode, resultNode.get("resMsg").getTextValue());
                    }
                }
            }
        }.execute();
    }

    /**
     * Applies the balance data that getAvailableAndFee stored in userBean. It must run after those
     * fields are set, because it parses internalFeeRate and availableAmount as doubles.
     */
    private void initView(){
        // Only an isKyc of exactly "N" shows the KYC prompt and the 24-hour limit. Any other value
        // hides both.
        if (userBean.getIsKyc().equals("N")){
            withdraw_kyc_info.setVisibility(View.VISIBLE);
            withdraw_amt_24h_view.setVisibility(View.VISIBLE);
            String limit = userBean.getWithdrawalLimit()+activity.getString(R.string.blank)+userBean.getCurrencyType();
            withdraw_amt_limit24h.setText(limit);
        }else {
            withdraw_kyc_info.setVisibility(View.GONE);
            withdraw_amt_24h_view.setVisibility(View.GONE);
        }
        coinAvailable.setText(userBean.getAvailableAmount()+activity.getString(R.string.blank)+userBean.getCoinCode());
        // The fee tip is hidden when the rate parses to zero. Otherwise the rate is multiplied by
        // 100, with 4 passed as the scale, and a percent sign is added. For example, 0.002 becomes
        // 0.2 followed by "%".
        if (Double.parseDouble(userBean.getInternalFeeRate())==0){
            transferTips.setVisibility(View.GONE);
        }else {
            transferTips.setVisibility(View.VISIBLE);
            String feeRate = DecimalMath.multiplyToPlain(userBean.getInternalFeeRate(),"100",4) +"%";
            transferTips.setText(String.format(activity.getString(R.string.transfer_fee_tips),feeRate));
        }

        // A balance of zero or below shows a message and keeps the transfer button disabled. A
        // positive balance enables the button.
        if (Double.parseDouble(userBean.getAvailableAmount())<=0){
            AuthDialogs.showMessage(activity, userBean.getCoinCode()+activity.getString(R.string.blank)+activity.getString(R.string.res_code217));
            AndroidUtils.setButtonState(activity, withdrawBtn, false);
        }else {
            AndroidUtils.setButtonState(activity, withdrawBtn, true);
        }
    }

    /**
     * Fetches the available balance, internal fee rate, KYC flag and, for non-KYC users, the
     * withdrawal limit, and stores them in userBean. A success code leads to initView, and code
     * 991 shows a blocking dialog that offers exit or bind.
     */
    private void getAvailableAndFee() {

        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                // Both flags are forced to "N" in userBean before it is filled and sent with the
                // balance request.
                userBean.setShowMinersFee("N");
                userBean.setIsDeductFee("N");
                iCenter.fillUserBean(activity, userBean);
                return WebServicesHelper.getInstance().getAvailableAmount(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode resultNode) {
                if (resultNode == null || resultNode.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                } else {
                    String resCode = resultNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        hideWaitDialog();
                         JsonNode dataNode = resultNode.get("data");
                        // A success reply without data hides the wait dialog and returns without
                        // calling initView, so the transfer button stays disabled.
                        if (null == dataNode || dataNode.size() == 0) {
                            return;
                        }
                        userBean.setAvailableAmount(dataNode.get("availableAmount").getValueAsText());
                        userBean.setInternalFeeRate(dataNode.get("internalFeeRate").getValueAsText());
                        userBean.setIsKyc(dataNode.get("isKyc").getTextValue());
                        // withdrawalLimit is read only when isKyc is not "Y", so a stale limit in
                        // userBean is kept for KYC users. initView does not show it for them.
                        if (!userBean.getIsKyc().equals("Y")){
                            userBean.setWithdrawalLimit(dataNode.get("withdrawalLimit").getValueAsText());
                        }
                        initView();
                    } else if ("991".equals(resCode)) {
                        hideWaitDialog();
                        SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[]{
                                new SwftDialog.DialogButton(activity)
                                        .setText(getString(R.string.dialog_button_exit))
                                        .setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.otc_blue))
                                        .setClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                finish();
                                            }
                                        }),
                                new SwftDialog.DialogButton(activity)
                                        .setText(getResources().getString(R.string.bind))
                                        .setClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Opens GoogleDetailActivity with the "bind" extra
                                                // set to false, then dismisses the dialog. The
                                                // screen itself stays open, so onResume fetches the
                                                // data again on return.
                                                Intent intent = new Intent(activity, GoogleDetailActivity.class);
                                                intent.putExtra("bind", false);
                                                startActivity(intent);
                                                dialog.dismiss();
                                            }
                                        })
                        };
                        if (dialog == null) {
                            dialog = new SwftDialog.DialogBuilder(activity)
                                    .setButtons(buttons)
                                    .setMessage(getResources().getString(R.string.unbound_google_verification_code))
                                    .setTitle(getResources().getString(R.string.result_hint_dialog_title))
                                    .create();
                        }
                        // The dialog cannot be dismissed with back or by an outside tap, so the
                        // only ways out are its two buttons.
                        dialog.setCancelable(false);
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // The key listener consumes only the first Search key press
                                // (repeat count 0). All other keys, and repeated presses, are
                                // passed on.
                                if ((keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0)) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(activity, resCode, resultNode.get("resMsg").getTextValue());
                    }
                }
            }
        }.execute();
    }

    /**
     * Loads the contact list into addrList, then opens the selection popup. addrList is cleared
     * first, so repeated opens do not build up duplicates.
     */
    private void getFriendListData() {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                iCenter.fillUserBean(activity, userBean);
                return WebServicesHelper.getInstance().listUsualFriends(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode resultNode) {
                if (resultNode == null || resultNode.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                } else {
                    String resCode = resultNode.get("resCode").getTextValue();
                    if (resCode.equals("800")) {
                        addrList.clear();
                        JsonNode dataNode = resultNode.get("data");
                        if (null != dataNode && dataNode.size() != 0) {
                            // Each array element becomes one CoinBean holding its id (as text),
                            // its usualFriends value and its remarks.
                            for (JsonNode minerNode : dataNode) {
                                CoinBean coinBean = new CoinBean();
                                coinBean.setId(minerNode.get("id").getValueAsText());
                                coinBean.setUsualFriends(minerNode.get("usualFriends").getTextValue());
                                coinBean.setRemarks(minerNode.get("remarks").getTextValue());
                                addrList.add(coinBean);
                            }
                        }
                        hideWaitDialog();
                        showAddrSelectPop();
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(activity, resCode, resultNode.get("resMsg").getTextValue());
                    }
                }
            }
        }.execute();
    }

    /**
     * Asks the server whether the typed target account exists. The value is stored in userBean as
     * validateUserNo, and userBean is filled on the UI thread before the background request
     * starts.
     */
    private void getTestAccount() {
        showWaitDialog();
        userBean.setValidateUserNo(coinAddr.getText().toString());
        iCenter.fillUserBean(activity, userBean);
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().isUserExists(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode resultNode) {
                if (resultNode == null || resultNode.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                } else {
                    String resCode = resultNode.get("resCode").getTextValue();
                    if (resCode.equals("800")) {
                        String data = resultNode.get("data").getTextValue();
                        // Only a data value of "true" shows the positive toast. Any other value
                        // shows the other message in a dialog.
                        if (data.equals("true")){
                            hideWaitDialog();
                             Toast.makeText(activity,activity.getString(R.string.test_account_02),Toast.LENGTH_SHORT).show();
                        }else {
                            hideWaitDialog();
                            DialogHelper.showMessageDialog(activity, getResources().getString(R.string.test_account_01));
                        }
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(activity, resCode, resultNode.get("resMsg").getTextValue());
                    }
                }
            }
        }.execute();
    }

    /**
     * Requests the emailed code for this transfer. A fresh bean carries the session data, a
     * language and the INTER_TRANS type, so userBean itself is not changed here.
     */
    private void getTransferCode(){
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                TransferBean bean = new TransferBean();
                iCenter.fillUserBean(activity, bean);
                String language = iCenter.getLanguage();
                // Every language tag starting with "zh" is sent as "cn", and all others as "en".
                // For example, "zh-TW" becomes "cn" and "fr" becomes "en".
                if (language.startsWith("zh")) {
                    language = "cn";
                } else {
                    language = "en";
                }
                bean.setLanguage(language);
                bean.setVerifyCodeType("INTER_TRANS");
                List<TransferBean> list = new ArrayList<>();
                // The transfer details are sent as a list with one entry: the amount, coin code
                // and target user already stored in userBean by validateEdtText.
                TransferBean endoBean = new TransferBean();
                endoBean.setAmount(userBean.getAmount());
                endoBean.setCoinCode(userBean.getCoinCode());
                endoBean.setTargetUserNo(userBean.getTargetUserNo());
                list.add(endoBean);
                bean.setList(list);
                return WebServicesHelper.getInstance().sendTransferEmail(bean);
            }


            @Override
            protected void onPostExecute(JsonNode resultNode) {
                if (resultNode == null || resultNode.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                } else {
                    String resCode = resultNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        hideWaitDialog();
                        String email = resultNode.get("data").getTextValue();
                        Toast toast = Toast.makeText(activity
                                , String.format(getString(R.string.sms_code_sent_to), email)
                                , Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        // The button is disabled before the countdown starts and is enabled again
                        // only in onFinish, 60 seconds later.
                        withdrawCodeBtn.setEnabled(false);

                        // Counts down 60 seconds, ticking about once a second. The label uses
                        // whole seconds, so 59500 ms left shows 59.
                        codeTimer = new CountDownTimer(60000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                withdrawCodeBtn.setText(String.format(getResources().getString(R.string.action_fetch_code_again), millisUntilFinished/1000));
                            }

                            public void onFinish() {
                                withdrawCodeBtn.setText(getResources().getString(R.string.get_verify_code));
                                withdrawCodeBtn.setEnabled(true);
                            }
                        }.start();

                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(activity, resCode, resultNode.get("resMsg").getTextValue());
                    }
                }
            }
        }.execute();
    }

    /**
     * Sends the transfer using everything userBean has gathered so far: target, amount, remark,
     * password, code and, if needed, the GA code. Only a success code closes the popup and
     * finishes the activity.
     */
    private void submitTransferParams(){
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                iCenter.fillUserBean(activity, userBean);
                return WebServicesHelper.getInstance().internalTransfer(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode resultNode) {
                if (resultNode == null || resultNode.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                } else {
                    String resCode = resultNode.get("resCode").getTextValue();
                    // On success the popup is dismissed before finish, so the popup window is not
                    // left attached when the activity closes.
                    if ("800".equals(resCode)) {
                        hideWaitDialog();
                        if (checkDialog.isShowing()){
                             checkDialog.dismiss();
                        }
                        finish();
                    } else if("952".equals(resCode)) {
                        hideWaitDialog();
                        String resMsg = resultNode.get("resMsg").getTextValue();
                        // If the message contains "[", the text from the first "[" to the end is
                        // placed into the localized 952 template. For example, "limit [X]" gives
                        // "[X]". Otherwise the raw message is shown as a toast.
                        if (resMsg.contains("[")){
                            String mes= resMsg.substring(resMsg.indexOf("["));
                            String str =  activity.getString(R.string.err_transfer_952);
                            AuthDialogs.showDialogWithOptions(activity,
                                    activity.getString(R.string.result_hint_dialog_title),
                                    String.format(str,mes),
                                    0, false);
                        }else {
                            Toast.makeText(activity,resMsg,Toast.LENGTH_SHORT).show();
                        }
                    }else if("968".equals(resCode)) {
                            hideWaitDialog();
                            // In the 968 branch the available amount is read from
                            // data.avaliableAmount. If it is non-empty and the message contains
                            // "个", the text after the first "个" is appended to it and placed into
                            // the template. For example, available "5" with "…个ABC" gives "5ABC".
                            String available = resultNode.get("data").get("avaliableAmount").getTextValue();
                            String resMsg = resultNode.get("resMsg").getTextValue();
                            if (!FormatUtils.isEmpty(available)&&resMsg.contains("个")){
                                String mes= resMsg.substring(resMsg.indexOf("个")+1);
                                String str =  activity.getString(R.string.err_transfer_968);
                                AuthDialogs.showDialogWithOptions(activity,
                                        activity.getString(R.string.result_hint_dialog_title),
                                        String.format(str,available+mes),
                                        0, false);
                            }else {
                                Toast.makeText(activity,resMsg,Toast.LENGTH_SHORT).show();
                            }

                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(activity, resCode, resultNode.get("resMsg").getTextValue());
                    }
                }
            }
        }.execute();
    }

    /**
     * Copies the trimmed password and code into userBean and checks them in that order, so only
     * the first empty field gets an error. The GA code is read and checked only when needGA is set
     * and both earlier fields are present.
     */
    private boolean validateCheckEdtText(){

        withdrawPw.setError(null);
        withdrawCode.setError(null);

        userBean.setUserPassword(withdrawPw.getText().toString().trim());
        userBean.setVerificationCode(withdrawCode.getText().toString().trim());

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(userBean.getUserPassword())) {
            withdrawPw.setError(getString(R.string.error_field_required));
            focusView = withdrawPw;
            cancel = true;
        } else if (TextUtils.isEmpty(userBean.getVerificationCode())) {
            withdrawCode.setError(getString(R.string.error_field_required));
            focusView = withdrawCode;
            cancel = true;
        }

        if (needGA){
            // When password or code is already missing, this returns before the GA field is read.
            // The GA error is then neither set nor cleared.
            if (cancel) {
                focusView.requestFocus();
                return false;
            } else {
                withdrawGaCode.setError(null);
                userBean.setGoogleAuthCode(withdrawGaCode.getText().toString().trim());
                if (TextUtils.isEmpty(userBean.getGoogleAuthCode())){
                    withdrawGaCode.setError(getString(R.string.error_field_required));
                    focusView = withdrawGaCode;
                    cancel = true;
                }
            }
        }

        if (cancel) {
            focusView.requestFocus();
        }
        return !cancel;
    }

    /**
     * Copies the target, amount and trimmed remark into userBean, then checks them in a fixed
     * else-if order. Only the first failure gets an error and focus. The order is: empty target,
     * empty amount, amount with a leading dot or not above zero, amount above the loaded balance,
     * then a remark longer than 110 characters.
     */
    private boolean validateEdtText() {

        coinAddr.setError(null);
        coinAmount.setError(null);
        noteCodeEdit.setError(null);

        userBean.setTargetUserNo(coinAddr.getText().toString());
        userBean.setAmount(coinAmount.getText().toString());
        userBean.setRemark(noteCodeEdit.getText().toString().trim());

        boolean cancel = false;
        View focusView = null;

        if(TextUtils.isEmpty(userBean.getTargetUserNo())){
            coinAddr.setError(getString(R.string.error_field_required));
            focusView = coinAddr;
            cancel = true;
        }else if (TextUtils.isEmpty(userBean.getAmount())) {
            coinAmount.setError(getString(R.string.error_field_required));
            focusView = coinAmount;
            cancel = true;
        } else if (userBean.getAmount().startsWith(".")||Double.parseDouble(userBean.getAmount())<=0) {
            coinAmount.setError(getString(R.string.amount_error));
            focusView = coinAmount;
            cancel = true;
        } else if (!FormatUtils.isEmpty(userBean.getAvailableAmount()) && DecimalMath.isGreaterThan(userBean.getAmount(),userBean.getAvailableAmount())){
            coinAmount.setError(getString(R.string.res_code217));
            focusView = coinAmount;
            cancel = true;
        }else if (!FormatUtils.isEmpty(userBean.getRemark())) {
            // The remark is limited to 110 characters after trimming. For example, 111 characters
            // fail and 110 pass.
            if (userBean.getRemark().length()>110){
                noteCodeEdit.setError(activity.getString(R.string.err_limit110));
                focusView = noteCodeEdit;
                cancel = true;
            }
        }

        if (cancel) {
            focusView.requestFocus();
        }
        return !cancel;
    }
}
