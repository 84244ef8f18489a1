/*
 * Shows a market list of coins fetched from a server, with pull-to-refresh and three sortable
 * columns: change, price and volume. init binds the views and listeners, then calls loadCoinList,
 * whose success path refills coins and allCoins and hands off to refreshSortIcons.
 * refreshSortIcons reapplies the current sort, or restores server order, and then calls updateList
 * to push coins into the adapter and stop the spinner. Sort state lives in sortField and
 * sortOrder, which each column's click handler cycles through descending, ascending and off.
 * Tapping a row opens MarketWebActivity for that coin.
 */
package com.cyrivo.client.android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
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

/**
 * 币种行情列表
 */
public class MarketFragment2 extends BaseFragment2 {

    /**
     * Session singleton used for language, user agent, the isMyToken switch and filling the
     * request body before each load.
     */
    private final AppSession settings = AppSession.getInstance();

    /**
     * pageSize is also parsed to the int 10 for the refresh view's item count; initialMode 0 is
     * the status every shown call passes, which selects the pull-to-refresh branch in
     * stopRefreshing and updateList.
     */
    private final String firstPage = "1";
    private final String pageSize = "10";
    private final int initialMode = 0;

    /**
     * Only updateList changes this. A first-page load resets it to "2", a load-more with items
     * adds one, and a load-more with nothing sets it to "0".
     */
    private String nextPage = "2";
    private final int firstPageFlag = 1;
    //coin数据
    private ArrayList<MarketCoin> coins = new ArrayList<MarketCoin>();
    /**
     * Keeps rows in server order. Sorting reorders coins in place, so this copy is what gets
     * cloned back when sorting cycles off.
     */
    private final ArrayList<MarketCoin> allCoins = new ArrayList<>();
    private MarketRankAdapter adapter;
    /**
     * One request body reused across every load, including pull-to-refresh; its market type is set
     * once in init.
     */
    private MarketCoin requestCoin;
    private SwipeRefreshView swipeRefresh;
    /**
     * Disabled until a load yields at least one coin; updateList toggles all three together.
     */
    private LinearLayout changeButton, priceButton, volumeButton;
    private ImageView changeIcon, priceIcon, volumeIcon;
    //0 none, 1 descending, 2 ascending
    private int sortOrder;
    //0normal,1change,2price,3vol
    private int sortField;
    private ListView listView;

    @Override
    public void getResumeData() {

    }

    @Override
    protected int setView() {
        return R.layout.layout_market_page;
    }

