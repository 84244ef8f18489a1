/*
 * Carries one payment or transfer record on top of HistoryBean: amount, fee, available balance,
 * coin and currency codes, status, times, remark and target user, plus the request credentials
 * such as userNo, userPassword, authType, googleAuthCode, verificationCode, token and timestamp.
 * Every value except the Long timestamp is a String kept exactly as given. Eight accessor pairs
 * override parent methods and use fields declared here, so calls through a HistoryBean reference
 * read these copies. No method computes or validates anything.
 */
package com.cyrivo.client.android.bean;

public class PayBean extends HistoryBean {


    /**
     * 交易流水号
     */
    private String payId;

    /**
     * coinCode and coinAllCode are separate fields; neither is derived from the other.
     */
    private String coinCode;

    private String coinAllCode;

    /**
     * Boxed, so it is null until set; unboxing it before setTimestamp runs throws
     * NullPointerException.
     */
    private Long timestamp;

    private String token;

    /**
     * Declared here for the overridden getType and setType, so a HistoryBean reference reaches
     * this field too.
     */
    private String type;

    private String userNo;

    private String userPassword;

    /**
     * authType, googleAuthCode and verificationCode are independent; nothing here checks that the
     * code matching the chosen authType is filled in, so callers set the one that applies.
     */
    private String authType;

    private String googleAuthCode;

    private String verificationCode; // 验证码

    /**
     * 加密
     */
    private String encrypt;

    /**
     * 交易金额
     */
    private String amount;

    /**
     * 手续费
     */
    private String chargingAmt;

    /**
     * 可用金额
     */
    private String availAmt;

    /**
     * 交易类型
     */
    private String transType;

    /**
     * 状态
     */
    private String status;

    /**
     * 交易时间
     */
    private String createTime;

    /**
     * 时间延时
     */
    private String delayTime;

    /**
     * 资金流水标志
     */
    private String changeFlag;

    /**
     * 备注
     */
    private String remark;

    /**
     * 货币种类
     */
    private String currencyType;

    /**
     * 公钥
     */
    private String share;

    /**
     * 目标用户号
     */
    private String targetUserNo;

    /**
     * amount, chargingAmt and availAmt are independent text; any sum such as amount plus fee, or a
     * check against the available balance, must be parsed and computed by the caller.
     */
    public String getAmount() {
        return amount;
    }

    @Override
    public String getAuthType() {
        return authType;
    }

    public String getAvailAmt() {
        return availAmt;
    }

    public String getChangeFlag() {
        return changeFlag;
    }

    public String getChargingAmt() {
        return chargingAmt;
    }

    public String getCoinAllCode() {
        return coinAllCode;
    }

    public String getCoinCode() {
        return coinCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public String getEncrypt() {
        return encrypt;
    }

    @Override
    public String getGoogleAuthCode() {
        return googleAuthCode;
    }

    public String getPayId() {
        return payId;
    }

    public String getRemark() {
        return remark;
    }

    public String getShare() {
        return share;
    }

    /**
     * Returns the stored text; no set of status values is enforced.
     */
    public String getStatus() {
        return status;
    }

    public String getTargetUserNo() {
        return targetUserNo;
    }

    @Override
    public Long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getToken() {
        return token;
    }

    public String getTransType() {
        return transType;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getUserNo() {
        return userNo;
    }

    @Override
    public String getUserPassword() {
        return userPassword;
    }

    @Override
    public String getVerificationCode() {
        return verificationCode;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    @Override
    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setAvailAmt(String availAmt) {
        this.availAmt = availAmt;
    }

    public void setChangeFlag(String changeFlag) {
        this.changeFlag = changeFlag;
    }

    public void setChargingAmt(String chargingAmt) {
        this.chargingAmt = chargingAmt;
    }

    public void setCoinAllCode(String coinAllCode) {
        this.coinAllCode = coinAllCode;
    }

    public void setCoinCode(String coinCode) {
        this.coinCode = coinCode;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    /**
     * Stores the text as given; no unit or numeric form is checked.
     */
    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    @Override
    public void setGoogleAuthCode(String googleAuthCode) {
        this.googleAuthCode = googleAuthCode;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Stores the target user number unchecked; nothing compares it with userNo.
     */
    public void setTargetUserNo(String targetUserNo) {
        this.targetUserNo = targetUserNo;
    }

    /**
     * Writes only this class's field and does not call the parent's setter; the same holds for
     * every override here.
     */
    @Override
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    @Override
    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    @Override
    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
