/*
 * Runs the form for creating, editing or deleting an OTC promisor order on the buy or sell side.
 * With no "id" extra it is in create mode and polls otc/promisor/getConfigInfo for per-coin
 * limits; with an id it is in edit mode and polls otc/promisor/findOrderById for the order and its
 * limits. A Handler re-posts one runnable every 5000 ms while the activity is resumed, and each
 * response refreshes otcBean, the coin list and the field hints. On submit, validateEdt copies the
 * checked inputs into orderBean, and an auth step (a verify popup or a code dialog) then posts
 * createOrder, modifyOrder or delOrder. A success code of "800" closes the screen.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.OTCBean;
import com.cyrivo.client.android.dialog.AuthDialogs;
import com.cyrivo.client.android.dialog.CoinCodePopup;
import com.cyrivo.client.android.dialog.PopupHelper;
import com.cyrivo.client.android.dialog.SecurityCheckDialog;
import com.cyrivo.client.android.dialog.VerifyCodePopup;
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

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

public class OTCPromiseActivity extends SwftBaseActivity {
    @BindView(R.id.otc_back)
    RelativeLayout otcBack;
    @BindView(R.id.otc_buy)
    TextView otcBuy;
    @BindView(R.id.otc_sell)
    TextView otcSell;
    @BindView(R.id.select_guide)
    TextView selectGuide;
    @BindView(R.id.otc_currency_hint)
    TextView otcCurrencyHint;
    @BindView(R.id.otc_currency)
    TextView otcCurrency;
    @BindView(R.id.otc_currency_linear)
    LinearLayout otcCurrencyLinear;
    @BindView(R.id.otc_currency_rate)
    TextView otcCurrencyRate;
    @BindView(R.id.input_type)
    TextView inputType;

    @BindView(R.id.type_title)
    TextView typeTitle;
    @BindView(R.id.edt_amount)
    EditText edtAmount;
    @BindView(R.id.otc_unit)
    TextView otcUnit;

    @BindView(R.id.promise_available)
    TextView promiseAvailable;
    @BindView(R.id.edt_small)
    EditText edtSmall;
    @BindView(R.id.otc_amt_unit)
    TextView otcAmtUnit;

    @BindView(R.id.edt_big)
    EditText edtBig;
    @BindView(R.id.total_view)
    LinearLayout totalView;
    @BindView(R.id.edt_total_amount)
    EditText edtTotalAmount;
    @BindView(R.id.otc_select_bank)
    TextView otcSelectBank;
    @BindView(R.id.otc_select_alipay)
    TextView otcSelectAlipay;
    @BindView(R.id.otc_select_wechat)
    TextView otcSelectWechat;
    @BindView(R.id.otc_del_btn)
    Button otcDelBtn;
    @BindView(R.id.otc_btn)
    Button otcBtn;

    /**
     * Created lazily by the first showPop and reused after that. Its callback reads edt and del
     * when it fires, not when it is built, so one instance can route to create, modify or delete.
     */
    private CompatPopupWindow myPopWindow;
    /**
     * Holds the limits, rate, pay methods and precision from the latest server response. It is
     * also the request body for getConfigInfo, with its type set to "buy" or "sell" just before
     * each call.
     */
    private OTCBean otcBean;
    /**
     * Built on the first showCoinSelectPop call and then only refreshed or filtered.
     */
    private CoinCodePopup coinListPop;
    /**
     * Coins from the latest getConfigInfo response that carried data. A buy/sell switch clears it,
     * so the next tap on the currency row fetches it again before the popup opens.
     */
    private ArrayList<CoinBean> list;
    /* 交易限额 */
    private String bigAmt = "0";

    /**
     * Created with no looper argument during field initialisation, so it binds to the thread that
     * builds the activity. The polling runnable runs there, and that is where it may touch the
     * views.
     */
    private final Handler handler = new Handler();
    /**
     * False means the sell side. It picks which limits are checked, which fields are shown, and
     * the "buy"/"sell" type sent to the server.
     */
    private boolean buy;

    //是否编辑进入
    private boolean edt;

    //是否操作删除
    private boolean del;

    /**
     * Mirrors the selected state of the bank, Alipay and WeChat toggles in that order. Index i
     * stands for pay-method code i + 1, the same codes that initView and initdataView look for in
     * the server's payMethod strings.
     */
    private final boolean[] states = {false, false, false};

    //订单请求 Obj
    private OTCBean orderBean;
    /**
     * Polling period in milliseconds.
     */
    private final int INTERVAL_TIME = 5000;
    /**
     * Refreshes from the server and then re-posts itself, so it keeps running until
     * removeCallbacks is called. Every caller that posts it removes pending callbacks first, which
     * keeps only one chain alive at a time.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (edt) {
                queryCoinOrderData();
            } else {
                getCoinListData(false, false);
            }
            handler.postDelayed(this, INTERVAL_TIME);
        }
    };
    /**
     * Self-reference so the anonymous listeners and callbacks can pass this activity as a Context.
     */
    private SwftBaseActivity activity;
    /**
     * Set to false once initdataView has copied the loaded order into the inputs. Later polls then
     * only refresh hints and do not overwrite what the user has typed.
     */
    private boolean first = true;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_otc_acceptances;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Binding has to happen before any of the @BindView fields are touched below.
        ButterKnife.bind(this);
        activity = this;
        AndroidUtils.setupStatusBar(this);

        otcBean = new OTCBean();
        orderBean = new OTCBean();
        list = new ArrayList<>();

        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        // A missing or empty id selects create mode, and orderBean then gets its coin code only
        // when a coin is picked.
        if (FormatUtils.isEmpty(id)) {
            edt = false;
        } else {
            edt = true;
            orderBean.setId(id);

            // In edit mode the side is fixed by the caller, and the other tab is hidden so it
            // cannot be switched. Only the buy side goes through changeOTCTypeState, which also
            // starts a findOrderById request and the polling. onResume then runs the same restart
            // again.
            buy = intent.getBooleanExtra("buy", false);
            if (buy) {
                changeOTCTypeState();
                otcSell.setVisibility(View.GONE);
            } else {
                otcBuy.setVisibility(View.GONE);
            }

            otcCurrencyHint.setVisibility(View.GONE);
            selectGuide.setVisibility(View.GONE);
            otcBtn.setText(activity.getString(R.string.otc_promise_update));
        }

        edtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Treats the amount as a CNY price per coin, the value initdataView loads from the
                // order's instant field.
                String txt = editable.toString();
                // Clearing the price drops the number from the max-limit hint. bigAmt keeps its
                // last value.
                if (FormatUtils.isEmpty(txt)) {
                    edtBig.setHint(activity.getString(R.string.otc_big_money));
                    return;
                } else if (txt.startsWith(".")) {
                    edtAmount.setText("0.");
                    edtAmount.setSelection(edtAmount.getText().toString().length());
                } else {
                    // limitDecimalPlaces may trim the editable in place, so the text is read again
                    // before it is used. The sell cap is price × available amount rounded to 2
                    // places: a price of 6.5 with availAmt 100 gives a bigAmt of 650.
                    FormatUtils.limitDecimalPlaces(editable, edtAmount, 2);
                    if (!FormatUtils.isEmpty(otcBean.getAvailAmt())) {
                        txt = editable.toString();
                        bigAmt = DecimalMath.multiplyToPlain(txt, otcBean.getAvailAmt(), 2);
                        edtBig.setHint(activity.getString(R.string.otc_big_money) + bigAmt);
                    }
                }
            }
        });

        edtSmall.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the minimum limit to 2 decimal places.
                FormatUtils.limitDecimalPlaces(editable, edtSmall, 2);
            }
        });

        edtBig.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the maximum limit to 2 decimal places.
                FormatUtils.limitDecimalPlaces(editable, edtBig, 2);
            }
        });

        edtTotalAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The total is limited to the coin's precision from the server. Until a coin's
                // config has arrived, no limit is applied.
                if (!FormatUtils.isEmpty(otcBean.getCoinPrecision())) {
                    FormatUtils.limitDecimalPlaces(editable, edtTotalAmount, Integer.parseInt(otcBean.getCoinPrecision()));
                }
            }
        });
    }

    /**
     * Applies the current buy flag to the screen. It resets the pay toggles, restyles the tabs,
     * shows the available/total rows only for sell, clears every input, and restarts polling with
     * an immediate fetch.
     */
    private void changeOTCTypeState() {
        handelBuyTypeSelectState();

        if (buy) {
            otcBuy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            otcBuy.setTextColor(ContextCompat.getColor(activity, R.color.otc_black));
            otcSell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            otcSell.setTextColor(ContextCompat.getColor(activity, R.color.otc_grey));
            typeTitle.setText(activity.getString(R.string.otc_buy_type));
            // Buy orders do not take a coin total or cap against a balance, so these rows are
            // hidden.
            promiseAvailable.setVisibility(View.GONE);
            totalView.setVisibility(View.GONE);
        } else {
            otcBuy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            otcBuy.setTextColor(ContextCompat.getColor(activity, R.color.otc_grey));
            otcSell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            otcSell.setTextColor(ContextCompat.getColor(activity, R.color.otc_black));
            typeTitle.setText(activity.getString(R.string.otc_sell_type));
            promiseAvailable.setVisibility(View.VISIBLE);
            totalView.setVisibility(View.VISIBLE);
        }
        /* 切换clear所有控件 */
        edtAmount.setText("");
        // Clearing the price also resets the max-limit hint through the price watcher.
        edtSmall.setText("");
        edtBig.setText("");
        edtTotalAmount.setText("");
        otcCurrencyRate.setText("");

        // Emptying the list makes the next currency tap fetch the coins for the new side.
        list.clear();
        handler.removeCallbacks(runnable);
        if (edt) {
            queryCoinOrderData();
        } else {
            // must is true, so the user is told if the new side has no coins configured.
            getCoinListData(false, true);
        }
        handler.postDelayed(runnable, INTERVAL_TIME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the screen is not visible. onResume starts it again.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing first stops a second polling chain from starting when resume follows a fresh
        // post, for example the one made from init.
        handler.removeCallbacks(runnable);
        if (edt) {
            queryCoinOrderData();
        } else {
            getCoinListData(false, true);
        }
        handler.postDelayed(runnable, INTERVAL_TIME);
    }

    /**
     * Loads the order being edited and copies its fields into otcBean, except the coin code, which
     * goes into orderBean. Failed requests and non-"800" replies are ignored, and the next poll
     * tries again.
     */
    private void queryCoinOrderData() {
        iCenter.fillUserBean(activity, orderBean);
        ApiCalls.postJson(iCenter.getUserAgent(), "otc/promisor/findOrderById", orderBean, new JsonCallback<ResponseBody>(activity) {

            @Override
            protected void onFail(RequestError.ErrorInfo error) {

            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                try {
                    final JsonNode responseNode = JsonUtils.parseJsonNode(responseBody.string());
                    if (responseNode == null || responseNode.size() == 0) {
                        return;
                    }
                    final String resCode = responseNode.get("resCode").getTextValue();
                    if (!"800".equals(resCode)) {
                        return;
                    }
                    JsonNode dataNode = responseNode.get("data");
                    if (dataNode == null || dataNode.size() == 0) {
                        return;
                    }
                    orderBean.setCoinCode(dataNode.get("coinCode").getTextValue());
                    // The *Config values are the server's allowed limits and are what validateEdt
                    // checks in edit mode. The plain limitMin/MaxMoney and instant values are the
                    // order's own and only fill the inputs on the first load.
                    otcBean.setInstant(dataNode.get("instant").getValueAsText());
                    otcBean.setLimitMinMoney(dataNode.get("limitMinMoney").getValueAsText());
                    otcBean.setLimitMaxMoney(dataNode.get("limitMaxMoney").getValueAsText());
                    otcBean.setPayMethod(dataNode.get("payMethod").getTextValue());
                    otcBean.setSupportPayMethod(dataNode.get("supportPayMethod").getTextValue());
                    otcBean.setInstantRMB(dataNode.get("instantRMB").getValueAsText());
                    otcBean.setLimitMinConfig(dataNode.get("limitMinConfig").getValueAsText());
                    otcBean.setLimitMaxConfig(dataNode.get("limitMaxConfig").getValueAsText());
                    otcBean.setAvailAmt(dataNode.get("availAmt").getValueAsText());
                    otcBean.setLeftCoinNum(dataNode.get("leftCoinNum").getValueAsText());
                    otcBean.setCoinPrecision(dataNode.get("coinPrecision").getValueAsText());
                    // This runs on every poll, but initdataView only fills the inputs while first
                    // is still true.
                    initdataView();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick({R.id.otc_back, R.id.otc_buy, R.id.otc_sell, R.id.otc_currency_linear, R.id.otc_select_bank, R.id.otc_select_alipay, R.id.otc_select_wechat, R.id.otc_del_btn, R.id.otc_btn})
    public void onViewClicked(View view) {
        // The buy, sell, currency, delete and submit actions go through ClickGuard to drop
        // repeated taps. The back button and pay toggles do not.
        switch (view.getId()) {
            case R.id.otc_back:
                finish();
                break;
            case R.id.otc_buy:
                if (ClickGuard.isClickAllowed()) {
                    // Tapping the side that is already active does nothing, so the inputs are not
                    // cleared.
                    if (!buy) {
                        buy = true;
                        changeOTCTypeState();
                    }
                }
                break;
            case R.id.otc_sell:
                if (ClickGuard.isClickAllowed()) {
                    if (buy) {
                        buy = false;
                        changeOTCTypeState();
                    }
                }
                break;
            case R.id.otc_currency_linear:
                if (ClickGuard.isClickAllowed()) {
                    // The coin is fixed while editing an existing order.
                    if (edt) {
                        return;
                    }
                    // If the list is empty, it is fetched first and the popup opens from the
                    // response (isShow = true).
                    if (list.isEmpty()) {
                        getCoinListData(true, true);
                    } else {
                        showCoinSelectPop(true);
                    }
                }
                break;
            case R.id.otc_select_bank:
                // Each pay toggle flips its view's selected state and the matching states entry
                // together. validateEdt reads only the array.
                if (otcSelectBank.isSelected()) {
                    otcSelectBank.setSelected(false);
                    states[0] = false;
                } else {
                    otcSelectBank.setSelected(true);
                    states[0] = true;
                }
                break;
            case R.id.otc_select_alipay:
                if (otcSelectAlipay.isSelected()) {
                    otcSelectAlipay.setSelected(false);
                    states[1] = false;
                } else {
                    otcSelectAlipay.setSelected(true);
                    states[1] = true;
                }
                break;
            case R.id.otc_select_wechat:
                if (otcSelectWechat.isSelected()) {
                    otcSelectWechat.setSelected(false);
                    states[2] = false;
                } else {
                    otcSelectWechat.setSelected(true);
                    states[2] = true;
                }
                break;
            case R.id.otc_del_btn:
                if (ClickGuard.isClickAllowed()) {
                    // del tells the shared popup's callback to delete instead of modify. Only the
                    // edit layout is expected to show this button.
                    del = true;
                    showPop();
                }
                break;
            case R.id.otc_btn:
                if (ClickGuard.isClickAllowed()) {
                    // Submitting restarts polling with an immediate refresh. That refresh is
                    // asynchronous, so validateEdt still checks against the limits from the
                    // previous response.
                    handler.removeCallbacks(runnable);
                    if (validateEdt()) {
                        if (edt) {
                            queryCoinOrderData();
                        } else {
                            getCoinListData(false, false);
                        }
                        handler.postDelayed(runnable, INTERVAL_TIME);

                        if (edt) {
                            // Clears any earlier delete intent. Modify asks for the user's
                            // password through a code dialog, and that value is sent as
                            // userPassword.
                            del = false;
                            AuthDialogs.showCodeVerify(activity, new AuthDialogs.ResultCallback<String>() {
                                @Override
                                public void callBack(String result) {
                                    orderBean.setUserPassword(result);
                                    edtOTCOrder();
                                }
                            });
                        } else {
                            // Create mode asks for a Google or SMS-style code through the verify
                            // popup before posting createOrder.
                            showPop();
                        }
                    } else {
                        // Polling is restarted on a failed check too, because it was removed
                        // above.
                        if (edt) {
                            queryCoinOrderData();
                        } else {
                            getCoinListData(false, false);
                        }
                        handler.postDelayed(runnable, INTERVAL_TIME);
                    }
                }
                break;
        }

    }

    /**
     * Checks the inputs in order and stops at the first failure, focusing the field and showing an
     * error. Each value that passes is written into orderBean right away, so a later failure
     * leaves the earlier fields already updated. Edit mode checks against the *Config limits and
     * create mode against the per-coin limits.
     */
    private boolean validateEdt() {
        String small;
        String big;
        String money;

        if (edt) {
            // No minimum yet means no config has been received, so there is nothing to check
            // against.
            if (FormatUtils.isEmpty(otcBean.getLimitMinConfig())) {
                DialogHelper.showAccessDeniedToast(activity);
                return false;
            }
        } else {
            if (FormatUtils.isEmpty(otcBean.getLimitMinMoney())) {
                DialogHelper.showAccessDeniedToast(activity);
                return false;
            }
        }

        money = edtAmount.getText().toString().trim();
        if (FormatUtils.isEmpty(money)) {
            edtAmount.setError(activity.getString(R.string.error_field_required));
            edtAmount.requestFocus();
            return false;
        }
        // Values such as "0", "0." or "0.00" parse to zero and are rejected. The watchers keep the
        // text numeric, which is what parseDouble needs here.
        if (Double.parseDouble(money) == 0) {
            edtAmount.setError(activity.getString(R.string.number_error));
            edtAmount.requestFocus();
            return false;
        }

        orderBean.setInstant(money);

        String min;
        small = edtSmall.getText().toString().trim();
        if (edt) {
            min = otcBean.getLimitMinConfig();
        } else {
            min = otcBean.getLimitMinMoney();
        }
        if (FormatUtils.isEmpty(small)) {
            edtSmall.setError(activity.getString(R.string.error_field_required));
            edtSmall.requestFocus();
            return false;
        }
        // The minimum must not be below the server minimum: with min 100, an input of 50 is
        // rejected, while 100 passes.
        if (DecimalMath.isGreaterThan(min, small)) {
            DialogHelper.showMessageDialog(activity, String.format(activity.getString(R.string.otc_promise_small_limit), min));
            edtSmall.requestFocus();
            return false;
        }

        orderBean.setLimitMinMoney(small);

        big = edtBig.getText().toString().trim();
        if (FormatUtils.isEmpty(big)) {
            edtBig.setError(activity.getString(R.string.error_field_required));
            edtBig.requestFocus();
            return false;
        }

        // The maximum must be at least the minimum. Equal values are allowed.
        if (DecimalMath.isGreaterThan(small, big)) {
            DialogHelper.showMessageDialog(activity, activity.getString(R.string.otc_promise_big_small_limit));
            edtBig.requestFocus();
            return false;
        }

        // For sell, the maximum is capped by bigAmt. That is either the server max limit, set
        // while the price field was empty, or price × available amount from the price watcher.
        // bigAmt starts as "0", so the cap stays at zero until one of those sets it.
        if (!buy && DecimalMath.isGreaterThan(big, bigAmt)) {
            DialogHelper.showMessageDialog(activity, String.format(activity.getString(R.string.otc_promise_big_limit),
                    bigAmt));
            edtBig.requestFocus();
            return false;
        }

        orderBean.setLimitMaxMoney(big);

        if (!buy) {
            /* 承兑总量 */
            money = edtTotalAmount.getText().toString().trim();
            if (FormatUtils.isEmpty(money)) {
                edtTotalAmount.setError(activity.getString(R.string.error_field_required));
                edtTotalAmount.requestFocus();
                return false;
            }
            if (Double.parseDouble(money) == 0) {
                edtTotalAmount.setError(activity.getString(R.string.number_error));
                edtTotalAmount.requestFocus();
                return false;
            }
            // The total may not exceed the available amount, and equal is allowed.
            if (DecimalMath.isGreaterThan(money, otcBean.getAvailAmt())) {
                DialogHelper.showMessageDialog(activity, String.format(activity.getString(R.string.otc_promise_big_limit_amt),
                        otcBean.getAvailAmt()));
                edtTotalAmount.requestFocus();
                return false;
            }
            orderBean.setLeftCoinNum(money);
        }

        // Builds a comma-separated list of the selected pay codes: states {true, false, true}
        // gives "1,3".
        StringBuilder builder = new StringBuilder();
        int index = 0;
        boolean anySelected = false;
        for (int i = 0; i < states.length; i++) {
            if (states[i]) {
                index = i + 1;
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(index);
                anySelected = true;
            }
        }
        if (anySelected) {
            orderBean.setPayMethod(builder.toString());
            // The order type is set only after a pay method is chosen. Failed checks never reach
            // this line.
            orderBean.setType(buy ? "buy" : "sell");
        } else {
            // With no pay method selected, a one-button dialog shows the side's type text, and the
            // submit is refused.
            if (buy) {
                PopupHelper.showSingleButtonDialog(activity, otcBtn,
                        activity.getString(R.string.result_hint_dialog_title),
                        activity.getString(R.string.otc_buy_type),
                        activity.getString(R.string.ok), new PopupHelper.Callback<Integer>() {
                            @Override
                            public void callBack(Integer integer) {

                            }
                        }, false);
            } else {
                PopupHelper.showSingleButtonDialog(activity, otcBtn,
                        activity.getString(R.string.result_hint_dialog_title),
                        activity.getString(R.string.otc_sell_type),
                        activity.getString(R.string.ok), new PopupHelper.Callback<Integer>() {
                            @Override
                            public void callBack(Integer integer) {

                            }
                        }, false);
            }
            return false;
        }
        return true;
    }

    /**
     * Clears every pay toggle and its states entry. It is used on side switches and coin changes,
     * where the allowed pay methods may differ.
     */
    private void handelBuyTypeSelectState() {
        for (int i = 0; i < states.length; i++) {
            states[i] = false;
        }
        otcSelectBank.setSelected(false);
        otcSelectAlipay.setSelected(false);
        otcSelectWechat.setSelected(false);
    }

    /**
     * Fetches the coin configs for the current side into list and then shows one coin through
     * initView. isShow opens the coin popup after a "800" reply. must, when there are no coins,
     * shows a toast and blanks the currency and unit.
     */
    private void getCoinListData(boolean isShow, boolean must) {
        iCenter.fillUserBean(activity, otcBean);
        // The side is set on otcBean right before the request, so the reply always matches the
        // current buy flag.
        otcBean.setType(buy ? "buy" : "sell");
        ApiCalls.postJson(iCenter.getUserAgent(), "otc/promisor/getConfigInfo", otcBean, new JsonCallback<ResponseBody>(activity) {

            @Override
            protected void onFail(RequestError.ErrorInfo error) {

            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                try {
                    final JsonNode responseNode = JsonUtils.parseJsonNode(responseBody.string());
                    // Failed or non-"800" replies are dropped without a message, and the popup is
                    // not opened, even when isShow is set.
                    if (responseNode == null || responseNode.size() == 0) {
                        return;
                    }
                    final String resCode = responseNode.get("resCode").getTextValue();
                    if (!"800".equals(resCode)) {
                        return;
                    }
                    JsonNode dataNode = responseNode.get("data");
                    if (dataNode != null && dataNode.size() != 0) {
                        // The list is replaced only when the reply has data, so an empty reply
                        // keeps the previous coins.
                        list.clear();
                        JsonNode configInfoArray = dataNode.get("configInfo");
                        if (configInfoArray != null && configInfoArray.size() != 0) {
                            for (JsonNode configInfo : configInfoArray) {
                                CoinBean bean = new CoinBean();
                                bean.setCoinCode(configInfo.get("coinCode").getTextValue());
                                bean.setCoinAllCode(configInfo.get("coinAllCode").getTextValue());
                                bean.setInstant(configInfo.get("instant").getValueAsText());
                                bean.setAvailAmt(configInfo.get("availAmt").getValueAsText());
                                // Balance gets the same value as the available amount.
                                bean.setBalance(bean.getAvailAmt());
                                bean.setLimitMinMoney(configInfo.get("limitMinMoney").getValueAsText());
                                bean.setLimitMaxMoney(configInfo.get("limitMaxMoney").getValueAsText());
                                bean.setCoinPrecision(configInfo.get("coinPrecision").getValueAsText());
                                list.add(bean);
                            }
                        } else {
                            if (must) {
                                DialogHelper.showToast(activity, buy ? activity.getString(R.string.otc_promise_buy_no) :
                                        activity.getString(R.string.otc_promise_sell_no));
                                otcCurrency.setText("");
                                otcAmtUnit.setText("");
                            }
                        }
                        // payMethod is read at the data level, beside the coin array, so it is set
                        // even when no coins come back.
                        otcBean.setPayMethod(dataNode.get("payMethod").getTextValue());
                        initView();
                    }
                    if (isShow) {
                        showCoinSelectPop(true);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 显示当前选中的币种，列表中找不到时默认显示第一个币种
     */
    private void initView() {
        // The coin already shown is kept across polls by matching its code in the new list.
        String currencyName = otcCurrency.getText().toString();
        if (!list.isEmpty()) {
            // find stays true while no match is found. The loop does not break, so if a code
            // appears twice, the last matching entry is the one applied.
            boolean find = true;
            if (!FormatUtils.isEmpty(currencyName)) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    CoinBean dataBean = list.get(i);
                    String code = dataBean.getCoinCode();
                    if (code.equals(currencyName)) {
                        handelDataView(dataBean);
                        find = false;
                    }
                }
            }

            if (find) {
                handelDataView(list.get(0));
            }
        }
    }

    /**
     * Applies one coin's config. It copies its limits, rate and precision into otcBean and its
     * code into orderBean, then updates the rate line, hints, available text and pay toggles.
     */
    private void handelDataView(CoinBean dataBean) {
        otcCurrency.setText(dataBean.getCoinCode());
        otcAmtUnit.setText(dataBean.getCoinCode());
        orderBean.setCoinCode(dataBean.getCoinCode());
        otcBean.setInstant(dataBean.getInstant());
        otcBean.setAvailAmt(dataBean.getAvailAmt());
        otcBean.setLimitMinMoney(dataBean.getLimitMinMoney());
        otcBean.setLimitMaxMoney(dataBean.getLimitMaxMoney());
        otcBean.setCoinPrecision(dataBean.getCoinPrecision());

        otcCurrencyRate.setText("1 " + orderBean.getCoinCode() + "≈" + otcBean.getInstant() + " CNY");

        edtSmall.setHint(activity.getString(R.string.otc_small_money) + otcBean.getLimitMinMoney());
        if (buy) {
            edtBig.setHint(activity.getString(R.string.otc_big_money));
        } else {
            // The max hint and bigAmt are reset only while the price field is empty. Once a price
            // is typed, the watcher's price × available value stays in place across polls.
            if (FormatUtils.isEmpty(edtAmount.getText().toString().trim())) {
                edtBig.setHint(activity.getString(R.string.otc_big_money) + otcBean.getLimitMaxMoney());
                bigAmt = otcBean.getLimitMaxMoney();
            }
            promiseAvailable.setText(activity.getString(R.string.otc_sell_available) + "：" + dataBean.getAvailAmt() + activity.getString(R.string.blank) + orderBean.getCoinCode());
        }

        // Visibility comes from substring checks: a payMethod of "1,3" shows bank and WeChat and
        // hides Alipay. Toggles that become hidden keep their states entry.
        if (!FormatUtils.isEmpty(otcBean.getPayMethod())) {
            String payMethod = otcBean.getPayMethod();
            /* 银行卡 */
            if (payMethod.contains("1")) {
                otcSelectBank.setVisibility(View.VISIBLE);
            } else {
                otcSelectBank.setVisibility(View.GONE);
            }

            /* 支付宝 */
            if (payMethod.contains("2")) {
                otcSelectAlipay.setVisibility(View.VISIBLE);
            } else {
                otcSelectAlipay.setVisibility(View.GONE);
            }

            if (payMethod.contains("3")) {
                otcSelectWechat.setVisibility(View.VISIBLE);
            } else {
                otcSelectWechat.setVisibility(View.GONE);
            }
        } else {
            otcSelectBank.setVisibility(View.GONE);
            otcSelectAlipay.setVisibility(View.GONE);
            /* 微信 */
            otcSelectWechat.setVisibility(View.GONE);
        }
    }

    /**
     * Edit-mode twin of handelDataView. It uses instantRMB and the *Config limits for the rate
     * line and hints, and supportPayMethod for which toggles are shown.
     */
    private void initdataView() {
        otcCurrencyRate.setText("1 " + orderBean.getCoinCode() + "≈" + otcBean.getInstantRMB() + " CNY");

        edtSmall.setHint(activity.getString(R.string.otc_small_money) + otcBean.getLimitMinConfig());
        if (buy) {
            edtBig.setHint(activity.getString(R.string.otc_big_money));
        } else {
            if (FormatUtils.isEmpty(edtAmount.getText().toString().trim())) {
                edtBig.setHint(activity.getString(R.string.otc_big_money) + otcBean.getLimitMaxConfig());
                bigAmt = otcBean.getLimitMaxConfig();
            }
            promiseAvailable.setText(activity.getString(R.string.otc_sell_available) + "：" + otcBean.getAvailAmt() + activity.getString(R.string.blank) + orderBean.getCoinCode());
        }

        if (!FormatUtils.isEmpty(otcBean.getSupportPayMethod())) {
            String payMethod = otcBean.getSupportPayMethod();
            /* 银行卡 */
            if (payMethod.contains("1")) {
                otcSelectBank.setVisibility(View.VISIBLE);
            } else {
                otcSelectBank.setVisibility(View.GONE);
            }

            /* 支付宝 */
            if (payMethod.contains("2")) {
                otcSelectAlipay.setVisibility(View.VISIBLE);
            } else {
                otcSelectAlipay.setVisibility(View.GONE);
            }

            if (payMethod.contains("3")) {
                otcSelectWechat.setVisibility(View.VISIBLE);
            } else {
                otcSelectWechat.setVisibility(View.GONE);
            }
        } else {
            otcSelectBank.setVisibility(View.GONE);
            otcSelectAlipay.setVisibility(View.GONE);
            /* 微信 */
            otcSelectWechat.setVisibility(View.GONE);
        }

        // Fills the inputs from the order once. Setting the price here also fires its watcher,
        // which recomputes bigAmt from the loaded availAmt.
        if (first) {
            otcCurrency.setText(orderBean.getCoinCode());
            otcAmtUnit.setText(orderBean.getCoinCode());
            edtAmount.setText(otcBean.getInstant());
            edtSmall.setText(otcBean.getLimitMinMoney());
            edtBig.setText(otcBean.getLimitMaxMoney());
            edtTotalAmount.setText(otcBean.getLeftCoinNum());

            // Pre-selects the order's saved pay methods. A method is selected only if its toggle
            // is visible, so a method the server no longer supports is not selected.
            String payMethod = otcBean.getPayMethod();
            if (payMethod.contains("1")) {
                if (otcSelectBank.getVisibility() == View.VISIBLE) {
                    otcSelectBank.setSelected(true);
                    states[0] = true;
                }
            }

            if (payMethod.contains("2")) {
                if (otcSelectAlipay.getVisibility() == View.VISIBLE) {
                    otcSelectAlipay.setSelected(true);
                    states[1] = true;
                }
            }

            if (payMethod.contains("3")) {
                if (otcSelectWechat.getVisibility() == View.VISIBLE) {
                    otcSelectWechat.setSelected(true);
                    states[2] = true;
                }
            }
            first = false;
        }
    }

    /**
     * Shows the auth popup, dimming the window to half opacity behind it. The popup is built once
     * with the "OTC_PROMISOR" type. Its callback stores the code in orderBean and then deletes,
     * modifies or creates according to edt and del at that moment.
     */
    private void showPop() {
        if (myPopWindow == null) {
            myPopWindow = VerifyCodePopup.createVerifyPopup(activity, otcBtn, iCenter,
                    "OTC_PROMISOR", new VerifyCodePopup.VerifyResultCallback<Map<String, Object>>() {
                        @Override
                        public void callBack(Map<String, Object> resultMap) {
                            if (resultMap != null) {
                                // Position 0 is the Google authenticator option. Any other
                                // position sends the code as a verification code.
                                if ((Integer) resultMap.get("position") == 0) {
                                    orderBean.setAuthType("googleAuthCode");
                                    orderBean.setGoogleAuthCode((String) resultMap.get("result"));
                                } else {
                                    orderBean.setAuthType("verificationCode");
                                    orderBean.setVerificationCode((String) resultMap.get("result"));
                                }
                                if (edt) {
                                    if (del) {
                                        delOTCOrder();
                                    } else {
                                        edtOTCOrder();
                                    }
                                } else {
                                    creatOTCOrder();
                                }
                            }
                        }
                    });
        }
        SecurityCheckDialog.setWindowAlpha(activity, 0.5f);
        myPopWindow.showAtLocation(otcBtn, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Posts the new order from orderBean. On "800" the popup is dismissed and the screen closes.
     * Any other code shows the server's code and message and leaves the popup open so the user can
     * retry.
     */
    private void creatOTCOrder() {
        showWaitDialog();
        iCenter.fillUserBean(activity, orderBean);
        ApiCalls.postJson(iCenter.getUserAgent(), "otc/promisor/createOrder", orderBean, new JsonCallback<ResponseBody>(activity) {

            @Override
            protected void onFail(RequestError.ErrorInfo error) {
                hideWaitDialog();
                // A transport failure hides the wait dialog and shows only a toast. The popup
                // stays up.
                DialogHelper.showAccessDeniedToast(activity);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                try {
                    final JsonNode responseNode = JsonUtils.parseJsonNode(responseBody.string());
                    if (responseNode == null || responseNode.size() == 0) {
                        DialogHelper.showAccessDeniedToast(activity);
                    } else {
                        final String resCode = responseNode.get("resCode").getTextValue();
                        if ("800".equals(resCode)) {
                            myPopWindow.dismiss();
                            finish();
                        } else {
                            final String resMsg = responseNode.get("resMsg").getTextValue();
                            DialogHelper.showErrorCodeDialog(activity, resCode, resMsg);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // The request reached the server, so the screen closes rather than invite a
                    // second create.
                    DialogHelper.showAccessDeniedToast(activity);
                    myPopWindow.dismiss();
                    finish();
                }
                // Reached after both the success and the IOException paths, so the wait dialog is
                // always hidden once a reply arrives.
                hideWaitDialog();
            }
        });
    }

    /**
     * Deletes the order by the id set in init. It is only reached from the popup callback, so
     * myPopWindow exists on success. A body read failure is only logged, and the screen stays
     * open.
     */
    private void delOTCOrder() {
        showWaitDialog();
        iCenter.fillUserBean(activity, orderBean);
        ApiCalls.postJson(iCenter.getUserAgent(), "otc/promisor/delOrder", orderBean, new JsonCallback<ResponseBody>(activity) {

            @Override
            protected void onFail(RequestError.ErrorInfo error) {
                hideWaitDialog();
                DialogHelper.showAccessDeniedToast(activity);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                try {
                    final JsonNode responseNode = JsonUtils.parseJsonNode(responseBody.string());
                    if (responseNode == null || responseNode.size() == 0) {
                        DialogHelper.showAccessDeniedToast(activity);
                    } else {
                        final String resCode = responseNode.get("resCode").getTextValue();
                        if ("800".equals(resCode)) {
                            myPopWindow.dismiss();
                            finish();
                        } else {
                            final String resMsg = responseNode.get("resMsg").getTextValue();
                            DialogHelper.showErrorCodeDialog(activity, resCode, resMsg);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                hideWaitDialog();
            }
        });
    }

    /**
     * Sends the edited fields and password to modifyOrder. Success closes the screen, and other
     * codes show the server message.
     */
    private void edtOTCOrder() {
        showWaitDialog();
        iCenter.fillUserBean(activity, orderBean);
        ApiCalls.postJson(iCenter.getUserAgent(), "otc/promisor/modifyOrder", orderBean, new JsonCallback<ResponseBody>(activity) {

            @Override
            protected void onFail(RequestError.ErrorInfo error) {
                hideWaitDialog();
                DialogHelper.showAccessDeniedToast(activity);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                try {
                    final JsonNode responseNode = JsonUtils.parseJsonNode(responseBody.string());
                    if (responseNode == null || responseNode.size() == 0) {
                        DialogHelper.showAccessDeniedToast(activity);
                    } else {
                        final String resCode = responseNode.get("resCode").getTextValue();
                        if ("800".equals(resCode)) {
                            // Modify is normally reached through the code dialog, which never
                            // builds the verify popup, so myPopWindow can still be null here.
                            if (myPopWindow != null) {
                                myPopWindow.dismiss();
                            }
                            finish();
                        } else {
                            final String resMsg = responseNode.get("resMsg").getTextValue();
                            DialogHelper.showErrorCodeDialog(activity, resCode, resMsg);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                hideWaitDialog();
            }
        });
    }

    /**
     * Opens the coin picker under the currency row. The first call builds it with the current list
     * and coin. Later calls either reload the list (refresh) or only re-filter by the current
     * coin. Every caller in this file passes true.
     */
    private void showCoinSelectPop(boolean refresh) {
        if (coinListPop == null) {
            coinListPop = new CoinCodePopup(activity, otcCurrencyLinear, otcCurrencyHint);
            coinListPop.setItemSelectedListener(new CoinCodePopup.ItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, int position) {
                    CoinBean dataBean = (CoinBean) adapterView.getAdapter().getItem(position);
                    if (dataBean != null) {
                        // Picking a different coin applies its config, resets the pay toggles and
                        // restarts polling so the hints follow the new coin. Picking the current
                        // coin only closes the picker.
                        if (!orderBean.getCoinCode().equals(dataBean.getCoinCode())) {
                            handelDataView(dataBean);
                            handelBuyTypeSelectState();
                            handler.removeCallbacks(runnable);
                            getCoinListData(false, false);
                            handler.postDelayed(runnable, INTERVAL_TIME);
                        }
                    }
                    // Closes the picker whether or not the selection changed anything.
                    coinListPop.dismiss2();
                }
            });
            coinListPop.setup(list, orderBean.getCoinCode());
            coinListPop.createPopup();
        } else {
            if (refresh) {
                coinListPop.updateList(list, orderBean.getCoinCode());
            } else {
                coinListPop.filterAdapter(orderBean.getCoinCode());
            }
        }
        coinListPop.showBelowAnchor();
    }
}
