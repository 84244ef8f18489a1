package com.cyrivo.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Order-book trading: one price-time matching engine per pair "BASE/QUOTE" (quotes USDT, BTC,
 * ETH), funds frozen per open order, trades at the resting order's price; K-lines, ticker and
 * trade lists are derived from the fills.
 */
final class TradeApi extends Api {

    static final List<String> QUOTES = List.of("USDT", "BTC", "ETH");
    static final BigDecimal FEE_RATE = new BigDecimal("0.001");
    static final int PRICE_SCALE = 8;

    /** Fills: pair, price, amount, direction (taker side), ts. */
    final List<Map<String, Object>> fills = st.list("fills");
    final List<Map<String, Object>> orders = st.list("bookOrders");

    TradeApi(State st) {
        super(st);
    }

    @Override
    void register(ReplacementServer s) {
        s.on("coinTrade/queryPairByCode", false, r -> {
            String quote = r.need("coinCode");
            if (!QUOTES.contains(quote)) {
                throw fail("1122", "This market will open soon");
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (State.Coin c : st.coins.values().toArray(new State.Coin[0])) {
                if (!c.code.equals(quote)) {
                    String pair = c.code + "/" + quote;
                    BigDecimal last = last(pair);
                    out.add(m("tradePair", pair, "instantRate", last, "equivalentUSDT", usdOf(pair, last),
                            "equivalentRMB", usdOf(pair, last).multiply(new BigDecimal("7")), "latestType", lastType(pair)));
                }
            }
            return out;
        });
        s.on("coinTrade/loadTradeCode", false, r -> {
            String pair = r.s("tradePair");
            if (pair == null || pair.isEmpty() || pair.endsWith("/") || pair.startsWith("/")) {
                pair = r.user != null && r.user.lastPair != null ? r.user.lastPair : defaultPair(r.s("coinCode", "USDT"));
            }
            pair = pair(pair)[2];
            if (r.user != null) {
                r.user.lastPair = pair;
            }
            // tradeCode: the quote coins the pair picker offers as categories
            return m("tradeCode", String.join(",", QUOTES), "latestTradePair", pair);
        });
        s.on("coinTrade/queryMarketByPair", false, this::market);
        s.on("coinTrade/agreeTerms", true, r -> {
            r.user.tradeTermsAgreed = true;
            return "";
        });
        s.on("coinTrade/trade", true, this::place);
        s.on("coinTrade/cancel", true, r -> {
            Map<String, Object> o = find(orders, "orderId", r.need("orderId"));
            synchronized (st) {
                if (!r.user.userNo.equals(o.get("userNo")) || !isOpen(o)) {
                    throw fail("1007", "The order is no longer open");
                }
                String[] p = pair((String) o.get("tradePair"));
                BigDecimal left = dec(o, "totalAmt").subtract(dec(o, "successAmt"));
                String coin = "buy".equals(o.get("type")) ? p[1] : p[0];
                unfreeze(r.user.userNo, coin, dec(o, "frozen"), true);
                rec(r.user.userNo, "trade_cancel", coin, dec(o, "frozen"), true, (String) o.get("orderId"));
                o.put("frozen", "0");
                o.put("status", dec(o, "successAmt").signum() > 0 ? "partial_canceled" : "canceled");
                o.put("updateTime", State.now());
            }
            return "";
        });
        s.on("coinTrade/getMyTrade", true, r -> {
            List<Map<String, Object>> open = new ArrayList<>();
            for (Map<String, Object> o : where(orders, "userNo", r.user.userNo)) {
                if (isOpen(o) && (r.s("tradePair") == null || r.s("tradePair").equals(o.get("tradePair")))) {
                    open.add(o);
                }
            }
            return page(r, open);
        });
        s.on("coinTrade/getTradeRecord", true, r -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> o : where(orders, "userNo", r.user.userNo)) {
                if (!isOpen(o)) {
                    mine.add(o); // the history holds finished orders: filled, canceled, partial_canceled
                }
            }
            String pair = r.s("tradePair");
            return page(r, pair == null || pair.isEmpty() ? mine : where(mine, "tradePair", pair));
        });
        s.on("market/history/trade", false, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            List<Map<String, Object>> mine = where(fills, "pair", pair(r.need("symbol", "tradePair"))[2]);
            for (int i = mine.size() - 1; i >= 0 && out.size() < 50; i--) {
                Map<String, Object> f = mine.get(i);
                Map<String, Object> t = m("price", f.get("price"), "amount", f.get("amount"), "direction", f.get("direction"));
                t.put("ts", Long.parseLong((String) f.get("ts")) / 1000); // seconds
                out.add(t);
            }
            return out;
        });
        s.on("market/history/detail", false, r -> {
            String pair = pair(r.need("symbol", "tradePair"))[2];
            BigDecimal vol = BigDecimal.ZERO;
            BigDecimal high = null;
            BigDecimal low = null;
            BigDecimal open = null;
            long since = System.currentTimeMillis() - 24 * 3600_000L;
            for (Map<String, Object> f : where(fills, "pair", pair)) {
                if (Long.parseLong((String) f.get("ts")) >= since) {
                    BigDecimal p = dec(f, "price");
                    open = open == null ? p : open;
                    high = high == null ? p : high.max(p);
                    low = low == null ? p : low.min(p);
                    vol = vol.add(dec(f, "amount"));
                }
            }
            BigDecimal last = last(pair);
            BigDecimal pct = open == null || open.signum() == 0 ? BigDecimal.ZERO
                    : last.subtract(open).divide(open, 4, RoundingMode.HALF_UP).movePointRight(2);
            return m("amount", vol, "high", high == null ? last : high, "low", low == null ? last : low, "latestPrice", last,
                    "latestPriceUSDT", usdOf(pair, last), "latestPriceRMB", usdOf(pair, last).multiply(new BigDecimal("7")),
                    "percentage", pct, "type", pct.signum() >= 0 ? "up" : "down");
        });
        s.on("market/history/kline", false, this::kline);
    }

    static BigDecimal dec(Map<String, Object> o, String key) {
        return new BigDecimal((String) o.get(key));
    }

    static boolean isOpen(Map<String, Object> o) {
        return "wait".equals(o.get("status")) || "part".equals(o.get("status"));
    }

    /** base, quote, "BASE/QUOTE" of a pair text; accepts "ETH/USDT", "ETH_USDT", "ethusdt". */
    String[] pair(String text) {
        String t = text.trim().toUpperCase();
        String base = null;
        String quote = null;
        if (t.contains("/") || t.contains("_") || t.contains("-")) {
            String[] p = t.split("[/_-]");
            base = p[0];
            quote = p.length > 1 ? p[1] : null;
        } else {
            for (String q : QUOTES) {
                if (t.endsWith(q) && t.length() > q.length()) {
                    base = t.substring(0, t.length() - q.length());
                    quote = q;
                    break;
                }
            }
        }
        if (base == null || quote == null || !QUOTES.contains(quote) || !st.coins.containsKey(base) || base.equals(quote)) {
            throw fail("1122", "Unknown trading pair: " + text);
        }
        return new String[] {base, quote, base + "/" + quote};
    }

    private String defaultPair(String quote) {
        for (String c : st.coins.keySet().toArray(new String[0])) {
            if (!c.equals(quote)) {
                return c + "/" + quote;
            }
        }
        throw fail("1122", "No pair");
    }

    /** Last trade price, or the price table's rate before any trade. */
    BigDecimal last(String pair) {
        List<Map<String, Object>> f = where(fills, "pair", pair);
        if (!f.isEmpty()) {
            return dec(f.get(f.size() - 1), "price");
        }
        String[] p = pair(pair);
        return st.rate(p[0], p[1]);
    }

    private String lastType(String pair) {
        List<Map<String, Object>> f = where(fills, "pair", pair);
        return f.isEmpty() ? "buy" : (String) f.get(f.size() - 1).get("direction");
    }

    private BigDecimal usdOf(String pair, BigDecimal price) {
        return price.multiply(coin(pair(pair)[1]).usd).setScale(4, RoundingMode.DOWN);
    }

    private BigDecimal allowCoinLow(String base) {
        return BigDecimal.ONE.divide(coin(base).usd, 6, RoundingMode.UP);
    }

    private BigDecimal allowTradeLow(String quote) {
        return BigDecimal.ONE.divide(coin(quote).usd, 6, RoundingMode.UP);
    }

    private Object market(Req r) {
        String[] p = pair(r.need("tradePair"));
        int depth = Math.max(1, Math.min(3, r.i("depth", 1)));
        int priceScale = PRICE_SCALE - (depth - 1) * 2;
        TreeMap<BigDecimal, BigDecimal> buys = new TreeMap<>(Comparator.reverseOrder());
        TreeMap<BigDecimal, BigDecimal> sells = new TreeMap<>();
        for (Map<String, Object> o : where(orders, "tradePair", p[2])) {
            if (isOpen(o)) {
                boolean buy = "buy".equals(o.get("type"));
                BigDecimal price = dec(o, "price").setScale(priceScale, buy ? RoundingMode.DOWN : RoundingMode.UP);
                (buy ? buys : sells).merge(price, dec(o, "totalAmt").subtract(dec(o, "successAmt")), BigDecimal::add);
            }
        }
        BigDecimal last = last(p[2]);
        Map<String, Object> d = m("allowCoinLow", allowCoinLow(p[0]), "allowTradeLow", allowTradeLow(p[1]),
                "availCoinAmt", r.user == null ? BigDecimal.ZERO : st.bal(r.user.userNo, p[0]).avail,
                "availTradeAmt", r.user == null ? BigDecimal.ZERO : st.bal(r.user.userNo, p[1]).avail,
                "marketShowNum", 5, "tradeNumAccuracy", 6, "tradePriceAccuracy", priceScale, "latestPrice", last,
                "latestPriceEqUSDT", usdOf(p[2], last), "latestPriceEqRMB", usdOf(p[2], last).multiply(new BigDecimal("7")),
                "latestType", lastType(p[2]), "depth", "1,2,3", "tradePair", p[2]);
        d.put("buyOrders", levels(buys, false));
        d.put("sellOrders", levels(sells, false));
        d.put("sumBuyOrders", levels(buys, true));
        d.put("sumSellOrders", levels(sells, true));
        return d;
    }

    private static List<List<String>> levels(TreeMap<BigDecimal, BigDecimal> book, boolean cumulative) {
        List<List<String>> out = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (Map.Entry<BigDecimal, BigDecimal> e : book.entrySet()) {
            sum = cumulative ? sum.add(e.getValue()) : e.getValue();
            out.add(List.of(State.plain(e.getKey()), State.plain(sum)));
        }
        return out;
    }

    private Object place(Req r) {
        State.User u = r.user;
        if (!u.tradeTermsAgreed) {
            throw fail("1112", "Please agree to the trading terms");
        }
        String[] p = pair(r.need("tradePair"));
        String type = r.need("type");
        if (!type.equals("buy") && !type.equals("sell")) {
            throw fail("1001", "Bad order type: " + type);
        }
        BigDecimal price = r.amount("price").setScale(PRICE_SCALE, RoundingMode.DOWN);
        BigDecimal amount = r.amount("amount").setScale(6, RoundingMode.DOWN);
        if (amount.compareTo(allowCoinLow(p[0])) < 0) {
            throw fail("1108", "The amount is below " + State.plain(allowCoinLow(p[0])) + " " + p[0]);
        }
        BigDecimal total = price.multiply(amount).setScale(PRICE_SCALE, RoundingMode.UP);
        if (total.compareTo(allowTradeLow(p[1])) < 0) {
            throw fail("1109", "The total is below " + State.plain(allowTradeLow(p[1])) + " " + p[1]);
        }
        synchronized (st) {
            freeze(u.userNo, type.equals("buy") ? p[1] : p[0], type.equals("buy") ? total : amount);
            Map<String, Object> o = m("orderId", State.nextId("O"), "userNo", u.userNo, "tradePair", p[2], "type", type,
                    "price", price, "totalAmt", amount, "successAmt", 0, "totalTradeAmt", total, "successTradeAmt", 0,
                    "averagePrice", 0, "tradeFee", 0, "status", "wait", "frozen", type.equals("buy") ? total : amount,
                    "createTime", State.now(), "updateTime", State.now());
            orders.add(o);
            rec(u.userNo, "trade_deduct", type.equals("buy") ? p[1] : p[0], dec(o, "frozen"), false, (String) o.get("orderId"));
            match(o, p);
            return m("orderId", o.get("orderId"));
        }
    }

    /** Matches a new order against the opposite side, best price first, then oldest. */
    private void match(Map<String, Object> taker, String[] p) {
        boolean buy = "buy".equals(taker.get("type"));
        List<Map<String, Object>> book = new ArrayList<>();
        for (Map<String, Object> o : where(orders, "tradePair", p[2])) {
            if (isOpen(o) && !o.get("type").equals(taker.get("type"))) {
                book.add(o);
            }
        }
        book.sort((a, b) -> buy ? dec(a, "price").compareTo(dec(b, "price")) : dec(b, "price").compareTo(dec(a, "price")));
        for (Map<String, Object> maker : book) {
            BigDecimal left = dec(taker, "totalAmt").subtract(dec(taker, "successAmt"));
            BigDecimal price = dec(maker, "price");
            if (left.signum() == 0 || (buy ? price.compareTo(dec(taker, "price")) > 0 : price.compareTo(dec(taker, "price")) < 0)) {
                break;
            }
            BigDecimal qty = left.min(dec(maker, "totalAmt").subtract(dec(maker, "successAmt")));
            fill(buy ? taker : maker, buy ? maker : taker, qty, price, p);
            fills.add(m("pair", p[2], "price", price, "amount", qty, "direction", taker.get("type"),
                    "ts", System.currentTimeMillis()));
        }
    }

    /** Settles one fill between a buy and a sell order at the price. */
    private void fill(Map<String, Object> buy, Map<String, Object> sell, BigDecimal qty, BigDecimal price, String[] p) {
        BigDecimal value = qty.multiply(price).setScale(PRICE_SCALE, RoundingMode.DOWN);
        BigDecimal buyFee = qty.multiply(FEE_RATE).setScale(8, RoundingMode.UP);
        BigDecimal sellFee = value.multiply(FEE_RATE).setScale(8, RoundingMode.UP);
        String buyer = (String) buy.get("userNo");
        String seller = (String) sell.get("userNo");
        // the buyer's frozen quote covers value at its own limit; what the lower price saves is
        // released when the order completes
        unfreeze(buyer, p[1], value, false);
        buy.put("frozen", State.plain(dec(buy, "frozen").subtract(value)));
        credit(buyer, p[0], qty.subtract(buyFee));
        rec(buyer, "trade_receive", p[0], qty.subtract(buyFee), true, (String) buy.get("orderId"));
        unfreeze(seller, p[0], qty, false);
        sell.put("frozen", State.plain(dec(sell, "frozen").subtract(qty)));
        credit(seller, p[1], value.subtract(sellFee));
        rec(seller, "trade_receive", p[1], value.subtract(sellFee), true, (String) sell.get("orderId"));
        update(buy, qty, value, buyFee);
        update(sell, qty, value, sellFee);
        if (!isOpen(buy) && dec(buy, "frozen").signum() > 0) {
            unfreeze(buyer, p[1], dec(buy, "frozen"), true);
            rec(buyer, "trade_refund", p[1], dec(buy, "frozen"), true, (String) buy.get("orderId"));
            buy.put("frozen", "0");
        }
    }

    private static void update(Map<String, Object> o, BigDecimal qty, BigDecimal value, BigDecimal fee) {
        BigDecimal done = dec(o, "successAmt").add(qty);
        BigDecimal doneValue = dec(o, "successTradeAmt").add(value);
        o.put("successAmt", State.plain(done));
        o.put("successTradeAmt", State.plain(doneValue));
        o.put("averagePrice", State.plain(doneValue.divide(done, PRICE_SCALE, RoundingMode.HALF_UP)));
        o.put("tradeFee", State.plain(dec(o, "tradeFee").add(fee)));
        o.put("status", done.compareTo(dec(o, "totalAmt")) >= 0 ? "filled" : "part");
        o.put("updateTime", State.now());
    }

    private Object kline(Req r) {
        String pair = pair(r.need("symbol", "tradePair"))[2];
        String period = r.s("period", "1min");
        long step = periodMillis(period);
        TreeMap<Long, BigDecimal[]> bars = new TreeMap<>();
        for (Map<String, Object> f : where(fills, "pair", pair)) {
            long t = Long.parseLong((String) f.get("ts")) / step * step;
            BigDecimal price = dec(f, "price");
            BigDecimal[] b = bars.computeIfAbsent(t, k -> new BigDecimal[] {price, price, price, price, BigDecimal.ZERO});
            b[1] = b[1].max(price);
            b[2] = b[2].min(price);
            b[3] = price;
            b[4] = b[4].add(dec(f, "amount"));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<Long, BigDecimal[]> e : bars.descendingMap().entrySet()) { // newest first
            BigDecimal[] b = e.getValue();
            Map<String, Object> k = m("open", b[0], "high", b[1], "low", b[2], "close", b[3], "amount", b[4]);
            k.put("ts", e.getKey() / 1000); // seconds
            out.add(k);
        }
        return new WithExtra(out, m("extData", m("priceAccuracy", PRICE_SCALE)));
    }

    static long periodMillis(String period) {
        long n = Long.parseLong(period.replaceAll("\\D", "").isEmpty() ? "1" : period.replaceAll("\\D", ""));
        if (period.endsWith("min")) {
            return n * 60_000L;
        }
        if (period.endsWith("hour")) {
            return n * 3600_000L;
        }
        if (period.endsWith("day")) {
            return n * 86_400_000L;
        }
        if (period.endsWith("week")) {
            return n * 7 * 86_400_000L;
        }
        return n * 30 * 86_400_000L;
    }
}
