package com.cyrivo.client.android.bean;

/**
 * The Class AccountWithdrawHistoryBean.
 */
public class AccountWithdrawHistoryBean extends AccountSingleHistoryBean {

    //	资产变更类型
    private String changeType;

    // 货币类型
    private String currencyType;

    //	详情交易类型
    private String detailsTransType;

    //	提现数量
    private String drawNum;

    //	即时汇率
    private String instantRate;

    //	链接地址
    private String linkUrl;

    // 备注信息
    private String remark;

    // 开始时间
    private String startTime;

    //	状态
    private String status;

    // 目标地址
    private String targetAddress;

    // 目标的用户编号
    private String targetUserNo;

    //	交易后余额
    private String transAfter;

    //	交易前余额
    private String transBefore;

    //	交易费用
    private String transFee;

    //	交易标志位
    private String transFlag;

    /**
     * Declared in this class apart from the charge history bean's field of the same name; the two
     * are independent.
     */
    private String transOrder;

    /**
     * Gets the change type.
     *
     * @return the change type
     */
    public String getChangeType() {
        // All values are strings; balances, fee, rate and amount need parsing before any
        // arithmetic.
        return changeType;
    }

    /**
     * Gets the currency type.
     *
     * @return the currency type
     */
    public String getCurrencyType() {
        return currencyType;
    }

    /**
     * Gets the details trans type.
     *
     * @return the details trans type
     */
    public String getDetailsTransType() {
        return detailsTransType;
    }

    /**
     * Gets the draw num.
     *
     * @return the draw num
     */
    public String getDrawNum() {
        return drawNum;
    }

    /**
     * Gets the instant rate.
     *
     * @return the instant rate
     */
    public String getInstantRate() {
        // The rate is held as text, so its precision is whatever the string carries; converting it
        // through double can round it.
        return instantRate;
    }

    /**
     * Gets the link url.
     *
     * @return the link url
     */
    public String getLinkUrl() {
        // Stored unchecked; it may be null or empty.
        return linkUrl;
    }

    /**
     * Gets the remark.
     *
     * @return the remark
     */
    public String getRemark() {
        return remark;
    }

    /**
     * Gets the start time.
     *
     * @return the start time
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * Gets the status.
     *
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * Gets the target address.
     *
     * @return the target address
     */
    public String getTargetAddress() {
        return targetAddress;
    }

    /**
     * Gets the target user no.
     *
     * @return the target user no
     */
    public String getTargetUserNo() {
        // targetUserNo and targetAddress are independent fields; either may be set without the
        // other.
        return targetUserNo;
    }

    /**
     * Gets the trans after.
     *
     * @return the trans after
     */
    public String getTransAfter() {
        // transBefore and transAfter are separate strings; nothing here keeps them consistent with
        // drawNum and transFee.
        return transAfter;
    }

    /**
     * Gets the trans before.
     *
     * @return the trans before
     */
    public String getTransBefore() {
        return transBefore;
    }

    /**
     * Gets the trans fee.
     *
     * @return the trans fee
     */
    public String getTransFee() {
        return transFee;
    }

    /**
     * Gets the trans flag.
     *
     * @return the trans flag
     */
    public String getTransFlag() {
        // transFlag and status are free-form strings; this class enforces no set of allowed
        // values.
        return transFlag;
    }

    /**
     * Gets the trans order.
     *
     * @return the trans order
     */
    public String getTransOrder() {
        return transOrder;
    }

    /**
     * Sets the change type.
     *
     * @param changeType the new change type
     */
    public void setChangeType(String changeType) {
        // Each setter stores its argument as is, null included; there is no validation.
        this.changeType = changeType;
    }

    /**
     * Sets the currency type.
     *
     * @param currencyType the new currency type
     */
    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    /**
     * Sets the details trans type.
     *
     * @param detailsTransType the new details trans type
     */
    public void setDetailsTransType(String detailsTransType) {
        this.detailsTransType = detailsTransType;
    }

    /**
     * Sets the draw num.
     *
     * @param drawNum the new draw num
     */
    public void setDrawNum(String drawNum) {
        this.drawNum = drawNum;
    }

    /**
     * Sets the instant rate.
     *
     * @param instantRate the new instant rate
     */
    public void setInstantRate(String instantRate) {
        this.instantRate = instantRate;
    }

    /**
     * Sets the link url.
     *
     * @param linkUrl the new link url
     */
    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * Sets the remark.
     *
     * @param remark the new remark
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Sets the start time.
     *
     * @param startTime the new start time
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Sets the status.
     *
     * @param status the new status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Sets the target address.
     *
     * @param targetAddress the new target address
     */
    public void setTargetAddress(String targetAddress) {
        this.targetAddress = targetAddress;
    }

    /**
     * Sets the target user no.
     *
     * @param targetUserNo the new target user no
     */
    public void setTargetUserNo(String targetUserNo) {
        this.targetUserNo = targetUserNo;
    }

    /**
     * Sets the trans after.
     *
     * @param transAfter the new trans after
     */
    public void setTransAfter(String transAfter) {
        this.transAfter = transAfter;
    }

    /**
     * Sets the trans before.
     *
     * @param transBefore the new trans before
     */
    public void setTransBefore(String transBefore) {
        this.transBefore = transBefore;
    }

    /**
     * Sets the trans fee.
     *
     * @param transFee the new trans fee
     */
    public void setTransFee(String transFee) {
        this.transFee = transFee;
    }

    /**
     * Sets the trans flag.
     *
     * @param transFlag the new trans flag
     */
    public void setTransFlag(String transFlag) {
        this.transFlag = transFlag;
    }

    /**
     * Sets the trans order.
     *
     * @param transOrder the new trans order
     */
    public void setTransOrder(String transOrder) {
        this.transOrder = transOrder;
    }
}
