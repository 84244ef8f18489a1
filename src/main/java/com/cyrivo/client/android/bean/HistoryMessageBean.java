/*
 * Holds one message entry as plain properties on top of HistoryBean: identifiers, title and body
 * text, read state, addresses, amount and coin. It redeclares createTime, txId, coinCode and type
 * locally and overrides the type and flag accessors, so those values live in this class. Every
 * field except read is a String, stored without parsing or checks.
 */
package com.cyrivo.client.android.bean;

public class HistoryMessageBean extends HistoryBean {
    private String id;
    private String noticeId;
    private String author;		//作者
    private String title;		//标题
    private String content;	    //内容
    private String createTime;	//创建时间
    private String detailUrl;	//跳转链接
    private String summary;		//摘要
    private String isRead;		//是否已读
    private String receiveUserNo;	//接收账号
    private String sendAddress;	    //发送地址
    private String receiveAddress;	//接收地址
    private String txId;	        //交易ID
    private String amount;		    //交易数量
    private String coinCode;    	//币种
    /**
     * Backs the overridden flag accessors; any string is accepted, since no set of values is
     * enforced here.
     */
    private String flag;
    /**
     * Shadows HistoryBean's type: getType and setType on this class use this field, so
     * HistoryBean's own type field is left untouched by them.
     */
    private String type;

    private String memo;
    private String readAll;
    /**
     * A primitive, so it defaults to false and can never be null, unlike the String isRead. The
     * two are never synchronized in this class, so setting one leaves the other unchanged.
     */
    private boolean read;

    public String getAmount() {
        return amount;
    }

    public String getAuthor() {
        return author;
    }

    public String getCoinCode() {
        return coinCode;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    /**
     * Overrides the inherited getter, so even through an ancestor-typed reference a
     * HistoryMessageBean returns this class's flag field.
     */
    @Override
    public String getFlag() {
        return flag;
    }

    public String getId() {
        return id;
    }

    public String getIsRead() {
        return isRead;
    }

    public String getMemo() {
        return memo;
    }

    public String getNoticeId() {
        return noticeId;
    }

    /**
     * Returns the primitive flag; getIsRead returns the separate String value, and the two may
     * differ.
     */
    public boolean getRead() {
        return read;
    }

    public String getReadAll() {
        return readAll;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public String getReceiveUserNo() {
        return receiveUserNo;
    }

    public String getSendAddress() {
        return sendAddress;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getTxId() {
        return txId;
    }

    /**
     * Overrides HistoryBean's override, so the type read here comes only from this class's field.
     */
    @Override
    public String getType() {
        return type;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCoinCode(String coinCode) {
        this.coinCode = coinCode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    @Override
    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setReadAll(String readAll) {
        this.readAll = readAll;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public void setReceiveUserNo(String receiveUserNo) {
        this.receiveUserNo = receiveUserNo;
    }

    public void setSendAddress(String sendAddress) {
        this.sendAddress = sendAddress;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }

    /**
     * Writes only this class's field; a value set here is not visible through HistoryBean's own
     * storage.
     */
    @Override
    public void setType(String type) {
        this.type = type;
    }

}
