package com.cyrivo.client.android.wallet.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.cyrivo.client.android.application.SwftCoinApplication;
import com.cyrivo.client.android.wallet.interact.FetchWalletInteract;

/**
 * Builds TokensViewModel from the application's RepositoryFactory.
 */
public class TokensViewModelFactory implements ViewModelProvider.Factory {

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        //noinspection unchecked
        return (T) new TokensViewModel(new FetchWalletInteract(),
                SwftCoinApplication.getRepositoryFactory().tokenRepository);
    }
}
