package com.cyrivo.client.android.wallet.entity;

/**
 * One quote of a price-data reply: a coin symbol and its price.
 */
public class Data {
    public String symbol;
    public String price;
}
