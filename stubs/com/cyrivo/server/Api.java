package com.cyrivo.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

/** Shared pieces of the handler areas: the request view, the error, reply builders. */
abstract class Api {

    /** One handler: returns the reply's data (or a full raw reply via {@link Raw}). */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A reply that is sent as-is (third-party formats, HTML, images). */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** Reply data plus fields beside it at the envelope's top level (e.g. extData). */
    static final class WithExtra {
        final Object data;
        final Map<String, Object> extra;

        WithExtra(Object data, Map<String, Object> extra) {
            this.data = data;
            this.extra = extra;
        }
    }

    /** A refusal: sent as the envelope with this resCode, resMsg and optional data. */
    static final class Fail extends RuntimeException {
        final String code;
        final Object data;

        Fail(String code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** The parsed request: JSON body (or form fields), query string, the logged-in user. */
    static final class Req {
        final String path;
        final JsonNode body;
        final Map<String, String> query;
        final Map<String, byte[]> files;
        State.User user;

        Req(String path, JsonNode body, Map<String, String> query, Map<String, byte[]> files) {
            this.path = path;
            this.body = body;
            this.query = query;
            this.files = files;
        }

        /** A field as text, from the body first, then the query string; null when absent. */
        String s(String key) {
            JsonNode n = body == null ? null : body.get(key);
            if (n != null && !n.isNull()) {
                return n.isValueNode() ? n.getValueAsText() : n.toString();
            }
            return query.get(key);
        }

        String s(String key, String def) {
            String v = s(key);
            return v == null || v.isEmpty() ? def : v;
        }

        /** The first present of several field names (callers name one value differently). */
        String any(String... keys) {
            for (String k : keys) {
                String v = s(k);
                if (v != null && !v.isEmpty()) {
                    return v;
                }
            }
            return null;
        }

        String need(String... keys) {
            String v = any(keys);
            if (v == null) {
                throw fail("1001", "Missing parameter: " + keys[0]);
            }
            return v;
        }

        BigDecimal amount(String... keys) {
            String v = need(keys);
            try {
                BigDecimal d = new BigDecimal(v.trim());
                if (d.signum() <= 0) {
                    throw fail("1002", "Amount must be positive");
                }
                return d;
            } catch (NumberFormatException e) {
                throw fail("1002", "Bad amount: " + v);
            }
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key, String.valueOf(def)).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    final State st;

    Api(State st) {
        this.st = st;
    }

    /** Registers this area's handlers; login = the call needs a valid session. */
    abstract void register(ReplacementServer s);

    static Fail fail(String code, String msg) {
        return new Fail(code, msg, null);
    }

    /** A map of key/value pairs; numbers become decimal strings (the app reads strings). */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            map.put((String) kv[i], str(kv[i + 1]));
        }
        return map;
    }

    static Object str(Object v) {
        if (v instanceof BigDecimal) {
            return State.plain((BigDecimal) v);
        }
        if (v instanceof Number || v instanceof Boolean) {
            return String.valueOf(v);
        }
        return v == null ? "" : v;
    }

    /** The page block: pageNo, pageSize, totalPage, totalCount, pageContent (newest first). */
    static Map<String, Object> page(Req r, List<? extends Map<String, Object>> all) {
        int no = Math.max(1, r.i("pageNo", 1));
        int size = Math.max(1, r.i("pageSize", 10));
        List<Map<String, Object>> rev = new ArrayList<>(all);
        java.util.Collections.reverse(rev);
        int from = Math.min(rev.size(), (no - 1) * size);
        int to = Math.min(rev.size(), from + size);
        Map<String, Object> p = m("pageNo", no, "pageSize", size,
                "totalPage", (rev.size() + size - 1) / size, "totalCount", rev.size());
        p.put("pageContent", new ArrayList<>(rev.subList(from, to)));
        return p;
    }

    /** Items of a list whose field equals the value. */
    static List<Map<String, Object>> where(List<Map<String, Object>> list, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (list) {
            for (Map<String, Object> e : list) {
                if (value != null && value.equals(e.get(key))) {
                    out.add(e);
                }
            }
        }
        return out;
    }

