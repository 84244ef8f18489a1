/*
 * Shows a paged list of limited exchange orders, active orders first and completed ones after. The
 * user can filter the list by deposit coin, by receive coin and by a three-state guide toggle, and
 * can cancel an order. Every reload (resume, pull-to-refresh, the query button, the guide toggle,
 * a successful cancel) goes through initData to getHistiryRecord with page 1, which copies the
 * filters into queryHistory, runs the request on an AsyncTask, rebuilds history_list in
 * onPostExecute and calls initView. Load-more requests page currencyPage with the filters of the
 * last reload and appends only completed orders, while the coin popups share the cached iconList
 * and the list field with CoinListAdapter and its filter.
 */
package com.cyrivo.client.android.view;

import android.content.Context;
import android.graphics.Paint;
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

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.HistoryBean;
import com.cyrivo.client.android.bean.TradeHistoryBean;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.dialog.SwftDialog;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.ImageLoader;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.widget.SanJiaoView;
import com.cyrivo.client.android.widget.SwipeRefreshView;
import com.cyrivo.client.android.widget.BasePage;

import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

/**
 * Keeps the owning activity for window attributes, the layout inflater and the wait dialog.
 * history_list and all views are changed only from UI-thread callbacks.
 */
public class HistoryDeleteLimitPage extends BasePage {
    private final HistoryDeleteActivity activity;
    /**
     * Request parameters: page number, page size, coin filters, guide flag and user fields. The
     * same object is reused for every history request, so a load-more sends whatever filters the
     * last reload stored in it.
     */
    private HistoryBean queryHistory;
    /**
     * Paging data from the most recent successful response. loadMoreData compares currencyPage
     * against its totalPage.
     */
    private HistoryBean historyBean;
    /**
     * Rows shown by MyAdapter, in response order: the active orders of the last reload, then the
     * completed orders of that reload and of each later load-more page.
     */
    private ArrayList<TradeHistoryBean> history_list;
    private ListView mListView;
    private MyAdapter historyMyAdapter;
    private SwipeRefreshView mSwipeRefreshView;
    /**
     * Next page to request on load-more, as a decimal string. Each successful reload resets it to
     * "2" because page 1 is then on screen, and each successful load-more increments it.
     */
    private String currencyPage = "2";
    /**
     * Fixed page size sent with every request. A reload always asks for page index, which is "1".
     */
    private final String itemNum = "10";
    private final String index = "1";
    private RelativeLayout dCL, rCL, noRecordView, guideSelect;
    private TextView dC, rC, query;
    /**
     * Coin list fetched from the server for the selector popups. It stays empty until a response
     * with data arrives, so until then each selector tap fetches it again.
     */
    private ArrayList<CoinBean> iconList;
    /**
     * Coins the open popup lists. Opening a popup replaces it with a copy of iconList, and each
     * search replaces it with the filter's result. Both CoinListAdapter and the popup's item click
     * handler read it.
     */
    private ArrayList<CoinBean> list;
    private LinearLayout popPosition;
    /**
     * img1/img2 and img3/img4 swap while the deposit or receive popup is open. The three guide
     * images show which guideIndex state is active.
     */
    private ImageView img1, img2, img3, img4, guideLeft, guideRight, guideBoth;
    private final AppSession iCenter = AppSession.getInstance();
    /**
     * Request kinds: update replaces the list starting from page 1, and load appends the next
     * page.
     */
    private final int load = 1, update = 0;
    /**
     * Each reload increments this counter. A response is applied only if the counter still equals
     * the value captured when its request started, so a slower, older response cannot overwrite a
     * newer reload.
     */
    private int requestSeq = 0;
    /**
     * Cycles through 0, 1 and 2 and is sent as the query flag. 0 shows the right guide image, 1
     * the left one and 2 both.
     */
    private int guideIndex = 0;

