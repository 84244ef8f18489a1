/*
 * Shows the live status of one limit order, identified by the "orderId" intent extra, and redraws
 * a three-step progress display every 5 seconds. init binds the views through initId, wires the
 * click handlers and sets language-specific step icons. If an order id is present, it fills a
 * query bean with user data, fetches once and schedules the polling runnable. Each successful
 * fetch copies the response's data fields into limitDetailBean and calls initView, which maps
 * detailState to texts, icons and the visibility of the cancel link. The cancel link confirms
 * through a dialog before posting a cancel request, and its outcome reaches the screen through
 * later polls.
 */
package com.cyrivo.client.android.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.OrderBean;
import com.cyrivo.client.android.bean.TradeHistoryBean;
import com.cyrivo.client.android.dialog.AuthDialogs;
import com.cyrivo.client.android.dialog.SwftDialog;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.ImageLoader;

import org.codehaus.jackson.JsonNode;

public class HistoryLimitDetailActivity extends SwftBaseActivity{

    /**
     * Holds this activity so the anonymous listeners and AsyncTasks can load strings, images and
     * dialogs; inside those inner classes `this` would point at the inner object instead.
     */
    private Activity context;
    private ClipboardManager clipboardManager;
    private TextView orderState;//订单状态
    private ImageView orderStep2;//订单进程
    private ImageView orderStep3;//订单进程

    private TextView depositName;//充值币描述
    private TextView depositState;//充值状态
    private ImageView depositImg;//充值图标
    private ImageView receiveImg;//收币图标
    private TextView depositCode;//充值币代码
    private TextView depositNum;//充值币额度
    private TextView receiveCode;//收币币代码
    private TextView receiveNum;//收币币额度

    private LinearLayout feeLinear;
    private TextView feeName;//手续费描述
    private TextView receiveName;//收币描述
    private TextView receiveState;//收币状态
    private LinearLayout orderLinear;//订单编号
    private TextView orderAddr;//订单编号
    private RelativeLayout close;

    private ImageView tradeStepIcon1;
    private ImageView tradeStepIcon2;
    private ImageView tradeStepIcon3;
    private View tradeStepLine2;

    private TextView orderCancel;
    /**
     * Reused across polls: each successful fetch overwrites its fields in place before initView
     * reads them, and initView is only reached after such a fetch.
     */
    private TradeHistoryBean limitDetailBean;
    /**
     * Built once in init with the order id and user fields; the first fetch and every later poll
     * send this same instance.
     */
    private OrderBean queryOrderBean;
    private String orderId;
    /**
     * Gates the completion sound in initView together with the user's voice setting; it is read
     * from the intent with a default of true.
     */
    private boolean needVoice;


