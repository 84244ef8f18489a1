/*
 * Shows a ranked list of market coins fetched from the "v1/coin/list/mytoken" endpoint in pages of
 * 50, with pull-to-refresh, load-more paging and client-side sorting by change, price or volume.
 * init wires the views and starts the first load. loadCoins posts the query and, on success,
 * appends the parsed coins to both coins and allCoins, then hands off to applySort, which sorts
 * coins and ends in updateList to fill the adapter and advance paging. The int mode passed along
 * this path selects behaviour: 0 reloads from page 1, 1 appends the next page, and 2 only re-sorts
 * the data already held. currentPage carries paging state between calls, and "0" marks that no
 * more pages remain.
 */
package com.cyrivo.client.android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.MarketRankAdapter;
import com.cyrivo.client.android.bean.MarketCoin;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.view.MarketWebActivity;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.codehaus.jackson.JsonNode;

public class MarketFragment3 extends BaseFragment2 {

    private final AppSession appContext = AppSession.getInstance();
    private MarketRankAdapter adapter;
    private ListView marketListView;
    private SwipeRefreshView refreshLayout;
    private LinearLayout changeButton;
    private LinearLayout priceButton;
    private LinearLayout volumeButton;
    private ImageView changeIcon;
    private ImageView priceIcon;
    private ImageView volumeIcon;
    /**
     * Reused request body: loadCoins refills its user fields and overwrites page and size on every
     * call, so init must create it before the first load.
     */
    private MarketCoin coinQuery;
    private final String startPage = "1";
    private final String pageSize = "50";
    /**
     * Value that sortOrder is reset to when a different sort column is picked; the click handlers
     * then add 1, so a new column always starts at order 1.
     */
    private final int defaultSortType = 0;
    /**
     * Sort column: 1 change, 2 price, 3 volume; 0 (the initial value) leaves the server order
     * untouched.
     */
    private int sortType;
    /**
     * Click-cycled order for the current column: 1 sorts high to low, 2 low to high, and reaching
     * 3 makes applySort reset it to 0 and restore arrival order.
     */
    private int sortOrder;
    /**
     * Next page to request on load-more. It starts at "2" because the first load fetches
     * startPage; any value below 2, normally "0", means the last page was reached.
     */
    private String currentPage = "2";
    private final int pageStep = 1;
    /**
     * List shown by the adapter and reordered in place by sortCoins; applySort may replace it with
     * a copy of allCoins.
     */
    private ArrayList<MarketCoin> coins = new ArrayList<>();
    /**
     * Every loaded coin in arrival order, never sorted, so an unsorted view can be rebuilt from
     * it.
     */
    private final ArrayList<MarketCoin> allCoins = new ArrayList<>();

