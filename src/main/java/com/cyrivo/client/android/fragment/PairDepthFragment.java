/*
 * Shows market depth for one trade pair in two order tables and a depth chart, refreshed by
 * polling. onResume and reFreshFragment each cancel any pending refresh, fetch at once and then
 * schedule refreshRunnable, which refetches every 2000 ms until onPause or onDestroy removes it.
 * Each coinTrade/queryMarketByPair response refills the buy and sell lists (at most 20 rows each)
 * that the adapters show. It also refills the cumulative buy and sell lists that DepthMapView
 * draws using the pair's price accuracy. init must run first because it creates depthBean, the
 * lists and the adapters used by every later step.
 */
package com.cyrivo.client.android.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.DealPairBuyAdapter;
import com.cyrivo.client.android.adapter.SellDepthAdapter;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.DepthBean;
import com.cyrivo.client.android.bean.DepthDataBean;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.view.TradePairCoinDetail;
import com.cyrivo.client.android.widget.DepthMapView;
import com.cyrivo.client.android.widget.MyMarketDetailListView;
import com.cyrivo.client.android.widget.ViewPagerForScrollView;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

/**
 * 档位数据
 */
@SuppressLint("ValidFragment")
public class PairDepthFragment extends BaseFragment2 {
    private final AppSession settings = AppSession.getInstance();
    /**
     * Polling period in milliseconds.
     */
    private final int refreshInterval = 2000;
    /**
     * A Handler created this way posts to the looper of the thread that constructs the fragment;
     * refreshRunnable and its UI updates run there.
     */
    private final Handler handler = new Handler();
    private DealPairBuyAdapter buyAdapter;
    private TextView amountText;
    private TextView priceText;
    private TextView totalText;

    private SellDepthAdapter sellAdapter;
    /**
     * Reposts itself after each run, so one post becomes a loop every 2000 ms until
     * removeCallbacks stops it. A new request starts on each tick whether or not the previous one
     * has answered.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshMarket();
            handler.postDelayed(refreshRunnable, refreshInterval);
        }
    };
    /**
     * 前端传来的参数
     */
    private DepthBean depthBean;

    /**
     * 累计买单
     */
    private ArrayList<DepthDataBean> sumBuyList;
    /**
     * 累计卖单
     */
    private ArrayList<DepthDataBean> sumSellList;
    private MyMarketDetailListView buyListView;
    private MyMarketDetailListView sellListView;
    private DepthMapView depthMap;
    /**
     * ScrollView pager passed in by the constructor; init registers this page's root view with it
     * at position 0.
     */
    private final ViewPagerForScrollView pagerView;
    /**
     * Backing lists bound to the adapters in initAdapters; they are cleared and refilled in place
     * so notifyDataSetChanged picks up new rows.
     */
    private ArrayList<CoinBean> buyOrderList;
    private ArrayList<CoinBean> sellOrderList;

    public PairDepthFragment(ViewPagerForScrollView scrollView) {
        super();
        pagerView = scrollView;
    }

    @Override
    protected int setView() {
        return R.layout.pair_depth_fragment;
    }

