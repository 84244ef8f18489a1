/*
 * Shows the user's limit-order history as a paged list inside a HistoryActivity, with
 * pull-to-refresh, load-more and filters for deposit coin, receive coin and a three-way flag. A
 * reload (refresh, query button, flag change, resume, successful cancel) requests page 1 with the
 * current filters and rebuilds history_list from the active orders followed by the completed
 * orders. A load-more requests the next page with the filters of the last reload and appends only
 * completed orders. The coin filters come from a popup backed by a coin list that is fetched once
 * and cached in iconList. Completed rows can be ticked in edit mode, and getWaitDeleteList returns
 * their order ids; active rows offer a cancel link that calls the server and then reloads.
 */
package com.cyrivo.client.android.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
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
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ImageLoader;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.widget.SanJiaoView;
import com.cyrivo.client.android.widget.SwipeRefreshView;
import com.cyrivo.client.android.widget.BasePage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class HistoryLimitPage extends BasePage {
    private             TextView depositCoinText;
    private             TextView receiveCoinText;
    private             TextView query;
    /**
     * Rows shown by MyAdapter. After a reload, active orders come first and completed orders
     * follow; load-more pages append completed orders only.
     */
    private             ArrayList<TradeHistoryBean> history_list;
    private             MyAdapter historyMyAdapter;
    private             ListView mListView;
    private             SwipeRefreshView mSwipeRefreshView;
    /**
     * Page size sent with every history request, kept as a string because the request bean takes
     * strings.
     */
    private final       String itemNum = "10";
    /**
     * Next page number for load-more. It is reset to "2" after each reload, because a reload
     * always fetches page "1", and it goes up by one after each load-more page arrives.
     */
    private             String currencyPage = "2";
    /**
     * Page number used by every reload.
     */
    private final       String index = "1";
    private final       AppSession iCenter = AppSession.getInstance();
    /**
     * Single request object reused by every history call; see getHistiryRecord for which fields
     * each call rewrites.
     */
    private             HistoryBean queryHistory;
    /**
     * Paging data from the last successful response. loadMoreData reads its totalPage to decide
     * whether another page exists.
     */
    private             HistoryBean historyBean;
    private             RelativeLayout noRecordView;
    /**
     * Value of getDataType for a load-more request; update (0) marks a reload. Both choose the
     * paging, parsing and indicator behaviour in getHistiryRecord, initView and cancelRefresh.
     */
    private final       int load = 1;
    private final       int update = 0;
    /**
     * Incremented once per reload. A response whose captured number no longer matches belongs to
     * an older request and is dropped.
     */
    private int requestSeq = 0;
    private RelativeLayout depositCoinLayout;
    private RelativeLayout receiveCoinLayout;
    private final HistoryActivity activity;
    private RelativeLayout guideSelect;
    private ImageView guideLeft;
    private ImageView guideRight;
    private ImageView guideBoth;
    /**
     * Flag filter cycling through 0, 1 and 2. initGuideView shows the matching indicator, and
     * handleParams sends the value as the flag parameter.
     */
    private int guideIndex = 0;
    /**
     * img1/img2 swap when the deposit-coin popup opens and closes, and img3/img4 do the same for
     * the receive-coin popup.
     */
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    /**
     * Anchor for the coin popup. Its width also becomes the popup width.
     */
    private LinearLayout popPosition;
    /**
     * Coin list cached from the server. While it is empty, clicking a coin selector fetches it
     * before opening the popup.
     */
    private ArrayList<CoinBean> iconList;
    /**
     * Coins the popup currently displays. Each popup starts it as a copy of iconList, and the
     * search filter then replaces it with its results.
     */
    private ArrayList<CoinBean> list;


    /**
     * Keeps the typed activity reference so the wait dialog, window, edit state and check state
     * can be reached without casting.
     */
    public HistoryLimitPage(HistoryActivity context) {
        super(context);
        activity = context;
    }

    /**
     * 调节窗口背景的透明度。
     */
    private void backgroudAlpha(float bgAlpha) {
        // Dims the whole activity window while the coin popup is open (0.5) and restores it on
        // dismiss (1).
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);

    }

    /**
     * Sends a cancel request carrying only the order id plus the user fields from AppSession. The
     * wait dialog is hidden on every outcome. On code "800" the list spinner is started and a full
     * reload runs, so the cancelled order shows its new state.
     */
    private void cancelLimitOrder(String orderId){
        ((HistoryActivity)getContext()).showWaitDialog();
        final TradeHistoryBean tradeHistoryBean = new TradeHistoryBean();
        tradeHistoryBean.setOrderId(orderId);
        iCenter.fillUserBean(getContext(),tradeHistoryBean);
        new AsyncTask<Void, Void, JsonNode>(){

            @Override
            protected JsonNode doInBackground(Void... voids) {
                return WebServicesHelper.getInstance().cancelLimitedExchange(tradeHistoryBean);
            }

            @Override
            protected void onPostExecute(JsonNode node) {
                // A missing or empty response is reported as access denied rather than parsed.
                if (node == null || node.size() == 0) {
                    ((HistoryActivity)getContext()).hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(getContext());
                }else {
                    String resCode = node.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        ((HistoryActivity)getContext()).hideWaitDialog();
                        // The spinner is turned on first, so that initView or cancelRefresh can
                        // turn it off when the reload finishes.
                        mSwipeRefreshView.setRefreshing(true);
                        initData();
                    } else {
                        ((HistoryActivity)getContext()).hideWaitDialog();
                        String desc = node.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(getContext(), resCode, desc);
                    }
                }
            }
        }.execute();
    }

    /**
     * Stops only the indicator that matches the request type: the footer loader for load-more, or
     * the pull spinner for a reload.
     */
    private void cancelRefresh(int getDataType){
        if (getDataType == load) {
            mSwipeRefreshView.setLoading(false);
        } else {
            // 停止刷新
            if (mSwipeRefreshView.isRefreshing()) {
                mSwipeRefreshView.setRefreshing(false);
            }
        }
    }

    /**
     * Fetches the coin list for the filter popup; tag 1 targets the deposit coin and tag 2 the
     * receive coin. On success it refills iconList and opens the popup. If the data is empty, no
     * popup appears and iconList keeps its previous content, so a later click fetches again.
     */
    private void getCoinListData(final int tag) {
        activity.showWaitDialog();
        final UserBean userBean = new UserBean();
        iCenter.fillUserBeanFields(activity, userBean, false);
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... voids) {
                return WebServicesHelper.getInstance().queryCoinList(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode node) {
                if (node == null || node.size() == 0) {
                    activity.hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(getContext());
                } else {
                    String resCode = node.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        JsonNode data = node.get("data");
                        if (data != null && data.size() != 0) {
                            // Cleared before refilling so a second fetch does not duplicate coins.
                            iconList.clear();
                            Iterator<JsonNode> o = data.iterator();
                            CoinBean coinBean;
                            while (o.hasNext()) {
                                coinBean = new CoinBean();
                                JsonNode orderNode = o.next();
                                coinBean.setCoinCode(orderNode.get("coinCode").getTextValue());
                                coinBean.setCoinAllCode(orderNode.get("coinAllCode").getTextValue());
                                iconList.add(coinBean);
                            }
                            showCoinSelectPop(tag);
                        }
                        activity.hideWaitDialog();

                    } else {
                        activity.hideWaitDialog();
                        String desc = node.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(getContext(), resCode, desc);
                    }
                }
            }
        }.execute();
    }

    private void getHistiryRecord(String pageNum,String itemNum,final int getDataType) {
        // queryHistory is one shared request object. Page, size and base params are rewritten on
        // every call; the filters only on a reload, so a load-more keeps those of the last reload.
        final int seq = getDataType == update ? ++requestSeq : requestSeq;
        this.queryHistory.setPageNo(pageNum);
        this.queryHistory.setPageSize(itemNum);
        if (getDataType == update) {
            handleParams();
        }
        iCenter.fillUserBean(getContext(), queryHistory);
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... voids) {
                return WebServicesHelper.getInstance().queryLimitedTrades(queryHistory);
            }

            @Override
            protected void onPostExecute(JsonNode node) {
                // For a stale load-more, only the footer loader is released. A stale reload leaves
                // the pull spinner alone because the newer reload still owns it.
                if (seq != requestSeq) {
                    if (getDataType == load) {
                        mSwipeRefreshView.setLoading(false);
                    }
                    return;
                }
                if (node == null || node.size() == 0) {
                    cancelRefresh(getDataType);
                    DialogHelper.showAccessDeniedToast(getContext());
                }else {
                    String resCode = node.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        JsonNode data = node.get("data");
                        // Counts the rows parsed from this response; initView uses it on a reload
                        // to show or hide the no-record view.
                        int itemCount = 0;
                        if (data != null && data.size() != 0) {
                            historyBean.setPageNo(data.get("pageNo").getValueAsText());
                            historyBean.setPageSize(data.get("pageSize").getValueAsText());
                            historyBean.setTotalPage(data.get("totalPage").getValueAsText());
                            historyBean.setTotalCount(data.get("totalCount").getValueAsText());
                            final JsonNode pageContent = data.get("pageContent");
                            // Only a reload clears the list and reads activeOrders. Load-more
                            // pages read completeOrders only and append them after the existing
                            // rows.
                            if (getDataType == update) {
                                history_list.clear();
                                Iterator<JsonNode> o;
                                TradeHistoryBean tradeHistoryBean;
                                for (o = pageContent.get("activeOrders").iterator(); o.hasNext(); itemCount++) {
                                    tradeHistoryBean = new TradeHistoryBean();
                                    JsonNode orderNode = o.next();
                                    tradeHistoryBean.setFromCoinCode(orderNode.get("fromCoinCode").getTextValue());
                                    tradeHistoryBean.setToCoinCode(orderNode.get("toCoinCode").getTextValue());
                                    tradeHistoryBean.setFromCoinAmt(orderNode.get("fromCoinAmt").getTextValue());
                                    tradeHistoryBean.setToCoinAmt(orderNode.get("toCoinAmt").getTextValue());
                                    tradeHistoryBean.setBeginDate(orderNode.get("beginDate").getTextValue());
                                    tradeHistoryBean.setFeeCoinCode(orderNode.get("feeCoinCode").getTextValue());
                                    tradeHistoryBean.setFeeCoinAmt(orderNode.get("feeCoinAmt").getTextValue());
                                    tradeHistoryBean.setOrderId(orderNode.get("orderId").getTextValue());
                                    tradeHistoryBean.setTradeState(orderNode.get("tradeState").getTextValue());
                                    // Active orders are marked not selectable: they get no check
                                    // box in edit mode, and item clicks and select-all skip them.
                                    tradeHistoryBean.setCanShow(false);
                                    tradeHistoryBean.setChangeType(orderNode.get("changeType").getTextValue());
                                    tradeHistoryBean.setTradeFlag(orderNode.get("tradeFlag").getTextValue());
                                    tradeHistoryBean.setPercentChange(orderNode.get("percentChange").getTextValue());
                                    history_list.add(tradeHistoryBean);
                                }
                            }
                            Iterator<JsonNode> o;
                            TradeHistoryBean tradeHistoryBean;
                            for (o = pageContent.get("completeOrders").iterator(); o.hasNext(); itemCount++) {
                                tradeHistoryBean = new TradeHistoryBean();
                                JsonNode orderNode = o.next();
                                tradeHistoryBean.setFromCoinCode(orderNode.get("fromCoinCode").getTextValue());
                                tradeHistoryBean.setToCoinCode(orderNode.get("toCoinCode").getTextValue());
                                tradeHistoryBean.setFromCoinAmt(orderNode.get("fromCoinAmt").getTextValue());
                                tradeHistoryBean.setToCoinAmt(orderNode.get("toCoinAmt").getTextValue());
                                tradeHistoryBean.setBeginDate(orderNode.get("beginDate").getTextValue());
                                tradeHistoryBean.setFeeCoinCode(orderNode.get("feeCoinCode").getTextValue());
                                tradeHistoryBean.setFeeCoinAmt(orderNode.get("feeCoinAmt").getTextValue());
                                tradeHistoryBean.setOrderId(orderNode.get("orderId").getTextValue());
                                tradeHistoryBean.setTradeState(orderNode.get("tradeState").getTextValue());
                                // Completed orders are selectable, so they can be ticked for
                                // deletion.
                                tradeHistoryBean.setCanShow(true);
                                tradeHistoryBean.setChangeType(orderNode.get("changeType").getTextValue());
                                tradeHistoryBean.setTradeFlag(orderNode.get("tradeFlag").getTextValue());
                                tradeHistoryBean.setPercentChange(orderNode.get("percentChange").getTextValue());
                                history_list.add(tradeHistoryBean);
                            }
                        }
                        activity.changeCheckState();
                        // Rebinds the adapter and settles paging and indicators; this runs even
                        // when data was empty, with itemCount 0.
                        initView(itemCount,getDataType);
                    } else {
                        cancelRefresh(getDataType);
                        String desc = node.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(getContext(), resCode, desc);
                    }
                }
            }
        }.execute();
    }

    /**
     * Maps a trade state to the two row labels. The underlined cancel link appears for
     * wait_deposits, pending and wait_pending. The state text is shown for every state except
     * wait_pending, and any unrecognised value falls through to the unknown-order text.
     */
    private void handleLimitState(TextView limitState,TextView historyState,String tradeState){
        if (tradeState.equals("wait_deposits")){
            limitState.setVisibility(View.VISIBLE);
            limitState.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            historyState.setVisibility(View.VISIBLE);
            historyState.setText(getContext().getResources().getString(R.string.history_trade_no_deposit));
        }else if (tradeState.equals("pending")){
            limitState.setVisibility(View.VISIBLE);
            limitState.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            historyState.setVisibility(View.VISIBLE);
            historyState.setText(getContext().getResources().getString(R.string.limit_order_pending));
        }else if (tradeState.equals("exchange")){
            limitState.setVisibility(View.GONE);
            historyState.setVisibility(View.VISIBLE);
            historyState.setText(getContext().getResources().getString(R.string.limit_order_exchanging));
        }else if (tradeState.equals("complete")){
            limitState.setVisibility(View.GONE);
            historyState.setVisibility(View.VISIBLE);
            historyState.setText(getContext().getResources().getString(R.string.order_state_done));
        }else if (tradeState.equals("cancel")){
            limitState.setVisibility(View.GONE);
            historyState.setVisibility(View.VISIBLE);
            historyState.setText(getContext().getResources().getString(R.string.limit_order_canceled));
        }else if (tradeState.equals("wait_pending")){
            limitState.setVisibility(View.VISIBLE);
            limitState.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            historyState.setVisibility(View.GONE);
        }else {
            limitState.setVisibility(View.GONE);
            historyState.setVisibility(View.VISIBLE);
            historyState.setText(getContext().getResources().getString(R.string.history_order_unknown));
        }
    }

    /**
     * Copies the filter selections into the request. The "all" label set by the popup becomes an
     * empty coin code, and guideIndex is sent as "0", "1" or "2". This runs only on reloads.
     */
    private void handleParams() {
        String depositCode = this.depositCoinText.getText().toString();
        if (depositCode.equals(getContext().getResources().getString(R.string.history_all))){
            queryHistory.setDepositCoinCode("");
        }else {
            queryHistory.setDepositCoinCode(depositCode);
        }
        String receiveCode = this.receiveCoinText.getText().toString();
        if (receiveCode.equals(getContext().getResources().getString(R.string.history_all))){
            queryHistory.setReceiveCoinCode("");
        }else {
            queryHistory.setReceiveCoinCode(receiveCode);
        }
        queryHistory.setFlag(String.valueOf(guideIndex));
    }

    /**
     * A reload: page "1" with page size "10".
     */
    private void initData() {
        getHistiryRecord(this.index, this.itemNum,update);
    }

    /**
     * Pull-down triggers a reload, and reaching the list end triggers loadMoreData.
     */
    private void initEvent() {
        this.mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        this.mSwipeRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
    }

    /**
     * Index 0 shows only the right indicator and index 1 only the left. Any other value returns
     * early so guideBoth stays visible; the first two cases fall through to hide guideBoth.
     */
    private void initGuideView(){
        switch (guideIndex) {
            case 0:
                guideRight.setVisibility(View.VISIBLE);
                guideLeft.setVisibility(View.GONE);
                break;
            case 1:
                guideRight.setVisibility(View.GONE);
                guideLeft.setVisibility(View.VISIBLE);
                break;
            default:
                guideRight.setVisibility(View.GONE);
                guideLeft.setVisibility(View.GONE);
                guideBoth.setVisibility(View.VISIBLE);
                return;
        }
        guideBoth.setVisibility(View.GONE);
    }

    /**
     * The adapter is created on the first response and only notified afterwards. The edit flag is
     * re-read from the activity each time so check boxes match the current mode.
     */
    private void initView(int itemCount,int getDataType) {
        if (historyMyAdapter == null) {
            historyMyAdapter = new MyAdapter();
            historyMyAdapter.setEditAble(activity.getEditState());
            mListView.setAdapter(historyMyAdapter);
        } else {
            historyMyAdapter.setEditAble(activity.getEditState());
            historyMyAdapter.notifyDataSetChanged();
        }
        if (getDataType==load) {
            mSwipeRefreshView.setLoading(false);
            // Advances to the next page after a successful load-more, for example "2" becomes "3".
            currencyPage = String.valueOf(Integer.parseInt(this.currencyPage) + 1);
        }else {
            // A reload fetched page 1, so the next load-more must ask for page 2.
            this.currencyPage = "2";
            // 停止刷新
            if (mSwipeRefreshView.isRefreshing()) {
                mSwipeRefreshView.setRefreshing(false);
            }
            // 指向Top
            mListView.setSelection(0);
            // 没有查到信息
            if (itemCount == 0) {
                noRecordView.setVisibility(View.VISIBLE);
            } else {
                noRecordView.setVisibility(View.GONE);
            }
        }
    }

    private void loadMoreData() {
        // Example: with totalPage "3", pages 2 and 3 are requested. currencyPage then becomes "4",
        // which exceeds 3, so the loader stops and the loaded-all toast is shown after a 1.5 s
        // delay.
        if (Integer.parseInt(this.currencyPage) <= Integer.parseInt(this.historyBean.getTotalPage())) {
            getHistiryRecord(this.currencyPage, this.itemNum,load);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshView.setLoading(false);
                    Toast.makeText(getContext(), getContext().getString(R.string.loaded_all),Toast.LENGTH_LONG).show();
                }
            },1500);
        }
    }

    private void showCoinSelectPop(final int tag){
        list.clear();
        // The popup works on a clone so the search filter can replace list without touching the
        // cached iconList.
        list = (ArrayList<CoinBean>) iconList.clone();

        LayoutInflater inflater = activity.getLayoutInflater();
        View popView = inflater.inflate(R.layout.select_deposit_code_pop,null);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = popPosition.getWidth();
        // The popup takes half the screen height and the anchor's width. Example: a 1080x1920
        // screen with a 1000 px anchor gives height 960 and marginLeft 40; marginLeft is only
        // passed on API level 24.
        int height = (int) (dm.heightPixels/2f);
        int marginLeft = (int) ((dm.widthPixels - width)/2f);
        final CompatPopupWindow popupWindow = new CompatPopupWindow(popView,
                width,
                height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        final ListView mListView = (ListView) popView.findViewById(R.id.select_deposit_listview);
        // The adapter snapshots list as its unfiltered source in its constructor, so it must be
        // built after list is assigned above.
        final CoinListAdapter coinListAdapter = new CoinListAdapter(getContext());
        String code;
        SanJiaoView sanjiaoView = (SanJiaoView) popView.findViewById(R.id.sanjiaoView);
        sanjiaoView.setVisibility(View.GONE);
        // Tag 1 reads the deposit filter and swaps img1/img2; any other tag works on the receive
        // filter and img3/img4. The current text becomes the ticked coin.
        if (tag==1){
            code = depositCoinText.getText().toString();
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.VISIBLE);
        }else {
            code = receiveCoinText.getText().toString();
            img3.setVisibility(View.GONE);
            img4.setVisibility(View.VISIBLE);
        }
        coinListAdapter.setPreselection(code);
        // The "all" row writes the localised all label, which handleParams turns into an empty
        // code on the next reload.
        RelativeLayout allCoin = (RelativeLayout) popView.findViewById(R.id.all_coin);
        allCoin.setVisibility(View.VISIBLE);
        allCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tag==1) {
                    depositCoinText.setText(getContext().getResources().getString(R.string.history_all));
                }else {
                    receiveCoinText.setText(getContext().getResources().getString(R.string.history_all));
                }
                popupWindow.dismiss();
            }
        });

        mListView.setAdapter(coinListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads from list, which holds the filtered results, so the index matches the
                // visible row. Choosing a coin only updates the label; no query runs until the
                // query button or another reload.
                String coinCode = list.get(i).getCoinCode();
                coinListAdapter.setPreselection(coinCode);
                coinListAdapter.notifyDataSetChanged();
                if (tag==1){
                    depositCoinText.setText(coinCode);
                }else {
                    receiveCoinText.setText(coinCode);
                }
                popupWindow.dismiss();
            }
        });
        EditText search = (EditText) popView.findViewById(R.id.home_coin_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-filters on every keystroke.
                coinListAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Restores the arrow icons and window brightness on any dismissal, including an outside
        // touch, not only after a selection.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (tag==1){
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.GONE);
                }else {
                    img3.setVisibility(View.VISIBLE);
                    img4.setVisibility(View.GONE);
                }
                backgroudAlpha(1f);
            }
        });

        // 设置好参数之后再show
        backgroudAlpha(0.5f);
        // On API level 24 the popup is shown with the computed horizontal offset; other versions
        // use the anchor's default position.
        if (Build.VERSION.SDK_INT == 24) {
            popupWindow.showAsDropDown(popPosition, marginLeft, 0);
        }else {
            popupWindow.showAsDropDown(popPosition);
        }

    }

    @Override
    public int getContentViewResourceId() {
        return R.layout.activity_exchange_history;
    }

    /**
     * Returns the order ids of ticked rows, in list order; the list is empty when nothing is
     * ticked. Only rows with canShow set can be ticked, by item click or by refreshPage(boolean).
     */
    @Override
    public List<String> getWaitDeleteList() {
        List<String> deleteList = new ArrayList<>();

        if(!history_list.isEmpty())
        {
            TradeHistoryBean tradeHistoryBean;
            for(int i= 0;i<history_list.size();i++)
            {
                tradeHistoryBean = history_list.get(i);
                if(tradeHistoryBean.isSelected())
                {
                    deleteList.add(tradeHistoryBean.getOrderId());
                }
            }
        }
        return deleteList;
    }

    /**
     * Creates the containers before any listener can use them, then wires views and listeners. No
     * data is loaded here; onResume starts the first reload.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        this.queryHistory = new HistoryBean();
        this.historyBean = new HistoryBean();
        this.history_list = new ArrayList();
        this.iconList = new ArrayList<>();
        this.list = new ArrayList<>();

        this.depositCoinLayout = (RelativeLayout) findViewById(R.id.one_history_deposit_coin_rl);
        this.depositCoinText = (TextView) findViewById(R.id.one_history_deposit_coin);
        this.receiveCoinLayout = (RelativeLayout) findViewById(R.id.one_history_receive_coin_rl);
        this.receiveCoinText = (TextView) findViewById(R.id.one_history_receive_coin);
        this.query = (TextView) findViewById(R.id.one_history_query);
        this.popPosition = (LinearLayout) findViewById(R.id.pop_position);
        this.img1 = (ImageView) findViewById(R.id.history_img1);
        this.img2 = (ImageView) findViewById(R.id.history_img2);
        this.img3 = (ImageView) findViewById(R.id.history_img3);
        this.img4 = (ImageView) findViewById(R.id.history_img4);
        this.guideSelect = (RelativeLayout) findViewById(R.id.history_guide_select);
        this.guideLeft = (ImageView) findViewById(R.id.guide_left);
        this.guideRight = (ImageView) findViewById(R.id.guide_right);
        this.guideBoth = (ImageView) findViewById(R.id.guide_both);
        this.noRecordView = (RelativeLayout) findViewById(R.id.no_record_view);
        this.mSwipeRefreshView = (SwipeRefreshView) findViewById(R.id.history_swipeRefreshView);
        this.mListView = (ListView) findViewById(R.id.history_listview);
        // 设置刷新时动画的颜色
        this.mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        this.mSwipeRefreshView.setColorSchemeResources(
                R.color.colorAccent, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark, android.R.color.holo_purple);
        // 设置加载时每一项的多少
        mSwipeRefreshView.setItemCount(10);
        mSwipeRefreshView.measure(0, 0);

        // Registers the refresh and load-more callbacks, then draws the indicator for the starting
        // index 0.
        initEvent();
        initGuideView();
        // Each accepted tap moves the flag 0 -> 1 -> 2 -> 0, redraws the indicators and reloads
        // with the new flag.
        guideSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickGuard.isClickAllowed()){
                    return;
                }
                guideIndex++;
                guideIndex%=3;
                initGuideView();
                mSwipeRefreshView.setRefreshing(true);
                initData();
            }
        });
        // The first tap fetches coins and opens the popup from the callback; later taps reuse the
        // cached list.
        this.depositCoinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickGuard.isClickAllowed()){
                    return;
                }
                if (iconList.size()==0){
                    getCoinListData(1);
                }else {
                    showCoinSelectPop(1);
                }
            }
        });

        this.receiveCoinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickGuard.isClickAllowed()){
                    return;
                }
                if (iconList.size()==0){
                    getCoinListData(2);
                }else {
                    showCoinSelectPop(2);
                }
            }
        });

        // Reloads with the current filters; ClickGuard drops rapid repeat taps.
        this.query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()){
                    mSwipeRefreshView.setRefreshing(true);
                    initData();
                }
            }
        });


        // In edit mode a tap toggles the tick of a completed row and ignores active rows.
        // Otherwise it opens the detail screen by order id, except for round_limited orders still
        // in wait_pending. Completed orders add needVoice=false.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ClickGuard.isClickAllowed()){
                    return;
                }
                // Takes the row from the adapter the list view is bound to, skipping it when that
                // returns null.
                TradeHistoryBean item = (TradeHistoryBean) parent.getAdapter().getItem(position);
                if (item == null) {
                    return;
                }
                if (activity.getEditState()) {
                    if(item.isCanShow()) {
                        activity.changeCheckState();
                        historyMyAdapter.setEditAble(true);
                        item.setSelected(!item.isSelected());
                        historyMyAdapter.notifyDataSetChanged();
                    }
                }else {
                    if (item.getChangeType().equals("round_limited") && item.getTradeState().equals("wait_pending")){
                        return;
                    }
                    Intent limitOrderIntent = new Intent(getContext(),HistoryLimitDetailActivity.class);
                    limitOrderIntent.putExtra("orderId",item.getOrderId());
                    if (item.getTradeState().equals("complete")){
                        limitOrderIntent.putExtra("needVoice",false);
                    }
                    getContext().startActivity(limitOrderIntent);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Every resume reloads from page 1, which also resets paging and scrolls to the top.
     */
    @Override
    public void onResume() {
        super.onResume();
        mSwipeRefreshView.setRefreshing(true);
        initData();
    }

    /**
     * External reload request; the spinner is shown first so the reload can stop it.
     */
    @Override
    public void refreshPage() {
        mSwipeRefreshView.setRefreshing(true);
        initData();
    }

    /**
     * Select-all or clear-all for completed rows only; active rows are never ticked. It then
     * re-syncs the adapter's edit flag and redraws.
     */
    @Override
    public void refreshPage(boolean onOff) {
        if (!history_list.isEmpty()){
            for (int i = 0; i < history_list.size(); i++) {
                if (history_list.get(i).isCanShow()) {
                    history_list.get(i).setSelected(onOff);
                }
            }
        }
        this.historyMyAdapter.setEditAble(activity.getEditState());
        this.historyMyAdapter.notifyDataSetChanged();
    }

    /**
     * Binds history_list rows. editAble controls whether the check-box column is shown.
     */
    private class MyAdapter extends BaseAdapter {
        private boolean editAble;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            TradeHistoryBean th;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.exchange_history_listview_item, null);
                holder = new ViewHolder();
                holder.orderSt=(TextView)convertView.findViewById(R.id.order_st);
                holder.icon = (ImageView) convertView.findViewById(R.id.history_red_s);
                holder.ordePercentChange=(TextView)convertView.findViewById(R.id.history_order_percentChange);
                holder.historyState = (TextView) convertView.findViewById(R.id.history_order_state);
                holder.historyRoundTrip = (ImageView) convertView.findViewById(R.id.history_order_round_trip);
                holder.depositIcon = (ImageView) convertView.findViewById(R.id.deposit_coin);
                holder.receiveIcon = (ImageView) convertView.findViewById(R.id.receive_coin);
                holder.historyDepositText = (TextView) convertView.findViewById(R.id.history_order_deposit);
                holder.historyReceiveText = (TextView) convertView.findViewById(R.id.history_order_receive);
                holder.historyOrderTime = (TextView) convertView.findViewById(R.id.history_content);
                holder.limitOrder = (TextView)convertView.findViewById(R.id.limit_order);
                holder.rela = (RelativeLayout) convertView.findViewById(R.id.check_rela);
                holder.checkImg = (ImageView) convertView.findViewById(R.id.check_img);

                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            th = history_list.get(position);

            // A section header is drawn on the first row and wherever tradeFlag differs from the
            // previous row. Because active rows come first, this marks the start of each group;
            // orderActive rows get the running label and other flags get the alternative label.
            if(position==0){
                holder.orderSt.setVisibility(View.VISIBLE);
                if (!th.getTradeFlag().equals("orderActive"))
                    holder.orderSt.setText(getContext().getResources().getString(R.string.receive_state3));
                else
                    holder.orderSt.setText(getContext().getResources().getString(R.string.order_running));
            }else{
                String preFlag = history_list.get(position - 1).getTradeFlag();
                String currFlag = th.getTradeFlag();
                if(currFlag.equals(preFlag)){
                    holder.orderSt.setVisibility(View.GONE);
                }else{
                    holder.orderSt.setVisibility(View.VISIBLE);
                    if (!th.getTradeFlag().equals("orderActive"))
                        holder.orderSt.setText(getContext().getResources().getString(R.string.receive_state3));
                    else
                        holder.orderSt.setText(getContext().getResources().getString(R.string.order_running));
                }
            }

            // 展示变化百分比
            if(!th.getTradeFlag().equals("orderComplete")||FormatUtils.isEmpty(th.getPercentChange())){
                // The percent text is cleared for rows that are not orderComplete or have no
                // value, so recycled views do not keep an old figure.
                holder.ordePercentChange.setText("");
            }else{
                    // Negative values keep their own minus sign and are shown in red; others get a
                    // plus sign and green, for example "2.5" becomes "+2.5 %".
                    if (th.getPercentChange().startsWith("-")) {
                        holder.ordePercentChange.setText(th.getPercentChange() + " %");
                        holder.ordePercentChange.setTextColor(ContextCompat.getColor(getContext(), R.color.red_envelope));


                    } else {
                        holder.ordePercentChange.setText("+" + th.getPercentChange() + " %");
                        holder.ordePercentChange.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
                    }

            }


            // Round-trip orders get a badge image chosen by the session language: zh uses one
            // drawable and every other language the other.
            if (th.getChangeType().equals("round_limited")) {
                holder.historyRoundTrip.setVisibility(View.VISIBLE);
                if (iCenter.getLanguage().startsWith("zh")) {
                    holder.historyRoundTrip.setBackgroundResource(R.drawable.round_trip_ch);
                } else {
                    holder.historyRoundTrip.setBackgroundResource(R.drawable.round_trip_en);
                }
            } else {
                holder.historyRoundTrip.setVisibility(View.GONE);
            }
            handleLimitState(holder.limitOrder, holder.historyState, th.getTradeState());
            ImageLoader.loadLogo(getContext(), holder.depositIcon, th.getFromCoinCode());
            ImageLoader.loadLogo(getContext(), holder.receiveIcon, th.getToCoinCode());
            // Each amount line is the amount, the blank string resource, then the coin code.
            holder.historyDepositText.setText(th.getFromCoinAmt() + getContext().getResources().getString(R.string.blank) + th.getFromCoinCode());
            holder.historyReceiveText.setText(th.getToCoinAmt() + getContext().getResources().getString(R.string.blank) + th.getToCoinCode());
            // The start date is converted to the session region before display.
            holder.historyOrderTime.setText(FormatUtils.convertTimeZone(th.getBeginDate(),iCenter.getRegion()));

            // The listener is reset on every bind because row views are recycled and must cancel
            // the order of their current row. Taps are ignored in edit mode; confirming the dialog
            // calls cancelLimitOrder with this row's order id.
            holder.limitOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickGuard.isClickAllowed()) {
                        return;
                    }
                    if (activity.getEditState()) {
                        return;
                    }
                    SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[2];
                    buttons[0] = new SwftDialog.DialogButton(getContext()).setText(getContext().getResources().getString(R.string.swft_cancel));
                    buttons[1] = new SwftDialog.DialogButton(getContext()).setText(getContext().getResources().getString(R.string.ok)).setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelLimitOrder(th.getOrderId());
                        }
                    });
                    new SwftDialog.DialogBuilder(getContext()).setButtons(buttons).setMessage(getContext().getResources().getString(R.string.limit_order_confirm)).setTitle(getContext().getResources().getString(R.string.result_hint_dialog_title)).setIconIndex(0).create().show();
                }
            });
            // In edit mode the check column is shown, but the tick image appears only for
            // selectable rows and mirrors their selected flag.
            if (editAble) {
                holder.rela.setVisibility(View.VISIBLE);
                if(th.isCanShow()) {
                    holder.checkImg.setVisibility(View.VISIBLE);
                    holder.checkImg.setSelected(th.isSelected());
                }else{
                    holder.checkImg.setVisibility(View.GONE);
                }
            } else {
                holder.rela.setVisibility(View.GONE);
            }
            return convertView;
        }
        public void setEditAble(boolean editAble) {
            this.editAble = editAble;
        }
    }

    /**
     * Drives the coin popup list. Rows are read from the outer list, which the filter replaces,
     * while copyList keeps the unfiltered coins that every new filter pass starts from.
     */
    private class CoinListAdapter extends BaseAdapter {
        private final Context context;
        private String preselection;
        private ArrayList<CoinBean> copyList;
        private NameFilter mNameFilter;
        private ArrayList<CoinBean> mFilteredArrayList;


        public CoinListAdapter(Context context) {
            this.context = context;
            this.copyList = new ArrayList<CoinBean>();
            // Unfiltered snapshot taken once; later changes to list do not affect it.
            this.copyList = (ArrayList<CoinBean>) list.clone();
            mFilteredArrayList = new ArrayList<CoinBean>();
        }

        /**
         * Coin code that gets the tick mark; it may also be the all label, which matches no coin.
         */
        private void setPreselection(String preselection) {
            this.preselection = preselection;
        }

        @Override
        public int getCount() {
            if( list==null ||list.isEmpty()){
                return 0;
            }
            return list.size();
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

            CoinBean coinBean = list.get(position);


            if (preselection != null && preselection.equals(coinBean.getCoinCode())) {
                holder.tickImg.setVisibility(View.VISIBLE);
            } else {
                holder.tickImg.setVisibility(View.GONE);
            }
            holder.code.setText(coinBean.getCoinCode());
            ImageLoader.loadLogo(context, holder.codeImg, coinBean.getCoinCode());

            holder.codeName.setText(coinBean.getCoinAllCode());

            return convertView;
        }

        /**
         * Keeps coins whose code or full name contains the typed text, ignoring case; for example
         * "bt" keeps a coin with code "BTC". An empty or null constraint returns the whole copy.
         * Android runs performFiltering off the main thread and publishResults on it.
         */
        class NameFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                mFilteredArrayList = (ArrayList<CoinBean>) copyList.clone();

                if (constraint != null && constraint.length() != 0) {
                    Iterator<CoinBean> iterator = mFilteredArrayList.iterator();
                    while (iterator.hasNext()) {
                        CoinBean coinBean = iterator.next();
                        String code = coinBean.getCoinCode().toUpperCase();
                        String codeName = coinBean.getCoinAllCode().toUpperCase();
                        // 过滤的关键
                        if (!code.contains(constraint.toString().toUpperCase())
                                && !codeName.contains(constraint.toString().toUpperCase())) {
                            iterator.remove();
                        }
                    }
                }
                filterResults.values = mFilteredArrayList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Swaps in the results that getView and the popup's item click read. An empty
                // result invalidates the list instead of just notifying a change.
                list =(ArrayList<CoinBean>) results.values;
                if (list.size() > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }

        /**
         * Cached row views for a coin row.
         */
        private class ViewHolder {
            private ImageView codeImg;
            private TextView code;
            private ImageView tickImg;
            private TextView codeName;
        }
    }

    /**
     * Cached row views for one history row, stored as the convertView tag.
     */
    private class ViewHolder {
        private TextView orderSt;
        private ImageView icon;
        private TextView ordePercentChange;
        private TextView limitOrder;
        private TextView historyState;
        private ImageView historyRoundTrip;
        private ImageView depositIcon;
        private ImageView receiveIcon;
        private TextView historyDepositText;
        private TextView historyReceiveText;
        private TextView historyOrderTime;
        private RelativeLayout rela;
        private ImageView checkImg;
    }


}
