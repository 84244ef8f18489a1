/*
 * Shows one over-the-counter order, loaded by the order id passed in the launching Intent, and
 * lets the user act on it. init queries the order once, and the runnable then re-queries it every
 * five seconds. Each successful reply is copied into the shared otcBean, and initView redraws
 * every view from that bean according to the order status. While an order is waiting, a Timer
 * ticks once a second through timeHandler to run a minute:second countdown on the main thread, and
 * the order is queried again when it reaches zero. Button clicks set a deal type from the current
 * status, sometimes collect a verification code first, and post it through userDealOrder, which
 * restarts polling on success.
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

public class OTCInfoActivity extends SwftBaseActivity {

    /**
     * These views are injected by ButterKnife.bind at the start of init, so none of the methods
     * that touch views may run before init.
     */
    @BindView(R.id.info_back)
    RelativeLayout infoBack;
    @BindView(R.id.info_order_linear)
    LinearLayout infoOrderLinear;
    @BindView(R.id.info_order)
    TextView infoOrder;
    @BindView(R.id.result_person)
    TextView resultPerson;
    @BindView(R.id.result_person_img)
    ImageView resultPersonImg;
    @BindView(R.id.result_time)
    TextView resultTime;
    @BindView(R.id.result_time_view)
    LinearLayout resultTimeView;
    @BindView(R.id.info_amount)
    TextView infoAmount;
    @BindView(R.id.info_price)
    TextView infoPrice;
    @BindView(R.id.info_money_text)
    TextView infoMoneyText;
    @BindView(R.id.info_money)
    TextView infoMoney;
    @BindView(R.id.info_type)
    TextView infoType;
    @BindView(R.id.info_time)
    TextView infoTime;
    @BindView(R.id.info_time_tip)
    TextView infoTimeTip;
    @BindView(R.id.info_person_view)
    LinearLayout infoPersonView;
    @BindView(R.id.info_person)
    TextView infoPerson;
    @BindView(R.id.info_type_linear)
    LinearLayout infoTypeLinear;
    @BindView(R.id.info_type_name)
    TextView infoTypeName;
    @BindView(R.id.info_type_info)
    TextView infoTypeInfo;
    @BindView(R.id.info_type_info_name)
    TextView infoTypeInfoName;
    @BindView(R.id.info_type_number)
    TextView infoTypeNumber;
    @BindView(R.id.person_view)
    LinearLayout personView;
    @BindView(R.id.info_w_a_name_linear)
    LinearLayout infoWANameLinear;
    @BindView(R.id.info_w_a_name)
    TextView infoWAName;
    @BindView(R.id.info_w_a)
    TextView infoWA;
    @BindView(R.id.info_w_a_img)
    ImageView infoWAImg;
    @BindView(R.id.info_w_a_view)
    RelativeLayout infoWAView;
    @BindView(R.id.info_notice)
    TextView infoNotice;
    @BindView(R.id.info_notice_info)
    TextView infoNoticeInfo;
    @BindView(R.id.info_tips)
    TextView infoTips;
    @BindView(R.id.info_tips_info)
    TextView infoTipsInfo;
    @BindView(R.id.btn_view)
    LinearLayout btnView;
    @BindView(R.id.info_order_cancel)
    Button infoOrderCancel;
    @BindView(R.id.info_order_confirm)
    Button infoOrderConfirm;

    /**
     * Holds the same object as this, so the anonymous callbacks and dialogs can reach the activity
     * without a qualified this.
     */
    private SwftBaseActivity activity;
    /**
     * The one mutable order model shared by every request and redraw. It is the request body for
     * both queryByOrderId and dealOrder, it receives the polled fields, and it carries the deal
     * type and auth code chosen by clicks.
     */
    private OTCBean otcBean;
    /**
     * Glide request manager tied to this activity; it loads the payment QR image and is released
     * in onDestroy.
     */
    private RequestManager manager;
    /**
     * Verification popup, created on the first release and reused after that; it stays null if no
     * release has been attempted.
     */
    private CompatPopupWindow myPopWindow;
    /**
     * Timer that drives the one-second countdown ticks; it is replaced in startTime and cancelled
     * at zero or in onDestroy.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Polling period, in milliseconds, for re-querying the order.
     */
    private final int INTERVAL_TIME = 5000;
    // 创建定时任务
    private final Handler handler = new Handler();
    /**
     * Polling task: it starts a query and then reposts itself at once, so the repost is queued
     * before the asynchronous reply arrives. That is why initView can cancel the next poll with
     * removeCallbacks when a reply shows a terminal status.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            queryOrder();
            handler.postDelayed(this, INTERVAL_TIME);
        }
    };

    /**
     * Remaining countdown, seeded from leftSeconds in handelUnDoneTime and decremented only by
     * timeHandler on the main thread.
     */
    private int minute = 0;
    private int second = 0;

    /**
     * Layout for orders that no longer wait on the user or the counterparty. It hides the
     * countdown, the payment details, the notice and both action buttons. It shows the
     * counterparty name with the creation-time row, and it shows the pay tips fully bold.
     */
    private void handelDoneView() {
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
        infoNotice.setVisibility(View.GONE);
        infoNoticeInfo.setVisibility(View.GONE);
        infoTipsInfo.setVisibility(View.VISIBLE);
        // Position 0 makes the whole tip text bold.
        handelTextStyle(activity.getString(R.string.o_infe_pay_tips_wx), 0);
    }

    /**
     * Sets infoTipsInfo to the given text with the OTCTextColorBold appearance applied from
     * position to the end; text before position keeps the plain style. Callers pass the index of a
     * numbered marker such as "6." so the styling starts at that tip item.
     */
    private void handelTextStyle(String string, int position) {
        SpannableString style = new SpannableString(string);
        style.setSpan(new TextAppearanceSpan(activity, R.style.OTCTextColorBold), position, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoTipsInfo.setText(style);
    }

    /**
     * Seeds the countdown from the server's leftSeconds; for example, 125 gives minute 2 and
     * second 5, and zero or less starts nothing. The open latch lets this happen only once, even
     * though initView runs after every poll, so later polls never reseed or restart the clock.
     */
    private void handelUnDoneTime() {
        int leftSeconds = Integer.parseInt(otcBean.getLeftSeconds());
        if (leftSeconds > 0) {
            if (open) {
                open = false;
                minute = leftSeconds / 60;
                second = leftSeconds % 60;
                startTime();
            }
        }
    }

    /**
     * Shared layout for the four waiting statuses. It starts the countdown if due, shows the
     * payment-time hint only for buy orders, and swaps the result header for the counterparty row.
     * It then fills the payment details through handelView.
     */
    private void handelUnDoneView() {
        handelUnDoneTime();

        if (otcBean.getType().equals("buy")) {
            infoTimeTip.setVisibility(View.VISIBLE);
            // Allowed payment time in whole minutes, using integer division: a totalSeconds of 930
            // gives "15".
            String minute = String.valueOf(Integer.parseInt(otcBean.getTotalSeconds()) / 60);
            infoTimeTip.setText(String.format(activity.getString(R.string.o_info_pay_time), minute));
        } else {
            infoTimeTip.setVisibility(View.GONE);
        }
        resultPerson.setVisibility(View.GONE);
        resultPersonImg.setVisibility(View.GONE);
        resultTimeView.setVisibility(View.GONE);
        infoPersonView.setVisibility(View.VISIBLE);
        infoPerson.setText(otcBean.getPromiseUserName());
        handelView();
    }

    /**
     * Chooses which payment details to show, and only buy orders show any. payMethod "1" shows the
     * bank name and number, "2" shows the Alipay account with its QR image, and any other value is
     * treated as WeChat with its account and QR image. Sell orders hide both detail blocks.
     */
    private void handelView() {
        if (otcBean.getType().equals("buy")) {
            // 买入
            if (otcBean.getPayMethod().equals("1")) {
                // 银行
                personView.setVisibility(View.VISIBLE);
                infoWAView.setVisibility(View.GONE);
                infoTypeInfo.setText(otcBean.getPromiseBankName());
                infoTypeNumber.setText(otcBean.getPromiseBankNo());
            } else if (otcBean.getPayMethod().equals("2")) {
                // 支付宝
                personView.setVisibility(View.GONE);
                infoWAView.setVisibility(View.VISIBLE);
                infoWAName.setText(activity.getString(R.string.otc_alipay));
                infoWA.setText(otcBean.getAccountNo());
                manager.load(otcBean.getImgUrl()).into(infoWAImg);
            } else {
                // 微信
                personView.setVisibility(View.GONE);
                infoWAView.setVisibility(View.VISIBLE);
                infoWAName.setText(activity.getString(R.string.otc_wechat));
                infoWA.setText(otcBean.getAccountNo());
                manager.load(otcBean.getImgUrl()).into(infoWAImg);
            }
        } else {
            personView.setVisibility(View.GONE);
            infoWAView.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the whole screen from otcBean and runs after every successful query. The fields
     * common to all statuses are written first; then the status picks the layout, label, buttons
     * and tips.
     */
    private void initView() {
        infoMoneyText.setText(activity.getString(R.string.otc_trade_total));
        infoMoney.setText("¥ " + otcBean.getPayMoney());
        infoPrice.setText("1 " + otcBean.getCoinCode() + "\u2248" + otcBean.getInstant() + " CNY");
        infoAmount.setText(otcBean.getCoinNum() + activity.getString(R.string.blank) + otcBean.getCoinCode());
        resultTime.setText(otcBean.getCreateTime());
        infoOrder.setText(otcBean.getOrderId());
        String status = otcBean.getStatus();
        // The four wait_ statuses use handelUnDoneView and keep polling; all others use
        // handelDoneView. Among those, the complaint, cancel, refund-complete, complete, timeout
        // and error statuses also remove the queued runnable, which ends polling. The sending,
        // refunding and exchange statuses keep polling. An unknown status leaves the earlier views
        // unchanged.
        switch (status) {
            case "wait_user_pay":
                // 等待用户支付
                infoTime.setVisibility(View.VISIBLE);
                handelUnDoneView();
                infoType.setText(activity.getString(R.string.otc_wait_user_pay));
                // This runs after handelUnDoneView, so this VISIBLE overrides the buy-only choice
                // made there.
                infoTimeTip.setVisibility(View.VISIBLE);
                infoOrderCancel.setVisibility(View.VISIBLE);
                infoOrderCancel.setText(activity.getString(R.string.otc_order_cancel));
                infoOrderConfirm.setVisibility(View.VISIBLE);
                infoOrderConfirm.setText(activity.getString(R.string.otc_order_confirmed));
                infoNotice.setVisibility(View.VISIBLE);
                infoNoticeInfo.setVisibility(View.VISIBLE);
                infoNoticeInfo.setText(activity.getString(R.string.o_info_pay_notice1));
                infoTipsInfo.setVisibility(View.VISIBLE);
                String tips1 = activity.getString(R.string.o_info_pay_tips1);
                // Bold styling starts at the "6." item of the tips text and runs to the end.
                int tips1Position = tips1.indexOf("6.");
                handelTextStyle(tips1, tips1Position);
                break;
            case "wait_promise_pay":
                // 等待承兑商支付
                infoTime.setVisibility(View.VISIBLE);
                handelUnDoneView();
                infoType.setText(activity.getString(R.string.otc_wait_acceptances_pay));
                infoTimeTip.setVisibility(View.VISIBLE);
                infoOrderCancel.setVisibility(View.GONE);
                infoOrderConfirm.setVisibility(View.GONE);
                infoNotice.setVisibility(View.VISIBLE);
                infoNoticeInfo.setVisibility(View.VISIBLE);
                infoNoticeInfo.setText(activity.getString(R.string.o_info_pay_notice2));
                infoTipsInfo.setVisibility(View.VISIBLE);
                String tips2 = activity.getString(R.string.o_info_pay_tips2);
                int tips2Position = tips2.indexOf("5.");
                handelTextStyle(tips2, tips2Position);
                break;
            case "wait_promise_release":
                // 等待承兑商放币
                infoTime.setVisibility(View.GONE);
                handelUnDoneView();
                infoType.setText(activity.getString(R.string.otc_wait_acceptances_release));
                infoTimeTip.setVisibility(View.GONE);
                // In this status the left button becomes a complaint button, but its click only
                // shows an information dialog.
                infoOrderCancel.setVisibility(View.VISIBLE);
                infoOrderCancel.setText(activity.getString(R.string.otc_complain));
                infoOrderConfirm.setVisibility(View.GONE);
                infoNotice.setVisibility(View.VISIBLE);
                infoNoticeInfo.setVisibility(View.VISIBLE);
                infoNoticeInfo.setText(activity.getString(R.string.o_info_pay_notice1));
                infoTipsInfo.setVisibility(View.VISIBLE);
                String releaseTips = activity.getString(R.string.o_info_pay_tips1);
                int releaseTipsPosition = releaseTips.indexOf("6.");
                handelTextStyle(releaseTips, releaseTipsPosition);
                break;
            case "wait_user_release":
                // 等待用户放币
                infoTime.setVisibility(View.GONE);
                handelUnDoneView();
                infoType.setText(activity.getString(R.string.otc_wait_user_release));
                infoTimeTip.setVisibility(View.GONE);
                // Here the left button files a complaint and the right button releases the coins
                // after verification.
                infoOrderCancel.setVisibility(View.VISIBLE);
                infoOrderCancel.setText(activity.getString(R.string.otc_complain));
                infoOrderConfirm.setVisibility(View.VISIBLE);
                infoOrderConfirm.setText(activity.getString(R.string.otc_release));
                infoNotice.setVisibility(View.VISIBLE);
                infoNoticeInfo.setVisibility(View.VISIBLE);
                infoNoticeInfo.setText(activity.getString(R.string.o_info_pay_notice2));
                infoTipsInfo.setVisibility(View.VISIBLE);
                String userReleaseTips = activity.getString(R.string.o_info_pay_tips2);
                int userReleaseTipsPosition = userReleaseTips.indexOf("5.");
                handelTextStyle(userReleaseTips, userReleaseTipsPosition);
                break;
            case "wait_user_send":
                // 用户发币中
                handelDoneView();
                infoType.setText(activity.getString(R.string.user_releaseing));
                break;
            case "wait_promise_send":
                // 承兑商发币中
                handelDoneView();
                infoType.setText(activity.getString(R.string.promise_releaseing));
                break;
            case "user_complain":
                // 用户申诉
                handelDoneView();
                infoType.setText(activity.getString(R.string.otc_user_complaining));
                // A complaint ends polling by removing the repost the runnable has already queued.
                handler.removeCallbacks(runnable);
                break;
            case "promise_complain":
                // 承兑商申诉
                handelDoneView();
                infoType.setText(activity.getString(R.string.otc_promise_complaining));
                handler.removeCallbacks(runnable);
                break;
            case "user_cancel":
                // 用户取消
                handelDoneView();
                infoType.setText(activity.getString(R.string.otc_order_canceled));
                handler.removeCallbacks(runnable);
                break;
            case "refund_complete":
                // 退款完成
                handelDoneView();
                infoType.setText(activity.getString(R.string.order_state_refund_done));
                handler.removeCallbacks(runnable);
                break;
            case "wait_refund_send":
                // 等待退币中
                handelDoneView();
                infoType.setText(activity.getString(R.string.otc_order_state_refunding));
                break;
            case "complete":
                // 完成
                handelDoneView();
                infoType.setText(activity.getString(R.string.otc_result_done));
                handler.removeCallbacks(runnable);
                break;
            case "timeout":
                // 超时
                handelDoneView();
                infoType.setText(activity.getString(R.string.otc_order_timeout));
                handler.removeCallbacks(runnable);
                break;
            case "error":
                // 异常
                handelDoneView();
                infoType.setText(activity.getString(R.string.handeling));
                handler.removeCallbacks(runnable);
                break;
            // Both exchange statuses share one label and keep polling.
            case "wait_exchange_return":
            case "wait_exchange_push":
                // 等待系统交易中
                handelDoneView();
                infoType.setText(activity.getString(R.string.otc_order_state_trading));
                break;
            default:
                break;
        }
    }

    /**
     * Posts otcBean to otcQuick/queryByOrderId. On resCode "800" with non-empty data, it copies
     * every order field into otcBean and redraws through initView. Any other reply, an empty body
     * or a failure changes nothing, and polling goes on because the runnable reposts on its own.
     */
    private void queryOrder() {
        ApiCalls.postJson(iCenter.getUserAgent(),
                "otcQuick/queryByOrderId", otcBean,
                new JsonCallback<ResponseBody>(activity) {
                    @Override
                    protected void onSuccess(ResponseBody body) {
                        try {
                            // An IOException while reading the body is only logged.
                            JsonNode node = JsonUtils.parseJsonNode(body.string());

                            if (node != null && node.size() != 0) {
                                String resCode = node.get("resCode").getTextValue();
                                if ("800".equals(resCode)) {
                                    JsonNode dataNode = node.get("data");
                                    if (dataNode != null && dataNode.size() != 0) {
                                        otcBean.setType(dataNode.get("type").getTextValue());
                                        otcBean.setCoinCode(dataNode.get("coinCode").getTextValue());
                                        otcBean.setStatus(dataNode.get("status").getTextValue());
                                        // Numeric fields are read with getValueAsText, which turns
                                        // a JSON number into its text; string fields use
                                        // getTextValue.
                                        otcBean.setCoinNum(dataNode.get("coinNum").getValueAsText());
                                        otcBean.setInstant(dataNode.get("instant").getValueAsText());
                                        otcBean.setPayMoney(dataNode.get("payMoney").getValueAsText());
                                        otcBean.setTotalSeconds(dataNode.get("totalSeconds").getValueAsText());
                                        otcBean.setLeftSeconds(dataNode.get("leftSeconds").getValueAsText());
                                        otcBean.setCreateTime(dataNode.get("createTime").getTextValue());
                                        otcBean.setPromiseUserName(dataNode.get("promiseUserName").getTextValue());
                                        otcBean.setPromiseBranchName(dataNode.get("promiseBranchName").getTextValue());
                                        otcBean.setPromiseBankNo(dataNode.get("promiseBankNo").getTextValue());
                                        otcBean.setPromiseBankName(dataNode.get("promiseBankName").getTextValue());
                                        otcBean.setPayMethod(dataNode.get("payMethod").getTextValue());
                                        otcBean.setAccountNo(dataNode.get("accountNo").getTextValue());
                                        otcBean.setImgUrl(dataNode.get("imgUrl").getTextValue());
                                        initView();
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Failures are ignored, and the next poll retries.
                    @Override
                    protected void onFail(RequestError.ErrorInfo error) {

                    }
                });
    }

    /**
     * Restarts the countdown clock: it cancels any previous Timer, then schedules a fresh task
     * that fires at once and every 1000 ms after that. The task runs on the Timer's own thread, so
     * it only sends message 0 to timeHandler, which updates the views on the main thread.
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
                Message message = new Message();
                message.what = 0;
                timeHandler.sendMessage(message);
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Handles one countdown tick on the thread that created the activity. Each tick removes a
     * second before showing the time, so a leftSeconds of 125 first shows "02:04". Minutes of 10
     * or more print without a leading zero. At 00:00 it stops the Timer, queries the order at once
     * and restarts polling with a fresh five-second delay.
     */
    private final Handler timeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                if (minute == 0) {
                    if (second == 0) {
                        infoTime.setText("00:00");
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }

                        if (timerTask != null) {
                            timerTask = null;
                        }
                        // Removing first ensures that only one polling runnable is queued after
                        // the repost below.
                        handler.removeCallbacks(runnable);
                        queryOrder();
                        handler.postDelayed(runnable, INTERVAL_TIME);
                    } else {
                        second--;
                        if (second < 10) {
                            infoTime.setText("0" + minute + ":0" + second);
                        } else {
                            infoTime.setText("0" + minute + ":" + second);
                        }
                    }
                } else {
                    // This is a minute boundary: for example, 10:00 becomes 09:59, with second set
                    // to 59 and minute to 9.
                    if (second == 0) {
                        second = 59;
                        minute--;
                        if (minute >= 10)
                            infoTime.setText(minute + ":" + second);
                        else
                            infoTime.setText("0" + minute + ":" + second);
                    } else {
                        second--;
                        if (second < 10) {
                            if (minute >= 10)
                                infoTime.setText(minute + ":0" + second);
                            else
                                infoTime.setText("0" + minute + ":0" + second);
                        } else {
                            if (minute >= 10)
                                infoTime.setText(minute + ":" + second);
                            else
                                infoTime.setText("0" + minute + ":" + second);
                        }
                    }
                }
            }
        }
    };

    /**
     * Opens the verification popup for a release after dimming the window to half alpha. The
     * callback reads "position": 0 sets auth type googleAuthCode and any other value sets
     * verificationCode. It stores "result" in the matching field, sets deal type "release" and
     * submits through userDealOrder. A null result map does nothing.
     */
    private void showPop() {
        // Built once; later releases reuse the same popup and its callback.
        if (myPopWindow == null) {
            myPopWindow = VerifyCodePopup.createVerifyPopup(activity, btnView,
                    iCenter, "OTC_RELEASE", new VerifyCodePopup.VerifyResultCallback<Map<String, Object>>() {
                        @Override
                        public void callBack(Map<String, Object> mapParam) {
                            if (mapParam != null) {
                                int type = (int) mapParam.get("position");
                                if (type == 0) {
                                    otcBean.setAuthType("googleAuthCode");
                                    otcBean.setGoogleAuthCode((String) mapParam.get("result"));
                                } else {
                                    otcBean.setAuthType("verificationCode");
                                    otcBean.setVerificationCode((String) mapParam.get("result"));
                                }
                                otcBean.setDealType("release");
                                userDealOrder();
                            }
                        }
                    });
        }
        SecurityCheckDialog.setWindowAlpha(activity, 0.5f);
        myPopWindow.showAtLocation(btnView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Submits the deal type already set in otcBean to otcQuick/dealOrder behind a wait dialog. On
     * resCode "800" it closes the popup for a release, then queries at once and restarts polling.
     * Any other resCode shows an error dialog with resMsg. An empty reply or a read error shows an
     * access-denied toast, and a read error also re-queries. The wait dialog is hidden after each
     * of these outcomes and on failure.
     */
    private void userDealOrder() {
        showWaitDialog();
        // Refills the user fields in otcBean before each deal request, as init does before the
        // first query.
        iCenter.fillUserBean(activity, otcBean);
        ApiCalls.postJson(iCenter.getUserAgent(),
                "otcQuick/dealOrder", otcBean,
                new JsonCallback<ResponseBody>(activity) {
                    @Override
                    protected void onSuccess(ResponseBody body) {
                        try {
                            JsonNode node = JsonUtils.parseJsonNode(body.string());

                            if (node != null && node.size() != 0) {
                                String resCode = node.get("resCode").getTextValue();
                                if ("800".equals(resCode)) {
                                    // Only the release path creates myPopWindow, so other deal
                                    // types must not touch it.
                                    if (otcBean.getDealType().equals("release")) {
                                        myPopWindow.dismiss();
                                    }
                                    handler.removeCallbacks(runnable);
                                    queryOrder();
                                    handler.postDelayed(runnable, INTERVAL_TIME);
                                } else {
                                    DialogHelper.showErrorCodeDialog(activity, resCode,
                                            node.get("resMsg").getTextValue());
                                }
                            } else {
                                DialogHelper.showAccessDeniedToast(activity);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            DialogHelper.showAccessDeniedToast(activity);
                            queryOrder();
                        }
                        hideWaitDialog();
                    }

                    @Override
                    protected void onFail(RequestError.ErrorInfo error) {
                        hideWaitDialog();
                        DialogHelper.showAccessDeniedToast(activity);
                    }
                });
    }

    /**
     * One-shot latch read by handelUnDoneTime: it is true until the first countdown starts and
     * false for the rest of this activity's life.
     */
    private boolean open = true;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_otc_info;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
    }

    /**
     * The setup order matters: views are bound first. The bean then gets the order id from the
     * "orderId" extra and the user fields. Then the first query runs at once, and polling starts
     * five seconds later.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        activity = this;
        AndroidUtils.setupStatusBar(this);
        // This fresh bean holds only the order id and user fields until the first reply fills in
        // the rest.
        otcBean = new OTCBean();
        manager = Glide.with(activity);
        Intent intent = activity.getIntent();
        otcBean.setOrderId(intent.getStringExtra("orderId"));
        iCenter.fillUserBean(activity, otcBean);
        queryOrder();
        handler.postDelayed(runnable, INTERVAL_TIME);

        // Tapping the QR image opens it enlarged, but only once a query has supplied a non-empty
        // image URL.
        infoWAImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FormatUtils.isEmpty(otcBean.getImgUrl()))
                    PopupHelper.showImageDialog(activity, infoBack, otcBean.getImgUrl());
            }
        });
    }

    /**
     * Stops the countdown Timer and the polling runnable so no tick or query reaches the destroyed
     * activity, then releases the Glide manager.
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

    /**
     * Click dispatch for the bound views. The copy actions copy the order id, the bank number or
     * the account text, each only when ClickGuard allows the click and the value is non-empty.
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
                        AndroidUtils.copyWithHint(activity, otcBean.getOrderId(),
                                R.string.order_id_dialog_content);
                    }
                }
                break;
            case R.id.info_type_linear:
                if (ClickGuard.isClickAllowed()) {
                    if (!FormatUtils.isEmpty(otcBean.getPromiseBankNo())) {
                        AndroidUtils.copyWithHint(activity, otcBean.getPromiseBankNo(),
                                R.string.content_copied);
                    }
                }
                break;
            case R.id.info_w_a_name_linear:
                if (ClickGuard.isClickAllowed()) {
                    // Copies the account text currently displayed, not a bean field.
                    String wa = infoWA.getText().toString();
                    if (!FormatUtils.isEmpty(wa))
                        AndroidUtils.copyWithHint(activity, wa,
                                R.string.content_copied);
                }
                break;
            case R.id.info_order_cancel:
                if (ClickGuard.isClickAllowed()) {
                    // The meaning of the left button depends on status. wait_user_pay asks for
                    // confirmation and sends "cancel". wait_promise_release only shows an
                    // information dialog and sends nothing. wait_user_release asks for
                    // confirmation and sends "complain". An empty or other status does nothing.
                    String cancel = otcBean.getStatus();
                    if (FormatUtils.isEmpty(cancel))
                        return;
                    if (cancel.equals("wait_user_pay")) {
                        PopupHelper.showConfirmDialog(activity, infoOrderCancel,
                                activity.getString(R.string.result_hint_dialog_title),
                                activity.getString(R.string.otc_order_cancel_tips),
                                activity.getString(R.string.swft_cancel), activity.getString(R.string.ok),
                                new PopupHelper.Callback<Integer>() {
                                    @Override
                                    public void callBack(Integer val) {
                                        otcBean.setDealType("cancel");
                                        userDealOrder();
                                    }
                                }, false);
                    } else if (cancel.equals("wait_promise_release")) {
                        PopupHelper.showSingleButtonDialog(activity, infoOrderCancel,
                                activity.getString(R.string.result_hint_dialog_title),
                                activity.getString(R.string.long_time_no_release),
                                activity.getString(R.string.ok),
                                new PopupHelper.Callback<Integer>() {
                                    @Override
                                    public void callBack(Integer val) {
                                    }
                                }, false);
                    } else if (cancel.equals("wait_user_release")) {
                        PopupHelper.showConfirmDialog(activity, infoOrderCancel,
                                activity.getString(R.string.result_hint_dialog_title),
                                activity.getString(R.string.confirm_promise_unpay),
                                activity.getString(R.string.swft_cancel), activity.getString(R.string.ok),
                                new PopupHelper.Callback<Integer>() {
                                    @Override
                                    public void callBack(Integer val) {
                                        otcBean.setDealType("complain");
                                        userDealOrder();
                                    }
                                }, false);
                    }
                }
                break;
            case R.id.info_order_confirm:
                if (ClickGuard.isClickAllowed()) {
                    // The right button works only for two statuses. wait_user_pay confirms payment
                    // and sends "markpay". wait_user_release confirms, then showPop collects a
                    // code before "release" is sent.
                    String confirm = otcBean.getStatus();
                    if (FormatUtils.isEmpty(confirm))
                        return;
                    if (confirm.equals("wait_user_pay")) {
                        PopupHelper.showOtcPayConfirmDialog(activity, activity.getString(R.string.otc_order_confirm_info),
                                infoOrderConfirm, new PopupHelper.Callback<Integer>() {
                                    @Override
                                    public void callBack(Integer val) {
                                        otcBean.setDealType("markpay");
                                        userDealOrder();
                                    }
                                });
                    } else if (confirm.equals("wait_user_release")) {
                        PopupHelper.showOtcReleaseConfirmDialog(activity, infoOrderConfirm,
                                new PopupHelper.Callback<Integer>() {
                                    @Override
                                    public void callBack(Integer val) {
                                        showPop();
                                    }
                                });
                    }
                }
                break;
        }
    }
}
