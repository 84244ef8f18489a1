package com.cyrivo.server;

import java.util.Map;

/** Test side of the swap area: what the server holds for a user (balances, orders). */
public final class SwapProbe {

    private SwapProbe() {
    }

    /** Available amount of a coin of a user. */
    public static String available(State st, String userNo, String coin) {
        return State.plain(st.bal(userNo, coin).avail);
    }

    /** Frozen amount of a coin of a user. */
    public static String frozen(State st, String userNo, String coin) {
        return State.plain(st.bal(userNo, coin).freeze);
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
