package com.cyrivo.client.android.wallet.ui.activity;

import static com.cyrivo.client.android.view.WalletScreens.tap;
import static com.cyrivo.client.android.view.WalletScreens.tapDialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.wallet.domain.ETHWallet;
import com.cyrivo.client.android.wallet.utils.ETHWalletUtils;
import com.cyrivo.client.android.wallet.utils.WalletDaoUtils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.web3j.utils.Numeric;

/** WalletConnect v1: a dapp on the local bridge asks the wallet for a session and a transaction. */
@RunWith(AppTestRunner.class)
public class WalletConnectTest {

    private final byte[] key = new SecureRandom().generateSeed(32);
    private final String topic = UUID.randomUUID().toString(), dappId = UUID.randomUUID().toString();
    private final BlockingQueue<JSONObject> inbox = new LinkedBlockingQueue<>();
    private WebSocket dapp;

    /** The user's wallet, and the scanned pairing of a dapp that has asked for a session. */
    private ActivityController<WalletConnectActivity> scan(ETHWallet wallet) throws Exception {
        String bridge = AppTestRunner.server().bridgeUrl();
        dapp = new OkHttpClient().newWebSocket(new Request.Builder().url(bridge).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket ws, String text) {
                try {
                    JSONObject p = new JSONObject(new JSONObject(text).getString("payload"));
                    byte[] data = Numeric.hexStringToByteArray(p.getString("data")), iv = Numeric.hexStringToByteArray(p.getString("iv"));
                    assertEquals(p.getString("hmac"), Numeric.toHexStringNoPrefix(mac(data, iv)));
                    inbox.add(new JSONObject(new String(cipher(Cipher.DECRYPT_MODE, iv).doFinal(data), StandardCharsets.UTF_8)));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        dapp.send(new JSONObject().put("topic", dappId).put("type", "sub").put("payload", "").toString());
        JSONObject meta = new JSONObject().put("name", "Demo Dapp").put("url", "dapp.example").put("description", "").put("icons", new JSONArray());
        publish(topic, 1, "wc_sessionRequest", new JSONObject().put("peerId", dappId).put("peerMeta", meta).put("chainId", 1));
        String uri = "wc:" + topic + "@1?bridge=" + Uri.encode(bridge) + "&key=" + Numeric.toHexStringNoPrefix(key);
        Intent intent = new Intent().putExtra("scan_result", uri).putExtra("ethAddress", wallet.getAddress()).putExtra("walletName", wallet.getName());
        ActivityController<WalletConnectActivity> c = Robolectric.buildActivity(WalletConnectActivity.class, intent).setup();
        AppTests.waitFor(() -> c.get().findViewById(R.id.connect_btn).isEnabled());
        assertEquals("Demo Dapp", text(c.get(), R.id.connect_dapp_name));
        return c;
    }

    private static ETHWallet wallet() throws Exception {
        ETHWallet w = ETHWalletUtils.importPrivateKey("main", "Passw0rd!", "0x" + "4c".repeat(32), true);
        WalletDaoUtils.insertNewWallet(w);
        return w;
    }

    private Cipher cipher(int mode, byte[] iv) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c;
    }

    private byte[] mac(byte[] data, byte[] iv) throws Exception {
        Mac m = Mac.getInstance("HmacSHA256");
        m.init(new SecretKeySpec(key, "HmacSHA256"));
        m.update(data);
        return m.doFinal(iv);
    }

    private void publish(String to, long id, String method, JSONObject param) throws Exception {
        String rpc = new JSONObject().put("id", id).put("jsonrpc", "2.0").put("method", method).put("params", new JSONArray().put(param)).toString();
        byte[] iv = new SecureRandom().generateSeed(16), data = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(rpc.getBytes(StandardCharsets.UTF_8));
        String payload = new JSONObject().put("data", Numeric.toHexStringNoPrefix(data)).put("hmac", Numeric.toHexStringNoPrefix(mac(data, iv)))
                .put("iv", Numeric.toHexStringNoPrefix(iv)).toString();
        dapp.send(new JSONObject().put("topic", to).put("type", "pub").put("payload", payload).toString());
    }

    /** The wallet's next message to the dapp. */
    private JSONObject answer() {
        AppTests.waitFor(() -> !inbox.isEmpty());
        return inbox.poll();
    }

    private static String text(WalletConnectActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the sheet holding the view, then types the text (if any) and taps its confirm button. */
    private static void confirm(int view, int field, String text) {
        AppTests.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(view) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        if (text != null) {
            ((EditText) d.findViewById(field)).setText(text);
        }
        tap(d.findViewById(R.id.btn_confirm));
    }

    /** Exit (confirmed) ends the screen, and with it the session. */
    private static void exit(ActivityController<WalletConnectActivity> c) {
        tap(c.get().findViewById(R.id.connect_cancel));
        tapDialogButton(c.get().getString(R.string.ok));
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void approvedDappSendsATransactionThatTheUserConfirmsThenTheWalletDisconnects() throws Exception {
        ETHWallet wallet = wallet();
        AppTestRunner.server().state().fundChain("eth", wallet.getAddress(), "1000000000000000000");
        ActivityController<WalletConnectActivity> c = scan(wallet);
        tap(c.get().findViewById(R.id.connect_btn));
        JSONObject approval = answer().getJSONObject("result");
        assertTrue(approval.getBoolean("approved"));
        assertEquals(wallet.getAddress(), approval.getJSONArray("accounts").getString(0));
        AppTests.waitFor(() -> "main".equals(text(c.get(), R.id.tv_title)));

        String to = "0x" + "cd".repeat(20);
        publish(approval.getString("peerId"), 2, "eth_sendTransaction", new JSONObject().put("from", wallet.getAddress())
                .put("to", to).put("value", "0x6f05b59d3b20000").put("data", "0x"));
        confirm(R.id.tv_to, 0, null);
        confirm(R.id.et_wallet_pwd, R.id.et_wallet_pwd, "wrong");
        assertEquals(c.get().getString(R.string.wallet_detail_wrong_pwd), ShadowToast.getTextOfLatestToast());
        assertEquals("0", AppTestRunner.server().state().chainBalance("eth", to));
        confirm(R.id.et_wallet_pwd, R.id.et_wallet_pwd, "Passw0rd!");
        JSONObject sent = answer();
        assertEquals(2, sent.getLong("id"));
        assertEquals(66, sent.getString("result").length());
        assertEquals("500000000000000000", AppTestRunner.server().state().chainBalance("eth", to));

        exit(c);
        JSONObject update = answer();
        assertEquals("wc_sessionUpdate", update.getString("method"));
        assertFalse(update.getJSONArray("params").getJSONObject(0).getBoolean("approved"));
    }

    @Test
    public void leavingBeforeApprovingRejectsTheSession() throws Exception {
        ActivityController<WalletConnectActivity> c = scan(wallet());
        exit(c);
        JSONObject answer = answer();
        assertEquals(1, answer.getLong("id"));
        assertFalse(answer.getJSONObject("result").getBoolean("approved"));
    }
}
