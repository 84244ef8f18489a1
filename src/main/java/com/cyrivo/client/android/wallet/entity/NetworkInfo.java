package com.cyrivo.client.android.wallet.entity;

/**
 * A chain the wallet works on.
 */
public class NetworkInfo {
    public final String name;
    public final String symbol;
    public final long chainId;

    public NetworkInfo(String name, String symbol, long chainId) {
        this.name = name;
        this.symbol = symbol;
        this.chainId = chainId;
    }
}
