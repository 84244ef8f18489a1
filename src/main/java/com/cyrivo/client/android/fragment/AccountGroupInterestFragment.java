/*
 * Shows the user's group interest holdings, including unlock state and amount, as a
 * pull-to-refresh list, and opens a coin's lock detail screen when a row is tapped. init sets up
 * the swipe view, starts the spinner and fires the first load. A pull to refresh repeats that load
 * through loadFirstPage. loadInterestList runs the group coin assets query on an AsyncTask and
 * rebuilds the shared groups list from the interestList array on the main thread. updateList binds
 * or notifies a GroupProfitAdapter over that list and clears the progress indicator. Error paths
 * clear it through stopRefreshing and show a dialog or toast only while an activity is attached.
 */
package com.cyrivo.client.android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.GroupProfitAdapter;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.GroupBean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.view.GroupCoinActivity;
import com.cyrivo.client.android.view.GroupLockDetailActivity;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

public class AccountGroupInterestFragment extends BaseFragment2 {
    /**
     * The adapter keeps this same list, so loads refill it in place instead of replacing it.
     */
    private ArrayList<GroupBean> groups=new ArrayList<>();
    private GroupProfitAdapter adapter;
    private SwipeRefreshView swipeRefreshView;
    private ListView listView;
    private final AppSession dataManager = AppSession.getInstance();
    /**
     * Next page number as a decimal string. updateList sets it back to "2" on a refresh and
     * increments it after a pageSaveFlag load, for example "4" becomes "5".
     */
    private String pageNumber="2";
    private final String firstPage="1";
    private final String pageSize="10";
    /**
     * These flags tell stopRefreshing and updateList whether to end the footer loading state
     * (pageSaveFlag) or the pull spinner (pageFreshFlag).
     */
    private final int pageSaveFlag=1;
    private final int pageFreshFlag=0;
    private final String nextPageFlag="1";
    /**
     * Request bean for the assets query. The parsing loop shadows it with a local of the same
     * name, so the field itself is never overwritten by parsing.
     */
    private GroupBean groupBean;
    @Override
    protected int setView() {
        return R.layout.account_group_profit_fragment;
    }

    @Override
    protected void init(View view) {
        groups=new ArrayList<>();
        groupBean=new GroupBean();
        swipeRefreshView=view.findViewById(R.id.message_swipeRefreshView);
        listView=view.findViewById(R.id.message_listview);
        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        swipeRefreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        swipeRefreshView.setItemCount(10);
        swipeRefreshView.measure(0, 0);
        // The spinner is shown before the first request and switched off by updateList or
        // stopRefreshing once the response is handled.
        swipeRefreshView.setRefreshing(true);
        setupRefresh();
        loadFirstPage();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap is ignored unless ClickGuard.isClickAllowed returns true.
                if (ClickGuard.isClickAllowed()) {
                    GroupBean itemBean = (GroupBean) parent.getAdapter().getItem(position);
                    if (itemBean != null) {
                        Intent intent = new Intent(mActivity, GroupLockDetailActivity.class);
                        // Only the coin code is passed to the detail screen, under the extra key
                        // "code".
                        intent.putExtra("code",itemBean.getCoinCode());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void getResumeData() {

    }
    /**
     * Clears the footer loading state for a load-more request. Otherwise it stops the pull
     * spinner, and only when it is spinning.
     */
    private void stopRefreshing(int flag){
        if (flag == pageSaveFlag) {
            swipeRefreshView.setLoading(false);
        } else {
            if (swipeRefreshView.isRefreshing()) {
                swipeRefreshView.setRefreshing(false);
            }
        }
    }
    @SuppressLint("StaticFieldLeak")
    private void loadInterestList(final String flag, String size, final int freshFlag){
        // The bean is filled from the session on the calling thread before the background query
        // reads it.
        dataManager.fillUserBean(mActivity, groupBean);
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().queryGroupCoinAssets(groupBean);
            }
            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                // A null or empty response bypasses parsing and falls to the access-denied toast.
                if (jsonNode != null && jsonNode.size() != 0) {
                    String resCode=jsonNode.get("resCode").getTextValue();
                    // Parsing runs only for resCode "800". Other codes end the spinner and show
                    // the code with resMsg.
                    if ("800".equals(resCode)) {
                        JsonNode nodes=jsonNode.get("data");
                        // The old rows are cleared only when data has content. An empty or missing
                        // data object keeps the previous rows, though updateList still runs.
                        if (nodes != null && nodes.size()!=0){
                            groups.clear();
                            for (JsonNode node : nodes.get("interestList")) {
                                GroupBean groupBean=new GroupBean();
                                groupBean.setBalance(node.get("balance").getValueAsText());
                                groupBean.setCoinCode(node.get("coinCode").getTextValue());
                                // unlockState is read with getTextValue, so it is set only from a
                                // JSON string. unlockAmt and balance use getValueAsText, which
                                // also turns numbers into text.
                                groupBean.setUnlockState(node.get("unlockState").getTextValue());
                                groupBean.setUnlockAmt(node.get("unlockAmt").getValueAsText());
                                groups.add(groupBean);
                            }
                        }
                        updateList(freshFlag);
                    }else {
                        stopRefreshing(freshFlag);
                        // Skips the dialog when mActivity is null.
                        if (mActivity != null) {
                            DialogHelper.showErrorCodeDialog(mActivity, resCode, jsonNode.get("resMsg").getTextValue());
                        }
                    }
                }else {
                    stopRefreshing(freshFlag);
                    if (mActivity != null) {
                        DialogHelper.showAccessDeniedToast(mActivity);
                    }
                }
            }
        }.execute();
    }
    private void loadFirstPage() {
        loadInterestList(firstPage, pageSize, pageFreshFlag);
    }

    private void setupRefresh() {
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });
    }
    /**
     * On first success it builds the adapter and attaches it to the list; later calls only notify
     * it. After that, pageFlag drives the page counter and which indicator is cleared.
     */
    private void updateList(int pageFlag){
        if (adapter == null) {
            // This cast requires the host activity to be a GroupCoinActivity; any other host
            // throws ClassCastException here.
            adapter = new GroupProfitAdapter(groups, (GroupCoinActivity) mActivity);
            listView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
        if (pageFlag == pageSaveFlag) {
            pageNumber=String.valueOf(Integer.parseInt(pageNumber)+1);
            swipeRefreshView.setLoading(false);
        } else {
            pageNumber="2";
            if (swipeRefreshView.isRefreshing()) {
                swipeRefreshView.setRefreshing(false);
            }
        }
    }
}
