/*
 * Runs the screen for paying a chosen coin to another user. It shows the target user and coin
 * passed in the launching intent, loads the available balance and KYC limit, and copies the
 * checked amount, target and remark into a shared PayBean. Confirm then leads through an
 * email-binding check or a summary popup, the server limit check in getPayCheckLimit, an optional
 * repeat-amount warning, and checkVersion, which picks fingerprint recognition or
 * SwftPayVerifyActivity with a password auth type. The fields payCoinBean, gaRequired and
 * checkCode carry state between these asynchronous steps, so each later step reads what earlier
 * ones wrote. Every verify launch uses request code 17, a result of 17 closes this screen, and
 * request code 321 brings back a delay choice from SwftPayDelayedActivity.
 */
package com.cyrivo.client.android.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.PayBean;
import com.cyrivo.client.android.bean.WithdrawBean;
import com.cyrivo.client.android.dialog.PopupHelper;
import com.cyrivo.client.android.dialog.SwftDialog;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.HashUtil;
import com.cyrivo.client.android.util.UrlConfig;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.view.fingerprintview.FingerprintUtil;
import com.cyrivo.client.android.view.fingerprintview.core.FingerprintCore;

import org.codehaus.jackson.JsonNode;

/**
 * Acts as the click listener only for the cancel and confirm views; every other clickable view
 * gets its own anonymous listener in initView.
 */
public class SwftPayScanPaymentActivity extends SwftBaseActivity implements  View.OnClickListener {

    /**
     * Set to this in init before initView runs, and used as the Context inside inner classes and
     * async callbacks.
     */
    private SwftPayScanPaymentActivity mActivity;
    private TextView swftPaymentCancel;
    private TextView swftPaymentEditFriend;
    private EditText swftPaymentEditQuantity;
    private TextView swftPaymentCoinName;
    private EditText swftPaymentRemark;
    private Button swftPaymentButtonConfirm;
    /**
     * Shared payment request built up in steps: user fields and coin code in initView, available
     * amount in getAvailableAndFee, target, amount and remark in validateEdtText, delay minutes in
     * onActivityResult, and timestamp, token and payId in getPay.
     */
    private PayBean payCoinBean;
    private TextView remarkNum;
    private LinearLayout quaranteeLinear;//担保支付
    private TextView timeTv;
    private TextView payBanlance;

    /**
     * Written by getPayCheckLimit from checkPayGA or isAuthAvail and sent as the "ga" extra on
     * each verify launch, so it stays false until a limit response is handled.
     */
    private boolean gaRequired; //是否需要GA验证
    /**
     * Only overwritten when the limit response has a checkCode node; a response without it keeps
     * the earlier value.
     */
    private boolean checkCode = true; //是否需要验证码，默认需要

    private LinearLayout withdraw_kyc_info;
    private TextView withdraw_kyc_btn;
    private LinearLayout withdraw_amt_24h_view; //24小時出金限額
    private TextView withdraw_amt_limit24h;//24小時出金限額

    /**
     * Starts from iCenter.isFingerprint() and is forced to false if the fingerprint helpers fail
     * to build; checkVersion reads it to choose fingerprint over password.
     */
    private boolean isFingerprint;  //是否开启了指纹验证

    /**
     * Created only while null and then reused by both the not-enrolled prompt and the recognition
     * prompt; the button handlers and identify callbacks dismiss it through this field.
     */
    private SwftDialog dialog;

