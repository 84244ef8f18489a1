/*
 * Carries the values of a withdrawal flow on top of UserBean: the amount entered, available
 * balance, min and max limits, fees, target address, gas limit, verification data, and the
 * resulting order number and time. Every value, including flags such as isDeductFee and all
 * amounts, is stored as a String with no parsing or validation. Comparing inputAmt against minAmt
 * or maxAmt is therefore left to callers. The verification-code accessors override the parent's
 * and use this class's own field.
 */
package com.cyrivo.client.android.bean;

public class WithdrawBean extends UserBean {
    private String availableAmount;
    private String chargingAmt;
    private String chargingNum;
    private String currencyType;
    private String gasLimit;
    private String id;
    private String inputAmt;
    /**
     * A String rather than a boolean, so whatever text is stored is returned unchanged, and
     * callers decide how to read it.
     */
    private String isDeductFee;
    private String maxAmt;
    private String minAmt;
    /**
     * remark and remarks are two separate fields with separate accessors, so setting one leaves
     * the other unchanged.
     */
    private String remark;
    private String remarks;
    private String showMinersFee;
    private String targetAddress;
    private String tradeType;
    private String transOrder;
    private String transTime;
    private String usualFriends;
    private String validateUserNo;
    private String verificationCode;
    private String withdrawFee;
    private String withdrawalLimit;

    /**
     * Like every getter here, this returns null until the matching setter runs, since no field is
     * initialized.
     */
    public String getAvailableAmount() {
        return availableAmount;
    }

    public String getChargingAmt() {
        return chargingAmt;
    }

    public String getChargingNum() {
        return chargingNum;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getGasLimit() {
        return gasLimit;
    }

    public String getId() {
        return id;
    }

    public String getInputAmt() {
        return inputAmt;
    }

    public String getIsDeductFee() {
        return isDeductFee;
    }

    public String getMaxAmt() {
        return maxAmt;
    }

    public String getMinAmt() {
        return minAmt;
    }

    public String getRemark() {
        return remark;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getShowMinersFee() {
        return showMinersFee;
    }

    public String getTargetAddress() {
        return targetAddress;
    }

    public String getTradeType() {
        return tradeType;
    }

    public String getTransOrder() {
        return transOrder;
    }

    public String getTransTime() {
        return transTime;
    }

    public String getUsualFriends() {
        return usualFriends;
    }

    public String getValidateUserNo() {
        return validateUserNo;
    }

    /**
     * Overrides the parent getter, so a call through a UserBean reference returns the value held
     * in this class's field.
     */
    @Override
    public String getVerificationCode() {
        return verificationCode;
    }

    public String getWithdrawFee() {
        return withdrawFee;
    }

    public String getWithdrawalLimit() {
        return withdrawalLimit;
    }

    /**
     * Setters keep the argument exactly as passed, with no trimming or format checks.
     */
    public void setAvailableAmount(String availableAmount) {
        this.availableAmount = availableAmount;
    }

    public void setChargingAmt(String chargingAmt) {
        this.chargingAmt = chargingAmt;
    }

    public void setChargingNum(String chargingNum) {
        this.chargingNum = chargingNum;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setGasLimit(String gasLimit) {
        this.gasLimit = gasLimit;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInputAmt(String inputAmt) {
        this.inputAmt = inputAmt;
    }

    public void setIsDeductFee(String isDeductFee) {
        this.isDeductFee = isDeductFee;
    }

    public void setMaxAmt(String maxAmt) {
        this.maxAmt = maxAmt;
    }

    public void setMinAmt(String minAmt) {
        this.minAmt = minAmt;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setShowMinersFee(String showMinersFee) {
        this.showMinersFee = showMinersFee;
    }

    public void setTargetAddress(String targetAddress) {
        this.targetAddress = targetAddress;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setTransOrder(String transOrder) {
        this.transOrder = transOrder;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public void setUsualFriends(String usualFriends) {
        this.usualFriends = usualFriends;
    }

    public void setValidateUserNo(String validateUserNo) {
        this.validateUserNo = validateUserNo;
    }

    /**
     * Paired with the getter override, so the value lands in this class's field and get and set
     * share the same storage.
     */
    @Override
    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void setWithdrawFee(String withdrawFee) {
        this.withdrawFee = withdrawFee;
    }

    public void setWithdrawalLimit(String withdrawalLimit) {
        this.withdrawalLimit = withdrawalLimit;
    }
}
