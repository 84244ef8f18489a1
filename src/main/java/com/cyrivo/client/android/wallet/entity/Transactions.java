package com.cyrivo.client.android.wallet.entity;

import org.web3j.protocol.core.methods.request.Transaction;

/**
 * A JSON-RPC request whose params are transaction objects, e.g. eth_estimateGas.
 */
public class Transactions {
    public String jsonrpc;
    public String method;
    public Transaction[] params;
    public String id;

    public Transactions(String jsonrpc, String method, Transaction[] params, String id) {
        this.jsonrpc = jsonrpc;
        this.method = method;
        this.params = params;
        this.id = id;
    }
}
