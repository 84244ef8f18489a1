/*
 * Shows a paged list of the user's "advanced" trade history records and lets the user filter it by
 * deposit coin, receive coin and a three-way direction flag. Every query goes through
 * getHistiryRecord, which reuses one request bean and fetches on a background AsyncTask. A
 * pull-down refresh, the query button, a flag change or a resume asks for page 1 and rebuilds the
 * shared list. A pull-up asks for the next page and appends to that list. A sequence counter drops
 * replies that a newer refresh has made stale. The coin list for the two filter popups is fetched
 * on the first tap, then cached, and searched by a filter inside the adapter.
 */
package com.cyrivo.client.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.TradeHistoryAdapter;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.HistoryBean;
import com.cyrivo.client.android.bean.TradeHistoryBean;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.ImageLoader;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.widget.BasePage;
import com.cyrivo.client.android.widget.SanJiaoView;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

/**
 * Page that holds the filter views, the shared request and paging beans, and the refresh and
 * load-more state. That state is changed only by the click handlers and by AsyncTask callbacks on
 * the UI thread.
 */
public class HistoryDeleteAdvancePage extends BasePage {
    /**
     * Page size sent with every history request. The value "10" also matches the item count given
     * to the swipe view in onCreate. The index field below is the page number used by every
     * refresh.
     */
    private final String itemNum = "10";
    private final String index = "1";
    /**
     * Backing list that TradeHistoryAdapter is built on. It is cleared on refresh and appended to
     * on load-more, and the adapter is then only notified, never rebuilt.
     */
    private ArrayList<TradeHistoryBean> history_list;
    /**
     * Paging metadata copied from the last successful reply. loadMoreData compares its totalPage
     * with currencyPage to decide whether another page exists.
     */
    private HistoryBean historyBean;
    /**
     * The one request bean for every history call. Its page number, page size and filters are
     * overwritten before each request.
     */
    private TradeHistoryBean queryHistory;
    private RelativeLayout depositCoinLayout;
    private TextView depositCoinView;
    private RelativeLayout receiveCoinLayout;
    private TextView receiveCoinView;
    /**
     * iconList caches the coin list from the server and is filled once. list is the popup's
     * working copy, replaced by each search result of the adapter's filter.
     */
    private ArrayList<CoinBean> iconList;
    private ArrayList<CoinBean> list;
    private RelativeLayout noRecordView;
    private TextView query;
    private ListView mListView;
    private TradeHistoryAdapter historyMyAdapter;
    private SwipeRefreshView mSwipeRefreshView;
    /**
     * Kept as a string because it is sent as the page number. It is reset to "2" after each
     * refresh, since a refresh loads page 1, and it goes up by one after each load-more.
     */
    private String currencyPage = "2";//当前加载更多获取第几页数据
    private RelativeLayout guideSelect;
    private ImageView guideLeft, guideRight, guideBoth;
    /**
     * Cycles through 0, 1 and 2 on each tap of guideSelect. The value picks which guide arrow is
     * shown and is sent as the query's flag.
     */
    private int guideIndex = 0;
    private LinearLayout popPosition;
    /**
     * img1/img2 belong to the deposit selector and img3/img4 to the receive selector. The second
     * of each pair is shown only while that selector's popup is open.
     */
    private ImageView img1, img2, img3, img4;

    private final AppSession iCenter = AppSession.getInstance();
    /**
     * Request modes passed through getHistiryRecord: load appends the next page, and update (0)
     * replaces the list with page 1.
     */
    private final int load = 1;
    private final int update = 0;
    /**
     * Goes up by one only when a refresh starts. Each reply compares its captured value with this
     * field to see whether a newer refresh has been started since.
     */
    private int requestSeq = 0;
    private final HistoryDeleteActivity activity;

