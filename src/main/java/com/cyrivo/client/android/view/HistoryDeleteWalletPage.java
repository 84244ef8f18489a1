/*
 * Shows a paged list of trade history records, filtered by a deposit coin, a receive coin and a
 * three-state direction flag. A refresh asks for the first page and replaces the shared list,
 * while a load-more asks for the next page and appends to it; both go through getHistiryRecord and
 * end in initView or cancelRefresh. The coin filters are picked in a searchable popup whose coin
 * list is fetched from the server on first use and cached. Each refresh bumps a sequence number so
 * that answers to older requests are dropped. The request bean, the record list, the next page
 * number and the sequence number are shared between the UI callbacks and the background tasks.
 */
package com.cyrivo.client.android.view;

import android.content.Context;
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
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.ImageLoader;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.widget.SanJiaoView;
import com.cyrivo.client.android.widget.SwipeRefreshView;
import com.cyrivo.client.android.widget.BasePage;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

@SuppressWarnings("WeakerAccess")
public class HistoryDeleteWalletPage extends BasePage {
    /**
     * Next page number to ask for on load-more, kept as text. initView sets it to "2" after a
     * refresh, since a refresh fetches page index, and adds one after each load-more; e.g. refresh
     * gives "2", a load-more fetches page 2 and leaves "3".
     */
    private String currencyPage = "2";
    /**
     * Also parsed to an int for the swipe view, so it must stay a numeric string.
     */
    private final String itemNum = "10";// 每页显示的条数
    /**
     * Page number that every refresh asks for.
     */
    private final String index = "1";
    private final AppSession iCenter = AppSession.getInstance();
    /**
     * Type codes passed to getHistiryRecord: update replaces the list and starts a new sequence
     * number, load appends a page and keeps the current one.
     */
    private final int load = 1;
    private final int update = 0;
    private SwipeRefreshView mSwipeRefreshView;
    private ListView mListView;
    private RelativeLayout noRecordView;

    private RelativeLayout depositCoinLayout;
    private TextView depositCoinText;
    private RelativeLayout receiveCoinLayout;
    private TextView receiveCoinText;
    private RelativeLayout guideSelect;
    /**
     * Which of these is visible reflects guideIndex; see initGuideView.
     */
    private ImageView guideLeft, guideRight, guideBoth;
    private TextView query;

    /**
     * Full coin list from the server, fetched only while it is empty and then reused by every
     * popup.
     */
    private ArrayList<CoinBean> iconList;
    /**
     * Working list read by the popup adapter; it starts as a clone of iconList and is replaced by
     * each search result.
     */
    private ArrayList<CoinBean> list;
    /**
     * Anchor of the coin popup; its width becomes the popup width.
     */
    private LinearLayout popPosition;

    private TradeHistoryAdapter historyMyAdapter;
    /**
     * Request bean of the latest history query. getHistiryRecord replaces it on each call, and a
     * load-more copies its filters from the previous one.
     */
    private TradeHistoryBean queryHistory;
    /**
     * Paging data of the last successful answer; loadMoreData reads totalPage from it.
     */
    private HistoryBean historyBean;
    /**
     * Handed to TradeHistoryAdapter at creation, so it is changed in place and never reassigned;
     * notifyDataSetChanged then shows the changes.
     */
    private ArrayList<TradeHistoryBean> history_list;

    /**
     * Arrow pairs of the two selectors, img1/img2 for the deposit side and img3/img4 for the
     * receive side; the popup swaps the pair of its side while open.
     */
    private ImageView img1, img2, img3, img4;

    /**
     * Direction filter cycling through 0, 1 and 2; sent as the request flag.
     */
    private int guideIndex = 0;
    /**
     * Raised by each refresh; a response whose captured number differs from it belongs to an older
     * request and is ignored.
     */
    private int requestSeq = 0;
    @SuppressWarnings("RedundantFieldInitialization")
    private final HistoryDeleteActivity activity;

    /**
     * Keeps the concrete activity for its wait dialog, layout inflater and window.
     */
    public HistoryDeleteWalletPage(HistoryDeleteActivity activity) {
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

        // Creates the first request bean before any query, because a load-more copies its filters
        // from the previous bean.
        queryHistory = new TradeHistoryBean();
        historyBean = new HistoryBean();
        history_list = new ArrayList<TradeHistoryBean>();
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
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark, android.R.color.holo_purple);
        // Passes the page size as an int, so itemNum must parse as a number.
        mSwipeRefreshView.setItemCount(Integer.parseInt(itemNum));
        mSwipeRefreshView.measure(0, 0);


