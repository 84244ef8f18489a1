/*
 * Models one over-the-counter trade record on top of CoinBean, together with the paging fields of
 * the list query that returned it: amounts and rates, two sets of bank details, order state, trade
 * limits and a countdown. Every field is a String, so numbers such as pageNo, limitMinConfig or
 * leftSeconds reach callers as text and must be parsed before any arithmetic. The class redeclares
 * id and type and overrides their accessors, so calls made through a CoinBean reference read and
 * write these private fields. Setters apply no checks; null and empty text are stored as given.
 */
package com.cyrivo.client.android.bean;

public class OTCBean extends CoinBean {
    /**
     * The four paging fields are independent text; nothing keeps pageNo within totalPage, and a
     * null or non-numeric value only fails when a caller parses it.
     */
    private String pageNo;  //当前第几页
    private String pageSize;  //每页显示行数
    private String totalPage;  //总页数
    private String totalCount; //返回多少条数据
    /**
     * Held as String, baseAmt and instantRMB keep the exact decimal text given, with no
     * floating-point rounding, until a caller parses them.
     */
    private String baseAmt; //CNY额度
    private String instantRMB;  //即时汇率
    private String coinNum;  //币的数量
    private String promiseId; //承兑单号
    /**
     * The promise-prefixed bank fields are separate from bankName, bankNo and bankBranchName
     * below, so one bean can hold two sets of bank details; callers must read the set they mean.
     */
    private String promiseBankName;
    private String promiseBankNo;
    private String promiseBranchName;
    private String promiseUserName;
    /**
     * accountNo and bankNo are separate fields; setting one never fills the other.
     */
    private String accountNo; //银行账号
    private String bankName; //银行名称
    private String bankNo; //银行卡号
    private String userRealName; //用户名
    private String bankBranchName; //支行
    /**
     * payMoney and receiveAmt are stored independently; nothing here ties them together through
     * instantRMB, so callers must keep them consistent.
     */
    private String payMoney; //cny支付金额
    private String receiveAmt; //币数量
    /**
     * No set of allowed values is enforced, so comparisons must match the exact stored text.
     */
    private String dealType; //买卖方向
    /**
     * Redeclared alongside the overridden getType and setType, so the value comes from this field
     * whether the object is held as an OTCBean or a CoinBean.
     */
    private String type; //币类型
    private String status; //状态
    private String isEnable;  //是否能删除
    private String payMethodId; //收款方式id
    private String nickName; // 用户名称
    /**
     * termState is separate from status above; updating one leaves the other as it was.
     */
    private String termState; // 状态
    private String imgUrl; //图像路径
    /**
     * The limits are unchecked text with no rule that the minimum is at most the maximum;
     * validating an amount needs both parsed first.
     */
    private String limitMinConfig; //最小交易量
    private String limitMaxConfig; //最大交易量
    private String orderId; // 交易流水号
    private String supportPayMethod; // 收款方式
    private String baseOn; //基于哪个市场
    private String createTime; // 创建时间
    /**
     * Nothing keeps leftSeconds at or below totalSeconds, and neither value counts down on its
     * own; they change only through their setters.
     */
    private String leftSeconds; // 剩余秒数
    private String totalSeconds; //总秒数
    /**
     * Backs the overridden getId and setId, so this private field is what any caller sees, even
     * through a CoinBean reference.
     */
    private String id;

    public String getAccountNo() {
        return accountNo;
    }

    public String getBankBranchName() {
        return bankBranchName;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public String getBaseAmt() {
        return baseAmt;
    }

    public String getBaseOn() {
        return baseOn;
    }

    public String getCoinNum() {
        return coinNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDealType() {
        return dealType;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getInstantRMB() {
        return instantRMB;
    }

    public String getIsEnable() {
        return isEnable;
    }

    public String getLeftSeconds() {
        return leftSeconds;
    }

    public String getLimitMaxConfig() {
        return limitMaxConfig;
    }

    public String getLimitMinConfig() {
        return limitMinConfig;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPageNo() {
        return pageNo;
    }

    public String getPageSize() {
        return pageSize;
    }

    public String getPayMethodId() {
        return payMethodId;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public String getPromiseBankName() {
        return promiseBankName;
    }

    public String getPromiseBankNo() {
        return promiseBankNo;
    }

    public String getPromiseBranchName() {
        return promiseBranchName;
    }

    public String getPromiseId() {
        return promiseId;
    }

    public String getPromiseUserName() {
        return promiseUserName;
    }

    public String getReceiveAmt() {
        return receiveAmt;
    }

    public String getStatus() {
        return status;
    }

    public String getSupportPayMethod() {
        return supportPayMethod;
    }

    public String getTermState() {
        return termState;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public String getTotalSeconds() {
        return totalSeconds;
    }

    @Override
    public String getType() {
        return type;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setBankBranchName(String bankBranchName) {
        this.bankBranchName = bankBranchName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public void setBaseAmt(String baseAmt) {
        this.baseAmt = baseAmt;
    }

    public void setBaseOn(String baseOn) {
        this.baseOn = baseOn;
    }

    public void setCoinNum(String coinNum) {
        this.coinNum = coinNum;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDealType(String dealType) {
        this.dealType = dealType;
    }

    /**
     * Writes only this class's field and does not call the parent's setter.
     */
    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setInstantRMB(String instantRMB) {
        this.instantRMB = instantRMB;
    }

    public void setIsEnable(String isEnable) {
        this.isEnable = isEnable;
    }

    public void setLeftSeconds(String leftSeconds) {
        this.leftSeconds = leftSeconds;
    }

    public void setLimitMaxConfig(String limitMaxConfig) {
        this.limitMaxConfig = limitMaxConfig;
    }

    public void setLimitMinConfig(String limitMinConfig) {
        this.limitMinConfig = limitMinConfig;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setPayMethodId(String payMethodId) {
        this.payMethodId = payMethodId;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public void setPromiseBankName(String promiseBankName) {
        this.promiseBankName = promiseBankName;
    }

    public void setPromiseBankNo(String promiseBankNo) {
        this.promiseBankNo = promiseBankNo;
    }

    public void setPromiseBranchName(String promiseBranchName) {
        this.promiseBranchName = promiseBranchName;
    }

    public void setPromiseId(String promiseId) {
        this.promiseId = promiseId;
    }

    public void setPromiseUserName(String promiseUserName) {
        this.promiseUserName = promiseUserName;
    }

    public void setReceiveAmt(String receiveAmt) {
        this.receiveAmt = receiveAmt;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSupportPayMethod(String supportPayMethod) {
        this.supportPayMethod = supportPayMethod;
    }

    public void setTermState(String termState) {
        this.termState = termState;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalSeconds(String totalSeconds) {
        this.totalSeconds = totalSeconds;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }
}
