/*
 * Shows market details for one trading pair: a header with latest price, change, high, low and
 * volume, a candlestick chart whose period and indicators the user picks, and three fragment tabs
 * that get the current pair. Three Handlers poll the server: chart history every 15 seconds, the
 * header every 2 seconds, and the pair list in a left slide-in popup every 2 seconds while that
 * popup is open. The pair comes from the "pair" intent extra. It can be switched from the popup,
 * which updates symbol, depthBean and marketBean and restarts the chart and header loops. Buy and
 * sell finish the activity with result codes 66 and 67, passing the pair and DeFi flag back.
 * onDestroy removes the pending callbacks and cancels the retry timer.
 */
package com.cyrivo.client.android.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.fujianlian.klinechart.KLineChartView;
import com.github.fujianlian.klinechart.DataHelper;
import com.github.fujianlian.klinechart.KLineChartAdapter;
import com.github.fujianlian.klinechart.KLineEntity;
import com.github.fujianlian.klinechart.draw.Status;
import com.google.android.material.tabs.TabLayout;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.CoinCodeAdapter;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.DepthBean;
import com.cyrivo.client.android.bean.MarketCoin;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.ImageLoader;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.fragment.BaseFragment2;
import com.cyrivo.client.android.fragment.PairDepthFragment;
import com.cyrivo.client.android.fragment.PairDetailFragment;
import com.cyrivo.client.android.fragment.PairTradeFragment;
import com.cyrivo.client.android.widget.DealPagerAdapter;
import com.cyrivo.client.android.widget.LoginRegisterEditText;
import com.cyrivo.client.android.widget.ViewPagerForScrollView;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * 交易对相关行情详情
 */
public class TradePairCoinDetail extends SwftBaseActivity {
    /**
     * Indexed by clickDex. Entries 0 to 4 belong to the five visible period buttons (time line,
     * 15min, 1h, 4h, 1d), and entries 5 to 8 belong to the "more" popup (1min, 5min, 30min, week).
     * Index 0 and index 5 both send "1min"; index 0 differs only in that it draws the chart as a
     * line. For example, clickDex 1 sends "15min".
     */
    private final String[] periods = new String[]{"1min", "15min", "60min", "4hour", "1day", "1min", "5min", "30min", "1week"};

    /**
     * Selected period index into periods and textList. It is also used with lines, where every
     * popup period shares the single "more" underline at index 5.
     */
    private int clickDex = 1;//默认是15min

    /**
     * Lists the pairs for the coin code currently queried in the popup; leftCodeListView lists the
     * coin codes loaded by getCoinModelList.
     */
    private ListView leftListView;
    private ListView leftCodeListView;

    private View leftPopupWindowView;
    private CompatPopupWindow leftPopupWindow;

    private CoinListAdapter myLeftAdapter;
    /**
     * Unfiltered snapshot of the pairs from the last accepted queryPairByCode response; NameFilter
     * clones it to rebuild list for the search text.
     */
    private ArrayList<DepthBean> copyList;
    /**
     * Coin codes shown in the popup's code column. dealLeftCoinListAdapter is built on this same
     * list, so refilling it and calling notifyDataSetChanged updates that column.
     */
    private ArrayList<CoinBean> modelList;
    private com.cyrivo.client.android.adapter.CoinCodeAdapter dealLeftCoinListAdapter;
    /**
     * Pairs currently shown in the popup. CoinListAdapter reads this field directly, and
     * NameFilter.publishResults replaces it with the filtered list.
     */
    private ArrayList<DepthBean> list;

    /**
     * Request body for queryPairByCode. Its coin code decides which pairs the popup lists, and it
     * is set to "DeFi" when the current pair is a DeFi pair.
     */
    private DepthBean queryCodeBean;
    /**
     * Holds the pair on screen and its quote code. It is the request body for loadTradeCode, the
     * pair returned by buy and sell, and the pair handed to fragments on refresh.
     */
    private DepthBean depthBean;

    //k线
    private KLineChartView kLineChartView;
    private KLineChartAdapter kLineChartAdapter;

    /**
     * Candles parsed on a background thread while holding this list's lock, then handed to the
     * chart adapter on the UI thread by showTimeView.
     */
    private List<KLineEntity> pairList;

    /**
     * True only after the time-line period (index 0) is chosen, so the chart draws a line instead
     * of candles; handleParams sets it.
     */
    private boolean isMainDrawLine;
    private TextView priceToCoin, price, instance, high, low, vol24;
    private LinearLayout pairLinear;
    private TextView pairHead, pairEnd;

    /**
     * Period labels, in the same index order as periods.
     */
    private List<TextView> textList;
    /**
     * Underlines for the five visible periods plus the "more" underline at index 5, so lines has
     * six entries while textList has nine.
     */
    private List<View> lines;
    private View popView, kPopView;

    /**
     * Main-chart overlay: 0 is MA, 1 is BOLL, 2 is none. It starts at 0 to match MA being
     * highlighted in init.
     */
    private int mainIndex;
    /**
     * Sub-chart indicator, indexing subTexts: 0 MACD, 1 KDJ, 2 RSI, 3 WR, 4 hide. It starts at 4,
     * so no sub-indicator label is highlighted at first.
     */
    private int subIndex = 4;

    private TextView maText, bollText, mainHide, macdText, kdjText, rsiText, wrText, subHide, timeView, min1, min5, min15, min30,
            h1, h4, d1, week1, kMore;
    private LinearLayout viewLine, kMoreLinear;
    private RelativeLayout viewPop;
    private View timeLine, min15Line, h1Line, h4Line, d1Line, moreLine;

    /**
     * Screen width in pixels; showSelectPop uses it to center the indicator popup on API 24.
     */
    private float viewWidth;
    private Button buyBtn, sellBtn;

    /**
     * Order must match the indices passed to handleSubView, because the same index goes to
     * setChildDraw.
     */
    private List<TextView> subTexts;