    public HistoryDeleteAdvancePage(HistoryDeleteActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public int getContentViewResourceId() {
        return R.layout.activity_exchange_history;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        queryHistory = new TradeHistoryBean();
        historyBean = new HistoryBean();
        history_list = new ArrayList<TradeHistoryBean>();
        // Every request from this page carries the "advanced" change type, because queryHistory is
        // never replaced.
        queryHistory.setChangeType("advanced");

        iconList = new ArrayList<CoinBean>();
        list = new ArrayList<CoinBean>();

        depositCoinLayout = (RelativeLayout) findViewById(R.id.one_history_deposit_coin_rl);
        depositCoinView = (TextView) findViewById(R.id.one_history_deposit_coin);
        receiveCoinLayout = (RelativeLayout) findViewById(R.id.one_history_receive_coin_rl);
        receiveCoinView = (TextView) findViewById(R.id.one_history_receive_coin);
        query = (TextView) findViewById(R.id.one_history_query);
        popPosition = (LinearLayout) findViewById(R.id.pop_position);
        img1 = (ImageView) findViewById(R.id.history_img1);
        img2 = (ImageView) findViewById(R.id.history_img2);
        img3 = (ImageView) findViewById(R.id.history_img3);
        img4 = (ImageView) findViewById(R.id.history_img4);
        guideSelect = (RelativeLayout) findViewById(R.id.history_guide_select);
        guideLeft = (ImageView) findViewById(R.id.guide_left);
        guideRight = (ImageView) findViewById(R.id.guide_right);
        guideBoth = (ImageView) findViewById(R.id.guide_both);

        noRecordView = (RelativeLayout) findViewById(R.id.no_record_view);

        mSwipeRefreshView = (SwipeRefreshView) findViewById(R.id.history_swipeRefreshView);
        mListView = (ListView) findViewById(R.id.history_listview);
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent,
                android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        // Set to 10, the same number as itemNum, the page size requested.
        mSwipeRefreshView.setItemCount(10);
        mSwipeRefreshView.measure(0, 0);

        initEvent();
        initGuideView();

        // Each tap moves the flag to its next value and shows the matching arrow. The list
        // refreshes at once, since handleParams reads guideIndex only during a refresh.
        guideSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    guideIndex++;
                    guideIndex %= 3;
                    initGuideView();

                    // The spinner is turned on before the request so that initView or
                    // cancelRefresh can turn it off when the reply arrives.
                    mSwipeRefreshView.setRefreshing(true);
                    initData();
                }
            }
        });

        // The first tap downloads the coins and opens the popup from the download callback. Later
        // taps reuse iconList. The argument 1 means the deposit selector and 2 the receive
        // selector.
        depositCoinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    if (iconList.size() == 0) {
                        getCoinListData(1);
                    } else {
                        showCoinSelectPop(1);
                    }
                }
            }
        });

        receiveCoinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    if (iconList.size() == 0) {
                        getCoinListData(2);
                    } else {
                        showCoinSelectPop(2);
                    }
                }
            }
        });

        // Re-runs the query as a refresh, so the current coin selections and flag are read into
        // the request and the list restarts at page 1.
        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    mSwipeRefreshView.setRefreshing(true);
                    initData();
                }
            }
        });

        mListView.setSelector(R.color.transparent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new page-1 request is made every time the page resumes, including the first time it is
        // shown.
        mSwipeRefreshView.setRefreshing(true);
        initData();
    }

    @Override
    public void onDestroy() {
    }

    /*
    获取币种列表
     */
    private void getCoinListData(final int dex) {
        // The wait dialog is hidden on every path of onPostExecute, whether the call fails, the
        // server gives an error code or the reply is empty. dex is passed through to
        // showCoinSelectPop.
        activity.showWaitDialog();
        UserBean userBean = new UserBean();
        iCenter.fillUserBeanFields(activity, userBean, false);
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().queryCoinList(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                // A null or empty reply ends with an access-denied toast. No popup opens and
                // iconList is left as it was.
                if (jsonNode == null || jsonNode.size() == 0) {
                    activity.hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(getContext());
                    return;
                }

                // A resCode of "800" is handled as success. Any other code shows a dialog with the
                // server's resMsg.
                String resCode = jsonNode.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    JsonNode data = jsonNode.get("data");
                    // Success with empty data leaves iconList untouched and opens no popup, so the
                    // next tap downloads again.
                    if (data != null && data.size() != 0) {
                        iconList.clear();
                        for (JsonNode item : data) {
                            //将json格式的数据转化为对象
                            CoinBean bean = new CoinBean();
                            bean.setCoinCode(item.get("coinCode").getTextValue());
                            bean.setCoinAllCode(item.get("coinAllCode").getTextValue());
                            iconList.add(bean);
                        }
                        showCoinSelectPop(dex);
                    }
                    activity.hideWaitDialog();
                } else {
                    activity.hideWaitDialog();
                    String resMsg = jsonNode.get("resMsg").getTextValue();
                    DialogHelper.showErrorCodeDialog(getContext(), resCode, resMsg);
                }
            }
        }.execute();
    }

    /**
     * Always a refresh of page 1. The next page after it is set to "2" by initView.
     */
    private void initData() {
        getHistiryRecord(index, itemNum, update);
    }

    private void initEvent() {
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            /**
             * 下拉刷新
             */
            @Override
            public void onRefresh() {
                initData();
            }
        });

        mSwipeRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            /**
             * 上拉加载
             */
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
    }

    /**
     * Index 0 shows only the right arrow and index 1 only the left arrow. Any other value shows
     * only the combined arrow, and its early return skips hiding guideBoth.
     */
    private void initGuideView() {
        if (guideIndex == 0) {
            guideRight.setVisibility(View.VISIBLE);
            guideLeft.setVisibility(View.GONE);
        } else if (guideIndex == 1) {
            guideRight.setVisibility(View.GONE);
            guideLeft.setVisibility(View.VISIBLE);
        } else {
            guideRight.setVisibility(View.GONE);
            guideLeft.setVisibility(View.GONE);
            guideBoth.setVisibility(View.VISIBLE);
            return;
        }
        guideBoth.setVisibility(View.GONE);
    }

    /**
     * Called after every successful history reply. num is the number of records parsed from that
     * reply only, not the size of the whole list.
     */
    private void initView(int num, int getDataType) {
        // The adapter is created on the first reply. After that, because it shares history_list, a
        // notify is enough to show the new rows.
        if (historyMyAdapter == null) {
            historyMyAdapter = new TradeHistoryAdapter(history_list, getContext());
            mListView.setAdapter(historyMyAdapter);
        } else {
            historyMyAdapter.notifyDataSetChanged();
        }
        // After a load-more, the next page number goes up by one. For example, "2" becomes "3"
        // once page 2 has been appended.
        if (getDataType == load) {
            mSwipeRefreshView.setLoading(false);
            currencyPage = String.valueOf(Integer.parseInt(currencyPage) + 1);
        } else {
            // After a refresh, page 1 is on screen, so the next load-more asks for page 2. The
            // list also scrolls back to the top.
            currencyPage = "2";
            if (mSwipeRefreshView.isRefreshing()) {
                mSwipeRefreshView.setRefreshing(false);
            }
            mListView.setSelection(0);
            // The empty view depends only on refreshes. A load-more that returns nothing leaves it
            // as it was.
            if (num == 0) {
                noRecordView.setVisibility(View.VISIBLE);
            } else {
                noRecordView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches only while pages remain. For example, with totalPage "3", currencyPage "3" is
     * fetched. After that it becomes "4", which is greater than 3, so the "loaded all" path runs.
     */
    private void loadMoreData() {
        if (Integer.parseInt(currencyPage) <= Integer.parseInt(historyBean.getTotalPage())) {
            getHistiryRecord(currencyPage, itemNum, load);
        } else {
            // After 1.5 seconds the loading indicator is stopped and a toast says that everything
            // has been loaded. No request is sent.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    //没有更多数据需要加载
                    mSwipeRefreshView.setLoading(false);
                    Toast.makeText(getContext(), getContext().getString(R.string.loaded_all), Toast.LENGTH_LONG).show();
                }
            }, 1500);
        }
    }

    /**
     * Runs one history query on a background task and applies the reply on the UI thread, either
     * replacing the list or appending to it depending on getDataType.
     */
    private void getHistiryRecord(String pageNo, String pageSize, final int getDataType) {
        //刷新的时候，首先重置历史记录列表。
        final int seq = getDataType == update ? ++requestSeq : requestSeq;
        queryHistory.setPageNo(pageNo);
        queryHistory.setPageSize(pageSize);
        // A load-more keeps the filters of the last refresh.
        if (getDataType == update) {
            handleParams();
        }
        // Adds the session's user fields to the shared request bean just before it is sent.
        iCenter.fillUserBean(getContext(), queryHistory);
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().queryRemoveTrade(queryHistory);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                // Stale replies are dropped without touching the list. A stale load-more still has
                // to clear its loading indicator, or the swipe view would stay in the loading
                // state.
                if (seq != requestSeq) {
                    if (getDataType == load) {
                        mSwipeRefreshView.setLoading(false);
                    }
                    return;
                }
                // A failed call stops whichever spinner this mode started and shows an
                // access-denied toast. The list and paging state stay as they were.
                if (jsonNode == null || jsonNode.size() == 0) {
                    cancelRefresh(getDataType);
                    DialogHelper.showAccessDeniedToast(getContext());
                    return;
                }

                String resCode = jsonNode.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    int num = 0;
                    //查询成功
                    JsonNode data = jsonNode.get("data");
                    if (data != null && data.size() != 0) {
                        // The paging metadata is overwritten by every successful reply, whether it
                        // came from a refresh or a load-more.
                        historyBean.setPageNo(data.get("pageNo").getValueAsText());
                        historyBean.setPageSize(data.get("pageSize").getValueAsText());
                        historyBean.setTotalPage(data.get("totalPage").getValueAsText());
                        historyBean.setTotalCount(data.get("totalCount").getValueAsText());
                        JsonNode mPageContentNode = data.get("pageContent");
                        // 0 is the update mode. Only a refresh clears the list and adds the
                        // activeOrders records. Load-more pages add only completeOrders.
                        if (getDataType == 0) {
                            history_list.clear();
                            JsonNode activeOrdersArray = mPageContentNode.get("activeOrders");
                            for (JsonNode item : activeOrdersArray) {
                                //将json格式的数据转化为对象
                                TradeHistoryBean activeOrders = new TradeHistoryBean();
                                activeOrders.setFromCoinCode(item.get("fromCoinCode").getTextValue());
                                activeOrders.setToCoinCode(item.get("toCoinCode").getTextValue());
                                activeOrders.setFromCoinAmt(item.get("fromCoinAmt").getTextValue());
                                activeOrders.setToCoinAmt(item.get("toCoinAmt").getTextValue());
                                activeOrders.setBeginDate(item.get("beginDate").getTextValue());
                                activeOrders.setFeeCoinCode(item.get("feeCoinCode").getTextValue());
                                activeOrders.setFeeCoinAmt(item.get("feeCoinAmt").getTextValue());
                                activeOrders.setOrderId(item.get("orderId").getTextValue());
                                activeOrders.setTradeState(item.get("tradeState").getTextValue());
                                activeOrders.setChangeType(item.get("changeType").getTextValue());
                                activeOrders.setTradeFlag(item.get("tradeFlag").getTextValue());
                                activeOrders.setPercentChange(item.get("percentChange").getTextValue());
                                //将每次更新到的对象存放在集合中
                                history_list.add(activeOrders);
                                num++;
                            }
                        }

                        // Completed orders are added after any active ones. For example, a refresh
                        // with 2 active and 8 completed records puts 10 rows in the list with the
                        // active ones first, and num is 10.
                        JsonNode completeOrdersArray = mPageContentNode.get("completeOrders");
                        for (JsonNode item : completeOrdersArray) {
                            TradeHistoryBean completeOrders = new TradeHistoryBean();
                            completeOrders.setFromCoinCode(item.get("fromCoinCode").getTextValue());
                            completeOrders.setToCoinCode(item.get("toCoinCode").getTextValue());
                            completeOrders.setFromCoinAmt(item.get("fromCoinAmt").getTextValue());
                            completeOrders.setToCoinAmt(item.get("toCoinAmt").getTextValue());
                            completeOrders.setBeginDate(item.get("beginDate").getTextValue());
                            completeOrders.setFeeCoinCode(item.get("feeCoinCode").getTextValue());
                            completeOrders.setFeeCoinAmt(item.get("feeCoinAmt").getTextValue());
                            completeOrders.setOrderId(item.get("orderId").getTextValue());
                            completeOrders.setTradeState(item.get("tradeState").getTextValue());
                            completeOrders.setChangeType(item.get("changeType").getTextValue());
                            completeOrders.setTradeFlag(item.get("tradeFlag").getTextValue());
                            completeOrders.setPercentChange(item.get("percentChange").getTextValue());
                            //将每次更新到的对象存放在集合中
                            history_list.add(completeOrders);
                            num++;
                        }
                    }
                    // Success with empty data still reaches initView with num 0, so a refresh then
                    // shows the no-record view.
                    initView(num, getDataType);
                } else {
                    cancelRefresh(getDataType);
                    String resMsg = jsonNode.get("resMsg").getTextValue();
                    DialogHelper.showErrorCodeDialog(getContext(), resCode, resMsg);
                }
            }
        }.execute();
    }

    /**
     * Stops only the indicator that this mode started: loading for a load-more, the refresh
     * spinner otherwise.
     */
    private void cancelRefresh(int getDataType) {
        if (getDataType == load) {
            mSwipeRefreshView.setLoading(false);
        } else if (mSwipeRefreshView.isRefreshing()) {
            mSwipeRefreshView.setRefreshing(false);
        }
    }

    /**
     * Turns the two selector labels into request codes. The localized "all" label is sent as an
     * empty code, and any other label is sent as the coin code itself, for example "BTC".
     */
    private void handleParams() {
        String depositCode = depositCoinView.getText().toString();
        if (depositCode.equals(getContext().getResources().getString(R.string.history_all))) {
            queryHistory.setDepositCoinCode("");
        } else {
            queryHistory.setDepositCoinCode(depositCode);
        }
        String receiveCode = receiveCoinView.getText().toString();
        if (receiveCode.equals(getContext().getResources().getString(R.string.history_all))) {
            queryHistory.setReceiveCoinCode("");
        } else {
            queryHistory.setReceiveCoinCode(receiveCode);
        }

        // The flag is sent as the text of guideIndex: "0", "1" or "2".
        queryHistory.setFlag(String.valueOf(guideIndex));
    }

    /**
     * Builds and shows the coin picker below popPosition for the deposit selector (dex 1) or the
     * receive selector (dex 2). Picking a coin or "all" only changes the label, and the query runs
     * on the next refresh.
     */
    private void showCoinSelectPop(final int dex) {
        list.clear();
        // Each popup starts from a fresh copy of the full cache, so a search narrowed in an
        // earlier popup does not carry over.
        list = (ArrayList<CoinBean>) iconList.clone();
        View viewPop = activity.getLayoutInflater().inflate(R.layout.select_deposit_code_pop, null);

        // 获取屏幕和POPUPWINDOW的宽度和高度
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The popup is half the screen tall. For example, a 1920-pixel-high display gives a height
        // of 960.
        float dp = dm.heightPixels / 2.0f;
        int height = (int) dp;

        int popwidth = popPosition.getWidth();
        int popheight = height;

        // 对弹出框的位置进行计算，水平居中
        int offsetX = (int) ((dm.widthPixels - popwidth) / 2.0f);

        CompatPopupWindow popupWindow = new CompatPopupWindow(
                viewPop,
                popwidth, popheight, true);
        //设置背景颜色
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        final CoinListAdapter myAdapter = new CoinListAdapter(getContext());
        final SanJiaoView mixed = (SanJiaoView) viewPop.findViewById(R.id.sanjiaoView);
        mixed.setVisibility(View.GONE);

        // The coin in the current label gets the tick mark. When the label shows "all", no coin
        // code matches, so no row is ticked.
        String preselectionCode = "";
        if (dex == 1) {
            preselectionCode = depositCoinView.getText().toString();
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.VISIBLE);
        } else {
            preselectionCode = receiveCoinView.getText().toString();
            img3.setVisibility(View.GONE);
            img4.setVisibility(View.VISIBLE);
        }
        myAdapter.setPreselection(preselectionCode);

        RelativeLayout allCoinView = (RelativeLayout) viewPop.findViewById(R.id.all_coin);
        allCoinView.setVisibility(View.VISIBLE);
        // Puts the "all" label back, which handleParams later sends as an empty code.
        allCoinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dex == 1) {
                    depositCoinView.setText(getContext().getResources().getString(R.string.history_all));
                } else {
                    receiveCoinView.setText(getContext().getResources().getString(R.string.history_all));
                }
                popupWindow.dismiss();
            }
        });

        ListView listview = (ListView) viewPop.findViewById(R.id.select_deposit_listview);
        listview.setAdapter(myAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Reads from list, the same filtered list the adapter shows, so the position
                // matches the row that was tapped even after a search.
                String code = list.get(position).getCoinCode();
                myAdapter.setPreselection(code);
                myAdapter.notifyDataSetChanged();

                if (dex == 1) {
                    depositCoinView.setText(code);
                } else {
                    receiveCoinView.setText(code);
                }
                popupWindow.dismiss();
            }
        });
        EditText mSearchEt = (EditText) viewPop.findViewById(R.id.home_coin_search);
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //更新自定义适配器中的原始数据源
                myAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs however the popup closes. It swaps the selector's arrow icons back and undoes the
        // dimming applied before it was shown.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dex == 1) {
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.GONE);
                } else {
                    img3.setVisibility(View.VISIBLE);
                    img4.setVisibility(View.GONE);
                }
                backgroudAlpha(1f);
            }
        });
        backgroudAlpha(0.5f);
        // Only API 24 passes the computed horizontal offset. Other versions anchor the popup
        // directly below popPosition.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            popupWindow.showAsDropDown(popPosition, offsetX, 0);
        } else {
            //设置在PopupWindow底部弹出
            popupWindow.showAsDropDown(popPosition);
        }
    }

    /**
     * Shows the page's list field and reads it directly. Its filter replaces that field, so the
     * page's click handler and this adapter always see the same rows.
     */
    private class CoinListAdapter extends BaseAdapter {
        private final Context context;
        private NameFilter mNameFilter;
        private ArrayList<CoinBean> copyList;
        private ArrayList<CoinBean> mFilteredArrayList;
        private String preselection;

        public CoinListAdapter(Context context) {
            this.context = context;
            copyList = new ArrayList<CoinBean>();
            // A snapshot of list taken when the adapter is built. Every search filters this full
            // copy, so deleting characters from the search brings rows back.
            copyList = (ArrayList<CoinBean>) list.clone();
            mFilteredArrayList = new ArrayList<CoinBean>();
        }

        @Override
        public int getCount() {
            // A null or empty list counts as zero rows.
            boolean empty = list == null || list.isEmpty();
            return empty ? 0 : list.size();
        }

        public Filter getFilter() {
            if (mNameFilter == null) {
                mNameFilter = new NameFilter();
            }
            return mNameFilter;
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
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.select_code_item, null);
                holder = new ViewHolder();

                holder.codeImg = (ImageView) convertView.findViewById(R.id.select_item_img);
                holder.code = (TextView) convertView.findViewById(R.id.select_item_code);
                holder.codeName = (TextView) convertView.findViewById(R.id.select_item_name);
                holder.tickImg = (ImageView) convertView.findViewById(R.id.select_item_tick);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CoinBean bean = list.get(position);
            String preCode = preselection;
            // The preselected code is compared with each row's code exactly, case included.
            if (preCode != null && preCode.equals(bean.getCoinCode())) {
                holder.tickImg.setVisibility(View.VISIBLE);
            } else {
                holder.tickImg.setVisibility(View.GONE);
            }

            holder.code.setText(bean.getCoinCode());

            ImageLoader.loadLogo(context, holder.codeImg, bean.getCoinCode());
            holder.codeName.setText(bean.getCoinAllCode());
            return convertView;
        }

        private void setPreselection(String preselection) {
            this.preselection = preselection;
        }

        private class ViewHolder {
            private ImageView codeImg;
            private ImageView tickImg;
            private TextView code;
            private TextView codeName;
        }


        /**
         * Keeps the coins whose code or full name contains the typed text, ignoring case. For
         * example, "bt" keeps a coin coded "BTC".
         */
        class NameFilter extends Filter {
            // 需要过滤的方法
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();
                mFilteredArrayList = (ArrayList<CoinBean>) copyList.clone();
                // An empty or null search returns the whole snapshot unchanged.
                if (prefix == null || prefix.length() == 0) {
                } else {
                    Iterator<CoinBean> it = mFilteredArrayList.iterator();
                    while (it.hasNext()) {
                        CoinBean customerName = it.next();
                        String code = customerName.getCoinCode().toUpperCase();
                        String name = customerName.getCoinAllCode().toUpperCase();
                        if (!code.contains(prefix.toString().toUpperCase())) {
                            if (!name.contains(prefix.toString().toUpperCase())) {
                                it.remove();
                            }
                        }
                    }
                }
                results.values = mFilteredArrayList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // 更新原始数据源
                list = (ArrayList<CoinBean>) results.values;
                if (list.size() > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void backgroudAlpha(float bgAlpha) {
        // Called with 0.5 to dim the activity while the coin popup is open and with 1 to restore
        // it when the popup closes.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

}
