package com.cyrivo.client.android.wallet.entity;

/**
 * A JSON-RPC request whose params are plain strings, e.g. eth_getTransactionCount.
 */
public class TransactionBean {
    public String jsonrpc;
    public String method;
    public String[] params;
    public String id;

    public TransactionBean(String jsonrpc, String method, String[] params, String id) {
        this.jsonrpc = jsonrpc;
        this.method = method;
        this.params = params;
        this.id = id;
    }
}
