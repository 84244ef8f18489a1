package com.cyrivo.client.android.wallet.interact;

import com.cyrivo.client.android.wallet.domain.ETHWallet;
import com.cyrivo.client.android.wallet.utils.WalletDaoUtils;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Reads the stored wallets.
 */
public class FetchWalletInteract {

    /** All wallets, read on the io scheduler. */
    public Single<List<ETHWallet>> fetch() {
        return Single.fromCallable(WalletDaoUtils::loadAll).subscribeOn(Schedulers.io());
    }

    /** The wallets of one chain, read on the subscribing thread so that views can be filled. */
    public Single<List<ETHWallet>> fetchCurrentChainWallets(boolean isEth) {
        return Single.fromCallable(() -> WalletDaoUtils.loadChainWallets(isEth));
    }

    /** The current wallet; fails when there is none. */
    public Single<ETHWallet> findDefault() {
        return Single.fromCallable(() -> {
            ETHWallet wallet = WalletDaoUtils.getCurrent();
            if (wallet == null) {
                throw new IllegalStateException("no wallet");
            }
            return wallet;
        });
    }
}
