package com.cyrivo.client.android.wallet.repository;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

/**
 * The repositories of the wallet module, built once by the application.
 */
public class RepositoryFactory {

    public final SharedPreferenceRepository preferenceRepository;
    public final EthereumNetworkRepository ethereumNetworkRepository;
    public final TransactionRepositoryType transactionRepository;
    public final TokenRepository tokenRepository;

    private RepositoryFactory(SharedPreferenceRepository preferenceRepository, Gson gson) {
        this.preferenceRepository = preferenceRepository;
        this.ethereumNetworkRepository = new EthereumNetworkRepository();
        this.transactionRepository = new TransactionRepository(gson);
        this.tokenRepository = new TokenRepository(preferenceRepository, ethereumNetworkRepository);
    }

    /**
     * The explorer and node requests go through WebServicesHelper, so httpClient is not needed
     * here.
     */
    public static RepositoryFactory init(SharedPreferenceRepository sp, OkHttpClient httpClient, Gson gson) {
        return new RepositoryFactory(sp, gson);
    }
}
