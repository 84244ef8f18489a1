package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.RedPacketDetailAdapter;
import com.cyrivo.client.android.bean.TicketBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.ImageLoader;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.widget.HttpTextView;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

import okhttp3.ResponseBody;
import org.codehaus.jackson.JsonNode;

/**
 * Detail of an opened (or finished) red packet (extras "packetId", "remark") from
 * "redPacket/findDetail": title, remark, lucky marker, how many were opened, the total opened,
 * the amount this user got (if any) and the list of claims. Pull-to-refresh reloads it.
 */
public class RedPacketOpenDetailActivity extends SwftBaseActivity {
    @BindView(R.id.opd_remark)
    HttpTextView opdRemark;
    @BindView(R.id.rpd_user)
    TextView rpdUser;
    @BindView(R.id.rpd_pin)
    TextView rpdPin;
    @BindView(R.id.rpd_back)
    RelativeLayout rpdBack;
    @BindView(R.id.rpd_code_img)
    ImageView rpdCodeImg;
    @BindView(R.id.rpd_open_amount)
    TextView rpdOpenAmount;
    @BindView(R.id.rpd_code)
    TextView rpdCode;
    @BindView(R.id.rpd_money)
    TextView rpdMoney;
    @BindView(R.id.user_view)
    LinearLayout userView;
    @BindView(R.id.rpd_num)
    TextView rpdNum;
    @BindView(R.id.rp_listview)
    ListView rpListview;
    @BindView(R.id.history_swipeRefreshView)
    SwipeRefreshView mSwipeRefreshView;

    private final TicketBean queryBean = new TicketBean();
    private final ArrayList<TicketBean> list = new ArrayList<>();
    private RedPacketDetailAdapter adapter;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_red_packet_open_detail;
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
        Intent intent = getIntent();
        queryBean.setPacketId(intent.getStringExtra("packetId"));
        String remark = intent.getStringExtra("remark");
        opdRemark.setText(FormatUtils.isEmpty(remark) ? getString(R.string.red_envelop_edit_remarks) : remark);
        userView.setVisibility(View.GONE);
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDetail();
            }
        });
        mSwipeRefreshView.setRefreshing(true);
        loadDetail();
    }

    @OnClick(R.id.rpd_back)
    public void onViewClicked() {
        finish();
    }

    private void loadDetail() {
        iCenter.fillUserBean(this, queryBean);
        ApiCalls.postJson(iCenter.getUserAgent(), "redPacket/findDetail", queryBean, new JsonCallback<ResponseBody>(this) {
            @Override
            protected void onSuccess(ResponseBody body) {
                mSwipeRefreshView.setRefreshing(false);
                try {
                    JsonNode node = JsonUtils.parseJsonNode(body.string());
                    if (node == null || node.size() == 0) {
                        DialogHelper.showAccessDeniedToast(RedPacketOpenDetailActivity.this);
                        return;
                    }
                    String resCode = node.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        showDetail(node.get("data"));
                    } else {
                        DialogHelper.showErrorCodeDialog(RedPacketOpenDetailActivity.this, resCode, node.get("resMsg").getTextValue());
                    }
                } catch (IOException e) {
                    DialogHelper.showAccessDeniedToast(RedPacketOpenDetailActivity.this);
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo info) {
                mSwipeRefreshView.setRefreshing(false);
                DialogHelper.showAccessDeniedToast(RedPacketOpenDetailActivity.this);
            }
        });
    }

    private void showDetail(JsonNode data) {
        if (data == null || data.size() == 0) {
            return;
        }
        rpdUser.setText(data.get(iCenter.getLanguage().startsWith("zh") ? "titleCn" : "titleEn").getTextValue());
        String remark = data.get("remark").getTextValue();
        if (!FormatUtils.isEmpty(remark)) {
            opdRemark.setText(remark);
        }
        rpdPin.setVisibility("lucky".equals(data.get("packetType").getTextValue()) ? View.VISIBLE : View.GONE);
        rpdNum.setText(String.format(getString(R.string.has_into),
                data.get("succeedNum").getTextValue() + "/" + data.get("totalNum").getTextValue()));
        list.clear();
        BigDecimal opened = BigDecimal.ZERO;
        String coinCode = null;
        String myAmount = null;
        for (JsonNode item : data.get("receivePacketDeail")) {
            TicketBean bean = new TicketBean();
            bean.setCoinAmt(item.get("coinAmt").getTextValue());
            bean.setCoinCode(item.get("coinCode").getTextValue());
            bean.setCreateTime(item.get("createTime").getTextValue());
            bean.setIsLuckiest(item.get("isLuckiest").getTextValue());
            bean.setUserNo(item.get("userNo").getTextValue());
            list.add(bean);
            opened = opened.add(new BigDecimal(bean.getCoinAmt()));
            coinCode = bean.getCoinCode();
            if (bean.getUserNo() != null && bean.getUserNo().equals(iCenter.getUserNo())) {
                myAmount = bean.getCoinAmt();
            }
        }
        if (coinCode != null) {
            rpdOpenAmount.setText(opened.stripTrailingZeros().toPlainString() + getString(R.string.blank) + coinCode);
            rpdCode.setText(coinCode);
            ImageLoader.loadLogo(this, rpdCodeImg, coinCode);
        }
        // The amount block shows only when this user has a claim in the packet.
        if (myAmount != null) {
            rpdMoney.setText(myAmount);
            userView.setVisibility(View.VISIBLE);
        } else {
            userView.setVisibility(View.GONE);
        }
        if (adapter == null) {
            adapter = new RedPacketDetailAdapter(list, this);
            rpListview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
