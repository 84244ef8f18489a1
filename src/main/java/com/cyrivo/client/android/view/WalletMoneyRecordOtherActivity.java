/*
 * Shows the detail screen for one wallet record, such as a deposit, withdrawal, transfer,
 * exchange, fee or red packet. init copies the order number and detail type from the launching
 * Intent into a new AccountWithdrawHistoryBean, binds the views, and then calls getData. getData
 * queries the server on an AsyncTask. When the response code is "800", it copies the response
 * fields into that same bean and calls showView. showView fills a shared header and then uses a
 * switch on transType to choose the title, the hint text, which rows to hide, and whether the
 * order row is styled as a link or as a copy row. Taps on the order row go to setLimitDetail,
 * which uses the same bean to open a detail screen, open a browser link, or copy the order number.
 */
package com.cyrivo.client.android.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.AccountWithdrawHistoryBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.ImageLoader;

import org.codehaus.jackson.JsonNode;

/**
 * 【转账】【转入】【转出】【提币】其他交易详情
 */
public class WalletMoneyRecordOtherActivity extends SwftBaseActivity implements View.OnClickListener{

    /**
     * 返回
     * */
    private RelativeLayout tradingOtherBackBtn;
    /**
     * 标题
     * */
    private TextView cwOtherTitle;
    /**
     * 币种名称
     * */
    private TextView iconOtheName;
    /**
     * 币种图标
     * */
    private ImageView currencyOtheIcon;
    /**
     * 提示栏
     * */
    private LinearLayout hintOthe;
    /**
     * 提示栏文字
     * */
    private TextView resultOthe;
    /**
     * 提示栏图标
     * */
    private ImageView hintOtheIcon;
    /**
     * 记录信息
     * */
    private RelativeLayout recordOtheInfo;
    /**
     * 充币/提币数量
     * */
    private TextView currencyNum;
    /**
     * 转入账户
     * */
    private LinearLayout accountOtherLinear;
    /**
     * 账户
     */
    private TextView accountOther;
    /**
     * 账户
     */
    private TextView accountOtherText;
    /**
     * 账户复制
     */
    private LinearLayout accountCopy;
    /**
     * 账户图片
     */
    private ImageView accountImage;
    /**
     * 订单号标题
     */
    private TextView orderNumberTitleOther;
    /**
     * 订单号
     * */
    private LinearLayout orderNumberOther;
    /**
     * 订单号文字
     * */
    private TextView orderNumberTextOther;
    /**
     * 订单复制图片
     */
    private ImageView orderCopyImg;
    /**
     * 订单右边图标
     */
    private ImageView backRight;
    /**
     * 发送地址
     * */
    LinearLayout sendMoneyAddress;
    /**
     * 发送地址title
     * */
    private TextView collectMoneyAddressTitle;
    /**
     * 发送地址复制
     */
    private LinearLayout histyAddrCopy;
    /**
     * 发送地址文字
     * */
    private TextView collectMoneyAddress;
    /**
     * 时间文字
     * */
    private TextView orderTime;
    /**
     * 提币费用
     * */
    private LinearLayout withdrawalsFeeLinear;
    /**
     * 提币费用文字
     * */
    private TextView withdrawalsFeeOther;
    /**
     * 交易前金额文字
     * */
    private TextView transactionFrontAmountOther;
    /**
     * 交易后金额文字
     * */
    private TextView transactionBackAmountOther;
    /**
     * 备注栏
     * */
    private LinearLayout linearRemarkOther;
    /**
     * 备注文字
     * */
    private TextView remarkOther;

    /**
     * The only shared data state of the screen. init creates it with the order number and the
     * detail type, and getData's response overwrites it in place. showView, setLimitDetail and
     * onClick all read it, so it holds server values only after a response with code "800".
     */
    private AccountWithdrawHistoryBean accountBean; //传过来的参数
    /**
     * The activity itself, kept as the Context for resources, colours, dialogs, clipboard hints
     * and starting other screens.
     */
    private WalletMoneyRecordOtherActivity activty;

    /**
     * The screen has no action bar. Its back control and title are views from the content layout,
     * handled in onClick and showView.
     */
    @Override
    protected boolean needActionBar() {
        return false;
    }

    /**
     * The layout whose ids initView looks up. Every id bound there must exist in this layout.
     */
    @Override
    protected int getContentViewResId() {
        return R.layout.activity_charge_withdrawals_other;
    }

