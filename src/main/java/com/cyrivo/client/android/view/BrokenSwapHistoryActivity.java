/*
 * Shows the user's batch swap history as a paged list with pull-to-refresh and load-more. The
 * first load and every refresh go through getHistiryRecord in update style for page 1, while
 * load-more asks for the page held in currencyPage in load style. A successful response is parsed
 * into BrokenBean rows in the shared list, and initView then updates the adapter, the page counter
 * and the empty-state views. Failures go to cancelRefresh instead, which stops the spinner and
 * leaves the counter unchanged. brokenBean is reused as the request body and also keeps totalPage
 * from the last response for loadMoreData.
 */
package com.cyrivo.client.android.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.BrokenHistoryAdapter;
import com.cyrivo.client.android.bean.BrokenBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class BrokenSwapHistoryActivity extends SwftBaseActivity {

    @BindView(R.id.back)
    RelativeLayout back;
    @BindView(R.id.broken_listview)
    ListView brokenListview;
    @BindView(R.id.history_swipeRefreshView)
    SwipeRefreshView mSwipeRefreshView;
    @BindView(R.id.no_hst_view)
    LinearLayout noHstView;
    @BindView(R.id.header_title)
    LinearLayout headerTitle;

    /**
     * Created on the first successful response and then kept; it holds the same list instance, so
     * later changes only need notifyDataSetChanged.
     */
    private BrokenHistoryAdapter adapter;
    /**
     * Rows on screen; cleared by an update response and appended to by a load response.
     */
    private List<BrokenBean> list;
    /**
     * Page size sent with every request; the swipe view gets the same count of 10 in init.
     */
    private final String itemNum = "10";
    private final String index = "1";
    /**
     * Style flags passed through getHistiryRecord to initView and cancelRefresh, telling a
     * load-more (1) from a first load or refresh (0).
     */
    private final int load = 1, update = 0;
    /**
     * Next page to ask for on load-more. It starts at 2 because the first request asks for page 1,
     * a refresh resets it to 2, and each successful load-more adds 1.
     */
    private String currencyPage="2";
    private BrokenSwapHistoryActivity activity;
    private BrokenBean brokenBean;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_broken_swap_history;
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
    protected void init(Bundle savedInstanceState) {
        activity = this;
        ButterKnife.bind(this);
        AndroidUtils.setupStatusBar(this);
        list = new ArrayList<>();
        brokenBean = new BrokenBean();
        // Runs before initData, so whatever it sets on brokenBean goes out with the first request.
        iCenter.fillUserBean(activity,brokenBean);

        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(10);
        mSwipeRefreshView.measure(0,0);
        // The spinner is switched on here because initData starts a request right away; initView
        // or cancelRefresh switches it off.
        mSwipeRefreshView.setRefreshing(true);
        initEvent();
        initData();
    }

    @Override
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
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
     * Page 1 in update style, used both for the first load and for every pull-to-refresh.
     */
    private void initData() {
        getHistiryRecord("1", itemNum, update);
    }

    /**
     * Runs after a successful response, with size set to the number of rows it held. For a load it
     * only advances the page counter and stops the footer. For an update it resets the counter,
     * stops the spinner and shows the empty view when no rows came back. Example: after page 2
     * loads, currencyPage goes from "2" to "3".
     */
    private void initView(int size,int style) {
        if (adapter == null) {
            adapter = new BrokenHistoryAdapter(list, activity);
            brokenListview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if(style == load){
            currencyPage = String.valueOf(Integer.parseInt(currencyPage)+1);
            mSwipeRefreshView.setLoading(false);
        }else{
            currencyPage = "2";
            if(mSwipeRefreshView.isRefreshing()){
                mSwipeRefreshView.setRefreshing(false);
            }
            if(size == 0){
                noHstView.setVisibility(View.VISIBLE);
                headerTitle.setVisibility(View.GONE);
            }else{
                noHstView.setVisibility(View.GONE);
                headerTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick({R.id.back})
    public void onViewClicked() {
        finish();
    }


    /**
     * Stops only the indicator that matches the style and leaves currencyPage and the list alone,
     * so after a failed load-more the next attempt asks for the same page again.
     */
    private void cancelRefresh(int style){
        if(style == load){
            mSwipeRefreshView.setLoading(false);
        }else{
            if(mSwipeRefreshView.isRefreshing()){
                mSwipeRefreshView.setRefreshing(false);
            }
        }
    }


    /**
     * Sets page and size on brokenBean and posts it. When resCode is "800", paging values from
     * data are copied into brokenBean and each pageContent entry becomes a new BrokenBean in the
     * list. Any other code, an empty body or a read error ends in cancelRefresh plus a dialog or
     * toast.
     */
    private void getHistiryRecord(final String index, String itemNum, final int style) {
        brokenBean.setPageNo(index);
        brokenBean.setPageSize(itemNum);
        ApiCalls.postJson("broken","gt/swap/scatter/v1/queryAllTrade",brokenBean,new JsonCallback<ResponseBody>(activity) {
            @Override
            protected void onSuccess(ResponseBody data) {
                try {
                    JsonNode jsonNode = JsonUtils.parseJsonNode(data.string());
                    if(jsonNode != null && jsonNode.size() != 0){
                        String resCode = jsonNode.get("resCode").getTextValue();
                        if("800".equals(resCode)){
                            JsonNode content = jsonNode.get("data");
                            // number of records received in this page
                            int count = 0;
                            if(content != null && content.size() != 0){
                                // These overwrite the values that were sent; totalPage is what
                                // loadMoreData later compares the next page against.
                                brokenBean.setPageNo(content.get("pageNo").getValueAsText());
                                brokenBean.setPageSize(content.get("pageSize").getValueAsText());
                                brokenBean.setTotalPage(content.get("totalPage").getValueAsText());
                                brokenBean.setTotalCount(content.get("totalCount").getValueAsText());

                                // The list is cleared only after new data has arrived, so a failed
                                // refresh keeps the old rows on screen.
                                if(style == update){
                                    list.clear();
                                }
                                Iterator<JsonNode> values = content.get("pageContent").iterator();
                                while (values.hasNext()){
                                    JsonNode next = values.next();
                                    BrokenBean brokenBe = new BrokenBean();
                                    brokenBe.setCreateTime(next.get("createTime").getTextValue());
                                    brokenBe.setDepositCoinCode(next.get("depositCoinCode").getTextValue());
                                    brokenBe.setDepositCoinAmt(next.get("depositCoinAmt").getValueAsText());
                                    brokenBe.setReceiveCoinCode(next.get("receiveCoinCode").getTextValue());
                                    brokenBe.setReceiveCoinAmt(next.get("receiveCoinAmt").getValueAsText());
                                    brokenBe.setFee(next.get("fee").getValueAsText());
                                    brokenBe.setOrderState(next.get("orderState").getTextValue());
                                    list.add(brokenBe);
                                    count++;
                                }
                            }
                            // Also reached with count 0 when data is empty, which in update style
                            // shows the empty view.
                            initView(count,style);
                        }else {
                            cancelRefresh(style);
                            DialogHelper.showErrorCodeDialog(activity,resCode,jsonNode.get("resMsg").getTextValue());
                        }
                    }else {
                        cancelRefresh(style);
                        DialogHelper.showAccessDeniedToast(activity);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    cancelRefresh(style);
                    DialogHelper.showAccessDeniedToast(activity);
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo error) {
                cancelRefresh(style);
                DialogHelper.showAccessDeniedToast(activity);
            }
        });
    }

    /**
     * Compares the next page with totalPage from the last response. Example: with totalPage 3 and
     * currencyPage "4", no request is sent; after 1500 ms the footer stops and a toast reports
     * that everything has loaded.
     */
    private void loadMoreData() {
        int pageSize = Integer.parseInt(currencyPage);
        int totalPage = Integer.parseInt(brokenBean.getTotalPage());
        if (pageSize > totalPage) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshView.setLoading(false);
                    Toast.makeText(activity, activity.getString(R.string.loaded_all), Toast.LENGTH_LONG).show();
                }
            }, 1500);
        } else {
            getHistiryRecord(currencyPage, itemNum, load);
        }
    }
}
