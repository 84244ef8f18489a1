package com.cyrivo.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Swaps at the server's own price table: quotes, pre-checks, instant orders, limit orders (funds
 * frozen until the price table reaches the limit, released on cancel), history, dust swap.
 */
final class SwapApi extends Api {

    static final BigDecimal FEE_RATE = new BigDecimal("0.002");
    static final BigDecimal MINER_FEE_USD = BigDecimal.ONE;
    static final BigDecimal MIN_USD = new BigDecimal("10");
    static final BigDecimal MAX_USD = new BigDecimal("100000");
    static final BigDecimal DAILY_QUOTA_USD = new BigDecimal("200000");
    static final BigDecimal DUST_USD = new BigDecimal("10");

    SwapApi(State st) {
        super(st);
        st.priceListener = this::fillLimitOrders;
    }

    @Override
    void register(ReplacementServer s) {
        s.on("api/v1/getBaseInfo2", false, this::quote);
        // cross-chain swaps need no login: a guest has only the amount counted
        s.on("api/v2/querySwapQuota", false, r -> {
            State.Coin c = coin(r.need("depositCoinCode"));
            BigDecimal used = r.user == null ? BigDecimal.ZERO : usedToday(r.user.userNo);
            BigDecimal want = AssetApi.usd(c, r.amount("depositCoinAmt"));
            if (used.add(want).compareTo(DAILY_QUOTA_USD) > 0) {
                throw fail("1144", "The daily swap quota is used up");
            }
            return m("quotaUsd", DAILY_QUOTA_USD.subtract(used));
        });
        s.on("api/v3/judgeAvailSimpleExchange", false, r -> {
            check(r);
            // the app offers a deposit on 217: the account balance does not cover the amount
            if (r.user != null && st.bal(r.user.userNo, r.s("depositCoinCode")).avail.compareTo(r.amount("depositCoinAmt")) < 0) {
                throw fail("217", "Insufficient balance");
            }
            return "";
        });
        s.on("api/v3/simpleExchange", true, r -> swap(r, "simple"));
        // with the password (PwdConfirmationActivity) a swap of the account balance; without it
        // (AdvancedStartActivity, no login needed) a cross-chain order paid into a platform address
        s.on("api/v2/accountExchange", false, r -> {
            if (r.any("userPassword", "password") == null) {
                return crossChain(r);
            }
            if (r.user == null) {
                throw fail("951", "Not logged in or session expired");
            }
            return swap(r, "simple");
        });
        s.on("api/v2/queryOrderState", false, r -> detail(settle(st.orders.get(r.need("orderId")))));
        s.on("api/v3/orderShare", true, r -> {
            Map<String, Object> o = own(r);
            // the app reads data as the link and appends "&lan=..."
            return st.baseUrl + "r/" + o.get("orderId") + "?changeType=" + o.get("changeType");
        });
        s.on("api/v2/ios/queryAllTradeV3", true, r -> history(r, false, false));
        s.on("api/v3/queryRemoveTrade", true, r -> history(r, false, true));
        s.on("api/v3/removeOrder", true, r -> {
            // HistoryActivity sends the selected ids joined by commas
            List<Map<String, Object>> picked = new ArrayList<>();
            for (String id : r.need("orderId").split(",")) {
                Map<String, Object> o = st.orders.get(id.trim());
                if (o == null || !r.user.userNo.equals(o.get("userNo"))) {
                    throw fail("1005", "Order not found");
                }
                if (open(o)) {
                    throw fail("1006", "An open order cannot be removed");
                }
                picked.add(o);
            }
            for (Map<String, Object> o : picked) {
                o.put("removed", "Y");
            }
            return "";
        });
        s.on("api/v3/limitedExchange", true, this::limit);
        s.on("api/v3/queryLimitedTradeV3", true, r -> history(r, true, false));
        s.on("api/v3/queryLimitedRemoveTrade", true, r -> history(r, true, true));
        s.on("api/v3/queryLimitedTradeDetail", true, r -> detail(own(r)));
        s.on("api/v3/cancelLimitedExchange", true, r -> {
            Map<String, Object> o = own(r);
            synchronized (st) {
                if (!"pending".equals(o.get("tradeState"))) {
                    throw fail("1007", "The order is no longer open");
                }
                unfreeze(r.user.userNo, (String) o.get("fromCoinCode"), new BigDecimal((String) o.get("fromCoinAmt")), true);
                rec(r.user.userNo, "limit_refund", (String) o.get("fromCoinCode"), new BigDecimal((String) o.get("fromCoinAmt")), true,
                        (String) o.get("orderId"));
                o.put("tradeState", "cancel");
                o.put("detailState", "cancel_complete");
            }
            return "";
        });
        s.on("gt/swap/scatter/v1/queryAvailableList", true, r -> dust(r.user));
        s.on("gt/swap/scatter/v1/placeOrder", true, this::dustSwap);
        s.on("gt/swap/scatter/v1/queryOrderState", true, r -> {
            List<Map<String, Object>> batch = where(st.list("dust"), "batchNo", r.need("batchNo"));
            BigDecimal total = BigDecimal.ZERO;
            for (Map<String, Object> o : batch) {
                total = total.add(new BigDecimal((String) o.get("receiveCoinAmt")));
            }
            return m("batchState", batch.isEmpty() ? "fail" : "complete", "totalAmt", total);
        });
        s.on("gt/swap/scatter/v1/queryAllTrade", true, r -> page(r, where(st.list("dust"), "userNo", r.user.userNo)));
    }

