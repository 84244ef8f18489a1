/*
 * Runs a trading screen that shows one trade pair at a time and lets a logged-in user place buy or
 * sell orders on it. On resume it loads a default pair and a list of quote codes once. After that,
 * a Handler loop refreshes the market snapshot (order book rows, depth chart, balances,
 * accuracies) and the user's orders for the pair every second. Most state lives in the shared
 * depthBean: pair changes write into it, and the order post reuses it as the request body. The
 * price field, the amount field and the seek bar drive each other through text watchers, guarded
 * by two flags so their updates do not loop.
 */
package com.cyrivo.client.android.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.CoinCodeAdapter;
import com.cyrivo.client.android.adapter.DealEntrustHistoryAdapter;
import com.cyrivo.client.android.adapter.DepthListAdapter;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.DepthBean;
import com.cyrivo.client.android.bean.DepthDataBean;
import com.cyrivo.client.android.bean.DepthHistorybean;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.dialog.AuthDialogs;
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
import com.cyrivo.client.android.util.ImageLoader;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.util.UrlConfig;
import com.cyrivo.client.android.myseekbar.IndicatorSeekBar;
import com.cyrivo.client.android.myseekbar.OnSeekListener;
import com.cyrivo.client.android.myseekbar.SeekParams;
import com.cyrivo.client.android.widget.DepthMapView;
import com.cyrivo.client.android.widget.LoginRegisterEditText;
import com.cyrivo.client.android.widget.MyMarketDetailListView;
import com.cyrivo.client.android.widget.ObservableScrollView;
import com.cyrivo.client.android.widget.ScrollViewListener;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

/**
 * Central screen state is split across depthBean, which holds the current pair, market data and
 * the order being built, and queryCodeBean, which holds only the quote code for the pair picker.
 * It also keeps three groups of lists: the order-book row lists, the depth-chart lists, and the
 * display and unfiltered copies of the picker list. The `handler`/`runnable` loop polls the market
 * for the current pair, and the `leftHandler`/`leftRunnable` loop polls the pair picker only while
 * its popup is open.
 */
public class TradeActivity extends SwftBaseActivity implements View.OnClickListener {
    /**
     * Poll period in milliseconds for both refresh loops. The retry back-off in startNewTask also
     * uses it, as five times this value per attempt.
     */
    private final int INTERVAL_TIME = 1000;
    private final Handler leftHandler = new Handler();
    /**
     * Refreshes the pair list of the side popup, then re-posts itself, so the refresh repeats
     * every INTERVAL_TIME until the popup's dismiss listener or onDestroy removes it.
     */
    private final Runnable leftRunnable = new Runnable() {
        @Override
        public void run() {
            getModelCodesList();
            leftHandler.postDelayed(this, INTERVAL_TIME);
        }
    };
    private final Handler handler = new Handler();
    /**
     * Main market loop. It fetches the market snapshot and the user's orders, then re-posts
     * itself. Every place that restarts it calls removeCallbacks first, so only one copy stays
     * scheduled.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getDealDataList();
            getDealTradeList();
            handler.postDelayed(this, INTERVAL_TIME);
        }
    };
    private ObservableScrollView mScrollView;
    private DepthMapView mDepthView;
    private TextView depth, btnBuy, btnSell, dealEnd, textMoney, textCode, textCurrentPrice;
    private EditText edtPrice, edtAmount;
    private TextView textAvailable, textTotal, textCurrentMoney, btnMore, textWillDeal;
    private Button btnDeal;
    private ListView leftListView, bottomListView, buyListView, sellListView;
    private LoginRegisterEditText leftEdit;
    private LinearLayout popLeftBtn, depthPop;
    private CompatPopupWindow popupWindow, bottomWindow;
    private View leftPopupWindowView, bottomView;
    private TextView textTotalCode, dealHead, dealNo, textHistory, willOpenTv;
    private RelativeLayout marketRl, btnAdd, btnSub;
    /**
     * True while the buy side is shown. It decides which balance initPriceView uses, the deal
     * button label and colour, and the "buy"/"sell" type written by validateEdt.
     */
    private boolean isBuy = true;

    private IndicatorSeekBar mSeekBar;
    private MyMarketDetailListView entrustListView;
    /**
     * listDepthBuyTxT and listDepthSellTxT are the rows behind the two order-book ListViews;
     * getDealDataList clears and refills them in place. entrustList backs the user's order list.
     */
    private ArrayList<CoinBean> listDepthBuyTxT, listDepthSellTxT, entrustList;
    /**
     * Display list for the pair picker. NameFilter.publishResults replaces this reference with a
     * filtered copy, so it is not always the same object as the one the adapter started with.
     */
    private ArrayList<DepthBean> list;
    private DepthBean depthBean, queryCodeBean;

    private DepthListAdapter dealBuyListAdapter, dealSelllistAdapter;
    private DealEntrustHistoryAdapter edtrustListAdapter;
    private CoinListAdapter myLeftAdapter;
    /**
     * Cumulative depth points fed to the depth chart. They are only replaced when the server sends
     * a non-empty array, so an empty array keeps the previous chart.
     */
    private ArrayList<DepthDataBean> listDepthBuy, listDepthSell;

    private View lineView;
    private TextView tronTip;
    /**
     * When set, the next initDealView that gets past its early return copies the latest market
     * price into the price field and clears the flag. Later polls therefore do not overwrite a
     * price the user typed.
     */
    private boolean needInit;
    /**
     * Step used by the price +/- buttons. getDealDataList recomputes it from the pair's price
     * accuracy each time market data arrives; until then it stays at zero.
     */
    private BigDecimal unitPrice = new BigDecimal("0");
    /**
     * These two flags break the feedback loop between the seek bar and the amount field. The seek
     * bar sets changeFromSeekBar before writing the amount, and handleEdtSeekBar sets
     * changeFromEdt before moving the seek bar. Each flag is consumed by the opposite side.
     */
    private boolean changeFromSeekBar = false;
    private boolean changeFromEdt = false;

    /**
     * Unfiltered copy of the last pair list from the server. NameFilter always filters from this
     * copy, never from `list`.
     */
    private ArrayList<DepthBean> copyList;
    /**
     * Quote codes from loadTradeCode. onResume uses its emptiness to decide whether the initial
     * load must run again.
     */
    private ArrayList<CoinBean> modelList;
    private ListView leftCodeListView;

    private CoinCodeAdapter dealLeftCoinListAdapter;

    private ArrayList<String> bottomData;
    private ArrayAdapter<String> bottomAdapter;
    /**
     * Retry state for getCoinModelList. `times` counts retries and `updateTime` is the delay
     * before the next one; it grows by 5000 ms per retry.
     */
    private int times = 0;
    private int updateTime = 5000;
    private CountDownTimer retryTimer;

    /**
     * Set when the pair was chosen under the DeFi code in the picker or returned as DeFi from the
     * market detail screen. When the picker opens, it queries "DeFi" instead of the current quote
     * code.
     */
    private boolean isDeFi;
    private boolean isZh;
    private SwftBaseActivity mActivity;

