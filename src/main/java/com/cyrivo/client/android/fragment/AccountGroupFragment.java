/*
 * Shows the signed-in user's group coin balances in a pull-to-refresh list and opens
 * GroupCoinHistoryActivity for a tapped row. init shows the spinner and starts the first request;
 * a pull triggers the same request. requestGroups runs queryGroupCoinAssets on a background
 * thread, rebuilds groups from the response and hands off to updateList on success or stopLoading
 * on failure. Each of those ends the spinner matching the flag that started the request and, on
 * success, sets pageIndex.
 */
package com.cyrivo.client.android.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.GroupItemAdapter;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.GroupBean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.view.GroupCoinHistoryActivity;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

public class AccountGroupFragment extends BaseFragment2 {

    private SwipeRefreshView refreshView;
    private ListView listView;
    private GroupItemAdapter adapter;
    /**
     * Backing list handed to the adapter when the adapter is first built. After that it is only
     * cleared and refilled in place, never replaced, so notifyDataSetChanged sees the new rows.
     */
    private ArrayList<GroupBean> groups = new ArrayList<>();
    private final AppSession settings = AppSession.getInstance();
    private final String firstPage = "1";
    private final String pageSize = "10";
    //加载更多标志位
    private final int loadMoreFlag = 1;
    //刷新标志为
    private final int refreshFlag = 0;
    /**
     * Next page number as text. A refresh sets it to "2", the page after firstPage, and each
     * load-more success adds one, for example "2" becomes "3".
     */
    private String pageIndex = "2";
    private final String initialStatus = "1";
    private GroupBean currentGroup;

    /**
     * Ends only the spinner that belongs to the request, either the load-more footer or the
     * pull-to-refresh indicator. The error paths call this; the success path does the same work
     * inside updateList.
     */
    private void stopLoading(int flag) {
        if (flag == loadMoreFlag) {
            refreshView.setLoading(false);
        } else {
            if (refreshView.isRefreshing()) {
                refreshView.setRefreshing(false);
            }
        }
    }

    @Override
    protected int setView() {
        return R.layout.account_group_fragment;
    }

    @Override
    protected void init(View view) {
        groups = new ArrayList<>();
        currentGroup = new GroupBean();
        refreshView = view.findViewById(R.id.message_swipeRefreshView);
        listView = view.findViewById(R.id.message_listview);
        refreshView.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        refreshView.setColorSchemeResources(R.color.colorAccent,
                android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        // Passes the page size "10" to the refresh view as the int 10.
        refreshView.setItemCount(Integer.valueOf(pageSize));
        refreshView.measure(0, 0);
        // The refreshing state is switched on before loadFirstPage, so the first request's refresh
        // branch in stopLoading or updateList is the one that switches it off.
        refreshView.setRefreshing(true);
        setRefreshListener();
        loadFirstPage();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Taps that ClickGuard rejects are dropped without opening anything.
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                GroupBean groupBean = (GroupBean) parent.getAdapter().getItem(position);
                if (null == groupBean) {
                    return;
                }
                Intent i1 = new Intent(mActivity,
                        GroupCoinHistoryActivity.class);
                // The history screen receives only the coin code, under the extra key "code".
                i1.putExtra("code", groupBean.getCoinCode());
                startActivity(i1);
            }
        });
    }

    /**
     * 获取群币资产
     */
    private void requestGroups(String pageNo, String rows, final int loadMore) {
        // The session fills currentGroup before the task starts; the background call sends that
        // same bean.
        settings.fillUserBean(mActivity, currentGroup);
        // doInBackground does the network call off the main thread, and onPostExecute applies the
        // result on the main thread where the list and spinner may be touched.
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                return WebServicesHelper.getInstance().queryGroupCoinAssets(currentGroup);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                // With no response or an empty object, the list keeps its old rows, the spinner
                // stops and an access-denied toast is shown.
                if (result == null || result.size() == 0) {
                    stopLoading(loadMore);
                    DialogHelper.showAccessDeniedToast(
                            mActivity);
                } else {
                    String resCode = result.get("resCode").getTextValue();
                    // Only resCode "800" leads to parsing; any other code shows a dialog with that
                    // code and the server's resMsg.
                    if ("800".equals(resCode)) {
                        JsonNode msg = result.get("data");
                        // Rows are cleared only when data is present and non-empty, and each such
                        // response replaces the whole list rather than appending. Otherwise the
                        // old rows stay, but updateList still runs to end the spinner.
                        if (msg != null && 0 != msg.size()) {
                            groups.clear();
                            JsonNode perGroupNode;
                            GroupBean groupBean;
                            for (Iterator<JsonNode> iterator = msg.get("purchaseList").getElements(); iterator.hasNext(); ) {
                                perGroupNode = iterator.next();
                                groupBean = new GroupBean();
                                // getValueAsText turns a numeric balance into text, while
                                // getTextValue returns null for a coinCode that is not a JSON
                                // string.
                                groupBean.setBalance(perGroupNode.get("balance").getValueAsText());
                                groupBean.setCoinCode(perGroupNode.get("coinCode").getTextValue());
                                groups.add(groupBean);
                            }
                        }
                        updateList(loadMore);
                    } else {
                        stopLoading(loadMore);
                        DialogHelper.showErrorCodeDialog(
                                mActivity, resCode,
                                result.get("resMsg").getTextValue());
                    }
                }
            }
        }.execute();
    }

    /**
     * 加载第一页
     */
    private void loadFirstPage() {
        requestGroups(firstPage, pageSize, refreshFlag);
    }

    /**
     * 刷新监听
     */
    private void setRefreshListener() {
        refreshView
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        loadFirstPage();
                    }
                });
    }

    /**
     * 刷新列表
     *
     * @param type 0 刷新，1加载
     */
    private void updateList(int type) {
        // The adapter is created on the first successful response and bound once; later responses
        // only notify it.
        if (null == adapter) {
            adapter = new GroupItemAdapter(groups, mActivity, 1);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (type == loadMoreFlag) {
            pageIndex = String.valueOf(Integer.parseInt(pageIndex) + 1);
            refreshView.setLoading(false);
        } else {
            pageIndex = "2";
            if (refreshView.isRefreshing()) {
                refreshView.setRefreshing(false);
            }
        }
    }

    /**
     * Nothing reloads on resume; data arrives only from init and pull-to-refresh.
     */
    @Override
    public void getResumeData() {

    }
}
