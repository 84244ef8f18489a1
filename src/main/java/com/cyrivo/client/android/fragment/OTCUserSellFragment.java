/*
 * Runs a quick over-the-counter sell form. The user picks a coin and a promise, then enters either
 * a CNY sum or a coin amount, picks one of their own payment methods, and confirms to post
 * otcQuick/createOrder. loadCoinInfo fills the coin and payment-method lists and, on first load,
 * applies the first coin and calls loadPromiseInfo. That call picks a default promise and starts
 * refreshRate, which polls the quote every five seconds into quoteOrder and redraws prices and
 * usable payment methods. sellOrder carries the query parameters, and quoteOrder holds the live
 * quote and becomes the order payload. Polling is stopped and restarted by onPause, onResume and
 * onHiddenChanged.
 */
package com.cyrivo.client.android.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.OTCBean;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.dialog.CoinCodePopup;
import com.cyrivo.client.android.dialog.KycDialog;
import com.cyrivo.client.android.dialog.OtcPopup;
import com.cyrivo.client.android.dialog.PopupHelper;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError.ErrorInfo;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DecimalMath;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.util.UrlConfig;
import com.cyrivo.client.android.view.OTCInfoActivity;
import com.cyrivo.client.android.view.OTCTypeSelectActivity;
import com.cyrivo.client.android.view.WebOTCTermActivity;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

/**
 * setView supplies the layout id, and init receives the inflated root view, binds it and builds
 * the two bottom-sheet dialogs. The rest of the class reacts to clicks, network replies and the
 * polling timer.
 */
public class OTCUserSellFragment extends BaseFragment2 {

    /**
     * ButterKnife.bind in init injects these views and onDestroyView unbinds them, so they must
     * not be touched before init or after the view is destroyed.
     */
    @BindView(R.id.otc_tab)
    TabLayout otcTab;
    @BindView(R.id.otc_currency)
    TextView otcCurrency;
    @BindView(R.id.otc_currency_hint)
    TextView otcCurrencyHint;
    @BindView(R.id.otc_currency_linear)
    LinearLayout otcCurrencyLinear;
    @BindView(R.id.otc_currency_rate)
    TextView otcCurrencyRate;
    @BindView(R.id.otc_promise)
    TextView otcPromise;
    @BindView(R.id.otc_promise_hint)
    TextView otcPromiseHint;
    @BindView(R.id.otc_promise_linear)
    LinearLayout otcPromiseLinear;
    /**
     * Holds a CNY sum when isMoneyMode is true and a coin amount otherwise, so its text is cleared
     * whenever the mode changes.
     */
    @BindView(R.id.edt_amount)
    EditText edtAmount;
    /**
     * Shows the coin amount. showConfirmDialog copies its text into the confirm sheet rather than
     * recomputing it.
     */
    @BindView(R.id.otc_amt)
    TextView otcAmt;
    @BindView(R.id.otc_rate_text)
    TextView otcRateText;
    @BindView(R.id.otc_rate)
    TextView otcRate;
    /**
     * Shows the CNY total. Like otcAmt, its text is copied verbatim into the confirm sheet.
     */
    @BindView(R.id.otc_total)
    TextView otcTotal;
    @BindView(R.id.otc_info)
    LinearLayout otcInfo;
    /**
     * Clicking this fills edtAmount with the whole available balance, converted to CNY in money
     * mode.
     */
    @BindView(R.id.otc_sell_all)
    TextView otcSellAll;
    @BindView(R.id.otc_sell_account)
    TextView otcSellAccount;
    @BindView(R.id.otc_btn)
    Button otcBtn;
    /**
     * Label above the amount field; refreshInputHint switches it between the money and amount
     * wordings.
     */
    @BindView(R.id.input_type)
    TextView inputType;

    /**
     * Summary of the chosen payment method. refreshPayMethods reads the text of otcSellTypeNumber
     * to keep the previous choice across reloads.
     */
    @BindView(R.id.otc_sell_type_img)
    ImageView otcSellTypeImg;
    @BindView(R.id.otc_sell_type_name)
    TextView otcSellTypeName;
    @BindView(R.id.otc_sell_type_number)
    TextView otcSellTypeNumber;

    /**
     * Unit after the amount field: "CNY" in money mode, the coin code in number mode.
     */
    @BindView(R.id.otc_unit)
    TextView otcUnit;

    /**
     * Shared session singleton. It fills user fields into request beans and supplies the user
     * agent for every ApiCalls.postJson call here.
     */
    private final AppSession orderService = AppSession.getInstance();

    private Unbinder unbinder;
    /**
     * Created lazily by showConfirmDialog and reused afterwards. submitOrder dismisses it before
     * posting.
     */
    private BottomSheetDialog sellDialog;
    private Button popConfirmBtn;
    /**
     * Views inside confirmView, looked up once in init and refilled on every showConfirmDialog
     * call.
     */
    private TextView popTitle, popTypeLabel, popType, popPrice, popAmount, popTotal, popNotices;
    /**
     * Created lazily by showTypeDialog. Its dismiss listener decides whether a row selection is
     * kept or rolled back.
     */
    private BottomSheetDialog typeDialog;
    /**
     * Rows one to three show shownPayMethods entries 0 to 2. typeBtnLayout leads to adding a new
     * payment method.
     */
    private LinearLayout typeOneLayout, typeTwoLayout, typeThreeLayout, typeBtnLayout;
    private ImageView typeOneCheck, typeOneIcon, typeTwoCheck, typeTwoIcon, typeThreeCheck, typeThreeIcon;
    private TextView typeOneSource, typeOneNumber, typeTwoSource, typeTwoNumber, typeThreeSource, typeThreeNumber;
    private Button typeConfirmBtn;
    /**
     * sellOrder is the body of the getCoinInfo, getRateByParam and getPromiseInfoByCode requests
     * (type "sell", coin, promise, accepted pay types). quoteOrder caches the latest quote,
     * precisions and terms state, and validateAndFillOrder turns it into the createOrder body.
     */
    private OTCBean sellOrder, quoteOrder;
    /**
     * Tracks the selected tab: position 0 is money mode, any other position is number mode.
     */
    private boolean isMoneyMode = true; // true=CNY mode, false=coin mode
    /**
     * Delay between polls in milliseconds, so the quote is refetched about every five seconds
     * while the form is visible.
     */
    private final int refreshIntervalMs = 5000;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the fragment, so
     * refreshTask runs there and can touch views.
     */
    private final Handler refreshHandler = new Handler();
    private View confirmView, typeView;
    /**
     * Sellable coins from the last getCoinInfo reply. They are cleared and refilled on each
     * successful reply that carries data.
     */
    private ArrayList<CoinBean> coinBeans;
    /**
     * payMethods holds all of the user's own payment methods. promises holds the promises for the
     * current coin from the last getPromiseInfoByCode reply.
     */
    private ArrayList<OTCBean> payMethods, promises;
    /**
     * payMethods filtered to the types the current promise accepts. selectedTypeIndex and the
     * three dialog rows index into this list.
     */
    private ArrayList<OTCBean> shownPayMethods;
    private OtcPopup promisePicker;
    private CoinCodePopup coinPicker;
    /**
     * Mirrors the last onHiddenChanged value. Polling is only restarted while this is false.
     */
    private boolean hidden;
    /**
     * Set when the bind-info check returns kycState "Y" or an order is created. It lets the
     * add-method button skip the KYC request.
     */
    private boolean kycPassed;
    /**
     * Selection at the moment the type dialog opened. It is restored when the dialog closes
     * without its confirm button.
     */
    private int savedTypeIndex = -1;
    /**
     * Index into shownPayMethods, or -1 for no choice. validateAndFillOrder refuses to proceed
     * while it is -1.
     */
    private int selectedTypeIndex = -1;
    /**
     * Set just before the confirm button dismisses the type dialog, so the dismiss listener keeps
     * the new selection instead of rolling it back.
     */
    private boolean dismissedByConfirm;