    @Override
    protected int getContentViewResId() {
        return R.layout.layout_deal;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mActivity = this;
        AndroidUtils.setupStatusBar(mActivity);
        isZh = iCenter.getLanguage().startsWith("zh");
        depthBean = new DepthBean();
        queryCodeBean = new DepthBean();
        listDepthBuy = new ArrayList<>();
        listDepthSell = new ArrayList<>();
        listDepthBuyTxT = new ArrayList<>();
        listDepthSellTxT = new ArrayList<>();
        entrustList = new ArrayList<>();
        list = new ArrayList<>();
        modelList = new ArrayList<>();
        copyList = new ArrayList<>();
        bottomData = new ArrayList<>();

        mDepthView = (DepthMapView) findViewById(R.id.depth_view);
        mSeekBar = (IndicatorSeekBar) findViewById(R.id.deal_seekbar);
        popLeftBtn = (LinearLayout) findViewById(R.id.pop_left_btn);
        dealHead = (TextView) findViewById(R.id.deal_pair_head);
        dealEnd = (TextView) findViewById(R.id.deal_pair_end);
        depthPop = (LinearLayout) findViewById(R.id.depth_pop);

        depth = (TextView) findViewById(R.id.deal_depth);
        // The label starts at depth "1", matching the depth that getCoinModelList writes into
        // depthBean on first load.
        depth.setText(String.format(mActivity.getString(R.string.deal_depth), "1"));
        buyListView = (ListView) findViewById(R.id.buy_listview);
        sellListView = (ListView) findViewById(R.id.sell_listview);
        btnBuy = (TextView) findViewById(R.id.deal_buy_btn);
        btnSell = (TextView) findViewById(R.id.deal_sell_btn);
        edtPrice = (EditText) findViewById(R.id.deal_price);
        btnSub = (RelativeLayout) findViewById(R.id.deal_sub);
        btnAdd = (RelativeLayout) findViewById(R.id.deal_add);
        textMoney = (TextView) findViewById(R.id.deal_rmb);
        edtAmount = (EditText) findViewById(R.id.deal_amount);
        textCode = (TextView) findViewById(R.id.deal_code);
        textAvailable = (TextView) findViewById(R.id.deal_available);
        textTotal = (TextView) findViewById(R.id.deal_total);
        textCurrentPrice = (TextView) findViewById(R.id.current_price_usd);
        textCurrentMoney = (TextView) findViewById(R.id.current_price_cny);

        btnMore = (TextView) findViewById(R.id.deal_more);
        textWillDeal = (TextView) findViewById(R.id.deal_will_amount);
        btnDeal = (Button) findViewById(R.id.deal_btn);
        textHistory = (TextView) findViewById(R.id.deal_history);
        entrustListView = (MyMarketDetailListView) findViewById(R.id.deal_entrust_listview);
        textTotalCode = (TextView) findViewById(R.id.deal_total_code);
        dealNo = (TextView) findViewById(R.id.deal_no);
        marketRl = (RelativeLayout) findViewById(R.id.market_into);
        lineView = findViewById(R.id.buy_sell_view);
        mScrollView = (ObservableScrollView) findViewById(R.id.mscrollview);
        tronTip = (TextView) findViewById(R.id.tron_tip);
        initView();
        initBuySellView();
        initEntrustView();
        leftPopupWindowView = getLayoutInflater().inflate(R.layout.deal_pop, null);
        leftListView = (ListView) leftPopupWindowView.findViewById(R.id.list_deal);
        leftCodeListView = leftPopupWindowView.findViewById(R.id.list_code_deal);
        leftEdit = leftPopupWindowView.findViewById(R.id.pop_edit);
        willOpenTv = leftPopupWindowView.findViewById(R.id.will_open_tv);
        initLeftPopView();
        bottomView = getLayoutInflater().inflate(R.layout.deal_bottom_pop, null);
        bottomListView = bottomView.findViewById(R.id.deal_bottom_listview);
        initBottomPopView();
        popLeftBtn.setOnClickListener(this);
        depthPop.setOnClickListener(this);
    }

