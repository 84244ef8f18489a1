/*
 * Shows the signed-in user's selected coins in a pull-to-refresh list, reloads them every ten
 * seconds while visible, and lets the user reorder them by change, price or volume. loadCoins
 * fetches on a background thread and fills two lists: allCoins keeps the server order, while coins
 * is what the adapter shows and what sorting rearranges. applySort re-applies the current sort
 * after every load and every sort-button click, then updateView hands coins to the adapter and
 * toggles the empty state. The periodic reload is started in onResume and is removed before
 * leaving the screen, by onPause and by the login and item-click handlers.
 */
package com.cyrivo.client.android.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.MarketRankAdapter;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.MarketCoin;
import com.cyrivo.client.android.cache.CoinCacheStore;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.view.LoginActivity;
import com.cyrivo.client.android.view.MarketWebActivity;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class MarketListFragment extends BaseFragment2 {

    private final AppSession session = AppSession.getInstance();
    private LinearLayout favoriteTitleLayout;
    private LinearLayout changeSortLayout;
    private LinearLayout priceSortLayout;
    private LinearLayout volumeSortLayout;
    private ImageView changeSortIcon;
    private ImageView priceSortIcon;
    private ImageView volumeSortIcon;
    private Button loginButton;
    private TextView emptyView;
    private MarketCoin currentCoin;
    private SwipeRefreshView refreshView;
    private MarketRankAdapter adapter;
    private ListView listView;
    /**
     * List bound to the adapter; it is sorted in place or replaced with a copy of allCoins, so the
     * adapter must be given the current reference after each change, which updateView does.
     */
    private ArrayList<MarketCoin> coins = new ArrayList<>();
    /**
     * Server order of the last load, holding the same MarketCoin objects as coins; it is never
     * sorted, so it is the source for restoring the unsorted order.
     */
    private final ArrayList<MarketCoin> allCoins = new ArrayList<>();
    /**
     * Next page to request when appending; updateView adds one to it after an appended page and
     * resets it to "2" after a first-page load.
     */
    private String pageNumber = "2";
    private final String firstPage = "1";
    private final String pageSize = "10";

    /**
     * Column being sorted: 0 none, 1 change (increse), 2 USD price, 3 volume (volumeEx); set only
     * by the three header buttons.
     */
    private int sortField;
    // 0 = unsorted, 1 = largest first, 2 = smallest first; further clicks reset to 0
    private int sortOrder;
    /**
     * ascendingOrder equals 1, the sortOrder state that puts the largest values first;
     * descendingOrder equals 0, the value a button resets sortOrder to before incrementing it.
     */
    private final int ascendingOrder = 1;
    private final int descendingOrder = 0;

    /**
     * Delay between automatic reloads: 10000 ms, that is ten seconds.
     */
    private final int refreshIntervalMs = 10000;
    private final Handler refreshHandler = new Handler();
    /**
     * Reloads page one and re-posts itself, so one post keeps it running until removeCallbacks;
     * posting it again without removing it first would start a second chain of reloads.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            session.isMyToken();
            final String pageNum = firstPage;
            final String size = pageSize;
            final int loadMore = 0;
            loadCoins(pageNum, size, loadMore);
            refreshHandler.postDelayed(refreshTask, refreshIntervalMs);
        }
    };

    @Override
    protected int setView() {
        return R.layout.layout_market_page;
    }

    /**
     * Binds views, configures pull-to-refresh and wires the login, item and sort click handlers;
     * no data is loaded here, loading starts in onResume.
     */
    @Override
    protected void init(View view) {
        currentCoin = new MarketCoin();
        favoriteTitleLayout = view.findViewById(R.id.title_favorit);
        changeSortLayout = view.findViewById(R.id.but_change);
        priceSortLayout = view.findViewById(R.id.but_price);
        volumeSortLayout = view.findViewById(R.id.but_vol);
        changeSortIcon = view.findViewById(R.id.but_change_iv);
        priceSortIcon = view.findViewById(R.id.but_price_iv);
        volumeSortIcon = view.findViewById(R.id.but_vol_iv);
        emptyView = view.findViewById(R.id.no_fav);
        refreshView = view.findViewById(R.id.market_swipeRefreshView);
        listView = view.findViewById(R.id.market_view_listview);
        refreshView.setProgressBackgroundColorSchemeResource(R.color.white);
        refreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        refreshView.setItemCount(10);
        refreshView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setupRefresh();
        loginButton = view.findViewById(R.id.market_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    // Stops the periodic reload before leaving; onResume schedules it again on
                    // return.
                    refreshHandler.removeCallbacks(refreshTask);
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ClickGuard.isClickAllowed()) {
                    // The detail URL comes from the cached coin list: the cached entry whose
                    // currency id equals the tapped coin's coinId supplies its own coinId as the
                    // URL. With no cache nothing happens; with several matches the last one wins;
                    // with no match a message dialog is shown instead.
                    List<MarketCoin> coinListManager = CoinCacheStore.getCoins(mActivity);
                    if (coinListManager == null || coinListManager.isEmpty()) {
                        return;
                    }
                    String coinUrl = null;
                    MarketCoin coin = (MarketCoin) parent.getAdapter().getItem(position);
                    if (coin == null) {
                        return;
                    }
                    for (int i = 0; i < coinListManager.size(); i++) {
                        if (coinListManager.get(i).getCurrencyId().equals(coin.getCoinId())) {
                            coinUrl = coinListManager.get(i).getCoinId();
                        }
                    }
                    if (!FormatUtils.isEmpty(coinUrl)) {
                        refreshHandler.removeCallbacks(refreshTask);
                        Intent intent = new Intent(getActivity(), MarketWebActivity.class);
                        intent.putExtra("url", coinUrl);
                        intent.putExtra("coinId", coin.getCoinId());
                        intent.putExtra("symbol", coin.getSymbol());
                        startActivity(intent);
                    } else {
                        DialogHelper.showMessageDialog(mActivity, getResources().getString(R.string.coin_no_details));
                    }
                }
            }
        });
        // Sort buttons stay disabled until updateView receives a non-empty list.
        changeSortLayout.setEnabled(false);
        priceSortLayout.setEnabled(false);
        volumeSortLayout.setEnabled(false);
        // Each sort button cycles its column. Switching from another column resets sortOrder to 0
        // before the increment, so the first click gives 1 (largest first), the second 2 (smallest
        // first), and the third 3, which applySort turns back to 0 with the server order restored.
        // The other two icons are cleared because only one column is sorted at a time, and the
        // reload is removed and re-posted so the next one comes a full interval after the click.
        changeSortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed())
                    return;
                refreshHandler.removeCallbacks(refreshTask);
                priceSortIcon.setBackgroundResource(R.drawable.paixu_null);
                volumeSortIcon.setBackgroundResource(R.drawable.paixu_null);
                if (sortField != 1) {
                    sortField = 1;
                    sortOrder = descendingOrder;
                }
                sortOrder++;

                applySort();
                refreshHandler.postDelayed(refreshTask, refreshIntervalMs);
            }
        });
        // Same cycle as the change button, for USD price (field 2).
        priceSortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed())
                    return;
                refreshHandler.removeCallbacks(refreshTask);
                changeSortIcon.setBackgroundResource(R.drawable.paixu_null);
                volumeSortIcon.setBackgroundResource(R.drawable.paixu_null);
                if (sortField != 2) {
                    sortField = 2;
                    sortOrder = descendingOrder;
                }
                sortOrder++;

                applySort();
                refreshHandler.postDelayed(refreshTask, refreshIntervalMs);
            }
        });
        // Same cycle as the change button, for volume (field 3).
        volumeSortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed())
                    return;
                refreshHandler.removeCallbacks(refreshTask);
                priceSortIcon.setBackgroundResource(R.drawable.paixu_null);
                changeSortIcon.setBackgroundResource(R.drawable.paixu_null);
                if (sortField != 3) {
                    sortField = 3;
                    sortOrder = descendingOrder;
                }
                sortOrder++;

                applySort();
                refreshHandler.postDelayed(refreshTask, refreshIntervalMs);
            }
        });
    }

    /**
     * Fetches the user's selected coins; loadMore 0 replaces the contents of both lists, any other
     * value appends to them.
     */
    private void loadCoins(String pageNum, String pageSize, final int loadMore) {

        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                // Runs off the main thread: currentCoin is filled with the session's user data and
                // is sent as the request.
                session.fillUserBean(mActivity, currentCoin);
                return WebServicesHelper.getInstance().listUserSelectedCoins(currentCoin);
            }

            @Override
            protected void onPostExecute(JsonNode resultNode) {
                // onPostExecute runs on the main thread, so views can be touched here. A null or
                // empty reply, an empty data node, or any resCode other than "800" ends in the
                // empty state.
                if (resultNode == null || resultNode.size() == 0) {
                    updateView(0, 0);
                } else {
                    String errorCode = resultNode.get("resCode").getTextValue();
                    if ("800".equals(errorCode)) {
                        JsonNode node = resultNode.get("data");
                        // A first-page load clears both lists first so refreshed data replaces
                        // what is shown instead of being added after it.
                        if (loadMore == 0) {
                            coins.clear();
                            allCoins.clear();
                        }
                        if (node != null && node.size() != 0) {
                            // Each item's text fields are copied into a new MarketCoin that is
                            // added to both lists, so both hold the same objects.
                            for (JsonNode item : node) {
                                MarketCoin coin = new MarketCoin();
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
                                coins.add(coin);
                                allCoins.add(coin);
                            }
                            // Re-applies the chosen sort so a periodic reload keeps the user's
                            // ordering; applySort also calls updateView.
                            applySort();
                        } else {
                            updateView(0, 0);
                        }
                    } else if ("951".equals(errorCode)) {
                        updateView(0, 0);
                    } else {
                        updateView(0, 0);
                    }
                }
            }
        }.execute();
    }

    /**
     * Pull-to-refresh reloads page one; updateView stops the spinner once the reply is handled.
     */
    private void setupRefresh() {
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                session.isMyToken();
                final String firstPage = "1";
                final String pageSize = "10";
                final int loadMore = 0;
                loadCoins(firstPage, pageSize, loadMore);
            }
        });
    }

    /**
     * Hands coins to the adapter, creating it on first use, then sets paging and empty-state UI.
     * number is the count that decides the empty state and is shown in the toast; isMore 1 marks
     * an appended page, advancing pageNumber, while any other value resets pageNumber to "2" and
     * ends the pull-to-refresh spinner.
     */
    private void updateView(int number, int isMore) {
        if (adapter == null) {
            adapter = new MarketRankAdapter(mActivity, coins);
            listView.setAdapter(adapter);
        } else {
            adapter.updateCoins(coins);
        }
        if (isMore == 1) {
            pageNumber = String.valueOf(Integer.parseInt(pageNumber) + 1);
            refreshView.setLoading(false);
            Toast.makeText(mActivity, String.format(getResources().getString(R.string.history_list_result), number),
                    Toast.LENGTH_SHORT).show();
        } else {
            pageNumber = "2";
            if (refreshView.isRefreshing()) {
                refreshView.setRefreshing(false);
            }
        }

        // With zero items the list is hidden, the empty view shown and sorting disabled, since
        // there is nothing to order.
        if (number == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            changeSortLayout.setEnabled(false);
            priceSortLayout.setEnabled(false);
            volumeSortLayout.setEnabled(false);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            changeSortLayout.setEnabled(true);
            priceSortLayout.setEnabled(true);
            volumeSortLayout.setEnabled(true);
        }
    }

    /**
     * Sorts coins in place by the selected column's value parsed as float after defaultIfEmpty.
     * sortOrder 1 compares o2 minus o1, putting larger values first; any other value compares o1
     * minus o2. Example with change values 3, -1, 5: order 1 gives 5, 3, -1 and order 2 gives -1,
     * 3, 5. For sortField 0 every pair compares equal, and since Collections.sort is stable the
     * order stays as it was.
     */
    private void sortCoins() {
        Collections.sort(coins, new Comparator<MarketCoin>() {
            @Override
            public int compare(MarketCoin o1, MarketCoin o2) {
                if (sortField == 1) {
                    double result;
                    if (sortOrder == ascendingOrder) {
                        result = Float.parseFloat(AndroidUtils.defaultIfEmpty(o2.getIncrese()))
                                - Float.parseFloat(AndroidUtils.defaultIfEmpty(o1.getIncrese()));
                    } else {
                        result = Float.parseFloat(AndroidUtils.defaultIfEmpty(o1.getIncrese()))
                                - Float.parseFloat(AndroidUtils.defaultIfEmpty(o2.getIncrese()));
                    }
                    return Double.compare(result, 0);
                } else if (sortField == 2) {
                    double result;
                    if (sortOrder == ascendingOrder) {
                        result = Float.parseFloat(AndroidUtils.defaultIfEmpty(o2.getUsdPrice()))
                                - Float.parseFloat(AndroidUtils.defaultIfEmpty(o1.getUsdPrice()));
                    } else {
                        result = Float.parseFloat(AndroidUtils.defaultIfEmpty(o1.getUsdPrice()))
                                - Float.parseFloat(AndroidUtils.defaultIfEmpty(o2.getUsdPrice()));
                    }
                    return Double.compare(result, 0);
                } else if (sortField == 3) {
                    double result;
                    if (sortOrder == ascendingOrder) {
                        result = Float.parseFloat(AndroidUtils.defaultIfEmpty(o2.getVolumeEx()))
                                - Float.parseFloat(AndroidUtils.defaultIfEmpty(o1.getVolumeEx()));
                    } else {
                        result = Float.parseFloat(AndroidUtils.defaultIfEmpty(o1.getVolumeEx()))
                                - Float.parseFloat(AndroidUtils.defaultIfEmpty(o2.getVolumeEx()));
                    }
                    return Double.compare(result, 0);
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Applies the sort state to coins, sets the icon of the sorted column and refreshes the view.
     * States 1 and 2 sort; any other state (3 after a third click, or 0) resets sortOrder to 0,
     * clears the icon and replaces coins with a shallow copy of allCoins, restoring server order.
     * With sortField 0 coins is left as loaded.
     */
    private void applySort() {
        // An empty list goes straight to the empty state; sorting and icon changes are skipped.
        if (coins.size() == 0) {
            updateView(0, 0);
            return;
        }
        if (sortField == 1) {
            if (sortOrder == ascendingOrder) {
                changeSortIcon.setBackgroundResource(R.drawable.paixu_below);
                sortCoins();
            } else if (sortOrder == 2) {
                changeSortIcon.setBackgroundResource(R.drawable.paixu_up);
                sortCoins();
            } else {
                sortOrder = descendingOrder;
                changeSortIcon.setBackgroundResource(R.drawable.paixu_null);
                coins = (ArrayList<MarketCoin>) allCoins.clone();
            }
        } else if (sortField == 2) {
            if (sortOrder == ascendingOrder) {
                priceSortIcon.setBackgroundResource(R.drawable.paixu_below);
                sortCoins();
            } else if (sortOrder == 2) {
                priceSortIcon.setBackgroundResource(R.drawable.paixu_up);
                sortCoins();
            } else {
                sortOrder = descendingOrder;
                priceSortIcon.setBackgroundResource(R.drawable.paixu_null);
                coins = (ArrayList<MarketCoin>) allCoins.clone();
            }
        } else if (sortField == 3) {
            if (sortOrder == ascendingOrder) {
                volumeSortIcon.setBackgroundResource(R.drawable.paixu_below);
                sortCoins();
            } else if (sortOrder == 2) {
                volumeSortIcon.setBackgroundResource(R.drawable.paixu_up);
                sortCoins();
            } else {
                sortOrder = descendingOrder;
                volumeSortIcon.setBackgroundResource(R.drawable.paixu_null);
                coins = (ArrayList<MarketCoin>) allCoins.clone();
            }
        }
        // Passes the resulting size, so a non-empty list is shown and the sort buttons are
        // enabled.
        updateView(coins.size(), 0);
    }

    /**
     * Logged in: shows the list, starts the spinner, loads page one and schedules the periodic
     * reload. Logged out: hides the list and title, shows only the login button, and loads
     * nothing.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (session.isLoggedIn()) {
            refreshView.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            favoriteTitleLayout.setVisibility(View.VISIBLE);
            refreshView.setRefreshing(true);
            session.isMyToken();
            final String firstPage = "1";
            final String pageSize = "10";
            final int loadMore = 0;
            loadCoins(firstPage, pageSize, loadMore);
            refreshHandler.postDelayed(refreshTask, refreshIntervalMs);
        } else {
            refreshView.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            favoriteTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Removing the reload here means no reloads run while the fragment is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        refreshHandler.removeCallbacks(refreshTask);
    }

    @Override
    public void getResumeData() {

    }
}
