package com.cyrivo.client.android.wallet.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyrivo.client.android.wallet.domain.ETHWallet;
import com.cyrivo.client.android.wallet.entity.Token;
import com.cyrivo.client.android.wallet.interact.FetchWalletInteract;
import com.cyrivo.client.android.wallet.repository.TokenRepository;
import com.cyrivo.client.android.wallet.utils.WalletDaoUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The current wallet and its coins. prepare() posts the wallet first, then its token list.
 */
public class TokensViewModel extends ViewModel {

    private final MutableLiveData<ETHWallet> defaultWallet = new MutableLiveData<>();
    private final MutableLiveData<Token[]> tokens = new MutableLiveData<>();
    private final FetchWalletInteract fetchWalletInteract;
    private final TokenRepository tokenRepository;
    private final CompositeDisposable disposables = new CompositeDisposable();

    TokensViewModel(FetchWalletInteract fetchWalletInteract, TokenRepository tokenRepository) {
        this.fetchWalletInteract = fetchWalletInteract;
        this.tokenRepository = tokenRepository;
    }

    public MutableLiveData<ETHWallet> defaultWallet() {
        return defaultWallet;
    }

    public MutableLiveData<Token[]> tokens() {
        return tokens;
    }

    public void prepare() {
        disposables.add(fetchWalletInteract.findDefault().subscribe(this::onDefaultWallet, Throwable::printStackTrace));
    }

    /** Makes the wallet with this id current and loads it. */
    public void updateDefaultWallet(Long walletId) {
        WalletDaoUtils.updateCurrent(walletId);
        prepare();
    }

    private void onDefaultWallet(ETHWallet wallet) {
        defaultWallet.setValue(wallet);
        disposables.add(tokenRepository.fetch(wallet.getAddress(), wallet.isETHChain())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tokens::setValue, Throwable::printStackTrace));
    }

    @Override
    protected void onCleared() {
        disposables.clear();
    }
}
