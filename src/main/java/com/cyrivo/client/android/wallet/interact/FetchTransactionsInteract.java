package com.cyrivo.client.android.wallet.interact;

import com.cyrivo.client.android.wallet.entity.Transaction;
import com.cyrivo.client.android.wallet.repository.TransactionRepositoryType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Loads a wallet's transactions and delivers them on the main thread.
 */
public class FetchTransactionsInteract {

    private final TransactionRepositoryType transactionRepository;

    public FetchTransactionsInteract(TransactionRepositoryType transactionRepository) {
        this.transactionRepository = transactionRepository;
    }

    /** contractAddress empty for the coin's own transfers, else that token's transfers. */
    public Observable<Transaction[]> fetch(String walletAddress, String contractAddress) {
        return transactionRepository.fetchTransaction(walletAddress, contractAddress)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