    /**
     * Self-rescheduling poll: each run fetches a quote and posts itself again. Every restart
     * therefore removes pending callbacks first, or two chains would poll twice as often.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshRate();
            refreshHandler.postDelayed(refreshTask, refreshIntervalMs);
        }
    };

    @Override
    protected int setView() {
        return R.layout.activity_otc_user_sell;
    }

    @Override
    protected void init(View rootView) {
        // Must run before any bound view is used; the Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        sellOrder = new OTCBean();
        // The type "sell" is later copied into quoteOrder by validateAndFillOrder, so the created
        // order carries it too.
        sellOrder.setType("sell");
        quoteOrder = new OTCBean();
        coinBeans = new ArrayList<>();
        payMethods = new ArrayList<>();
        shownPayMethods = new ArrayList<>();
        promises = new ArrayList<>();
        // Unselected tabs use the dark grey color and the selected tab uses black.
        otcTab.setTabTextColors(
                ContextCompat.getColor(mActivity, R.color.otc_dark_grey),
                ContextCompat.getColor(mActivity, R.color.otc_black));
        // Tab 0 is money mode and tab 1 number mode. applyCoin removes tab 1 for exchangeable
        // coins and adds it back for other coins.
        otcTab.addTab(otcTab.newTab().setText(mActivity.getString(R.string.otc_sell_money)));
        otcTab.addTab(otcTab.newTab().setText(mActivity.getString(R.string.otc_sell_number)));

        otcTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 means the user types CNY; position 1 means the user types a coin
                // amount.
                isMoneyMode = tab.getPosition() == 0;
                // Switching mode clears the field, because the old number would mean something
                // else in the new unit.
                refreshInputHint();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Recomputes the derived amount and total on every edit, using the cached quote in
        // quoteOrder.
        edtAmount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String strAmount = s.toString();
                // With no text, or before the first quote has arrived, there is nothing to
                // convert. The button gets the grey background and the summary block is hidden.
                if (FormatUtils.isEmpty(strAmount) || FormatUtils.isEmpty(quoteOrder.getInstant())) {
                    setOtcButtonStyle(false);
                    otcRateText.setText(mActivity.getString(R.string.otc_guide_price));
                    otcInfo.setVisibility(View.GONE);
                    return;
                }
                // A leading dot is replaced with "0." and the caret is moved to the end. That
                // setText re-enters this watcher with "0.", which then takes the normal path.
                if (strAmount.startsWith(".")) {
                    edtAmount.setText("0.");
                    edtAmount.requestFocus();
                    edtAmount.setSelection(edtAmount.getText().toString().length());
                    return;
                } else {
                    // Only the background changes here. The button stays clickable, and
                    // validateAndFillOrder does the real checks.
                    setOtcButtonStyle(true);
                    otcRateText.setText(mActivity.getString(R.string.otc_coin_price));
                    otcInfo.setVisibility(View.VISIBLE);
                }
                String isFlag = "";
                if (isMoneyMode) { //money mode - user input CNY
                    // limitDecimalPlaces is handed the Editable, the field and rmbPrecision. The
                    // text is read again afterwards because that call may have changed it.
                    FormatUtils.limitDecimalPlaces(s, edtAmount, Integer.parseInt(quoteOrder.getRmbPrecision()));
                    strAmount = s.toString();

                    // A zero price would make the division fail, so the coin amount is shown as
                    // "0" instead.
                    if (Double.parseDouble(quoteOrder.getInstant()) == 0) {
                        isFlag = "0";
                    } else {
                        // Coin amount = CNY / price at coinPrecision places. For example, 100 CNY
                        // at an instant of 6.5 with coinPrecision 4 gives about 15.3846.
                        isFlag = DecimalMath.divideToPlain(strAmount, quoteOrder.getInstant(), Integer.parseInt(quoteOrder.getCoinPrecision()));
                    }
                    otcAmt.setText(isFlag + mActivity.getString(R.string.blank) + quoteOrder.getCoinCode());

                    otcTotal.setText(strAmount + mActivity.getString(R.string.blank) + "CNY");
                } else { //number mode - user input coin amount
                    FormatUtils.limitDecimalPlaces(s, edtAmount, Integer.parseInt(quoteOrder.getCoinPrecision()));
                    strAmount = s.toString();
                    otcAmt.setText(strAmount + mActivity.getString(R.string.blank) + quoteOrder.getCoinCode());
                    isFlag = DecimalMath.multiplyToPlain(strAmount, quoteOrder.getInstant(), Integer.parseInt(quoteOrder.getRmbPrecision()));
                    otcTotal.setText(isFlag + mActivity.getString(R.string.blank) + "CNY");
                }
            }
        });

        // Initialize sell confirm dialog
        confirmView = this.getLayoutInflater().inflate(R.layout.otc_config_confirm, null);
        popTitle = confirmView.findViewById(R.id.otc_pop);
        popTypeLabel = confirmView.findViewById(R.id.otc_pop_type_text);
        popType = confirmView.findViewById(R.id.otc_pop_type);
        popPrice = confirmView.findViewById(R.id.otc_pop_price);
        popAmount = confirmView.findViewById(R.id.otc_pop_amount);
        popTotal = confirmView.findViewById(R.id.otc_pop_total);
        popNotices = confirmView.findViewById(R.id.confirm_notices);
        popConfirmBtn = confirmView.findViewById(R.id.otc_pop_btn);
        // ClickGuard.isClickAllowed gates the tap; when it returns false the tap does nothing.
        popConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    submitOrder();
                }
            }
        });

        // Initialize payment method selection dialog
        typeView = this.getLayoutInflater().inflate(R.layout.otc_type_select_pop, null);
        typeOneLayout = typeView.findViewById(R.id.otc_select1);
        typeOneCheck = typeView.findViewById(R.id.otc_select1_checkbox);
        typeOneIcon = typeView.findViewById(R.id.otc_select1_icon);
        typeOneSource = typeView.findViewById(R.id.otc_select1_source);
        typeOneNumber = typeView.findViewById(R.id.otc_select1_number);

        typeTwoLayout = typeView.findViewById(R.id.otc_select2);
        typeTwoCheck = typeView.findViewById(R.id.otc_select2_checkbox);
        typeTwoIcon = typeView.findViewById(R.id.otc_select2_icon);
        typeTwoSource = typeView.findViewById(R.id.otc_select2_source);
        typeTwoNumber = typeView.findViewById(R.id.otc_select2_number);

        typeThreeLayout = typeView.findViewById(R.id.otc_select3);
        typeThreeCheck = typeView.findViewById(R.id.otc_select3_checkbox);
        typeThreeIcon = typeView.findViewById(R.id.otc_select3_icon);
        typeThreeSource = typeView.findViewById(R.id.otc_select3_source);
        typeThreeNumber = typeView.findViewById(R.id.otc_select3_number);

        typeBtnLayout = typeView.findViewById(R.id.otc_type_btn);
        typeConfirmBtn = typeView.findViewById(R.id.otc_type_confirm_btn);

        // Row taps only move the check mark. The choice reaches the main form only through
        // typeConfirmBtn; any other dismissal restores savedTypeIndex.
        typeOneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTypeIndex != 0) {
                    selectedTypeIndex = 0;
                    updatePayTypeSelection();
                }
            }
        });
        typeTwoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTypeIndex != 1) {
                    selectedTypeIndex = 1;
                    updatePayTypeSelection();
                }
            }
        });
        typeThreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTypeIndex != 2) {
                    selectedTypeIndex = 2;
                    updatePayTypeSelection();
                }
            }
        });
        // Adds a payment method. Once KYC is known to pass, the selection screen opens directly;
        // otherwise checkKycAndOpenTypes asks the server first.
        typeBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    if (kycPassed) {
                        startActivity(new Intent(mActivity, OTCTypeSelectActivity.class));
                        typeDialog.dismiss();
                    } else {
                        checkKycAndOpenTypes();
                    }
                }
            }
        });
        // Commits the highlighted row to the summary on the form. With -1 selected, the summary is
        // reset to the placeholder text.
        typeConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no usable method exists, the summary is left as refreshPayMethods last set
                // it.
                if (!shownPayMethods.isEmpty()) {
                    if (selectedTypeIndex >= 0) {
                        OTCBean bean = shownPayMethods.get(selectedTypeIndex);
                        otcSellTypeImg.setVisibility(View.VISIBLE);
                        bindPayMethod(bean, otcSellTypeImg, otcSellTypeName, otcSellTypeNumber);
                    } else {
                        otcSellTypeImg.setVisibility(View.GONE);
                        otcSellTypeName.setText("");
                        otcSellTypeNumber.setText(mActivity.getString(R.string.otc_sell_type));
                    }
                }
                // Must be set before dismiss(), because dismiss runs the listener that would
                // otherwise roll the selection back.
                dismissedByConfirm = true;
                typeDialog.dismiss();
            }
        });

        // First load shows the wait dialog and does not open the coin picker. onResume skips its
        // own reload on this first pass.
        loadCoinInfo(true, false);
    }

    /**
     * Swaps only the background drawable, a visual hint that the form can be submitted.
     */
    private void setOtcButtonStyle(boolean canEdit) {
        otcBtn.setBackgroundResource(canEdit ? R.drawable.liner_button_borrow_corner : R.drawable.liner_button_otc_grey_corner);
    }

