/*
 * Shows one OTC order from the guarantor's side and keeps it current. init reads the order id from
 * the launching Intent, and queryOrder posts the shared otcBean to the server, copies the returned
 * fields back into it and calls initView, which picks the layout, texts and buttons from the order
 * status. A Handler-posted runnable repeats that query every five seconds until a final status
 * removes it, while a Timer drives a once-per-second countdown shown in infoTime. The complain,
 * mark-paid and release actions set otcBean's deal type and call promiseDealOrder, release first
 * passing a verification popup; a successful deal restarts the polling.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.OTCBean;
import com.cyrivo.client.android.dialog.PopupHelper;
import com.cyrivo.client.android.dialog.SecurityCheckDialog;
import com.cyrivo.client.android.dialog.VerifyCodePopup;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.JsonNode;

/**
 * iCenter, showWaitDialog and hideWaitDialog are not declared here and are inherited from
 * SwftBaseActivity.
 */
public class OTCPromiseInfoActivity extends SwftBaseActivity {

    /**
     * Holds this same activity as a SwftBaseActivity so the anonymous callbacks below can pass it
     * as the Context.
     */
    private SwftBaseActivity activity;
    @BindView(R.id.info_w_a_name_linear)
    LinearLayout infoWANameLinear;
    @BindView(R.id.btn_view)
    LinearLayout btnView;
    @BindView(R.id.info_amount)
    TextView infoAmount;
    @BindView(R.id.info_w_a_img)
    ImageView infoWAImg;
    @BindView(R.id.info_w_a_view)
    RelativeLayout infoWAView;
    @BindView(R.id.info_type_info_name)
    TextView infoTypeInfoName;
    @BindView(R.id.info_type_name)
    TextView infoTypeName;
    @BindView(R.id.info_type_info)
    TextView infoTypeInfo;
    @BindView(R.id.info_type_number)
    TextView infoTypeNumber;
    @BindView(R.id.person_view)
    LinearLayout personView;
    @BindView(R.id.info_back)
    RelativeLayout infoBack;
    @BindView(R.id.otc_type_view)
    RelativeLayout otcTypeView;
    @BindView(R.id.info_price)
    TextView infoPrice;
    @BindView(R.id.info_money_text)
    TextView infoMoneyText;
    @BindView(R.id.result_time_view)
    LinearLayout resultTimeView;
    @BindView(R.id.info_order)
    TextView infoOrder;
    @BindView(R.id.info_order_linear)
    LinearLayout infoOrderLinear;
    @BindView(R.id.info_w_a_name)
    TextView infoWAName;
    @BindView(R.id.otc_type_name)
    TextView otcTypeName;
    @BindView(R.id.result_person)
    TextView resultPerson;
    @BindView(R.id.info_money)
    TextView infoMoney;
    @BindView(R.id.info_tips)
    TextView infoTips;
    @BindView(R.id.info_tips_info)
    TextView infoTipsInfo;
    @BindView(R.id.result_time)
    TextView resultTime;
    @BindView(R.id.info_time)
    TextView infoTime;
    @BindView(R.id.info_person)
    TextView infoPerson;
    @BindView(R.id.info_person_view)
    LinearLayout infoPersonView;
    @BindView(R.id.info_time_tip)
    TextView infoTimeTip;
    @BindView(R.id.result_person_img)
    ImageView resultPersonImg;
    @BindView(R.id.info_w_a)
    TextView infoWA;
    @BindView(R.id.info_type_linear)
    LinearLayout infoTypeLinear;
    @BindView(R.id.info_notice)
    TextView infoNotice;
    @BindView(R.id.info_notice_info)
    TextView infoNoticeInfo;
    @BindView(R.id.info_type)
    TextView infoType;
    @BindView(R.id.info_order_cancel)
    Button infoOrderCancel;
    @BindView(R.id.info_order_confirm)
    Button infoOrderConfirm;
    /**
     * Polling period in milliseconds, used at startup, after the countdown reaches zero and after
     * a successful deal.
     */
    private final int INTERVAL_TIME = 5000;
    private RequestManager manager;
    private OTCBean otcBean;
    private CompatPopupWindow myPopWindow;
    /**
     * Created in a field initializer, so it is bound to the main thread's Looper and runs runnable
     * there.
     */
    private final Handler handler = new Handler();
    /**
     * Each run queries once and reposts itself, so a single post starts an endless five-second
     * loop; removeCallbacks(runnable) is the only thing that stops it, and the restart paths call
     * it before reposting so only one loop stays pending.
     */
    private final Runnable runnable = new Runnable() {
        public void run() {
            queryOrder();
            handler.postDelayed(runnable, INTERVAL_TIME);
        }
    };
    /**
     * Timer fires timerTask on its own background thread; startTime recreates both, and the zero
     * tick and onDestroy cancel and clear them.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Remaining countdown split into minutes and seconds; handelUnDoneTime sets them from
     * leftSeconds and timeHandler decrements them.
     */
    private int minute = 0;
    private int second = 0;
    // Counts down the payment time once per second and refreshes the order when it runs out
    private final Handler timeHandler = new Handler() {
        // Runs on the main thread the Handler was created on, so setText happens on the UI thread
        // even though the ticks come from the Timer thread.
        public void handleMessage(android.os.Message msg) {
            // Only what == 0 is sent, by the task built in startTime.
            if (msg.what == 0) {
                if (minute == 0) {
                    // At 00:00 the timer is cancelled and polling is reset with an immediate
                    // query, so the server's status replaces the expired countdown.
                    if (second == 0) {
                        infoTime.setText("00:00");
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (timerTask != null) {
                            timerTask = null;
                        }
                        handler.removeCallbacks(runnable);
                        queryOrder();
                        handler.postDelayed(runnable, INTERVAL_TIME);
                    } else {
                        // Last minute: for example second 10 becomes 9 and shows "00:09".
                        second--;
                        if (second < 10) {
                            infoTime.setText("0" + minute + ":0" + second);
                        } else {
                            infoTime.setText("0" + minute + ":" + second);
                        }
                    }
                } else {
                    // Borrows a minute: minute 3, second 0 becomes minute 2, second 59 and shows
                    // "02:59".
                    if (second == 0) {
                        second = 59;
                        minute--;
                        if (minute >= 10) {
                            infoTime.setText(minute + ":" + second);
                        } else {
                            infoTime.setText("0" + minute + ":" + second);
                        }
                    } else {
                        // Plain tick with two-digit padding: minute 12, second 8 becomes 7 and
                        // shows "12:07"; minute 4, second 30 shows "04:29".
                        second--;
                        if (second < 10) {
                            if (minute >= 10) {
                                infoTime.setText(minute + ":0" + second);
                            } else {
                                infoTime.setText("0" + minute + ":0" + second);
                            }
                        } else {
                            if (minute >= 10) {
                                infoTime.setText(minute + ":" + second);
                            } else {
                                infoTime.setText("0" + minute + ":" + second);
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Latches to false the first time a countdown starts, so later polls, which refresh
     * leftSeconds every five seconds, do not restart the timer.
     */
    private boolean open = true;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_otc_info;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Binds the @BindView fields and the @OnClick handler; it must run before any view below
        // is touched.
        ButterKnife.bind(this);
        activity = this;
        AndroidUtils.setupStatusBar(this);
        // Fresh bean whose inputs here are the order id and whatever iCenter.fillUserBean adds;
        // queryOrder posts it as the request body and the response fills the rest.
        otcBean = new OTCBean();
        manager = Glide.with(activity);
        Intent intent = getIntent();
        otcBean.setOrderId(intent.getStringExtra("orderId"));
        iCenter.fillUserBean(activity, otcBean);
        // First query runs at once; the repeating poll begins INTERVAL_TIME later.
        queryOrder();
        handler.postDelayed(runnable, INTERVAL_TIME);
        // The full image is shown only once a query has stored a non-empty image URL.
        infoWAImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FormatUtils.isEmpty(otcBean.getImgUrl())) {
                    PopupHelper.showImageDialog(activity, infoBack, otcBean.getImgUrl());
                }
            }
        });
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Back finishes; every other case proceeds only when ClickGuard.isClickAllowed() returns true,
     * then copies a value or starts an action chosen by the current status.
     */
    @OnClick({R.id.info_back, R.id.info_order_linear, R.id.info_type_linear, R.id.info_w_a_name_linear,
            R.id.info_order_cancel, R.id.info_order_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.info_back:
                finish();
                break;
            case R.id.info_order_linear:
                if (ClickGuard.isClickAllowed()) {
                    if (!FormatUtils.isEmpty(otcBean.getOrderId())) {
                        AndroidUtils.copyWithHint(activity, otcBean.getOrderId(), R.string.order_id_dialog_content);
                    }
                }
                break;
            case R.id.info_type_linear:
                if (ClickGuard.isClickAllowed()) {
                    if (!FormatUtils.isEmpty(otcBean.getPromiseBankNo())) {
                        AndroidUtils.copyWithHint(activity, otcBean.getPromiseBankNo(), R.string.content_copied);
                    }
                }
                break;
            case R.id.info_w_a_name_linear:
                if (ClickGuard.isClickAllowed()) {
                    // Copies the account text handelView placed in infoWA; nothing is copied while
                    // it is empty.
                    String account = infoWA.getText().toString();
                    if (!FormatUtils.isEmpty(account)) {
                        AndroidUtils.copyWithHint(activity, account, R.string.content_copied);
                    }
                }
                break;
            // The cancel button's meaning depends on status: it opens a complain confirmation in
            // wait_promise_release, a mark-paid confirmation in wait_promise_pay and an
            // information dialog in wait_user_release; any other status does nothing.
            case R.id.info_order_cancel:
                if (ClickGuard.isClickAllowed()) {
                    String status = otcBean.getStatus();
                    // No query has succeeded yet, so there is no status to act on.
                    if (FormatUtils.isEmpty(status)) {
                        return;
                    }
                    if (status.equals("wait_promise_release")) {
                        PopupHelper.showConfirmDialog(activity, infoOrderCancel, activity.getString(R.string.result_hint_dialog_title), activity.getString(R.string.confirm_user_unpay), activity.getString(R.string.swft_cancel), activity.getString(R.string.ok), new PopupHelper.Callback<Integer>() {
                            @Override
                            public void callBack(Integer i) {
                                // Confirming sends a complaint through promiseDealOrder.
                                otcBean.setDealType("complain");
                                promiseDealOrder();
                            }
                        }, false);
                    } else if (status.equals("wait_promise_pay")) {
                        PopupHelper.showOtcPayConfirmDialog(activity, activity.getString(R.string.otc_order_confirm_user_info), infoOrderConfirm, new PopupHelper.Callback<Integer>() {
                            @Override
                            public void callBack(Integer i) {
                                // Confirming tells the server the guarantor has paid.
                                otcBean.setDealType("markpay");
                                promiseDealOrder();
                            }
                        });
                    } else if (status.equals("wait_user_release")) {
                        // Only informs the user; the callback is empty, so no request is sent.
                        PopupHelper.showSingleButtonDialog(activity, infoOrderCancel, activity.getString(R.string.result_hint_dialog_title), activity.getString(R.string.long_time_no_release), activity.getString(R.string.ok), new PopupHelper.Callback<Integer>() {
                            @Override
                            public void callBack(Integer i) {

                            }
                        }, false);
                    }
                }
                break;
            case R.id.info_order_confirm:
                // Release is offered only in wait_promise_release, and it goes through the
                // verification popup before any request.
                if (ClickGuard.isClickAllowed()) {
                    String status = otcBean.getStatus();
                    if (FormatUtils.isEmpty(status)) {
                        return;
                    }
                    if (status.equals("wait_promise_release")) {
                        PopupHelper.showOtcReleaseConfirmDialog(activity, infoOrderConfirm, new PopupHelper.Callback<Integer>() {
                            @Override
                            public void callBack(Integer i) {
                                showPop();
                            }
                        });
                    }
                }
                break;
            default:
        }
    }

    /**
     * Converts leftSeconds to minutes and seconds, for example "125" gives minute 2 and second 5;
     * zero or negative values leave the countdown untouched.
     */
    private void handelUnDoneTime() {
        int leftSecond = Integer.parseInt(otcBean.getLeftSeconds());
        if (leftSecond > 0) {
            if (open) {
                open = false;
                minute = leftSecond / 60;
                second = leftSecond % 60;
                startTime();
            }
        }
    }

    /**
     * Cancels any running timer before making a new one, so only one source of ticks exists.
     */
    private void startTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The task only posts a message, leaving every view change to timeHandler on the
                // UI thread.
                Message message = new Message();
                message.what = 0;
                timeHandler.sendMessage(message);
            }
        };
        timer = new Timer();
        // Delay 0 with a 1000 ms period means the first tick arrives at once and already
        // decrements, so 125 seconds is first shown as "02:04".
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Switches to the result summary: hides the countdown, payment panels and both action buttons,
     * shows the counterpart name and the creation-time row, and bolds the whole tip because
     * startPos is 0.
     */
    private void handelDoneView() {
        {
            infoTime.setVisibility(View.GONE);
            infoTimeTip.setVisibility(View.GONE);
            resultPerson.setVisibility(View.VISIBLE);
            resultPerson.setText(otcBean.getPromiseUserName());
            resultPersonImg.setVisibility(View.VISIBLE);
            resultTimeView.setVisibility(View.VISIBLE);
            infoPersonView.setVisibility(View.GONE);
            personView.setVisibility(View.GONE);
            infoWAView.setVisibility(View.GONE);
            infoOrderCancel.setVisibility(View.GONE);
            infoOrderConfirm.setVisibility(View.GONE);
            handelTextStyle(activity.getString(R.string.o_infe_pay_tips_wx), 0);
        }
    }

    /**
     * Active-order layout: starts the countdown if needed, shows the counterpart name and fills
     * payment details through handelView; initView sets infoTime and infoTimeTip visibility again
     * after this call.
     */
    private void handelUnDoneView() {
        {
            handelUnDoneTime();
            if (otcBean.getType().equals("buy")) {
                infoTimeTip.setVisibility(View.GONE);
            } else {
                infoTimeTip.setVisibility(View.VISIBLE);
                // Whole minutes of the payment window, for example totalSeconds 900 gives "15" for
                // the o_info_pay_time format.
                String time = String.valueOf(Integer.parseInt(otcBean.getTotalSeconds()) / 60);
                infoTimeTip.setText(String.format(activity.getString(R.string.o_info_pay_time), time));
            }
            resultPerson.setVisibility(View.GONE);
            resultPersonImg.setVisibility(View.GONE);
            resultTimeView.setVisibility(View.GONE);
            infoPersonView.setVisibility(View.VISIBLE);
            infoPerson.setText(otcBean.getPromiseUserName());
            handelView();
        }
    }

    /**
     * Bolds from startPos to the end of the text; initView passes the position of a numbered
     * marker so only the tail of the tips is styled.
     */
    private void handelTextStyle(String tips, int startPos) {
        SpannableString spannableString = new SpannableString(tips);
        spannableString.setSpan(new TextAppearanceSpan(activity, R.style.OTCTextColorBold), startPos, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoTipsInfo.setText(spannableString);
    }

    /**
     * Buy orders hide both payment panels; other orders show the bank panel for payMethod "1", or
     * the account panel labelled Alipay for "2" and WeChat for any other value, with the account
     * number and its image loaded through Glide.
     */
    private void handelView() {
        if (otcBean.getType().equals("buy")) {
            personView.setVisibility(View.GONE);
            infoWAView.setVisibility(View.GONE);
        } else {
            if (otcBean.getPayMethod().equals("1")) {
                personView.setVisibility(View.VISIBLE);
                infoWAView.setVisibility(View.GONE);
                infoTypeInfo.setText(otcBean.getPromiseBankName());
                infoTypeNumber.setText(otcBean.getPromiseBankNo());
            } else {
                if (otcBean.getPayMethod().equals("2")) {
                    personView.setVisibility(View.GONE);
                    infoWAView.setVisibility(View.VISIBLE);
                    infoWAName.setText(activity.getString(R.string.otc_alipay));
                } else {
                    personView.setVisibility(View.GONE);
                    infoWAView.setVisibility(View.VISIBLE);
                    infoWAName.setText(activity.getString(R.string.otc_wechat));
                }
                infoWA.setText(otcBean.getAccountNo());
                manager.load(otcBean.getImgUrl()).into(infoWAImg);
            }
        }
    }

    /**
     * Fills the header fields shared by every status, then lets the status switch pick the layout
     * and action buttons.
     */
    private void initView() {
        infoMoneyText.setText(activity.getString(R.string.otc_trade_total));
        // For example payMoney "100" is shown as "¥ 100".
        infoMoney.setText("¥ " + otcBean.getPayMoney());
        infoPrice.setText("1 " + otcBean.getCoinCode() + "≈" + otcBean.getInstant() + " CNY");
        infoAmount.setText(otcBean.getCoinNum() + activity.getString(R.string.blank) + otcBean.getCoinCode());
        resultTime.setText(otcBean.getCreateTime());
        infoOrder.setText(otcBean.getOrderId());
        // Buy orders show a payment-method label using the same payMethod mapping as handelView.
        if (otcBean.getType().equals("buy")) {
            otcTypeView.setVisibility(View.VISIBLE);
            if (otcBean.getPayMethod().equals("1")) {
                otcTypeName.setText(activity.getString(R.string.otc_bank));
            } else if (otcBean.getPayMethod().equals("2")) {
                otcTypeName.setText(activity.getString(R.string.otc_alipay));
            } else {
                otcTypeName.setText(activity.getString(R.string.otc_wechat));
            }
        } else {
            otcTypeView.setVisibility(View.GONE);
        }
        String status = otcBean.getStatus();
        // Cases that call removeCallbacks stop the polling loop; the rest keep polling so status
        // changes show up, and a status not listed leaves the status views as they were.
        switch (status) {
            case "complete":
                //完成
                handelDoneView();
                infoType.setText(activity.getString(R.string.otc_result_done));
                handler.removeCallbacks(runnable);
                break;
            case "wait_user_send":
                //等待用户发送
                handelDoneView();
                infoType.setText(activity.getString(R.string.user_releaseing));
                break;
            case "wait_user_pay":
                //等待用户支付
                infoTime.setVisibility(View.VISIBLE);
                handelUnDoneView();
                infoType.setText(activity.getString(R.string.otc_wait_user_pay));
                infoTimeTip.setVisibility(View.VISIBLE);
                infoOrderCancel.setVisibility(View.GONE);
                infoOrderConfirm.setVisibility(View.GONE);
                // Bolds the tips from the "5." item onward.
                handelTextStyle(activity.getString(R.string.o_info_pay_tips2), activity.getString(R.string.o_info_pay_tips2).indexOf("5."));
                break;
            case "wait_exchange_push":
            case "wait_exchange_return":
                //交易中
                handelDoneView();
                infoType.setText(activity.getString(R.string.otc_order_state_trading));
                break;
            case "user_cancel":
                //用户取消
                handelDoneView();
                infoType.setText(activity.getString(R.string.otc_order_canceled));
                handler.removeCallbacks(runnable);
                break;
            case "error":
                //处理中
                handelDoneView();
                infoType.setText(activity.getString(R.string.handeling));
                handler.removeCallbacks(runnable);
                break;
            case "timeout":
                //订单过期
                handelDoneView();
                infoType.setText(activity.getString(R.string.otc_order_timeout));
                handler.removeCallbacks(runnable);
                break;
            case "wait_promise_release":
                //等待担保方释放
                infoTime.setVisibility(View.GONE);
                handelUnDoneView();
                infoType.setText(activity.getString(R.string.otc_wait_acceptances_release));
                infoTimeTip.setVisibility(View.GONE);
                // Cancel acts as complain and confirm as release; onViewClicked runs both for this
                // status.
                infoOrderCancel.setVisibility(View.VISIBLE);
                infoOrderConfirm.setVisibility(View.VISIBLE);
                infoOrderCancel.setText(activity.getString(R.string.otc_complain));
                infoOrderConfirm.setText(activity.getString(R.string.otc_release));
                handelTextStyle(activity.getString(R.string.o_info_pay_tips2), activity.getString(R.string.o_info_pay_tips2).indexOf("5."));
                break;
            case "wait_user_release":
                //等待用户释放
                infoTime.setVisibility(View.GONE);
                handelUnDoneView();
                infoType.setText(activity.getString(R.string.otc_wait_user_release));
                infoTimeTip.setVisibility(View.GONE);
                infoOrderCancel.setVisibility(View.VISIBLE);
                // Only the complain button is shown; in this status onViewClicked answers it with
                // an information dialog.
                infoOrderConfirm.setVisibility(View.GONE);
                infoOrderCancel.setText(activity.getString(R.string.otc_complain));
                // Bolds the tips from the "4." item onward.
                handelTextStyle(activity.getString(R.string.o_info_pay_tips4), activity.getString(R.string.o_info_pay_tips4).indexOf("4."));
                break;
            case "wait_promise_send":
                //放币中
                handelDoneView();
                infoType.setText(activity.getString(R.string.promise_releaseing));
                break;
            case "wait_promise_pay":
                //等待担保方支付
                infoTime.setVisibility(View.VISIBLE);
                handelUnDoneView();
                infoType.setText(activity.getString(R.string.otc_wait_acceptances_pay));
                infoTimeTip.setVisibility(View.VISIBLE);
                // This button is labelled as a payment confirmation, and onViewClicked sends
                // markpay for it in this status.
                infoOrderCancel.setVisibility(View.VISIBLE);
                infoOrderConfirm.setVisibility(View.GONE);
                infoOrderCancel.setText(activity.getString(R.string.otc_order_confirmed));
                handelTextStyle(activity.getString(R.string.o_info_pay_tips4), activity.getString(R.string.o_info_pay_tips4).indexOf("4."));
                break;
            case "refund_complete":
                //金额退回
                handelDoneView();
                infoType.setText(activity.getString(R.string.order_state_refund_done));
                handler.removeCallbacks(runnable);
                break;
            case "wait_refund_send":
                //退款中
                handelDoneView();
                infoType.setText(activity.getString(R.string.otc_order_state_refunding));
                break;
            case "promise_complain":
                //担保方申诉
                handelDoneView();
                infoType.setText(activity.getString(R.string.otc_promise_complaining));
                handler.removeCallbacks(runnable);
                break;
            case "user_complain":
                //用户申诉
                handelDoneView();
                infoType.setText(activity.getString(R.string.otc_user_complaining));
                handler.removeCallbacks(runnable);
                break;
        }
    }

    /**
     * Posts otcBean to the order lookup endpoint; only resCode "800" with non-empty data updates
     * the bean and repaints. An empty reply, another code or a failure is dropped silently and the
     * next poll retries.
     */
    private void queryOrder() {
        ApiCalls.postJson(iCenter.getUserAgent(), "otc/promisor/findUserOrderById", otcBean, new JsonCallback<ResponseBody>(activity) {
            @Override
            protected void onSuccess(ResponseBody body) {
                try {
                    JsonNode root = JsonUtils.parseJsonNode(body.string());
                    if (root == null || root.size() == 0) {
                        return;
                    }
                    final String code = root.get("resCode").getTextValue();
                    if ("800".equals(code)) {
                        JsonNode data = root.get("data");
                        if (data == null || data.size() == 0) {
                            return;
                        }
                        // Every field is overwritten on each poll, so initView always renders the
                        // latest server state.
                        otcBean.setType(data.get("type").getTextValue());
                        otcBean.setCoinCode(data.get("coinCode").getTextValue());
                        otcBean.setStatus(data.get("status").getTextValue());
                        // Numeric fields are read with getValueAsText so they are stored as
                        // strings; leftSeconds and totalSeconds are later parsed with
                        // Integer.parseInt.
                        otcBean.setCoinNum(data.get("coinNum").getValueAsText());
                        otcBean.setInstant(data.get("instant").getValueAsText());
                        otcBean.setPayMoney(data.get("payMoney").getValueAsText());
                        otcBean.setTotalSeconds(data.get("totalSeconds").getValueAsText());
                        otcBean.setLeftSeconds(data.get("leftSeconds").getValueAsText());
                        otcBean.setCreateTime(data.get("createTime").getTextValue());
                        // The server's user-prefixed fields are stored in the bean's promise-named
                        // properties, which the views and the bank-number copy read.
                        otcBean.setPromiseUserName(data.get("userName").getTextValue());
                        otcBean.setPromiseBranchName(data.get("userBranchName").getTextValue());
                        otcBean.setPromiseBankNo(data.get("userBankNo").getTextValue());
                        otcBean.setPromiseBankName(data.get("userBankName").getTextValue());
                        otcBean.setPayMethod(data.get("payMethod").getTextValue());
                        otcBean.setAccountNo(data.get("accountNo").getTextValue());
                        otcBean.setImgUrl(data.get("imgUrl").getTextValue());
                        initView();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo errorInfo) {

            }
        });
    }

    /**
     * Callers must set the deal type first ("complain", "markpay" or "release"); the wait dialog
     * is shown here and hidden on both the success and failure paths.
     */
    private void promiseDealOrder() {
        showWaitDialog();
        // Refills the user fields before posting because the same bean is reused for every
        // request.
        iCenter.fillUserBean(activity, otcBean);
        ApiCalls.postJson(iCenter.getUserAgent(), "otc/promisor/dealOrder", otcBean, new JsonCallback<ResponseBody>(activity) {
            @Override
            protected void onSuccess(ResponseBody body) {
                try {
                    JsonNode root = JsonUtils.parseJsonNode(body.string());
                    if (root == null || root.size() == 0) {
                        DialogHelper.showAccessDeniedToast(activity);
                    } else {
                        final String code = root.get("resCode").getTextValue();
                        if ("800".equals(code)) {
                            // Restarts polling with an immediate query, so the new status appears
                            // at once and only one loop stays pending.
                            handler.removeCallbacks(runnable);
                            queryOrder();
                            handler.postDelayed(runnable, INTERVAL_TIME);
                            // myPopWindow exists only after showPop, which is the release path, so
                            // it is dismissed only for release.
                            if (otcBean.getDealType().equals("release")) {
                                myPopWindow.dismiss();
                            }
                        } else {
                            // Any other code shows the server's message with its code, and the
                            // order stays as it was until the next poll.
                            final String msg = root.get("resMsg").getTextValue();
                            DialogHelper.showErrorCodeDialog(activity, code, msg);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch so the dialog is hidden even when reading the body
                // throws.
                hideWaitDialog();
            }

            @Override
            protected void onFail(RequestError.ErrorInfo errorInfo) {
                hideWaitDialog();
                DialogHelper.showAccessDeniedToast(activity);
            }
        });
    }

    /**
     * The popup is built once and reused; its callback picks the auth type from the chosen
     * position, 0 for a Google auth code and anything else for a verification code, then sends a
     * release deal. A null result sends nothing.
     */
    private void showPop() {
        if (myPopWindow == null) {
            myPopWindow = VerifyCodePopup.createVerifyPopup(activity, btnView,
                    iCenter, "OTC_PROMISOR", new VerifyCodePopup
                            .VerifyResultCallback<Map<String, Object>>() {
                        @Override
                        public void callBack(Map<String, Object> map) {
                            if (map != null) {
                                if ((Integer) map.get("position") == 0) {
                                    otcBean.setAuthType("googleAuthCode");
                                    otcBean.setGoogleAuthCode((String) map.get("result"));
                                } else {
                                    otcBean.setAuthType("verificationCode");
                                    otcBean.setVerificationCode((String) map.get("result"));
                                }
                                otcBean.setDealType("release");
                                promiseDealOrder();
                            }
                        }
                    });
        }
        // Dims the activity window to half alpha while the popup is shown.
        SecurityCheckDialog.setWindowAlpha(activity, 0.5f);
        myPopWindow.showAtLocation(btnView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Stops the countdown timer and the polling loop so no tick or query reaches a destroyed
     * activity, then releases the Glide request manager before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
        handler.removeCallbacks(runnable);
        manager.onDestroy();
        super.onDestroy();
    }
}
