package com.cyrivo.client.android.wallet.service;

import com.cyrivo.client.android.wallet.entity.Token;
import com.cyrivo.client.android.wallet.entity.TokenInfo;

import e.b.n;

public interface BSCTokenService
{
    /**
     * Emits the token with its balance held by the publicKey address.
     */
    n<Token> fetchTickerBalance(String publicKey, TokenInfo tokenInfo);
}
