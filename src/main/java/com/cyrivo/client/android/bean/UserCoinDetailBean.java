/*
 * Holds one user's holding of one coin: balances, frozen amounts, their USDT equivalents, a
 * percentage and a deposit address, each kept as a String. The class only stores and returns
 * values. No setter validates, converts or rejects input, so null, empty or non-numeric text
 * passes straight through, and callers must parse amounts themselves.
 */
package com.cyrivo.client.android.bean;

public class UserCoinDetailBean {

    private String avaliableNum;
    private String coinCodeShow;
    private String currencyAddress;
    private String currencyType;
    private String equivalentUSDT;
    private String freezeNum;
    private String freezeNumUSDT;
    private String percent;
    private String totalNum;
    private String usdtAmt;
    private String userNo;

    /**
     * Every getter returns null until its setter has been called, because no field is given an
     * initial value.
     */
    public String getAvaliableNum() {
        return avaliableNum;
    }

    public String getCoinCodeShow() {
        return coinCodeShow;
    }

    public String getCurrencyAddress() {
        return currencyAddress;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getEquivalentUSDT() {
        return equivalentUSDT;
    }

    public String getFreezeNum() {
        return freezeNum;
    }

    public String getFreezeNumUSDT() {
        return freezeNumUSDT;
    }

    public String getPercent() {
        return percent;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public String getUsdtAmt() {
        return usdtAmt;
    }

    public String getUserNo() {
        return userNo;
    }

    /**
     * Setters store the argument exactly as given, with no trimming or number check.
     */
    public void setAvaliableNum(String avaliableNum) {
        this.avaliableNum = avaliableNum;
    }

    public void setCoinCodeShow(String coinCodeShow) {
        this.coinCodeShow = coinCodeShow;
    }

    public void setCurrencyAddress(String currencyAddress) {
        this.currencyAddress = currencyAddress;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setEquivalentUSDT(String equivalentUSDT) {
        this.equivalentUSDT = equivalentUSDT;
    }

    public void setFreezeNum(String freezeNum) {
        this.freezeNum = freezeNum;
    }

    public void setFreezeNumUSDT(String freezeNumUSDT) {
        this.freezeNumUSDT = freezeNumUSDT;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public void setUsdtAmt(String usdtAmt) {
        this.usdtAmt = usdtAmt;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }
}