    private BigDecimal minerFee(State.Coin to) {
        return MINER_FEE_USD.divide(to.usd, 8, RoundingMode.UP);
    }

    private Object quote(Req r) {
        State.Coin from = coin(r.need("depositCoinCode"));
        State.Coin to = coin(r.need("receiveCoinCode"));
        BigDecimal rate = st.rate(from.code, to.code).multiply(BigDecimal.ONE.subtract(FEE_RATE)).setScale(8, RoundingMode.DOWN);
        return m("instantRate", rate, "minerFee", minerFee(to),
                "depositMin", MIN_USD.divide(from.usd, 8, RoundingMode.UP), "depositMax", MAX_USD.divide(from.usd, 8, RoundingMode.DOWN),
                "fromPriceUsd", from.usd, "fromPriceRmb", from.usd.multiply(new BigDecimal("7")), "fromPercentage", 0,
                "toPriceUsd", to.usd, "toPriceRmb", to.usd.multiply(new BigDecimal("7")), "toPercentage", 0,
                "burnRate", 0, "uniswapFromCoin", "", "uniswapToCoin", "", "changeType", r.s("changeType", "simple"));
    }

    /** What the deposit amount yields now: amount * rate * (1 - fee) - miner fee. */
    private BigDecimal receive(State.Coin from, State.Coin to, BigDecimal amount) {
        return amount.multiply(st.rate(from.code, to.code)).multiply(BigDecimal.ONE.subtract(FEE_RATE))
                .subtract(minerFee(to)).setScale(8, RoundingMode.DOWN);
    }

