/*
 * Builds, signs and broadcasts Ethereum transactions through JSON-RPC calls made by
 * WebServicesHelper, and also fetches gas prices and gas estimates. Each send method first asks
 * for the sender's transaction count in one AsyncTask. Then, on the main thread, it builds a
 * RawTransaction from that nonce and passes it to signAndSend, which signs with the current
 * wallet's keystore in a second task. Results reach the caller through CallBack on the main
 * thread, and in the send paths null stands for failure. The singleton has no other fields, so
 * calls share no state.
 */
package com.cyrivo.client.android.wallet.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.wallet.entity.TransactionBean;
import com.cyrivo.client.android.wallet.entity.Transactions;
import com.cyrivo.client.android.wallet.repository.TokenRepository;

import java.math.BigInteger;
import java.util.UUID;

import org.web3j.crypto.Credentials;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.crypto.WalletUtils;
import org.web3j.protocol.core.methods.request.Transaction;
import org.web3j.utils.Numeric;

import org.codehaus.jackson.JsonNode;

/**
 * 交易工具
 */
public class SendTokenUtils {
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static final SendTokenUtils instanse = new SendTokenUtils();

    public static SendTokenUtils getInstance() {
        return instanse;
    }

    /**
     * @param from     ：钱包地址
     * @param to       : 接收地址
     * @param tokenId  ：发送Token 地址
     * @param value    ：发送数量
     * @param gasPrice : gas
     * @param gasLimit : 燃料费上限
     * @param pwd      : 密码
     */
    public void createERC20Transfer(final String from, final String to, final String tokenId, final BigInteger value, final BigInteger gasPrice, final BigInteger gasLimit, final String pwd, final CallBack<JsonNode> callBack) {
        // The token recipient and amount are encoded into call data here, on the caller's thread,
        // before any network work starts.
        final String finalTokenData = TokenRepository.createTokenTransferData(to, value);
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                // The nonce counts the "pending" state, so transactions not yet mined are
                // included and a send issued before the previous one is mined gets the next nonce. The
                // id is a dashless UUID, 32 hex chars.
                TransactionBean bean = new TransactionBean("2.0", "eth_getTransactionCount", new String[]{from, "pending"}, UUID.randomUUID().toString().replaceAll("-", ""));
                return WebServicesHelper.getInstance().queryChainPrice(bean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                // doInBackground runs off the main thread and onPostExecute runs on it, so
                // signAndSend hands the keystore decryption and signing to a second AsyncTask.
                if (jsonNode != null && jsonNode.get("result") != null) {
                    // The count arrives as a 0x-prefixed hex string; substring(2) drops the
                    // prefix, so "0x1a" becomes nonce 26.
                    final BigInteger nonce = BigInteger.valueOf(Long.parseLong(jsonNode.get("result").getValueAsText().substring(2), 16));
                    // The transaction goes to tokenId, the token contract, and no ether value is
                    // passed; to and value reach the chain only inside finalTokenData.
                    signAndSend(RawTransaction.createTransaction(nonce, gasPrice, gasLimit, tokenId, finalTokenData), pwd, callBack);
                } else {
                    // A failed request, or a reply without "result" such as a JSON-RPC error,
                    // reaches the callback as null, the same value a failed signing gives.
                    errCallBack(callBack);
                }
            }
        }.execute();
    }

    /**
     * Decrypts the current wallet's keystore with password, signs rawTransaction and sends it, all
     * in an AsyncTask off the main thread. A wrong password surfaces as CipherException and, like
     * anything else thrown while loading or signing (e.g. no current wallet), ends in a null
     * result. Otherwise the callback gets whatever queryChainAccount returned, including null or a
     * JSON-RPC reply holding "error" instead of "result".
     */
    private void signAndSend(final RawTransaction rawTransaction, final String password, final CallBack<JsonNode> callBack) {
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                try {
                    // The key comes from the current wallet in WalletDaoUtils, not from the from
                    // argument of the create methods, which only chooses whose nonce is fetched.
                    Credentials keywalletAccount = WalletUtils.loadCredentials(password, WalletDaoUtils.getCurrent().getKeystorePath());
                    // Numeric.toHexString adds the 0x prefix that eth_sendRawTransaction expects
                    // for the signed bytes.
                    String hextr = Numeric.toHexString(TransactionEncoder.signMessage(rawTransaction, keywalletAccount));
                    TransactionBean bean = new TransactionBean("2.0", "eth_sendRawTransaction", new String[]{hextr}, UUID.randomUUID().toString().replaceAll("-", ""));
                    return WebServicesHelper.getInstance().queryChainAccount(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                // Runs on the main thread; when no callback was given, the result is simply
                // dropped.
                if (callBack != null) callBack.callBack(jsonNode);
            }
        }.execute();
    }

    /**
     * 以太坊交易
     *
     * @param from     交易发起地址
     * @param to       交易到地址
     * @param value    交易金额
     */
    public void createEthTransaction(final String from, final String to, final BigInteger value, final BigInteger gasPrice, final BigInteger gasLimit, final String password, final CallBack<JsonNode> callBack) {
        // Same nonce-then-sign flow as createERC20Transfer, but for a plain ether transfer of
        // value to to.
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                TransactionBean bean = new TransactionBean("2.0", "eth_getTransactionCount", new String[]{from, "pending"}, UUID.randomUUID().toString().replaceAll("-", ""));
                return WebServicesHelper.getInstance().queryChainPrice(bean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                if (jsonNode != null && jsonNode.get("result") != null) {
                    final BigInteger nonce = BigInteger.valueOf(Long.parseLong(jsonNode.get("result").getValueAsText().substring(2), 16));
                    // createEtherTransaction carries value to the recipient with empty call data.
                    signAndSend(RawTransaction.createEtherTransaction(nonce, gasPrice, gasLimit, to, value), password, callBack);
                } else {
                    errCallBack(callBack);
                }
            }
        }.execute();
    }

    /**
     * 带data的交易
     */
    public void createTransaction(final String from, final String to, final BigInteger value, final BigInteger gasPrice, final BigInteger gasLimit, final String password, final String data, final CallBack<JsonNode> callBack) {
        // Same flow again, for a transaction that carries both an ether value and arbitrary data
        // to to.
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                TransactionBean bean = new TransactionBean("2.0", "eth_getTransactionCount", new String[]{from, "pending"}, UUID.randomUUID().toString().replaceAll("-", ""));
                return WebServicesHelper.getInstance().queryChainPrice(bean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                if (jsonNode != null && jsonNode.get("result") != null) {
                    final BigInteger nonce = BigInteger.valueOf(Long.parseLong(jsonNode.get("result").getValueAsText().substring(2), 16));
                    signAndSend(RawTransaction.createTransaction(nonce, gasPrice, gasLimit, to, value, data), password, callBack);
                } else {
                    errCallBack(callBack);
                }
            }
        }.execute();

    }

    public void getGasPrice(final CallBack<BigInteger> callBack) {
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                // eth_gasPrice takes no parameters, hence the empty array.
                TransactionBean bean = new TransactionBean("2.0", "eth_gasPrice", new String[]{}, UUID.randomUUID().toString().replaceAll("-", ""));
                return WebServicesHelper.getInstance().queryChainInfo(bean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                // When the reply is missing or has no result, the callback is never called, unlike
                // the send methods, which report null.
                if (jsonNode != null && jsonNode.get("result") != null) {
                    // Adds 10% to the node's price using integer division: 0x3b9aca00, that is
                    // 1,000,000,000 wei, becomes 1,100,000,000.
                    BigInteger gasPrice = BalanceUtils.hexToDecimal(jsonNode.get("result").getValueAsText()).multiply(BigInteger.valueOf(11)).divide(BigInteger.valueOf(10));
                    if (callBack != null) callBack.callBack(gasPrice);
                }
            }
        }.execute();
    }

    public void getLimit(final String from, final BigInteger nonce, final BigInteger gasPrice,
                         final BigInteger gasLimit, final String to,
                         final BigInteger value, final String data, final CallBack<BigInteger> callBack) {
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                // eth_estimateGas takes a transaction object, so a web3j Transaction is wrapped in
                // a Transactions request and sent through queryChainNode.
                Transactions bean = new Transactions("2.0", "eth_estimateGas", new Transaction[]{new Transaction(from, nonce, gasPrice, gasLimit, to, value, data)}, UUID.randomUUID().toString().replaceAll("-", ""));
                return WebServicesHelper.getInstance().queryChainNode(bean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                if (jsonNode != null && jsonNode.get("result") != null) {
                    Log.e("WalletLog", jsonNode.toString());
                    // Applies a 1.5 margin to the estimate, truncating the result: 0x5208, that is
                    // 21000, becomes 31500.
                    BigInteger gas = BalanceUtils.hexToDecimal(jsonNode.get("result").getValueAsText()).multiply(BigInteger.valueOf(15)).divide(BigInteger.valueOf(10));
                    if (callBack != null) callBack.callBack(gas);
                }
            }
        }.execute();
    }


    /**
     * Reports a failed nonce lookup as a null result, and skips the call if no callback was given.
     */
    private void errCallBack(CallBack<JsonNode> callBack) {
        if (callBack != null) callBack.callBack(null);
    }

    /**
     * Invoked only from onPostExecute, so always on the main thread.
     */
    public interface CallBack<T> {
        void callBack(T result);
    }
}
