/*
 * Describes one of the current user's blind-trade orders: order totals, fee, average price, status
 * and timestamps, plus paging fields for the result page it came from. It extends DepthBean and
 * redeclares both type and price, overriding their accessors. On this object, getType therefore
 * returns the buy/sell flag and getPrice returns the entry price, while DepthBean's fields of the
 * same names stay untouched. All getters come first, all setters follow, and every value is a
 * string.
 */
package com.cyrivo.client.android.bean;

/**
 * 盲交易深度 查询当前用户历史成交额
 */

public class DepthHistorybean extends DepthBean {

    /**
     * The paging values are repeated on each order object. Nothing here ties them to the list the
     * order belongs to, so callers read them from whichever item they pick.
     */
    private String pageSize; // 分页 每页条数
    private String pageNo;// 分页 当前页
    private String totalPage;// 分页 总页数
    private String totalCount;// 分页 总条数
    private String orderId; // 订单号
    private String type; // 交易类型 0-卖单 1买单
    private String price; // 入场价格
    /**
     * The success and total figures are stored exactly as received. averagePrice is not computed
     * from successAmt and successTradeAmt here.
     */
    private String successTradeAmt; // 成功成交数量
    private String successAmt; // 成功成交金额
    private String totalTradeAmt; // 总成交数量
    private String totalAmt; // 总成交金额
    private String tradeFee; // 交易手续费
    private String averagePrice; // 平均价
    private String status; // 成交状态
    private String createTime; // 创建时间
    private String updateTime; // 更新时间

    public String getPageSize() {
        return pageSize;
    }

    @Override
    public String getType() {
        return type;
    }

    public String getPageNo() {
        return pageNo;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * On this object the override makes DepthBean's price field unreachable through getPrice and
     * setPrice.
     */
    @Override
    public String getPrice() {
        return price;
    }

    public String getSuccessTradeAmt() {
        return successTradeAmt;
    }

    public String getSuccessAmt() {
        return successAmt;
    }

    public String getTotalTradeAmt() {
        return totalTradeAmt;
    }

    public String getTotalAmt() {
        return totalAmt;
    }

    public String getTradeFee() {
        return tradeFee;
    }

    public String getAveragePrice() {
        return averagePrice;
    }

    public String getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void setPrice(String price) {
        this.price = price;
    }

    public void setSuccessTradeAmt(String successTradeAmt) {
        this.successTradeAmt = successTradeAmt;
    }

    public void setSuccessAmt(String successAmt) {
        this.successAmt = successAmt;
    }

    public void setTotalTradeAmt(String totalTradeAmt) {
        this.totalTradeAmt = totalTradeAmt;
    }

    public void setTotalAmt(String totalAmt) {
        this.totalAmt = totalAmt;
    }

    public void setTradeFee(String tradeFee) {
        this.tradeFee = tradeFee;
    }

    public void setAveragePrice(String averagePrice) {
        this.averagePrice = averagePrice;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