    @Override
    protected void init(View view) {
        // Registers this page as position 0 with the pager.
        pagerView.setViewForPosition(view, 0);
        depthMap = (DepthMapView) view
                .findViewById(R.id.pair_depth_view);
        buyListView = (MyMarketDetailListView) view
                .findViewById(R.id.pair_buy_listview);

        sellListView = (MyMarketDetailListView) view
                .findViewById(R.id.pair_sell_listview);
        amountText = (TextView) view.findViewById(R.id.tb_amount);
        priceText = (TextView) view.findViewById(R.id.bs_price);
        totalText = (TextView) view.findViewById(R.id.ts_amount);
        depthBean = new DepthBean();
        // Requires the host activity to be TradePairCoinDetail; any other host makes this cast
        // throw.
        depthBean.setTradePair(((TradePairCoinDetail) mActivity).symbol);
        depthBean.setDepth("1");
        settings.fillUserBean(mActivity, depthBean);
        // The pair text must contain "/": the part before it labels the amount and total columns
        // and the part after it labels price, for example "BTC/USDT" gives "BTC" and "USDT".
        if (!FormatUtils.isEmpty(depthBean.getTradePair())) {
            amountText.setText(String.format(mActivity.getString(R.string.pair_coin_amount), depthBean.getTradePair().split("/")[0]));
            totalText.setText(amountText.getText().toString());
            priceText.setText(String.format(mActivity.getString(R.string.pair_coin_price), depthBean.getTradePair().split("/")[1]));
        }
        sumBuyList = new ArrayList<>();
        sumSellList = new ArrayList<>();
        buyOrderList = new ArrayList<>();
        sellOrderList = new ArrayList<>();
        // Runs after the four lists exist because each adapter keeps the list instance it is
        // given.
        initAdapters();
    }

