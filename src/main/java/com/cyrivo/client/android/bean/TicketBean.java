/*
 * Carries red packet data: the packet itself, its amounts and counts, its owner, claim details,
 * and the password, verification code and auth type sent with it. It extends HistoryBean and
 * overrides that type's accessors for token, timestamp, userPassword, verificationCode and
 * authType, so they read and write the fields declared here. Amounts, counts and statuses are
 * Strings with no parsing or checks. Each field is null until its setter runs.
 */
package com.cyrivo.client.android.bean;

//红包相关字段
public class TicketBean extends HistoryBean {

    /**
     * packetId : 6201577946964316158
     * packetStatus : N
     * title : 最近叫什么没有，就也看不出来
     * coinCode : BTC
     * currencyType : USDT
     * coinAmt : 0.00002
     * timestamp : 1535951227475
     * totalAmt : 2000
     * totalNum : 1
     * packetType : Single
     * packetMethod : fixed
     * createTime : 08-03 11:20
     * remark :
     */
    private String token;
    //红包状态
    private String packetStatus;
    //标题
    private String title;
    //红包所有人用户编号 +@ + realUserNo(没有截取@后的数据)
    private String owner;
    //币种编码
    private String coinCode;
    //计价币种
    private String currencyType;

    //币种数量
    private String coinAmt;
    /**
     * A boxed Long, so it is null when unset, and unboxing it into a long then throws
     * NullPointerException.
     */
    private Long timestamp;
    //红包发放总金额
    private String totalAmt;
    //红包发放总个数
    private String totalNum;
    //红包是单人红包还是群组红包
    private String packetType;
    //红包领取方式
    private String packetMethod;
    //红包创建时间
    private String createTime;
    //红包备注
    private String remark;
    //红包唯一id
    private String packetId;
    /**
     * Held as plain text in this object until a setter replaces it; getUserPassword returns it
     * unchanged.
     */
    private String userPassword;
    private String verificationCode;
    private String authType;
    //领取详情字段
    private String isLuckiest;
    //总手续费
    private String chargingAmt;
    /**
     * 1领取金额
     * 2领取时间
     * 3active Y 手气最佳  N 不是
     * 4 移动端补偿总金额
     */
    private String receivePacketDeail;
    /**
     * Holds its own value and is not tied to totalAmt or coinAmt; nothing here keeps them
     * consistent.
     */
    private String amount;
    private String status;
    //领取个数 撤销个数
    private String count;
    private String share;
    /**
     * succeedNum, count and totalNum are separate strings; none is derived from another.
     */
    private String succeedNum;

    public String getSucceedNum() {
        return succeedNum;
    }

    public void setSucceedNum(String succeedNum) {
        this.succeedNum = succeedNum;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getChargingAmt() {
        return chargingAmt;
    }

    public void setChargingAmt(String chargingAmt) {
        this.chargingAmt = chargingAmt;
    }

    public String getIsLuckiest() {
        return isLuckiest;
    }

    public void setIsLuckiest(String isLuckiest) {
        this.isLuckiest = isLuckiest;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * This overriding pair makes token reads and writes use this class's field, whether called
     * through a HistoryBean or a TicketBean reference.
     */
    @Override
    public String getToken() {
        return token;
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    public String getPacketStatus() {
        return packetStatus;
    }

    public void setPacketStatus(String packetStatus) {
        this.packetStatus = packetStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * RedPacketCoinBean overrides this accessor, so on such an object this returns that subclass's
     * coinCode, not this field.
     */
    public String getCoinCode() {
        return coinCode;
    }

    public void setCoinCode(String coinCode) {
        this.coinCode = coinCode;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getCoinAmt() {
        return coinAmt;
    }

    public void setCoinAmt(String coinAmt) {
        this.coinAmt = coinAmt;
    }

    /**
     * Same redirection for timestamp; the stored object is returned as is and may be null.
     */
    @Override
    public Long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(String totalAmt) {
        this.totalAmt = totalAmt;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getPacketType() {
        return packetType;
    }

    public void setPacketType(String packetType) {
        this.packetType = packetType;
    }

    public String getPacketMethod() {
        return packetMethod;
    }

    public void setPacketMethod(String packetMethod) {
        this.packetMethod = packetMethod;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Redirects the inherited userPassword accessors to this class's field, so a password set
     * through a HistoryBean reference lands here.
     */
    @Override
    public String getUserPassword() {
        return userPassword;
    }

    @Override
    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    @Override
    public String getVerificationCode() {
        return verificationCode;
    }

    @Override
    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    @Override
    public String getAuthType() {
        return authType;
    }

    @Override
    public void setAuthType(String authType) {
        this.authType = authType;
    }

    /**
     * Returns the detail text as stored; the field comment lists what it describes, but this class
     * does not split or parse it.
     */
    public String getReceivePacketDeail() {
        return receivePacketDeail;
    }

    public void setReceivePacketDeail(String receivePacketDeail) {
        this.receivePacketDeail = receivePacketDeail;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

}
