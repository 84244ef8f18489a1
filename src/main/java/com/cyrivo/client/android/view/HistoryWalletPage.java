/*
 * Shows the user's trade history as a paged list that refreshes on a swipe and loads more on a
 * pull. The list can be narrowed by a deposit coin, a receive coin and a three-way guide flag.
 * Every reload goes through initData to getHistiryRecord, which builds a request, runs the web
 * call on an AsyncTask and, on the UI thread, rebuilds history_list and passes it to initView to
 * update the adapter, page counter and empty view. A sequence counter, bumped by each reload and
 * checked in each callback, drops responses that a newer reload has overtaken. The coin selectors
 * fetch the coin list once, then open a filterable popup that writes the chosen code into the
 * label the next reload reads.
 */
package com.cyrivo.client.android.view;

import android.content.Context;
import android.content.Intent;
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
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * BasePage hooks: onCreate finds the views and creates the lists, so it must run before onResume,
 * refreshPage or getWaitDeleteList, which all use them. The hosting HistoryActivity supplies the
 * edit state that decides whether a tap on a row selects it or opens the order.
 */
public class HistoryWalletPage extends BasePage {

    private final String itemNum = "10";
    private final String index = "1";
    private final AppSession appSession;
    private ListView mListView;
    private RelativeLayout depositCoinLayout;
    private RelativeLayout receiveCoinLayout;
    private TextView depositCoinText;
    private TextView receiveCoinText;
    private TextView query;
    private LinearLayout popPosition;
    /**
     * Mode passed through getHistiryRecord, cancelRefresh and initView: update (0) replaces the
     * list and restarts paging, while load (1) appends the next page and leaves the filters of the
     * last reload in place.
     */
    private final int load = 1;
    private final int update = 0;
    private RelativeLayout guideSelect;
    /**
     * Cycles 0, 1, 2. It is sent as the flag string on each reload, and initGuideView shows the
     * right arrow, the left arrow or both for it.
     */
    private int guideIndex = 0;
    private ImageView guideLeft;
    private ImageView guideRight;
    private ImageView guideBoth;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private RelativeLayout noRecordView;
    private SwipeRefreshView mSwipeRefreshView;
    /**
     * Cleared and refilled in place on each reload and never reassigned after onCreate. The
     * adapter is built from it once and is only notified after that.
     */
    private ArrayList<TradeHistoryBean> history_list;

    /**
     * Replaced by a new object on every request. In load mode the previous object is the source of
     * the coin filters and the flag.
     */
    private TradeHistoryBean queryHistory;
    /**
     * Paging numbers from the last successful response. loadMoreData parses totalPage from it to
     * decide whether another page exists.
     */
    private HistoryBean historyBean;
    /**
     * Next page number for load-more. A reload sets it to "2" because the reload itself fetched
     * page 1, and each successful load adds one: reload, then "2", load page 2, then "3".
     */
    private String currencyPage = "2";
    /**
     * Bumped only by reloads. A callback whose captured number differs from this value is stale
     * and is ignored.
     */
    private int requestSeq = 0;
    /**
     * Coin list from the server, filled on the first selector tap. While it is non-empty, the
     * selectors open the popup without fetching again.
     */
    private ArrayList<CoinBean> iconList;
    private TradeHistoryAdapter historyMyAdapter;
    /**
     * Working list of the open coin popup. CoinListAdapter reads its count and rows from it, and
     * the filter replaces it with its results.
     */
    private ArrayList<CoinBean> list;
    private final HistoryActivity activity;

    public HistoryWalletPage(HistoryActivity activity) {
        super(activity);
        appSession = AppSession.getInstance();
        this.activity = activity;
    }

