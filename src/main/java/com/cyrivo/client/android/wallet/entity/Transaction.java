package com.cyrivo.client.android.wallet.entity;

import java.io.Serializable;

/**
 * One row of the explorer's transaction lists (txlist, tokentx); the field names are the reply's.
 * Numbers stay strings in decimal, as the explorer sends them.
 */
public class Transaction implements Serializable {
    public String blockNumber;
    public String timeStamp;
    public String hash;
    public String from;
    public String to;
    public String value;
    public String gas;
    public String gasPrice;
    public String gasUsed;
    public String isError;
    public String contractAddress;
    public String tokenSymbol;
    public String tokenDecimal;
}
