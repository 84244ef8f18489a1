// Part of the stand-in for the gomobile-bound native code: hands out reference numbers for new
// "Go" objects, and reads the JSON arguments the bound functions take (Go matches JSON keys to
// struct fields ignoring case, so this does too).
package go.shadows;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

final class GoHeap {
    private static final AtomicInteger nextRefnum = new AtomicInteger(1);

    private GoHeap() {
    }

    /** A fresh reference number, as Go gives one to each object a proxy is made for. */
    static int newRefnum() {
        return nextRefnum.getAndIncrement();
    }

    static JSONObject parse(String json) throws JSONException {
        return new JSONObject(json);
    }

    /** The value under key, matched ignoring case; null when absent or JSON null. */
    static Object get(JSONObject o, String key) {
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            if (k.equalsIgnoreCase(key)) {
                return o.isNull(k) ? null : o.opt(k);
            }
        }
        return null;
    }

    static String str(JSONObject o, String key) {
        Object v = get(o, key);
        return v == null ? "" : v.toString();
    }

    /** A whole number given as a JSON number, a decimal string or a 0x hex string; absent is 0. */
    static BigInteger big(JSONObject o, String key) {
        String s = str(o, key).trim();
        if (s.isEmpty()) {
            return BigInteger.ZERO;
        }
        if (s.startsWith("0x") || s.startsWith("0X")) {
            return s.length() == 2 ? BigInteger.ZERO : new BigInteger(s.substring(2), 16);
        }
        return new java.math.BigDecimal(s).toBigIntegerExact();
    }
}
