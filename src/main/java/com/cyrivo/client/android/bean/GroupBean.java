/*
 * Carries a flat set of String values for account asset totals and for per-coin holding, lock,
 * release and profit records, each with a plain getter and setter. It extends HistoryBean, so an
 * instance also carries the paging, type and unread fields from there. It takes over the referrer
 * accessors declared higher up the chain. Nothing here parses, validates or converts: amounts,
 * times, states and cycles are kept as the text they were set with, and a field never set reads
 * back as null.
 */
package com.cyrivo.client.android.bean;

/**
 * Because it inherits HistoryBean's paging fields, one instance can hold list metadata alongside a
 * single row's values.
 */
public class GroupBean extends HistoryBean {
    /**
     * All four totals are Strings, so summing or comparing them needs parsing by the caller; this
     * class applies no scale, rounding or currency conversion between them.
     */
    private String coinTotalCoinAmt;	//币币账户总资产折合BTC
    private String usdcTotalAmt;		//法币账户总资产折合USDT
    private String rmbTotalAmt;		    //法币账户总资产折合CNY
    private String swftTotalcAmt;		//币币账户总资产折合SWFTC

    /**
     * Backs the overridden referrer accessors below, so the value lives in this field rather than
     * in any field an ancestor keeps.
     */
    private String referrer;
    private String coinCode;
    /**
     * Separate from the txId that HistoryMessageBean declares; the two classes share the
     * HistoryBean base but not this field.
     */
    private String txId;
    private String status;
    private String interestType;
    private String releaseAmt;

    /**
     * Status and type strings are free text here; no set of allowed values is enforced, so any
     * string, including an empty one, is stored.
     */
    private String releaseStatus;
    private String period;
    private String purchaseAmt;
    private String financeType;
    private String financeAmt;

    private String balance;
    private String unlockAmt;
    private String lockBalance;
    /**
     * leftCycle and financeCycle are independent strings; nothing in this class keeps leftCycle
     * within financeCycle or recomputes one from the other.
     */
    private String leftCycle;
    private String unlockState;
    
    private String financeCycle;
    private String interestStatus;
    private String changeBalance;
    private String usdcAmt;

    /**
     * Times are strings with no format checked, so an epoch number and a formatted date are stored
     * alike and callers must agree on the form.
     */
    private String releaseTime;
    private String createTime;
    private String buyAmt;
    private String endTime;
    /**
     * financeLastProfit, currentTotalProfit and lastProfit are three independent values; none is
     * derived from another in this class.
     */
    private String financeLastProfit;
    private String currentTotalProfit;
    private String lastProfit;

    public String getBalance() {
        return balance;
    }

    public String getBuyAmt() {
        return buyAmt;
    }

    public String getChangeBalance() {
        return changeBalance;
    }

    public String getCoinCode() {
        return coinCode;
    }

    public String getCoinTotalCoinAmt() {
        return coinTotalCoinAmt;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCurrentTotalProfit() {
        return currentTotalProfit;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFinanceAmt() {
        return financeAmt;
    }

    public String getFinanceCycle() {
        return financeCycle;
    }

    public String getFinanceLastProfit() {
        return financeLastProfit;
    }

    public String getFinanceType() {
        return financeType;
    }

    public String getInterestStatus() {
        return interestStatus;
    }

    public String getInterestType() {
        return interestType;
    }

    public String getLastProfit() {
        return lastProfit;
    }

    public String getLeftCycle() {
        return leftCycle;
    }

    public String getLockBalance() {
        return lockBalance;
    }

    public String getPeriod() {
        return period;
    }

    public String getPurchaseAmt() {
        return purchaseAmt;
    }

    /**
     * Overrides the inherited getter, so even through a UserBean or HistoryBean reference a call
     * on a GroupBean returns this class's referrer field.
     */
    @Override
    public String getReferrer() {
        return referrer;
    }

    public String getReleaseAmt() {
        return releaseAmt;
    }

    public String getReleaseStatus() {
        return releaseStatus;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getRmbTotalAmt() {
        return rmbTotalAmt;
    }

    public String getStatus() {
        return status;
    }

    public String getSwftTotalcAmt() {
        return swftTotalcAmt;
    }

    public String getTxId() {
        return txId;
    }

    public String getUnlockAmt() {
        return unlockAmt;
    }

    public String getUnlockState() {
        return unlockState;
    }

    public String getUsdcAmt() {
        return usdcAmt;
    }

    public String getUsdcTotalAmt() {
        return usdcTotalAmt;
    }

    /**
     * Setters store the given reference unchanged; null is accepted and later returned as null.
     */
    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBuyAmt(String buyAmt) {
        this.buyAmt = buyAmt;
    }

    public void setChangeBalance(String changeBalance) {
        this.changeBalance = changeBalance;
    }

    public void setCoinCode(String coinCode) {
        this.coinCode = coinCode;
    }

    public void setCoinTotalCoinAmt(String coinTotalCoinAmt) {
        this.coinTotalCoinAmt = coinTotalCoinAmt;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCurrentTotalProfit(String currentTotalProfit) {
        this.currentTotalProfit = currentTotalProfit;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFinanceAmt(String financeAmt) {
        this.financeAmt = financeAmt;
    }

    public void setFinanceCycle(String financeCycle) {
        this.financeCycle = financeCycle;
    }

    public void setFinanceLastProfit(String financeLastProfit) {
        this.financeLastProfit = financeLastProfit;
    }

    public void setFinanceType(String financeType) {
        this.financeType = financeType;
    }

    public void setInterestStatus(String interestStatus) {
        this.interestStatus = interestStatus;
    }

    public void setInterestType(String interestType) {
        this.interestType = interestType;
    }

    public void setLastProfit(String lastProfit) {
        this.lastProfit = lastProfit;
    }

    public void setLeftCycle(String leftCycle) {
        this.leftCycle = leftCycle;
    }

    public void setLockBalance(String lockBalance) {
        this.lockBalance = lockBalance;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setPurchaseAmt(String purchaseAmt) {
        this.purchaseAmt = purchaseAmt;
    }

    /**
     * Paired with the getter override, so writes made through an ancestor-typed reference land in
     * this class's field and later reads see them.
     */
    @Override
    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setReleaseAmt(String releaseAmt) {
        this.releaseAmt = releaseAmt;
    }

    public void setReleaseStatus(String releaseStatus) {
        this.releaseStatus = releaseStatus;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setRmbTotalAmt(String rmbTotalAmt) {
        this.rmbTotalAmt = rmbTotalAmt;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSwftTotalcAmt(String swftTotalcAmt) {
        this.swftTotalcAmt = swftTotalcAmt;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }

    public void setUnlockAmt(String unlockAmt) {
        this.unlockAmt = unlockAmt;
    }

    public void setUnlockState(String unlockState) {
        this.unlockState = unlockState;
    }

    public void setUsdcAmt(String usdcAmt) {
        this.usdcAmt = usdcAmt;
    }

    public void setUsdcTotalAmt(String usdcTotalAmt) {
        this.usdcTotalAmt = usdcTotalAmt;
    }

}
