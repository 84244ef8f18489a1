// Stand-in for the WalletConnect wrapper's URI check.
package com.zero.walletconnect.walletconnect;

import org.walletconnect.Session;

public final class WalletConnectUtil {
    private WalletConnectUtil() {
    }

    /** True for a WalletConnect v1 pairing URI: wc:topic@version?bridge=...&key=... */
    public static boolean isWalletConnectProtocol(String uri) {
        if (uri == null) {
            return false;
        }
        try {
            Session.Config c = Session.Config.fromWCUri(uri);
            return !c.getHandshakeTopic().isEmpty() && c.getBridge() != null && c.getKey() != null;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
