package com.cyrivo.client.android.util;

/**
 * Single-method callback delivering a result of type T.
 */
public interface ResultCallback<T> {
    void callBack(T result);

}