    /**
     * Fragments in tab order: depth, trade, coin detail. refreshFragment picks one by the selected
     * tab position.
     */
    private List<com.cyrivo.client.android.fragment.BaseFragment2> mPagerList;
    private TabLayout tab;
    private ViewPagerForScrollView pager;
    private LoginRegisterEditText leftEdit;
    private TextView willOpenTv;

    // 通过Handler定时刷新
    private final int INTERVAL_TIME = 1000 * 15;
    /**
     * Drives the chart polling loop.
     */
    private final Handler handler = new Handler();
    /**
     * Reloads the chart without the loading state (isShow false), then re-posts itself, so the
     * loop runs until removeCallbacks. Each later re-post elsewhere is preceded by
     * removeCallbacks, which keeps the loop to one at a time.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getPairData(false);
            handler.postDelayed(runnable, INTERVAL_TIME);
        }
    };
    /**
     * Header refresh period: 2 seconds.
     */
    private final int INTERVAL_HEAD_TIME = 1000 * 2;
    private final Handler headHandler = new Handler();
    /**
     * Same self-re-posting pattern as runnable, for the header figures.
     */
    private final Runnable headRunnable = new Runnable() {
        @Override
        public void run() {
            getHeadData();
            headHandler.postDelayed(headRunnable, INTERVAL_HEAD_TIME);
        }
    };

    /**
     * Popup list refresh period: 2 seconds.
     */
    private final int INTERVAL_LEFT_TIME = 1000 * 2;
    private final Handler leftHandler = new Handler();
    /**
     * Started only when the popup opens or a code is picked in it, and removed when the popup is
     * dismissed.
     */
    private final Runnable leftRunnable = new Runnable() {
        @Override
        public void run() {
            getModelCodesList();
            leftHandler.postDelayed(leftRunnable, INTERVAL_LEFT_TIME);
        }
    };

    /**
     * Layout inflated by the base activity for this screen.
     */
    @Override
    protected int getContentViewResId() {
        return R.layout.activity_trade_pair_coin_detail;
    }

    /**
     * Pair in "BASE/QUOTE" form, sent as the symbol for chart history. It is replaced when another
     * pair is picked in the popup.
     */
    public String symbol;
    /**
     * Read from the "isdf" extra, recomputed on each popup pair click from the queried code, and
     * returned to the caller as "isDefi".
     */
    private boolean isDeFi;

