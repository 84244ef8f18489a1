/*
 * Runs one screen for two money operations, withdrawing a coin to an external address or
 * transferring it to another account, chosen by the boolean "withdraw" intent extra. Every resume
 * fetches the available balance, the flat fee and a tiered fee table into one shared WithdrawBean.
 * An amount watcher uses that table to work out the fee and the net amount as the user types. The
 * submit button validates the form into that same bean, fetches bind info, and hands everything to
 * WalletAffirmActivity. Each server call is an AsyncTask that shows a wait dialog and branches on
 * resCode "800" for success.
 */
package com.cyrivo.client.android.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.cyrivo.client.android.adapter.BaseListAdapter;
import com.cyrivo.client.android.adapter.CodeAddressAdapter;
import com.cyrivo.client.android.adapter.TransferAddrAdapter;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.CoinFeeBean;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.bean.WithdrawBean;
import com.cyrivo.client.android.dialog.AuthDialogs;
import com.cyrivo.client.android.dialog.SwftDialog;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.DecimalMath;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * Form screen whose fee state, net amount and request bean are shared fields, written by server
 * callbacks and text watchers on the UI thread and read again at submit time.
 */
public class WithdrawActivity extends SwftBaseActivity {

    private LinearLayout amountLinear;
    private RelativeLayout withdrawBackBtn;
    private LinearLayout coinSelect;
    private TextView item1Text1;
    private TextView coinText;
    private LinearLayout addLinear;
    private TextView item2Text1;
    private EditText coinAddr;
    private RelativeLayout addrSelect;
    private ImageView item2Image1;
    private ImageView item2Image2;
    private EditText coinAmount;
    private TextView coinAvailable;
    private TextView coinAllBtn;
    private TextView coinFee;
    private EditText withdrawCode;
    private TextView withdrawCodeBtn;
    private EditText withdrawPw;
    private Button withdrawBtn;
    private TextView mobiTip;
    private RelativeLayout withdrawTip;
    private LinearLayout linearFee;
    /**
     * The one request bean reused by the balance fetch, the friend list, validation, the bind-info
     * fetch and the account check, so values set by one step, such as the fee or the typed form
     * fields, are seen by the later ones.
     */
    private WithdrawBean userBean;
    private TextView withdrawDeposit;//提币下面提示
    private WithdrawActivity activity;
    private Button testAccount;//测试账号
    //是否是提币和转账标示
    private boolean withdraw;
    private TextView withdrawTitle;//标题
    private TextView withdrawOutAmount;//实际提币数量
    private EditText noteCodeEdit;//备注
    private SwftDialog dialog;
    private ArrayList<CoinBean> iconList;
    /**
     * Holds either saved withdraw addresses or saved transfer contacts, depending on which fetch
     * ran last; each successful list fetch clears and refills it, and the popup adapter is given
     * this same list object.
     */
    private ArrayList<CoinBean> addrList;
    /**
     * Fee tiers in the order the server sent them, each pairing an amount threshold with a fee; it
     * stays empty until a balance fetch returns a non-empty range, and the amount watcher uses the
     * flat fee while it is empty.
     */
    private List<CoinFeeBean> feeBeanList;
    /**
     * Net amount string last worked out by the amount watcher; validation rejects a withdraw
     * unless it is above zero and then sends it to the server as the charging amount.
     */
    private String value;
    private final int isLegal = 0;
    /**
     * Request code for the confirm screen; a result code equal to WITHDRAWL_RESULT on this request
     * closes this screen too.
     */
    private final int WITHDRAWL_REQUEST = 111;
    private final int WITHDRAWL_RESULT = 1111;
    private RelativeLayout withdrawZxing;
    /**
     * Request code for the QR capture screen; its result's "address" extra fills the address
     * field.
     */
    private final int REQUEST_ID_SCAN_QR = 199;
    /**
     * Permission request code; its callback starts scanning again once the grant succeeds.
     */
    private final int PERMISSION_REQUEST_CODE_SCAN_QR = 200;
    /**
     * Kept in a field so onDestroy can cancel a running countdown before the activity goes away.
     */
    private CountDownTimer codeTimer;

    @Override
    protected boolean needActionBar() {
        // This layout draws its own title row and back button, so the base class is told not to
        // add an action bar.
        return false;
    }

