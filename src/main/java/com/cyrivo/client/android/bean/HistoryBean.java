/*
 * Adds paging counters, a type, an unread count and coin codes to UserBean as plain String
 * properties. It is the shared base for GroupBean, HistoryMessageBean and LoanBean. Its type
 * accessors override ones declared higher up and are overridden again in HistoryMessageBean.
 */
package com.cyrivo.client.android.bean;

public class HistoryBean extends UserBean {
    private String receiveCoinCode;
    private String type;

    /**
     * The four paging values are independent strings; totalPage is not computed from totalCount
     * and pageSize here, so they can disagree if set that way.
     */
    private String pageSize;	//分页大小
    private String pageNo;	    //第几页
    private String totalCount;	//总计条数
    private String totalPage;	//总共页数

    private String pageContent;

    private String unReadCount;
    private String depositCoinCode;

    public String getDepositCoinCode() {
        return depositCoinCode;
    }

    public String getPageContent() {
        return pageContent;
    }

    public String getPageNo() {
        return pageNo;
    }

    public String getPageSize() {
        return pageSize;
    }

    public String getReceiveCoinCode() {
        return receiveCoinCode;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public String getTotalPage() {
        return totalPage;
    }

    /**
     * A subclass that overrides this again, as HistoryMessageBean does, stops this field from
     * being reached through getType for its instances.
     */
    @Override
    public String getType() {
        return type;
    }

    public String getUnReadCount() {
        return unReadCount;
    }

    public void setDepositCoinCode(String depositCoinCode) {
        this.depositCoinCode = depositCoinCode;
    }

    public void setPageContent(String pageContent) {
        this.pageContent = pageContent;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setReceiveCoinCode(String receiveCoinCode) {
        this.receiveCoinCode = receiveCoinCode;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    public void setUnReadCount(String unReadCount) {
        this.unReadCount = unReadCount;
    }
}
