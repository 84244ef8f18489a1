/*
 * Shows a detail screen for one coin: price and change taken from the launching intent, plus a
 * description, market cap, rank, ERC20 flag and a list of exchange markets fetched from a
 * coin-detail request. init binds the views and listeners, starts MyTask for the detail, then
 * either uses the cached comma-delimited coin list or loads it with CoinListTask before
 * handleViewShow decides whether the trend chart is shown. Trend data for the period picked by
 * clickDex comes from MyTokenTask; AllMyTokenTask fetches the full history. Each result is parsed
 * on a worker thread into the dlist/wlist/mlist/ylist/alist caches and then drawn on the UI
 * thread. A popup picks main and sub indicators, tracked in mainIndex and subIndex, and the star
 * toggles the favourite state through HandleFavCoinTask using the "select" flag from the detail
 * response.
 */
package com.cyrivo.client.android.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.github.fujianlian.klinechart.KLineChartView;
import com.github.fujianlian.klinechart.KLineChartAdapter;
import com.github.fujianlian.klinechart.KLineEntity;
import com.github.fujianlian.klinechart.draw.Status;
import com.github.fujianlian.klinechart.formatter.DateFormatter;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.MarketCoin;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.widget.MyMarketDetailListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class MarketCoinDetail extends SwftBaseActivity {

    private RelativeLayout back;
    private TextView rank,isERC;
    private TextView increase;
    private RelativeLayout addOrDel;
    /**
     * coins is the comma-delimited list of chartable codes, such as ",A,B,", so a
     * contains(","+symbol+",") test matches whole codes only. vol is the intent volume, set to "0"
     * when absent.
     */
    private String coins, vol;
    private TextView value, timeView;
    private TextView usd;
    private TextView content;
    private ImageView addOrDelImg;
    private TextView tittle, tvVolumeEx;
    /**
     * symbol is the coin code shown as the title; when addrId is non-empty the detail and
     * favourite requests send "symbol:addrId" instead of symbol alone.
     */
    private String symbol, addrId;
    private MarketCoinDetail.MyAdapter myAdapter;
    /**
     * Exchange-market rows built from the detail response in MyTask.onPostExecute; MyAdapter reads
     * this list directly.
     */
    private List<MarketCoin> list;
    private LinearLayout viewLine;
    private RelativeLayout viewPop;
    private TextView maText,bollText,mainHide;
    private TextView macdText,kdjText,rsiText,wrText,subHide;
    private CompatPopupWindow popupWindow;
    private View popView;

    private LinearLayout fenChartView;
    private TextView oneDay, oneWeek, oneMonth, oneYear, all, voLumeEx;
    private KLineChartView kLineChartView, kLineChartAllView;
    /**
     * Trend caches, one per clickDex value: dlist for 0 (15m x 96), wlist for 1 (2h x 84), mlist
     * for 2 (1d x 30), ylist for 3 (1d x 365), and alist for 4 and for the all-history chart (1d x
     * 2000). A period whose cache is non-empty is redrawn without a new request.
     */
    private List<KLineEntity> dlist, wlist, mlist, ylist, alist;
    private ArrayList<TextView> textList;
    /**
     * Screen width in pixels, set in handleViewShow; dividing it by the point count gives the
     * chart point width.
     */
    private float viewWidth;
    private KLineChartAdapter kLineChartAdapter, kLineChartAllAdapter;
    private MarketCoin marketCoin;
    private MyMarketDetailListView listView;

    /**
     * Index of the selected period button in textList, 0 to 4. MyTokenTask reads it in
     * doInBackground to build the query and again on the worker thread to pick the cache to fill.
     */
    private int clickDex = 0;

    private final String host = WebServicesHelper.route("http://openapi.mytokenapi.com/symbol/trend?");
    private String name;
    private List<TextView> subTexts;
    /**
     * mainIndex is 0 for MA, 1 for BOLL and -1 for no main indicator; the popup handlers compare
     * against it so a repeated tap does nothing.
     */
    private int mainIndex = 0;
    /**
     * subIndex is a position in subTexts (0 MACD, 1 KDJ, 2 RSI, 3 WR), passed unchanged to
     * setChildDraw, or -1 while the sub chart is hidden.
     */
    private int subIndex = -1;
    /**
     * This activity, kept as a Context for the anonymous listeners and the AsyncTask inner
     * classes.
     */
    private SwftBaseActivity holder;

    @Override
    protected int getContentViewResId() {
        return R.layout.layout_market_coin_detail;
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
    protected void init(Bundle savedInstanceState) {
        holder = this;
        // The indicator popup content is inflated once with no parent and reused on every show, so
        // its labels are bound and their listeners set here, before the popup is first created.
        popView = getLayoutInflater().inflate(R.layout.tradingview_index, null);
        maText = popView.findViewById(R.id.maText);
        bollText = popView.findViewById(R.id.bollText);
        mainHide = popView.findViewById(R.id.mainHide);
        macdText = popView.findViewById(R.id.macdText);
        kdjText = popView.findViewById(R.id.kdjText);
        rsiText = popView.findViewById(R.id.rsiText);
        wrText = popView.findViewById(R.id.wrText);
        subHide = popView.findViewById(R.id.subHide);
        // The position of each label in subTexts is the index passed to setChildDraw and the index
        // used to reset its colour. Reordering these adds would desynchronise the label colours
        // from the drawn indicator.
        subTexts = new ArrayList<>();
        subTexts.add(macdText);
        subTexts.add(kdjText);
        subTexts.add(rsiText);
        subTexts.add(wrText);

        // marketCoin serves as the request bean for the detail and favourite calls, with user
        // fields filled in here, and later also holds the fields copied from the detail response.
        marketCoin = new MarketCoin();
        iCenter.fillUserBean(holder, marketCoin);
        list = new ArrayList<>();
        Intent intent = getIntent();
        intent.getStringExtra("addr");
        addrId = intent.getStringExtra("addrId");
        symbol = intent.getStringExtra("symbol");
        String increase = intent.getStringExtra("increase");
        // Empty extras fall back to "0" so that Double.parseDouble and the formatters below never
        // receive an empty string.
        if (FormatUtils.isEmpty(increase)) {
            increase = "0";
        }
        intent.getStringExtra("cny");
        String usd = intent.getStringExtra("usd");
        if (FormatUtils.isEmpty(usd)) {
            usd = "0";
        }
        vol = intent.getStringExtra("vol");
        if (FormatUtils.isEmpty(vol)) {
            vol = "0";
        }
        name = intent.getStringExtra("name");
        if (!FormatUtils.isEmpty(name)) {
            // Spaces in the name become hyphens, so "Foo Bar" is sent as "Foo-Bar" in the nameId
            // parameter of the trend queries.
            name = name.replaceAll(" ", "-");
        }
        viewLine = findViewById(R.id.tradingview_line);
        viewPop = findViewById(R.id.tradingview_index);
        timeView = findViewById(R.id.time_tradingview);
        tittle = findViewById(R.id.market_coin_title);
        addOrDelImg = findViewById(R.id.coin_add_or_del_img);
        addOrDel = findViewById(R.id.coin_add_or_del);
        this.usd = findViewById(R.id.coin_detail_dolor);
        this.increase = findViewById(R.id.coin_detail_increase);
        content = findViewById(R.id.coin_detail_content);
        value = findViewById(R.id.coin_detail_value);
        rank = findViewById(R.id.coin_detail_value_rank);
        isERC = findViewById(R.id.coin_detail_erc);
        back = findViewById(R.id.market_coin_back);
        tvVolumeEx = findViewById(R.id.tv_volumeEx);
        listView = findViewById(R.id.market_detail_listview);
        ScrollView scrollView = findViewById(R.id.market_detail_scrollview);
        scrollView.smoothScrollTo(0, 0);
        fenChartView = findViewById(R.id.chart_view);
        oneDay = findViewById(R.id.one_day);
        oneWeek = findViewById(R.id.one_week);
        oneMonth = findViewById(R.id.one_month);
        oneYear = findViewById(R.id.one_year);
        all = findViewById(R.id.fen_all);
        kLineChartView = findViewById(R.id.kLineChartView);
        kLineChartAllView = findViewById(R.id.kLineChartAllView);

        // Tapping the indicator bar opens the popup; ClickGuard filters out rapid repeated taps
        // here and in every other listener.
        viewPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    showSelectPop();
                }
            }
        });
        // Each main-indicator handler acts only when the choice differs from mainIndex. It clears
        // the chart's selected data, highlights the chosen label in the accent colour, resets the
        // other label to white and switches the draw type.
        maText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed() && mainIndex != 0) {
                    kLineChartView.hideSelectData();
                    mainIndex = 0;
                    maText.setTextColor(Color.parseColor("#eeb350"));
                    bollText.setTextColor(ContextCompat.getColor(holder, R.color.white));
                    kLineChartView.changeMainDrawType(Status.MA);
                }
            }
        });
        bollText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed() && mainIndex != 1) {
                    kLineChartView.hideSelectData();
                    mainIndex = 1;
                    bollText.setTextColor(Color.parseColor("#eeb350"));
                    maText.setTextColor(ContextCompat.getColor(holder, R.color.white));
                    kLineChartView.changeMainDrawType(Status.BOLL);
                }
            }
        });
        mainHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed() && mainIndex != -1) {
                    kLineChartView.hideSelectData();
                    mainIndex = -1;
                    maText.setTextColor(ContextCompat.getColor(holder, R.color.white));
                    bollText.setTextColor(ContextCompat.getColor(holder, R.color.white));
                    kLineChartView.changeMainDrawType(Status.NONE);
                }
            }
        });
        // Each sub-indicator handler resets the previously highlighted label only when subIndex is
        // not -1, because subTexts.get(-1) would throw. It then records the new index and
        // highlights it before drawing that sub chart.
        macdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed() && subIndex != 0) {
                    kLineChartView.hideSelectData();
                    // no previous selection while the sub chart is hidden
                    if (subIndex != -1) {
                        subTexts.get(subIndex).setTextColor(ContextCompat.getColor(holder, R.color.white));
                    }
                    subIndex = 0;
                    subTexts.get(subIndex).setTextColor(Color.parseColor("#eeb350"));
                    kLineChartView.setChildDraw(subIndex);
                }
            }
        });
        kdjText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed() && subIndex != 1) {
                    kLineChartView.hideSelectData();
                    if (subIndex != -1) {
                        subTexts.get(subIndex).setTextColor(ContextCompat.getColor(holder, R.color.white));
                    }
                    subIndex = 1;
                    subTexts.get(subIndex).setTextColor(Color.parseColor("#eeb350"));
                    kLineChartView.setChildDraw(subIndex);
                }
            }
        });
        rsiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed() && subIndex != 2) {
                    kLineChartView.hideSelectData();
                    if (subIndex != -1) {
                        subTexts.get(subIndex).setTextColor(ContextCompat.getColor(holder, R.color.white));
                    }
                    subIndex = 2;
                    subTexts.get(subIndex).setTextColor(Color.parseColor("#eeb350"));
                    kLineChartView.setChildDraw(subIndex);
                }
            }
        });
        wrText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed() && subIndex != 3) {
                    kLineChartView.hideSelectData();
                    if (subIndex != -1) {
                        subTexts.get(subIndex).setTextColor(ContextCompat.getColor(holder, R.color.white));
                    }
                    subIndex = 3;
                    subTexts.get(subIndex).setTextColor(Color.parseColor("#eeb350"));
                    kLineChartView.setChildDraw(subIndex);
                }
            }
        });
        // Runs only while a sub indicator is shown, so subIndex is a valid position for the get
        // call before it is set back to -1.
        subHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed() && subIndex != -1) {
                    kLineChartView.hideSelectData();
                    subTexts.get(subIndex).setTextColor(ContextCompat.getColor(holder, R.color.white));
                    subIndex = -1;
                    kLineChartView.hideChildDraw();
                }
            }
        });

        tittle.setText(symbol);
        this.usd.setText("$" + FormatUtils.formatScale4(usd));
        // The sign chooses the prefix and colour. "2.5" shows "+2.5%" in white, "-1.2" shows
        // "-1.2%" in pink because the minus comes from the number itself, and "0" shows "0.0%" in
        // white.
        double in = Double.parseDouble(increase);
        if (in > 0) {
            this.increase.setText("+" + in + "%");
            this.increase.setTextColor(ContextCompat.getColor(holder, R.color.white));
        } else if (in < 0) {
            this.increase.setText(in + "%");
            this.increase.setTextColor(ContextCompat.getColor(holder, R.color.fontPink));
        } else {
            this.increase.setText(in + "%");
            this.increase.setTextColor(ContextCompat.getColor(holder, R.color.white));
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    finish();
                }
            }
        });

        // The favourite toggle needs a logged-in user, and it does nothing until the detail
        // response has set the select flag. A guest is shown the login dialog instead.
        addOrDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    if (iCenter.isLoggedIn()) {
                        if (FormatUtils.isEmpty(marketCoin.getSelect()))
                            return;
                        handleFavCoin();
                    } else {
                        DialogHelper.showLoginDialog(holder);
                    }
                }
            }
        });

        // The detail request and the chart setup run independently. When no coin list is cached,
        // CoinListTask loads it and then calls handleViewShow itself.
        getData();
        coins = iCenter.getCoins();
        if (FormatUtils.isEmpty(coins)) {
            getCoinListData();
        } else {
            handleViewShow();
        }
    }

    private void handleViewShow() {
        // The chart is set up only when symbol and name are non-empty and symbol appears as a
        // whole entry in coins. For example, ",A,BC," matches "BC" but not "C". Otherwise
        // chart_view is hidden and no trend request is made.
        if (FormatUtils.isEmpty(symbol) || FormatUtils.isEmpty(name) || !coins.contains("," + symbol + ",")) {
            fenChartView.setVisibility(View.GONE);
        } else {
            // The main adapter, the caches and textList are created only in this branch, and the
            // period listeners that use them are installed only here through initListener.
            kLineChartAdapter = new KLineChartAdapter();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            viewWidth = dm.widthPixels;

            textList = new ArrayList<>();
            textList.add(oneDay);
            textList.add(oneWeek);
            textList.add(oneMonth);
            textList.add(oneYear);
            textList.add(all);
            dlist = new ArrayList<>();
            wlist = new ArrayList<>();
            mlist = new ArrayList<>();
            ylist = new ArrayList<>();
            alist = new ArrayList<>();
            kLineChartView.setAdapter(kLineChartAdapter);
            kLineChartView.setDateTimeFormatter(new DateFormatter());
            kLineChartView.setGridRows(4);
            kLineChartView.setGridColumns(1);
            kLineChartView.setLanguage(iCenter.getLanguage().startsWith("zh"));
            initListener();
            // The first trend request uses clickDex 0, the 15-minute period.
            getMyTokenData();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the adapters and caches and releases both charts. kLineChartAllView and its
        // adapter are set to null so that AllMyTokenTask's UI runnables, which check for null,
        // drop any result that arrives after destruction.
        if (null != kLineChartAdapter) {
            kLineChartAdapter.clearData();
        }
        if (null != kLineChartView) {
            kLineChartView.releaseMemory();
        }

        if (kLineChartAllAdapter != null) {
            kLineChartAllAdapter.clearData();
            kLineChartAllAdapter = null;
        }
        if (kLineChartAllView != null) {
            kLineChartAllView.releaseMemory();
            kLineChartAllView = null;
        }

        if (dlist != null) {
            dlist.clear();
        }
        if (wlist != null) {
            wlist.clear();
        }
        if (mlist != null) {
            mlist.clear();
        }
        if (ylist != null) {
            ylist.clear();
        }
        if (alist != null) {
            alist.clear();
        }

        if (myAdapter != null) {
            myAdapter.clearData();
        }
        super.onDestroy();
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Row views cached in each list row's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView addName;
        TextView addUrl;
        TextView addAmount;
        TextView amount;
    }

    /**
     * Called after each successful detail response. The adapter is created and attached on the
     * first call; later calls only notify it of the grown list.
     */
    private void initView() {
        if (myAdapter == null) {
            myAdapter = new MarketCoinDetail.MyAdapter(holder);
            listView.setAdapter(myAdapter);
        } else {
            myAdapter.notifyDataSetChanged();
        }

        // A select value of "0" means the coin is not a favourite, so a tap adds it, as
        // HandleFavCoinTask shows. The star image reflects that state.
        if (marketCoin.getSelect().equals("0")) {
            addOrDelImg.setBackgroundResource(R.drawable.star_bule);
        } else {
            addOrDelImg.setBackgroundResource(R.drawable.star_white);
        }

        String cmContent;
        // The description prefers the current language, Chinese for "zh*" and English otherwise,
        // then falls back to the other language, and finally to the no_data string.
        String language = iCenter.getLanguage();
        if (language.startsWith("zh")) {
            cmContent = marketCoin.getCnDescriptions();
            if (FormatUtils.isEmpty(cmContent)) {
                cmContent = marketCoin.getEnDescriptions();
                if (FormatUtils.isEmpty(cmContent)) {
                    cmContent = getString(R.string.no_data);
                }
            }
        } else {
            cmContent = marketCoin.getEnDescriptions();
            if (FormatUtils.isEmpty(cmContent)) {
                cmContent = marketCoin.getCnDescriptions();
                if (FormatUtils.isEmpty(cmContent)) {
                    cmContent = getString(R.string.no_data);
                }
            }
        }
        content.setText(cmContent);

        // A volume passed in the intent takes precedence; volumeEx from the response is used only
        // when the intent carries no volume.
        if (FormatUtils.isEmpty(getIntent().getStringExtra("vol"))) {
            String volume = marketCoin.getVolumeEx();
            if (!volume.equals("")) {
                tvVolumeEx.setText(FormatUtils.formatCurrency(holder, volume, iCenter.getLanguage().startsWith("zh")));
            } else {
                tvVolumeEx.setText(getResources().getString(R.string.not_available));
            }
        } else {
            tvVolumeEx.setText(FormatUtils.formatCurrency(holder, vol, iCenter.getLanguage().startsWith("zh")));
        }
        // When the market cap is empty, the view keeps whatever text it already had.
        if (!FormatUtils.isEmpty(marketCoin.getMarketCap()))
            value.setText(FormatUtils.formatCurrency(holder, marketCoin.getMarketCap(), iCenter.getLanguage().startsWith("zh")));
        rank.setText(marketCoin.getLevel());
        // Only the exact value "1" shows yes; any other value shows no.
        if (marketCoin.getIsErc20Token().equals("1")) {
            isERC.setText(getString(R.string.yes));
        } else {
            isERC.setText(getString(R.string.no));
        }
    }

    /**
     * The adapter holds no data of its own and reads the activity's list, so clearData empties
     * that shared list.
     */
    private class MyAdapter extends BaseAdapter {
        private final Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        private void clearData(){
            list.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Standard convertView recycling: the row layout is inflated and tagged once, and later
         * calls reuse the tagged holder.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(holder, R.layout.layout_market_detail_page_item, null);
                viewHolder = new ViewHolder();
                viewHolder.addName = convertView.findViewById(R.id.market_detail_item_name);
                viewHolder.addUrl = convertView.findViewById(R.id.market_detail_item_addr);
                viewHolder.addAmount = convertView.findViewById(R.id.market_detail_item_money);
                viewHolder.amount = convertView.findViewById(R.id.market_detail_item_amount);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MarketCoin marketCoin = list.get(position);
            viewHolder.addName.setText(marketCoin.getExchangeName());
            final String url = marketCoin.getUrl();
            // When a row has no URL its click listener is set to null, so a recycled row cannot
            // open the URL of the row it previously showed.
            if (!FormatUtils.isEmpty(url)) {
                viewHolder.addUrl.setText("" + url);
                viewHolder.addUrl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ClickGuard.isClickAllowed()) {
                            // The exchange URL is opened with ACTION_VIEW, which lets the system
                            // pick a handler such as a browser.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                    }
                });
            } else {
                viewHolder.addUrl.setText("");
                viewHolder.addUrl.setOnClickListener(null);
            }
            viewHolder.addAmount.setText("$" + marketCoin.getVolume());
            // The amount label shows "pair,label" when a display pair name exists, and the label
            // alone otherwise.
            if (FormatUtils.isEmpty(marketCoin.getDisplayPairName())) {
                viewHolder.amount.setText(getResources().getString(R.string.addr_tarde_amount));
            } else {
                viewHolder.amount.setText(marketCoin.getDisplayPairName() + "," + getResources().getString(R.string.addr_tarde_amount));
            }

            return convertView;
        }
    }

    /**
     * Posts marketCoin, whose symbol getData sets, to the coin-detail service. On resCode "800" it
     * copies the fields onto marketCoin, appends the markets to list and calls initView. Any other
     * code shows an error dialog with resMsg, and a null or empty result shows the access-denied
     * toast.
     */
    class MyTask extends AsyncTask<Void, Void, JsonNode> {

        @Override
        public JsonNode doInBackground(Void... params) {
            return WebServicesHelper.getInstance().getCoinDetail(marketCoin);
        }

        @Override
        protected void onPostExecute(final JsonNode jsonResult) {
            if (null != jsonResult && jsonResult.size() != 0) {
                String resCode = jsonResult.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    JsonNode json = jsonResult.get("data");
                    if (null != json && json.size() != 0) {
                        marketCoin.setCnyPrice(json.get("cnyPrice").getTextValue());
                        marketCoin.setCnDescriptions(json.get("cnDescriptions").getTextValue());
                        marketCoin.setEnDescriptions(json.get("enDescriptions").getTextValue());
                        marketCoin.setIncrese(json.get("increse").getTextValue());
                        marketCoin.setIsErc20Token(json.get("isErc20Token").getTextValue());
                        marketCoin.setLevel(json.get("level").getTextValue());
                        marketCoin.setMarketCap(json.get("marketCap").getTextValue());
                        marketCoin.setUsdPrice(json.get("usdPrice").getTextValue());
                        // getValueAsText turns the select node into text whether it is sent as a
                        // number or a string, so later comparisons against "0" and "1" work either
                        // way.
                        marketCoin.setSelect(json.get("select").getValueAsText());
                        marketCoin.setVolumeEx(json.get("volumeEx").getTextValue());

                        JsonNode jsonArray = json.get("marketInfoList");
                        for (JsonNode item : jsonArray) {
                            // This local variable shadows the field. Each market row is a separate
                            // MarketCoin object and never touches the detail bean.
                            MarketCoin marketCoin = new MarketCoin();
                            marketCoin.setVolume(item.get("volume").getTextValue());
                            marketCoin.setExchangeName(item.get("exchangeName").getTextValue());
                            marketCoin.setUrl(item.get("url").getTextValue());
                            marketCoin.setDisplayPairName(item.get("displayPairName").getTextValue());
                            list.add(marketCoin);
                        }
                        initView();
                    }
                } else {
                    DialogHelper.showErrorCodeDialog(holder, resCode, jsonResult.get("resMsg").getTextValue());
                }
            } else {
                DialogHelper.showAccessDeniedToast(holder);
            }
        }
    }

    /**
     * Builds the detail key as symbol or "symbol:addrId", for example "ABC" with addrId "12" gives
     * "ABC:12". HandleFavCoinTask uses the same form.
     */
    private void getData() {
        String symbols;
        if (FormatUtils.isEmpty(addrId)) {
            symbols = symbol;
        } else {
            symbols = symbol + ":" + addrId;
        }
        marketCoin.setSymbol(symbols);
        new MarketCoinDetail.MyTask().execute();
    }

    /**
     * Fetches the daily trend with a limit of 2000, sending the query
     * "?nameId=<name>&period=1d&limit=2000&coinCode=<symbol>". It fills alist and draws it on
     * kLineChartAllView.
     */
    class AllMyTokenTask extends AsyncTask<Void, Void, JsonNode> {

        @Override
        protected JsonNode doInBackground(Void... params) {
            StringBuilder builder = new StringBuilder();
            String nameId = "?nameId=";
            builder.append(nameId + name);
            String limit = "&period=1d&limit=2000";
            builder.append(limit);
            String coinCode = "&coinCode=" + symbol;
            builder.append(coinCode);
            return WebServicesHelper.getInstance().getMarketTrend(builder.toString());
        }

        @Override
        protected void onPostExecute(final JsonNode jsonResult) {
            // Parsing runs on a new worker thread and all view work is posted back with
            // runOnUiThread. Every branch calls refreshEnd to end the loading state that
            // getMyTokenAllData started.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Runnable runnable;
                    if (jsonResult == null || jsonResult.size() == 0) {
                        runnable = () -> {
                            if (kLineChartAllView == null) return;
                            kLineChartAllView.refreshEnd();
                            DialogHelper.showAccessDeniedToast(holder);
                        };
                        runOnUiThread(runnable);
                        return;
                    }

                    int code = jsonResult.get("code").getValueAsInt();
                    if (code != 0) {
                        runnable = () -> {
                            if (kLineChartAllView == null) return;
                            kLineChartAllView.refreshEnd();
                            DialogHelper.showToastRes(holder, R.string.no_data);
                        };
                        runOnUiThread(runnable);
                        return;
                    }
                    JsonNode jsonData = jsonResult.get("data");
                    JsonNode trend = jsonData.get("trend");
                    if (trend == null || trend.size() == 0) {
                        runnable = () -> {
                            if (kLineChartAllView == null) return;
                            kLineChartAllView.refreshEnd();
                            DialogHelper.showToastRes(holder, R.string.no_data);
                        };
                        runOnUiThread(runnable);
                        return;
                    }
                    alist.clear();
                    // The trend array is read from its last element to its first, so alist holds
                    // the points in reverse of the response order.
                    for (int i = trend.size() - 1; i >= 0; i--) {
                        JsonNode tmp = trend.get(i);
                        KLineEntity entity = new KLineEntity();
                        // time is multiplied by 1000 before formatting, so 1500000000 becomes
                        // 1500000000000. Commas are stripped from volume_to and price, so
                        // "1,234.5" parses as 1234.5.
                        entity.setDate(FormatUtils.formatDate(Long.parseLong(tmp.get("time").getValueAsText()) * 1000));
                        entity.setVolume(Float.parseFloat(tmp.get("volume_to").getValueAsText().replace(",", "")));
                        float price = Float.parseFloat(tmp.get("price").getValueAsText().replace(",", ""));
                        // Open, high, low and close all take the same price, so each point carries
                        // a single value rather than a real candle range.
                        entity.setClose((price));
                        entity.setOpen(price);
                        entity.setHigh(price);
                        entity.setLow(price);

                        alist.add(entity);
                    }
                    // alist is non-empty here because trend was non-empty. The point width is the
                    // screen width divided by the point count, rounded up to one decimal: 1080 px
                    // over 2000 points is 0.54, which becomes 0.6.
                    Runnable runnable1 = () -> {
                        if (kLineChartAllView == null || kLineChartAllAdapter == null) return;
                        kLineChartAllAdapter.addHeaderData(alist);
                        float width = viewWidth / alist.size();
                        BigDecimal decimal = new BigDecimal(width);
                        float scale = Float.parseFloat(decimal.setScale(1, BigDecimal.ROUND_UP).toPlainString());
                        kLineChartAllView.setPointWidth(scale);

                        kLineChartAllView.setVolumSpace(1f);
                        kLineChartAllAdapter.notifyDataSetChanged();
                        kLineChartAllView.refreshEnd();
                    };
                    runOnUiThread(runnable1);
                }
            }).start();

        }
    }

    /**
     * Calls justShowLoading() on the all chart before starting the request; every outcome of
     * AllMyTokenTask calls refreshEnd() on it.
     */
    private void getMyTokenAllData() {
        kLineChartAllView.justShowLoading();
        AllMyTokenTask task = new AllMyTokenTask();
        task.execute();
    }

    class MyTokenTask extends AsyncTask<Void, Void, JsonNode> {

        @Override
        protected JsonNode doInBackground(Void... params) {
            // Builds "?nameId=<name>&period=...&limit=...&coinCode=<symbol>" from clickDex. For
            // example, 1 gives period=2h with limit=84, which is 7 days, and 0 gives 15m x 96,
            // which is 24 hours.
            StringBuilder builder = new StringBuilder();
            String nameId = "?nameId=";
            builder.append(nameId + name);
            String limit;
            if (clickDex == 0) {
                String period = "&period=15m";
                builder.append(period);
                limit = "&limit=96";
            } else if (clickDex == 1) {
                String period = "&period=2h";
                builder.append(period);
                limit = "&limit=84";
            } else if (clickDex == 2) {
                String period = "&period=1d";
                builder.append(period);
                limit = "&limit=30";
            } else if (clickDex == 3) {
                String period = "&period=1d";
                builder.append(period);
                limit = "&limit=365";
            } else {
                String period = "&period=1d";
                builder.append(period);
                limit = "&limit=2000";
            }
            builder.append(limit);
            String coinCode = "&coinCode=" + symbol;
            builder.append(coinCode);
            return WebServicesHelper.getInstance().getMarketTrend(builder.toString());
        }

        @Override
        protected void onPostExecute(final JsonNode jsonResult) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each failure branch ends the main chart's loading state and shows a toast:
                    // access denied when there is no result, no_data for a non-zero code or an
                    // empty trend.
                    Runnable runnable;
                    if (jsonResult == null || jsonResult.size() == 0) {
                        runnable = () -> {
                            kLineChartView.refreshEnd();
                            DialogHelper.showAccessDeniedToast(holder);
                        };
                        runOnUiThread(runnable);
                        return;
                    }
                    int code = jsonResult.get("code").getValueAsInt();
                    if (code != 0) {
                        runnable = () -> {
                            kLineChartView.refreshEnd();
                            DialogHelper.showToastRes(holder, R.string.no_data);
                        };
                        runOnUiThread(runnable);
                        return;
                    }
                    JsonNode jsonData = jsonResult.get("data");
                    JsonNode trend = jsonData.get("trend");
                    if (trend == null || trend.size() == 0) {
                        runnable = () -> {
                            kLineChartView.refreshEnd();
                            DialogHelper.showToastRes(holder, R.string.no_data);
                        };
                        runOnUiThread(runnable);
                        return;
                    }

                    // The cache is picked by clickDex, with the final else covering 4. It is
                    // cleared and refilled, in reverse of the response order, so a retry replaces
                    // the data instead of adding to it.
                    List<KLineEntity> datas = null;
                    if (clickDex == 0) {
                        datas = dlist;
                    } else if (clickDex == 1) {
                        datas = wlist;
                    } else if (clickDex == 2) {
                        datas = mlist;
                    } else if (clickDex == 3) {
                        datas = ylist;
                    } else {
                        datas = alist;
                    }
                    datas.clear();

                    for (int i = trend.size() - 1; i >= 0; i--) {
                        JsonNode tmp = trend.get(i);
                        KLineEntity entity = new KLineEntity();
                        entity.setDate(FormatUtils.formatDate(Long.parseLong(tmp.get("time").getValueAsText()) * 1000));
                        entity.setVolume(Float.parseFloat(tmp.get("volume_to").getValueAsText().replace(",", "")));
                        float price = Float.parseFloat(tmp.get("price").getValueAsText().replace(",", ""));
                        entity.setClose((price));
                        entity.setOpen(price);
                        entity.setHigh(price);
                        entity.setLow(price);

                        datas.add(entity);
                    }

                    // chart_view is made visible on the first successful load, and showTimeView
                    // then draws the cache for the current clickDex.
                    Runnable runnable1 = () -> {
                        if (fenChartView.getVisibility() == View.GONE) {
                            fenChartView.setVisibility(View.VISIBLE);
                        }
                        showTimeView();
                    };
                    runOnUiThread(runnable1);
                }
            }).start();
        }
    }

    /**
     * Calls justShowLoading() on the main chart before starting the request; every outcome of
     * MyTokenTask calls refreshEnd() on it.
     */
    private void getMyTokenData() {
        kLineChartView.justShowLoading();
        MyTokenTask task = new MyTokenTask();
        task.execute();
    }

    /**
     * Points come first, then the width is set and the adapter notified; refreshEnd ends the
     * loading that showTimeView started. For 96 points on 1080 px, the width is 11.25, which
     * rounds up to 11.3, and the volume space is three quarters of that, about 8.5.
     */
    private void initChartView(List<KLineEntity> datas) {
        kLineChartAdapter.addHeaderData(datas);
        float width = viewWidth / datas.size();
        BigDecimal decimal = new BigDecimal(width);
        float scale = Float.parseFloat(decimal.setScale(1, BigDecimal.ROUND_UP).toPlainString());
        kLineChartView.setPointWidth(scale);

        kLineChartView.setVolumSpace(scale * (float) 3 / 4);
        kLineChartAdapter.notifyDataSetChanged();
        kLineChartView.refreshEnd();
    }

    /**
     * Colours textList entry clickDex blue and the rest grey; this relies on textList being in the
     * order day, week, month, year, all.
     */
    private void intTextColor() {
        for (int i = 0; i < textList.size(); i++) {
            TextView textView = textList.get(i);
            if (i == clickDex) {
                textView.setTextColor(ContextCompat.getColor(holder, R.color.navi_blue));
            } else {
                textView.setTextColor(ContextCompat.getColor(holder, R.color.fontGrey));
            }
        }
    }

    /**
     * Shows loading, then redraws the current period from its cache. For clickDex 4 no cache is
     * picked, so alist is drawn with a fixed volume space of 1, as on the all-history chart.
     */
    private void showTimeView() {
        kLineChartView.justShowLoading();
        List<KLineEntity> datas = null;
        if (clickDex == 0) {
            datas = dlist;
        } else if (clickDex == 1) {
            datas = wlist;
        } else if (clickDex == 2) {
            datas = mlist;
        } else if (clickDex == 3) {
            datas = ylist;
        }
        if (datas != null) {
            initChartView(datas);
        } else {
            kLineChartAdapter.addHeaderData(alist);
            float width = viewWidth / alist.size();
            BigDecimal decimal = new BigDecimal(width);
            float scale = Float.parseFloat(decimal.setScale(1, BigDecimal.ROUND_UP).toPlainString());
            kLineChartView.setPointWidth(scale);

            kLineChartView.setVolumSpace(1f);
            kLineChartAdapter.notifyDataSetChanged();
            kLineChartView.refreshEnd();
        }
    }

    private void initListener() {
        // Each period button acts only when getLoadMoreEnd() is true and either the period changes
        // or its cache is empty, so tapping an empty current period retries. It swaps back from
        // the all-history chart if needed, then fetches when the cache is empty or redraws from
        // the cache otherwise.
        oneDay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    if (kLineChartView.getLoadMoreEnd() && (clickDex != 0 || dlist.size() == 0)) {
                        clickDex = 0;
                        intTextColor();
                        if (kLineChartView.getVisibility() == View.GONE) {
                            kLineChartAllView.setVisibility(View.GONE);
                            kLineChartView.setVisibility(View.VISIBLE);
                        }
                        kLineChartView.hideSelectData();
                        kLineChartView.setMainDrawLine(false);
                        if (dlist.size() == 0) {
                            getMyTokenData();
                        } else {
                            showTimeView();
                        }
                    }
                }
            }
        });

        oneWeek.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    if (kLineChartView.getLoadMoreEnd() && (clickDex != 1 || wlist.size() == 0)) {
                        clickDex = 1;
                        intTextColor();
                        if (kLineChartView.getVisibility() == View.GONE) {
                            kLineChartAllView.setVisibility(View.GONE);
                            kLineChartView.setVisibility(View.VISIBLE);
                        }
                        kLineChartView.hideSelectData();
                        kLineChartView.setMainDrawLine(false);
                        if (wlist.size() == 0) {
                            getMyTokenData();
                        } else {
                            showTimeView();
                        }
                    }
                }
            }
        });

        oneMonth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    if (kLineChartView.getLoadMoreEnd() && (clickDex != 2 || mlist.size() == 0)) {
                        clickDex = 2;
                        intTextColor();
                        if (kLineChartView.getVisibility() == View.GONE) {
                            kLineChartAllView.setVisibility(View.GONE);
                            kLineChartView.setVisibility(View.VISIBLE);
                        }
                        kLineChartView.hideSelectData();
                        kLineChartView.setMainDrawLine(false);
                        if (mlist.size() == 0) {
                            getMyTokenData();
                        } else {
                            showTimeView();
                        }
                    }
                }
            }
        });

        oneYear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    if (kLineChartView.getLoadMoreEnd() && (clickDex != 3 || ylist.size() == 0)) {
                        clickDex = 3;
                        intTextColor();
                        if (kLineChartView.getVisibility() == View.GONE) {
                            kLineChartAllView.setVisibility(View.GONE);
                            kLineChartView.setVisibility(View.VISIBLE);
                        }
                        kLineChartView.hideSelectData();
                        kLineChartView.setMainDrawLine(false);
                        if (ylist.size() == 0) {
                            getMyTokenData();
                        } else {
                            showTimeView();
                        }
                    }
                }
            }
        });

        // Shows the all-history chart in place of the main one. Its adapter is created and
        // configured like the main chart's on first use, and the full data is requested only while
        // alist is empty.
        all.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    if (kLineChartView.getLoadMoreEnd() && (clickDex != 4 || alist.size() == 0)) {
                        clickDex = 4;
                        intTextColor();
                        kLineChartAllView.setVisibility(View.VISIBLE);
                        kLineChartView.setVisibility(View.GONE);
                        if (kLineChartAllAdapter == null) {
                            kLineChartAllAdapter = new KLineChartAdapter();
                            kLineChartAllView.setAdapter(kLineChartAllAdapter);
                            kLineChartAllView.setDateTimeFormatter(new DateFormatter());
                            kLineChartAllView.setGridRows(4);
                            kLineChartAllView.setGridColumns(1);
                            kLineChartAllView.setLanguage(iCenter.getLanguage().startsWith("zh"));
                        }
                        kLineChartView.hideSelectData();
                        kLineChartView.setMainDrawLine(false);
                        if (alist.size() == 0) {
                            getMyTokenAllData();
                        }
                    }
                }
            }
        });

        // Shows the all-history chart without changing clickDex, only while alist is empty, and
        // sets the main chart to line drawing. Once alist has data, taps here do nothing.
        timeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    if (kLineChartView.getLoadMoreEnd() && alist.size() == 0) {
                        kLineChartAllView.setVisibility(View.VISIBLE);
                        kLineChartView.setVisibility(View.GONE);
                        if (kLineChartAllAdapter == null) {
                            kLineChartAllAdapter = new KLineChartAdapter();
                            kLineChartAllView.setAdapter(kLineChartAllAdapter);
                            kLineChartAllView.setDateTimeFormatter(new DateFormatter());
                            kLineChartAllView.setGridRows(4);
                            kLineChartAllView.setGridColumns(1);
                            kLineChartAllView.setLanguage(iCenter.getLanguage().startsWith("zh"));
                        }
                        kLineChartView.hideSelectData();
                        timeView.setTextColor(Color.parseColor("#eeb350"));
                        kLineChartView.setMainDrawLine(true);
                        if (alist.size() == 0) {
                            getMyTokenAllData();
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the same key form as getData. A select value of "0" calls addUserCoin, otherwise
     * deleteUserCoin, and on resCode "800" the flag, star and toast are flipped to match. select
     * changes only in onPostExecute, so both places see the same value.
     */
    class HandleFavCoinTask extends AsyncTask<Void, Void, JsonNode> {

        @Override
        public JsonNode doInBackground(Void... params) {
            CoinBean bean = new CoinBean();
            String addr;
            if (FormatUtils.isEmpty(addrId)) {
                addr = symbol;
            } else {
                addr = symbol + ":" + addrId;
            }
            bean.setCoinCode(addr);
            iCenter.fillUserBean(holder, bean);
            if (marketCoin.getSelect().equals("0")) {
                return WebServicesHelper.getInstance().addUserCoin(bean);
            } else {
                return WebServicesHelper.getInstance().deleteUserCoin(bean);
            }
        }

        @Override
        protected void onPostExecute(final JsonNode jsonResult) {
            if (null != jsonResult && jsonResult.size() != 0) {
                String resCode = jsonResult.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    if (marketCoin.getSelect().equals("0")) {
                        marketCoin.setSelect("1");
                        addOrDelImg.setBackgroundResource(R.drawable.star_white);
                        Toast.makeText(holder, getString(R.string.add_coin_success), Toast.LENGTH_SHORT).show();
                    } else {
                        marketCoin.setSelect("0");
                        addOrDelImg.setBackgroundResource(R.drawable.star_bule);
                        Toast.makeText(holder, getString(R.string.del_coin_success), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    DialogHelper.showErrorCodeDialog(holder, resCode, jsonResult.get("resMsg").getTextValue());
                }
            } else {
                DialogHelper.showAccessDeniedToast(holder);
            }
        }
    }

    private void handleFavCoin() {
        HandleFavCoinTask task = new HandleFavCoinTask();
        task.execute();
    }

    /**
     * Loads the user's coin list and joins the codes into a string with a leading comma and a
     * comma after each one: codes A and B give ",A,B,". That string is stored in coins and in the
     * iCenter cache.
     */
    class CoinListTask extends AsyncTask<Void, Void, JsonNode> {
        private final UserBean userBean;

        public CoinListTask(UserBean userBean) {
            this.userBean = userBean;
        }

        @Override
        public JsonNode doInBackground(Void... params) {
            return WebServicesHelper.getInstance().queryCoinList(userBean);
        }

        @Override
        protected void onPostExecute(final JsonNode jsonResult) {
            if (null != jsonResult && jsonResult.size() != 0) {
                String resCode = jsonResult.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    JsonNode jsonData = jsonResult.get("data");
                    if (null != jsonData && jsonData.size() != 0) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(",");
                        for (JsonNode item : jsonData) {
                            builder.append(item.get("coinCode").getTextValue() + ",");
                        }
                        coins = builder.toString();
                        iCenter.setCoins(coins);
                    }
                }
            }
            // handleViewShow runs after every outcome; when the list could not be loaded, coins
            // keeps the value it had before.
            handleViewShow();
        }
    }

    private void getCoinListData() {
        UserBean userBean = new UserBean();
        iCenter.fillUserBeanFields(holder, userBean, false);
        CoinListTask task = new MarketCoinDetail.CoinListTask(userBean);
        task.execute();
    }

    /**
     * Asks the server for the login state and stores it in iCenter. On "800", data.result equal to
     * "true" means logged in. "951" marks the user logged out silently, other codes log out and
     * show an error dialog, and a missing response logs out and shows the access-denied toast.
     */
    private void checkLogin() {
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... nothing) {
                iCenter.fillUserBean(holder, marketCoin);
                return WebServicesHelper.getInstance().isLoggedIn(marketCoin);
            }

            @Override
            protected void onPostExecute(JsonNode jsonResult) {
                if (null != jsonResult && jsonResult.size() != 0) {
                    String resCode = jsonResult.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        String result = jsonResult.get("data").get("result").getTextValue();
                        iCenter.setLoginState(result.equals("true"));
                    } else if ("951".equals(resCode)) {
                        iCenter.setLoginState(false);
                    } else {
                        iCenter.setLoginState(false);
                        DialogHelper.showErrorCodeDialog(holder, resCode, jsonResult.get("resMsg").getTextValue());
                    }
                } else {
                    iCenter.setLoginState(false);
                    DialogHelper.showAccessDeniedToast(holder);
                }
            }

        }.execute();
    }

    private void showSelectPop() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The popup is as wide as the indicator bar, and offX centres it on screen: a 1080 px
        // screen with a 1000 px bar gives an offset of 40. The window is built once and reused on
        // later shows.
        int popWidth = viewLine.getWidth();
        int offX = (int) ((dm.widthPixels - popWidth) / 2f);
        if (popupWindow == null) {
            popupWindow = new CompatPopupWindow(popView, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroudAlpha((float) 1);
                }
            });
        }
        // The activity window is dimmed to half alpha while the popup is up; the dismiss listener
        // sets it back to 1.
        backgroudAlpha((float) 0.5);

        // On API level 24 exactly the popup is shown with the computed horizontal offset; every
        // other level uses the plain drop-down position under the bar.
        if (Build.VERSION.SDK_INT == 24) {
            popupWindow.showAsDropDown(viewLine, offX, 0);
        } else {
            popupWindow.showAsDropDown(viewLine);
        }
    }

    private void backgroudAlpha(float bgAlpha) {
        // Writes the alpha into the window's layout params and reapplies them; 1 is fully opaque
        // and 0.5 is half transparent.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity directly and returns false without passing the event
        // to the superclass; other keys go through the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
