/*
 * Runs a buy screen where the user picks a coin and a promise, enters either a CNY amount or a
 * coin quantity, chooses a pay method and confirms an order. init binds the views and calls
 * getCoinInfo, which picks the first coin and then loads that coin's promises. Loading promises
 * starts a rate poll every five seconds, and each rate reply rewrites the price, limits and
 * visible pay methods. requestBean holds the query fields sent to the server, while orderBean
 * gathers the rate, limits, precisions and final order fields. The Buy button runs validateOrder,
 * then shows either a terms notice or a bottom-sheet summary whose button posts createOrder.
 */
package com.cyrivo.client.android.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.OTCBean;
import com.cyrivo.client.android.dialog.CoinCodePopup;
import com.cyrivo.client.android.dialog.KycDialog;
import com.cyrivo.client.android.dialog.OtcPopup;
import com.cyrivo.client.android.dialog.PopupHelper;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DecimalMath;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.util.UrlConfig;
import com.cyrivo.client.android.view.OTCInfoActivity;
import com.cyrivo.client.android.view.WebOTCTermActivity;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

/**
 * Screen state lives only in fields and bound views, so every network callback reads whatever the
 * fields hold when its reply arrives, not when it was sent.
 */
public class OTCUserBuyFragment extends BaseFragment2 {

    @BindView(R.id.otc_tab)
    TabLayout otcTab;
    @BindView(R.id.input_type)
    TextView inputType;
    @BindView(R.id.edt_amount)
    EditText edtAmount;
    @BindView(R.id.otc_unit)
    TextView otcUnit;
    @BindView(R.id.otc_info)
    LinearLayout otcInfo;
    @BindView(R.id.otc_amt)
    TextView otcAmt;
    @BindView(R.id.otc_total)
    TextView otcTotal;
    @BindView(R.id.otc_currency_linear)
    LinearLayout otcCurrencyLinear;
    @BindView(R.id.otc_currency)
    TextView otcCurrency;
    @BindView(R.id.otc_currency_rate)
    TextView otcCurrencyRate;
    @BindView(R.id.otc_rate)
    TextView otcRate;
    @BindView(R.id.otc_select_bank)
    TextView otcSelectBank;
    @BindView(R.id.otc_select_alipay)
    TextView otcSelectAlipay;
    @BindView(R.id.otc_select_wechat)
    TextView otcSelectWechat;
    @BindView(R.id.otc_promise_linear)
    LinearLayout otcPromiseLinear;
    @BindView(R.id.otc_promise)
    TextView otcPromise;
    @BindView(R.id.otc_btn)
    Button otcBtn;
    @BindView(R.id.otc_currency_hint)
    TextView otcCurrencyHint;
    @BindView(R.id.otc_promise_hint)
    TextView otcPromiseHint;
    @BindView(R.id.otc_rate_text)
    TextView otcRateText;

    /**
     * Shared session used to fill user fields into a bean before a post and to supply the user
     * agent header for every request.
     */
    private final AppSession userManager = AppSession.getInstance();
    private Unbinder unbinder;
    private BottomSheetDialog bottomSheetDialog;
    private View popupView;
    private TextView popTitleView, popTypeTextView, popTypeView, popPriceView, popAmountView, popTotalView;
    private TextView confirmNoticesView;

    private Button popConfirmButton;
    private CoinCodePopup coinSelector;
    private OtcPopup promiseSelector;

    /**
     * requestBean carries type "buy", coinCode, promiseId, isExchange and payMethod as query
     * parameters; orderBean holds the rate, limits, precisions and termState, and collects the
     * fields posted by createOrder.
     */
    private OTCBean requestBean, orderBean;
    private ArrayList<OTCBean> promiseList;
    private ArrayList<CoinBean> coinList;
    /**
     * True while tab 0 is selected, meaning the input is a CNY amount; false means the input is a
     * coin quantity.
     */
    private boolean isMoneyMode = true;
    /**
     * Mirrors the last onHiddenChanged value so onResume and promise replies do not restart
     * polling for a hidden fragment.
     */
    private boolean isHidden;

