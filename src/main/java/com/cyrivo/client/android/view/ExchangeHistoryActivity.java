/*
 * Shows the user's trade history ten orders per page. Pull-to-refresh reloads page one, and
 * scrolling to the end loads the next page. Both paths go through getHistiryRecord, which fetches
 * a page on a background thread and then, on the UI thread, replaces or extends history_list,
 * records paging data in historyBean and calls initView. initView updates the adapter, the
 * next-page counter and the empty view. The inner adapter reads history_list directly and styles
 * each row by its trade state, and tapping a row opens ExchangeActivity for that order.
 */
package com.cyrivo.client.android.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.HistoryBean;
import com.cyrivo.client.android.bean.TradeHistoryBean;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.ImageLoader;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class ExchangeHistoryActivity extends SwftBaseActivity {
    private ExchangeHistoryActivity activity;
    private RelativeLayout noRecordView;
    private ListView mListView;
    private SwipeRefreshView mSwipeRefreshView;
    /**
     * Paging data from the latest successful response; loadMoreData reads its totalPage.
     */
    private HistoryBean historyBean;
    private List<UserBean> history_list;
    /**
     * Number of the next page to fetch on load-more, kept as a string. It starts at "2" because
     * the first load fetches page "1".
     */
    private String currencyPage = "2";
    private final String index = "1", itemNum = "10";
    /**
     * Request modes: update (0) replaces the list with page one, and load (1) appends the next
     * page.
     */
    private final int load = 1, update = 0;
    private MyAdapter historyMyAdapter;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_exchange_history;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        activity = this;
        historyBean = new HistoryBean();
        history_list = new ArrayList<>();
        noRecordView = findViewById(R.id.no_record_view);
        mSwipeRefreshView = findViewById(R.id.history_swipeRefreshView);
        mListView = findViewById(R.id.history_listview);
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(10);
        mSwipeRefreshView.measure(0, 0);
        // Shows the refresh spinner for the first load; initView or cancelRefresh hides it when
        // the reply arrives.
        mSwipeRefreshView.setRefreshing(true);
        initEvent();
        initData();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }

                // Rows map one to one onto history_list, since this list has no header.
                TradeHistoryBean historyBean = (TradeHistoryBean) parent.getAdapter().getItem(position);
                if (historyBean != null) {
                    Intent intent = new Intent(activity, ExchangeActivity.class);
                    intent.putExtra("orderId", historyBean.getOrderId());
                    startActivity(intent);
                }
            }
        });
    }

    private void initEvent() {
        // A pull always reloads page one in update mode.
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

    private void initData() {
        getHistiryRecord(index, itemNum, update);
    }

    /**
     * Builds a new queryHistory for every request, setting the page before the user info is filled in.
     * The result is handled in onPostExecute on the UI thread, so the list and the adapter change
     * together.
     */
    private void getHistiryRecord(final String pageNo, String pageSize, final int mType) {
        final HistoryBean queryHistory = new HistoryBean();
        queryHistory.setPageNo(pageNo);
        queryHistory.setPageSize(pageSize);
        iCenter.fillUserBean(activity, queryHistory);
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                // Runs the blocking network call off the UI thread; the result is handed to
                // onPostExecute.
                return WebServicesHelper.getInstance().queryAllTrades(queryHistory);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (result != null && result.size() != 0) {
                    String resCode = result.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        int listSize = 0;
                        JsonNode pageContent = result.get("data");
                        if (pageContent != null && pageContent.size() != 0) {
                            // Paging fields are read with getValueAsText, so numeric JSON values
                            // are stored as strings.
                            historyBean.setPageNo(pageContent.get("pageNo").getValueAsText());
                            historyBean.setPageSize(pageContent.get("pageSize").getValueAsText());
                            historyBean.setTotalPage(pageContent.get("totalPage").getValueAsText());
                            historyBean.setTotalCount(pageContent.get("totalCount").getValueAsText());

                            // Update mode clears before appending, so a refresh replaces the rows,
                            // while load mode appends after the rows already shown. If data is
                            // missing or empty, nothing is cleared and listSize stays 0.
                            if (mType == 0) {
                                history_list.clear();
                            }
                            for (JsonNode jn : pageContent.get("pageContent")) {
                                TradeHistoryBean h_bean = new TradeHistoryBean();
                                h_bean.setFromCoinCode(jn.get("fromCoinCode").getTextValue());
                                h_bean.setToCoinCode(jn.get("toCoinCode").getTextValue());
                                h_bean.setFromCoinAmt(jn.get("fromCoinAmt").getTextValue());
                                h_bean.setToCoinAmt(jn.get("toCoinAmt").getTextValue());
                                h_bean.setBeginDate(jn.get("beginDate").getTextValue());
                                h_bean.setFeeCoinCode(jn.get("feeCoinCode").getTextValue());
                                h_bean.setFeeCoinAmt(jn.get("feeCoinAmt").getTextValue());
                                h_bean.setOrderId(jn.get("orderId").getTextValue());
                                h_bean.setTradeState(jn.get("tradeState").getTextValue());
                                h_bean.setPercentChange(jn.get("percentChange").getTextValue());
                                history_list.add(h_bean);
                                // listSize counts only the rows from this response; initView uses
                                // it to decide on the empty view after a refresh.
                                listSize += 1;
                            }
                        }
                        initView(listSize, mType);
                    } else {
                        // On a server error code, only the progress indicator for this mode is
                        // stopped and the list is left as it was.
                        cancelRefresh(mType);
                        DialogHelper.showErrorCodeDialog(activity, resCode, result.get("resMsg").getTextValue());
                    }
                } else {
                    cancelRefresh(mType);
                    DialogHelper.showAccessDeniedToast(activity);
                }
            }
        }.execute();
    }

    /**
     * Creates the adapter on first use and afterwards only notifies it, because the adapter reads
     * history_list directly.
     */
    private void initView(int size, int mType) {
        if (historyMyAdapter == null) {
            historyMyAdapter = new MyAdapter(activity);
            mListView.setAdapter(historyMyAdapter);
        } else {
            historyMyAdapter.notifyDataSetChanged();
        }

        if (mType == 1) {
            // Advances the counter after a page arrives; for example, after page 2 it goes from
            // "2" to "3".
            currencyPage = String.valueOf(Integer.parseInt(currencyPage) + 1);
            mSwipeRefreshView.setLoading(false);

        } else {
            // A refresh has just loaded page 1, so the next load-more asks for page 2 again.
            currencyPage = "2";
            if (mSwipeRefreshView.isRefreshing()) {
                mSwipeRefreshView.setRefreshing(false);
            }
            // The empty view changes only on refresh; an empty load-more page leaves it as it is.
            if (size == 0) {
                noRecordView.setVisibility(View.VISIBLE);
            } else {
                noRecordView.setVisibility(View.GONE);
            }
        }
    }

    private void loadMoreData() {
        // Requests the next page only while it is within totalPage. For example, with totalPage
        // "3", pages 2 and 3 are fetched, and at "4" no request is made.
        if (Integer.parseInt(currencyPage) <= Integer.parseInt(historyBean.getTotalPage())) {
            getHistiryRecord(currencyPage, itemNum, load);
        } else {
            // With no pages left, the loading indicator stays up for 1.5 seconds before it is
            // stopped and a toast reports that everything has been loaded.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshView.setLoading(false);
                    Toast.makeText(activity, getString(R.string.loaded_all), Toast.LENGTH_LONG).show();
                }
            }, 1500);
        }
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Stops whichever indicator the mode started: loading for 1, refreshing for any other value.
     */
    private void cancelRefresh(int d_type) {
        if (d_type == 1) {
            mSwipeRefreshView.setLoading(false);
        } else {
            if (mSwipeRefreshView.isRefreshing()) {
                mSwipeRefreshView.setRefreshing(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class MyAdapter extends BaseAdapter {
        private final Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return history_list.size();
        }

        @Override
        public Object getItem(int i) {
            return history_list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled: a view is inflated and its children looked up only once, then
            // reused through the ViewHolder stored as its tag.
            if (view == null) {
                view = View.inflate(ExchangeHistoryActivity.this, R.layout.exchange_history_listview_item, null);
                holder = new ViewHolder();
                holder.icon = view.findViewById(R.id.history_red_s);
                holder.historyState = view.findViewById(R.id.history_order_state);
                holder.depositIcon = view.findViewById(R.id.deposit_coin);
                holder.receiveIcon = view.findViewById(R.id.receive_coin);
                holder.historyDepositText = view.findViewById(R.id.history_order_deposit);
                holder.historyReceiveText = view.findViewById(R.id.history_order_receive);
                holder.historyOrderTime = view.findViewById(R.id.history_content);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            TradeHistoryBean historyBean = (TradeHistoryBean) getItem(i);
            handleOrderState(holder.icon, holder.historyState, historyBean.getTradeState());

            ImageLoader.loadLogo(activity, holder.depositIcon, historyBean.getFromCoinCode());
            ImageLoader.loadLogo(activity, holder.receiveIcon, historyBean.getToCoinCode());
            // Amount and coin code are joined with the blank string resource between them.
            holder.historyDepositText.setText(historyBean.getFromCoinAmt() + getString(R.string.blank) + historyBean.getFromCoinCode());
            holder.historyReceiveText.setText(historyBean.getToCoinAmt() + getString(R.string.blank) + historyBean.getToCoinCode());
            // The start date is converted for the user's region before it is shown.
            holder.historyOrderTime.setText(FormatUtils.convertTimeZone(historyBean.getBeginDate(), iCenter.getRegion()));
            return view;
        }
    }

    private class ViewHolder {
        ImageView icon;
        TextView historyState;
        ImageView depositIcon;
        ImageView receiveIcon;
        TextView historyDepositText;
        TextView historyReceiveText;
        TextView historyOrderTime;
    }

    /**
     * Maps a trade state to its label. Waiting for deposit, exchanging and waiting for refund use
     * pink text and show the icon. Complete, timeout, refund complete and any unrecognised state
     * use black text and hide it.
     */
    private void handleOrderState(ImageView iconView, TextView stateView, String state) {
        int textId;
        int colorId;
        boolean show;
        if (state.equals("wait_deposits")) {
            textId = R.string.history_trade_no_deposit;
            show = true;
        } else if (state.equals("exchange")) {
            textId = R.string.history_order_exchange;
            show = true;
        } else if (state.equals("complete")) {
            textId = R.string.order_state_done;
            show = false;
        } else if (state.equals("timeout")) {
            textId = R.string.order_timeout;
            show = false;
        } else if (state.equals("wait_refund")) {
            textId = R.string.receive_state4;
            show = true;
        } else if (state.equals("refund_complete")) {
            textId = R.string.order_state_refund_done;
            show = false;
        } else {
            // Any state not listed above falls through to the unknown label.
            textId = R.string.history_order_unknown;
            show = false;
        }

        colorId = show ? R.color.fontPink : R.color.fontBlack;
        int visibility = show ? View.VISIBLE : View.GONE;

        stateView.setText(getString(textId));
        stateView.setTextColor(ContextCompat.getColor(activity, colorId));
        iconView.setVisibility(visibility);
    }
}
