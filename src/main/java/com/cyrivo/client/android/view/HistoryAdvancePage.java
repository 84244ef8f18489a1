/*
 * Shows a paged list of trade records inside HistoryActivity, with two coin filters (deposit and
 * receive), a three-state guide toggle, pull-to-refresh and load-more. Every reload (resume, query
 * button, guide toggle, pull-down, refreshPage) goes through initData to getHistiryRecord for page
 * 1. That method copies the filters into the shared queryHistory bean, runs queryAllTrades on an
 * AsyncTask and hands the parsed rows to initView; load-more requests the next page and appends
 * it. The coin filter popup needs the coin list, which getCoinListData fetches once and caches in
 * iconList; CoinListAdapter then filters it by typed text. The activity's edit state decides
 * whether a row tap toggles selection or opens ExchangeActivity.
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
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.HistoryBean;
import com.cyrivo.client.android.bean.TradeHistoryBean;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.ImageLoader;
import com.cyrivo.client.android.widget.BasePage;
import com.cyrivo.client.android.widget.SanJiaoView;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * BasePage hosted by HistoryActivity; onCreate builds the beans, lists and view references that
 * every other method uses, so it must run first.
 */
public class HistoryAdvancePage extends BasePage {

    private TextView depositCoinText;
    private TextView receiveCoinText;
    private TextView query;
    private RelativeLayout guideSelect;
    /**
     * Rows backing the history ListView. TradeHistoryAdapter is given this same list object, so
     * rows are cleared and appended in place and the adapter is then notified.
     */
    private ArrayList<TradeHistoryBean> history_list;
    /**
     * Full coin list from the last successful queryCoinList call. Empty means not fetched yet, so
     * a filter tap fetches before it opens the popup.
     */
    private ArrayList<CoinBean> iconList;
    /**
     * Coins the popup currently shows. Each popup replaces it with a clone of iconList, and each
     * filter result replaces it again; the popup's adapter and item click handler read it.
     */
    private ArrayList<CoinBean> list;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private RelativeLayout depositCoinLayout;
    private RelativeLayout receiveCoinLayout;
    private LinearLayout popPosition;
    /**
     * Request bean reused for every history query; onCreate fixes its change type to "advanced".
     */
    private TradeHistoryBean queryHistory;
    private RelativeLayout noRecordView;
    private SwipeRefreshView mSwipeRefreshView;
    private ListView mListView;
    private ImageView guideLeft;
    private ImageView guideRight;
    private ImageView guideBoth;
    private TradeHistoryAdapter historyMyAdapter;
    /**
     * Next page number to request on load-more, kept as text because the request bean takes
     * strings. It is reset to "2" after each page-1 reload and raised by one after each successful
     * load.
     */
    private String currencyPage = "2";
    /**
     * Page size sent with every history request.
     */
    private final String itemNum = "10";
    private final String index = "1"; // 手动刷新都从第一页开始刷新
    private final AppSession iCenter;
    /**
     * Paging metadata from the last successful response; loadMoreData reads totalPage from it.
     */
    private HistoryBean historyBean;
    /**
     * Values of getDataType: load appends the next page and update reloads page 1. cancelRefresh
     * and initView test the literal 1 for load.
     */
    private final int load = 1;
    private final int update = 0;
    /**
     * Sequence number of the newest reload. Each update request bumps it and keeps the new value;
     * a load request takes the current value. A response whose captured value no longer matches is
     * dropped. For example, reload A gets 1, a guide tap starts reload B with 2, and A's late
     * response is then ignored.
     */
    private int requestSeq = 0;
    private final HistoryActivity activity;
    /**
     * Guide toggle state cycling 0, 1, 2. It decides which guide image shows and is sent as the
     * query flag on reloads.
     */
    private int guideIndex = 0;

    public HistoryAdvancePage(HistoryActivity owner) {
        super(owner);
        iCenter = AppSession.getInstance();
        activity = owner;
    }

    /**
     * Dims or restores the whole activity window by setting its alpha. The coin popup sets 0.5
     * while open and 1.0 on dismiss.
     */
    private void backgroudAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Stops the indicator of a failed or rejected request: the load-more footer for 1 (load),
     * otherwise the pull-to-refresh spinner.
     */
    private void cancelRefresh(int getDataType) {
        if (1 == getDataType) {
            mSwipeRefreshView.setLoading(false);
        } else {
            if (mSwipeRefreshView.isRefreshing()) {
                mSwipeRefreshView.setRefreshing(false);
            }
        }
    }

