/*
 * Shows the signed-in user's trade and wallet notices as a paged list with pull-to-refresh and
 * load-more. onResume, refreshPage and a pull all call initData, which fetches page 1 in update
 * mode; load-more fetches the page held in currencyPage in load mode. Both go through
 * getHistiryMessage, whose onPostExecute parses the reply into the shared list (cleared first only
 * in update mode) and then calls initView to advance or reset currencyPage. MyAdapter renders rows
 * from that same list. Tapping a row sends a mark-read request if the notice is unread, then opens
 * a detail screen chosen by the notice type.
 */
package com.cyrivo.client.android.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.HistoryBean;
import com.cyrivo.client.android.bean.HistoryMessageBean;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.widget.SwipeRefreshView;
import com.cyrivo.client.android.widget.BasePage;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

public class MyMessagePage extends BasePage {
    /**
     * Session singleton that copies the user's fields into every request bean and supplies the
     * region used to format each row's time.
     */
    private final AppSession iCenter = AppSession.getInstance();
    private LinearLayout noMessageView;
    private TextView messageShow;
    private SwipeRefreshView mSwipeRefreshView;
    /**
     * Shared by the response handler, which writes it, and MyAdapter, which reads it; an update
     * reply clears it and a load reply appends to it.
     */
    private ArrayList<HistoryMessageBean> list;
    /**
     * Holds the paging metadata from the latest successful reply; loadMoreData compares
     * currencyPage against its totalPage.
     */
    private HistoryBean historyBean;
    private ListView mListView;
    private MyAdapter messageMyAdapter;
    /**
     * Next page number for load-more, kept as a decimal string. It starts at "2" because initData
     * always fetches page "1". initView resets it to "2" after each refresh and adds one after
     * each load, e.g. "2" becomes "3".
     */
    private String currencyPage = "2";
    private final String index = "1";
    private final String itemNum = "10";
    /**
     * load and update are the two mode flags carried through getHistiryMessage into onPostExecute,
     * initView and cancelRefresh; only update clears the list.
     */
    private final int load = 1;
    private final int update = 0;
    private final MessageActivity activity;