    /**
     * Returns no ActivityDisposables. The only request on this screen runs through the AsyncTask
     * in getData.
     */
    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The order of steps matters. The bean must hold the Intent values before getData sends
        // it. initView must bind the views before onPostExecute reaches showView, which writes to
        // them.
        AndroidUtils.setupStatusBar(this);
        activty = this;
        accountBean = new AccountWithdrawHistoryBean();
        Intent intent = getIntent();
        // The "serialNo" extra becomes transOrder. That value is the order number shown on screen,
        // passed as "orderId" to the detail screens, and copied to the clipboard.
        accountBean.setTransOrder(intent.getStringExtra("serialNo"));
        accountBean.setDetailsTransType(intent.getStringExtra("detailsTransType"));
        // transType starts as a copy of the detail type from the Intent, so the bean has a value
        // before the request. The server value set in onPostExecute replaces it before showView
        // runs.
        accountBean.setTransType(accountBean.getDetailsTransType());
        // iCenter.fillUserBean receives the bean before the request is made from it in getData.
        iCenter.fillUserBean(activty, accountBean);
        initView();
        getData();
    }

    /**
     * Shows the wait dialog, runs the query off the main thread, and parses the result in
     * onPostExecute on the main thread. The screen is rendered only when the response code is
     * "800". Any other code shows an error dialog, and a null or empty response shows nothing new.
     */
    private void getData(){
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>(){
            @Override
            protected JsonNode doInBackground(Void... voids) {
                // Runs off the UI thread, so it must not touch views. The bean passed in carries
                // transOrder, detailsTransType and transType from init.
                return WebServicesHelper.getInstance().queryDrawAndChargeStatus(accountBean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                // A null node or one with zero fields skips both the success and the error branch.
                // The layout then keeps its defaults, and the wait dialog is still closed below.
                if(jsonNode != null && jsonNode.size() != 0){
                    String resCode = jsonNode.get("resCode").getTextValue();
                    // The response code is compared as a string. "800" selects the success branch;
                    // any other code takes the error dialog with the server's resMsg.
                    if ("800".equals(resCode)) {
                        JsonNode jsonNodeData = jsonNode.get("data");
                        accountBean.setTransType(jsonNodeData.get("transType").getTextValue());
                        // startTime is read with getValueAsText, which in Jackson also turns a
                        // numeric or boolean JSON value into text. The other fields use
                        // getTextValue, which returns text only for JSON string nodes.
                        accountBean.setStartTime(jsonNodeData.get("startTime").getValueAsText());
                        String curTypeWrap = jsonNodeData.get("currencyType").getTextValue();
                        // The currency code "SWFT" is renamed to "SWFTC", and every other code
                        // passes through unchanged. For example, "SWFT" becomes "SWFTC" and "BTC"
                        // stays "BTC". The result is used both as the currency label and for the
                        // logo lookup.
                        String curType = curTypeWrap.equals("SWFT") ? "SWFTC" : curTypeWrap;
                        accountBean.setCurrencyType(curType);
                        accountBean.setDrawNum(jsonNodeData.get("drawNum").getTextValue());
                        accountBean.setTargetAddress(jsonNodeData.get("targetAddress").getTextValue());
                        accountBean.setStatus(jsonNodeData.get("status").getTextValue());
                        accountBean.setRemark(jsonNodeData.get("remark").getTextValue());
                        accountBean.setTargetUserNo(jsonNodeData.get("targetUserNo").getTextValue());
                        accountBean.setTransFlag(jsonNodeData.get("transFlag").getTextValue());
                        accountBean.setTransBefore(jsonNodeData.get("transBefore").getTextValue());
                        accountBean.setTransAfter(jsonNodeData.get("transAfter").getTextValue());
                        accountBean.setLinkUrl(jsonNodeData.get("linkUrl").getTextValue());
                        accountBean.setChangeType(jsonNodeData.get("changeType").getTextValue());
                        accountBean.setTransFee(jsonNodeData.get("transFee").getTextValue());
                        // The server's detailsTransType replaces the value from the Intent. The
                        // redpacket case in showView reads this field to choose its hint text.
                        accountBean.setDetailsTransType(jsonNodeData.get("detailsTransType").getTextValue());
                        // The screen is chosen by the server's transType, not by the value the
                        // Intent supplied.
                        showView(accountBean.getTransType());
                    } else {
                        String resMsg = jsonNode.get("resMsg").getTextValue();
                        DialogHelper.showErrorCodeDialog(activty, resCode, resMsg);
                    }
                }
                // Runs after the success branch, the error branch and the empty-response case, so
                // the wait dialog closes in all three.
                hideWaitDialog();
            }
        }.execute();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        // Binds every view field once. showView, the helper methods and onClick use these fields
        // directly and do not look the views up again.
        tradingOtherBackBtn = findViewById(R.id.trading_other_back_btn);
        cwOtherTitle = findViewById(R.id.cw_other_title);
        iconOtheName = findViewById(R.id.icon_othe_name);
        currencyOtheIcon = findViewById(R.id.currency_othe_icon);
        hintOthe = findViewById(R.id.hint_othe);
        hintOtheIcon = findViewById(R.id.hint_othe_icon);
        resultOthe = findViewById(R.id.result_othe);
        recordOtheInfo = findViewById(R.id.record_othe_info);
        currencyNum = findViewById(R.id.currency_num);
        accountOtherLinear = findViewById(R.id.account_other_linear);
        accountOther = findViewById(R.id.account_other);
        accountOtherText = findViewById(R.id.account_other_text);
        accountCopy = findViewById(R.id.account_other_copy);
        accountImage = findViewById(R.id.account_other_image);
        orderNumberTitleOther = findViewById(R.id.order_number_title_other);
        orderNumberOther = findViewById(R.id.order_number_other);
        orderNumberTextOther = findViewById(R.id.order_number_text_other);
        // The arrow on the order row. setOrderNumber shows it and setOrderCopy hides it, and each
        // does the reverse with orderCopyImg.
        backRight = findViewById(R.id.order_back_bule_right);
        orderCopyImg = findViewById(R.id.order_copy);
        sendMoneyAddress = findViewById(R.id.send_money_address_other);
        collectMoneyAddressTitle = findViewById(R.id.collect_money_address_title);
        // The copy control for the address. onClick copies targetAddress when it is tapped.
        histyAddrCopy = (LinearLayout) findViewById(R.id.histy_addr_copy_other);
        collectMoneyAddress = findViewById(R.id.collect_money_address_other);
        orderTime = findViewById(R.id.order_time);
        withdrawalsFeeLinear = findViewById(R.id.withdrawals_fee_other_linear);
        withdrawalsFeeOther = findViewById(R.id.withdrawals_fee_other);
        transactionFrontAmountOther = findViewById(R.id.transaction_front_amount_other);
        transactionBackAmountOther = findViewById(R.id.transaction_back_amount_other);
        linearRemarkOther = findViewById(R.id.linear_remark_other);
        remarkOther = findViewById(R.id.remark_other);

        // Only these four views get listeners here. onClick must keep a case for each of their
        // ids, and a view added to the switch also needs its listener set here.
        tradingOtherBackBtn.setOnClickListener(this);
        // Tapping the order row calls setLimitDetail. What that does depends on transType, not on
        // which style of order row is shown.
        orderNumberOther.setOnClickListener(this);
        // Tapping this control copies targetUserNo, the account shown in accountOtherText.
        accountCopy.setOnClickListener(this);
        histyAddrCopy.setOnClickListener(this);
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        // Returns false and adds no menu items.
        return false;
    }

    /** 根据类型显示UI */
    private void showView(String type) {
        // Chooses the amount sign: an empty transFlag gives "+", "IN" gives "+", and any other
        // flag gives "-". For example, with transFlag "OUT", drawNum "1.5" and currency "BTC",
        // currencyNum shows "-", the blank string resource, "1.5", the blank resource again, and
        // "BTC".
        String curySign = FormatUtils.isEmpty(accountBean.getTransFlag()) ?
                "+" : "IN".equals(accountBean.getTransFlag()) ?
                "+" : "-";
        final String signPrefix = curySign + activty.getResources().getString(R.string.blank);
        iconOtheName.setText(accountBean.getCurrencyType()); //币种名称
        ImageLoader.loadLogo(activty, currencyOtheIcon, accountBean.getCurrencyType());//币种图片
        // The green background, green text and success icon are applied for every type before the
        // switch, whatever the record's status.
        hintOthe.setBackgroundColor(ContextCompat.getColor(activty, R.color.thin_green)); //提示栏背景颜色
        resultOthe.setTextColor(ContextCompat.getColor(activty, R.color.green)); //提示栏字体颜色
        currencyNum.setTextColor(ContextCompat.getColor(activty, R.color.green));//币种个数颜色
        hintOtheIcon.setBackgroundResource(R.drawable.succeed);
        currencyNum.setText(signPrefix + accountBean.getDrawNum() + activty.getResources().getString(R.string.blank)
                + accountBean.getCurrencyType());//币种个数文字
        // The remark row is hidden when the remark is empty. No code in this class makes a hidden
        // row visible again, so the rows hidden here and in the switch stay hidden.
        if (!FormatUtils.isEmpty(accountBean.getRemark())){
            remarkOther.setText(accountBean.getRemark()); //备注文字
        } else {
            linearRemarkOther.setVisibility(View.GONE); //备注
        }
        // Type names are matched exactly and are case-sensitive. An unknown type reaches default,
        // where only the header and remark above are set. The title, the order row style and the
        // other rows then keep their layout defaults.
        switch (type) {
            // A CB record with a non-empty linkUrl gets the link-style order row; a click then
            // opens that URL through setLimitDetail. Without a link it gets the copy style. The
            // address row stays visible with targetAddress, and the account and fee rows are
            // hidden.
            case "CB":
                if (!FormatUtils.isEmpty(accountBean.getLinkUrl())) { //显示订单号+查看订单
                    setOrderNumber();
                } else { //显示复制订单号
                    setOrderCopy();
                }
                cwOtherTitle.setText(activty.getResources().getString(R.string.charge)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.wallet_deposit_success)); //提示文字
                accountOtherLinear.setVisibility(View.GONE);
                withdrawalsFeeLinear.setVisibility(View.GONE); //提币费用
                orderNumberTextOther.setText(accountBean.getTransOrder());//订单号文字
                collectMoneyAddress.setText(accountBean.getTargetAddress()); //发送地址文字
                orderTime.setText(FormatUtils.convertTimeZone
                        (accountBean.getStartTime(), iCenter.getRegion()));//时间文字
                transactionFrontAmountOther.setText(accountBean.getTransBefore());//交易前金额文字
                transactionBackAmountOther.setText(accountBean.getTransAfter());//交易后金额文字
                break;
            // Works like CB, but keeps the fee row and fills it with transFee. The order row style
            // again depends on whether linkUrl is present.
            case "TB":
                if (!FormatUtils.isEmpty(accountBean.getLinkUrl())) { //显示订单号+查看订单
                    setOrderNumber();
                } else { //显示复制订单号
                    setOrderCopy();
                }
                cwOtherTitle.setText(activty.getResources().getString(R.string.withdrawals)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.wallet_withdrawals_success)); //提示文字
                accountOtherLinear.setVisibility(View.GONE);
                orderNumberTextOther.setText(accountBean.getTransOrder());//订单号文字
                collectMoneyAddress.setText(accountBean.getTargetAddress());//发送地址文字
                orderTime.setText(FormatUtils.convertTimeZone
                        (accountBean.getStartTime(), iCenter.getRegion()));//时间文字
                withdrawalsFeeOther.setText(accountBean.getTransFee()); //提币费用文字
                transactionFrontAmountOther.setText(accountBean.getTransBefore());//交易前金额文字
                transactionBackAmountOther.setText(accountBean.getTransAfter());//交易后金额文字
                break;
            // The three ex_ types use the link-style order row because setLimitDetail opens
            // ExchangeActivity for them.
            case "ex_deduct":
                setOrderNumber();
                cwOtherTitle.setText(activty.getResources().getString(R.string.transaction_ex_deduct)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.deduct_currency_succend)); //提示文字
                setExchangeView();
                break;
            case "ex_send":
                setOrderNumber();
                cwOtherTitle.setText(activty.getResources().getString(R.string.transaction_ex_send)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.wallet_send_success)); //提示文字
                setExchangeView();
                break;
            case "ex_refund":
                setOrderNumber();
                cwOtherTitle.setText(activty.getResources().getString(R.string.transaction_ex_refund)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.wallet_withdraw_success)); //提示文字
                setExchangeView();
                break;
            // The fee record's hint depends on transFlag: "IN" shows the withdraw-success text,
            // and any other flag shows the deduct text.
            case "FEE": //手续费
                setOrderCopy();
                cwOtherTitle.setText(activty.getResources().getString(R.string.withdrawl_fee)); //标题
                if ("IN".equals(accountBean.getTransFlag())) {
                    resultOthe.setText(activty.getResources().getString(R.string.wallet_withdraw_success)); //提示文字
                } else {
                    resultOthe.setText(activty.getResources().getString(R.string.deduct_currency_succend)); //提示文字
                }
                setExchangeView();
                break;
            // The title and the hint both follow transFlag. The account row stays visible. Its
            // image is shown only when targetUserNo is non-empty; otherwise the text is cleared,
            // so a value left from the layout is not displayed. The address and fee rows are
            // hidden.
            case "pay_transfer":
                setOrderCopy();
                if ("IN".equals(accountBean.getTransFlag())) {
                    cwOtherTitle.setText(activty.getResources().getString(R.string.home_swft_pay1)); //标题
                    resultOthe.setText(activty.getResources().getString(R.string.pay_receive_success)); //提示文字
                } else {
                    cwOtherTitle.setText(activty.getResources().getString(R.string.home_swft_pay2)); //标题
                    resultOthe.setText(activty.getResources().getString(R.string.pay_send_success)); //提示文字
                }
                if (!FormatUtils.isEmpty(accountBean.getTargetUserNo())) {
                    accountOtherText.setText(accountBean.getTargetUserNo());
                    accountImage.setVisibility(View.VISIBLE);
                } else {
                    accountOtherText.setText("");
                    accountImage.setVisibility(View.GONE);
                }
                sendMoneyAddress.setVisibility(View.GONE);
                withdrawalsFeeLinear.setVisibility(View.GONE); //提币费用
                orderNumberTextOther.setText(accountBean.getTransOrder());//订单号文字
                orderTime.setText(FormatUtils.convertTimeZone
                        (accountBean.getStartTime(), iCenter.getRegion()));//时间文字
                transactionFrontAmountOther.setText(accountBean.getTransBefore());//交易前金额文字
                transactionBackAmountOther.setText(accountBean.getTransAfter());//交易后金额文字
                break;
            // A payment refund has a fixed title and hint. The account row is handled as in
            // pay_transfer, and the address and fee rows are hidden.
            case "pay_refund":
                setOrderCopy();
                cwOtherTitle.setText(activty.getResources().getString(R.string.pay_refund)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.pay_refund_success)); //提示文字
                if (!FormatUtils.isEmpty(accountBean.getTargetUserNo())) {
                    accountOtherText.setText(accountBean.getTargetUserNo());
                    accountImage.setVisibility(View.VISIBLE);
                } else {
                    accountOtherText.setText("");
                    accountImage.setVisibility(View.GONE);
                }
                sendMoneyAddress.setVisibility(View.GONE);
                withdrawalsFeeLinear.setVisibility(View.GONE); //提币费用
                orderNumberTextOther.setText(accountBean.getTransOrder());//订单号文字
                orderTime.setText(FormatUtils.convertTimeZone
                        (accountBean.getStartTime(), iCenter.getRegion()));//时间文字
                transactionFrontAmountOther.setText(accountBean.getTransBefore());//交易前金额文字
                transactionBackAmountOther.setText(accountBean.getTransAfter());//交易后金额文字
                break;
            // Reuses the deposit and withdrawal titles and hints, chosen by transFlag ("IN" gives
            // deposit). The account row is handled as in pay_transfer.
            case "gooc_transfer":
                setOrderCopy();
                if ("IN".equals(accountBean.getTransFlag())) {
                    cwOtherTitle.setText(activty.getResources().getString(R.string.charge)); //标题
                    resultOthe.setText(activty.getResources().getString(R.string.wallet_deposit_success)); //提示文字
                } else {
                    cwOtherTitle.setText(activty.getResources().getString(R.string.withdrawals)); //标题
                    resultOthe.setText(activty.getResources().getString(R.string.wallet_withdrawals_success)); //提示文字
                }
                if (!FormatUtils.isEmpty(accountBean.getTargetUserNo())) {
                    accountOtherText.setText(accountBean.getTargetUserNo());
                    accountImage.setVisibility(View.VISIBLE);
                } else {
                    accountOtherText.setText("");
                    accountImage.setVisibility(View.GONE);
                }
                sendMoneyAddress.setVisibility(View.GONE);
                withdrawalsFeeLinear.setVisibility(View.GONE); //提币费用
                orderNumberTextOther.setText(accountBean.getTransOrder());//订单号文字
                orderTime.setText(FormatUtils.convertTimeZone
                        (accountBean.getStartTime(), iCenter.getRegion()));//时间文字
                transactionFrontAmountOther.setText(accountBean.getTransBefore());//交易前金额文字
                transactionBackAmountOther.setText(accountBean.getTransAfter());//交易后金额文字
                break;
            // The otc types use the copy-style order row and the setExchangeView layout.
            // setLimitDetail has no branch for them, so a tap on the order row copies the order
            // number.
            case "otc_sell":
                setOrderCopy();
                cwOtherTitle.setText(activty.getResources().getString(R.string.otc_sell)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.otc_sell_success)); //提示文字
                setExchangeView();
                break;
            case "otc_buy":
                setOrderCopy();
                cwOtherTitle.setText(activty.getResources().getString(R.string.otc_buy)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.otc_buy_success)); //提示文字
                setExchangeView();
                break;
            case "otc_refund":
                setOrderCopy();
                cwOtherTitle.setText(activty.getResources().getString(R.string.otc_refund)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.otc_refund_success)); //提示文字
                setExchangeView();
                break;
            // The hint depends on status: only "TB_SUCCESS" shows the completed text, and any
            // other status shows the in-progress text. The account row is handled as in
            // pay_transfer.
            case "intra_transfer":
                setOrderCopy();
                cwOtherTitle.setText(activty.getResources().getString(R.string.transaction_intra_transfer)); //标题
                if (accountBean.getStatus().equals("TB_SUCCESS")) {
                    resultOthe.setText(activty.getResources().getString(R.string.transfer_accounts_accomplish)); //提示文字
                } else {
                    resultOthe.setText(activty.getResources().getString(R.string.transfer_accounts_ing)); //提示文字
                }
                if (!FormatUtils.isEmpty(accountBean.getTargetUserNo())) {
                    accountOtherText.setText(accountBean.getTargetUserNo());
                    accountImage.setVisibility(View.VISIBLE);
                } else {
                    accountOtherText.setText("");
                    accountImage.setVisibility(View.GONE);
                }
                sendMoneyAddress.setVisibility(View.GONE);
                withdrawalsFeeLinear.setVisibility(View.GONE); //提币费用
                orderNumberTextOther.setText(accountBean.getTransOrder());//订单号文字
                orderTime.setText(FormatUtils.convertTimeZone
                        (accountBean.getStartTime(), iCenter.getRegion()));//时间文字
                transactionFrontAmountOther.setText(accountBean.getTransBefore());//交易前金额文字
                transactionBackAmountOther.setText(accountBean.getTransAfter());//交易后金额文字
                break;
            // The purchase, repayment, loan, shop and trade types below differ only in their title
            // and hint. All of them use the copy-style order row and setExchangeView.
            case "purchase_deduct":
                setOrderCopy();
                cwOtherTitle.setText(activty.getResources().getString(R.string.group_purchase_deduct)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.deal_cut_success)); //提示文字
                setExchangeView();
                break;
            case "purchase_send":
                setOrderCopy();
                cwOtherTitle.setText(activty.getResources().getString(R.string.group_purchase_send)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.deal_send_success)); //提示文字
                setExchangeView();
                break;
            case "purchase_refund":
                setOrderCopy();
                cwOtherTitle.setText(activty.getResources().getString(R.string.group_purchase_refund)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.deal_refund_success)); //提示文字
                setExchangeView();
                break;
            case "repayment_deduct":
                setOrderCopy();
                cwOtherTitle.setText(activty.getResources().getString(R.string.borrow_back_state_detuct)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.deduct_currency_succend)); //提示文字
                setExchangeView();
                break;
            case "loan_deduct":
                setOrderCopy();
                cwOtherTitle.setText(activty.getResources().getString(R.string.borrow_state_detuct)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.deduct_currency_succend)); //提示文字
                setExchangeView();
                break;
            case "loan_refund":
                setOrderCopy();
                cwOtherTitle.setText(activty.getResources().getString(R.string.borrow_state_refund)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.otc_refund_success)); //提示文字
                setExchangeView();
                break;
            case "loan_send":
                setOrderCopy();
                cwOtherTitle.setText(activty.getResources().getString(R.string.borrow_state_send)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.wallet_send_success)); //提示文字
                setExchangeView();
                break;
            // The shop transfer hint follows transFlag in the same way as the FEE case.
            case "shop_transfer":
                setOrderCopy();
                cwOtherTitle.setText(activty.getResources().getString(R.string.transaction_shop_transfer)); //标题
                if ("IN".equals(accountBean.getTransFlag())) {
                    resultOthe.setText(activty.getResources().getString(R.string.wallet_withdraw_success)); //提示文字
                } else {
                    resultOthe.setText(activty.getResources().getString(R.string.deduct_currency_succend)); //提示文字
                }
                setExchangeView();
                break;
            // The limit types use the link-style order row because setLimitDetail opens
            // HistoryLimitDetailActivity for them.
            case "limit_deduct":
                setOrderNumber();
                cwOtherTitle.setText(activty.getResources().getString(R.string.transaction_limit_deduct)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.deduct_currency_succend)); //提示文字
                setExchangeView();
                break;
            case "limit_send":
                setOrderNumber();
                cwOtherTitle.setText(activty.getResources().getString(R.string.transaction_limit_send)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.wallet_send_success)); //提示文字
                setExchangeView();
                break;
            case "limit_refund":
                setOrderNumber();
                cwOtherTitle.setText(activty.getResources().getString(R.string.transaction_limit_refund)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.wallet_withdraw_success));//提示文字
                setExchangeView();
                break;
            case "trade_deduct":
                setOrderCopy();
                cwOtherTitle.setText(activty.getResources().getString(R.string.deal_cut_code)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.deal_cut_success)); //提示文字
                setExchangeView();
                break;
            case "trade_receive":
                setOrderCopy();
                cwOtherTitle.setText(activty.getResources().getString(R.string.deal_send_code)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.deal_send_success)); //提示文字
                setExchangeView();
                break;
            case "trade_refund":
                setOrderCopy();
                cwOtherTitle.setText(activty.getResources().getString(R.string.deal_back_code)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.deal_back_success)); //提示文字
                setExchangeView();
                break;
            case "trade_cancel":
                setOrderCopy();
                cwOtherTitle.setText(activty.getResources().getString(R.string.deal_refund_code)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.deal_refund_success)); //提示文字
                setExchangeView();
                break;
            case "upgrade":
                setOrderCopy();
                cwOtherTitle.setText(activty.getResources().getString(R.string.contract_upgrade)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.contract_upgrade_success)); //提示文字
                setExchangeView();
                break;
            // Hides the same rows and fills the same fields as setExchangeView, but writes those
            // steps out inline.
            case "tender_deduct":
                setOrderCopy();
                cwOtherTitle.setText(activty.getResources().getString(R.string.wallet_invest_deduction)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.wallet_invest_deduction_Successful)); //提示文字
                accountOtherLinear.setVisibility(View.GONE);
                sendMoneyAddress.setVisibility(View.GONE);
                withdrawalsFeeLinear.setVisibility(View.GONE); //提币费用
                orderNumberTextOther.setText(accountBean.getTransOrder());//订单号文字
                orderTime.setText(FormatUtils.convertTimeZone
                        (accountBean.getStartTime(), iCenter.getRegion()));//时间文字
                transactionFrontAmountOther.setText(accountBean.getTransBefore());//交易前金额文字
                transactionBackAmountOther.setText(accountBean.getTransAfter());//交易后金额文字
                break;
            case "tender_receive":
                setOrderCopy();
                cwOtherTitle.setText(activty.getResources().getString(R.string.wallet_invest_Redemption)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.wallet_invest_Redemption_Successful)); //提示文字
                accountOtherLinear.setVisibility(View.GONE);
                sendMoneyAddress.setVisibility(View.GONE);
                withdrawalsFeeLinear.setVisibility(View.GONE); //提币费用
                orderNumberTextOther.setText(accountBean.getTransOrder());//订单号文字
                orderTime.setText(FormatUtils.convertTimeZone
                        (accountBean.getStartTime(), iCenter.getRegion()));//时间文字
                transactionFrontAmountOther.setText(accountBean.getTransBefore());//交易前金额文字
                transactionBackAmountOther.setText(accountBean.getTransAfter());//交易后金额文字
                break;
            // The round_limit types are in the same setLimitDetail branch as limit_, so they also
            // get the link-style order row.
            case "round_limit_deduct":
                setOrderNumber();
                cwOtherTitle.setText(activty.getResources().getString(R.string.transaction_round_limit_deduct)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.deduct_currency_succend)); //提示文字
                setExchangeView();
                break;
            case "round_limit_send":
                setOrderNumber();
                cwOtherTitle.setText(activty.getResources().getString(R.string.transaction_round_limit_send)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.wallet_send_success)); //提示文字
                setExchangeView();
                break;
            case "round_limit_refund":
                setOrderNumber();
                cwOtherTitle.setText(activty.getResources().getString(R.string.transaction_round_limit_refund)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.wallet_withdraw_success));//提示文字
                setExchangeView();
                break;
            // A reward uses the deposit-success hint and the same inline row layout as the tender
            // cases.
            case "reward2user":
                setOrderCopy();
                cwOtherTitle.setText(activty.getResources().getString(R.string.transaction_reward2user)); //标题
                resultOthe.setText(activty.getResources().getString(R.string.wallet_deposit_success));//提示文字
                accountOtherLinear.setVisibility(View.GONE);
                sendMoneyAddress.setVisibility(View.GONE);
                withdrawalsFeeLinear.setVisibility(View.GONE); //提币费用
                orderNumberTextOther.setText(accountBean.getTransOrder());//订单号文字
                orderTime.setText(FormatUtils.convertTimeZone
                        (accountBean.getStartTime(), iCenter.getRegion()));//时间文字
                transactionFrontAmountOther.setText(accountBean.getTransBefore());//交易前金额文字
                transactionBackAmountOther.setText(accountBean.getTransAfter());//交易后金额文字
                break;
            // The hint comes from detailsTransType, which onPostExecute set from the server.
            // "redpacket_refund" and "redpacket_deduct" have their own texts, and every other
            // value, including an empty one, gets the incoming text.
            case "redpacket": //红包
                setOrderCopy();
                String redPacketName;
                String detailsTransType = accountBean.getDetailsTransType();
                if ("redpacket_refund".equals(detailsTransType)) { //退款
                    redPacketName = activty.getResources().getString(R.string.redpacketType1);
                } else if ("redpacket_deduct".equals(detailsTransType)) { //付款
                    redPacketName = activty.getResources().getString(R.string.redpacketType2);
                } else {    //进账
                    redPacketName = activty.getResources().getString(R.string.redpacketType3);
                }
                cwOtherTitle.setText(activty.getResources().getString(R.string.transaction_redpacket));//标题
                resultOthe.setText(redPacketName);//提示文字
                setExchangeView();
                break;
            // Unknown types change nothing beyond the header and remark set before the switch.
            default:
                break;
        }
    }

    /** 兑换样式 */
    private void setExchangeView(){
        // Shared layout for record types that have no counterparty or address: it hides the
        // account, address and fee rows. It then fills the order number, the start time converted
        // by FormatUtils.convertTimeZone for iCenter.getRegion(), and the balances before and
        // after the transaction.
        accountOtherLinear.setVisibility(View.GONE);
        sendMoneyAddress.setVisibility(View.GONE);
        withdrawalsFeeLinear.setVisibility(View.GONE); //提币费用
        orderNumberTextOther.setText(accountBean.getTransOrder());//订单号文字
        orderTime.setText(FormatUtils.convertTimeZone
                (accountBean.getStartTime(), iCenter.getRegion()));//时间文字
        transactionFrontAmountOther.setText(accountBean.getTransBefore());//交易前金额文字
        transactionBackAmountOther.setText(accountBean.getTransAfter());//交易后金额文字
    }

    /** 设置查询订单号样式 */
    private void setOrderNumber(){
        // Styles the order row as a link: coloured text, arrow shown, copy icon hidden. This only
        // changes the look. A type that uses this style also needs a branch in setLimitDetail, or
        // a tap on the row falls through to copying the order number.
        orderNumberTextOther.setTextColor(ContextCompat.getColor(activty, R.color.address_text_color));
        backRight.setVisibility(View.VISIBLE);
        orderCopyImg.setVisibility(View.GONE);
    }

    /** 设置复制订单号样式 */
    private void setOrderCopy(){
        // Shows the copy icon and hides the arrow. The text colour is left as it is, so it keeps
        // the colour from the layout.
        backRight.setVisibility(View.GONE);
        orderCopyImg.setVisibility(View.VISIBLE); //订单复制图片
    }

    /** 设置相同的数据 */
    private void setViewData(){
        // Sets the same header fields that showView sets. For CB records it then branches on
        // status: with "TB_SUCCESS" it hides recordOtheInfo and fills the account row from
        // targetUserNo, or hides the account row when there is no account. With any other status
        // it only sets the success icon.
        iconOtheName.setText(accountBean.getCurrencyType()); //币种名称
        ImageLoader.loadLogo(activty, currencyOtheIcon, accountBean.getCurrencyType());//币种图片
        hintOthe.setBackgroundColor(ContextCompat.getColor(activty, R.color.thin_green)); //提示栏背景颜色
        resultOthe.setTextColor(ContextCompat.getColor(activty, R.color.green)); //提示栏字体颜色
        currencyNum.setTextColor(ContextCompat.getColor(activty, R.color.green));//币种个数颜色
        if(accountBean.getTransType().equals("CB")){
            if(accountBean.getStatus().equals("TB_SUCCESS")){
                recordOtheInfo.setVisibility(View.GONE);
                hintOtheIcon.setBackgroundResource(R.drawable.succeed);
                if (!FormatUtils.isEmpty(accountBean.getTargetUserNo())) {
                    // order_success is used as the format pattern, and the transfer_accounts
                    // string is inserted as its argument.
                    resultOthe.setText(String.format(getString(R.string.order_success), getResources().getString(R.string.transfer_accounts))); //提示文字
                    accountOther.setText(activty.getString(R.string.account));
                    accountOtherText.setText(accountBean.getTargetUserNo());
                } else {
                    accountOtherLinear.setVisibility(View.GONE);
                }
            }else{
                hintOtheIcon.setBackgroundResource(R.drawable.succeed);
            }
        }
    }

    /** 转账查看详情 */
    private void setLimitDetail() {
        // Picks one of four actions from transType. The ex_ types open ExchangeActivity, and the
        // limit_ and round_limit_ types open HistoryLimitDetailActivity, each with "orderId" set
        // to transOrder. CB or TB with a non-empty linkUrl opens that URL. Every other type copies
        // the order number.
        Intent intent = null;
        if (accountBean.getTransType().equals("ex_deduct") ||
                accountBean.getTransType().equals("ex_send") ||
                accountBean.getTransType().equals("ex_refund")) {
            intent = new Intent(activty, ExchangeActivity.class);
            intent.putExtra("orderId", accountBean.getTransOrder());
        } else if (accountBean.getTransType().equals("limit_deduct") ||
                accountBean.getTransType().equals("limit_refund") ||
                accountBean.getTransType().equals("limit_send") ||
                accountBean.getTransType().equals("round_limit_deduct") ||
                accountBean.getTransType().equals("round_limit_send") ||
                accountBean.getTransType().equals("round_limit_refund")) {
            intent = new Intent(activty, HistoryLimitDetailActivity.class);
            intent.putExtra("orderId", accountBean.getTransOrder());
        } else if ((accountBean.getTransType().equals("CB") ||
                accountBean.getTransType().equals("TB")) &&
                !FormatUtils.isEmpty(accountBean.getLinkUrl())) { //跳转到充币查看
            // Opens linkUrl with ACTION_VIEW, so whichever app handles that URI shows it. The
            // early return skips the needVoice extra, which only the in-app screens receive.
            Intent intent3 = new Intent();
            intent3.setAction(android.content.Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(accountBean.getLinkUrl());
            intent3.setData(content_url);
            startActivity(intent3);
            return;
        } else {
            AndroidUtils.copyWithHint(activty, accountBean.getTransOrder(), R.string.order_id_dialog_content);
            return;
        }
        // Both in-app detail screens are started with "needVoice" set to false.
        intent.putExtra("needVoice", false);
        activty.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id. An id with no case here does nothing, even if a listener is
        // attached to that view.
        switch (view.getId()) {
            case R.id.trading_other_back_btn: //返回
                // Each click acts only when ClickGuard.isClickAllowed() returns true; a rejected tap
                // does nothing.
                if (ClickGuard.isClickAllowed()) {
                    finish();//结束当前activity
                }
                break;
            // The action taken is chosen by setLimitDetail from transType, not from which order
            // row style showView applied.
            case R.id.order_number_other: //订单号
               if (ClickGuard.isClickAllowed()) {
                   setLimitDetail();
               }
                break;
            case R.id.account_other_copy: //复制账户
               if (ClickGuard.isClickAllowed()) {
                   // Copies targetUserNo. That is the account shown in the account row for the
                   // pay, gooc and intra transfer cases.
                   AndroidUtils.copyWithHint(activty, accountBean.getTargetUserNo(), R.string.content_copied);
               }
                break;
            case R.id.histy_addr_copy_other: //复制发送地址
               if (ClickGuard.isClickAllowed()) {
                   // Copies targetAddress. That is the address shown in the address row for CB and
                   // TB records.
                   AndroidUtils.copyWithHint(activty, accountBean.getTargetAddress(), R.string.content_copied);
               }
                break;
        }
    }
}
