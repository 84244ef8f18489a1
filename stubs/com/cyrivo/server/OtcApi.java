package com.cyrivo.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * OTC: merchants ("promisors") post ads (a sell ad freezes its coins), users trade against them in
 * fiat (RMB) with escrow: the seller's coins stay frozen in the order until the seller releases
 * them after the buyer marked the payment; cancel or timeout returns them. Needs approved KYC.
 */
final class OtcApi extends Api {

    static final BigDecimal RMB_PER_USD = new BigDecimal("7");
    static final int PAY_SECONDS = 900;
    final List<Map<String, Object>> ads = st.list("otcAds");
    final List<Map<String, Object>> orders = st.list("otcOrders");
    final List<Map<String, Object>> methods = st.list("otcPayMethods");
    /** Users who agreed to the OTC terms on the terms page. */
    final List<Map<String, Object>> terms = st.list("otcTerms");

    OtcApi(State st) {
        super(st);
    }

    @Override
    void register(ReplacementServer s) {
        s.on("otc/user/queryUserPayMethod", true, r -> {
            Map<String, Object> d = m("userRealName", r.user.realName);
            d.put("otcPayMethodList", where(methods, "userNo", r.user.userNo));
            return d;
        });
        s.on("otc/user/addUserPayMethod", true, r -> {
            Map<String, Object> pm = m("id", State.nextId(""), "userNo", r.user.userNo, "isEnable", "Y", "createTime", State.now());
            methods.add(payMethod(r, pm));
            return m("id", pm.get("id"));
        });
        s.on("otc/user/updateUserPayMethod", true, r -> payMethod(r, own(methods, r, "id")));
        s.on("otc/user/activateUserPayMethod", true, r -> {
            own(methods, r, "id").put("isEnable", "Y".equals(r.need("isEnable")) ? "Y" : "N");
            return "";
        });
        s.on("otc/user/deleteUserPayMethod", true, r -> {
            methods.remove(own(methods, r, "id"));
            return "";
        });
        s.on("otc/promisor/getConfigInfo", true, r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.Coin c : st.coins.values().toArray(new State.Coin[0])) {
                list.add(config(r.user, c));
            }
            Map<String, Object> d = m("payMethod", enabledTypes(r.user.userNo));
            d.put("configInfo", list);
            return d;
        });
        s.on("otc/promisor/createOrder", true, r -> {
            kyc(r.user);
            authorize(r, "otc");
            String type = side(r.need("type"));
            State.Coin c = coin(r.need("coinCode"));
            // a buy ad may come without a total: it takes any amount within its limits
            BigDecimal left = "buy".equals(type) && r.s("leftCoinNum") == null ? null : r.amount("leftCoinNum");
            Map<String, Object> ad = m("id", State.nextId(""), "userNo", r.user.userNo, "nickName", nick(r.user.userNo),
                    "type", type, "coinCode", c.code, "leftCoinNum", left, "status", "open", "createTime", State.now());
            adTerms(r, ad);
            synchronized (st) {
                if ("sell".equals(type)) {
                    freeze(r.user.userNo, c.code, left);
                    rec(r.user.userNo, "otc_sell", c.code, left, false, (String) ad.get("id"));
                }
                ads.add(ad);
            }
            return m("id", ad.get("id"));
        });
        s.on("otc/promisor/modifyOrder", true, r -> {
            Map<String, Object> ad = own(ads, r, "id");
            if (r.s("userPassword") != null) {
                checkPassword(r, "userPassword");
            }
            synchronized (st) {
                if (r.s("leftCoinNum") != null && "sell".equals(ad.get("type"))) {
                    BigDecimal diff = r.amount("leftCoinNum").subtract(dec(ad, "leftCoinNum"));
                    if (diff.signum() > 0) {
                        freeze(r.user.userNo, (String) ad.get("coinCode"), diff);
                    } else {
                        unfreeze(r.user.userNo, (String) ad.get("coinCode"), diff.negate(), true);
                    }
                }
                if (r.s("leftCoinNum") != null) {
                    ad.put("leftCoinNum", State.plain(r.amount("leftCoinNum")));
                }
                adTerms(r, ad);
            }
            return "";
        });
        s.on("otc/promisor/delOrder", true, r -> {
            Map<String, Object> ad = own(ads, r, "id");
            authorize(r, "otc");
            synchronized (st) {
                if ("sell".equals(ad.get("type"))) {
                    unfreeze(r.user.userNo, (String) ad.get("coinCode"), dec(ad, "leftCoinNum"), true);
                    rec(r.user.userNo, "otc_refund", (String) ad.get("coinCode"), dec(ad, "leftCoinNum"), true, (String) ad.get("id"));
                }
                ads.remove(ad);
            }
            return "";
        });
        s.on("otc/promisor/findOrderList", true, r -> {
            List<Map<String, Object>> mine = where(ads, "userNo", r.user.userNo);
            String type = r.s("type");
            return type == null || type.isEmpty() ? mine : where(mine, "type", side(type));
        });
        s.on("otc/promisor/findOrderById", true, r -> {
            Map<String, Object> ad = own(ads, r, "id");
            State.Coin c = coin((String) ad.get("coinCode"));
            Map<String, Object> d = config(r.user, c);
            d.putAll(ad);
            d.put("supportPayMethod", enabledTypes(r.user.userNo));
            d.put("instantRMB", State.plain(rmb(c)));
            d.put("limitMinConfig", d.get("limitMinMoney"));
            d.put("limitMaxConfig", d.get("limitMaxMoney"));
            return d;
        });
        // With a side (the merchant's tabs): orders taken on the caller's ads of that side; without
        // (the user's history): the orders the caller placed.
        s.on("otc/promisor/findUserOrderList", true, r -> r.s("type", "").isEmpty() ? page(r, views(where(orders, "user", r.user.userNo), true))
                : page(r, views(where(where(orders, "promisor", r.user.userNo), "type", "sell".equals(side(r.s("type"))) ? "buy" : "sell"), false)));
        s.on("otc/promisor/findUserOrderById", true, r -> view(order(r, "promisor"), false));
        s.on("otc/promisor/dealOrder", true, r -> deal(r, order(r, "promisor"), false));
        // The terms page, opened with the session in its query string; its agree button posts the session back.
        s.onPrefix("swft-v3/swft-v3-m/buyCurrency/disclaimerApp.html", r -> new Raw(200, "text/html;charset=utf-8", (
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>OTC terms</title></head><body><h1>OTC terms</h1>"
                + "<p>Trades are between you and the merchant; coins are held until the seller releases them.</p>"
                + "<form method=\"post\" action=\"/otcQuick/agreeTerm\"><input type=\"hidden\" name=\"userNo\" value=\"" + attr(r.s("userId"))
                + "\"><input type=\"hidden\" name=\"sessionUuid\" value=\"" + attr(r.s("sessionUuid"))
                + "\"><button type=\"submit\">I agree</button></form></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        s.on("otcQuick/agreeTerm", true, r -> {
            if (where(terms, "userNo", r.user.userNo).isEmpty()) {
                terms.add(m("userNo", r.user.userNo));
            }
            return "";
        });
        s.on("otcQuick/getRateInfo", true, r -> rateInfo(r));
        s.on("otcQuick/getCoinInfo", true, r -> rateInfo(r));
        s.on("otcQuick/getPromiseInfoByCode", true, r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            // All the merchants to pick from; the promiseId sent is only the one now selected.
            for (Map<String, Object> ad : matching(r, false)) {
                list.add(m("promiseId", ad.get("id"), "nickName", ad.get("nickName"), "instant", ad.get("instant"),
                        "limitMinAmt", ad.get("limitMinMoney"), "limitMaxAmt", ad.get("limitMaxMoney"), "payMethod", ad.get("payMethod")));
            }
            Map<String, Object> d = m();
            d.put("promiseInfo", list);
            return d;
        });
        s.on("otcQuick/getRateByParam", true, r -> {
            List<Map<String, Object>> list = matching(r);
            if (list.isEmpty()) {
                throw fail("1071", "No merchant offers this now");
            }
            Map<String, Object> ad = list.get(0);
            // A seller is shown what they hold; a buyer what the merchant has left.
            Object avail = "sell".equals(r.s("type")) ? st.bal(r.user.userNo, (String) ad.get("coinCode")).avail : ad.get("leftCoinNum");
            return m("promiseId", ad.get("id"), "instant", ad.get("instant"), "availAmt", avail,
                    "limitMinAmt", ad.get("limitMinMoney"), "limitMaxAmt", ad.get("limitMaxMoney"), "payMethod", ad.get("payMethod"));
        });
        s.on("otcQuick/createOrder", true, this::createOrder);
        s.on("otcQuick/queryByOrderId", true, r -> view(order(r, "user"), true));
        s.on("otcQuick/dealOrder", true, r -> deal(r, order(r, "user"), true));
    }

    static BigDecimal dec(Map<String, Object> o, String k) {
        return new BigDecimal((String) o.get(k));
    }

    /** Whether an ad has a total left (a buy ad posted without one has none). */
    private static boolean capped(Map<String, Object> ad) {
        return !"".equals(ad.get("leftCoinNum"));
    }

    private static String side(String type) {
        if (!"buy".equals(type) && !"sell".equals(type)) {
            throw fail("1001", "Bad type: " + type);
        }
        return type;
    }

    private static String attr(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private static String nick(String userNo) {
        return userNo.replaceAll("@.*", "");
    }

    private static BigDecimal rmb(State.Coin c) {
        return c.usd.multiply(RMB_PER_USD).setScale(2, RoundingMode.HALF_UP);
    }

    /** The app's codes: 1063 not verified, 1064 under review, 1066 rejected. */
    private void kyc(State.User u) {
        if ("S".equals(u.kycState)) {
            throw fail("1064", "The identity verification is under review");
        }
        if ("F".equals(u.kycState)) {
            throw fail("1066", "The identity verification was rejected");
        }
        if (!"Y".equals(u.kycState)) {
            throw fail("1063", "Please complete the identity verification first");
        }
    }

    private Map<String, Object> own(List<Map<String, Object>> list, Req r, String key) {
        Map<String, Object> e = find(list, "id", r.need(key));
        if (!r.user.userNo.equals(e.get("userNo"))) {
            throw fail("1005", "Not found");
        }
        return e;
    }

    private Map<String, Object> payMethod(Req r, Map<String, Object> pm) {
        for (String k : new String[] {"type", "userName", "bankName", "bankNo", "bankBranchName", "accountNo"}) {
            pm.put(k, r.s(k, (String) pm.getOrDefault(k, "")));
        }
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
            String name = "otc/" + r.user.userNo + "/" + pm.get("id") + ".png";
            st.files.put(name, f.getValue());
            pm.put("imgUrl", st.baseUrl + name);
        }
        pm.putIfAbsent("imgUrl", "");
        return pm;
    }

    private String enabledTypes(String userNo) {
        List<String> types = new ArrayList<>();
        for (Map<String, Object> pm : where(where(methods, "userNo", userNo), "isEnable", "Y")) {
            if (!types.contains(pm.get("type"))) {
                types.add((String) pm.get("type"));
            }
        }
        return String.join(",", types);
    }

    private Map<String, Object> config(State.User u, State.Coin c) {
        return m("coinCode", c.code, "coinAllCode", c.allName, "instant", rmb(c), "availAmt", st.bal(u.userNo, c.code).avail,
                "limitMinMoney", 100, "limitMaxMoney", 50000, "coinPrecision", 6);
    }

    private void adTerms(Req r, Map<String, Object> ad) {
        for (String k : new String[] {"instant", "limitMinMoney", "limitMaxMoney"}) {
            if (r.s(k) != null || !ad.containsKey(k)) {
                ad.put(k, State.plain(r.amount(k)));
            }
        }
        ad.put("payMethod", r.s("payMethod", (String) ad.getOrDefault("payMethod", enabledTypes(r.user.userNo))));
    }

    /** Open ads a user of this side can take (user buys from sell ads), best price first. */
    private List<Map<String, Object>> matching(Req r) {
        return matching(r, true);
    }

    private List<Map<String, Object>> matching(Req r, boolean byPromise) {
        String userSide = side(r.need("type"));
        String coinCode = r.need("coinCode");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> ad : where(ads, "type", "buy".equals(userSide) ? "sell" : "buy")) {
            boolean ok = ad.get("coinCode").equals(coinCode)
                    && (!byPromise || r.s("promiseId") == null || r.s("promiseId").isEmpty() || r.s("promiseId").equals(ad.get("id")))
                    && (r.s("payMethod") == null || r.s("payMethod").isEmpty() || ((String) ad.get("payMethod")).contains(r.s("payMethod")))
                    && !r.user.userNo.equals(ad.get("userNo")) && (!capped(ad) || dec(ad, "leftCoinNum").signum() > 0);
            if (ok) {
                out.add(ad);
            }
        }
        out.sort((a, b) -> "buy".equals(userSide) ? dec(a, "instant").compareTo(dec(b, "instant")) : dec(b, "instant").compareTo(dec(a, "instant")));
        return out;
    }

    private Object rateInfo(Req r) {
        String userSide = side(r.s("type", "buy"));
        List<Map<String, Object>> coins = new ArrayList<>();
        for (State.Coin c : st.coins.values().toArray(new State.Coin[0])) {
            List<Map<String, Object>> promises = new ArrayList<>();
            for (Map<String, Object> ad : where(ads, "coinCode", c.code)) {
                if (!ad.get("type").equals(userSide) && !r.user.userNo.equals(ad.get("userNo"))) {
                    promises.add(m("promiseId", ad.get("id"), "nickName", ad.get("nickName")));
                }
            }
            Map<String, Object> e = m("coinCode", c.code, "coinAllCode", c.allName, "availAmt", st.bal(r.user.userNo, c.code).avail,
                    "rmbPrecision", 2, "coinPrecision", 6, "isExchange", promises.isEmpty() ? "N" : "Y");
            e.put("promiseInfo", promises);
            coins.add(e);
        }
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> pm : where(where(methods, "userNo", r.user.userNo), "isEnable", "Y")) {
            Map<String, Object> v = new java.util.LinkedHashMap<>(pm);
            v.put("payMethodId", pm.get("id"));
            own.add(v);
        }
        Map<String, Object> d = m("termState", where(terms, "userNo", r.user.userNo).isEmpty() ? "N" : "Y", "kycState", r.user.kycState);
        d.put("rateInfo", coins);
        d.put("ownPayMethod", own);
        return d;
    }

    private Object createOrder(Req r) {
        kyc(r.user);
        String userSide = side(r.need("type"));
        List<Map<String, Object>> list = matching(r);
        if (list.isEmpty()) {
            throw fail("1071", "No merchant offers this now");
        }
        for (Map<String, Object> o : where(orders, "user", r.user.userNo)) {
            if (((String) o.get("status")).startsWith("wait_")) {
                throw fail("1039", "Please finish your open order first");
            }
        }
        Map<String, Object> ad = list.get(0);
        BigDecimal price = dec(ad, "instant");
        BigDecimal base = r.amount("baseAmt");
        BigDecimal coinNum = "money".equals(r.s("baseOn")) ? base.divide(price, 6, RoundingMode.DOWN) : base.setScale(6, RoundingMode.DOWN);
        BigDecimal money = coinNum.multiply(price).setScale(2, RoundingMode.HALF_UP);
        if (money.compareTo(dec(ad, "limitMinMoney")) < 0 || money.compareTo(dec(ad, "limitMaxMoney")) > 0) {
            throw fail("1067", "The amount must be between " + ad.get("limitMinMoney") + " and " + ad.get("limitMaxMoney") + " CNY");
        }
        String coinCode = (String) ad.get("coinCode");
        String merchant = (String) ad.get("userNo");
        Map<String, Object> pay = null;
        String pmId = r.s("payMethodId");
        String seller = "buy".equals(userSide) ? merchant : r.user.userNo;
        for (Map<String, Object> pm : where(where(methods, "userNo", seller), "isEnable", "Y")) {
            if (pm.get("id").equals(pmId) || r.s("payMethod", "").isEmpty() || pm.get("type").equals(r.s("payMethod"))) {
                pay = pay == null ? pm : pay;
            }
        }
        if (pay == null) {
            throw fail("1069", "The seller has no matching payment method");
        }
        Map<String, Object> o;
        synchronized (st) {
            if (capped(ad) && coinNum.compareTo(dec(ad, "leftCoinNum")) > 0) {
                throw fail("1067", "The merchant has only " + ad.get("leftCoinNum") + " " + coinCode);
            }
            if ("sell".equals(userSide)) {
                freeze(r.user.userNo, coinCode, coinNum);
                rec(r.user.userNo, "otc_sell", coinCode, coinNum, false, "");
            }
            if (capped(ad)) {
                ad.put("leftCoinNum", State.plain(dec(ad, "leftCoinNum").subtract(coinNum)));
            }
            o = m("orderId", State.nextId("C"), "user", r.user.userNo, "promisor", merchant, "adId", ad.get("id"),
                    "type", userSide, "coinCode", coinCode, "coinNum", coinNum, "instant", price, "payMoney", money,
                    "status", "buy".equals(userSide) ? "wait_user_pay" : "wait_promise_pay", "createTime", State.now(),
                    "millis", System.currentTimeMillis(), "totalSeconds", PAY_SECONDS, "payMethod", pay.get("type"),
                    "payMethodId", pay.get("id"));
            orders.add(o);
        }
        return m("orderId", o.get("orderId"));
    }

    private Map<String, Object> order(Req r, String role) {
        expire();
        Map<String, Object> o = find(orders, "orderId", r.need("orderId"));
        if (!r.user.userNo.equals(o.get(role))) {
            throw fail("1005", "Order not found");
        }
        return o;
    }

    private List<Map<String, Object>> views(List<Map<String, Object>> list, boolean forUser) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : list) {
            out.add(view(o, forUser));
        }
        return out;
    }

    /** An order with the seller's payment details, named for the user or the merchant screen. */
    private Map<String, Object> view(Map<String, Object> o, boolean forUser) {
        Map<String, Object> v = new java.util.LinkedHashMap<>(o);
        Map<String, Object> pm = find(methods, "id", (String) o.get("payMethodId"));
        long left = PAY_SECONDS - (System.currentTimeMillis() - Long.parseLong((String) o.get("millis"))) / 1000;
        v.put("leftSeconds", String.valueOf(((String) o.get("status")).endsWith("_pay") ? Math.max(0, left) : 0));
        String prefix = forUser ? "promise" : "user";
        v.put(prefix + "UserName", pm.get("userName"));
        v.put(prefix + "BranchName", pm.get("bankBranchName"));
        v.put(prefix + "BankNo", pm.get("bankNo"));
        v.put(prefix + "BankName", pm.get("bankName"));
        v.put("userBranchName", pm.get("bankBranchName"));
        v.put("userBankNo", pm.get("bankNo"));
        v.put("userBankName", pm.get("bankName"));
        v.put("userName", pm.get("userName"));
        v.put("accountNo", pm.get("accountNo"));
        v.put("imgUrl", pm.get("imgUrl"));
        return v;
    }

    /** markpay (the buyer paid), release (the seller releases the coins), cancel (buyer), complain. */
    private Object deal(Req r, Map<String, Object> o, boolean asUser) {
        String deal = r.need("dealType");
        boolean userBuys = "buy".equals(o.get("type"));
        boolean isBuyer = asUser == userBuys;
        String status = (String) o.get("status");
        synchronized (st) {
            if ("markpay".equals(deal) && isBuyer && status.endsWith("_pay")) {
                o.put("status", userBuys ? "wait_promise_release" : "wait_user_release");
            } else if ("release".equals(deal) && !isBuyer && status.endsWith("_release")) {
                if (r.any("userPassword", "verificationCode", "googleAuthCode") != null) {
                    authorize(r, "otc");
                }
                String seller = userBuys ? (String) o.get("promisor") : (String) o.get("user");
                String buyer = userBuys ? (String) o.get("user") : (String) o.get("promisor");
                BigDecimal num = dec(o, "coinNum");
                unfreeze(seller, (String) o.get("coinCode"), num, false);
                credit(buyer, (String) o.get("coinCode"), num);
                rec(buyer, "otc_buy", (String) o.get("coinCode"), num, true, (String) o.get("orderId"));
                o.put("status", "complete");
            } else if ("cancel".equals(deal) && isBuyer && status.endsWith("_pay")) {
                refund(o, "user_cancel");
            } else if ("complain".equals(deal) && status.startsWith("wait_")) {
                o.put("status", asUser ? "user_complain" : "promise_complain");
            } else {
                throw fail("1065", "The order cannot be changed now (" + status + ")");
            }
        }
        return "";
    }

    /** Ends an unpaid order: the coins go back to the ad (merchant sells) or to the user. */
    private void refund(Map<String, Object> o, String status) {
        BigDecimal num = dec(o, "coinNum");
        Map<String, Object> ad = where(ads, "id", o.get("adId")).stream().findFirst().orElse(null);
        if ("buy".equals(o.get("type"))) {
            if (ad != null) {
                ad.put("leftCoinNum", State.plain(dec(ad, "leftCoinNum").add(num)));
            } else {
                unfreeze((String) o.get("promisor"), (String) o.get("coinCode"), num, true);
            }
        } else {
            unfreeze((String) o.get("user"), (String) o.get("coinCode"), num, true);
            rec((String) o.get("user"), "otc_refund", (String) o.get("coinCode"), num, true, (String) o.get("orderId"));
            if (ad != null && capped(ad)) {
                ad.put("leftCoinNum", State.plain(dec(ad, "leftCoinNum").add(num)));
            }
        }
        o.put("status", status);
    }

    /** Unpaid orders past their time end as "timeout". */
    private void expire() {
        synchronized (st) {
            for (Map<String, Object> o : orders.toArray(new Map[0])) {
                if (((String) o.get("status")).endsWith("_pay")
                        && System.currentTimeMillis() - Long.parseLong((String) o.get("millis")) > PAY_SECONDS * 1000L) {
                    refund(o, "timeout");
                }
            }
        }
    }
}
