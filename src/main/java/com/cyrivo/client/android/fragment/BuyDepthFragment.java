/*
 * Shows the buy side of an order book for one trade pair and keeps it current by polling. init
 * reads the pair from the host activity's intent and prepares the refresh widget. onResume loads
 * once and schedules refreshTask, which reloads and reposts itself every refreshDelay ms until
 * onPause removes it. Each load runs queryMarketByPair in an AsyncTask and rebuilds depthItems
 * from the reply on the main thread, then showDepth binds or refreshes the adapter.
 */
package com.cyrivo.client.android.fragment;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.DealOrderAdapter;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.DepthBean;
import com.cyrivo.client.android.bean.DepthHistorybean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

public class BuyDepthFragment extends BaseFragment2 {

    /**
     * 买单 深度请求参数
     */
    private DepthHistorybean buyParams;
    private DepthHistorybean latestParams;
    /**
     * 列表数据
     */
    private ArrayList<CoinBean> depthItems = new ArrayList<>();
    private DealOrderAdapter depthAdapter;
    private SwipeRefreshView refreshView;
    private ListView listView;
    private final AppSession appConfig = AppSession.getInstance();
    /**
     * 当前请求的页数
     */
    private String page = "2";
    /**
     * Page and size are strings to match the request bean's setters; page is set back to "2" after
     * each refresh.
     */
    private final String firstPage = "1";
    private final String pageSizeDefault = "10";

    /**
     * ================================================================================================
     * buy depth refresh Delay
     */
    private final int refreshDelay = 1500;
    /**
     * refresh Mode
     */
    private final int refreshMode = 0;
    /**
     * load more Mode
     */
    private final int loadMoreMode = 1;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * fragment.
     */
    private final Handler handler = new Handler();
    /**
     * Self-rescheduling poll: each run loads page 1 and posts itself again after refreshDelay, so
     * it repeats every 1500 ms until onPause removes it.
     */
    private final Runnable refreshTask = new Runnable() {

        @Override
        public void run() {
            loadDepth();
            handler.postDelayed(refreshTask, refreshDelay);
        }
    };

    @Override
    protected int setView() {
        return R.layout.deal_buy_fragment;
    }

    @Override
    protected void init(View base) {
        depthItems = new ArrayList<>();
        buyParams = new DepthHistorybean();
        latestParams = new DepthHistorybean();
        /**
         * 初始化深度请求参数
         */
        buyParams.setTradePair(mActivity.getIntent().getStringExtra("tradpair"));
        buyParams.setDepth("1");

        refreshView = (SwipeRefreshView) base.findViewById(R.id.message_swipeRefreshView);
        listView = (ListView) base.findViewById(R.id.message_listview);

        refreshView.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        refreshView.setColorSchemeResources(R.color.colorAccent,
                android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        refreshView.setItemCount(10);
        // Measures the widget with refreshMode, which is 0, as both specs.
        refreshView.measure(refreshMode, refreshMode);
        bindRefresh();
    }

    /**
     * ================================================================================================
     * 重置 UI
     *
     * @param mode 刷新模式
     */
    private void resetRefreshState(final int mode) {
        // Load-more only clears the footer loading state; any other mode stops the pull spinner if
        // it is showing.
        if (mode == loadMoreMode) {
            refreshView.setLoading(false);
        } else {
            if (refreshView.isRefreshing()) {
                refreshView.setRefreshing(false);
            }
        }
    }

    /**
     * ================================================================================================
     * 加载指定页的内容
     *
     * @param pageNo   第几页
     * @param pageSize 每页多少条
     * @param mode     刷新模式
     */
    private void requestDepth(final String pageNo, final String pageSize, final int mode) {
        // The page and user fields are written into the shared buyParams, which the background
        // task then reads.
        buyParams.setPageNo(pageNo);
        buyParams.setPageSize(pageSize);
        appConfig.fillUserBean(mActivity, buyParams);
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                // Runs off the main thread; a null or empty result is handled in onPostExecute.
                return WebServicesHelper.getInstance()
                        .queryMarketByPair(buyParams);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (result == null || result.size() == 0) {
                    resetRefreshState(mode);
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else {
                    String resCode = result.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        JsonNode data = result.get("data");
                        if (data != null && data.size() != 0) {
                            // Each reply replaces the whole list, so polling never piles up rows.
                            // The clear is skipped when data is absent, which keeps the previous
                            // rows.
                            depthItems.clear();
                            JsonNode orders = data.get("buyOrders");
                            if (orders != null && orders.size() != 0) {
                                // Each buyOrders entry is an array read by index as price then
                                // volume; DepthBean has to be a CoinBean subtype to go into this
                                // list.
                                for (JsonNode item : orders) {
                                    String amout = item.get(0).getValueAsText();
                                    String num = item.get(1).getValueAsText();
                                    DepthBean depthBean = new DepthBean();
                                    depthBean.setmPrice(amout);
                                    depthBean.setmVolume(num);
                                    depthItems.add(depthBean);

                                }
                            }

                            JsonNode volume = data.get("sumBuyOrders");
                            if (volume != null && volume.size() != 0) {
                                // The sums are copied by position only when both arrays have the
                                // same length. Example: 5 orders and 5 sums set the amount on rows
                                // 0 to 4, while 5 orders and 4 sums set none.
                                if (depthItems.size() == volume.size()) {

                                    for (int i = 0; i < volume.size(); i++) {
                                        String vol = volume.get(i).get(1).getValueAsText();
                                        depthItems.get(i).setAmount(vol);
                                    }
                                }
                            }
                        }
                        // Called for any "800" reply, even one without data, so the spinner is
                        // always stopped.
                        showDepth(mode);
                    } else {    // server returned an error code
                        resetRefreshState(mode);
                        String resMsg = result.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, resMsg);
                    }
                }
            }
        }.execute();
    }

    /**
     * ================================================================================================
     * 重新加载：1第一页 10条 下拉刷新
     */
    private void loadDepth() {
        requestDepth(firstPage, pageSizeDefault, refreshMode);
    }

    /**
     * ================================================================================================
     * 监听器绑定
     */
    private void bindRefresh() {
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadDepth();
            }
        });
    }

    /**
     * ================================================================================================
     * 更新列表
     */
    private void showDepth(final int mode) {
        if (depthAdapter == null) {
            // The third argument is false here, where the sell list passes true.
            depthAdapter = new DealOrderAdapter(depthItems, mActivity, false);
            listView.setAdapter(depthAdapter);
        } else {
            depthAdapter.notifyDataSetChanged();
        }
        // In load-more mode page advances by one, for example "2" to "3"; a refresh sets it back
        // to "2".
        if (mode == loadMoreMode) {
            page = String.valueOf(Integer.parseInt(page) + 1);
            refreshView.setLoading(false);
        } else {
            page = "2";
            if (refreshView.isRefreshing()) {
                refreshView.setRefreshing(false);
            }
        }
    }

    @Override
    public void getResumeData() {

    }

    /**
     * Handler 停止更新
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stops polling so that no request starts while the fragment is paused.
        handler.removeCallbacks(refreshTask);
    }

    /**
     * Handler 开始更新
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshView.setRefreshing(true);//　开始刷新
        // Removing the task first means only one poll chain runs, since a fresh one is posted
        // below.
        handler.removeCallbacks(refreshTask);
        loadDepth();
        handler.postDelayed(refreshTask, refreshDelay);
    }
}
