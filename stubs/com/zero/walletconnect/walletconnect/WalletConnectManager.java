// Stand-in for the WalletConnect wrapper's manager: opens a Session from a wc: URI (joining the
// URI's bridge as this wallet's client id), hands the peer's calls to the registered
// WalletConnectCallBack and sends this wallet's answers through the session.
package com.zero.walletconnect.walletconnect;

import android.content.Context;

import org.walletconnect.Session;

import java.util.Collections;

public class WalletConnectManager {
    private static final String TAG = "WalletConnectManager";
    private static final WalletConnectManager INSTANCE = new WalletConnectManager();
    private WallConnectInfoConfig config;
    private Session session;

    public static WalletConnectManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, WallConnectInfoConfig config) {
        this.config = config;
    }

    public synchronized Session getSession() {
        return session;
    }

    public void startConnect(Context context, String uri) {
        if (!WalletConnectUtil.isWalletConnectProtocol(uri)) {
            log(true, "not a WalletConnect URI: " + uri);
            return;
        }
        synchronized (this) {
            if (session != null) {
                session.kill();
            }
            session = new Session(Session.Config.fromWCUri(uri), config.toPeerMeta(), config.getClientId(), this::dispatch);
        }
        log(false, "session opened for topic " + session.getConfig().getHandshakeTopic() + " as " + config.getClientId());
    }

    public void approveSession(String address) {
        approveSession(address, 1L);
    }

    public void approveSession(String address, long chainId) {
        Session s = getSession();
        if (s == null || s.isClosed()) {
            log(true, "approveSession: no open session");
            return;
        }
        s.approve(Collections.singletonList(address), chainId);
        WalletConnectCallBack cb = callback();
        if (cb != null) {
            cb.sessionApproved();
        }
    }

    public void approveRequest(long id, Object response) {
        Session s = getSession();
        if (s != null) {
            s.approveRequest(id, response);
        }
    }

    public void rejectSession() {
        Session s = getSession();
        if (s == null || s.isClosed()) {
            return;
        }
        s.reject();
        WalletConnectCallBack cb = callback();
        if (cb != null) {
            cb.sessionClosed();
        }
    }

    public void stopConnect() {
        synchronized (this) {
            if (session != null) {
                session.kill();
                session = null;
            }
        }
    }

    private void dispatch(Session.MethodCall call) {
        WalletConnectCallBack cb = callback();
        if (cb == null) {
            return;
        }
        if (call instanceof Session.MethodCall.SessionRequest) {
            cb.onSessionRequest((Session.MethodCall.SessionRequest) call);
        } else if (call instanceof Session.MethodCall.SessionUpdate) {
            cb.onSessionUpdate((Session.MethodCall.SessionUpdate) call);
            if (!((Session.MethodCall.SessionUpdate) call).isApproved()) {
                cb.sessionClosed();
            }
        } else if (call instanceof Session.MethodCall.SendTransaction) {
            cb.onSendTransaction((Session.MethodCall.SendTransaction) call);
        } else if (call instanceof Session.MethodCall.SignMessage) {
            cb.onSignMessage((Session.MethodCall.SignMessage) call);
        } else if (call instanceof Session.MethodCall.Response) {
            cb.onResponse((Session.MethodCall.Response) call);
        } else if (call instanceof Session.MethodCall.Custom) {
            cb.onCustom((Session.MethodCall.Custom) call);
        }
    }

    private synchronized WalletConnectCallBack callback() {
        return config != null ? config.getWalletConnectCallBack() : null;
    }

    private void log(boolean error, String msg) {
        WallConnectInfoConfig c;
        synchronized (this) {
            c = config;
        }
        if (c != null && c.getLogCallBack() != null) {
            if (error) {
                c.getLogCallBack().e(TAG, msg);
            } else {
                c.getLogCallBack().i(TAG, msg);
            }
        }
    }
}
