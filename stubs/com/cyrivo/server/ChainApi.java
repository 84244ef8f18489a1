package com.cyrivo.server;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import go.shadows.Wallets;

import org.bouncycastle.math.ec.rfc8032.Ed25519;
import org.codehaus.jackson.JsonNode;
import org.web3j.crypto.Hash;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.SignedRawTransaction;
import org.web3j.crypto.TransactionDecoder;
import org.web3j.utils.Numeric;

/**
 * The two chains the self-custody wallet talks to, as the third-party hosts would answer: the
 * explorer API (ext/etherscan/api, ext/bscscan/api) and JSON-RPC (ext/rpc/eth, ext/rpc/bsc).
 * Signed raw transactions are decoded, their sender recovered, nonce and funds checked, value
 * (or an ERC-20 transfer) moved and the transaction kept for the explorer lists. A transfer to a
 * custodial deposit address is credited to that account.
 */
final class ChainApi extends Api {

    static final BigInteger GAS_PRICE = BigInteger.valueOf(1_000_000_000L);
    static final BigInteger GAS_NATIVE = BigInteger.valueOf(21_000);
    static final BigInteger GAS_TOKEN = BigInteger.valueOf(60_000);
    static final String TRANSFER = "a9059cbb";

    /** One chain's ledger. */
    static final class Chain {
        final String name;
        final long chainId;
        final String coin;
        final Map<String, BigInteger> balances = new ConcurrentHashMap<>();
        final Map<String, BigInteger> tokens = new ConcurrentHashMap<>();
        final Map<String, BigInteger> nonces = new ConcurrentHashMap<>();
        final List<Map<String, Object>> txs = new ArrayList<>();
        /** Decimals of each token mint (Solana). */
        final Map<String, Integer> mints = new ConcurrentHashMap<>();
        long block = 1_000_000;

        Chain(String name, long chainId, String coin) {
            this.name = name;
            this.chainId = chainId;
            this.coin = coin;
        }

        BigInteger balance(String address) {
            return balances.getOrDefault(address.toLowerCase(), BigInteger.ZERO);
        }

        BigInteger token(String contract, String address) {
            return tokens.getOrDefault(contract.toLowerCase() + "|" + address.toLowerCase(), BigInteger.ZERO);
        }

        void addToken(String contract, String address, BigInteger delta) {
            tokens.merge(contract.toLowerCase() + "|" + address.toLowerCase(), delta, BigInteger::add);
        }
    }

    ChainApi(State st) {
        super(st);
        st.chains.put("eth", new Chain("eth", 1, "ETH"));
        st.chains.put("bsc", new Chain("bsc", 56, "BNB"));
        st.chains.put("sol", new Chain("sol", 0, "SOL"));
    }

    @Override
    void register(ReplacementServer s) {
        s.onPrefix("ext/etherscan/", r -> explorer(st.chains.get("eth"), r));
        s.onPrefix("ext/bscscan/", r -> explorer(st.chains.get("bsc"), r));
        s.onPrefix("ext/rpc/eth", r -> rpc(st.chains.get("eth"), r));
        s.onPrefix("ext/rpc/bsc", r -> rpc(st.chains.get("bsc"), r));
        s.onPrefix("ext/rpc/sol", r -> rpc(st.chains.get("sol"), r));
    }

    private static Map<String, Object> answer(Object result) {
        Map<String, Object> out = new LinkedHashMap<>();
        boolean empty = result instanceof List && ((List<?>) result).isEmpty();
        out.put("status", empty ? "0" : "1");
        out.put("message", empty ? "No transactions found" : "OK");
        out.put("result", result);
        return out;
    }

    private Object explorer(Chain c, Req r) {
        String action = r.s("action", "");
        String address = r.s("address", "").toLowerCase();
        synchronized (c) {
            switch (action) {
                case "balance":
                    return answer(c.balance(address).toString());
                case "tokenbalance":
                    return answer(c.token(r.s("contractaddress", ""), address).toString());
                case "txlist":
                case "tokentx": {
                    List<Map<String, Object>> out = new ArrayList<>();
                    for (int i = c.txs.size() - 1; i >= 0; i--) {
                        Map<String, Object> tx = c.txs.get(i);
                        boolean token = !"".equals(tx.get("tokenTo"));
                        String from = (String) tx.get("from");
                        String to = (String) (action.equals("tokentx") ? tx.get("tokenTo") : tx.get("to"));
                        if ((action.equals("txlist") || token) && (address.equals(from) || address.equals(to))) {
                            Map<String, Object> v = new LinkedHashMap<>(tx);
                            v.put("confirmations", String.valueOf(c.block - Long.parseLong((String) tx.get("blockNumber")) + 1));
                            if (action.equals("tokentx")) {
                                v.put("contractAddress", tx.get("to"));
                                v.put("to", to);
                                v.put("value", tx.get("tokenValue"));
                                State.Coin coin = st.coinOfContract((String) tx.get("to"));
                                v.put("tokenSymbol", coin == null ? "TOKEN" : coin.code);
                                v.put("tokenName", coin == null ? "Token" : coin.allName);
                                v.put("tokenDecimal", coin == null ? "18" : String.valueOf(coin.decimals));
                            }
                            out.add(v);
                        }
                    }
                    return answer(out);
                }
                default:
                    return m("status", "0", "message", "NOTOK", "result", "Unknown action: " + action);
            }
        }
    }

