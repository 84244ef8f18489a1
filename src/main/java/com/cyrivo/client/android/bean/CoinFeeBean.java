/*
 * Pairs a fee with a quantity as primitive doubles, each 0.0 until set.
 */
package com.cyrivo.client.android.bean;

public class CoinFeeBean {
	private double fee;
	private double num;

	public double getFee() {
		return fee;
	}

	public double getNum() {
		return num;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public void setNum(double num) {
		this.num = num;
	}

}
