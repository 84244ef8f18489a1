/*
 * Shows a ranked coin market list with pull-to-refresh, load-more paging and three sortable
 * columns. Each load goes through one of two fetchers, chosen by userSession.isMyToken():
 * fetchMarketList calls a signed rank endpoint and lets the server sort, while fetchMarketPage
 * calls listCoins and sorts a full reload locally with sortCoins. Both write into the shared
 * coinList and finish in onDataLoaded, which binds the adapter, advances currentPage and
 * re-enables the sort buttons. Failures go to stopRefreshing instead. The sort buttons start
 * disabled in init and are disabled again by the swipe listeners until a load finishes with a
 * non-empty list.
 */
package com.cyrivo.client.android.fragment;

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
import com.cyrivo.client.android.adapter.MarketRankAdapter;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.MarketCoin;
import com.cyrivo.client.android.cache.CoinCacheStore;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.view.MarketWebActivity;
import com.cyrivo.client.android.widget.NoscrollListView;
import com.cyrivo.client.android.widget.SwipeRefreshView;
import com.cyrivo.client.android.widget.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.codehaus.jackson.JsonNode;

public class MarketFragment5 extends BaseFragment2 {


    /**
     * Cleared and refilled in place, never reassigned. The same instance is handed to the adapter
     * on the first load and to updateCoins afterwards.
     */
    private final ArrayList<MarketCoin> coinList = new ArrayList<MarketCoin>();
    /**
     * Next page to request on load-more, kept as a string. A full reload resets it to "2" because
     * page "1" holds the first 50 rows, each non-empty load-more adds one, and an empty load-more
     * sets "0", which loadNextPage treats as the end. Example: refresh gives "2", a load-more with
     * 50 rows gives "3", and a load-more with none gives "0".
     */
    private String currentPage = "2";
    private AppSession userSession = AppSession.getInstance();
    // sort column: 1 change, 2 price, 3 volume; sort order: 1 descending, 2 ascending, 0 none
    private int sortColumn = 0;
    private int sortOrder = 0;
    /**
     * sortType ("desc", "asc" or "") and sortField are sent as sort_type and sort_field. Only
     * fetchMarketList uses them, and resetSortAndLoad clears both.
     */
    private String sortType = "";
    private String sortField = "";

    private NoscrollListView leftListView;
    private NoscrollListView dataListView;
    private SyncHorizontalScrollView headerScrollView;
    private SyncHorizontalScrollView dataScrollView;
    private SwipeRefreshView refreshView;
    private ListView coinListView;
    private LinearLayout changeSortButton;
    private LinearLayout priceSortButton;
    private LinearLayout volumeSortButton;
    private ImageView changeArrow;
    private ImageView priceArrow;
    private ImageView volumeArrow;
    /**
     * Created on the first successful load and reused afterwards.
     */
    private MarketRankAdapter marketAdapter;
    private MarketCoin selectedCoin;


    // mode 1 is load-more, any other mode is pull-to-refresh
    private void stopRefreshing(int mode) {
        // Mode 1 ends the load-more footer. Otherwise the refresh spinner is stopped only if it is
        // showing.
        if (mode == 1) {
            refreshView.setLoading(false);
        } else if (refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }
        // This path never disables the buttons. With an empty list they keep whatever state the
        // swipe listener left them in.
        if (coinList.size() != 0) {
            changeSortButton.setEnabled(true);
            priceSortButton.setEnabled(true);
            volumeSortButton.setEnabled(true);
        }
    }

    /**
     * Loads one page through listCoins. Mode 0 replaces the list and mode 1 appends to it.
     * Each call builds its own request, so page and size are written before the task starts and
     * are read in the background.
     */
    private void fetchMarketPage(final String page, final String size, final int mode) {
        // Leaves the spinner alone when it is already running, such as the one init starts before
        // the first load.
        if (mode == 0 && !refreshView.isRefreshing()) {
            refreshView.setRefreshing(true);
        }
        final MarketCoin request = new MarketCoin();
        request.setPage(page);
        request.setSize(size);
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                // Session fields are filled on the background thread, just before the network
                // call.
                userSession.fillUserBean(mActivity, request);
                return WebServicesHelper.getInstance().listCoins(request);
            }