    public MyMessagePage(MessageActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public int getContentViewResourceId() {
        return R.layout.layout_message_tab_page;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        noMessageView = (LinearLayout) findViewById(R.id.nothing_history_record);
        messageShow = (TextView) findViewById(R.id.message_show);
        list = new ArrayList<>();
        historyBean = new HistoryBean();

        mSwipeRefreshView = (SwipeRefreshView) findViewById(R.id.message_swipeRefreshView);
        mListView = (ListView) findViewById(R.id.message_listview);
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright, R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        // Passes 10 to the refresh view, the same number of rows that itemNum requests per page.
        mSwipeRefreshView.setItemCount(10);
        // Measures the view once with zero (unspecified) measure specs before any listener is
        // attached.
        mSwipeRefreshView.measure(0, 0);

        initEvent();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ClickGuard decides whether this tap is allowed; a rejected tap neither marks the
                // notice read nor navigates.
                if (ClickGuard.isClickAllowed()) {
                    Intent intent;
                    HistoryMessageBean bean = (HistoryMessageBean) parent.getAdapter().getItem(position);
                    // The mark-read request does not change the bean's isRead, so the unread dot
                    // stays until the list is reloaded, e.g. by onResume after returning from the
                    // opened screen.
                    if (bean != null) {
                        // read the message
                        if (!FormatUtils.isEmpty(bean.getIsRead()) && bean.getIsRead().equals("N"))
                            readMessage(bean.getNoticeId());

                        // getType() is dereferenced with no null check, so every notice needs a
                        // type. simple and advanced open ExchangeActivity, limited opens
                        // HistoryLimitDetailActivity, the six OTC types return with no navigation,
                        // and any other type opens the wallet record screen with the type and the
                        // txId as serial number.
                        if (bean.getType().equals("simple") || bean.getType().equals("advanced")) {
                            intent = new Intent(activity, ExchangeActivity.class);
                            intent.putExtra("orderId", bean.getTxId());
                            intent.putExtra("needVoice", false);
                        } else if (bean.getType().equals("limited")) {
                            intent = new Intent(activity, HistoryLimitDetailActivity.class);
                            intent.putExtra("orderId", bean.getTxId());
                            intent.putExtra("needVoice", false);
                        } else if (bean.getType().equals("promise_user_sell") || bean.getType().equals("promise_user_buy") || bean.getType().equals("promise_user_pay") || bean.getType().equals("promise_amt_lack") || bean.getType().equals("user_buy") || bean.getType().equals("user_sell")) {
                            return;
                        } else {
                            intent = new Intent(activity, WalletMoneyRecordOtherActivity.class);
                            intent.putExtra("detailsTransType", bean.getType());
                            intent.putExtra("serialNo", bean.getTxId());
                        }
                        // Reached only when one of the branches above has assigned the intent,
                        // since the OTC branch returns first.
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
        // Shows the spinner before the reload, so the page also refreshes read state each time it
        // comes back into view.
        mSwipeRefreshView.setRefreshing(true);
        initData();
    }

    @Override
    public void refreshPage() {
        super.refreshPage();
        // Same reload as onResume: spinner on, then page 1 in update mode.
        mSwipeRefreshView.setRefreshing(true);
        initData();
    }

    /**
     * Builds a fresh bean with the session's user fields and the notice id and posts it off the
     * main thread; onPostExecute ignores the reply, so a failed mark-read is silent.
     */
    private void readMessage(final String id) {
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                HistoryMessageBean bean = new HistoryMessageBean();
                iCenter.fillUserBean(activity, bean);
                bean.setId(id);
                return WebServicesHelper.getInstance().markTradeNoticeRead(bean);
            }

            @Override
            protected void onPostExecute(JsonNode response) {
            }
        }.execute();
    }

    /**
     * Always requests the first page in update mode, so the list is replaced and currencyPage is
     * reset to "2" on success.
     */
    private void initData() {
        getHistiryMessage(index, itemNum, update);
    }

    private void getHistiryMessage(String pageNO, String pageSize,
                                   final int getDataType) {
        // Each request gets its own bean, so the page number and size it reads cannot be changed
        // by a later request.
        final HistoryBean query = new HistoryBean();
        query.setPageNo(pageNO);
        query.setPageSize(pageSize);
        iCenter.fillUserBean(activity, query);
        // The network call runs in doInBackground. Parsing and list changes happen in
        // onPostExecute on the main thread, the same thread the adapter reads list from.
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().listTradeNotices(query);
            }

            @Override
            protected void onPostExecute(JsonNode response) {
                // Counts only the items in this reply, not the whole list; initView uses it in
                // update mode to decide whether to show the empty view.
                int loadSize = 0;
                // A null or empty reply stops the indicator for this mode and shows the
                // access-denied toast without touching list or currencyPage.
                if (response != null && response.size() != 0) {
                    String resultCode = response.get("resCode").getTextValue();
                    // Only resCode "800" is treated as success; any other code stops the indicator
                    // and shows a dialog with that code and resMsg.
                    if ("800".equals(resultCode)) {
                        JsonNode jsonData = response.get("data");
                        // With no data node, nothing is parsed, but initView still runs below with
                        // loadSize 0.
                        if (jsonData != null && jsonData.size() != 0) {
                            historyBean.setPageNo(jsonData.get("pageNo")
                                    .getValueAsText());
                            historyBean.setPageSize(jsonData.get("pageSize")
                                    .getValueAsText());
                            historyBean.setTotalPage(jsonData.get("totalPage")
                                    .getValueAsText());
                            historyBean.setTotalCount(jsonData.get("totalCount")
                                    .getValueAsText());
                            // Clearing happens only after the paging fields are read and only in
                            // update mode, so a refresh replaces the list while a load appends to
                            // it.
                            if (getDataType == update){
                                list.clear();
                            }
                            JsonNode mJsonNode = jsonData.get("pageContent");
                            historyBean.setUnReadCount(mJsonNode.get("unReadCount")
                                    .getValueAsText());
                            // Each item must carry every key read below, because get() on a
                            // missing key returns null and the chained call would throw.
                            // getTextValue yields null for non-text nodes, while getValueAsText
                            // turns numbers into text, which is why amount, memo and noticeId use
                            // it.
                            for (JsonNode jsonNode : mJsonNode.get("data")) {
                                loadSize++;
                                HistoryMessageBean defaultMessageBean = new HistoryMessageBean();
                                defaultMessageBean.setAmount(jsonNode.get("amount").getValueAsText());
                                defaultMessageBean.setCoinCode(jsonNode.get("coinCode").getTextValue());
                                defaultMessageBean.setCreateTime(jsonNode.get("createTime").getTextValue());
                                defaultMessageBean.setFlag(jsonNode.get("flag").getTextValue());
                                defaultMessageBean.setIsRead(jsonNode.get("isRead").getTextValue());
                                defaultMessageBean.setMemo(jsonNode.get("memo").getValueAsText());
                                defaultMessageBean.setReceiveAddress(jsonNode.get("receiveAddress").getTextValue());
                                defaultMessageBean.setReceiveUserNo(jsonNode.get("receiveUserNo").getTextValue());
                                defaultMessageBean.setSendAddress(jsonNode.get("sendAddress").getTextValue());
                                defaultMessageBean.setTxId(jsonNode.get("txId").getTextValue());
                                defaultMessageBean.setType(jsonNode.get("type").getTextValue());
                                defaultMessageBean.setNoticeId(jsonNode.get("noticeId").getValueAsText());
                                list.add(defaultMessageBean);
                            }
                        }
                        // Called in both modes so the adapter is created or notified and the
                        // paging counter moves on.
                        initView(loadSize, getDataType);
                    } else {
                        cancelRefresh(getDataType);
                        String errMsg = response.get("resMsg")
                                .getTextValue();
                        DialogHelper.showErrorCodeDialog(activity, resultCode, errMsg);
                    }
                } else {
                    cancelRefresh(getDataType);
                    DialogHelper.showAccessDeniedToast(activity);
                }
            }
        }.execute();
    }

    /**
     * Stops only the indicator that belongs to the mode and leaves currencyPage unchanged, so a
     * failed load-more retries the same page next time.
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

    private void initEvent() {
        // A pull reloads page 1 in update mode.
        mSwipeRefreshView
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        initData();
                    }
                });
        // The load-more callback fetches the next page, or reports that everything is loaded.
        mSwipeRefreshView
                .setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {

                    @Override
                    public void onLoadMore() {
                        loadMoreData();
                    }
                });
    }

    private void initView(int loadSize, int getDataType) {
        // The adapter is created and attached on the first reply; later replies only notify it,
        // because it reads the shared list directly.
        if (messageMyAdapter == null) {
            messageMyAdapter = new MyAdapter(activity);
            mListView.setAdapter(messageMyAdapter);
        } else
            messageMyAdapter.notifyDataSetChanged();
        if (getDataType == load) {
            // Moves to the page after the one just appended, e.g. after page 2 loads currencyPage
            // becomes "3".
            currencyPage = String.valueOf(Integer.parseInt(currencyPage) + 1);
            mSwipeRefreshView.setLoading(false);
        } else {
            // Page 1 has just replaced the list, so the next load-more must ask for page 2.
            currencyPage = "2";
            if (mSwipeRefreshView.isRefreshing())
                mSwipeRefreshView.setRefreshing(false);
            // Scrolls back to the first row after each refresh.
            mListView.setSelection(0);
            // The empty view is toggled only on refresh; a load that returns nothing leaves it
            // unchanged.
            if (loadSize == 0) {
                noMessageView.setVisibility(View.VISIBLE);
                messageShow.setText(activity.getString(R.string.my_message_show));
            } else
                noMessageView.setVisibility(View.GONE);
        }
    }

    private void loadMoreData() {
        // Both values are parsed as ints, so totalPage must already hold a number from a
        // successful reply. Example: with totalPage "3", currencyPage "3" is fetched and "4" goes
        // to the else branch.
        if (Integer.parseInt(currencyPage) <= Integer.parseInt(historyBean
                .getTotalPage())) {
            getHistiryMessage(currencyPage, itemNum, load);
        } else {
            // Keeps the loading indicator up for 1500 ms before it is cleared and the all-loaded
            // toast is shown; the Handler uses the looper of the calling thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshView.setLoading(false);
                    Toast.makeText(activity, activity.getString(R.string.loaded_all), Toast.LENGTH_LONG).show();
                }
            }, 1500);
        }
    }

    /**
     * Renders the outer list row by row; getItemId returns the position because items carry no
     * numeric id.
     */
    private class MyAdapter extends BaseAdapter {
        private final Context context;

        public MyAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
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
            // A new row is inflated only when there is no view to recycle; its child views are
            // cached in a ViewHolder stored as the tag and reused on later calls.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.message_item, null);
                holder = new ViewHolder();
                holder.timeTab = (TextView) convertView
                        .findViewById(R.id.message_item_tab);
                holder.itemLinear = (LinearLayout) convertView
                        .findViewById(R.id.message_item_view);
                holder.messageTitle = (TextView) convertView
                        .findViewById(R.id.message_item_title);
                holder.messageContent = (TextView) convertView
                        .findViewById(R.id.message_item_content);
                holder.messageTime = (TextView) convertView
                        .findViewById(R.id.message_item_time);
                holder.dotImage = (ImageView) convertView
                        .findViewById(R.id.dot_image);
                holder.detailView = (RelativeLayout) convertView
                        .findViewById(R.id.detail_view);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            HistoryMessageBean historyMessageBean = list.get(position);
            // Most types build the title from the R.string.your format with amount, coin code and
            // a type-specific ending, then show an id or address in the content; for these the
            // detail view is shown.
            if (historyMessageBean.getType().equals("advanced")) {
                holder.detailView.setVisibility(View.VISIBLE);
                holder.messageTitle.setText(String.format(activity.getString(R.string.your),
                        historyMessageBean.getAmount(), historyMessageBean.getCoinCode(),
                        activity.getString(R.string.message_advanced_success)));
                holder.messageContent.setText(activity.getString(R.string.order_id) + ": " + historyMessageBean.getTxId());
            } else if (historyMessageBean.getType().equals("limited")) {
                holder.detailView.setVisibility(View.VISIBLE);
                holder.messageTitle.setText(String.format(activity.getString(R.string.your),
                        historyMessageBean.getAmount(), historyMessageBean.getCoinCode(),
                        activity.getString(R.string.message_limit_success)));
                holder.messageContent.setText(activity.getString(R.string.order_id) + ": " + historyMessageBean.getTxId());
            } else if (historyMessageBean.getType().equals("simple")) {
                holder.detailView.setVisibility(View.VISIBLE);
                holder.messageTitle.setText(String.format(activity.getString(R.string.your),
                        historyMessageBean.getAmount(), historyMessageBean.getCoinCode(),
                        activity.getString(R.string.message_wallet_success)));
                holder.messageContent.setText(activity.getString(R.string.order_id) + ": " + historyMessageBean.getTxId());
            } else if (historyMessageBean.getType().equals("intra_transfer")) {
                holder.detailView.setVisibility(View.VISIBLE);
                // flag "IN" picks the received wording; any other flag value picks the sent
                // wording.
                if (historyMessageBean.getFlag().equals("IN"))
                    holder.messageTitle.setText(String.format(activity.getString(R.string.your),
                            historyMessageBean.getAmount(), historyMessageBean.getCoinCode(),
                            activity.getString(R.string.message_in_success)));
                else
                    holder.messageTitle.setText(String.format(activity.getString(R.string.your),
                            historyMessageBean.getAmount(), historyMessageBean.getCoinCode(),
                            activity.getString(R.string.message_out_success)));
                holder.messageContent.setText(activity.getString(R.string.transfer_account) + ": " + historyMessageBean.getReceiveUserNo());
            } else if (historyMessageBean.getType().equals("CB")) {
                holder.detailView.setVisibility(View.VISIBLE);
                holder.messageTitle.setText(String.format(activity.getString(R.string.your),
                        historyMessageBean.getAmount(), historyMessageBean.getCoinCode(),
                        activity.getString(R.string.message_deposit_success)));
                holder.messageContent.setText(activity.getString(R.string.charge_addr) + ": " + historyMessageBean.getTxId());
            } else if (historyMessageBean.getType().equals("TB")) {
                holder.detailView.setVisibility(View.VISIBLE);
                holder.messageTitle.setText(String.format(activity.getString(R.string.your),
                        historyMessageBean.getAmount(), historyMessageBean.getCoinCode(),
                        activity.getString(R.string.message_withdraw_success)));
                holder.messageContent.setText(activity.getString(R.string.withdrawals_addr) + ": " + historyMessageBean.getTxId());
            } else if (historyMessageBean.getType().equals("redpacket_receive")) {
                holder.detailView.setVisibility(View.VISIBLE);
                holder.messageTitle.setText(String.format(activity.getString(R.string.your),
                        historyMessageBean.getAmount(), historyMessageBean.getCoinCode(),
                        activity.getString(R.string.message_redpacket_receive)));
                holder.messageContent.setText(activity.getString(R.string.red_packet_id) + ": " + historyMessageBean.getTxId());
            } else if (historyMessageBean.getType().equals("redpacket_refund")) {
                holder.detailView.setVisibility(View.VISIBLE);
                holder.messageTitle.setText(String.format(activity.getString(R.string.your),
                        historyMessageBean.getAmount(), historyMessageBean.getCoinCode(),
                        activity.getString(R.string.message_redpacket_refund)));
                holder.messageContent.setText(activity.getString(R.string.red_packet_id) + ": " + historyMessageBean.getTxId());
            } else if (historyMessageBean.getType().equals("pay_transfer")) {
                holder.detailView.setVisibility(View.VISIBLE);
                if (historyMessageBean.getFlag().equals("IN"))
                    holder.messageTitle.setText(String.format(activity.getString(R.string.your),
                            historyMessageBean.getAmount(), historyMessageBean.getCoinCode(),
                            activity.getString(R.string.pay_receive_success)));
                else
                    holder.messageTitle.setText(String.format(activity.getString(R.string.your),
                            historyMessageBean.getAmount(), historyMessageBean.getCoinCode(),
                            activity.getString(R.string.pay_send_success)));
                holder.messageContent.setText(activity.getString(R.string.order_id) + ": " + historyMessageBean.getTxId());
            } else if (historyMessageBean.getType().equals("pay_refund")) {
                holder.detailView.setVisibility(View.VISIBLE);
                holder.messageTitle.setText(String.format(activity.getString(R.string.your),
                        historyMessageBean.getAmount(), historyMessageBean.getCoinCode(),
                        activity.getString(R.string.pay_refund_success)));
                holder.messageContent.setText(activity.getString(R.string.order_id) + ": " + historyMessageBean.getTxId());
            } else if (historyMessageBean.getType().equals("promise_user_sell")) {
                // The OTC types hide the detail view and build both title and content from their
                // own format strings instead of the R.string.your pattern.
                holder.detailView.setVisibility(View.GONE);
                holder.messageTitle.setText(activity.getString(R.string.otc_notice_promise));
                holder.messageContent.setText(String.format(activity.getString(R.string.otc_notice_promise_content_sell),
                        historyMessageBean.getAmount() + activity.getString(R.string.blank) + historyMessageBean.getCoinCode(),
                        historyMessageBean.getTxId()));
            } else if (historyMessageBean.getType().equals("promise_user_buy")) {
                holder.detailView.setVisibility(View.GONE);
                holder.messageTitle.setText(activity.getString(R.string.otc_notice_promise));
                holder.messageContent.setText(String.format(activity.getString(R.string.otc_notice_promise_content_buy),
                        historyMessageBean.getAmount() + activity.getString(R.string.blank) + historyMessageBean.getCoinCode(),
                        historyMessageBean.getTxId()));
            } else if (historyMessageBean.getType().equals("promise_user_pay")) {
                holder.detailView.setVisibility(View.GONE);
                holder.messageTitle.setText(activity.getString(R.string.otc_notice_promise));
                holder.messageContent.setText(String.format(activity.getString(R.string.otc_notice_promise_content_mark),
                        historyMessageBean.getTxId()));
            } else if (historyMessageBean.getType().equals("promise_amt_lack")) {
                holder.detailView.setVisibility(View.GONE);
                holder.messageTitle.setText(activity.getString(R.string.otc_notice_promise_aval));
                holder.messageContent.setText(String.format(activity.getString(R.string.otc_notice_promise_aval_content),
                        historyMessageBean.getCoinCode(),
                        historyMessageBean.getMemo()));
            } else if (historyMessageBean.getType().equals("user_buy")) {
                holder.detailView.setVisibility(View.GONE);
                holder.messageTitle.setText(activity.getString(R.string.otc_notice_user_buy));
                // Shows only the last four characters of txId, e.g. "A1B2C3D4" gives "C3D4"; a
                // non-empty txId shorter than four characters would make substring throw.
                String orderCode = "";
                if (!FormatUtils.isEmpty(historyMessageBean.getTxId()))
                    orderCode = historyMessageBean.getTxId().substring(historyMessageBean.getTxId().length() - 4);
                holder.messageContent.setText(String.format(activity.getString(R.string.otc_notice_user_buy_content),
                        orderCode,
                        historyMessageBean.getAmount() + activity.getString(R.string.blank) + historyMessageBean.getCoinCode()));
            } else if (historyMessageBean.getType().equals("user_sell")) {
                holder.detailView.setVisibility(View.GONE);
                holder.messageTitle.setText(activity.getString(R.string.otc_notice_user_sell));
                String orderCode = "";
                if (!FormatUtils.isEmpty(historyMessageBean.getTxId()))
                    orderCode = historyMessageBean.getTxId().substring(historyMessageBean.getTxId().length() - 4);
                holder.messageContent.setText(String.format(activity.getString(R.string.otc_notice_user_sell_content),
                        orderCode));
            } else {
                // An unrecognised type gets an empty title and content but still shows its time
                // and unread dot below.
                holder.detailView.setVisibility(View.GONE);
                holder.messageTitle.setText("");
                holder.messageContent.setText("");
            }
            // Set the time
            holder.messageTime.setText(FormatUtils.convertTimeZone(historyMessageBean.getCreateTime(), iCenter.getRegion()));

            // The dot shows only when isRead is exactly "N"; an empty or any other value hides it,
            // and setting visibility in both cases keeps recycled rows correct.
            if (!FormatUtils.isEmpty(historyMessageBean.getIsRead()) && historyMessageBean
                    .getIsRead().equals("N"))
                holder.dotImage.setVisibility(View.VISIBLE);
            else
                holder.dotImage.setVisibility(View.GONE);
            return convertView;
        }

    }

    /**
     * Cached child views of one row, kept as the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView timeTab;
        LinearLayout itemLinear;
        TextView messageTitle;
        TextView messageContent;
        TextView messageTime;
        ImageView dotImage;
        RelativeLayout detailView;
    }

}
