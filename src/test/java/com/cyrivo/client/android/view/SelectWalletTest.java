package com.cyrivo.client.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.R;

import briterex.Briterex;
import go.shadows.Wallets;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;

import org.web3j.crypto.Credentials;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.crypto.SignedRawTransaction;
import org.web3j.crypto.TransactionDecoder;
import org.web3j.utils.Numeric;

import org.bouncycastle.math.ec.rfc8032.Ed25519;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The HD wallet: the Flutter screen's calls on "channel_method" reach the native wallet code. */
@RunWith(AppTestRunner.class)
public class SelectWalletTest {

    /** The host's part: what the Flutter screen sends on the channel, and the reply it gets. */
    private static Object call(MethodChannel channel, String method, Object args) {
        Object[] reply = {"no reply"};
        channel.invokeMethod(method, args, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply[0] = "error " + errorCode;
            }

            @Override
            public void notImplemented() {
                reply[0] = "not implemented";
            }
        });
        return reply[0];
    }

    @Test
    public void flutterScreenCallsReachTheNativeWallet() throws Exception {
        ActivityController<SelectWalletActivity> controller = Robolectric.buildActivity(SelectWalletActivity.class).setup();
        controller.get().findViewById(R.id.new_wallet_btn).performClick();
        Intent flutter = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(FlutterFragmentActivity.class.getName(), flutter.getComponent().getClassName());

        MethodChannel channel = new MethodChannel(FlutterEngineCache.getInstance().get("swft_mpc_engine")
                .getDartExecutor().getBinaryMessenger(), "channel_method");
        String mnemonic = (String) call(channel, "method_create_mnemonic", null);
        String wallet = (String) call(channel, "method_create", Arrays.asList(mnemonic, ""));
        assertEquals(wallet, call(channel, "method_create", Arrays.asList(mnemonic, "")));
        String key = new JSONObject(wallet).getJSONObject("Address").getString("PrivateKey");
        String address = Keys.toChecksumAddress(Keys.getAddress(Credentials.create(key).getEcKeyPair()));
        assertEquals(address, Keys.toChecksumAddress(new JSONObject((String) call(channel, "method_create_from_private_key",
                Arrays.asList(key, "", false))).getJSONObject("Address").getString("Address")));
        assertEquals(true, call(channel, "verify_address", address));
        assertEquals(false, call(channel, "verify_address", "0x12"));

        String to = "0x" + "ab".repeat(20);
        String transfer = new JSONObject().put("To", to).put("Value", "1000").toString();
        assertTrue(((String) call(channel, "erc20_transfer_data", transfer)).startsWith("0xa9059cbb"));
        String nft = new JSONObject().put("From", address).put("To", to).put("TokenID", "7").put("Value", "1").put("CallData", "0x").toString();
        assertTrue(((String) call(channel, "erc721_transfer_data", nft)).startsWith("0x23b872dd"));
        assertTrue(((String) call(channel, "erc1155_transfer_data", nft)).startsWith("0xf242432a"));

        String tx = new JSONObject().put("ChainID", 1).put("Nonce", 0).put("GasLimit", 21000).put("GasPrice", "1000000000")
                .put("To", to).put("Value", "1").put("PrivateKey", key).put("Data", "").toString();
        SignedRawTransaction signed = (SignedRawTransaction) TransactionDecoder.decode((String) call(channel, "eth_sign", tx));
        assertEquals(address, Keys.toChecksumAddress(signed.getFrom()));
        byte[] hash = Hash.sha3("message".getBytes());
        byte[] signature = Numeric.hexStringToByteArray((String) call(channel, "sign_data", Arrays.asList(key, Numeric.toHexString(hash))));
        Sign.SignatureData data = new Sign.SignatureData(signature[64], Arrays.copyOfRange(signature, 0, 32), Arrays.copyOfRange(signature, 32, 64));
        assertEquals(Credentials.create(key).getEcKeyPair().getPublicKey(), Sign.signedMessageHashToKey(hash, data));

        String keystore = (String) call(channel, "go_encrypt", Arrays.asList(key, "pass1234"));
        assertEquals(Numeric.cleanHexPrefix(key), Numeric.cleanHexPrefix((String) call(channel, "go_decrypt", Arrays.asList(keystore, "pass1234"))));
        assertEquals(null, call(channel, "go_decrypt", Arrays.asList(keystore, "wrong")));

        // Solana, on the replacement server's node
        JSONObject sol = solanaAddress(mnemonic, 0);
        byte[] solPublic = Wallets.unbase58(sol.getString("Address"));
        String message = Wallets.base58("transfer".getBytes());
        String solKey = sol.getString("PrivateKey");
        byte[] solSignature = Wallets.unbase58((String) call(channel, "sol_sign_transaction",
                new JSONObject().put("PrivateKey", solKey).put("Message", message).toString()));
        assertTrue(Ed25519.verify(solSignature, 0, solPublic, 0, "transfer".getBytes(), 0, 8));
        String rpc = AppTestRunner.server().getBaseUrl() + "ext/rpc/sol";
        String mint = solanaAddress(mnemonic, 1).getString("Address");
        AppTestRunner.server().state().solanaMint(mint, 6);
        assertEquals("6", call(channel, "sol_token_decimals", new JSONObject().put("RpcUrl", rpc).put("MintAddress", mint).toString()));
        JSONObject send = new JSONObject().put("RpcUrl", rpc).put("PrivateKey", solKey).put("To", solanaAddress(mnemonic, 2).getString("Address"))
                .put("Value", "1000").put("MintAddress", mint).put("Decimal", 6).put("FromTokenAccount", "");
        assertEquals(64, Wallets.unbase58((String) call(channel, "sol_sign_and_send", send.toString())).length);
        assertEquals(64, Wallets.unbase58((String) call(channel, "erc20_transfer_data_sol", send.toString())).length);
    }

    private static JSONObject solanaAddress(String mnemonic, int index) throws Exception {
        return new JSONObject(Briterex.getHDWalletFromMnemonicAsString(mnemonic, "", 501, index, false)).getJSONObject("Address");
    }
}
