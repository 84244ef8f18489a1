/*
 * A screen for sending a payment to another user or creating a request to receive one; isRdceipt
 * picks the mode and setReceiptOfPayment applies it to the views. The coin lists load from the
 * server on every resume. The chosen coin, amount, payee, remark and delay time collect in the
 * shared payCoinBean, which every later request and every launched screen reads. In send mode,
 * confirming runs validation, an optional KYC check, a confirm dialog, a payee check and a limit
 * check, then either fingerprint or password verification. A fingerprint match with no further
 * checks required pays directly through getPay. A drop-down menu offers QR scanning, whose result
 * comes back through onActivityResult.
 */
package com.cyrivo.client.android.view;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.TransferAddrAdapter;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.PayBean;
import com.cyrivo.client.android.bean.RedPacketCoinBean;
import com.cyrivo.client.android.bean.TransferBean;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.bean.WithdrawBean;
import com.cyrivo.client.android.dialog.AuthDialogs;
import com.cyrivo.client.android.dialog.CoinSelectPopup2;
import com.cyrivo.client.android.dialog.PopupHelper;
import com.cyrivo.client.android.dialog.SwftDialog;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.HashUtil;
import com.cyrivo.client.android.util.ImageLoader;
import com.cyrivo.client.android.util.UrlConfig;
import com.cyrivo.client.android.view.fingerprintview.FingerprintUtil;
import com.cyrivo.client.android.view.fingerprintview.core.FingerprintCore;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

/**
 * Serves as the click listener for the header, payee, coin and confirm views; onClick dispatches
 * on the view id. Each async task here reports back on the main thread, through the wait dialog
 * and DialogHelper error dialogs.
 */
public class SwftPayPaymentActivity extends SwftBaseActivity implements View.OnClickListener {

    private SwftPayPaymentActivity mActivity;
    private Button swftPaymentButtonConfirm;
    private TextView swftPaymentCancel;
    private TextView payTitle;
    private LinearLayout payeeLinear;
    private ImageView swftPaymentPop;
    private EditText swftPaymentEditFriend;
    private RelativeLayout selectFriend;
    private LinearLayout swftPaymentListSelect;
    private TextView paymentTv;
    private EditText swftPaymentEditQuantity;
    private LinearLayout swftPaymentCoinListBut;
    private TextView swftPaymentCoinName;
    private ImageView addAddrImage1;
    private ImageView addAddrImage2;
    private TextView payBanlance;
    private TextView swftPaymentCoinBanlance;
    private EditText swftPaymentRemark;
    /**
     * Carries only the payee number for the isUserExists request in getTestAccount; it is filled
     * again before each call.
     */
    private WithdrawBean verifyUserBean;
    /**
     * Request bean for getAvailableAndFee. showCoinSelectPop sets its coin and currency when a new
     * coin is picked. It keeps the KYC flag and 24-hour limit from the response, and those values
     * drive the KYC banner.
     */
    private TransferBean userBean;

    /**
     * Mode flag: false sends a payment (the intent default), true creates a receive request. The
     * menu's payment entry can switch it back to false. It affects validation, input formatting,
     * which coin list is used and the PAY_IN/PAY_OUT type sent to the server.
     */
    private boolean isRdceipt;
    private TextView remarkNum;

    /**
     * Saved payees. getFriendListData clears and refills it, and showAddrSelectPop shows it by
     * position.
     */
    private ArrayList<CoinBean> friendsList;
    /**
     * Working list for the coin popups. It is replaced by a clone of iconList or iconReList before
     * a popup opens, and replaced again by PayCoinListAdapter's filter results, so list positions
     * always match what the popup shows.
     */
    private ArrayList<RedPacketCoinBean> list;
    /**
     * Coins available for sending, with balances. They are reloaded by getPayCoinList when not in
     * receive mode.
     */
    private ArrayList<RedPacketCoinBean> iconList;
    /**
     * Coins available for receiving, filled by getPayCoinList in receive mode. No balance is shown
     * for these.
     */
    private ArrayList<RedPacketCoinBean> iconReList;
    /**
     * Unfiltered snapshot of list, taken when a PayCoinListAdapter is built. Each filter pass
     * starts again from this copy, so a shorter search string brings removed items back.
     */
    private ArrayList<RedPacketCoinBean> copyList;
    private LinearLayout payScan;
    private LinearLayout payReceipt;
    private LinearLayout payPayment;
    private LinearLayout payRecord;
    private View popupwindow_menu;
    /**
     * Shared request state for the whole screen: user data, coin, amount, payee, remark, delay
     * time, type, payId, token. Each step of the flow reads what the earlier steps left in it.
     */
    private PayBean payCoinBean;
    private RelativeLayout payTip;

    /**
     * Request code for CaptureActivity; onActivityResult matches it to read the scanned text.
     */
    private final int REQUEST_ID_SCAN_QR = 199;
    /**
     * Permission request code for camera plus storage; onRequestPermissionsResult retries scanQR
     * under it.
     */
    private final int PERMISSION_REQUEST_CODE_SCAN_QR = 200;
    private RelativeLayout image_view;
    private TextView timeTv;
    private LinearLayout quaranteeLinear;
    /**
     * Set from checkPayGA or isAuthAvail in getPayCheckLimit. It is forwarded as the "ga" extra to
     * SwftPayVerifyActivity, and together with checkCode it decides whether a fingerprint match
     * still needs that screen.
     */
    private boolean googleAuthAvailable;
    /**
     * Starts from the stored preference. initView forces it to false if the fingerprint helpers
     * fail to build, so checkVersion then falls back to password entry.
     */
    private boolean isFingerprint;
    private FingerprintCore mFingerprintCore;
    private FingerprintIdentify mFingerprintIdentify;
    /**
     * One dialog shared by isSystemsecurity and startFingerprintRecognition2. It is built only
     * while null, so the first of those methods to run sets the message and buttons that later
     * shows reuse.
     */
    private SwftDialog dialog;
    private String friendUserNo;
    private LinearLayout withdraw_kyc_info;
    private TextView withdraw_kyc_btn;
    private LinearLayout withdraw_amt_24h_view;
    private TextView withdraw_amt_limit24h;

    /**
     * Defaults to true. getPayCheckLimit overwrites it only when the response carries a checkCode
     * node, so a missing node keeps the previous value.
     */
    private boolean checkCode = true;


