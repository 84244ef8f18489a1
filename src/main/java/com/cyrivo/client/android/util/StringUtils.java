package com.cyrivo.client.android.util;

public class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null and for text that is blank after trimming.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
