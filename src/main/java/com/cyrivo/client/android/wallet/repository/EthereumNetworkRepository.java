package com.cyrivo.client.android.wallet.repository;

import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.wallet.entity.NetworkInfo;

/**
 * The chain in use, as chosen in AppSession: Ethereum main net or BNB Smart Chain.
 */
public class EthereumNetworkRepository {

    private static final NetworkInfo ETHEREUM = new NetworkInfo("Ethereum", "ETH", 1);
    private static final NetworkInfo BSC = new NetworkInfo("Binance Smart Chain", "BNB", 56);

    public NetworkInfo getDefaultNetwork() {
        return AppSession.getInstance().isEthWalletState() ? ETHEREUM : BSC;
    }
}
