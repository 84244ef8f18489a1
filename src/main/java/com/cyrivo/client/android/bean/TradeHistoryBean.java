/*
 * Describes one swap order in a trade history list: the coins and amounts on each side, the fee,
 * states for the list and the detail view, and two booleans. It extends HistoryBean. All other
 * fields are Strings kept exactly as set, so an amount such as 0.010000 keeps its trailing zeros.
 * Flags such as hasRoundTrip hold text, not booleans, so callers compare text. canShow and
 * selected are primitive booleans that start false.
 */
package com.cyrivo.client.android.bean;

/**
 * No overrides and no logic: each getter returns what its setter stored, and Strings stay null
 * until set.
 */
public class TradeHistoryBean extends HistoryBean {

    /**
     * fromCoinCode : ETH
     * orderId : 20180102175700000017698
     * toCoinCode : ETH
     * feeCoinCode : ETH
     * fromCoinAmt : 0.010000
     * toCoinAmt : 0.010000
     * feeCoinAmt : 0.010000
     * hasRoundTrip : true
     * percentChange : 1.00
     * tradeState : DONE
     * beginDate : 2017/01/01
     * changeType : 0
     * choiseFeeType : 0
     */
    //交易币种
    private String fromCoinCode;
    //订单Id
    private String orderId;
    //当交易币种为收入时，该字段m表示收入符合的币种；当交易币种为支出时，该字段记录的符号表示支出符号的币种。
    private String toCoinCode;
    /**
     * feeCoinCode and feeCoinAmt are stored apart from the from and to pairs; nothing here derives
     * one from another, even when, as in the sample, all three coin codes match.
     */
    private String feeCoinCode;
    /**
     * Amounts are Strings, so any conversion is left to the caller, which must handle null and
     * non-numeric text.
     */
    private String fromCoinAmt;
    private String toCoinAmt;
    private String feeCoinAmt;
    //交易存在循环交易，如果存在的话，需要将相应的订单好存入该字段
    private String hasRoundTrip;
    //百分比开销  减去手续费结后的比例
    private String percentChange;
    //交易单详情状态信息
    private String tradeState;
    //交易之单状态的显示
    private String detailState;
    //交易开始时间
    private String beginDate;
    //是否是收入
    private String changeType;
    /**
     * Holds the value as text, like changeType; no accessor maps it to a fixed set of choices.
     */
    private String choiseFeeType;
    //订单类型
    private String tradeFlag;
    //是否支持反向交易
    private boolean canShow;
    //选中 不选中
    private boolean selected;

    public String getFromCoinCode() {
        return fromCoinCode;
    }

    public void setFromCoinCode(String fromCoinCode) {
        this.fromCoinCode = fromCoinCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getToCoinCode() {
        return toCoinCode;
    }

    public void setToCoinCode(String toCoinCode) {
        this.toCoinCode = toCoinCode;
    }

    public String getFeeCoinCode() {
        return feeCoinCode;
    }

    public void setFeeCoinCode(String feeCoinCode) {
        this.feeCoinCode = feeCoinCode;
    }

    public String getFromCoinAmt() {
        return fromCoinAmt;
    }

    public void setFromCoinAmt(String fromCoinAmt) {
        this.fromCoinAmt = fromCoinAmt;
    }

    public String getToCoinAmt() {
        return toCoinAmt;
    }

    public void setToCoinAmt(String toCoinAmt) {
        this.toCoinAmt = toCoinAmt;
    }

    public String getFeeCoinAmt() {
        return feeCoinAmt;
    }

    public void setFeeCoinAmt(String feeCoinAmt) {
        this.feeCoinAmt = feeCoinAmt;
    }

    public String getHasRoundTrip() {
        return hasRoundTrip;
    }

    public void setHasRoundTrip(String hasRoundTrip) {
        this.hasRoundTrip = hasRoundTrip;
    }

    public String getPercentChange() {
        return percentChange;
    }

    public void setPercentChange(String percentChange) {
        this.percentChange = percentChange;
    }

    /**
     * tradeState and detailState are separate fields; setting one leaves the other unchanged.
     */
    public String getTradeState() {
        return tradeState;
    }

    public void setTradeState(String tradeState) {
        this.tradeState = tradeState;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getChangeType() {
        return changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }


    public String getTradeFlag() {
        return tradeFlag;
    }

    public void setTradeFlag(String tradeFlag) {
        this.tradeFlag = tradeFlag;
    }

    public String getDetailState() {
        return detailState;
    }

    public void setDetailState(String detailState) {
        this.detailState = detailState;
    }

    /**
     * Unlike the other fields, this and selected are primitives, so they read false rather than
     * null when never set.
     */
    public boolean isCanShow() {
        return canShow;
    }

    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Nothing in this class changes selected except this setter, so whoever marks an item must
     * also clear it.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getChoiseFeeType() {
        return choiseFeeType;
    }

    public void setChoiseFeeType(String choiseFeeType) {
        this.choiseFeeType = choiseFeeType;
    }
}