    @Override
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
    }

    @Override
    protected boolean needActionBar() {
        // No action bar; the layout supplies its own header and close button.
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Must be set before anything else, because adapters, colors and request callbacks all
        // take activity.
        activity = this;
        AndroidUtils.setupStatusBar(activity);

        list = new ArrayList<>();
        modelList = new ArrayList<>();
        copyList = new ArrayList<>();
        // The popup content is inflated once here and reused each time the popup is shown.
        leftPopupWindowView = getLayoutInflater().inflate(R.layout.deal_pop, null);
        leftListView = leftPopupWindowView.findViewById(R.id.list_deal);
        leftCodeListView = leftPopupWindowView.findViewById(R.id.list_code_deal);
        leftEdit = leftPopupWindowView.findViewById(R.id.pop_edit);
        willOpenTv = leftPopupWindowView.findViewById(R.id.will_open_tv);
        queryCodeBean = new DepthBean();
        iCenter.fillUserBean(activity, queryCodeBean);

        depthBean = new DepthBean();
        // Adapters are created here so they exist before getCoinModelList's callback calls
        // setSelection and before the popup can open.
        initLeftPopView();

        // Header request bean; its symbol is set below, before the first header fetch.
        marketBean = new MarketCoin();
        iCenter.fillUserBean(activity, marketBean);

        pairLinear = findViewById(R.id.pair_linear);
        pairHead = findViewById(R.id.pair_head);
        pairEnd = findViewById(R.id.pair_end);
        priceToCoin = findViewById(R.id.pair_price);
        price = findViewById(R.id.pair_price_rmb);
        instance = findViewById(R.id.pair_price_increase);
        high = findViewById(R.id.pair_price_high);
        low = findViewById(R.id.pair_price_low);
        vol24 = findViewById(R.id.pair_price_24);

        // The pair extra must be non-null and contain "/", since split[1] is read right after.
        symbol = getIntent().getStringExtra("pair");
        isDeFi = getIntent().getBooleanExtra("isdf", false);

        depthBean.setTradePair(symbol);
        marketBean.setSymbol(symbol);
        // For "ABC/XYZ", pairHead shows "ABC" and pairEnd shows "XYZ". pairEnd's text is later
        // read back as the quote code.
        String[] split = symbol.split("/");

        pairHead.setText(split[0]);
        pairEnd.setText(split[1]);

        // One header fetch now, then the 2-second loop.
        getHeadData();
        headHandler.postDelayed(headRunnable, INTERVAL_HEAD_TIME);

        //更多技术指标弹出框
        popView = getLayoutInflater().inflate(R.layout.tradingview_index, null);
        // Main-overlay choices inside the indicator popup.
        maText = popView.findViewById(R.id.maText);
        bollText = popView.findViewById(R.id.bollText);
        mainHide = popView.findViewById(R.id.mainHide);

        // Sub-indicator choices, kept in subTexts in index order.
        macdText = popView.findViewById(R.id.macdText);
        kdjText = popView.findViewById(R.id.kdjText);
        rsiText = popView.findViewById(R.id.rsiText);
        wrText = popView.findViewById(R.id.wrText);
        subHide = popView.findViewById(R.id.subHide);

        subTexts = new ArrayList<>();
        subTexts.add(macdText);
        subTexts.add(kdjText);
        subTexts.add(rsiText);
        subTexts.add(wrText);
        subTexts.add(subHide);

        //分时指标弹出框
        kPopView = getLayoutInflater().inflate(R.layout.tradingview_k_index, null);
        // Extra periods in the "more" popup, matching periods indices 5 to 8.
        min1 = kPopView.findViewById(R.id.min_1);
        min5 = kPopView.findViewById(R.id.min_5);
        min30 = kPopView.findViewById(R.id.min_30);
        week1 = kPopView.findViewById(R.id.week_1);

        // Period bar: it anchors both popups, and its width sets their width.
        viewLine = findViewById(R.id.tradingview_line);
        viewPop = findViewById(R.id.tradingview_index);

        timeView = findViewById(R.id.time_tradingview);
        min15 = findViewById(R.id.fen_15);
        h1 = findViewById(R.id.h_1);
        h4 = findViewById(R.id.h_4);
        d1 = findViewById(R.id.d_1);

        // Shows "more" or, after a popup period is chosen, that period's label.
        kMore = findViewById(R.id.k_more);
        kMoreLinear = findViewById(R.id.k_more_r);

        timeLine = findViewById(R.id.time_line);
        min15Line = findViewById(R.id.fen_15_line);
        h1Line = findViewById(R.id.h1_line);
        h4Line = findViewById(R.id.h4_line);
        d1Line = findViewById(R.id.d1_line);
        moreLine = findViewById(R.id.more_line);

        kLineChartView = findViewById(R.id.kLineChartView);
        kLineChartAdapter = new KLineChartAdapter();

        // Screen width, read once for popup positioning.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        viewWidth = dm.widthPixels;

        // Insertion order must match periods: 0 time, 1 15min, 2 1h, 3 4h, 4 1d, 5 1min, 6 5min, 7
        // 30min, 8 week.
        textList = new ArrayList<>();
        textList.add(timeView);
        textList.add(min15);
        textList.add(h1);
        textList.add(h4);
        textList.add(d1);
        textList.add(min1);
        textList.add(min5);
        textList.add(min30);
        textList.add(week1);

        // Only six underlines; indices above 5 are clamped to 5 before use in handleParams.
        lines = new ArrayList<>();
        lines.add(timeLine);
        lines.add(min15Line);
        lines.add(h1Line);
        lines.add(h4Line);
        lines.add(d1Line);
        lines.add(moreLine);

        pairList = new ArrayList<>();
        // Adapter attached before any data arrives; showTimeView later fills it.
        kLineChartView.setAdapter(kLineChartAdapter);
        kLineChartView.setDateTimeFormatter(new com.github.fujianlian.klinechart.formatter.DateFormatter());
        kLineChartView.setGridRows(4);
        kLineChartView.setGridColumns(4);

        //设置语言
        kLineChartView.setLanguage(iCenter.getLanguage().startsWith("zh"));

        initListener();
        // First chart load shows the loading state; the 15-second loop below then refreshes
        // without it.
        getPairData(true);

        handler.postDelayed(runnable, INTERVAL_TIME);
        // Highlights the default period (clickDex 1, 15min) and MA, matching mainIndex 0.
        textList.get(clickDex).setTextColor(ContextCompat.getColor(activity, R.color.deal_blue));
        lines.get(clickDex).setBackgroundColor(ContextCompat.getColor(activity, R.color.deal_blue));
        maText.setTextColor(ContextCompat.getColor(activity, R.color.white));

        tab = findViewById(R.id.pair_tab);
        pager = findViewById(R.id.pair_pager);

        // This local list shadows the field list and holds only the three tab titles.
        List<String> list = new ArrayList<>();
        list.add(activity.getString(R.string.pair_depth));
        list.add(activity.getString(R.string.pair_trade));
        list.add(activity.getString(R.string.pair_coin_detail));

        // Fragment order must match the title order above.
        mPagerList = new ArrayList<>();
        mPagerList.add(new PairDepthFragment(pager));
        mPagerList.add(new PairTradeFragment(pager));
        mPagerList.add(new PairDetailFragment(pager));

        DealPagerAdapter adapter = new DealPagerAdapter(getSupportFragmentManager(), mPagerList, list);
        pager.setAdapter(adapter);
        // The pager is told which page it is showing (0 here, the selected position on each tab
        // change).
        pager.resetHeight(0);

        tab.setupWithViewPager(pager);

        // On selection, the pager resizes and moves to the page, then the newly selected fragment
        // is refreshed with the current pair.
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int e = tab.getPosition();

                pager.resetHeight(e);
                pager.setCurrentItem(e);

                refreshFragment();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Opens the indicator popup; a click goes through only when ClickGuard.isClickAllowed
        // returns true.
        viewPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    showSelectPop(popView);
                }
            }
        });

        // Opens the extra-period popup, with the same click guard.
        kMoreLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    showSelectPop(kPopView);
                }
            }
        });

        // Switches to MA only if it is not already active. hideSelectData clears any selected
        // candle first, and the popup closes either way.
        maText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    if (mainIndex != 0) {
                        kLineChartView.hideSelectData();
                        mainIndex = 0;

                        maText.setTextColor(ContextCompat.getColor(activity, R.color.white));
                        bollText.setTextColor(ContextCompat.getColor(activity, R.color.deal_grey));
                        kLineChartView.changeMainDrawType(Status.MA);
                    }
                    if (null != popupWindow) {
                        popupWindow.dismiss();
                    }
                }
            }
        });

        // Same pattern for BOLL (mainIndex 1).
        bollText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    if (mainIndex != 1) {
                        kLineChartView.hideSelectData();
                        mainIndex = 1;

                        bollText.setTextColor(ContextCompat.getColor(activity, R.color.white));
                        maText.setTextColor(ContextCompat.getColor(activity, R.color.deal_grey));
                        kLineChartView.changeMainDrawType(Status.BOLL);
                    }
                    if (null != popupWindow) {
                        popupWindow.dismiss();
                    }
                }
            }
        });

        // Removes the main overlay; both overlay labels turn grey.
        mainHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    if (mainIndex != 2) {
                        kLineChartView.hideSelectData();
                        mainIndex = 2;

                        maText.setTextColor(ContextCompat.getColor(activity, R.color.deal_grey));
                        bollText.setTextColor(ContextCompat.getColor(activity, R.color.deal_grey));
                        kLineChartView.changeMainDrawType(Status.NONE);
                    }
                    if (null != popupWindow) {
                        popupWindow.dismiss();
                    }
                }
            }
        });

        // Sub-indicator clicks pass their subTexts index to handleSubView.
        macdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSubView(0);
            }
        });

        kdjText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSubView(1);
            }
        });

        rsiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSubView(2);
            }
        });

        wrText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSubView(3);
            }
        });

        subHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSubView(4);
            }
        });

        findViewById(R.id.pair_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    finish();
                }
            }
        });

        buyBtn = findViewById(R.id.deal_buy_btn);
        sellBtn = findViewById(R.id.deal_sell_btn);

        // Returns result 66 with depthBean's pair, which may differ from the launching pair after
        // a switch, plus the DeFi flag.
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("pair", depthBean.getTradePair());
                intent.putExtra("isDefi", isDeFi);

                setResult(66, intent);

                finish();
            }
        });

        // Same as buy, with result code 67.
        sellBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("pair", depthBean.getTradePair());
                intent.putExtra("isDefi", isDeFi);

                setResult(67, intent);

                finish();
            }
        });

        // Loads the coin codes for the popup; depthBean's pair was already set above.
        getCoinModelList();

        // Opens the popup with the header's quote code preselected; nothing happens if pairEnd is
        // empty.
        pairLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    String code = pairEnd.getText().toString();
                    if (FormatUtils.isEmpty(code)) return;
                    depthBean.setCoinCode(code);
                    dealLeftCoinListAdapter.setSelection(code, isDeFi);
                    dealLeftCoinListAdapter.notifyDataSetChanged();

                    initLeftPopupWindow();
                }
            }
        });
    }

    /**
     * Builds the popup once and reuses it. Every open dims the window, sets the query code,
     * fetches pairs at once and starts the 2-second loop. Dismissing restores the alpha, stops the
     * loop and clears the search text.
     */
    protected void initLeftPopupWindow() {
        if (leftPopupWindow == null) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Popup width is four fifths of the screen; for example, 1080 px gives 864 px.
            int w = dm.widthPixels * 4 / 5;

            leftPopupWindow = new CompatPopupWindow(leftPopupWindowView, w, WindowManager.LayoutParams.MATCH_PARENT, true);
            // A background drawable together with setOutsideTouchable lets a touch outside the
            // popup dismiss it.
            leftPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            leftPopupWindow.setTouchable(true);
            leftPopupWindow.setOutsideTouchable(true);
            leftPopupWindow.setAnimationStyle(R.style.PopLeftAnimation);
            leftPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroudAlpha(1f);
                    leftHandler.removeCallbacks(leftRunnable);
                    // Clearing the text fires the TextWatcher, which filters with an empty string
                    // and so restores the full list.
                    leftEdit.setText("");
                }
            });
        }
        backgroudAlpha(0.5f);
        leftPopupWindow.showAtLocation(pairLinear, Gravity.LEFT, 0, 0);

        // DeFi pairs are queried under the code "DeFi" rather than the quote code.
        queryCodeBean.setCoinCode(isDeFi ? "DeFi" : depthBean.getCoinCode());
        getModelCodesList();
        leftHandler.postDelayed(leftRunnable, INTERVAL_LEFT_TIME);
    }

    /**
     * Runs on the UI thread after parsing. It hands pairList to the adapter, selects line or
     * candle drawing, notifies, and refreshEnd ends any loading state shown by justShowLoading.
     */
    private void showTimeView() {
        kLineChartAdapter.addHeaderData(pairList);
        kLineChartView.setMainDrawLine(isMainDrawLine);
        kLineChartAdapter.notifyDataSetChanged();
        kLineChartView.refreshEnd();
    }

    /**
     * Self reference used as the Context for adapters, colors and request callbacks.
     */
    private com.cyrivo.client.android.view.TradePairCoinDetail activity;
    /**
     * Most recently opened indicator or period popup. The click handlers dismiss it when it is
     * non-null.
     */
    private CompatPopupWindow popupWindow;

    /**
     * A new popup is built on each call, as wide as the period bar. For example, viewWidth 1080
     * and bar width 1000 give x = 40. The x offset is passed only on API 24; other versions use
     * the default drop-down position.
     */
    private void showSelectPop(View view) {
        final int width = viewLine.getWidth();
        final int x = (int) ((viewWidth - width) / 2);

        popupWindow = new CompatPopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Fully transparent background, so outside touches dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000000));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroudAlpha(1f);
            }
        });

        backgroudAlpha(0.5f);

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            popupWindow.showAsDropDown(viewLine, x, 0);
        } else {
            popupWindow.showAsDropDown(viewLine);
        }
    }

    /**
     * Sets the whole window's alpha; 0.5 dims it behind a popup, and 1 restores it.
     */
    private void backgroudAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Delay in milliseconds before the next loadTradeCode retry. It starts at 5000 and grows by
     * 5000 per retry.
     */
    private int updateTime = 5000;

    /**
     * Kept so onDestroy can cancel a pending retry.
     */
    private CountDownTimer retryTimer;

    /**
     * 获取可交易币种列表
     */
    private void getCoinModelList() {
        // depthBean already holds the launch pair when this runs from init.
        iCenter.fillUserBean(activity, depthBean);

        // On transport failure only a toast appears; the timed retry below runs only when the
        // response body parses to null or empty JSON.
        ApiCalls.postJson(iCenter.getUserAgent(), "coinTrade/loadTradeCode", depthBean, new JsonCallback<ResponseBody>(activity) {
            @Override
            protected void onFail(RequestError.ErrorInfo info) {
                DialogHelper.showAccessDeniedToast(activity);
            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                try {
                    JsonNode jsonNode = JsonUtils.parseJsonNode(responseBody.string());

                    if (null != jsonNode && jsonNode.size() != 0) {
                        String returnCode = jsonNode.get("resCode").getTextValue();
                        // "800" is treated as success here and in getModelCodesList; any other
                        // code shows an error dialog with resMsg.
                        if ("800".equals(returnCode)) {
                            JsonNode data = jsonNode.get("data");
                            if (null != data && data.size() != 0) {
                                // For "A,B,C", modelList becomes three entries. An empty tradeCode
                                // leaves the previous modelList untouched.
                                String tradeCode = data.get("tradeCode").getTextValue();
                                if (!FormatUtils.isEmpty(tradeCode)) {
                                    modelList.clear();
                                    String[] codes = tradeCode.split(",");
                                    for (String code : codes) {
                                        // Each code is stored as a DepthBean typed as CoinBean,
                                        // with only the coin code set.
                                        CoinBean coinBean = new DepthBean();
                                        coinBean.setCoinCode(code);
                                        modelList.add(coinBean);
                                    }
                                }
                                // Rebuilds depthBean's code and pair from the header labels, so
                                // they match what is on screen.
                                depthBean.setCoinCode(pairEnd.getText().toString());
                                depthBean.setTradePair(pairHead.getText().toString() + "/"
                                        + depthBean.getCoinCode());

                                dealLeftCoinListAdapter.setSelection(depthBean.getCoinCode(), isDeFi);
                                dealLeftCoinListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            String returnMsg = jsonNode.get("resMsg").getTextValue();
                            DialogHelper.showErrorCodeDialog(activity, returnCode, returnMsg);
                        }
                    } else {
                        DialogHelper.showAccessDeniedToast(activity);

                        // The timer is created on the UI thread, which supplies the Looper its
                        // callbacks run on.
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
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Retry trace: the first empty response waits 5000 ms, then times becomes 1 and updateTime
     * 10000. The second waits 10000 ms, then times becomes 2 and updateTime 15000. The third waits
     * 15000 ms, then times becomes 3. A fourth empty response waits 20000 ms and then fetches
     * nothing, so there are at most three retries.
     */
    private void startNewTask() {
        if (times++ < 3) {
            updateTime += 5000;
            getCoinModelList();
        }
    }

    /**
     * Number of retries started so far; startNewTask reads and increments it.
     */
    private int times = 0;

    /**
     * 获取K线数据
     */
    private void getPairData(final boolean isShow) {
        // With isShow set, this call before the request pairs with refreshEnd() on failure and at the end
        // of showTimeView.
        if (isShow) kLineChartView.justShowLoading();

        // A fresh request bean per call, shadowing the marketBean field, carrying the current
        // symbol and periods[clickDex].
        MarketCoin marketBean = new MarketCoin();
        iCenter.fillUserBean(activity, marketBean);
        marketBean.setSymbol(symbol);
        marketBean.setPeriod(periods[clickDex]);

        // Failure only ends the loading state. Success hands parsing to a new thread so JSON work
        // stays off the UI thread.
        ApiCalls.postJson(iCenter.getUserAgent(), "market/history/kline", marketBean, new JsonCallback<ResponseBody>(activity) {
            @Override
            protected void onFail(RequestError.ErrorInfo info) {
                if (isShow) kLineChartView.refreshEnd();
            }

            @Override
            protected void onSuccess(final ResponseBody responseBody) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Holding pairList's lock makes parse threads from overlapping responses,
                        // such as a poll and a period change, run one after another, each clearing
                        // and refilling the list.
                        synchronized (pairList) {
                        try {
                            JsonNode jsonNode = JsonUtils.parseJsonNode(responseBody.string());
                            // The list is cleared before the checks, so a null or empty response
                            // results in an empty chart being shown.
                            pairList.clear();

                            if (null != jsonNode && jsonNode.size() != 0) {
                                JsonNode data = jsonNode.get("data");
                                if (null != data && data.size() != 0) {
                                    // Items are read from last to first, so pairList holds them in
                                    // the reverse of the server's order.
                                    for (int i = data.size() - 1; i >= 0; i--) {
                                        JsonNode item = data.get(i);
                                        KLineEntity pairBean = new KLineEntity();

                                        String time;
                                        // ts is multiplied by 1000, so it is treated as seconds.
                                        // Format code 100 is used for the two 1min periods (0 and
                                        // 5), 1 for day and week (4 and 8), and 2 for every other
                                        // period.
                                        if (clickDex == 0 || clickDex == 5) {
                                            time = FormatUtils.formatTime(item.get("ts").getValueAsLong() * 1000, 100);
                                        } else if (clickDex == 4 || clickDex == 8) {
                                            time = FormatUtils.formatTime(item.get("ts").getValueAsLong() * 1000, 1);
                                        } else {
                                            time = FormatUtils.formatTime(item.get("ts").getValueAsLong() * 1000, 2);
                                        }
                                        pairBean.setDate(time);

                                        // An empty value becomes "0", so parseFloat gets a number;
                                        // for example, an empty amount gives volume 0.0.
                                        String amount = item.get("amount").getValueAsText();
                                        if (FormatUtils.isEmpty(amount)) {
                                            amount = "0";
                                        }
                                        pairBean.setVolume(Float.parseFloat(amount));

                                        String latestPrice = item.get("close").getValueAsText();
                                        if (FormatUtils.isEmpty(latestPrice)) {
                                            latestPrice = "0";
                                        }
                                        pairBean.setClose(Float.parseFloat(latestPrice));

                                        String open = item.get("open").getValueAsText();
                                        if (FormatUtils.isEmpty(open)) {
                                            open = "0";
                                        }
                                        pairBean.setOpen(Float.parseFloat(open));

                                        String high = item.get("high").getValueAsText();
                                        if (FormatUtils.isEmpty(high)) {
                                            high = "0";
                                        }
                                        pairBean.setHigh(Float.parseFloat(high));

                                        String low = item.get("low").getValueAsText();
                                        if (FormatUtils.isEmpty(low)) {
                                            low = "0";
                                        }
                                        pairBean.setLow(Float.parseFloat(low));

                                        pairList.add(pairBean);
                                    }
                                }

                                // priceAccuracy from extData is passed to setDecimal; it is read
                                // only when the root JSON is non-empty.
                                int multi = jsonNode.get("extData").get("priceAccuracy").getValueAsInt();
                                kLineChartView.setDecimal(multi);
                            }

                            // Runs even on an empty list and fills each entry's indicator values,
                            // which the chart library reads when drawing.
                            DataHelper.calculate(pairList);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showTimeView();
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                            // On a read failure, the loading state is ended only for calls that
                            // started it.
                            if (isShow) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        kLineChartView.refreshEnd();
                                    }
                                });
                            }
                        }
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Header request bean whose fields are overwritten by each header response. Its symbol changes
     * when a pair is picked in the popup.
     */
    private MarketCoin marketBean;

    /**
     * Writes the stored figures into the header. A flag of "up" colors price and change green; any
     * other value, including null or empty, colors them red.
     */
    private void initHeadView() {
        priceToCoin.setText(marketBean.getLatestPrice());
        instance.setText(marketBean.getIncrese());

        if (FormatUtils.isEmpty(marketBean.getFlag()) || !marketBean.getFlag().equals("up")) {
            priceToCoin.setTextColor(ContextCompat.getColor(activity, R.color.deal_red));
            instance.setTextColor(ContextCompat.getColor(activity, R.color.deal_red));
        } else {
            priceToCoin.setTextColor(ContextCompat.getColor(activity, R.color.deal_green));
            instance.setTextColor(ContextCompat.getColor(activity, R.color.deal_green));
        }

        // Shows the USD price prefixed with "≈".
        price.setText("≈" + marketBean.getUsdPrice() + " USD");
        high.setText(marketBean.getHigh());
        low.setText(marketBean.getLow());
        vol24.setText(marketBean.getVolume());
    }

    /**
     * 获取交易对行情详情头部信息
     */
    private void getHeadData() {
        // Posts marketBean itself, so fields written back from one response are sent again on the
        // next poll. Failures are ignored; the next 2-second run retries.
        ApiCalls.postJson(iCenter.getUserAgent(), "market/history/detail", marketBean, new JsonCallback<ResponseBody>(activity) {
            @Override
            protected void onFail(RequestError.ErrorInfo info) {

            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                try {
                    JsonNode jsonNode = JsonUtils.parseJsonNode(responseBody.string());

                    if (null != jsonNode && jsonNode.size() != 0) {
                        JsonNode data = jsonNode.get("data");
                        if (null != data && data.size() != 0) {
                            // Each response field is copied into marketBean and then drawn by
                            // initHeadView.
                            String amount = data.get("amount").getValueAsText();
                            marketBean.setVolume(amount);

                            String high = data.get("high").getValueAsText();
                            marketBean.setHigh(high);

                            String low = data.get("low").getValueAsText();
                            marketBean.setLow(low);

                            String latestPrice = data.get("latestPrice").getValueAsText();
                            marketBean.setLatestPrice(latestPrice);

                            String usdPrice = data.get("latestPriceUSDT").getValueAsText();
                            marketBean.setUsdPrice(usdPrice);

                            String cnyPrice = data.get("latestPriceRMB").getValueAsText();
                            marketBean.setCnyPrice(cnyPrice);

                            String increase = data.get("percentage").getValueAsText();
                            marketBean.setIncrese(increase);

                            /**
                             * up 为升高
                             */
                            String down = data.get("type").getValueAsText();
                            marketBean.setFlag(down);

                            initHeadView();
                        } else {
                            // Data that is missing or empty replaces all six figures with two
                            // minus signs.
                            priceToCoin.setText("\u2212\u2212");
                            instance.setText("\u2212\u2212");
                            price.setText("\u2212\u2212");
                            high.setText("\u2212\u2212");
                            low.setText("\u2212\u2212");
                            vol24.setText("\u2212\u2212");
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 按币种查询交易对列表
     */
    private void getModelCodesList() {
        // Captures the code queried by this request. The response is dropped if the user has since
        // picked another code, so an older reply cannot overwrite the newer list.
        final String codeName = queryCodeBean.getCoinCode();
        ApiCalls.postJson(iCenter.getUserAgent(), "coinTrade/queryPairByCode", queryCodeBean, new JsonCallback<ResponseBody>(activity) {
            @Override
            protected void onFail(RequestError.ErrorInfo info) {

            }

            @Override
            protected void onSuccess(ResponseBody responseBody) {
                if (!codeName.equals(queryCodeBean.getCoinCode())) return;

                try {
                    JsonNode jsonNode = JsonUtils.parseJsonNode(responseBody.string());

                    if (null != jsonNode && jsonNode.size() != 0) {
                        // The resCode value goes into a variable named returnMsg. "800" fills the
                        // list, and "1122" shows the will-open notice.
                        String returnMsg = jsonNode.get("resCode").getTextValue();

                        // Cleared for every non-empty response, so any code other than "800"
                        // leaves the list empty.
                        list.clear();
                        if ("800".equals(returnMsg)) {
                            willOpenTv.setVisibility(View.GONE);
                            JsonNode data = jsonNode.get("data");
                            if (null != data && data.size() != 0) {
                                // getTextValue is used for each field, so these fields are read as
                                // JSON strings.
                                for (JsonNode item : data) {
                                    DepthBean coinBean = new DepthBean();

                                    String pair = item.get("tradePair").getTextValue();
                                    coinBean.setTradePair(pair);

                                    String rate = item.get("instantRate").getTextValue();
                                    coinBean.setInstantRate(rate);

                                    String equivalentRMB = item.get("equivalentRMB").getTextValue();
                                    coinBean.setEquivalentRMB(equivalentRMB);

                                    String equivalentUSDT = item.get("equivalentUSDT").getTextValue();
                                    coinBean.setEquivalentUSDT(equivalentUSDT);

                                    String latestType = item.get("latestType").getTextValue();
                                    coinBean.setLatestType(latestType);

                                    list.add(coinBean);
                                }
                            }
                        } else if ("1122".equals(returnMsg)){
                            willOpenTv.setVisibility(View.VISIBLE);
                        }

                        // copyList becomes a shallow clone of the fresh list, and the current pair
                        // is marked as preselected.
                        copyList.clear();
                        copyList = (ArrayList<DepthBean>) list.clone();
                        myLeftAdapter.setPreselection(depthBean.getTradePair());

                        // The current search text is reapplied, so a poll does not undo the user's
                        // filter; publishResults then replaces list.
                        final String nameTxt = leftEdit.getText().toString();
                        if (!codeName.equals(queryCodeBean.getCoinCode())) return;
                        myLeftAdapter.getFilter().filter(nameTxt);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates both adapters only once and wires the popup's click and search listeners.
     */
    private void initLeftPopView() {
        if (dealLeftCoinListAdapter == null) {
            dealLeftCoinListAdapter = new com.cyrivo.client.android.adapter.CoinCodeAdapter(modelList, activity);
            leftCodeListView.setAdapter(dealLeftCoinListAdapter);
        }

        if (myLeftAdapter == null) {
            myLeftAdapter = new CoinListAdapter(activity);
            leftListView.setAdapter(myLeftAdapter);
        }

        // Picking a coin code stops the loop, empties the visible pair list at once, queries that
        // code and restarts the 2-second loop.
        leftCodeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CoinBean coinBean = (CoinBean) parent.getAdapter().getItem(position);
                if (null == coinBean) return;

                String item = coinBean.getCoinCode();
                // Picking the code already queried does nothing, which avoids a duplicate fetch.
                if (item.equals(queryCodeBean.getCoinCode())) return;

                leftHandler.removeCallbacks(leftRunnable);

                list.clear();
                myLeftAdapter.notifyDataSetChanged();

                queryCodeBean.setCoinCode(item);

                // The code column highlight is set with the DeFi flag false, regardless of isDeFi.
                dealLeftCoinListAdapter.setSelection(item, false);
                dealLeftCoinListAdapter.notifyDataSetChanged();

                getModelCodesList();
                leftHandler.postDelayed(leftRunnable, INTERVAL_LEFT_TIME);
            }
        });

        // Picking a pair always closes the popup and recomputes isDeFi. Only a pair different from
        // the header switches the screen.
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This local depthBean shadows the field, which is reached through
                // TradePairCoinDetail.this below.
                DepthBean depthBean = (DepthBean) parent.getAdapter().getItem(position);

                if (null != depthBean) {
                    // equalsIgnoreCase makes "DeFi", as set by initLeftPopupWindow, count as DeFi;
                    // for example, a query code of "DeFi" gives isDeFi true.
                    isDeFi = queryCodeBean.getCoinCode().equalsIgnoreCase("DEFI");

                    String[] split = getStrs(depthBean.getTradePair());
                    String head = split[0];
                    String foot = split[1];

                    if (!head.equals(pairHead.getText().toString())
                            || !foot.equals(pairEnd.getText().toString())) {
                        // Both loops are removed before being posted again below, so a switch
                        // never leaves two loops running.
                        handler.removeCallbacks(runnable);
                        headHandler.removeCallbacks(headRunnable);

                        pairHead.setText(head);
                        pairEnd.setText(foot);

                        // depthBean, symbol and marketBean all take the new pair before the header
                        // and chart fetches below read them.
                        TradePairCoinDetail.this.depthBean.setCoinCode(foot);
                        TradePairCoinDetail.this.depthBean.setTradePair(depthBean.getTradePair());

                        symbol = TradePairCoinDetail.this.depthBean.getTradePair();
                        marketBean.setSymbol(TradePairCoinDetail.this.depthBean.getTradePair());

                        getHeadData();
                        getPairData(true);

                        headHandler.postDelayed(headRunnable, INTERVAL_HEAD_TIME);
                        handler.postDelayed(runnable, INTERVAL_TIME);

                        // The visible fragment gets the new pair.
                        refreshFragment();
                    }
                }
                leftPopupWindow.dismiss();
            }
        });

        // Each text change filters copyList by the pair's base code.
        leftEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                myLeftAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Backs the popup's pair column. It reads the outer list field, so any reassignment of list,
     * such as by publishResults, changes what it shows.
     */
    private class CoinListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 for a null or empty list.
            return null == list || list.isEmpty() ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row view is inflated once and its child views are cached in a ViewHolder tag
            // for reuse.
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.deal_left_pop_item, null);
                holder = new ViewHolder();

                holder.leftView = convertView.findViewById(R.id.left_item_view);
                holder.imgView = convertView.findViewById(R.id.left_img);
                holder.code1Img = convertView.findViewById(R.id.left_code1_img);
                holder.code1 = convertView.findViewById(R.id.left_code1);
                holder.code2 = convertView.findViewById(R.id.left_code2);
                holder.codePrice = convertView.findViewById(R.id.left_price);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (!list.isEmpty()) {
                DepthBean bean = list.get(position);

                // Highlights the row whose pair equals the current pair.
                if (null != preselection && preselection.equals(bean.getTradePair())) {
                    holder.leftView.setBackgroundColor(ContextCompat.getColor(context, R.color.deal_light_green));
                    holder.imgView.setBackgroundColor(ContextCompat.getColor(context, R.color.navi_blue));
                } else {
                    holder.leftView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    holder.imgView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }

                String pair = bean.getTradePair();
                // Pairs are expected in "BASE/QUOTE" form; strings[1] is read whenever the split
                // is non-empty.
                String[] strings = getStrs(pair);
                if (strings.length != 0) {
                    holder.code1.setText(strings[0]);
                    holder.code2.setText(strings[1]);

                    // The row logo is loaded by the base code.
                    ImageLoader.loadLogo(context, holder.code1Img, strings[0]);
                }

                holder.codePrice.setText(bean.getInstantRate());

                // "sell" colors the price red; anything else, including null or empty, colors it
                // green.
                if (FormatUtils.isEmpty(bean.getLatestType()) || !bean.getLatestType().equals("sell")) {
                    holder.codePrice.setTextColor(ContextCompat.getColor(context, R.color.deal_green));
                } else {
                    holder.codePrice.setTextColor(ContextCompat.getColor(context, R.color.deal_red));
                }
            }

            return convertView;
        }

        /**
         * Pair to highlight, set from depthBean after each pair-list response.
         */
        private String preselection;
        private final Context context;
        private NameFilter mNameFilter;
        /**
         * Result of the latest filtering pass, which becomes list in publishResults.
         */
        private ArrayList<DepthBean> mFilteredArrayList;

        private void setPreselection(String preselection) {
            this.preselection = preselection;
        }

        public CoinListAdapter(Context context) {
            this.context = context;
            mFilteredArrayList = new ArrayList<>();
        }

        /**
         * Filters case-insensitively on the part before "/". For example, "bc" keeps "ABC/XYZ" and
         * drops "DEF/XYZ", and an empty constraint keeps every pair.
         */
        class NameFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // A fresh clone on every pass, so removing items never touches copyList.
                mFilteredArrayList = (ArrayList<DepthBean>) copyList.clone();

                if (constraint == null || constraint.length() == 0) {
                    // No filter implemented we return all the list
                } else {
                    for (Iterator<DepthBean> it = mFilteredArrayList.iterator(); it.hasNext(); ) {
                        DepthBean data = it.next();

                        if (!data.getTradePair().split("/")[0].toUpperCase().
                                contains(constraint.toString().toUpperCase())) {
                            it.remove();
                        }
                    }
                }

                results.values = mFilteredArrayList;
                return results;
            }

            /**
             * Android calls this on the UI thread. An empty result invalidates the list instead of
             * just notifying it.
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                list = (ArrayList<DepthBean>) results.values;

                if (list.size() > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }

        /**
         * One NameFilter is created lazily and reused.
         */
        public Filter getFilter() {
            if (mNameFilter == null) {
                mNameFilter = new NameFilter();
            }
            return mNameFilter;
        }

        private class ViewHolder {
            private LinearLayout leftView;
            private View imgView;
            private ImageView code1Img;
            private TextView code1;
            private TextView code2;
            private TextView codePrice;
        }
    }

    /**
     * Splits a pair on "/"; for example, "ABC/XYZ" gives {"ABC", "XYZ"}.
     */
    private String[] getStrs(String tradePair) {
        return tradePair.split("/");
    }

    /**
     * Greys the old label and stores the new index. Index 4 hides the sub-chart; any other index
     * highlights its label and passes it to setChildDraw. Re-selecting the same index only closes
     * the popup.
     */
    private void handleSubView(int index) {
        if (ClickGuard.isClickAllowed()) {
            if (subIndex != index) {
                kLineChartView.hideSelectData();
                subTexts.get(subIndex).setTextColor(ContextCompat.getColor(activity, R.color.deal_grey));

                subIndex = index;
                if (subIndex == 4) {
                    kLineChartView.hideChildDraw();
                } else {
                    subTexts.get(subIndex).setTextColor(ContextCompat.getColor(activity, R.color.white));
                    kLineChartView.setChildDraw(subIndex);
                }
            }

            if (null != popupWindow) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Period switch: stops the chart loop, moves the highlight, stores the index and line mode,
     * reloads with the loading state and restarts the 15-second loop. Re-selecting the same period
     * only closes the popup.
     */
    private void handleParams(int index, boolean isShow) {
        if (ClickGuard.isClickAllowed()) {
            if (clickDex != index) {
                handler.removeCallbacks(runnable);

                textList.get(clickDex).setTextColor(ContextCompat.getColor(activity, R.color.deal_grey));
                // lines has only six entries, so popup periods 6 to 8 are mapped to the shared
                // "more" underline at 5. Example: going from 7 to 2 greys label 7, whitens
                // lines[5], then turns label 2 and lines[2] blue.
                if (clickDex > 5) {
                    clickDex = 5;
                }
                lines.get(clickDex).setBackgroundColor(ContextCompat.getColor(activity, R.color.white));

                clickDex = index;

                // Popup periods (5 to 8) color only the "more" label, which takes the period's
                // text, and its underline. Visible periods reset "more" to its default text.
                if (clickDex > 4) {
                    kMore.setText(textList.get(clickDex).getText().toString());
                    kMore.setTextColor(ContextCompat.getColor(activity, R.color.deal_blue));

                    lines.get(5).setBackgroundColor(ContextCompat.getColor(activity, R.color.deal_blue));
                } else {
                    kMore.setText(activity.getString(R.string.deal_more));
                    kMore.setTextColor(ContextCompat.getColor(activity, R.color.deal_grey));

                    textList.get(clickDex).setTextColor(ContextCompat.getColor(activity, R.color.deal_blue));
                    lines.get(clickDex).setBackgroundColor(ContextCompat.getColor(activity, R.color.deal_blue));
                }

                kLineChartView.hideSelectData();

                // Only the time-line button (index 0) passes true, which draws a line chart.
                isMainDrawLine = isShow;
                getPairData(true);

                handler.postDelayed(runnable, INTERVAL_TIME);
            }
            if (null != popupWindow) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Maps each period label to its periods index; only the time-line button requests line
     * drawing.
     */
    private void initListener() {
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleParams(0, true);
            }
        });

        min15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleParams(1, false);
            }
        });

        h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleParams(2, false);
            }
        });

        h4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleParams(3, false);
            }
        });

        d1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleParams(4, false);
            }
        });

        min1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleParams(5, false);
            }
        });

        min5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleParams(6, false);
            }
        });

        min30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleParams(7, false);
            }
        });

        week1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleParams(8, false);
            }
        });
    }

    /**
     * Gives the fragment under the selected tab the current pair from depthBean.
     */
    private void refreshFragment() {
        com.cyrivo.client.android.fragment.BaseFragment2 baseFragment = mPagerList.get(tab.getSelectedTabPosition());
        baseFragment.reFreshFragment(depthBean.getTradePair());
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        // No options menu for this screen.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Removes all three polling loops and cancels any pending retry before the chart data and
        // memory are released.
        handler.removeCallbacks(runnable);
        headHandler.removeCallbacks(headRunnable);
        leftHandler.removeCallbacks(leftRunnable);

        if (null != retryTimer) {
            retryTimer.cancel();
        }

        if (null != kLineChartAdapter) {
            kLineChartAdapter.clearData();
        }

        if (null != kLineChartView) {
            kLineChartView.releaseMemory();
        }

        if (null != pairList) {
            pairList.clear();
        }

        super.onDestroy();
    }
}
