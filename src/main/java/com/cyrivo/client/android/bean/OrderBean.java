/*
 * Holds one coin exchange order on top of UserBean: the deposit and receive coin codes and
 * amounts, fee rates and amounts, several state fields, the addresses involved, refund and
 * round-trip figures, plus token, timestamp and authType. Apart from the Long timestamp every
 * value is a String, so amounts and rates keep their exact text and must be parsed before any
 * arithmetic. Three accessor pairs, for authType, timestamp and token, override parent methods and
 * use fields declared here. Nothing is computed or validated; each setter just replaces its field.
 */
package com.cyrivo.client.android.bean;

public class OrderBean extends UserBean {
    private String orderId;
    private String depositCoinCode;
    private String receiveCoinCode;
    private String address;
    private String addressType;
    /**
     * No code here relates this rate to depositCoinAmt and receiveCoinAmt, so the three can
     * disagree unless the caller keeps them in step.
     */
    private String instantRate;
    /**
     * A String rather than a boolean, so it holds whatever flag text is set and null means unset,
     * not false.
     */
    private String hasRoundTrip;
    /**
     * orderState, depositCoinState, swftCoinState and detailState are four separate fields;
     * setting one never updates the others, so each must be read on its own.
     */
    private String orderState;
    private String depositCoinState;
    private String swftCoinState;
    private String detailState;
    private String choiseFeeType;
    private String depositCoinAmt;
    private String receiveCoinAmt;
    private String changeType;
    /**
     * platformAddr and destinationAddr sit beside address, so one order carries several addresses;
     * none is derived from or checked against another.
     */
    private String platformAddr;
    private String destinationAddr;
    /**
     * Nothing derives depositCoinFeeAmt from depositCoinAmt and depositCoinFeeRate, so changing
     * one of them leaves the others as they were.
     */
    private String depositCoinFeeRate;
    private String depositCoinFeeAmt;
    private String swftCoinFeeRate;
    private String receiveSwftAmt;
    /**
     * burnRate is another rate kept as text; nothing here applies it to any amount.
     */
    private String burnRate;
    private String dealReceiveCoinAmt;
    /**
     * The three refund figures are independent; no total or net refund is computed here.
     */
    private String refundCoinMinerFee;
    private String refundSwftAmt;
    private String refundCoinAmt;
    private String roundTripRecAmt;
    /**
     * swftReceiveAddr, swftRefundAddr and refundAddr are further independent addresses, stored
     * unvalidated like the ones above.
     */
    private String swftReceiveAddr;
    private String swftRefundAddr;
    private String refundAddr;
    /**
     * A boxed Long, so it is null until setTimestamp runs, and unboxing it to a long before then
     * throws NullPointerException.
     */
    private Long timestamp;
    private String token;
    private String authType; // 验证方式

    public String getAddress() {
        return address;
    }

    public String getAddressType() {
        return addressType;
    }

    /**
     * Overrides the parent getter and returns this class's authType field, so a caller holding a
     * UserBean reference still gets the value set through setAuthType here.
     */
    @Override
    public String getAuthType() {
        return authType;
    }

    public String getBurnRate() {
        return burnRate;
    }

    public String getChangeType() {
        return changeType;
    }

    public String getChoiseFeeType() {
        return choiseFeeType;
    }

    public String getDealReceiveCoinAmt() {
        return dealReceiveCoinAmt;
    }

    public String getDepositCoinAmt() {
        return depositCoinAmt;
    }

    public String getDepositCoinCode() {
        return depositCoinCode;
    }

    public String getDepositCoinFeeAmt() {
        return depositCoinFeeAmt;
    }

    public String getDepositCoinFeeRate() {
        return depositCoinFeeRate;
    }

    public String getDepositCoinState() {
        return depositCoinState;
    }

    public String getDestinationAddr() {
        return destinationAddr;
    }

    public String getDetailState() {
        return detailState;
    }

    public String getHasRoundTrip() {
        return hasRoundTrip;
    }

