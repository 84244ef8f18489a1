/*
 * Shows a sortable market list of coins in a ListView, with pull-to-refresh and a tap-through to a
 * detail web screen. init binds the views and listeners and starts loadCoins. loadCoins picks one
 * of two request chains by dataManager.isMyToken(): fetchCoinList alone, or fetchCurrencyIds
 * followed by fetchCoinQuotes. Each successful chain refills displayedCoins and allCoins, then
 * calls applySort, which orders the list (sortCoins) and hands it to updateListState to bind the
 * adapter and stop the spinner. sortColumn and sortOrder are shared by the three sort buttons,
 * applySort and the comparator, and they survive reloads, so a new result is shown in the order
 * the user last chose.
 */
package com.cyrivo.client.android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.MarketCoin;
import com.cyrivo.client.android.cache.CoinCacheStore;
import com.cyrivo.client.android.report.ErrorReporter;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.view.MarketWebActivity;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.codehaus.jackson.JsonNode;

public class MarketFragment4 extends BaseFragment2 {
    private final AppSession dataManager;
    private final String startPage;
    private final String pageSize;
    /**
     * Every loader and applySort in this class pass this value (0) as the refresh type, so
     * stopRefreshing and updateListState take their pull-to-refresh branch here and never the
     * type-1 paging branch.
     */
    private final int initialLoadType;
    private final int firstPage;
    private LinearLayout changeSortButton;
    private LinearLayout priceSortButton;
    private LinearLayout volumeSortButton;
    /**
     * Column being sorted: 1 is percent change, 2 is USD price, 3 is volume. 0 (the initial value)
     * matches no branch in applySort, so the list keeps the server order.
     */
    private int sortColumn;
    /**
     * Cycled by the sort buttons through 1, 2, 3. applySort turns 3 (or any other unmatched value)
     * back into 0.
     */
    private int sortOrder;
    /**
     * Next page number as text. It starts at "2" and updateListState resets it to "2" after a
     * pull-to-refresh.
     */
    private String pageIndex;
    private SwipeRefreshView refreshView;
    private ListView coinListView;
    /**
     * List bound to the adapter and sorted in place by sortCoins. applySort can replace it with a
     * copy of allCoins.
     */
    private ArrayList<MarketCoin> displayedCoins;
    /**
     * Keeps the coins in the order the server returned them, so the unsorted order can be restored
     * after sorting.
     */
    private final ArrayList<MarketCoin> allCoins;
    private ImageView changeSortIcon;
    private ImageView priceSortIcon;
    private ImageView volumeSortIcon;
    private com.cyrivo.client.android.adapter.MarketRankAdapter coinAdapter;
    /**
     * Request object passed to both platform calls. It is created in init, so no loader may run
     * before init.
     */
    private MarketCoin queryCoin;

    public MarketFragment4() {
        this.dataManager = AppSession.getInstance();
        this.startPage = "1";
        this.pageSize = "10";
        this.initialLoadType = 0;
        this.pageIndex = "2";
        this.firstPage = 1;
        this.displayedCoins = new ArrayList<>();
        this.allCoins = new ArrayList<>();
    }

    /**
     * Type 1 ends a load-more by clearing the loading state. Any other type ends the
     * pull-to-refresh spinner, and only if it is showing.
     */
    private void stopRefreshing(int type) {
        if (type == 1) {
            this.refreshView.setLoading(false);
        } else if (this.refreshView.isRefreshing()) {
            this.refreshView.setRefreshing(false);
        }
    }

    

