/*
 * Shows the user's repayment orders as a paged list with pull-to-refresh and pull-up load-more,
 * fetched from repayment/queryRepaymentOrder. Every onResume turns on the spinner and reloads page
 * 1. A load-more asks for the page in pageNo only while that page does not exceed the total page
 * count from the last reply. requestPage fills the shared loanQuery and posts it. A reply with
 * resCode "800" appends parsed LoanBean rows to dataList, and showList then updates the adapter,
 * the next page number and the empty view; any failure stops the running animation and shows a
 * toast or dialog.
 */
package com.cyrivo.client.android.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.LoanHistoryAdapter;
import com.cyrivo.client.android.bean.HistoryBean;
import com.cyrivo.client.android.bean.LoanBean;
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

public class LoanRepaymentFragment extends BaseFragment2 {
    private SwipeRefreshView refreshView; //滑动容器
    private ListView listView;
    /**
     * After init this list is only cleared or appended to in place, each time followed by
     * showList.
     */
    private ArrayList<LoanBean> dataList = new ArrayList<>();
    private final AppSession sessionHelper = AppSession.getInstance();
    private LoanHistoryAdapter loanAdapter;
    /**
     * Set to "2" after each first-page reply and incremented after each load-more reply, so after
     * pages 1 and 2 it holds "3".
     */
    private String pageNo = "2"; //下一次加载更多时请求的页码
    /**
     * Of these fields, only totalPage is read, by loadNextPage, to decide whether another page
     * exists.
     */
    private HistoryBean historyData; //后台返回的分页信息
    private LoanBean loanQuery;
    private LinearLayout noDataLayout;//无数据时显示

    private final String firstPageNo = "1";//默认第一页
    private final String pageSize = "10";//默认每页展示10条数据

    private final int loadMoreType = 1;//上拉加载更多
    /**
     * Both type codes travel through requestPage and decide which indicator stops and whether rows
     * are cleared.
     */
    private final int defaultType = 0;//全新请求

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
     * Left empty because loading here is driven by onResume and the swipe listeners, not by the
     * base class's visibility check.
     */
    @Override
    public void getResumeData() {
    }

    @Override
    protected int setView() {
        return R.layout.activity_borrow_history_back;
    }

