package com.cyrivo.client.android.widget;

/**
 * Thrown by a tab layout's pager when it needs a page before setSwftPageAdapter was called.
 */
public class AdapterMissingException extends RuntimeException {
    public AdapterMissingException() {
        super("setSwftPageAdapter must be called before the pager shows a page");
    }
}