    /** The element of a list by id field, or a 1005 refusal. */
    static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
        List<Map<String, Object>> hit = where(list, key, value);
        if (hit.isEmpty()) {
            throw fail("1005", "Not found: " + value);
        }
        return hit.get(0);
    }

    State.Coin coin(String code) {
        State.Coin c = code == null ? null : st.coins.get(code);
        if (c == null) {
            throw fail("1003", "Unknown coin: " + code);
        }
        return c;
    }

    /** Checks the login password of the session's user (950 when wrong). */
    void checkPassword(Req r, String... keys) {
        String p = r.any(keys);
        if (p == null || !p.equals(r.user.password)) {
            throw fail("950", "Wrong password");
        }
    }

    /** Checks an e-mail/SMS code sent to the user. */
    void checkCode(String userNo, String code) {
        if (!st.checkCode(userNo, code)) {
            throw fail("211", "Verification code is wrong or expired");
        }
        st.codes.remove(userNo);
    }

    /** Checks the authenticator code when the user has one bound. */
    void checkGa(State.User u, String code) {
        if (u.gaSecret != null && !State.checkTotp(u.gaSecret, code)) {
            throw fail("212", "Google authenticator code is wrong");
        }
    }

    /**
     * Second factor of a money operation: the finger token (fingerprint enabled), or the login
     * password; plus the e-mail/SMS code when one was sent and the GA code when bound.
     */
    void authorize(Req r, String gaKey) {
        State.User u = r.user;
        String auth = r.s("authType", "");
        if ("finger".equals(auth)) {
            if (!"true".equals(u.fingerEnable) || r.s("token") == null || r.s("timestamp") == null) {
                throw fail("1000", "Fingerprint authorisation is not available");
            }
            return;
        }
        String pw = r.any("userPassword", "password", "loginPwd");
        if (pw != null && !pw.equals(u.password)) {
            throw fail("950", "Wrong password");
        }
        String code = r.any("verificationCode", "checkCode", "emailCode");
        if (code != null) {
            checkCode(u.userNo, code);
        } else if (pw == null) {
            throw fail("1000", "Password or verification code required");
        }
        String ga = r.any("googleAuthCode", "googleCode");
        if (u.gaSecret != null && (ga != null || "Y".equals(u.gaRequired.getOrDefault(gaKey, "N")))) {
            checkGa(u, ga);
        }
    }

    /** Moves available funds; fails with 952 when short. Returns the balance after. */
    BigDecimal debit(String userNo, String coin, BigDecimal amount) {
        State.Balance b = st.bal(userNo, coin);
        synchronized (st) {
            if (b.avail.compareTo(amount) < 0) {
                throw new Fail("952", "Insufficient balance", m("avaliableAmount", b.avail));
            }
            b.avail = b.avail.subtract(amount);
            return b.avail;
        }
    }

    BigDecimal credit(String userNo, String coin, BigDecimal amount) {
        State.Balance b = st.bal(userNo, coin);
        synchronized (st) {
            b.avail = b.avail.add(amount);
            return b.avail;
        }
    }

    /**
     * Records a balance movement of the kind the record list shows (transType as the app names
     * it); call it right after the balance change, with the amount moved.
     */
    Map<String, Object> rec(String userNo, String transType, String coin, BigDecimal amount, boolean in, String remark) {
        BigDecimal after = st.bal(userNo, coin).avail;
        return st.addRecord(userNo, transType, coin, amount, BigDecimal.ZERO, "", "", in ? "IN" : "OUT",
                in ? after.subtract(amount) : after.add(amount), after, remark);
    }

    /** Moves available to frozen (orders, escrow). */
    void freeze(String userNo, String coin, BigDecimal amount) {
        debit(userNo, coin, amount);
        State.Balance b = st.bal(userNo, coin);
        synchronized (st) {
            b.freeze = b.freeze.add(amount);
        }
    }

    /** Takes from frozen; back to available when release is true. */
    void unfreeze(String userNo, String coin, BigDecimal amount, boolean release) {
        State.Balance b = st.bal(userNo, coin);
        synchronized (st) {
            b.freeze = b.freeze.subtract(amount);
            if (release) {
                b.avail = b.avail.add(amount);
            }
        }
    }
}