    private Object rpc(Chain c, Req r) throws Exception {
        JsonNode body = r.body;
        if (body != null && body.isArray()) {
            List<Object> out = new ArrayList<>();
            for (JsonNode call : body) {
                out.add(call(c, call));
            }
            return out;
        }
        return call(c, body);
    }

    private Map<String, Object> call(Chain c, JsonNode call) throws Exception {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("jsonrpc", "2.0");
        out.put("id", call == null || call.get("id") == null ? null : ReplacementServer.JSON.treeToValue(call.get("id"), Object.class));
        try {
            String method = call.path("method").getTextValue();
            JsonNode params = call.path("params");
            out.put("result", method(c, method == null ? "" : method, params));
        } catch (Fail f) {
            out.put("error", Map.of("code", -32000, "message", f.getMessage()));
        }
        return out;
    }

    private static String hex(BigInteger v) {
        return Numeric.toHexStringWithPrefix(v);
    }

    /** Solana JSON-RPC as the HD wallet uses it: a blockhash, a mint's decimals, signed transactions checked and kept. */
    private static Object solana(Chain c, String method, JsonNode params) {
        switch (method) {
            case "getLatestBlockhash":
                byte[] hash = new byte[32];
                State.RANDOM.nextBytes(hash);
                return m("context", m("slot", ++c.block), "value", m("blockhash", Wallets.base58(hash), "lastValidBlockHeight", c.block + 150));
            case "getTokenSupply":
                Integer decimals = c.mints.get(params.path(0).getTextValue());
                if (decimals == null) {
                    throw fail("-32602", "Invalid param: not a Token mint");
                }
                return m("context", m("slot", c.block), "value", m("decimals", decimals));
            case "sendTransaction":
                // one signature, then the message: 3 header bytes, the key count, the fee payer first
                byte[] tx = Base64.getDecoder().decode(params.path(0).getTextValue());
                byte[] message = Arrays.copyOfRange(tx, 65, tx.length), payer = Arrays.copyOfRange(message, 4, 36);
                if (tx[0] != 1 || !Ed25519.verify(tx, 1, payer, 0, message, 0, message.length)) {
                    throw fail("-32003", "Transaction signature verification failure");
                }
                String id = Wallets.base58(Arrays.copyOfRange(tx, 1, 65));
                c.txs.add(m("hash", id, "from", Wallets.base58(payer), "blockNumber", String.valueOf(++c.block)));
                return id;
            default:
                throw fail("-32601", "Method not found");
        }
    }

    private Object method(Chain c, String method, JsonNode params) throws Exception {
        synchronized (c) {
            if (c.name.equals("sol")) {
                return solana(c, method, params);
            }
            switch (method) {
                case "eth_chainId":
                    return hex(BigInteger.valueOf(c.chainId));
                case "net_version":
                    return String.valueOf(c.chainId);
                case "eth_blockNumber":
                    return hex(BigInteger.valueOf(c.block));
                case "eth_gasPrice":
                    return hex(GAS_PRICE);
                case "eth_getBalance":
                    return hex(c.balance(params.path(0).getTextValue()));
                case "eth_getTransactionCount":
                    return hex(c.nonces.getOrDefault(params.path(0).getTextValue().toLowerCase(), BigInteger.ZERO));
                case "eth_estimateGas": {
                    String data = params.path(0).path("data").getTextValue();
                    return hex(data != null && data.length() > 2 ? GAS_TOKEN : GAS_NATIVE);
                }
                case "eth_call":
                    return ethCall(c, params.path(0));
                case "eth_sendRawTransaction":
                    return send(c, params.path(0).getTextValue());
                case "eth_getTransactionReceipt":
                case "eth_getTransactionByHash": {
                    for (Map<String, Object> tx : c.txs) {
                        if (tx.get("hash").equals(params.path(0).getTextValue())) {
                            return Map.of("transactionHash", tx.get("hash"), "hash", tx.get("hash"), "status", "0x1",
                                    "blockNumber", hex(new BigInteger((String) tx.get("blockNumber"))), "from", tx.get("from"),
                                    "to", tx.get("to"), "gasUsed", hex(new BigInteger((String) tx.get("gasUsed"))));
                        }
                    }
                    return null;
                }
                default:
                    throw fail("-32601", "Method not supported: " + method);
            }
        }
    }

