/*
 * Shows a payment request that arrived through intent extras (target user number, amount, coin
 * code, remark) and takes the user through authorising it. On open it asks the server for the
 * user's KYC state and withdrawal limit, and shows the limit views when KYC is "N". Pressing
 * confirm either offers email binding or runs a limit check. The limit check's response sets
 * gaEnabled and checkCode and picks the route: the password screen, a higher-check screen, or a
 * fingerprint prompt whose success either pays directly through payOut or hands off to
 * SwftPayVerifyActivity. Every verification screen is started with request code 17, and a matching
 * result code closes this activity; payCoinBean, gaEnabled, checkCode and the dialog field are
 * shared across these steps.
 */
package com.cyrivo.client.android.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.PayBean;
import com.cyrivo.client.android.bean.TransferBean;
import com.cyrivo.client.android.dialog.PopupHelper;
import com.cyrivo.client.android.dialog.SwftDialog;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.HashUtil;
import com.cyrivo.client.android.util.UrlConfig;
import com.cyrivo.client.android.view.fingerprintview.FingerprintUtil;
import com.cyrivo.client.android.view.fingerprintview.core.FingerprintCore;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

import org.codehaus.jackson.JsonNode;

/**
 * Uses iCenter, showWaitDialog and hideWaitDialog without declaring them, so they come from
 * SwftBaseActivity or one of its ancestors.
 */
public class SwftPayScanConfirmActivity extends SwftBaseActivity {

    private TextView content;
    private TextView amount;
    private TextView code;

    private SwftPayScanConfirmActivity mActivity;
    /**
     * Starts as true and changes only when a "800" limit-check response contains a checkCode node.
     * While it stays true, a fingerprint match goes to the verification screen instead of paying
     * at once.
     */
    private boolean checkCode = true;
    /**
     * The payment request: amount, coin code, target user and remark come from the intent, and
     * authType, timestamp, token and payId are added later. The same object is sent to
     * checkLoanLimit and payOut.
     */
    private PayBean payCoinBean;
    /**
     * Used only for the available-amount and KYC query. Its currency type is the scanned coin
     * code, and its KYC flag and withdrawal limit come from that query's response.
     */
    private TransferBean userBean;

    /**
     * One dialog field serves both the "no fingerprint enrolled" dialog and the fingerprint
     * prompt. It is built the first time it is needed and reused on later calls.
     */
    private SwftDialog dialog;

    private Button swftPaymentButtonConfirm;
    private LinearLayout withdraw_kyc_info;
    private TextView withdraw_kyc_btn;
    private LinearLayout withdraw_amt_24h_view;
    private TextView withdraw_amt_limit24h;

    private FingerprintCore mFingerprintCore;
    /**
     * Starts from iCenter's setting and is forced to false if creating the fingerprint helpers
     * throws, which sends checkVersion to the password screen.
     */
    private boolean isFingerprint;
    /**
     * False until a limit-check response sets it from checkPayGA (code "800") or isAuthAvail (code
     * "1000"). It is forwarded to every verification screen as the "ga" extra and also steers
     * onSucceed.
     */
    private boolean gaEnabled;
    private FingerprintIdentify mFingerprintIdentify;

