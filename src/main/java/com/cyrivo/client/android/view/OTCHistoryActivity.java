package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.OtcHistoryAdapter;
import com.cyrivo.client.android.bean.OTCBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;
import org.codehaus.jackson.JsonNode;

/**
 * The user's OTC orders (buy and sell), ten per page, from "otc/promisor/findUserOrderList", with
 * pull-to-refresh and load-more. Tapping an order opens its detail in OTCInfoActivity.
 */
public class OTCHistoryActivity extends SwftBaseActivity {
    @BindView(R.id.otc_h_back)
    RelativeLayout otcHBack;
    @BindView(R.id.otc_h_listview)
    ListView mListView;
    @BindView(R.id.history_swipeRefreshView)
    SwipeRefreshView mSwipeRefreshView;
    @BindView(R.id.no_record_view)
    RelativeLayout noRecordView;

    private static final String PAGE_SIZE = "10";
    /**
     * Request modes: load appends the next page, update reloads page 1.
     */
    private final int load = 1, update = 0;
    /**
     * Page that load-more asks for next; page 1 comes from the refresh.
     */
    private String nextPage = "2";
    private final ArrayList<OTCBean> items = new ArrayList<>();
    private final OTCBean query = new OTCBean();
    private OtcHistoryAdapter adapter;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_otc_history;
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
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        AndroidUtils.setupStatusBar(this);
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(10);
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestOrders("1", update);
            }
        });
        mSwipeRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OTCBean item = (OTCBean) parent.getAdapter().getItem(position);
                if (item != null) {
                    Intent intent = new Intent(OTCHistoryActivity.this, OTCInfoActivity.class);
                    intent.putExtra("orderId", item.getOrderId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads page 1, as order states move on.
        mSwipeRefreshView.setRefreshing(true);
        requestOrders("1", update);
    }

    @OnClick(R.id.otc_h_back)
    public void onViewClicked() {
        finish();
    }

    private void stopIndicator(int mode) {
        if (mode == load) {
            mSwipeRefreshView.setLoading(false);
        } else if (mSwipeRefreshView.isRefreshing()) {
            mSwipeRefreshView.setRefreshing(false);
        }
    }

    private void loadMore() {
        if (query.getTotalPage() != null && Integer.parseInt(nextPage) <= Integer.parseInt(query.getTotalPage())) {
            requestOrders(nextPage, load);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshView.setLoading(false);
                    Toast.makeText(OTCHistoryActivity.this, getString(R.string.loaded_all), Toast.LENGTH_LONG).show();
                }
            }, 1500);
        }
    }

    private void requestOrders(String pageNo, final int mode) {
        query.setPageNo(pageNo);
        query.setPageSize(PAGE_SIZE);
        iCenter.fillUserBean(this, query);
        ApiCalls.postJson(iCenter.getUserAgent(), "otc/promisor/findUserOrderList", query, new JsonCallback<ResponseBody>(this) {
            @Override
            protected void onSuccess(ResponseBody body) {
                try {
                    JsonNode node = JsonUtils.parseJsonNode(body.string());
                    if (node == null || node.size() == 0) {
                        stopIndicator(mode);
                        DialogHelper.showAccessDeniedToast(OTCHistoryActivity.this);
                        return;
                    }
                    String resCode = node.get("resCode").getTextValue();
                    if (!"800".equals(resCode)) {
                        stopIndicator(mode);
                        DialogHelper.showErrorCodeDialog(OTCHistoryActivity.this, resCode, node.get("resMsg").getTextValue());
                        return;
                    }
                    if (mode == update) {
                        items.clear();
                    }
                    int size = 0;
                    JsonNode data = node.get("data");
                    if (data != null && data.size() != 0) {
                        query.setTotalPage(data.get("totalPage").getValueAsText());
                        for (JsonNode item : data.get("pageContent")) {
                            OTCBean bean = new OTCBean();
                            bean.setOrderId(item.get("orderId").getValueAsText());
                            bean.setType(item.get("type").getTextValue());
                            bean.setCoinNum(item.get("coinNum").getValueAsText());
                            bean.setCoinCode(item.get("coinCode").getTextValue());
                            bean.setPayMoney(item.get("payMoney").getValueAsText());
                            bean.setStatus(item.get("status").getTextValue());
                            bean.setCreateTime(item.get("createTime").getTextValue());
                            items.add(bean);
                            size++;
                        }
                    }
                    showList(size, mode);
                } catch (IOException e) {
                    stopIndicator(mode);
                    DialogHelper.showAccessDeniedToast(OTCHistoryActivity.this);
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo info) {
                stopIndicator(mode);
                DialogHelper.showAccessDeniedToast(OTCHistoryActivity.this);
            }
        });
    }

    private void showList(int size, int mode) {
        if (adapter == null) {
            adapter = new OtcHistoryAdapter(items, this);
            mListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (mode == load) {
            nextPage = String.valueOf(Integer.parseInt(nextPage) + 1);
        } else {
            nextPage = "2";
            noRecordView.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
        }
        stopIndicator(mode);
    }
}
