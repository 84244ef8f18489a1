package com.cyrivo.client.android.wallet.repository;

import com.cyrivo.client.android.wallet.entity.Transaction;

import io.reactivex.Maybe;
import io.reactivex.Observable;

/**
 * Repository interface for getting and serializing information about transactions with the
 * blockchain.
 */
public interface TransactionRepositoryType {

	/**
	 * Get a new transaction by hash in the wallet.
	 *
	 * @param chainWalletAddr The wallet address of the transaction sender.
	 * @param hash            The hash of the transaction.
	 * @return The transaction with the given hash.
	 */
	Maybe<Transaction> findTransaction(
			String chainWalletAddr, String hash);

	/**
	 * Get the transaction history of the wallet.
	 *
	 * @return An observable emitting the wallet's past transactions.
	 */
	Observable<Transaction[]> fetchTransaction(
			String chainWalletAddr, String walletAddr);
}
