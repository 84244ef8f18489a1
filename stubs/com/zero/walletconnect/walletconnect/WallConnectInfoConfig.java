// Stand-in for the WalletConnect wrapper's config: this wallet's id, metadata and callbacks.
package com.zero.walletconnect.walletconnect;

import com.zero.walletconnect.walletconnect.log.LogCallBack;

import org.walletconnect.Session;

import java.util.Collections;

public class WallConnectInfoConfig {
    private String clientId, name, url, icon, description;
    private LogCallBack logCallBack;
    private WalletConnectCallBack walletConnectCallBack;

    public WallConnectInfoConfig setClientId(String clientId) { this.clientId = clientId; return this; }
    public WallConnectInfoConfig setName(String name) { this.name = name; return this; }
    public WallConnectInfoConfig setUrl(String url) { this.url = url; return this; }
    public WallConnectInfoConfig setIcon(String icon) { this.icon = icon; return this; }
    public WallConnectInfoConfig setDescription(String description) { this.description = description; return this; }
    public WallConnectInfoConfig setLogCallBack(LogCallBack l) { this.logCallBack = l; return this; }
    public WallConnectInfoConfig setWalletConnectCallBack(WalletConnectCallBack c) { this.walletConnectCallBack = c; return this; }

    String getClientId() { return clientId; }
    LogCallBack getLogCallBack() { return logCallBack; }
    WalletConnectCallBack getWalletConnectCallBack() { return walletConnectCallBack; }

    Session.PeerMeta toPeerMeta() {
        return new Session.PeerMeta(url, name, description, icon == null ? Collections.emptyList() : Collections.singletonList(icon));
    }
}
