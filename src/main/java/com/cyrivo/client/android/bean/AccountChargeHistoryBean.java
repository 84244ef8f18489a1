/*
 * Plain data holder for one top-up history record, adding amount, currency type, start time,
 * target address and order number to the fields inherited from AccountSingleHistoryBean; every
 * value is kept as an unparsed String.
 */
package com.cyrivo.client.android.bean;

/**
 * 账户页面充值历史记录Bean实体
 *
 */
public class AccountChargeHistoryBean extends AccountSingleHistoryBean {

    // 充值数量
    private String chargeNum;

    // 货币类型
    private String currencyType;

    //	开始时间
    private String startTime;

    // 充值的目标地址
    private String targetAddress;

    //	充值订单号
    private String transOrder;

    /**
     * Getters return the stored String as is, null until the matching setter or a deserializer
     * fills it; no number or time parsing happens here.
     */
    public String getChargeNum() {
        return chargeNum;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTargetAddress() {
        return targetAddress;
    }

    public String getTransOrder() {
        return transOrder;
    }

    public void setChargeNum(String chargeNum) {
        this.chargeNum = chargeNum;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTargetAddress(String targetAddress) {
        this.targetAddress = targetAddress;
    }

    public void setTransOrder(String transOrder) {
        this.transOrder = transOrder;
    }
}
