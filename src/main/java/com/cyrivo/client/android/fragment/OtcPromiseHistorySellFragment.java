/*
 * Lists the user's "sell" orders from otc/promisor/findUserOrderList with pull-to-refresh and
 * paging. On resume, refreshOrders fetches page 1 of 10 rows and replaces items. The view's
 * load-more callback runs loadMore, which checks nextPage against the totalPage stored on query by
 * the last reply. It either requests that page in append mode or waits 1.5 s, hides the footer and
 * shows a loaded-all toast. updateList binds or refreshes the adapter and advances nextPage, and a
 * tapped row opens OTCPromiseInfoActivity with its orderId.
 */
package com.cyrivo.client.android.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.OtcPromiseHistoryAdapter;
import com.cyrivo.client.android.bean.OTCBean;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.view.OTCPromiseInfoActivity;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

public class OtcPromiseHistorySellFragment extends BaseFragment2{
    private SwipeRefreshView refreshView;
    /**
     * Built once on the first reply from the items list; later replies change items and call
     * notifyDataSetChanged.
     */
    private OtcPromiseHistoryAdapter adapter;

    private ListView listView;

    /**
     * nextPage is the page that loadMore requests next; each refresh resets it to "2".
     */
    private String nextPage="2", defaultPage = "1", defaultPageSize = "10";

    /**
     * 0 marks a refresh that replaces items, 1 an append; the code also picks the indicator to
     * stop.
     */
    private int loadMoreCode = 1, refreshCode = 0;

    private RelativeLayout emptyView;
    private ArrayList<OTCBean> items = new ArrayList<>();
    /**
     * The request bean, fixed to "sell" in init; it also keeps the totalPage and totalCount from
     * the last reply, which loadMore uses.
     */
    private OTCBean query;

    private final AppSession userManager = AppSession.getInstance();


    /**
     * Hides the footer for a load-more action, otherwise stops the refresh spinner if it is
     * showing.
     */
    private void resetLoadingState(int actionCode) {
        if (actionCode == loadMoreCode) {
            refreshView.setLoading(false);
        } else if (refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }
    }

