/*
 * Lists a user's past group-purchase periods for one coin in a paged, swipe-to-refresh ListView;
 * tapping a row opens GroupCoinHistoryDetailActivity for that period. Refresh and the first load
 * request page index and replace the list, while load-more requests currencyPage and appends.
 * getHistiryMessage runs each request on an AsyncTask and, on success, stores the paging totals
 * and header amounts in groupBean. It then calls initData(int), which rebinds the adapter and
 * advances or resets currencyPage. On failure, cancelRefresh stops the matching indicator. The
 * mode passed through is 1 for load-more and 0 for refresh.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.GroupHistoryAdapter;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.GroupBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.ImageLoader;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

/**
 * 用途：拼团币种历史
 */
public class GroupCoinHistoryActivity extends SwftBaseActivity {

    private GroupCoinHistoryActivity mActivity;

    /**
     * Next page to request on load-more, kept as a string. It starts at "2" because the first
     * request fetches page "1". initData(int) increments it after each load-more and resets it to
     * "2" after each refresh.
     */
    private String currencyPage = "2";

    /**
     * Page number used by every refresh.
     */
    private final String index = "1";
    /**
     * Page size, also given to the swipe view as its item count.
     */
    private final String itemNum = "10";
    private final int load = 1;
    private final int update = 0;
    /**
     * totalPage from the last successful response; load-more stops once currencyPage passes it. It
     * is "1" until data arrives.
     */
    private String totalPegers = "1";

    private TextView total, code, usdc;

    private ImageView codeImg;

    private RelativeLayout dealBuySellClose;

