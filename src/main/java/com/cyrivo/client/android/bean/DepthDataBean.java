/*
 * Holds one price and volume point as floats, exposed through getPrice and getVolume even though
 * the field names carry an m prefix.
 */
package com.cyrivo.client.android.bean;

public class DepthDataBean {

	private float mPrice;
	private float mVolume;

	public float getPrice() {
		return mPrice;
	}

	public void setPrice(float mPrice) {
		this.mPrice = mPrice;
	}

	public float getVolume() {
		return mVolume;
	}

	public void setVolume(float mVolume) {
		this.mVolume = mVolume;
	}
}
