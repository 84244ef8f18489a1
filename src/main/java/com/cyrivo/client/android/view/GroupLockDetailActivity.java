/*
 * Shows a coin's locked-finance summary and a paged list of its finance records, loaded from the
 * server page by page. initView reads the coin code from the launching intent, then starts a
 * refresh that requests page 1. getHistiryMessage runs each query off the UI thread and fills the
 * shared list, and initData(int) then shows the result and moves the page counter. Pulling down
 * refreshes from page 1 and replaces the list; scrolling to the end calls loadMoreData, which
 * requests the next page until totalPegers is passed.
 */
package com.cyrivo.client.android.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.AccountLockDetailAdapter;
import com.cyrivo.client.android.bean.GroupBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.ImageLoader;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

public class GroupLockDetailActivity extends SwftBaseActivity {
    /**
     * Request bean shared by every query: it holds the coin code, the user fields from
     * iCenter.fillUserBean, the page number and size of the current request, and the latest totals
     * that the header shows.
     */
    private GroupBean groupBean;
    private GroupLockDetailActivity mActivity;
    /**
     * Next page that a load-more will request; it starts at "2" because the first request always
     * fetches page "1".
     */
    private String currencyPage = "2";
    private final String index = "1";
    private final String itemNum = "10";
    /**
     * getDataType values: load marks a load-more that appends rows and advances currencyPage, and
     * update marks a refresh that replaces the rows and resets the page counter.
     */
    private final int load = 1;
    private final int update = 0;
    /**
     * Total page count from the last successful response; loadMoreData stops requesting once
     * currencyPage is greater than it.
     */
    private String totalPegers = "1";

    private RelativeLayout dealBuySellClose;//关闭页面
    /**
     * Row data owned by this activity and handed to the adapter, which reads the same list, so
     * changes show after notifyDataSetChanged.
     */
    private ArrayList<GroupBean> list;
    private AccountLockDetailAdapter messageMyAdapter;
    private SwipeRefreshView mSwipeRefreshView;
    private ListView listView;

