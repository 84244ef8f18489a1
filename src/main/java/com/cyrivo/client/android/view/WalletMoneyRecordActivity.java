/*
 * Shows the details of one wallet transaction (an address withdrawal, an internal or gooc
 * transfer, a pay transfer or a pay refund) and keeps its status current by polling the server
 * every ten seconds. init reads the serial number and detailsTransType from the launching intent
 * into one AccountWithdrawHistoryBean, queries once with a wait dialog, and schedules the
 * repeating refresh. Each successful response overwrites the bean and calls initView, which picks
 * the title, icon, result text and visible rows from transType, transFlag and status, and stops
 * polling once a final state is reached. Pending pay transfers show send or receive buttons; these
 * confirm through a dialog, call one of four server operations, then restart polling. onDestroy
 * removes any queued refresh.
 */
package com.cyrivo.client.android.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.AccountWithdrawHistoryBean;
import com.cyrivo.client.android.bean.PayBean;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.dialog.AuthDialogs;
import com.cyrivo.client.android.dialog.PopupHelper;
import com.cyrivo.client.android.dialog.SwftDialog;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.ImageLoader;

import org.codehaus.jackson.JsonNode;

public class WalletMoneyRecordActivity extends SwftBaseActivity {
    /**
     * Set to this in init so that anonymous listeners and AsyncTask callbacks can pass the
     * activity as a Context, since this inside them refers to the inner object.
     */
    private WalletMoneyRecordActivity mActivity;
    private TextView collectMoneyAddress;
    private TextView walletMoneyNote;
    private LinearLayout addrCopy;
    private LinearLayout linearNote;
    private LinearLayout collectaddressLinear;
    private TextView cw_title, result,transactionFront,transactionBack;
    private TextView minersFee;
    private TextView minersFeeEth;
    private LinearLayout feeLinear;
    private TextView cwAddr;
    private LinearLayout hint;
    private ImageView hintIcon,currencyIcon;
    private TextView currencyNum, iconName;
    private TextView orderNumberText, txid,orderTime;
    private LinearLayout ordeLinear;
    private ImageView backBule,orderCopyImg;
    private TextView accountText;
    private LinearLayout accountCopy,accountLinear;

    private LinearLayout sendLinear,receiveLinear;
    private Button sendQequestCancelBtn,receiveQequestSendBtn,sendConfirmBtn,receiveCancelBtn;

    private RelativeLayout recordInfo;
    /**
     * Shared state for the whole screen: it is seeded from the intent, sent with every status
     * query, overwritten field by field on each successful response, and read at click time by the
     * copy, link and pay handlers.
     */
    private AccountWithdrawHistoryBean accountWithdrawHistoryBean;

