/*
 * Shows and keeps refreshing the status screen for one exchange order, identified by the "orderId"
 * intent extra. init binds views, attaches click handlers, sends one state query and posts a
 * Runnable on a main-thread Handler that queries again every INTERVAL_TIME ms. Each reply is
 * copied field by field into orderBean by getOrderData, then initView redraws the screen by
 * switching on detailState and on whether changeType is "simple". The states partial_complete,
 * refund_complete, receive_complete and timeout remove the pending poll and, when the isJump extra
 * is set, open SaveMoneySubmitActivity and finish. queryOrderBean holds what is sent, orderBean
 * what was last received; onDestroy removes the pending poll.
 */
package com.cyrivo.client.android.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.OrderBean;
import com.cyrivo.client.android.dialog.AuthDialogs;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.share.ShareHelper2;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.ImageLoader;

import org.codehaus.jackson.JsonNode;

/**
 * 交易状态
 */
public class ExchangeActivity extends SwftBaseActivity {

    /**
     * Self reference used inside anonymous listeners and tasks, where a plain this would refer to
     * the inner object rather than the activity.
     */
    private ExchangeActivity context;
    /**
     * Order id from the launching intent. It fills the order id row and is forwarded on a jump; if
     * it is null or empty the query bean gets neither an id nor user fields.
     */
    private String orderId;
    /**
     * Last state reply from the server. One instance is reused across every poll, so a field the
     * reply does not set keeps its earlier value; the deposit row click handler reads detailState
     * from it.
     */
    private OrderBean orderBean;
    private TextView orderState;
    private TextView receiveName;
    private TextView burnRate;
    private TextView burnRateName;
    private ImageView tradeStepIcon1;
    private ImageView tradeStepIcon2;
    private ImageView tradeStepIcon3;
    private View tradeStepLine2;
    private ImageView orderStep2;
    private ImageView orderStep3;
    private TextView depositName;
    private TextView depositState;
    private RelativeLayout depositLinear;
    private TextView depositAddr;
    private ImageView depositImg;
    private ImageView receiveImg;
    private TextView depositCode;
    private TextView depositNum;
    private TextView receiveCode;
    private TextView receiveNum;
    private TextView feeName;
    private TextView receiveFee;
    private TextView receiveState;
    private LinearLayout feeLinear;
    private RelativeLayout receiveLinear;
    private TextView receiveAddr;
    private LinearLayout orderLinear;
    private TextView orderAddr;
    private RelativeLayout close;
    private ClipboardManager clipboardManager;
    private RelativeLayout depositInfo;
    private RelativeLayout feeInfo;
    private TextView orderType;
    private LinearLayout shareOrder;
    private LinearLayout refundView;
    private ImageView refundImg;
    private TextView refundNum;
    private TextView refundCode;
    private LinearLayout refundTextView;
    private TextView refundText;
    private TextView refundState;
    private RelativeLayout refundLinear;
    private TextView refundAddr;
    private ImageView orderStep4;
    /**
     * Extra hint under the deposit address, shown only for one exact deposit coin code and hidden
     * again when the order times out.
     */
    private TextView eosTips;
    private ImageView refundCopy;

    /**
     * needVoice extra, default true. The completion sound in partial_complete and receive_complete
     * plays only when this and iCenter.isVoice() are both true.
     */
    private boolean needVoice;
    /**
     * isJump extra, default false. When true, each of the four terminal states starts
     * SaveMoneySubmitActivity and finishes this one.
     */
    private boolean isJump;

    /**
     * Poll period in milliseconds, used for the first delayed post in init and for every re-post
     * inside the runnable.
     */
    private final int INTERVAL_TIME = 5000;
    /**
     * Request parameters for every poll: the order id plus user fields filled once in init. It is
     * kept apart from orderBean so replies never overwrite what is sent.
     */
    private OrderBean queryOrderBean;
    /**
     * changeType value that selects the account-based layout; every other value, including the
     * advanced one below, takes the address-based branch.
     */
    private final String simple = "simple";
    private final String sinior = "advanced";

