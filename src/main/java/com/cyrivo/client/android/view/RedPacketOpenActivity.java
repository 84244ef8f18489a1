package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.TicketBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.widget.HttpTextView;

import java.io.IOException;

import okhttp3.ResponseBody;
import org.codehaus.jackson.JsonNode;

/**
 * An unopened red packet (extras "packetId", "remark", "user" = sender) from RedPacketListActivity.
 * The open button claims it with "redPacket/receive"; on success the screen shows the amount won
 * and a link to the packet's detail (RedPacketOpenDetailActivity). A refused claim (taken, expired)
 * shows the server's message in the tips line.
 */
public class RedPacketOpenActivity extends SwftBaseActivity {
    @BindView(R.id.rp_back)
    RelativeLayout rpBack;
    @BindView(R.id.open_remark)
    HttpTextView openRemark;
    @BindView(R.id.open_btn)
    ImageView openBtn;
    @BindView(R.id.open_user)
    TextView openUser;
    @BindView(R.id.open_view)
    LinearLayout openView;
    @BindView(R.id.done_view)
    RelativeLayout doneView;
    @BindView(R.id.done_detail)
    TextView doneDetail;
    @BindView(R.id.done_user)
    TextView doneUser;
    @BindView(R.id.rp_tips_view)
    TextView tipsView;

    private String packetId;
    private String remark;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_red_packet_open;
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
        packetId = intent.getStringExtra("packetId");
        remark = intent.getStringExtra("remark");
        String user = intent.getStringExtra("user");
        openUser.setText(user);
        doneUser.setText(user);
        openRemark.setText(FormatUtils.isEmpty(remark) ? getString(R.string.red_envelop_edit_remarks) : remark);
        openView.setVisibility(View.VISIBLE);
        doneView.setVisibility(View.GONE);
        tipsView.setVisibility(View.GONE);
    }

    @OnClick({R.id.rp_back, R.id.open_btn, R.id.done_detail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rp_back:
                finish();
                break;
            case R.id.open_btn:
                if (ClickGuard.isClickAllowed()) {
                    openPacket();
                }
                break;
            case R.id.done_detail:
                Intent intent = new Intent(this, RedPacketOpenDetailActivity.class);
                intent.putExtra("packetId", packetId);
                intent.putExtra("remark", remark);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    private void openPacket() {
        showWaitDialog();
        TicketBean bean = new TicketBean();
        bean.setPacketId(packetId);
        iCenter.fillUserBean(this, bean);
        ApiCalls.postJson(iCenter.getUserAgent(), "redPacket/receive", bean, new JsonCallback<ResponseBody>(this) {
            @Override
            protected void onSuccess(ResponseBody body) {
                hideWaitDialog();
                try {
                    JsonNode node = JsonUtils.parseJsonNode(body.string());
                    if (node == null || node.size() == 0) {
                        DialogHelper.showAccessDeniedToast(RedPacketOpenActivity.this);
                        return;
                    }
                    String resCode = node.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        JsonNode data = node.get("data");
                        tipsView.setText(data.get("coinAmt").getValueAsText() + getString(R.string.blank)
                                + data.get("coinCode").getTextValue());
                        tipsView.setVisibility(View.VISIBLE);
                        openView.setVisibility(View.GONE);
                        doneView.setVisibility(View.VISIBLE);
                    } else {
                        // The packet cannot be claimed (all taken, expired, own packet).
                        tipsView.setText(node.get("resMsg").getTextValue());
                        tipsView.setVisibility(View.VISIBLE);
                        openBtn.setEnabled(false);
                    }
                } catch (IOException e) {
                    DialogHelper.showAccessDeniedToast(RedPacketOpenActivity.this);
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo info) {
                hideWaitDialog();
                DialogHelper.showAccessDeniedToast(RedPacketOpenActivity.this);
            }
        });
    }
}