    @Override
    protected void init(View mainBlock) {
        dataList = new ArrayList<>();
        loanQuery = new LoanBean();
        historyData = new HistoryBean();
        noDataLayout = mainBlock.findViewById(R.id.bb_no_data_linear);
        refreshView = mainBlock.findViewById(R.id.bb_swipeRefreshView);
        listView = mainBlock.findViewById(R.id.bb_listview);

        refreshView.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        refreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        refreshView.setItemCount(Integer.valueOf(pageSize));

        refreshView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        bindListeners();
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

    @Override
    public void onResume() {
        super.onResume();
        // The spinner is turned on by hand because loadFirstPage is called directly rather than
        // through the refresh listener.
        refreshView.setRefreshing(true);
        loadFirstPage();
    }

    private void loadFirstPage() {
        requestPage(firstPageNo, pageSize, defaultType);
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // For example, pageNo "3" with totalPage "2" sends no request; the delayed task hides the
        // load-more indicator after 1500 ms and toasts that everything is loaded.
        if (Integer.parseInt(pageNo) <= Integer.parseInt(historyData.getTotalPage())) {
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
     * @param type     请求类型，0 默认 1 加载更多
     */
    private void requestPage(String pageNo, String pageSize, final int type) {
        // loanQuery is one shared object, so each call overwrites the page fields that the
        // previous request left.
        loanQuery.setPageNo(pageNo);
        loanQuery.setPageSize(pageSize);
        sessionHelper.fillUserBean(mActivity, loanQuery);

        //请求所有列表数据
        ApiCalls.postJson(sessionHelper.getUserAgent(), "repayment/queryRepaymentOrder", loanQuery,
                new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onFail(RequestError.ErrorInfo error) {
                stopLoading(type);
                DialogHelper.showAccessDeniedToast(mActivity);
            }

            @Override
            protected void onSuccess(ResponseBody data) {
                try {
                    JsonNode result = JsonUtils.parseJsonNode(data.string());
                    // A null or empty reply is handled like a failed request.
                    if (result == null || result.size() == 0) {
                        stopLoading(type);
                        DialogHelper.showAccessDeniedToast(mActivity);
                    } else {
                        String resCode = result.get("resCode").getTextValue();
                        // Only "800" counts as success; any other code is shown in a dialog
                        // together with the server's resMsg.
                        if ("800".equals(resCode)) {
                            //解析Json，存储数据
                            int nodeSize = 0;
                            // Rows are cleared on every first-page reply, with or without data.
                            if (type == defaultType) { //下拉刷新
                                dataList.clear();
                            }
                            JsonNode bbPage = result.get("data");
                            // If data is missing or empty, historyData stays unchanged and
                            // nodeSize stays 0, so a first-page reply then shows the empty view.
                            if (bbPage != null && bbPage.size() != 0) {
                                historyData.setPageNo(bbPage.get("pageNo").getValueAsText());
                                historyData.setPageSize(bbPage.get("pageSize").getValueAsText());
                                // totalPage is kept as text and later parsed as an int by
                                // loadNextPage.
                                historyData.setTotalPage(bbPage.get("totalPage").getValueAsText());
                                historyData.setTotalCount(bbPage.get("totalCount").getValueAsText());

                                JsonNode bbHistory = bbPage.get("repaymentOrderRespList");
                                if (bbHistory != null && bbHistory.size() != 0) {
                                    for (JsonNode arrTx : bbHistory) {
                                        LoanBean history = new LoanBean();

                                        String orderId = arrTx.get("orderId").getTextValue();
                                        history.setOrderId(orderId);

                                        String amount = arrTx.get("repaymentAmount").getValueAsText();
                                        history.setRepaymentAmount(amount);

                                        String amountType = arrTx.get("repaymentCoinCode").getTextValue();
                                        history.setRepaymentCoinCode(amountType);

                                        String date = arrTx.get("createTime").getTextValue();
                                        history.setCreateTime(date);

                                        dataList.add(history);
                                        // The row count tells showList whether this reply brought
                                        // any rows.
                                        nodeSize++;
                                    }
                                }
                            }
                            // Reached for every "800" reply, even one without rows, so the
                            // animation is always stopped here.
                            showList(nodeSize, type);
                        } else {
                            stopLoading(type);
                            String errorMsg = result.get("resMsg").getTextValue();
                            DialogHelper.showErrorCodeDialog(mActivity, resCode, errorMsg);
                        }
                    }
                } catch (IOException e) {
                    // Reading the body as a string can throw IOException; that case is handled
                    // like an empty reply.
                    e.printStackTrace();
                    stopLoading(type);
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
            }
        });
    }

    /**
     * 展示列表
     */
    private void showList(int nodeSize, int type) {
        // The adapter is built on the first reply and is only notified afterwards.
        if (loanAdapter == null) {
            loanAdapter = new LoanHistoryAdapter(dataList, mActivity);
            listView.setAdapter(loanAdapter);
        } else {
            loanAdapter.notifyDataSetChanged();
        }
        //判断是否已经加载完成
        if (type == loadMoreType) {
            // For example, "2" becomes "3" after page 2 arrives; the number advances even if the
            // page had no rows.
            pageNo = String.valueOf(Integer.parseInt(pageNo) + 1);
            refreshView.setLoading(false);

            if(nodeSize == 0) {
                DialogHelper.showToastRes(mActivity, R.string.loaded_all);
            }
        } else {
            // After page 1 arrives, the next load-more asks for page 2.
            pageNo = "2";
            if (refreshView.isRefreshing()) {
                refreshView.setRefreshing(false); //取消刷新动画
            }
            // The empty view is updated only after first-page replies; a load-more leaves it as it
            // is.
            if(nodeSize == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.GONE);
            }
        }
    }
}