    /**
     * One object reused for every request. It carries the coin code, the user fields from
     * iCenter.fillUserBean, the paging parameters and the totals from the latest response.
     */
    private GroupBean groupBean;
    private GroupHistoryAdapter messageMyAdapter;
    private SwipeRefreshView mSwipeRefreshView;
    private ListView listView;
    /**
     * Backing list shared with the adapter. It is changed in place and the adapter notified, and
     * it is never replaced.
     */
    private ArrayList<GroupBean> list;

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
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_group_coin_history;
    }

    private void initView() {
        groupBean = new GroupBean();
        list = new ArrayList<>();
        dealBuySellClose = (RelativeLayout) findViewById(R.id.group_close);

        dealBuySellClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        codeImg = (ImageView) findViewById(R.id.group_history_img);

        total = (TextView) findViewById(R.id.group_history_total);
        code = (TextView) findViewById(R.id.group_history_code);
        usdc = (TextView) findViewById(R.id.group_history_usdc);

        // The coin code comes from the "code" intent extra and is needed for the logo and for
        // every history request.
        groupBean.setCoinCode(getIntent().getStringExtra("code"));
        iCenter.fillUserBean(mActivity, groupBean);

        ImageLoader.loadLogo(mActivity, codeImg, groupBean.getCoinCode());

        mSwipeRefreshView = (SwipeRefreshView) findViewById(R.id.message_swipeRefreshView);
        listView = (ListView) findViewById(R.id.group_history_listview);
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(
                android.R.color.transparent);
        // 设置更多的颜色
        mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent,
                android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(Integer.parseInt(itemNum));
        // 预先初始化SwipeRefreshLayout尺寸
        mSwipeRefreshView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        // The refresh spinner is shown before the first request, and the refresh path of
        // initData(int) turns it off.
        mSwipeRefreshView.setRefreshing(true);
        // 初始化事件
        initEvent();
        // 数据绑定
        initData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The detail opens only when ClickGuard.isClickAllowed returns true.
                if (ClickGuard.isClickAllowed()) {
                    final GroupBean infox = (GroupBean) parent.getAdapter().getItem(position);
                    if (null != infox) {
                        Intent intent = new Intent(mActivity, GroupCoinHistoryDetailActivity.class);
                        intent.putExtra("code", infox.getCoinCode());
                        // Passes the row's coin code and period under "code" and "index", the
                        // extras GroupCoinHistoryDetailActivity reads.
                        intent.putExtra("index", infox.getPeriod());

                        startActivity(intent);
                    }
                }
            }
        });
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
     * Refresh path: it requests the first page with mode update (0), so the response replaces the
     * list.
     */
    private void initData() {
        getHistiryMessage(index, itemNum, update);
    }

    /**
     * The next page is fetched only while currencyPage is at most totalPegers and fewer rows are
     * loaded than totalCount. Example: totalPegers "3", totalCount "25", 20 rows and currencyPage
     * "3" give 3 ≤ 3 and 20 < 25, so page 3 is fetched. Otherwise the loading indicator is cleared
     * after 1500 ms and a "loaded all" toast appears.
     */
    private void loadMoreData() {
        if ((Integer.parseInt(currencyPage) <= Integer.parseInt(totalPegers))
                && (list.size() < Integer.parseInt(groupBean.getTotalCount()))) {
            getHistiryMessage(currencyPage, itemNum, load);
        } else {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    mSwipeRefreshView.setLoading(false);
                    Toast.makeText(mActivity,
                            mActivity.getString(R.string.loaded_all),
                            Toast.LENGTH_LONG).show();
                }
            }, 1500);
        }

    }

    /**
     * The parameter load shadows the field of the same name. It is 1 for load-more and 0 for
     * refresh, and it decides both how the list is handled and which indicator is stopped.
     */
    private void getHistiryMessage(final String page, final String num, final int load) {

        // Paging is written into the shared groupBean before the task starts, because
        // doInBackground reads it.
        groupBean.setPageNo(page);
        groupBean.setPageSize(num);

        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... integers) {
                return WebServicesHelper.getInstance().queryPurchasePeriod(groupBean);
            }

            @Override
            protected void onPostExecute(JsonNode node) {
                // A null or empty response stops this mode's indicator and shows an access-denied
                // toast, leaving the list and paging unchanged.
                if (node == null || node.size() == 0) {
                    cancelRefresh(load);
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else {
                    String resCode = node.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        JsonNode data = node.get("data");
                        // Empty data still reaches initData(load), so the indicator stops and
                        // currencyPage still moves even with no new rows.
                        if (data == null || data.size() == 0) {
                        } else {
                            totalPegers = data.get("totalPage").getValueAsText();
                            groupBean.setTotalCount(data.get("totalCount").getValueAsText());
                            groupBean.setCoinTotalCoinAmt(data.get("coinTotalCoinAmt").getValueAsText());
                            groupBean.setUsdcTotalAmt(data.get("usdcTotalAmt").getValueAsText());

                            // 加载更多时追加到已有列表
                            if (load != 1) {
                                // For refresh (any mode other than 1), the old rows are dropped so
                                // the first page replaces them.
                                list.clear();
                            }

                            JsonNode item = data.get("purchasePeriodList");
                            // Each entry becomes a new GroupBean carrying balance, createTime,
                            // coinCode and period, appended in response order.
                            for (JsonNode node1 : item) {
                                GroupBean bean = new GroupBean();
                                bean.setBalance(node1.get("balance").getValueAsText());
                                bean.setCreateTime(node1.get("createTime").getTextValue());
                                bean.setCoinCode(node1.get("coinCode").getTextValue());
                                bean.setPeriod(node1.get("period").getValueAsText());

                                list.add(bean);
                            }
                        }
                        // Runs on success whether or not data came back, updating the header, the
                        // adapter and the paging.
                        initData(load);
                    } else {
                        // An error code also stops this mode's indicator before the dialog shows
                        // resMsg.
                        cancelRefresh(load);
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, node.get("resMsg").getTextValue());
                    }
                }
            }
        }.execute();
    }

    /**
     * The header is filled only once coinTotalCoinAmt is non-empty, so an empty first response
     * leaves it as laid out.
     */
    private void initData(int load) {
        if (!FormatUtils.isEmpty(groupBean.getCoinTotalCoinAmt())) {
            total.setText(groupBean.getCoinTotalCoinAmt());
            code.setText(groupBean.getCoinCode());
            usdc.setText("≈" + groupBean.getUsdcTotalAmt() + " USDC");
        }

        // The adapter is created on the first response and only notified afterwards, since it
        // holds the same list instance.
        if (messageMyAdapter == null) {
            messageMyAdapter = new GroupHistoryAdapter(list, mActivity);
            listView.setAdapter(messageMyAdapter);
        } else {
            messageMyAdapter.notifyDataSetChanged();
        }

        // After load-more, currencyPage goes up by one (for example "2" to "3") and the loading
        // footer stops. After refresh it returns to "2", so the next load-more fetches the second
        // page.
        if (load == 1) {
            currencyPage = String.valueOf(Integer.parseInt(currencyPage) + 1);
            mSwipeRefreshView.setLoading(false);
        } else {
            currencyPage = "2";
            if (mSwipeRefreshView.isRefreshing()) {
                mSwipeRefreshView.setRefreshing(false);
            }
        }
    }

    /**
     * Stops only the indicator for the given mode and leaves currencyPage untouched, so a later
     * load-more asks for the same page again.
     */
    private void cancelRefresh(int load) {
        if (load == 1) {
            mSwipeRefreshView.setLoading(false);
        } else {
            if (mSwipeRefreshView.isRefreshing()) {
                mSwipeRefreshView.setRefreshing(false);
            }
        }
    }
}
