/*
 * Adds a reward type, currency type and coin code to HistoryBean, each a String. Getters return
 * the stored value and setters replace it without checks, so null is kept as given.
 */
package com.cyrivo.client.android.bean;

public class MiningRewardBean extends HistoryBean {

    private String rewardType;
    private String currencyType;
    private String coinCode;

    public String getCoinCode() {
        return coinCode;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setCoinCode(String coinCode) {
        this.coinCode = coinCode;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }
}