    private ImageView codeImg;
    private TextView total,code,usdc;

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mActivity = this;
        initView();
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_group_lock_detail;
    }

    private void initView() {
        groupBean = new GroupBean();
        list = new ArrayList<GroupBean>();
        dealBuySellClose = (RelativeLayout) findViewById(R.id.group_close);
        dealBuySellClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        codeImg  = (ImageView) findViewById(R.id.lock_img);
        total = (TextView) findViewById(R.id.lock_total);
        code = (TextView) findViewById(R.id.lock_code);
        usdc = (TextView) findViewById(R.id.lock_usdc);
        // The coin code comes from the "code" extra of the starting intent and selects both the
        // logo and the records that are queried.
        String token = getIntent().getStringExtra("code");
        groupBean.setCoinCode(token);
        iCenter.fillUserBean(mActivity, groupBean);
        ImageLoader.loadLogo(mActivity, codeImg, groupBean.getCoinCode());
        mSwipeRefreshView = (SwipeRefreshView) findViewById(R.id.message_swipeRefreshView);
        listView = (ListView) findViewById(R.id.lock_listview);
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark, android.R.color.holo_purple);
        // Page size is passed to the refresh view as well, using the same itemNum that each
        // request sends.
        mSwipeRefreshView.setItemCount(Integer.parseInt(itemNum));
        mSwipeRefreshView.measure(0, 0);
        // The spinner is turned on before the first request, so the refresh branch of initData or
        // cancelRefresh can turn it off when the reply arrives.
        mSwipeRefreshView.setRefreshing(true);
        initEvent();
        initData();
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
     * 请求数据
     */
    private void initData() {
        // Refresh path: always asks for page "1" with update, so the reply replaces the list.
        getHistiryMessage(index, itemNum, update);
    }

    /**
     * 显示数据
     */
    private void initData(int getDataType) {
        // The header stays as laid out until a response has filled the coin total; after that,
        // each reply rewrites all three header texts.
        if (!FormatUtils.isEmpty(groupBean.getCoinTotalCoinAmt())){
            total.setText(groupBean.getCoinTotalCoinAmt());
            code.setText(groupBean.getCoinCode());
            usdc.setText("\u2248"+groupBean.getUsdcTotalAmt()+" USDC");
        }
        // The adapter is built once on the first reply; later replies only notify it, because it
        // already holds the same list.
        if (messageMyAdapter == null) {
            messageMyAdapter = new AccountLockDetailAdapter(list, mActivity);
            listView.setAdapter(messageMyAdapter);
        } else {
            messageMyAdapter.notifyDataSetChanged();
        }
        // A load-more that succeeded moves to the next page, for example "2" becomes "3", so the
        // next scroll asks for page 3.
        if (getDataType == 1) {
            int current = Integer.parseInt(currencyPage);
            currencyPage = String.valueOf(current + 1);
            mSwipeRefreshView.setLoading(false);
        } else {
            // After a refresh only page 1 is loaded, so the next load-more must ask for page 2.
            currencyPage = "2";
            if (mSwipeRefreshView.isRefreshing()) {
                mSwipeRefreshView.setRefreshing(false);
            }
        }

    }

    /**
     * 取消刷新
     */
    private void cancelRefresh(int getDataType) {
        if (getDataType == 1) {
            mSwipeRefreshView.setLoading(false);
        } else {
            if (mSwipeRefreshView.isRefreshing()) {
                mSwipeRefreshView.setRefreshing(false);
            }
        }
    }
    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // With totalPage "3": after a refresh currencyPage is "2", load-mores fetch pages 2 and 3,
        // and then "4" > "3" takes the else branch.
        if (Integer.parseInt(currencyPage) <= Integer.parseInt(totalPegers)) {
            getHistiryMessage(currencyPage, itemNum, load);
        } else {
            // No request is made past the last page; after a 1.5 second delay the load indicator
            // stops and a "loaded all" toast appears.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshView.setLoading(false);
                    Toast.makeText(mActivity, mActivity.getString(R.string.loaded_all),
                            Toast.LENGTH_LONG).show();
                }
            }, 1500);
        }
    }
    /**
     * 分页查询理财记录
     */
    private void getHistiryMessage(final String pageNo, final String pageSize,
                                   final int getDataType) {
        groupBean.setPageNo(pageNo);
        groupBean.setPageSize(pageSize);
        // The query runs in doInBackground off the UI thread; onPostExecute runs on the UI thread,
        // so it may touch views and the list.
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                return WebServicesHelper.getInstance().queryFinanceDetail(groupBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                // A missing or empty reply only stops the indicator that matches getDataType and
                // shows an access toast; the list and page counter stay unchanged.
                if (result == null || result.size() == 0) {
                    cancelRefresh(getDataType);
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else {
                    String resCode = result.get("resCode").getTextValue();
                    // Only resCode "800" counts as success; any other code stops the indicator and
                    // shows resCode with resMsg in a dialog.
                    if ("800".equals(resCode)) {
                        JsonNode jsData = result.get("data");
                        if(jsData!=null && jsData.size()!=0){
                            // The page count and totals are taken from each successful reply, so a
                            // refresh also updates the limit that loadMoreData checks.
                            totalPegers = jsData.get("totalPage").getValueAsText();
                            groupBean.setCoinTotalCoinAmt(jsData.get("coinTotalCoinAmt").getValueAsText());
                            groupBean.setUsdcTotalAmt(jsData.get("usdcTotalAmt").getValueAsText());

                            // A refresh clears the list first, so it holds only the rows of this
                            // response. A load-more appends the rows to the list.
                            if (getDataType != load) {
                                list.clear();
                            }
                            for (JsonNode jsChild : jsData.get("financeRecordList")){
                                // This local bean hides the groupBean field, so each record gets
                                // its own bean and the request bean is left untouched.
                                GroupBean groupBean = new GroupBean();
                                groupBean.setBalance(jsChild.get("balance").getValueAsText());
                                groupBean.setFinanceCycle(jsChild.get("financeCycle").getTextValue());
                                groupBean.setCreateTime(jsChild.get("createTime").getTextValue());
                                groupBean.setEndTime(jsChild.get("endTime").getTextValue());
                                groupBean.setLastProfit(jsChild.get("lastProfit").getTextValue());
                                groupBean.setStatus(jsChild.get("status").getTextValue());
                                groupBean.setCoinCode(jsChild.get("coinCode").getTextValue());
                                groupBean.setCurrentTotalProfit(jsChild.get("currentTotalProfit").getValueAsText());
                                list.add(groupBean);
                            }
                        }
                        // initData runs even when data is missing or empty, so the indicators
                        // still stop and a load-more still moves the page counter.
                        initData(getDataType);
                    } else {
                        cancelRefresh(getDataType);
                        String message = result.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, message);
                    }
                }
            }
        }.execute();
    }
}
