package com.cyrivo.client.android.wallet.entity;

/**
 * An error to show the user; message may be empty when the cause is unknown.
 */
public class ErrorEnvelope {
    public final String message;

    public ErrorEnvelope(String message) {
        this.message = message;
    }
}