    private final int INTERVAL_TIME = 10000;// 定时刷新间隔时间 10s
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * the refresh runnable and its view updates run on the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * Self-repeating refresh: it starts a silent query and reposts itself before the answer
     * arrives. When that answer reaches a final state, initView's removeCallbacks therefore finds
     * and cancels the already queued post, which ends the loop.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            queryState(1);
            handler.postDelayed(this, 10000);
        }
    };

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_wallet_money_record;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void init(Bundle savedInstanceState) {
        AndroidUtils.setupStatusBar(this);
        mActivity = this;
        // A fresh bean per screen, so no state carries over from an earlier record.
        accountWithdrawHistoryBean = new AccountWithdrawHistoryBean();

        iconName = (TextView) findViewById(R.id.icon_name);
        currencyIcon = findViewById(R.id.currency_icon);
        accountCopy = findViewById(R.id.account_other_copy);
        accountLinear = findViewById(R.id.account_linear);
        accountText = findViewById(R.id.account_other_text);
        ordeLinear = findViewById(R.id.order_number_linear);
        orderNumberText = findViewById(R.id.order_number_text_other);
        backBule = findViewById(R.id.order_back_bule);
        orderCopyImg = findViewById(R.id.order_copy);
        cw_title = findViewById(R.id.cw_title);
        cwAddr = findViewById(R.id.collect_money_address_title);
        hint = (LinearLayout) findViewById(R.id.hint);
        hintIcon = (ImageView) findViewById(R.id.hint_icon);
        result = (TextView) findViewById(R.id.result);
        currencyNum = (TextView) findViewById(R.id.currency_num);
        collectaddressLinear = (LinearLayout) findViewById(R.id.collectaddress_title_linear);
        collectMoneyAddress = (TextView) findViewById(R.id.collect_money_address);
        orderTime = findViewById(R.id.order_time);
        feeLinear = findViewById(R.id.withdrawals_fee_linear);
        minersFee = (TextView) findViewById(R.id.miners_fee);
        transactionFront = findViewById(R.id.transaction_front_amount);
        transactionBack = findViewById(R.id.transaction_back_amount);
        walletMoneyNote = findViewById(R.id.wallet_money_note);

        addrCopy = findViewById(R.id.histy_addr_copy);
        linearNote = findViewById(R.id.linear_note);

        // The back control simply closes this screen; any queued refresh is removed in onDestroy.
        findViewById(R.id.trading_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        recordInfo = (RelativeLayout) findViewById(R.id.record_info);
        // The info row opens the withdraw-question popup. initView shows this row only for TB
        // records that are still pending.
        recordInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    showInfoPop();
                }
            }
        });

        // transType first takes the detailsTransType extra, so it already holds a value before any
        // response arrives. The first successful query replaces it with the server's transType.
        Intent intent = getIntent();
        accountWithdrawHistoryBean.setTransOrder(intent.getStringExtra("serialNo"));
        accountWithdrawHistoryBean.setDetailsTransType(intent.getStringExtra("detailsTransType"));
        accountWithdrawHistoryBean.setTransType(accountWithdrawHistoryBean.getDetailsTransType());
        // iCenter.fillUserBean receives the bean before the first query sends it.
        iCenter.fillUserBean(mActivity, accountWithdrawHistoryBean);
        // Immediate first load with the wait dialog; the repeating silent refresh first fires ten
        // seconds later.
        queryState(0);
        handler.postDelayed(runnable, 10000);

        // Decided at click time from the latest response. A TB record with a non-empty linkUrl
        // opens that URL through an ACTION_VIEW intent. Every other case copies the order number.
        // This matches initView, which shows the arrow icon in the first case and the copy icon
        // otherwise.
        ordeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    if (accountWithdrawHistoryBean.getTransType().equals("TB") &&
                            !FormatUtils.isEmpty(accountWithdrawHistoryBean.getLinkUrl())) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(accountWithdrawHistoryBean.getLinkUrl());
                        intent.setData(content_url);
                        startActivity(intent);
                    } else
                        AndroidUtils.copyWithHint(mActivity,accountWithdrawHistoryBean.getTransOrder(), R.string.order_id_dialog_content);
                }
            }
        });
        accountCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    // An empty target user number is copied as an empty string rather than passed
                    // through as is.
                    AndroidUtils.copyWithHint(mActivity, FormatUtils.isEmpty(accountWithdrawHistoryBean.getTargetUserNo())
                            ?"":accountWithdrawHistoryBean.getTargetUserNo(), R.string.content_copied);
                }
            }
        });
        addrCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    AndroidUtils.copyWithHint(mActivity, accountWithdrawHistoryBean.getTargetAddress(), R.string.content_copied);
                }
            }
        });

        sendLinear = findViewById(R.id.detail_send_linear);
        receiveLinear = findViewById(R.id.detail_receive_linear);

        sendQequestCancelBtn = findViewById(R.id.pay_request_cancel_btn);
        sendConfirmBtn = findViewById(R.id.pay_cf_send_btn);
        receiveCancelBtn = findViewById(R.id.pay_cf_cancel_btn);
        receiveQequestSendBtn = findViewById(R.id.pay_request_send_btn);

        // Each of the four pay buttons passes its own operation code (sendCancel, sendConfirm,
        // receiveCancel or receiveSend) and prompt text to payOperateDialog. The server call
        // happens only after the user confirms. initView shows these buttons only in the
        // TRANSFER_DELAY_SEND and TRANSFER_WAIT_PAY states.
        sendQequestCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    payOperateDialog(sendCancel, mActivity.getString(R.string.pay_delay_is_send_cancel));
                }
            }
        });

        sendConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    payOperateDialog(sendConfirm, mActivity.getString(R.string.pay_delay_is_send));
                }
            }
        });

        receiveCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    payOperateDialog(receiveCancel, mActivity.getString(R.string.pay_delay_is_receive_cancel));
                }
            }
        });

        receiveQequestSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    payOperateDialog(receiveSend, mActivity.getString(R.string.pay_delay_is_receive));
                }
            }
        });
    }

    // fromState 0 is the first load and shows the wait dialog; 1 is a silent refresh
    private void queryState(final int fromState) {
            if (fromState == 0) {
                showWaitDialog();
            }
        // The network call runs in doInBackground. onPostExecute runs on the UI thread, so it can
        // update the bean and the views directly.
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... param) {
                return WebServicesHelper.getInstance().queryDrawAndChargeStatus(accountWithdrawHistoryBean);
            }

            @Override
            protected void onPostExecute(JsonNode resultJson) {
                // A null or empty response, or any resCode other than "800", leaves the bean and
                // the views as they were. On a first load the wait dialog is still hidden below
                // either way.
                if (resultJson != null && resultJson.size() != 0) {
                    String resultCode = resultJson.get("resCode").getTextValue();
                    if ("800".equals(resultCode) ) {
                        JsonNode data = resultJson.get("data");
                        // Every field is taken as text with getTextValue, which in this Jackson
                        // API yields null for a node that is not textual.
                        accountWithdrawHistoryBean.setTransType(data.get("transType").getTextValue());
                        accountWithdrawHistoryBean.setStartTime(data.get("startTime").getTextValue());
                        String tempCurrencyType = data.get("currencyType").getTextValue();
                        // The currency code is normalised before it is stored. An empty value
                        // becomes "" and "SWFT" becomes "SWFTC"; for example, "SWFT" is shown as
                        // "SWFTC" and also picks the SWFTC logo, while "ETH" passes through
                        // unchanged.
                        if (FormatUtils.isEmpty(tempCurrencyType)) {
                            tempCurrencyType = "";
                        }
                        if (tempCurrencyType.equals("SWFT")) {
                            tempCurrencyType = "SWFTC";
                        }
                        accountWithdrawHistoryBean.setCurrencyType(tempCurrencyType);
                        accountWithdrawHistoryBean.setDrawNum(data.get("drawNum").getTextValue());
                        accountWithdrawHistoryBean.setTargetAddress(data.get("targetAddress").getTextValue());
                        accountWithdrawHistoryBean.setStatus(data.get("status").getTextValue());
                        accountWithdrawHistoryBean.setRemark(data.get("remark").getTextValue());
                        accountWithdrawHistoryBean.setTargetUserNo(data.get("targetUserNo").getTextValue());
                        accountWithdrawHistoryBean.setTransOrder(data.get("transOrder").getTextValue());
                        accountWithdrawHistoryBean.setTransFlag(data.get("transFlag").getTextValue());
                        accountWithdrawHistoryBean.setTransBefore(data.get("transBefore").getTextValue());
                        accountWithdrawHistoryBean.setTransAfter(data.get("transAfter").getTextValue());
                        accountWithdrawHistoryBean.setLinkUrl(data.get("linkUrl").getTextValue());
                        accountWithdrawHistoryBean.setChangeType(data.get("changeType").getTextValue());
                        accountWithdrawHistoryBean.setTransFee(data.get("transFee").getTextValue());
                        accountWithdrawHistoryBean.setDetailsTransType(data.get("detailsTransType").getTextValue());
                        // Rebuilds the whole screen from the refreshed bean, so every poll redraws
                        // the status.
                        initView();
                    }
                }
                if (fromState == 0) {
                    hideWaitDialog();
                }
            }
        }.execute();
    }

    private void initView() {
        // The header colours are set to green on every redraw before any state-specific changes
        // are applied.
        hint.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.thin_green));
        result.setTextColor(ContextCompat.getColor(mActivity, R.color.green));
        currencyNum.setTextColor(ContextCompat.getColor(mActivity, R.color.green));

        // Nothing beyond the colours is drawn until both the order number and the start time are
        // non-empty.
        if (!FormatUtils.isEmpty(accountWithdrawHistoryBean.getTransOrder()) && !FormatUtils.isEmpty(accountWithdrawHistoryBean.getStartTime())) {
            orderNumberText.setText(accountWithdrawHistoryBean.getTransOrder());
            // The start time is converted for the user's region given by iCenter.getRegion.
            orderTime.setText(FormatUtils.convertTimeZone(accountWithdrawHistoryBean.getStartTime(), iCenter.getRegion()));

            transactionFront.setText(accountWithdrawHistoryBean.getTransBefore());
            transactionBack.setText(accountWithdrawHistoryBean.getTransAfter());
            iconName.setText(accountWithdrawHistoryBean.getCurrencyType());

            ImageLoader.loadLogo(mActivity,currencyIcon,accountWithdrawHistoryBean.getCurrencyType());

            // Once the note row is hidden for an empty remark, nothing here makes it visible again
            // on a later refresh.
            if (!FormatUtils.isEmpty(accountWithdrawHistoryBean.getRemark())) {
                walletMoneyNote.setText(accountWithdrawHistoryBean.getRemark());
            }else {
                linearNote.setVisibility(View.GONE);
            }

            // Sign rule: "IN" gives "+", any other non-empty flag gives "-", and an empty flag
            // also gives "+". For example, a flag of "OUT", a drawNum of "1.5" and "ETH" give "-",
            // then the blank resource, "1.5", the blank resource again and "ETH".
            if (!FormatUtils.isEmpty(accountWithdrawHistoryBean.getTransFlag())) {
                if ("IN".equals(accountWithdrawHistoryBean.getTransFlag())) {
                    currencyNum.setText("+"+ mActivity.getResources().getString(R.string.blank)+accountWithdrawHistoryBean.getDrawNum()+mActivity.getString(R.string.blank) +
                            accountWithdrawHistoryBean.getCurrencyType());
                }else {
                    currencyNum.setText("-"+
                            mActivity.getResources().getString(R.string.blank)+accountWithdrawHistoryBean.getDrawNum()+mActivity.getString(R.string.blank) +
                            accountWithdrawHistoryBean.getCurrencyType());
                }
            } else
                currencyNum.setText("+"+
                        mActivity.getResources().getString(R.string.blank)+accountWithdrawHistoryBean.getDrawNum()+mActivity.getString(R.string.blank) +
                        accountWithdrawHistoryBean.getCurrencyType());

            // TB records go to an address, so the account row is hidden and the address and fee
            // are shown. A non-empty linkUrl shows the arrow icon and link colour in place of the
            // copy icon, matching the order-row click handler.
            if (accountWithdrawHistoryBean.getTransType().equals("TB")) {
                accountLinear.setVisibility(View.GONE);
                collectMoneyAddress.setText(accountWithdrawHistoryBean.getTargetAddress());
                minersFee.setText(accountWithdrawHistoryBean.getTransFee());
                if (FormatUtils.isEmpty(accountWithdrawHistoryBean.getLinkUrl())){
                    backBule.setVisibility(View.GONE);
                    orderCopyImg.setVisibility(View.VISIBLE);
                    orderNumberText.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                }else {
                    backBule.setVisibility(View.VISIBLE);
                    orderCopyImg.setVisibility(View.GONE);
                    orderNumberText.setTextColor(ContextCompat.getColor(mActivity, R.color.address_text_color));
                }
                // TB_SUCCESS, TB_FAIL and TB_REFUND_SUCCESS are final states: each stops polling
                // and hides the info row. TB_WAIT_REFUND and any unlisted status keep polling and
                // keep the info row visible.
                if (accountWithdrawHistoryBean.getStatus().equals("TB_SUCCESS")) {
                    handler.removeCallbacks(runnable);
                    cw_title.setText(mActivity.getString(R.string.withdrawals));
                    recordInfo.setVisibility(View.GONE);
                    hintIcon.setBackgroundResource(R.drawable.succeed);
                    result.setText(mActivity.getResources().getString(R.string.wallet_withdrawals_success));
                } else if (accountWithdrawHistoryBean.getStatus().equals("TB_FAIL")) {
                    handler.removeCallbacks(runnable);
                    cw_title.setText(mActivity.getString(R.string.tb_fail));
                    recordInfo.setVisibility(View.GONE);
                    hintIcon.setBackgroundResource(R.drawable.failure);
                    result.setText(mActivity.getResources().getString(R.string.tb_fail));
                } else if (accountWithdrawHistoryBean.getStatus().equals("TB_REFUND_SUCCESS")) {
                    handler.removeCallbacks(runnable);
                    cw_title.setText(mActivity.getString(R.string.tb_refund_title));
                    recordInfo.setVisibility(View.GONE);
                    hintIcon.setBackgroundResource(R.drawable.succeed);
                    result.setText(mActivity.getResources().getString(R.string.tb_refund_title));
                } else if (accountWithdrawHistoryBean.getStatus().equals("TB_WAIT_REFUND")) {
                    cw_title.setText(mActivity.getString(R.string.tb_refund_title));
                    recordInfo.setVisibility(View.VISIBLE);
                    hintIcon.setBackgroundResource(R.drawable.withdrawing);
                    result.setText(getResources().getString(R.string.wait_partial_refunding));
                } else {
                    cw_title.setText(mActivity.getString(R.string.withdrawals));
                    recordInfo.setVisibility(View.VISIBLE);
                    hintIcon.setBackgroundResource(R.drawable.withdrawing);
                    result.setText(getResources().getString(R.string.withdraw_ing));
                }
            } else if (accountWithdrawHistoryBean.getTransType().equals("intra_transfer")) {
                accountText.setText(!FormatUtils.isEmpty(accountWithdrawHistoryBean.getTargetUserNo())?
                        accountWithdrawHistoryBean.getTargetUserNo():"");
                collectaddressLinear.setVisibility(View.GONE);
                feeLinear.setVisibility(View.GONE);
                recordInfo.setVisibility(View.GONE);
                backBule.setVisibility(View.GONE);
                orderCopyImg.setVisibility(View.VISIBLE);

                cw_title.setText(mActivity.getString(R.string.transfer_accounts));
                if (accountWithdrawHistoryBean.getStatus().equals("TB_SUCCESS")) {
                    handler.removeCallbacks(runnable);
                    hintIcon.setBackgroundResource(R.drawable.succeed);
                    result.setText(mActivity.getResources().getString(R.string.wallet_transfer_accounts_success));
                } else {
                    hintIcon.setBackgroundResource(R.drawable.withdrawing);
                    result.setText(getResources().getString(R.string.transfer_accounts_ing));
                }
            } else if (accountWithdrawHistoryBean.getTransType().equals("gooc_transfer")) {
                accountText.setText(!FormatUtils.isEmpty(accountWithdrawHistoryBean.getTargetUserNo())?
                        accountWithdrawHistoryBean.getTargetUserNo():"");
                collectaddressLinear.setVisibility(View.GONE);
                feeLinear.setVisibility(View.GONE);
                recordInfo.setVisibility(View.GONE);
                backBule.setVisibility(View.GONE);
                orderCopyImg.setVisibility(View.VISIBLE);

                if ("IN".equals(accountWithdrawHistoryBean.getTransFlag())){
                    cw_title.setText(mActivity.getString(R.string.charge));
                    if (accountWithdrawHistoryBean.getStatus().equals("TB_SUCCESS")) {
                        handler.removeCallbacks(runnable);
                        hintIcon.setBackgroundResource(R.drawable.succeed);
                        result.setText(mActivity.getResources().getString(R.string.wallet_deposit_success));
                    } else {
                        hintIcon.setBackgroundResource(R.drawable.withdrawing);
                        result.setText(getResources().getString(R.string.goocoin_transfering));
                    }
                }else {
                    cw_title.setText(mActivity.getString(R.string.withdrawals));
                    if (accountWithdrawHistoryBean.getStatus().equals("TB_SUCCESS")) {
                        handler.removeCallbacks(runnable);
                        hintIcon.setBackgroundResource(R.drawable.succeed);
                        result.setText(mActivity.getResources().getString(R.string.wallet_withdrawals_success));
                    } else {
                        hintIcon.setBackgroundResource(R.drawable.withdrawing);
                        result.setText(getResources().getString(R.string.goocoin_transfering));
                    }
                }
            } else if (accountWithdrawHistoryBean.getTransType().equals("pay_transfer")) {
                accountText.setText(!FormatUtils.isEmpty(accountWithdrawHistoryBean.getTargetUserNo())?
                        accountWithdrawHistoryBean.getTargetUserNo():"");
                collectaddressLinear.setVisibility(View.GONE);
                feeLinear.setVisibility(View.GONE);
                recordInfo.setVisibility(View.GONE);
                backBule.setVisibility(View.GONE);
                orderCopyImg.setVisibility(View.VISIBLE);

                if ("IN".equals(accountWithdrawHistoryBean.getTransFlag())) {
                    cw_title.setText(mActivity.getString(R.string.home_swft_pay1));
                    if (accountWithdrawHistoryBean.getStatus().equals("TB_SUCCESS")) {
                        handler.removeCallbacks(runnable);
                        hintIcon.setBackgroundResource(R.drawable.succeed);
                        result.setText(mActivity.getResources().getString(R.string.pay_receive_success));
                    } else if (accountWithdrawHistoryBean.getStatus().equals("TRANSFER_WAIT_PAY")) {
                        hintIcon.setBackgroundResource(R.drawable.withdrawing);
                        result.setText(mActivity.getResources().getString(R.string.pay_wait_receive));
                        receiveLinear.setVisibility(View.VISIBLE);
                        return;
                    }else if (accountWithdrawHistoryBean.getStatus().equals("PAY_FREEZE")) {
                        hintIcon.setBackgroundResource(R.drawable.withdrawing);
                        result.setText(getResources().getString(R.string.pay_delay_waiting));
                    }else if (accountWithdrawHistoryBean.getStatus().equals("TRANSFER_CANCEL_PAY")) {
                        handler.removeCallbacks(runnable);
                        hintIcon.setBackgroundResource(R.drawable.succeed);
                        result.setText(mActivity.getString(R.string.pay_delay_cancel));
                    } else {
                        hintIcon.setBackgroundResource(R.drawable.withdrawing);
                        result.setText(getResources().getString(R.string.pay_waiting_receive));
                    }
                    receiveLinear.setVisibility(View.GONE);
                }else {
                    cw_title.setText(mActivity.getString(R.string.home_swft_pay2));
                    // For outgoing transfers, TB_SUCCESS and REFUND_SUCCESS are final and stop
                    // polling. TRANSFER_DELAY_SEND returns early so the send buttons stay visible,
                    // and PAY_FREEZE, TRANSFER_WAIT_REFUND and unlisted statuses keep polling with
                    // the buttons hidden.
                    if (accountWithdrawHistoryBean.getStatus().equals("TB_SUCCESS")) {
                        handler.removeCallbacks(runnable);
                        hintIcon.setBackgroundResource(R.drawable.succeed);
                        result.setText(mActivity.getResources().getString(R.string.pay_send_success));
                    } else if (accountWithdrawHistoryBean.getStatus().equals("REFUND_SUCCESS")) {
                        handler.removeCallbacks(runnable);
                        hintIcon.setBackgroundResource(R.drawable.succeed);
                        result.setText(mActivity.getResources().getString(R.string.pay_refund_state));
                    } else if (accountWithdrawHistoryBean.getStatus().equals("TRANSFER_DELAY_SEND")) {
                        hintIcon.setBackgroundResource(R.drawable.withdrawing);
                        result.setText(getResources().getString(R.string.pay_delay_waiting_send));
                        sendLinear.setVisibility(View.VISIBLE);
                        return;
                    }else if (accountWithdrawHistoryBean.getStatus().equals("PAY_FREEZE")) {
                        hintIcon.setBackgroundResource(R.drawable.withdrawing);
                        result.setText(getResources().getString(R.string.pay_delay_waiting));
                    }else if (accountWithdrawHistoryBean.getStatus().equals("TRANSFER_WAIT_REFUND")) {
                        hintIcon.setBackgroundResource(R.drawable.withdrawing);
                        result.setText(mActivity.getResources().getString(R.string.pay_delay_wait_refund));
                    } else {
                        hintIcon.setBackgroundResource(R.drawable.withdrawing);
                        result.setText(getResources().getString(R.string.pay_send_ing));
                    }
                    sendLinear.setVisibility(View.GONE);
                }
            } else if (accountWithdrawHistoryBean.getTransType().equals("pay_refund")) {
                accountText.setText(!FormatUtils.isEmpty(accountWithdrawHistoryBean.getTargetUserNo())?
                        accountWithdrawHistoryBean.getTargetUserNo():"");
                collectaddressLinear.setVisibility(View.GONE);
                feeLinear.setVisibility(View.GONE);
                recordInfo.setVisibility(View.GONE);
                backBule.setVisibility(View.GONE);
                orderCopyImg.setVisibility(View.VISIBLE);

                cw_title.setText(mActivity.getString(R.string.home_swft_pay2));
                handler.removeCallbacks(runnable);
                hintIcon.setBackgroundResource(R.drawable.succeed);
                result.setText(mActivity.getResources().getString(R.string.pay_refund_state));
            }
        }
    }

    private void showInfoPop() {
        // Anchored to the info row, with the hint title and the withdraw-question text.
        PopupHelper.showContactDialog(mActivity, recordInfo, mActivity.getString(R.string.result_hint_dialog_title), mActivity.getString(R.string.withdraw_question), null, null, new PopupHelper.Callback<Integer>() {
            @Override
            public void callBack(Integer position) {

            }
        }, false, false);
    }

    /**
     * Operation codes passed through the confirm dialog. handlePayClick maps 1 to applyCancel, 2
     * to confirmLoan and 3 to confirmCancelLoan, and any other value, which here means 4, to
     * applyForLoan. The success messages follow the same numbering.
     */
    private final int sendCancel = 1;
    private final int sendConfirm = 2;
    private final int receiveCancel = 3;
    private final int receiveSend = 4;
    private void payOperateDialog(final int dex, String message) {
        // Only the OK button gets a click listener here; it runs the operation chosen by dex.
        final SwftDialog.DialogButton[] buttons = new SwftDialog
                .DialogButton[]{
                new SwftDialog.DialogButton(mActivity)
                        .setText(getResources().getString(R.string.swft_cancel)),
                new SwftDialog.DialogButton(mActivity)
                        .setText(getResources().getString(R.string.ok))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ClickGuard.isClickAllowed()) {
                                    handlePayClick(dex);
                                }
                            }
                        })};
        new SwftDialog.DialogBuilder(mActivity)
                .setButtons(buttons)
                .setMessage(message)
                .setTitle(getResources().getString(R.string.result_hint_dialog_title))
                .create()
                .show();
    }

    private void handlePayClick(final int dex) {
        // The request carries the user fields from iCenter and, as payId, the transOrder from the
        // latest status response.
        final PayBean payBean = new PayBean();
        iCenter.fillUserBean(mActivity, payBean);
        payBean.setPayId(accountWithdrawHistoryBean.getTransOrder());

        String lan = iCenter.getLanguage();
        // Any language code starting with "zh" is sent as "cn" and everything else as "en"; for
        // example, "zh_TW" becomes "cn" and "fr" becomes "en".
        payBean.setLanguage(lan.startsWith("zh") ? "cn" : "en");
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... param) {
                // Picks the server operation by code. A value outside 1 to 3 falls through to
                // applyForLoan.
                if (dex == 1) {
                    return WebServicesHelper.getInstance().applyCancel(payBean);
                }else if (dex == 2) {
                    return WebServicesHelper.getInstance().confirmLoan(payBean);
                }else if (dex == 3){
                    return WebServicesHelper.getInstance().confirmCancelLoan(payBean);
                }
                return WebServicesHelper.getInstance().applyForLoan(payBean);
            }

            @Override
            protected void onPostExecute(JsonNode resultJson) {
                // Each path hides the wait dialog itself. A null or empty response shows the
                // access-denied toast, and a resCode other than "800" shows the server's resCode
                // and resMsg.
                if (resultJson != null && resultJson.size() != 0) {
                    String resultCode = resultJson.get("resCode").getTextValue();
                    if ("800".equals(resultCode)) {
                        hideWaitDialog();
                        // On success, any queued refresh is removed before the immediate silent
                        // query and the fresh ten-second schedule. This leaves exactly one pending
                        // runnable rather than two, which would double the polling rate.
                        handler.removeCallbacks(runnable);
                        queryState(1);
                        handler.postDelayed(runnable, 10000);
                        // The confirmation text is chosen by the same operation code that picked
                        // the server call.
                        if (dex == 1){
                            AuthDialogs.showAlert(mActivity,
                                    mActivity.getString(R.string.result_hint_dialog_title),
                                    mActivity.getString(R.string.res_code1025));
                        }else if (dex == 2){
                            AuthDialogs.showAlert(mActivity,
                                    mActivity.getString(R.string.result_hint_dialog_title),
                                    mActivity.getString(R.string.pay_delay_send_success));
                        } else if (dex == 3){
                            AuthDialogs.showAlert(mActivity,
                                    mActivity.getString(R.string.result_hint_dialog_title),
                                    mActivity.getString(R.string.pay_delay_cancel_success));
                        } else{
                            AuthDialogs.showAlert(mActivity,
                                    mActivity.getString(R.string.result_hint_dialog_title),
                                    mActivity.getString(R.string.res_code1029));
                        }
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(mActivity, resultCode,
                                resultJson.get("resMsg").getTextValue());
                    }
                } else {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
            }
        }.execute();
    }
    /**
     * Sets the whole window's alpha through its layout params, where 1 is fully opaque and 0 fully
     * transparent.
     */
    private void backgroudAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);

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
    protected void onDestroy() {
        // Removes the queued refresh so the self-reposting runnable stops querying and updating
        // views after the screen is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
