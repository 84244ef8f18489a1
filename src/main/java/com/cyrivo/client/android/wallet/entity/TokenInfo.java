package com.cyrivo.client.android.wallet.entity;

/**
 * A coin of a chain: the native coin has an empty address, a token its contract address.
 */
public class TokenInfo {
    public final String address;
    public final String name;
    public final String symbol;
    public final int decimals;

    public TokenInfo(String address, String name, String symbol, int decimals) {
        this.address = address;
        this.name = name;
        this.symbol = symbol;
        this.decimals = decimals;
    }
}
