/*
 * Carries a transfer of an amount of one coin to another user, with its fee rate, and can hold a
 * nested list of further TransferBean entries. It extends WithdrawBean, and every value here is a
 * String kept as set.
 */
package com.cyrivo.client.android.bean;

import java.util.List;

public class TransferBean extends WithdrawBean {

    /**
     * amount : 1
     * coinCode : USDT
     * internalFeeRate : 0
     */
    private String amount;
    private String coinCode;
    private String internalFeeRate;
    private String targetUserNo;
    /**
     * The elements are TransferBean too, so an entry can carry its own list; getList returns the
     * stored reference or null.
     */
    private List<TransferBean> list;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCoinCode() {
        return coinCode;
    }

    public void setCoinCode(String coinCode) {
        this.coinCode = coinCode;
    }

    public String getInternalFeeRate() {
        return internalFeeRate;
    }

    public void setInternalFeeRate(String internalFeeRate) {
        this.internalFeeRate = internalFeeRate;
    }

    public String getTargetUserNo() {
        return targetUserNo;
    }

    public void setTargetUserNo(String targetUserNo) {
        this.targetUserNo = targetUserNo;
    }

    public List<TransferBean> getList() {
        return list;
    }

    public void setList(List<TransferBean> list) {
        this.list = list;
    }
}
