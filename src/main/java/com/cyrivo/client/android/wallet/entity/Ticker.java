package com.cyrivo.client.android.wallet.entity;

/**
 * Price of one coin in a currency, with its 24 hour change in percent.
 */
public class Ticker {
    public String id;
    public String name;
    public String symbol;
    public String price;
    public String percentChange24h;
}