    @Override
    public int getContentViewResourceId() {
        return R.layout.activity_exchange_history;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A starting request object, so that the first call to getHistiryRecord always has a
        // previous request to read from.
        queryHistory = new TradeHistoryBean();
        historyBean = new HistoryBean();
        history_list = new ArrayList<>();
        queryHistory.setChangeType("simple");
        iconList = new ArrayList<CoinBean>();
        list = new ArrayList<CoinBean>();
        depositCoinLayout = (RelativeLayout) findViewById(R.id.one_history_deposit_coin_rl);
        depositCoinText = (TextView) findViewById(R.id.one_history_deposit_coin);
        receiveCoinLayout = (RelativeLayout) findViewById(R.id.one_history_receive_coin_rl);
        receiveCoinText = (TextView) findViewById(R.id.one_history_receive_coin);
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

        mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);

        // Set to the same page size, 10, that initData and loadMoreData request.
        mSwipeRefreshView.setItemCount(10);
        mSwipeRefreshView.measure(0, 0);

        initEvent();
        initGuideView();
        guideSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                // Wraps the flag: 2 becomes 3, and 3 % 3 gives 0.
                guideIndex++;
                guideIndex %= 3;
                initGuideView();
                // Shows the spinner at once. initView or cancelRefresh turns it off when the
                // response arrives.
                mSwipeRefreshView.setRefreshing(true);
                initData();
            }
        });

        depositCoinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                // Coin type 1 is the deposit selector and 2 is the receive selector. The first tap
                // fetches the coins and opens the popup when they arrive, and later taps reuse
                // iconList.
                if (iconList.size() == 0) {
                    getCoinListData(1);
                } else {
                    showCoinSelectPop(1);
                }
            }
        });
        receiveCoinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                if (iconList.size() == 0) {
                    getCoinListData(2);
                } else {
                    showCoinSelectPop(2);
                }
            }
        });
        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                mSwipeRefreshView.setRefreshing(true);
                initData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                // Reads the row from the list's own adapter, so the position maps to the row that
                // was shown.
                TradeHistoryBean orderBean = (TradeHistoryBean) parent.getAdapter().getItem(position);
                if (orderBean != null) {
                    // In edit mode only rows with canShow true can be toggled. These are the
                    // completed orders, while active orders are built with canShow false.
                    if (activity.getEditState()) {
                        if (orderBean.isCanShow()) {
                            activity.changeCheckState();
                            historyMyAdapter.setSelectionMode(true);
                            orderBean.setSelected(!orderBean.isSelected());
                            historyMyAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Outside edit mode the tap opens the order by its id. needVoice is put as
                        // false only for the complete and partial_complete states; for other
                        // states the extra is absent.
                        Intent intent = new Intent(getContext(), ExchangeActivity.class);
                        intent.putExtra("orderId", orderBean.getOrderId());
                        if (orderBean.getTradeState().equals("complete") || orderBean.getTradeState().equals("partial_complete")) {
                            intent.putExtra("needVoice", false);
                        }
                        getContext().startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1 with the current filters, which also resets paging.
        mSwipeRefreshView.setRefreshing(true);
        initData();
    }

    private void initData() {
        // Always asks for page 1 with a size of 10 in update mode, so every path that ends here
        // bumps requestSeq.
        getHistiryRecord("1", "10", update);
    }

    private void initEvent() {
        // A swipe down reloads, and the list's load-more event fetches the next page.
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        mSwipeRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
    }

    private void initGuideView() {
        // Case 0 shows only the right arrow, case 1 only the left, and case 2 or any other value
        // shows both. Case 2 returns early so that guideBoth stays visible.
        switch (guideIndex) {
            case 0:
                guideRight.setVisibility(View.VISIBLE);
                guideLeft.setVisibility(View.GONE);
                break;
            case 1:
                guideRight.setVisibility(View.GONE);
                guideLeft.setVisibility(View.VISIBLE);
                break;
            case 2:
            default:
                guideRight.setVisibility(View.GONE);
                guideLeft.setVisibility(View.GONE);
                guideBoth.setVisibility(View.VISIBLE);
                return;
        }
        // Reached only for cases 0 and 1, which hide the both-ways arrow.
        guideBoth.setVisibility(View.GONE);
    }

    /**
     * A new request object is built for every query. Paging, the coin filters, the flag and
     * the user fields are written into it before the background call reads it.
     */
    private void getHistiryRecord(String pageNo, String pageSize, final int getDataType) {
        // A reload takes a new number; a load-more reuses the current one. Example: requestSeq is
        // 3, a load-more captures 3, then a reload makes it 4, and the load-more's callback sees 3
        // ≠ 4 and is dropped.
        final int seq = getDataType == update ? ++requestSeq : requestSeq;
        // Kept so that a load-more can copy the filters of the request it continues.
        TradeHistoryBean last = queryHistory;
        queryHistory = new TradeHistoryBean();
        queryHistory.setChangeType("simple");
        queryHistory.setPageNo(pageNo);
        queryHistory.setPageSize(pageSize);

        // A reload reads the filters from the labels; a load-more keeps those of the last reload.
        if (getDataType == update) {
            // Writes the label filters and the flag onto the new object, so it must run after
            // queryHistory has been replaced.
            handleParams();
        } else {
            queryHistory.setDepositCoinCode(last.getDepositCoinCode());
            queryHistory.setReceiveCoinCode(last.getReceiveCoinCode());
            queryHistory.setFlag(last.getFlag());
        }
        // The user fields from the session are added last, after paging and filters are set.
        appSession.fillUserBean(getContext(), queryHistory);
        // Captured in a final local so the background call uses this object even if a later call
        // replaces queryHistory before it runs.
        final TradeHistoryBean request = queryHistory;

        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                // Runs off the UI thread. A null or empty result is handled as a failed call in
                // onPostExecute.
                return WebServicesHelper.getInstance().queryAllTrades(request);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                // A stale load-more only clears its loading indicator so that load-more can
                // trigger again. A stale reload touches nothing, because the newer reload owns the
                // spinner.
                if (seq != requestSeq) {
                    if (getDataType == load) {
                        mSwipeRefreshView.setLoading(false);
                    }
                    return;
                }
                // On no response, stops the indicator this mode started and shows a toast.
                if (jsonNode == null || jsonNode.size() == 0) {
                    cancelRefresh(getDataType);
                    DialogHelper.showAccessDeniedToast(getContext());
                    return;
                }
                String resCode = jsonNode.get("resCode").getTextValue();
                // "800" is the only code this branch treats as success. Any other code is shown
                // with the server's resMsg in a dialog.
                if ("800".equals(resCode)) {
                    JsonNode dataNode = jsonNode.get("data");
                    int size = 0;
                    // If data is missing or empty, the list is left as it is and size stays 0, so
                    // a reload shows the no-record view.
                    if (dataNode != null && dataNode.size() != 0) {
                        // getValueAsText accepts numeric or text nodes and stores them as strings.
                        // totalPage is later parsed as an int.
                        historyBean.setPageNo(dataNode.get("pageNo").getValueAsText());
                        historyBean.setPageSize(dataNode.get("pageSize").getValueAsText());
                        historyBean.setTotalPage(dataNode.get("totalPage").getValueAsText());
                        historyBean.setTotalCount(dataNode.get("totalCount").getValueAsText());
                        JsonNode contentNode = dataNode.get("pageContent");
                        // Only a reload clears the list and reads activeOrders, so active orders
                        // appear once at the top. Load-more pages append just completeOrders.
                        if (getDataType == update) {
                            history_list.clear();
                            JsonNode activeNode = contentNode.get("activeOrders");
                            for (JsonNode subNode : activeNode) {
                                // size counts the rows of this response only, active and complete
                                // together, not the whole list.
                                size++;
                                TradeHistoryBean tradeHistoryBean = new TradeHistoryBean();
                                tradeHistoryBean.setFromCoinCode(subNode.get("fromCoinCode").getTextValue());
                                tradeHistoryBean.setToCoinCode(subNode.get("toCoinCode").getTextValue());
                                tradeHistoryBean.setFromCoinAmt(subNode.get("fromCoinAmt").getTextValue());
                                tradeHistoryBean.setToCoinAmt(subNode.get("toCoinAmt").getTextValue());
                                tradeHistoryBean.setBeginDate(subNode.get("beginDate").getTextValue());
                                tradeHistoryBean.setFeeCoinCode(subNode.get("feeCoinCode").getTextValue());
                                tradeHistoryBean.setFeeCoinAmt(subNode.get("feeCoinAmt").getTextValue());
                                tradeHistoryBean.setOrderId(subNode.get("orderId").getTextValue());
                                tradeHistoryBean.setTradeState(subNode.get("tradeState").getTextValue());
                                // canShow false keeps active orders out of both the tap-to-select
                                // path and select-all in refreshPage(boolean).
                                tradeHistoryBean.setCanShow(false);

                                tradeHistoryBean.setChangeType(subNode.get("changeType").getTextValue());
                                tradeHistoryBean.setTradeFlag(subNode.get("tradeFlag").getTextValue());
                                tradeHistoryBean.setPercentChange(subNode.get("percentChange").getTextValue());
                                history_list.add(tradeHistoryBean);
                            }
                        }
                        JsonNode completeNode = contentNode.get("completeOrders");
                        for (JsonNode subNode : completeNode) {
                            size++;
                            TradeHistoryBean tradeHistoryBean = new TradeHistoryBean();
                            tradeHistoryBean.setFromCoinCode(subNode.get("fromCoinCode").getTextValue());
                            tradeHistoryBean.setToCoinCode(subNode.get("toCoinCode").getTextValue());
                            tradeHistoryBean.setFromCoinAmt(subNode.get("fromCoinAmt").getTextValue());
                            tradeHistoryBean.setToCoinAmt(subNode.get("toCoinAmt").getTextValue());
                            tradeHistoryBean.setBeginDate(subNode.get("beginDate").getTextValue());
                            tradeHistoryBean.setFeeCoinCode(subNode.get("feeCoinCode").getTextValue());
                            tradeHistoryBean.setFeeCoinAmt(subNode.get("feeCoinAmt").getTextValue());
                            tradeHistoryBean.setOrderId(subNode.get("orderId").getTextValue());
                            tradeHistoryBean.setTradeState(subNode.get("tradeState").getTextValue());
                            // Completed orders can be selected for deletion.
                            tradeHistoryBean.setCanShow(true);

                            tradeHistoryBean.setChangeType(subNode.get("changeType").getTextValue());
                            tradeHistoryBean.setTradeFlag(subNode.get("tradeFlag").getTextValue());
                            tradeHistoryBean.setPercentChange(subNode.get("percentChange").getTextValue());
                            history_list.add(tradeHistoryBean);
                        }
                    }
                    activity.changeCheckState();
                    // Runs after history_list has been updated, so the adapter refresh shows the
                    // new rows.
                    initView(size, getDataType);
                } else {
                    cancelRefresh(getDataType);
                    String resMsg = jsonNode.get("resMsg").getTextValue();
                    DialogHelper.showErrorCodeDialog(getContext(), resCode, resMsg);
                }
            }
        }.execute();
    }

    private void handleParams() {
        String depositCoinCode = depositCoinText.getText().toString();
        // A label equal to the localized "all" string sends an empty code, meaning no filter. Any
        // other label text is sent as the coin code itself.
        if (depositCoinCode.equals(getContext().getResources().getString(R.string.history_all))) {
            queryHistory.setDepositCoinCode("");
        } else {
            queryHistory.setDepositCoinCode(depositCoinCode);
        }

        String reciveCoinCode = receiveCoinText.getText().toString();
        if (reciveCoinCode.equals(getContext().getResources().getString(R.string.history_all))) {
            queryHistory.setReceiveCoinCode("");
        } else {
            queryHistory.setReceiveCoinCode(reciveCoinCode);
        }
        // The flag goes out as "0", "1" or "2".
        queryHistory.setFlag(String.valueOf(guideIndex));
    }

    /**
     * Stops whichever indicator the mode started: the load-more footer for load, and the spinner
     * only if it is still showing for update.
     */
    private void cancelRefresh(int getDataType) {
        if (getDataType == load) {
            mSwipeRefreshView.setLoading(false);
        } else {
            if (mSwipeRefreshView.isRefreshing()) {
                mSwipeRefreshView.setRefreshing(false);
            }
        }
    }

    private void initView(int size, int getDataType) {
        // The adapter is created on the first successful response and only notified after that.
        // Its selection mode is synced to the activity's edit state each time.
        if (historyMyAdapter == null) {
            historyMyAdapter = new TradeHistoryAdapter(history_list, getContext());
            historyMyAdapter.setSelectionMode(activity.getEditState());
            mListView.setAdapter(historyMyAdapter);
        } else {
            historyMyAdapter.setSelectionMode(activity.getEditState());
            historyMyAdapter.notifyDataSetChanged();
        }
        if (getDataType == load) {
            mSwipeRefreshView.setLoading(false);
            // Moves to the next page only after a page has loaded, so a failed load-more retries
            // the same page.
            currencyPage = String.valueOf(Integer.parseInt(currencyPage) + 1);
        } else {
            currencyPage = "2";
            if (mSwipeRefreshView.isRefreshing()) {
                mSwipeRefreshView.setRefreshing(false);
            }
            // A reload scrolls back to the top of the list.
            mListView.setSelection(0);
            // The empty view is decided from this response's row count, not from the list size.
            if (size == 0) {
                noRecordView.setVisibility(View.VISIBLE);
            } else {
                noRecordView.setVisibility(View.GONE);
            }
        }
    }

    private void loadMoreData() {
        // Loads while the next page does not exceed totalPage. Example: totalPage "3" allows pages
        // 2 and 3; the counter then reaches 4 and the next pull takes the else branch.
        if (Integer.parseInt(currencyPage) <= Integer.parseInt(historyBean.getTotalPage())) {
            getHistiryRecord(currencyPage, "10", load);
        } else {
            // When every page is loaded, clears the indicator and shows the loaded-all toast after
            // 1500 ms rather than at once.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshView.setLoading(false);
                    Toast.makeText(getContext(), getContext().getString(R.string.loaded_all), Toast.LENGTH_LONG).show();
                }
            }, 1500);
        }
    }

    /**
     * Shows a wait dialog and fetches the coin list with a session-filled UserBean. On success it
     * refills iconList and opens the popup for coinType; on empty data it only hides the dialog.
     */
    private void getCoinListData(final int coinType) {
        activity.showWaitDialog();
        final UserBean userBean = new UserBean();
        appSession.fillUserBeanFields(activity, userBean, false);
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().queryCoinList(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                if (jsonNode == null || jsonNode.size() == 0) {
                    activity.hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(getContext());
                    return;
                }
                String resCode = jsonNode.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    JsonNode dataNode = jsonNode.get("data");
                    if (dataNode != null && dataNode.size() != 0) {
                        // Cleared before the refill so that a repeat fetch does not duplicate
                        // coins.
                        iconList.clear();
                        for (JsonNode subNode : dataNode) {
                            CoinBean coinBean = new CoinBean();
                            coinBean.setCoinCode(subNode.get("coinCode").getTextValue());
                            coinBean.setCoinAllCode(subNode.get("coinAllCode").getTextValue());
                            iconList.add(coinBean);
                        }
                        showCoinSelectPop(coinType);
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
     * Dims or restores the whole activity window: 0.5 while the popup is open, 1 after it is
     * dismissed.
     */
    private void backgroudAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    private void showCoinSelectPop(final int coinType) {
        list.clear();
        // Each popup starts from a fresh, unfiltered shallow copy of iconList. The CoinBean
        // objects stay shared with iconList.
        list = (ArrayList<CoinBean>) iconList.clone();
        View popView = activity.getLayoutInflater().inflate(R.layout.select_deposit_code_pop, null);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Width matches the anchor, height is half the screen, and xoff centers the popup.
        // Example: on a 1080×1920 screen with a 900-pixel anchor, height is 960 and xoff is 90.
        int width = popPosition.getWidth();
        int height = (int) (displayMetrics.heightPixels / 2.0f);
        int xoff = (int) ((displayMetrics.widthPixels - width) / 2.0f);
        final CompatPopupWindow popupWindow = new CompatPopupWindow(popView, width, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Must be created after list is replaced above, because the adapter snapshots list as the
        // base for its filter.
        final CoinListAdapter myAdapter = new CoinListAdapter(getContext());

        SanJiaoView sanJiaoView = (SanJiaoView) popView.findViewById(R.id.sanjiaoView);
        sanJiaoView.setVisibility(View.GONE);
        // Flips this selector's arrow images and uses its current label to tick the matching coin.
        String preselection = ImageViewShowAndHide(coinType);

        myAdapter.setPreselection(preselection);
        RelativeLayout allLayout = (RelativeLayout) popView.findViewById(R.id.all_coin);
        allLayout.setVisibility(View.VISIBLE);
        // Resets the label to the "all" string, which handleParams sends as an empty code. Like a
        // coin pick, it runs no query; the new filter applies on the next reload.
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coinType == 1) {
                    depositCoinText.setText(getContext().getResources().getString(R.string.history_all));
                } else {
                    receiveCoinText.setText(getContext().getResources().getString(R.string.history_all));
                }
                popupWindow.dismiss();
            }
        });
        ListView listView = (ListView) popView.findViewById(R.id.select_deposit_listview);
        listView.setAdapter(myAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the current, possibly filtered list, so the position matches the row that
                // was tapped.
                String selectedStr = list.get(position).getCoinCode();
                myAdapter.setPreselection(selectedStr);
                myAdapter.notifyDataSetChanged();
                if (coinType == 1) {
                    depositCoinText.setText(selectedStr);
                } else {
                    receiveCoinText.setText(selectedStr);
                }

                popupWindow.dismiss();
            }
        });

        EditText searchEdit = (EditText) popView.findViewById(R.id.home_coin_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change refilters from the adapter's full snapshot, so deleting
                // characters brings rows back.
                myAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // However the popup closes, the arrows and the window alpha are restored.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (coinType == 1) {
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
        // On API level 24 the horizontal offset is passed explicitly; other versions use the
        // anchor's default placement.
        if (Build.VERSION.SDK_INT == 24) {
            popupWindow.showAsDropDown(popPosition, xoff, 0);
        } else {
            popupWindow.showAsDropDown(popPosition);
        }
    }

    // Toggles the arrow images for the chosen selector and returns its current coin text.
    private String ImageViewShowAndHide(int coinType) {
        String preselection;
        if (coinType == 1) {
            preselection = depositCoinText.getText().toString();
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.VISIBLE);
        } else {
            preselection = receiveCoinText.getText().toString();
            img3.setVisibility(View.GONE);
            img4.setVisibility(View.VISIBLE);
        }
        return preselection;
    }

    @Override
    public List<String> getWaitDeleteList() {
        List<String> idList = new ArrayList<String>();
        if (!history_list.isEmpty()) {
            for (int i = 0; i < history_list.size(); i++) {
                TradeHistoryBean orderBean = history_list.get(i);
                if (orderBean.isSelected()) {
                    idList.add(orderBean.getOrderId());
                }
            }
        }
        return idList;
    }

    @Override
    public void refreshPage() {
        // Same reload as the query button: spinner on, page 1, filters read from the labels.
        mSwipeRefreshView.setRefreshing(true);
        initData();
    }

    @Override
    public void refreshPage(boolean isChecked) {
        // Select-all or select-none applies only to rows with canShow true, then redraws the rows
        // in the activity's current edit state.
        if (!history_list.isEmpty()) {
            for (int i = 0; i < history_list.size(); i++) {
                if (history_list.get(i).isCanShow()) {
                    history_list.get(i).setSelected(isChecked);
                }
            }
        }
        historyMyAdapter.setSelectionMode(activity.getEditState());
        historyMyAdapter.notifyDataSetChanged();
    }

    /**
     * Shows and filters the outer list. copyList, taken when the adapter is constructed, is the
     * full base that each filter pass starts from.
     */
    private class CoinListAdapter extends BaseAdapter {

        private final Context context;
        private String preselection;
        private NameFilter mNameFilter;
        private ArrayList<CoinBean> mFilteredArrayList;
        private ArrayList<CoinBean> copyList;

        public CoinListAdapter(Context context) {
            this.context = context;
            copyList = new ArrayList<CoinBean>();
            // Snapshot of the unfiltered coins, taken when the popup opens.
            copyList = (ArrayList<CoinBean>) list.clone();
            mFilteredArrayList = new ArrayList<CoinBean>();
        }

        private void setPreselection(String preselection) {
            this.preselection = preselection;
        }

        @Override
        public int getCount() {
            // Reports zero rows for a null or empty list.
            return list != null && !list.isEmpty() ? list.size() : 0;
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
            ViewHolder viewHolder;
            // Inflates a row only when none is recycled, and keeps its views in a holder stored as
            // the tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.select_code_item, null);
                viewHolder = new ViewHolder();
                viewHolder.codeImg = (ImageView) convertView.findViewById(R.id.select_item_img);
                viewHolder.code = (TextView) convertView.findViewById(R.id.select_item_code);
                viewHolder.codeName = (TextView) convertView.findViewById(R.id.select_item_name);
                viewHolder.tickImg = (ImageView) convertView.findViewById(R.id.select_item_tick);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CoinBean coinBean = list.get(position);

            // Ticks the row whose code equals the current label. A null preselection ticks
            // nothing.
            if (preselection != null && preselection.equals(coinBean.getCoinCode())) {
                viewHolder.tickImg.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tickImg.setVisibility(View.GONE);
            }
            viewHolder.code.setText(coinBean.getCoinCode());
            ImageLoader.loadLogo(context, viewHolder.codeImg, coinBean.getCoinCode());
            viewHolder.codeName.setText(coinBean.getCoinAllCode());
            return convertView;
        }

        private class ViewHolder {
            private ImageView codeImg;
            private TextView code;
            private TextView codeName;
            private ImageView tickImg;
        }

        public Filter getFilter() {
            // One filter is created on first use and reused for later keystrokes.
            if (mNameFilter == null) {
                mNameFilter = new NameFilter();
            }
            return mNameFilter;
        }

        class NameFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Always starts from the full snapshot, not the previous result, so both narrowing
                // and widening work.
                mFilteredArrayList = (ArrayList<CoinBean>) copyList.clone();

                if (constraint != null && constraint.length() != 0) {
                    Iterator<CoinBean> iterator = mFilteredArrayList.iterator();
                    while (iterator.hasNext()) {
                        CoinBean coinBean = iterator.next();
                        String code = coinBean.getCoinCode().toUpperCase();
                        String codeName = coinBean.getCoinAllCode().toUpperCase();
                        if (!(code.contains(constraint.toString().toUpperCase()) || codeName.contains(constraint
                                .toString().toUpperCase()))) {
                            iterator.remove();
                        }
                    }
                }

                filterResults.values = mFilteredArrayList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, final FilterResults results) {
                // Runs on the UI thread and replaces the outer list, so the popup's item-click
                // handler reads the same rows. An empty result invalidates the view instead of
                // notifying it.
                list = (ArrayList<CoinBean>) results.values;
                if (list.size() > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

}
