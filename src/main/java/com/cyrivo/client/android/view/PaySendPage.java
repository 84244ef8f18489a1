/*
 * Shows a paged list of pay records from findPayOutAndIn, queried with type "2", inside a
 * swipe-refresh list view. onCreate fills the query from the session, turns the spinner on and
 * loads page 1 with 10 rows. Pull-to-refresh reloads page 1 and replaces the rows, while load-more
 * requests the page held in currencyPage and appends to them. Each request runs in an AsyncTask
 * whose onPostExecute fills the shared history_list and then calls initView, which binds or
 * notifies the adapter and moves currencyPage forward or back. Tapping a row opens
 * WalletMoneyRecordActivity with that row's trans type and pay id.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.PayHistoryAdapter;
import com.cyrivo.client.android.bean.HistoryBean;
import com.cyrivo.client.android.bean.PayBean;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.widget.BasePage;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

public class PaySendPage extends BasePage {
    private ListView mListView;
    private PayHistoryAdapter historyMyAdapter;
    /**
     * Holds the paging totals from the last successful response; loadMoreData reads its totalPage
     * to decide whether another page exists.
     */
    private HistoryBean historyBean;
    /**
     * Rows handed to the adapter; the code only clears and adds to this list and never assigns a
     * new one after onCreate.
     */
    private ArrayList<PayBean> history_list;
    /**
     * Request bean reused for every call; getHistiryRecord overwrites its page number and size
     * before each request.
     */
    private HistoryBean queryHistory;
    private final String itemNum = "10";
    private final String index = "1";
    /**
     * Next page to request on load-more, kept as a string; it starts at "2" because the first load
     * always fetches page 1.
     */
    private String currencyPage = "2";
    private SwipeRefreshView mSwipeRefreshView;
    private final AppSession iCenter = AppSession.getInstance();

    /**
     * Mode flags passed through getHistiryRecord into cancelRefresh and initView: load (1) appends
     * a page and update (0) replaces the list.
     */
    private final int load = 1;
    private final int update = 0;

    public PaySendPage(PayHistoryActivity activity) {
        super(activity);
    }

    @Override
    public int getContentViewResourceId() {
        return R.layout.layout_pay_history;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        queryHistory = new HistoryBean();
        historyBean = new HistoryBean();
        history_list = new ArrayList<>();
        // The session's user data and type "2" are set once here and stay on the bean for every
        // later request.
        iCenter.fillUserBean(getContext(), queryHistory);
        queryHistory.setType("2");
        mSwipeRefreshView = findViewById(R.id.history_swipeRefreshView);
        mListView = findViewById(R.id.history_listview);
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        //设置进度条颜色
        mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright, R.color.colorPrimaryDark, android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark, android.R.color.holo_purple);
        //设置Item条目数量
        mSwipeRefreshView.setItemCount(10);
        mSwipeRefreshView.measure(0, 0);
        // The spinner stays on until the first request ends, through initView or cancelRefresh in
        // update mode.
        mSwipeRefreshView.setRefreshing(true);
        initEvent();
        initData();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ClickGuard.isClickAllowed()) {
                    // The row comes from the adapter at the tapped position; a null item opens
                    // nothing.
                    PayBean bean = (PayBean) parent.getAdapter().getItem(position);
                    if (bean != null) {
                        Intent intent = new Intent(getContext(), WalletMoneyRecordActivity.class);
                        intent.putExtra("detailsTransType", bean.getTransType());
                        intent.putExtra("serialNo", bean.getPayId());
                        getContext().startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Stops the indicator that matches the mode: the footer loading state for load, otherwise the
     * pull spinner if it is running.
     */
    private void cancelRefresh(int fag) {
        if (fag == load) {
            mSwipeRefreshView.setLoading(false);
        } else {
            if (mSwipeRefreshView.isRefreshing())
                mSwipeRefreshView.setRefreshing(false);
        }
    }

    private void initData() {
        // Used for both the first load and pull-to-refresh, so both fetch page 1 with 10 rows in
        // update mode.
        getHistiryRecord("1", "10", 0);
    }

    /**
     * Sets the page on the shared query bean before the task starts, then fetches off the main
     * thread and handles the reply on it.
     */
    private void getHistiryRecord(final String index, final String pageSize, final int getDataType) {
        // 启动异步任务
        queryHistory.setPageNo(index);
        queryHistory.setPageSize(pageSize);
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().findPayOutAndIn(queryHistory);
            }

            @Override
            protected void onPostExecute(JsonNode resultObject) {
                // A missing or empty reply stops the indicator and shows the access-denied toast,
                // leaving the current rows as they are.
                if (resultObject == null || resultObject.size() == 0) {
                    cancelRefresh(getDataType);
                    DialogHelper.showAccessDeniedToast(getContext());
                } else {
                    String resCode = resultObject.get("resCode").getTextValue();
                    // Only "800" counts as success; any other code stops the indicator and shows
                    // the server's resMsg in an error dialog.
                    if ("800".equals(resCode)) {
                        // Counts the rows parsed from this reply; it is passed on to initView.
                        int index = 0;
                        JsonNode jsonNode = resultObject.get("data");
                        if (jsonNode != null && jsonNode.size() != 0) {
                            // Paging totals are stored as text; loadMoreData later parses
                            // totalPage as an int.
                            PaySendPage.this.historyBean.setPageNo(jsonNode.get("pageNo")
                                    .getValueAsText());
                            PaySendPage.this.historyBean.setPageSize(jsonNode.get("pageSize")
                                    .getValueAsText());
                            PaySendPage.this.historyBean.setTotalPage(jsonNode.get("totalPage")
                                    .getValueAsText());
                            PaySendPage.this.historyBean.setTotalCount(jsonNode.get("totalCount")
                                    .getValueAsText());
                            JsonNode content = jsonNode.get("pageContent");
                            // Rows are cleared only in update mode and only once a non-empty data
                            // node has arrived, so a refresh that brings no data keeps the old
                            // rows.
                            if (getDataType == update) {
                                history_list.clear();
                            }

                            // Each pageContent element becomes one PayBean appended in server
                            // order; amount is read with getValueAsText so a numeric value is
                            // accepted, while the other fields use getTextValue.
                            for (JsonNode itemData : content) {
                                index++;
                                PayBean bean = new PayBean();
                                bean.setCoinCode(itemData.get("coinCode").getTextValue());
                                bean.setAmount(itemData.get("amount").getValueAsText());
                                bean.setCreateTime(itemData.get("createTime").getTextValue());
                                bean.setPayId(itemData.get("payId").getTextValue());
                                bean.setTargetUserNo(itemData.get("targetUserNo").getTextValue());
                                bean.setChangeFlag(itemData.get("changeFlag").getTextValue());
                                bean.setTransType(itemData.get("transType").getTextValue());
                                bean.setStatus(itemData.get("status").getTextValue());
                                history_list.add(bean);
                            }
                        }
                        // Called even when data is missing or empty, so the indicator still stops.
                        initView(index, getDataType);
                    } else {
                        cancelRefresh(getDataType);
                        DialogHelper.showErrorCodeDialog(getContext(), resCode, resultObject.get("resMsg").getTextValue());
                    }
                }
            }
        }.execute();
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

    /**
     * The first successful reply creates the adapter on history_list; later replies only notify it
     * that the same list changed.
     */
    private void initView(final int index, int refreshType) {
        if (historyMyAdapter == null) {
            historyMyAdapter = new PayHistoryAdapter(history_list, getContext());
            mListView.setAdapter(historyMyAdapter);
        } else {
            //否则直接更新数据
            historyMyAdapter.notifyDataSetChanged();
        }
        if (refreshType == load) {
            mSwipeRefreshView.setLoading(false);
            // After a successful load-more the next page moves up by one, e.g. "2" becomes "3".
            this.currencyPage = String.valueOf(Integer.parseInt(this.currencyPage) + 1);
        } else {
            if (this.currencyPage != "2") {
                // A refresh has just fetched page 1, so the next load-more must ask for page 2
                // again.
                this.currencyPage = "2";
            }
            if (mSwipeRefreshView.isRefreshing()) {
                mSwipeRefreshView.setRefreshing(false);
            }
        }
    }

    private void loadMoreData() {
        // Relies on totalPage from an earlier successful load. Example: with totalPage "3" and
        // currencyPage "3", page 3 is fetched; after that currencyPage is "4", which exceeds 3, so
        // the else branch runs.
        if (Integer.parseInt(this.currencyPage) <= Integer.parseInt(historyBean.getTotalPage())) {
            getHistiryRecord(this.currencyPage, "10", 1);
        } else {
            // After 1.5 seconds the footer loading state stops and the loaded_all message appears;
            // no request is made.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshView.setLoading(false);
                    Toast.makeText(getContext(), getContext().getString(R.string.loaded_all), Toast.LENGTH_LONG).show();
                }
            }, 1500);
        }
    }

    @Override
    public void onDestroy() {

    }
}
