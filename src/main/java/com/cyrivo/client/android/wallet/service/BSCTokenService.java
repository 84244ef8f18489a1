/*
 * Contract for looking up a wallet's balance of one token, emitted as a Token.
 */
package com.cyrivo.client.android.wallet.service;

import com.cyrivo.client.android.wallet.entity.Token;
import com.cyrivo.client.android.wallet.entity.TokenInfo;

import io.reactivex.Observable;

public interface BSCTokenService
{
    Observable<Token> fetchTickerBalance(String publicKey, TokenInfo tokenInfo);
}
