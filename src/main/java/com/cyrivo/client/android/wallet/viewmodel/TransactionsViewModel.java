package com.cyrivo.client.android.wallet.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyrivo.client.android.wallet.domain.ETHWallet;
import com.cyrivo.client.android.wallet.entity.NetworkInfo;
import com.cyrivo.client.android.wallet.entity.Transaction;
import com.cyrivo.client.android.wallet.interact.FetchTransactionsInteract;
import com.cyrivo.client.android.wallet.interact.FetchWalletInteract;
import com.cyrivo.client.android.wallet.repository.EthereumNetworkRepository;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Transactions of the current wallet: its coin transfers, or one token's transfers.
 */
public class TransactionsViewModel extends ViewModel {

    private final EthereumNetworkRepository networkRepository;
    private final FetchWalletInteract findDefaultWalletInteract;
    private final FetchTransactionsInteract fetchTransactionsInteract;
    private final MutableLiveData<ETHWallet> defaultWallet = new MutableLiveData<>();
    private final MutableLiveData<Transaction[]> transactions = new MutableLiveData<>();
    private final MutableLiveData<Throwable> error = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    TransactionsViewModel(EthereumNetworkRepository networkRepository,
                          FetchWalletInteract findDefaultWalletInteract,
                          FetchTransactionsInteract fetchTransactionsInteract) {
        this.networkRepository = networkRepository;
        this.findDefaultWalletInteract = findDefaultWalletInteract;
        this.fetchTransactionsInteract = fetchTransactionsInteract;
    }

    public MutableLiveData<ETHWallet> defaultWallet() {
        return defaultWallet;
    }

    public MutableLiveData<Transaction[]> transactions() {
        return transactions;
    }

    public MutableLiveData<Throwable> error() {
        return error;
    }

    public NetworkInfo network() {
        return networkRepository.getDefaultNetwork();
    }

    /** contractAddress empty or null for the coin's own transfers. */
    public void prepare(String contractAddress) {
        disposables.add(findDefaultWalletInteract.findDefault().subscribe(wallet -> {
            defaultWallet.setValue(wallet);
            disposables.add(fetchTransactionsInteract.fetch(wallet.getAddress(), contractAddress)
                    .subscribe(transactions::setValue, error::setValue));
        }, error::setValue));
    }

    @Override
    protected void onCleared() {
        disposables.clear();
    }
}