    /**
     * Ends whichever spinner the mode started: mode 1 ends the load-more indicator, while 0 and 2
     * end the pull-to-refresh spinner only if it is showing.
     */
    private void stopLoading(int isReloading) {
        if (isReloading == 1) {
            refreshLayout.setLoading(false);
        }
        else if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadCoins(String page, String pageSize, final int mode) {
        appContext.fillUserBean(mActivity, coinQuery);
        coinQuery.setPage(page);
        coinQuery.setSize(pageSize);
        ApiCalls.postJson(appContext.getUserAgent(), "v1/coin/list/mytoken", coinQuery, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onFail(RequestError.ErrorInfo errorInfo) {
                stopLoading(mode);
                DialogHelper.showAccessDeniedToast(mActivity);
            }

            @Override
            protected void onSuccess(ResponseBody body) {
                try {
                    JsonNode rootNode = JsonUtils.parseJsonNode(body.string());
                    // A missing or empty body is handled the same way as a failed request.
                    if (rootNode == null || rootNode.size() == 0) {
                        stopLoading(mode);
                        DialogHelper.showAccessDeniedToast(mActivity);
                        return;
                    }
                    String resCode = rootNode.get("resCode").getTextValue();
                    // "800" is the only result code whose data is read; any other code shows
                    // resMsg in an error dialog.
                    if ("800".equals(resCode)) {
                        JsonNode dataNode = rootNode.get("data");
                        // An empty data array returns before updateList. On load-more it marks the
                        // end by setting currentPage to "0".
                        if (dataNode == null || dataNode.size() == 0) {
                            if (mode == 1) {
                                currentPage = "0";
                            }
                            stopLoading(mode);
                            return;
                        }
                        // Clearing happens only after non-empty data arrives, so a refresh that
                        // returns nothing keeps the old list on screen.
                        if (mode == 0) {
                            coins.clear();
                            allCoins.clear();
                        }
                        // Each entry goes into both lists, so a load-more page lands after the
                        // earlier pages in allCoins and is then sorted together with them in
                        // coins.
                        for (JsonNode data : dataNode) {
                            MarketCoin coin = new MarketCoin();
                            coin.setCoinId(data.get("coinId").getTextValue());
                            coin.setIncrese(data.get("increse").getTextValue());
                            coin.setLogo(data.get("logo").getTextValue());
                            coin.setName(data.get("name").getTextValue());
                            coin.setSymbol(data.get("symbol").getTextValue());
                            coin.setUsdPrice(data.get("usdPrice").getTextValue());
                            coin.setVolumeEx(data.get("volumeEx").getTextValue());
                            // A JSON null tickerId stays null; getValueAsText also turns a numeric
                            // tickerId into text, which the item click later tests for emptiness.
                            coin.setTickerId(data.get("tickerId").isNull() ? null : data.get("tickerId").getValueAsText());
                            coin.setSlug(data.get("slug").getTextValue());
                            coins.add(coin);
                            allCoins.add(coin);
                        }
                        // Re-applies the current sort to the enlarged list before it is shown.
                        applySort(mode);
                    }
                    else {
                        stopLoading(mode);
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, rootNode.get("resMsg").getTextValue());
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                    stopLoading(mode);
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
            }
        });
    }

    /**
     * Pull-to-refresh always reloads from page 1 in mode 0; load-more goes through loadMore so the
     * end-of-list check runs first.
     */
    private void bindListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCoins(startPage, pageSize, 0);
            }
        });
        refreshLayout.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    /**
     * Pushes coins into the ListView, creating the adapter on the first call, then updates paging
     * and the sort buttons. itemCount is the size of the whole coins list, not of the last page.
     * Example: after the first load currentPage becomes "2", and a load-more of page 2 then moves
     * it to "3".
     */
    private void updateList(int itemCount, int isReloading) {
        if (adapter == null) {
            adapter = new MarketRankAdapter(mActivity, coins);
            marketListView.setAdapter(adapter);
        }
        else {
            adapter.updateCoins(coins);
        }
        if (isReloading == 1) {
            refreshLayout.setLoading(false);
            if (itemCount == 0) {
                Toast.makeText(mActivity, getResources().getString(R.string.load_end), Toast.LENGTH_SHORT).show();
                currentPage = "0";
            }
            else {
                int countNumber = Integer.parseInt(currentPage);
                currentPage = String.valueOf(countNumber + pageStep);
            }
        }
        else {
            // A refresh or first load (mode 0) resets paging to "2". A sort click (mode 2) keeps it.
            if (isReloading == 0) {
                currentPage = "2";
            }
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
        // The sort buttons stay disabled while there is nothing to sort.
        if (itemCount == 0) {
            changeButton.setEnabled(false);
            priceButton.setEnabled(false);
            volumeButton.setEnabled(false);
        }
        else {
            changeButton.setEnabled(true);
            priceButton.setEnabled(true);
            volumeButton.setEnabled(true);
        }
    }

    /**
     * Example: with currentPage "3", page 3 is requested in mode 1. After an empty page has set it
     * to "0", this method instead waits 1500 ms, hides the load-more indicator and shows the
     * load_end toast without sending a request.
     */
    private void loadMore() {
        int countNumber = Integer.parseInt(currentPage);
        if (countNumber >= 2) {
            loadCoins(currentPage, pageSize, 1);
        }
        else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    refreshLayout.setLoading(false);
                    Toast.makeText(mActivity, getResources().getString(R.string.load_end), Toast.LENGTH_LONG).show();
                }
            }, 1500);
        }
    }

    /**
     * Sorts coins in place by the column in sortType, parsing each text value to a float. The
     * difference is reduced to -1, 0 or 1, so small fractional gaps still order correctly. Example
     * with sortOrder 1 on change: first "2.5" and second "-1.0" give -1.0 - 2.5 = -3.5, so the
     * result is -1 and first stays ahead, which is high to low.
     */
    private void sortCoins() {
        Collections.sort(coins, new Comparator<MarketCoin>() {
            @Override
            public int compare(MarketCoin first, MarketCoin second) {
                int result = 0;
                if (sortType == 1) {
                    double incrseNum = 0;
                    if (sortOrder == 1) {
                        incrseNum = Float.parseFloat(AndroidUtils.defaultIfEmpty(second.getIncrese())) - Float.parseFloat(AndroidUtils.defaultIfEmpty(first.getIncrese()));
                    }
                    else {
                        incrseNum = Float.parseFloat(AndroidUtils.defaultIfEmpty(first.getIncrese())) - Float.parseFloat(AndroidUtils.defaultIfEmpty(second.getIncrese()));
                    }
                    if (incrseNum > 0) {
                        result = 1;
                    }
                    else if (incrseNum < 0) {
                        result = -1;
                    }
                    return result;
                }
                else if (sortType == 2) {
                    double priceNum = 0;
                    if (sortOrder == 1) {
                        priceNum = Float.parseFloat(AndroidUtils.defaultIfEmpty(second.getUsdPrice())) - Float.parseFloat(AndroidUtils.defaultIfEmpty(first.getUsdPrice()));
                    }
                    else {
                        priceNum = Float.parseFloat(AndroidUtils.defaultIfEmpty(first.getUsdPrice())) - Float.parseFloat(AndroidUtils.defaultIfEmpty(second.getUsdPrice()));
                    }
                    if (priceNum > 0) {
                        result = 1;
                    }
                    else if (priceNum < 0) {
                        result = -1;
                    }
                    return result;
                }
                else if (sortType == 3) {
                    double volNum = 0;
                    if (sortOrder == 1) {
                        volNum = Float.parseFloat(AndroidUtils.defaultIfEmpty(second.getVolumeEx())) - Float.parseFloat(AndroidUtils.defaultIfEmpty(first.getVolumeEx()));
                    }
                    else {
                        volNum = Float.parseFloat(AndroidUtils.defaultIfEmpty(first.getVolumeEx())) - Float.parseFloat(AndroidUtils.defaultIfEmpty(second.getVolumeEx()));
                    }
                    if (volNum > 0) {
                        result = 1;
                    }
                    else if (volNum < 0) {
                        result = -1;
                    }
                    return result;
                }
                else {
                    // With no column chosen, every pair compares equal, and because
                    // Collections.sort is stable the order is unchanged.
                    return result;
                }
            }
        });
    }

    /**
     * Applies sortType and sortOrder to coins and sets that column's icon, then always finishes
     * through updateList. An order of 1 or 2 sorts. Any other order resets sortOrder to 0, sets
     * the icon to paixu_null and replaces coins with a shallow copy of allCoins, which undoes
     * earlier sorts. Example: three clicks on change give orders 1, 2 and then 3, which resets to
     * arrival order.
     */
    private void applySort(int isReloading) {
        // With an empty list there is nothing to sort, so only the spinner and the buttons are
        // updated.
        if (coins.size() == 0) {
            updateList(0, isReloading);
            return;
        }
        if (sortType == 1) {
            int order = sortOrder;
            if (order == 1) {
                changeIcon.setBackgroundResource(R.drawable.paixu_below);
                sortCoins();
            }
            else if (order == 2){
                changeIcon.setBackgroundResource(R.drawable.paixu_up);
                sortCoins();
            }
            else {
                sortOrder = 0;
                changeIcon.setBackgroundResource(R.drawable.paixu_null);
                coins = (ArrayList<MarketCoin>) allCoins.clone();
            }
        }
        else if (sortType == 2) {
            int order = sortOrder;
            if (order == 1) {
                priceIcon.setBackgroundResource(R.drawable.paixu_below);
                sortCoins();
            }
            else if (order == 2){
                priceIcon.setBackgroundResource(R.drawable.paixu_up);
                sortCoins();
            }
            else {
                sortOrder = 0;
                priceIcon.setBackgroundResource(R.drawable.paixu_null);
                coins = (ArrayList<MarketCoin>) allCoins.clone();
            }
        }
        else if (sortType == 3) {
            int order = sortOrder;
            if (order == 1) {
                volumeIcon.setBackgroundResource(R.drawable.paixu_below);
                sortCoins();
            }
            else if (order == 2){
                volumeIcon.setBackgroundResource(R.drawable.paixu_up);
                sortCoins();
            }
            else {
                sortOrder = 0;
                volumeIcon.setBackgroundResource(R.drawable.paixu_null);
                coins = (ArrayList<MarketCoin>) allCoins.clone();
            }
        }
        // updateList sees the possibly replaced coins list, so the adapter is handed the new
        // reference.
        updateList(coins.size(), isReloading);
    }

    @Override
    public void getResumeData() {

    }
    @Override
    protected int setView() {
        return R.layout.layout_market_page;
    }
    /**
     * Builds the query and the views, shows the refresh spinner and starts the first load; the
     * sort buttons start disabled until updateList sees data.
     */
    @Override
    protected void init(View view) {
        coinQuery = new MarketCoin();
        if (appContext.getLanguage().startsWith("zh")) {
            coinQuery.setMarketType("cmc");
        }
        else {
            coinQuery.setMarketType("cmc");
        }
        changeButton = (LinearLayout) view.findViewById(R.id.but_change);
        priceButton = (LinearLayout) view.findViewById(R.id.but_price);
        volumeButton = (LinearLayout) view.findViewById(R.id.but_vol);
        changeIcon = (ImageView) view.findViewById(R.id.but_change_iv);
        priceIcon = (ImageView) view.findViewById(R.id.but_price_iv);
        volumeIcon = (ImageView) view.findViewById(R.id.but_vol_iv);
        ListView marketList = (ListView) view.findViewById(R.id.market_view_listview);
        marketListView = marketList;
        // Opens the coin's web page. When appContext.isMyToken() is true, the tickerId is passed
        // as "url", and a coin without one gets a message dialog instead; otherwise the slug is
        // passed.
        marketListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> adapterView, View itemView, int position, long id) {
                if (ClickGuard.isClickAllowed()) {
                    MarketCoin item = null;
                    // The item comes from the adapter, so it follows the current sorted order
                    // rather than allCoins.
                    item = (MarketCoin) adapterView.getAdapter().getItem(position);
                    if (item != null) {
                        Intent intent = null;
                        if (appContext.isMyToken()) {
                            if (FormatUtils.isEmpty(item.getTickerId())) {
                                DialogHelper.showMessageDialog(mActivity, getResources().getString(R.string.coin_no_details));
                                return;
                            }
                            intent = new Intent(getActivity(), MarketWebActivity.class);
                            intent.putExtra("url", item.getTickerId());
                        }
                        else {
                            intent = new Intent(getActivity(), MarketWebActivity.class);
                            intent.putExtra("url", item.getSlug());
                        }
                        intent.putExtra("coinId", item.getCoinId());
                        intent.putExtra("symbol", item.getSymbol());
                        startActivity(intent);
                    }
                }
            }
        });
        SwipeRefreshView swipe = (SwipeRefreshView) view.findViewById(R.id.market_swipeRefreshView);
        refreshLayout = swipe;
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        refreshLayout.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright, R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        refreshLayout.setItemCount(10);
        refreshLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The spinner is shown before the request, and the mode 0 call to stopLoading or
        // updateList is what hides it.
        refreshLayout.setRefreshing(true);
        bindListeners();
        changeButton.setEnabled(false);
        priceButton.setEnabled(false);
        volumeButton.setEnabled(false);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    priceIcon.setBackgroundResource(R.drawable.paixu_null);
                    volumeIcon.setBackgroundResource(R.drawable.paixu_null);
                    // Switching column resets the order, so the first click on a new column always
                    // sorts high to low; the other two icons are cleared because only one column
                    // is sorted at a time.
                    if (sortType != 1) {
                        sortType = 1;
                        sortOrder = defaultSortType;
                    }
                    sortOrder = sortOrder + 1;
                    // Mode 2 re-sorts the loaded data without a request and leaves currentPage
                    // unchanged.
                    applySort(2);
                }
            }
        });
        priceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    changeIcon.setBackgroundResource(R.drawable.paixu_null);
                    volumeIcon.setBackgroundResource(R.drawable.paixu_null);
                    if (sortType != 2) {
                        sortType = 2;
                        sortOrder = defaultSortType;
                    }
                    sortOrder = sortOrder + 1;
                    applySort(2);
                }
            }
        });
        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    priceIcon.setBackgroundResource(R.drawable.paixu_null);
                    changeIcon.setBackgroundResource(R.drawable.paixu_null);
                    if (sortType != 3) {
                        sortType = 3;
                        sortOrder = defaultSortType;
                    }
                    sortOrder = sortOrder + 1;
                    applySort(2);
                }
            }
        });
        // The first load uses page 1 and mode 0, and on success it also sets currentPage to "2".
        loadCoins(startPage, pageSize, 0);
    }
}