    /**
     * Both helpers are built only on API 23 and above; on older versions they stay null, and
     * checkVersion never reaches the methods that use them there.
     */
    private FingerprintCore mFingerprintCore;
    private com.wei.android.lib.fingerprintidentify.FingerprintIdentify mFingerprintIdentify;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_swft_pay_scan_payment;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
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
        // Must be set before initView, because the listeners and async tasks created there read
        // mActivity.
        mActivity = SwftPayScanPaymentActivity.this;
        initView();
    }

    private void initView(){
        // The stored setting can be switched off below if building the helpers throws.
        isFingerprint = iCenter.isFingerprint();
        // Fingerprint helpers are built only on API 23+, and any exception from construction or
        // init turns off the fingerprint path for this screen instead of crashing it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                mFingerprintCore = new FingerprintCore(this);
                mFingerprintIdentify = new com.wei.android.lib.fingerprintidentify.FingerprintIdentify(this);
                mFingerprintIdentify.init();
            } catch (Exception e) {
                isFingerprint = false;
            }
        }

        // A fresh bean per screen, filled with the signed-in user's fields before the coin code
        // and typed values are added.
        payCoinBean = new PayBean();
        iCenter.fillUserBean(mActivity, payCoinBean);
        swftPaymentCancel = (TextView) findViewById(R.id.swft_payment_cancel);
        swftPaymentEditFriend = (TextView) findViewById(R.id.swft_payment_edit_friend);
        swftPaymentEditQuantity = (EditText) findViewById(R.id.swft_payment_edit_quantity);
        swftPaymentCoinName = (TextView) findViewById(R.id.swft_payment_coin_name);
        payBanlance = (TextView) findViewById(R.id.swft_pay_Banlance);
        swftPaymentRemark = (EditText) findViewById(R.id.swft_payment_remark);
        swftPaymentButtonConfirm = (Button) findViewById(R.id.swft_payment_button_confirm);

        swftPaymentCancel.setOnClickListener(this);
        swftPaymentButtonConfirm.setOnClickListener(this);
        remarkNum = (TextView) findViewById(R.id.remark_num);

        withdraw_kyc_info = (LinearLayout) findViewById(R.id.withdraw_kyc_info);
        withdraw_kyc_btn = (TextView) findViewById(R.id.withdraw_kyc_btn);
        withdraw_amt_24h_view = (LinearLayout) findViewById(R.id.withdraw_amt_24h_view); //24小時出金限額
        withdraw_amt_limit24h = (TextView) findViewById(R.id.withdraw_amt_limit24h);//24小時出金限額

        // Each click handler first asks ClickGuard and returns at once when it refuses, so no
        // action runs for that tap.
        withdraw_kyc_btn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {return;}
                startActivity(new Intent(mActivity, KYCInfoActivity.class));
            }
        });
        quaranteeLinear = (LinearLayout) findViewById(R.id.guarantee_linear);
        timeTv = (TextView) findViewById(R.id.guarantee_time_tv);

        // Opens the delay picker with request code 321, which onActivityResult matches to store
        // the chosen minutes.
        quaranteeLinear.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {return;}
                Intent intent = new Intent(mActivity, SwftPayDelayedActivity.class);
                startActivityForResult(intent, 321);

            }
        });


        // The coin code comes only from the launching intent; userNo is shown in the target field
        // and read back from it by validateEdtText.
        Intent intent = getIntent();
        String userNo = intent.getStringExtra("userNo");
        String code = intent.getStringExtra("code");
        payCoinBean.setCoinCode(code);

        swftPaymentEditFriend.setText(userNo);
        swftPaymentCoinName.setText(code);

        // Loads the balance right away; the wait dialog it shows stays up until the response is
        // handled.
        getAvailableAndFee();

        swftPaymentRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the typed length over 50, e.g. remark "hello" gives "5/50", and an empty
                // remark gives "0/50".
                String remark = s.toString();
                if (FormatUtils.isEmpty(remark)) {
                    remarkNum.setText("0/50");
                } else {
                    remarkNum.setText(remark.length()+"/50");
                }

            }
        });

        swftPaymentEditQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change of the amount field, including text set by the balance
                // shortcut and by validateEdtText clearing it.
                FormatUtils.limitSixDecimals(s, swftPaymentEditQuantity);
            }
        });


        payBanlance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {return;}
                // Tapping the balance copies the full available amount into the amount field; e.g.
                // "12.3" fills 12.3, while an empty or negative value such as "-1.5" fills "0".
                String availableAmount = payCoinBean.getAvailAmt();
                if (!FormatUtils.isEmpty(availableAmount) && !(Double.parseDouble(availableAmount) < 0)) {
                    swftPaymentEditQuantity.setText(availableAmount);
                } else {
                    swftPaymentEditQuantity.setText("0");
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case checks ClickGuard on its own before acting.
        switch (v.getId()) {
            case R.id.swft_payment_cancel:
                if (!ClickGuard.isClickAllowed()) {return;}
                finish();
                break;
            case R.id.swft_payment_button_confirm:
                if (!ClickGuard.isClickAllowed()) {return;}
                // Stops here when validation fails; validation also stores target, amount and
                // remark in payCoinBean, which every later step reads.
                if(!validateEdtText()) return;

                // A binding state of 0 shows a dialog whose callback opens BindEmailActivity and
                // the payment goes no further; any other value goes on to the summary popup.
                int userReminderSet = iCenter.getBindEmailState();
                if ( userReminderSet == 0) {
                    PopupHelper.showBindInfoDialog(mActivity, swftPaymentButtonConfirm,
                            mActivity.getResources().getString(R.string.bind_email_go),
                            mActivity.getResources().getString(R.string.bind_email_content),
                            mActivity.getResources().getString(R.string.bind_email_btn),
                            new PopupHelper.Callback<Integer>() {
                                @Override
                                public void callBack(Integer obj) {
                                    startActivity(new Intent(mActivity, BindEmailActivity.class));
                                }
                            }, false);

                }else {
                    showScanPayTips();
                }


                break;
        }
    }



    /**
     * validate input.
     */
    private boolean validateEdtText() {
        // Target and amount are written to the bean before any check, so they are set even when
        // validation fails.
        String userNo = swftPaymentEditFriend.getText().toString();
        String money = swftPaymentEditQuantity.getText().toString();
        String remark = swftPaymentRemark.getText().toString();

        payCoinBean.setTargetUserNo(userNo);
        payCoinBean.setAmount(money);

        // Clears an error left from the previous attempt before checking again.
        swftPaymentEditQuantity.setError(null);

        // An empty amount shows the required-field error and returns before any number is parsed.
        if (TextUtils.isEmpty(money)) {
            swftPaymentEditQuantity.setError(getString(R.string.error_field_required));
            swftPaymentEditQuantity.requestFocus();
            return false;
        }

        // Rejects zero and below, e.g. "0" or "0.00", clearing the field and moving focus to it.
        if (Double.valueOf(money) <= 0) {
            swftPaymentEditQuantity.setError(getString(R.string.input_withdraw_number));
            swftPaymentEditQuantity.requestFocus();
            swftPaymentEditQuantity.setText("");

            return false;
        }

        // Compared only when a balance has been loaded; e.g. amount 5 with available 3.2 shows a
        // message dialog with "5", the blank string and the coin code put into the
        // red_envelop_send_tip format.
        if (!FormatUtils.isEmpty(payCoinBean.getAvailAmt()) && Double.parseDouble(money) > Double.parseDouble(payCoinBean.getAvailAmt())) {
            String message = mActivity.getResources().getString(R.string.red_envelop_send_tip);
            message = String.format(message, money+mActivity.getResources().getString(R.string.blank)+payCoinBean.getCoinCode());
            DialogHelper.showMessageDialog(mActivity, message);
            return false;
        }

        // An empty remark is replaced by the swft_pay_remark string, so the bean always holds a
        // remark once validation passes.
        if (!FormatUtils.isEmpty(remark)) {
            payCoinBean.setRemark(remark);
        } else {
            payCoinBean.setRemark(mActivity.getResources().getString(R.string.swft_pay_remark));
        }

        return true;
    }



    /**
     * 支付限制校验
     */
    private void getPayCheckLimit(){
        // The wait dialog shown here is hidden on each branch of onPostExecute below.
        showWaitDialog();
        AsyncTask<Void, Void, JsonNode> task = new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                WebServicesHelper webs = WebServicesHelper.getInstance();
                // Runs off the main thread and sends the bean as left by validateEdtText.
                return webs.checkLoanLimit(payCoinBean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                JsonNode dataNode, checkCodeNode;
                String resCode = "";
                String resMsg = "";

                // A null or empty response only shows the access-denied toast, and the payment
                // flow stops.
                if (jsonNode == null || jsonNode.size() == 0){
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                    return;
                }

                // The result code picks one of three paths: 800 continues on this screen, 1000
                // opens the verify screen, and any other code shows the server message in an error
                // dialog.
                resCode = jsonNode.get("resCode").getTextValue();
                if (resCode.equals("800")) {
                    hideWaitDialog();
                    dataNode = jsonNode.get("data");
                    // Only a checkPayGA value of exactly "Y" sets gaRequired; any other text
                    // leaves it false.
                    gaRequired = dataNode.get("checkPayGA").getTextValue().equals("Y");

                    checkCodeNode = dataNode.get("checkCode");
                    if (checkCodeNode != null) {
                        checkCode = checkCodeNode.getTextValue().equals("Y");
                    }

                    // A repeatAmount of "Y" shows a confirm dialog whose callback goes on to
                    // checkVersion; otherwise checkVersion runs at once.
                    String checkRepeatAmount = dataNode.get("repeatAmount").getTextValue();


                    if(checkRepeatAmount.equals("Y")) {
                        String message = mActivity.getString(R.string.send_repeat_tips);
                        PopupHelper.showConfirmDialog(
                                mActivity, swftPaymentButtonConfirm, null, message,
                                mActivity.getString(R.string.swft_cancel), mActivity.getString(R.string.send_repeat_confirm),
                                new PopupHelper.Callback<Integer>() {
                                    @Override
                                    public void callBack(Integer obj) {
                                        checkVersion();
                                    }
                                }, true);
                    }else {
                        checkVersion();
                    }
                }else if(resCode.equals("1000")){
                    // In this branch isAuthAvail decides gaRequired, checkCode keeps its earlier
                    // value, and no checkCode extra is added to the bundle.
                    gaRequired = jsonNode.get("data").get("isAuthAvail").getTextValue().equals("Y");

                    Intent intent = new Intent(mActivity, SwftPayVerifyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("coinCode", payCoinBean.getCoinCode());
                    bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
                    bundle.putString("remark", payCoinBean.getRemark());
                    bundle.putString("amount", payCoinBean.getAmount());
                    // Uses authType higher_check and forwards the delay minutes stored from
                    // request 321.
                    bundle.putString("authType", "higher_check");
                    bundle.putString("timeMinutes", payCoinBean.getDelayTime());
                    bundle.putBoolean("isRdceipt",false);
                    bundle.putBoolean("ga", gaRequired);
                    intent.putExtras(bundle);
                    hideWaitDialog();
                    // Request code 17 ties the verify result to the branch in onActivityResult
                    // that closes this screen.
                    startActivityForResult(intent, 17);
                } else {
                    hideWaitDialog();
                    resMsg = jsonNode.get("resMsg").getTextValue();
                    DialogHelper.showErrorCodeDialog(mActivity, resCode, resMsg);
                }
            }
        };

        task.execute();
    }

    /**
     *  api pay
     */
    private void getPay(){
        // Only called from a fingerprint match when neither checkCode nor gaRequired is set; it
        // submits the payment with authType finger and no verify screen.
        showWaitDialog();
        AsyncTask<Void, Void, JsonNode> task = new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                WebServicesHelper webs = WebServicesHelper.getInstance();
                payCoinBean.setAuthType("finger");
                // The token is the digest of userNo, coin code, amount, timestamp and
                // UrlConfig.getBuildKey() joined with no separators; e.g. user U1, coin C, amount
                // 2 and time 1000 give the input "U1C21000" followed by the key.
                Long createTime = System.currentTimeMillis();
                String userNo = payCoinBean.getUserNo();

                String verifyParams = userNo
                        + payCoinBean.getCoinCode()
                        + payCoinBean.getAmount()
                        + createTime + UrlConfig.getBuildKey();
                String token = HashUtil.digest(verifyParams);
                // The same timestamp used in the digest is stored in the bean, so the request
                // carries both.
                payCoinBean.setTimestamp(createTime);
                payCoinBean.setToken(token);
                iCenter.fillUserBean(mActivity, payCoinBean);
                return webs.payOut(payCoinBean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                JsonNode dataNode;
                String resCode = "";
                String resMsg = "";

                // Unlike getPayCheckLimit, no branch returns early here; the wait dialog is hidden
                // once after all branches.
                if (jsonNode == null || jsonNode.size() == 0){
                    DialogHelper.showAccessDeniedToast(mActivity);
                }else {
                    resCode = jsonNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        dataNode = jsonNode.get("data");

                        // With no data, no screen is opened and no message is shown; only the wait
                        // dialog is hidden.
                        if (dataNode == null || dataNode.size() == 0) {

                        }else {
                            // On success the payId is kept in the bean and passed to
                            // SwftPayAffirmActivity, and this screen closes.
                            String payId = dataNode.get("payId").getTextValue();
                            payCoinBean.setPayId(payId);
                            Intent intent = new Intent(mActivity, SwftPayAffirmActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("remark", payCoinBean.getRemark());
                            bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
                            bundle.putString("coinCode", payCoinBean.getCoinCode());
                            // The amount is put under the key "amoun", spelled as is; changing it
                            // changes what SwftPayAffirmActivity receives.
                            bundle.putString("amoun", payCoinBean.getAmount());
                            bundle.putString("payId", payCoinBean.getPayId());
                            bundle.putString("timeMinutes", payCoinBean.getDelayTime());
                            bundle.putBoolean("isRdceipt",false);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }

                    }else if ("1000".equals(resCode)) { //准备跳转到GA验证
                        // Same hand-off as the 1000 branch of getPayCheckLimit, with the wait
                        // dialog hidden only after this launch.
                        Intent intent = new Intent(mActivity, SwftPayVerifyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("coinCode", payCoinBean.getCoinCode());
                        bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
                        bundle.putString("remark", payCoinBean.getRemark());
                        bundle.putString("amount", payCoinBean.getAmount());
                        bundle.putString("authType", "higher_check");
                        bundle.putString("timeMinutes", payCoinBean.getDelayTime());
                        bundle.putBoolean("isRdceipt", false);
                        bundle.putBoolean("ga", gaRequired);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 17);
                    } else if ("1039".equals(resCode)) { //准备跳转指纹验证
                        // This launch uses authType finger and always sends checkCode as true,
                        // whatever the field holds.
                        Intent intent = new Intent(mActivity, SwftPayVerifyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("authType", "finger");
                        bundle.putString("coinCode", payCoinBean.getCoinCode());
                        bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
                        bundle.putString("remark", payCoinBean.getRemark());
                        bundle.putString("amount", payCoinBean.getAmount());
                        bundle.putString("timeMinutes", payCoinBean.getDelayTime());
                        bundle.putBoolean("isRdceipt",false);
                        bundle.putBoolean("ga", gaRequired);
                        bundle.putBoolean("checkCode", true);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 17);

                    }else {
                        // Any other result code shows the server message together with the code.
                        resMsg = jsonNode.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, resMsg);
                    }
                }
                hideWaitDialog();
            }
        };

        task.execute();
    }


    /**
     * 获取可用余额
     */
    private void getAvailableAndFee() {
        // Fetches the balance with a separate WithdrawBean for the coin, with IsDeductFee set to
        // "N", and copies only the result into payCoinBean.
        showWaitDialog();
        AsyncTask<Void, Void, JsonNode> task = new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                WithdrawBean withdrawBean = new WithdrawBean();
                iCenter.fillUserBean(mActivity, withdrawBean);
                withdrawBean.setCurrencyType(payCoinBean.getCoinCode());
                withdrawBean.setIsDeductFee("N");
                WebServicesHelper webs = WebServicesHelper.getInstance();
                return webs.getAvailableAmount(withdrawBean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                JsonNode dataNode;
                String resCode = "";
                String resMsg = "";

                if (jsonNode == null || jsonNode.size() == 0){
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                    return;
                }

                resCode = jsonNode.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    dataNode = jsonNode.get("data");
                    if (dataNode == null || dataNode.size() == 0) {

                    }else {
                        // getValueAsText also turns a numeric JSON value into text, so the bean
                        // holds the amount as a string either way.
                        payCoinBean.setAvailAmt(dataNode.get("availableAmount").getValueAsText());
                        String format = mActivity.getResources().getString(R.string.delayed_coin_banlance);

                        // A negative balance is shown as "0" plus the coin, otherwise the raw
                        // string plus the coin; e.g. -0.5 shows 0 and 12.5 shows 12.5, while the
                        // bean keeps the raw value that validateEdtText compares against.
                        double availableAmount = Double.parseDouble(payCoinBean.getAvailAmt());

                        payBanlance.setText(Html.fromHtml(
                                String.format(
                                        format , availableAmount < 0 ? "0"+mActivity.getResources().getString(R.string.blank)+payCoinBean.getCoinCode() : payCoinBean.getAvailAmt()+mActivity.getResources().getString(R.string.blank)+payCoinBean.getCoinCode())));

                        //是否進行過KYC，Y已，N未
                        String isKyc = dataNode.get("isKyc").getTextValue();

                        // The limit is read only when isKyc is not "Y", and is shown only when it
                        // is exactly "N".
                        String withdrawalLimit = "";
                        if (!isKyc.equals("Y")) {
                            withdrawalLimit = dataNode.get("withdrawalLimit").getValueAsText();
                        }

                        // "N" shows the KYC prompt and the 24-hour limit as the limit, the blank
                        // string and the coin code joined, e.g. "1000", blank, coin; any other
                        // value hides both views.
                        if (isKyc.equals("N")) {
                            withdraw_kyc_info.setVisibility(View.VISIBLE);
                            withdraw_amt_24h_view.setVisibility(View.VISIBLE); //24小時出金限額
                            String text = withdrawalLimit + mActivity.getString(R.string.blank) + payCoinBean.getCoinCode();
                            withdraw_amt_limit24h.setText(text);
                        }else{
                            withdraw_kyc_info.setVisibility(View.GONE);
                            withdraw_amt_24h_view.setVisibility(View.GONE); //24小時出金限額
                        }


                    }
                    // In the 800 branch the dialog is hidden whether or not data was present.
                    hideWaitDialog();
                }else {
                    hideWaitDialog();
                    resMsg = jsonNode.get("resMsg").getTextValue();
                    DialogHelper.showErrorCodeDialog(mActivity, resCode, resMsg);
                }
            }
        };

        task.execute();
    }

    /**
     * On API 23+ with fingerprint on, control goes to isSystemsecurity; in every other case the
     * verify screen opens with authType passwd, carrying gaRequired and checkCode from the limit
     * check.
     */
    private void checkVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isFingerprint==true){ //如果設置了指紋驗證，進指紋驗證介面
                isSystemsecurity();
            } else {
                Intent intent = new Intent(mActivity, SwftPayVerifyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("authType", "passwd");
                bundle.putString("coinCode", payCoinBean.getCoinCode());
                bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
                bundle.putString("remark", payCoinBean.getRemark());
                bundle.putString("amount", payCoinBean.getAmount());
                bundle.putString("timeMinutes", payCoinBean.getDelayTime());
                bundle.putBoolean("isRdceipt", false);
                bundle.putBoolean("ga", gaRequired);
                bundle.putBoolean("checkCode", checkCode);
                intent.putExtras(bundle);
                startActivityForResult(intent, 17);
            }


        }else {//無指紋，使用密碼

            Intent intent = new Intent(mActivity, SwftPayVerifyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("authType", "passwd");
            bundle.putString("coinCode", payCoinBean.getCoinCode());
            bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
            bundle.putString("remark", payCoinBean.getRemark());
            bundle.putString("amount", payCoinBean.getAmount());
            bundle.putString("timeMinutes", payCoinBean.getDelayTime());
            bundle.putBoolean("isRdceipt", false);
            bundle.putBoolean("ga", gaRequired);
            bundle.putBoolean("checkCode", checkCode);
            intent.putExtras(bundle);
            startActivityForResult(intent, 17);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17 is both the request code of every verify launch and the result code that closes this
        // screen.
        if (requestCode == 17 && resultCode == 17) {
            finish();//退出本页面
        } else if (requestCode == 321 && resultCode == 321 && data != null) {
            String timeTvStr = data.getStringExtra("timeTv");
            String timeMinutes = data.getStringExtra("timeMinutes");
            if (FormatUtils.isEmpty(timeMinutes) || "0".equals(timeMinutes)) {
                timeTv.setTextColor(ContextCompat.getColor(mActivity, R.color.pay_blance_tv));
            } else {
                timeTv.setTextColor(ContextCompat.getColor(mActivity, R.color.navi_blue));
            }

            timeTv.setText(timeTvStr);
            // Stored so each later verify or affirm launch forwards it as timeMinutes.
            payCoinBean.setDelayTime(timeMinutes);

        }

    }


    /**
     * 启动指纹验证
     */
    private void isSystemsecurity(){
        //未录入指纹的
        if (!mFingerprintCore.isHasEnrolledFingerprints()) {
            // When FingerprintCore finds no enrolled fingerprint, the prompt offers exit, which
            // closes this screen, or the system fingerprint settings, which dismisses the prompt
            // and also closes this screen.
            SwftDialog.DialogButton[] buttons = {
                    new SwftDialog.DialogButton(mActivity)
                            .setText(getString(R.string.dialog_button_exit))
                            .setTextColor(ContextCompat.getColor(mActivity, R.color.otc_blue))
                            .setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            }),
                    new SwftDialog.DialogButton(mActivity)
                            .setText(getResources().getString(R.string.go_fingerprint))
                            .setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 跳转系统指纹设置页面
                                    FingerprintUtil.openFingerPrintSettingPage(mActivity);
                                    dialog.dismiss();
                                    finish();
                                }
                            })
            };


            // Built only while the shared field is null, so a prompt already built is reused as it
            // is.
            if (dialog == null) {
                dialog = new SwftDialog.DialogBuilder(mActivity)
                        .setButtons(buttons)
                        .setMessage(getResources().getString(R.string.fingerprint_not_set_unlock_screen_pws))
                        .setTitle(getResources().getString(R.string.result_hint_dialog_title))
                        .create();
            }
            // Back and outside touches cannot close it, and the key listener consumes a search key
            // press with a repeat count of 0, so the buttons are the way out.
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH
                            && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });


            // Shown only when not already visible, so a repeated confirm does not open a second
            // copy.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }else {
            //已录入指纹，启动指纹识别
            startFingerprintRecognition2();

        }
    }

    /*
   进行指紋驗證
    */
    private void startFingerprintRecognition2() {
        // 识别指纹
        if (mFingerprintIdentify.isHardwareEnable()) {// 判断设备硬件支持
            // 是否录入了指纹，至少要录入一个指纹
            if (mFingerprintIdentify.isRegisteredFingerprint()) {//有指紋进来指紋驗證
                // Reached only when FingerprintIdentify reports hardware and an enrolled
                // fingerprint; Cancel dismisses the prompt and stops identification, and the
                // password button stops it and opens the verify screen with authType passwd.
                SwftDialog.DialogButton[] buttons = {
                        new SwftDialog.DialogButton(mActivity)
                                .setText(getResources().getString(R.string.swft_cancel))
                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        mFingerprintIdentify.cancelIdentify();
                                    }
                                }),
                        new SwftDialog.DialogButton(mActivity)
                                .setText(getString(R.string.fingerprint_recognition_pw))
                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //進入密碼界面
                                        Intent intent = new Intent(mActivity, SwftPayVerifyActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("authType", "passwd");
                                        bundle.putString("coinCode", payCoinBean.getCoinCode());
                                        bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
                                        bundle.putString("remark", payCoinBean.getRemark());
                                        bundle.putString("amount", payCoinBean.getAmount());
                                        bundle.putString("timeMinutes", payCoinBean.getDelayTime());
                                        bundle.putBoolean("isRdceipt", false);
                                        bundle.putBoolean("ga", gaRequired);
                                        bundle.putBoolean("checkCode", checkCode);
                                        intent.putExtras(bundle);

                                        mFingerprintIdentify.cancelIdentify();
                                        dialog.dismiss();
                                        startActivityForResult(intent, 17);
                                    }
                                }),
                };

                // Same lazy build as the not-enrolled prompt, sharing the dialog field with it.
                if (dialog == null) {
                    dialog = new SwftDialog.DialogBuilder(mActivity)
                            .setButtons(buttons)
                            .setIconResId(R.drawable.fingerprint_icon)//指紋驗證的圖標
                            .setMessage(getResources().getString(R.string.fingerprint_recognition_tip))
                            .setTitle(getResources().getString(R.string.result_hint_dialog_title))
                            .create();
                }
                dialog.setCancelable(false);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_SEARCH
                                && event.getRepeatCount() == 0) {
                            return true;
                        }
                        return false;
                    }
                });

                // Identification starts right after the prompt is shown, and its callbacks dismiss
                // this same dialog.
                if (!dialog.isShowing()) {
                    dialog.show();
                }

                //指纹验证
                setFingering();
            } else {
                // 未录入指纹
                Toast.makeText(mActivity, R.string.fingerprint_recognition_not_enrolled, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Without hardware support only a toast is shown, and the payment goes no further.
            Toast.makeText(mActivity, R.string.fingerprint_recognition_not_support, Toast.LENGTH_SHORT).show();
        }
    }

    /*
  指紋驗證
   */
    private void setFingering() {
        // Passes 3 and a listener to startIdentify; each outcome either submits, opens a verify
        // screen or shows a toast.
        mFingerprintIdentify.startIdentify(3, new com.wei.android.lib.fingerprintidentify.base.BaseFingerprint.IdentifyListener() {
            /**
             * 识别成功回调
             */
            @Override
            public void onSucceed() {
                // On a match identification stops; getPay submits at once when neither checkCode
                // nor gaRequired is set, otherwise the verify screen opens with authType finger
                // and both flags.
                mFingerprintIdentify.cancelIdentify();
                if (!checkCode && !gaRequired) {
                    getPay();
                }
                else{
                    Intent intent = new Intent(mActivity, SwftPayVerifyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("authType", "finger");
                    bundle.putString("coinCode", payCoinBean.getCoinCode());
                    bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
                    bundle.putString("remark", payCoinBean.getRemark());
                    bundle.putString("amount", payCoinBean.getAmount());
                    bundle.putString("timeMinutes", payCoinBean.getDelayTime());
                    bundle.putBoolean("isRdceipt", false);
                    bundle.putBoolean("ga", gaRequired);
                    bundle.putBoolean("checkCode", checkCode);
                    intent.putExtras(bundle);

                    startActivityForResult(intent, 17);
                }
                // The prompt is dismissed after either path.
                dialog.dismiss();
            }

            /**
             * 指纹未匹配回调
             */
            @Override
            public void onNotMatch(int availableTimes) {
                // A mismatch only shows a toast and leaves the prompt open.
                Toast.makeText(mActivity, R.string.fingerprint_recognition_failed, Toast.LENGTH_SHORT).show();

            }

            /**
             * 指纹识别失败回调，进入密码界面
             */
            @Override
            public void onFailed(boolean isDeviceLocked) {
                // On failure the user is sent to password verification with the same extras as the
                // other passwd launches.
                Toast.makeText(mActivity, R.string.fingerprint_recognition_error_pw, Toast.LENGTH_SHORT).show();
                //指紋驗證失敗，進入密碼界面
                Intent intent = new Intent(mActivity, SwftPayVerifyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("authType", "passwd");
                bundle.putString("coinCode", payCoinBean.getCoinCode());
                bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
                bundle.putString("remark", payCoinBean.getRemark());
                bundle.putString("amount", payCoinBean.getAmount());
                bundle.putString("timeMinutes", payCoinBean.getDelayTime());
                bundle.putBoolean("isRdceipt", false);
                bundle.putBoolean("ga", gaRequired);
                bundle.putBoolean("checkCode", checkCode);
                intent.putExtras(bundle);

                dialog.dismiss();
                startActivityForResult(intent, 17);
            }

            /**
             * 设备锁定导致开始识别失败的回调，进入密码界面
             */
            @Override
            public void onStartFailedByDeviceLocked() {
                // Handled the same way as onFailed: a toast, then the verify screen with authType
                // passwd.
                Toast.makeText(mActivity, R.string.fingerprint_recognition_error_pw, Toast.LENGTH_SHORT).show();
                //指紋驗證失敗，進入密碼界面
                Intent intent = new Intent(mActivity, SwftPayVerifyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("authType", "passwd");
                bundle.putString("coinCode", payCoinBean.getCoinCode());
                bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
                bundle.putString("remark", payCoinBean.getRemark());
                bundle.putString("amount", payCoinBean.getAmount());
                bundle.putString("timeMinutes", payCoinBean.getDelayTime());
                bundle.putBoolean("isRdceipt", false);
                bundle.putBoolean("ga", gaRequired);
                bundle.putBoolean("checkCode", checkCode);
                intent.putExtras(bundle);

                dialog.dismiss();
                startActivityForResult(intent, 17);
            }
        });
    }


    /**
     * The popup shows the target user line and "amount blank coin", and its callback runs
     * getPayCheckLimit, the first network step of the payment.
     */
    private void showScanPayTips() {
        String orderStr1 = String.format(
                mActivity.getString(R.string.scan_pay_user), payCoinBean.getTargetUserNo());
        String orderStr2 = payCoinBean.getAmount() + mActivity.getString(R.string.blank) + payCoinBean.getCoinCode();
        PopupHelper.showAlternateConfirmDialog(
                mActivity, swftPaymentButtonConfirm, orderStr1, orderStr2,
                mActivity.getString(R.string.swft_cancel), mActivity.getString(R.string.scan_confirm),
                new PopupHelper.Callback<Integer>() {
                    @Override
                    public void callBack(Integer obj) {
                        getPayCheckLimit();
                    }
                }, true);
    }

}