    /**
     * 初始化界面方法
     *
     * @param view 页面根视图
     */
    @Override
    protected void init(View view) {
        // Created on each init, so a recreated view starts from a fresh request object.
        requestCoin = new MarketCoin();
        // Computed but not used
        boolean isEnglish = !settings.getLanguage().startsWith("zh");

        //市值排名
        requestCoin.setMarketType("cmc");
        changeButton = (LinearLayout) view.findViewById(R.id.but_change);
        priceButton = (LinearLayout) view.findViewById(R.id.but_price);
        volumeButton = (LinearLayout) view.findViewById(R.id.but_vol);
        changeIcon = (ImageView) view.findViewById(R.id.but_change_iv);
        priceIcon = (ImageView) view.findViewById(R.id.but_price_iv);
        volumeIcon = (ImageView) view.findViewById(R.id.but_vol_iv);

        swipeRefresh = (SwipeRefreshView) view.findViewById(R.id.market_swipeRefreshView);

        listView = (ListView) view.findViewById(R.id.market_view_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Prevent repeat clicking
                if (!ClickGuard.isClickAllowed()) return;
                // Reads from the adapter, so position matches the currently displayed, possibly
                // sorted, order.
                MarketCoin coin = (MarketCoin) parent.getAdapter().getItem(position);
                if (coin != null) {
                    Intent intent;
                    // In this mode a coin without a tickerId cannot be opened; a dialog is shown
                    // and no activity starts. Otherwise the slug is sent as "url" without any
                    // emptiness check.
                    if (settings.isMyToken()) {
                        if (FormatUtils.isEmpty(coin.getTickerId())) {
                            DialogHelper.showMessageDialog(mActivity, getResources().getString(R.string.coin_no_details));
                            return;
                        }
                        intent = new Intent(getActivity(), MarketWebActivity.class);
                        intent.putExtra("url", coin.getTickerId());
                    } else {
                        intent = new Intent(getActivity(), MarketWebActivity.class);
                        intent.putExtra("url", coin.getSlug());
                    }
                    // coinId and symbol are sent in both modes, alongside whichever "url" value
                    // was chosen above.
                    intent.putExtra("coinId", coin.getCoinId());
                    intent.putExtra("symbol", coin.getSymbol());
                    startActivity(intent);
                }
            }
        });

        //设置下拉刷新缓冲动画的背景
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.white);
        //设置下拉刷新缓冲动画的颜色。
        swipeRefresh.setColorSchemeResources(R.color.colorAccent,
                android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        //设置上拉刷新每页友添加的item数量
        swipeRefresh.setItemCount(Integer.parseInt(pageSize));
        //主动通知控件测量子view
        swipeRefresh.measure(0, 0);
        //显示刷新动画
        swipeRefresh.setRefreshing(true);
        // Registered before the first load, so a pull during the initial spinner goes through the
        // same loadCoinList path.
        setupRefreshListener();

        // Sorting an empty list is blocked until the first successful non-empty response enables
        // these.
        changeButton.setEnabled(false);
        priceButton.setEnabled(false);
        volumeButton.setEnabled(false);

        // Each tap on one column cycles 1 (descending), 2 (ascending), 3. refreshSortIcons turns 3
        // into 0 and restores server order, so the fourth tap starts again at descending.
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prevent repeat sorting
                if (!ClickGuard.isClickAllowed()) return;
                // Only the active column keeps an arrow; the other two icons are blanked first.
                priceIcon.setBackgroundResource(R.drawable.paixu_null);
                volumeIcon.setBackgroundResource(R.drawable.paixu_null);
                // Switching from another column zeroes the order, so the increment below always
                // lands on 1 and the first tap on a new column sorts descending.
                if (sortField != 1) {
                    sortField = 1;
                    sortOrder = 0;
                }
                ++sortOrder;
                refreshSortIcons();
            }
        });
        // Same cycle as the change column, with sortField 2 and the price icon.
        priceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prevent repeat sorting
                if (!ClickGuard.isClickAllowed()) return;
                changeIcon.setBackgroundResource(R.drawable.paixu_null);
                volumeIcon.setBackgroundResource(R.drawable.paixu_null);
                if (sortField != 2) {
                    sortField = 2;
                    sortOrder = 0;
                }
                ++sortOrder;
                refreshSortIcons();
            }
        });

        // Same cycle again, with sortField 3 and the volume icon.
        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prevent repeat sorting
                if (!ClickGuard.isClickAllowed()) return;
                priceIcon.setBackgroundResource(R.drawable.paixu_null);
                changeIcon.setBackgroundResource(R.drawable.paixu_null);
                if (sortField != 3) {
                    sortField = 3;
                    sortOrder = 0;
                }
                ++sortOrder;
                refreshSortIcons();
            }
        });

        // Initial load
        loadCoinList(firstPage, pageSize, initialMode);
    }

    /**
     * Status 1 ends the load-more indicator. Any other status stops the pull spinner, and only if
     * it is running.
     */
    private void stopRefreshing(int status) {
        if (status == 1) {
            swipeRefresh.setLoading(false);
        } else {
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    /**
     * 请求币种数据
     *
     * @param page 页号（未使用）
     * @param rows 每页条数（未使用）
     */
    @SuppressLint("StaticFieldLeak")
    private void loadCoinList(String page, String rows, final int status) {
        // Called before every request, so the shared requestCoin is refilled from the session each
        // time rather than only in init.
        settings.fillUserBean(mActivity, requestCoin);
        ApiCalls.postJson(settings.getUserAgent(), "v1/coin/listPlatformCoin/mytoken", requestCoin,
                new JsonCallback<ResponseBody>(mActivity) {
                    @Override
                    protected void onFail(RequestError.ErrorInfo error) {
                        //关闭刷新
                        stopRefreshing(status);
                        // Any transport failure gets the same toast as a malformed or empty reply,
                        // after the spinner is stopped.
                        DialogHelper.showAccessDeniedToast(mActivity);
                    }

                    @Override
                    protected void onSuccess(ResponseBody body) {
                        JsonNode rootNode;
                        try {
                            // body.string() and parsing can throw IOException, which is routed to
                            // the catch below for the same spinner stop and toast.
                            rootNode = JsonUtils.parseJsonNode(body.string());
                            // A null or member-less root is treated like a network failure.
                            if (rootNode == null || rootNode.size() == 0) {
                                //关闭刷新
                                stopRefreshing(status);
                                DialogHelper.showAccessDeniedToast(mActivity);
                                return;
                            }
                            String resCode = rootNode.get("resCode").getTextValue();
                            // Only resCode "800" replaces the list. Any other code shows its
                            // resMsg in a dialog and leaves the old rows in place.
                            if ("800".equals(resCode)) {
                                JsonNode data = rootNode.get("data");
                                // An empty or missing data array stops the spinner but keeps the
                                // previous rows and button states.
                                if (data == null || data.size() == 0) {
                                    stopRefreshing(status);
                                    // No more data
                                    return;
                                }
                                // Both lists are cleared, so each response replaces the rows
                                // instead of appending to them.
                                coins.clear();
                                allCoins.clear();
                                for (JsonNode jsonObject : data) {
                                    MarketCoin coin = new MarketCoin();
                                    coin.setCoinId(jsonObject.get("coinId").getTextValue());
                                    coin.setIncrese(jsonObject.get("increse").getTextValue());
                                    coin.setLogo(jsonObject.get("logo").getTextValue());
                                    coin.setName(jsonObject.get("name").getTextValue());
                                    coin.setSymbol(jsonObject.get("symbol").getTextValue());
                                    coin.setUsdPrice(jsonObject.get("usdPrice").getTextValue());
                                    coin.setVolumeEx(jsonObject.get("volumeEx").getTextValue());
                                    // Uses isNull and getValueAsText because getTextValue returns
                                    // null for non-text nodes; this way a numeric tickerId still
                                    // becomes a string, and a JSON null stays null.
                                    coin.setTickerId(jsonObject.get("tickerId").isNull() ? null : jsonObject.get("tickerId").getValueAsText());
                                    coin.setSlug(jsonObject.get("slug").getTextValue());
                                    coins.add(coin);
                                    allCoins.add(coin);
                                }
                                // Reapplies the user's current sort to fresh data, so a refresh
                                // does not silently drop back to server order.
                                refreshSortIcons();
                            } else {
                                stopRefreshing(status);
                                DialogHelper.showErrorCodeDialog(mActivity, resCode, rootNode.get("resMsg").getTextValue());
                            }
                        } catch (IOException e) {
                            // Parsing errors end the same way as network errors: the spinner stops
                            // and the access-denied toast is shown.
                            e.printStackTrace();
                            //关闭刷新
                            stopRefreshing(status);
                            DialogHelper.showAccessDeniedToast(mActivity);
                        }
                    }
                });
    }

    /**
     * 添加下拉刷新监听
     */
    private void setupRefreshListener() {
        // A pull always reloads the first page with status 0, replacing the list.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCoinList(firstPage, pageSize, initialMode);
            }
        });

    }

    /**
     * length drives both the load-more page counter and whether the sort buttons are usable;
     * callers pass coins.size().
     */
    private void updateList(int length, int status) {
        // The adapter is built once. Later calls hand it the current coins reference, which
        // refreshSortIcons may have replaced with a clone.
        if (adapter == null) {
            adapter = new MarketRankAdapter(mActivity, coins);
            listView.setAdapter(adapter);
        } else {
            adapter.updateCoins(coins);
        }

        if (status == 1) {//上拉加载
            swipeRefresh.setLoading(false);
            //每次数据加载完，必须将页号＋1
            if (length == 0) {
                Toast.makeText(mActivity, getResources().getString(R.string.load_end), Toast.LENGTH_SHORT).show();
                nextPage = "0";
            } else {
                // Example: nextPage "2" after a load-more that returned items becomes "3".
                nextPage = String.valueOf(Integer.parseInt(nextPage) + 1);
            }
        } else {//第一次加载
            // A first-page load means the next load-more should ask for page 2.
            nextPage = "2";
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }

        // Zero rows disable sorting, which also covers the case where refreshSortIcons finds coins
        // empty.
        if (length == 0) {
            changeButton.setEnabled(false);
            priceButton.setEnabled(false);
            volumeButton.setEnabled(false);
        } else {
            changeButton.setEnabled(true);
            priceButton.setEnabled(true);
            volumeButton.setEnabled(true);
        }
    }

    /**
     * Sorts coins in place using sortField and sortOrder. Values pass through
     * AndroidUtils.defaultIfEmpty before Float.parseFloat, and non-numeric text would throw
     * NumberFormatException out of the sort.
     */
    private void sortCoins() {
        Collections.sort(coins, new Comparator<MarketCoin>() {
            @Override
            public int compare(MarketCoin lhs, MarketCoin rhs) {
                if (sortField == 1) {
                    double rc;
                    // Order 1 subtracts lhs from rhs, giving descending order. With lhs 5 and rhs
                    // 2, rc is 2 - 5 = -3, so compare returns -1 and 5 comes first. Order 2
                    // reverses this, giving ascending order.
                    if (sortOrder == 1) {
                        rc = Float.parseFloat(AndroidUtils.defaultIfEmpty(rhs.getIncrese())) - Float.parseFloat(AndroidUtils.defaultIfEmpty(lhs.getIncrese()));
                    } else {
                        rc = Float.parseFloat(AndroidUtils.defaultIfEmpty(lhs.getIncrese())) - Float.parseFloat(AndroidUtils.defaultIfEmpty(rhs.getIncrese()));
                    }
                    // The sign is tested rather than cast to int, so a difference such as 0.3 is
                    // not truncated to 0 and treated as equal.
                    if (rc > 0) return 1;
                    if (rc < 0) return -1;
                    return 0;
                } else if (sortField == 2) {
                    double rc;
                    if (sortOrder == 1) {
                        rc = Float.parseFloat(AndroidUtils.defaultIfEmpty(rhs.getUsdPrice())) - Float.parseFloat(AndroidUtils.defaultIfEmpty(lhs.getUsdPrice()));
                    } else {
                        rc = Float.parseFloat(AndroidUtils.defaultIfEmpty(lhs.getUsdPrice())) - Float.parseFloat(AndroidUtils.defaultIfEmpty(rhs.getUsdPrice()));
                    }
                    if (rc > 0) return 1;
                    if (rc < 0) return -1;
                    return 0;
                } else if (sortField == 3) {
                    double rc;
                    if (sortOrder == 1) {
                        rc = Float.parseFloat(AndroidUtils.defaultIfEmpty(rhs.getVolumeEx())) - Float.parseFloat(AndroidUtils.defaultIfEmpty(lhs.getVolumeEx()));
                    } else {
                        rc = Float.parseFloat(AndroidUtils.defaultIfEmpty(lhs.getVolumeEx())) - Float.parseFloat(AndroidUtils.defaultIfEmpty(rhs.getVolumeEx()));
                    }
                    if (rc > 0) return 1;
                    if (rc < 0) return -1;
                    return 0;
                }
                // With sortField 0 every pair compares equal. Collections.sort is stable, so the
                // order is left unchanged.
                return 0;
            }
        });
    }

    /**
     * Drives both the arrow icons and the list order, then always ends in updateList with status
     * 0.
     */
    private void refreshSortIcons() {
        // With no rows, nothing is sorted and updateList only disables the buttons.
        if (coins.size() == 0) {
            updateList(0, initialMode);
            return;
        }

        if (sortField == 1) {
            switch (sortOrder) {
                case 1:
                    changeIcon.setBackgroundResource(R.drawable.paixu_below);
                    sortCoins();
                    break;
                case 2:
                    changeIcon.setBackgroundResource(R.drawable.paixu_up);
                    sortCoins();
                    break;
                default:
                    // Any order past 2 wraps back to 0, which is what makes a third tap switch
                    // sorting off.
                    sortOrder = 0;
                    changeIcon.setBackgroundResource(R.drawable.paixu_null);
                    // A shallow clone of the server-order list. coins becomes a separate list, so
                    // later sorts never reorder allCoins.
                    coins = (ArrayList<MarketCoin>) allCoins.clone();
                    break;
            }
        } else if (sortField == 2) {
            switch (sortOrder) {
                case 1:
                    priceIcon.setBackgroundResource(R.drawable.paixu_below);
                    sortCoins();
                    break;
                case 2:
                    priceIcon.setBackgroundResource(R.drawable.paixu_up);
                    sortCoins();
                    break;
                default:
                    sortOrder = 0;
                    priceIcon.setBackgroundResource(R.drawable.paixu_null);
                    coins = (ArrayList<MarketCoin>) allCoins.clone();
                    break;
            }
        } else if (sortField == 3) {
            switch (sortOrder) {
                case 1:
                    volumeIcon.setBackgroundResource(R.drawable.paixu_below);
                    sortCoins();
                    break;
                case 2:
                    volumeIcon.setBackgroundResource(R.drawable.paixu_up);
                    sortCoins();
                    break;
                default:
                    sortOrder = 0;
                    volumeIcon.setBackgroundResource(R.drawable.paixu_null);
                    coins = (ArrayList<MarketCoin>) allCoins.clone();
                    break;
            }
        }
        // Runs after every branch, including sortField 0 where coins keeps its current order, so
        // the adapter and button states are refreshed each time.
        updateList(coins.size(), initialMode);
    }
}
