/*
 * Holds one loan order or loan-product row as String properties on top of HistoryBean. It covers
 * amounts, collateral, rates, coin codes, repayment terms, status and dates. Every value is stored
 * exactly as set, with no arithmetic, so figures such as totalRepaymentAmt are never computed
 * here. Callers parse the text and keep related fields consistent.
 */
package com.cyrivo.client.android.bean;

public class LoanBean extends HistoryBean {
   /**
    * The amount fields (amt, availAmt, loanAmount, leftAmount, repaymentAmount) are separate
    * strings. Nothing here links them, so leftAmount is not reduced when repaymentAmount is set.
    */
   private String amt;	//借款金额
    private String availAmt;
    private String totalInterest;
    private String overdueFee;
    private String leftAmount;
    private String contact;
    private String loanType;
    /**
     * Rates stay as text. A value such as "0.5" is not scaled, so whether it means a fraction or a
     * percent is settled between whoever sets it and whoever reads it.
     */
    private String pledgeRate;
    /**
     * Stored as given; it is not summed from loanAmount, totalInterest and overdueFee.
     */
    private String totalRepaymentAmt;
    private String repaymentAmount;
    private String loanAmount;
    private String repaymentOptions;
    /**
     * Collateral amount and its coin code sit side by side; no check ties the amount to pledgeRate
     * or to loanAmount.
     */
    private String collateralAmount;
    private String collateralCoinCode;
    private String dailyInterestRate;
    private String loanCoinCode;
    private String remark;
    /**
     * These are bounds only. setLoanAmount does not compare against loanAmtMin or loanAmtMax, so
     * range checks must happen wherever the amount is entered.
     */
    private String loanAmtMax;
    private String loanAmtMin;
    private String repaymentCoinCode;
    private String period;
    /**
     * coinCode, loanCoinCode, collateralCoinCode, repaymentCoinCode and coinAllCode are
     * independent codes; setting one never fills another.
     */
    private String coinCode;
    /**
     * usdtAmt and btcAmt are held as separate valuations; neither is converted from the other
     * here.
     */
    private String usdtAmt;
    private String btcAmt;
    private String coinAllCode;
    /**
     * Free text with no enforced transition order, so any status may be set after any other.
     */
    private String orderStatus;
    private String orderId;
    /**
     * createTime and dueDate are unparsed strings, so this class cannot tell whether a loan is
     * overdue; overdueFee is simply whatever was set.
     */
    private String createTime;
    private String dueDate;

    public String getAmt() {
        return amt;
    }

    public String getAvailAmt() {
        return availAmt;
    }

    public String getBtcAmt() {
        return btcAmt;
    }

    public String getCoinAllCode() {
        return coinAllCode;
    }

    public String getCoinCode() {
        return coinCode;
    }

    public String getCollateralAmount() {
        return collateralAmount;
    }

    public String getCollateralCoinCode() {
        return collateralCoinCode;
    }

    public String getContact() {
        return contact;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDailyInterestRate() {
        return dailyInterestRate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getLeftAmount() {
        return leftAmount;
    }

    public String getLoanAmount() {
        return loanAmount;
    }

    public String getLoanAmtMax() {
        return loanAmtMax;
    }

    public String getLoanAmtMin() {
        return loanAmtMin;
    }

    public String getLoanCoinCode() {
        return loanCoinCode;
    }

    public String getLoanType() {
        return loanType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOverdueFee() {
        return overdueFee;
    }

    public String getPeriod() {
        return period;
    }

    public String getPledgeRate() {
        return pledgeRate;
    }

    public String getRemark() {
        return remark;
    }

    public String getRepaymentAmount() {
        return repaymentAmount;
    }

    public String getRepaymentCoinCode() {
        return repaymentCoinCode;
    }

    public String getRepaymentOptions() {
        return repaymentOptions;
    }

    public String getTotalInterest() {
        return totalInterest;
    }

    public String getTotalRepaymentAmt() {
        return totalRepaymentAmt;
    }

    public String getUsdtAmt() {
        return usdtAmt;
    }

    /**
     * Stores the reference as passed; passing null clears the value.
     */
    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setAvailAmt(String availAmt) {
        this.availAmt = availAmt;
    }

    public void setBtcAmt(String btcAmt) {
        this.btcAmt = btcAmt;
    }

    public void setCoinAllCode(String coinAllCode) {
        this.coinAllCode = coinAllCode;
    }

    public void setCoinCode(String coinCode) {
        this.coinCode = coinCode;
    }

    public void setCollateralAmount(String collateralAmount) {
        this.collateralAmount = collateralAmount;
    }

    public void setCollateralCoinCode(String collateralCoinCode) {
        this.collateralCoinCode = collateralCoinCode;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDailyInterestRate(String dailyInterestRate) {
        this.dailyInterestRate = dailyInterestRate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setLeftAmount(String leftAmount) {
        this.leftAmount = leftAmount;
    }

    public void setLoanAmount(String loanAmount) {
        this.loanAmount = loanAmount;
    }

    public void setLoanAmtMax(String loanAmtMax) {
        this.loanAmtMax = loanAmtMax;
    }

    public void setLoanAmtMin(String loanAmtMin) {
        this.loanAmtMin = loanAmtMin;
    }

    public void setLoanCoinCode(String loanCoinCode) {
        this.loanCoinCode = loanCoinCode;
    }

    public void setLoanType(String loanType) {
        this.loanType = loanType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOverdueFee(String overdueFee) {
        this.overdueFee = overdueFee;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setPledgeRate(String pledgeRate) {
        this.pledgeRate = pledgeRate;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRepaymentAmount(String repaymentAmount) {
        this.repaymentAmount = repaymentAmount;
    }

    public void setRepaymentCoinCode(String repaymentCoinCode) {
        this.repaymentCoinCode = repaymentCoinCode;
    }

    public void setRepaymentOptions(String repaymentOptions) {
        this.repaymentOptions = repaymentOptions;
    }

    public void setTotalInterest(String totalInterest) {
        this.totalInterest = totalInterest;
    }

    public void setTotalRepaymentAmt(String totalRepaymentAmt) {
        this.totalRepaymentAmt = totalRepaymentAmt;
    }

    public void setUsdtAmt(String usdtAmt) {
        this.usdtAmt = usdtAmt;
    }

}