    /** Limits (277 below min, 278 above max) and a quote check (217 when the quote moved over 1%). */
    private BigDecimal check(Req r) {
        State.Coin from = coin(r.need("depositCoinCode"));
        State.Coin to = coin(r.need("receiveCoinCode"));
        if (from == to) {
            throw fail("217", "The pair is not available");
        }
        BigDecimal amount = r.amount("depositCoinAmt");
        BigDecimal usd = amount.multiply(from.usd);
        if (usd.compareTo(MIN_USD) < 0) {
            throw fail("277", "The amount is below the minimum " + State.plain(MIN_USD.divide(from.usd, 8, RoundingMode.UP)));
        }
        if (usd.compareTo(MAX_USD) > 0) {
            throw fail("278", "The amount is above the maximum " + State.plain(MAX_USD.divide(from.usd, 8, RoundingMode.DOWN)));
        }
        BigDecimal got = receive(from, to, amount);
        String want = r.s("receiveCoinAmt");
        if (want != null && !want.isEmpty() && !r.path.endsWith("judgeAvailSimpleExchange")) {
            // the app quotes amount * instantRate, before the miner fee
            BigDecimal gross = got.add(minerFee(to));
            BigDecimal w = new BigDecimal(want);
            if (w.subtract(gross).abs().compareTo(gross.multiply(new BigDecimal("0.01"))) > 0) {
                throw fail("217", "The quote has changed, please try again");
            }
        }
        return got;
    }

