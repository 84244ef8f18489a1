/*
 * Data holder for one batch record in a history list, built on HistoryBean. It carries a batch
 * number, creation time, coin code, fee, several per-item and total amounts as Strings, an order
 * state and the list of OrderBean entries in the batch. A separate checked flag holds selection
 * state for the record.
 */
package com.cyrivo.client.android.bean;

import java.util.ArrayList;

/**
 * The Class BrokenBean.
 */
public class BrokenBean extends HistoryBean {

    /**
     * Selection flag, false by default; it is kept apart from the string data and changes only
     * through setChecked.
     */
    private boolean checked;
    private String batchNo;                 //订单编号
    private String createTime;              //创建时间
    private String coinCode;                //币名
    private String fee;                     //手续费
    private String limitUsdtAmt;             //额度
    private String usdtAmt;                //USDT数量
    /**
     * Like the other amounts, swftAmt is an unparsed String, null until set.
     */
    private String swftAmt;
    private String feeAmt;                 //手续费数量
    private String totalUsdtAmt;             //总USDT数量
    /**
     * Total counterpart of swftAmt, kept as a String with no check that it matches any sum over
     * the entries in orderInfoList.
     */
    private String totalSwftcAmt;
    private String totalFeeAmt;              //总手续费数量
    private String availableAmt;            //可用数量
    private String depositCoinAmt;        //预存币数量
    private String receiveCoinAmt;          //接收币数量
    private String orderState;              //订单状态
    /**
     * Null when no list was supplied, so callers iterating it must check first.
     */
    private ArrayList<OrderBean> orderInfoList; //订单列表

    public String getAvailableAmt() {
        return availableAmt;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public String getCoinCode() {
        return coinCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDepositCoinAmt() {
        return depositCoinAmt;
    }

    public String getFee() {
        return fee;
    }

    public String getFeeAmt() {
        return feeAmt;
    }

    public String getLimitUsdtAmt() {
        return limitUsdtAmt;
    }

    /**
     * Returns the same list object the bean holds, so adding or removing entries through the
     * result changes this bean's list.
     */
    public ArrayList<OrderBean> getOrderInfoList() {
        return orderInfoList;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getReceiveCoinAmt() {
        return receiveCoinAmt;
    }

    public String getSwftAmt() {
        return swftAmt;
    }

    public String getTotalFeeAmt() {
        return totalFeeAmt;
    }

    public String getTotalSwftcAmt() {
        return totalSwftcAmt;
    }

    public String getTotalUsdtAmt() {
        return totalUsdtAmt;
    }

    public String getUsdtAmt() {
        return usdtAmt;
    }

    /**
     * Only a local selection marker; toggling it leaves every amount and state field untouched.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setAvailableAmt(String availableAmt) {
        this.availableAmt = availableAmt;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCoinCode(String coinCode) {
        this.coinCode = coinCode;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDepositCoinAmt(String depositCoinAmt) {
        this.depositCoinAmt = depositCoinAmt;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setFeeAmt(String feeAmt) {
        this.feeAmt = feeAmt;
    }

    public void setLimitUsdtAmt(String limitUsdtAmt) {
        this.limitUsdtAmt = limitUsdtAmt;
    }

    /**
     * Stores the caller's list by reference rather than copying it, so later changes the caller
     * makes to that list show up here.
     */
    public void setOrderInfoList(ArrayList<OrderBean> orderInfoList) {
        this.orderInfoList = orderInfoList;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public void setReceiveCoinAmt(String receiveCoinAmt) {
        this.receiveCoinAmt = receiveCoinAmt;
    }

    public void setSwftAmt(String swftAmt) {
        this.swftAmt = swftAmt;
    }

    public void setTotalFeeAmt(String totalFeeAmt) {
        this.totalFeeAmt = totalFeeAmt;
    }

    public void setTotalSwftcAmt(String totalSwftcAmt) {
        this.totalSwftcAmt = totalSwftcAmt;
    }

    public void setTotalUsdtAmt(String totalUsdtAmt) {
        this.totalUsdtAmt = totalUsdtAmt;
    }

    public void setUsdtAmt(String usdtAmt) {
        this.usdtAmt = usdtAmt;
    }

}
