package com.cyrivo.client.android.util2;

/**
 * The Class JsonUtils.
 */
public class JsonUtils {

    /**
     * To json.
     *
     * @param <T> the generic type
     * @param obj the obj
     * @return the string
     */
    public static <T> String toJson(T obj) {
        // A null object yields the empty string, not a serialized null, so callers get no null
        // back.
        if (obj == null){
            return "";
        }
        return new com.google.gson.Gson().toJson(obj);
    }
}