    /**
     * Delay between polls in milliseconds: 5 * 1000 = 5000.
     */
    private final int INTERVAL_TIME = 5 * 1000;
    /**
     * Created during construction with the constructing thread's looper, so the runnable and the
     * AsyncTasks it starts are launched from that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Polling loop: each tick starts one detail fetch and then re-posts itself 5 s later, without
     * waiting for the fetch to return. Only the two terminal states handled in initView, an error
     * code in getOrderData and onDestroy remove it, so every other state keeps refreshing.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getOrderData(queryOrderBean);
            handler.postDelayed(runnable, INTERVAL_TIME);
        }
    };


    @Override
    protected void init(Bundle savedInstanceState) {
        limitDetailBean = new TradeHistoryBean();
        queryOrderBean = new OrderBean();

        context = this;
        // Shared by the order-id row listener and copyAddress.
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        initId();

        // A missing "orderId" extra yields null, which the isEmpty check further down treats as no
        // order.
        orderId = getIntent().getStringExtra("orderId");
        needVoice = getIntent().getBooleanExtra("needVoice",true);

        // Copies the shown order id and confirms with an alert; the row only holds orderId once
        // initView has run, and before that its text comes from the layout.
        orderLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click handler here except close runs its body only when
                // ClickGuard.isClickAllowed() returns true.
                if(ClickGuard.isClickAllowed()){
                    String temp = orderAddr.getText().toString();
                    // An empty text copies nothing and shows no alert.
                    if(!FormatUtils.isEmpty(temp)){
                        ClipData mClipData = ClipData.newPlainText("text", temp);
                        clipboardManager.setPrimaryClip(mClipData);
                        AuthDialogs.showAlert(context,context.getString(R.string.result_hint_dialog_title),
                                context.getString(R.string.order_id_dialog_content));
                    }
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only explains the fee in an alert; nothing is sent or changed.
        feeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickGuard.isClickAllowed()){
                    AuthDialogs.showAlert(context,context.getString(R.string.result_hint_dialog_title),
                            context.getString(R.string.limit_fee_tip));
                }
            }
        });

        // Opens a two-button confirmation; the first button has no listener, so only the OK button
        // reaches cancelLimitOrder.
        orderCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickGuard.isClickAllowed()){
                    SwftDialog.DialogButton[] buttons = {
                            new SwftDialog.DialogButton(context).setText(context.getString(R.string.swft_cancel)),
                            new SwftDialog.DialogButton(context).setText(context.getString(R.string.ok)).setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cancelLimitOrder();
                                }
                            })};
                    new SwftDialog.DialogBuilder(context).setButtons(buttons).setMessage(context.getString(R.string.limit_order_confirm))
                            .setTitle(context.getString(R.string.result_hint_dialog_title))
                            .setIconIndex(0).create().show();
                }
            }
        });


        // Sets the starting icons: step 1 uses drawable variant 1 and steps 2 and 3 use variant 2.
        // initView later switches steps 2 and 3 to other drawables as the state advances, choosing
        // the "en" set whenever the language does not start with "zh".
        if(iCenter.getLanguage().startsWith("zh")){
            tradeStepIcon1.setBackgroundResource(R.drawable.trading_state_step1_1);
            tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_2);
            tradeStepIcon3.setBackgroundResource(R.drawable.trading_state_step3_2);
        }else{
            tradeStepIcon1.setBackgroundResource(R.drawable.trading_state_step1_en1);
            tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_en2);
            tradeStepIcon3.setBackgroundResource(R.drawable.trading_state_step3_en2);
        }

        // Without an order id, the screen keeps its layout defaults and neither the fetch nor the
        // polling starts.
        if(FormatUtils.isEmpty(orderId)){
            return;
        }
        queryOrderBean.setOrderId(orderId);
        // The query needs the user fields as well as the order id; they are filled once here and
        // reused by every poll.
        iCenter.fillUserBean(context, queryOrderBean);
        // Fetches once right away, then schedules the first tick 5000 ms later; each tick re-posts
        // itself, so fetches start about every 5 s from this point on.
        getOrderData(queryOrderBean);
        handler.postDelayed(runnable, INTERVAL_TIME);
    }

    /**
     * Must run before the listeners are wired in init, because those calls dereference the fields
     * assigned here.
     */
    public void initId(){
        tradeStepIcon1 = (ImageView) findViewById(R.id.trading_step1);
        tradeStepIcon2 = (ImageView) findViewById(R.id.trading_step2);
        tradeStepIcon3 = (ImageView) findViewById(R.id.trading_step3);
        tradeStepLine2 = findViewById(R.id.trading_line2);
        orderState = (TextView) findViewById(R.id.order_state);
        orderStep2 = (ImageView) findViewById(R.id.order_step2);
        orderStep3 = (ImageView) findViewById(R.id.order_step3);
        depositName = (TextView) findViewById(R.id.deposit_name);
        depositState = (TextView) findViewById(R.id.deposit_state);
        depositImg = (ImageView) findViewById(R.id.deposit_img);
        receiveImg = (ImageView) findViewById(R.id.receive_img);
        depositCode = (TextView) findViewById(R.id.deposit_code);
        depositNum = (TextView) findViewById(R.id.deposit_num);
        receiveCode = (TextView) findViewById(R.id.receive_code);
        receiveNum = (TextView) findViewById(R.id.receive_num);
        feeLinear = (LinearLayout) findViewById(R.id.fee_linear);
        feeName = (TextView) findViewById(R.id.fee_name);
        receiveName = (TextView) findViewById(R.id.receive_name);
        receiveState = (TextView) findViewById(R.id.receive_state);
        orderLinear = (LinearLayout) findViewById(R.id.order_linear);
        orderAddr = (TextView) findViewById(R.id.order_addr);
        close = (RelativeLayout) findViewById(R.id.order_back);
        orderCancel = (TextView) findViewById(R.id.limit_order_cancel);
    }


