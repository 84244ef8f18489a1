package com.cyrivo.client.android.wallet.repository;

import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.wallet.entity.NetworkInfo;
import com.cyrivo.client.android.wallet.entity.Token;
import com.cyrivo.client.android.wallet.entity.TokenInfo;
import com.cyrivo.client.android.wallet.utils.BalanceUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.generated.Uint256;

/**
 * The coins of a wallet: the chain's own coin first, then the tokens the user added.
 */
public class TokenRepository {

    private static final String ZERO = "0.0000";

    private final SharedPreferenceRepository preferences;
    private final EthereumNetworkRepository networkRepository;

    public TokenRepository(SharedPreferenceRepository preferences, EthereumNetworkRepository networkRepository) {
        this.preferences = preferences;
        this.networkRepository = networkRepository;
    }

    /** Call data of ERC-20 transfer(to, value). */
    public static String createTokenTransferData(String to, BigInteger value) {
        Function function = new Function("transfer", Arrays.asList(new Address(to), new Uint256(value)),
                Collections.emptyList());
        return FunctionEncoder.encode(function);
    }

    /**
     * The wallet's coins on the chain in use. On Ethereum each balance is read from the explorer
     * here; on BSC the balances start at zero and the caller reads them one by one.
     */
    public Observable<Token[]> fetch(String walletAddress, boolean isEth) {
        return Observable.fromCallable(() -> {
            NetworkInfo network = networkRepository.getDefaultNetwork();
            List<TokenInfo> infos = new ArrayList<>();
            infos.add(new TokenInfo("", network.name, network.symbol, 18));
            infos.addAll(preferences.getTokens(walletAddress, isEth));
            Token[] tokens = new Token[infos.size()];
            for (int i = 0; i < tokens.length; i++) {
                TokenInfo info = infos.get(i);
                tokens[i] = new Token(info, isEth ? readBalance(walletAddress, info) : ZERO);
            }
            return tokens;
        }).subscribeOn(Schedulers.io());
    }

    public void addToken(String walletAddress, boolean isEth, TokenInfo tokenInfo) {
        preferences.addToken(walletAddress, isEth, tokenInfo);
    }

    private static String readBalance(String walletAddress, TokenInfo info) {
        JsonNode reply = info.address.isEmpty()
                ? WebServicesHelper.getInstance().getCoinBalance(walletAddress)
                : WebServicesHelper.getInstance().getTokenBalance(walletAddress, info.address);
        if (reply != null && reply.get("message") != null && reply.get("result") != null
                && "OK".equalsIgnoreCase(reply.get("message").getValueAsText())) {
            return BalanceUtils.getScaledValue(reply.get("result").getValueAsText(), info.decimals, RoundingMode.DOWN);
        }
        return ZERO;
    }
}
