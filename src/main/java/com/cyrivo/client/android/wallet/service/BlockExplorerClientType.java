package com.cyrivo.client.android.wallet.service;

import com.cyrivo.client.android.wallet.entity.Transaction;

import io.reactivex.Observable;

/**
 * Interface for a web service that can grab transaction lists from some external API.
 */
public interface BlockExplorerClientType {

	/**
	 * Fetch transaction lists from some external API.
	 *
	 * @param chainWalletAddr The chain wallet address.
	 * @param walletAddr      The wallet address to get transactions for.
	 * @return A RxJava observable wrapping an array of Transaction objects.
	 */
	Observable<Transaction[]> fetchTransactions(
			String chainWalletAddr, String walletAddr);
}