    public String getInstantRate() {
        return instantRate;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getPlatformAddr() {
        return platformAddr;
    }

    public String getReceiveCoinAmt() {
        return receiveCoinAmt;
    }

    public String getReceiveCoinCode() {
        return receiveCoinCode;
    }

    public String getReceiveSwftAmt() {
        return receiveSwftAmt;
    }

    public String getRefundAddr() {
        return refundAddr;
    }

    public String getRefundCoinAmt() {
        return refundCoinAmt;
    }

    public String getRefundCoinMinerFee() {
        return refundCoinMinerFee;
    }

    public String getRefundSwftAmt() {
        return refundSwftAmt;
    }

    public String getRoundTripRecAmt() {
        return roundTripRecAmt;
    }

    public String getSwftCoinFeeRate() {
        return swftCoinFeeRate;
    }

    public String getSwftCoinState() {
        return swftCoinState;
    }

    public String getSwftReceiveAddr() {
        return swftReceiveAddr;
    }

    public String getSwftRefundAddr() {
        return swftRefundAddr;
    }

    /**
     * Returns the boxed value as stored, null if never set.
     */
    @Override
    public Long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getToken() {
        return token;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    @Override
    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setBurnRate(String burnRate) {
        this.burnRate = burnRate;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public void setChoiseFeeType(String choiseFeeType) {
        this.choiseFeeType = choiseFeeType;
    }

    public void setDealReceiveCoinAmt(String dealReceiveCoinAmt) {
        this.dealReceiveCoinAmt = dealReceiveCoinAmt;
    }

    public void setDepositCoinAmt(String depositCoinAmt) {
        this.depositCoinAmt = depositCoinAmt;
    }

    public void setDepositCoinCode(String depositCoinCode) {
        this.depositCoinCode = depositCoinCode;
    }

    public void setDepositCoinFeeAmt(String depositCoinFeeAmt) {
        this.depositCoinFeeAmt = depositCoinFeeAmt;
    }

    public void setDepositCoinFeeRate(String depositCoinFeeRate) {
        this.depositCoinFeeRate = depositCoinFeeRate;
    }

    public void setDepositCoinState(String depositCoinState) {
        this.depositCoinState = depositCoinState;
    }

    public void setDestinationAddr(String destinationAddr) {
        this.destinationAddr = destinationAddr;
    }

    public void setDetailState(String detailState) {
        this.detailState = detailState;
    }

    public void setHasRoundTrip(String hasRoundTrip) {
        this.hasRoundTrip = hasRoundTrip;
    }

    public void setInstantRate(String instantRate) {
        this.instantRate = instantRate;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public void setPlatformAddr(String platformAddr) {
        this.platformAddr = platformAddr;
    }

    public void setReceiveCoinAmt(String receiveCoinAmt) {
        this.receiveCoinAmt = receiveCoinAmt;
    }

    public void setReceiveCoinCode(String receiveCoinCode) {
        this.receiveCoinCode = receiveCoinCode;
    }

    public void setReceiveSwftAmt(String receiveSwftAmt) {
        this.receiveSwftAmt = receiveSwftAmt;
    }

    public void setRefundAddr(String refundAddr) {
        this.refundAddr = refundAddr;
    }

    public void setRefundCoinAmt(String refundCoinAmt) {
        this.refundCoinAmt = refundCoinAmt;
    }

    public void setRefundCoinMinerFee(String refundCoinMinerFee) {
        this.refundCoinMinerFee = refundCoinMinerFee;
    }

    public void setRefundSwftAmt(String refundSwftAmt) {
        this.refundSwftAmt = refundSwftAmt;
    }

    public void setRoundTripRecAmt(String roundTripRecAmt) {
        this.roundTripRecAmt = roundTripRecAmt;
    }

    public void setSwftCoinFeeRate(String swftCoinFeeRate) {
        this.swftCoinFeeRate = swftCoinFeeRate;
    }

    public void setSwftCoinState(String swftCoinState) {
        this.swftCoinState = swftCoinState;
    }

    public void setSwftReceiveAddr(String swftReceiveAddr) {
        this.swftReceiveAddr = swftReceiveAddr;
    }

    public void setSwftRefundAddr(String swftRefundAddr) {
        this.swftRefundAddr = swftRefundAddr;
    }

    /**
     * Writes only this class's field and does not call the parent's setter, as with setAuthType
     * and setToken.
     */
    @Override
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }
}