    @Override
    public void getResumeData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the polling loop for good when the fragment is destroyed.
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling runs only while resumed; onResume starts it again.
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing first guarantees a single loop even if a refresh is already pending, then the
        // refresh and schedule restart it.
        handler.removeCallbacks(refreshRunnable);
        refreshMarket();
        handler.postDelayed(refreshRunnable, refreshInterval);
    }

    @Override
    public void reFreshFragment(String symbol) {
        // Switching pairs stops the loop, updates the column labels, fetches the new pair at once
        // and restarts polling.
        handler.removeCallbacks(refreshRunnable);
        depthBean.setTradePair(symbol);
        if (!FormatUtils.isEmpty(depthBean.getTradePair())) {
            amountText.setText(String.format(mActivity.getString(R.string.pair_coin_amount), depthBean.getTradePair().split("/")[0]));
            totalText.setText(amountText.getText().toString());
            priceText.setText(String.format(mActivity.getString(R.string.pair_coin_price), depthBean.getTradePair().split("/")[1]));
        }
        refreshMarket();
        handler.postDelayed(refreshRunnable, refreshInterval);
    }

    private void refreshMarket() {
        // depthBean serves as the request body and also holds the price accuracy taken from the
        // response.
        ApiCalls.postJson(settings.getUserAgent(), "coinTrade/queryMarketByPair", depthBean, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onSuccess(ResponseBody responseBody) {
                try {
                    JsonNode msg = JsonUtils.parseJsonNode(responseBody.string());
                    // An empty body, a code other than "800" or a failed call (onFail does
                    // nothing) leaves the last shown data in place.
                    if (msg == null || 0 == msg.size()) {
                        return;
                    }
                    if ("800".equals(msg.get("resCode").getTextValue())) {
                        JsonNode data = msg.get("data");
                        if (data != null && 0 != data.size()) {
                            // The accuracy text is kept on depthBean and parsed to an int when the
                            // depth map is updated below.
                            depthBean.setTradePriceAccuracy(data
                                    .get("tradePriceAccuracy").getValueAsText());
                            JsonNode coinList = data.get("buyOrders");
                            // The table lists are cleared even if the new orders array is missing,
                            // so an absent array empties that table.
                            buyOrderList.clear();
                            if (null != coinList && 0 != coinList.size()) {
                                JsonNode perItem;
                                String price;
                                String volume;
                                DepthBean depthItem;
                                // Each entry is a [price, volume] array read as text; only the
                                // first 20 are used, so 35 entries give 20 rows and 7 give 7.
                                int maxSize = Math.min(20, coinList.size());
                                for (int i = 0; i < maxSize; i++) {
                                    perItem = coinList.get(i);
                                    depthItem = new DepthBean();
                                    price = perItem.get(0).getValueAsText();
                                    volume = perItem.get(1).getValueAsText();
                                    depthItem.setmPrice(price);
                                    depthItem.setmVolume(volume);
                                    buyOrderList.add(depthItem);
                                }
                            }
                            coinList = data.get("sellOrders");
                            sellOrderList.clear();
                            if (null != coinList && 0 != coinList.size()) {
                                JsonNode perItem;
                                String price;
                                String volume;
                                DepthBean depthItem;
                                int maxSize = Math.min(20, coinList.size());
                                for (int i = 0; i < maxSize; i++) {
                                    perItem = coinList.get(i);
                                    depthItem = new DepthBean();
                                    price = perItem.get(0).getValueAsText();
                                    volume = perItem.get(1).getValueAsText();
                                    depthItem.setmPrice(price);
                                    depthItem.setmVolume(volume);
                                    sellOrderList.add(depthItem);
                                }
                            }
                            // Both adapters are notified only after both lists have been rebuilt.
                            sellAdapter.notifyDataSetChanged();
                            buyAdapter.notifyDataSetChanged();
                            coinList = data.get("sumBuyOrders");
                            // The cumulative lists are cleared only when new data is non-empty, so
                            // a missing sumBuyOrders or sumSellOrders keeps the previous curve.
                            if (coinList != null && 0 != coinList.size()) {
                                sumBuyList.clear();
                                JsonNode perItem;
                                String price;
                                String volume;
                                DepthDataBean depthItem;
                                for (Iterator<JsonNode> iterator = coinList
                                        .getElements(); iterator.hasNext(); ) {
                                    perItem = iterator.next();
                                    // Commas become dots because Float.parseFloat accepts only a
                                    // dot as the decimal point, so "0,5" parses as 0.5.
                                    price = perItem.get(0).getValueAsText().replace(",", ".");
                                    volume = perItem.get(1).getValueAsText().replace(",", ".");
                                    depthItem = new DepthDataBean();
                                    depthItem.setPrice(
                                            Float.parseFloat(price));
                                    depthItem.setVolume(
                                            Float.parseFloat(volume));
                                    sumBuyList.add(depthItem);
                                }
                            }
                            coinList = data.get("sumSellOrders");
                            if (coinList != null && 0 != coinList.size()) {
                                sumSellList.clear();
                                JsonNode perItem;
                                String price;
                                String volume;
                                DepthDataBean depthItem;
                                for (Iterator<JsonNode> iterator = coinList
                                        .getElements(); iterator.hasNext(); ) {
                                    perItem = iterator.next();
                                    price = perItem.get(0).getValueAsText()
                                            .replace(",", ".");
                                    volume = perItem.get(1).getValueAsText()
                                            .replace(",", ".");
                                    depthItem = new DepthDataBean();
                                    depthItem.setPrice(
                                            Float.parseFloat(price));
                                    depthItem.setVolume(
                                            Float.parseFloat(volume));
                                    sumSellList.add(depthItem);
                                }
                            }
                            // The chart gets both cumulative lists and the accuracy as an int, for
                            // example "8" becomes 8. It is redrawn even when neither cumulative
                            // list changed.
                            depthMap.setDepthData(
                                    sumBuyList,
                                    sumSellList,
                                    Integer.parseInt(depthBean
                                            .getTradePriceAccuracy()));
                        }
                    }
                } catch (IOException e) {
                    // An IOException while reading the body is only printed and the screen stays
                    // as it was.
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo error) {

            }
        });
    }

    /**
     * 加载adapter
     */
    private void initAdapters() {
        // Null checks make this safe to call again; each adapter is bound once to its list
        // instance.
        if (buyAdapter == null) {
            buyAdapter = new DealPairBuyAdapter(buyOrderList, mActivity);
            buyListView.setAdapter(buyAdapter);
        }
        if (sellAdapter == null) {
            sellAdapter = new SellDepthAdapter(sellOrderList, mActivity);
            sellListView.setAdapter(sellAdapter);
        }
    }
}
