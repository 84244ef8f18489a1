package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.OTCBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.JsonUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

import okhttp3.ResponseBody;
import org.codehaus.jackson.JsonNode;

/**
 * Result of an OTC order (extra "orderId"), read with "otcQuick/queryByOrderId": state, amount
 * paid or received, counterparty, unit price, coin amount, time and order number. Tapping the
 * order number copies it; the KYC banner leads to identity verification.
 */
public class OTCResultActivity extends SwftBaseActivity {
    @BindView(R.id.result_back)
    RelativeLayout resultBack;
    @BindView(R.id.result_state_title)
    TextView resultStateTitle;
    @BindView(R.id.result_state)
    TextView resultState;
    @BindView(R.id.result_money_text)
    TextView resultMoneyText;
    @BindView(R.id.result_money)
    TextView resultMoney;
    @BindView(R.id.result_person)
    TextView resultPerson;
    @BindView(R.id.result_price)
    TextView resultPrice;
    @BindView(R.id.result_amount)
    TextView resultAmount;
    @BindView(R.id.result_time)
    TextView resultTime;
    @BindView(R.id.result_order)
    TextView resultOrder;
    @BindView(R.id.result_order_linear)
    LinearLayout resultOrderLinear;
    @BindView(R.id.result_tips)
    TextView resultTips;
    @BindView(R.id.banner_view)
    RelativeLayout bannerView;
    @BindView(R.id.video_kyc)
    VideoView videoKyc;
    @BindView(R.id.video_kyc_img)
    ImageView videoKycImg;

    private final OTCBean otcBean = new OTCBean();

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_otc_result;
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
        otcBean.setOrderId(getIntent().getStringExtra("orderId"));
        resultOrder.setText(otcBean.getOrderId());
        queryOrder();
    }

    private void queryOrder() {
        showWaitDialog();
        iCenter.fillUserBean(this, otcBean);
        ApiCalls.postJson(iCenter.getUserAgent(), "otcQuick/queryByOrderId", otcBean, new JsonCallback<ResponseBody>(this) {
            @Override
            protected void onSuccess(ResponseBody body) {
                hideWaitDialog();
                try {
                    JsonNode node = JsonUtils.parseJsonNode(body.string());
                    if (node == null || node.size() == 0) {
                        DialogHelper.showAccessDeniedToast(OTCResultActivity.this);
                        return;
                    }
                    String resCode = node.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        showOrder(node.get("data"));
                    } else {
                        DialogHelper.showErrorCodeDialog(OTCResultActivity.this, resCode, node.get("resMsg").getTextValue());
                    }
                } catch (IOException e) {
                    DialogHelper.showAccessDeniedToast(OTCResultActivity.this);
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo info) {
                hideWaitDialog();
                DialogHelper.showAccessDeniedToast(OTCResultActivity.this);
            }
        });
    }

    private void showOrder(JsonNode data) {
        if (data == null || data.size() == 0) {
            return;
        }
        boolean buy = "buy".equals(data.get("type").getTextValue());
        String status = data.get("status").getTextValue();
        String coinCode = data.get("coinCode").getTextValue();
        String coinNum = data.get("coinNum").getValueAsText();
        String payMoney = data.get("payMoney").getValueAsText();
        resultStateTitle.setText(buy ? R.string.otc_buy_text : R.string.otc_sell_text);
        if ("complete".equals(status)) {
            resultState.setText(buy ? R.string.otc_buy_success : R.string.otc_sell_success);
        } else if ("user_cancel".equals(status)) {
            resultState.setText(R.string.otc_order_canceled);
        } else if ("timeout".equals(status)) {
            resultState.setText(R.string.otc_order_timeout);
        } else {
            resultState.setText(R.string.otc_order_state_trading);
        }
        resultTips.setVisibility("complete".equals(status) ? View.VISIBLE : View.GONE);
        resultMoneyText.setText(buy ? R.string.otc_buy_money : R.string.otc_sell_money);
        resultMoney.setText("¥ " + payMoney);
        resultPerson.setText(data.get("promiseUserName").getTextValue());
        BigDecimal num = new BigDecimal(coinNum);
        resultPrice.setText(num.signum() == 0 ? "--"
                : new BigDecimal(payMoney).divide(num, 2, RoundingMode.HALF_UP).toPlainString());
        resultAmount.setText(coinNum + getString(R.string.blank) + coinCode);
        resultTime.setText(data.get("createTime").getTextValue());
    }

    @OnClick({R.id.result_back, R.id.result_order_linear, R.id.video_kyc})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.result_back:
                finish();
                break;
            case R.id.result_order_linear:
                AndroidUtils.copyWithHint(this, resultOrder.getText().toString(), R.string.content_copied);
                break;
            case R.id.video_kyc:
                if (ClickGuard.isClickAllowed()) {
                    startActivity(new Intent(this, KYCInfoActivity.class));
                }
                break;
            default:
                break;
        }
    }
}
