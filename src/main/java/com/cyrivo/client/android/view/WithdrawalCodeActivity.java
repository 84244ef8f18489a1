/*
 * Runs a withdrawal screen for one currency. It loads the balance, fee tiers and limits for the
 * coin code passed in the intent. The user gives a destination by typing it, picking a saved
 * address, scanning a QR code or resolving a domain name; the screen then computes the net amount
 * after fees and submits the withdrawal. Control runs from onResume to getAvailableAndFee and
 * initView, then from the withdraw button through validateEdtText, checkInfoPass, getUserdata and
 * showCheckPop, and finally from the sheet's confirm through showWithdrawPop, validateCheckEdtText
 * and submitParams. The WithdrawBean userBean collects server data and form input along this
 * chain, and each request sends it. The field value carries the net amount, addrType and needGA
 * choose which inputs are read, and every response treats resCode "800" as success.
 */
package com.cyrivo.client.android.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.CodeAddressAdapter;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.CoinFeeBean;
import com.cyrivo.client.android.bean.WithdrawBean;
import com.cyrivo.client.android.dialog.AuthDialogs;
import com.cyrivo.client.android.dialog.SwftDialog;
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

/**
 * Base class hooks below supply the layout and switch off the action bar and options menu;
 * iCenter, showWaitDialog and hideWaitDialog are inherited and used by every request method here.
 */
public class WithdrawalCodeActivity extends SwftBaseActivity {


    /**
     * Views of the main form, bound in init; coinAmount drives the fee and net recompute through
     * its TextWatcher, and withdrawOutAmount shows the net amount.
     */
    private RelativeLayout withdrawBackBtn;
    private EditText coinAddr;
    private RelativeLayout addrSelect;
    private EditText coinAmount;
    private TextView coinAvailable;
    private TextView coinAllBtn;
    private TextView coinFee;
    private Button withdrawBtn;
    private RelativeLayout withdrawTip;
    private TextView withdrawOutAmount;

    private LinearLayout addLinear;

    /**
     * Password and code popup, built on the first showWithdrawPop call and reused afterwards;
     * popView is its content, inflated once in init so the same input views keep their text
     * between showings.
     */
    private CompatPopupWindow popupWindow;
    private View popView;

    /**
     * Request bean shared by every call: init sets the currency, getAvailableAndFee stores
     * balance, fee and limits, validateEdtText writes the address and amounts, and
     * validateCheckEdtText writes the password and codes.
     */
    private WithdrawBean userBean;

    /**
     * Dialog for resCode 991, created on the first such response and reused for later ones.
     */
    private SwftDialog dialog;

    private EditText noteCodeEdit;
    private RelativeLayout withdrawZxing;

    /**
     * Content of the confirmation bottom sheet, inflated once in init and handed to checkDialog in
     * showCheckPop; the tb views below live inside it and are refilled on every showing.
     */
    private View infoView;
    private TextView tbAddr;
    private TextView tbCoinCode;
    private TextView tbAmt;
    private TextView tbFee;
    private Button tbBtn;
    private TextView tbCode;
    private TextView tbAmount;
    private RelativeLayout tbBack;

    /**
     * Inputs inside popView; withdrawGaCode is read only when needGA is true.
     */
    private LoginRegisterEditText withdrawPw;
    private LoginRegisterEditText withdrawCode;
    private LoginRegisterEditText withdrawGaCode;
    private Button withdrawCodeBtn;

    private TextView dialogAmountText;
    private LinearLayout gaLinear;

    /**
     * Confirmation sheet, created lazily in showCheckPop; the tbBack and tbBtn listeners use it,
     * and they can only fire once it exists because their views are inside it.
     */
    private BottomSheetDialog checkDialog;
    private Button checkBtn;

    /**
     * Set from the bind info in getUserdata; when true, the GA row is shown and a GA code is
     * required before submitting.
     */
    private boolean needGA;
    /**
     * Set from the server's supportMemo flag; when true, a memo is joined to the target address
     * after a "#", and "#" in picked or scanned addresses is split back into address and memo.
     */
    private boolean supportMemo;
    private LinearLayout memoLinear;

    private TextView coinFee2;
    /**
     * Net amount as a plain decimal string (typed amount minus fee), or "0"; handelEdtFeeView
     * computes it, validateEdtText sends it as chargingAmt, and both popups display it.
     */
    private String value;

    private LinearLayout memoTips;
    private EditText memoEdt;

    private TextView popAddrType;

    private TextView withdraw_kyc_btn;
    private TextView withdraw_min_amt_text;
    private LinearLayout withdraw_kyc_info;
    private TextView withdraw_amt_limit24h;
    private LinearLayout withdraw_amt_24h_view;

    private TextView wtcTips;
    private TabLayout tabLayout;
    /**
     * True while the address tab is active, and always when no tabs are shown; false on the domain
     * tab. It chooses whether the target address comes from coinAddr or from the resolved
     * domainAddr.
     */
    private boolean addrType = true;

    private TextView domainAddr;
    private LinearLayout domainView;
    private EditText domainEdt;
    private LinearLayout domainAddrView;

    private TextView tbDomainAddr;
    private LinearLayout memoView;
    private TextView tbMemo;
    private TextView title;
    private TextView domainName;
    private LinearLayout addrView;

    /**
     * Request codes that tie the scanner's result and the permission callback back to the QR scan
     * flow.
     */
    private final int REQUEST_ID_SCAN_QR = 199;
    private final int PERMISSION_REQUEST_CODE_SCAN_QR = 200;

