/*
 * Carries one depth row for a coin exchange: the quantity and unit price on the deposit side and
 * on the receive side. All four are unparsed strings with plain accessors and no derived totals.
 */
package com.cyrivo.client.android.bean;

public class CoinDepthBean {
	private String depositNum;// 存入币种数量
	private String depositPrice;// 存入币种单价
	private String receiveNum;// 收到币种数量
	private String receivePrice;// 收到币种单价
	public String getDepositNum() {
		return depositNum;
	}
	public String getDepositPrice() {
		return depositPrice;
	}
	public String getReceiveNum() {
		return receiveNum;
	}
	public String getReceivePrice() {
		return receivePrice;
	}
	public void setDepositNum(String depositNum) {
		this.depositNum = depositNum;
	}
	public void setDepositPrice(String depositPrice) {
		this.depositPrice = depositPrice;
	}
	public void setReceiveNum(String receiveNum) {
		this.receiveNum = receiveNum;
	}
	public void setReceivePrice(String receivePrice) {
		this.receivePrice = receivePrice;
	}
	
}