            @Override
            protected void onPostExecute(JsonNode resJson) {
                // A null or empty response is handled as a connection failure and shows the
                // access-denied toast.
                if (resJson != null && resJson.size() != 0) {
                    String resCode = resJson.get("resCode").getTextValue();
                    // Only resCode "800" counts as success. Any other code is shown with its
                    // resMsg in an error dialog.
                    if ("800".equals(resCode)) {
                        JsonNode dataNode = resJson.get("data");
                        int itemCount = 0;
                        // An empty data array leaves coinList untouched, even on a refresh, and
                        // reports itemCount 0 to onDataLoaded.
                        if (dataNode != null && dataNode.size() != 0) {
                            // Clearing only after rows arrive keeps the old rows in the list while
                            // the request runs and when it returns nothing.
                            if (mode == 0) {
                                coinList.clear();
                            }
                            for (JsonNode item : dataNode) {
                                itemCount++;

                                MarketCoin coin = new MarketCoin();
                                // Each field here is expected as a JSON string. Jackson's
                                // getTextValue gives null for a node of any other type.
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
                                coinList.add(coin);
                            }
                            // Only a full reload is sorted locally. Rows appended by load-more
                            // stay in server order after the sorted first page.
                            if (mode == 0) {
                                sortCoins(coinList);
                            }
                        }
                        onDataLoaded(itemCount, mode);
                    } else {
                        stopRefreshing(mode);
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, resJson.get("resMsg").getTextValue());
                    }
                } else {
                    stopRefreshing(mode);
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
            }
        }.execute();
    }

    /**
     * Signed-rank counterpart of fetchMarketPage with the same modes. The sort direction and field
     * are passed as parameters so the server returns rows already sorted. Unlike fetchMarketPage,
     * it never calls sortCoins and shows no dialog for a non-zero code.
     */
    private void fetchMarketList(final String page, final String size, final int mode, final String sortType, final String sort) {
        if (mode == 0 && !refreshView.isRefreshing()) {
            refreshView.setRefreshing(true);
        }
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                // The TreeMap holds the parameters in sorted key order for buildSignedQuery. The
                // timestamp is taken at send time on the background thread.
                Map<String, Object> params = new TreeMap<String, Object>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("timestamp", System.currentTimeMillis());
                params.put("page_num", page);
                params.put("page_limit", size);
                params.put("sort_type", sortType);
                params.put("sort_field", sort);
                String sign = AndroidUtils.buildSignedQuery(params);
                return WebServicesHelper.getInstance().getCurrencyRank(sign);
            }

            @Override
            protected void onPostExecute(JsonNode resJson) {

                if (resJson != null && resJson.size() != 0) {
                    // Success here is a numeric code of 0, not the "800" string that listCoins
                    // uses.
                    Integer resCode = resJson.get("code").getIntValue();
                    if (resCode == 0) {
                        // Rows sit under data.list rather than directly under data.
                        JsonNode dataNode = resJson.get("data").get("list");
                        int itemCount = 0;
                        if (dataNode != null && dataNode.size() != 0) {
                            if (mode == 0) {
                                coinList.clear();
                            }
                            for (JsonNode item : dataNode) {
                                itemCount++;

                                MarketCoin coin = new MarketCoin();
                                coin.setLogo(item.get("logo").getTextValue());
                                coin.setSymbol(item.get("symbol").getTextValue());
                                // getValueAsText turns numeric JSON values into text, so change,
                                // price, volume and id may arrive as numbers. Name, logo and
                                // symbol are read with getTextValue and must be strings.
                                coin.setIncrese(item.get("percent_change_utc0").getValueAsText());
                                coin.setUsdPrice(item.get("price_usd").getValueAsText());
                                coin.setVolumeEx(item.get("volume_24h_usd").getValueAsText());
                                coin.setName(item.get("name").getTextValue());
                                coin.setCoinId(item.get("currency_id").getValueAsText());
                                coinList.add(coin);
                            }

                        }
                        onDataLoaded(itemCount, mode);
                    } else {
                        stopRefreshing(mode);
                    }
                } else {
                    stopRefreshing(mode);
                    DialogHelper.showAccessDeniedToast(mActivity);
                }


            }
        }.execute();
    }

    /**
     * Reloads page 1 with 50 rows through the fetcher that matches the session, keeping the
     * current sort settings.
     */
    private void refreshData() {
        if (userSession.isMyToken()) {
            fetchMarketList("1", "50", 0, sortType, sortField);
        } else {
            fetchMarketPage("1", "50", 0);
        }
    }

    private void setupRefreshListeners() {
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Sort buttons stay disabled while a request runs. onDataLoaded or stopRefreshing
                // enables them again only when the list is non-empty.
                changeSortButton.setEnabled(false);
                priceSortButton.setEnabled(false);
                volumeSortButton.setEnabled(false);
                refreshData();
            }
        });

        refreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more disables the sort buttons the same way a refresh does.
                changeSortButton.setEnabled(false);
                priceSortButton.setEnabled(false);
                volumeSortButton.setEnabled(false);
                loadNextPage();
            }
        });
    }

    /**
     * Shared completion path for both fetchers and for the end-of-list shortcut in loadNextPage.
     * itemCount is the number of rows parsed from this response. It is used only in mode 1, to
     * choose between advancing the page and marking the end.
     */
    private void onDataLoaded(int itemCount, int mode) {
        if (marketAdapter == null) {
            marketAdapter = new MarketRankAdapter(mActivity, coinList);
            coinListView.setAdapter(marketAdapter);
        } else {
            marketAdapter.updateCoins(coinList);
        }
        if (mode == 1) {
            refreshView.setLoading(false);
            if (itemCount == 0) {
                Toast.makeText(mActivity, getResources().getString(R.string.load_end), Toast.LENGTH_SHORT).show();
                // Page "0" makes later load-more calls skip the network and come straight back
                // here, showing this toast again.
                currentPage = "0";
            } else {
                currentPage = String.valueOf(Integer.parseInt(currentPage) + 1);
            }
        } else {
            // After any full reload, the next load-more asks for page 2.
            currentPage = "2";
            if (refreshView.isRefreshing()) {
                refreshView.setRefreshing(false);
            }
        }

        // The sort buttons follow whether rows exist, so an empty table cannot be sorted.
        if (coinList.size() == 0) {
            changeSortButton.setEnabled(false);
            priceSortButton.setEnabled(false);
            volumeSortButton.setEnabled(false);
        } else {
            changeSortButton.setEnabled(true);
            priceSortButton.setEnabled(true);
            volumeSortButton.setEnabled(true);
        }
    }

    /**
     * Requests currentPage in mode 1 when it is 2 or more. The end marker "0" short-circuits to
     * onDataLoaded with no rows.
     */
    private void loadNextPage() {
        if (Integer.parseInt(currentPage) >= 2) {
            if (userSession.isMyToken()) {
                fetchMarketList(currentPage, "50", 1, sortType, sortField);
            } else {
                fetchMarketPage(currentPage, "50", 1);
            }
        } else {
            onDataLoaded(0, 1);
        }
    }

    /**
     * Third click on a sort column. The signed path clears sortType and sortField and reloads
     * unsorted; the listCoins path just reloads page 1.
     */
    private void resetSortAndLoad() {
        if (userSession.isMyToken()) {
            sortType = "";
            sortField = "";
            fetchMarketList("1", "50", 0, "", "");
        } else {
            fetchMarketPage("1", "50", 0);
        }
    }

    /**
     * Sorts in place by sortColumn and sortOrder, parsing the stored strings as floats, so any
     * non-empty value must parse as a float. Descending (order 1) swaps the operands. For change
     * values "5" and "2", the pair is compared as 2 - 5 = -3, so the "5" row comes first. A pair
     * with an empty value compares as equal.
     */
    private void sortCoins(ArrayList<MarketCoin> coins) {
        Collections.sort(coins, new Comparator<MarketCoin>() {
            private String firstValue;
            private String secondValue;

            @Override
            public int compare(MarketCoin left, MarketCoin right) {
                if (sortColumn == 1) {
                    if (sortOrder == 1) {
                        firstValue = right.getIncrese();
                        secondValue = left.getIncrese();
                    } else if (sortOrder == 2) {
                        firstValue = left.getIncrese();
                        secondValue = right.getIncrese();
                    }
                } else if (sortColumn == 2) {
                    if (sortOrder == 1) {
                        firstValue = right.getUsdPrice();
                        secondValue = left.getUsdPrice();
                    } else if (sortOrder == 2) {
                        firstValue = left.getUsdPrice();
                        secondValue = right.getUsdPrice();
                    }
                } else if (sortColumn == 3) {
                    if (sortOrder == 1) {
                        firstValue = right.getVolumeEx();
                        secondValue = left.getVolumeEx();
                    } else if (sortOrder == 2) {
                        firstValue = left.getVolumeEx();
                        secondValue = right.getVolumeEx();
                    }
                }
                if (!FormatUtils.isEmpty(firstValue)
                        && !FormatUtils.isEmpty(secondValue)) {
                    // The float difference is mapped to -1, 0 or 1 instead of cast to int, so
                    // differences below 1, such as 0.3, still order the rows.
                    float diff = Float.parseFloat(firstValue)
                            - Float.parseFloat(secondValue);
                    if (diff > 0.0F) {
                        return 1;
                    } else if (diff < 0.0F) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }

            }
        });
    }

    /**
     * Each column button cycles through descending, ascending and unsorted on repeated clicks, and
     * switching to another column restarts at descending. Example: the change column is at order 2
     * when price is clicked. sortColumn becomes 2, sortOrder resets to 0 and is incremented to 1,
     * the price arrow shows paixu_below, and a descending load starts.
     */
    private void setupSortButtons() {
        changeSortButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // ClickGuard decides whether this click goes through. An ignored click changes no
                // state.
                if (ClickGuard.isClickAllowed()) {
                    if (sortColumn != 1) {
                        sortColumn = 1;
                        sortOrder = 0;
                    }
                    // The other two arrows are cleared so only the active column shows a
                    // direction.
                    priceArrow.setBackground(mActivity.getResources().getDrawable(R.drawable.paixu_null));
                    volumeArrow.setBackground(mActivity.getResources().getDrawable(R.drawable.paixu_null));
                    sortOrder++;

                    // Set on every click. The listCoins path ignores it and sorts locally by
                    // sortColumn instead.
                    sortField = "percent_change_utc0";
                    if (sortOrder == 1) {
                        changeArrow.setBackground(mActivity.getResources().getDrawable(R.drawable.paixu_below));
                        if (userSession.isMyToken()) {
                            sortType = "desc";
                            fetchMarketList("1", "50", 0, sortType, sortField);
                        } else {
                            fetchMarketPage("1", "50", 0);
                        }
                    } else if (sortOrder == 2) {
                        changeArrow.setBackground(mActivity.getResources().getDrawable(R.drawable.paixu_up));
                        if (userSession.isMyToken()) {
                            sortType = "asc";
                            fetchMarketList("1", "50", 0, sortType, sortField);
                        } else {
                            fetchMarketPage("1", "50", 0);
                        }
                    } else if (sortOrder == 3) {
                        // After descending and ascending comes the unsorted step. sortOrder
                        // returns to 0 so the next click starts at descending again.
                        sortOrder = 0;
                        changeArrow.setBackground(mActivity.getResources().getDrawable(R.drawable.paixu_null));
                        resetSortAndLoad();
                    }
                }
            }
        });

        // Same three-step cycle for column 2, sent to the server as price_usd.
        priceSortButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    if (sortColumn != 2) {
                        sortColumn = 2;
                        sortOrder = 0;
                    }
                    changeArrow.setBackground(mActivity.getResources().getDrawable(R.drawable.paixu_null));
                    volumeArrow.setBackground(mActivity.getResources().getDrawable(R.drawable.paixu_null));
                    sortOrder++;

                    sortField = "price_usd";
                    if (sortOrder == 1) {
                        priceArrow.setBackground(mActivity.getResources().getDrawable(R.drawable.paixu_below));
                        if (userSession.isMyToken()) {
                            sortType = "desc";
                            fetchMarketList("1", "50", 0, sortType, sortField);
                        } else {
                            fetchMarketPage("1", "50", 0);
                        }
                    } else if (sortOrder == 2) {
                        priceArrow.setBackground(mActivity.getResources().getDrawable(R.drawable.paixu_up));
                        if (userSession.isMyToken()) {
                            sortType = "asc";
                            fetchMarketList("1", "50", 0, sortType, sortField);
                        } else {
                            fetchMarketPage("1", "50", 0);
                        }
                    } else if (sortOrder == 3) {
                        sortOrder = 0;
                        priceArrow.setBackground(mActivity.getResources().getDrawable(R.drawable.paixu_null));
                        resetSortAndLoad();
                    }
                }
            }
        });

        // Same three-step cycle for column 3, sent to the server as volume_24h_usd.
        volumeSortButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    if (sortColumn != 3) {
                        sortColumn = 3;
                        sortOrder = 0;
                    }
                    sortField = "volume_24h_usd";
                    priceArrow.setBackground(mActivity.getResources().getDrawable(R.drawable.paixu_null));
                    changeArrow.setBackground(mActivity.getResources().getDrawable(R.drawable.paixu_null));
                    sortOrder++;
                    if (sortOrder == 1) {
                        volumeArrow.setBackground(mActivity.getResources().getDrawable(R.drawable.paixu_below));
                        if (userSession.isMyToken()) {
                            sortType = "desc";
                            fetchMarketList("1", "50", 0, sortType, sortField);
                        } else {
                            fetchMarketPage("1", "50", 0);
                        }
                    } else if (sortOrder == 2) {
                        volumeArrow.setBackground(mActivity.getResources().getDrawable(R.drawable.paixu_up));
                        if (userSession.isMyToken()) {
                            sortType = "asc";
                            fetchMarketList("1", "50", 0, sortType, sortField);
                        } else {
                            fetchMarketPage("1", "50", 0);
                        }
                    } else if (sortOrder == 3) {
                        sortOrder = 0;
                        volumeArrow.setBackground(mActivity.getResources().getDrawable(R.drawable.paixu_null));
                        resetSortAndLoad();
                    }
                }
            }
        });
    }

    @Override
    protected int setView() {
        return R.layout.layout_market_page;
    }

    /**
     * Finds the views, sets up the refresh widget, wires the listeners and starts the first load.
     * The sort buttons are disabled before wiring, so nothing can be sorted until rows arrive.
     */
    @Override
    protected void init(View view) {

        selectedCoin = new MarketCoin();

        changeSortButton = (LinearLayout) view.findViewById(R.id.but_change);
        priceSortButton = (LinearLayout) view.findViewById(R.id.but_price);
        volumeSortButton = (LinearLayout) view.findViewById(R.id.but_vol);
        changeArrow = (ImageView) view.findViewById(R.id.but_change_iv);
        priceArrow = (ImageView) view.findViewById(R.id.but_price_iv);
        volumeArrow = (ImageView) view.findViewById(R.id.but_vol_iv);
        dataScrollView = (SyncHorizontalScrollView) view.findViewById(R.id.data_horizontal);
        dataScrollView.setScrollView(headerScrollView);
        leftListView = (NoscrollListView) view.findViewById(R.id.lv_left);
        dataListView = (NoscrollListView) view.findViewById(R.id.lv_data);

        refreshView = (SwipeRefreshView) view.findViewById(R.id.market_swipeRefreshView);
        coinListView = (ListView) view.findViewById(R.id.market_view_listview);

        refreshView.setProgressBackgroundColorSchemeResource(R.color.white);
        refreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright, R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        // The same 50 is the page size that every fetch call sends.
        refreshView.setItemCount(50);
        refreshView.measure(0, 0);
        // The spinner is shown up front. The fetch methods see isRefreshing() and do not start it
        // a second time.
        refreshView.setRefreshing(true);

        setupRefreshListeners();
        changeSortButton.setEnabled(false);
        priceSortButton.setEnabled(false);
        volumeSortButton.setEnabled(false);

        setupSortButtons();

        // Tapping a row looks it up in the cached coin list from CoinCacheStore by matching a
        // cached entry's currencyId to the row's coinId. A match opens MarketWebActivity with that
        // cached entry's coinId as the url extra. A missing or empty cache does nothing, and no
        // match shows the coin_no_details dialog.
        coinListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ClickGuard.isClickAllowed()) {
                    String hrefLink = null;
                    List<MarketCoin> coins = CoinCacheStore.getCoins(mActivity);
                    if (coins != null && !coins.isEmpty()) {
                        MarketCoin coin = (MarketCoin) parent.getAdapter().getItem(position);
                        if (coin != null) {
                            // The loop does not stop at a match, so when several cached entries
                            // share the id, the last one wins.
                            for (int i = 0; i < coins.size(); i++) {
                                if (coins.get(i).getCurrencyId().equals(coin.getCoinId())) {
                                    hrefLink = coins.get(i).getCoinId();
                                }
                            }
                            if (hrefLink != null) {
                                Intent intent = new Intent(mActivity, MarketWebActivity.class);
                                intent.putExtra("url", hrefLink);
                                intent.putExtra("coinId", coin.getCoinId());
                                intent.putExtra("symbol", coin.getSymbol());
                                startActivity(intent);
                            } else {
                                DialogHelper.showMessageDialog(mActivity, getResources().getString(R.string.coin_no_details));
                            }
                        }
                    }
                }
            }
        });
        // The first load runs after the listeners exist, so its completion can re-enable the sort
        // buttons.
        refreshData();
    }

    @Override
    public void getResumeData() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