    /**
     * Changes the label and placeholder for the new mode and clears the amount. Clearing runs the
     * text watcher's empty path. updatePriceDisplay then replaces the hint with the mode's limits
     * once a quote exists.
     */
    private void refreshInputHint() {
        if (isMoneyMode) {
            inputType.setText(mActivity.getString(R.string.otc_money_text));
            edtAmount.setHint(mActivity.getString(R.string.otc_amount_input));
        } else {
            inputType.setText(mActivity.getString(R.string.otc_amount));
            edtAmount.setHint(mActivity.getString(R.string.input_withdraw_number));
        }
        edtAmount.setText("");
        edtAmount.setError(null);
        updatePriceDisplay();
    }

    /**
     * init already calls loadCoinInfo, so the first onResume skips the reload to avoid a second
     * request.
     */
    private boolean firstResume = true;

    /**
     * Later resumes reload coins, terms state and payment methods, since they may have changed
     * while away, for example after adding a method or agreeing to the terms.
     */
    @Override
    public void onResume() {
        super.onResume();
        edtAmount.setError(null);
        if (firstResume) {
            firstResume = false;
        } else {
            loadCoinInfo(false, false);
        }
        // Restarts polling with an immediate fetch. The pending task is removed first so only one
        // chain runs.
        if (!hidden) {
            refreshHandler.removeCallbacks(refreshTask);
            refreshRate();
            refreshHandler.postDelayed(refreshTask, refreshIntervalMs);
        }
    }

    /**
     * Left empty; onResume does the refreshing for this fragment.
     */
    @Override
    public void getResumeData() {
    }

