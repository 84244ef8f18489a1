package com.cyrivo.client.android.wallet.service;

import com.cyrivo.client.android.wallet.entity.Token;

import io.reactivex.Observable;

/**
 * Interface for a web service that can grab token balances for a wallet from some
 * external API.
 */
public interface TokenExplorerClientType {

	/**
	 * Fetch token balances from some external API.
	 *
	 * @param walletAddress The address of the wallet to get token balances for.
	 * @return A RxJava observable wrapping an array of {@link Token} items.
	 */
	Observable<Token[]> fetch(String walletAddress);
}