    @Override
    protected ActivityDisposables getPresent() {
        // Returns null, so this screen hands no disposables container to the base class.
        return null;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_swft_pay_scan_confirm;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Keeps a reference to the activity so the anonymous listeners and AsyncTasks below can
        // use it as a Context.
        mActivity = this;
        payCoinBean = new PayBean();
        userBean = new TransferBean();
        // Fills the user fields before the intent extras are copied in. getPay later builds its
        // token from getUserNo before it calls fillUserBean again, so it relies on this first
        // fill.
        iCenter.fillUserBean(mActivity, payCoinBean);
        isFingerprint = iCenter.isFingerprint();
        // Fingerprint helpers are created only on API 23 and up. Below that they stay null, and
        // checkVersion never reaches the fingerprint path there, so they are never used.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                mFingerprintCore = new FingerprintCore(this);
                mFingerprintIdentify = new FingerprintIdentify(this);
                mFingerprintIdentify.init();
            } catch (Exception e) {
                // Any failure while setting up either helper turns fingerprint off for this screen
                // instead of crashing.
                isFingerprint = false;
            }
        }
        content = (TextView) findViewById(R.id.scan_content);
        amount = (TextView) findViewById(R.id.scan_amount);
        code = (TextView) findViewById(R.id.scan_code);
        findViewById(R.id.swft_payment_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    finish();
                }
            }
        });
        swftPaymentButtonConfirm = (Button) findViewById(R.id.swft_payment_button_confirm);
        swftPaymentButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    // When getBindEmailState returns 0, a popup offers to open BindEmailActivity
                    // and the payment does not continue. Any other value runs the server limit
                    // check.
                    if (iCenter.getBindEmailState() == 0) {
                        PopupHelper.showBindInfoDialog(mActivity,
                                swftPaymentButtonConfirm,
                                mActivity.getResources().getString(R.string.bind_email_go),
                                mActivity.getResources().getString(R.string.bind_email_content),
                                mActivity.getResources().getString(R.string.bind_email_btn),
                                new PopupHelper.Callback<Integer>() {
                                    @Override
                                    public void callBack(Integer value) {
                                        startActivity(new Intent(mActivity, BindEmailActivity.class));
                                    }
                                }, false);
                    } else {
                        getPayCheckLimit();
                    }
                }
            }
        });
        Intent intent = getIntent();
        // getStringExtra returns null for a missing key, so a missing extra leaves that field null
        // in the bean and in the views below.
        payCoinBean.setAmount(intent.getStringExtra("amount"));
        payCoinBean.setCoinCode(intent.getStringExtra("code"));
        payCoinBean.setTargetUserNo(intent.getStringExtra("userNo"));
        payCoinBean.setRemark(intent.getStringExtra("remark"));
        // Fills the scan_pay_user format string with the target user number.
        content.setText(String.format(mActivity.getString(R.string.scan_pay_user), payCoinBean.getTargetUserNo()));
        amount.setText(payCoinBean.getAmount());
        code.setText(payCoinBean.getCoinCode());
        withdraw_kyc_info = (LinearLayout) findViewById(R.id.withdraw_kyc_info);
        withdraw_kyc_btn = (TextView) findViewById(R.id.withdraw_kyc_btn);
        withdraw_amt_24h_view = (LinearLayout) findViewById(R.id.withdraw_amt_24h_view);
        withdraw_amt_limit24h = (TextView) findViewById(R.id.withdraw_amt_limit24h);

        withdraw_kyc_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    startActivity(new Intent(mActivity, KYCInfoActivity.class));
                }
            }
        });
        // The currency type has to be set before getAvailableAndFee runs, because that request is
        // built from userBean.
        userBean.setCurrencyType(payCoinBean.getCoinCode());
        getAvailableAndFee();
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Picks the verification route after a "800" limit check. Below API 23 it always opens the
     * password screen. On API 23 and up it shows the fingerprint flow when isFingerprint is true,
     * and the password screen otherwise. Both password branches pass the same extras, including
     * the ga and checkCode values from the limit check.
     */
    private void checkVersion() {
        if (Build.VERSION.SDK_INT < 23) {
            Intent intent = new Intent(mActivity, SwftPayVerifyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("authType", "passwd");
            bundle.putString("coinCode", payCoinBean.getCoinCode());
            bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
            bundle.putString("remark", payCoinBean.getRemark());
            bundle.putString("amount", payCoinBean.getAmount());
            bundle.putBoolean("isRdceipt", false);
            bundle.putBoolean("ga", gaEnabled);
            bundle.putBoolean("checkCode", checkCode);
            intent.putExtras(bundle);
            // Request code 17 is the one onActivityResult checks to decide whether to close this
            // screen.
            startActivityForResult(intent, 17);
        } else {
            if (isFingerprint) {
                isSystemsecurity();
            } else {
                Intent intent = new Intent(mActivity, SwftPayVerifyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("authType", "passwd");
                bundle.putString("coinCode", payCoinBean.getCoinCode());
                bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
                bundle.putString("remark", payCoinBean.getRemark());
                bundle.putString("amount", payCoinBean.getAmount());
                bundle.putBoolean("isRdceipt", false);
                bundle.putBoolean("ga", gaEnabled);
                bundle.putBoolean("checkCode", checkCode);
                intent.putExtras(bundle);
                startActivityForResult(intent, 17);

            }
        }
    }

    /**
     * Shows the wait dialog, runs checkLoanLimit on a background thread, then branches on resCode
     * in onPostExecute. Each branch hides the wait dialog itself before it shows anything else.
     */
    private void getPayCheckLimit() {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().checkLoanLimit(payCoinBean);
            }

            @Override
            protected void onPostExecute(final JsonNode result) {
                // A null or empty response counts as a failure: the wait dialog is hidden and the
                // access-denied toast is shown.
                if (result != null && result.size() != 0) {
                    String resCode = result.get("resCode").getTextValue();
                    // On "800", checkPayGA and repeatAmount are read straight from data, while
                    // checkCode is optional.
                    if (resCode.equals("800")) {
                        hideWaitDialog();
                        JsonNode data = result.get("data");
                        gaEnabled = data.get("checkPayGA").getTextValue().equals("Y");
                        JsonNode jsonNode = data.get("checkCode");
                        // If the checkCode node is missing, the earlier value stays; on the first
                        // attempt that is the initial true.
                        if (jsonNode != null) {
                            checkCode = jsonNode.getTextValue().equals("Y");
                        }
                        boolean repeatAmount = data.get("repeatAmount").getTextValue().equals("Y");
                        // When repeatAmount is "Y", checkVersion runs only from the confirm
                        // dialog's callback. When it is anything else, verification starts at
                        // once.
                        if (repeatAmount) {
                            String tips = mActivity.getString(R.string.send_repeat_tips);
                            PopupHelper.showConfirmDialog(mActivity, swftPaymentButtonConfirm,
                                    null,
                                    tips,
                                    mActivity.getString(R.string.swft_cancel),
                                    mActivity.getString(R.string.send_repeat_confirm), new PopupHelper.Callback<Integer>() {
                                        @Override
                                        public void callBack(Integer value) {
                                            checkVersion();
                                        }
                                    }, true);
                        } else {
                            checkVersion();
                        }
                    } else if (resCode.equals("1000")) {
                        JsonNode resData = result.get("data");
                        gaEnabled = resData.get("isAuthAvail").getTextValue().equals("Y");
                        Intent intent = new Intent(mActivity, SwftPayVerifyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("coinCode", payCoinBean.getCoinCode());
                        bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
                        bundle.putString("remark", payCoinBean.getRemark());
                        bundle.putString("amount", payCoinBean.getAmount());
                        bundle.putString("authType", "higher_check");
                        bundle.putBoolean("isRdceipt", false);
                        bundle.putBoolean("ga", gaEnabled);
                        intent.putExtras(bundle);
                        // The wait dialog is hidden before the verification screen starts.
                        hideWaitDialog();
                        startActivityForResult(intent, 17);
                    } else {
                        // Any other code shows the server's code and resMsg in an error dialog.
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, result.get("resMsg").getTextValue());
                    }
                } else {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
            }
        }.execute();

    }


    /**
     * Runs once from init with no wait dialog. Its only visible effect is showing or hiding the
     * KYC prompt and the 24-hour limit row.
     */
    private void getAvailableAndFee() {
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                // These flags and the user fields are set on the background thread just before the
                // request is sent, so they are always in the bean when getAvailableAmount reads
                // it.
                userBean.setShowMinersFee("N");
                userBean.setIsDeductFee("N");
                iCenter.fillUserBean(mActivity, userBean);
                return WebServicesHelper.getInstance().getAvailableAmount(userBean);
            }

            @Override
            protected void onPostExecute(final JsonNode result) {
                if (result != null && result.size() != 0) {
                    String resCode = result.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        JsonNode data = result.get("data");
                        if (data != null && data.size() != 0) {
                            userBean.setIsKyc(data.get("isKyc").getTextValue());
                            // The limit is stored whenever isKyc is not "Y". getValueAsText lets
                            // it be read from either a numeric or a text node.
                            if (!userBean.getIsKyc().equals("Y")) {
                                userBean.setWithdrawalLimit(data.get("withdrawalLimit").getValueAsText());
                            }
                            // Only "N" shows the views. For example, withdrawalLimit 500 with coin
                            // "BTC" shows "500", then R.string.blank, then "BTC". Any other value,
                            // "Y" included, hides both views.
                            if (userBean.getIsKyc().equals("N")) {
                                withdraw_kyc_info.setVisibility(View.VISIBLE);
                                withdraw_amt_24h_view.setVisibility(View.VISIBLE);
                                String withdraw_limit = userBean.getWithdrawalLimit() + mActivity.getString(R.string.blank) +
                                        userBean.getCurrencyType();
                                withdraw_amt_limit24h.setText(withdraw_limit);
                            } else {
                                withdraw_kyc_info.setVisibility(View.GONE);
                                withdraw_amt_24h_view.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Error codes and empty responses are reported as soon as the screen
                        // opens, even though the user has not pressed anything yet.
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, result.get("resMsg").getTextValue());
                    }
                } else {
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every verification screen is started with request code 17. Only result code 17 closes
        // this screen; any other result leaves it open so the user can confirm again.
        if (requestCode == 17 && resultCode == 17) {
            finish();
        }
    }

    /**
     * Reached only from a fingerprint match when checkCode and gaEnabled are both false. It
     * submits payOut with authType "finger" and a token built from the payment fields.
     */
    private void getPay() {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                payCoinBean.setAuthType("finger");
                // One clock reading goes into both the token and the timestamp field, so the two
                // always match.
                Long time = System.currentTimeMillis();
                // Request token derived from the payment fields, the timestamp and the build key
                String token = HashUtil.digest(payCoinBean.getUserNo() + payCoinBean.getCoinCode() + payCoinBean.getAmount() + time + UrlConfig.getBuildKey());
                payCoinBean.setTimestamp(time);
                payCoinBean.setToken(token);
                // User fields are filled after the token is built, so the token uses the user
                // number set by the fill in init.
                iCenter.fillUserBean(mActivity, payCoinBean);
                return WebServicesHelper.getInstance().payOut(payCoinBean);
            }

            @Override
            protected void onPostExecute(final JsonNode result) {
                if (result != null && result.size() != 0) {
                    String resCode = result.get("resCode").getTextValue();
                    // On "800" with non-empty data, the payId is kept and passed along with the
                    // payment details to SwftPayAffirmActivity, and this screen finishes. The
                    // bundle keys have to match the ones that activity reads.
                    if ("800".equals(resCode)) {
                        JsonNode data = result.get("data");
                        // A "800" response with empty data does nothing apart from hiding the wait
                        // dialog.
                        if (data != null && data.size() != 0) {
                            payCoinBean.setPayId(data.get("payId").getTextValue());
                            Intent intent = new Intent(mActivity, SwftPayAffirmActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("remark", payCoinBean.getRemark());
                            bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
                            bundle.putString("coinCode", payCoinBean.getCoinCode());
                            bundle.putString("amoun", payCoinBean.getAmount());
                            bundle.putString("payId", payCoinBean.getPayId());
                            bundle.putBoolean("isRdceipt", false);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }
                    } else if ("1000".equals(resCode)) {
                        Intent intent = new Intent(mActivity, SwftPayVerifyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("coinCode", payCoinBean.getCoinCode());
                        bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
                        bundle.putString("remark", payCoinBean.getRemark());
                        bundle.putString("amount", payCoinBean.getAmount());
                        bundle.putString("authType", "higher_check");
                        bundle.putBoolean("isRdceipt", false);
                        bundle.putBoolean("ga", gaEnabled);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 17);
                    } else if ("1039".equals(resCode)) {
                        Intent intent = new Intent(mActivity, SwftPayVerifyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("authType", "finger");
                        bundle.putString("coinCode", payCoinBean.getCoinCode());
                        bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
                        bundle.putString("remark", payCoinBean.getRemark());
                        bundle.putString("amount", payCoinBean.getAmount());
                        bundle.putBoolean("isRdceipt", false);
                        bundle.putBoolean("ga", gaEnabled);
                        bundle.putBoolean("checkCode", true);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 17);
                    } else {
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, result.get("resMsg").getTextValue());
                    }
                } else {
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
                // Runs after every branch, including after finish, so no path leaves the wait
                // dialog showing.
                hideWaitDialog();
            }
        }.execute();
    }

    /**
     * Asks FingerprintCore whether any fingerprint is enrolled. If none is, it shows a dialog
     * whose two buttons both finish the activity, one of them after opening the fingerprint
     * settings page. Otherwise it goes on to the library-based recognition.
     */
    private void isSystemsecurity() {
        if (!mFingerprintCore.isHasEnrolledFingerprints()) {
            SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[]{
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
                                    FingerprintUtil.openFingerPrintSettingPage(mActivity);
                                    dialog.dismiss();
                                    finish();
                                }
                            })};
            // The buttons array is built on every call, but it only reaches the dialog when the
            // dialog is first created.
            if (dialog == null) {
                dialog = new SwftDialog.DialogBuilder(mActivity)
                        .setButtons(buttons)
                        .setMessage(getResources().getString(R.string.fingerprint_not_set_unlock_screen_pws))
                        .setTitle(getResources().getString(R.string.result_hint_dialog_title))
                        .create();
            }
            // With cancelling turned off, back and outside taps do not dismiss the dialog, so the
            // user has to pick a button.
            dialog.setCancelable(false);
            // Consume the search key so it does not affect the dialog
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_SEARCH
                            && event.getRepeatCount() == 0;
                }
            });
            // Stops a second show if the dialog is already visible.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            startFingerprintRecognition2();
        }
    }

    /**
     * Runs a second check through FingerprintIdentify, first for hardware and then for an enrolled
     * print. Either failure shows a toast and returns without a dialog. If both pass, it shows the
     * prompt with Cancel and Password buttons and starts identification.
     */
    private void startFingerprintRecognition2() {
        if (!mFingerprintIdentify.isHardwareEnable()) {
            Toast.makeText(this.mActivity, R.string.fingerprint_recognition_not_support, Toast.LENGTH_SHORT).show();
            return;
        } else if (!mFingerprintIdentify.isRegisteredFingerprint()) {
            Toast.makeText(this.mActivity, R.string.fingerprint_recognition_not_enrolled, Toast.LENGTH_SHORT).show();
            return;
        } else {
            SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[]{
                    new SwftDialog.DialogButton(this.mActivity)
                            .setText(getResources().getString(R.string.swft_cancel))
                            .setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel dismisses the prompt and stops identification but
                                    // keeps this screen open, so confirm can be pressed again.
                                    dialog.dismiss();
                                    mFingerprintIdentify.cancelIdentify();
                                }
                            }),
                    new SwftDialog.DialogButton(this.mActivity)
                            .setText(getString(R.string.fingerprint_recognition_pw))
                            .setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The password fallback passes the same extras as
                                    // checkVersion's password route. Identification is stopped
                                    // before the screen changes.
                                    Intent intent = new Intent(mActivity, SwftPayVerifyActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("authType", "passwd");
                                    bundle.putString("coinCode", payCoinBean.getCoinCode());
                                    bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
                                    bundle.putString("remark", payCoinBean.getRemark());
                                    bundle.putString("amount", payCoinBean.getAmount());
                                    bundle.putBoolean("isRdceipt", false);
                                    bundle.putBoolean("ga", gaEnabled);
                                    bundle.putBoolean("checkCode", checkCode);
                                    intent.putExtras(bundle);
                                    mFingerprintIdentify.cancelIdentify();
                                    dialog.dismiss();
                                    startActivityForResult(intent, 17);
                                }
                            })
            };
            if (dialog == null) {
                dialog = new SwftDialog.DialogBuilder(this.mActivity)
                        .setButtons(buttons).setIconResId(R.drawable.fingerprint_icon)
                        .setMessage(getResources().getString(R.string.fingerprint_recognition_tip))
                        .setTitle(getResources().getString(R.string.result_hint_dialog_title))
                        .create();
            }
            // Not cancellable, so the prompt can only close through its buttons or the identify
            // callbacks.
            dialog.setCancelable(false);
            // Consume the search key so it does not affect the dialog
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_SEARCH
                            && event.getRepeatCount() == 0;
                }
            });
            if (!dialog.isShowing()) {
                dialog.show();

            }
            // Identification starts after the prompt is shown. The callbacks dismiss the prompt
            // when they move on to another screen.
            setFingering();
        }
    }

    /**
     * Starts identification with 3 as the attempt limit handed to the library. Mismatches only
     * show a toast, while failure, a locked device and success each leave the prompt for another
     * screen.
     */
    private void setFingering() {
        mFingerprintIdentify.startIdentify(3, new BaseFingerprint.IdentifyListener() {
            @Override
            public void onNotMatch(int availableTimes) {
                Toast.makeText(mActivity,
                        R.string.fingerprint_recognition_failed,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(boolean isDeviceLocked) {
                Toast.makeText(mActivity,
                        R.string.fingerprint_recognition_error_pw,
                        Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(mActivity, SwftPayVerifyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("authType", "passwd");
                bundle.putString("coinCode", payCoinBean.getCoinCode());
                bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
                bundle.putString("remark", payCoinBean.getRemark());
                bundle.putString("amount", payCoinBean.getAmount());
                bundle.putBoolean("isRdceipt", false);
                bundle.putBoolean("ga", gaEnabled);
                bundle.putBoolean("checkCode", checkCode);
                intent.putExtras(bundle);
                dialog.dismiss();
                startActivityForResult(intent, 17);
            }

            @Override
            public void onSucceed() {
                mFingerprintIdentify.cancelIdentify();
                if (!checkCode) {
                    if (gaEnabled) {
                        Intent intent = new Intent(mActivity, SwftPayVerifyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("authType", "finger");
                        bundle.putString("coinCode", payCoinBean.getCoinCode());
                        bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
                        bundle.putString("remark", payCoinBean.getRemark());
                        bundle.putString("amount", payCoinBean.getAmount());
                        bundle.putBoolean("isRdceipt", false);
                        bundle.putBoolean("ga", gaEnabled);
                        bundle.putBoolean("checkCode", checkCode);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 17);
                    } else {
                        getPay();
                    }
                } else {
                    Intent intent = new Intent(mActivity, SwftPayVerifyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("authType", "finger");
                    bundle.putString("coinCode", payCoinBean.getCoinCode());
                    bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
                    bundle.putString("remark", payCoinBean.getRemark());
                    bundle.putString("amount", payCoinBean.getAmount());
                    bundle.putBoolean("isRdceipt", false);
                    bundle.putBoolean("ga", gaEnabled);
                    bundle.putBoolean("checkCode", checkCode);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 17);
                }
                // The prompt is dismissed after the next step has started, on every path.
                dialog.dismiss();
            }

            @Override
            public void onStartFailedByDeviceLocked() {
                Toast.makeText(mActivity,
                        R.string.fingerprint_recognition_error_pw,
                        Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(mActivity, SwftPayVerifyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("authType", "passwd");
                bundle.putString("coinCode", payCoinBean.getCoinCode());
                bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
                bundle.putString("remark", payCoinBean.getRemark());
                bundle.putString("amount", payCoinBean.getAmount());
                bundle.putBoolean("isRdceipt", false);
                bundle.putBoolean("ga", gaEnabled);
                bundle.putBoolean("checkCode", checkCode);
                intent.putExtras(bundle);
                dialog.dismiss();
                startActivityForResult(intent, 17);
            }
        });
    }
}
