/*
 * Describes one coin that a red packet can be sent in. It follows the sample in the class comment:
 * fee, balance, slider limits and decimal places, on top of the packet fields inherited from
 * TicketBean. Coin code, total amount, total count and pick method are declared again here, and
 * the overriding accessors use these copies. A RedPacketCoinBean seen as a TicketBean therefore
 * still returns the values set on it. Every value, numbers included, is a String and stays null
 * until set.
 */
package com.cyrivo.client.android.bean;

//新的红包币种接口返回的数据结构
public class RedPacketCoinBean extends TicketBean {
    /**
     * coinAllCode : ETH
     * coinCode : ETH
     * totalAmt : 2000.5146
     * totalNum : 1
     * packetMethod : random
     * availAmt : 31
     * withdrawFee : 3
     * decimalNumber : 2
     * maxAmt : 6000
     * minAmt : 0.01
     * isDecentralized : Y
     */
    //币种图片的通用编码
    private String coinAllCode;
    //币种编码
    private String coinCode;
    //红包发放总金额
    private String totalAmt;
    //红包发放总个数
    private String totalNum;
    //红包领取方式
    private String packetMethod;
    //是否去中心化
    private String isDecentralized;
    //滑动条最大值
    private String maxAmt;
    //滑动条最小值
    private String minAmt;
    //提币手续费
    private String withdrawFee;
    //每个币的可用数额
    private String availAmt;
    //最大支持的币的小数位位数
    private String decimalNumber;

    public String getCoinAllCode() {
        return coinAllCode;
    }

    public void setCoinAllCode(String coinAllCode) {
        this.coinAllCode = coinAllCode;
    }

    /**
     * Overrides TicketBean's accessor, so a caller holding a TicketBean reference still gets this
     * class's coinCode, while TicketBean's own coinCode field on the same object stays null.
     */
    @Override
    public String getCoinCode() {
        return coinCode;
    }

    @Override
    public void setCoinCode(String coinCode) {
        this.coinCode = coinCode;
    }

    /**
     * As with coinCode, a TicketBean reference reaches this class's totalAmt and not the inherited
     * field.
     */
    @Override
    public String getTotalAmt() {
        return totalAmt;
    }

    @Override
    public void setTotalAmt(String totalAmt) {
        this.totalAmt = totalAmt;
    }

    @Override
    public String getTotalNum() {
        return totalNum;
    }

    @Override
    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    @Override
    public String getPacketMethod() {
        return packetMethod;
    }

    @Override
    public void setPacketMethod(String packetMethod) {
        this.packetMethod = packetMethod;
    }

    public String getWithdrawFee() {
        return withdrawFee;
    }

    public void setWithdrawFee(String withdrawFee) {
        this.withdrawFee = withdrawFee;
    }

    public String getAvailAmt() {
        return availAmt;
    }

    public void setAvailAmt(String availAmt) {
        this.availAmt = availAmt;
    }

    /**
     * Returned as text; a caller turning it into a digit count must handle null or non-numeric
     * values.
     */
    public String getDecimalNumber() {
        return decimalNumber;
    }

    public void setDecimalNumber(String decimalNumber) {
        this.decimalNumber = decimalNumber;
    }

    /**
     * maxAmt and minAmt are independent strings; no accessor checks that minAmt is not above
     * maxAmt.
     */
    public String getMaxAmt() {
        return maxAmt;
    }

    public void setMaxAmt(String maxAmt) {
        this.maxAmt = maxAmt;
    }

    public String getMinAmt() {
        return minAmt;
    }

    public void setMinAmt(String minAmt) {
        this.minAmt = minAmt;
    }

    public String getIsDecentralized() {
        return isDecentralized;
    }

    public void setIsDecentralized(String isDecentralized) {
        this.isDecentralized = isDecentralized;
    }

}
