/*
 * Holds one user's mining state and coin figures on top of UserBean. Every value except the two
 * boolean flags is a String, so balances, counts and times keep whatever text the caller set, with
 * no parsing or range check. Each getter returns the stored value and each setter overwrites it,
 * so the last write wins and null is accepted.
 */
package com.cyrivo.client.android.bean;

public class MiningBean extends UserBean {
    /**
     * Both flags are primitive booleans, so a fresh bean reads false for each until a setter runs,
     * and neither can mark a value as unknown.
     */
    private boolean miningStatus;//挖矿状态
    private boolean miningTime;//是否是该挖矿准确时间
    private String accountId;//钱包Id
    private String walletCoins;
    private String cashCoins;
    /**
     * Unlike the two flags this is a String, so callers compare its text rather than test it, and
     * null means it was never set.
     */
    private String isAccountSignedIn;
    private String coins;
    /**
     * startTime and endTime are unchecked text; nothing here keeps endTime after startTime, so any
     * ordering or duration check must parse both.
     */
    private String startTime;
    private String endTime;
    private String recentTaskCoin;
    private String recentTaskReferral;
    private String recent24Creation;
    private String recent24Referral;

    public String getAccountId() {
        return accountId;
    }

    public String getCashCoins() {
        return cashCoins;
    }

    public String getCoins() {
        return coins;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getIsAccountSignedIn() {
        return isAccountSignedIn;
    }

    public String getRecent24Creation() {
        return recent24Creation;
    }

    public String getRecent24Referral() {
        return recent24Referral;
    }

    public String getRecentTaskCoin() {
        return recentTaskCoin;
    }

    public String getRecentTaskReferral() {
        return recentTaskReferral;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getWalletCoins() {
        return walletCoins;
    }

    public boolean isMiningStatus() {
        return miningStatus;
    }

    public boolean isMiningTime() {
        return miningTime;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setCashCoins(String cashCoins) {
        this.cashCoins = cashCoins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setIsAccountSignedIn(String isAccountSignedIn) {
        this.isAccountSignedIn = isAccountSignedIn;
    }

    public void setMiningStatus(boolean miningStatus) {
        this.miningStatus = miningStatus;
    }

    public void setMiningTime(boolean miningTime) {
        this.miningTime = miningTime;
    }

    public void setRecent24Creation(String recent24Creation) {
        this.recent24Creation = recent24Creation;
    }

    public void setRecent24Referral(String recent24Referral) {
        this.recent24Referral = recent24Referral;
    }

    public void setRecentTaskCoin(String recentTaskCoin) {
        this.recentTaskCoin = recentTaskCoin;
    }

    public void setRecentTaskReferral(String recentTaskReferral) {
        this.recentTaskReferral = recentTaskReferral;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setWalletCoins(String walletCoins) {
        this.walletCoins = walletCoins;
    }
}