    /**
     * Accepts the trade terms when the order post answered "1112". A response of "800" is silent;
     * any other code shows the server message. The pending order is not resubmitted, so the user
     * has to press the deal button again.
     */
    private void agreeDeal() {
        UserBean bean = new UserBean();
        bean.setTermsType("terms_trade");
        iCenter.fillUserBean(mActivity, bean);
        ApiCalls.postJson(iCenter.getUserAgent(), "coinTrade/agreeTerms", bean, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onSuccess(ResponseBody response) {
                try {
                    JsonNode jsonNode = JsonUtils.parseJsonNode(response.string());
                    if (jsonNode == null || jsonNode.size() == 0) {
                        DialogHelper.showAccessDeniedToast(mActivity);
                        return;
                    }
                    // "800" is the success code throughout this screen. Every other code is shown
                    // to the user with the server's resMsg.
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if (!"800".equals(resCode)) {
                        String msg = jsonNode.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo errorString) {
                DialogHelper.showAccessDeniedToast(mActivity);
            }
        });
    }

    /**
     * Wires every control of the order form. The handlers read depthBean for the pair and
     * accuracies, so they work on whatever pair was loaded last. When no pair is loaded yet, the
     * navigation ones return early.
     */
    private void initView() {
        textWillDeal.setText(String.format(mActivity.getString(R.string.deal_amount), "--"));
        // Only switches when the other side is active, so repeated taps on the current side do not
        // clear the amount field again.
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed() && !isBuy) {
                    isBuy = true;
                    handleBuyView();
                }
            }
        });
        btnSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed() && isBuy) {
                    isBuy = false;
                    handleSellView();
                }
            }
        });
        // Any scroll drops focus from both inputs and gives it to the scroll view, which keeps an
        // input from holding focus while the form moves.
        mScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                edtAmount.clearFocus();
                edtPrice.clearFocus();
                mScrollView.requestFocus();
            }
        });
        // Adds one price step to the typed price, treating an empty field as 0. When the pair has
        // a price accuracy, the sum is cut down to that many decimals with ROUND_DOWN. For
        // example, with accuracy "2" and a step of 0.01, "1.234" becomes 1.244 and then 1.24.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = edtPrice.getText().toString();
                BigDecimal tempPrice;
                if (TextUtils.isEmpty(str)) {
                    tempPrice = new BigDecimal("0");
                } else {
                    tempPrice = new BigDecimal(str);
                }
                if (FormatUtils.isEmpty(depthBean.getTradePriceAccuracy())) {
                    tempPrice = tempPrice.add(unitPrice);
                } else {
                    tempPrice = tempPrice.add(unitPrice).setScale(Integer.parseInt(depthBean.getTradePriceAccuracy()), BigDecimal.ROUND_DOWN);
                }
                edtPrice.setText(tempPrice.toPlainString());
                edtPrice.setSelection(edtPrice.getText().toString().length());
            }
        });
        // Subtracts one price step from the typed price, truncating to the price accuracy like the
        // add button. The result never goes below zero.
        btnSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BigDecimal tempPrice;
                String str = edtPrice.getText().toString();
                if (TextUtils.isEmpty(str)) {
                    tempPrice = new BigDecimal("0");
                    // With an empty field the step is subtracted from 0 without rescaling. The
                    // clamp below then turns the negative result into 0.
                    tempPrice = tempPrice.subtract(unitPrice);
                } else {
                    tempPrice = new BigDecimal(str);
                    if (FormatUtils.isEmpty(depthBean.getTradePriceAccuracy())) {
                        tempPrice = tempPrice.subtract(unitPrice);
                    } else {
                        tempPrice = tempPrice.subtract(unitPrice).setScale(Integer.parseInt(depthBean.getTradePriceAccuracy()), BigDecimal.ROUND_DOWN);
                    }
                }

                // Any result at or below zero is shown as "0" rather than a negative price.
                if (tempPrice.compareTo(new BigDecimal("0")) <= 0) {
                    tempPrice = new BigDecimal("0");
                }
                edtPrice.setText(tempPrice.toPlainString());
                edtPrice.setSelection(edtPrice.getText().toString().length());
            }
        });
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    if (FormatUtils.isEmpty(depthBean.getTradePair())) {
                        return;
                    }
                    Intent intent = new Intent(mActivity, DealBuySellActivity.class);
                    intent.putExtra("tradpair", depthBean.getTradePair());
                    startActivity(intent);
                }
            }
        });
        // Tapping the latest price copies it into the price field. That fires the price watcher,
        // which recomputes the totals and the seek bar.
        textCurrentPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    String price = textCurrentPrice.getText().toString();
                    if (FormatUtils.isEmpty(price)) {
                        return;
                    }
                    edtPrice.setText(price);
                    edtPrice.setSelection(edtPrice.getText().toString().length());
                }
            }
        });
        // Opens the market detail screen with request code 6. The market loop is stopped first;
        // onActivityResult and onResume restart it when this screen returns.
        marketRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    if (FormatUtils.isEmpty(depthBean.getTradePair())) {
                        return;
                    }
                    Intent intent = new Intent(mActivity, TradePairCoinDetail.class);
                    intent.putExtra("pair", depthBean.getTradePair());
                    intent.putExtra("isdf", isDeFi);
                    handler.removeCallbacks(runnable);
                    startActivityForResult(intent, 6);
                }
            }
        });

        // Order flow: a logged-out user goes to the login screen. Otherwise the form is validated
        // and the order posted, after a fingerprint or password check when iCenter.isClock() is
        // set.
        btnDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    if (!iCenter.isLoggedIn()) {
                        startActivity(new Intent(mActivity, LoginActivity.class));
                        return;
                    }
                    // The lock flag is cleared only after a successful verification, and the form
                    // is validated after the check, so values edited meanwhile are used.
                    if (iCenter.isClock()) {
                        AuthDialogs.verifyFingerprintOrPassword(mActivity, true, new AuthDialogs.ResultCallback<String>() {
                            @Override
                            public void callBack(String s) {
                                iCenter.setClock(false);
                                if (!validateEdt()) {
                                    return;
                                }
                                dealSubmit();
                            }
                        });
                    } else {
                        if (!validateEdt()) {
                            return;
                        }
                        dealSubmit();
                    }
                }
            }
        });

        textHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    if (FormatUtils.isEmpty(depthBean.getTradePair())) {
                        return;
                    }
                    Intent intent = new Intent(mActivity, DealHistoryActivity.class);
                    intent.putExtra("tradpair", depthBean.getTradePair());
                    startActivity(intent);
                }
            }
        });

        // Dragging the seek bar sets the amount to a share of textTotal, the maximum the user can
        // buy or sell. Progress is turned into a fraction with two decimals and multiplied by that
        // total at the pair's amount accuracy, or at 6 decimals when none is known.
        mSeekBar.setOnSeekChangeListener(new OnSeekListener() {

            @Override
            public void onSeeking(SeekParams seekParams) {
                if (!changeFromEdt) {
                    changeFromSeekBar = true;
                    int progress = seekParams.progress;
                    // snap progress near either end to 0 or 100
                    if (progress < 5) {
                        progress = 0;
                    } else if (progress > 95) {
                        progress = 100;
                    }
                    // After snapping, a progress of 3 becomes 0 and 97 becomes 100, so the ends of
                    // the bar give exactly nothing or the whole total.
                    String persentAmount = String.valueOf(progress);
                    String factor = "100";
                    persentAmount = DecimalMath.divideToPlain(persentAmount, factor, 2);

                    String multiAmount;
                    if (FormatUtils.isEmpty(depthBean.getTradeNumAccuracy())) {
                        multiAmount = DecimalMath.multiplyToPlain(persentAmount, textTotal.getText().toString(), 6);
                    } else {
                        multiAmount = DecimalMath.multiplyToPlain(persentAmount, textTotal.getText().toString(), Integer.parseInt(depthBean.getTradeNumAccuracy()));
                    }
                    // A product that parses to zero, such as "0.000000", is written as "0" so the
                    // field does not show a row of zeros.
                    if (Double.parseDouble(multiAmount) == 0) {
                        multiAmount = "0";
                    }
                    edtAmount.setText(multiAmount);
                    edtAmount.setSelection(multiAmount.length());
                } else {
                    // This seek event came from handleEdtSeekBar moving the bar. The flag is
                    // consumed here and the amount is left alone, so the bar does not rewrite what
                    // the user typed.
                    changeFromEdt = false;
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }
        });

        // Recomputes everything that depends on the price: the USD estimate, the buyable total
        // (through initPriceView), the order value text and the seek bar position. An empty price
        // resets the estimate and the value text to placeholders.
        edtPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String amount = editable.toString();
                if (FormatUtils.isEmpty(amount)) {
                    textMoney.setText("");
                    String deal_amount = String.format(mActivity.getString(R.string.deal_amount), "--");
                    textWillDeal.setText(deal_amount);
                    initPriceView();
                } else {
                    edtPrice.setError(null);
                    // A leading "." is replaced with "0." and the watcher returns. The setText
                    // fires this watcher again with "0.", and that second pass does the real work.
                    if (amount.startsWith(".")) {
                        edtPrice.setText("0.");
                        edtPrice.setSelection(edtPrice.getText().toString().length());
                        return;
                    }
                    // Trims extra decimals to the pair's price accuracy. It is skipped until
                    // market data has supplied an accuracy.
                    if (!FormatUtils.isEmpty(depthBean.getTradePriceAccuracy())) {
                        FormatUtils.limitDecimalPlaces(editable, edtPrice, Integer.parseInt(depthBean.getTradePriceAccuracy()));
                    }

                    initPriceView();
                    if (FormatUtils.isEmpty(depthBean.getLatestPrice())) {
                        textMoney.setText("≈0 USD");
                        String deal_amount = String.format(mActivity.getString(R.string.deal_amount), "--");
                        textWillDeal.setText(deal_amount);
                    } else {
                        String rmb = editable.toString();
                        String result = null;
                        // The USD estimate is only shown when the latest price is non-zero, which
                        // avoids dividing by zero. The ratio latestPriceEqUSDT / latestPrice, kept
                        // to 2 decimals, is multiplied by the typed price to 8 decimals.
                        if (Double.parseDouble(depthBean.getLatestPrice()) != 0) {
                            String scale = DecimalMath.divideToPlain(depthBean.getLatestPriceEqUSDT(), depthBean.getLatestPrice(), 2);
                            result = DecimalMath.multiplyToPlain(rmb, scale, 8);
                            textMoney.setText("≈" + result + " USD");
                        }
                        String amountBuy = edtAmount.getText().toString();
                        if (FormatUtils.isEmpty(amountBuy)) {
                            String deal_amount = String.format(mActivity.getString(R.string.deal_amount), "--");
                            textWillDeal.setText(deal_amount);
                            // With no amount the seek bar goes back to 0, unless this change
                            // itself came from the seek bar.
                            handleEdtSeekBar(0);
                        } else {
                            String amountRmb = DecimalMath.multiplyToPlain(amountBuy, rmb, 6);
                            String deal_amount = String.format(mActivity.getString(R.string.deal_amount), amountRmb + mActivity.getString(R.string.blank) + depthBean.getCoinCode());
                            textWillDeal.setText(deal_amount);
                            String seekValue = textTotal.getText().toString();
                            // Seek position is amount divided by the total, kept to 4 decimals and
                            // scaled by 100. A ratio of 0.25 becomes progress 25. A zero total
                            // puts the bar at 0 instead of dividing by zero.
                            if (Double.parseDouble(seekValue) != 0) {
                                String percent = DecimalMath.divideToPlain(amountBuy, seekValue, 4);
                                handleEdtSeekBar(Float.parseFloat(percent) * 100);
                            } else {
                                handleEdtSeekBar(0);
                            }
                        }
                    }
                }
            }
        });

        // Mirrors the price watcher for the amount field. It normalises a leading ".", trims to
        // the amount accuracy, shows price × amount as the order value in the quote code, and
        // moves the seek bar to amount / total.
        edtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String amount = editable.toString();
                if (FormatUtils.isEmpty(amount)) {
                    String deal_amount = String.format(mActivity.getString(R.string.deal_amount), "--");
                    textWillDeal.setText(deal_amount);
                    initPriceView();
                    handleEdtSeekBar(0);
                } else {
                    edtAmount.setError(null);
                    if (amount.startsWith(".")) {
                        edtAmount.setText("0.");
                        edtAmount.setSelection(edtAmount.getText().toString().length());
                        return;
                    }
                    if (!FormatUtils.isEmpty(depthBean.getTradeNumAccuracy())) {
                        FormatUtils.limitDecimalPlaces(editable, edtAmount, Integer.parseInt(depthBean.getTradeNumAccuracy()));
                    }

                    initPriceView();

                    String priceBuy = edtPrice.getText().toString();
                    if (FormatUtils.isEmpty(priceBuy)) {
                        String deal_amount = String.format(mActivity.getString(R.string.deal_amount), "--");
                        textWillDeal.setText(deal_amount);
                        handleEdtSeekBar(0);
                    } else {
                        String amountEdt = editable.toString();
                        // The order value is price × amount to 6 decimals. It is shown with the
                        // quote code only when that code is known.
                        String amountRmb = DecimalMath.multiplyToPlain(priceBuy, amountEdt, 6);
                        if (FormatUtils.isEmpty(depthBean.getCoinCode())) {
                            String deal_amount = String.format(mActivity.getString(R.string.deal_amount), "--");
                            textWillDeal.setText(deal_amount);
                        } else {
                            String deal_amount = String.format(mActivity.getString(R.string.deal_amount), amountRmb + mActivity.getString(R.string.blank) + depthBean.getCoinCode());
                            textWillDeal.setText(deal_amount);
                        }

                        String seekValue = textTotal.getText().toString();
                        if (Double.parseDouble(seekValue) != 0) {
                            String percent = DecimalMath.divideToPlain(amountEdt, seekValue, 4);
                            handleEdtSeekBar(Float.parseFloat(percent) * 100);
                        } else {
                            handleEdtSeekBar(0);
                        }
                    }
                }
            }
        });
    }

    /**
     * Moves the seek bar for a change typed into a field. changeFromEdt is raised around
     * setProgress so that, if the bar reports the change through onSeeking, the amount is not
     * rewritten. When the amount change came from the seek bar itself, this call only clears
     * changeFromSeekBar and leaves the bar alone.
     */
    private void handleEdtSeekBar(float seekValue) {
        if (!changeFromSeekBar) {
            changeFromEdt = true;
            mSeekBar.setProgress(seekValue);
            changeFromEdt = false;
        } else {
            changeFromSeekBar = false;
        }
    }

    /**
     * Dims or restores the whole activity window. The popups pass 0.5 when they open and 1 when
     * they are dismissed.
     */
    private void backgroudAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Posts the whole depthBean as the order. Pair, depth, price, amount, type and the user fields
     * were written into it by earlier calls. The wait dialog is hidden on every path before any
     * result is shown.
     */
    private void dealSubmit() {
        showWaitDialog();
        ApiCalls.postJson(iCenter.getUserAgent(), "coinTrade/trade", depthBean, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onSuccess(ResponseBody response) {
                hideWaitDialog();
                try {
                    JsonNode jsonNode = JsonUtils.parseJsonNode(response.string());
                    if (jsonNode == null || jsonNode.size() == 0) {
                        DialogHelper.showAccessDeniedToast(mActivity);
                        return;
                    }
                    String resCode = jsonNode.get("resCode").getTextValue();
                    // On success the user's order list is refreshed at once instead of waiting for
                    // the next poll.
                    if ("800".equals(resCode)) {
                        getDealTradeList();
                        DialogHelper.showToastRes(mActivity, R.string.deal_entrust_success);
                    } else if ("1112".equals(resCode)) {
                        // "1112" means the trade terms must be accepted first. The popup's
                        // callback calls agreeDeal.
                        AuthDialogs.showPayInfoPopup(mActivity, btnDeal, UrlConfig.getTradeTermsUrl(), mActivity.getString(R.string.deal_term_title), mActivity.getString(R.string.agree_deal_term), mActivity.getString(R.string.agree_deal_term_tips), new AuthDialogs.ResultCallback<String>() {
                            @Override
                            public void callBack(String s) {
                                agreeDeal();
                            }
                        });
                    } else if ("1108".equals(resCode)) {
                        // "1108" and "1109" are shown locally with the minimum amount and minimum
                        // value from the last market data, not with the server message.
                        DialogHelper.showToast(mActivity, String.format(mActivity.getString(R.string.amount_low_err), depthBean.getAllowCoinLow() + mActivity.getString(R.string.blank) + depthBean.getDealCode()));
                    } else if ("1109".equals(resCode)) {
                        DialogHelper.showToast(mActivity, String.format(mActivity.getString(R.string.trade_low_err), depthBean.getAllowTradeLow() + mActivity.getString(R.string.blank) + depthBean.getCoinCode()));
                    } else {
                        String msg = jsonNode.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo errorString) {
                hideWaitDialog();
                DialogHelper.showAccessDeniedToast(mActivity);
            }
        });
    }

    /**
     * Sets up the pair picker popup. The left list holds quote codes, which choose what
     * queryCodeBean asks for. The right list holds pairs under that code, filtered by the search
     * box. Adapters are created only once, but the listeners are set on each call.
     */
    private void initLeftPopView() {
        if (dealLeftCoinListAdapter == null) {
            dealLeftCoinListAdapter = new CoinCodeAdapter(modelList, mActivity);
            leftCodeListView.setAdapter(dealLeftCoinListAdapter);
        }

        if (myLeftAdapter == null) {
            myLeftAdapter = new CoinListAdapter(mActivity);
            leftListView.setAdapter(myLeftAdapter);
        }
        leftCodeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CoinBean codeBean = (CoinBean) parent.getAdapter().getItem(position);
                if (codeBean == null) {
                    return;
                }
                String code = codeBean.getCoinCode();
                // Only a different code triggers a reload. The running picker poll is stopped and
                // the current list emptied, so rows from the old code are not shown, then polling
                // restarts after one interval.
                if (!code.equals(queryCodeBean.getCoinCode())) {
                    leftHandler.removeCallbacks(leftRunnable);
                    list.clear();
                    myLeftAdapter.notifyDataSetChanged();
                    queryCodeBean.setCoinCode(code);
                    getModelCodesList();
                    dealLeftCoinListAdapter.setSelection(code, false);
                    dealLeftCoinListAdapter.notifyDataSetChanged();
                    leftHandler.postDelayed(leftRunnable, INTERVAL_TIME);
                }
            }
        });
        // Choosing a pair switches the whole screen to it. When it differs from the shown pair,
        // the screen stops the market loop and rewrites the labels and depthBean codes. It also
        // clears both inputs, sets needInit so the next data fills the price, and loads market
        // data and orders at once before restarting the loop.
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DepthBean depthBean = (DepthBean) parent.getAdapter().getItem(position);
                if (depthBean != null) {
                    // DeFi is decided by the code the picker is querying, compared without case,
                    // not by the pair itself.
                    isDeFi = queryCodeBean.getCoinCode().equalsIgnoreCase("DEFI");
                    String tradePair = depthBean.getTradePair();
                    String[] strs = getStrs(tradePair);
                    String strHead = strs[0];
                    String strEnd = strs[1];
                    if (!strHead.equals(dealHead.getText().toString()) || !strEnd.equals(dealEnd.getText().toString())) {
                        handler.removeCallbacks(runnable);
                        dealHead.setText(strHead);
                        textCode.setText(strHead);
                        dealEnd.setText(strEnd);
                        handleTronTips();
                        // `depthBean` here is the clicked row, so the outer field is reached
                        // through TradeActivity.this. Only the codes and pair are copied; the
                        // row's prices stay out of the order bean.
                        TradeActivity.this.depthBean.setDealCode(strHead);
                        TradeActivity.this.depthBean.setCoinCode(strEnd);
                        TradeActivity.this.depthBean.setTradePair(depthBean.getTradePair());
                        needInit = true;
                        edtPrice.setText("");
                        edtAmount.setText("");
                        initDealButton();
                        getDealDataList();
                        getDealTradeList();
                        handler.postDelayed(runnable, INTERVAL_TIME);
                    }
                }
                // The popup closes on every tap, even on the pair already shown. Its dismiss
                // listener stops the picker poll.
                popupWindow.dismiss();
            }
        });

        leftEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each keystroke re-filters from copyList. getModelCodesList also re-applies the
                // current search text after every refresh, so the filter survives polling.
                myLeftAdapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Builds the pair picker popup on first use: four fifths of the screen wide, full height,
     * sliding in from the left. A 1080-pixel-wide screen gives 864. Each time it opens, the window
     * is dimmed, the quote code to query is chosen, and one fetch runs before polling starts.
     */
    protected void initLeftPopupWindow() {
        if (popupWindow == null) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels * 4 / 5;
            popupWindow = new CompatPopupWindow(leftPopupWindowView, width, LinearLayout.LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.PopLeftAnimation);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    backgroudAlpha(1f);
                    // Closing the picker stops its poll and clears the search text; the cleared
                    // text triggers a filter with no constraint.
                    leftHandler.removeCallbacks(leftRunnable);
                    leftEdit.setText("");
                }
            });
        }
        backgroudAlpha(0.5f);
        popupWindow.showAtLocation(popLeftBtn, Gravity.LEFT, 0, 0);

        // A DeFi pair is queried under the fixed code "DeFi", because its quote code would not
        // select the DeFi group.
        if (isDeFi) {
            queryCodeBean.setCoinCode("DeFi");
        } else {
            queryCodeBean.setCoinCode(depthBean.getCoinCode());
        }
        getModelCodesList();
        leftHandler.postDelayed(leftRunnable, INTERVAL_TIME);
    }

    /**
     * Adapter for the picker's pairs. It reads the outer `list` directly rather than holding its
     * own copy, so whatever list NameFilter publishes is what it shows. The row matching
     * `preselection` is highlighted.
     */
    private class CoinListAdapter extends BaseAdapter {
        private final Context context;
        private ArrayList<DepthBean> mFilteredArrayList;
        private NameFilter mNameFilter;
        private String preselection;

        /**
         * Pair string "HEAD/END" of the pair on screen. getModelCodesList sets it from the header
         * labels before each filter run.
         */
        private void setPreselection(String preselection) {
            this.preselection = preselection;
        }

        public CoinListAdapter(Context context) {
            this.context = context;
            mFilteredArrayList = new ArrayList<>();
        }

        @Override
        public int getCount() {
            // Reports 0 for an empty list, which matches getView only binding data when the list
            // is not empty.
            return (list != null && !list.isEmpty()) ? list.size() : 0;
        }

        @Override
        public Object getItem(int positon) {
            return list.get(positon);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public Filter getFilter() {
            if (mNameFilter == null) {
                mNameFilter = new NameFilter();
            }
            return mNameFilter;
        }

        /**
         * Recycles rows through a ViewHolder kept in the view tag. Each row shows both codes split
         * from the pair, the base code's logo and the instant rate. The rate is red when the
         * latest trade was a sell and green otherwise, including when the type is missing.
         */
        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder holder;
            if (v == null) {
                v = View.inflate(context, R.layout.deal_left_pop_item, null);
                holder = new ViewHolder();
                holder.leftView = (LinearLayout) v.findViewById(R.id.left_item_view);
                holder.imgView = v.findViewById(R.id.left_img);
                holder.code1Img = (ImageView) v.findViewById(R.id.left_code1_img);
                holder.code1 = (TextView) v.findViewById(R.id.left_code1);
                holder.code2 = (TextView) v.findViewById(R.id.left_code2);
                holder.codePrice = (TextView) v.findViewById(R.id.left_price);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            if (!list.isEmpty()) {
                DepthBean modelBean = list.get(position);
                if ((preselection != null && preselection.equals(modelBean.getTradePair()))) {
                    holder.leftView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.deal_light_green));
                    holder.imgView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.navi_blue));
                } else {
                    holder.leftView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
                    holder.imgView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
                }

                String tradePair = modelBean.getTradePair();
                String[] strs = getStrs(tradePair);
                if (strs.length != 0) {
                    holder.code1.setText(strs[0]);
                    holder.code2.setText(strs[1]);
                    ImageLoader.loadLogo(mActivity, holder.code1Img, strs[0]);
                }

                holder.codePrice.setText(modelBean.getInstantRate());
                if (!FormatUtils.isEmpty(modelBean.getLatestType()) && modelBean.getLatestType().equals("sell")) {
                    holder.codePrice.setTextColor(ContextCompat.getColor(mActivity, R.color.deal_red));
                } else {
                    holder.codePrice.setTextColor(ContextCompat.getColor(mActivity, R.color.deal_green));
                }
            }
            return v;
        }

        private class ViewHolder {
            private TextView code1, code2, codePrice;
            private ImageView code1Img;
            private LinearLayout leftView;
            private View imgView;
        }

        /**
         * Filters pairs by base code. Each run starts from a fresh shallow clone of copyList and
         * drops pairs whose part before "/" does not contain the constraint, ignoring case. For
         * example "bt" keeps "BTC/USDT" but drops "ETH/BTC". An empty constraint keeps every pair.
         */
        class NameFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                mFilteredArrayList = (ArrayList<DepthBean>) copyList.clone();
                if (constraint != null && constraint.length() != 0) {
                    Iterator<DepthBean> iterator = mFilteredArrayList.iterator();
                    while (iterator.hasNext()) {
                        if (!iterator.next().getTradePair().split("/")[0].toUpperCase().contains(constraint.toString().toUpperCase())) {
                            iterator.remove();
                        }
                    }
                }
                results.values = mFilteredArrayList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                // Android delivers results on the main thread. The outer `list` is swapped for the
                // filtered copy here, and an empty result invalidates the list instead of only
                // notifying a change.
                list = (ArrayList<DepthBean>) results.values;
                if (list.size() > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

    /**
     * Binds the buy and sell order-book lists to the row lists that getDealDataList refills. The
     * boolean passed to DepthListAdapter is the only difference between the two adapters.
     */
    private void initBuySellView() {
        if (dealBuyListAdapter == null) {
            dealBuyListAdapter = new DepthListAdapter(listDepthBuyTxT, mActivity, false);
            buyListView.setAdapter(dealBuyListAdapter);
        }

        buyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DepthBean dataBean = (DepthBean) parent.getAdapter().getItem(position);
                if (dataBean == null) {
                    return;
                }
                // Tapping an order-book row copies its price into the price field. Padding rows
                // carry no price, so the field is set from their empty value. initPriceView then
                // recomputes the total.
                edtPrice.setText(dataBean.getmPrice());
                edtPrice.setSelection(edtPrice.getText().toString().length());
                initPriceView();
            }
        });

        if (dealSelllistAdapter == null) {
            dealSelllistAdapter = new DepthListAdapter(listDepthSellTxT, mActivity, true);
            sellListView.setAdapter(dealSelllistAdapter);
        }

        sellListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DepthBean dataBean = (DepthBean) parent.getAdapter().getItem(position);
                if (dataBean == null) {
                    return;
                }
                edtPrice.setText(dataBean.getmPrice());
                edtPrice.setSelection(edtPrice.getText().toString().length());
                initPriceView();
            }
        });
    }

    /**
     * Sets up the depth chooser. Its entries start as "1" to "6" and are replaced by the server's
     * depth list once market data arrives.
     */
    private void initBottomPopView() {
        if (bottomAdapter == null) {
            bottomData.clear();
            for (int i = 1; i <= 6; i++) {
                bottomData.add(Integer.toString(i));
            }
            bottomAdapter = new ArrayAdapter<String>(mActivity, R.layout.deal_bottom_pop_item, bottomData);
            bottomListView.setAdapter(bottomAdapter);
        }

        // A chosen depth is stored in depthBean and sent with every later market query. The loop
        // is restarted so the new depth shows at once.
        bottomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String value = (String) parent.getAdapter().getItem(position);
                if (!FormatUtils.isEmpty(value)) {
                    depth.setText(String.format(mActivity.getString(R.string.deal_depth), value));
                    depthBean.setDepth(value);
                    handler.removeCallbacks(runnable);
                    getDealDataList();
                    handler.postDelayed(runnable, INTERVAL_TIME);
                }
                bottomWindow.dismiss();
            }
        });
    }

    /**
     * Binds the user's order list to entrustList; getDealTradeList refills it. Row taps are
     * accepted but do nothing.
     */
    private void initEntrustView() {
        if (edtrustListAdapter == null) {
            edtrustListAdapter = new DealEntrustHistoryAdapter(entrustList, mActivity);
            entrustListView.setAdapter(edtrustListAdapter);
        }
        entrustListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Splits a pair such as "BTC/USDT" into base and quote. Callers read index 0 and 1, so they
     * expect exactly one "/".
     */
    private String[] getStrs(String str) {
        return str.split("/");
    }

    /**
     * Switches the form to buy styling in green. It clears the amount and sets needInit, so
     * initDealView refills the price and recomputes the totals for the buy balance.
     */
    private void handleBuyView() {
        btnBuy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        btnBuy.setTextColor(ContextCompat.getColor(mActivity, R.color.deal_green));
        btnSell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        btnSell.setTextColor(ContextCompat.getColor(mActivity, R.color.deal_grey));
        lineView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.deal_green));
        initDealButton();

        mSeekBar.setTickMarksDrawable(getResources().getDrawable(R.drawable.selector_tick_marks_drawable));
        mSeekBar.setProgressTrackColor(ContextCompat.getColor(mActivity, R.color.deal_green));
        mSeekBar.setThumbDrawable(getResources().getDrawable(R.drawable.thumb_icon));
        needInit = true;
        edtAmount.setText("");
        initDealView();
    }

    /**
     * Same as handleBuyView with sell styling in red. initDealView then works from the sell-side
     * balance because isBuy is already false.
     */
    private void handleSellView() {
        btnBuy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        btnBuy.setTextColor(ContextCompat.getColor(mActivity, R.color.deal_grey));
        btnSell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        btnSell.setTextColor(ContextCompat.getColor(mActivity, R.color.deal_red));
        lineView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.deal_red));
        initDealButton();

        mSeekBar.setTickMarksDrawable(getResources().getDrawable(R.drawable.selector_tick_sell_marks_drawable));
        mSeekBar.setProgressTrackColor(ContextCompat.getColor(mActivity, R.color.deal_red));
        mSeekBar.setThumbDrawable(getResources().getDrawable(R.drawable.thumb_icon_red));
        needInit = true;
        edtAmount.setText("");
        initDealView();
    }

    /**
     * Label reflects login and side. Logged-out users see the login label, because the click
     * handler sends them to login. The base code is appended once a pair is known.
     */
    private void initDealButton() {
        if (iCenter.isLoggedIn()) {
            if (!isBuy) {
                if (FormatUtils.isEmpty(depthBean.getDealCode())) {
                    btnDeal.setText(mActivity.getString(R.string.deal_sell));
                } else {
                    btnDeal.setText(mActivity.getString(R.string.deal_sell) + mActivity.getString(R.string.blank) + depthBean.getDealCode());
                }
                btnDeal.setBackgroundResource(R.drawable.shape_deal_sell_btn_corner);
            } else {
                if (FormatUtils.isEmpty(depthBean.getDealCode())) {
                    btnDeal.setText(mActivity.getString(R.string.deal_buy));
                } else {
                    btnDeal.setText(mActivity.getString(R.string.deal_buy) + mActivity.getString(R.string.blank) + depthBean.getDealCode());
                }
                btnDeal.setBackgroundResource(R.drawable.shape_deal_buy_btn_corner);
            }
        } else {
            btnDeal.setText(mActivity.getString(R.string.login));
            btnDeal.setBackgroundResource(R.drawable.shape_deal_buy_btn_corner);
        }
    }

    /**
     * Fetches the pairs listed under the picker's current quote code. Results go into `list` and
     * copyList, and the search filter is re-applied so the popup shows the refreshed, filtered
     * rows. Failures are ignored; the next poll tries again.
     */
    private void getModelCodesList() {
        // The code is captured when the request starts so that a late response for a code the user
        // has since left can be detected in the callback.
        final String codeName = queryCodeBean.getCoinCode();
        iCenter.fillUserBean(mActivity, queryCodeBean);
        ApiCalls.postJson(iCenter.getUserAgent(), "coinTrade/queryPairByCode", queryCodeBean, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onSuccess(ResponseBody response) {
                // ignore responses for a coin code that is no longer selected
                if (!(codeName.equals(queryCodeBean.getCoinCode()))) {
                    return;
                }
                try {
                    JsonNode jsonNode = JsonUtils.parseJsonNode(response.string());
                    if (jsonNode == null || jsonNode.size() == 0) {
                        return;
                    }
                    String resCode = jsonNode.get("resCode").getTextValue();
                    // Any non-empty response empties the list. A code other than "800" therefore
                    // leaves the picker empty; "1122" also shows the will-open notice.
                    list.clear();
                    if ("800".equals(resCode)) {
                        willOpenTv.setVisibility(View.GONE);
                        JsonNode data = jsonNode.get("data");
                        if (data != null && data.size() != 0) {
                            for (JsonNode node : data) {
                                DepthBean detailBean = new DepthBean();
                                detailBean.setTradePair(node.get("tradePair").getTextValue());
                                detailBean.setInstantRate(node.get("instantRate").getTextValue());
                                detailBean.setEquivalentRMB(node.get("equivalentRMB").getTextValue());
                                detailBean.setEquivalentUSDT(node.get("equivalentUSDT").getTextValue());
                                detailBean.setLatestType(node.get("latestType").getTextValue());
                                list.add(detailBean);
                            }
                        }
                    } else if ("1122".equals(resCode)) {
                        willOpenTv.setVisibility(View.VISIBLE);
                    }
                    copyList.clear();
                    // copyList becomes a shallow clone of the fresh list; it is the source for
                    // every later filter run.
                    copyList = (ArrayList<DepthBean>) list.clone();
                    myLeftAdapter.setPreselection(dealHead.getText().toString() + "/" + dealEnd.getText().toString());
                    String filter = leftEdit.getText().toString();
                    // Checked again before filtering, so a code change seen here does not publish
                    // rows for the old code.
                    if (!(codeName.equals(queryCodeBean.getCoinCode()))) {
                        return;
                    }
                    myLeftAdapter.getFilter().filter(filter);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo errorString) {
            }
        });
    }

    /**
     * First load of the screen. It picks the pair to show (the first of latestTradePair, or
     * BTC/USDT when none is given) and fills modelList with the comma-separated quote codes. It
     * then writes the pair into depthBean with depth "1" and starts the market loop. An empty
     * response schedules a delayed retry through startNewTask.
     */
    private void getCoinModelList() {
        iCenter.fillUserBean(mActivity, depthBean);
        ApiCalls.postJson(iCenter.getUserAgent(), "coinTrade/loadTradeCode", depthBean, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onSuccess(ResponseBody response) {
                try {
                    JsonNode jsonNode = JsonUtils.parseJsonNode(response.string());
                    if (jsonNode == null || jsonNode.size() == 0) {
                        DialogHelper.showAccessDeniedToast(mActivity);
                        // Retry timer is built on the UI thread so CountDownTimer can post its
                        // callbacks there. Only onFinish matters. The delay grows with each
                        // attempt, see startNewTask.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                retryTimer = new CountDownTimer(updateTime, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    @Override
                                    public void onFinish() {
                                        startNewTask();
                                    }
                                }.start();
                            }
                        });

                        return;
                    }
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        JsonNode data = jsonNode.get("data");
                        // modelList is cleared before the data check, so an empty data block
                        // leaves it empty and the next onResume runs this load again.
                        modelList.clear();
                        if (data == null || data.size() == 0) {
                            return;
                        }
                        String latestTradePair = data.get("latestTradePair").getTextValue();
                        if (FormatUtils.isEmpty(latestTradePair)) {
                            dealHead.setText("BTC");
                            textCode.setText("BTC");
                            dealEnd.setText("USDT");
                        } else {
                            // latestTradePair can hold several comma-separated pairs; only the
                            // first is used.
                            String[] split = latestTradePair.split(",");
                            String tradePair = split[0];
                            String[] strs = getStrs(tradePair);
                            dealHead.setText(strs[0]);
                            textCode.setText(strs[0]);
                            dealEnd.setText(strs[1]);
                        }
                        handleTronTips();

                        String tradeCode = data.get("tradeCode").getTextValue();
                        if (!FormatUtils.isEmpty(tradeCode)) {
                            String[] split = tradeCode.split(",");
                            for (String str : split) {
                                DepthBean detailBean = new DepthBean();
                                detailBean.setCoinCode(str);
                                modelList.add(detailBean);
                            }
                        }
                        // The header labels set above are the source of truth here. depthBean's
                        // codes and pair are rebuilt from them, so the pair always reads
                        // "HEAD/END".
                        depthBean.setCoinCode(dealEnd.getText().toString());
                        depthBean.setDealCode(dealHead.getText().toString());
                        depthBean.setTradePair(dealHead.getText().toString() + "/" + depthBean.getCoinCode());
                        depthBean.setDepth("1");

                        initDealButton();
                        getDealDataList();
                        getDealTradeList();
                        // Starts the market loop after an immediate fetch.
                        handler.postDelayed(runnable, INTERVAL_TIME);
                        dealLeftCoinListAdapter.setSelection(depthBean.getCoinCode(), isDeFi);
                        dealLeftCoinListAdapter.notifyDataSetChanged();
                    } else {
                        String msg = jsonNode.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo errorString) {
                DialogHelper.showAccessDeniedToast(mActivity);
            }
        });
    }

    /**
     * Caps the retries at three. The first retry waits 5000 ms and raises the delay to 10000, so
     * later failures wait 10000 and then 15000 ms. A fourth failure finds times at 3 and stops.
     */
    private void startNewTask() {
        if (times++ < 3) {
            updateTime += INTERVAL_TIME * 5;
            getCoinModelList();
        }
    }

    /**
     * The notice is shown only when the quote code is exactly "USDT", compared case-sensitively
     * with the header label.
     */
    private void handleTronTips() {
        if (dealEnd.getText().toString().equals("USDT")) {
            tronTip.setVisibility(View.VISIBLE);
        } else {
            tronTip.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the user's orders for the current pair, up to 1000 on one page. It is skipped for
     * logged-out users, so their list stays as it was.
     */
    private void getDealTradeList() {
        if (!iCenter.isLoggedIn()) {
            return;
        }
        final DepthHistorybean historybean = new DepthHistorybean();
        iCenter.fillUserBean(mActivity, historybean);
        historybean.setTradePair(depthBean.getTradePair());
        historybean.setPageNo("1");
        historybean.setPageSize("1000");
        ApiCalls.postJson(iCenter.getUserAgent(), "coinTrade/getMyTrade", historybean, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onSuccess(ResponseBody response) {
                try {
                    JsonNode jsonNode = JsonUtils.parseJsonNode(response.string());
                    if (jsonNode == null || jsonNode.size() == 0) {
                        return;
                    }
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        JsonNode data = jsonNode.get("data");
                        // An empty data block returns before entrustList is cleared, so the
                        // previous orders stay on screen.
                        if (data == null || data.size() == 0) {
                            return;
                        }
                        JsonNode pageContent = data.get("pageContent");
                        entrustList.clear();
                        for (JsonNode node : pageContent) {
                            DepthHistorybean detailBean = new DepthHistorybean();
                            detailBean.setOrderId(node.get("orderId").getTextValue());
                            detailBean.setTradePair(node.get("tradePair").getTextValue());
                            detailBean.setTotalAmt(node.get("totalAmt").getTextValue());
                            detailBean.setSuccessAmt(node.get("successAmt").getTextValue());
                            detailBean.setPrice(node.get("price").getTextValue());
                            detailBean.setType(node.get("type").getTextValue());
                            detailBean.setCreateTime(node.get("createTime").getTextValue());
                            detailBean.setUpdateTime(node.get("updateTime").getTextValue());
                            entrustList.add(detailBean);
                        }

                        // The "no orders" view is shown only after a successful load with an empty
                        // page, not while loading or on failure.
                        if (entrustList.size() == 0) {
                            dealNo.setVisibility(View.VISIBLE);
                        } else {
                            dealNo.setVisibility(View.GONE);
                        }
                        edtrustListAdapter.notifyDataSetChanged();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo errorString) {
            }
        });
    }

    /**
     * Fetches the market snapshot for depthBean's pair and depth and copies it into depthBean:
     * minimums, balances, accuracies and latest prices. It then updates the price step, the
     * current-price area, the depth chooser entries, both order-book lists and the depth chart.
     */
    private void getDealDataList() {
        iCenter.fillUserBean(mActivity, depthBean);
        ApiCalls.postJson(iCenter.getUserAgent(), "coinTrade/queryMarketByPair", depthBean, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onSuccess(ResponseBody response) {
                try {
                    JsonNode jsonNode = JsonUtils.parseJsonNode(response.string());
                    if (jsonNode == null || jsonNode.size() == 0) {
                        return;
                    }
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        JsonNode data = jsonNode.get("data");
                        if (data == null || data.size() == 0) {
                            return;
                        }
                        depthBean.setAllowCoinLow(data.get("allowCoinLow").getTextValue());
                        depthBean.setAllowTradeLow(data.get("allowTradeLow").getTextValue());

                        depthBean.setAvailCoinAmt(data.get("availCoinAmt").getTextValue());
                        depthBean.setAvailTradeAmt(data.get("availTradeAmt").getTextValue());

                        // getValueAsText is used for fields the server may send as numbers;
                        // getTextValue would return null for a numeric node.
                        depthBean.setMarketShowNum(data.get("marketShowNum").getValueAsText());
                        depthBean.setTradeNumAccuracy(data.get("tradeNumAccuracy").getValueAsText());
                        depthBean.setTradePriceAccuracy(data.get("tradePriceAccuracy").getValueAsText());
                        depthBean.setLatestPrice(data.get("latestPrice").getValueAsText());
                        depthBean.setLatestPriceEqUSDT(data.get("latestPriceEqUSDT").getValueAsText());
                        depthBean.setLatestPriceEqRMB(data.get("latestPriceEqRMB").getValueAsText());
                        depthBean.setLatestType(data.get("latestType").getTextValue());
                        // The price step follows the pair's price accuracy. It is refreshed on
                        // every poll, so switching pairs updates the +/- buttons.
                        unitPrice = DecimalMath.getPowerOfTen(Integer.parseInt(depthBean.getTradePriceAccuracy()));
                        initDealView();

                        String depthStr = data.get("depth").getTextValue();
                        String[] depthArr = depthStr.split(",");
                        // The depth choices are only replaced when their count changes, so a list
                        // of the same length with different values keeps the old entries.
                        if (depthArr.length != bottomData.size()) {
                            bottomData.clear();
                            for (int i = 0; i < depthArr.length; i++) {
                                bottomData.add(depthArr[i]);
                            }
                            bottomAdapter.notifyDataSetChanged();
                        }

                        int showNum = Integer.parseInt(depthBean.getMarketShowNum());
                        JsonNode buyOrders = data.get("buyOrders");
                        listDepthBuyTxT.clear();
                        if (buyOrders != null && buyOrders.size() != 0) {
                            // Buy rows run best-first from index 0. Rows past the server's data
                            // stay empty, padding the list to showNum. With showNum 3 and two
                            // orders the rows are order 0, order 1, empty. No rows at all are
                            // added when the array is missing or empty.
                            for (int i = 0; i < showNum; i++) {
                                DepthBean buyBean = new DepthBean();
                                if (i < buyOrders.size()) {
                                    JsonNode node = buyOrders.get(i);
                                    String price = node.get(0).getValueAsText();
                                    String amount = node.get(1).getValueAsText();
                                    buyBean.setmPrice(price);
                                    buyBean.setmVolume(amount);
                                }
                                listDepthBuyTxT.add(buyBean);
                            }
                        }

                        JsonNode sellOrders = data.get("sellOrders");
                        listDepthSellTxT.clear();
                        if (sellOrders != null && sellOrders.size() != 0) {
                            // sell orders are listed in reverse, padded with empty rows up to showNum
                            for (int i = showNum - 1; i >= 0; i--) {
                                // With showNum 3 and two sell orders the rows come out empty,
                                // order 1, order 0. The padding sits at the top and order 0 lands
                                // next to the buy list.
                                DepthBean sellBean = new DepthBean();
                                if (i < sellOrders.size()) {
                                    JsonNode node = sellOrders.get(i);
                                    String price = node.get(0).getValueAsText();
                                    String amount = node.get(1).getValueAsText();
                                    sellBean.setmPrice(price);
                                    sellBean.setmVolume(amount);
                                }
                                listDepthSellTxT.add(sellBean);
                            }
                        }
                        dealSelllistAdapter.notifyDataSetChanged();
                        dealBuyListAdapter.notifyDataSetChanged();

                        JsonNode sumBuyOrders = data.get("sumBuyOrders");
                        if (sumBuyOrders != null && sumBuyOrders.size() != 0) {
                            listDepthBuy.clear();
                            for (JsonNode node : sumBuyOrders) {
                                String price = node.get(0).getValueAsText();
                                String amount = node.get(1).getValueAsText();
                                // Commas are turned into dots before Float.parseFloat, so "1,5" is
                                // read as 1.5 rather than failing.
                                price = price.replace(",", ".");
                                amount = amount.replace(",", ".");
                                DepthDataBean buyBean = new DepthDataBean();
                                buyBean.setPrice(Float.parseFloat(price));
                                buyBean.setVolume(Float.parseFloat(amount));
                                listDepthBuy.add(buyBean);
                            }
                        }
                        JsonNode sumSellOrders = data.get("sumSellOrders");
                        if (sumSellOrders != null && sumSellOrders.size() != 0) {
                            listDepthSell.clear();
                            for (JsonNode node : sumSellOrders) {
                                String price = node.get(0).getValueAsText();
                                String amount = node.get(1).getValueAsText();
                                price = price.replace(",", ".");
                                amount = amount.replace(",", ".");
                                DepthDataBean sellBean = new DepthDataBean();
                                sellBean.setPrice(Float.parseFloat(price));
                                sellBean.setVolume(Float.parseFloat(amount));
                                listDepthSell.add(sellBean);
                            }
                        }
                        // The price accuracy is passed with the points, presumably to format the
                        // chart's price labels.
                        mDepthView.setDepthData(listDepthBuy, listDepthSell, Integer.parseInt(depthBean.getTradePriceAccuracy()));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo errorString) {
            }
        });
    }

    /**
     * Shows the latest price. It returns early when the latest trade type is unknown, which skips
     * the USD equivalent, the needInit price fill and the total refresh until full data arrives.
     */
    private void initDealView() {
        textCurrentPrice.setText(depthBean.getLatestPrice());

        if (FormatUtils.isEmpty(depthBean.getLatestType())) {
            return;
        }
        if (depthBean.getLatestType().equals("sell")) {
            textCurrentPrice.setTextColor(ContextCompat.getColor(mActivity, R.color.deal_red));
        } else {
            textCurrentPrice.setTextColor(ContextCompat.getColor(mActivity, R.color.deal_green));
        }

        textCurrentMoney.setText("≈" + depthBean.getLatestPriceEqUSDT() + " USD");

        // Fills the price field with the latest price once after a pair change, side switch or
        // resume. That setText runs the price watcher, which recomputes the total and the seek
        // bar.
        if (needInit) {
            edtPrice.setText(depthBean.getLatestPrice());
            edtPrice.setSelection(edtPrice.getText().toString().length());
            needInit = false;
        }
        textTotalCode.setText(depthBean.getDealCode());
        initPriceView();
    }

    /**
     * Sets textTotal, the 100% base of the seek bar, and the available-balance line. On the buy
     * side the total is the quote balance divided by the typed price at the amount accuracy (6
     * decimals by default). On the sell side it is the base balance as is. A missing balance shows
     * "--" and a total of "0".
     */
    private void initPriceView() {
        if (isBuy) {
            if (FormatUtils.isEmpty(depthBean.getAvailTradeAmt())) {
                String available = mActivity.getString(R.string.wallet_available) + mActivity.getString(R.string.blank) + "-- " + depthBean.getCoinCode();
                textAvailable.setText(available);
                textTotal.setText("0");
                return;
            }
            String price = edtPrice.getText().toString();
            String totalStr = "0";
            // No division happens for an empty or zero price; the total stays "0" and the seek bar
            // cannot size an amount.
            if (!FormatUtils.isEmpty(price) && Double.parseDouble(price) != 0) {
                if (FormatUtils.isEmpty(depthBean.getTradeNumAccuracy())) {
                    totalStr = DecimalMath.divideToPlain(depthBean.getAvailTradeAmt(), price, 6);
                } else {
                    totalStr = DecimalMath.divideToPlain(depthBean.getAvailTradeAmt(), price, Integer.parseInt(depthBean.getTradeNumAccuracy()));
                }
                if (Double.parseDouble(totalStr) == 0) {
                    totalStr = "0";
                }
            }
            textTotal.setText(totalStr);

            String available = mActivity.getString(R.string.wallet_available) + mActivity.getString(R.string.blank) + depthBean.getAvailTradeAmt() + mActivity.getString(R.string.blank) + depthBean.getCoinCode();
            textAvailable.setText(available);
        } else {
            if (FormatUtils.isEmpty(depthBean.getAvailCoinAmt())) {
                String available = mActivity.getString(R.string.wallet_available) + mActivity.getString(R.string.blank) + "-- " + depthBean.getDealCode();
                textAvailable.setText(available);
                textTotal.setText("0");
                return;
            }
            String available = mActivity.getString(R.string.wallet_available) + mActivity.getString(R.string.blank) + depthBean.getAvailCoinAmt() + mActivity.getString(R.string.blank) + depthBean.getDealCode();
            textAvailable.setText(available);
            textTotal.setText(depthBean.getAvailCoinAmt());
        }
    }

    /**
     * Copies price and amount into depthBean and checks them in order: price present, price
     * non-zero, amount present, amount non-zero, amount not below allowCoinLow, price × amount not
     * below allowTradeLow. It stops at the first failure, either marking the field or showing a
     * toast. The buy/sell type is only written when every check passes.
     */
    private boolean validateEdt() {
        edtPrice.setError(null);
        edtAmount.setError(null);
        depthBean.setPrice(edtPrice.getText().toString());
        if (TextUtils.isEmpty(depthBean.getPrice())) {
            edtPrice.setError(mActivity.getString(R.string.error_field_required));
            edtPrice.requestFocus();
            return false;
        }

        if (Double.parseDouble(depthBean.getPrice()) == 0) {
            edtPrice.setError(mActivity.getString(R.string.deal_input_price));
            edtPrice.requestFocus();
            return false;
        }
        depthBean.setAmount(edtAmount.getText().toString());
        if (TextUtils.isEmpty(depthBean.getAmount())) {
            edtAmount.setError(mActivity.getString(R.string.error_field_required));
            edtAmount.requestFocus();
            return false;
        }
        if (Double.parseDouble(depthBean.getAmount()) == 0) {
            edtAmount.setError(mActivity.getString(R.string.input_withdraw_number));
            edtAmount.requestFocus();
            return false;
        }

        // isGreaterThan(min, amount) rejects an amount below the minimum. An amount equal to the
        // minimum passes.
        if (DecimalMath.isGreaterThan(depthBean.getAllowCoinLow(), depthBean.getAmount())) {
            DialogHelper.showToast(mActivity, String.format(mActivity.getString(R.string.amount_low_err), depthBean.getAllowCoinLow() + mActivity.getString(R.string.blank) + depthBean.getDealCode()));
            return false;
        }

        // Order value is computed to 6 decimals before it is compared with allowTradeLow, the same
        // scale the value text uses.
        String multiplyPrice = DecimalMath.multiplyToPlain(depthBean.getPrice(), depthBean.getAmount(), 6);
        if (DecimalMath.isGreaterThan(depthBean.getAllowTradeLow(), multiplyPrice)) {
            DialogHelper.showToast(mActivity, String.format(mActivity.getString(R.string.trade_low_err), depthBean.getAllowTradeLow() + mActivity.getString(R.string.blank) + depthBean.getCoinCode()));
            return false;
        }

        if (isBuy) {
            depthBean.setType("buy");
        } else {
            depthBean.setType("sell");
        }
        return true;
    }

    /**
     * Builds the depth chooser popup once: full width, sliding up from the bottom. The window is
     * dimmed while it is open, and dismissing it restores full brightness.
     */
    protected void initBottomPopupWindow() {
        if (bottomWindow == null) {
            bottomWindow = new CompatPopupWindow(bottomView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            bottomWindow.setBackgroundDrawable(new ColorDrawable(0));
            bottomWindow.setTouchable(true);
            bottomWindow.setOutsideTouchable(true);
            bottomWindow.setAnimationStyle(R.style.PopBottomAnimation);
            bottomWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroudAlpha(1f);
                }
            });
        }
        backgroudAlpha(0.5f);
        bottomWindow.showAtLocation(depthPop, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Handles the return from the market detail screen (request 6). A changed pair goes through
     * the same reset as a pick in the side popup. Result code 66 asks for the buy side and 67 for
     * the sell side, each applied only when the screen is not already on it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6) {
            if (data != null) {
                String pair = data.getStringExtra("pair");
                // isDeFi is overwritten from the result on every return with data, and defaults to
                // false when the extra is absent.
                isDeFi = data.getBooleanExtra("isDefi", false);
                if (!FormatUtils.isEmpty(pair)) {
                    if (!pair.equals(depthBean.getTradePair())) {
                        String[] strs = getStrs(pair);
                        handler.removeCallbacks(runnable);
                        dealHead.setText(strs[0]);
                        textCode.setText(strs[0]);
                        dealEnd.setText(strs[1]);
                        handleTronTips();
                        depthBean.setDealCode(strs[0]);
                        depthBean.setCoinCode(strs[1]);
                        depthBean.setTradePair(pair);
                        needInit = true;
                        edtPrice.setText("");
                        edtAmount.setText("");
                        initDealButton();
                        getDealDataList();
                        getDealTradeList();
                        handler.postDelayed(runnable, INTERVAL_TIME);
                    }
                }
            }
            // Checked even when no data came back, so a side change works without a pair in the
            // result.
            if (resultCode == 66) {
                if (!isBuy) {
                    isBuy = true;
                    initDealButton();
                    handleBuyView();
                }
            } else if (resultCode == 67) {
                if (isBuy) {
                    isBuy = false;
                    initDealButton();
                    handleSellView();
                }
            }
        }
    }

    /**
     * Opens the pair picker or the depth chooser. Both are guarded by ClickGuard against repeated
     * taps.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pop_left_btn:
                if (ClickGuard.isClickAllowed()) {
                    String pair = dealEnd.getText().toString();
                    if (!FormatUtils.isEmpty(pair)) {
                        // The shown quote code is written back into depthBean, and the code list's
                        // selection is set, before the picker opens and queries it.
                        depthBean.setCoinCode(pair);
                        dealLeftCoinListAdapter.setSelection(pair, isDeFi);
                        dealLeftCoinListAdapter.notifyDataSetChanged();
                        initLeftPopupWindow();
                    }
                }
                break;
            case R.id.depth_pop:
                if (ClickGuard.isClickAllowed()) {
                    initBottomPopupWindow();
                }
                break;
        }
    }

    /**
     * Each return to the screen clears the amount and arms needInit so the price refills from
     * fresh data. If the first load never filled modelList, it runs again. Otherwise the market
     * loop restarts with an immediate fetch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        needInit = true;
        edtPrice.setError(null);
        edtAmount.setText("");
        edtAmount.setError(null);

        initDealButton();
        if (modelList.isEmpty()) {
            getCoinModelList();
        } else {
            handler.removeCallbacks(runnable);
            getDealDataList();
            getDealTradeList();
            handler.postDelayed(runnable, INTERVAL_TIME);
        }
    }

    /**
     * Stops both poll loops and any pending retry timer so no callback runs against the destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        leftHandler.removeCallbacks(leftRunnable);
        if (retryTimer != null) {
            retryTimer.cancel();
        }
    }

    /**
     * Only the market loop stops here. The picker loop is tied to its popup and stops when the
     * popup is dismissed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
    }
}
