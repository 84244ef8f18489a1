/*
 * Lists red packets for the signed-in user from the redPacket/queryRedpacket endpoint, with
 * pull-to-refresh, paged load-more and an empty-state label. init binds views through ButterKnife,
 * picks Chinese or English header images and sets listeners; onResume then starts a page-1 reload
 * each time the activity comes to the front. getHistiryRecord posts rpc, which carries both the
 * request paging and the totals from the last answer. It parses the JSON into history_list and
 * hands off to initView on success or cancelRefresh otherwise. A row tap opens
 * RedPacketOpenActivity or RedPacketOpenDetailActivity depending on that packet's status and flag.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.net.Uri;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.RedPacketListAdapter;
import com.cyrivo.client.android.bean.TicketBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.util.UrlConfig;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

public class RedPacketListActivity extends SwftBaseActivity {

    private RedPacketListAdapter historyMyAdapter;
    private ArrayList<TicketBean> history_list;
    /**
     * Holds this instance so anonymous listeners and callbacks can pass it as a Context.
     */
    private RedPacketListActivity activity;
    @BindView(R.id.rp_header)
    ImageView rpHeader;
    @BindView(R.id.rp_back)
    RelativeLayout rpBack;
    @BindView(R.id.history_swipeRefreshView)
    SwipeRefreshView mSwipeRefreshView;
    @BindView(R.id.rp_listview)
    ListView rpListview;
    @BindView(R.id.no_rp)
    TextView noRecordView;
    /**
     * Set in init from the session language; it chooses the header and xgyqView images and is also
     * passed to RedPacketListAdapter.
     */
    private boolean isChinese;
    @BindView(R.id.xgyq_view)
    ImageView xgyqView;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_redpacket_list;
    }

    /**
     * Request bean reused by every call. After a successful answer it also keeps pageNo, pageSize,
     * totalPage and totalCount, and loadMoreData reads totalPage from it.
     */
    private TicketBean rpc;


    /**
     * Next page for load-more: reset to "2" by each successful reload and raised by one after each
     * successful load.
     */
    private String currencyPage = "2";
    private final String itemNum = "10";
    private final String index = "1";


    // getDataType values: load appends the next page, update reloads from the first page
    private final int load = 1;
    private final int update = 0;

    @Override
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Must run before the bound views are used below; it fills rpHeader, mSwipeRefreshView and
        // the other @BindView fields and wires the rp_back click.
        ButterKnife.bind(this);
        activity = this;

        isChinese = iCenter.getLanguage().startsWith("zh");
        if (isChinese) {
            rpHeader.setBackgroundResource(R.drawable.rp_item_top_bg_zh);
            xgyqView.setBackgroundResource(R.drawable.xgyqcn);
        } else {
            rpHeader.setBackgroundResource(R.drawable.rp_item_top_bg_en);
            xgyqView.setBackgroundResource(R.drawable.xgyqen);
        }

        xgyqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                // Opens the URL from UrlConfig.getEpidemicMapUrl with ACTION_VIEW in whatever app
                // handles it, as a new task.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlConfig.getEpidemicMapUrl()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });
        history_list = new ArrayList<TicketBean>();
        rpc = new TicketBean();
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(10);
        mSwipeRefreshView.measure(0, 0);
        // Only listeners are set here; the first request is started by onResume, not by init.
        initEvent();
        rpListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TicketBean ticketBean = (TicketBean) parent.getAdapter().getItem(position);
                // Rows with an empty status are ignored. A packet that is not "valid", or is
                // "valid" with a flag other than "N", opens RedPacketOpenDetailActivity. Only
                // "valid" with flag "N" opens RedPacketOpenActivity, which also gets the sender's
                // user number. Example: status "valid" with flag "N" goes to the opening screen.
                if (ticketBean != null && !FormatUtils.isEmpty(ticketBean.getStatus())) {
                    Intent intent;
                    if (!ticketBean.getStatus().equals("valid")) {
                        intent = new Intent(activity, RedPacketOpenDetailActivity.class);
                        intent.putExtra("packetId", ticketBean.getPacketId());
                        intent.putExtra("remark", ticketBean.getRemark());
                    } else {
                        if (!ticketBean.getFlag().equals("N")) {
                            intent = new Intent(activity, RedPacketOpenDetailActivity.class);
                            intent.putExtra("packetId", ticketBean.getPacketId());
                            intent.putExtra("remark", ticketBean.getRemark());
                        } else {
                            intent = new Intent(activity, RedPacketOpenActivity.class);
                            intent.putExtra("packetId", ticketBean.getPacketId());
                            intent.putExtra("remark", ticketBean.getRemark());
                            intent.putExtra("user", ticketBean.getUserNo());
                        }
                    }
                    startActivity(intent);
                }
            }
        });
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
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return to this screen, so coming back from a detail or
        // opening screen fetches page 1 again with the spinner showing.
        mSwipeRefreshView.setRefreshing(true);
        initData();
    }

    /**
     * update asks for page 1 and replaces the list; load asks for currencyPage and appends. Failed
     * calls, non-800 codes, empty bodies and unreadable bodies all end in cancelRefresh plus an
     * error dialog or toast.
     */
    private void getHistiryRecord(final String pageNo, final String pageSize, final int getDataType) {
        rpc.setPageNo(pageNo);
        rpc.setPageSize(pageSize);
        iCenter.fillUserBean(activity, rpc);
        ApiCalls.postJson(iCenter.getUserAgent(), "redPacket/queryRedpacket", rpc, new JsonCallback<ResponseBody>(activity) {
            @Override
            protected void onFail(RequestError.ErrorInfo info) {
                cancelRefresh(getDataType);
                DialogHelper.showAccessDeniedToast(activity);
            }

            @Override
            protected void onSuccess(ResponseBody body) {
                try {
                    // body.string() reads the whole response and can throw IOException, which is
                    // handled like a failed request below.
                    JsonNode jsonNode = JsonUtils.parseJsonNode(body.string());
                    if (jsonNode != null && jsonNode.size() != 0) {
                        String code = jsonNode.get("resCode").getTextValue();
                        if ("800".equals(code)) {
                            JsonNode data = jsonNode.get("data");
                            int count = 0;
                            // A reload clears the list before looking at data. A reload whose data
                            // node is missing or empty therefore leaves the list empty and,
                            // through initView with count 0, shows the no-record label.
                            if (getDataType == 0) {
                                history_list.clear();
                            }
                            if (data != null && data.size() != 0) {
                                // Response paging overwrites the request bean's fields. The next
                                // request sets pageNo and pageSize again before sending, so only
                                // totalPage and totalCount carry over between calls.
                                rpc.setPageNo(data.get("pageNo").getValueAsText());
                                rpc.setPageSize(data.get("pageSize").getValueAsText());
                                rpc.setTotalPage(data.get("totalPage").getValueAsText());
                                rpc.setTotalCount(data.get("totalCount").getValueAsText());
                                JsonNode list = data.get("list");
                                for (JsonNode item : list) {
                                    TicketBean ticketBean = new TicketBean();
                                    ticketBean.setPacketId(item.get("packetId").getTextValue());
                                    ticketBean.setFlag(item.get("flag").getTextValue());
                                    ticketBean.setRemark(item.get("remark").getTextValue());
                                    ticketBean.setStatus(item.get("status").getTextValue());
                                    ticketBean.setCoinCode(item.get("coinCode").getTextValue());
                                    // The sender's number is stored as userNo and passed as the
                                    // user extra when the packet is opened.
                                    ticketBean.setUserNo(item.get("sourceUserNo").getTextValue());
                                    history_list.add(ticketBean);
                                    count++;
                                }
                            }
                            initView(count, getDataType);
                        } else {
                            cancelRefresh(getDataType);
                            DialogHelper.showErrorCodeDialog(activity, code, jsonNode.get("resMsg").getTextValue());
                        }
                    } else {
                        cancelRefresh(getDataType);
                        DialogHelper.showAccessDeniedToast(activity);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    cancelRefresh(getDataType);
                    DialogHelper.showAccessDeniedToast(activity);
                }
            }
        });
    }

    /**
     * load only stops the footer; a reload stops the pull spinner if it is showing.
     */
    private void cancelRefresh(int getDataType) {
        if (getDataType == load) {
            mSwipeRefreshView.setLoading(false);
        } else {
            if (mSwipeRefreshView.isRefreshing()) {
                mSwipeRefreshView.setRefreshing(false);
            }
        }
    }

    private void initData() {
        getHistiryRecord(index, itemNum, update);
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

    private void loadMoreData() {
        // Example: with totalPage 2 and currencyPage 2, page 2 is requested and currencyPage
        // becomes 3. The next scroll finds 3 > 2, so after 1500 ms it stops the footer and shows
        // the loaded_all toast.
        if (Integer.parseInt(currencyPage) <= Integer.parseInt(rpc.getTotalPage())) {
            getHistiryRecord(currencyPage, itemNum, load);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshView.setLoading(false);
                    Toast.makeText(activity, activity.getString(R.string.loaded_all), Toast.LENGTH_LONG).show();
                }
            }, 1500);
        }
    }


    private void initView(int count, int getDataType) {
        if (historyMyAdapter == null) {
            // The adapter wraps history_list itself, so clearing or appending to that list plus
            // notifyDataSetChanged is enough to redraw it.
            historyMyAdapter = new RedPacketListAdapter(history_list, activity, isChinese);
            rpListview.setAdapter(historyMyAdapter);
        } else {
            historyMyAdapter.notifyDataSetChanged();
        }
        if (getDataType == load) {
            currencyPage = String.valueOf(Integer.parseInt(currencyPage) + 1);
            mSwipeRefreshView.setLoading(false);
        } else {
            currencyPage = "2";
            if (mSwipeRefreshView.isRefreshing()) {
                mSwipeRefreshView.setRefreshing(false);
            }

            // The empty label follows reload results only: it shows when page 1 brought no rows
            // and hides otherwise, and load-more never changes it.
            if (count == 0) {
                noRecordView.setVisibility(View.VISIBLE);
            } else {
                noRecordView.setVisibility(View.GONE);
            }
        }
    }

    private void showGGBannerView() {
    }


    /**
     * RedPacketListActivity_ViewBinding attaches this to the rp_back view; it closes the activity.
     */
    @OnClick(R.id.rp_back)
    public void onViewClicked() {
        finish();
    }
}