        // Wires swipe refresh and load-more, then shows the arrow for guideIndex 0.
        initEvent();
        initGuideView();

        // Each allowed tap moves the flag 0 → 1 → 2 → 0 (e.g. 2 + 1 = 3, 3 % 3 = 0), updates the
        // arrows and refreshes at once with the new flag.
        guideSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    guideIndex++;
                    guideIndex = guideIndex % 3;
                    initGuideView();
                    mSwipeRefreshView.setRefreshing(true);
                    initData();
                }
            }
        });

        // Side 1 is the deposit filter. The first tap fetches the coin list and opens the popup
        // from the response; later taps reuse the cached list.
        depositCoinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    if (iconList.size() == 0) {
                        getCoinListData(1);
                    } else {
                        showCoinSelectPop(1);
                    }
                }
            }
        });

        // Side 2 is the receive filter, handled as for the deposit side.
        receiveCoinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    if (iconList.size() == 0) {
                        getCoinListData(2);
                    } else {
                        showCoinSelectPop(2);
                    }

                }
            }
        });

        // Refreshes from page index with whatever the two labels and guideIndex hold now.
        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    mSwipeRefreshView.setRefreshing(true);
                    initData(); // 下拉交易记录列表
                }
            }
        });
        // Pressed rows show no highlight colour.
        mListView.setSelector(R.color.transparent);//设置点击背景色为透明
    }

    /**
     * Every resume refreshes, so the list is reloaded from page index with the filters read again
     * from the labels.
     */
    @Override
    public void onResume() {
        super.onResume();
        mSwipeRefreshView.setRefreshing(true);
        initData(); // 下拉交易记录列表
    }

    @Override
    public void onDestroy() {
    }

    /**
     * 获取交易记录
     */
    private void initData() {
        getHistiryRecord(index, itemNum, update);
    }

    /**
     * 获取币种列表
     *
     * @param side 1or2
     */
    private void getCoinListData(int side) {
        activity.showWaitDialog();
        // The user fields are filled on the UI thread before the task starts; the background step
        // only does the network call.
        final UserBean userBean = new UserBean();
        iCenter.fillUserBeanFields(activity, userBean, false);

        //noinspection unchecked
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().queryCoinList(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode re) {
                String code;
                if (re == null || re.size() == 0) {
                    activity.hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(getContext());
                } else {
                    code = re.get("resCode").getTextValue();
                    if ("800".equals(code)) {
                        JsonNode data = re.get("data");
                        if (data != null && data.size() != 0) {
                            // Cleared first so a repeated fetch does not duplicate coins.
                            iconList.clear();
                            for (JsonNode node : data) {
                                CoinBean coinBean = new CoinBean();
                                coinBean.setCoinCode(node.get("coinCode").getTextValue());
                                coinBean.setCoinAllCode(node.get("coinAllCode").getTextValue());
                                iconList.add(coinBean);
                            }
                            showCoinSelectPop(side);
                        }
                        activity.hideWaitDialog();
                    } else {
                        activity.hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(getContext(), code, re.get("resMsg").getTextValue());
                    }
                }
            }
        }.execute();
    }

    /**
     * 选择币种
     */
    private void showCoinSelectPop(final int side) {
        // The clone lets search results replace list without touching iconList. It must come
        // before the adapter is created, because the adapter snapshots list in its constructor.
        list.clear();
        list = (ArrayList<CoinBean>) iconList.clone(); //克隆一份列表，不直接引用iconList

        View view = activity.getLayoutInflater().inflate(R.layout.select_deposit_code_pop, null);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The popup is as wide as the anchor and half the screen tall; the x offset centres it,
        // e.g. screen 1080 and anchor 1000 give (1080 - 1000) / 2 = 40.
        int popupWidth = popPosition.getWidth();
        int popupHeight = (int) ((float) dm.heightPixels / 2);
        int popupPositionX = (int) ((float) (dm.widthPixels - popupWidth) / 2);

        final CompatPopupWindow popupWindow = new CompatPopupWindow(view, popupWidth,
                popupHeight, true);
        // A transparent background is set so that touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        final CoinListAdapter myAdapter = new CoinListAdapter(getContext());

        SanJiaoView sanJiaoView = (SanJiaoView) view.findViewById(R.id.sanjiaoView);
        sanJiaoView.setVisibility(View.GONE);

        ImageView cutimg,nextimg;
        String chooseString;
        // The current label text becomes the preselection, so the tick marks the coin in use; when
        // the label is the "all" text no coin code matches and no tick shows.
        if (side == 1) {
            chooseString = depositCoinText.getText().toString();
            cutimg = img1;
            nextimg = img2;
        } else {
            chooseString = receiveCoinText.getText().toString();
            cutimg = img3;
            nextimg = img4;
        }
        // Swaps the arrow pair of this side while the popup is open; the dismiss listener swaps it
        // back.
        cutimg.setVisibility(View.GONE);
        nextimg.setVisibility(View.VISIBLE);
        myAdapter.setPreselection(chooseString);

        //全部币种
        RelativeLayout allCoin = (RelativeLayout) view.findViewById(R.id.all_coin);
        allCoin.setVisibility(View.VISIBLE);
        // The "all" row writes the history_all text, which handleParams turns into an empty coin
        // code.
        allCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(side==1){
                    depositCoinText.setText(getContext().getResources().getString(R.string.history_all));
                }else{
                    receiveCoinText.setText(getContext().getResources().getString(R.string.history_all));
                }
                popupWindow.dismiss();
            }
        });

        ListView coinList = (ListView) view.findViewById(R.id.select_deposit_listview);
        coinList.setAdapter(myAdapter);
        // position indexes list, which holds the search result after filtering, so the picked coin
        // matches the shown row. The new label takes effect at the next refresh, when handleParams
        // reads it.
        coinList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String coinCode = list.get(position).getCoinCode();
                myAdapter.setPreselection(coinCode);

                myAdapter.notifyDataSetChanged();
                if (side == 1) {
                    depositCoinText.setText(coinCode);
                } else {
                    receiveCoinText.setText(coinCode);
                }
                popupWindow.dismiss();
            }
        });

        EditText search_text = (EditText) view.findViewById(R.id.home_coin_search);
        search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each change filters again from the adapter's full snapshot, so deleting text
                // brings rows back.
                myAdapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Dismissal by a row, by the "all" row or by an outside touch all restore the arrows and
        // the window alpha here.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ImageView nextimg;
                if(side == 1){
                    img1.setVisibility(View.VISIBLE);
                    nextimg = img2;
                }else{
                    img3.setVisibility(View.VISIBLE);
                    nextimg = img4;
                }
                nextimg.setVisibility(View.GONE);

                backgroudAlpha(1f);
            }
        });

        // Dims the activity window while the popup is shown.
        backgroudAlpha(0.5f);
        // On API level 24 the popup gets the centring x offset; on other levels it is anchored at
        // popPosition's left edge.
        if (Build.VERSION.SDK_INT == 24) {
            popupWindow.showAsDropDown(popPosition, popupPositionX, 0);
        } else {
            popupWindow.showAsDropDown(popPosition);
        }
    }

    /**
     * Shows the outer list for count, items and rows; copyList is the full list taken at
     * construction and is the source for every search.
     */
    private class CoinListAdapter extends BaseAdapter {
        private final Context context;
        private String preselection;

        private ArrayList<CoinBean> mFilteredArrayList,copyList;
        private NameFilter mNameFilter;

        public CoinListAdapter(Context mContext) {
            this.context = mContext;
            copyList = new ArrayList<CoinBean>();
            // Snapshot of list at construction time, i.e. the full coin list of this popup.
            copyList=(ArrayList<CoinBean>)list.clone();
            mFilteredArrayList = new ArrayList<CoinBean>();
        }

        /**
         * 修改默选项位置
         *
         * @param code code
         */
        private void setPreselection(String code) {
            preselection = code;
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero rows.
            return list != null && !list.isEmpty() ? list.size() : 0;
        }

        /**
         * One filter per adapter, created on first use.
         */
        public Filter getFilter() {
            if (mNameFilter == null) {
                mNameFilter = new NameFilter();
            }
            return mNameFilter;
        }

        @SuppressWarnings("SuspiciousMethodCalls")
        class NameFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();
                mFilteredArrayList=(ArrayList<CoinBean>)copyList.clone();
                if (prefix != null && prefix.length() != 0) {
                    ArrayList<CoinBean> tmList = new ArrayList<>();
                    String code;
                    String allCode;
                    for (CoinBean coin : mFilteredArrayList) {
                         code = coin.getCoinCode().toUpperCase();
                         allCode = coin.getCoinAllCode().toUpperCase();
                        if (code.contains(prefix.toString().toUpperCase()) ||
                                allCode.contains(prefix.toString().toUpperCase())) {
                            tmList.add(coin);
                        }
                    }
                    mFilteredArrayList = tmList;
                }

                results.values = mFilteredArrayList;
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread and replaces the outer list, which getCount, getItem,
                // getView and the row click all read; an empty result invalidates the list instead
                // of refreshing it.
                list = (ArrayList<CoinBean>) results.values;
                if (list.size() > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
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
            // Reuses recycled rows and their holder so views are looked up only when a row is
            // first inflated.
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
            // The tick shows only on the row whose coin code equals the preselection.
            holder.tickImg.setVisibility(preselection != null && preselection.equals(coinBean.getCoinCode()) ? View.VISIBLE : View.GONE);

            holder.code.setText(coinBean.getCoinCode());
            ImageLoader.loadLogo(context, holder.codeImg, coinBean.getCoinCode());

            holder.codeName.setText(coinBean.getCoinAllCode());

            return convertView;
        }

        private class ViewHolder {
            private ImageView codeImg, tickImg;
            private TextView code, codeName;
        }
    }

    /**
     * 查询交易记录
     */
    private void getHistiryRecord(String start, String step, final int type) {
        TradeHistoryBean last = queryHistory;
        queryHistory = new TradeHistoryBean();
        queryHistory.setChangeType("simple");
        queryHistory.setPageNo(start);
        queryHistory.setPageSize(step);

        // A refresh reads the filters from the labels; a load-more keeps those of the last
        // refresh.
        if (type == update) {
            handleParams();
        } else {
            queryHistory.setDepositCoinCode(last.getDepositCoinCode());
            queryHistory.setReceiveCoinCode(last.getReceiveCoinCode());
            queryHistory.setFlag(last.getFlag());
        }
        iCenter.fillUserBean(getContext(), queryHistory);
        // The background step uses this captured bean even if a later call replaces queryHistory.
        final TradeHistoryBean request = queryHistory;
        final int seq = type == update ? ++requestSeq : requestSeq;
        //noinspection unchecked
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().queryRemoveTrade(request);
            }

            @Override
            protected void onPostExecute(JsonNode re) {
                if (seq != requestSeq) {
                    if (type == load) {
                        cancelRefresh(type);
                    }
                    return;
                }
                // Counts the rows parsed from this answer; initView uses it for the empty view
                // after a refresh.
                int itemSize = 0;
                String code;
                if (re == null || re.size() == 0) {
                    cancelRefresh(type);
                    DialogHelper.showAccessDeniedToast(getContext());
                } else {
                    code = re.get("resCode").getTextValue();
                    if ("800".equals(code)) {
                        JsonNode data = re.get("data");
                        if (data != null && data.size() != 0) {
                            // getValueAsText turns numeric JSON values into text; totalPage is
                            // parsed back to an int in loadMoreData.
                            historyBean.setPageNo(data.get("pageNo").getValueAsText());
                            historyBean.setPageSize(data.get("pageSize").getValueAsText());
                            historyBean.setTotalPage(data.get("totalPage").getValueAsText());
                            historyBean.setTotalCount(data.get("totalCount").getValueAsText());
                            JsonNode pageContent = data.get("pageContent");
                            TradeHistoryBean order;
                            JsonNode node;
                            // 0 is update: a refresh clears the list and adds activeOrders first,
                            // while a load-more skips them and appends only completeOrders.
                            if (type == 0) { //更新
                                history_list.clear();
                                node = pageContent.get("activeOrders");
                                for (JsonNode jsonNode : node) {
                                    order = new TradeHistoryBean();
                                    order.setFromCoinCode(jsonNode.get("fromCoinCode").getTextValue());
                                    order.setToCoinCode(jsonNode.get("toCoinCode").getTextValue());
                                    order.setFromCoinAmt(jsonNode.get("fromCoinAmt").getTextValue());
                                    order.setToCoinAmt(jsonNode.get("toCoinAmt").getTextValue());
                                    order.setBeginDate(jsonNode.get("beginDate").getTextValue());
                                    order.setFeeCoinCode(jsonNode.get("feeCoinCode").getTextValue());
                                    order.setFeeCoinAmt(jsonNode.get("feeCoinAmt").getTextValue());
                                    order.setOrderId(jsonNode.get("orderId").getTextValue());
                                    order.setTradeState(jsonNode.get("tradeState").getTextValue());
                                    order.setChangeType(jsonNode.get("changeType").getTextValue());
                                    order.setTradeFlag(jsonNode.get("tradeFlag").getTextValue());
                                    order.setPercentChange(jsonNode.get("percentChange").getTextValue());
                                    history_list.add(order);
                                    itemSize++;
                                }
                            }
                            // completeOrders are appended for both types, so after a refresh the
                            // list holds active orders followed by the completed orders of page
                            // index.
                            node = pageContent.get("completeOrders");
                            for (JsonNode jsonNode : node) {
                                order = new TradeHistoryBean();
                                order.setFromCoinCode(jsonNode.get("fromCoinCode").getTextValue());
                                order.setToCoinCode(jsonNode.get("toCoinCode").getTextValue());
                                order.setFromCoinAmt(jsonNode.get("fromCoinAmt").getTextValue());
                                order.setToCoinAmt(jsonNode.get("toCoinAmt").getTextValue());
                                order.setBeginDate(jsonNode.get("beginDate").getTextValue());
                                order.setFeeCoinCode(jsonNode.get("feeCoinCode").getTextValue());
                                order.setFeeCoinAmt(jsonNode.get("feeCoinAmt").getTextValue());
                                order.setOrderId(jsonNode.get("orderId").getTextValue());
                                order.setTradeState(jsonNode.get("tradeState").getTextValue());
                                order.setChangeType(jsonNode.get("changeType").getTextValue());
                                order.setTradeFlag(jsonNode.get("tradeFlag").getTextValue());
                                order.setPercentChange(jsonNode.get("percentChange").getTextValue());
                                history_list.add(order);
                                itemSize++;
                            }
                        }
                        // Runs even when data is null or empty, so a refresh with no rows stops
                        // the spinner and shows the empty view.
                        initView(itemSize, type);
                    } else {
                        // On a non-success code the list is left as it was; only the indicator is
                        // stopped before the error dialog.
                        cancelRefresh(type);
                        DialogHelper.showErrorCodeDialog(getContext(), code, re.get("resMsg").getTextValue());
                    }
                }
            }
        }.execute();
    }

    /**
     * 0 shows the right arrow, 1 the left arrow, any other value the both-arrows view. The first
     * two cases fall through to hide guideBoth; the default returns early so it stays visible.
     */
    private void initGuideView() {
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
     * 设置查询条件
     */
    private void handleParams() {
        String from = depositCoinText.getText().toString();
        if (from.equals(getContext().getResources().getString(R.string.history_all))) {
            queryHistory.setDepositCoinCode("");
        } else {
            queryHistory.setDepositCoinCode(from);
        }
        String to = receiveCoinText.getText().toString();
        if (to.equals(getContext().getResources().getString(R.string.history_all))) {
            queryHistory.setReceiveCoinCode("");
        } else {
            queryHistory.setReceiveCoinCode(to);
        }
        queryHistory.setFlag(String.valueOf(guideIndex));
    }

    /**
     * 更新视图
     *
     * @param allItem 条数
     * @param type    更新还是加载
     */
    private void initView(int allItem, int type) {
        if (historyMyAdapter == null) {
            historyMyAdapter = new TradeHistoryAdapter(history_list, getContext());
            mListView.setAdapter(historyMyAdapter);
        } else {
            historyMyAdapter.notifyDataSetChanged();
        }
        if (type == load) {
            mSwipeRefreshView.setLoading(false);
            currencyPage = String.valueOf(Integer.parseInt(currencyPage) + 1);
        } else {
            currencyPage = "2";
            if (mSwipeRefreshView.isRefreshing()) {
                mSwipeRefreshView.setRefreshing(false);
            }
            mListView.setSelection(0);
            if (allItem == 0) {
                noRecordView.setVisibility(View.VISIBLE);
            } else {
                noRecordView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stops the indicator that belongs to the request type without touching the list or the page
     * number.
     */
    private void cancelRefresh(int type) {
        if (type == load) {
            mSwipeRefreshView.setLoading(false);
        } else {
            if (mSwipeRefreshView.isRefreshing()) {
                mSwipeRefreshView.setRefreshing(false);
            }
        }
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // A pull-down refresh starts from page index with the current labels.
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        //加载更多
        mSwipeRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
    }

    /**
     * Requests the next page only while it does not exceed totalPage from the last successful
     * answer; e.g. totalPage 3 and currencyPage 4 send no request. Then, after 1.5 seconds, the
     * loading indicator stops and the loaded-all toast shows.
     */
    private void loadMoreData() {
        if (Integer.parseInt(currencyPage) <= Integer.parseInt(historyBean.getTotalPage())) {
            getHistiryRecord(currencyPage, itemNum, load);
        } else {
            // The Handler is bound to the calling thread's looper, here the UI thread, so the
            // delayed step may touch views.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mSwipeRefreshView.setLoading(false);
                    Toast.makeText(getContext(), getContext().getString(R.string.loaded_all), Toast.LENGTH_LONG).show();
                }
            }, 1500);
        }
    }

    /**
     * Sets the alpha of the whole activity window; 0.5 dims it under the popup and 1 restores it.
     */
    private void backgroudAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }
}
