/*
 * Plain data holder for one exchange history record, extending AccountSingleHistoryBean with
 * source and target currency and amount, fee currency and amount, a serial number, a start time
 * and a state. All nine values are stored as Strings, so any arithmetic or formatting must parse
 * them where they are used.
 */
package com.cyrivo.client.android.bean;

/**
 * 帐户交易页面兑换历史数据列表实体类
 *
 */
public class AccountTradeHistoryBean extends AccountSingleHistoryBean {

    // 兑换开始时间
    private String exchangeStartTime;

    // 手续费货币数量
    private String feeCurrencyNum;

    //  手续费货币类型
    private String feeCurrencyType;

    //  流水号
    private String serialNo;

    //  源货币数量
    private String sourceCurrencyNum;

    //  源货币类型
    private String sourceCurrencyType;

    // 目标货币数量
    private String targetCurrencyNum;

    //  目标货币类型
    private String targetCurrencyType;

    //  兑换状态
    private String tradeState;

    /**
     * Each getter hands back the raw String unchanged; a field never set stays null, so callers
     * must guard before parsing or displaying it.
     */
    public String getExchangeStartTime() {
        return exchangeStartTime;
    }

    public String getFeeCurrencyNum() {
        return feeCurrencyNum;
    }

    public String getFeeCurrencyType() {
        return feeCurrencyType;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getSourceCurrencyNum() {
        return sourceCurrencyNum;
    }

    public String getSourceCurrencyType() {
        return sourceCurrencyType;
    }

    public String getTargetCurrencyNum() {
        return targetCurrencyNum;
    }

    public String getTargetCurrencyType() {
        return targetCurrencyType;
    }

    /**
     * The state is a free-form String; this class enforces no set of allowed values.
     */
    public String getTradeState() {
        return tradeState;
    }

    /**
     * Setters store the value with no validation, so an empty or non-numeric amount is accepted
     * and only fails later when parsed.
     */
    public void setExchangeStartTime(String exchangeStartTime) {
        this.exchangeStartTime = exchangeStartTime;
    }

    public void setFeeCurrencyNum(String feeCurrencyNum) {
        this.feeCurrencyNum = feeCurrencyNum;
    }

    public void setFeeCurrencyType(String feeCurrencyType) {
        this.feeCurrencyType = feeCurrencyType;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setSourceCurrencyNum(String sourceCurrencyNum) {
        this.sourceCurrencyNum = sourceCurrencyNum;
    }

    public void setSourceCurrencyType(String sourceCurrencyType) {
        this.sourceCurrencyType = sourceCurrencyType;
    }

    public void setTargetCurrencyNum(String targetCurrencyNum) {
        this.targetCurrencyNum = targetCurrencyNum;
    }

    public void setTargetCurrencyType(String targetCurrencyType) {
        this.targetCurrencyType = targetCurrencyType;
    }

    public void setTradeState(String tradeState) {
        this.tradeState = tradeState;
    }
}