    /**
     * Fills the list from listPlatformCoins. resCode "800" means success, and any other code shows
     * resMsg in an error dialog. A null or empty response shows a network error. Success with
     * empty data only stops the spinner and leaves the current list in place.
     */
    @SuppressLint("StaticFieldLeak")
    private void fetchCoinList(String page, String size, int type) {
        // doInBackground runs off the main thread and onPostExecute runs on it, so all list and
        // view changes below happen on the UI thread.
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                // queryCoin goes through dataManager.fillUserBean before it is sent as the
                // listPlatformCoins request.
                dataManager.fillUserBean(mActivity, queryCoin);
                return WebServicesHelper.getInstance().listPlatformCoins(queryCoin);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (result == null || result.size() == 0) {
                    stopRefreshing(type);
                    DialogHelper.showAccessDeniedToast(mActivity);
                    return;
                }
                // Reads resCode without a null check, so a non-empty response must carry that
                // field.
                String resCode = result.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    JsonNode data = result.get("data");
                    if (data == null || data.size() == 0) {
                        stopRefreshing(type);
                        return;
                    }
                    // Both lists are emptied only after a non-empty success, so a failed or empty
                    // reply keeps the old rows on screen.
                    displayedCoins.clear();
                    allCoins.clear();
                    for (Iterator<JsonNode> iterator = data.iterator(); iterator.hasNext(); ) {
                        JsonNode item = iterator.next();
                        MarketCoin coin = new MarketCoin();
                        // getTextValue returns text only for JSON string nodes, so every field
                        // here is expected to arrive as a string.
                        coin.setCnyPrice(item.get("cnyPrice").getTextValue());
                        coin.setCoinId(item.get("coinId").getTextValue());
                        coin.setIncrese(item.get("increse").getTextValue());
                        coin.setLogo(item.get("logo").getTextValue());
                        coin.setName(item.get("name").getTextValue());
                        coin.setRank(item.get("rank").getTextValue());
                        coin.setSymbol(item.get("symbol").getTextValue());
                        coin.setUsdPrice(item.get("usdPrice").getTextValue());
                        coin.setExchanges(item.get("exchanges").getTextValue());
                        coin.setExchangeId(item.get("exchangeId").getTextValue());
                        coin.setVolumeEx(item.get("volumeEx").getTextValue());
                        ErrorReporter.report(item.get("volumeEx").getTextValue());
                        displayedCoins.add(coin);
                        allCoins.add(coin);
                    }
                    // Reapplies the current sortColumn and sortOrder to the new data, then binds
                    // it and stops the spinner through updateListState.
                    applySort();
                } else {
                    stopRefreshing(type);
                    DialogHelper.showErrorCodeDialog(mActivity, resCode, result.get("resMsg").getTextValue());
                }
            }
        }.execute();
    }

    /**
     * First step of the token path. It asks getPlatformCoin for a data array and takes the element
     * at index 1 as the currency ids for fetchCoinQuotes. Every failure or empty case only stops
     * the spinner, without any message.
     */
    @SuppressLint("StaticFieldLeak")
    private void fetchCurrencyIds(String page, String size, int type) {
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                dataManager.fillUserBean(mActivity, queryCoin);
                return WebServicesHelper.getInstance().getPlatformCoin(queryCoin);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (result == null || result.size() == 0) {
                    stopRefreshing(type);
                    return;
                }
                String resCode = result.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    JsonNode data = result.get("data");
                    // Index 1 is read below, so fewer than two elements counts as no data.
                    if (data == null || data.size() < 2) {
                        stopRefreshing(type);
                        return;
                    }
                    String currencyId = data.get(1).getTextValue();
                    if (FormatUtils.isEmpty(currencyId)) {
                        stopRefreshing(type);
                    } else {
                        // The spinner keeps running here, and fetchCoinQuotes stops it when its
                        // own reply arrives.
                        fetchCoinQuotes(currencyId);
                    }
                } else {
                    stopRefreshing(type);
                }
            }
        }.execute();
    }

    /**
     * Second step of the token path. It sends a signed market-info query for the given currency
     * ids and fills both lists from the reply, using the same parsing flow as fetchCoinList but
     * with different field names.
     */
    private void fetchCoinQuotes(String currencyIds) {
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                // A TreeMap iterates keys in sorted order (app_id, currency_ids, timestamp), so
                // the map given to buildSignedQuery has the same order on every call.
                Map<String, Object> requestParams = new TreeMap<String, Object>();
                requestParams.put("app_id", "YOUR_APP_ID");
                // Added as a Long. The TreeMap still places it after currency_ids in key order.
                requestParams.put("timestamp", System.currentTimeMillis());
                requestParams.put("currency_ids", currencyIds);
                // buildSignedQuery turns the ordered map into the query string that getMarketInfo
                // sends.
                String sign = AndroidUtils.buildSignedQuery(requestParams);
                return WebServicesHelper.getInstance().getMarketInfo(sign);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (result == null || result.size() == 0) {
                    // This method has no type parameter, so it stops the spinner with
                    // initialLoadType.
                    stopRefreshing(initialLoadType);
                    return;
                }
                // This service reports success with a numeric code of 0, unlike the "800" text
                // resCode of the platform calls.
                Integer resCode = result.get("code").getIntValue();
                if (resCode == 0) {
                    JsonNode data = result.get("data");
                    if (data == null || data.size() == 0) {
                        stopRefreshing(initialLoadType);
                        return;
                    }
                    displayedCoins.clear();
                    allCoins.clear();
                    for (Iterator<JsonNode> iterator = data.iterator(); iterator.hasNext(); ) {
                        JsonNode item = iterator.next();
                        MarketCoin coin = new MarketCoin();
                        coin.setLogo(item.get("logo").getTextValue());
                        coin.setSymbol(item.get("symbol").getTextValue());
                        // getValueAsText gives the text form of numeric JSON values, which
                        // getTextValue would return as null, so numbers are stored as strings for
                        // the comparator.
                        coin.setIncrese(item.get("percent_change_utc0").getValueAsText());
                        coin.setUsdPrice(item.get("price_usd").getValueAsText());
                        coin.setVolumeEx(item.get("volume_24h_usd").getValueAsText());
                        coin.setName(item.get("name").getTextValue());
                        // currency_id is stored as coinId. The item click handler matches this
                        // value against getCurrencyId in the cached coins.
                        coin.setCoinId(item.get("currency_id").getValueAsText());
                        displayedCoins.add(coin);
                        allCoins.add(coin);
                    }
                    applySort();
                } else {
                    stopRefreshing(initialLoadType);
                }
            }
        }.execute();
    }

    /**
     * Does nothing. Data loads only in init and on pull-to-refresh.
     */
    @Override
    public void getResumeData() {
    }

    /**
     * Both branches start from the first page with the pull-to-refresh type, so a reload always
     * replaces the whole list.
     */
    private void loadCoins() {
        if (dataManager.isMyToken()) {
            fetchCurrencyIds(startPage, pageSize, initialLoadType);
        } else {
            fetchCoinList(startPage, pageSize, initialLoadType);
        }
    }

    private void initRefreshListener() {
        this.refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reruns the same load as the first one, and the current sort is kept
                // through applySort.
                MarketFragment4.this.loadCoins();
            }
        });
    }

    /**
     * Binds displayedCoins, ends the spinner or load-more state, and enables the sort buttons only
     * when count is non-zero.
     */
    private void updateListState(int count, int refreshType) {
        if (this.coinAdapter == null) {
            // Created once. Later results go through updateCoins because applySort may have replaced
            // displayedCoins with a new list.
            this.coinAdapter = new com.cyrivo.client.android.adapter.MarketRankAdapter(this.mActivity, this.displayedCoins);
            this.coinListView.setAdapter(this.coinAdapter);
        } else {
            this.coinAdapter.updateCoins(this.displayedCoins);
        }
        if (refreshType == 1) {
            this.refreshView.setLoading(false);
            String nextPage;
            // A load-more that returns nothing shows load_end and sets pageIndex to "0".
            if (count == 0) {
                Toast.makeText(this.mActivity, getResources().getString(R.string.load_end), Toast.LENGTH_SHORT).show();
                nextPage = "0";
            } else {
                // For example, pageIndex "2" becomes "3" after a non-empty page.
                nextPage = String.valueOf(Integer.parseInt(this.pageIndex) + 1);
            }
            this.pageIndex = nextPage;
        } else {
            // After a full reload, the next page to request is 2 again.
            this.pageIndex = "2";
            if (this.refreshView.isRefreshing()) {
                this.refreshView.setRefreshing(false);
            }
        }
        // With an empty list the sort buttons are disabled, so no sort can run on nothing. This
        // matches the disabled state init sets before the first load.
        if (count == 0) {
            this.changeSortButton.setEnabled(false);
            this.priceSortButton.setEnabled(false);
            this.volumeSortButton.setEnabled(false);
        } else {
            this.changeSortButton.setEnabled(true);
            this.priceSortButton.setEnabled(true);
            this.volumeSortButton.setEnabled(true);
        }
    }


    /**
     * Orders displayedCoins by the column in sortColumn, parsing each value after defaultIfEmpty.
     * sortOrder 1 subtracts first from second, giving descending order; any other value gives
     * ascending.
     */
    private void sortCoins() {
        // Each value is parsed with Float.parseFloat after defaultIfEmpty, so a non-numeric value
        // makes the sort throw NumberFormatException. Example for column 2 with sortOrder 1: first
        // 2.5, second 1.0 gives r = 1.0 − 2.5 = −1.5, so first comes before second.
        Collections.sort(this.displayedCoins, new Comparator<MarketCoin>() {
            @Override
            public int compare(MarketCoin first, MarketCoin second) {
                double r;
                if (MarketFragment4.this.sortColumn == 1) {
                    if (MarketFragment4.this.sortOrder == 1) {
                        r = Float.parseFloat(AndroidUtils.defaultIfEmpty(second.getIncrese())) -
                                Float.parseFloat(AndroidUtils.defaultIfEmpty(first.getIncrese()));
                    } else {
                        r = Float.parseFloat(AndroidUtils.defaultIfEmpty(first.getIncrese())) -
                                Float.parseFloat(AndroidUtils.defaultIfEmpty(second.getIncrese()));
                    }
                    // The float difference is reduced to its sign because compare must return an
                    // int, and casting a small difference such as 0.3 would give 0.
                    if (r > 0d) return 1;
                    if (r < 0d) return -1;
                    return 0;
                } else if (MarketFragment4.this.sortColumn == 2) {
                    if (MarketFragment4.this.sortOrder == 1) {
                        r = Float.parseFloat(AndroidUtils.defaultIfEmpty(second.getUsdPrice())) -
                                Float.parseFloat(AndroidUtils.defaultIfEmpty(first.getUsdPrice()));
                    } else {
                        r = Float.parseFloat(AndroidUtils.defaultIfEmpty(first.getUsdPrice())) -
                                Float.parseFloat(AndroidUtils.defaultIfEmpty(second.getUsdPrice()));
                    }
                    if (r > 0d) return 1;
                    if (r < 0d) return -1;
                    return 0;
                } else if (MarketFragment4.this.sortColumn == 3) {
                    if (MarketFragment4.this.sortOrder == 1) {
                        r = Float.parseFloat(AndroidUtils.defaultIfEmpty(second.getVolumeEx())) -
                                Float.parseFloat(AndroidUtils.defaultIfEmpty(first.getVolumeEx()));
                    } else {
                        r = Float.parseFloat(AndroidUtils.defaultIfEmpty(first.getVolumeEx())) -
                                Float.parseFloat(AndroidUtils.defaultIfEmpty(second.getVolumeEx()));
                    }
                    if (r > 0d) return 1;
                    if (r < 0d) return -1;
                    return 0;
                }
                // Only reached when sortColumn is outside 1 to 3. applySort does not call
                // sortCoins in that case.
                return 0;
            }
        });
    }

    // sortOrder 1 sorts descending, 2 ascending, anything else restores the original order
    private void applySort() {
        // An empty list skips the sort but still goes through updateListState, so the spinner
        // stops and the sort buttons are disabled.
        if (displayedCoins.size() == 0) {
            updateListState(0, initialLoadType);
            return;
        }
        if (sortColumn == 1) {
            if (sortOrder == 2) {
                changeSortIcon.setBackgroundResource(R.drawable.paixu_up);
                sortCoins();
            } else if (sortOrder == 1) {
                changeSortIcon.setBackgroundResource(R.drawable.paixu_below);
                sortCoins();
            } else {
                sortOrder = 0;
                changeSortIcon.setBackgroundResource(R.drawable.paixu_null);
                // ArrayList.clone makes a shallow copy, so the restored list holds the same
                // MarketCoin objects in server order. Sorting it later never reorders allCoins.
                displayedCoins = (ArrayList<MarketCoin>) allCoins.clone();
            }
        } else if (sortColumn == 2) {
            if (sortOrder == 2) {
                priceSortIcon.setBackgroundResource(R.drawable.paixu_up);
                sortCoins();
            } else if (sortOrder == 1) {
                priceSortIcon.setBackgroundResource(R.drawable.paixu_below);
                sortCoins();
            } else {
                sortOrder = 0;
                priceSortIcon.setBackgroundResource(R.drawable.paixu_null);
                displayedCoins = (ArrayList<MarketCoin>) allCoins.clone();
            }
        } else if (sortColumn == 3) {
            if (sortOrder == 2) {
                volumeSortIcon.setBackgroundResource(R.drawable.paixu_up);
                sortCoins();
            } else if (sortOrder == 1) {
                volumeSortIcon.setBackgroundResource(R.drawable.paixu_below);
                sortCoins();
            } else {
                sortOrder = 0;
                volumeSortIcon.setBackgroundResource(R.drawable.paixu_null);
                displayedCoins = (ArrayList<MarketCoin>) allCoins.clone();
            }
        }
        // Runs for every column, including 0, so a reload with no sort chosen is still bound and
        // shows the spinner stopped.
        updateListState(displayedCoins.size(), initialLoadType);
    }

    @Override
    protected void init(View view) {
        // Created before loadCoins runs at the end of init, because both platform requests use it.
        this.queryCoin = new MarketCoin();
        this.changeSortButton = (LinearLayout) view.findViewById(R.id.but_change);
        this.priceSortButton = (LinearLayout) view.findViewById(R.id.but_price);
        this.volumeSortButton = (LinearLayout) view.findViewById(R.id.but_vol);
        this.changeSortIcon = (ImageView) view.findViewById(R.id.but_change_iv);
        this.priceSortIcon = (ImageView) view.findViewById(R.id.but_price_iv);
        this.volumeSortIcon = (ImageView) view.findViewById(R.id.but_vol_iv);
        this.refreshView = (SwipeRefreshView) view.findViewById(R.id.market_swipeRefreshView);
        this.coinListView = (ListView) view.findViewById(R.id.market_view_listview);
        this.coinListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns early when ClickGuard.isClickAllowed refuses, for example during rapid
                // repeated taps.
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                // Details come from the coin cache. With no cached coins a tap does nothing.
                List<MarketCoin> coins = CoinCacheStore.getCoins(MarketFragment4.this.mActivity);
                if (coins == null || coins.isEmpty()) {
                    return;
                }
                String url = null;
                MarketCoin item = (MarketCoin) parent.getAdapter().getItem(position);
                if (item != null) {
                    int i = 0;
                    // The loop runs over the whole cache with no break, so if several cached coins
                    // match, the last one supplies the url.
                    while (true) {
                        if (i >= coins.size()) {
                            break;
                        }
                        if (coins.get(i).getCurrencyId().equals(item.getCoinId())) {
                            url = coins.get(i).getCoinId();
                        }
                        i++;
                    }
                    // The matched cached coin's getCoinId is sent as "url". The tapped row's own
                    // coinId and symbol go as separate extras.
                    if (url != null) {
                        Intent intent = new Intent(MarketFragment4.this.mActivity, MarketWebActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("coinId", item.getCoinId());
                        intent.putExtra("symbol", item.getSymbol());
                        MarketFragment4.this.startActivity(intent);
                    } else {
                        // Shown when no cached coin's currency id matches the tapped row's coinId.
                        DialogHelper.showToast(MarketFragment4.this.mActivity, MarketFragment4.this.getResources().getString(R.string.coin_no_details));
                    }
                }
            }
        });
        this.refreshView = (SwipeRefreshView) view.findViewById(R.id.market_swipeRefreshView);
        this.refreshView.setProgressBackgroundColorSchemeResource(R.color.white);
        this.refreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark, android.R.color.holo_purple);
        this.refreshView.setItemCount(10);
        this.refreshView.measure(0, 0);
        // Shows the spinner before the first load. stopRefreshing or updateListState clears it
        // when the reply arrives.
        this.refreshView.setRefreshing(true);
        initRefreshListener();
        // The buttons stay disabled until updateListState receives a non-empty list.
        this.changeSortButton.setEnabled(false);
        this.priceSortButton.setEnabled(false);
        this.volumeSortButton.setEnabled(false);
        this.changeSortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                // applySort only redraws the icon of the active column, so each handler clears the
                // other two icons itself.
                priceSortIcon.setBackgroundResource(R.drawable.paixu_null);
                volumeSortIcon.setBackgroundResource(R.drawable.paixu_null);
                // Choosing a new column resets its state, so the first click gives sortOrder 1
                // (descending). Clicks on the same column then go 2 (ascending), then 3, which
                // applySort turns into 0 (server order), and then 1 again.
                if (sortColumn != 1) {
                    sortColumn = 1;
                    sortOrder = 0;
                }
                sortOrder++;
                applySort();
            }
        });
        this.priceSortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                changeSortIcon.setBackgroundResource(R.drawable.paixu_null);
                volumeSortIcon.setBackgroundResource(R.drawable.paixu_null);
                if (sortColumn != 2) {
                    sortColumn = 2;
                    sortOrder = 0;
                }
                sortOrder++;
                applySort();
            }
        });
        this.volumeSortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                priceSortIcon.setBackgroundResource(R.drawable.paixu_null);
                changeSortIcon.setBackgroundResource(R.drawable.paixu_null);
                if (sortColumn != 3) {
                    sortColumn = 3;
                    sortOrder = 0;
                }
                sortOrder++;
                applySort();
            }
        });
        // Starts the first load only after all listeners are set and queryCoin exists.
        loadCoins();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int setView() {
        return R.layout.layout_market_page;
    }

}
