/*
 * Shows the user's loan orders as a paged list with pull-to-refresh and load-more, with USDT and
 * BTC totals above the list. init finds the views, styles the refresh widget and binds its two
 * listeners. onResume and each pull call loadFirstPage, and reaching the list end calls
 * loadNextPage. Both go through loadOrders, which posts loanBean to the loan-order endpoint,
 * parses the JSON reply into new LoanBean rows and passes them to showOrders. The fields page,
 * historyBean and loanBean carry paging state and the header totals from one request to the next.
 */
package com.cyrivo.client.android.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.BorrowHistoryAdapter;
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

public class BorrowHistoryFragment extends BaseFragment2 {

    /**
     * 列表数据
     */
    private ArrayList<LoanBean> loans = new ArrayList<>();
    /**
     * Serves two purposes: it is the request body carrying page number, page size and the user
     * fields, and after a successful reply it also holds the btcAmt and usdtAmt totals that
     * showOrders reads.
     */
    private LoanBean loanBean;
    private BorrowHistoryAdapter loanAdapter;
    private SwipeRefreshView refreshView;
    private ListView listView;
    private TextView usdtLabel;
    private TextView usdtAmountView;
    private TextView btcLabel;
    private TextView btcAmountView;
    private LinearLayout emptyView;
    /**
     * Holds the paging metadata from the latest reply; loadNextPage parses its totalPage as an
     * int, so it relies on a successful earlier load having set it.
     */
    private HistoryBean historyBean;
    private final AppSession appConfig = AppSession.getInstance();
    /**
     * 当前请求的页数
     */
    private String page = "2";
    /**
     * Page values are kept as strings to match the LoanBean setters. page is the next page to
     * fetch on load-more, so it starts at "2" while a refresh always asks for firstPage.
     */
    private final String firstPage = "1";
    private final String pageSizeDefault = "10";
    /**
     * Amount added to page after each successful load-more.
     */
    private final int pageStep = 1;

    /**
     * refresh or not refresh
     */
    private final int refreshMode = 0;

    @Override
    protected int setView() {
        return R.layout.activity_borrow_history_request;
    }

    @Override
    protected void init(View base) {
        loans = new ArrayList<>();
        loanBean = new LoanBean();
        historyBean = new HistoryBean();
        emptyView = (LinearLayout) base.findViewById(R.id.br_no_data_linear);
        refreshView = (SwipeRefreshView) base.findViewById(R.id.br_swipeRefreshView);
        listView = (ListView) base.findViewById(R.id.br_listview);
        usdtLabel = (TextView) base.findViewById(R.id.br_usdt_text);
        usdtAmountView = (TextView) base.findViewById(R.id.br_usdt_amt);
        btcLabel = (TextView) base.findViewById(R.id.br_btc_text);
        btcAmountView = (TextView) base.findViewById(R.id.br_btc_amt);
        refreshView.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        refreshView.setColorSchemeResources(R.color.colorAccent,
                android.R.color.holo_blue_bright
                , R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_purple
        );
        // Passes 10 as the widget's item count, the same as pageSizeDefault.
        refreshView.setItemCount(10);
        // Measures the widget with refreshMode, which is 0, as both the width and the height spec.
        refreshView.measure(refreshMode, refreshMode);
        bindListeners();
    }

