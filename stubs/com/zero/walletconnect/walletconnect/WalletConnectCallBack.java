// Stand-in for the WalletConnect wrapper's callback: one method per kind of peer call, plus the
// session's approval and end.
package com.zero.walletconnect.walletconnect;

import org.walletconnect.Session;

public interface WalletConnectCallBack {
    void onSessionRequest(Session.MethodCall.SessionRequest request);

    void onSessionUpdate(Session.MethodCall.SessionUpdate sessionUpdate);

    void onSendTransaction(Session.MethodCall.SendTransaction transactionRequest);

    void onSignMessage(Session.MethodCall.SignMessage signMessage);

    void onCustom(Session.MethodCall.Custom custom);

    void onResponse(Session.MethodCall.Response response);

    void sessionApproved();

    void sessionClosed();
}