    private BigDecimal usedToday(String userNo) {
        String day = State.now().substring(0, 10);
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> o : where(new ArrayList<>(st.orders.values()), "userNo", userNo)) {
            if (((String) o.get("beginDate")).startsWith(day) && !"cancel".equals(o.get("tradeState"))) {
                sum = sum.add(new BigDecimal((String) o.get("usd")));
            }
        }
        return sum;
    }

    private Map<String, Object> order(Req r, String changeType, State.Coin from, State.Coin to, BigDecimal amt, BigDecimal got) {
        BigDecimal fee = amt.multiply(FEE_RATE).setScale(8, RoundingMode.UP);
        Map<String, Object> o = m("orderId", State.nextId("S"), "userNo", r.user.userNo, "changeType", changeType,
                "fromCoinCode", from.code, "toCoinCode", to.code, "fromCoinAmt", amt, "toCoinAmt", got,
                "depositCoinCode", from.code, "receiveCoinCode", to.code, "depositCoinAmt", amt, "receiveCoinAmt", got,
                "dealReceiveCoinAmt", got, "receiveSwftAmt", 0, "depositCoinState", "received", "platformAddr", "",
                "depositCoinFeeRate", FEE_RATE, "depositCoinFeeAmt", fee, "swftCoinFeeRate", 0, "feeCoinCode", from.code,
                "feeCoinAmt", fee, "refundCoinAmt", 0, "destinationAddr", r.s("destinationAddr", ""),
                "refundAddr", r.s("refundAddr", ""), "choiseFeeType", "3", "burnRate", 0, "beginDate", State.now(),
                "tradeState", "complete", "orderState", "complete", "detailState", "receive_complete", "tradeFlag", "N",
                "percentChange", 0, "removed", "N", "usd", AssetApi.usd(from, amt), "hasRoundTrip", "N", "roundTripRecAmt", "");
        st.orders.put((String) o.get("orderId"), o);
        return o;
    }

    private Object swap(Req r, String changeType) {
        BigDecimal got = check(r);
        authorize(r, null);
        State.Coin from = coin(r.s("depositCoinCode"));
        State.Coin to = coin(r.s("receiveCoinCode"));
        BigDecimal amt = r.amount("depositCoinAmt");
        Map<String, Object> o;
        synchronized (st) {
            debit(r.user.userNo, from.code, amt);
            o = order(r, changeType, from, to, amt, got);
            rec(r.user.userNo, "ex_deduct", from.code, amt, false, (String) o.get("orderId"));
            String dest = r.s("destinationAddr", "");
            if (dest.isEmpty() || !st.creditDeposit(dest, to.code, State.plain(got))) {
                credit(r.user.userNo, to.code, got);
                rec(r.user.userNo, "ex_send", to.code, got, true, (String) o.get("orderId"));
            }
        }
        return m("orderId", o.get("orderId"));
    }

    /** A cross-chain order: waits for the deposit into its platform address, then sends to destinationAddr. */
    private Object crossChain(Req r) {
        BigDecimal got = check(r);
        State.Coin from = coin(r.s("depositCoinCode"));
        State.Coin to = coin(r.s("receiveCoinCode"));
        String dest = r.need("destinationAddr");
        r.need("refundAddr");
        String id = State.nextId("S");
        BigDecimal amt = r.amount("depositCoinAmt");
        Map<String, Object> o = m("orderId", id, "userNo", r.user == null ? "" : r.user.userNo, "changeType", "advanced",
                "fromCoinCode", from.code, "toCoinCode", to.code, "fromCoinAmt", amt, "toCoinAmt", got,
                "depositCoinCode", from.code, "receiveCoinCode", to.code, "depositCoinAmt", amt, "receiveCoinAmt", got,
                "dealReceiveCoinAmt", got, "receiveSwftAmt", 0, "depositCoinState", "wait_send",
                "platformAddr", st.depositAddress("swap-" + id, from.code), "depositCoinFeeRate", FEE_RATE,
                "depositCoinFeeAmt", amt.multiply(FEE_RATE).setScale(8, RoundingMode.UP), "swftCoinFeeRate", 0,
                "feeCoinCode", from.code, "feeCoinAmt", amt.multiply(FEE_RATE).setScale(8, RoundingMode.UP), "refundCoinAmt", 0,
                "destinationAddr", dest, "refundAddr", r.s("refundAddr"), "choiseFeeType", "3", "burnRate", 0,
                "beginDate", State.now(), "tradeState", "wait_deposits", "orderState", "wait_deposit_send",
                "detailState", "wait_deposit_send", "tradeFlag", "N", "percentChange", 0, "removed", "N",
                "usd", AssetApi.usd(from, amt), "hasRoundTrip", "N", "roundTripRecAmt", "");
        st.orders.put(id, o);
        return m("orderId", id);
    }

    /** A cross-chain order whose platform address has received the deposit is swapped and sent on. */
    private Map<String, Object> settle(Map<String, Object> o) {
        if (o == null || !"wait_deposit_send".equals(o.get("detailState"))) {
            return o;
        }
        synchronized (st) {
            String id = (String) o.get("orderId");
            String from = (String) o.get("depositCoinCode");
            BigDecimal amt = new BigDecimal((String) o.get("depositCoinAmt"));
            State.Balance paid = st.bal("swap-" + id, from);
            if (paid.avail.compareTo(amt) < 0) {
                return o;
            }
            paid.avail = paid.avail.subtract(amt);
            String to = (String) o.get("receiveCoinCode");
            BigDecimal got = receive(coin(from), coin(to), amt);
            String dest = (String) o.get("destinationAddr");
            if (!st.creditDeposit(dest, to, State.plain(got))) {
                st.chainCredit(to, dest, got);
            }
            o.putAll(m("receiveCoinAmt", got, "toCoinAmt", got, "dealReceiveCoinAmt", got, "depositCoinState", "received",
                    "tradeState", "complete", "orderState", "complete", "detailState", "receive_complete"));
        }
        return o;
    }

    @Override
    void authorize(Req r, String gaKey) {
        // swaps of the account's own balance carry the signed token (the app confirms with
        // fingerprint or password first); a password, when sent, must be right
        if ("finger".equals(r.s("authType"))) {
            if (r.s("token") == null || r.s("timestamp") == null) {
                throw fail("1000", "The order is not authorised");
            }
        } else if (r.any("userPassword", "password", "verificationCode") != null) {
            super.authorize(r, gaKey);
        }
    }

    private Map<String, Object> own(Req r) {
        Map<String, Object> o = st.orders.get(r.need("orderId"));
        if (o == null || !r.user.userNo.equals(o.get("userNo"))) {
            throw fail("1005", "Order not found");
        }
        return o;
    }

    private Object detail(Map<String, Object> o) {
        if (o == null) {
            throw fail("1005", "Order not found");
        }
        return o;
    }

    private Object history(Req r, boolean limited, boolean removed) {
        List<Map<String, Object>> mine = new ArrayList<>();
        String type = r.s("changeType");
        for (Map<String, Object> o : where(new ArrayList<>(st.orders.values()), "userNo", r.user.userNo)) {
            boolean isLimit = "limited".equals(o.get("changeType"));
            if (isLimit == limited && "Y".equals(o.get("removed")) == removed
                    && (limited || type == null || type.isEmpty() || type.equals(o.get("changeType")))
                    && r.s("depositCoinCode", (String) o.get("fromCoinCode")).equals(o.get("fromCoinCode"))
                    && r.s("receiveCoinCode", (String) o.get("toCoinCode")).equals(o.get("toCoinCode"))) {
                mine.add(o);
            }
        }
        Map<String, Object> p = page(r, mine);
        if (!limited && (type == null || type.isEmpty())) {
            return p;
        }
        List<Object> active = new ArrayList<>();
        List<Object> done = new ArrayList<>();
        for (Object x : (List<?>) p.get("pageContent")) {
            (open((Map<?, ?>) x) ? active : done).add(x);
        }
        Map<String, Object> content = m();
        content.put("activeOrders", active);
        content.put("completeOrders", done);
        p.put("pageContent", content);
        return p;
    }

    private Object limit(Req r) {
        State.Coin from = coin(r.need("depositCoinCode"));
        State.Coin to = coin(r.need("receiveCoinCode"));
        BigDecimal amt = r.amount("depositCoinAmt");
        BigDecimal want = r.amount("receiveCoinAmt");
        if (from == to) {
            throw fail("217", "The pair is not available");
        }
        authorize(r, null);
        Map<String, Object> o;
        synchronized (st) {
            freeze(r.user.userNo, from.code, amt);
            o = order(r, "limited", from, to, amt, want);
            rec(r.user.userNo, "limit_deduct", from.code, amt, false, (String) o.get("orderId"));
            // the app's names: an open limit order is "pending", its detail waits for the price
            o.put("tradeState", "pending");
            o.put("detailState", "wait_detect");
            o.put("orderState", "wait_detect");
            o.put("tradeFlag", "Y".equals(r.s("hasRoundTrip")) ? "Y" : "N");
            o.put("hasRoundTrip", "Y".equals(r.s("hasRoundTrip")) ? "Y" : "N");
            o.put("roundTripRecAmt", r.s("roundTripRecAmt", ""));
            o.put("percentChange", State.plain(want.divide(amt, 8, RoundingMode.DOWN).divide(st.rate(from.code, to.code), 4,
                    RoundingMode.HALF_UP).subtract(BigDecimal.ONE).movePointRight(2)));
        }
        fillLimitOrders();
        return m("orderId", o.get("orderId"));
    }

    /** An order still open: a pending limit order or a cross-chain order waiting for its deposit. */
    private static boolean open(Map<?, ?> o) {
        return "pending".equals(o.get("tradeState")) || "wait_deposits".equals(o.get("tradeState"));
    }

    /** Fills every open limit order whose price the table now reaches. */
    void fillLimitOrders() {
        synchronized (st) {
            for (Map<String, Object> o : new ArrayList<>(st.orders.values())) {
                if (!"pending".equals(o.get("tradeState"))) {
                    continue;
                }
                String from = (String) o.get("fromCoinCode");
                String to = (String) o.get("toCoinCode");
                BigDecimal amt = new BigDecimal((String) o.get("fromCoinAmt"));
                BigDecimal want = new BigDecimal((String) o.get("toCoinAmt"));
                BigDecimal now = amt.multiply(st.rate(from, to)).multiply(BigDecimal.ONE.subtract(FEE_RATE));
                if (now.compareTo(want) < 0) {
                    continue;
                }
                String userNo = (String) o.get("userNo");
                unfreeze(userNo, from, amt, false);
                credit(userNo, to, want);
                boolean round = "Y".equals(o.get("roundTrip"));
                rec(userNo, round ? "round_limit_send" : "limit_send", to, want, true, (String) o.get("orderId"));
                o.put("tradeState", "complete");
                o.put("detailState", "receive_complete");
                o.put("orderState", "complete");
                String back = (String) o.get("roundTripRecAmt");
                if ("Y".equals(o.get("hasRoundTrip")) && back != null && !back.isEmpty()) {
                    freeze(userNo, to, want);
                    rec(userNo, "round_limit_deduct", to, want, false, (String) o.get("orderId"));
                    Map<String, Object> rt = new java.util.LinkedHashMap<>(o);
                    String id = State.nextId("S");
                    rt.putAll(m("orderId", id, "fromCoinCode", to, "toCoinCode", from, "fromCoinAmt", want, "toCoinAmt", back,
                            "depositCoinCode", to, "receiveCoinCode", from, "depositCoinAmt", want, "receiveCoinAmt", back,
                            "tradeState", "pending", "detailState", "wait_detect", "orderState", "wait_detect", "hasRoundTrip", "N",
                            "roundTripRecAmt", "", "roundTrip", "Y", "beginDate", State.now()));
                    st.orders.put(id, rt);
                }
            }
        }
    }

    private Object dust(State.User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        State.Coin swftc = coin("SWFTC");
        for (State.Coin c : st.coins.values().toArray(new State.Coin[0])) {
            BigDecimal avail = st.bal(u.userNo, c.code).avail;
            BigDecimal usd = AssetApi.usd(c, avail);
            if (c == swftc || avail.signum() == 0 || usd.compareTo(DUST_USD) >= 0) {
                continue;
            }
            BigDecimal fee = avail.multiply(FEE_RATE).setScale(8, RoundingMode.UP);
            Map<String, Object> e = m("coinCode", c.code, "availableAmt", avail, "feeAmt", fee, "usdtAmt", usd);
            e.put("swftAmt", State.plain(receiveDust(c, avail)));
            list.add(e);
        }
        Map<String, Object> d = m("limitUsdtAmt", DUST_USD);
        d.put("availableList", list);
        return d;
    }

    private BigDecimal receiveDust(State.Coin c, BigDecimal amt) {
        return amt.multiply(st.rate(c.code, "SWFTC")).multiply(BigDecimal.ONE.subtract(FEE_RATE)).setScale(8, RoundingMode.DOWN);
    }

    private Object dustSwap(Req r) {
        org.codehaus.jackson.JsonNode items = r.body == null ? null : r.body.get("orderInfoList");
        if (items == null || items.size() == 0) {
            throw fail("1001", "Missing parameter: orderInfoList");
        }
        String batch = State.nextId("B");
        synchronized (st) {
            for (org.codehaus.jackson.JsonNode it : items) {
                State.Coin c = coin(it.path("depositCoinCode").getTextValue());
                BigDecimal amt = new BigDecimal(it.path("depositCoinAmt").getValueAsText());
                if (AssetApi.usd(c, amt).compareTo(DUST_USD) >= 0 || "SWFTC".equals(c.code)) {
                    throw fail("1008", c.code + " is not a small balance");
                }
                debit(r.user.userNo, c.code, amt);
                rec(r.user.userNo, "ex_deduct", c.code, amt, false, batch);
                BigDecimal got = receiveDust(c, amt);
                credit(r.user.userNo, "SWFTC", got);
                rec(r.user.userNo, "ex_send", "SWFTC", got, true, batch);
                st.list("dust").add(m("batchNo", batch, "userNo", r.user.userNo, "createTime", State.now(),
                        "depositCoinCode", c.code, "depositCoinAmt", amt, "receiveCoinCode", "SWFTC", "receiveCoinAmt", got,
                        "fee", amt.multiply(FEE_RATE).setScale(8, RoundingMode.UP), "orderState", "complete"));
            }
        }
        return m("batchNo", batch);
    }
}