    private void requestOrders(final String pageNo, String pageSize, final int actionCode) {

        query.setPageNo(pageNo);
        query.setPageSize(pageSize);

        // Runs after the page fields are set so the same bean also carries AppSession's fields
        // when posted.
        userManager.fillUserBean(mActivity, query);

        ApiCalls.postJson(userManager.getUserAgent(), "otc/promisor/findUserOrderList", query, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onSuccess(ResponseBody body) {

                JsonNode node;
                try {
                    node = JsonUtils.parseJsonNode(body.string());
                    // A null or empty JSON object gets the access-denied toast, as a network
                    // failure does.
                    if (node == null || 0 == node.size()) {
                        resetLoadingState(actionCode);
                        DialogHelper.showAccessDeniedToast(mActivity);
                        return;
                    }

                    String resCode = node.get("resCode").getTextValue();
                    // Row parsing happens only for resCode "800"; any other code shows that code
                    // and resMsg in a dialog.
                    if ("800".equals(resCode)) {
                        JsonNode dataNode = node.get("data");
                        int size = 0;
                        // Cleared only once a refresh reply succeeds, so old rows survive a failed
                        // refresh.
                        if (actionCode == refreshCode) {
                            items.clear();
                        }

                        if (dataNode == null || 0 == dataNode.size()) {
                            //没有可追加的数据
                        } else {
                            // Stores the reply's paging values on query; the page fields are
                            // overwritten before the next request, while totalPage drives
                            // loadMore.
                            query.setPageNo(dataNode.get("pageNo").getValueAsText());
                            query.setPageSize(dataNode.get("pageSize").getValueAsText());
                            query.setTotalPage(dataNode.get("totalPage").getValueAsText());
                            query.setTotalCount(dataNode.get("totalCount").getValueAsText());

                            // The rows are in data.pageContent; data itself carries the paging
                            // fields.
                            JsonNode pageContent=dataNode.get("pageContent");
                            for (JsonNode item : pageContent) {

                                OTCBean otcbean = new OTCBean();

                                // getTextValue is used for every field, giving null for any value
                                // that is not a JSON string.
                                otcbean.setOrderId(item.get("orderId").getTextValue());
                                otcbean.setType(item.get("type").getTextValue());
                                otcbean.setCoinNum(item.get("coinNum").getTextValue());
                                otcbean.setCoinCode(item.get("coinCode").getTextValue());
                                otcbean.setPayMoney(item.get("payMoney").getTextValue());
                                otcbean.setStatus(item.get("status").getTextValue());
                                otcbean.setCreateTime(item.get("createTime").getTextValue());

                                items.add(otcbean);
                                size++;
                            }
                        }
                        // For a load-more reply nextPage advances here even if pageContent was
                        // empty.
                        updateList(size, actionCode);
                    } else {
                        resetLoadingState(actionCode);
                        String errorMsg = node.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, errorMsg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    resetLoadingState(actionCode);
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo error) {
                resetLoadingState(actionCode);
                DialogHelper.showAccessDeniedToast(mActivity);
            }
        });
    }

    private void refreshOrders() {
        requestOrders(defaultPage, defaultPageSize, refreshCode);
    }

    private void bindListeners() {
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshOrders();
            }
        });

        // Connects the view's load-more event to loadMore; without it, only page 1 is ever
        // fetched.
        refreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });


    }

    /**
     * After a load-more, only the footer is hidden; the empty view changes only after a refresh.
     */
    private void updateList(int size, int actionCode) {
        if (null == adapter) {

            adapter = new OtcPromiseHistoryAdapter(items, mActivity);

            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (actionCode == loadMoreCode) {
            // Example: after page "3" arrives by load-more, nextPage becomes "4".
            nextPage = String.valueOf(Integer.parseInt(nextPage) + 1);
            refreshView.setLoading(false);
        } else {
            nextPage = "2";
            if (refreshView.isRefreshing()) refreshView.setRefreshing(false);
            if (size == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Example with totalPage "2": after a refresh nextPage is "2", so page 2 is fetched and
     * nextPage becomes "3"; the next call finds 3 > 2 and sends nothing.
     */
    private void loadMore() {
        int currentPage = Integer.parseInt(nextPage);
        int totalPage = Integer.parseInt(query.getTotalPage());
        if (currentPage <= totalPage) {
            requestOrders(nextPage + "", defaultPageSize, loadMoreCode);
        } else {
            // With every page loaded, the footer stays for 1500 ms, then it is hidden and the
            // loaded-all toast is shown; the Handler posts to the current thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.setLoading(false);
                    Toast.makeText(mActivity, mActivity.getString(R.string.loaded_all), Toast.LENGTH_LONG).show();
                }
            }, 1500);
        }
    }


    @Override
    public void getResumeData() {

    }

    @Override
    protected int setView() {
        return R.layout.activity_otc_promise_history_fragment;
    }

    @Override
    protected void init(View view) {
        items = new ArrayList<>();

        query = new OTCBean();
        query.setType("sell");

        refreshView = (SwipeRefreshView) view.findViewById(R.id.history_swipeRefreshView);
        listView = (ListView) view.findViewById(R.id.otc_h_listview);
        emptyView=(RelativeLayout) view.findViewById(R.id.no_record_view);

        refreshView.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        refreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        refreshView.setItemCount(10);
        refreshView.measure(0, 0);

        bindListeners();

        // Takes the row from the adapter at the tapped position and, if it is not null, opens the
        // detail screen with its orderId.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OTCBean item = (OTCBean) parent.getAdapter().getItem(position);

                if (null != item) {
                    Intent intent = new Intent(mActivity, OTCPromiseInfoActivity.class);
                    intent.putExtra("orderId", item.getOrderId());
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is not fired by setRefreshing(true), so the reload is started directly;
        // every resume goes back to page 1.
        refreshView.setRefreshing(true);
        refreshOrders();
    }



}