    @Override
    protected ActivityDisposables getPresent() {
        // No disposables holder is handed to the base; every request here runs through a plain
        // AsyncTask.
        return null;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        // Returning false tells the base that this screen has no options menu.
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Keeps a named reference to the activity so anonymous listeners and tasks can reach it
        // where this would mean the listener itself.
        activity = this;
        iconList = new ArrayList<>();
        addrList = new ArrayList<>();
        feeBeanList = new ArrayList<>();
        amountLinear = findViewById(R.id.amount_linear);
        withdrawBackBtn = findViewById(R.id.withdraw_coin_back);
        coinSelect = findViewById(R.id.withdraw_select_btn);
        item1Text1 = findViewById(R.id.item1_textview);
        coinText = findViewById(R.id.withdraw_select_coin);
        addLinear = findViewById(R.id.item2_linear);
        item2Text1 = findViewById(R.id.item2_textview);
        coinAddr = findViewById(R.id.withdraw_addr_edt);
        addrSelect = findViewById(R.id.withdraw_addr_select);
        item2Image1 = findViewById(R.id.withdraw_addr_image1);
        item2Image2 = findViewById(R.id.withdraw_addr_image2);
        coinAmount = findViewById(R.id.withdraw_amount);
        coinAvailable = findViewById(R.id.withdraw_available);
        coinAllBtn = findViewById(R.id.withdraw_available_btn);
        coinFee = findViewById(R.id.withdraw_fee);
        withdrawCode = findViewById(R.id.withdraw_code);
        withdrawCodeBtn = findViewById(R.id.withdraw_code_btn);
        withdrawPw = findViewById(R.id.withdraw_pw);
        withdrawBtn = findViewById(R.id.withdraw_btn);
        mobiTip = findViewById(R.id.mobi_tip);
        withdrawTip = findViewById(R.id.withdraw_info);
        linearFee = findViewById(R.id.linear_fee);
        withdrawDeposit = findViewById(R.id.withdraw_deposit);
        testAccount = findViewById(R.id.test_account);
        withdrawTitle = findViewById(R.id.withdraw_title);
        withdrawOutAmount = findViewById(R.id.withdraw_out_amount);
        noteCodeEdit = findViewById(R.id.note_code_edit);
        withdrawZxing = findViewById(R.id.withdraw_zxing);
        TextView officialPhone = this.findViewById(R.id.official_phone);//电话

        userBean = new WithdrawBean();
        // The "code" extra is read with no default and compared at once, so callers must always
        // pass it; the one alias checked here is rewritten before it is stored as the currency
        // type.
        String swct = getIntent().getStringExtra("code");
        if (swct.equals("SWFT")) {
            swct = "SWFTC";
        }
        userBean.setCurrencyType(swct);
        // With no "withdraw" extra the screen runs in transfer mode, because false is the default.
        withdraw = getIntent().getBooleanExtra("withdraw", false);
        if (withdraw) {
            // The extra address-tip line is shown only for these five currency codes, with the
            // code put into the tip text; other withdraw currencies hide it.
            if (userBean.getCurrencyType().equals("MOBI") ||
                    userBean.getCurrencyType().equals("EOS") ||
                    userBean.getCurrencyType().equals("GAT") ||
                    userBean.getCurrencyType().equals("XLM") ||
                    userBean.getCurrencyType().equals("OCT")) {
                mobiTip.setVisibility(View.VISIBLE);
                mobiTip.setText(String.format(activity.getString(R.string.coin_withdraw_tip), userBean.getCurrencyType()));
            } else {
                mobiTip.setVisibility(View.GONE);
            }
            withdrawZxing.setVisibility(View.VISIBLE);
        } else {//转账
            // Transfer mode relabels the title, the address row and the button, hides the fee row,
            // the deposit hint and the scan button, and shows the button that checks whether an
            // account exists.
            withdrawTitle.setText(activity.getString(R.string.transfer_accounts));
            withdrawDeposit.setVisibility(View.GONE);
            mobiTip.setVisibility(View.GONE);
            coinAllBtn.setText(activity.getResources().getString(R.string.history_all));
            linearFee.setVisibility(View.GONE);
            item2Text1.setText(activity.getString(R.string.account));
            testAccount.setVisibility(View.VISIBLE);
            withdrawBtn.setText(activity.getString(R.string.transfer_accounts));
            withdrawZxing.setVisibility(View.GONE);
        }

        //扫描
        withdrawZxing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the camera and storage permissions before the capture screen opens.
                scanQR();
            }
        });

        //全部提币
        coinAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click handler first asks ClickGuard and drops the click when it refuses,
                // which stops a fast double tap from firing two requests.
                if (!ClickGuard.isClickAllowed())
                    return;
                // Fills the amount with the whole available balance only when a balance has
                // arrived and parses above zero; the amount watcher then works out the fee and net
                // amount for it.
                if (userBean.getAvailableAmount() != null && Double.parseDouble(userBean.getAvailableAmount()) > 0) {
                    coinAmount.setText(userBean.getAvailableAmount());
                }
            }
        });
        //back键
        withdrawBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed())
                    return;
                finish();
            }
        });
        //选择提币地址或转账联系人
        addrSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed())
                    return;
                // The same button fetches saved withdraw addresses in withdraw mode and saved
                // contacts in transfer mode; both end in the shared selection popup.
                if (withdraw) {
                    getAddrListData();
                } else {
                    getFriendListData();
                }
            }
        });
        withdrawCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed())
                    return;
                // Withdraw and transfer ask for the code from different endpoints; both start the
                // same 60 second lockout on success.
                if (withdraw) {
                    getWithdrawCode();
                } else {
                    getTransferCode();
                }
            }
        });

        withdrawTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed())
                    return;
                // Shows the withdraw tip text in a centred popup and dims the window behind it.
                showInfoPop();
            }
        });

        withdrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed())
                    return;
                // validateEdtText copies every field into userBean, and in withdraw mode swaps in
                // the net amount, before it returns true; getUserdata then reads those bean
                // values.
                if (validateEdtText()) {
                    getUserdata();
                } else {
                    return;
                }
            }
        });

        //设置提币地址EdittextError
        coinAddr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the red error once the address field has text again, so a warning from a
                // failed check does not stay after the user types.
                if (!TextUtils.isEmpty(coinAddr.getText().toString())) {
                    coinAddr.setError(null);
                }
            }
        });

        //设置提币数字Edittext
        coinAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A leading dot becomes "0." with the cursor at the end; that setText runs this
                // watcher again, and "0." then parses as zero and passes on to the fee steps
                // below.
                if (s.toString().startsWith(".")) {
                    coinAmount.setText("0.");
                    coinAmount.setSelection(coinAmount.getText().toString().length());
                    return;
                }
                // The text passes through FormatUtils.limitSixDecimals before any fee work, with
                // the same Editable and the amount field.
                FormatUtils.limitSixDecimals(s, coinAmount);
                if (withdraw) {
                    // Fee and net amount are worked out only in withdraw mode with a non-empty
                    // amount; transfers and empty input reset value to "0" and clear the net
                    // display.
                    if (!FormatUtils.isEmpty(s.toString())) {
                        String withdrawAmount = s.toString();
                        if (feeBeanList.size() != 0) {
                            double w = Double.parseDouble(withdrawAmount);
                            double fee = 0;
                            boolean matched = false;
                            // Picks the first tier whose threshold is above the typed amount. With
                            // tiers (1000, 2) then (10000, 5), typing 500 gives fee 2 and typing
                            // 5000 gives fee 5; the list is read in server order.
                            for (int i = 0; i < feeBeanList.size(); i++) {
                                if (w < feeBeanList.get(i).getNum()) {
                                    fee = feeBeanList.get(i).getFee();
                                    matched = true;
                                    break;
                                }
                            }
                            // If no tier's num is above the amount, the last tier's fee is used.
                            // With the tiers above, typing 5000 gives fee 5 and net 4995.
                            if (!matched) {
                                fee = feeBeanList.get(feeBeanList.size() - 1).getFee();
                            }
                            // The tier fee replaces the server's flat withdrawFee in userBean, so
                            // validation and the confirm screen use it. Each getAvailableAndFee
                            // run works it out again for the amount already typed.
                            userBean.setWithdrawFee(Double.toString(fee));
                            coinFee.setText(fee + activity.getString(R.string.blank) + userBean.getCurrencyType());
                            // The net amount is the typed amount minus the fee, kept to six
                            // decimals, and is floored at "0" when the fee is not smaller: typing
                            // 2 with fee 2 gives "0".
                            if (DecimalMath.isGreaterThan(withdrawAmount, userBean.getWithdrawFee())) {
                                value = DecimalMath.subtractToPlain(withdrawAmount, userBean.getWithdrawFee(), 6);
                            } else {
                                value = "0";
                            }
                            withdrawOutAmount.setText(value + activity.getString(R.string.blank) + userBean.getCurrencyType());
                        } else if (!FormatUtils.isEmpty(userBean.getWithdrawFee())) {
                            if (DecimalMath.isGreaterThan(withdrawAmount, userBean.getWithdrawFee())) {
                                value = DecimalMath.subtractToPlain(withdrawAmount, userBean.getWithdrawFee(), 6);
                            } else {
                                value = "0";
                            }
                            withdrawOutAmount.setText(value + activity.getString(R.string.blank) + userBean.getCurrencyType());
                        } else {
                            // With neither tiers nor a flat fee yet, the watcher leaves value and
                            // the net display as they were.
                            return;
                        }
                    } else {
                        value = "0";
                        withdrawOutAmount.setText("");
                    }
                } else {
                    value = "0";
                    withdrawOutAmount.setText("");
                }
            }
        });

        testAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed())
                    return;
                // Asks the server whether the typed account exists only when the field has text;
                // an empty field gets a required-field error and focus instead.
                if (!TextUtils.isEmpty(coinAddr.getText().toString())) {
                    getTestAccount();
                } else {
                    coinAddr.setError(null);
                    coinAddr.setError(getString(R.string.error_field_required));
                    coinAddr.requestFocus();
                }
            }
        });
        //触发电话事件，调出拨号键盘
        officialPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed())
                    return;
                // ACTION_DIAL only opens the dialer with the number filled in and places no call,
                // so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                startActivity(intent);
            }
        });

        //初始设置提币按钮不可用，状态颜色为灰色
        withdrawBtn.setEnabled(false);//不可点击
        // The submit button starts disabled and grey; only a successful balance fetch with a
        // positive available amount turns it on.
        withdrawBtn.setTextColor(ContextCompat.getColor(activity, R.color.fontGrey));
        withdrawBtn.setBackgroundResource(R.drawable.liner_button_grey_corner);

    }

    //查询可用数量和提币费规则withdrawFeeRange，包含提币数量以及费用档次
    private void getAvailableAndFee() {
        // Each branch of onPostExecute hides this wait dialog itself, so a new branch must do the
        // same or the dialog stays up.
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                // Runs off the UI thread and writes flags and user data into the shared userBean;
                // the miners-fee flag is set only in withdraw mode, and deduct-fee is always "N".
                if (withdraw) {
                    userBean.setShowMinersFee("Y");
                }
                userBean.setIsDeductFee("N");
                iCenter.fillUserBean(activity, userBean);
                return WebServicesHelper.getInstance().getAvailableAmount(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                // A null or empty reply counts as a failed request and only shows the
                // access-denied toast; the button state is left as it was.
                if (jsonNode == null || jsonNode.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                } else {
                    // resCode is read as text and compared with "800" for success and "991" for
                    // the case that shows the binding dialog; any other code goes to the generic
                    // error dialog with resMsg.
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        hideWaitDialog();
                        JsonNode dataNode = jsonNode.get("data");
                        // A success with a missing or empty data node changes nothing on screen,
                        // so the submit button keeps its earlier state.
                        if (dataNode != null && dataNode.size() != 0) {
                            //费用档次
                            JsonNode rangeNode = dataNode.get("withdrawFeeRange");
                            // withdrawFeeRange arrives as text holding JSON, so it is parsed a
                            // second time into an array of entries before the tiers are read.
                            JsonNode feeNode = rangeNode == null ? null : JsonUtils.parseJsonNode(rangeNode.getValueAsText());
                            if (feeNode != null && feeNode.size() != 0) {
                                // Old tiers are cleared only when the new range is non-empty; a
                                // missing or empty range keeps whatever tiers an earlier fetch
                                // loaded.
                                feeBeanList.clear();
                                for (JsonNode node : feeNode) {
                                    CoinFeeBean coinFeeBean = new CoinFeeBean();
                                    // Each entry is a two-element array: index 0 is the amount
                                    // threshold and index 1 is the fee for amounts below it.
                                    coinFeeBean.setNum(node.get(0).getValueAsDouble());
                                    coinFeeBean.setFee(node.get(1).getValueAsDouble());
                                    feeBeanList.add(coinFeeBean);
                                }
                            }
                            // These overwrite the balance and flat fee from any earlier fetch; the
                            // flat fee is shown first and then swapped for the tier fee by the
                            // re-run watcher below.
                            userBean.setAvailableAmount(dataNode.get("availableAmount").getValueAsText());
                            userBean.setWithdrawFee(dataNode.get("withdrawFee").getValueAsText());
                            // Fills the coin label, address hint, fee and available amount from
                            // the values just stored.
                            initView();
                            // Running the amount watcher again keeps the fee and net amount in step.
                            coinAmount.setText(coinAmount.getText().toString());
                            coinAmount.setSelection(coinAmount.getText().length());
                            // An available amount of zero or less shows the insufficient-balance
                            // message and keeps the submit button disabled; any positive amount
                            // enables it with the active colours.
                            if (Double.parseDouble(userBean.getAvailableAmount()) <= 0) {
                                AuthDialogs.showMessage(activity, userBean.getCurrencyType() + activity.getString(R.string.blank) + activity.getString(R.string.res_code217));
                                withdrawBtn.setEnabled(false);
                                withdrawBtn.setTextColor(ContextCompat.getColor(activity, R.color.fontGrey));
                                withdrawBtn.setBackgroundResource(R.drawable.liner_button_grey_corner);
                            } else {
                                withdrawBtn.setEnabled(true);
                                withdrawBtn.setTextColor(ContextCompat.getColor(activity, R.color.white));
                                withdrawBtn.setBackgroundResource(R.drawable.liner_button_corner);
                            }

                        }
                    } else if ("991".equals(resCode)) {//未设置GA
                        // Reply code "991" blocks the form behind a dialog offering to exit the
                        // screen or to open the binding screen.
                        hideWaitDialog();
                        // The exit button finishes this activity; the bind button opens the
                        // binding screen with bind=false and closes the dialog, and the resume on
                        // return fetches again.
                        SwftDialog.DialogButton[] dialogButtons = {
                                new SwftDialog.DialogButton(activity).setText(getString(R.string.dialog_button_exit)).setTextColor(ContextCompat.getColor(activity, R.color.otc_blue)).setClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                finish();
                                            }
                                        }),
                                new SwftDialog.DialogButton(activity).setText(getResources().getString(R.string.bind)).setClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(activity, GoogleDetailActivity.class);
                                                intent.putExtra("bind", false);
                                                startActivity(intent);
                                                dialog.dismiss();
                                            }
                                        })
                        };
                        // The dialog is built only once and kept in a field, so later "991"
                        // replies reuse it and only show it when it is not already showing.
                        if (dialog == null) {
                            dialog = new SwftDialog.DialogBuilder(activity)
                                    .setButtons(dialogButtons)
                                    .setMessage(getResources().getString(R.string.unbound_google_verification_code))
                                    .setTitle(getResources().getString(R.string.result_hint_dialog_title))
                                    .create();
                        }
                        // Not cancelable, so back and outside touches do not close it; the user
                        // must pick one of its two buttons.
                        dialog.setCancelable(false);
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // The key listener consumes only the first press of the search
                                // key, so that key cannot act on the dialog; every other key is
                                // left to the normal handling.
                                return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
                            }
                        });
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(activity, resCode, jsonNode.get("resMsg").getTextValue());
                    }
                }
            }
        }.execute();
    }

    //设置提币选择币种和可用数量
    private void initView() {
        // Writes the currency into the coin label, available-amount text, address hint and, in
        // withdraw mode, the fee text; transfer mode gets the contact hint instead.
        if (userBean.getCurrencyType().equals("SWFT")) {
            coinText.setText("SWFTC");
            if (withdraw) {
                coinAddr.setHint(String.format(activity.getString(R.string.your_withdraw_addr), "SWFTC"));
                coinFee.setText(userBean.getWithdrawFee() + activity.getString(R.string.blank) + "SWFTC");
            } else {
                coinAddr.setHint(activity.getString(R.string.please_contact_person));
            }
            coinAvailable.setText(userBean.getAvailableAmount() + activity.getString(R.string.blank) + "SWFTC");
        } else {
            coinText.setText(userBean.getCurrencyType());
            if (withdraw) {
                coinAddr.setHint(String.format(activity.getString(R.string.your_withdraw_addr), userBean.getCurrencyType()));
                coinFee.setText(userBean.getWithdrawFee() + activity.getString(R.string.blank) + userBean.getCurrencyType());
            } else {
                coinAddr.setHint(activity.getString(R.string.please_contact_person));
            }
            coinAvailable.setText(userBean.getAvailableAmount() + activity.getString(R.string.blank) + userBean.getCurrencyType());
        }
    }

    private void scanQR() {
        // Scanning needs both camera and external-storage write access; if either is missing, both
        // are requested together and onRequestPermissionsResult calls this method again.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(activity, CaptureActivity.class);
            startActivityForResult(intent, REQUEST_ID_SCAN_QR);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_SCAN_QR);
        }
    }

    //提币填写地址里面的弹框
    private void showAddrSelectPop(final int type) {
        // type 1 shows saved withdraw addresses and type 2 saved transfer contacts; the type picks
        // the title, empty-list text, add screen, adapter and which CoinBean field is copied into
        // the address box.
        View popV = getLayoutInflater().inflate(R.layout.select_code_addr_pop, null);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The popup is as wide as the amount row and half the screen tall. The x offset centres it
        // under the address row: a 1000 px row and a 900 px popup give an offset of 50 px.
        final int popViewWidth = amountLinear.getWidth();
        final int popViewHeight = (int) (dm.heightPixels / 2.0f);
        int xoffInPixels = (int) ((addLinear.getWidth() - popViewWidth) / 2.0f);
        final CompatPopupWindow popupWindow = new CompatPopupWindow(popV, popViewWidth, popViewHeight, true);
        // Sets a fully transparent drawable as the popup background, with touch and outside
        // touches enabled.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        TextView tvAddr = popV.findViewById(R.id.tv_address);
        ListView listView = popV.findViewById(R.id.select_addr_listview);
        RelativeLayout closeAddrPop = popV.findViewById(R.id.addr_pop_close);
        closeAddrPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //当列表为空的时候显示
        TextView noFriend = popV.findViewById(R.id.no_addr_view);
        //设置地址联系人名称显示
        if (type == 2) {
            tvAddr.setText(getResources().getString(R.string.contact_person));
        }
        // The add button opens the add-address or add-contact screen and closes the popup; the
        // list itself is fetched again only when the user taps the select button next time.
        popV.findViewById(R.id.add_coin_new_addr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    Intent startIntent = new Intent(activity, AddCoinAddrActivity.class);
                    activity.startActivity(startIntent);
                } else if (type == 2) {
                    Intent startIntent = new Intent(activity, AddContactPersonActivity.class);
                    activity.startActivity(startIntent);
                }
                popupWindow.dismiss();
            }
        });
        // An empty list shows the empty-view text, which is switched to the no-friends text for
        // contacts.
        if (addrList.size() == 0) {
            noFriend.setVisibility(View.VISIBLE);
            if (type == 2) {
                noFriend.setText(activity.getString(R.string.no_friends));
            }
        } else {
            noFriend.setVisibility(View.GONE);
        }
        //设置列表内容
        BaseListAdapter<CoinBean> codeTypeAdapter;
        // Both adapters get the shared addrList, so the row index in the click handler below
        // matches an entry of that list.
        if (type == 1) {
            codeTypeAdapter = new CodeAddressAdapter(addrList, activity);
            listView.setAdapter(codeTypeAdapter);
        } else if (type == 2) {
            codeTypeAdapter = new TransferAddrAdapter(addrList, activity);
            listView.setAdapter(codeTypeAdapter);
        }
        //选择
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the chosen address or contact account into the address field, which
                // clears any address error through its watcher.
                if (type == 1) {
                    String checkFundname = addrList.get(position).getUsualAddress();
                    coinAddr.setText(checkFundname);
                } else if (type == 2) {
                    String checkFundname = addrList.get(position).getUsualFriends();
                    coinAddr.setText(checkFundname);
                }
                popupWindow.dismiss();
            }
        });
        //设置popupwindow关闭后监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the open state on close: the window goes back to full opacity and the
                // arrow images swap back.
                backgroudAlpha(1f);
                item2Image1.setVisibility(View.VISIBLE);
                item2Image2.setVisibility(View.GONE);
            }
        });
        // While the popup is open the second arrow image is shown instead of the first, and the
        // whole window is dimmed to half opacity.
        item2Image1.setVisibility(View.GONE);
        item2Image2.setVisibility(View.VISIBLE);
        backgroudAlpha(0.5f);
        popupWindow.showAsDropDown(addLinear, xoffInPixels, 0);
    }

    private void showInfoPop() {
        // Shows the withdraw tip in a popup with a fixed title, body and button text; both the
        // close icon and the button dismiss it, and dismissing restores full window opacity.
        View popV = getLayoutInflater().inflate(R.layout.address_book_info, null);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is worked out in integer steps before the casts: a 1080 px wide screen gives
        // 1080 * 9 / 10 = 972 px.
        int popViewWidth = (int) (float) ((dm.widthPixels) * 9 / 10);
        final CompatPopupWindow popupWindowInfo = new CompatPopupWindow(popV, popViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindowInfo.setBackgroundDrawable(new ColorDrawable(0));
        popupWindowInfo.setTouchable(true);
        popupWindowInfo.setOutsideTouchable(true);
        popupWindowInfo.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);//弹窗里不需要软键盘
        popupWindowInfo.setAnimationStyle(R.style.PopupAnimation);
        //设置popupwindow关闭后监听
        popupWindowInfo.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroudAlpha(1f);
            }
        });
        TextView addressTitle = popV.findViewById(R.id.address_book_title);
        TextView addressTv = popV.findViewById(R.id.address_book_tv);
        Button infoDismiss = popV.findViewById(R.id.pop_dismiss);
        addressTitle.setText(getResources().getString(R.string.result_hint_dialog_title));
        addressTv.setText(getResources().getString(R.string.withdraw_tip));
        infoDismiss.setText(getResources().getString(R.string.pop_but));
        //关闭pop
        popV.findViewById(R.id.info_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowInfo.dismiss();
            }
        });
        //取消响应
        infoDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowInfo.dismiss();
            }
        });
        backgroudAlpha(0.5f);
        // The anchor view only supplies the window token; Gravity.CENTER puts the popup in the
        // middle of the window.
        popupWindowInfo.showAtLocation(withdrawTip, Gravity.CENTER, 0, 0);
    }

    private void backgroudAlpha(float bgAlpha) {
        // Changes the alpha of this activity's whole window, so 0.5f dims every view on the screen
        // and 1f makes it fully opaque again.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

//    字段验证
    private boolean validateEdtText() {
        // Reset errors.
        coinAddr.setError(null);
        coinAmount.setError(null);
        withdrawCode.setError(null);
        withdrawPw.setError(null);
        noteCodeEdit.setError(null);
        // All form values are copied into userBean first, so the checks below and getUserdata read
        // the bean and not the fields.
        userBean.setTargetAddress(coinAddr.getText().toString());
        userBean.setChargingAmt(coinAmount.getText().toString());
        userBean.setVerificationCode(withdrawCode.getText().toString());
        userBean.setUserPassword(withdrawPw.getText().toString());
        userBean.setRemark(noteCodeEdit.getText().toString());
        // Checks run in field order and stop at the first failure, which gets the error text and
        // focus.
        if (TextUtils.isEmpty(userBean.getTargetAddress())) {
            coinAddr.setError(getString(R.string.error_field_required));
            coinAddr.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(userBean.getChargingAmt())) {
            coinAmount.setError(getString(R.string.error_field_required));
            coinAmount.requestFocus();
            return false;
        }

        // Rejects an amount that starts with a dot or parses to zero or less; "0" or "0.0" both
        // fail with the amount error.
        if (userBean.getChargingAmt().startsWith(".") || Double.parseDouble(userBean.getChargingAmt()) <= 0) {
            coinAmount.setError(getString(R.string.amount_error));
            coinAmount.requestFocus();
            return false;
        }

        // The balance and net-amount checks run only once a balance has arrived; before the first
        // fetch completes they are skipped.
        if (!FormatUtils.isEmpty(userBean.getAvailableAmount())) {
            // An amount above the available balance fails; with 10 available, typing 10.5 fails
            // and typing 10 passes.
            if (DecimalMath.isGreaterThan(userBean.getChargingAmt(), userBean.getAvailableAmount())) {
                coinAmount.setError(getString(R.string.res_code217));
                coinAmount.requestFocus();
                return false;
            }
            if (withdraw) {
                //进行实际数量操作
                if (FormatUtils.isEmpty(value) || !DecimalMath.isGreaterThan(value, "0")) {
                    coinAmount.setError(getString(R.string.withdraw_out_number_err));
                    coinAmount.requestFocus();
                    return false;
                }
                //提币数量和输入数量和服务器交互相反
                userBean.setInputAmt(userBean.getChargingAmt());
                // The bean's charging amount now holds the net value and inputAmt keeps the typed
                // amount; since the fields are copied again on each call, a second submit starts
                // from the typed text once more.
                userBean.setChargingAmt(value);
                // For these two currency codes, an amount with digits after a dot is refused with
                // a message: "12.5" is blocked, while "12" and "12." pass.
                if ((userBean.getCurrencyType().equals("ONT") || userBean.getCurrencyType().equals("TSC")) && userBean.getInputAmt().contains(".") && !userBean.getInputAmt().endsWith(".")) {
                    DialogHelper.showMessageDialog(activity, activity.getResources().getString(R.string.home_ont_tip));
                    return false;
                }
            }
        }

        // The code and password checks come last, after the amount swap, so they run on both
        // withdraw and transfer.
        if (TextUtils.isEmpty(userBean.getVerificationCode())) {
            withdrawCode.setError(getString(R.string.error_field_required));
            withdrawCode.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(userBean.getUserPassword())) {
            withdrawPw.setError(getString(R.string.error_field_required));
            withdrawPw.requestFocus();
            return false;
        }
        return true;
    }

    //获取提币地址
    private void getAddrListData() {
        // Fetches saved addresses for the current currency and opens the popup with them;
        // non-"800" replies show the error dialog and keep the old list.
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                // Uses a new CoinBean holding only user data and the coin code, so the shared
                // userBean is not touched by this request.
                CoinBean coinAddrBean = new CoinBean();
                iCenter.fillUserBean(activity, coinAddrBean);
                coinAddrBean.setCoinCode(userBean.getCurrencyType());
                return WebServicesHelper.getInstance().listUsualAddresses(coinAddrBean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                if (jsonNode == null || jsonNode.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                } else {
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        // The list is cleared before it is refilled, so an empty "data" still
                        // opens the popup with the empty view and no stale rows.
                        addrList.clear();
                        JsonNode data = jsonNode.get("data");
                        if (data == null || data.size() == 0) {
                            //返回提币地址列表为空
                        } else {
                            for (JsonNode jsonNode1 : data) {
                                CoinBean coinMethodBean = new CoinBean();
                                String id = jsonNode1.get("id").getValueAsText();
                                String coinCode = jsonNode1.get("coinCode").getTextValue();
                                String address = jsonNode1.get("usualAddress").getTextValue();
                                String remark = jsonNode1.get("remarks").getTextValue();
                                coinMethodBean.setId(id);
                                coinMethodBean.setCoinCode(coinCode);
                                coinMethodBean.setUsualAddress(address);
                                coinMethodBean.setRemarks(remark);
                                addrList.add(coinMethodBean);
                            }
                        }
                        hideWaitDialog();
                        // Type 1 makes the popup show addresses and copy the usualAddress field on
                        // selection.
                        showAddrSelectPop(1);
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(activity, resCode, jsonNode.get("resMsg").getTextValue());
                    }
                }
            }

        }.execute();
    }

    //获取转账列表
    private void getFriendListData() {
        // Fetches saved transfer contacts and opens the popup in type 2, using the same list and
        // popup as the address fetch.
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                // This request sends the shared userBean, filled with user data, unlike the
                // address fetch, which builds its own bean.
                iCenter.fillUserBean(activity, userBean);
                return WebServicesHelper.getInstance().listUsualFriends(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                if (jsonNode == null || jsonNode.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                } else {
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if (resCode.equals("800")) {
                        addrList.clear();
                        JsonNode data = jsonNode.get("data");
                        if (data == null || data.size() == 0) {
                            //好友列表为空
                        } else {
                            for (JsonNode jsonNode1 : data) {
                                CoinBean coinMethodBean = new CoinBean();
                                String id = jsonNode1.get("id").getValueAsText();
                                String friend = jsonNode1.get("usualFriends").getTextValue();
                                String remark = jsonNode1.get("remarks").getTextValue();
                                coinMethodBean.setId(id);
                                coinMethodBean.setUsualFriends(friend);
                                coinMethodBean.setRemarks(remark);
                                addrList.add(coinMethodBean);
                            }
                        }
                        hideWaitDialog();
                        // Type 2 shows contacts and copies the usualFriends value into the address
                        // field on selection.
                        showAddrSelectPop(2);
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(activity, resCode, jsonNode.get("resMsg").getTextValue());
                    }
                }
            }

        }.execute();
    }

    //获取验证码
    private void getWithdrawCode() {
        // Requests a withdraw verification code; on success the account the server returns is
        // shown in a centred toast.
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                // A new local UserBean shadows the field, so this request carries only user data
                // and a language and leaves the shared bean alone.
                UserBean userBean = new UserBean();
                iCenter.fillUserBean(activity, userBean);
                // Any language starting with "zh" is sent as "cn"; every other language is sent as
                // "en".
                userBean.setLanguage(iCenter.getLanguage().startsWith("zh") ? "cn" : "en");

                return WebServicesHelper.getInstance().getWithdrawCode(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                if (jsonNode == null || jsonNode.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                } else {
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        hideWaitDialog();
                        String account = jsonNode.get("data").getTextValue();
                        Toast toast = Toast.makeText(activity, String.format(getString(R.string.sms_code_sent_to),
                                account), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // The code button stays disabled for 60 seconds, showing the seconds left
                        // once a second, and is enabled again with its normal text in onFinish.
                        withdrawCodeBtn.setEnabled(false);
                        // The timer is stored in codeTimer so onDestroy can cancel it; without
                        // that, ticks could still update the button after the screen has closed.
                        codeTimer = new CountDownTimer(60000, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                withdrawCodeBtn.setText(String.format(getResources().getString(R.string.action_fetch_code_again), millisUntilFinished / 1000));
                            }

                            @Override
                            public void onFinish() {
                                withdrawCodeBtn.setText(getResources().getString(R.string.get_verify_code));
                                withdrawCodeBtn.setEnabled(true);
                            }
                        }.start();
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(activity, resCode, jsonNode.get("resMsg").getTextValue());
                    }
                }
            }

        }.execute();
    }

    //获取验证码
    private void getTransferCode() {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                UserBean userBean = new UserBean();
                iCenter.fillUserBean(activity, userBean);
                userBean.setLanguage(iCenter.getLanguage().startsWith("zh") ? "cn" : "en");
                // Transfers use the general send-code endpoint with this code type instead of the
                // withdraw-code endpoint; the toast and countdown are the same.
                userBean.setVerifyCodeType("INTER_TRANS");
                return WebServicesHelper.getInstance().sendVerifyCode(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                if (jsonNode == null || jsonNode.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                } else {
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        hideWaitDialog();
                        String account = jsonNode.get("data").getTextValue();
                        Toast toast = Toast.makeText(activity, String.format(getString(R.string.sms_code_sent_to),
                                account), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        withdrawCodeBtn.setEnabled(false);
                        codeTimer = new CountDownTimer(60000, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                withdrawCodeBtn.setText(String.format(getResources().getString(R.string.action_fetch_code_again), millisUntilFinished / 1000));
                            }

                            @Override
                            public void onFinish() {
                                withdrawCodeBtn.setText(getResources().getString(R.string.get_verify_code));
                                withdrawCodeBtn.setEnabled(true);
                            }
                        }.start();
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(activity, resCode, jsonNode.get("resMsg").getTextValue());
                    }
                }
            }

        }.execute();
    }

    //因为要先获取账户安全来进行验证跳转下个页面
    private void getUserdata() {
        // Runs only after validation passed and fetches bind info, whose flags decide whether the
        // confirm screen will also ask for the second factor.
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                // Adds user data to the bean that validation just filled, so the form values and
                // fee travel with this request and stay available when the intent is built.
                iCenter.fillUserBean(activity, userBean);
                return WebServicesHelper.getInstance().getBindInfo(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                if (jsonNode == null || jsonNode.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                } else {
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        JsonNode data = jsonNode.get("data");
                        // needGA is true only when the matching flag, withdrawEnable for withdraws
                        // or internalEnable for transfers, is the text "true".
                        boolean needGA = data.get(withdraw ? "withdrawEnable" : "internalEnable").getTextValue().equals("true");
                        Intent intent = new Intent(activity, WalletAffirmActivity.class);
                        // A withdraw sends the net amount as "amount" and the typed amount as
                        // "inputAmt"; a transfer sends the account as "friendid" and its scaled
                        // amount as "amt".
                        if (withdraw) {
                            intent.putExtra("withdraw", true);
                            intent.putExtra("code", userBean.getCurrencyType());
                            intent.putExtra("amount", userBean.getChargingAmt());
                            // The typed amount goes through DecimalMath.setScale2 with scale 6 and
                            // mode 1 before it is sent.
                            intent.putExtra("inputAmt", DecimalMath.setScale2(userBean.getInputAmt(),6,1));
                            intent.putExtra("addr", userBean.getTargetAddress());
                            // An empty fee is sent as "0", so the confirm screen always gets a fee
                            // extra.
                            String fee = userBean.getWithdrawFee();
                            if (FormatUtils.isEmpty(userBean.getWithdrawFee())) {
                                fee = "0";
                            }
                            intent.putExtra("fee", fee);
                        } else {
                            intent.putExtra("withdraw", false);
                            intent.putExtra("friendid", userBean.getTargetAddress());
                            intent.putExtra("code", userBean.getCurrencyType());
                            // Transfers have no fee or net swap, so the charging amount is still
                            // what the user typed, scaled the same way as the withdraw input.
                            String amount = DecimalMath.setScale2(userBean.getChargingAmt(),6,1);
                            intent.putExtra("amt", amount);
                        }
                        intent.putExtra("vcode", userBean.getVerificationCode());
                        intent.putExtra("pswode", userBean.getUserPassword());
                        intent.putExtra("remark", userBean.getRemark());
                        intent.putExtra("needGA", needGA);
                        hideWaitDialog();
                        // Started for a result so that a WITHDRAWL_RESULT reply closes this screen
                        // as well.
                        startActivityForResult(intent, WITHDRAWL_REQUEST);
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(activity, resCode, jsonNode.get("resMsg").getTextValue());
                    }
                }
            }

        }.execute();
    }

    //验证转账账户是否存在
    private void getTestAccount() {
        // Stores the typed account in the shared bean before the background request, so the server
        // checks exactly the text in the field at tap time.
        userBean.setValidateUserNo(coinAddr.getText().toString());

        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                iCenter.fillUserBean(activity, userBean);
                return WebServicesHelper.getInstance().isUserExists(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                if (jsonNode == null || jsonNode.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                } else {
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if (resCode.equals("800")) {
                        // The server answers with the text "true" when the account exists; that
                        // gives a short toast, and anything else gives a message dialog.
                        boolean userCode = jsonNode.get("data").getTextValue().equals("true");
                        if (userCode) {
                            hideWaitDialog();
                            Toast toast = Toast.makeText(activity, activity.getString(R.string.test_account_02), Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            hideWaitDialog();
                            DialogHelper.showMessageDialog(activity, getResources().getString(R.string.test_account_01));
                        }
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(activity, resCode, jsonNode.get("resMsg").getTextValue());
                    }
                }
            }

        }.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Balance and fees are fetched again on every resume, including after returning from
        // adding an address, adding a contact, binding or scanning. After fresh values arrive, the
        // fee for the amount already typed is worked out again.
        getAvailableAndFee();
    }

    @Override
    protected void onDestroy() {
        // Cancels a running code countdown so its callbacks stop touching the button once the
        // activity is being destroyed.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the confirm screen's result code closes this screen; any other result from it
        // leaves the form as it was.
        if (requestCode == WITHDRAWL_REQUEST && resultCode == WITHDRAWL_RESULT) {
            finish();
        } else if (requestCode == REQUEST_ID_SCAN_QR) {
            // A scan result with no Intent is ignored and leaves the address field unchanged.
            if (data == null) {
                return;
            }
            String address = data.getStringExtra("address");
            // An empty or missing "address" extra counts as an unreadable code: the field shows an
            // error and a dialog explains the picture format.
            if (FormatUtils.isEmpty(address)) {
                handleInvalidQRCode();
            } else {
                coinAddr.setText(address);
                coinAddr.setSelection(address.length());
            }
        }
    }

    /**
     * Marks the address field with the invalid-code error and focus, then shows the wrong-format
     * dialog.
     */
    private void handleInvalidQRCode() {
        coinAddr.setError(getResources().getString(R.string.qrcode_message_invalid));
        coinAddr.requestFocus();
        AuthDialogs.showResDialog(getContext(), R.string.debug_msg_title, R.string.wrong_picture_format);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the scan permission request is handled here; other request codes go no further than
        // the super call.
        if (requestCode == PERMISSION_REQUEST_CODE_SCAN_QR) {
            // Scanning starts again only when AndroidUtils.allGranted accepts every grant result.
            // Otherwise a no-permission toast is shown.
            if (AndroidUtils.allGranted(grantResults)) {
                scanQR();
            } else {
                Toast.makeText(this, R.string.no_permission, Toast.LENGTH_LONG).show();
            }
        }
    }
}
