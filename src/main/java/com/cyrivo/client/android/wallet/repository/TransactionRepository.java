package com.cyrivo.client.android.wallet.repository;

import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.wallet.entity.Transaction;
import com.google.gson.Gson;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * Transaction history from the explorer of the chain in use, newest first.
 */
public class TransactionRepository implements TransactionRepositoryType {

    private final Gson gson;

    public TransactionRepository(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Maybe<Transaction> findTransaction(String chainWalletAddr, String hash) {
        return fetchTransaction(chainWalletAddr, null)
                .flatMapIterable(java.util.Arrays::asList)
                .filter(tx -> hash.equalsIgnoreCase(tx.hash))
                .firstElement();
    }

    /**
     * The coin transfers of chainWalletAddr when walletAddr is empty, otherwise its transfers of
     * the token whose contract is walletAddr.
     */
    @Override
    public Observable<Transaction[]> fetchTransaction(String chainWalletAddr, String walletAddr) {
        return Observable.fromCallable(() -> {
            boolean token = walletAddr != null && !walletAddr.isEmpty();
            JsonNode reply = token
                    ? WebServicesHelper.getInstance().getTokenTransfers(chainWalletAddr)
                    : WebServicesHelper.getInstance().getTransactions(chainWalletAddr);
            if (reply == null || reply.get("result") == null || !reply.get("result").isArray()) {
                throw new IllegalStateException("no transaction list");
            }
            Transaction[] all = gson.fromJson(reply.get("result").toString(), Transaction[].class);
            if (!token) {
                return all;
            }
            List<Transaction> list = new ArrayList<>();
            for (Transaction tx : all) {
                if (walletAddr.equalsIgnoreCase(tx.contractAddress)) {
                    list.add(tx);
                }
            }
            return list.toArray(new Transaction[0]);
        }).subscribeOn(Schedulers.io());
    }
}
