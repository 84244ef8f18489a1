/*
 * Single shared object that sets up the WalletConnect manager and relays its session events to one
 * listener. initWalletConnect registers a config whose client id comes from UuidHelper, plus the
 * log and event callbacks below; no events arrive before that call. Session requests, approvals,
 * closes and send-transaction calls go to the listener from setListener, each dropped if none is
 * set, and a session request's peer metadata is also saved as JSON in preferences. Custom calls,
 * sign requests and responses are only logged.
 */
package com.cyrivo.client.android.util2;

import android.content.Context;
import android.util.Log;

import com.zero.walletconnect.walletconnect.WallConnectInfoConfig;
import com.zero.walletconnect.walletconnect.WalletConnectCallBack;
import com.zero.walletconnect.walletconnect.WalletConnectManager;
import com.zero.walletconnect.walletconnect.log.LogCallBack;

import org.walletconnect.Session;

/**
 * The Class WalletConnectHelper.
 */
public class WalletConnectHelper {
    private final static WalletConnectHelper instance = new WalletConnectHelper();
    /**
     * Single slot: a later setListener call replaces the previous listener, and null turns
     * forwarding off.
     */
    private WalletConnectListener listener;

    private WalletConnectHelper() {
    }

    public static WalletConnectHelper getInstance() {
        return instance;
    }

    /**
     * Errors go to Logcat; info messages are discarded.
     */
    private final LogCallBack logCallBack = new LogCallBack() {
        @Override
        public void e(String TAG, String LogMsg) {
            Log.e(TAG, LogMsg);
        }

        @Override
        public void i(String TAG, String LogMsg) {

        }
    };

    private final WalletConnectCallBack walletCallBack = new WalletConnectCallBack() {
        @Override
        public void onSendTransaction(Session.MethodCall.SendTransaction transactionRequest) {
            Log.e("WalletConnectHelper", "in onSendTransaction");
            // Guard needed because events can arrive before setListener is called or after the
            // listener was cleared with null.
            if (listener != null) {
                listener.sendTransaction(transactionRequest);
            }
        }

        @Override
        public void onCustom(Session.MethodCall.Custom custom) {
            Log.e("WalletConnectHelper", "in onCustom");
        }

        @Override
        public void sessionApproved() {
            if (listener != null){
                listener.sessionApproved();
            }
        }

        @Override
        public void sessionClosed() {
            if (listener != null){
                listener.sessionClosed();
            }
        }

        @Override
        public void onSessionRequest(Session.MethodCall.SessionRequest request) {
            // The meta may be null; the log line then prints null for the name instead of failing.
            Log.e("WalletConnectHelper", "in onSessionRequest" + request.toString() + (request.getPeer().getMeta() != null ? request.getPeer().getMeta().getName() : null));
            // Saved before the listener runs, so stored metadata is already current when it is
            // called; a null meta skips the save but is still passed to the listener.
            savePeerMeta(request.getPeer().getMeta());
            if (listener != null){
                listener.sessionRequest(request.getPeer().getMeta());
            }
        }

        @Override
        public void onResponse(Session.MethodCall.Response response) {
            Log.e("WalletConnectHelper", response.getResult().toString());
        }

        @Override
        public void onSignMessage(Session.MethodCall.SignMessage signMessage) {
            Log.e("WalletConnectHelper", "in onSignMessage");
        }

        @Override
        public void onSessionUpdate(Session.MethodCall.SessionUpdate sessionUpdate) {

        }
    };

    /**
     * A null meta returns early, keeping any previously stored value instead of overwriting it.
     */
    private void savePeerMeta(Session.PeerMeta peerMeta) {
        if (peerMeta == null) {
            return;
        }
        AppPrefs.setWalletConnectPeerMeta(JsonUtils.toJson(peerMeta));
    }

    public void setListener(WalletConnectListener l) {
        listener = l;
    }

    public void initWalletConnect(Context mContext) {
        // The client id stays the same across launches, since UuidHelper creates it once and then
        // reads it back from preferences.
        WalletConnectManager.getInstance().init(mContext, new WallConnectInfoConfig()
                .setClientId(UuidHelper.getOrCreateUuid())
                .setName("ExampleSwap")
                .setUrl("https://www.exampleswap.example")
                .setIcon("https://static.exampleswap.example/android/images/logo.png")
                .setDescription("ExampleSwap Exchange")
                .setLogCallBack(logCallBack)
                .setWalletConnectCallBack(walletCallBack));
    }

    /**
     * Receives the four forwarded events; peerMeta in sessionRequest can be null.
     */
    public interface WalletConnectListener {
        void sessionRequest(Session.PeerMeta peerMeta);

        void sessionApproved();

        void sessionClosed();

        void sendTransaction(Session.MethodCall.SendTransaction transactionRequest);
    }
}
