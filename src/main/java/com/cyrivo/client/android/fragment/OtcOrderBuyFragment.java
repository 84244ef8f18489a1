/*
 * Shows a pull-to-refresh list of "buy" entries from the otc/promisor/findOrderList endpoint.
 * onResume turns on the spinner and calls refreshOrders, which asks requestOrders for page 1 of 10
 * rows. The JSON reply is turned into OTCBean rows in the shared items list, and updateList binds
 * or refreshes the adapter, then settles the spinner and the empty view. Each failure branch calls
 * resetLoadingState so the indicator is stopped. The query bean, views and listeners are created
 * in init, which the code needs to have run before onResume.
 */
package com.cyrivo.client.android.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.OTCPromiseAdapter;
import com.cyrivo.client.android.bean.OTCBean;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

public class OtcOrderBuyFragment extends BaseFragment2 {

    //承兑商挂单界面 ——我买的-标签页加载

    private SwipeRefreshView refreshView;
    /**
     * Created on the first successful reply and kept afterwards; it is given the items list, so
     * later replies change that list and call notifyDataSetChanged instead of building a new
     * adapter.
     */
    private OTCPromiseAdapter adapter;

    private ListView listView;
    /**
     * Kept as strings to match the OTCBean setters they feed; nextPage goes back to "2" after
     * every refresh and rises by one after a load-more reply.
     */
    private String nextPage="2", defaultPage = "1", defaultPageSize = "10";
    /**
     * Action codes: 0 means a refresh that replaces items, 1 an append; they decide which
     * indicator resetLoadingState and updateList stop.
     */
    private int loadMoreCode = 1, refreshCode = 0;
    private RelativeLayout emptyView;
    private ArrayList<OTCBean> items = new ArrayList<>();
    /**
     * One request bean reused for every call; init fixes its type and requestOrders overwrites its
     * page fields before each send.
     */
    private OTCBean query;
    private final AppSession userManager = AppSession.getInstance();


    /**
     * Stops the indicator that matches the action: the load-more footer for loadMoreCode,
     * otherwise the refresh spinner, and only if it is still showing.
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

        // Runs on every request, after the page fields are set, letting AppSession fill its fields
        // into the same query bean before it is posted.
        userManager.fillUserBean(mActivity, query);

        // actionCode is captured as final so the asynchronous reply knows whether to clear items
        // and which indicator to stop.
        ApiCalls.postJson(userManager.getUserAgent(), "otc/promisor/findOrderList", query, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onSuccess(ResponseBody body) {

                JsonNode node;
                try {
                    node = JsonUtils.parseJsonNode(body.string());
                    // A missing or empty JSON object is treated like a failed request: stop the
                    // indicator and show the access-denied toast.
                    if (node == null || 0 == node.size()) {
                        resetLoadingState(actionCode);
                        DialogHelper.showAccessDeniedToast(mActivity);
                        return;
                    }

                    String resCode = node.get("resCode").getTextValue();
                    // Only resCode "800" leads to row parsing; any other code stops the indicator
                    // and shows a dialog with that code and the reply's resMsg.
                    if ("800".equals(resCode)) {
                        JsonNode dataNode = node.get("data");
                        int size = 0;
                        // Clearing happens only once a good reply arrives, so the old rows stay on
                        // screen if a refresh fails.
                        if (actionCode == refreshCode) {
                            items.clear();
                        }

                        // An absent or empty data array leaves size at 0, which makes updateList
                        // show the empty view after a refresh.
                        if (dataNode == null || 0 == dataNode.size()) {

                        } else {
                            for (JsonNode item : dataNode) {

                                OTCBean otcbean = new OTCBean();

                                // getValueAsText also turns numeric JSON values into text, while
                                // getTextValue gives null for any node that is not a JSON string.
                                otcbean.setId(item.get("id").getValueAsText());
                                otcbean.setType(item.get("type").getTextValue());
                                otcbean.setCoinCode(item.get("coinCode").getTextValue());
                                otcbean.setInstant(item.get("instant").getValueAsText());
                                otcbean.setLimitMinMoney(item.get("limitMinMoney").getValueAsText());
                                otcbean.setLimitMaxMoney(item.get("limitMaxMoney").getValueAsText());
                                otcbean.setPayMethod(item.get("payMethod").getTextValue());

                                items.add(otcbean);
                                size++;
                            }
                        }
                        // Called even with zero rows so the spinner stops and the empty view is
                        // updated.
                        updateList(size, actionCode);
                    } else {
                        resetLoadingState(actionCode);
                        String errorMsg = node.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, errorMsg);
                    }
                } catch (IOException e) {
                    // The body could not be read or parsed; recovery matches the empty-reply case.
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

    }

    private void updateList(int size, int actionCode) {
        if (null == adapter) {

            // The true flag is what separates this list's adapter from the sell list's; after a
            // deletion the adapter's callback shows the spinner and reloads page 1.
            adapter = new OTCPromiseAdapter(items, mActivity,true);

            adapter.setOnDeletedListener(new OTCPromiseAdapter.OnDeletedListener() {
                @Override
                public void onDeleted() {
                    refreshView.setRefreshing(true);
                    refreshOrders();
                }
            });

            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Example: a refresh with 3 rows sets nextPage to "2", stops the spinner and hides the
        // empty view; with 0 rows the empty view is shown.
        if (actionCode == loadMoreCode) {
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
        query.setType("buy");

        refreshView = (SwipeRefreshView) view.findViewById(R.id.history_swipeRefreshView);
        listView = (ListView) view.findViewById(R.id.otc_h_listview);
        emptyView=(RelativeLayout) view.findViewById(R.id.no_record_view);

        refreshView.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        refreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        // Same value as defaultPageSize.
        refreshView.setItemCount(10);
        // Measures with 0, 0 (unspecified specs) so the view has a size before its first layout;
        // onResume turns the spinner on right after.
        refreshView.measure(0, 0);

        bindListeners();

    }

    @Override
    public void onResume() {
        super.onResume();
        // setRefreshing(true) does not fire the refresh listener, so the spinner is shown by hand
        // and refreshOrders is called directly; every resume reloads page 1.
        refreshView.setRefreshing(true);
        refreshOrders();
    }

}