    @Override
    protected void init(Bundle savedInstanceState) {
        orderBean = new OrderBean();
        queryOrderBean = new OrderBean();
        context = this;
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Views must be bound before the listeners below are attached, since each
        // setOnClickListener call uses a field initId assigns.
        initId();
        orderId = getIntent().getStringExtra("orderId");
        isJump = getIntent().getBooleanExtra("isJump", false);
        needVoice = getIntent().getBooleanExtra("needVoice", true);
        // Without an order id the request bean is sent exactly as constructed, with no id and no
        // user fields.
        if (!FormatUtils.isEmpty(orderId)) {
            queryOrderBean.setOrderId(orderId);
            // User fields are filled once here; every later poll sends this same bean.
            iCenter.fillUserBean(context, queryOrderBean);
        }

        // Deposit address row. For a timed-out order initView has replaced the address with
        // asterisks, so a tap shows the timeout notice instead of copying.
        depositLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    // detailState is the one from the most recent reply, so this check follows
                    // whatever state was last rendered.
                    if (orderBean.getDetailState().equals("timeout")) {
                        AuthDialogs.showAlert(context, context.getString(R.string.result_hint_dialog_title), context.getString(R.string.order_timeout_tip));
                    } else {
                        // Copies whatever the row displays, which initView sets to the platform
                        // address while the order is live; an empty text copies nothing.
                        String address = depositAddr.getText().toString();
                        if (!FormatUtils.isEmpty(address)) {
                            copyAddress(address);
                        }
                    }
                }
            }
        });

        // Receive address row. Depending on state initView writes the destination address or, in
        // the refund states, the refund address here, and a tap copies whichever is shown.
        receiveLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    String address = receiveAddr.getText().toString();
                    if (!FormatUtils.isEmpty(address)) {
                        copyAddress(address);
                    }
                }
            }
        });

        // Refund address row, made visible only in the partial states of the address-based layout.
        refundLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    String address = refundAddr.getText().toString();
                    if (!FormatUtils.isEmpty(address)) {
                        copyAddress(address);
                    }
                }
            }
        });

        // The order id is copied with its own confirmation message, distinct from the address
        // message used by copyAddress.
        orderLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    String id = orderAddr.getText().toString();
                    if (!FormatUtils.isEmpty(id)) {
                        ClipData clipData = ClipData.newPlainText("text", id);
                        clipboardManager.setPrimaryClip(clipData);
                        AuthDialogs.showAlert(context, context.getString(R.string.result_hint_dialog_title), context.getString(R.string.order_id_dialog_content));
                    }
                }
            }
        });

        // Back control only finishes; onDestroy then removes the pending poll.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The fee row only explains the fee in an alert; nothing is copied.
        feeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    AuthDialogs.showAlert(context, context.getString(R.string.result_hint_dialog_title), context.getString(R.string.fee_tip));
                }
            }
        });

        // Both info icons share one popup builder: 1 selects the deposit instructions and 2 the
        // general exchange tip.
        depositInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoPop(1);
            }
        });

        feeInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoPop(2);
            }
        });

        // Starting look of the tracker: step one highlighted, steps two and three pending. A UI
        // language beginning with "zh" picks the localized drawables and any other language the
        // English ones; initView repeats the same test when it advances steps.
        if (iCenter.getLanguage().startsWith("zh")) {
            tradeStepIcon1.setBackgroundResource(R.drawable.trading_state_step1_1);
            tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_2);
            tradeStepIcon3.setBackgroundResource(R.drawable.trading_state_step3_2);
        } else {
            tradeStepIcon1.setBackgroundResource(R.drawable.trading_state_step1_en1);
            tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_en2);
            tradeStepIcon3.setBackgroundResource(R.drawable.trading_state_step3_en2);
        }

        // Sharing is offered only once a simple order reaches receive_complete, because initView
        // hides this row in every other case.
        shareOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    share();
                }
            }
        });
        // The first query runs at once and the delayed post starts the polling loop, which runs
        // until a terminal state or onDestroy removes the callback. handler and runnable are field
        // initializers, so they already exist here even though they are declared further down.
        getOrderData(queryOrderBean);
        handler.postDelayed(runnable, INTERVAL_TIME);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_trading_state;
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

    /**
     * Binds every view field from the layout given by getContentViewResId; init calls it before
     * any field is used.
     */
    public void initId() {
        tradeStepIcon1 = findViewById(R.id.trading_step1);
        tradeStepIcon2 = findViewById(R.id.trading_step2);
        tradeStepIcon3 = findViewById(R.id.trading_step3);
        tradeStepLine2 = findViewById(R.id.trading_line2);
        orderState = findViewById(R.id.order_state);
        orderStep2 = findViewById(R.id.order_step2);
        orderStep3 = findViewById(R.id.order_step3);
        depositName = findViewById(R.id.deposit_name);
        depositState = findViewById(R.id.deposit_state);
        depositLinear = findViewById(R.id.deposit_linear);
        depositAddr = findViewById(R.id.deposit_addr);
        depositImg = findViewById(R.id.deposit_img);
        eosTips = findViewById(R.id.exchange_eos_tips);
        receiveImg = findViewById(R.id.receive_img);
        depositCode = findViewById(R.id.deposit_code);
        depositNum = findViewById(R.id.deposit_num);
        receiveCode = findViewById(R.id.receive_code);
        receiveNum = findViewById(R.id.receive_num);
        feeLinear = findViewById(R.id.fee_linear);
        feeName = findViewById(R.id.fee_name);
        receiveFee = findViewById(R.id.receive_fee);
        receiveName = findViewById(R.id.receive_name);
        receiveState = findViewById(R.id.receive_state);
        receiveLinear = findViewById(R.id.receive_linear);
        receiveAddr = findViewById(R.id.receive_addr);
        orderLinear = findViewById(R.id.order_linear);
        orderAddr = findViewById(R.id.order_addr);
        close = findViewById(R.id.order_back);
        depositInfo = findViewById(R.id.deposit_info);
        feeInfo = findViewById(R.id.fee_info);
        orderType = findViewById(R.id.order_type);
        shareOrder = findViewById(R.id.share_order);
        refundView = findViewById(R.id.refund_view);
        refundImg = findViewById(R.id.refund_img);
        refundNum = findViewById(R.id.refund_num);
        refundCode = findViewById(R.id.refund_code);
        refundTextView = findViewById(R.id.refund_text_view);
        refundText = findViewById(R.id.refund_text);
        refundState = findViewById(R.id.refund_state);
        refundLinear = findViewById(R.id.refund_linear);
        refundCopy = findViewById(R.id.refund_copy);
        refundAddr = findViewById(R.id.refund_addr);
        orderStep4 = findViewById(R.id.order_step4);
        burnRateName = findViewById(R.id.burn_rate_name);
        burnRate = findViewById(R.id.burn_rate);
    }

    // 复制地址并提示
    private void copyAddress(String address) {
        // Same plain-text clip label as the order id copy; only the confirmation message differs.
        ClipData clipData = ClipData.newPlainText("text", address);
        clipboardManager.setPrimaryClip(clipData);
        AuthDialogs.showAlert(context, context.getString(R.string.result_hint_dialog_title), context.getString(R.string.result_hint_dialog_content));
    }

    /**
     * Sends the state query on a background thread and, back on the main thread, copies the reply
     * into the orderBean field and redraws. The parameter shadows the field, so the reply is
     * written through ExchangeActivity.this. Each call starts its own task, so replies are applied
     * in the order they arrive.
     */
    private void getOrderData(OrderBean orderBean) {

        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... voids) {
                // Here orderBean is the request bean passed in, not the field.
                return WebServicesHelper.getInstance().queryOrderState(orderBean);
            }

            @Override
            protected void onPostExecute(JsonNode data) {
                // A null or empty reply is ignored: the screen keeps its last render and polling
                // goes on.
                if (data != null && data.size() != 0) {
                    String resCode = data.get("resCode").getTextValue();
                    // Only resCode "800" leads to reading data; any other code shows the code and
                    // resMsg through DialogHelper.
                    if ("800".equals(resCode)) {
                        JsonNode dataJson = data.get("data");
                        // With this Jackson API getTextValue returns null for a value that is not
                        // a JSON string, so such a field is stored as null.
                        ExchangeActivity.this.orderBean.setOrderId(dataJson.get("orderId").getTextValue());
                        ExchangeActivity.this.orderBean.setDepositCoinCode(dataJson.get("depositCoinCode").getTextValue());
                        ExchangeActivity.this.orderBean.setReceiveCoinCode(dataJson.get("receiveCoinCode").getTextValue());
                        ExchangeActivity.this.orderBean.setDepositCoinAmt(dataJson.get("depositCoinAmt").getTextValue());
                        ExchangeActivity.this.orderBean.setReceiveCoinAmt(dataJson.get("receiveCoinAmt").getTextValue());
                        ExchangeActivity.this.orderBean.setDealReceiveCoinAmt(dataJson.get("dealReceiveCoinAmt").getTextValue());
                        ExchangeActivity.this.orderBean.setReceiveSwftAmt(dataJson.get("receiveSwftAmt").getTextValue());
                        ExchangeActivity.this.orderBean.setDepositCoinState(dataJson.get("depositCoinState").getTextValue());
                        ExchangeActivity.this.orderBean.setPlatformAddr(dataJson.get("platformAddr").getTextValue());
                        ExchangeActivity.this.orderBean.setDepositCoinFeeRate(dataJson.get("depositCoinFeeRate").getTextValue());
                        ExchangeActivity.this.orderBean.setDepositCoinFeeAmt(dataJson.get("depositCoinFeeAmt").getTextValue());
                        ExchangeActivity.this.orderBean.setSwftCoinFeeRate(dataJson.get("swftCoinFeeRate").getTextValue());
                        ExchangeActivity.this.orderBean.setOrderState(dataJson.get("orderState").getTextValue());
                        // refundCoinAmt alone uses getValueAsText, so a numeric JSON value is kept
                        // as its text instead of turning into null.
                        ExchangeActivity.this.orderBean.setRefundCoinAmt(dataJson.get("refundCoinAmt").getValueAsText());
                        ExchangeActivity.this.orderBean.setDestinationAddr(dataJson.get("destinationAddr").getTextValue());
                        ExchangeActivity.this.orderBean.setRefundAddr(dataJson.get("refundAddr").getTextValue());
                        ExchangeActivity.this.orderBean.setChoiseFeeType(dataJson.get("choiseFeeType").getTextValue());
                        ExchangeActivity.this.orderBean.setDetailState(dataJson.get("detailState").getTextValue());
                        ExchangeActivity.this.orderBean.setChangeType(dataJson.get("changeType").getTextValue());
                        // burnRate is optional: it is stored only when present, non-empty and
                        // above zero, so "0.02" is kept while "0" or "-0.01" leave the field as it
                        // was. Because the bean is reused, a rate stored by an earlier reply stays
                        // after a later reply drops it.
                        if (dataJson.get("burnRate") != null && !FormatUtils.isEmpty(dataJson.get("burnRate").getValueAsText())) {
                            if (Double.parseDouble(dataJson.get("burnRate").getValueAsText()) > 0) {
                                ExchangeActivity.this.orderBean.setBurnRate(dataJson.get("burnRate").getValueAsText());
                            }
                        }

                        initView();
                    } else {
                        // The server message is passed unchanged with the code. Polling is not
                        // stopped here, so the dialog can appear again on later polls.
                        String resMsg = data.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(ExchangeActivity.this.context, resCode, resMsg);
                    }
                }
            }
        }.execute();
    }

    /**
     * Redraws from the orderBean field. The fee label, layout mode and deposit details are set
     * first, then one branch per detailState sets the state texts, step icons and the receive and
     * refund panels. Each branch changes only the views it names, so settings from an earlier
     * render persist, and a detailState matching no branch leaves that part of the screen as it
     * was.
     */
    private void initView() {
        // A reply can arrive after the activity is finishing or gone; rendering is skipped in that
        // case.
        if (!AndroidUtils.isActivityGone(context)) {
            // Fee types "4" and "2" show the receive-side fee amount from the reply with a fixed
            // unit string from resources. Every other type shows depositCoinFeeAmt in the deposit
            // coin, e.g. "0.5" and code "ABC" become "0.5", the blank string and "ABC" inside
            // trad_fee.
            if (orderBean.getChoiseFeeType().equals("4") || orderBean.getChoiseFeeType().equals("2")) {
                feeName.setText(String.format(getString(R.string.trad_fee), orderBean.getReceiveSwftAmt() + getString(R.string.blank) + getString(R.string.swftc)));
            } else {
                feeName.setText(String.format(getString(R.string.trad_fee), orderBean.getDepositCoinFeeAmt() + getString(R.string.blank) + orderBean.getDepositCoinCode()));
            }
            // Simple orders settle against the account, so the deposit address row and both info
            // icons are hidden.
            if (orderBean.getChangeType().equals(simple)) {
                if (orderBean.getDetailState().equals("receive_complete")) {
                    shareOrder.setVisibility(View.VISIBLE);
                } else {
                    shareOrder.setVisibility(View.GONE);
                }
                orderType.setText(context.getString(R.string.trading_start));
                depositName.setText(String.format(getString(R.string.account_del), orderBean.getDepositCoinAmt() + getString(R.string.blank) + orderBean.getDepositCoinCode()));
                depositLinear.setVisibility(View.GONE);
                depositInfo.setVisibility(View.GONE);
                feeInfo.setVisibility(View.GONE);
            } else {
                // Address-based orders show the deposit address row and the fee info icon and
                // never offer sharing.
                shareOrder.setVisibility(View.GONE);
                orderType.setText(context.getString(R.string.advanced_start_exchang));
                depositName.setText(String.format(getString(R.string.deposit_send), orderBean.getDepositCoinAmt() + getString(R.string.blank) + orderBean.getDepositCoinCode()));
                depositLinear.setVisibility(View.VISIBLE);
                feeInfo.setVisibility(View.VISIBLE);
                // After timeout the platform address is replaced by asterisks in grey and its info
                // icon hidden; the deposit row handler also refuses to copy in this state.
                if (orderBean.getDetailState().equals("timeout")) {
                    depositInfo.setVisibility(View.GONE);
                    depositAddr.setText("********************");
                    eosTips.setVisibility(View.GONE);
                    depositAddr.setTextColor(ContextCompat.getColor(context,R.color.fontGrey));
                } else {
                    // Live order: the platform address is shown in blue and becomes copyable
                    // through the deposit row.
                    depositInfo.setVisibility(View.VISIBLE);
                    depositAddr.setText(orderBean.getPlatformAddr());
                    depositAddr.setTextColor(ContextCompat.getColor(context,R.color.navi_blue));
                    // Exact, case-sensitive match on the deposit coin code decides whether the
                    // extra address hint is shown.
                    if (orderBean.getDepositCoinCode().equals("EOS")) {
                        eosTips.setVisibility(View.VISIBLE);
                    } else {
                        eosTips.setVisibility(View.GONE);
                    }
                }
                // With no stored rate both burn labels are cleared. Otherwise "0.015" is
                // multiplied to 1.5, rounded by formatDecimal2Round and followed by "% " and the
                // receive coin code.
                if (FormatUtils.isEmpty(orderBean.getBurnRate())) {
                    burnRateName.setText("");
                    burnRate.setText("");
                } else {
                    burnRateName.setText(context.getResources().getString(R.string.swap_burn_rate));
                    burnRate.setText(FormatUtils.formatDecimal2Round((Double.parseDouble(orderBean.getBurnRate()) * 100)) + "% " + orderBean.getReceiveCoinCode());
                }
            }

            // The id shown is the one from the intent, not the orderId field of the reply.
            orderAddr.setText(orderId);
            // Coin logos are looked up by code on each render, including every poll.
            ImageLoader.loadLogo(context, depositImg, orderBean.getDepositCoinCode());
            ImageLoader.loadLogo(context, receiveImg, orderBean.getReceiveCoinCode());
            // Top summary: deposit amount and both coin codes are set before the state switch, so
            // every render refreshes them.
            depositNum.setText(orderBean.getDepositCoinAmt());
            depositCode.setText(orderBean.getDepositCoinCode());
            receiveCode.setText(orderBean.getReceiveCoinCode());
            // wait_deposit_send puts deposit_state1 on both the order and deposit labels and
            // leaves the step icons untouched.
            if (orderBean.getDetailState().equals("wait_deposit_send")) {
                receiveNum.setText(orderBean.getReceiveCoinAmt());
                if (orderBean.getChangeType().equals(simple)) {
                    receiveName.setText(String.format(getString(R.string.account_add), orderBean.getReceiveCoinAmt() + getString(R.string.blank) + orderBean.getReceiveCoinCode()));
                    receiveLinear.setVisibility(View.GONE);
                } else {
                    receiveLinear.setVisibility(View.VISIBLE);
                    receiveName.setText(String.format(getString(R.string.receive_send), orderBean.getReceiveCoinAmt() + getString(R.string.blank) + orderBean.getReceiveCoinCode()));
                    receiveAddr.setText(orderBean.getDestinationAddr());
                }
                orderState.setText(getString(R.string.deposit_state1));
                depositState.setText(getString(R.string.deposit_state1));
                receiveState.setText(getString(R.string.receive_state1));
            } else if (orderBean.getDetailState().equals("wait_fee_type")) {
                receiveNum.setText(orderBean.getReceiveCoinAmt());
                if (orderBean.getChangeType().equals(simple)) {
                    receiveName.setText(String.format(getString(R.string.account_add), orderBean.getReceiveCoinAmt() + getString(R.string.blank) + orderBean.getReceiveCoinCode()));
                    receiveLinear.setVisibility(View.GONE);
                } else {
                    receiveLinear.setVisibility(View.VISIBLE);
                    receiveName.setText(String.format(getString(R.string.receive_send), orderBean.getReceiveCoinAmt() + getString(R.string.blank) + orderBean.getReceiveCoinCode()));
                    receiveAddr.setText(orderBean.getDestinationAddr());
                }
                orderState.setText(getString(R.string.order_state_trading));
                depositState.setText(getString(R.string.deposit_state2));
                receiveState.setText(getString(R.string.receive_state1));
            } else if (orderBean.getDetailState().equals("wait_exchange_push")
                    || orderBean.getDetailState().equals("wait_exchange_return")) {
                // Both exchange-waiting states advance the tracker: the step two icon is
                // highlighted, the connecting line turns white and the second order step icon
                // switches.
                receiveNum.setText(orderBean.getReceiveCoinAmt());
                if (orderBean.getChangeType().equals(simple)) {
                    receiveName.setText(String.format(getString(R.string.account_add), orderBean.getReceiveCoinAmt() + getString(R.string.blank) + orderBean.getReceiveCoinCode()));
                    receiveLinear.setVisibility(View.GONE);
                } else {
                    receiveLinear.setVisibility(View.VISIBLE);
                    receiveName.setText(String.format(getString(R.string.receive_send), orderBean.getReceiveCoinAmt() + getString(R.string.blank) + orderBean.getReceiveCoinCode()));
                    receiveAddr.setText(orderBean.getDestinationAddr());
                }
                orderState.setText(getString(R.string.order_state_trading));
                depositState.setText(getString(R.string.deposit_state2));
                receiveState.setText(getString(R.string.receive_state1));
                if (iCenter.getLanguage().startsWith("zh")) {
                    tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_1);
                } else {
                    tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_en1);
                }
                tradeStepLine2.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
                orderStep2.setBackgroundResource(R.drawable.icon_state_step2_1);
            } else if (orderBean.getDetailState().equals("wait_receive_send")) {
                if (orderBean.getChangeType().equals(simple)) {
                    receiveNum.setText(orderBean.getReceiveCoinAmt());
                    receiveName.setText(String.format(getString(R.string.account_add), orderBean.getReceiveCoinAmt() + getString(R.string.blank) + orderBean.getReceiveCoinCode()));
                    receiveLinear.setVisibility(View.GONE);
                    receiveFee.setVisibility(View.GONE);
                } else {
                    receiveNum.setText(orderBean.getDealReceiveCoinAmt());
                    receiveLinear.setVisibility(View.VISIBLE);
                    receiveName.setText(String.format(getString(R.string.receive_send), orderBean.getReceiveCoinAmt() + getString(R.string.blank) + orderBean.getReceiveCoinCode()));
                    receiveAddr.setText(orderBean.getDestinationAddr());
                    receiveFee.setVisibility(View.VISIBLE);
                    if (FormatUtils.isEmpty(orderBean.getDealReceiveCoinAmt())) {
                        receiveFee.setText("");
                    } else {
                        // Miner fee is dealReceiveCoinAmt minus receiveCoinAmt at six decimals in
                        // the receive coin, e.g. "10.25" and "10.2" give about 0.05. An empty
                        // dealReceiveCoinAmt blanks the line instead of being parsed.
                        receiveFee.setText(String.format(getString(R.string.miner_fee_msg), FormatUtils.formatDecimal6(Double.parseDouble(orderBean.getDealReceiveCoinAmt()) - Double.parseDouble(orderBean.getReceiveCoinAmt()))
                                + getString(R.string.blank) + orderBean.getReceiveCoinCode()));
                    }
                }
                orderState.setText(getString(R.string.order_state_sending));
                depositState.setText(getString(R.string.deposit_state2));
                receiveState.setText(getString(R.string.receive_state1));
                if (!iCenter.getLanguage().startsWith("zh")) {
                    tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_en1);
                } else {
                    tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_1);
                }
                tradeStepLine2.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
                orderStep2.setBackgroundResource(R.drawable.icon_state_step2_1);
            } else if (orderBean.getDetailState().equals("wait_receive_confirm")) {
                if (orderBean.getChangeType().equals(simple)) {
                    receiveNum.setText(orderBean.getReceiveCoinAmt());
                    receiveName.setText(String.format(getString(R.string.account_add), orderBean.getReceiveCoinAmt() + getString(R.string.blank) + orderBean.getReceiveCoinCode()));
                    receiveLinear.setVisibility(View.GONE);
                    receiveFee.setVisibility(View.GONE);
                } else {
                    receiveNum.setText(orderBean.getDealReceiveCoinAmt());
                    receiveLinear.setVisibility(View.VISIBLE);
                    receiveName.setText(String.format(getString(R.string.receive_send), orderBean.getReceiveCoinAmt() + getString(R.string.blank) + orderBean.getReceiveCoinCode()));
                    receiveAddr.setText(orderBean.getDestinationAddr());
                    receiveFee.setVisibility(View.VISIBLE);
                    if (FormatUtils.isEmpty(orderBean.getDealReceiveCoinAmt())) {
                        receiveFee.setText("");
                    } else {
                        receiveFee.setText(String.format(getString(R.string.miner_fee_msg), FormatUtils.formatDecimal6(Double.parseDouble(orderBean.getDealReceiveCoinAmt()) - Double.parseDouble(orderBean.getReceiveCoinAmt()))
                                + getString(R.string.blank) + orderBean.getReceiveCoinCode()));
                    }
                }
                orderState.setText(getString(R.string.order_state_confirming));
                depositState.setText(getString(R.string.deposit_state2));
                receiveState.setText(getString(R.string.receive_state2));
                if (!iCenter.getLanguage().startsWith("zh")) {
                    tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_en1);
                } else {
                    tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_1);
                }
                tradeStepLine2.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
                orderStep2.setBackgroundResource(R.drawable.icon_state_step2_1);
            } else if (orderBean.getDetailState().equals("wait_partial_send")
                    || orderBean.getDetailState().equals("wait_partial_send_confirm")
                    || orderBean.getDetailState().equals("wait_partial_send_confirm_error")
                    || orderBean.getDetailState().equals("wait_partial_refund")
                    || orderBean.getDetailState().equals("wait_partial_refund_confirm")
                    || orderBean.getDetailState().equals("wait_partial_refund_confirm_error")) {
                // All six partial states show the refund panel with refundCoinAmt in the deposit
                // coin. The simple layout states the refund in refundText only; the address layout
                // also shows the refund address row.
                refundView.setVisibility(View.VISIBLE);
                refundTextView.setVisibility(View.VISIBLE);
                ImageLoader.loadLogo(context, refundImg, orderBean.getDepositCoinCode());
                refundNum.setText(orderBean.getRefundCoinAmt());
                refundCode.setText(orderBean.getDepositCoinCode());
                if (orderBean.getChangeType().equals(simple)) {
                    receiveNum.setText(orderBean.getReceiveCoinAmt());
                    receiveName.setText(String.format(getString(R.string.account_add), orderBean.getReceiveCoinAmt() + getString(R.string.blank) + orderBean.getReceiveCoinCode()));
                    refundText.setText(String.format(getString(R.string.account_refund), orderBean.getRefundCoinAmt() + getString(R.string.blank) + orderBean.getDepositCoinCode()));
                    receiveLinear.setVisibility(View.GONE);
                    receiveFee.setVisibility(View.GONE);
                    refundLinear.setVisibility(View.GONE);
                } else {
                    receiveNum.setText(orderBean.getDealReceiveCoinAmt());
                    receiveLinear.setVisibility(View.VISIBLE);
                    refundLinear.setVisibility(View.VISIBLE);
                    receiveName.setText(String.format(getString(R.string.receive_send), orderBean.getReceiveCoinAmt() + getString(R.string.blank) + orderBean.getReceiveCoinCode()));
                    refundText.setText(String.format(getString(R.string.address_refund), orderBean.getRefundCoinAmt() + getString(R.string.blank) + orderBean.getDepositCoinCode()));
                    receiveAddr.setText(orderBean.getDestinationAddr());
                    refundAddr.setText(orderBean.getRefundAddr());
                    receiveFee.setVisibility(View.VISIBLE);
                    if (FormatUtils.isEmpty(orderBean.getDealReceiveCoinAmt())) {
                        receiveFee.setText("");
                    } else {
                        receiveFee.setText(String.format(getString(R.string.miner_fee_msg), FormatUtils.formatDecimal6(Double.parseDouble(orderBean.getDealReceiveCoinAmt()) - Double.parseDouble(orderBean.getReceiveCoinAmt()))
                                + getString(R.string.blank) + orderBean.getReceiveCoinCode()));
                    }
                }

                // wait_partial_send, the two send-confirm states and wait_partial_refund get their
                // own labels; the two refund-confirm states fall through to the last branch.
                if (orderBean.getDetailState().equals("wait_partial_send")) {
                    refundState.setText(getString(R.string.wait_partial_refunding));
                    orderState.setText(getString(R.string.wait_partial_send));
                    receiveState.setText(getString(R.string.wait_partial_sending));
                } else if (orderBean.getDetailState().equals("wait_partial_send_confirm")
                        || orderBean.getDetailState().equals("wait_partial_send_confirm_error")) {
                    refundState.setText(getString(R.string.wait_partial_refunding));
                    orderState.setText(getString(R.string.wait_partial_send_confirm));
                    receiveState.setText(getString(R.string.wait_partial_confirming));
                } else if (orderBean.getDetailState().equals("wait_partial_refund")) {
                    refundState.setText(getString(R.string.wait_partial_refunding));
                    orderState.setText(getString(R.string.wait_partial_refund));
                    receiveState.setText(getString(R.string.wait_partial_confirming));
                } else {
                    refundState.setText(getString(R.string.wait_partial_confirming));
                    orderState.setText(getString(R.string.wait_partial_refund_confirm));
                    receiveState.setText(getString(R.string.wait_partial_confirming));
                }
                depositState.setText(getString(R.string.deposit_state2));
                if (iCenter.getLanguage().startsWith("zh")) {
                    tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_1);
                } else {
                    tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_en1);
                }
                tradeStepLine2.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
                orderStep2.setBackgroundResource(R.drawable.icon_state_step2_1);
            } else if (orderBean.getDetailState().equals("partial_complete")) {
                // Terminal state: the pending poll is removed first, so no further poll redraws,
                // replays the sound or jumps again.
                handler.removeCallbacks(runnable);
                refundView.setVisibility(View.VISIBLE);
                refundTextView.setVisibility(View.VISIBLE);
                ImageLoader.loadLogo(context, refundImg, orderBean.getDepositCoinCode());
                refundNum.setText(orderBean.getRefundCoinAmt());
                refundCode.setText(orderBean.getDepositCoinCode());
                if (orderBean.getChangeType().equals(simple)) {
                    receiveNum.setText(orderBean.getReceiveCoinAmt());
                    receiveName.setText(String.format(getString(R.string.account_add), orderBean.getReceiveCoinAmt() + getString(R.string.blank) + orderBean.getReceiveCoinCode()));
                    refundText.setText(String.format(getString(R.string.account_refund), orderBean.getRefundCoinAmt() + getString(R.string.blank) + orderBean.getDepositCoinCode()));
                    receiveLinear.setVisibility(View.GONE);
                    receiveFee.setVisibility(View.GONE);
                    refundLinear.setVisibility(View.GONE);
                } else {
                    receiveNum.setText(orderBean.getDealReceiveCoinAmt());
                    receiveLinear.setVisibility(View.VISIBLE);
                    refundLinear.setVisibility(View.VISIBLE);
                    receiveName.setText(String.format(getString(R.string.receive_send), orderBean.getReceiveCoinAmt() + getString(R.string.blank) + orderBean.getReceiveCoinCode()));
                    refundText.setText(String.format(getString(R.string.address_refund), orderBean.getRefundCoinAmt() + getString(R.string.blank) + orderBean.getDepositCoinCode()));
                    receiveAddr.setText(orderBean.getDestinationAddr());
                    refundAddr.setText(orderBean.getRefundAddr());
                    receiveFee.setVisibility(View.VISIBLE);
                    if (FormatUtils.isEmpty(orderBean.getDealReceiveCoinAmt())) {
                        receiveFee.setText("");
                    } else {
                        receiveFee.setText(String.format(getString(R.string.miner_fee_msg), FormatUtils.formatDecimal6(Double.parseDouble(orderBean.getDealReceiveCoinAmt()) - Double.parseDouble(orderBean.getReceiveCoinAmt()))
                                + getString(R.string.blank) + orderBean.getReceiveCoinCode()));
                    }
                }
                // Refund and receive both read receive_state3 here, and later both the third and
                // the fourth order step icons take the completed drawable.
                refundState.setText(getString(R.string.receive_state3));
                orderState.setText(getString(R.string.order_state_done));
                receiveState.setText(getString(R.string.receive_state3));
                depositState.setText(getString(R.string.deposit_state2));
                if (iCenter.getLanguage().startsWith("zh")) {
                    tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_1);
                    tradeStepIcon3.setBackgroundResource(R.drawable.trading_state_step3_1);
                } else {
                    tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_en1);
                    tradeStepIcon3.setBackgroundResource(R.drawable.trading_state_step3_en1);
                }
                tradeStepLine2.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
                orderStep2.setBackgroundResource(R.drawable.icon_state_step2_1);
                orderStep3.setBackgroundResource(R.drawable.icon_state_step3_1);
                orderStep4.setBackgroundResource(R.drawable.icon_state_step3_1);
                // The completion sound depends on both the launcher flag and the user's voice
                // setting.
                if (needVoice && iCenter.isVoice()) {
                    AndroidUtils.playSound(context, R.raw.complete);
                }
                // With isJump the next screen gets the "cp" marker, the coin codes, both amounts
                // and the receive-side fee amount; receive_complete sends the same extras.
                if (isJump) {
                    Intent intent = new Intent(context, SaveMoneySubmitActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("exchang", "cp");
                    intent.putExtra("exchagecode", orderBean.getReceiveCoinCode());
                    intent.putExtra("dcode", orderBean.getDepositCoinCode());
                    intent.putExtra("rcode", orderBean.getReceiveCoinCode());
                    intent.putExtra("damt", orderBean.getDepositCoinAmt());
                    intent.putExtra("ramt", orderBean.getReceiveCoinAmt());
                    intent.putExtra("fee", orderBean.getReceiveSwftAmt());
                    startActivity(intent);
                    finish();
                }
            } else if (orderBean.getDetailState().equals("wait_refund_send")) {
                // Refund states reuse the receive panel: the name line describes the refund in the
                // deposit coin while the number keeps the quoted receive amount, and address
                // orders show the refund address in the receive address row.
                receiveNum.setText(orderBean.getReceiveCoinAmt());
                if (orderBean.getChangeType().equals(simple)) {
                    receiveLinear.setVisibility(View.GONE);
                    receiveFee.setVisibility(View.GONE);
                } else {
                    receiveLinear.setVisibility(View.VISIBLE);
                    receiveAddr.setText(orderBean.getRefundAddr());
                    receiveFee.setVisibility(View.VISIBLE);
                    // Miner fee here is depositCoinAmt minus refundCoinAmt in the deposit coin,
                    // e.g. 2.0 and 1.995 give about 0.005.
                    receiveFee.setText(String.format(getString(R.string.miner_fee_msg), FormatUtils.formatDecimal6(Double.parseDouble(orderBean.getDepositCoinAmt()) - Double.parseDouble(orderBean.getRefundCoinAmt()))
                            + getString(R.string.blank) + orderBean.getDepositCoinCode()));
                }
                receiveName.setText(String.format(getString(R.string.refund_send), orderBean.getRefundCoinAmt() + getString(R.string.blank) + orderBean.getDepositCoinCode()));
                orderState.setText(getString(R.string.order_state_refunding));
                depositState.setText(getString(R.string.deposit_state2));
                receiveState.setText(getString(R.string.receive_state4));
                if (iCenter.getLanguage().startsWith("zh")) {
                    tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_1);
                    // Step three switches to a failure drawable; refund_complete uses the other
                    // failure variants.
                    tradeStepIcon3.setBackgroundResource(R.drawable.trading_state_fail2);
                } else {
                    tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_en1);
                    tradeStepIcon3.setBackgroundResource(R.drawable.trading_state_fail_en2);
                }
                tradeStepLine2.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
                orderStep2.setBackgroundResource(R.drawable.icon_state_step2_1);
                orderStep3.setBackgroundResource(R.drawable.icon_state_fail2);
            } else if (orderBean.getDetailState().equals("wait_refund_confirm")) {
                receiveNum.setText(orderBean.getReceiveCoinAmt());
                if (orderBean.getChangeType().equals(simple)) {
                    receiveLinear.setVisibility(View.GONE);
                    receiveFee.setVisibility(View.GONE);
                } else {
                    receiveLinear.setVisibility(View.VISIBLE);
                    receiveAddr.setText(orderBean.getRefundAddr());
                    receiveFee.setVisibility(View.VISIBLE);
                    receiveFee.setText(String.format(getString(R.string.miner_fee_msg), FormatUtils.formatDecimal6(Double.parseDouble(orderBean.getDepositCoinAmt()) - Double.parseDouble(orderBean.getRefundCoinAmt()))
                            + getString(R.string.blank) + orderBean.getDepositCoinCode()));
                }
                receiveName.setText(String.format(getString(R.string.refund_send), orderBean.getRefundCoinAmt() + getString(R.string.blank) + orderBean.getDepositCoinCode()));
                // Only the order label differs from wait_refund_send; the tracker and panels are
                // set the same way.
                orderState.setText(getString(R.string.order_state_refund_confirming));
                depositState.setText(getString(R.string.deposit_state2));
                receiveState.setText(getString(R.string.receive_state4));
                if (iCenter.getLanguage().startsWith("zh")) {
                    tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_1);
                    tradeStepIcon3.setBackgroundResource(R.drawable.trading_state_fail2);
                } else {
                    tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_en1);
                    tradeStepIcon3.setBackgroundResource(R.drawable.trading_state_fail_en2);
                }
                tradeStepLine2.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
                orderStep2.setBackgroundResource(R.drawable.icon_state_step2_1);
                orderStep3.setBackgroundResource(R.drawable.icon_state_fail2);
            } else if (orderBean.getDetailState().equals("refund_complete")) {
                // Terminal refund state: the screen shows refund_done texts and failure icons
                // before the pending poll is removed.
                receiveNum.setText(orderBean.getReceiveCoinAmt());
                if (orderBean.getChangeType().equals(simple)) {
                    receiveLinear.setVisibility(View.GONE);
                    receiveFee.setVisibility(View.GONE);
                } else {
                    receiveLinear.setVisibility(View.VISIBLE);
                    receiveAddr.setText(orderBean.getRefundAddr());
                    receiveFee.setVisibility(View.VISIBLE);
                    receiveFee.setText(String.format(getString(R.string.miner_fee_msg), FormatUtils.formatDecimal6(Double.parseDouble(orderBean.getDepositCoinAmt()) - Double.parseDouble(orderBean.getRefundCoinAmt()))
                            + getString(R.string.blank) + orderBean.getDepositCoinCode()));
                }
                receiveName.setText(String.format(getString(R.string.refund_send), orderBean.getRefundCoinAmt() + getString(R.string.blank) + orderBean.getDepositCoinCode()));
                orderState.setText(getString(R.string.order_state_refund_done));
                depositState.setText(getString(R.string.deposit_state2));
                receiveState.setText(getString(R.string.order_state_refund_done));
                if (iCenter.getLanguage().startsWith("zh")) {
                    tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_1);
                    tradeStepIcon3.setBackgroundResource(R.drawable.trading_state_fail1);
                } else {
                    tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_en1);
                    tradeStepIcon3.setBackgroundResource(R.drawable.trading_state_fail_en1);
                }
                tradeStepLine2.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
                orderStep2.setBackgroundResource(R.drawable.icon_state_step2_1);
                orderStep3.setBackgroundResource(R.drawable.icon_state_fail);
                handler.removeCallbacks(runnable);
                // With isJump the next screen gets the "rp" marker with only the order id and
                // receive coin code.
                if (isJump) {
                    Intent intent = new Intent(context, SaveMoneySubmitActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("exchang", "rp");
                    intent.putExtra("exchagecode", orderBean.getReceiveCoinCode());
                    startActivity(intent);
                    finish();
                }
            } else if (orderBean.getDetailState().equals("receive_complete")) {
                // Terminal success: the pending poll is removed before anything else, so a jump
                // below cannot leave a poll queued.
                handler.removeCallbacks(runnable);
                if (orderBean.getChangeType().equals(simple)) {
                    receiveNum.setText(orderBean.getReceiveCoinAmt());
                    receiveName.setText(String.format(getString(R.string.account_add), orderBean.getReceiveCoinAmt() + getString(R.string.blank) + orderBean.getReceiveCoinCode()));
                    receiveLinear.setVisibility(View.GONE);
                    receiveFee.setVisibility(View.GONE);
                } else {
                    receiveNum.setText(orderBean.getDealReceiveCoinAmt());
                    receiveLinear.setVisibility(View.VISIBLE);
                    receiveName.setText(String.format(getString(R.string.receive_send), orderBean.getReceiveCoinAmt() + getString(R.string.blank) + orderBean.getReceiveCoinCode()));
                    receiveAddr.setText(orderBean.getDestinationAddr());
                    receiveFee.setVisibility(View.VISIBLE);
                    if (FormatUtils.isEmpty(orderBean.getDealReceiveCoinAmt())) {
                        receiveFee.setText("");
                    } else {
                        receiveFee.setText(String.format(getString(R.string.miner_fee_msg), FormatUtils.formatDecimal6(Double.parseDouble(orderBean.getDealReceiveCoinAmt()) - Double.parseDouble(orderBean.getReceiveCoinAmt()))
                                + getString(R.string.blank) + orderBean.getReceiveCoinCode()));
                    }
                }
                // Both order step icons two and three are advanced here, but order step four is
                // left as it was, unlike partial_complete.
                orderState.setText(getString(R.string.order_state_done));
                depositState.setText(getString(R.string.deposit_state2));
                receiveState.setText(getString(R.string.receive_state3));
                if (iCenter.getLanguage().startsWith("zh")) {
                    tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_1);
                    tradeStepIcon3.setBackgroundResource(R.drawable.trading_state_step3_1);
                } else {
                    tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_en1);
                    tradeStepIcon3.setBackgroundResource(R.drawable.trading_state_step3_en1);
                }
                tradeStepLine2.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
                orderStep2.setBackgroundResource(R.drawable.icon_state_step2_1);
                orderStep3.setBackgroundResource(R.drawable.icon_state_step3_1);
                if (needVoice && iCenter.isVoice()) {
                    AndroidUtils.playSound(context, R.raw.complete);
                }
                if (isJump) {
                    Intent intent = new Intent(context, SaveMoneySubmitActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("exchang", "cp");
                    intent.putExtra("exchagecode", orderBean.getReceiveCoinCode());
                    intent.putExtra("dcode", orderBean.getDepositCoinCode());
                    intent.putExtra("rcode", orderBean.getReceiveCoinCode());
                    intent.putExtra("damt", orderBean.getDepositCoinAmt());
                    intent.putExtra("ramt", orderBean.getReceiveCoinAmt());
                    intent.putExtra("fee", orderBean.getReceiveSwftAmt());
                    startActivity(intent);
                    finish();
                }
            } else if (orderBean.getDetailState().equals("timeout")) {
                // Timeout keeps the quoted receiveCoinAmt and hides the fee line; all three state
                // labels read order_timeout.
                receiveNum.setText(orderBean.getReceiveCoinAmt());
                if (orderBean.getChangeType().equals(simple)) {
                    receiveLinear.setVisibility(View.GONE);
                    receiveName.setText(String.format(getString(R.string.account_add), orderBean.getReceiveCoinAmt() + getString(R.string.blank) + orderBean.getReceiveCoinCode()));
                } else {
                    receiveLinear.setVisibility(View.VISIBLE);
                    receiveAddr.setText(orderBean.getDestinationAddr());
                    receiveName.setText(String.format(getString(R.string.receive_send), orderBean.getReceiveCoinAmt() + getString(R.string.blank) + orderBean.getReceiveCoinCode()));
                }
                orderState.setText(getString(R.string.order_timeout));
                depositState.setText(getString(R.string.order_timeout));
                receiveState.setText(getString(R.string.order_timeout));
                if (iCenter.getLanguage().startsWith("zh")) {
                    tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_1);
                    tradeStepIcon3.setBackgroundResource(R.drawable.trading_state_timeout1);
                } else {
                    tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_en1);
                    tradeStepIcon3.setBackgroundResource(R.drawable.trading_state_timeout_en1);
                }
                tradeStepLine2.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
                orderStep2.setBackgroundResource(R.drawable.icon_state_step2_1);
                orderStep3.setBackgroundResource(R.drawable.icon_state_timeout);
                receiveFee.setVisibility(View.GONE);
                // Terminal state: the pending poll is removed; with isJump the next screen gets
                // the "tm" marker with only the order id and receive coin code.
                handler.removeCallbacks(runnable);
                if (isJump) {
                    Intent intent = new Intent(context, SaveMoneySubmitActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("exchang", "tm");
                    intent.putExtra("exchagecode", orderBean.getReceiveCoinCode());
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    /**
     * 获取交易状态
     */
    private final Handler handler = new Handler();
    /**
     * Each run sends one query and re-posts itself without waiting for the reply, so queries start
     * every INTERVAL_TIME ms until removeCallbacks drops the pending post.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getOrderData(queryOrderBean);
            handler.postDelayed(this, INTERVAL_TIME);
        }
    };

    @Override
    protected void onDestroy() {
        // Removing the pending post stops the loop; a query already sent can still deliver its
        // reply, and initView skips rendering once the activity is gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Requests a shareable link for this order and opens the share helper with it. The wait dialog
     * is shown first and hidden on each reply outcome.
     */
    private void share() {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                // A new bean is built rather than reusing queryOrderBean, with changeType fixed to
                // "simple"; user fields are filled here on the background thread.
                OrderBean orderBean = new OrderBean();
                orderBean.setOrderId(orderId);
                orderBean.setChangeType("simple");
                iCenter.fillUserBean(context,orderBean);
                return WebServicesHelper.getInstance().shareOrder(orderBean);
            }

            @Override
            protected void onPostExecute(JsonNode shareData) {
                // A null or empty reply ends with the access-denied toast instead of an error
                // dialog.
                if (shareData != null && shareData.size() != 0) {

                    String resCode = shareData.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        // data holds the link as text; an empty link just closes the wait dialog
                        // and shows nothing.
                        String url = shareData.get("data").getTextValue();
                        hideWaitDialog();
                        if (!FormatUtils.isEmpty(url)) {
                            // The lan parameter follows the same "zh" prefix test used to pick the
                            // drawables.
                            if (iCenter.getLanguage().startsWith("zh")) {
                                url = url + "&lan=zh-CN";
                            } else {
                                url = url + "&lan=en";
                            }
                            // Title, body text and link are handed to ShareHelper2, which presents
                            // the share itself.
                            ShareHelper2.getInstance().shareText(context, context.getString(R.string.share_order_tittle),
                                    context.getString(R.string.share_order_content), url);
                        }
                    } else {
                        hideWaitDialog();
                        String resMsg = shareData.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(ExchangeActivity.this.context, resCode, resMsg);
                    }
                } else {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(context);
                }
            }

        }.execute();
    }

    /**
     * Sets the alpha of the whole activity window: 0.5 dims it behind the popup and 1 restores
     * full opacity.
     */
    private void backgroudAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    /**
     * 弹框说明
     */
    private void showInfoPop(int number) {

        // Inflated with no parent, since the popup window hosts the view itself.
        View popupinfoview = getLayoutInflater().inflate(R.layout.address_book_info, null);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Popup width is 90% of the screen width in pixels with integer division, e.g. 1080 gives
        // 972 and 1081 also gives 972.
        int mScreenWidth = dm.widthPixels * 9 / 10;
        final CompatPopupWindow popupWindowInfo = new CompatPopupWindow(popupinfoview, mScreenWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //背景透明
        popupWindowInfo.setBackgroundDrawable(new ColorDrawable(0));
        popupWindowInfo.setTouchable(true);
        //点击外部关闭
        popupWindowInfo.setOutsideTouchable(true);
        popupWindowInfo.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        //设置动画
        popupWindowInfo.setAnimationStyle(R.style.PopupAnimation);
        //销毁弹出框
        popupWindowInfo.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing through either button or an outside touch ends here, undoing the dim
                // applied before showing.
                backgroudAlpha(1f);
            }
        });
        TextView tv = popupinfoview.findViewById(R.id.address_book_title);
        TextView tvTips = popupinfoview.findViewById(R.id.address_book_tv);
        Button dismissBtn = popupinfoview.findViewById(R.id.pop_dismiss);
        // Any number other than 1 shows the exchange tip; init passes only 1 and 2.
        if (number == 1) {
            tv.setText(getResources().getString(R.string.how_deposit_coin));
            tvTips.setText(getResources().getString(R.string.deposit_coin_tips));
        } else {
            tv.setText(getResources().getString(R.string.result_hint_dialog_title));
            tvTips.setText(getResources().getString(R.string.exchange_tip));
        }
        dismissBtn.setText(getResources().getString(R.string.pop_but));
        popupinfoview.findViewById(R.id.info_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowInfo.dismiss();
            }
        });
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowInfo.dismiss();
            }
        });
        // The dim is applied just before showing so it pairs with the restore in the dismiss
        // listener; orderState below serves only as the anchor whose window hosts the popup.
        backgroudAlpha(0.5f);
        //居中显示
        popupWindowInfo.showAtLocation(orderState, Gravity.CENTER, 0, 0);
    }
}