    @Override
    protected int getContentViewResId() {
        return R.layout.activity_swft_pay_payment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mActivity = this;
        initView();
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


    /**
     * Builds the fingerprint helpers only on API 23 or later; any exception there turns
     * isFingerprint off. Below 23, mFingerprintCore stays null, but checkVersion never reaches
     * isSystemsecurity at that level. The method then binds views, wires listeners and applies the
     * mode taken from the intent.
     */
    private void initView() {
        isFingerprint = iCenter.isFingerprint();
        if(Build.VERSION.SDK_INT >= 23) {
            try {
                mFingerprintCore = new FingerprintCore(this);
                //初始化快速指纹识别库
                mFingerprintIdentify = new FingerprintIdentify(this);
                mFingerprintIdentify.init();
            }catch (Exception ignored){
                isFingerprint = false;

            }
        }
        // The lists are created here, before any callback or network result can touch them;
        // getPayCoinList and showCoinSelectPop assume they are non-null.
        friendsList = new ArrayList<>();
        iconList = new ArrayList<>();
        iconReList = new ArrayList<>();
        list = new ArrayList<>();

        payCoinBean = new PayBean();
        verifyUserBean = new WithdrawBean();
        userBean = new TransferBean();

        // Loads user data into payCoinBean once. getPay later reads getUserNo from it for the
        // token before it calls fillUserBean again.
        iCenter.fillUserBean(mActivity, payCoinBean);

        payTitle = (TextView) findViewById(R.id.swft_pay_title);
        swftPaymentCancel = (TextView) findViewById(R.id.swft_payment_cancel);
        payeeLinear = (LinearLayout) findViewById(R.id.swft_pay_payee_linear);
        swftPaymentPop = (ImageView) findViewById(R.id.swft_payment_pop);
        swftPaymentEditFriend = (EditText) findViewById(R.id.swft_payment_edit_friend);
        selectFriend = (RelativeLayout) findViewById(R.id.swft_payment_select_friend);
        swftPaymentListSelect = (LinearLayout) findViewById(R.id.swft_payment_list_select);
        paymentTv = (TextView) findViewById(R.id.swft_payment_tv);
        swftPaymentEditQuantity = (EditText) findViewById(R.id.swft_payment_edit_quantity);
        swftPaymentCoinListBut = (LinearLayout) findViewById(R.id.swft_payment_coin_list_but);
        swftPaymentCoinName = (TextView) findViewById(R.id.swft_payment_coin_name);
        addAddrImage1 = (ImageView) findViewById(R.id.add_addr_image1);
        addAddrImage2 = (ImageView) findViewById(R.id.add_addr_image2);
        image_view = (RelativeLayout) findViewById(R.id.add_addr_image_view);
        payBanlance = (TextView) findViewById(R.id.swft_pay_Banlance);
        swftPaymentRemark = (EditText) findViewById(R.id.swft_payment_remark);
        swftPaymentCoinBanlance = (TextView) findViewById(R.id.swft_payment_coin_banlance);
        swftPaymentButtonConfirm = (Button) findViewById(R.id.swft_payment_button_confirm);
        payTip = (RelativeLayout) findViewById(R.id.swft_pay_tip);
        quaranteeLinear = (LinearLayout) findViewById(R.id.guarantee_linear);
        timeTv = (TextView) findViewById(R.id.guarantee_time_tv);
        remarkNum = (TextView) findViewById(R.id.remark_num);

        swftPaymentCancel.setOnClickListener(this);
        swftPaymentPop.setOnClickListener(this);
        selectFriend.setOnClickListener(this);
        swftPaymentCoinListBut.setOnClickListener(this);
        swftPaymentButtonConfirm.setOnClickListener(this);
        quaranteeLinear.setOnClickListener(this);

        // The menu view is inflated once and reused by every onSwftPayPop. It must exist before
        // setReceiptOfPayment runs below, because that method toggles payReceipt and payPayment
        // inside it.
        popupwindow_menu = getLayoutInflater().inflate(R.layout.swft_pay_item, null, false);
        payScan = (LinearLayout) popupwindow_menu.findViewById(R.id.swft_pay_scan);
        payReceipt = (LinearLayout) popupwindow_menu.findViewById(R.id.swft_pay_receipt);
        payPayment = (LinearLayout) popupwindow_menu.findViewById(R.id.swft_pay_payment);
        payRecord = (LinearLayout) popupwindow_menu.findViewById(R.id.swft_pay_record);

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
        Intent intent = getIntent();
        isRdceipt = intent.getBooleanExtra("isRdceipt", false); //默认是付款
        // Applies the mode before the first coin load in onResume, so titles, hints and hidden
        // rows already match isRdceipt.
        setReceiptOfPayment();
        // 更改UI处理
        if (intent.getBooleanExtra("jumpFromReceive", false)) {
            swftPaymentPop.setVisibility(View.GONE);
        } else {
            swftPaymentPop.setVisibility(View.VISIBLE);
        }

        // Keeps the counter in step with the remark. Empty text shows "0/50"; "hello" shows
        // "5/50". The counter only displays the length and does not cut the text.
        swftPaymentRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if(FormatUtils.isEmpty(str)) {
                    remarkNum.setText("0/50");
                } else {
                    remarkNum.setText(str.length() + "/50");
                }
            }

        });
        // Reformats the amount after every edit: FormatUtils.limitIntegerDigits in receive mode,
        // FormatUtils.limitSixDecimals in send mode. The check runs on each change, so switching
        // modes affects only later edits.
        swftPaymentEditQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isRdceipt){
                    FormatUtils.limitIntegerDigits(s, swftPaymentEditQuantity);
                } else {
                    FormatUtils.limitSixDecimals(s, swftPaymentEditQuantity);
                }
            }
        });

        payBanlance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    // Tapping the balance copies the available amount into the amount field. An
                    // empty or negative balance puts "0" instead: availAmt "-2" gives "0", "15.3"
                    // gives "15.3".
                    swftPaymentEditQuantity.setText(FormatUtils.isEmpty(payCoinBean.getAvailAmt()) ||
                            Double.parseDouble(payCoinBean.getAvailAmt()) < 0 ? "0" : payCoinBean.getAvailAmt());
                }
            }
        });
    }

    /**
     * Sets the whole window's alpha. Popups call it with 0.5 before showing and restore 1 in their
     * dismiss listener, so every dimmed state has a matching undo.
     */
    private void backgroudAlpha(float f) {
        WindowManager.LayoutParams localLayoutParams1 = getWindow().getAttributes();
        localLayoutParams1.alpha = f;
        getWindow().setAttributes(localLayoutParams1);
    }


    private void initEditText() {
        swftPaymentEditQuantity.setText("");
    }

    /**
     * Called only for a send with an empty payee field. It asks the server for bind info, and on
     * resCode "800" goes straight to handelPay unless withdrawKyc is "true". In that case kycState
     * decides the outcome: N offers the KYC screen, Y continues to handelPay, S shows an
     * under-review notice, F shows the localized rejection reason. Parsing errors in that branch
     * are caught and printed. The wait dialog is hidden at the end of every path.
     */
    private void checkKycState() {
        showWaitDialog();
        // The user bean is filled on the main thread before the task starts, and only read on the
        // background thread.
        final UserBean user = new UserBean();
        iCenter.fillUserBean(mActivity, user);
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().getBindInfo(user);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                // A null or empty response is treated as no access and only shows a toast, with no
                // retry.
                if (result == null || result.size() == 0) {
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else {
                    String resCode = result.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        try {
                            JsonNode nodeData = result.get("data");
                            // 需要KYC提现
                            if (!nodeData.get("withdrawKyc").getTextValue().equals("true")) {
                                handelPay();
                            } else {
                                String kycState = nodeData.get("kycState").getTextValue();
                                if (kycState.equals("N")) {
                                    //未kyc
                                    PopupHelper.showHtmlConfirmDialog(mActivity, swftPaymentButtonConfirm,
                                            null, mActivity.getString(R.string.otc_kyc),
                                            mActivity.getString(R.string.swft_cancel), mActivity.getString(R.string.otc_kyc_go),
                                            new PopupHelper.Callback<Integer>() {

                                                @Override
                                                public void callBack(Integer value) {
                                                    Intent profileIntent = new Intent(mActivity, KYCInfoActivity.class);
                                                    startActivity(profileIntent);
                                                }
                                            }, false, false);

                                } else if (kycState.equals("Y")) {

                                    handelPay();

                                } else if (kycState.equals("S")) {
                                    //审核中
                                    String tip = mActivity.getString(R.string.kyc_is_verifying);
                                    PopupHelper.showSingleButtonDialog(mActivity, swftPaymentButtonConfirm, null, tip,
                                            mActivity.getString(R.string.swft_ok), new PopupHelper.Callback<Integer>() {
                                                @Override
                                                public void callBack(Integer value) {

                                                }
                                            }, false);
                                } else if (kycState.equals("F")) {


                                    String localLang = iCenter.getLanguage();
                                    JsonNode kycReason = null;
                                    // A language starting with "zh" picks kycReasonCn; every other
                                    // language picks kycReasonEn.
                                    if (localLang.startsWith("zh")) {
                                        kycReason = nodeData.get("kycReasonCn");
                                    } else {
                                        kycReason = nodeData.get("kycReasonEn");
                                    }
                                    String reason = kycReason.getTextValue();

                                    String message = mActivity.getResources().getString(R.string.res_code903);
                                    PopupHelper.showKycFailureDialog(mActivity, swftPaymentButtonConfirm, message,
                                            reason, mActivity.getResources().getString(R.string.swft_cancel),
                                            mActivity.getResources().getString(R.string.otc_kyc_go), new PopupHelper.Callback<Integer>() {

                                                @Override
                                                public void callBack(Integer value) {
                                                    Intent profileIntent = new Intent(mActivity, KYCInfoActivity.class);
                                                    startActivity(profileIntent);
                                                }
                                            }, false);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        String resMsg = result.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, resMsg);
                    }
                }
                hideWaitDialog();
            }
        }.execute();
    }

    /**
     * Loads saved payees in the background. On "800" it replaces friendsList and always opens the
     * picker, even when data is empty, so the picker shows the no-friends text. Any other code
     * shows the server message and leaves the list untouched.
     */
    private void getFriendListData() {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                UserBean user = new UserBean();
                iCenter.fillUserBean(mActivity, user);
                return WebServicesHelper.getInstance().listUsualFriends(user);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (result == null || 0 == result.size()) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else {
                    String resCode = result.get("resCode").getTextValue();
                    if (resCode.equals("800")) {
                        friendsList.clear();
                        JsonNode jsonNode = result.get("data");
                        if (jsonNode != null && 0 != jsonNode.size()) {
                            CoinBean coinListBean;
                            for (JsonNode root : jsonNode) {
                                coinListBean = new CoinBean();
                                // The id is read with getValueAsText so a numeric JSON id still
                                // becomes a string; the other fields must be JSON text.
                                coinListBean.setId(root.get("id").getValueAsText());
                                coinListBean.setUsualFriends(root.get("usualFriends").getTextValue());
                                coinListBean.setRemarks(root.get("remarks").getTextValue());
                                friendsList.add(coinListBean);
                            }

                        }

                        hideWaitDialog();
                        showAddrSelectPop();
                    } else {
                        hideWaitDialog();
                        String resMsg = result.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, resMsg);
                    }
                }
            }
        }.execute();
    }

    //地址选择的popWindow
    private void showAddrSelectPop() {
        // Drop-down of saved payees anchored under the payee row. It is as wide as that row and
        // half the screen tall.
        final View popView = getLayoutInflater().inflate(R.layout.select_code_addr_pop, null);
        //获取屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int height = (int) (dm.heightPixels / 2.0f);
        int width = payeeLinear.getWidth();
        int mWidth = payeeLinear.getWidth();
        // Horizontal offset that centres the popup on screen. On a 1080-pixel-wide screen with a
        // 900-pixel row, w = (1080 - 900) / 2 = 90. It is applied only on SDK 24.
        int w = (int) ((dm.widthPixels - width) / 2.0f);

        final CompatPopupWindow popupWindow = new CompatPopupWindow(popView,
                width, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);


        TextView textViewAddress = (TextView) popView.findViewById(R.id.tv_address);
        ListView listView = (ListView) popView.findViewById(R.id.select_addr_listview);
        RelativeLayout addr_pop_close = (RelativeLayout) popView.findViewById(R.id.addr_pop_close);
        addr_pop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        TextView noAddrTextView = (TextView) popView.findViewById(R.id.no_addr_view);
        View addButton = popView.findViewById(R.id.add_coin_new_addr);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button opens the contact editor and closes the picker. The new entry
                // appears only after the next getFriendListData.
                startActivity(new Intent(mActivity, AddContactPersonActivity.class));
                popupWindow.dismiss();
            }
        });
        // The empty message is the only content when friendsList has no entries; the list view is
        // still attached.
        if (0 == friendsList.size()) {
            noAddrTextView.setVisibility(View.VISIBLE);
            noAddrTextView.setText(mActivity.getString(R.string.no_friends));
        } else {
            noAddrTextView.setVisibility(View.GONE);
        }


        final TransferAddrAdapter addrAdapter = new TransferAddrAdapter(friendsList,mActivity);

        listView.setAdapter(addrAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a row copies its usualFriends value into the payee field. handelPay
                // and validateEdtText later read that field as the target user.
                String addr = friendsList.get(position).getUsualFriends();
                swftPaymentEditFriend.setText(addr);
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroudAlpha(1f);
            }
        });

        // The window is dimmed before showing, and the dismiss listener set above restores it on
        // any dismissal, including outside touches.
        backgroudAlpha(0.5f);
        if (Build.VERSION.SDK_INT == 24) {
            popupWindow.showAsDropDown(payeeLinear, w, 0);
        } else {
            popupWindow.showAsDropDown(payeeLinear);
        }
    }

    /**
     * Loads the coin list for the current mode. The type is set on payCoinBean inside
     * doInBackground, so a mode change made before the task runs still applies. On "800" with
     * non-empty data the list for the current mode is cleared and refilled; empty data leaves both
     * lists as they were. isShow true opens the coin popup once loading ends.
     */
    private void getPayCoinList(final boolean isShow) {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                if (isRdceipt) {
                    payCoinBean.setType("PAY_IN");
                } else {
                    payCoinBean.setType("PAY_OUT");
                }
                return WebServicesHelper.getInstance().listLoanCoins(payCoinBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (result == null || 0 == result.size()) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else {
                    String resCode = result.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        JsonNode jsonNode = result.get("data");
                        if (jsonNode != null && 0 != jsonNode.size()) {
                            RedPacketCoinBean coinListBean;
                            if (isRdceipt) {
                                iconReList.clear();
                            } else {
                                iconList.clear();
                            }
                            for (JsonNode root : jsonNode) {
                                coinListBean = new RedPacketCoinBean();
                                coinListBean.setCoinCode(root.get("coinCode").getTextValue());
                                coinListBean.setCoinAllCode(root.get("coinAllCode").getTextValue());
                                coinListBean.setAvailAmt(root.get("availAmt").getValueAsText());
                                if (isRdceipt) {
                                    iconReList.add(coinListBean);
                                } else {
                                    // In send mode, when a coin is already selected, its row in
                                    // the fresh data refreshes payCoinBean's balance and the
                                    // label. This keeps the balance current after each resume.
                                    if (!FormatUtils.isEmpty(payCoinBean.getCoinCode())) {
                                        if (coinListBean.getCoinCode().equals(payCoinBean.getCoinCode())) {
                                            payCoinBean.setAvailAmt(coinListBean.getAvailAmt());
                                            String bl = mActivity.getResources().getString(R.string.delayed_coin_banlance);
                                            double d = Double.parseDouble(payCoinBean.getAvailAmt());
                                            // A negative balance shows as zero. availAmt "-3" with
                                            // code C yields "0" + blank + "C" in the
                                            // delayed_coin_banlance format; otherwise the raw
                                            // amount is used.
                                            payBanlance.setText(Html.fromHtml(String.format(bl, d < 0 ? "0" + mActivity.getResources().getString(R.string.blank) + payCoinBean.getCoinCode() : payCoinBean.getAvailAmt() + mActivity.getResources().getString(R.string.blank) + payCoinBean.getCoinCode())));
                                        }
                                    }
                                    iconList.add(coinListBean);
                                }
                            }
                        }
                        hideWaitDialog();
                        // Runs only after the wait dialog is hidden, so the popup never opens
                        // under it.
                        if (isShow)
                            showCoinSelectPop();
                    } else {
                        hideWaitDialog();
                        String resMsg = result.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, resMsg);
                    }
                }
            }
        }.execute();
    }

    /**
     * Applies isRdceipt to the views. Receive mode hides the payee row, tip, balance and guarantee
     * row, shows the menu's payment entry and hides its receipt entry. Send mode does the reverse.
     * Title, amount label and remark hint change with the mode; the field contents stay as they
     * are.
     */
    private void setReceiptOfPayment() {
        if (isRdceipt) { //收款
            payTitle.setText(mActivity.getResources().getString(R.string.home_swft_pay1));
            payeeLinear.setVisibility(View.GONE);
            payReceipt.setVisibility(View.GONE);
            payPayment.setVisibility(View.VISIBLE);
            paymentTv.setText(mActivity.getResources().getString(R.string.swft_pay_money_income));
            swftPaymentRemark.setHint(mActivity.getResources().getString(R.string.swft_pay_remark2));
            payTip.setVisibility(View.GONE);
            payBanlance.setVisibility(View.GONE);
            quaranteeLinear.setVisibility(View.GONE);
        } else { //付款
            payTitle.setText(mActivity.getResources().getString(R.string.home_swft_pay2));
            payeeLinear.setVisibility(View.VISIBLE);
            payReceipt.setVisibility(View.VISIBLE);
            payPayment.setVisibility(View.GONE);
            paymentTv.setText(mActivity.getResources().getString(R.string.swft_pay_money));
            swftPaymentRemark.setHint(mActivity.getResources().getString(R.string.swft_pay_remark));
            payTip.setVisibility(View.VISIBLE);
            payBanlance.setVisibility(View.VISIBLE);
            quaranteeLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the header menu in a new PopupWindow around the shared menu view. The listeners are
     * bound again on every call so each one dismisses the current window.
     */
    private void onSwftPayPop() {
        final PopupWindow pop = new PopupWindow(popupwindow_menu,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setAnimationStyle(R.style.PopupAnimation);
        pop.showAsDropDown(swftPaymentPop, 0, 0);
        payScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    scanQR();
                    pop.dismiss();
                }
            }
        });
        payReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    Intent intent = new Intent(mActivity, SwftPayReceiveActivity.class);
                    startActivity(intent);
                    pop.dismiss();
                }
            }
        });
        payPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to send mode without leaving the screen. The send coin list is fetched
                // only if it is still empty; otherwise the cached list is used.
                isRdceipt = false;
                setReceiptOfPayment();
                if (iconList != null && 0 == iconList.size()) {
                    getPayCoinList(false);
                }
                pop.dismiss();
            }
        });
        payRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, PayHistoryActivity.class);
                startActivity(intent);
                pop.dismiss();
            }
        });
        // Any touch on the menu view dismisses it. Returning false leaves the event unconsumed.
        popupwindow_menu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Copies the current mode's cached coins into list, but only when that cache is non-empty.
     * Otherwise list keeps its earlier contents. CoinSelectPopup2 receives list, a request bean
     * typed PAY_IN or PAY_OUT for the "pay/coinList" endpoint, and the current coin name as the
     * preselection. The clone is shallow, so the beans are shared with the cache.
     */
    private void showCoinSelectPop() {
        if (isRdceipt) { //收款
            if (iconReList != null) {
                if (0 != iconReList.size()) {
                    list.clear();
                    list = (ArrayList<RedPacketCoinBean>) iconReList.clone();
                }
            }
        } else { //付款
            if (iconList != null) {
                if (iconList.size() != 0) {
                    list.clear();
                    list = (ArrayList<RedPacketCoinBean>) iconList.clone();
                }
            }
        }



        final CoinSelectPopup2 coinListPop = new CoinSelectPopup2(mActivity, swftPaymentListSelect);
        coinListPop.setItemSelectedListener(new CoinSelectPopup2.ItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, int position) {
                RedPacketCoinBean si = ((RedPacketCoinBean) parent.getAdapter().getItem(position));
                if (si != null) {
                    // Picking the coin already shown only closes the popup. A different coin
                    // updates payCoinBean and userBean, starts getAvailableAndFee and, in send
                    // mode, refreshes the balance label.
                    if (!si.getCoinCode().equals(swftPaymentCoinName.getText().toString())) {
                        payCoinBean.setCoinCode(si.getCoinCode());

                        userBean.setCoinCode(si.getCoinCode());
                        userBean.setCurrencyType(si.getCoinCode());
                        // getAvailableAndFee runs on its own with no wait dialog. The coin code
                        // and currency type must be set on userBean first, as done just above.
                        getAvailableAndFee();

                        payCoinBean.setCoinAllCode(si.getCoinAllCode());
                        swftPaymentCoinName.setText(payCoinBean.getCoinCode());
                        if (!isRdceipt) {
                            payCoinBean.setAvailAmt(si.getAvailAmt());
                            String bl = mActivity.getResources().getString(R.string.delayed_coin_banlance);
                            double d = Double.parseDouble(payCoinBean.getAvailAmt());
                            payBanlance.setText(Html.fromHtml(String.format(bl, d < 0 ? "0" + mActivity.getResources().getString(R.string.blank) + payCoinBean.getCoinCode() : payCoinBean.getAvailAmt() + mActivity.getResources().getString(R.string.blank) + payCoinBean.getCoinCode() )));
                        }

                    }
                }
                coinListPop.dismiss();
            }
        });

        // Separate bean for the popup's own request; it carries the mode's type and the user data.
        CoinBean arg = new CoinBean();
        if (isRdceipt) {
            arg.setType("PAY_IN");
        } else {
            arg.setType("PAY_OUT");
        }
        iCenter.fillUserBean(mActivity, arg);
        coinListPop.setup(list, arg, "pay/coinList", swftPaymentCoinName.getText().toString());
        coinListPop.createPopup();
        coinListPop.showCentered();
    }

    /**
     * Coin picker with a search box, anchored under the coin row. It shows list through
     * PayCoinListAdapter and filters on every keystroke. The two arrow images swap while it is
     * open and swap back on dismiss.
     */
    private void showDepositSelectPop() {
        final View popView = getLayoutInflater().inflate(R.layout.select_addr_code_pop, null);
        //获取屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int height = (int) (dm.heightPixels / 2.0f);
        int width = swftPaymentListSelect.getWidth();
        int w = (int) ((dm.widthPixels - width) / 2.0f);

        final CompatPopupWindow popupWindow = new CompatPopupWindow(popView,
                width, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);


        View addr_pop_close = popView.findViewById(R.id.add_addr_close);
        addr_pop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        final ListView listView = (ListView) popView.findViewById(R.id.add_addr_listview);
        final EditText editText = (EditText) popView.findViewById(R.id.serlect_addr_code_search);
        if (isRdceipt) { //收款
            if (iconReList != null) {
                if (0 != iconReList.size()) {
                    list.clear();
                    list = (ArrayList<RedPacketCoinBean>) iconReList.clone();
                }
            }
        } else { //付款
            if (iconList != null) {
                if (iconList.size() != 0) {
                    list.clear();
                    list = (ArrayList<RedPacketCoinBean>) iconList.clone();
                }
            }
        }
        // The adapter must be built after list is assigned above, because its constructor
        // snapshots list into copyList as the filter source.
        final PayCoinListAdapter myAdapter = new PayCoinListAdapter(mActivity);
        listView.setAdapter(myAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads list, not the cache, because the filter replaces list. Position therefore
                // indexes the filtered rows the user sees.
                RedPacketCoinBean coinListBean = list.get(position);
                payCoinBean.setCoinCode(coinListBean.getCoinCode());
                payCoinBean.setCoinAllCode(coinListBean.getCoinAllCode());
                swftPaymentCoinName.setText(payCoinBean.getCoinCode());
                if (!isRdceipt) {
                    payCoinBean.setAvailAmt(coinListBean.getAvailAmt());
                    String bl = mActivity.getResources().getString(R.string.delayed_coin_banlance);
                    double d = Double.parseDouble(payCoinBean.getAvailAmt());
                    payBanlance.setText(Html.fromHtml(String.format(bl, d < 0 ? "0" + mActivity.getResources().getString(R.string.blank) + payCoinBean.getCoinCode() : payCoinBean.getAvailAmt() + mActivity.getResources().getString(R.string.blank) + payCoinBean.getCoinCode() )));
                }

                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroudAlpha(1f);
                addAddrImage1.setVisibility(View.VISIBLE);
                addAddrImage2.setVisibility(View.GONE);
            }
        });

        addAddrImage1.setVisibility(View.GONE);
        addAddrImage2.setVisibility(View.VISIBLE);
        backgroudAlpha(0.5f);
        if (Build.VERSION.SDK_INT == 24) {
            popupWindow.showAsDropDown(swftPaymentListSelect, w, 0);
        } else {
            popupWindow.showAsDropDown(swftPaymentListSelect);
        }
        // The watcher is added after the popup is shown. Each change re-filters from copyList, so
        // deleting characters widens the results again.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                myAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Runs validation, then asks for confirmation. The dialog title is a generic string when no
     * payee is set, or the scan_pay_user text formatted with the payee. The body is amount, blank
     * and coin code joined. On confirm, a payee first goes through getTestAccount; without one the
     * flow goes straight to getPayCheckLimit.
     */
    private void handelPay() {
        if (validateEdtText()) {
            String title = FormatUtils.isEmpty(payCoinBean.getTargetUserNo())?
                    mActivity.getString(R.string.result_page_text3):
                    String.format(mActivity.getString(R.string.scan_pay_user),
                            payCoinBean.getTargetUserNo());

            String amt = payCoinBean.getAmount() +
                    mActivity.getString(R.string.blank) +
                    payCoinBean.getCoinCode();
            PopupHelper.showAlternateConfirmDialog(mActivity, swftPaymentButtonConfirm,
                    title, amt, mActivity.getString(R.string.swft_cancel), mActivity.getString(R.string.scan_confirm),
                    new PopupHelper.Callback<Integer>() {

                        @Override
                        public void callBack(Integer value) {
                            if (!FormatUtils.isEmpty(payCoinBean.getTargetUserNo())) {
                                getTestAccount();
                            } else {
                                getPayCheckLimit();
                            }
                        }
                    }, true);
        }
    }

    /**
     * Returns true only when all checks for the current mode pass. The coin must be chosen first.
     * Payee and amount are written into payCoinBean before any check, so a failed check still
     * leaves them there. Send mode also needs a payee when a delay is set, an amount above zero,
     * and an amount within the known balance. Receive mode checks only the amount. An empty remark
     * becomes the mode's hint text.
     */
    private boolean validateEdtText() {
        if (FormatUtils.isEmpty(payCoinBean.getCoinCode())) {
            DialogHelper.showMessageDialog(mActivity, mActivity.getResources().getString(R.string.select_token_type));
            return false;
        }
        String friend = swftPaymentEditFriend.getText().toString();
        String quantity = swftPaymentEditQuantity.getText().toString();
        final String remark = swftPaymentRemark.getText().toString();

        payCoinBean.setTargetUserNo(friend);
        payCoinBean.setAmount(quantity);

        swftPaymentEditFriend.setError(null);
        swftPaymentEditQuantity.setError(null);

        if (!isRdceipt) { //付款
            // A delay time that is non-empty and not "0" (for example "30") requires a payee; an
            // empty payee field then fails with pay_delayed_user_tip.
            if (!FormatUtils.isEmpty(payCoinBean.getDelayTime()) && !"0".equals(payCoinBean.getDelayTime()) && TextUtils.isEmpty(friend)) {
                String error = getString(R.string.error_field_required);
                swftPaymentEditFriend.setError(error);
                swftPaymentEditFriend.requestFocus();
                DialogHelper.showMessageDialog(mActivity, mActivity.getResources().getString(R.string.pay_delayed_user_tip));
                return false;
            }

            if (TextUtils.isEmpty(quantity)) {
                String error = getString(R.string.error_field_required);
                swftPaymentEditQuantity.setError(error);
                swftPaymentEditQuantity.requestFocus();
                return false;
            }
            // Zero or negative amounts are rejected and the field is cleared, so the next attempt
            // starts empty.
            if (Double.valueOf(quantity) <= 0) {
                String error = getString(R.string.input_withdraw_number);
                swftPaymentEditQuantity.setError(error);
                swftPaymentEditQuantity.requestFocus();
                swftPaymentEditQuantity.setText("");
                return false;
            }
            // The balance check is skipped while no balance is known. Quantity "5" against
            // availAmt "3.2" fails with red_envelop_send_tip naming "5" + blank + code.
            if (!FormatUtils.isEmpty(payCoinBean.getAvailAmt())) {
                if (Double.parseDouble(quantity) > Double.parseDouble(payCoinBean.getAvailAmt())) {
                    String tip = String.format(mActivity.getResources().getString(R.string.red_envelop_send_tip),
                            quantity + mActivity.getResources().getString(R.string.blank) + payCoinBean.getCoinCode());
                    DialogHelper.showMessageDialog(mActivity, tip);
                    return false;
                }
            }
        } else { //收款

            if (TextUtils.isEmpty(quantity)) {
                String error = getString(R.string.error_field_required);
                swftPaymentEditQuantity.setError(error);
                swftPaymentEditQuantity.requestFocus();
                return false;
            }
            if (Double.valueOf(quantity) <= 0) {
                String error = getString(R.string.input_withdraw_number);
                swftPaymentEditQuantity.setError(error);
                swftPaymentEditQuantity.requestFocus();
                swftPaymentEditQuantity.setText("");
                return false;
            }
        }

        if (!FormatUtils.isEmpty(remark)) {
            payCoinBean.setRemark(remark);
        } else {
            payCoinBean.setRemark(isRdceipt ? mActivity.getResources().getString(R.string.swft_pay_remark2) : mActivity.getResources().getString(R.string.swft_pay_remark));
        }
        return true;
    }

    /**
     * Fetches the KYC state and the 24-hour limit for the chosen coin. Both flags are set to "N"
     * on userBean in the background before the request. On "800" with data, isKyc is stored; the
     * limit is read only when isKyc is not "Y". An isKyc of "N" shows the banner and limit; any
     * other value hides them. Empty data returns with no UI change.
     */
    private void getAvailableAndFee() {
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {

                // 是否 显示 矿工费  是否抵扣主链矿工费
                userBean.setShowMinersFee("N");
                userBean.setIsDeductFee("N");

                iCenter.fillUserBean(mActivity, userBean);
                return WebServicesHelper.getInstance().getAvailableAmount(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (result == null || 0 == result.size()) {
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else {
                    String resCode = result.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        JsonNode nodeData = result.get("data");
                        if (nodeData == null || nodeData.size() == 0) {
                            return;
                        }

                        userBean.setIsKyc(nodeData.get("isKyc").getTextValue());
                        if (!userBean.getIsKyc().equals("Y")) {
                            userBean.setWithdrawalLimit(nodeData.get("withdrawalLimit").getValueAsText());
                        }

                        if (userBean.getIsKyc().equals("N")) {
                            withdraw_kyc_info.setVisibility(View.VISIBLE);
                            withdraw_amt_24h_view.setVisibility(View.VISIBLE);
                            // The limit label is the limit, blank and currency type joined. For a
                            // limit of "1000" and currency C it reads "1000" + blank + "C".
                            String limit = userBean.getWithdrawalLimit() + mActivity.getString(R.string.blank) + userBean.getCurrencyType();
                            withdraw_amt_limit24h.setText(limit);
                        } else {
                            withdraw_kyc_info.setVisibility(View.GONE);
                            withdraw_amt_24h_view.setVisibility(View.GONE);
                        }
                    } else {
                        String resMsg = result.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, resMsg);
                    }
                }
            }
        }.execute();
    }

    /**
     * Creates a receive request. The amount is read from the field again here, even though
     * validateEdtText already stored it. On "800" with data, the returned payId is saved and
     * SwftPayAffirmActivity opens with the remark, coin, amount, payId and mode. The wait dialog
     * closes on every path.
     */
    private void getPayReceive() {
        showWaitDialog();
        payCoinBean.setAmount(swftPaymentEditQuantity.getText().toString());
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().payReceive(payCoinBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (result == null || 0 == result.size()) {
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else {
                    String resCode = result.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        JsonNode nodeData = result.get("data");
                        if (nodeData != null && nodeData.size() != 0) {
                            payCoinBean.setPayId(nodeData.get("payId").getTextValue());

                            Intent intent = new Intent(mActivity,SwftPayAffirmActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("remark", payCoinBean.getRemark());
                            bundle.putString("coinCode", payCoinBean.getCoinCode());
                            bundle.putString("amoun", payCoinBean.getAmount());
                            bundle.putString("payId", payCoinBean.getPayId());
                            bundle.putBoolean("isRdceipt", isRdceipt);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                    } else {
                        String resMsg = result.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, resMsg);
                    }
                }
                hideWaitDialog();
            }
        }.execute();
    }

    /**
     * Asks the server whether the send is within limits. On "800" it records the ga and checkCode
     * flags and, if repeatAmount is "Y", asks the user to confirm a repeat before checkVersion. On
     * "1000" it goes straight to SwftPayVerifyActivity with authType higher_check, taking the ga
     * flag from isAuthAvail. Other codes show the server message.
     */
    private void getPayCheckLimit() {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().checkLoanLimit(payCoinBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (result == null || result.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else {
                    String resCode = result.get("resCode").getTextValue();
                    if ("800".equals(resCode)){
                        hideWaitDialog();
                        JsonNode nodeData = result.get("data");
                        googleAuthAvailable = nodeData.get("checkPayGA").getTextValue().equals("Y") ? true : false;

                        JsonNode nodeCode = nodeData.get("checkCode");
                        if (nodeCode != null) {
                            checkCode = nodeCode.getTextValue().equals("Y");
                        }

                        // A repeat-amount warning needs a second confirmation; cancelling ends the
                        // flow there, with no verification step.
                        if (nodeData.get("repeatAmount").getTextValue().equals("Y")) {
                            String tip = mActivity.getString(R.string.send_repeat_tips);
                            PopupHelper.showConfirmDialog(mActivity, swftPaymentButtonConfirm,
                                    null, tip,mActivity.getString(R.string.swft_cancel),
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
                        googleAuthAvailable = result.get("data").get("isAuthAvail").getTextValue().equals("Y") ? true : false;
                        Intent intentPayVerify = new Intent(mActivity, SwftPayVerifyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("coinCode", payCoinBean.getCoinCode());
                        bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
                        bundle.putString("remark", payCoinBean.getRemark());
                        bundle.putString("amount", payCoinBean.getAmount());
                        bundle.putString("authType", "higher_check");
                        bundle.putString("timeMinutes", payCoinBean.getDelayTime());
                        bundle.putBoolean("isRdceipt", isRdceipt);
                        bundle.putBoolean("ga", googleAuthAvailable);
                        intentPayVerify.putExtras(bundle);
                        hideWaitDialog();
                        startActivity(intentPayVerify);
                    } else {
                        hideWaitDialog();
                        String resMsg = result.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, resMsg);
                    }
                }
            }
        }.execute();
    }

    /**
     * Picks the verification route. Below API 23, or with fingerprints off, SwftPayVerifyActivity
     * opens with authType passwd and the payment fields from payCoinBean. Otherwise
     * isSystemsecurity checks enrollment first. Every route passes the same keys, so a new payment
     * field has to be added to each bundle.
     */
    private void checkVersion() {
        //检查手机版本
        if (Build.VERSION.SDK_INT < 23) {
            //6.0以下
            Intent intent = new Intent(mActivity, SwftPayVerifyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("authType", "passwd");
            bundle.putString("coinCode", payCoinBean.getCoinCode());
            bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
            bundle.putString("remark", payCoinBean.getRemark());
            bundle.putString("amount", payCoinBean.getAmount());
            bundle.putString("timeMinutes", payCoinBean.getDelayTime());
            bundle.putBoolean("isRdceipt", isRdceipt);
            bundle.putBoolean("ga", googleAuthAvailable);
            bundle.putBoolean("checkCode", checkCode);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            //6.0以上->并且开启指纹密码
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
                bundle.putString("timeMinutes", payCoinBean.getDelayTime());
                bundle.putBoolean("isRdceipt", isRdceipt);
                bundle.putBoolean("ga", googleAuthAvailable);
                bundle.putBoolean("checkCode", checkCode);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * When the device has no enrolled fingerprints, it shows a blocking dialog. Both buttons
     * dismiss it and finish this activity, and one first opens the system fingerprint settings.
     * With enrollment present, control passes to startFingerprintRecognition2.
     */
    private void isSystemsecurity() {
        if (!mFingerprintCore.isHasEnrolledFingerprints()) {
            SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[]{
                    new SwftDialog.DialogButton(mActivity).setText(getString(R.string.dialog_button_exit))
                            .setTextColor(ContextCompat.getColor(mActivity, R.color.otc_blue))
                            .setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }),
                    new SwftDialog.DialogButton(mActivity).setText(getResources().getString(R.string.go_fingerprint))
                            .setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FingerprintUtil.openFingerPrintSettingPage(mActivity);
                                    dialog.dismiss();
                                    finish();
                                }
                            })
            };

            if (dialog == null) {
                dialog = new SwftDialog.DialogBuilder(mActivity).setButtons(buttons)
                        .setMessage(getResources().getString(R.string.fingerprint_not_set_unlock_screen_pws))
                        .setTitle(getResources().getString(R.string.result_hint_dialog_title)).create();
            }
            // The dialog cannot be dismissed with Back, so the user has to pick one of its
            // buttons.
            dialog.setCancelable(false);//设置false,按返回键不消失
            //监听搜索键
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes the first Search key press so that key cannot act on the dialog;
                    // later repeats are not consumed.
                    if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            startFingerprintRecognition2();
        }
    }

    //指纹识别
    private void startFingerprintRecognition2() {
        if (mFingerprintIdentify.isHardwareEnable()) {
            if (mFingerprintIdentify.isRegisteredFingerprint()) {
                SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[]{
                        new SwftDialog.DialogButton(mActivity).setText(getResources().getString(R.string.swft_cancel))
                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        mFingerprintIdentify.cancelIdentify();
                                    }
                                }),
                        new SwftDialog.DialogButton(mActivity).setText(getString(R.string.fingerprint_recognition_pw))
                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mActivity, SwftPayVerifyActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("authType", "passwd");
                                        bundle.putString("coinCode", payCoinBean.getCoinCode());
                                        bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
                                        bundle.putString("remark", payCoinBean.getRemark());
                                        bundle.putString("amount", payCoinBean.getAmount());
                                        bundle.putBoolean("isRdceipt", isRdceipt);
                                        bundle.putString("timeMinutes", payCoinBean.getDelayTime());
                                        bundle.putBoolean("ga", googleAuthAvailable);
                                        bundle.putBoolean("checkCode", checkCode);
                                        intent.putExtras(bundle);
                                        mFingerprintIdentify.cancelIdentify();
                                        dialog.dismiss();
                                        startActivity(intent);
                                    }
                                })
                };

                if (dialog == null) {
                    dialog = new SwftDialog.DialogBuilder(mActivity).setButtons(buttons).setIconResId(R.drawable.fingerprint_icon)
                            .setMessage(getResources().getString(R.string.fingerprint_recognition_tip))
                            .setTitle(getResources().getString(R.string.result_hint_dialog_title)).create();
                }
                dialog.setCancelable(false);//设置false,按返回键不消失
                //监听搜索键
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                            return true;
                        }
                        return false;
                    }
                });
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                setFingering();
            } else {
                Toast.makeText(mActivity, R.string.fingerprint_recognition_not_enrolled, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mActivity, R.string.fingerprint_recognition_not_support, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Listens for up to 3 attempts. On a match, identification stops. Then SwftPayVerifyActivity
     * opens with authType finger if checkCode or ga is still needed; otherwise getPay sends at
     * once. Lockout or device-lock failures toast and fall back to password verification. Each
     * exit path dismisses the shared dialog.
     */
    private void setFingering() {
        //参数3：验证失败后可尝试的最大次数
        mFingerprintIdentify.startIdentify(3, new BaseFingerprint.IdentifyListener() {
            //匹配成功
            @Override
            public void onSucceed() {
                mFingerprintIdentify.cancelIdentify();
                if (checkCode || googleAuthAvailable) {
                    Intent intent = new Intent(mActivity, SwftPayVerifyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("authType", "finger");
                    bundle.putString("coinCode", payCoinBean.getCoinCode());
                    bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
                    bundle.putString("remark", payCoinBean.getRemark());
                    bundle.putString("amount", payCoinBean.getAmount());
                    bundle.putString("timeMinutes", payCoinBean.getDelayTime());
                    bundle.putBoolean("isRdceipt", isRdceipt);
                    bundle.putBoolean("ga", googleAuthAvailable);
                    bundle.putBoolean("checkCode", checkCode);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    getPay();
                }
                dialog.dismiss();
            }

            //验证失败
            @Override
            public void onNotMatch(int availableTimes) {
                // A mismatch only toasts; the library keeps listening until the attempt count runs
                // out and onFailed fires.
                Toast.makeText(mActivity, R.string.fingerprint_recognition_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(boolean isDeviceLocked) {
                Toast.makeText(mActivity, R.string.fingerprint_recognition_error_pw, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(mActivity, SwftPayVerifyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("authType", "passwd");
                bundle.putString("coinCode", payCoinBean.getCoinCode());
                bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
                bundle.putString("remark", payCoinBean.getRemark());
                bundle.putString("amount", payCoinBean.getAmount());
                bundle.putString("timeMinutes", payCoinBean.getDelayTime());
                bundle.putBoolean("isRdceipt", isRdceipt);
                bundle.putBoolean("ga", googleAuthAvailable);
                bundle.putBoolean("checkCode", checkCode);
                intent.putExtras(bundle);
                dialog.dismiss();
                startActivity(intent);
            }

            @Override
            public void onStartFailedByDeviceLocked() {
                Toast.makeText(mActivity, R.string.fingerprint_recognition_error_pw, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(mActivity, SwftPayVerifyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("authType", "passwd");
                bundle.putString("coinCode", payCoinBean.getCoinCode());
                bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
                bundle.putString("remark", payCoinBean.getRemark());
                bundle.putString("amount", payCoinBean.getAmount());
                bundle.putString("timeMinutes", payCoinBean.getDelayTime());
                bundle.putBoolean("isRdceipt", isRdceipt);
                bundle.putBoolean("ga", googleAuthAvailable);
                bundle.putBoolean("checkCode", checkCode);
                intent.putExtras(bundle);
                dialog.dismiss();
                startActivity(intent);
            }
        });
    }

    /**
     * Sends the payment after a fingerprint match. The background step sets authType finger and a
     * timestamp token. It then calls fillUserBean and payOut. "800" opens SwftPayAffirmActivity
     * with the new payId. "1000" opens SwftPayVerifyActivity with higher_check. "1039" opens it
     * with finger and checkCode forced true. Other codes show the server message, and the wait
     * dialog closes on every path.
     */
    private void getPay() {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                payCoinBean.setAuthType("finger");
                Long timestamp = System.currentTimeMillis();
                // The token digests userNo, coinCode, amount, the timestamp and the build key
                // concatenated in that order. The same timestamp is stored on the bean, so the
                // server can rebuild the digest; changing the order or fields changes the token.
                String token = HashUtil.digest(payCoinBean.getUserNo() + payCoinBean.getCoinCode() + payCoinBean.getAmount()
                        + timestamp + UrlConfig.getBuildKey());
                payCoinBean.setTimestamp(timestamp);
                payCoinBean.setToken(token);

                iCenter.fillUserBean(mActivity, payCoinBean);
                return WebServicesHelper.getInstance().payOut(payCoinBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (result == null || 0 == result.size()) {
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else {
                    String resCode = result.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        JsonNode nodeData = result.get("data");
                        if (nodeData != null && nodeData.size() != 0) {
                            payCoinBean.setPayId(nodeData.get("payId").getTextValue());
                            // The recipient number is stored only when a payee was typed; a
                            // payment without a payee leaves friendUserNo as it was.
                            if (!FormatUtils.isEmpty(swftPaymentEditFriend.getText().toString()))
                                friendUserNo = nodeData.get("userNo").getTextValue();
                            Intent intent = new Intent(mActivity,SwftPayAffirmActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("remark", payCoinBean.getRemark());
                            bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
                            bundle.putString("coinCode", payCoinBean.getCoinCode());
                            bundle.putString("amoun", payCoinBean.getAmount());
                            bundle.putString("payId", payCoinBean.getPayId());
                            bundle.putString("timeMinutes", payCoinBean.getDelayTime());
                            bundle.putBoolean("isRdceipt", isRdceipt);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else if ("1000".equals(resCode)) {
                        Intent intent = new Intent(mActivity, SwftPayVerifyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("coinCode", payCoinBean.getCoinCode());
                        bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
                        bundle.putString("remark", payCoinBean.getRemark());
                        bundle.putString("amount", payCoinBean.getAmount());
                        bundle.putString("authType", "higher_check");
                        bundle.putString("timeMinutes", payCoinBean.getDelayTime());
                        bundle.putBoolean("isRdceipt", isRdceipt);
                        bundle.putBoolean("ga", googleAuthAvailable);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if ("1039".equals(resCode)) {
                        Intent intent = new Intent(mActivity, SwftPayVerifyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("authType", "finger");
                        bundle.putString("coinCode", payCoinBean.getCoinCode());
                        bundle.putString("targetUserNo", payCoinBean.getTargetUserNo());
                        bundle.putString("remark", payCoinBean.getRemark());
                        bundle.putString("amount", payCoinBean.getAmount());
                        bundle.putString("timeMinutes", payCoinBean.getDelayTime());
                        bundle.putBoolean("isRdceipt", isRdceipt);
                        bundle.putBoolean("ga", googleAuthAvailable);
                        bundle.putBoolean("checkCode", true);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        String resMsg = result.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, resMsg);
                    }
                }
                hideWaitDialog();
            }
        }.execute();
    }

    // 检查账户
    private void getTestAccount() {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                verifyUserBean.setValidateUserNo(payCoinBean.getTargetUserNo());
                iCenter.fillUserBean(mActivity, verifyUserBean);
                return WebServicesHelper.getInstance().isUserExists(verifyUserBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (result == null || result.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else {
                    String resCode = result.get("resCode").getTextValue();
                    if (resCode.equals("800")) {
                        String isTrue = result.get("data").getTextValue();
                        if (isTrue.equals("true")) {
                            hideWaitDialog();
                            getPayCheckLimit();
                        } else {
                            hideWaitDialog();
                            String text = getResources().getString(R.string.swft_pay_user_toast);
                            DialogHelper.showMessageDialog(mActivity, text);
                        }
                    } else {
                        hideWaitDialog();
                        String resMsg = result.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, resMsg);
                    }
                }
            }
        }.execute();
    }


    /**
     * Adapter for showDepositSelectPop. It reads the activity's list directly, and its filter
     * writes the filtered result back into list and copyList, so it is tied to one popup at a
     * time.
     */
    public class PayCoinListAdapter extends BaseAdapter {
        private final Context context;
        private String preselection;
        private NameFilter mNameFilter;
        private ArrayList<RedPacketCoinBean> mFilteredArrayList;

        class NameFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs off the main thread. It clones copyList, then removes every coin whose code
                // and full name both lack the search text, ignoring case. The search "bc" keeps
                // code "ABC"; an empty search keeps all.
                FilterResults filterResults = new FilterResults();
                //add all from the original list
                mFilteredArrayList = (ArrayList<RedPacketCoinBean>) copyList.clone();

                if (constraint == null || constraint.length() == 0) {
                    filterResults.values = mFilteredArrayList;
                } else {
                    Iterator<RedPacketCoinBean> iterator = mFilteredArrayList.iterator();
                    while (iterator.hasNext()) {
                        RedPacketCoinBean data = iterator.next();
                        String allCode = data.getCoinAllCode().toUpperCase();
                        String code = data.getCoinCode().toUpperCase();

                        boolean match = code.contains(constraint.toString().toUpperCase())
                                || allCode.contains(constraint.toString().toUpperCase());
                        if (!match) {
                            iterator.remove();
                        }
                    }
                    filterResults.values = mFilteredArrayList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the activity's list with the filtered clone. getCount, getItem and the
                // item click all read list, so they agree. An empty result invalidates the data
                // set rather than merely notifying a change.
                list = (ArrayList<RedPacketCoinBean>) results.values;
                if (list.size() > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }

        public PayCoinListAdapter(Context context) {
            super();
            this.context = context;
            // copyList is taken from list as it stands at construction; changes to list afterwards
            // do not reach the filter source.
            copyList = new ArrayList<>();
            copyList = (ArrayList<RedPacketCoinBean>) list.clone();
            mFilteredArrayList = new ArrayList<>();
        }

        @Override
        public int getCount() {
            // A null or empty list shows no rows.
            return (list == null || list.isEmpty()) ? 0 : list.size();
        }

        public Filter getFilter() {
            if (mNameFilter == null) {
                mNameFilter = new NameFilter();
            }
            return mNameFilter;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id; ids change whenever the filter changes the row
            // order.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.select_code_item, null);
                holder = new ViewHolder();
                holder.codeImg = (ImageView) convertView.findViewById(R.id.select_item_img);
                holder.code = (TextView) convertView.findViewById(R.id.select_item_code);
                holder.codeName = (TextView) convertView.findViewById(R.id.select_item_name);
                holder.tickImg = (ImageView) convertView.findViewById(R.id.select_item_tick);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RedPacketCoinBean coinCode = list.get(position);
            // The tick appears only on the row whose coin code equals preselection; a null
            // preselection ticks none.
            if (preselection != null && preselection.equals(coinCode.getCoinCode())) {
                holder.tickImg.setVisibility(View.VISIBLE);
            } else {
                holder.tickImg.setVisibility(View.GONE);
            }
            holder.code.setText(coinCode.getCoinCode());
            ImageLoader.loadLogo(context, holder.codeImg, coinCode.getCoinCode());
            holder.codeName.setText(coinCode.getCoinAllCode());
            return convertView;
        }

        private class ViewHolder {
            private ImageView codeImg;
            private TextView code;
            private TextView codeName;
            private ImageView tickImg;
        }

    }

    /**
     * Every branch except default is gated by ClickGuard.isClickAllowed, so rapid repeat taps are
     * dropped. The confirm button in receive mode validates and calls getPayReceive. In send mode
     * an empty payee goes through checkKycState first, while a typed payee goes straight to
     * handelPay. The coin button uses the cached list when present and otherwise loads it with
     * isShow true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.swft_payment_cancel:
                if (ClickGuard.isClickAllowed()) {
                    finish();
                }
                break;

            case R.id.swft_payment_pop:
                if (ClickGuard.isClickAllowed()) {
                    onSwftPayPop();
                }
                break;
            case R.id.swft_payment_button_confirm:
                if (ClickGuard.isClickAllowed()) {
                    if (isRdceipt) {
                        if (validateEdtText()) {
                            getPayReceive();
                        }
                    } else {
                        String accountFiled = swftPaymentEditFriend.getText().toString().trim();
                        if (FormatUtils.isEmpty(accountFiled)) {
                            checkKycState();
                        } else {
                            handelPay();
                        }
                    }
                }
                break;

            case R.id.swft_payment_select_friend:
                if (ClickGuard.isClickAllowed()) {
                    getFriendListData();
                }
                break;

            case R.id.swft_payment_coin_list_but:
                if (ClickGuard.isClickAllowed()) {
                    if (isRdceipt) { //收款
                        if (iconReList != null && !iconReList.isEmpty()) {
                            showCoinSelectPop();
                        } else {
                            getPayCoinList(true);
                        }
                    } else { //付款
                        if (iconList != null && !iconList.isEmpty()) {
                            showCoinSelectPop();
                        } else {
                            getPayCoinList(true);
                        }
                    }
                }
                break;
            case R.id.guarantee_linear:
                if (ClickGuard.isClickAllowed()) {
                    Intent intent = new Intent(mActivity, SwftPayDelayedActivity.class);
                    // Opens the delay picker with request code 321; the chosen delay returns
                    // through onActivityResult.
                    startActivityForResult(intent, 321);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null data intent is ignored for both requests. For 321, a result code of 321 stores the
     * delay minutes in payCoinBean and shows the text, in navi_blue for a real delay and
     * pay_blance_tv for an empty or "0" one. A scan result matching the base URL or the second
     * fixed host is read as a payment order. Any other text goes to SwftPayScanOtherActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 321) {
                if (resultCode == 321) {
                    String timeText = data.getStringExtra("timeTv");
                    String timeMinutes = data.getStringExtra("timeMinutes");
                    timeTv.setTextColor(!FormatUtils.isEmpty(timeMinutes) && !"0".equals(timeMinutes) ? ContextCompat.getColor(mActivity, R.color.navi_blue) : ContextCompat.getColor(mActivity, R.color.pay_blance_tv));
                    timeTv.setText(timeText);
                    payCoinBean.setDelayTime(timeMinutes);
                }
            } else if (requestCode == REQUEST_ID_SCAN_QR) {
                String resultString = data.getStringExtra("address");
                if (FormatUtils.isEmpty(resultString)) {
                    AuthDialogs.showResDialog(getContext(), R.string.debug_msg_title, R.string.wrong_picture_format);
                } else if (resultString.contains(WebServicesHelper.getBaseUrl()) || resultString.contains("payments.example")) {
                    // The payId is the last path segment, so "…/pay/abc123" yields "abc123"; a
                    // trailing slash would give an empty id.
                    String[] split = resultString.split("/");
                    String payId = split[split.length - 1];
                    queryPayOrder(payId);
                } else {
                    Intent intent = new Intent(mActivity, SwftPayScanOtherActivity.class);
                    intent.putExtra("result", resultString);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Looks up a scanned order with a fresh bean, sent with encrypt "N". On "800", an empty or "0"
     * amount opens SwftPayScanPaymentActivity so the payer enters one. Any other amount opens
     * SwftPayScanConfirmActivity with amount, coin, user and remark. Empty data returns with no
     * screen change.
     */
    private void queryPayOrder(String payId) {
        final PayBean payBean = new PayBean();
        payBean.setPayId(payId);
        iCenter.fillUserBean(mActivity, payBean);
        payBean.setEncrypt("N");
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().findPayById(payBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (result == null || 0 == result.size()) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else {
                    String resCode = result.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        hideWaitDialog();
                        JsonNode nodeData = result.get("data");
                        if (nodeData == null || nodeData.size() == 0) {
                            return;
                        }
                        String amount = nodeData.get("amount").getValueAsText();
                        if (FormatUtils.isEmpty(amount) || "0".equals(amount)) {
                            Intent intent = new Intent(mActivity, SwftPayScanPaymentActivity.class);
                            intent.putExtra("userNo", nodeData.get("userNo").getTextValue());
                            intent.putExtra("code", nodeData.get("coinCode").getTextValue());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mActivity, SwftPayScanConfirmActivity.class);
                            intent.putExtra("amount", amount);
                            intent.putExtra("code", nodeData.get("coinCode").getTextValue());
                            intent.putExtra("userNo", nodeData.get("userNo").getTextValue());
                            intent.putExtra("remark", nodeData.get("remark").getTextValue());
                            startActivity(intent);
                        }
                    } else {
                        hideWaitDialog();
                        String resMsg = result.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, resMsg);
                    }
                }
            }
        }.execute();
    }

    /**
     * The scanner opens only when camera and storage permissions are both granted. Otherwise both
     * are requested together, and onRequestPermissionsResult calls scanQR again once all are
     * granted.
     */
    private void scanQR() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            //进入到扫描页面
            Intent intent = new Intent(mActivity, CaptureActivity.class);
            startActivityForResult(intent, REQUEST_ID_SCAN_QR);
            return;
        }
        // 照相机读取权限获取请求
        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_SCAN_QR);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_SCAN_QR:
                // All requested permissions must be granted; a partial grant shows no_permission
                // and does not open the scanner.
                if(AndroidUtils.allGranted(grantResults)) {
                    scanQR();
                } else {
                    Toast.makeText(this,
                            R.string.no_permission,
                            Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Reloads the current mode's coin list on every return to the screen without opening the
     * popup. This refreshes the shown balance after a payment or a deposit elsewhere. Stale field
     * errors are cleared at the same time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getPayCoinList(false);
        swftPaymentEditFriend.setError(null);
        swftPaymentEditQuantity.setError(null);
    }
}
