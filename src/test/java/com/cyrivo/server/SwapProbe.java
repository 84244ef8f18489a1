package com.cyrivo.server;

import java.util.Map;

/** Test side of the swap area: the newest order the server holds for a user. */
public final class SwapProbe {

    private SwapProbe() {
    }

    /** The user's newest order. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> lastOrder(State st, String userNo) {
        Map<String, Object> last = null;
        for (Map<String, Object> o : st.orders.values().toArray(new Map[0])) {
            if (userNo.equals(o.get("userNo"))) {
                last = o;
            }
        }
        return last;
    }
}
