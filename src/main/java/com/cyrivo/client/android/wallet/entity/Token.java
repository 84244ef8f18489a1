package com.cyrivo.client.android.wallet.entity;

/**
 * A coin held by a wallet with its balance as a decimal string.
 */
public class Token {
    public final TokenInfo tokenInfo;
    public String balance;

    public Token(TokenInfo tokenInfo, String balance) {
        this.tokenInfo = tokenInfo;
        this.balance = balance;
    }
}