    /** ERC-20 reads: balanceOf(address), decimals() (a contract outside the catalogue has 18). */
    private Object ethCall(Chain c, JsonNode tx) {
        String to = tx.path("to").getTextValue();
        String data = Numeric.cleanHexPrefix(tx.path("data").getTextValue() == null ? tx.path("input").getTextValue() : tx.path("data").getTextValue());
        if (data.startsWith("70a08231") && data.length() >= 72) {
            String holder = "0x" + data.substring(32, 72);
            return Numeric.toHexStringWithPrefixZeroPadded(c.token(to, holder), 64);
        }
        if (data.startsWith("313ce567")) {
            State.Coin coin = st.coinOfContract(to);
            return Numeric.toHexStringWithPrefixZeroPadded(BigInteger.valueOf(coin == null ? 18 : coin.decimals), 64);
        }
        return "0x";
    }

    private String send(Chain c, String raw) throws Exception {
        RawTransaction tx = TransactionDecoder.decode(raw);
        if (!(tx instanceof SignedRawTransaction)) {
            throw fail("-32000", "transaction is not signed");
        }
        String from = ((SignedRawTransaction) tx).getFrom().toLowerCase();
        BigInteger nonce = c.nonces.getOrDefault(from, BigInteger.ZERO);
        if (!nonce.equals(tx.getNonce())) {
            throw fail("-32000", "nonce too " + (tx.getNonce().compareTo(nonce) < 0 ? "low" : "high"));
        }
        String to = tx.getTo() == null ? "" : tx.getTo().toLowerCase();
        String data = Numeric.cleanHexPrefix(tx.getData() == null ? "" : tx.getData());
        boolean token = data.startsWith(TRANSFER) && data.length() >= 136;
        BigInteger gasUsed = token ? GAS_TOKEN : GAS_NATIVE;
        if (tx.getGasLimit().compareTo(gasUsed) < 0) {
            throw fail("-32000", "intrinsic gas too low");
        }
        BigInteger cost = tx.getValue().add(gasUsed.multiply(tx.getGasPrice()));
        if (c.balance(from).compareTo(cost) < 0) {
            throw fail("-32000", "insufficient funds for gas * price + value");
        }
        String tokenTo = "";
        BigInteger tokenValue = BigInteger.ZERO;
        if (token) {
            tokenTo = ("0x" + data.substring(32, 72)).toLowerCase();
            tokenValue = new BigInteger(data.substring(72, 136), 16);
            if (c.token(to, from).compareTo(tokenValue) < 0) {
                throw fail("-32000", "execution reverted: transfer amount exceeds balance");
            }
            c.addToken(to, from, tokenValue.negate());
            c.addToken(to, tokenTo, tokenValue);
        }
        c.balances.merge(from, cost.negate(), BigInteger::add);
        c.balances.merge(to, tx.getValue(), BigInteger::add);
        c.nonces.put(from, nonce.add(BigInteger.ONE));
        c.block++;
        String hash = Numeric.toHexString(Hash.sha3(Numeric.hexStringToByteArray(raw)));
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.putAll(m("blockNumber", c.block, "timeStamp", System.currentTimeMillis() / 1000, "hash", hash, "nonce", tx.getNonce(),
                "from", from, "to", to, "value", tx.getValue(), "gas", tx.getGasLimit(), "gasPrice", tx.getGasPrice(),
                "gasUsed", gasUsed, "isError", "0", "txreceipt_status", "1", "input", "0x" + data, "contractAddress", "",
                "tokenTo", tokenTo, "tokenValue", tokenValue));
        c.txs.add(rec);
        // arrivals at custodial deposit addresses become deposits of that account
        if (token) {
            State.Coin coin = st.coinOfContract(to);
            if (coin != null) {
                st.creditDeposit(tokenTo, coin.code, State.plain(new BigDecimal(tokenValue).movePointLeft(coin.decimals)));
            }
        } else if (tx.getValue().signum() > 0) {
            st.creditDeposit(to, c.coin, State.plain(new BigDecimal(tx.getValue()).movePointLeft(18)));
        }
        return hash;
    }
}
