/*
 * Confirms a limit-price exchange order: it reads the pair, amounts and rate from the launching
 * intent, shows them and, when a round trip is requested, also shows the reversed pair. While
 * resumed, a Handler loop refreshes the live rate and the SWFTC miner fee every 4 seconds, and a
 * one-off asset query compares those fees with the user's SWFTC balance to choose which fee text
 * to show. The confirm button first asks the server to validate the order, then hands off to a
 * password screen or to a fingerprint dialog. A fingerprint match submits the order from here
 * through sendTrade. All network calls run in AsyncTasks whose results update orderCoinBean, the
 * shared fee fields and the views on the main thread.
 */
package com.cyrivo.client.android.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.OrderBean;
import com.cyrivo.client.android.dialog.SwftDialog;
import com.cyrivo.client.android.report.ErrorReporter;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.HashUtil;
import com.cyrivo.client.android.util.ImageLoader;
import com.cyrivo.client.android.util.UrlConfig;
import com.cyrivo.client.android.view.fingerprintview.FingerprintUtil;
import com.cyrivo.client.android.view.fingerprintview.core.FingerprintCore;

import data.analytics.sdk.Analytics;

import org.codehaus.jackson.JsonNode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  交易输币确认界面
 */

public class TradingActivity extends SwftBaseActivity {

    /**
     * Made visible only when the round-trip option is on; it is otherwise left as laid out.
     */
    private TextView limitBtnTv;
    private ImageView dImageView;
    private TextView dName;
    private TextView dNum;
    private ImageView rImageView;
    private TextView rName;
    private TextView rNum;
    private TextView price;
    private TextView fee;

    /**
     * Views for the reversed leg; they are shown together through roundTripLiner only when
     * hasRoundTrip is true.
     */
    private ImageView roundTradingDepositCoin;
    private TextView roundTradingDepositName;
    private ImageView roundTradingReceiveCoin;
    private TextView roundTradingReceiveName;
    private TextView roundTradingDepositNum;
    private TextView roundTradingReceiveNum;
    private TextView roundTradingSwftcFee;
    private TextView roundLimitPrice;
    private LinearLayout roundTripLiner;
    //来回兑
    private boolean hasRoundTrip;
    /**
     * Round-trip receive amount taken from the "roundNum" extra and passed through formatDecimal6;
     * the fingerprint fallbacks forward this field, while validateAccount forwards the copy stored
     * in orderCoinBean.
     */
    private String roundNum;

    private TextView limitPrice;
    /**
     * Raw intent extras; receiveAmount also feeds the reversed-pair fee and its fallback fee text.
     */
    private String depositCoinCode;
    private String receiveCoinCode;
    private String depositAmount;
    private String receiveAmount;
    /**
     * Fee from the "fee" extra; it seeds ReceiveSwftAmt until the first getData reply replaces it.
     */
    private String fee1;
    /**
     * 系统指纹识别对象
     */
    private FingerprintCore mFingerprintCore;
    /**
     * Stays null below API 23 or when construction or init throws; validateAccount then always
     * picks the password screen.
     */
    private com.wei.android.lib.fingerprintidentify.FingerprintIdentify mFingerprintIdentify;
    //设置指纹密码对话框
    private SwftDialog dialog;

    /**
     * Order state shared by the whole screen: init seeds it, getData rewrites its SWFTC fee, and
     * sendTrade adds the auth fields and submits it.
     */
    private OrderBean orderCoinBean;
    /**
     * Query for the forward pair; init fixes its change type to "limit", and the reversed query
     * copies that value.
     */
    private CoinBean queryCoinBean;
    //来回兑
    private CoinBean queryRoundCoinBean;

    private SwftBaseActivity mActivity;
    /**
     * Re-read from iCenter in every onResume, so a change made on another screen applies when the
     * user returns.
     */
    private boolean isFingerprint;
    /**
     * Delay in milliseconds between rate and fee refreshes.
     */
    private final int INTERVAL_TIME = 4000;
    private final Handler handler = new Handler();

    /**
     * Round-trip SWFTC fee set by getRoundTripData; while it is still null or empty,
     * getAccountDetail leaves the round-trip fee text untouched.
     */
    private String swftcRoundTripFee;

    /**
     * Refreshes the forward pair and, when enabled, the reversed pair, then posts itself again, so
     * one post from onResume keeps a 4-second loop alive until onPause removes it.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getData();
            if (hasRoundTrip) {
                getRoundTripData();
            }
            handler.postDelayed(runnable, INTERVAL_TIME);
        }
    };

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_trading;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    /**
     * 校验SWFTC余额
     */
    private String swftc_num;

