/*
 * Shows profit-type interest records for one coin as a paged list with pull-to-refresh and
 * load-more. init turns on the spinner and requests page 1 right away, and later the swipe
 * listeners call loadFirstPage or loadNextPage. requestPage runs findInterestTxRecords on an
 * AsyncTask. On the main thread, a "800" reply is parsed into GroupBean rows added to dataList,
 * and refreshList then updates the adapter and the next page number. queryBean carries only
 * totalPage between replies; loadNextPage reads it to stop paging.
 */
package com.cyrivo.client.android.fragment;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.AccountProfitAdapter;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.GroupBean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

public class ProfitHistoryFragment extends BaseFragment2 {
    private ArrayList<GroupBean> dataList = new ArrayList<>();
    private final AppSession sessionHelper = AppSession.getInstance();
    private AccountProfitAdapter groupAdapter;
    private SwipeRefreshView refreshView;
    private ListView listView;
    /**
     * Set to "2" after each refresh reply and incremented after each load-more reply.
     */
    private String pageNo = "2"; //下一次加载更多时请求的页码
    /**
     * Holds only totalPage from the last reply that had data, which each new request copies.
     */
    private GroupBean queryBean;

    private final String firstPageNo = "1";//默认第一页
    private final String pageSize = "10";//默认每页展示10条数据

    private final int loadMoreType = 1;//上拉加载更多
    private final int refreshType = 0;//下拉刷新

    /**
     * Null when the no-argument constructor was used; sent unchanged in each request.
     */
    private final String coinCode;//币种

    /**
     * For the framework, which re-creates pages after a recreate. ProfitHistoryActivity drops
     * those and makes new ones with the coin.
     */
    public ProfitHistoryFragment() {
        this(null);
    }

    public ProfitHistoryFragment(String coinCode) {
        this.coinCode = coinCode;
    }

    /**
     * 取消刷新或加载动画
     */
    private void stopLoading(int type) {
        // Load-more and refresh use separate indicators, so each type stops only its own.
        if (type == loadMoreType) {
            refreshView.setLoading(false);
        } else {
            if (refreshView.isRefreshing()) {
                refreshView.setRefreshing(false);
            }
        }
    }

    /**
     * Left empty because loading starts in init and from the swipe listeners.
     */
    @Override
    public void getResumeData() {
    }

    @Override
    protected int setView() {
        return R.layout.account_group_profit_history_fragment;
    }

    @Override
    protected void init(View mainBlock) {
        dataList = new ArrayList<>();
        queryBean = new GroupBean();

        refreshView = mainBlock.findViewById(R.id.message_swipeRefreshView);
        listView = mainBlock.findViewById(R.id.message_listview);
        refreshView.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        refreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        refreshView.setItemCount(Integer.valueOf(pageSize));


        refreshView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The spinner is turned on by hand because loadFirstPage is called directly rather than
        // through the refresh listener.
        refreshView.setRefreshing(true);
        bindListeners();
        // init runs only on first inflation, so a view reused from the cache does not trigger this
        // first load again.
        loadFirstPage();
    }

    /**
     * 绑定刷新监听事件
     */
    private void bindListeners() {
        refreshView.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });

        refreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
    }

    private void loadFirstPage() {
        requestPage(firstPageNo, pageSize, refreshType);
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // For example, pageNo "4" with totalPage "3" sends no request, and the delayed task ends
        // the load-more indicator after 1500 ms with a toast.
        if (Integer.parseInt(pageNo) <= Integer.parseInt(queryBean.getTotalPage())) {
            requestPage(pageNo, pageSize, loadMoreType);
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.setLoading(false);
                    Toast.makeText(mActivity, mActivity.getString(R.string.loaded_all), Toast.LENGTH_LONG).show();
                }
            }, 1500);
        }
    }

    /**
     * @param pageNo   具体某页
     * @param pageSize 每页展示的条数
     * @param loadType 请求类型，0 默认 1 加载更多
     */
    private void requestPage(String pageNo, String pageSize, final int loadType) {
        // Each request gets its own query object, so the background thread never reads fields
        // that a later request changes.
        final GroupBean requestBean = new GroupBean();
        sessionHelper.fillUserBean(mActivity, requestBean);
        requestBean.setCoinCode(coinCode);
        requestBean.setInterestType("profit");
        // The last known totalPage is sent along with the paging fields.
        requestBean.setTotalPage(queryBean.getTotalPage());
        requestBean.setPageNo(pageNo);
        requestBean.setPageSize(pageSize);

        //请求所有列表数据
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                // Runs off the main thread; its result reaches onPostExecute on the main thread,
                // where the list and views are changed.
                return WebServicesHelper.getInstance().findInterestTxRecords(requestBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (result == null || result.size() == 0) {
                    stopLoading(loadType);
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else {
                    String resCode = result.get("resCode").getTextValue();
                    // Only "800" counts as success; any other code is shown in a dialog with the
                    // server's resMsg.
                    if ("800".equals(resCode)) {
                        //解析Json，存储数据
                        JsonNode orderArr = result.get("data");
                        // When data is missing or empty, rows are not cleared even on refresh, and
                        // the old totalPage is kept.
                        if (orderArr != null && orderArr.size() != 0) {
                            queryBean.setTotalPage(orderArr.get("totalPage").getValueAsText());
                            if (loadType == refreshType) { //下拉刷新
                                dataList.clear();
                            }
                            JsonNode bbHistory = orderArr.get("pageContent");
                            // Each element of pageContent becomes one row.
                            for (JsonNode arrTx : bbHistory) {
                                GroupBean group = new GroupBean();

                                String coinType = arrTx.get("coinCode").getTextValue();
                                group.setCoinCode(coinType);

                                String time = arrTx.get("createTime").getTextValue();
                                group.setCreateTime(time);

                                String bbAsset = arrTx.get("lockBalance").getValueAsText();
                                group.setLockBalance(bbAsset);

                                String date = arrTx.get("changeBalance").getValueAsText();
                                group.setChangeBalance(date);

                                String status = arrTx.get("interestType").getTextValue();
                                group.setInterestType(status);

                                dataList.add(group);
                            }
                        }
                        // Called for every "800" reply, even one without rows, so the animation
                        // stops here.
                        refreshList(loadType);
                    } else {
                        stopLoading(loadType);
                        String errorMsg = result.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, errorMsg);
                    }
                }
            }
        }.execute();
    }

    /**
     * 刷新列表
     */
    private void refreshList(int loadType) {
        if (groupAdapter == null) {
            // Passes 0 as the third argument, where UnlockHistoryFragment passes 1.
            groupAdapter = new AccountProfitAdapter(dataList, mActivity, 0);
            listView.setAdapter(groupAdapter);
        } else {
            groupAdapter.notifyDataSetChanged();
        }
        //更新下一次请求的页码
        if (loadType == loadMoreType) {
            // For example, "2" becomes "3" after page 2 arrives.
            pageNo = String.valueOf(Integer.parseInt(pageNo) + 1);
            refreshView.setLoading(false);
        } else {
            // After page 1 arrives, the next load-more asks for page 2.
            pageNo = "2";
            if (refreshView.isRefreshing()) {
                refreshView.setRefreshing(false); //取消刷新动画
            }
        }
    }
}
