/*
 * Data holder for a deposit screen, built on UserBean: currency type and contract, the target
 * address with a path to its QR code image, the minimum deposit, a block confirmation count and
 * two charging values. All eight fields are Strings with plain getters and setters and no
 * validation.
 */
package com.cyrivo.client.android.bean;

/**
 * The Class ChargeBean.
 */
public class ChargeBean extends UserBean {

    private String chargingAmt;
    private String chargingNum;
    /**
     * Kept as a String, so a count such as 12 arrives as text and must be parsed before numeric
     * use.
     */
    private String confirmBlock;
    private String contract;
    private String currencyType;
    /**
     * Minimum deposit as text; comparing a user's amount against it needs parsing by the caller,
     * since nothing here converts it.
     */
    private String depositMin;
    private String qrcodePath;
    private String targetAddress;

    public String getChargingAmt() {
        return chargingAmt;
    }

    public String getChargingNum() {
        return chargingNum;
    }

    public String getConfirmBlock() {
        return confirmBlock;
    }

    public String getContract() {
        return contract;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getDepositMin() {
        return depositMin;
    }

    public String getQrcodePath() {
        return qrcodePath;
    }

    public String getTargetAddress() {
        return targetAddress;
    }

    public void setChargingAmt(String chargingAmt) {
        this.chargingAmt = chargingAmt;
    }

    public void setChargingNum(String chargingNum) {
        this.chargingNum = chargingNum;
    }

    public void setConfirmBlock(String confirmBlock) {
        this.confirmBlock = confirmBlock;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setDepositMin(String depositMin) {
        this.depositMin = depositMin;
    }

    public void setQrcodePath(String qrcodePath) {
        this.qrcodePath = qrcodePath;
    }

    public void setTargetAddress(String targetAddress) {
        this.targetAddress = targetAddress;
    }

}
