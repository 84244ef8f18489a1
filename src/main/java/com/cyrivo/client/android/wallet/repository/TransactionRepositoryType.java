package com.cyrivo.client.android.wallet.repository;

import com.cyrivo.client.android.wallet.entity.Transaction;

import e.b.j_2;
import e.b.n;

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
	j_2<Transaction> findTransaction(
			String chainWalletAddr, String hash);

	/**
	 * Get the transaction history of the wallet.
	 *
	 * @return An observable emitting the wallet's past transactions.
	 */
	n<Transaction[]> fetchTransaction(
			String chainWalletAddr, String walletAddr);
}