    private WithdrawalCodeActivity activity;
    /**
     * Saved addresses for the picker; refilled by getAddrListData and read by index in the
     * picker's item click.
     */
    private ArrayList<CoinBean> addrList;
    /**
     * Fee tiers from withdrawFeeRange in server order; each holds an upper bound num and the fee
     * charged below it. When the list is empty, the flat withdrawFee is used instead.
     */
    private List<CoinFeeBean> feeBeanList;
    /**
     * Countdown for the SMS code button, kept so onDestroy can cancel it.
     */
    private CountDownTimer codeTimer;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_withdrawal_code;
    }

    /**
     * No ActivityDisposables instance is supplied; requests here run through AsyncTask and
     * ApiCalls instead.
     */
    @Override
    protected com.cyrivo.client.android.net.ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    /**
     * Binds views, wires every listener and reads the intent. It makes no request; balance and
     * fees load in onResume, which runs after this.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        AndroidUtils.setupStatusBar(WithdrawalCodeActivity.this);
        activity = this;
        // Both lists are created once here; later loads clear and refill them in place, so the
        // picker adapter and the fee lookup read the same objects.
        addrList = new ArrayList<>();
        feeBeanList = new ArrayList<>();

        withdrawBackBtn = (RelativeLayout) findViewById(R.id.withdraw_coin_back);
        coinAddr = (EditText) findViewById(R.id.withdraw_addr_edt);
        addrSelect = (RelativeLayout) findViewById(R.id.withdraw_addr_select);
        coinAmount = (EditText) findViewById(R.id.withdraw_amount);
        coinAvailable = (TextView) findViewById(R.id.withdraw_available);
        coinAllBtn = (TextView) findViewById(R.id.withdraw_available_btn);
        coinFee = (TextView) findViewById(R.id.withdraw_fee);
        withdrawBtn = (Button) findViewById(R.id.withdraw_btn);
        withdrawTip = (RelativeLayout) findViewById(R.id.withdraw_info);
        withdrawOutAmount = (TextView) findViewById(R.id.withdraw_out_amount);
        addLinear = (LinearLayout) findViewById(R.id.addr_linear);
        codeAddrName = (TextView) findViewById(R.id.withdraw_code_add_name);
        noteCodeEdit = (EditText) findViewById(R.id.note_code_edit);
        withdrawZxing = (RelativeLayout) findViewById(R.id.withdraw_zxing);
        TextView tvPhone = (TextView) findViewById(R.id.official_phone);
        memoLinear = (LinearLayout) findViewById(R.id.memo_tips_linear);
        memoTips = (LinearLayout) findViewById(R.id.memo_tips);
        memoEdt = (EditText) findViewById(R.id.withdraw_memo_edt);
        wtcTips = (TextView) findViewById(R.id.wtc_tips);

        tabLayout = (TabLayout) findViewById(R.id.addr_type_switch_tab);
        addrView = (LinearLayout) findViewById(R.id.addr_view);
        domainView = (LinearLayout) findViewById(R.id.domain_view);

        domainEdt = (EditText) findViewById(R.id.domain_edt);
        domainAddrView = (LinearLayout) findViewById(R.id.domain_addr_view);
        domainAddr = (TextView) findViewById(R.id.domain_addr);
        domainName = (TextView) findViewById(R.id.domain_name);
        title = (TextView) findViewById(R.id.title);


        withdraw_kyc_info = (LinearLayout) findViewById(R.id.withdraw_kyc_info);
        withdraw_kyc_btn = (TextView) findViewById(R.id.withdraw_kyc_btn);
        withdraw_min_amt_text = (TextView) findViewById(R.id.withdraw_min_amt_text);
        withdraw_amt_24h_view = (LinearLayout) findViewById(R.id.withdraw_amt_24h_view);
        withdraw_amt_limit24h = (TextView) findViewById(R.id.withdraw_amt_limit24h);
        coinFee2 = (TextView) findViewById(R.id.withdraw_fee2);


        // popView and infoView are inflated without a parent so that a popup window and a bottom
        // sheet can each take one as content later.
        popView = getLayoutInflater().inflate(R.layout.dialog_check, null);
        withdrawPw = (LoginRegisterEditText) popView.findViewById(R.id.check_pw);
        withdrawCode = (LoginRegisterEditText) popView.findViewById(R.id.check_code);
        withdrawGaCode = (LoginRegisterEditText) popView.findViewById(R.id.check_ga_code);
        withdrawCodeBtn = (Button) popView.findViewById(R.id.check_code_but);
        gaLinear = (LinearLayout) popView.findViewById(R.id.ga_linear);
        checkBtn = (Button) popView.findViewById(R.id.check_confirm);
        dialogAmountText = (TextView) popView.findViewById(R.id.check_out_amount);

        // The tb views filled in showCheckPop come from this layout, not from the activity layout,
        // so they must be looked up on infoView.
        infoView = getLayoutInflater().inflate(R.layout.dialog_withdraw_check, null);
        tbAmount = (TextView) infoView.findViewById(R.id.tb_out_amount);
        tbCode = (TextView) infoView.findViewById(R.id.tb_out_code);

        tbAddr = (TextView) infoView.findViewById(R.id.tb_addr);
        tbCoinCode = (TextView) infoView.findViewById(R.id.tb_code);
        tbAmt = (TextView) infoView.findViewById(R.id.tb_amt);
        tbFee = (TextView) infoView.findViewById(R.id.tb_fee);
        tbBtn = (Button) infoView.findViewById(R.id.tb_confirm);
        tbBack = (RelativeLayout) infoView.findViewById(R.id.tb_info_cancel);

        memoView = (LinearLayout) infoView.findViewById(R.id.memo_view);
        tbMemo = (TextView) infoView.findViewById(R.id.tb_memo);
        popAddrType = (TextView) infoView.findViewById(R.id.pop_addr_type);
        tbDomainAddr = (TextView) infoView.findViewById(R.id.tb_domain_addr);


        tbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDialog.dismiss();
            }
        });

        // Confirming the summary closes the sheet and opens the password popup; ClickGuard drops
        // rapid repeat taps.
        tbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    if (checkDialog.isShowing()) {
                        checkDialog.dismiss();
                    }
                    showWithdrawPop();
                }
            }
        });

        // Final step: credentials are checked and copied into userBean before submitParams sends
        // the bean.
        checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    if (!validateCheckEdtText()) {
                        return;
                    }
                    submitParams();
                }

            }
        });

        userBean = new WithdrawBean();
        // The intent must carry a "code" extra, because equals is called on it. "SWFT" is mapped
        // to "SWFTC"; any other code is used unchanged as the currency type.
        String code = getIntent().getStringExtra("code");
        String supportFio = getIntent().getStringExtra("isSupportFio");
        String currencyType = code.equals("SWFT") ? "SWFTC" : code;
        userBean.setCurrencyType(currencyType);

        // Title is "withdrawals", a blank string resource, then the currency type.
        String title = activity.getString(R.string.withdrawals) + activity.getString(R.string.blank) + userBean.getCurrencyType();


        this.title.setText(title);

        // Tabs appear only when isSupportFio is present and not "N". For example, "Y" adds an
        // address tab and a domain tab, while null or "N" hides the bar and leaves addrType true.
        if (!FormatUtils.isEmpty(supportFio) && !supportFio.equals("N")) {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setTabTextColors(ContextCompat.getColor(activity, R.color.font_grey), ContextCompat.getColor(activity, R.color.black));
            tabLayout.addTab(tabLayout.newTab().setText(activity.getResources().getString(R.string.address)));
            tabLayout.addTab(tabLayout.newTab().setText(activity.getResources().getString(R.string.fio_domain)));

            domainName.setText(activity.getResources().getString(R.string.fio_domain));
            domainEdt.setHint(activity.getString(R.string.your_domain_addr));
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Position 0 is the address tab, added first above; any other position
                    // switches the form to domain mode and hides the address input.
                    if (tab.getPosition() == 0) {
                        // address
                        addrType = true;
                        addrView.setVisibility(View.VISIBLE);
                        domainView.setVisibility(View.GONE);
                    } else {
                        addrType = false;
                        addrView.setVisibility(View.GONE);
                        domainView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // When the domain field loses focus with non-blank text, the lookup runs, and its
            // result fills domainAddr.
            domainEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (!FormatUtils.isEmpty(domainEdt.getText().toString().trim())) {
                            getDomainAddr();
                        }
                    }
                }
            });

            // Editing the domain invalidates any earlier lookup, so validateEdtText cannot submit
            // an address resolved for different text.
            domainEdt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Any edit clears the domain error and the resolved domainAddr until the
                    // next lookup.
                    domainEdt.setError(null);
                    domainAddrView.setVisibility(View.GONE);
                    domainAddr.setText("");
                }
            });
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        // codeAddrName is declared further down, between the methods, but it is assigned in init
        // before this line.
        codeAddrName.setText(String.format(activity.getString(R.string.withdraw_code_addr), userBean.getCurrencyType()));

        coinAddr.setHint(String.format(activity.getString(R.string.your_withdraw_addr), userBean.getCurrencyType()));

        withdrawZxing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanQR();
            }
        });

        // Fills the amount with the full balance only when the balance is known and positive; the
        // amount watcher then recomputes the fee and the net.
        coinAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    if (userBean.getAvailableAmount() != null && Double.parseDouble(userBean.getAvailableAmount()) > 0) {
                        coinAmount.setText(userBean.getAvailableAmount());
                    }
                }

            }
        });

        withdrawBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    finish();
                }
            }
        });

        // Each tap fetches the saved addresses again before showing the picker, so an address
        // added through AddCoinAddrActivity appears on the next tap.
        addrSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    getAddrListData();
                }
            }
        });

        withdrawCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    getWithdrawCode();
                }
            }
        });

        // Opens a read-only tip popup about withdrawals.
        withdrawTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    showInfoPop();
                }
            }
        });

        memoTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    AuthDialogs.showAlert(activity, activity.getString(R.string.result_hint_dialog_title),
                            String.format(activity.getString(R.string.withdraw_memo_tips_content), userBean.getCurrencyType())
                    );
                }
            }
        });

        // Main submit: local checks run first, then the server check chain starting in
        // checkInfoPass; a failed local check stops here with an error on a field.
        withdrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    if (!validateEdtText()) {
                        return;
                    }
                    checkInfoPass();
                }

            }
        });

        coinAddr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clears the address error once text is present; a field that is emptied keeps any
                // error it already had.
                if (!TextUtils.isEmpty(coinAddr.getText().toString())) {
                    coinAddr.setError(null);
                }
            }
        });

        coinAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String temp = editable.toString();
                // A leading "." becomes "0.". setText re-enters this watcher with "0.", which
                // takes the normal path below, so returning here avoids recomputing twice.
                if (temp.startsWith(".")) {
                    coinAmount.setText("0.");
                    coinAmount.setSelection(coinAmount.getText().toString().length());
                    return;
                }
                // limitSixDecimals runs on the edit before handelEdtFeeView reads the field, so
                // the fee and net use the adjusted text.
                FormatUtils.limitSixDecimals(editable, coinAmount);
                handelEdtFeeView();
            }
        });


        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    Intent intentPhone = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:5550100000"));
                    startActivity(intentPhone);
                }
            }
        });

        // Withdraw stays disabled until initView finds a positive balance.
        AndroidUtils.setButtonState(WithdrawalCodeActivity.this, withdrawBtn, false);

        withdraw_kyc_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    startActivity(new Intent(activity, KYCInfoActivity.class));
                }
            }
        });

        // Tapping the minimum label copies minAmt into the amount field, which starts the same fee
        // recompute as typing.
        withdraw_min_amt_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    if (userBean.getMinAmt() != null) {
                        coinAmount.setText(userBean.getMinAmt());
                    }
                }
            }
        });

    }

    /**
     * Loads saved addresses for the current coin on a background thread. On "800" it shows the
     * picker even when the list is empty; the picker then shows its empty view.
     */
    private void getAddrListData() {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                CoinBean usualParam = new CoinBean();
                iCenter.fillUserBean(activity, usualParam);
                usualParam.setCoinCode(userBean.getCurrencyType());
                return WebServicesHelper.getInstance().listUsualAddresses(usualParam);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                // A null or empty response shows the access-denied toast; any code other than
                // "800" shows the server's resMsg in the error dialog.
                if (jsonNode != null && jsonNode.size() != 0) {
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        // Cleared only on success, so a failed load leaves the previous entries in
                        // place.
                        addrList.clear();
                        JsonNode resDat = jsonNode.get("data");
                        if (resDat != null && resDat.size() != 0) {
                            for (JsonNode listAdd : resDat) {
                                CoinBean coinBean = new CoinBean();
                                // getValueAsText reads id whether the server sends it as a number
                                // or as text.
                                coinBean.setId(listAdd.get("id").getValueAsText());
                                coinBean.setCoinCode(listAdd.get("coinCode").getTextValue());
                                coinBean.setUsualAddress(listAdd.get("usualAddress").getTextValue());
                                coinBean.setRemarks(listAdd.get("remarks").getTextValue());
                                addrList.add(coinBean);
                            }
                        }
                        hideWaitDialog();
                        showAddrSelectPop();
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(activity, resCode, jsonNode.get("resMsg").getTextValue());
                    }
                } else {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                }

            }
        }.execute();
    }

    /**
     * Label above the address field, set in init to name the currency.
     */
    private TextView codeAddrName;

    /**
     * Builds a new popup on every call, as wide as addLinear and half the screen high. For
     * example, a 1920 px tall screen gives a height of 960.
     */
    private void showAddrSelectPop() {
        View popWindowView = getLayoutInflater().inflate(R.layout.select_code_addr_pop, null);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = addLinear.getWidth();
        int height = (int) (displayMetrics.heightPixels / 2.0f);

        // Horizontal offset that centres the popup. For example, a 1080 px screen and a 1000 px
        // addLinear give (1080 - 1000) / 2 = 40. It is used only on API level 24.
        int offsetX = (int) ((displayMetrics.widthPixels - width) / 2.0f);

        final CompatPopupWindow popupWin = new CompatPopupWindow(popWindowView, width, height, true);
        // A background drawable, even a transparent one, is needed for setOutsideTouchable to
        // dismiss the window on a tap outside it.
        popupWin.setBackgroundDrawable(new ColorDrawable(0));
        popupWin.setTouchable(true);
        popupWin.setOutsideTouchable(true);
        popupWin.setAnimationStyle(R.style.PopupAnimation);

        TextView tvAddress = (TextView) popWindowView.findViewById(R.id.tv_address);
        ListView addrListView = (ListView) popWindowView.findViewById(R.id.select_addr_listview);
        RelativeLayout popBack = (RelativeLayout) popWindowView.findViewById(R.id.addr_pop_close);
        popBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWin.dismiss();
            }
        });
        TextView noAddr = (TextView) popWindowView.findViewById(R.id.no_addr_view);
        tvAddress.setText(activity.getString(R.string.addr_boot));

        // Leaving for AddCoinAddrActivity closes the picker; its list is not updated in place.
        popWindowView.findViewById(R.id.add_coin_new_addr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, AddCoinAddrActivity.class));
                popupWin.dismiss();
            }
        });

        // The empty view and the list are both present; only the empty view's visibility tracks
        // addrList.
        if (addrList.size() == 0) {
            noAddr.setVisibility(View.VISIBLE);
        } else {
            noAddr.setVisibility(View.GONE);
        }

        CodeAddressAdapter addressAdapter = new CodeAddressAdapter(addrList, activity);
        addrListView.setAdapter(addressAdapter);

        // The split with limit -1 keeps an empty memo: "abc#" gives address "abc" and memo "".
        // Only the first two parts are used, so "a#b#c" fills memo "b". Without memo support the
        // whole string goes into the address field.
        addrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String address = addrList.get(i).getUsualAddress();
                if (supportMemo && address.contains("#")) {
                    String[] split = address.split("#", -1);
                    coinAddr.setText(split[0]);
                    memoEdt.setText(split[1]);
                } else {
                    coinAddr.setText(address);
                }
                popupWin.dismiss();
            }
        });

        // Every popup here restores full window alpha on dismiss, which undoes the dimming set
        // just before it was shown.
        popupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroudAlpha(1f);
            }
        });


        backgroudAlpha(0.5f);
        // The offset form is used only on API level 24; every other level drops the popup straight
        // below addLinear.
        if (Build.VERSION.SDK_INT == 24) {
            popupWin.showAsDropDown(addLinear, offsetX, 0);
        } else {
            popupWin.showAsDropDown(addLinear);
        }

    }


    /**
     * Set the background translucency
     */
    private void backgroudAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window, so each popup dims the screen and restores
        // it through this one method.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }


    /**
     * Refreshes balance, fee tiers, limits, KYC state, memo support and tips for the currency,
     * then initView redraws the form. It runs from onResume, so it reruns whenever the user comes
     * back from the KYC or bind screens.
     */
    private void getAvailableAndFee() {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                // The flags are written to the shared userBean, so every later request that sends
                // the bean carries them too.
                userBean.setShowMinersFee("Y");
                userBean.setIsDeductFee("N");
                iCenter.fillUserBean(activity, userBean);
                return WebServicesHelper.getInstance().getAvailableAmount(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {

                JsonNode resDat;
                if (jsonNode != null && jsonNode.size() != 0) {
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        hideWaitDialog();
                        resDat = jsonNode.get("data");
                        if (resDat != null && resDat.size() != 0) {
                            // withdrawFeeRange
                            JsonNode rangeNode = resDat.get("withdrawFeeRange");
                            // withdrawFeeRange is read as text and parsed as JSON a second time.
                            // Each element is a two-item array of upper bound and fee, for example
                            // [[100,1],[1000,5]].
                            JsonNode feeRange = rangeNode == null ? null : JsonUtils.parseJsonNode(rangeNode.getValueAsText());
                            if (feeRange != null && feeRange.size() != 0) {
                                // Tiers are replaced only when the new range is non-empty;
                                // otherwise the tiers from the previous load stay.
                                feeBeanList.clear();
                                CoinFeeBean bean;
                                for (JsonNode fees : feeRange) {
                                    bean = new CoinFeeBean();
                                    bean.setNum(fees.get(0).getValueAsDouble());
                                    bean.setFee(fees.get(1).getValueAsDouble());
                                    feeBeanList.add(bean);
                                }
                            }
                            // The amount values are stored as text and compared later with
                            // DecimalMath.
                            userBean.setAvailableAmount(resDat.get("availableAmount").getValueAsText());

                            // Service Charge
                            userBean.setWithdrawFee(resDat.get("withdrawFee").getValueAsText());
                            userBean.setMaxAmt(resDat.get("maxAmt").getValueAsText());
                            userBean.setMinAmt(resDat.get("minAmt").getValueAsText());
                            // Memo support turns on only for the text value "Y".
                            supportMemo = resDat.get("supportMemo").getTextValue().equals("Y");
                            userBean.setIsKyc(resDat.get("isKyc").getTextValue());
                            // withdrawalLimit is read only when isKyc is not "Y"; initView shows
                            // it when isKyc is "N".
                            if (!userBean.getIsKyc().equals("Y")) {
                                userBean.setWithdrawalLimit(resDat.get("withdrawalLimit").getValueAsText());
                            }
                            JsonNode resData1 = resDat.get("drawTips");
                            // withdrawal tips
                            if (resData1 != null && resData1.size() != 0) {
                                wtcTips.setVisibility(View.VISIBLE);
                                // Tips use the "cn" entry for any language starting with "zh" and
                                // the "en" entry otherwise; a missing or empty drawTips hides the
                                // tip view.
                                if (iCenter.getLanguage().startsWith("zh")) {
                                    wtcTips.setText(resData1.get("cn").getTextValue());
                                } else {
                                    wtcTips.setText(resData1.get("en").getTextValue());
                                }
                            } else {
                                wtcTips.setVisibility(View.GONE);
                            }

                            // initView runs only when data is present, so an "800" response with
                            // empty data leaves the form as it was.
                            initView();
                        }
                    } else if ("991".equals(resCode)) {
                        hideWaitDialog();
                        SwftDialog.DialogButton[] buttons = {
                                new SwftDialog.DialogButton(activity)
                                        .setText(getString(R.string.dialog_button_exit))
                                        .setTextColor(ContextCompat.getColor(activity, R.color.otc_blue))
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
                                                Intent intent = new Intent(activity, GoogleDetailActivity.class);
                                                intent.putExtra("bind", false);
                                                startActivity(intent);
                                                dialog.dismiss();
                                            }
                                        })
                        };
                        // Built once; later "991" responses reuse the same dialog and only show it
                        // again if it is hidden.
                        if (dialog == null) {
                            dialog = new SwftDialog.DialogBuilder(activity)
                                    .setButtons(buttons)
                                    .setMessage(getResources().getString(R.string.unbound_google_verification_code))
                                    .setTitle(getResources().getString(R.string.result_hint_dialog_title))
                                    .create();
                        }

                        // Not cancelable, so the back key cannot close it; the user must choose
                        // exit or bind.
                        dialog.setCancelable(false);

                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Swallow the search key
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
                } else {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                }
            }
        }.execute();

    }


    private void initView() {
        // Requires getAvailableAndFee to have stored isKyc and availableAmount, since both are
        // dereferenced here. Only "N" shows the KYC prompt and the 24-hour limit.
        if (userBean.getIsKyc().equals("N")) {
            withdraw_kyc_info.setVisibility(View.VISIBLE);
            withdraw_amt_24h_view.setVisibility(View.VISIBLE);
            String withdraw_limit = userBean.getWithdrawalLimit() + activity.getString(R.string.blank) + userBean.getCurrencyType();
            withdraw_amt_limit24h.setText(withdraw_limit);
        } else {
            withdraw_kyc_info.setVisibility(View.GONE);
            withdraw_amt_24h_view.setVisibility(View.GONE);
        }

        String withdraw_min_amt = userBean.getMinAmt() + activity.getString(R.string.blank) + userBean.getCurrencyType();
        withdraw_min_amt_text.setText(withdraw_min_amt);

        // Balance
        String amount = userBean.getAvailableAmount() + activity.getString(R.string.blank) + userBean.getCurrencyType();
        coinAvailable.setText(amount);

        // Recomputes the fee and net for any amount already typed, because the tiers or the flat
        // fee may have changed on refresh.
        handelEdtFeeView();

        // Memo
        if (supportMemo) {
            memoLinear.setVisibility(View.VISIBLE);
        } else {
            memoLinear.setVisibility(View.GONE);
        }

        // A balance of zero or less shows a message and keeps withdraw disabled; any positive
        // balance enables it.
        if (Double.parseDouble(userBean.getAvailableAmount()) <= 0) {
            AuthDialogs.showMessage(activity, userBean.getCurrencyType() + activity.getString(R.string.blank) + activity.getString(R.string.res_code217));
            AndroidUtils.setButtonState(activity, withdrawBtn, false);
        } else {
            AndroidUtils.setButtonState(activity, withdrawBtn, true);
        }
    }

    /**
     * Derives the fee for the typed amount and the net value, then updates both fee labels and the
     * receive label. With tiers, the fee of the first matching tier applies; without tiers, the
     * flat withdrawFee from the server is used.
     */
    private void handelEdtFeeView() {
        String coinNum = coinAmount.getText().toString().trim();

        // An empty field takes the last branch, which resets value to "0" and clears the receive
        // label.
        if (!FormatUtils.isEmpty(coinNum)) {
            if (feeBeanList.size() != 0) {
                double edtValue = Double.parseDouble(coinNum);
                double fee = 0;
                boolean matched = false;
                // Tiers are scanned in server order and the first bound above the amount wins, so
                // the bounds must be ascending. Example with [[100,1],[1000,5]]: 50 is below 100
                // and pays 1; 500 fails 100, is below 1000 and pays 5; 2000 matches neither.
                for (int i = 0; i < feeBeanList.size(); i++) {

                    if (edtValue < feeBeanList.get(i).getNum()) {
                        fee = feeBeanList.get(i).getFee();
                        matched = true;
                        break;
                    }
                }
                // When no tier matched, the last tier's fee is used, so 2000 in the example above
                // is charged 5. A matched tier whose fee is 0 keeps that fee.
                if (!matched) {
                    fee = feeBeanList.get(feeBeanList.size() - 1).getFee();
                }
                // The tier fee overwrites withdrawFee in userBean, so the server's flat value is
                // gone until the next refresh. Double.toString gives forms such as "1.0" for the
                // labels.
                userBean.setWithdrawFee(Double.toString(fee));
                coinFee.setText(fee + activity.getString(R.string.blank) + userBean.getCurrencyType());
                coinFee2.setText(fee + activity.getString(R.string.blank) + userBean.getCurrencyType());
                // The net is amount minus fee at 6 decimals when the amount exceeds the fee;
                // otherwise it is "0". For example, 3 with fee 0.5 gives a net of 2.5, and 0.4
                // with fee 0.5 gives "0".
                if (DecimalMath.isGreaterThan(coinNum, userBean.getWithdrawFee())) {
                    value = DecimalMath.subtractToPlain(coinNum, userBean.getWithdrawFee(), 6);
                } else {
                    value = "0";
                }
                withdrawOutAmount.setText(value + activity.getString(R.string.blank) + userBean.getCurrencyType());
            } else {
                // With no tiers and no fee loaded yet, nothing is updated and value keeps its
                // previous content.
                if (FormatUtils.isEmpty(userBean.getWithdrawFee())) {
                    return;
                }
                if (DecimalMath.isGreaterThan(coinNum, userBean.getWithdrawFee())) {
                    value = DecimalMath.subtractToPlain(coinNum, userBean.getWithdrawFee(), 6);
                } else {
                    value = "0";
                }
                coinFee.setText(userBean.getWithdrawFee() + activity.getString(R.string.blank) + userBean.getCurrencyType());
                coinFee2.setText(userBean.getWithdrawFee() + activity.getString(R.string.blank) + userBean.getCurrencyType());
                withdrawOutAmount.setText(value + activity.getString(R.string.blank) + userBean.getCurrencyType());
            }
        } else {
            value = "0";
            withdrawOutAmount.setText("");
            if (FormatUtils.isEmpty(userBean.getWithdrawFee())) {
                return;
            }
            // With no amount typed, the fee shown is the first tier's fee, which applies to the
            // smallest amounts, or the flat fee when there are no tiers.
            if (feeBeanList.size() != 0) {
                coinFee.setText(feeBeanList.get(0).getFee() + activity.getString(R.string.blank) + userBean.getCurrencyType());
                coinFee2.setText(feeBeanList.get(0).getFee() + activity.getString(R.string.blank) + userBean.getCurrencyType());
            } else {
                coinFee.setText(userBean.getWithdrawFee() + activity.getString(R.string.blank) + userBean.getCurrencyType());
                coinFee2.setText(userBean.getWithdrawFee() + activity.getString(R.string.blank) + userBean.getCurrencyType());
            }
        }
    }

    /**
     * Asks the server to send an SMS code for the withdrawal; the response data is text naming
     * where the code went and is shown in a centred toast.
     */
    private void getWithdrawCode() {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                // Language is "cn" for any language starting with "zh" and "en" for all others; it
                // is set on the shared bean before the request is sent.
                if (iCenter.getLanguage().startsWith("zh")) {
                    userBean.setLanguage("cn");
                } else {
                    userBean.setLanguage("en");
                }
                return WebServicesHelper.getInstance().getWithdrawCode(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                JsonNode resDat;
                if (jsonNode != null && jsonNode.size() != 0) {
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        hideWaitDialog();
                        resDat = jsonNode.get("data");
                        String tel = resDat.getTextValue();
                        Toast toast = Toast.makeText(activity, String.format(getString(R.string.sms_code_sent_to), tel), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // The button stays disabled for 60 seconds. Each one-second tick shows the
                        // remaining whole seconds, for example 59 and then 58, and onFinish
                        // restores the label and re-enables the button.
                        withdrawCodeBtn.setEnabled(false);
                        // The timer is kept in codeTimer so onDestroy can cancel it before the
                        // activity is gone.
                        codeTimer = new CountDownTimer(60 * 1000, 1000) {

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
                } else {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                }

            }
        }.execute();
    }

    /**
     * Both camera and storage permission must be granted before the scanner opens. If either is
     * missing, both are requested, and onRequestPermissionsResult calls this method again when the
     * results pass AndroidUtils.allGranted.
     */
    private void scanQR() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Check permission
            ActivityCompat.requestPermissions(activity, new String[]
                    {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_SCAN_QR);
        } else {
            // The scan result returns through onActivityResult under REQUEST_ID_SCAN_QR.
            Intent intent = new Intent(activity, CaptureActivity.class);
            startActivityForResult(intent, REQUEST_ID_SCAN_QR);
        }
    }

    /**
     * Enter the password prompt
     */
    private void showWithdrawPop() {
        // Layout of the pop-up
        if (popupWindow == null) {
            // Created once and reused, so text typed into the password and code fields stays
            // between showings.
            popupWindow = new CompatPopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Set popup background
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            // Set click
            popupWindow.setTouchable(true);
            // Allow touches outside the popup window
            popupWindow.setOutsideTouchable(true);
            // Popup Exit Animation
            popupWindow.setAnimationStyle(R.style.PopBottomAnimation);

            // Let the soft keyboard resize the popup
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // Restore the background when dismissed
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroudAlpha(1f);
                }
            });
        }
        // Show Pop-up
        if (!popupWindow.isShowing()) {
            // Dims the window and clears old errors only when the popup is newly shown. A tap
            // while it is already open keeps any errors from a failed check.
            backgroudAlpha(0.5f);
            // Show the popup window at the bottom of the screen
            popupWindow.showAtLocation(withdrawBtn, Gravity.BOTTOM, 0, 0);

            withdrawPw.setError(null);
            withdrawCode.setError(null);
            withdrawGaCode.setError(null);
        }

        // The GA row follows needGA from the latest getUserdata call, which runs before the
        // summary sheet that leads here.
        if (needGA) {
            gaLinear.setVisibility(View.VISIBLE);
        } else {
            gaLinear.setVisibility(View.GONE);
        }

        // Shows the net amount that validateEdtText accepted and stored in chargingAmt.
        dialogAmountText.setText(value + activity.getString(R.string.blank) + userBean.getCurrencyType());

    }

    /**
     * Submit parameters to initiate withdrawals
     */
    private void submitParams() {
        // Sends userBean as it stands after both validations, holding the target address, net
        // chargingAmt, password and codes. On "800" the popup closes and the screen finishes.
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                return WebServicesHelper.getInstance().drawMoney(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                if (jsonNode != null && jsonNode.size() != 0) {
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        hideWaitDialog();
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        finish();
                    } else if ("952".equals(resCode)) {
                        hideWaitDialog();
                        String msg = jsonNode.get("resMsg").getTextValue();
                        // For "952", the part of resMsg from the first "[" onward is inserted into
                        // res_code952; for example, a message ending in "[abc]" inserts "[abc]".
                        // Without "[", the raw message is toasted.
                        if (msg.contains("[")) {
                            String substring = msg.substring(msg.indexOf("["));
                            AuthDialogs.showDialogWithOptions(activity, activity.getString(R.string.result_hint_dialog_title),
                                    String.format(activity.getString(R.string.res_code952), substring), 0, false);
                        } else {
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        }
                    } else if ("968".equals(resCode)) {
                        hideWaitDialog();
                        // For "968", data.avaliableAmount (spelled as the server sends it) plus
                        // the resMsg text after the first marker character fill res_code968. If
                        // either is missing, the raw message is toasted.
                        JsonNode data = jsonNode.get("data");
                        String frozen = data.get("avaliableAmount").getTextValue();
                        String msg = jsonNode.get("resMsg").getTextValue();
                        if (!FormatUtils.isEmpty(frozen) && msg.contains("个")) {
                            String substring = msg.substring(msg.indexOf("个") + 1);
                            AuthDialogs.showDialogWithOptions(activity, activity.getString(R.string.result_hint_dialog_title),
                                    String.format(activity.getString(R.string.res_code968), frozen + substring), 0, false);
                        } else {
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(activity, resCode, jsonNode.get("resMsg").getTextValue());
                    }
                } else {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                }
            }
        }.execute();
    }


    /**
     * Copies the password and SMS code into userBean before checking them, and flags only the
     * first missing field: password, then code, then the GA code when needGA is set. Returns true
     * when every required field has text.
     */
    private boolean validateCheckEdtText() {
        // Reset errors
        withdrawPw.setError(null);
        withdrawCode.setError(null);

        String pwd = withdrawPw.getText().toString().trim();
        String code = withdrawCode.getText().toString().trim();
        userBean.setUserPassword(pwd);
        userBean.setVerificationCode(code);

        boolean cancel = false;
        View focusView = null;

        // Password verification
        if (TextUtils.isEmpty(userBean.getUserPassword())) {
            // The view to be focused
            withdrawPw.setError(getString(R.string.error_field_required));
            focusView = withdrawPw;
            cancel = true;
        } else if (TextUtils.isEmpty(userBean.getVerificationCode())) {
            withdrawCode.setError(getString(R.string.error_field_required));
            focusView = withdrawCode;
            cancel = true;
        } else if (needGA) {

            // The GA code is read and stored only when it is required; otherwise userBean keeps
            // whatever GA value it already held.
            withdrawGaCode.setError(null);
            String gaCode = withdrawGaCode.getText().toString().trim();
            userBean.setGoogleAuthCode(gaCode);

            if (TextUtils.isEmpty(userBean.getGoogleAuthCode())) {
                withdrawGaCode.setError(getString(R.string.error_field_required));
                focusView = withdrawGaCode;
                cancel = true;
            }
        }

        // focusView is set on every path that sets cancel, so requestFocus always has a target.
        if (cancel) {
            focusView.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Reads the form into userBean and checks it in a fixed order, stopping at the first failure:
     * target, memo length, amount presence and sign, balance, SPRTS cap, positive net, minimum,
     * maximum, then remark length. On success chargingAmt is replaced by the net value and
     * inputAmt keeps the typed amount.
     */
    private boolean validateEdtText() {

        coinAmount.setError(null);
        noteCodeEdit.setError(null);

        // In domain mode the target is the resolved address, not the typed domain, so an
        // unresolved or edited domain leaves it empty and fails the first check.
        if (addrType) {
            coinAddr.setError(null);
            userBean.setTargetAddress(coinAddr.getText().toString().trim());
        } else {
            domainEdt.setError(null);
            userBean.setTargetAddress(domainAddr.getText().toString().trim());
        }

        // chargingAmt is reset from the field on every call, so a second attempt starts again from
        // the typed amount rather than an earlier net.
        userBean.setChargingAmt(coinAmount.getText().toString().trim());
        userBean.setRemark(noteCodeEdit.getText().toString().trim());

        boolean cancel = false;
        View focusView = null;

        // The address must not be empty
        if (TextUtils.isEmpty(userBean.getTargetAddress())) {
            // The view to be focused
            if (addrType) {
                coinAddr.setError(getString(R.string.error_field_required));
                focusView = coinAddr;
            } else {
                domainEdt.setError(getString(R.string.error_field_required));
                focusView = domainEdt;
            }
            cancel = true;
        } else {

            // The memo limit is 20 characters for PLO and 32 for any other coin. A valid memo is
            // joined to the address, so "abc" and "42" give "abc#42"; because the target is
            // rebuilt from the field each call, memos do not stack.
            if (supportMemo) {
                memoEdt.setError(null);
                String memoStr = memoEdt.getText().toString();
                if (!TextUtils.isEmpty(memoStr)) {
                    if (userBean.getCurrencyType().equals("PLO")) {
                        if (memoStr.length() > 20) {
                            String msg = String.format(activity.getString(R.string.memo_length_limit), "20");
                            memoEdt.setError(msg);
                            memoEdt.requestFocus();
                            return false;
                        }
                    } else {
                        if (memoStr.length() > 32) {
                            String msg = String.format(activity.getString(R.string.memo_length_limit), "32");
                            memoEdt.setError(msg);
                            memoEdt.requestFocus();
                            return false;
                        }
                    }

                    String target = userBean.getTargetAddress() + "#" + memoStr;
                    userBean.setTargetAddress(target);
                }
            }

            if (TextUtils.isEmpty(userBean.getChargingAmt())) {
                coinAmount.setError(getString(R.string.error_field_required));
                focusView = coinAmount;
                cancel = true;
            } else if (userBean.getChargingAmt().startsWith(".") || (Double.parseDouble(userBean.getChargingAmt()) <= 0)) {
                coinAmount.setError(getString(R.string.amount_error));
                focusView = coinAmount;
                cancel = true;
            } else {

                // Available
                if (!FormatUtils.isEmpty(userBean.getAvailableAmount())) {
                    // Example: with a balance of 10, typing 12 fails here, while typing 3 with a
                    // fee of 0.5 moves on with value 2.5.
                    if (DecimalMath.isGreaterThan(userBean.getChargingAmt(), userBean.getAvailableAmount())) {
                        coinAmount.setError(getString(R.string.res_code217));
                        focusView = coinAmount;
                        cancel = true;
                    } else if (userBean.getCurrencyType().equals("SPRTS") && DecimalMath.isGreaterThan(userBean.getChargingAmt(), "30000000000")) {
                        coinAmount.setError(getString(R.string.sprts_withdraw_limit));
                        focusView = coinAmount;
                        cancel = true;
                    } else if (FormatUtils.isEmpty(value) || !DecimalMath.isGreaterThan(value, "0")) {
                        coinAmount.setError(getString(R.string.withdraw_out_number_err));
                        focusView = coinAmount;
                        cancel = true;
                    } else if (!FormatUtils.isEmpty(userBean.getMinAmt()) && DecimalMath.isGreaterThan(userBean.getMinAmt(), userBean.getChargingAmt())) {
                        coinAmount.setError(String.format(activity.getString(R.string.withdraw_min_limit), userBean.getMinAmt()));
                        focusView = coinAmount;
                        cancel = true;
                    } else if (!FormatUtils.isEmpty(userBean.getMaxAmt()) && DecimalMath.isGreaterThan(userBean.getChargingAmt(), userBean.getMaxAmt())) {
                        coinAmount.setError(String.format(activity.getString(R.string.withdraw_max_limit), userBean.getMaxAmt()));
                        focusView = coinAmount;
                        cancel = true;
                    } else {
                        // Keep the entered amount, then submit the amount after fees
                        userBean.setInputAmt(userBean.getChargingAmt());
                        userBean.setChargingAmt(value);
                        // ONT and TSC reject a typed amount with digits after the point: "5.5"
                        // fails, while "5" and "5." pass. This path returns before the focus
                        // handling below.
                        if ((userBean.getCurrencyType().equals("ONT") || userBean.getCurrencyType().equals("TSC")) && userBean.getInputAmt().contains(".") && !userBean.getInputAmt().endsWith(".")) {
                            DialogHelper.showMessageDialog(activity, activity.getResources().getString(R.string.home_ont_tip));
                            return false;
                        }
                    }
                }
            }

            // Remarks longer than 20 characters fail; this is checked only when every earlier
            // check passed.
            if (!cancel && !FormatUtils.isEmpty(userBean.getRemark()) && userBean.getRemark().length() > 20) {
                noteCodeEdit.setError(activity.getString(R.string.res_code976));
                focusView = noteCodeEdit;
                cancel = true;
            }
        }
        if (cancel) {
            focusView.requestFocus();
            return false;
        }

        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /* Result of the QR code scan */
        if (requestCode == REQUEST_ID_SCAN_QR) {
            if (data != null) {
                String address = data.getStringExtra("address");
                if (FormatUtils.isEmpty(address)) {
                    handleInvalidQRCode();
                } else {
                    // With memo support, "addr#memo" fills both fields. Otherwise an "ethereum:"
                    // or "Ethereum:" prefix is removed and everything from "@" onward is dropped,
                    // so "ethereum:0xab@1" gives "0xab".
                    if (supportMemo && address.contains("#")) {
                        String[] split = address.split("#", -1);
                        coinAddr.setText(split[0]);
                        memoEdt.setText(split[1]);
                    } else {
                        if (address.startsWith("ethereum:") || address.startsWith("Ethereum:")) {
                            // Splitting on "thereum:" matches both spellings of the prefix, since
                            // only the first letter differs.
                            address = address.split("thereum:")[1];
                            if (address.contains("@")) {
                                coinAddr.setText(address.split("@")[0]);
                            } else {
                                coinAddr.setText(address);
                            }
                        } else {
                            coinAddr.setText(address);
                        }
                    }
                    // Moves the cursor to the end of the filled address.
                    coinAddr.setSelection(coinAddr.getText().toString().length());
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE_SCAN_QR) {
            // When every permission is granted, scanQR runs again, now passes its permission check
            // and opens the scanner.
            if (AndroidUtils.allGranted(grantResults)) {
                scanQR();
            } else {
                Toast.makeText(this, R.string.no_permission, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * An empty scan result marks the address field with an error and shows a dialog; the field's
     * text is left as it was.
     */
    private void handleInvalidQRCode() {
        coinAddr.setError(getResources().getString(R.string.qrcode_message_invalid));
        coinAddr.requestFocus();

        AuthDialogs.showResDialog(getContext(), R.string.debug_msg_title,
                R.string.wrong_picture_format);
    }


    /**
     * Builds a fresh centred popup on every call, 90% of the screen width. For example, 1080 px
     * gives 1080 * 9 / 10 = 972; the integer division happens before the float cast, so any
     * fraction is dropped.
     */
    private void showInfoPop() {

        View infoPop = getLayoutInflater().inflate(R.layout.address_book_info, null);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthP = (int) ((float) (displayMetrics.widthPixels * 9 / 10));
        CompatPopupWindow infoPopWin = new CompatPopupWindow(infoPop, widthP, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        //  Set popup background
        infoPopWin.setBackgroundDrawable(new ColorDrawable(0));
        // Set click
        infoPopWin.setTouchable(true);
        // Allow touches outside the popup window
        infoPopWin.setOutsideTouchable(true);

        // INPUT_METHOD_NOT_NEEDED keeps the soft keyboard out of this read-only popup.
        infoPopWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        // Popup Animation
        infoPopWin.setAnimationStyle(R.style.PopupAnimation);
        // Restore the background when dismissed
        infoPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroudAlpha(1f);
            }
        });
        TextView tvTitle = (TextView) infoPop.findViewById(R.id.address_book_title);
        TextView tvTip = (TextView) infoPop.findViewById(R.id.address_book_tv);
        Button button = (Button) infoPop.findViewById(R.id.pop_dismiss);
        tvTitle.setText(getResources().getString(R.string.result_hint_dialog_title));
        tvTip.setText(getResources().getString(R.string.withdraw_tip));
        button.setText(getResources().getString(R.string.pop_but));
        infoPop.findViewById(R.id.info_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoPopWin.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoPopWin.dismiss();
            }
        });

        backgroudAlpha(0.5f);
        infoPopWin.showAtLocation(withdrawTip, Gravity.CENTER, 0, 0);
    }


    /**
     * Posts userBean to api/v3/withdrawCheck. On "800" it passes to getUserdata with the wait
     * dialog still up, and getUserdata hides it. On "1141" a limit toast is built from the resMsg
     * text after a marker character; when the marker is absent, only the wait dialog is hidden.
     */
    private void checkInfoPass() {
        showWaitDialog();
        // fillUserBean runs on the shared bean, so the fields it sets also go out with the later
        // bind-info and withdrawal requests.
        iCenter.fillUserBean(activity, userBean);
        ApiCalls.postJson(iCenter.getUserAgent(), "api/v3/withdrawCheck", userBean, new JsonCallback<ResponseBody>(activity) {
            @Override
            protected void onFail(RequestError.ErrorInfo errorInfo) {
                hideWaitDialog();
                DialogHelper.showAccessDeniedToast(activity);
            }

            @Override
            protected void onSuccess(ResponseBody o) {
                JsonNode jsonNode = null;
                try {
                    // A read failure leaves jsonNode null, which falls through to the
                    // access-denied toast below.
                    jsonNode = JsonUtils.parseJsonNode(o.string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (jsonNode != null && jsonNode.size() != 0) {
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        getUserdata();
                    } else if ("1141".equals(resCode)) {
                        hideWaitDialog();
                        String resMsg = jsonNode.get("resMsg").getTextValue();
                        if (resMsg.contains("为")) {
                            String substring = resMsg.substring(resMsg.indexOf("为") + 1);
                            Toast.makeText(activity,
                                    String.format(activity.getString(R.string.withdraw_receive_limit_max), substring),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(activity, resCode, jsonNode.get("resMsg").getTextValue());
                    }
                } else {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                }
            }

        });

    }


    /**
     * Shows the confirmation sheet with net amount, currency, address or domain, memo, typed
     * amount and fee. The sheet is built once around infoView and refilled from userBean and the
     * form each time.
     */
    private void showCheckPop() {

        if (checkDialog == null) {
            checkDialog = new BottomSheetDialog(activity);
            //Layout for a BottomSheet
            checkDialog.setContentView(infoView);
            // The parent is the sheet's container; making it transparent lets the content's own
            // background shape show. A failed cast or a missing parent only prints the stack trace
            // and keeps the default background.
            try {
                // Make the sheet's parent transparent so the rounded corners show
                View parent = (ViewGroup) infoView.getParent();
                parent.setBackgroundResource(R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!checkDialog.isShowing()) {
            checkDialog.show();
        }

        // tbAmount shows the net value and tbAmt shows the typed inputAmt, so the sheet shows both
        // what is sent and what was entered.
        tbAmount.setText(value);
        tbCode.setText(userBean.getCurrencyType());

        // Address
        if (addrType) {
            popAddrType.setText(activity.getString(R.string.address));
            tbDomainAddr.setVisibility(View.GONE);
            if (supportMemo) {
                memoView.setVisibility(View.VISIBLE);
                // The target holds "address#memo" when a memo was given; for example, "abc#42"
                // shows address "abc" and memo "42", and a target without "#" shows an empty memo.
                if (!userBean.getTargetAddress().contains("#")) {
                    tbAddr.setText(userBean.getTargetAddress());
                    tbMemo.setText("");
                } else {
                    tbAddr.setText(userBean.getTargetAddress().split("#")[0]);
                    tbMemo.setText(userBean.getTargetAddress().split("#", -1)[1]);
                }
            } else {
                memoView.setVisibility(View.GONE);
                tbAddr.setText(userBean.getTargetAddress());
            }
        } else {
            popAddrType.setText(activity.getResources().getString(R.string.fio_domain));
            tbDomainAddr.setVisibility(View.VISIBLE);
            if (supportMemo) {
                memoView.setVisibility(View.VISIBLE);
                if (userBean.getTargetAddress().contains("#")) {
                    tbMemo.setText(userBean.getTargetAddress().split("#", -1)[1]);
                } else {
                    tbMemo.setText("");
                }
            } else {
                memoView.setVisibility(View.GONE);
            }
            // In domain mode the typed domain is shown as the address, with the resolved address
            // below it in parentheses.
            tbAddr.setText(domainEdt.getText().toString().trim());
            tbDomainAddr.setText("(" + domainAddr.getText().toString().trim() + ")");
        }

        tbCoinCode.setText(userBean.getCurrencyType());
        tbAmt.setText(userBean.getInputAmt() + activity.getString(R.string.blank) + userBean.getCurrencyType());
        // Fee text is copied from the form label, so it matches what handelEdtFeeView last showed.
        tbFee.setText(coinFee.getText());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads balance and fees each time the screen returns to the foreground, including after
        // KYC, binding or adding an address.
        getAvailableAndFee();
    }

    @Override
    protected void onDestroy() {
        // Stops the SMS countdown so its callbacks do not run on a destroyed screen.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Fetches bind info with userBean and sets needGA when data.withdrawEnable is the text "true",
     * then opens the confirmation sheet. Every path hides the wait dialog that checkInfoPass left
     * showing.
     */
    private void getUserdata() {
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                return WebServicesHelper.getInstance().getBindInfo(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                if (jsonNode != null && jsonNode.size() != 0) {
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        JsonNode dataNode = jsonNode.get("data");
                        needGA = dataNode.get("withdrawEnable").getTextValue().equals("true");
                        hideWaitDialog();
                        showCheckPop();
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(activity, resCode, jsonNode.get("resMsg").getTextValue());
                    }
                } else {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                }
            }
        }.execute();
    }


    /**
     * Resolves the typed domain for the current coin through transapi/fioAddress. The first
     * entry's publicAddress becomes domainAddr and is shown. Every failure clears domainAddr, so
     * validateEdtText sees an empty target in domain mode.
     */
    private void getDomainAddr() {
        CoinBean coinBean = new CoinBean();
        iCenter.fillUserBean(activity, coinBean);
        coinBean.setCoinCode(userBean.getCurrencyType());
        coinBean.setRealmName(domainEdt.getText().toString().trim());
        ApiCalls.postJson(iCenter.getUserAgent(), "transapi/fioAddress", coinBean, new JsonCallback<ResponseBody>(activity) {
            @Override
            protected void onFail(RequestError.ErrorInfo errorInfo) {
                // A request failure clears any earlier result and shows the access-denied toast.
                domainAddrView.setVisibility(View.GONE);
                domainAddr.setText("");
                DialogHelper.showAccessDeniedToast(activity);
            }

            @Override
            protected void onSuccess(ResponseBody o) {
                JsonNode jsonNode = null;
                try {
                    jsonNode = JsonUtils.parseJsonNode(o.string());
                    JsonNode resDat;
                    if (jsonNode != null && jsonNode.size() != 0) {
                        String resCode = jsonNode.get("resCode").getTextValue();
                        if ("800".equals(resCode)) {
                            resDat = jsonNode.get("data");
                            String address;
                            if (resDat != null && resDat.size() > 0) {
                                // Only the first returned entry is used, even when several come
                                // back.
                                address = resDat.get(0).get("publicAddress").getTextValue();
                                domainAddrView.setVisibility(View.VISIBLE);
                                domainEdt.setError(null);
                                domainAddr.setText(address);
                            } else {
                                // A successful response with no entries means the domain did not
                                // resolve; the field gets an error and focus moves back to it.
                                domainAddrView.setVisibility(View.GONE);
                                domainAddr.setText("");
                                domainEdt.setError(activity.getString(R.string.error_domain));
                                switchFocus(domainEdt);
                            }
                        } else if ("1151".equals(resCode)) {
                            // "1151" is handled the same way as an empty result: the address is
                            // cleared and the domain is marked as wrong.
                            domainAddrView.setVisibility(View.GONE);
                            domainAddr.setText("");
                            domainEdt.setError(activity.getString(R.string.error_domain));
                            switchFocus(domainEdt);
                        } else {
                            domainAddrView.setVisibility(View.GONE);
                            domainAddr.setText("");
                            DialogHelper.showErrorCodeDialog(activity, resCode, jsonNode.get("resMsg").getTextValue());
                        }
                    } else {
                        domainAddrView.setVisibility(View.GONE);
                        domainAddr.setText("");
                        DialogHelper.showAccessDeniedToast(activity);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // A failure while reading the body clears the address and is shown as access
                    // denied, the same as a failed request.
                    domainAddrView.setVisibility(View.GONE);
                    domainAddr.setText("");
                    DialogHelper.showAccessDeniedToast(activity);
                }
            }

        });

    }
}