    /**
     * Rebuilds every text from limitDetailBean and then branches on detailState. A state that
     * matches no branch leaves the status texts, step icons and cancel link as they were, and
     * polling goes on.
     */
    private void initView() {
        // Fee types "4" and "2" append a fixed coin label from string resources; any other type
        // appends feeCoinCode. For example, feeCoinAmt "0.5" and feeCoinCode "ABC" with type "1"
        // give trad_fee formatted with "0.5" + blank + "ABC".
        if(limitDetailBean.getChoiseFeeType().equals("4")
                || limitDetailBean.getChoiseFeeType().equals("2")){
            feeName.setText(String.format(context.getString(R.string.trad_fee),limitDetailBean.getFeeCoinAmt()
                    + context.getString(R.string.blank)
                    + context.getString(R.string.swftc)));
        }else{
            feeName.setText(String.format(context.getString(R.string.trad_fee),limitDetailBean.getFeeCoinAmt()+context.getString(R.string.blank)+limitDetailBean.getFeeCoinCode()));
        }
        // The deducted line always shows fromCoinAmt followed by fromCoinCode, whatever the state.
        depositName.setText(String.format(context.getString(R.string.account_del),limitDetailBean.getFromCoinAmt()+context.getString(R.string.blank)+limitDetailBean.getFromCoinCode()));
        // Shows the intent's orderId, not the orderId field copied from the response.
        orderAddr.setText(orderId);

        // Loads the coin logos again on every successful poll, since initView redraws the whole
        // screen each time.
        ImageLoader.loadLogo(context,depositImg,limitDetailBean.getFromCoinCode());
        ImageLoader.loadLogo(context,receiveImg,limitDetailBean.getToCoinCode());
        depositNum.setText(limitDetailBean.getFromCoinAmt());
        depositCode.setText(limitDetailBean.getFromCoinCode());
        receiveCode.setText(limitDetailBean.getToCoinCode());
        receiveNum.setText(limitDetailBean.getToCoinAmt());


        // In the deduction state only texts are set; the step icons stay as init left them, and
        // the cancel link's visibility is not touched.
        if(limitDetailBean.getDetailState().equals("wait_account_deduct")){//扣款
            receiveName.setText(String.format(context.getString(R.string.account_add),limitDetailBean.getToCoinAmt()+context.getString(R.string.blank)+limitDetailBean.getToCoinCode()));
            orderState.setText(context.getString(R.string.deposit_state1));
            depositState.setText(context.getString(R.string.deposit_state1));
            receiveState.setText(context.getString(R.string.receive_state1));
        }
        //"wait_detect","wait_retry_detect" 限价交易检测中
        else if(limitDetailBean.getDetailState().equals("wait_detect")||limitDetailBean.getDetailState().equals("wait_retry_detect")){
            // Detection states are the only ones that show the cancel link, underlined through its
            // paint flags; polling keeps running, so a cancel request shows up in a later poll as
            // wait_cancel or cancel_complete.
            receiveName.setText(String.format(context.getString(R.string.account_add),limitDetailBean.getToCoinAmt()+context.getString(R.string.blank)+limitDetailBean.getToCoinCode()));
            orderState.setText(context.getString(R.string.limit_order_pending));
            depositState.setText(context.getString(R.string.deposit_state2));
            receiveState.setText(context.getString(R.string.receive_state1));
            orderCancel.setVisibility(View.VISIBLE);
            orderCancel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            return;

        }else if(limitDetailBean.getDetailState().equals("wait_exchange_push")||limitDetailBean.getDetailState().equals("wait_exchange_return")){
            // Exchange states mark step 2 as reached and hide the cancel link again, which covers
            // an order that moved on from detection while the link was showing.
            receiveName.setText(String.format(context.getString(R.string.account_add),limitDetailBean.getToCoinAmt()+context.getString(R.string.blank)+limitDetailBean.getToCoinCode()));
            orderState.setText(context.getString(R.string.limit_order_exchanging));
            depositState.setText(context.getString(R.string.deposit_state2));
            receiveState.setText(context.getString(R.string.receive_state1));
            if(iCenter.getLanguage().startsWith("zh")){
                tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_1);
            }else{
                tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_en1);
            }
            tradeStepLine2.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
            orderStep2.setBackgroundResource(R.drawable.icon_state_step2_1);
            orderCancel.setVisibility(View.GONE);
        }else if(limitDetailBean.getDetailState().equals("receive_complete")){
            // A completed receive is terminal: the pending tick is removed, so no new fetch is
            // scheduled and the screen keeps this state.
            handler.removeCallbacks(runnable);
            receiveName.setText(String.format(context.getString(R.string.account_add),limitDetailBean.getToCoinAmt()+context.getString(R.string.blank)+limitDetailBean.getToCoinCode()));
            orderState.setText(context.getString(R.string.order_state_done));
            depositState.setText(context.getString(R.string.deposit_state2));
            receiveState.setText(context.getString(R.string.receive_state3));
            if(iCenter.getLanguage().startsWith("zh")){
                tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_1);
                tradeStepIcon3.setBackgroundResource(R.drawable.trading_state_step3_1);
            }else{
                tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_en1);
                tradeStepIcon3.setBackgroundResource(R.drawable.trading_state_step3_en1);
            }
            tradeStepLine2.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
            orderStep2.setBackgroundResource(R.drawable.icon_state_step2_1);
            orderStep3.setBackgroundResource(R.drawable.icon_state_step3_1);
            orderCancel.setVisibility(View.GONE);
            // The sound needs both the intent flag and iCenter.isVoice(); since the tick was
            // removed above, no further scheduled poll plays it again.
            if(needVoice){
                if(iCenter.isVoice()){
                    AndroidUtils.playSound(context, R.raw.complete);
                }
            }
        }else if(limitDetailBean.getDetailState().equals("wait_cancel")){
            // While cancelling, the receive line shows the refund of the from amount instead of
            // the to amount, and step 3 uses the cancel drawables; polling continues until
            // cancel_complete arrives.
            receiveName.setText(String.format(context.getString(R.string.refund_send),limitDetailBean.getFromCoinAmt()+context.getString(R.string.blank)+limitDetailBean.getFromCoinCode()));
            orderState.setText(context.getString(R.string.limit_order_canceling));
            depositState.setText(context.getString(R.string.deposit_state2));
            receiveState.setText(context.getString(R.string.limit_order_canceling));
            if(iCenter.getLanguage().startsWith("zh")){
                tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_1);
                tradeStepIcon3.setBackgroundResource(R.drawable.trading_state_cancel2);
            }else{
                tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_en1);
                tradeStepIcon3.setBackgroundResource(R.drawable.trading_state_cancel_en2);
            }
            tradeStepLine2.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
            orderStep2.setBackgroundResource(R.drawable.icon_state_step2_1);
            orderStep3.setBackgroundResource(R.drawable.icon_state_fail2);
            orderCancel.setVisibility(View.GONE);
        }else if(limitDetailBean.getDetailState().equals("cancel_complete")){
            // A completed cancel is the second terminal state and also stops polling.
            handler.removeCallbacks(runnable);
            receiveName.setText(String.format(context.getString(R.string.refund_send),limitDetailBean.getFromCoinAmt()+context.getString(R.string.blank)+limitDetailBean.getFromCoinCode()));
            orderState.setText(context.getString(R.string.limit_order_canceled));
            depositState.setText(context.getString(R.string.deposit_state2));
            receiveState.setText(context.getString(R.string.limit_order_canceled));

            if(iCenter.getLanguage().startsWith("zh")){
                tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_1);
                tradeStepIcon3.setBackgroundResource(R.drawable.trading_state_cancel1);
            }else{
                tradeStepIcon2.setBackgroundResource(R.drawable.trading_state_step2_en1);
                tradeStepIcon3.setBackgroundResource(R.drawable.trading_state_cancel_en1);
            }
            tradeStepLine2.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
            orderStep2.setBackgroundResource(R.drawable.icon_state_step2_1);
            orderStep3.setBackgroundResource(R.drawable.icon_state_fail);
            orderCancel.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean initOptionsMenu(final Menu menu) {
        return false;
    }

    /* 取消限价订单*/
    private void cancelLimitOrder() {
        // The wait dialog is hidden at the end of onPostExecute on every path, after both success
        // and failure.
        showWaitDialog();
        // Uses a separate TradeHistoryBean holding only the order id and user fields, so the
        // polling query bean is left unchanged.
        final TradeHistoryBean tradeHistoryBean = new TradeHistoryBean();
        tradeHistoryBean.setOrderId(orderId);
        iCenter.fillUserBean(context, tradeHistoryBean);
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... voids) {
                return WebServicesHelper.getInstance().cancelLimitedExchange(tradeHistoryBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                // A null or empty response shows an access-denied toast, and the cancel link stays
                // visible so the user can try again.
                if (result == null || result.size() == 0) {
                    DialogHelper.showAccessDeniedToast(getContext());
                } else {
                    String resCode = result.get("resCode").getTextValue();
                    // Success only hides the link; the status texts change once a later poll
                    // returns wait_cancel or cancel_complete, and polling is still running because
                    // the link is only shown in detection states.
                    if("800".equals(resCode)){
                        orderCancel.setVisibility(View.GONE);
                    }else{
                        // Any other code shows its resMsg in an error dialog, and polling
                        // continues.
                        DialogHelper.showErrorCodeDialog(getContext(), resCode, result.get("resMsg").getTextValue());
                    }
                }
                hideWaitDialog();
            }
        }.execute();

    }

    /**
     * Same clipboard steps as the order-id row, but the alert uses result_hint_dialog_content and
     * the string is not checked for emptiness.
     */
    private void copyAddress(String address){
        ClipData mClipData = ClipData.newPlainText("text", address);
        clipboardManager.setPrimaryClip(mClipData);
        AuthDialogs.showAlert(context,context.getString(R.string.result_hint_dialog_title),
                context.getString(R.string.result_hint_dialog_content));
    }


    /**
     * The parameter shadows the field of the same name; both the call in init and the runnable
     * pass that field, so each request uses the same bean.
     */
    private void getOrderData(final OrderBean queryOrderBean){

        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... voids) {
                return WebServicesHelper.getInstance().queryLimitedTradeDetail(queryOrderBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                // An empty or null response is dropped silently; the runnable has already
                // re-posted itself, so the next tick retries.
                if (result == null || result.size() == 0) {
                    return;
                }

                // Code "800" is the only success code. Any other code stops polling and opens an
                // error dialog.
                String resCode = result.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    // Each listed field of "data" is read by name and overwrites the matching bean
                    // field, so the bean always reflects the latest successful response.
                    JsonNode data = result.get("data");
                    limitDetailBean.setFromCoinCode(data.get("fromCoinCode").getTextValue());
                    limitDetailBean.setToCoinCode(data.get("toCoinCode").getTextValue());
                    limitDetailBean.setFromCoinAmt(data.get("fromCoinAmt").getTextValue());
                    limitDetailBean.setToCoinAmt(data.get("toCoinAmt").getTextValue());
                    limitDetailBean.setBeginDate(data.get("beginDate").getTextValue());
                    limitDetailBean.setFeeCoinCode(data.get("feeCoinCode").getTextValue());
                    limitDetailBean.setFeeCoinAmt(data.get("feeCoinAmt").getTextValue());
                    limitDetailBean.setOrderId(data.get("orderId").getTextValue());
                    limitDetailBean.setTradeState(data.get("tradeState").getTextValue());
                    limitDetailBean.setChangeType(data.get("changeType").getTextValue());
                    limitDetailBean.setDetailState(data.get("detailState").getTextValue());
                    limitDetailBean.setChoiseFeeType(data.get("choiseFeeType").getTextValue());

                    initView();
                } else{
                    // Stops polling before showing the error, so the dialog does not come back
                    // every 5 s.
                    handler.removeCallbacks(runnable);
                    DialogHelper.showErrorCodeDialog(context, resCode, result.get("resMsg").getTextValue());
                }
            }
        }.execute();

    }


    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_limit_detail_state;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending tick before the activity goes away, so no new fetch is started after
        // destruction.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
