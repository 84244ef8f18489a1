package com.cyrivo.client.android.util2;

import android.content.Context;
import android.util.Log;

import com.zero.walletconnect.walletconnect.WallConnectInfoConfig;
import com.zero.walletconnect.walletconnect.WalletConnectCallBack;
import com.zero.walletconnect.walletconnect.WalletConnectManager;
import com.zero.walletconnect.walletconnect.log.LogCallBack;

/**
 * The Class WalletConnectHelper.
 */
public class WalletConnectHelper {
    /**
     * Eagerly created singleton; every caller shares its single listener slot.
     */
    private final static WalletConnectHelper instance = new WalletConnectHelper();
    /**
     * Holds one listener at a time; setListener replaces it, and null makes events go unreported.
     */
    private WalletConnectListener listener;

    private WalletConnectHelper() {
    }

    public static WalletConnectHelper getInstance() {
        return instance;
    }

    /**
     * Only error logs are forwarded to Logcat; info logs are dropped.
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
        public void onSendTransaction(d.e.a.a.a.d_2.c_2 transactionRequest) {
            Log.e("WalletConnectHelper", "in onSendTransaction");
            // Each callback checks for a listener, so events that arrive while none is set are
            // lost, not queued.
            if (listener != null) {
                listener.sendTransaction(transactionRequest);
            }
        }

        @Override
        public void onCustom(d.e.a.a.a.d_2.a_2 custom) {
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
        public void onSessionRequest(d.e.a.a.a.d_2.d_3 request) {
            Log.e("WalletConnectHelper", "in onSessionRequest" + request.toString() + request.c().b().d());
            // The value is saved before the listener is told, so it is stored even when no
            // listener is set.
            savePeerMeta(request.c().b());
            if (listener != null){
                listener.sessionRequest(request.c().b());
            }
        }

        @Override
        public void onResponse(d.e.a.a.a.d_2.b_2 response) {
            Log.e("WalletConnectHelper", response.d().toString());
        }

        @Override
        public void onSignMessage(d.e.a.a.a.d_2.f_2 signMessage) {
            Log.e("WalletConnectHelper", "in onSignMessage");
        }

        @Override
        public void onSessionUpdate(d.e.a.a.a.d_2.e_2 sessionUpdate) {

        }
    };

    /**
     * A null value saves nothing, so the metadata stored earlier stays in place.
     */
    private void savePeerMeta(d.e.a.a.a.h_2 peerMeta) {
        if (peerMeta == null) {
            return;
        }
        AppPrefs.setWalletConnectPeerMeta(JsonUtils.toJson(peerMeta));
    }

    public void setListener(WalletConnectListener l) {
        listener = l;
    }

    /**
     * The client id is the persisted UUID, so it stays the same across launches; the application
     * instance must already exist, since AppPrefs reads through it.
     */
    public void initWalletConnect(Context mContext) {
        WalletConnectManager.getInstance().init(mContext, new WallConnectInfoConfig()
                .setClientId(UuidHelper.getOrCreateUuid())
                .setName("ExampleSwap")
                .setUrl("https://www.exampleswap.example")
                .setIcon("https://static.exampleswap.example/android/images/logo.png")
                .setDescription("ExampleSwap Exchange")
                .setLogCallBack(logCallBack)
                .setWalletConnectCallBack(walletCallBack));
    }

    public interface WalletConnectListener {
        void sessionRequest(d.e.a.a.a.h_2 peerMeta);

        void sessionApproved();

        void sessionClosed();

        void sendTransaction(d.e.a.a.a.d_2.c_2 transactionRequest);
    }
}