    /**
     * ================================================================================================
     * 重置 UI
     *
     * @param mode 1：加载更多，0：下拉刷新
     */
    private void resetRefreshState(final int mode) {
        // Mode 1 is load-more and only clears the footer loading state; any other mode stops the
        // pull spinner, and only if it is showing.
        if (mode == 1) {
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
    private void loadOrders(final String pageNo, final String pageSize, final int mode) {
        // Writes the page fields into the shared loanBean before the user fields are added and the
        // bean is posted.
        loanBean.setPageNo(pageNo);
        loanBean.setPageSize(pageSize);
        appConfig.fillUserBean(mActivity, loanBean);

        // Both callbacks end the refresh or loading state for this mode, so the widget does not
        // stay busy after a failure.
        ApiCalls.postJson(appConfig.getUserAgent(), "repayment/queryLoanOrder", loanBean, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onFail(RequestError.ErrorInfo errorInfo) {
                resetRefreshState(mode);
                DialogHelper.showAccessDeniedToast(mActivity);
            }

            @Override
            protected void onSuccess(ResponseBody t) {
                try {
                    // t.string() reads the whole body and can throw IOException, which the catch
                    // below handles.
                    JsonNode rootNode = JsonUtils.parseJsonNode(t.string());
                    // A null or empty root is treated like a failed request.
                    if (rootNode == null || rootNode.size() == 0) {
                        resetRefreshState(mode);
                        DialogHelper.showAccessDeniedToast(mActivity);
                    } else {

                        String resCode = rootNode.get("resCode").getTextValue();
                        // Only resCode "800" leads to parsing; any other code shows the server's
                        // resMsg in a dialog.
                        if ("800".equals(resCode)) {
                            /**
                             * parse data
                             */
                            int count = 0;
                            JsonNode data = rootNode.get("data");
                            if (data != null && data.size() != 0) {
                                historyBean.setPageNo(data.get("pageNo").getValueAsText());
                                historyBean.setPageSize(data.get("pageSize").getValueAsText());
                                historyBean.setTotalPage(data.get("totalPage").getValueAsText());
                                historyBean.setTotalCount(data.get("totalCount").getValueAsText());

                                loanBean.setBtcAmt(data.get("btcAmt").getValueAsText());
                                loanBean.setUsdtAmt(data.get("usdtAmt").getValueAsText());

                                // A refresh replaces the list and load-more appends to it; the
                                // clear happens only when data is present, so a reply without data
                                // leaves the old rows in place.
                                if (mode == refreshMode) loans.clear();
                                /**
                                 * parse bills
                                 */
                                JsonNode billsNode = data.get("loanOrderRespList");
                                if (billsNode != null && billsNode.size() != 0) {
                                    // Each element becomes a new LoanBean. getTextValue reads the
                                    // string fields and getValueAsText reads the numeric ones,
                                    // turning numbers into text.
                                    for (JsonNode billNode : billsNode) {
                                        LoanBean loanBeanPage =new LoanBean();
                                        loanBeanPage.setOrderId(billNode.get("orderId").getTextValue());
                                        loanBeanPage.setLoanAmount(billNode.get("loanAmount").getValueAsText());
                                        loanBeanPage.setLoanCoinCode(billNode.get("loanCoinCode").getTextValue());
                                        loanBeanPage.setOrderStatus(billNode.get("orderStatus").getTextValue());
                                        loanBeanPage.setDailyInterestRate(billNode.get("dailyInterestRate").getValueAsText());
                                        loanBeanPage.setTotalInterest(billNode.get("totalInterest").getValueAsText());
                                        loanBeanPage.setCollateralAmount(billNode.get("collateralAmount").getValueAsText());
                                        loanBeanPage.setCollateralCoinCode(billNode.get("collateralCoinCode").getTextValue());
                                        loanBeanPage.setPeriod(billNode.get("period").getValueAsText());
                                        loanBeanPage.setCreateTime(billNode.get("createTime").getTextValue());
                                        loanBeanPage.setDueDate(billNode.get("dueDate").getTextValue());
                                        loanBeanPage.setOverdueFee(billNode.get("overdueFee").getValueAsText());
                                        loanBeanPage.setTotalRepaymentAmt(billNode.get("totalRepaymentAmt").getValueAsText());
                                        loans.add(loanBeanPage);
                                        count++;
                                    }
                                }
                            }
                            /**
                             * show data
                             */
                            showOrders(count, mode);
                        } else {    // server returned an error code
                            resetRefreshState(mode);
                            String resMsg = rootNode.get("resMsg").getTextValue();
                            DialogHelper.showErrorCodeDialog(mActivity, resCode, resMsg);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    resetRefreshState(mode);
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
            }
        });
    }

    /**
     * ================================================================================================
     * 重新加载
     */
    private void loadFirstPage() {
        // Always requests page 1 in refresh mode, so the list is rebuilt from the top.
        loadOrders(firstPage, pageSizeDefault, refreshMode);
    }

    /**
     * ================================================================================================
     * 监听器绑定
     */
    private void bindListeners() {
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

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

    /**
     * ================================================================================================
     * 更新列表
     */
    private void showOrders(int count, final int mode) {
//        加载头信息
        String usdtText = String.format(
                mActivity.getResources().getString(R.string.borrow_back_surplus_amt),"(USDT)");
        // Both header labels fill the same format string with a coin name, then show the totals
        // that the last parse stored in loanBean.
        usdtLabel.setText(usdtText);
        usdtAmountView.setText(loanBean.getUsdtAmt());

        String btcText = String.format(
                mActivity.getResources().getString(R.string.borrow_back_surplus_amt),"(BTC)");
        btcLabel.setText(btcText);
        btcAmountView.setText(loanBean.getBtcAmt());
//      加载内容
        if (loanAdapter == null) {
            // The adapter is built once over the loans list; later calls only notify it, because
            // the list object is changed in place.
            loanAdapter = new BorrowHistoryAdapter(loans, mActivity);
            listView.setAdapter(loanAdapter);
        } else {
            loanAdapter.notifyDataSetChanged();
        }
        // Example for load-more: page "2" was just requested, so it becomes "3". A refresh sets it
        // back to "2", since page 1 was just loaded.
        if (mode == 1) {
            page = String.valueOf(Integer.parseInt(page) + pageStep);
            refreshView.setLoading(false);
            if (count == 0) DialogHelper.showToastRes(mActivity, R.string.loaded_all);
        } else {
            page = "2";
            if (refreshView.isRefreshing()) {
                refreshView.setRefreshing(false);
            }
            // After a refresh, zero rows shows the empty-state view and any rows hide it.
            if (count == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks load-more against the server's total page count. Example: with totalPage "3", page
     * "3" sends a request; once page is "4", no request is made, and after 1500 ms the footer is
     * cleared and an all-loaded toast appears.
     */
    private void loadNextPage() {
        int currentPage = Integer.parseInt(page);
        /**
         * 一共多少页
         */
        int totalPages = Integer.parseInt(historyBean.getTotalPage());
        if (currentPage <= totalPages) {
            loadOrders(page, pageSizeDefault, 1);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.setLoading(false);
                    Toast.makeText(mActivity, mActivity.getString(R.string.loaded_all),
                            Toast.LENGTH_LONG).show();
                }
            }, 1500);
        }
    }

    /**
     * Left empty; reloading is done in onResume.
     */
    @Override
    public void getResumeData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner is shown first so that resetRefreshState has a running refresh to stop when
        // the reply arrives. Every resume reloads page 1.
        refreshView.setRefreshing(true);//　开始刷新
        loadFirstPage();
    }
}