    /**
     * Fetches the coin list for the filter popup. dex is 1 for the deposit filter and 2 for the
     * receive filter, and is passed on to showCoinSelectPop.
     */
    private void getCoinListData(final int dex) {

        // onPostExecute hides this wait dialog on every outcome.
        activity.showWaitDialog();
        final UserBean userBean = new UserBean();
        // Fills the request bean with the user's fields on the UI thread, before the background
        // call reads it.
        iCenter.fillUserBeanFields(activity, userBean, false);

        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                WebServicesHelper helper = WebServicesHelper.getInstance();
                return helper.queryCoinList(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                String code = "800";// 成功码

                // A null or empty response is treated as access denied.
                if (null == jsonNode || 0 == jsonNode.size()) {
                    activity.hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(getContext());
                    return;
                } else {
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if (code.equals(resCode)) {
                        JsonNode data = jsonNode.get("data");
                        // An empty data array leaves iconList untouched and opens no popup, so the
                        // next tap fetches again.
                        if (null != data && 0 != data.size()) {
                            // Cleared before refilling so that a repeated fetch does not duplicate
                            // coins.
                            iconList.clear();
                            for (JsonNode json : data) {
                                CoinBean bean = new CoinBean();
                                bean.setCoinCode(json.get("coinCode").getTextValue());
                                bean.setCoinAllCode(json.get("coinAllCode").getTextValue());
                                iconList.add(bean);
                            }

                            showCoinSelectPop(dex);
                        }
                        activity.hideWaitDialog();
                        return;
                    } else {
                        activity.hideWaitDialog();
                        String resMsg = jsonNode.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(getContext(), resCode, resMsg);
                        return;
                    }
                }
            }
        }.execute();
    }

    /**
     * queryHistory is one shared bean reused by every request. Paging and user fields, and on a
     * reload the filter codes and flag, are written on the UI thread just before the task starts
     * and are read in the background.
     */
    private void getHistiryRecord(String pagenum, String pageSize, final int getDataType) {

        // The value is captured before the task starts, so the check in onPostExecute compares it
        // against any reloads that begin in the meantime.
        final int seq = getDataType == update ? ++requestSeq : requestSeq;
        queryHistory.setPageNo(pagenum);
        queryHistory.setPageSize(pageSize);
        // Filters and the guide flag are copied only on reloads. Load-more pages therefore keep
        // the filters of the reload they continue, even if the filter labels changed since.
        if (getDataType == update) {
            handleParams();
        }
        iCenter.fillUserBean(getContext(), queryHistory);

        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                WebServicesHelper helper = WebServicesHelper.getInstance();
                return helper.queryAllTrades(queryHistory);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                // Stale response, because a newer reload has started. Only a load-more footer is
                // stopped here; a stale reload leaves the refresh spinner for the newer reload to
                // stop.
                if (seq != requestSeq) {
                    if (getDataType == load) {
                        mSwipeRefreshView.setLoading(false);
                    }
                    return;
                }

                String code = "800";// 查询交易码
                // Success needs a non-empty response with resCode "800". Any other code shows the
                // server's message, and a null or empty response shows the access-denied toast.
                if (null != jsonNode && 0 != jsonNode.size()) {
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if (code.equals(resCode)) {
                        // Counts the rows parsed from this response; initView uses it to show the
                        // empty view after a reload.
                        int obnum = 0;

                        JsonNode data = jsonNode.get("data");
                        // If data is missing or empty, the list is left as it was and obnum stays
                        // 0, so a reload then shows the no-record view.
                        if (null != data && 0 != data.size()) {

                            historyBean.setPageNo(data.get("pageNo").getValueAsText());
                            historyBean.setPageSize(data.get("pageSize").getValueAsText());
                            historyBean.setTotalPage(data.get("totalPage").getValueAsText());
                            historyBean.setTotalCount(data.get("totalCount").getValueAsText());

                            JsonNode jsonrecord = data.get("pageContent");

                            // A reload replaces the list. Active orders come first and are marked
                            // canShow false, so edit-mode taps and refreshPage(boolean) skip them;
                            // completed orders are appended below. Load-more pages only append
                            // completed orders.
                            if (getDataType == update) {
                                history_list.clear();
                                JsonNode ordersNode = jsonrecord.get("activeOrders");
                                for (JsonNode json : ordersNode) {
                                    TradeHistoryBean bean = new TradeHistoryBean();
                                    bean.setFromCoinCode(json.get("fromCoinCode").getTextValue());
                                    bean.setToCoinCode(json.get("toCoinCode").getTextValue());
                                    bean.setFromCoinAmt(json.get("fromCoinAmt").getTextValue());
                                    bean.setToCoinAmt(json.get("toCoinAmt").getTextValue());
                                    bean.setBeginDate(json.get("beginDate").getTextValue());
                                    bean.setFeeCoinCode(json.get("feeCoinCode").getTextValue());
                                    bean.setFeeCoinAmt(json.get("feeCoinAmt").getTextValue());
                                    bean.setOrderId(json.get("orderId").getTextValue());
                                    bean.setTradeState(json.get("tradeState").getTextValue());
                                    bean.setCanShow(false);
                                    bean.setChangeType(json.get("changeType").getTextValue());
                                    bean.setTradeFlag(json.get("tradeFlag").getTextValue());
                                    bean.setPercentChange(json.get("percentChange").getTextValue());
                                    history_list.add(bean);
                                    obnum++;
                                }
                            }
                            // Completed orders are marked canShow true, which makes them
                            // selectable in edit mode and by refreshPage(boolean).
                            JsonNode orderNode = jsonrecord.get("completeOrders");
                            for (JsonNode json : orderNode) {
                                TradeHistoryBean bean = new TradeHistoryBean();
                                bean.setFromCoinCode(json.get("fromCoinCode").getTextValue());
                                bean.setToCoinCode(json.get("toCoinCode").getTextValue());
                                bean.setFromCoinAmt(json.get("fromCoinAmt").getTextValue());
                                bean.setToCoinAmt(json.get("toCoinAmt").getTextValue());
                                bean.setBeginDate(json.get("beginDate").getTextValue());
                                bean.setFeeCoinCode(json.get("feeCoinCode").getTextValue());
                                bean.setFeeCoinAmt(json.get("feeCoinAmt").getTextValue());
                                bean.setOrderId(json.get("orderId").getTextValue());
                                bean.setTradeState(json.get("tradeState").getTextValue());
                                bean.setCanShow(true);
                                bean.setChangeType(json.get("changeType").getTextValue());
                                bean.setTradeFlag(json.get("tradeFlag").getTextValue());
                                bean.setPercentChange(json.get("percentChange").getTextValue());
                                history_list.add(bean);
                                obnum++;
                            }
                        }
                        activity.changeCheckState();
                        initView(obnum, getDataType);
                        return;
                    } else {
                        cancelRefresh(getDataType);
                        DialogHelper.showErrorCodeDialog(getContext(), resCode, jsonNode.get("resMsg").getTextValue());
                        return;
                    }
                } else {
                    cancelRefresh(getDataType);
                    DialogHelper.showAccessDeniedToast(getContext());
                }
            }
        }.execute();
    }

    /**
     * Copies the filter UI into queryHistory. The localized "all" label becomes an empty code, any
     * other text is sent as the coin code, and guideIndex becomes the flag "0", "1" or "2".
     */
    private void handleParams() {
        String depositCode = depositCoinText.getText().toString();
        if (depositCode.equals(getContext().getResources().getString(R.string.history_all))) {
            queryHistory.setDepositCoinCode("");
        } else {
            queryHistory.setDepositCoinCode(depositCode);
        }
        String receiveCode = receiveCoinText.getText().toString();
        if (receiveCode.equals(getContext().getResources().getString(R.string.history_all))) {
            queryHistory.setReceiveCoinCode("");
        } else {
            queryHistory.setReceiveCoinCode(receiveCode);
        }
        queryHistory.setFlag(String.valueOf(guideIndex));
    }

    /**
     * Every reload starts from page 1 with a page size of 10.
     */
    private void initData() {

        getHistiryRecord(index, itemNum, update);
    }

    /**
     * Pull-down reloads page 1; reaching the end of the list requests the next page.
     */
    private void initEvent() {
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

    /**
     * Index 0 shows only the right image, 1 only the left image, and 2 only the both image. The
     * first two branches fall through to hide the both image.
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
     * Redraws after a successful response and updates paging. The adapter is created on the first
     * call and reused afterwards; both paths apply the activity's current edit state.
     */
    private void initView(int obnum, int getDataType) {

        if (null == historyMyAdapter) {
            historyMyAdapter = new TradeHistoryAdapter(history_list, getContext());
            historyMyAdapter.setSelectionMode(activity.getEditState());// 更改状态
            mListView.setAdapter(historyMyAdapter);
        } else {
            historyMyAdapter.setSelectionMode(activity.getEditState());// 更改状态
            historyMyAdapter.notifyDataSetChanged();
        }

        if (1 == getDataType) { // 载入数据
            mSwipeRefreshView.setLoading(false);
            // Example: after a reload currencyPage is "2"; a successful load of page 2 makes it
            // "3", so the next load-more asks for page 3.
            currencyPage = String.valueOf(Integer.parseInt(currencyPage) + 1);
        } else {// 刷新数据
            // A reload fetched page 1, so the next load-more asks for page 2.
            currencyPage = "2";
            if (mSwipeRefreshView.isRefreshing()) {
                mSwipeRefreshView.setRefreshing(false);
            }
            // Scrolls back to the top so that the new first page is in view.
            mListView.setSelection(0);
            if (obnum == 0) {
                noRecordView.setVisibility(View.VISIBLE);
            } else {
                noRecordView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests currencyPage while it is within totalPage. Otherwise it clears the footer and shows
     * the loaded-all toast after 1.5 seconds. Example with totalPage 3: loads ask for pages 2 and
     * 3, currencyPage becomes 4, and the next pull-up gets the toast.
     */
    private void loadMoreData() {

        int currencyPages = Integer.parseInt(currencyPage);
        int totalPage = Integer.parseInt(historyBean.getTotalPage());

        if (currencyPages <= totalPage) {
            getHistiryRecord(currencyPage, itemNum, load);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshView.setLoading(false);
                    Toast.makeText(getContext(), getContext().getString(R.string.loaded_all), Toast.LENGTH_LONG).show();
                }
            }, 1500);
        }
    }

    /**
     * Opens the coin picker under popPosition for the deposit filter (dex 1) or the receive filter
     * (dex 2). It swaps that filter's arrow images while open and dims the window behind it.
     */
    private void showCoinSelectPop(final int dex) {

        list.clear();
        // list must hold the full coin set before CoinListAdapter is built, because its
        // constructor snapshots list as the source for text filtering.
        list = (ArrayList<CoinBean>) iconList.clone();
        View popupView = activity.getLayoutInflater().inflate(R.layout.select_deposit_code_pop, null);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 计算宽高
        int width = popPosition.getWidth();
        // Height is half the screen height; width matches popPosition.
        int height = (int) (dm.heightPixels / 2.0f);
        // Offset that centres the popup horizontally. For example, a 1080-pixel screen and a
        // 1000-pixel popup give (1080 - 1000) / 2 = 40. It is applied only on API level 24.
        int offsetX = (int) ((dm.widthPixels - width) / 2.0f);

        // 创建弹出框
        final CompatPopupWindow popupWindow = new CompatPopupWindow(popupView, width, height, true);
        // A background drawable is set so that outside touches can dismiss the popup; the drawable
        // itself is fully transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        CoinListAdapter myAdapter = new CoinListAdapter(getContext());

        SanJiaoView sjv = (SanJiaoView) popupView.findViewById(R.id.sanjiaoView);
        sjv.setVisibility(View.GONE);

        // The current filter text is ticked in the list so the active choice is visible.
        String preselection;
        if (dex == 1) {
            preselection = depositCoinText.getText().toString();
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.VISIBLE);
        } else {
            preselection = receiveCoinText.getText().toString();
            img3.setVisibility(View.GONE);
            img4.setVisibility(View.VISIBLE);
        }

        myAdapter.setPreselection(preselection);

        // The all row resets the filter to the localized "all" label, which handleParams turns
        // into an empty code.
        RelativeLayout mallCoin = (RelativeLayout) popupView.findViewById(R.id.all_coin);
        mallCoin.setVisibility(View.VISIBLE);
        mallCoin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dex == 1) {
                    depositCoinText.setText(getContext().getResources().getString(R.string.history_all));
                } else {
                    receiveCoinText.setText(getContext().getResources().getString(R.string.history_all));
                }
                popupWindow.dismiss();
            }
        });

        // 设置选择的参数的ListView
        ListView mlistView = (ListView) popupView.findViewById(R.id.select_deposit_listview);
        mlistView.setAdapter(myAdapter);
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from list, which publishResults replaces with the filtered result, so the
                // position maps to the coin on screen.
                String code = list.get(position).getCoinCode();

                myAdapter.setPreselection(code);
                myAdapter.notifyDataSetChanged();

                if (dex == 1) {
                    // Only the label changes here. The history is not queried again until query,
                    // pull-down, the guide toggle or resume triggers a reload.
                    depositCoinText.setText(code);
                } else {
                    receiveCoinText.setText(code);
                }
                popupWindow.dismiss();
            }
        });

        EditText editTet = (EditText) popupView.findViewById(R.id.home_coin_search);

        editTet.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke runs NameFilter on the typed text; clearing the text restores all
                // coins.
                myAdapter.getFilter().filter(s);
            }
        });

        // Dismiss restores the arrow images and the undimmed window for every way the popup
        // closes, including outside taps and the item handlers.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (dex == 1) {
                    img2.setVisibility(View.GONE);
                    img1.setVisibility(View.VISIBLE);
                } else {
                    img4.setVisibility(View.GONE);
                    img3.setVisibility(View.VISIBLE);
                }
                backgroudAlpha(1.0f);
            }
        });
        backgroudAlpha(0.5f);

        if (Build.VERSION.SDK_INT == 24) {
            popupWindow.showAsDropDown(popPosition, offsetX, 0);
        } else {
            popupWindow.showAsDropDown(popPosition);
        }
    }

    @Override
    public int getContentViewResourceId() {
        return R.layout.activity_exchange_history;
    }

    /**
     * Returns the order IDs of rows whose selected flag is set, in list order. With no rows or no
     * selection the result is empty.
     */
    @Override
    public List<String> getWaitDeleteList() {

        List<String> list = new ArrayList<String>();
        if (!history_list.isEmpty()) {
            for (int i = 0; i < history_list.size(); i++) {
                TradeHistoryBean bean = history_list.get(i);
                if (bean.isSelected()) {
                    list.add(bean.getOrderId());
                }
            }
        }
        return list;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Beans and lists are created before any click handler or request can reach them.
        queryHistory = new TradeHistoryBean();
        historyBean = new HistoryBean();
        history_list = new ArrayList<TradeHistoryBean>();
        // Every history request from this page carries change type "advanced".
        queryHistory.setChangeType("advanced");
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
        mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright, R.color.colorPrimaryDark, android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark, android.R.color.holo_purple);// 进度条的颜色设置
        // Uses the same count, 10, as the page size itemNum.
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
                // Cycles 0 → 1 → 2 → 0, then redraws the guide images and reloads with the new
                // flag, showing the spinner first.
                guideIndex++;
                guideIndex %= 3;
                initGuideView();
                mSwipeRefreshView.setRefreshing(true);
                initData();
            };
        });

        depositCoinLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                // The coin list is fetched once; later taps reuse iconList without a network call.
                if (0 == iconList.size()) {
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
                if (0 == iconList.size()) {
                    getCoinListData(2);
                } else {
                    showCoinSelectPop(2);
                }
            }
        });

        // 请求最新的历史成交数据
        query.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                // Shows the spinner before the reload; initView or cancelRefresh stops it.
                mSwipeRefreshView.setRefreshing(true);

                initData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                // The item comes from the adapter, so the position follows the adapter's rows.
                TradeHistoryBean trh = (TradeHistoryBean) parent.getAdapter().getItem(position);
                if (null == trh) {
                    return;
                }

                // In edit mode only completed rows (canShow) toggle; taps on active rows are
                // ignored.
                if (activity.getEditState()) {

                    if (trh.isCanShow()) {
                        activity.changeCheckState();
                        historyMyAdapter.setSelectionMode(true);
                        trh.setSelected(!trh.isSelected());
                        historyMyAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Outside edit mode the order opens in ExchangeActivity. Complete and
                    // partial_complete orders also get needVoice false; other orders carry no
                    // needVoice extra.
                    Intent intent = new Intent(getContext(), ExchangeActivity.class);
                    intent.putExtra("orderId", trh.getOrderId());
                    if (trh.getTradeState().equals("complete") || trh.getTradeState().equals("partial_complete")) {
                        intent.putExtra("needVoice", false);
                    }
                    getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Each return to the page reloads page 1 with the spinner showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        mSwipeRefreshView.setRefreshing(true);
        initData();
    }

    @Override
    public void refreshPage() {
        mSwipeRefreshView.setRefreshing(true);
        initData();
    }

    /**
     * Sets every selectable row's selected flag to refreshButton, which selects or clears them
     * all, then reapplies the edit state. It uses historyMyAdapter, which the first successful
     * history response creates.
     */
    @Override
    public void refreshPage(boolean refreshButton) {

        if (!history_list.isEmpty()) {
            for (int i = 0; i < history_list.size(); i++) {
                if (history_list.get(i).isCanShow()) {
                    history_list.get(i).setSelected(refreshButton);
                }
            }
        }
        historyMyAdapter.setSelectionMode(activity.getEditState());// 更改状态
        historyMyAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter for the coin popup. It displays the enclosing page's list, while copyList is a
     * private snapshot of list taken at construction and serves as the unfiltered source for every
     * search.
     */
    private class CoinListAdapter extends BaseAdapter {

        private final Context context;
        private ArrayList<CoinBean> mFilteredArrayList;
        private NameFilter mNameFilter;
        private ArrayList<CoinBean> copyList;
        private String preselection;

        public CoinListAdapter(Context context) {
            this.context = context;
            this.copyList = new ArrayList<CoinBean>();
            this.copyList = (ArrayList<CoinBean>) list.clone();
            this.mFilteredArrayList = new ArrayList<CoinBean>();
        }

        private void setPreselection(String preselection) {
            this.preselection = preselection;
        }

        @Override
        public int getCount() {
            // Zero rows when list is null or empty.
            return list != null && !list.isEmpty() ? list.size() : 0;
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

        /**
         * Reuses row views through ViewHolder. The tick shows only on the row whose code equals
         * the preselection.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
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

            CoinBean bean = list.get(position);

            if (preselection != null && preselection.equals(bean.getCoinCode())) {
                viewHolder.tickImg.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tickImg.setVisibility(View.GONE);
            }

            viewHolder.code.setText(bean.getCoinCode());
            // The logo is looked up by coin code.
            ImageLoader.loadLogo(context, viewHolder.codeImg, bean.getCoinCode());
            viewHolder.codeName.setText(bean.getCoinAllCode());

            return convertView;
        }

        class NameFilter extends Filter {

            /**
             * 实时查询的方法
             * */
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                // Each run starts from a fresh clone of copyList, so both narrowing and widening
                // the text work from the full set.
                FilterResults results = new FilterResults();
                mFilteredArrayList = (ArrayList<CoinBean>) copyList.clone();

                // Keeps a coin if its code or full name contains the text, ignoring case. For
                // example, "bt" keeps a coin with code "BTC". Null or empty text keeps all coins.
                if (prefix != null && prefix.length() != 0) {
                    String prefixString = prefix.toString();
                    String prefixStringCode = null;
                    String prefixStringCodeName = null;
                    for (final Iterator<CoinBean> i = mFilteredArrayList.iterator(); i.hasNext();) {
                        final CoinBean model = i.next();
                        prefixStringCode = model.getCoinCode().toUpperCase();
                        prefixStringCodeName = model.getCoinAllCode().toUpperCase();
                        if (!prefixStringCode.contains(prefixString.toString().toUpperCase())) {
                            if (!prefixStringCodeName.contains(prefixString.toString().toUpperCase())) {
                                i.remove();
                            }
                        }
                    }
                }

                results.values = mFilteredArrayList;
                return results;
            }

            /**
             * 查询完数据的回调方法
             * */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the enclosing page's list, which getCount, getView and the item click
                // handler read. An empty result invalidates the view instead of just notifying a
                // change.
                list = (ArrayList<CoinBean>) results.values;
                if (list.size() > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }

        private class ViewHolder {
            private ImageView codeImg;
            private TextView code;
            private TextView codeName;
            private ImageView tickImg;
        }
    }
}