    /**
     * Fetches the user's bind info off the main thread. onPostExecute runs on the main thread and,
     * for resCode "800", reads data.kycState. "Y" sets kycPassed and opens the method-selection
     * screen; any other state opens KycDialog with that state.
     */
    private void checkKycAndOpenTypes() {
        mActivity.showWaitDialog();
        UserBean userBean = new UserBean();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                // Fills the new UserBean with the session's user fields, which getBindInfo uses
                // for the request.
                orderService.fillUserBean(mActivity, userBean);
                return WebServicesHelper.getInstance().getBindInfo(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                // A null or empty reply is treated as a failure and only a toast is shown.
                if (result == null || result.size() == 0) {
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else if ("800".equals(result.get("resCode").getTextValue())) {
                    try {
                        // This dismissal runs the type dialog's listener with dismissedByConfirm
                        // false, so the row selection reverts to savedTypeIndex.
                        typeDialog.dismiss();
                        String kycState = result.get("data").get("kycState").getTextValue();
                        if (kycState.equals("Y")) {
                            kycPassed = true;
                            startActivity(new Intent(mActivity, OTCTypeSelectActivity.class));
                        } else {
                            KycDialog.show(mActivity, otcBtn, kycState, new KycDialog.ResultCallback<Integer>() {
                                @Override
                                public void callBack(Integer result) {
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any parse error is printed and swallowed, so the wait dialog below is
                        // still hidden.
                        e.printStackTrace();
                    }
                } else {
                    DialogHelper.showErrorCodeDialog(mActivity, result.get("resCode").getTextValue(), result.get("resMsg").getTextValue());
                }
                // Runs on every path, so the wait dialog opened at the start is always closed.
                mActivity.hideWaitDialog();
            }
        }.execute();
    }

    // Loads the sellable coins, the terms state and the user's own payment methods
    private void loadCoinInfo(boolean showLoading, boolean scrollToCurrency) {
        // The same flag controls both showing and hiding, so silent reloads from onResume never
        // touch the wait dialog.
        if (showLoading) {
            mActivity.showWaitDialog();
        }
        // Copies the session's user fields into sellOrder, which is the request body here and for
        // the quote and promise calls.
        orderService.fillUserBean(mActivity, sellOrder);
        ApiCalls.postJson(orderService.getUserAgent(),
                "otcQuick/getCoinInfo", sellOrder, new JsonCallback<ResponseBody>(mActivity) {
                    @Override
                    protected void onFail(ErrorInfo error) {
                        // Hides the wait dialog only if this call opened it, then shows the
                        // access-denied toast.
                        if (showLoading) {
                            mActivity.hideWaitDialog();
                        }
                        DialogHelper.showAccessDeniedToast(mActivity);
                    }

                    @Override
                    protected void onSuccess(ResponseBody data) {
                        try {
                            JsonNode root = JsonUtils.parseJsonNode(data.string());
                            if (root == null || root.size() == 0) {
                                DialogHelper.showAccessDeniedToast(mActivity);
                            } else {
                                // Any resCode other than "800" shows an error dialog with the
                                // server's resMsg.
                                String resCode = root.get("resCode").getTextValue();
                                if ("800".equals(resCode)) {
                                    JsonNode result = root.get("data");
                                    // An empty data object leaves the coin list, terms state and
                                    // payment methods as they were.
                                    if (result == null || result.size() == 0) {
                                    } else {
                                        // The list is rebuilt in place from rateInfo, so a reply
                                        // with no rateInfo leaves it empty.
                                        coinBeans.clear();
                                        JsonNode node = result.get("rateInfo");
                                        if (node != null && node.size() != 0) {
                                            for (JsonNode record : node) {
                                                CoinBean bean = new CoinBean();
                                                bean.setCoinCode(record.get("coinCode").getTextValue());
                                                bean.setCoinAllCode(record.get("coinAllCode").getTextValue());
                                                // availAmt is read as text so numeric JSON values
                                                // become strings too. The same value is stored as
                                                // the balance.
                                                bean.setAvailAmt(record.get("availAmt").getValueAsText());
                                                bean.setBalance(bean.getAvailAmt());
                                                bean.setRmbPrecision(record.get("rmbPrecision").getValueAsText());
                                                bean.setCoinPrecision(record.get("coinPrecision").getValueAsText());
                                                bean.setIsExchange(record.get("isExchange").getTextValue());
                                                coinBeans.add(bean);
                                            }
                                        }
                                        // Read by the sell button: "N" sends the user to the terms
                                        // page instead of the confirm sheet.
                                        quoteOrder.setTermState(result.get("termState").getTextValue());
                                        node = result.get("ownPayMethod");
                                        // The user's own methods are replaced wholesale. An empty
                                        // or missing ownPayMethod leaves the list empty.
                                        payMethods.clear();
                                        if (node != null && node.size() != 0) {
                                            for (int ii = 0; ii < node.size(); ii++) {
                                                JsonNode record = node.get(ii);
                                                OTCBean bean = new OTCBean();
                                                bean.setType(record.get("type").getTextValue());
                                                bean.setUserName(record.get("userName").getTextValue());
                                                bean.setBankName(record.get("bankName").getTextValue());
                                                bean.setBankNo(record.get("bankNo").getTextValue());
                                                bean.setBankBranchName(record.get("bankBranchName").getTextValue());
                                                bean.setAccountNo(record.get("accountNo").getTextValue());
                                                bean.setImgUrl(record.get("imgUrl").getTextValue());
                                                bean.setPayMethodId(record.get("payMethodId").getTextValue());
                                                payMethods.add(bean);
                                            }
                                        }
                                        // Re-filters the new list against the accepted types in
                                        // sellOrder and resets or keeps the chosen method.
                                        refreshPayMethods();

                                        // Only when no coin is shown yet, which is the first
                                        // successful load. Later reloads keep the user's current
                                        // coin and promise.
                                        if (FormatUtils.isEmpty(otcCurrency.getText().toString()) && !coinBeans.isEmpty()) {
                                            applyCoin(coinBeans.get(0));
                                            loadPromiseInfo(false, false);
                                        }

                                        // Set when the coin row was tapped before any coins had
                                        // loaded; the picker opens now that the list is filled.
                                        if (scrollToCurrency) {
                                            showCoinPicker(true);
                                        }
                                    }
                                } else {
                                    DialogHelper.showErrorCodeDialog(mActivity, resCode, root.get("resMsg").getTextValue());
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Shared by the success and parse-error paths, mirroring the check in
                        // onFail.
                        if (showLoading) {
                            mActivity.hideWaitDialog();
                        }
                    }
                });
    }

    /**
     * Fetches the current quote for the coin and promise in sellOrder. It stores price, available
     * balance and limits in quoteOrder, then redraws. Failures are ignored and the next tick
     * simply tries again.
     */
    private void refreshRate() {
        ApiCalls.postJson(orderService.getUserAgent(),
                "otcQuick/getRateByParam", sellOrder, new JsonCallback<ResponseBody>(mActivity) {
                    @Override
                    protected void onFail(ErrorInfo error) {
                    }

                    @Override
                    protected void onSuccess(ResponseBody data) {
                        try {
                            JsonNode root = JsonUtils.parseJsonNode(data.string());
                            // A reply is used only when it is non-empty and its resCode is "800";
                            // anything else leaves the old quote on screen.
                            if (root != null && root.size() != 0 && "800".equals(root.get("resCode").getTextValue())) {
                                JsonNode result = root.get("data");
                                if (result != null && result.size() != 0) {
                                    quoteOrder.setInstant(result.get("instant").getValueAsText());
                                    quoteOrder.setAvailAmt(result.get("availAmt").getValueAsText());
                                    quoteOrder.setLimitMinAmt(result.get("limitMinAmt").getValueAsText());
                                    quoteOrder.setLimitMaxAmt(result.get("limitMaxAmt").getValueAsText());
                                    // The accepted pay types are a string of type digits.
                                    // refreshPayMethods keeps each own method whose type occurs in
                                    // it.
                                    sellOrder.setPayMethod(result.get("payMethod").getTextValue());
                                    // Also calls refreshPayMethods, so the usable-method list
                                    // follows the accepted types on every poll.
                                    updatePriceDisplay();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Loads the promises for the coin in sellOrder. In picker mode it opens the picker; otherwise
     * it selects the first promise. Either way it then restarts polling if the fragment is
     * visible.
     */
    private void loadPromiseInfo(boolean showLoading, boolean scrollToPromise) {
        if (showLoading) {
            mActivity.showWaitDialog();
        }
        // The request relies on applyCoin having already set sellOrder's coin code.
        ApiCalls.postJson(orderService.getUserAgent(),
                "otcQuick/getPromiseInfoByCode", sellOrder, new JsonCallback<ResponseBody>(mActivity) {
                    @Override
                    protected void onFail(ErrorInfo error) {
                        if (showLoading) {
                            mActivity.hideWaitDialog();
                        }
                        DialogHelper.showAccessDeniedToast(mActivity);
                    }

                    @Override
                    protected void onSuccess(ResponseBody data) {
                        try {
                            JsonNode root = JsonUtils.parseJsonNode(data.string());
                            if (root == null || root.size() == 0) {
                                DialogHelper.showAccessDeniedToast(mActivity);
                            } else {
                                String resCode = root.get("resCode").getTextValue();
                                if ("800".equals(resCode)) {
                                    JsonNode result = root.get("data");
                                    // Cleared even when data is empty, so an empty reply leaves no
                                    // promises.
                                    promises.clear();
                                    if (result != null && result.size() != 0) {
                                        JsonNode node = result.get("promiseInfo");
                                        if (node != null && node.size() != 0) {
                                            for (JsonNode record : node) {
                                                OTCBean bean = new OTCBean();
                                                bean.setPromiseId(record.get("promiseId").getValueAsText());
                                                bean.setNickName(record.get("nickName").getTextValue());
                                                bean.setInstant(record.get("instant").getValueAsText());
                                                bean.setLimitMinAmt(record.get("limitMinAmt").getValueAsText());
                                                bean.setLimitMaxAmt(record.get("limitMaxAmt").getValueAsText());
                                                bean.setPayMethod(record.get("payMethod").getTextValue());
                                                promises.add(bean);
                                            }
                                        }
                                    }

                                    // In picker mode the current promise is kept until the user
                                    // picks one. Otherwise the first promise becomes the default.
                                    // An empty list clears the previous promise text and id.
                                    if (scrollToPromise) {
                                        // Opens or refreshes the picker with the fresh list. The
                                        // choice is applied in the picker's item listener.
                                        showPromisePicker();
                                    } else {
                                        //set first promise by default
                                        if (!promises.isEmpty()) {
                                            // Only the nickname and promise id are set here. Price
                                            // and limits arrive with the refreshRate call below.
                                            OTCBean bean = promises.get(0);
                                            otcPromise.setText(bean.getNickName());
                                            sellOrder.setPromiseId(bean.getPromiseId());
                                        } else {
                                            otcPromise.setText("");
                                            sellOrder.setPromiseId(null);
                                        }
                                    }

                                    // Restarts polling so the shown quote matches the coin and
                                    // promise just loaded. A reply after pausing or hiding leaves
                                    // that to onResume or onHiddenChanged.
                                    if (isResumed() && !hidden) {
                                        refreshHandler.removeCallbacks(refreshTask); // reset timer
                                        refreshRate();
                                        refreshHandler.postDelayed(refreshTask, refreshIntervalMs);
                                    }
                                } else {
                                    // The previous promises are already cleared at this point only
                                    // on the "800" path; here only the error dialog is shown.
                                    DialogHelper.showErrorCodeDialog(mActivity, resCode, root.get("resMsg").getTextValue());
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Closes the wait dialog only when this call opened it.
                        if (showLoading) {
                            mActivity.hideWaitDialog();
                        }
                    }
                });
    }

    /**
     * ButterKnife routes clicks on these five views here; the switch dispatches on view id.
     */
    @OnClick({R.id.otc_currency_linear, R.id.otc_promise_linear, R.id.otc_sell_type_view, R.id.otc_sell_all, R.id.otc_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.otc_currency_linear:
                if (ClickGuard.isClickAllowed()) {
                    // Before the first coin list has arrived, loads it and opens the picker once
                    // the reply lands.
                    if (coinBeans.isEmpty()) {
                        loadCoinInfo(true, true);
                    } else {
                        showCoinPicker(false);
                    }
                }
                break;
            case R.id.otc_promise_linear: {
                if (ClickGuard.isClickAllowed()) {
                    // Promises are per coin, so a coin must be chosen before the promise picker
                    // can open.
                    if (FormatUtils.isEmpty(otcCurrency.getText().toString())) {
                        DialogHelper.showToast(mActivity, mActivity.getString(R.string.select_token_type));
                        return;
                    }
                    // Always refetches promises before showing the picker, so the list matches the
                    // current coin.
                    loadPromiseInfo(true, true);
                }
                break;
            }
            case R.id.otc_sell_all:
                // Acts only when a quote with a non-zero available balance exists. The resulting
                // setText runs the text watcher, which recomputes the other side.
                if (!FormatUtils.isEmpty(quoteOrder.getAvailAmt()) && Double.parseDouble(quoteOrder.getAvailAmt()) != 0) {
                    String amount;
                    if (isMoneyMode) {
                        // The balance is held in coins, so money mode converts it to CNY. For
                        // example, 2 coins at 6.5 with rmbPrecision 2 gives 13.00.
                        amount = DecimalMath.multiplyToPlain(quoteOrder.getAvailAmt(), quoteOrder.getInstant(),
                                Integer.parseInt(quoteOrder.getRmbPrecision()));
                    } else {
                        // Number mode keeps the coin balance, passed through DecimalMath.setScale2
                        // with coinPrecision.
                        amount = DecimalMath.setScale2(quoteOrder.getAvailAmt(),
                                Integer.parseInt(quoteOrder.getCoinPrecision()), 1);
                    }
                    edtAmount.setText(amount);
                }
                break;
            case R.id.otc_sell_type_view:
                if (ClickGuard.isClickAllowed()) {
                    // When the user has methods but none match the promise, a toast names the
                    // types the promise accepts, then the dialog opens anyway.
                    if (shownPayMethods.isEmpty() && !payMethods.isEmpty()) {
                        String type = sellOrder.getPayMethod();
                        if (!FormatUtils.isEmpty(type)) {
                            StringBuilder typeBuilder = new StringBuilder();
                            // Digits map to labels: "1" otc_bank, "2" otc_alipay, "3" otc_wechat.
                            // For example, accepted types "13" give the bank text, then "、", then
                            // the wechat text.
                            if (type.contains("1")) {
                                typeBuilder.append(mActivity.getString(R.string.otc_bank));
                            }
                            if (type.contains("2")) {
                                if (typeBuilder.length() > 0) {
                                    typeBuilder.append("、");
                                }
                                typeBuilder.append(mActivity.getString(R.string.otc_alipay));
                            }
                            if (type.contains("3")) {
                                if (typeBuilder.length() > 0) {
                                    typeBuilder.append("、");
                                }
                                typeBuilder.append(mActivity.getString(R.string.otc_wechat));
                            }
                            String supportText = mActivity.getString(R.string.otc_promise_type_support) + typeBuilder;
                            DialogHelper.showToast(mActivity, supportText);
                        }
                    }
                    showTypeDialog();
                }
                break;
            // Validates and fills quoteOrder first, then checks the terms state, and only then
            // opens the confirm sheet.
            case R.id.otc_btn:
                if (ClickGuard.isClickAllowed()) {
                    if (!validateAndFillOrder()) {
                        return;
                    }
                    // With terms not agreed ("N"), the OK button opens the disclaimer page.
                    // Returning here keeps the confirm sheet closed; the next onResume reloads the
                    // terms state.
                    if (quoteOrder.getTermState().equals("N")) {
                        //needs to agree the notice.
                        PopupHelper.showSingleButtonDialog(mActivity, otcBtn, mActivity.getString(R.string.result_hint_dialog_title),
                                mActivity.getString(R.string.otc_term_tips), mActivity.getString(R.string.ok), new PopupHelper.Callback<Integer>() {
                                    @Override
                                    public void callBack(Integer result) {
                                        Intent intent = new Intent(mActivity, WebOTCTermActivity.class);
                                        intent.putExtra("com.cyrivo.client.android.extra.url", UrlConfig.getDisclaimerUrl());
                                        startActivity(intent);
                                    }
                                }, true);
                        return;
                    }

                    // Shows the sheet with texts copied from the form; the order is sent only from
                    // its own button.
                    showConfirmDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches the form to a coin by copying its precisions into quoteOrder and its code into both
     * beans. It fetches no quote itself, so each caller follows it with loadPromiseInfo.
     */
    private void applyCoin(CoinBean coinBean) {
        sellOrder.setIsExchange(coinBean.getIsExchange());
        quoteOrder.setCoinCode(coinBean.getCoinCode());
        quoteOrder.setRmbPrecision(coinBean.getRmbPrecision());
        quoteOrder.setCoinPrecision(coinBean.getCoinPrecision());
        sellOrder.setCoinCode(coinBean.getCoinCode());

        otcCurrency.setText(coinBean.getCoinCode());
        otcBtn.setText(String.format(mActivity.getString(R.string.otc_sell_coin), coinBean.getCoinCode()));

        // Exchangeable coins are sold by money only, so the number tab is removed
        if (!FormatUtils.isEmpty(coinBean.getIsExchange()) && coinBean.getIsExchange().equals("Y")) {
            // The tab count is checked so tab 1 is never removed twice or added twice when
            // switching between coin kinds.
            if (otcTab.getTabCount() == 2) {
                otcTab.removeTabAt(1);
            }
        } else if (otcTab.getTabCount() == 1) {
            otcTab.addTab(otcTab.newTab().setText(mActivity.getString(R.string.otc_sell_number)));
        }
    }

    /**
     * Redraws everything derived from the quote and does nothing until the first quote exists. It
     * shows the rate and balance, sets the mode's limit hint, recomputes the derived amount from
     * the current input, then re-filters payment methods.
     */
    private void updatePriceDisplay() {
        if (FormatUtils.isEmpty(quoteOrder.getInstant())) {
            return;
        }
        // The same rate text goes to the coin row and the summary; showConfirmDialog copies the
        // summary line.
        otcCurrencyRate.setText("1 " + quoteOrder.getCoinCode() + "≈" + quoteOrder.getInstant() + " CNY");
        otcRate.setText("1 " + quoteOrder.getCoinCode() + "≈" + quoteOrder.getInstant() + " CNY");
        otcSellAccount.setText(quoteOrder.getAvailAmt() + mActivity.getString(R.string.blank) + quoteOrder.getCoinCode());
        String displayText = "";
        if (isMoneyMode) {
            // In money mode the limits are already in CNY and are shown unchanged.
            edtAmount.setHint(quoteOrder.getLimitMinAmt() + " - " + quoteOrder.getLimitMaxAmt());
            otcUnit.setText("CNY");
            String strAmount = edtAmount.getText().toString().trim();
            if (!FormatUtils.isEmpty(strAmount)) {
                // A bare leading dot is read as 0 so the arithmetic below gets a number.
                if (strAmount.startsWith(".")) {
                    strAmount = "0";
                }

                if (Double.parseDouble(quoteOrder.getInstant()) == 0) {
                    displayText = "0";
                } else {
                    displayText = DecimalMath.divideToPlain(strAmount, quoteOrder.getInstant(), Integer.parseInt(quoteOrder.getCoinPrecision()));
                }
                otcAmt.setText(displayText + mActivity.getString(R.string.blank) + quoteOrder.getCoinCode());
            }
        } else {
            String minLimit, maxLimit;
            // Limits are stored in CNY, so number mode divides them by the price. A zero price
            // shows "0 - 0" instead of dividing.
            if (Double.parseDouble(quoteOrder.getInstant()) == 0) {
                minLimit = "0";
                maxLimit = "0";
            } else {
                // The minimum is rounded up so the smallest coin amount still reaches the CNY
                // minimum. For example, 100 CNY at 6.5 with coinPrecision 4 gives 15.3847, not
                // 15.3846.
                minLimit = DecimalMath.divideWithRounding(quoteOrder.getLimitMinAmt(), quoteOrder.getInstant(),
                        Integer.parseInt(quoteOrder.getCoinPrecision()), BigDecimal.ROUND_UP);
                maxLimit = DecimalMath.divideToPlain(quoteOrder.getLimitMaxAmt(), quoteOrder.getInstant(),
                        Integer.parseInt(quoteOrder.getCoinPrecision()));
            }
            edtAmount.setHint(minLimit + " - " + maxLimit);
            otcUnit.setText(quoteOrder.getCoinCode());
            String strAmount = edtAmount.getText().toString().trim();
            if (!FormatUtils.isEmpty(strAmount)) {
                if (strAmount.startsWith(".")) {
                    strAmount = "0";
                }
                // Same product as the text watcher uses, so a quote change updates the CNY total
                // without a keystroke.
                displayText = DecimalMath.multiplyToPlain(strAmount, quoteOrder.getInstant(), Integer.parseInt(quoteOrder.getRmbPrecision()));
                otcTotal.setText(displayText + mActivity.getString(R.string.blank) + "CNY");
            }
        }
        // Runs after every quote update because the accepted pay types can change with it.
        refreshPayMethods();
    }

    /**
     * Fills one icon, label and number trio from a payment method. Type "1" shows bank name and
     * bank number, "2" the alipay label and account number, and any other type the wechat label
     * and account number.
     */
    private void bindPayMethod(OTCBean bean, ImageView image, TextView name, TextView number) {
        String type = bean.getType();
        if (type.equals("1")) {
            image.setBackgroundResource(R.drawable.otc_bank_icon);
            name.setText(bean.getBankName());
            number.setText(bean.getBankNo());
        } else if (type.equals("2")) {
            image.setBackgroundResource(R.drawable.otc_alipay_icon);
            name.setText(mActivity.getString(R.string.otc_alipay));
            number.setText(bean.getAccountNo());
        } else {
            image.setBackgroundResource(R.drawable.otc_wechat_icon);
            name.setText(mActivity.getString(R.string.otc_wechat));
            number.setText(bean.getAccountNo());
        }
    }

    // Keeps only the own payment methods that the current promise accepts
    private void refreshPayMethods() {
        // Rebuilt from scratch each time; the row selection is then re-derived from what the
        // summary currently shows.
        shownPayMethods.clear();
        boolean findSelected = false;

        if (!payMethods.isEmpty() && !FormatUtils.isEmpty(sellOrder.getPayMethod())) {
            for (int i = 0; i < payMethods.size(); i++) {
                OTCBean bean = payMethods.get(i);
                // A substring test: accepted types "12" keep methods of type "1" and "2" and drop
                // type "3".
                if (this.sellOrder.getPayMethod().contains(bean.getType())) {
                    shownPayMethods.add(bean);
                }
            }
            if (!shownPayMethods.isEmpty()) {
                // Tries to keep the user's choice by finding the shown method whose number equals
                // the summary text. For example, a summary showing a bank number keeps that row
                // selected after a poll.
                String oldSelectedAcc = otcSellTypeNumber.getText().toString();
                if (!FormatUtils.isEmpty(oldSelectedAcc)) {
                    for (int i = 0; i < shownPayMethods.size(); i++) {
                        OTCBean bean = shownPayMethods.get(i);
                        // Uses the same field that bindPayMethod displays, bank number for type
                        // "1" and account number otherwise, so the comparison lines up.
                        String number = bean.getType().equals("1") ? bean.getBankNo() : bean.getAccountNo();
                        if (oldSelectedAcc.equals(number)) {
                            findSelected = true;
                            selectedTypeIndex = i;
                            updatePayTypeSelection();
                            break;
                        }
                    }
                }
                // When the previous choice is gone, or the summary still shows the placeholder,
                // the first usable method is selected and shown.
                if (!findSelected) {
                    selectedTypeIndex = 0;
                    updatePayTypeSelection();
                    // display first
                    otcSellTypeImg.setVisibility(View.VISIBLE);
                    OTCBean bean = shownPayMethods.get(0);
                    bindPayMethod(bean, otcSellTypeImg, otcSellTypeName, otcSellTypeNumber);
                }
                // Skips the reset below, which applies only when no method is usable.
                return;
            }
        }

        // no usable payment method: clear the selection
        selectedTypeIndex = -1;
        // Clears every check mark. The placeholder text set next never equals an account number,
        // so the next successful filter falls back to the first method.
        updatePayTypeSelection();
        otcSellTypeImg.setVisibility(View.GONE);
        otcSellTypeName.setText("");
        otcSellTypeNumber.setText(mActivity.getString(R.string.otc_sell_type));
    }

    /**
     * Creates the sheet on first use and fills it from the texts already on screen. It therefore
     * shows exactly what the form shows, without recomputing.
     */
    private void showConfirmDialog() {
        if (sellDialog == null) {
            sellDialog = new BottomSheetDialog(mActivity);
            sellDialog.setContentView(confirmView);
            try {
                ((ViewGroup) confirmView.getParent()).setBackgroundResource(R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!sellDialog.isShowing()) {
            sellDialog.show();
        }

        popTitle.setText(mActivity.getString(R.string.otc_pop_title_sell));
        popTypeLabel.setText(mActivity.getString(R.string.otc_pop_type_sell));
        popType.setText(otcSellTypeName.getText().toString());
        // The extra notice appears only for coins whose isExchange flag is "Y".
        if (FormatUtils.isEmpty(sellOrder.getIsExchange()) || !sellOrder.getIsExchange().equals("Y")) {
            popNotices.setVisibility(View.GONE);
        } else {
            popNotices.setVisibility(View.VISIBLE);
            popNotices.setText(mActivity.getString(R.string.otc_user_sell_coin_tips));
        }
        popPrice.setText(otcRate.getText().toString());
        popAmount.setText(otcAmt.getText().toString());
        popTotal.setText(otcTotal.getText().toString());
    }

    /**
     * Opens the payment-method sheet and fills up to three rows from shownPayMethods. It remembers
     * the selection so a dismissal without confirm can restore it.
     */
    private void showTypeDialog() {
        if (typeDialog == null) {
            typeDialog = new BottomSheetDialog(mActivity);
            typeDialog.setContentView(typeView);
            try {
                ((ViewGroup) typeView.getParent()).setBackgroundResource(R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Registered once when the sheet is created. A close without typeConfirmBtn, such as a
            // swipe, back press or the KYC path, restores savedTypeIndex.
            typeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dismissedByConfirm) {
                        dismissedByConfirm = false;
                        return;
                    }
                    selectedTypeIndex = savedTypeIndex;
                    updatePayTypeSelection();
                }
            });
        }
        if (!typeDialog.isShowing()) {
            typeDialog.show();
        }

        // Captured on every open, after show(), so a later roll-back returns to the state at this
        // opening.
        savedTypeIndex = selectedTypeIndex;
        // With no usable methods all rows are hidden and only the add-method button remains.
        if (shownPayMethods.isEmpty()) {
            typeOneLayout.setVisibility(View.GONE);
            typeTwoLayout.setVisibility(View.GONE);
            typeThreeLayout.setVisibility(View.GONE);
        } else {
            int len = shownPayMethods.size();
            if (len == 1) {
                typeOneLayout.setVisibility(View.VISIBLE);
                typeTwoLayout.setVisibility(View.GONE);
                typeThreeLayout.setVisibility(View.GONE);
                OTCBean bean1 = shownPayMethods.get(0);
                bindPayMethod(bean1, typeOneIcon, typeOneSource, typeOneNumber);
            } else if (len == 2) {
                typeOneLayout.setVisibility(View.VISIBLE);
                typeTwoLayout.setVisibility(View.VISIBLE);
                typeThreeLayout.setVisibility(View.GONE);
                OTCBean bean1 = shownPayMethods.get(0);
                OTCBean bean2 = shownPayMethods.get(1);
                bindPayMethod(bean1, typeOneIcon, typeOneSource, typeOneNumber);
                bindPayMethod(bean2, typeTwoIcon, typeTwoSource, typeTwoNumber);
            } else {
                typeOneLayout.setVisibility(View.VISIBLE);
                typeTwoLayout.setVisibility(View.VISIBLE);
                typeThreeLayout.setVisibility(View.VISIBLE);
                OTCBean bean1 = shownPayMethods.get(0);
                OTCBean bean2 = shownPayMethods.get(1);
                OTCBean bean3 = shownPayMethods.get(2);
                bindPayMethod(bean1, typeOneIcon, typeOneSource, typeOneNumber);
                bindPayMethod(bean2, typeTwoIcon, typeTwoSource, typeTwoNumber);
                bindPayMethod(bean3, typeThreeIcon, typeThreeSource, typeThreeNumber);
            }
        }
    }

    /**
     * Mirrors selectedTypeIndex onto the three rows with a checked box and highlighted number. Any
     * value outside 0 to 2, including -1, unchecks all of them.
     */
    private void updatePayTypeSelection() {
        if (selectedTypeIndex == 0) {
            typeOneCheck.setSelected(true);
            typeOneNumber.setTextColor(ContextCompat.getColor(mActivity, R.color.otc_type_selected_color));
            typeTwoCheck.setSelected(false);
            typeTwoNumber.setTextColor(ContextCompat.getColor(mActivity, R.color.otc_grey));
            typeThreeCheck.setSelected(false);
            typeThreeNumber.setTextColor(ContextCompat.getColor(mActivity, R.color.otc_grey));
        } else if (selectedTypeIndex == 1) {
            typeOneCheck.setSelected(false);
            typeOneNumber.setTextColor(ContextCompat.getColor(mActivity, R.color.otc_grey));
            typeTwoCheck.setSelected(true);
            typeTwoNumber.setTextColor(ContextCompat.getColor(mActivity, R.color.otc_type_selected_color));
            typeThreeCheck.setSelected(false);
            typeThreeNumber.setTextColor(ContextCompat.getColor(mActivity, R.color.otc_grey));
        } else if (selectedTypeIndex == 2) {
            typeOneCheck.setSelected(false);
            typeOneNumber.setTextColor(ContextCompat.getColor(mActivity, R.color.otc_grey));
            typeTwoCheck.setSelected(false);
            typeTwoNumber.setTextColor(ContextCompat.getColor(mActivity, R.color.otc_grey));
            typeThreeCheck.setSelected(true);
            typeThreeNumber.setTextColor(ContextCompat.getColor(mActivity, R.color.otc_type_selected_color));
        } else {
            typeOneCheck.setSelected(false);
            typeOneNumber.setTextColor(ContextCompat.getColor(mActivity, R.color.otc_grey));
            typeTwoCheck.setSelected(false);
            typeTwoNumber.setTextColor(ContextCompat.getColor(mActivity, R.color.otc_grey));
            typeThreeCheck.setSelected(false);
            typeThreeNumber.setTextColor(ContextCompat.getColor(mActivity, R.color.otc_grey));
        }
    }

    /**
     * Builds the coin picker on first use. Later calls either reload it with the fresh list, when
     * opened after a load, or refilter it around the current coin.
     */
    private void showCoinPicker(boolean scrollToCoin) {
        if (coinPicker == null) {
            coinPicker = new CoinCodePopup(mActivity, otcCurrencyLinear, otcCurrencyHint);
            coinPicker.setItemSelectedListener(new CoinCodePopup.ItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, int position) {
                    CoinBean coinBean = (CoinBean) parent.getAdapter().getItem(position);
                    if (coinBean != null) {
                        // Picking the coin already shown does nothing except close the picker.
                        if (!quoteOrder.getCoinCode().equals(coinBean.getCoinCode())) {
                            applyCoin(coinBean);
                            // Polling stops while the new coin's promises load. loadPromiseInfo
                            // restarts it once they arrive and the fragment is visible.
                            refreshHandler.removeCallbacks(refreshTask);
                            loadPromiseInfo(true, false);
                        }
                    }
                    coinPicker.dismiss2();
                }
            });
            coinPicker.setup(coinBeans, quoteOrder.getCoinCode());
            coinPicker.createPopup();
        } else if (scrollToCoin) {
            coinPicker.updateList(coinBeans, quoteOrder.getCoinCode());
        } else {
            coinPicker.filterAdapter(quoteOrder.getCoinCode());
        }
        coinPicker.showBelowAnchor();
    }

    /**
     * Shows the promise list with the current promise id marked. A picker created earlier only
     * receives the new list.
     */
    private void showPromisePicker() {
        if (promisePicker == null) {
            promisePicker = new OtcPopup(mActivity, otcPromiseLinear);
            promisePicker.showPopup(promises, otcPromiseHint, sellOrder.getPromiseId(), new OtcPopup.OtcItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, int position) {
                    OTCBean bean = (OTCBean) parent.getAdapter().getItem(position);
                    if (bean != null) {
                        otcPromise.setText(bean.getNickName());
                        // Uses the picked promise's own price and limits at once, so the form
                        // updates before the next poll reply.
                        quoteOrder.setInstant(bean.getInstant());
                        quoteOrder.setLimitMinAmt(bean.getLimitMinAmt());
                        quoteOrder.setLimitMaxAmt(bean.getLimitMaxAmt());
                        sellOrder.setPromiseId(bean.getPromiseId());
                        // The accepted pay types switch to the picked promise, so
                        // updatePriceDisplay re-filters the usable methods.
                        sellOrder.setPayMethod(bean.getPayMethod());
                        updatePriceDisplay();
                        // The poll restarts from now so the next fetch uses the newly picked
                        // promise.
                        refreshHandler.removeCallbacks(refreshTask); // reset timer
                        refreshRate();
                        refreshHandler.postDelayed(refreshTask, refreshIntervalMs);
                    }
                    promisePicker.dismissPopup();
                }
            });
        } else {
            promisePicker.updateList(promises, sellOrder.getPromiseId());
        }
        promisePicker.showAtAnchor();
    }

    /**
     * Checks the form in a fixed order (quote, non-zero price, coin, promise, amount, payment
     * method) and stops at the first failure with a message. On success it fills quoteOrder with
     * everything createOrder needs and returns true.
     */
    private boolean validateAndFillOrder() {
        if (FormatUtils.isEmpty(quoteOrder.getInstant())) {
            DialogHelper.showAccessDeniedToast(mActivity);
            return false;
        } else if (Double.parseDouble(quoteOrder.getInstant()) == 0) {
            DialogHelper.showToast(mActivity, mActivity.getString(R.string.otc_instance0));
            return false;
        }

        String coinCode = otcCurrency.getText().toString();
        if (FormatUtils.isEmpty(coinCode)) {
            DialogHelper.showToast(mActivity, mActivity.getString(R.string.select_token_type));
            return false;
        }
        // The coin code comes from the text on screen, which applyCoin set.
        quoteOrder.setCoinCode(coinCode);

        // Checks the displayed promise nickname for emptiness; the id sent with the order is
        // copied from sellOrder below.
        String promiseId = otcPromise.getText().toString();
        if (FormatUtils.isEmpty(promiseId)) {
            DialogHelper.showToast(mActivity, mActivity.getString(R.string.otc_acceptances_select));
            return false;
        }
        quoteOrder.setPromiseId(sellOrder.getPromiseId());

        String baseAmt = edtAmount.getText().toString().trim();
        if (FormatUtils.isEmpty(baseAmt)) {
            edtAmount.setError(mActivity.getString(R.string.error_field_required));
            edtAmount.requestFocus();
            return false;
        } else if (Double.parseDouble(baseAmt) == 0) {
            edtAmount.setError(mActivity.getString(R.string.number_error));
            edtAmount.requestFocus();
            return false;
        } else {
            quoteOrder.setBaseAmt(baseAmt);
            // Tells the server whether baseAmt is a CNY sum ("money") or a coin amount ("num").
            quoteOrder.setBaseOn(isMoneyMode ? "money" : "num");
        }

        // -1 means no usable method was chosen. The dialog only informs, and the order is not
        // built.
        if (selectedTypeIndex == -1) {
            PopupHelper.showSingleButtonDialog(mActivity, otcBtn, mActivity.getString(R.string.result_hint_dialog_title),
                    mActivity.getString(R.string.otc_sell_type), mActivity.getString(R.string.ok),
                    new PopupHelper.Callback<Integer>() {
                        @Override
                        public void callBack(Integer result) {
                        }
                    }, false);
            return false;
        } else {
            int checkedId = selectedTypeIndex;
            // selectedTypeIndex indexes shownPayMethods, the same list the dialog rows and summary
            // come from.
            quoteOrder.setPayMethodId(shownPayMethods.get(checkedId).getPayMethodId());
            // receiveAmt is the other side of the trade. Money mode gives coins = base / price, so
            // 100 at 6.5 gives about 15.3846 with coinPrecision 4. Number mode gives CNY = base ×
            // price, so 2 at 6.5 gives 13.00 with rmbPrecision 2.
            quoteOrder.setReceiveAmt(isMoneyMode ?
                    DecimalMath.divideToPlain(quoteOrder.getBaseAmt(), quoteOrder.getInstant(),
                            Integer.parseInt(quoteOrder.getCoinPrecision()))
                    :
                    DecimalMath.multiplyToPlain(quoteOrder.getBaseAmt(), quoteOrder.getInstant(),
                            Integer.parseInt(quoteOrder.getRmbPrecision()))
            );
            // Copies "sell" from sellOrder so the created order carries the side.
            quoteOrder.setType(sellOrder.getType());
            return true;
        }
    }

    /**
     * Posts quoteOrder as filled by validateAndFillOrder. On resCode "800" it opens the order
     * detail screen with the returned orderId; codes 1063, 1064 and 1066 open KycDialog with
     * states "N", "S" and "F"; other codes show the server message.
     */
    private void submitOrder() {
        // The sheet is closed first so it is not left open behind the wait dialog or the next
        // screen.
        sellDialog.dismiss();
        mActivity.showWaitDialog();
        // Adds the session's user fields to the order body just before sending.
        orderService.fillUserBean(mActivity, quoteOrder);
        ApiCalls.postJson(orderService.getUserAgent(),
                "otcQuick/createOrder", quoteOrder, new JsonCallback<ResponseBody>(mActivity) {
                    @Override
                    protected void onFail(ErrorInfo error) {
                        mActivity.hideWaitDialog();
                        DialogHelper.showAccessDeniedToast(mActivity);
                    }

                    @Override
                    protected void onSuccess(ResponseBody data) {
                        try {
                            JsonNode root = JsonUtils.parseJsonNode(data.string());
                            if (root == null || root.size() == 0) {
                                DialogHelper.showAccessDeniedToast(mActivity);
                            } else {
                                String resCode = root.get("resCode").getTextValue();
                                if ("800".equals(resCode)) {
                                    // A created order proves the KYC check passed, so the
                                    // add-method button can skip the bind-info request later.
                                    kycPassed = true;
                                    String orderId = root.get("data").get("orderId").getTextValue();
                                    Intent intent2 = new Intent(mActivity, OTCInfoActivity.class);
                                    intent2.putExtra("orderId", orderId);
                                    startActivity(intent2);
                                } else {
                                    if ("1063".equals(resCode)) {
                                        KycDialog.show(mActivity, otcBtn, "N", new KycDialog.ResultCallback<Integer>() {
                                            @Override
                                            public void callBack(Integer result) {
                                            }
                                        });
                                    } else if ("1064".equals(resCode)) {
                                        KycDialog.show(mActivity, otcBtn, "S", new KycDialog.ResultCallback<Integer>() {
                                            @Override
                                            public void callBack(Integer result) {
                                            }
                                        });
                                    } else if ("1066".equals(resCode)) {
                                        KycDialog.show(mActivity, otcBtn, "F", new KycDialog.ResultCallback<Integer>() {
                                            @Override
                                            public void callBack(Integer result) {
                                            }
                                        });
                                    } else {
                                        DialogHelper.showErrorCodeDialog(mActivity, resCode, root.get("resMsg").getTextValue());
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Reached on both the parsed and parse-error paths; onFail hides the
                        // dialog itself.
                        mActivity.hideWaitDialog();
                    }
                });
    }

    /**
     * Releases the ButterKnife bindings; the bound view fields must not be used after this.
     */
    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    /**
     * Hiding stops polling. Showing again fetches at once and restarts the timer, removing any
     * pending task first so only one chain runs.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored so onResume and loadPromiseInfo do not start polling while the fragment is
        // hidden.
        this.hidden = hidden;
        edtAmount.setError(null);
        if (hidden) {
            refreshHandler.removeCallbacks(refreshTask);
        } else {
            refreshHandler.removeCallbacks(refreshTask); // reset timer
            refreshRate();
            refreshHandler.postDelayed(refreshTask, refreshIntervalMs);
        }
    }

    /**
     * Stops polling while paused; onResume restarts it if the fragment is not hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        refreshHandler.removeCallbacks(refreshTask);
    }

}
