/*
 * Builds TransactionsViewModel instances for the lifecycle provider, wiring in a network
 * repository and a transaction fetcher taken from the application's shared RepositoryFactory, plus
 * a newly created wallet lookup. The three dependencies are resolved once, in the constructor, and
 * the same objects are handed to every view model this factory creates.
 */
package com.cyrivo.client.android.wallet.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.cyrivo.client.android.application.SwftCoinApplication;
import com.cyrivo.client.android.wallet.interact.FetchTransactionsInteract;
import com.cyrivo.client.android.wallet.interact.FetchWalletInteract;
import com.cyrivo.client.android.wallet.repository.EthereumNetworkRepository;
import com.cyrivo.client.android.wallet.repository.RepositoryFactory;

public class TransactionsViewModelFactory implements ViewModelProvider.Factory {

    private final EthereumNetworkRepository ethereumNetworkRepository;
    private final FetchWalletInteract findDefaultWalletInteract;
    private final FetchTransactionsInteract fetchTransactionsInteract;

    public TransactionsViewModelFactory() {

        // The repository factory is read once, when the factory is constructed; the fields below
        // keep the repositories it held at that moment.
        RepositoryFactory repositoryFactory = SwftCoinApplication.getRepositoryFactory();
        this.ethereumNetworkRepository = repositoryFactory.ethereumNetworkRepository;
        this.findDefaultWalletInteract = new FetchWalletInteract();
        this.fetchTransactionsInteract =
            new FetchTransactionsInteract(repositoryFactory.transactionRepository);
    }

    /**
     * modelClass is ignored and a TransactionsViewModel is always returned; because of erasure,
     * asking for any other class fails with a ClassCastException at the caller's assignment rather
     * than here.
     */
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        //noinspection unchecked
        return (T) new TransactionsViewModel(
                this.ethereumNetworkRepository,
                this.findDefaultWalletInteract,
                this.fetchTransactionsInteract);
    }
}