    /**
     * Each chain of refreshRunnable calls loadRate and reposts itself, so every start site removes
     * pending callbacks first; otherwise two chains would run and the rate would be fetched twice
     * per interval.
     */
    private final int refreshIntervalMs = 5000;
    private final Handler refreshHandler = new Handler();
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadRate();
            refreshHandler.postDelayed(this, refreshIntervalMs);
        }
    };

    /**
     * -1 means no pay method chosen; 0, 1 and 2 index payMethodNames and map to server codes "1",
     * "2" and "3" in validateOrder.
     */
    private int payMethodIndex = -1;
    /**
     * Index-aligned with payMethodIndex and shown as the pay-method label in the confirmation
     * sheet.
     */
    private final String[] payMethodNames = {"银行卡", "支付宝", "微信"};

    /**
     * init already loads coin info, so the first onResume skips it and only later resumes reload
     * the list silently.
     */
    private boolean isFirstResume = true;

    private void setBuyButtonStyle(boolean active) {
        // Only the background changes; the button stays clickable, and validateOrder rejects an
        // empty amount.
        otcBtn.setBackgroundResource(active ? R.drawable.liner_button_borrow_corner : R.drawable.liner_button_otc_grey_corner);
    }

    /**
     * Called on a tab switch, because a typed value means CNY in one mode and coins in the other,
     * so keeping it would misread the input.
     */
    private void resetAmountInput() {
        if (isMoneyMode) {
            inputType.setText(mActivity.getString(R.string.otc_money_text));
            edtAmount.setHint(mActivity.getString(R.string.otc_amount_input));
        } else {
            inputType.setText(mActivity.getString(R.string.otc_amount));
            edtAmount.setHint(mActivity.getString(R.string.input_withdraw_number));
        }
        // Clearing the text fires the amount watcher with an empty string, which hides the info
        // block and greys the button.
        edtAmount.setText("");
        edtAmount.setError(null);
        // Reapplies the hint for the new mode from the current limits, for example "100 - 5000" in
        // money mode or the limits converted to coins in quantity mode.
        refreshPriceDisplay();
    }

    private void createOrder() {
        // The sheet is closed before the request, so a failed order leaves the user back on the
        // form with their inputs intact.
        bottomSheetDialog.dismiss();
        mActivity.showWaitDialog();
        // User fields are written into orderBean just before posting, so the order carries the
        // current session values.
        userManager.fillUserBean(mActivity, orderBean);
        ApiCalls.postJson(userManager.getUserAgent(), "otcQuick/createOrder", orderBean, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onSuccess(ResponseBody body) {
                try {
                    JsonNode bodyJson = JsonUtils.parseJsonNode(body.string());
                    // A body that is missing or parses to an empty object is treated like a
                    // refused request.
                    if (bodyJson == null || bodyJson.size() == 0) {
                        DialogHelper.showAccessDeniedToast(mActivity);
                    } else {
                        String resCode = bodyJson.get("resCode").getTextValue();
                        // Only "800" counts as success; the returned orderId is handed to the
                        // order detail screen.
                        if ("800".equals(resCode)) {
                            JsonNode dataNode = bodyJson.get("data");
                            String orderId = dataNode.get("orderId").getTextValue();
                            Intent intent = new Intent(mActivity, OTCInfoActivity.class);
                            intent.putExtra("orderId", orderId);
                            startActivity(intent);
                        } else if ("1063".equals(resCode)) {
                            KycDialog.show(mActivity, otcBtn, "N", new KycDialog.ResultCallback<Integer>() {
                                @Override
                                public void callBack(Integer type) {
                                }
                            });
                        } else if ("1064".equals(resCode)) {
                            KycDialog.show(mActivity, otcBtn, "S", new KycDialog.ResultCallback<Integer>() {
                                @Override
                                public void callBack(Integer type) {
                                }
                            });
                        } else if ("1066".equals(resCode)) {
                            KycDialog.show(mActivity, otcBtn, "F", new KycDialog.ResultCallback<Integer>() {
                                @Override
                                public void callBack(Integer type) {
                                }
                            });
                        } else {
                            // Any other code shows the server's resMsg next to the code.
                            DialogHelper.showErrorCodeDialog(mActivity, resCode, bodyJson.get("resMsg").getTextValue());
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached after every branch and after an IOException, so the wait dialog never
                // stays up after a reply.
                mActivity.hideWaitDialog();
            }

            @Override
            protected void onFail(RequestError.ErrorInfo errorInfo) {
                mActivity.hideWaitDialog();
                DialogHelper.showAccessDeniedToast(mActivity);
            }
        });
    }

    /**
     * showDialog controls the wait dialog, so the silent reload from onResume passes false;
     * showSelector opens the coin popup once the list arrives, which the currency click uses when
     * coinList was empty.
     */
    private void loadCoinInfo(boolean showDialog, boolean showSelector) {
        if (showDialog)
            mActivity.showWaitDialog();

        userManager.fillUserBean(mActivity, requestBean);

        ApiCalls.postJson(userManager.getUserAgent(), "otcQuick/getCoinInfo", requestBean, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onSuccess(ResponseBody body) {
                try {
                    JsonNode bodyJson = JsonUtils.parseJsonNode(body.string());
                    if (bodyJson == null || bodyJson.size() == 0) {
                        DialogHelper.showAccessDeniedToast(mActivity);
                    } else {
                        String resCode = bodyJson.get("resCode").getTextValue();
                        if ("800".equals(resCode)) {
                            JsonNode dataNode = bodyJson.get("data");
                            if (dataNode != null && dataNode.size() != 0) {
                                // The list is rebuilt only when data is non-empty, so an empty
                                // reply keeps the previous coins.
                                coinList.clear();

                                JsonNode rateInfoNode = dataNode.get("rateInfo");
                                if (rateInfoNode != null && rateInfoNode.size() != 0) {
                                    for (JsonNode infoNode : rateInfoNode) {
                                        CoinBean bean = new CoinBean();
                                        bean.setCoinCode(infoNode.get("coinCode").getTextValue());
                                        bean.setCoinAllCode(infoNode.get("coinAllCode").getTextValue());
                                        bean.setAvailAmt(infoNode.get("availAmt").getValueAsText());
                                        // Balance is set equal to availAmt, so both read the same
                                        // value for the selector.
                                        bean.setBalance(bean.getAvailAmt());
                                        bean.setRmbPrecision(infoNode.get("rmbPrecision").getValueAsText());
                                        bean.setCoinPrecision(infoNode.get("coinPrecision").getValueAsText());
                                        bean.setIsExchange(infoNode.get("isExchange").getTextValue());
                                        coinList.add(bean);
                                    }
                                }

                                // termState is read when Buy is pressed; "N" sends the user to the
                                // terms page instead of the confirmation sheet.
                                orderBean.setTermState(dataNode.get("termState").getTextValue());

                                // A coin is chosen automatically only while none is shown yet, so
                                // a reload on resume keeps the user's current coin and promise.
                                if (FormatUtils.isEmpty(otcCurrency.getText().toString())) {
                                    if (!coinList.isEmpty()) {
                                        applyCoin(coinList.get(0));
                                        // Promises are loaded without a dialog or selector, so the
                                        // first promise is picked and rate polling starts.
                                        loadPromiseInfo(false, false);
                                    }
                                }

                                if (showSelector)
                                    showCoinSelector(true);
                            }

                        } else {
                            DialogHelper.showErrorCodeDialog(mActivity, resCode, bodyJson.get("resMsg").getTextValue());
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (showDialog)
                    mActivity.hideWaitDialog();
            }

            @Override
            protected void onFail(RequestError.ErrorInfo errorInfo) {
                if (showDialog)
                    mActivity.hideWaitDialog();
                DialogHelper.showAccessDeniedToast(mActivity);
            }
        });
    }

    /**
     * Runs silently; an empty or failed reply changes nothing, so the screen keeps the last known
     * rate.
     */
    private void loadRate() {
        ApiCalls.postJson(userManager.getUserAgent(), "otcQuick/getRateByParam",
                requestBean, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onSuccess(ResponseBody body) {
                try {
                    JsonNode bodyJson = JsonUtils.parseJsonNode(body.string());
                    if (bodyJson != null && bodyJson.size() != 0) {
                        String resCode = bodyJson.get("resCode").getTextValue();
                        if ("800".equals(resCode)) {
                            JsonNode dataNode = bodyJson.get("data");
                            if (dataNode == null || dataNode.size() == 0)
                                return;
                            // The rate and limits overwrite whatever a promise selection set, so
                            // the server's answer for the current requestBean wins.
                            orderBean.setInstant(dataNode.get("instant").getValueAsText());
                            orderBean.setAvailAmt(dataNode.get("availAmt").getValueAsText());
                            orderBean.setLimitMinAmt(dataNode.get("limitMinAmt").getValueAsText());
                            orderBean.setLimitMaxAmt(dataNode.get("limitMaxAmt").getValueAsText());
                            // payMethod is a code string such as "13"; refreshPriceDisplay shows a
                            // pay-method view for each code the string contains.
                            requestBean.setPayMethod(dataNode.get("payMethod").getTextValue());

                            refreshPriceDisplay();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo errorInfo) {
            }
        });
    }

    /**
     * With showSelector true the fetched promises open in the selector without an automatic
     * choice; otherwise the first promise becomes the selection.
     */
    private void loadPromiseInfo(boolean showDialog, boolean showSelector) {
        if (showDialog)
            mActivity.showWaitDialog();

        ApiCalls.postJson(userManager.getUserAgent(), "otcQuick/getPromiseInfoByCode",
                requestBean, new JsonCallback<ResponseBody>(mActivity) {
                    @Override
                    protected void onSuccess(ResponseBody body) {
                        try {
                            JsonNode bodyJson = JsonUtils.parseJsonNode(body.string());
                            if (bodyJson == null || bodyJson.size() == 0) {
                                DialogHelper.showAccessDeniedToast(mActivity);
                            } else {
                                String resCode = bodyJson.get("resCode").getTextValue();
                                if ("800".equals(resCode)) {
                                    JsonNode dataNode = bodyJson.get("data");
                                    // Cleared on any "800" reply, even one with no data, so the
                                    // selector never shows promises of an earlier coin.
                                    promiseList.clear();

                                    if (dataNode != null && dataNode.size() != 0) {
                                        JsonNode promiseNode = dataNode.get("promiseInfo");
                                        if (promiseNode != null && promiseNode.size() != 0) {
                                            for (JsonNode infoNode : promiseNode) {
                                                OTCBean bean = new OTCBean();
                                                bean.setPromiseId(infoNode.get("promiseId").getValueAsText());
                                                bean.setNickName(infoNode.get("nickName").getTextValue());
                                                bean.setInstant(infoNode.get("instant").getValueAsText());
                                                bean.setLimitMinAmt(infoNode.get("limitMinAmt").getValueAsText());
                                                bean.setLimitMaxAmt(infoNode.get("limitMaxAmt").getValueAsText());
                                                bean.setPayMethod(infoNode.get("payMethod").getTextValue());
                                                promiseList.add(bean);
                                            }
                                        }
                                    }

                                    if (showSelector)
                                        showPromiseSelector();
                                    else if (!promiseList.isEmpty()) {
                                        OTCBean bean = promiseList.get(0);
                                        // The views may already be unbound when the reply arrives
                                        // after onDestroyView; in that case the method stops
                                        // before touching the view or requestBean.
                                        if (otcPromise == null) return;
                                        otcPromise.setText(bean.getNickName());
                                        requestBean.setPromiseId(bean.getPromiseId());
                                    } else if (otcPromise != null) {
                                        // A coin with no promises clears the previous coin's one.
                                        otcPromise.setText("");
                                        requestBean.setPromiseId(null);
                                    }

                                    // Polling is restarted after promiseId may have changed, so
                                    // the next rate belongs to the current coin and promise. A
                                    // reply after pausing or hiding leaves that to onResume or
                                    // onHiddenChanged.
                                    if (isResumed() && !isHidden) {
                                        refreshHandler.removeCallbacks(refreshRunnable);
                                        loadRate();
                                        refreshHandler.postDelayed(refreshRunnable, refreshIntervalMs);
                                    }
                                } else {
                                    DialogHelper.showErrorCodeDialog(mActivity, resCode, bodyJson.get("resMsg").getTextValue());
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Hidden on every path except an early return from the unbound-view check
                        // above.
                        if (showDialog)
                            mActivity.hideWaitDialog();
                    }

                    @Override
                    protected void onFail(RequestError.ErrorInfo errorInfo) {
                        if (showDialog)
                            mActivity.hideWaitDialog();
                        DialogHelper.showAccessDeniedToast(mActivity);
                    }
                });
    }

    /**
     * Keeps at most one of the three pay-method views selected: index 2 selects only the third
     * view and returns early, while indexes 0, 1 and -1 all fall through to clear it.
     */
    private void updatePayMethodSelection() {
        if (payMethodIndex == 0) {
            otcSelectBank.setSelected(true);
            otcSelectAlipay.setSelected(false);
        } else if (payMethodIndex == 1) {
            otcSelectBank.setSelected(false);
            otcSelectAlipay.setSelected(true);
        } else if (payMethodIndex == 2) {
            otcSelectBank.setSelected(false);
            otcSelectAlipay.setSelected(false);
            otcSelectWechat.setSelected(true);
            return;
        } else {
            otcSelectBank.setSelected(false);
            otcSelectAlipay.setSelected(false);
        }
        otcSelectWechat.setSelected(false);
    }

    /**
     * Copies the coin into both beans and the UI; precisions go into orderBean because every
     * conversion reads them from there.
     */
    private void applyCoin(CoinBean bean) {
        requestBean.setIsExchange(bean.getIsExchange());
        orderBean.setCoinCode(bean.getCoinCode());
        orderBean.setRmbPrecision(bean.getRmbPrecision());
        orderBean.setCoinPrecision(bean.getCoinPrecision());
        requestBean.setCoinCode(bean.getCoinCode());
        otcCurrency.setText(bean.getCoinCode());
        otcBtn.setText(String.format(mActivity.getString(R.string.otc_buy_coin), bean.getCoinCode()));
        // A coin with isExchange "Y" allows only the CNY-amount tab, so the quantity tab is
        // removed; any other value restores it when only one tab is left.
        if (!FormatUtils.isEmpty(bean.getIsExchange()) && bean.getIsExchange().equals("Y")) {
            if (otcTab.getTabCount() == 2) otcTab.removeTabAt(1);
        } else {
            if (otcTab.getTabCount() == 1)
                otcTab.addTab(otcTab.newTab().setText(mActivity.getString(R.string.otc_buy_number)));
        }
    }

    /**
     * Rebuilds the price line, input hint, converted amount and pay-method visibility from
     * orderBean and requestBean, and runs after each rate reply, promise pick and tab reset.
     */
    private void refreshPriceDisplay() {
        // ButterKnife sets bound fields to null on unbind, so a rate reply after onDestroyView
        // stops here.
        if (otcCurrencyRate == null) return;
        // No rate has arrived yet, so there is nothing to show or convert.
        if (FormatUtils.isEmpty(orderBean.getInstant())) {
            return;
        }
        otcCurrencyRate.setText("1 " + orderBean.getCoinCode() + "≈" + orderBean.getInstant() + " CNY");
        otcRate.setText("1 " + orderBean.getCoinCode() + "≈" + orderBean.getInstant() + " CNY");

        if (isMoneyMode) {
            edtAmount.setHint(orderBean.getLimitMinAmt() + " - " + orderBean.getLimitMaxAmt());
            otcUnit.setText("CNY");
            String amt = edtAmount.getText().toString().trim();
            if (!FormatUtils.isEmpty(amt)) {
                // A lone leading dot is treated as zero, so "." never reaches the decimal math.
                amt = amt.startsWith(".") ? "0" : amt;
                // A zero rate yields "0" instead of dividing by zero; with 100 CNY at rate 6.5 and
                // coinPrecision 4 the coin amount is 100 / 6.5 at four places, about 15.3846.
                String value = Double.parseDouble(orderBean.getInstant()) == 0 ? "0" : DecimalMath.divideToPlain(amt, orderBean.getInstant(), Integer.parseInt(orderBean.getCoinPrecision()));
                otcAmt.setText(value + mActivity.getString(R.string.blank) + orderBean.getCoinCode());
            }
        } else {
            String limitMin;
            String limitMax;
            if (Double.parseDouble(orderBean.getInstant()) == 0) {
                limitMin = "0";
                limitMax = "0";
            } else {
                // The minimum is divided with BigDecimal.ROUND_UP, so the coin hint does not fall
                // below the CNY minimum: 100 / 6.5 = 15.38461… becomes 15.3847 at four places.
                limitMin = DecimalMath.divideWithRounding(orderBean.getLimitMinAmt(), orderBean.getInstant(), Integer.parseInt(orderBean.getCoinPrecision()), BigDecimal.ROUND_UP);
                limitMax = DecimalMath.divideToPlain(orderBean.getLimitMaxAmt(), orderBean.getInstant(), Integer.parseInt(orderBean.getCoinPrecision()));
            }

            edtAmount.setHint(limitMin + " - " + limitMax);
            otcUnit.setText(orderBean.getCoinCode());
            String amt = edtAmount.getText().toString().trim();
            if (!FormatUtils.isEmpty(amt)) {
                amt = amt.startsWith(".") ? "0" : amt;
                // Quantity mode multiplies instead, for example 2 coins at 6.5 give 13 CNY at
                // rmbPrecision places.
                String value = DecimalMath.multiplyToPlain(amt, orderBean.getInstant(), Integer.parseInt(orderBean.getRmbPrecision()));
                otcTotal.setText(value + mActivity.getString(R.string.blank) + "CNY");
            }
        }

        // With no payMethod string the three views keep their last visibility.
        if (!FormatUtils.isEmpty(requestBean.getPayMethod())) {
            String payMethod = requestBean.getPayMethod();//1：银行卡，2：支付宝，3：微信
            // contains matches digits anywhere in the string, so "1,3" or "13" shows the first and
            // third views and hides the second.
            if (payMethod.contains("1")) {
                otcSelectBank.setVisibility(View.VISIBLE);
            } else {
                otcSelectBank.setVisibility(View.GONE);
            }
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
        }
    }

    private void showConfirmDialog() {
        // The sheet is built once from popupView and reused on later confirmations.
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(mActivity);
            bottomSheetDialog.setContentView(popupView);
            // The sheet's container behind popupView is made transparent; the cast sits in a try
            // so a different parent type only logs.
            try {
                ((ViewGroup) (popupView.getParent())).setBackgroundResource(R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!bottomSheetDialog.isShowing())
            bottomSheetDialog.show();

        popTitleView.setText(mActivity.getString(R.string.otc_order_confirm));
        popTypeTextView.setText(mActivity.getString(R.string.otc_pop_type_buy));
        // Reached only after validateOrder passed, which requires payMethodIndex to be 0, 1 or 2,
        // so the array index is in range.
        popTypeView.setText(payMethodNames[payMethodIndex]);

        // A coin with isExchange "Y" shows an extra notice in the summary.
        if (!FormatUtils.isEmpty(requestBean.getIsExchange()) && requestBean.getIsExchange().equals("Y")) {
            confirmNoticesView.setVisibility(View.VISIBLE);
            confirmNoticesView.setText(mActivity.getString(R.string.otc_user_buy_coin_tips));
        } else {
            confirmNoticesView.setVisibility(View.GONE);
        }
        // The summary copies the rate, coin amount and total from the main screen's views, so it
        // shows exactly what the user last saw.
        popPriceView.setText(otcRate.getText().toString());
        popAmountView.setText(otcAmt.getText().toString());
        popTotalView.setText(otcTotal.getText().toString());
    }

    /**
     * isLoad true means coinList was just refetched and the popup gets the new list; false reuses
     * the existing list and only applies the current coin code.
     */
    private void showCoinSelector(boolean isLoad) {
        if (coinSelector == null) {
            coinSelector = new CoinCodePopup(mActivity, otcCurrencyLinear, otcCurrencyHint);
            coinSelector.setItemSelectedListener(new CoinCodePopup.ItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapter, int position) {
                    CoinBean bean = (CoinBean) adapter.getAdapter().getItem(position);
                    if (bean != null) {
                        // Choosing the coin already shown only closes the popup, so the promise,
                        // pay method and polling stay as they are.
                        if (!orderBean.getCoinCode().equals(bean.getCoinCode())) {
                            applyCoin(bean);
                            // Pay methods can differ per coin, so the earlier choice is cleared
                            // and must be made again.
                            payMethodIndex = -1;
                            updatePayMethodSelection();
                            // Polling stops until the new promises arrive; loadPromiseInfo
                            // restarts it so no rate for the old promise overwrites the new coin.
                            refreshHandler.removeCallbacks(refreshRunnable);
                            loadPromiseInfo(true, false);
                        }
                    }
                    coinSelector.dismiss2();
                }
            });
            // Runs only when the popup is first created; later calls go through updateList or
            // filterAdapter.
            coinSelector.setup(coinList, orderBean.getCoinCode());
            coinSelector.createPopup();
        } else {
            if (isLoad) {
                coinSelector.updateList(coinList, orderBean.getCoinCode());
            } else {
                coinSelector.filterAdapter(orderBean.getCoinCode());
            }
        }

        coinSelector.showBelowAnchor();
    }

    /**
     * The popup is created once with its listener; later calls only refresh its list and the
     * current promiseId.
     */
    private void showPromiseSelector() {
        if (promiseSelector == null) {
            promiseSelector = new OtcPopup(mActivity, otcPromiseLinear);
            promiseSelector.showPopup(promiseList, otcPromiseHint, requestBean.getPromiseId(), new OtcPopup.OtcItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapter, int position) {
                    OTCBean bean = (OTCBean) adapter.getAdapter().getItem(position);
                    if (bean != null) {
                        otcPromise.setText(bean.getNickName());
                        // The chosen promise's price and limits are applied at once, so the
                        // display changes before the next rate reply confirms them.
                        orderBean.setInstant(bean.getInstant());
                        orderBean.setLimitMinAmt(bean.getLimitMinAmt());
                        orderBean.setLimitMaxAmt(bean.getLimitMaxAmt());

                        requestBean.setPromiseId(bean.getPromiseId());
                        requestBean.setPayMethod(bean.getPayMethod());

                        refreshPriceDisplay();
                        // Polling restarts immediately so the next rate is fetched for the new
                        // promiseId rather than after the old schedule.
                        refreshHandler.removeCallbacks(refreshRunnable);
                        loadRate();
                        refreshHandler.postDelayed(refreshRunnable, refreshIntervalMs);
                    }
                    promiseSelector.dismissPopup();
                }
            });
        } else {
            promiseSelector.updateList(promiseList, requestBean.getPromiseId());
        }

        promiseSelector.showAtAnchor();
    }

    /**
     * A chosen method is rejected when its view was later hidden by a rate reply whose payMethod
     * no longer includes it.
     */
    private boolean isPayMethodAvailable() {
        if (payMethodIndex == -1) {
            return false;
        } else if (payMethodIndex == 0) {
            if (otcSelectBank.getVisibility() == View.GONE) {
                return false;
            }
        } else if (payMethodIndex == 1) {
            if (otcSelectAlipay.getVisibility() == View.GONE) {
                return false;
            }
        } else if (payMethodIndex == 2) {
            if (otcSelectWechat.getVisibility() == View.GONE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks run in a fixed order (rate present and non-zero, coin, promise, amount, pay method)
     * and stop at the first failure, filling orderBean field by field as each check passes.
     */
    private boolean validateOrder() {
        if (FormatUtils.isEmpty(orderBean.getInstant())) {
            DialogHelper.showAccessDeniedToast(mActivity);
            return false;
        }

        // A zero rate is refused here, and the conversion below divides by it.
        if (Double.parseDouble(orderBean.getInstant()) == 0) {
            DialogHelper.showToast(mActivity, mActivity.getString(R.string.otc_instance0));
            return false;
        }

        String coinCode = otcCurrency.getText().toString();
        if (FormatUtils.isEmpty(coinCode)) {
            DialogHelper.showToast(mActivity, mActivity.getString(R.string.select_token_type));
            return false;
        }
        // The coin code is taken from the displayed text, so the order matches what the user sees.
        orderBean.setCoinCode(coinCode);

        // Checks the displayed promise name, while the id sent comes from requestBean, which the
        // promise selector and loadPromiseInfo update together.
        if (FormatUtils.isEmpty(otcPromise.getText().toString())) {
            DialogHelper.showToast(mActivity, mActivity.getString(R.string.otc_acceptances_select));
            return false;
        }
        orderBean.setPromiseId(requestBean.getPromiseId());

        String amount = edtAmount.getText().toString().trim();
        if (FormatUtils.isEmpty(amount)) {
            edtAmount.setError(mActivity.getString(R.string.error_field_required));
            edtAmount.requestFocus();
            return false;
        }

        // Input such as "0" or "0.00" parses to zero and is refused.
        if (Double.parseDouble(amount) == 0) {
            edtAmount.setError(mActivity.getString(R.string.number_error));
            edtAmount.requestFocus();
            return false;
        }
        orderBean.setBaseAmt(amount);
        // baseOn tells the server whether baseAmt is CNY ("money") or a coin quantity ("num").
        orderBean.setBaseOn(isMoneyMode ? "money" : "num");

        if (!isPayMethodAvailable()) {
            PopupHelper.showSingleButtonDialog(mActivity, otcBtn, mActivity.getString(R.string.result_hint_dialog_title), mActivity.getString(R.string.otc_buy_type), mActivity.getString(R.string.ok),
                    new PopupHelper.Callback<Integer>() {
                        @Override
                        public void callBack(Integer flag) {
                        }
                    }, false);
            return false;
        }

        // 1：银行卡，2：支付宝，3：微信
        orderBean.setPayMethod(String.valueOf(payMethodIndex + 1));

        // receiveAmt is what the user gets back for baseAmt: in money mode 100 CNY at 6.5 gives
        // the coin amount at coinPrecision places, and in quantity mode 2 coins at 6.5 give 13 at
        // rmbPrecision places.
        String amt = isMoneyMode ? DecimalMath.divideToPlain(orderBean.getBaseAmt(), orderBean.getInstant(), Integer.parseInt(orderBean.getCoinPrecision()))
                : DecimalMath.multiplyToPlain(orderBean.getBaseAmt(), orderBean.getInstant(), Integer.parseInt(orderBean.getRmbPrecision()));
        orderBean.setReceiveAmt(amt);
        // Copies "buy", set on requestBean in init.
        orderBean.setType(requestBean.getType());
        return true;
    }

    @Override
    protected int setView() {
        return R.layout.activity_otc_user_buy;
    }

    @Override
    public void getResumeData() {
    }

    @Override
    protected void init(View root) {
        // Views must be bound before the tabs, watcher and popup are set up below.
        unbinder = ButterKnife.bind(this, root);
        requestBean = new OTCBean();
        requestBean.setType("buy");
        orderBean = new OTCBean();

        coinList = new ArrayList<>();
        promiseList = new ArrayList<>();
        otcTab.setTabTextColors(ContextCompat.getColor(mActivity, R.color.otc_dark_grey), ContextCompat.getColor(mActivity, R.color.otc_black));
        // Tab 0 is the CNY-amount mode and tab 1 the quantity mode, matching the position test in
        // onTabSelected.
        otcTab.addTab(otcTab.newTab().setText(mActivity.getString(R.string.otc_buy_money)));
        otcTab.addTab(otcTab.newTab().setText(mActivity.getString(R.string.otc_buy_number)));
        otcTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only position 0 means money mode, so any other tab switches to quantity input.
                isMoneyMode = tab.getPosition() == 0;
                resetAmountInput();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        edtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable amt) {
                String amtStr = amt.toString();
                if (!FormatUtils.isEmpty(amtStr) && !FormatUtils.isEmpty(orderBean.getInstant())) {
                    // Setting "0." fires this watcher again with "0.", which takes the normal path
                    // below; returning here skips the stale text.
                    if (amtStr.startsWith(".")) {
                        edtAmount.setText("0.");
                        edtAmount.requestFocus();
                        edtAmount.setSelection(edtAmount.getText().toString().length());
                        return;
                    }

                    setBuyButtonStyle(true);
                    otcRateText.setText(mActivity.getString(R.string.otc_coin_price));
                    otcInfo.setVisibility(View.VISIBLE);
                    if (isMoneyMode) {
                        // limitDecimalPlaces receives both the Editable and the EditText, so the
                        // text is read again afterwards to use any trimmed value.
                        FormatUtils.limitDecimalPlaces(amt, edtAmount, Integer.parseInt(orderBean.getRmbPrecision()));
                        amtStr = amt.toString();
                        // Money mode shows the typed CNY as the total and the converted coin
                        // amount, with a zero rate giving "0".
                        String value = Double.parseDouble(orderBean.getInstant()) == 0 ? "0" : DecimalMath.divideToPlain(amtStr, orderBean.getInstant(), Integer.parseInt(orderBean.getCoinPrecision()));
                        otcAmt.setText(value + mActivity.getString(R.string.blank) + orderBean.getCoinCode());
                        otcTotal.setText(amtStr + mActivity.getString(R.string.blank) + "CNY");
                    } else {
                        FormatUtils.limitDecimalPlaces(amt, edtAmount, Integer.parseInt(orderBean.getCoinPrecision()));
                        amtStr = amt.toString();
                        // Quantity mode shows the typed coins as the amount and rate × coins as
                        // the CNY total.
                        otcAmt.setText(amtStr + mActivity.getString(R.string.blank) + orderBean.getCoinCode());
                        String value = DecimalMath.multiplyToPlain(amtStr, orderBean.getInstant(), Integer.parseInt(orderBean.getRmbPrecision()));
                        otcTotal.setText(value + mActivity.getString(R.string.blank) + "CNY");
                    }
                } else {
                    setBuyButtonStyle(false);
                    otcRateText.setText(mActivity.getString(R.string.otc_guide_price));
                    otcInfo.setVisibility(View.GONE);
                }
            }
        });

        // Inflated with no parent so it can be handed to the bottom sheet on its first use.
        popupView = getLayoutInflater().inflate(R.layout.otc_config_confirm, null);
        popTitleView = popupView.findViewById(R.id.otc_pop);
        popTypeTextView = popupView.findViewById(R.id.otc_pop_type_text);
        popTypeView = popupView.findViewById(R.id.otc_pop_type);
        popPriceView = popupView.findViewById(R.id.otc_pop_price);
        popAmountView = popupView.findViewById(R.id.otc_pop_amount);
        popTotalView = popupView.findViewById(R.id.otc_pop_total);
        confirmNoticesView = popupView.findViewById(R.id.confirm_notices);
        popConfirmButton = popupView.findViewById(R.id.otc_pop_btn);
        popConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order creation runs only when ClickGuard.isClickAllowed() agrees.
                if (ClickGuard.isClickAllowed()) {
                    createOrder();
                }
            }
        });

        // The wait dialog is shown for this first load; the reply picks the first coin and chains
        // into the promise load.
        loadCoinInfo(true, false);
    }

    /**
     * Pay-method clicks are not throttled, while the coin, promise and Buy clicks all pass through
     * ClickGuard.
     */
    @OnClick({R.id.otc_select_bank, R.id.otc_select_alipay, R.id.otc_select_wechat, R.id.otc_promise_linear, R.id.otc_currency_linear, R.id.otc_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.otc_currency_linear:
                if (ClickGuard.isClickAllowed()) {
                    // An empty list is fetched first, and the selector then opens from the reply;
                    // otherwise the cached list is shown.
                    if (coinList.isEmpty()) {
                        loadCoinInfo(true, true);
                    } else {
                        showCoinSelector(false);
                    }
                }
                break;
            case R.id.otc_select_bank:
                // Tapping the method that is already selected changes nothing.
                if (!otcSelectBank.isSelected()) {
                    payMethodIndex = 0;
                    updatePayMethodSelection();
                }
                break;
            case R.id.otc_select_alipay:
                if (!otcSelectAlipay.isSelected()) {
                    payMethodIndex = 1;
                    updatePayMethodSelection();
                }
                break;
            case R.id.otc_select_wechat:
                if (!otcSelectWechat.isSelected()) {
                    payMethodIndex = 2;
                    updatePayMethodSelection();
                }
                break;
            case R.id.otc_promise_linear:
                if (ClickGuard.isClickAllowed()) {
                    // Promises are looked up per coin, so a coin must be chosen before they can be
                    // fetched.
                    if (FormatUtils.isEmpty(otcCurrency.getText().toString())) {
                        DialogHelper.showToast(mActivity, mActivity.getString(R.string.select_token_type));
                        return;
                    }
                    // Promises are refetched on every open so the selector shows the server's
                    // current list.
                    loadPromiseInfo(true, true);
                }
                break;
            case R.id.otc_btn:
                if (ClickGuard.isClickAllowed()) {
                    // validateOrder fills orderBean, so it must run before the summary reads it.
                    if (!validateOrder()) return;
                    // termState "N" shows a notice whose button opens the disclaimer page, and no
                    // confirmation sheet is shown.
                    if (orderBean.getTermState().equals("N")) {
                        PopupHelper.showSingleButtonDialog(mActivity, otcBtn, mActivity.getString(R.string.result_hint_dialog_title), mActivity.getString(R.string.otc_term_tips), mActivity.getString(R.string.ok),
                                new PopupHelper.Callback<Integer>() {
                                    @Override
                                    public void callBack(Integer flag) {
                                        Intent intent = new Intent(mActivity, WebOTCTermActivity.class);
                                        intent.putExtra("com.cyrivo.client.android.extra.url", UrlConfig.getDisclaimerUrl());
                                        startActivity(intent);
                                    }
                                }, true);
                    } else {
                        showConfirmDialog();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // unbinder is null if init never ran, so unbinding is skipped then.
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored before polling changes so later replies and onResume see the current visibility.
        this.isHidden = hidden;
        edtAmount.setError(null);
        if (hidden) {
            refreshHandler.removeCallbacks(refreshRunnable);
        } else {
            // Becoming visible fetches a fresh rate at once and restarts the chain, after removing
            // any pending run.
            refreshHandler.removeCallbacks(refreshRunnable);
            loadRate();
            refreshHandler.postDelayed(refreshRunnable, refreshIntervalMs);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops whenever the fragment is not resumed; loadPromiseInfo also checks
        // isResumed before starting it.
        refreshHandler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        edtAmount.setError(null);
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            // Later resumes reload coins silently; because a coin is already shown, the current
            // selection is kept.
            loadCoinInfo(false, false);
        }
        // A hidden fragment does not poll; onHiddenChanged starts it when it is shown again.
        if (!isHidden) {
            refreshHandler.removeCallbacks(refreshRunnable);
            loadRate();
            refreshHandler.postDelayed(refreshRunnable, refreshIntervalMs);
        }
    }
}