    /**
     * Looks up the user's SWFTC balance once and uses it to decide whether each fee can be paid in
     * SWFTC or must be shown in the coin being sent.
     */
    private void getAccountDetail() {
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                // A throwaway bean holding only the currency and the user fields that the asset
                // query needs.
                CoinBean swftcInfo = new CoinBean();
                swftcInfo.setCurrencyType("SWFTC");
                iCenter.fillUserBean(mActivity, swftcInfo);
                return WebServicesHelper.getInstance().queryAsset(swftcInfo);
            }

            @Override
            protected void onPostExecute(JsonNode root) {
                // A null or empty reply shows the access-denied toast and leaves the fee texts as
                // they were.
                if (root == null || root.size() == 0) {
                    // 网络不可访问
                    DialogHelper.showAccessDeniedToast(mActivity);
                    return;
                }
                // Only "800" counts as success; any other code shows the server's resMsg in an
                // error dialog.
                String resCode = root.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    // 接口访问成功
                    JsonNode node = root.get("data");
                    if (node != null && node.size() != 0) {
                        // The balance is read as text; an empty amount skips both fee texts.
                        swftc_num = node.get("amount").getValueAsText();
                        //手续费号用SWFTC支付 余额不足
                        if (!FormatUtils.isEmpty(swftc_num)) {
                            // Both values must parse as numbers, or Double.parseDouble throws on
                            // the main thread.
                            double recSwftAmt = Double.parseDouble(orderCoinBean.getReceiveSwftAmt());
                            double num = Double.parseDouble(swftc_num);
                            // A balance equal to the fee counts as enough. For example, fee 0.05
                            // with balance 0.05 shows "0.05 SWFTC", but balance 0.03 shows the
                            // deposit amount through formatFee with the deposit coin code.
                            if (recSwftAmt <= num) {
                                fee.setText(orderCoinBean.getReceiveSwftAmt() + getResources().getString(R.string.blank) + "SWFTC");
                            } else {
                                fee.setText(FormatUtils.formatFee(orderCoinBean.getDepositCoinAmt()) + getResources().getString(R.string.blank) + orderCoinBean.getDepositCoinCode());
                            }

                            // The round-trip fee is checked against the same balance on its own,
                            // not added to the forward fee, so each can show SWFTC even when the
                            // balance cannot cover both.
                            if (hasRoundTrip && !FormatUtils.isEmpty(swftcRoundTripFee)) {
                                if (Double.parseDouble(swftcRoundTripFee) <=Double.parseDouble(swftc_num)) {
                                    roundTradingSwftcFee.setText(swftcRoundTripFee + getResources().getString(R.string.blank) + "SWFTC");
                                } else {
                                    // Falls back to the received amount and coin, which the
                                    // reversed leg spends.
                                    roundTradingSwftcFee.setText(FormatUtils.formatFee(receiveAmount) + getResources().getString(R.string.blank) + receiveCoinCode);
                                }
                            }
                        }
                    }
                } else {
                    DialogHelper.showErrorCodeDialog(mActivity, resCode, root.get("resMsg").getTextValue());
                }

            }
        }.execute();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Kept as the Context for the anonymous listeners and tasks below.
        mActivity = this;
        AndroidUtils.setupStatusBar(this);
        //指纹相关
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)          //判断系统
        {
            // Any exception while setting up either fingerprint object nulls both, so the later
            // checks never see a half-built pair.
            try {
                mFingerprintCore = new FingerprintCore(this);
                mFingerprintIdentify = new com.wei.android.lib.fingerprintidentify.FingerprintIdentify(this);
                mFingerprintIdentify.init();
            } catch (Exception e) {
                mFingerprintCore = null;
                mFingerprintIdentify = null;
            }
        }
        //统计埋点
        JSONObject obj = new JSONObject();
        // Entry-page analytics: a JSONException is swallowed, so the event is still tracked with
        // whatever keys were put before it.
        String userNo = FormatUtils.getMaskedAccount();
        try {
            obj.put("Order Confirmation Page", "用户进入跨链兑换的「转账确认」页");
            obj.put("userNo",userNo);
            obj.put("sourceType","ANDROID");
        } catch (JSONException e) {

        }
        Analytics.getInstance().track("Limit Price Tx" ,obj);
        // Fresh beans each time init runs, so no earlier order state carries over.
        orderCoinBean = new OrderBean();
        queryCoinBean = new CoinBean();
        queryRoundCoinBean = new CoinBean();
        // Every id below must exist in activity_trading, or the later setText and setVisibility
        // calls fail on null.
        limitBtnTv = (TextView) findViewById(R.id.limit_btn_tv);
        dImageView = (ImageView) findViewById(R.id.trading_deposit_coin);
        dName = (TextView) findViewById(R.id.trading_deposit_name);
        dNum = (TextView) findViewById(R.id.trading_deposit_num);
        rImageView = (ImageView) findViewById(R.id.trading_receive_coin);
        rName = (TextView) findViewById(R.id.trading_receive_name);
        rNum = (TextView) findViewById(R.id.trading_receive_num);
        price = (TextView) findViewById(R.id.trading_price);
        fee = (TextView) findViewById(R.id.trading_swftc_fee);

        //来回兑布局
        roundTripLiner = (LinearLayout) findViewById(R.id.round_Trip_Liner);
        // Round-trip views are bound every time even if the option stays off, so the fee code can
        // reference them without null checks.
        roundTradingDepositCoin = (ImageView) findViewById(R.id.round_trading_deposit_coin);
        roundTradingDepositName = (TextView) findViewById(R.id.round_trading_deposit_name);
        roundTradingReceiveCoin = (ImageView) findViewById(R.id.round_trading_receive_coin);
        roundTradingReceiveName = (TextView) findViewById(R.id.round_trading_receive_name);
        roundTradingDepositNum = (TextView) findViewById(R.id.round_trading_deposit_num);
        roundTradingReceiveNum = (TextView) findViewById(R.id.round_trading_receive_num);
        roundTradingSwftcFee = (TextView) findViewById(R.id.round_trading_swftc_fee);
        roundLimitPrice = (TextView) findViewById(R.id.round_limit_price);
        // This field is declared further down, next to getData.
        rounedTradingPrice = (TextView) findViewById(R.id.rouned_trading_price);

        limitPrice = (TextView) findViewById(R.id.limit_price);
        // The "damt", "ramt" and "price" extras must be numeric strings; otherwise the parsing
        // below throws during init.
        Intent intent = getIntent();
        depositCoinCode = intent.getStringExtra("dcode");
        receiveCoinCode = intent.getStringExtra("rcode");
        depositAmount = intent.getStringExtra("damt");
        receiveAmount = intent.getStringExtra("ramt");
        String mPrice = intent.getStringExtra("price");
        fee1 = intent.getStringExtra("fee");

        // Limit price is receiveAmount / depositAmount; for example, depositAmount 2 and
        // receiveAmount 5 give "1 depositCoinCode ≈ 2.5 receiveCoinCode". With depositAmount "0",
        // the double division yields Infinity, or NaN when receiveAmount is also "0".
        limitPrice.setText("1 " + depositCoinCode + " ≈ " + FormatUtils.formatDecimalFull(Double.valueOf(Double.parseDouble(receiveAmount) / Double.parseDouble(depositAmount))) + " " + receiveCoinCode);
        // The order and the rate query start from the same pair; only the order carries amounts.
        orderCoinBean.setDepositCoinCode(depositCoinCode);
        orderCoinBean.setReceiveCoinCode(receiveCoinCode);
        orderCoinBean.setDepositCoinAmt(depositAmount);
        orderCoinBean.setReceiveCoinAmt(receiveAmount);
        queryCoinBean.setDepositCoinCode(depositCoinCode);
        queryCoinBean.setReceiveCoinCode(receiveCoinCode);
        // This change type is later copied into the reversed query.
        queryCoinBean.setChangeType("limit");
        // Provisional SWFTC fee that getAccountDetail compares with the balance until getData
        // stores its own value.
        orderCoinBean.setReceiveSwftAmt(fee1);


        // Logo lookup is keyed by coin code.
        ImageLoader.loadLogo(mActivity, dImageView, depositCoinCode);
        dName.setText(depositCoinCode);
        dNum.setText(depositAmount + getResources().getString(R.string.blank) + depositCoinCode);

        ImageLoader.loadLogo(mActivity, rImageView, receiveCoinCode);
        rName.setText(receiveCoinCode);

        rNum.setText(receiveAmount + getResources().getString(R.string.blank) + receiveCoinCode);
        // Initial rate label from the intent; each successful getData replaces it with the
        // server's instantRate.
        price.setText("1 " + depositCoinCode + " ≈ " + FormatUtils.formatDecimalFull(Double.valueOf(Double.parseDouble(mPrice))) + " " + receiveCoinCode);
        // First forward refresh; onResume requests another and starts the 4-second loop.
        getData();
        //返回点击事件
        findViewById(R.id.trading_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read only after the first getData, so the round-trip flag does not affect that call,
        // only later ones.
        hasRoundTrip = intent.getBooleanExtra("hasRoundTrip", false);
        // The round-trip query reverses the pair, depositing receiveCoinCode and receiving
        // depositCoinCode. When hasRoundTrip is true, the "roundNum" extra is required and must be
        // numeric.
        if (hasRoundTrip) {
            // Reversed pair: the received coin is deposited and the original deposit coin is
            // received back.
            queryRoundCoinBean.setDepositCoinCode(receiveCoinCode);
            queryRoundCoinBean.setReceiveCoinCode(depositCoinCode);
            queryRoundCoinBean.setChangeType(queryCoinBean.getChangeType());
            getRoundTripData();
            limitBtnTv.setVisibility(View.VISIBLE);
            roundTripLiner.setVisibility(View.VISIBLE);
            // Formatted before storage, so the label and the amount forwarded to the next screen
            // use the same six-decimal string.
            roundNum = FormatUtils.formatDecimal6(Double.parseDouble(intent.getStringExtra("roundNum")));
            // Marks the order as round trip; sendTrade sets the same flag again before submitting.
            orderCoinBean.setHasRoundTrip("Y");
            orderCoinBean.setRoundTripRecAmt(roundNum);
            ImageLoader.loadLogo(mActivity, roundTradingDepositCoin, receiveCoinCode);
            ImageLoader.loadLogo(mActivity, roundTradingReceiveCoin, depositCoinCode);
            roundTradingDepositName.setText(receiveCoinCode);
            roundTradingReceiveName.setText(depositCoinCode);
            roundTradingDepositNum.setText(receiveAmount + getResources().getString(R.string.blank) + receiveCoinCode);
            roundTradingReceiveNum.setText(roundNum + getResources().getString(R.string.blank) + depositCoinCode);
            // Round-trip limit price is roundNum / receiveAmount; for example, receiveAmount 5 and
            // roundNum 1.9 give 0.38 depositCoinCode per receiveCoinCode.
            roundLimitPrice.setText("1 " + receiveCoinCode + " ≈ " + FormatUtils.formatDecimalFull(Double.valueOf(Double.parseDouble(roundNum) / Double.parseDouble(receiveAmount))) + " " + depositCoinCode);
        }
        // Runs once per init, so later fee refreshes change ReceiveSwftAmt without changing which
        // fee text is shown.
        getAccountDetail();
        // ClickGuard drops rapid repeat taps; logged-out users get the login dialog instead of
        // validation.
        Button affirmBtn = (Button) findViewById(R.id.affirm);
        affirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    if (iCenter.isLoggedIn()) {
                        validateAccount();
                    } else {
                        DialogHelper.showLoginDialog(mActivity);
                    }
                }
            }
        });

        // Only shows an informational message; it does not change the order.
        findViewById(R.id.high_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showMessageDialog(mActivity, mActivity.getString(R.string.limt_no_cross));
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the loop; tasks already started still deliver their results.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the forward rate right away, but the reversed pair is not refreshed until the
        // first tick 4 seconds later.
        getData();
        handler.postDelayed(runnable, INTERVAL_TIME);
        //读取指纹支持信息
        isFingerprint = iCenter.isFingerprint();
    }

    private TextView rounedTradingPrice;

    /**
     * Requests rate and miner-fee data for the forward pair and derives the SWFTC fee as deposit
     * amount times minerFee, with a floor of 0.01.
     */
    private void getData() {
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().getBaseInfo(queryCoinBean);
            }

            @Override
            protected void onPostExecute(JsonNode root) {
                // Fails silently here, unlike the other calls, because the next tick retries.
                if (root == null || root.size() == 0) {
                    // 网络不可访问
                    return;
                }
                String resCode = root.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    // 接口访问成功
                    JsonNode node = root.get("data");
                    if (node != null && node.size() != 0) {
                        // For example, deposit 10 with minerFee 0.003 gives about 0.03; deposit 2
                        // with the same minerFee gives 0.006, which the floor below raises to
                        // 0.01.
                        double recSwftAmt = Double.parseDouble(orderCoinBean.getDepositCoinAmt()) * Double.parseDouble(node.get("minerFee").getValueAsText());

                        // The empty branch keeps values of at least 0.01; anything smaller,
                        // including zero or negative results, becomes exactly 0.01.
                        if (recSwftAmt >= 0.01) {
                        } else {
                            recSwftAmt = 0.01;
                        }
                        // The fee is stored as the formatDecimal2 string, and getAccountDetail
                        // reads this string back.
                        String formateRate = FormatUtils.formatDecimal2(recSwftAmt);

                        orderCoinBean.setReceiveSwftAmt(formateRate);
                        // Only the rate label is updated here; the fee text changes only through
                        // getAccountDetail.
                        price.setText("1 " + orderCoinBean.getDepositCoinCode() + " ≈ " + FormatUtils.formatDecimalFull(Double.valueOf(Double.parseDouble(node.get("instantRate").getTextValue()))) + " " + orderCoinBean.getReceiveCoinCode());
                    }
                }
            }
        }.execute();
    }

    /**
     * Same derivation as getData for the reversed pair, using the received amount as the base; the
     * result goes to swftcRoundTripFee rather than the order.
     */
    private void getRoundTripData() {
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().getBaseInfo(queryRoundCoinBean);
            }

            @Override
            protected void onPostExecute(JsonNode root) {
                if (root == null || root.size() == 0) {
                    // 网络不可访问
                    return;
                }
                if (root == null || root.size() == 0) {
                    // 网络不可访问
                    return;
                }

                String resCode = root.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    // 接口访问成功
                    JsonNode node = root.get("data");
                    if (node != null && node.size() != 0) {
                        // Example: received amount 5 with minerFee 0.001 gives 0.005, which the
                        // floor raises to 0.01.
                        double recSwftAmt = Double.parseDouble(orderCoinBean.getReceiveCoinAmt()) * Double.parseDouble(node.get("minerFee").getValueAsText());

                        if (recSwftAmt >= 0.01) {
                        } else {
                            recSwftAmt = 0.01;
                        }
                        // Only getAccountDetail reads this field.
                        swftcRoundTripFee = FormatUtils.formatDecimal2(recSwftAmt);
                        // The reversed label reads one unit of the received coin in the original
                        // deposit coin.
                        rounedTradingPrice.setText("1 " + orderCoinBean.getReceiveCoinCode() + " ≈ " + FormatUtils.formatDecimalFull(Double.valueOf(Double.parseDouble(node.get("instantRate").getTextValue()))) + " " + orderCoinBean.getDepositCoinCode());
                    }
                }
            }
        }.execute();
    }

    @Override
    protected com.cyrivo.client.android.net.ActivityDisposables getPresent() {
        // This screen supplies no disposables container.
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every password-screen launch here uses request code 1127; when that screen returns
        // result 112, this screen closes as well.
        if (1127 == requestCode && 112 == resultCode) {
            finish();
        }
    }


    /**
     * Pre-checks the order with the server before any password or fingerprint step; it copies only
     * the pair and amounts into a new bean, so the user fields filled in below never reach
     * orderCoinBean.
     */
    private void validateAccount() {
        final OrderBean orderBean = new OrderBean();
        orderBean.setDepositCoinCode(orderCoinBean.getDepositCoinCode());
        orderBean.setReceiveCoinCode(orderCoinBean.getReceiveCoinCode());
        orderBean.setDepositCoinAmt(orderCoinBean.getDepositCoinAmt());
        orderBean.setReceiveCoinAmt(orderCoinBean.getReceiveCoinAmt());
        iCenter.fillUserBean(mActivity, orderBean);
        // The wait dialog stays up until the end of onPostExecute, which every branch reaches.
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                // 调用简单兑换接口，返回结果
                return WebServicesHelper.getInstance().judgeSimpleExchange(orderBean);

            }

            @Override
            protected void onPostExecute(JsonNode root) {
                // No reply at all gets the same access-denied toast as the asset query.
                if (root == null || root.size() == 0) {
                    // 网络不可访问
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else {
                    String resCode = root.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        //跳转密码输入界面
                        Intent intent;
                        String roundTripRecAmt;
                        // The password screen is used below API 23, when isFingerprint, read in
                        // onResume, is false, or when the fingerprint objects could not be set up
                        // in init. Otherwise the fingerprint flow starts.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !isFingerprint
                                || mFingerprintCore == null || mFingerprintIdentify == null) {
                            // Password fallback: carries the pair, the amounts and the limit flag;
                            // the fingerprint listener, when it exists, is cancelled first.
                            intent = new Intent(mActivity,
                                    PwdConfirmationActivity.class);
                            intent.putExtra("dcode", orderCoinBean.getDepositCoinCode());
                            intent.putExtra("damt", orderCoinBean.getDepositCoinAmt());
                            intent.putExtra("rcode", orderCoinBean.getReceiveCoinCode());
                            intent.putExtra("ramt", orderCoinBean.getReceiveCoinAmt());
                            if (mFingerprintIdentify != null) {
                                mFingerprintIdentify.cancelIdentify();
                            }
                            if (hasRoundTrip) {
                                intent.putExtra("hasRoundTrip", true);
                                // Taken from orderCoinBean, which init filled from roundNum, so it
                                // matches the value the fingerprint fallbacks send.
                                roundTripRecAmt = orderCoinBean.getRoundTripRecAmt();
                                intent.putExtra("roundTripRecAmt", roundTripRecAmt);
                            }
                            // Every password-screen launch from this activity sets this flag.
                            intent.putExtra("limit", true);
                            startActivityForResult(intent, 1127);
                        } else {
                            // Fingerprint path: first checks that the system has fingerprints
                            // enrolled.
                            isSystemsecurity();
                        }
                    } else {
                        //金额不足
                        if ("217".equals(resCode)) {
                            // Code 217 offers Cancel, which has no listener, or a charge button
                            // that opens SaveMoneyActivity for the deposit coin; this screen stays
                            // open.
                            SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[] { //
                                    new SwftDialog.DialogButton(
                                            mActivity) //
                                            .setText(
                                                    mActivity.getResources()
                                                            .getString(
                                                                    R.string.swft_cancel)),
                                    new SwftDialog.DialogButton(mActivity)
                                            .setText(mActivity.getResources().getString(R.string.charge))
                                            .setClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(mActivity, SaveMoneyActivity.class);
                                                    intent.putExtra("code"
                                                            , orderBean.getDepositCoinCode());
                                                    startActivity(intent);
                                                }
                                            }) };
                            new SwftDialog.DialogBuilder(mActivity).setButtons(buttons)
                                    .setMessage(mActivity.getResources().getString(R.string.res_code217))
                                    .setTitle(mActivity.getResources().getString(R.string.result_hint_dialog_title))
                                    .create().show();
                        } else if ("277".equals(resCode)) {
                            // Codes 277 and 278 format the deposit or receive coin code into their
                            // messages; any other code shows resMsg.
                            Toast.makeText(mActivity, String.format(
                                    mActivity.getResources().getString(R.string.res_code277), orderCoinBean.getDepositCoinCode()), Toast.LENGTH_SHORT).show();
                        } else if ("278".equals(resCode)) {
                            Toast.makeText(mActivity, String.format(
                                    mActivity.getResources().getString(R.string.res_code278), orderCoinBean.getReceiveCoinCode()), Toast.LENGTH_SHORT).show();
                        } else {
                            DialogHelper.showErrorCodeDialog(mActivity, resCode, root.get("resMsg").getTextValue());
                        }
                    }
                }

                // Reached on every path, so the wait dialog never stays after a reply.
                hideWaitDialog();
            }
        }.execute();
    }

    /**
     * 系统安全中心判断是否开启指纹或密码
     */
    private void isSystemsecurity() {
        // Relies on mFingerprintCore being non-null, which validateAccount checks before calling
        // this.
        if (!mFingerprintCore.isHasEnrolledFingerprints()) {
            // Both buttons close this screen; the second first opens the system fingerprint
            // settings.
            SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[]{
                    new SwftDialog.DialogButton(this) //
                            .setText(getString(R.string.dialog_button_exit)).setTextColor(ContextCompat.getColor(mActivity, R.color.otc_blue))
                            .setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            }),
                    new SwftDialog.DialogButton(this)
                            .setText(getResources().getString(R.string.go_fingerprint))
                            .setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FingerprintUtil.openFingerPrintSettingPage(TradingActivity.this);
                                    dialog.dismiss();
                                    finish();
                                }
                            })};

            // The shared dialog is built only while it is null, so a later call reuses whichever
            // message and buttons were created first.
            if (dialog == null) {
                dialog = new SwftDialog.DialogBuilder(this).setButtons(buttons)
                        .setMessage(getResources().getString(R.string.fingerprint_not_set_unlock_screen_pws))
                        .setTitle(getResources().getString(R.string.result_hint_dialog_title)).create();
            }
            // Not cancelable by back or an outside tap; only the buttons close it.
            dialog.setCancelable(false);
            // Consumes the first press of the search key and passes other keys and repeats on.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            // Avoids showing the same dialog twice when the flow is re-entered.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            // Enrolled fingerprints exist, so identification can start.
            startFingerprintRecognition2();
        }
    }

    /**
     * Runs the library's own hardware and enrollment checks before opening the prompt and starting
     * identification.
     */
    private void startFingerprintRecognition2() {
        //判断设备是否支持指纹识别
        if (!mFingerprintIdentify.isHardwareEnable()) {
            //当前设备不支持指纹识别功能或者设备硬件不可用
            Toast.makeText(mActivity, R.string.fingerprint_recognition_not_support, Toast.LENGTH_SHORT).show();
            // These early returns show only a toast; no dialog opens and no password screen
            // starts.
            return;
        }
        //判断设备是否已录入指纹
        if (!mFingerprintIdentify.isRegisteredFingerprint()) {
            //当前设备未录入任何指纹
            Toast.makeText(mActivity, R.string.fingerprint_recognition_not_enrolled, Toast.LENGTH_SHORT).show();
            return;
        }
        //开始识别
        SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[]{
                new SwftDialog.DialogButton(mActivity)
                        .setText(getResources().getString(R.string.swft_cancel))
                        .setClickListener(new View.OnClickListener() {
                            // Cancel closes the prompt and stops listening; the user stays on this
                            // screen and can confirm again.
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                mFingerprintIdentify.cancelIdentify();
                            }
                        }),
                new SwftDialog.DialogButton(mActivity)
                        .setText(getString(R.string.fingerprint_recognition_pw))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Switches to the password screen, forwarding roundNum for round
                                // trips.
                                Intent intent = new Intent(
                                        mActivity,
                                        PwdConfirmationActivity.class);
                                intent.putExtra("dcode", orderCoinBean.getDepositCoinCode());
                                intent.putExtra("damt", orderCoinBean.getDepositCoinAmt());
                                intent.putExtra("rcode", orderCoinBean.getReceiveCoinCode());
                                intent.putExtra("ramt", orderCoinBean.getReceiveCoinAmt());
                                if (hasRoundTrip) {
                                    intent.putExtra("hasRoundTrip", true);
                                    intent.putExtra("roundTripRecAmt", roundNum);
                                }
                                // Listening stops before the password screen opens, so a late
                                // match cannot also submit the order.
                                mFingerprintIdentify.cancelIdentify();
                                intent.putExtra("limit", true);
                                dialog.dismiss();
                                startActivityForResult(intent, 1127);
                            }
                        })
        };

        // Reuses any dialog already built by an earlier call.
        if (dialog == null) {
            dialog = new SwftDialog.DialogBuilder(mActivity).setButtons(buttons)
                    .setIconResId(R.drawable.fingerprint_icon)
                    .setMessage(getResources().getString(R.string.fingerprint_recognition_tip))
                    .setTitle(getResources().getString(R.string.result_hint_dialog_title)).create();
        }
        // Same non-cancelable and search-key rules as the enrollment prompt.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // Listening starts only after the prompt is on screen.
        setFingering();
    }


    /**
     * Starts identification; a match submits directly, while a locked device or a failed attempt
     * reroutes to the password screen.
     */
    private void setFingering() {
        //开始识别，设置指纹识别监听
        mFingerprintIdentify.startIdentify(3, new com.wei.android.lib.fingerprintidentify.base.BaseFingerprint.IdentifyListener() {

            @Override
            public void onSucceed() {
                // Listening stops before submitting, so only one sendTrade starts per match.
                mFingerprintIdentify.cancelIdentify();
                sendTrade();
                dialog.dismiss();
            }

            @Override
            public void onStartFailedByDeviceLocked() {
                // Shows the error toast and opens the password screen with the same extras as the
                // other fallbacks.
                Toast.makeText(mActivity, R.string.fingerprint_recognition_error_pw, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(
                        mActivity,
                        PwdConfirmationActivity.class);
                intent.putExtra("dcode", orderCoinBean.getDepositCoinCode());
                intent.putExtra("damt", orderCoinBean.getDepositCoinAmt());
                intent.putExtra("rcode", orderCoinBean.getReceiveCoinCode());
                intent.putExtra("ramt", orderCoinBean.getReceiveCoinAmt());
                intent.putExtra("limit", true);
                if (hasRoundTrip) {
                    intent.putExtra("hasRoundTrip", true);
                    intent.putExtra("roundTripRecAmt", roundNum);
                }
                mFingerprintIdentify.cancelIdentify();
                startActivityForResult(intent, 1127);
            }

            @Override
            public void onNotMatch(int availableTimes) {
                // A mismatch only shows a toast; the prompt stays open.
                Toast.makeText(mActivity, R.string.fingerprint_recognition_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(boolean isDeviceLocked) {
                // The fallback happens whether or not isDeviceLocked is set.
                Toast.makeText(mActivity, R.string.fingerprint_recognition_error_pw, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(
                        mActivity,
                        PwdConfirmationActivity.class);
                intent.putExtra("dcode", orderCoinBean.getDepositCoinCode());
                intent.putExtra("damt", orderCoinBean.getDepositCoinAmt());
                intent.putExtra("rcode", orderCoinBean.getReceiveCoinCode());
                intent.putExtra("ramt", orderCoinBean.getReceiveCoinAmt());
                intent.putExtra("limit", true);
                if (hasRoundTrip) {
                    intent.putExtra("hasRoundTrip", true);
                    intent.putExtra("roundTripRecAmt", roundNum);
                }
                mFingerprintIdentify.cancelIdentify();
                startActivityForResult(intent, 1127);
            }
        });
    }
    /**
     * 下单 执行网络请求
     */
    private void sendTrade() {
        // Submits the limit order after a fingerprint match; the bean is changed on the background
        // thread before the request is sent.
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                // Marks the order as fingerprint-authorized.
                orderCoinBean.setAuthType("finger");
                //请求签名部分
                new HashUtil();
                // The same timestamp goes into the signed string and into the bean, so the server
                // can rebuild the string from the order fields.
                Long timestamp = System.currentTimeMillis();
                // The signed string is the deposit code, deposit amount, receive code, receive
                // amount and timestamp joined in that order, then the build key; for example "A",
                // "2", "B", "5" and 1000 give "A2B51000" before the key.
                String token = HashUtil.digest(orderCoinBean.getDepositCoinCode()+orderCoinBean.getDepositCoinAmt()+orderCoinBean.getReceiveCoinCode()+orderCoinBean.getReceiveCoinAmt()+timestamp + UrlConfig.getBuildKey());
                orderCoinBean.setTimestamp(timestamp);
                orderCoinBean.setToken(token);
                // Reasserts the round-trip fields already set in init.
                if (hasRoundTrip) {
                    orderCoinBean.setHasRoundTrip("Y");
                    //来回兑字段
                    orderCoinBean.setRoundTripRecAmt(orderCoinBean.getRoundTripRecAmt());
                }
                // User fields go in last, just before the request.
                iCenter.fillUserBean(mActivity, orderCoinBean);
                return WebServicesHelper.getInstance().limitedExchange(orderCoinBean);
            }

            @Override
            protected void onPostExecute(JsonNode node) {
                // The wait dialog is hidden on every path before any message is shown.
                if (node == null || node.size() == 0) {
                    // 网络不可访问
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                    return;
                }
                String resCode = node.get("resCode").getTextValue();
                // On success it logs the submitted-order event, opens LimitSuccessActivity and
                // closes this screen.
                if ("800".equals(resCode)) {
                    // 接口访问成功
                    hideWaitDialog();
                    //统计埋点
                    JSONObject obj = new JSONObject();
                    String userNo = FormatUtils.getMaskedAccount();
                    try {
                        obj.put("Order Submitted", "用户进入「订单提交成功！-限价订单设置成功...」页");
                        obj.put("userNo",userNo);
                        obj.put("sourceType","ANDROID");
                    } catch (JSONException e) {

                    }
                    // Uses the same event name as the entry event in init, with a different page
                    // key.
                    Analytics.getInstance().track("Limit Price Tx" ,obj);
                    startActivity(new Intent(mActivity, LimitSuccessActivity.class));
                    finish();
                } else {
                    // Any non-success code shows resMsg to the user and also passes it to
                    // ErrorReporter.
                    hideWaitDialog();
                    //弹出错误提示框
                    DialogHelper.showErrorCodeDialog(mActivity, resCode,
                            node.get("resMsg").getTextValue());
                    ErrorReporter.report(node.get("resMsg").getTextValue());
                }
            }
        }.execute();
    }

}