    public HistoryDeleteLimitPage(HistoryDeleteActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        queryHistory = new HistoryBean();
        historyBean = new HistoryBean();
        // The lists are created here and never replaced afterwards, except list, which
        // showCoinSelectPop and the coin filter reassign.
        history_list = new ArrayList<>();
        iconList = new ArrayList<>();
        list = new ArrayList<>();
        dCL = findViewById(R.id.one_history_deposit_coin_rl);
        dC = findViewById(R.id.one_history_deposit_coin);
        rCL = findViewById(R.id.one_history_receive_coin_rl);
        rC = findViewById(R.id.one_history_receive_coin);
        query = findViewById(R.id.one_history_query);
        popPosition = findViewById(R.id.pop_position);

        img1 = findViewById(R.id.history_img1);
        img2 = findViewById(R.id.history_img2);
        img3 = findViewById(R.id.history_img3);
        img4 = findViewById(R.id.history_img4);

        guideSelect = findViewById(R.id.history_guide_select);
        guideLeft = findViewById(R.id.guide_left);
        guideRight = findViewById(R.id.guide_right);
        guideBoth = findViewById(R.id.guide_both);

        noRecordView = findViewById(R.id.no_record_view);
        mSwipeRefreshView = findViewById(R.id.history_swipeRefreshView);
        mListView = findViewById(R.id.history_listview);


        // 对SwipeRefreshView 设置样式
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        // The spinner cycles through these colors while refreshing.
        mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(10);
        mSwipeRefreshView.measure(0, 0);
        // initEvent wires pull-to-refresh and load-more. It must run after mSwipeRefreshView has
        // been found above.
        initEvent();

        // Shows the guide image for the initial guideIndex 0 before any click.
        initGuideView();
        guideSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    // Advances the guide state modulo 3, so 2 becomes 3 and then 0. The reload
                    // that follows sends the new flag to the server through handleParams.
                    guideIndex += 1;
                    guideIndex %= 3;
                    initGuideView();
                    mSwipeRefreshView.setRefreshing(true);
                    initData();
                }
            }
        });

        dCL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                // The first tap fetches the coin list and opens the popup from the response, and
                // later taps reuse the cached list. The argument 1 selects the deposit side.
                if (iconList.size() == 0) {
                    getCoinListData(1);
                } else {
                    showCoinSelectPop(1);
                }
            }
        });
        rCL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                // Works like the deposit selector, with 2 selecting the receive side.
                if (iconList.size() == 0) {
                    getCoinListData(2);
                } else {
                    showCoinSelectPop(2);
                }
            }
        });
        query.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                // Shows the spinner before the request. initView or cancelRefresh turns it off
                // when the response arrives.
                mSwipeRefreshView.setRefreshing(true);
                initData();
            }
        });
        // A transparent selector keeps rows from showing a pressed highlight.
        mListView.setSelector(R.color.transparent);
    }

    /**
     * Makes exactly one of the three guide images visible for the current guideIndex.
     */
    private void initGuideView() {
        switch (guideIndex) {
            case 0:
                guideRight.setVisibility(View.VISIBLE);
                guideLeft.setVisibility(View.GONE);
                guideBoth.setVisibility(View.GONE);
                break;
            case 1:
                guideRight.setVisibility(View.GONE);
                guideLeft.setVisibility(View.VISIBLE);
                guideBoth.setVisibility(View.GONE);
                break;
            case 2:
                guideRight.setVisibility(View.GONE);
                guideLeft.setVisibility(View.GONE);
                guideBoth.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume and shows the spinner until the response arrives.
        mSwipeRefreshView.setRefreshing(true);
        initData();
    }

    /**
     * Reload entry point. It always requests page index with the update kind, which refreshes the
     * filters and clears the old rows once the response succeeds.
     */
    private void initData() {
        getHistiryRecord(index, itemNum, update);
    }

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

    private void loadMoreData() {
        // currencyPage is the next page to fetch. With totalPage "3", pages 2 and 3 are fetched,
        // and the third load-more sees 4 > 3 and only shows the loaded-all toast. totalPage comes
        // from the latest successful response.
        if (Integer.parseInt(currencyPage) <= Integer.parseInt(historyBean.getTotalPage())) {
            getHistiryRecord(currencyPage, itemNum, load);
        } else {
            // The load-more indicator stays visible for 1.5 s before it is hidden and the toast
            // appears.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshView.setLoading(false);
                    Toast.makeText(getContext(), getContext().getString(R.string.loaded_all), Toast.LENGTH_LONG).show();
                }
            }, 1500);
        }

    }

    private void getHistiryRecord(String pageNo, String pageSize, final int getDataType) {
        // Only a reload takes a new sequence number, and a load-more shares the current one.
        // Example: requestSeq is 4, a reload takes 5, a load-more then reuses 5, and another
        // reload takes 6, so both earlier responses are dropped on arrival.
        final int seq = getDataType == update ? ++requestSeq : requestSeq;
        queryHistory.setPageNo(pageNo);
        queryHistory.setPageSize(pageSize);
        // On a reload, coin filters and guide flag are copied into queryHistory before the user
        // fields and the request go out. Load-more keeps the filters of the last reload.
        if (getDataType == update) {
            // Load-more skips this step, so the coin labels and guide state sent stay those of the
            // last reload even if the user changed them since.
            handleParams();
        }
        // User fields are filled after the paging and filter fields, on every request.
        iCenter.fillUserBean(getContext(), queryHistory);
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                // Runs on a background thread. The result is handled in onPostExecute on the UI
                // thread.
                return WebServicesHelper.getInstance().queryLimitedRemoveTrade(queryHistory);
            }

            @Override
            protected void onPostExecute(JsonNode node) {
                // A stale response is discarded. It still stops the load-more indicator it
                // started, because only the load path ever clears that indicator.
                if (seq != requestSeq) {
                    if (getDataType == load) {
                        mSwipeRefreshView.setLoading(false);
                    }
                    return;
                }
                // A null or empty response ends the indicator for this request kind and shows the
                // access-denied toast. Rows and paging stay unchanged.
                if (node == null || node.size() == 0) {
                    cancelRefresh(getDataType);
                    DialogHelper.showAccessDeniedToast(getContext());
                    return;
                }
                String code = node.get("resCode").getTextValue();
                // 800 is the success code. Any other code shows the server's resMsg with that code
                // and leaves the list as it was.
                if ("800".equals(code)) {
                    int size = 0;
                    JsonNode data = node.get("data");
                    // When data is missing or empty, nothing is parsed and initView still runs
                    // with size 0.
                    if (data != null && data.size() != 0) {
                        // Paging fields are stored as text whatever their JSON type, so
                        // loadMoreData can parse totalPage later.
                        historyBean.setPageNo(data.get("pageNo").getValueAsText());
                        historyBean.setPageSize(data.get("pageSize").getValueAsText());
                        historyBean.setTotalPage(data.get("totalPage").getValueAsText());
                        historyBean.setTotalCount(data.get("totalCount").getValueAsText());
                        JsonNode pageContent = data.get("pageContent");

                        // Active orders come only with a reload. The list is cleared and the
                        // active orders are added first, ahead of the completed ones.
                        if (getDataType == update) {
                            history_list.clear();
                            JsonNode activeOrders = pageContent.get("activeOrders");
                            // Each field is read with getTextValue, which yields null in the bean
                            // for a value that is not a JSON string.
                            for (JsonNode code1 : activeOrders) {
                                TradeHistoryBean tradeBean = new TradeHistoryBean();
                                tradeBean.setFromCoinCode(code1.get("fromCoinCode").getTextValue());
                                tradeBean.setToCoinCode(code1.get("toCoinCode").getTextValue());
                                tradeBean.setFromCoinAmt(code1.get("fromCoinAmt").getTextValue());
                                tradeBean.setToCoinAmt(code1.get("toCoinAmt").getTextValue());
                                tradeBean.setBeginDate(code1.get("beginDate").getTextValue());
                                tradeBean.setFeeCoinCode(code1.get("feeCoinCode").getTextValue());
                                tradeBean.setFeeCoinAmt(code1.get("feeCoinAmt").getTextValue());
                                tradeBean.setOrderId(code1.get("orderId").getTextValue());
                                tradeBean.setTradeState(code1.get("tradeState").getTextValue());
                                tradeBean.setChangeType(code1.get("changeType").getTextValue());
                                tradeBean.setTradeFlag(code1.get("tradeFlag").getTextValue());
                                tradeBean.setPercentChange(code1.get("percentChange").getTextValue());
                                history_list.add(tradeBean);
                                size++;
                            }
                        }
                        // Completed orders are appended for both request kinds. size counts every
                        // row this response added, active ones included.
                        JsonNode completeOrders = pageContent.get("completeOrders");
                        for (JsonNode code1 : completeOrders) {
                            TradeHistoryBean tradeBean = new TradeHistoryBean();
                            tradeBean.setFromCoinCode(code1.get("fromCoinCode").getTextValue());
                            tradeBean.setToCoinCode(code1.get("toCoinCode").getTextValue());
                            tradeBean.setFromCoinAmt(code1.get("fromCoinAmt").getTextValue());
                            tradeBean.setToCoinAmt(code1.get("toCoinAmt").getTextValue());
                            tradeBean.setBeginDate(code1.get("beginDate").getTextValue());
                            tradeBean.setFeeCoinCode(code1.get("feeCoinCode").getTextValue());
                            tradeBean.setFeeCoinAmt(code1.get("feeCoinAmt").getTextValue());
                            tradeBean.setOrderId(code1.get("orderId").getTextValue());
                            tradeBean.setTradeState(code1.get("tradeState").getTextValue());
                            tradeBean.setChangeType(code1.get("changeType").getTextValue());
                            tradeBean.setTradeFlag(code1.get("tradeFlag").getTextValue());
                            tradeBean.setPercentChange(code1.get("percentChange").getTextValue());
                            history_list.add(tradeBean);
                            size++;
                        }

                    }
                    // size drives the empty view on a reload and is ignored for load-more.
                    initView(size, getDataType);
                } else {
                    cancelRefresh(getDataType);
                    DialogHelper.showErrorCodeDialog(getContext(), code, node.get("resMsg").getTextValue());
                }

            }
        }.execute();
    }

    /**
     * Creates the adapter on the first result and afterwards only notifies it, since history_list
     * stays the same list object throughout.
     */
    private void initView(int size, int getDataType) {
        // 设置 adapter
        if (historyMyAdapter == null) {
            historyMyAdapter = new MyAdapter();
            mListView.setAdapter(historyMyAdapter);
        } else {
            historyMyAdapter.notifyDataSetChanged();
        }
        // A successful load-more moves to the next page, so "2" becomes "3".
        if (getDataType == load) {
            mSwipeRefreshView.setLoading(false);
            currencyPage = String.valueOf(Integer.parseInt(currencyPage) + 1);
        } else {
            // A reload has just shown page 1, so the next load-more asks for page 2. The list
            // scrolls back to the top, and the empty view follows this response's row count.
            currencyPage = "2";
            if (mSwipeRefreshView.isRefreshing())
                mSwipeRefreshView.setRefreshing(false);
            mListView.setSelection(0);
            if (size == 0) {
                noRecordView.setVisibility(View.VISIBLE);
            } else {
                noRecordView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Stops whichever indicator the failed request kind started: the loading indicator for
     * load-more, the refresh spinner otherwise.
     */
    private void cancelRefresh(int getDateType) {
        if (getDateType == load) {
            mSwipeRefreshView.setLoading(false);
        } else {
            if (mSwipeRefreshView.isRefreshing())
                mSwipeRefreshView.setRefreshing(false);
        }
    }

    /**
     * Renders history_list rows, and row views are recycled through the ViewHolder stored as their
     * tag.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return history_list.size();
        }

        @Override
        public Object getItem(int position) {
            return history_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A new view is inflated and its subviews are cached only when there is nothing to
            // recycle. A recycled view keeps its old contents, so every visible field below is set
            // on each call.
            if (view == null) {
                view = View.inflate(getContext(), R.layout.exchange_history_listview_item, null);
                holder = new ViewHolder();
                holder.orderSt = view.findViewById(R.id.order_st);
                holder.icon = view.findViewById(R.id.history_red_s);
                holder.ordePercentChange = view.findViewById(R.id.history_order_percentChange);
                holder.historyState = view.findViewById(R.id.history_order_state);
                holder.historyRoundTrip = view.findViewById(R.id.history_order_round_trip);
                holder.depositIcon = view.findViewById(R.id.deposit_coin);
                holder.receiveIcon = view.findViewById(R.id.receive_coin);
                holder.historyDepositText = view.findViewById(R.id.history_order_deposit);
                holder.historyReceiveText = view.findViewById(R.id.history_order_receive);
                holder.historyOrderTime = view.findViewById(R.id.history_content);
                holder.limitOrder = view.findViewById(R.id.limit_order);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final TradeHistoryBean bean = history_list.get(position);
            //做区分
            if (position == 0) {
                holder.orderSt.setVisibility(View.VISIBLE);
                if (!bean.getTradeFlag().equals("orderActive")) {
                    String tradeStates = getContext().getResources().getString(R.string.receive_state3);
                    holder.orderSt.setText(tradeStates);
                } else {
                    String tradeStates = getContext().getResources().getString(R.string.order_running);
                    holder.orderSt.setText(tradeStates);
                }
            } else {
                TradeHistoryBean preBean = history_list.get(position - 1);
                if (bean.getTradeFlag().equals(preBean.getTradeFlag())) {
                    holder.orderSt.setVisibility(View.GONE);
                } else {
                    holder.orderSt.setVisibility(View.VISIBLE);

                    if (!bean.getTradeFlag().equals("orderActive")) {
                        String tradeStates = getContext().getResources().getString(R.string.receive_state3);
                        holder.orderSt.setText(tradeStates);
                    } else {
                        String tradeStates = getContext().getResources().getString(R.string.order_running);
                        holder.orderSt.setText(tradeStates);
                    }
                }
            }
            //已完成的订单才显示涨跌幅
            if (bean.getTradeFlag().equals("orderComplete") && !FormatUtils.isEmpty(bean.getPercentChange())) {
                if (bean.getPercentChange().startsWith("-")) {
                    holder.ordePercentChange.setText(bean.getPercentChange() + " %");
                    holder.ordePercentChange.setTextColor(ContextCompat.getColor(getContext(), R.color.red_envelope));
                } else {
                    holder.ordePercentChange.setText("+" + bean.getPercentChange() + " %");
                    holder.ordePercentChange.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
                }

            } else {
                holder.ordePercentChange.setText("");
            }
            //状态显示
            if (bean.getChangeType().equals("round_limited")) {
                holder.historyRoundTrip.setVisibility(View.VISIBLE);
                if (iCenter.getLanguage().startsWith("zh")) {
                    holder.historyRoundTrip.setBackgroundResource(R.drawable.round_trip_ch);
                } else {
                    holder.historyRoundTrip.setBackgroundResource(R.drawable.round_trip_en);
                }
            } else {
                holder.historyRoundTrip.setVisibility(View.GONE);
            }
            // The trade state decides both whether the cancel link is visible and which state text
            // appears.
            handleLimitState(holder.limitOrder, holder.historyState, bean.getTradeState());
            ImageLoader.loadLogo(getContext(), holder.depositIcon, bean.getFromCoinCode());
            ImageLoader.loadLogo(getContext(), holder.receiveIcon, bean.getToCoinCode());
            holder.historyDepositText.setText(bean.getFromCoinAmt() + getContext().getResources().getString(R.string.blank) + bean.getFromCoinCode());
            holder.historyReceiveText.setText(bean.getToCoinAmt() + getContext().getResources().getString(R.string.blank) + bean.getToCoinCode());
            // beginDate is converted with the session's region before it is shown.
            holder.historyOrderTime.setText(FormatUtils.convertTimeZone(bean.getBeginDate(), iCenter.getRegion()));
            // A new listener is set on each bind so that it captures this row's bean, not the bean
            // a recycled view showed before.
            holder.limitOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickGuard.isClickAllowed()) {
                        return;
                    }
                    // The first button has no listener. Only the confirm button calls
                    // cancelLimitOrder, with this row's order id.
                    SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[2];
                    buttons[0] = new SwftDialog.DialogButton(getContext ()).setText(getContext().getResources().getString(R.string.swft_cancel));
                    buttons[1] = new SwftDialog.DialogButton(getContext()).setText(getContext().getResources().getString(R.string.ok)).setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelLimitOrder(bean.getOrderId());
                        }
                    });
                    new SwftDialog.DialogBuilder(getContext())
                            .setButtons(buttons)
                            .setMessage(getContext().getResources().getString(R.string.limit_order_confirm))
                            .setTitle(getContext().getResources().getString(R.string.result_hint_dialog_title))
                            .setIconIndex(0)
                            .create()
                            .show();
                }
            });
            return view;
        }

    }

    /**
     * Caches the row subviews found on inflation so that recycled rows skip the lookups.
     */
    private class ViewHolder {
        TextView limitOrder;
        TextView orderSt, historyState, historyDepositText, historyReceiveText, historyOrderTime, ordePercentChange;
        ImageView depositIcon, receiveIcon, icon, historyRoundTrip;
    }

    /**
     * 处理交易状态
     */
    private void handleLimitState(TextView limitOrder, TextView historyState, String state) {
        // wait_deposits and pending show the underlined cancel link plus a state text. exchange,
        // complete and cancel hide the link and show a text. wait_pending shows only the link. Any
        // other value shows the unknown text, and state must not be null because equals is called
        // on it.
        if (state.equals("wait_deposits")) {
            limitOrder.setVisibility(View.VISIBLE);
            // setFlags replaces every paint flag with the underline flag alone.
            limitOrder.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            historyState.setVisibility(View.VISIBLE);
            historyState.setText(getContext().getResources().getString(R.string.history_trade_no_deposit));
        } else if (state.equals("pending")) {
            limitOrder.setVisibility(View.VISIBLE);
            limitOrder.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            historyState.setVisibility(View.VISIBLE);
            historyState.setText(getContext().getResources().getString(R.string.limit_order_pending));
        } else if (state.equals("exchange")) {
            limitOrder.setVisibility(View.GONE);
            historyState.setVisibility(View.VISIBLE);
            historyState.setText(getContext().getResources().getString(R.string.limit_order_exchanging));
        } else if (state.equals("complete")) {
            limitOrder.setVisibility(View.GONE);
            historyState.setVisibility(View.VISIBLE);
            historyState.setText(getContext().getResources().getString(R.string.order_state_done));
        } else if (state.equals("cancel")) {
            limitOrder.setVisibility(View.GONE);
            historyState.setVisibility(View.VISIBLE);
            historyState.setText(getContext().getResources().getString(R.string.limit_order_canceled));
        } else if (state.equals("wait_pending")) {
            limitOrder.setVisibility(View.VISIBLE);
            limitOrder.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            historyState.setVisibility(View.GONE);
        } else {
            limitOrder.setVisibility(View.GONE);
            historyState.setVisibility(View.VISIBLE);
            historyState.setText(getContext().getResources().getString(R.string.history_order_unknown));
        }
    }

    /**
     * Dims or restores the whole activity window while a coin popup is open: 0.5 when it opens and
     * 1 when it is dismissed.
     */
    private void backgroudAlpha(float value) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = value;
        activity.getWindow().setAttributes(params);
    }

    //获取币种列表
    private void getCoinListData(final int dex) {
        // The wait dialog is hidden on every path through onPostExecute below.
        activity.showWaitDialog();
        final UserBean userBean = new UserBean();
        iCenter.fillUserBeanFields(activity, userBean, false);
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().queryCoinList(
                        userBean);
            }

            @Override
            protected void onPostExecute(JsonNode rootJson) {

                if (rootJson == null || rootJson.size() == 0) {
                    activity.hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(getContext());
                    return;
                }

                String code = rootJson.get("resCode").getTextValue();
                if ("800".equals(code)) {
                    JsonNode data = rootJson.get("data");
                    // Only a non-empty coin array replaces iconList and opens the popup. An empty
                    // array leaves the cache empty, so the next tap fetches again.
                    if (data != null && data.size() != 0) {
                        iconList.clear();

                        for (JsonNode js : data) {
                            CoinBean cb = new CoinBean();
                            cb.setCoinCode(js.get("coinCode").getTextValue());
                            cb.setCoinAllCode(js.get("coinAllCode").getTextValue());
                            iconList.add(cb);
                        }
                        showCoinSelectPop(dex);
                    }
                    activity.hideWaitDialog();
                } else {
                    activity.hideWaitDialog();
                    DialogHelper.showErrorCodeDialog(getContext(), code, rootJson.get("resMsg").getTextValue());
                }
            }

        }.execute();
    }

    private void showCoinSelectPop(final int dex) {
        // list is emptied and then replaced by a shallow copy of iconList, so searches inside this
        // popup reorder or drop entries only in the copy and never in iconList.
        list.clear();
        list = (ArrayList<CoinBean>) iconList.clone();
        View v = activity.getLayoutInflater().inflate(R.layout.select_deposit_code_pop, null);
        String preselection;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The popup takes popPosition's width and half the screen height. i is the horizontal gap
        // that centres it: a 1080 px wide screen and a 1000 px anchor give i = 40.
        int width = popPosition.getWidth();
        int height = (int) (dm.heightPixels / 2.0f);
        int i = (int) (((float) dm.widthPixels - width) / 2.0f);
        final CompatPopupWindow popupWindow = new CompatPopupWindow(v, width, height, true);
        // With a background drawable set and outside touch enabled, a tap outside the popup
        // dismisses it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        final CoinListAdapter myAdapter = new CoinListAdapter(getContext());

        SanJiaoView sanjiao = (SanJiaoView) v.findViewById(R.id.sanjiaoView);
        sanjiao.setVisibility(View.GONE);
        // dex 1 is the deposit selector and 2 the receive selector. The current label becomes the
        // preselection that gets the tick mark, and the arrow images stay swapped until dismiss.
        if (dex == 1) {
            preselection = dC.getText().toString();
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.VISIBLE);
        } else {
            preselection = rC.getText().toString();
            img3.setVisibility(View.GONE);
            img4.setVisibility(View.VISIBLE);
        }
        myAdapter.setPreselection(preselection);
        RelativeLayout rl = v.findViewById(R.id.all_coin);
        rl.setVisibility(View.VISIBLE);
        // The all-coins row writes the history_all string, which handleParams turns into an empty
        // coin code in the next request.
        rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (dex == 1) {
                    dC.setText(getContext().getResources().getString(R.string.history_all));
                } else {
                    rC.setText(getContext().getResources().getString(R.string.history_all));
                }
                popupWindow.dismiss();
            }
        });
        ListView listView = v.findViewById(R.id.select_deposit_listview);
        listView.setAdapter(myAdapter);
        // pos indexes list, which after a search holds only the filtered coins, the same ones the
        // adapter shows. The chosen code takes effect on the next reload, not immediately.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                String code = list.get(pos).getCoinCode();
                myAdapter.setPreselection(code);
                myAdapter.notifyDataSetChanged();
                if (dex == 1) {
                    dC.setText(code);
                } else {
                    rC.setText(code);
                }
                popupWindow.dismiss();
            }
        });
        EditText et = v.findViewById(R.id.home_coin_search);
        // Each keystroke refilters asynchronously, and the results reach list through
        // publishResults.
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {                myAdapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Any dismissal, an outside tap included, restores the arrow images and the window alpha.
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
        // On API level 24 the popup is shown with the x offset i, and other levels use the
        // anchor's default position.
        if (Build.VERSION.SDK_INT == 24) {
            //7.0版本
            popupWindow.showAsDropDown(popPosition, i, 0);
        } else {
            popupWindow.showAsDropDown(popPosition);
        }
    }

    /**
     * Lists the coins in the outer list field and filters them by search text. copyList is the
     * unfiltered snapshot taken when the popup was built.
     */
    private class CoinListAdapter extends BaseAdapter {

        private final Context context;
        private String preselection;
        private ArrayList<CoinBean> mFilteredArrayList;
        private NameFilter mNameFilter;
        private ArrayList<CoinBean> copyList = new ArrayList<>();

        public CoinListAdapter(
                Context context) {
            this.context = context;
            // Must be constructed after list has been refilled from iconList, since the snapshot
            // is taken here.
            copyList = (ArrayList<CoinBean>) list.clone();
            mFilteredArrayList = new ArrayList<>();
        }

        /**
         * The code that gets the tick mark. It starts as the current selector label and changes on
         * each item click.
         */
        private void setPreselection(String value) {
            preselection = value;
        }

        @Override
        public int getCount() {
            // Reads the outer list, which the filter replaces, so the count follows the current
            // search.
            return list == null || list.isEmpty() ? 0 : list.size();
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
            if (convertView == null) {
                convertView = View.inflate(context,
                        R.layout.select_code_item, null);
                viewHolder = new ViewHolder();
                viewHolder.codeImg = convertView
                        .findViewById(R.id.select_item_img);
                viewHolder.code = convertView
                        .findViewById(R.id.select_item_code);
                viewHolder.codeName = convertView
                        .findViewById(R.id.select_item_name);
                viewHolder.tickImg = convertView
                        .findViewById(R.id.select_item_tick);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final CoinBean itemRef = list.get(position);
            String code = itemRef.getCoinCode();

            // The tick shows only on the row whose code equals the preselection, and a recycled
            // row hides it otherwise.
            if (preselection != null && preselection.equals(code)) {
                viewHolder.tickImg.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tickImg.setVisibility(View.GONE);
            }
            viewHolder.code.setText(code);
            ImageLoader.loadLogo(context, viewHolder.codeImg, code);
            viewHolder.codeName.setText(itemRef.getCoinAllCode());
            return convertView;
        }

        class NameFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on a worker thread. Each call starts from a fresh copy of copyList, so
                // narrowing and then widening a search both work. An empty constraint keeps every
                // coin. Otherwise a coin is removed when neither its upper-cased code nor its
                // upper-cased full name contains the upper-cased constraint, so "ab" keeps a coin
                // whose full name contains "AB" even when its code does not.
                FilterResults filterResults = new FilterResults();
                mFilteredArrayList = (ArrayList<CoinBean>) copyList.clone();
                if (constraint != null && constraint.length() != 0) {//确定过滤条件
                    Iterator iterator = mFilteredArrayList.iterator();
                    while (iterator.hasNext()) {
                        CoinBean bean = (CoinBean) iterator.next();
                        String coinCode = bean.getCoinCode().toUpperCase();
                        String coinName = bean.getCoinAllCode().toUpperCase();
                        if (!coinCode.contains(constraint.toString().toUpperCase()) && !coinName.contains(constraint.toString().toUpperCase()))//不符合过滤条件则去除
                            iterator.remove();
                    }
                }
                filterResults.values = mFilteredArrayList;//过滤后的数据
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the outer list on the UI thread. An empty result invalidates the view
                // instead of notifying a data change.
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

        /**
         * Creates the filter on first use and reuses it for later keystrokes.
         */
        public Filter getFilter() {
            if (mNameFilter == null) {
                mNameFilter = new NameFilter();
            }
            return mNameFilter;
        }

    }

    //取消单子
    private void cancelLimitOrder(final String orderId) {
        ((HistoryActivity) getContext()).showWaitDialog();
        // The request carries only the order id and the user fields.
        final TradeHistoryBean tradeBean = new TradeHistoryBean();
        tradeBean.setOrderId(orderId);
        iCenter.fillUserBean(getContext(), tradeBean);
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().cancelLimitedExchange(
                        tradeBean);
            }

            @Override
            protected void onPostExecute(JsonNode rootJson) {

                if (rootJson == null || rootJson.size() == 0) {
                    ((HistoryActivity) getContext()).hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(getContext());
                    return;
                }

                String code = rootJson.get("resCode").getTextValue();
                // A successful cancel reloads from page 1 so that the order's new state appears. A
                // failure leaves the list unchanged and shows the server message.
                if ("800".equals(code)) {
                    ((HistoryActivity) getContext()).hideWaitDialog();
                    mSwipeRefreshView.setRefreshing(true);
                    initData();
                } else {
                    ((HistoryActivity) getContext()).hideWaitDialog();
                    DialogHelper.showErrorCodeDialog(getContext(), code, rootJson.get("resMsg").getTextValue());
                }
            }

        }.execute();
    }

    /**
     * Turns the two selector labels into request filters. The history_all label becomes an empty
     * code, and any other label is sent as it is. guideIndex goes out as "0", "1" or "2". Only
     * reloads call this.
     */
    private void handleParams() {
        String depositCode = dC.getText().toString();
        if (depositCode.equals(getContext().getResources().getString(R.string.history_all))) {
            queryHistory.setDepositCoinCode("");
        } else {
            queryHistory.setDepositCoinCode(depositCode);
        }
        String receiveCode = rC.getText().toString();
        if (receiveCode.equals(getContext().getResources().getString(R.string.history_all))) {
            queryHistory.setReceiveCoinCode("");
        } else {
            queryHistory.setReceiveCoinCode(receiveCode);
        }
        queryHistory.setFlag(guideIndex + "");
    }

    /**
     * BasePage inflates this layout, so every id looked up in onCreate must exist in it.
     */
    @Override
    public int getContentViewResourceId() {
        return R.layout.activity_exchange_history;
    }
}
