package com.cyrivo.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Market lists and quotes from the server's price table (own paths and the quote host under
 * ext/mytoken/), favourites, coin introductions, price trends.
 */
final class MarketApi extends Api {

    MarketApi(State st) {
        super(st);
    }

    @Override
    void register(ReplacementServer s) {
        s.on("v1/coin/list", false, r -> pageOf(r, all(r)));
        s.on("v1/coin/list/mytoken", false, r -> pageOf(r, all(r)));
        s.on("v1/coin/listPlatformCoin", false, this::all);
        s.on("v1/coin/listPlatformCoin/mytoken", false, this::all);
        // the platform coins' codes, then their currency ids on the quote host (MarketFragment4 reads the second)
        s.on("v1/coin/PlatformCoin", false, r -> {
            List<String> ids = new ArrayList<>();
            for (int i = 1; i <= st.coins.size(); i++) {
                ids.add(String.valueOf(i));
            }
            return List.of(String.join(",", st.coins.keySet()), String.join(",", ids));
        });
        // each coin's currency id on the quote host beside its own id, which the market lists look up
        s.on("market/getCoinId", false, r -> {
            List<Map<String, Object>> out = all(r);
            for (Map<String, Object> c : out) {
                c.put("currencyId", c.get("rank"));
            }
            return out;
        });
        s.on("v1/coin/findBySymbol", false, r -> {
            String sym = r.need("symbol").trim().toUpperCase();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : all(r)) {
                if (((String) c.get("symbol")).contains(sym) || ((String) c.get("name")).toUpperCase().contains(sym)) {
                    out.add(c);
                }
            }
            return out;
        });
        s.on("v1/coin/detail", false, r -> {
            State.Coin c = byId(r.need("coinId", "symbol"));
            Map<String, Object> d = item(r, c);
            d.putAll(m("cnDescriptions", c.allName, "enDescriptions", c.allName, "isErc20Token", "ETH".equals(c.chain) && !"ETH".equals(c.code) ? "Y" : "N",
                    "level", "A", "marketCap", c.usd.multiply(new BigDecimal("1000000")).setScale(0, RoundingMode.DOWN)));
            List<Map<String, Object>> markets = new ArrayList<>();
            for (String q : TradeApi.QUOTES) {
                if (!q.equals(c.code)) {
                    markets.add(m("exchangeName", "Local", "displayPairName", c.code + "/" + q, "url", st.baseUrl + "ext/market/currency/" + c.code,
                            "volume", volume(c.code + "/" + q)));
                }
            }
            d.put("marketInfoList", markets);
            return d;
        });
        s.on("userinfo/v1/addcoin", true, r -> {
            r.user.favourites.add(byId(r.need("coinId", "coinCode")).code);
            return "";
        });
        s.on("userinfo/v1/delcoin", true, r -> {
            r.user.favourites.remove(byId(r.need("coinId", "coinCode")).code);
            return "";
        });
        s.on("userinfo/v1/listUserSelect/mytoken", true, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : all(r)) {
                if (r.user.favourites.contains((String) c.get("symbol"))) {
                    out.add(c);
                }
            }
            return out;
        });
        s.on("market/coinIntroduce", false, r -> {
            State.Coin c = coin(r.need("coinCode"));
            return m("coinName", c.allName, "introduce", c.allName + " (" + c.code + ") on the " + c.chain + " chain.",
                    "issueDate", "", "tokenAmount", "", "totalAmount", "", "tokenPrice", c.usd, "whitePaper", "",
                    "webSite", "", "blockExplore", "");
        });
        s.on("v1/coin/apiType", false, r -> m("apiUrl", st.baseUrl + "ext/market/currency/"));
        s.onPrefix("market/trend", r -> {
            Map<String, Object> out = new java.util.LinkedHashMap<>();
            out.put("code", 0);
            out.put("data", Map.of("trend", trend(r, coin(r.need("coinCode").toUpperCase()))));
            return out;
        });
        s.onPrefix("ext/mytoken/", this::quotes);
    }

    private static Object pageOf(Req r, List<Map<String, Object>> all) {
        int page = Math.max(1, r.i("page", 1));
        int size = Math.max(1, r.i("size", 20));
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private State.Coin byId(String idOrCode) {
        int i = 1;
        for (State.Coin c : st.coins.values().toArray(new State.Coin[0])) {
            if (String.valueOf(i++).equals(idOrCode) || c.code.equalsIgnoreCase(idOrCode)) {
                return c;
            }
        }
        throw fail("1003", "Unknown coin: " + idOrCode);
    }

    private BigDecimal volume(String pair) {
        BigDecimal v = BigDecimal.ZERO;
        for (Map<String, Object> f : where(st.list("fills"), "pair", pair)) {
            v = v.add(new BigDecimal((String) f.get("amount")));
        }
        return v;
    }

    /** 24 h change in percent of a coin's USD price, from the price history. */
    BigDecimal change(State.Coin c) {
        BigDecimal old = c.usd;
        long since = st.millis() - 24 * 3600_000L;
        for (Map<String, Object> p : where(st.list("priceHistory"), "coin", c.code)) {
            if (Long.parseLong((String) p.get("time")) >= since) {
                old = new BigDecimal((String) p.get("usd"));
                break;
            }
        }
        return old.signum() == 0 ? BigDecimal.ZERO : c.usd.subtract(old).divide(old, 4, RoundingMode.HALF_UP).movePointRight(2);
    }

    private Map<String, Object> item(Req r, State.Coin c) {
        int rank = new ArrayList<>(st.coins.keySet()).indexOf(c.code) + 1;
        BigDecimal vol = BigDecimal.ZERO;
        for (String q : TradeApi.QUOTES) {
            vol = vol.add(volume(c.code + "/" + q));
        }
        return m("coinId", rank, "tickerId", rank, "symbol", c.code, "name", c.allName, "slug", c.allName.toLowerCase(),
                "logo", st.baseUrl + "swft-v3/images/coins/" + c.code + ".png", "rank", rank, "usdPrice", c.usd,
                "cnyPrice", c.usd.multiply(new BigDecimal("7")), "increse", change(c), "volumeEx", vol,
                "exchangeId", "1", "exchanges", "Local", "marketType", r.s("marketType", "1"),
                "select", r.user != null && r.user.favourites.contains(c.code) ? "1" : "0");
    }

    private List<Map<String, Object>> all(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (State.Coin c : st.coins.values().toArray(new State.Coin[0])) {
            out.add(item(r, c));
        }
        return out;
    }

    /**
     * The coin's USD price at every period (15m, 2h, 1d) back from the server's now, newest first,
     * at most limit points and none before its first price; volume_to is the USD value of its
     * trades within each period.
     */
    private List<Map<String, Object>> trend(Req r, State.Coin c) {
        String period = r.s("period", "1d");
        long step = Long.parseLong(period.replaceAll("\\D", ""))
                * (period.endsWith("m") ? 60_000L : period.endsWith("h") ? 3600_000L : 86_400_000L);
        List<Map<String, Object>> prices = where(st.list("priceHistory"), "coin", c.code);
        List<Map<String, Object>> out = new ArrayList<>();
        for (long t = st.millis(); out.size() < r.i("limit", 100) && t >= Long.parseLong((String) prices.get(0).get("time")); t -= step) {
            BigDecimal price = null;
            for (Map<String, Object> p : prices) {
                if (Long.parseLong((String) p.get("time")) <= t) {
                    price = new BigDecimal((String) p.get("usd"));
                }
            }
            BigDecimal vol = BigDecimal.ZERO;
            for (String q : TradeApi.QUOTES) {
                for (Map<String, Object> f : where(st.list("fills"), "pair", c.code + "/" + q)) {
                    long ts = Long.parseLong((String) f.get("ts"));
                    if (ts > t - step && ts <= t) {
                        vol = vol.add(new BigDecimal((String) f.get("amount")).multiply(price));
                    }
                }
            }
            out.add(m("time", t / 1000, "price", price, "volume_to", vol.setScale(2, RoundingMode.DOWN)));
        }
        return out;
    }

    /** The quote host: currency/rank, currency/marketinfo, symbol/trend ({code:0, data}). */
    private Object quotes(Req r) {
        String sub = r.path.substring("ext/mytoken/".length());
        List<Map<String, Object>> list = new ArrayList<>();
        String ids = r.s("currency_ids", "");
        int i = 1;
        for (State.Coin c : st.coins.values().toArray(new State.Coin[0])) {
            String id = String.valueOf(i++);
            if (ids.isEmpty() || java.util.Arrays.asList(ids.split(",")).contains(id)) {
                list.add(m("currency_id", id, "symbol", c.code, "name", c.allName, "logo", st.baseUrl + "swft-v3/images/coins/" + c.code + ".png",
                        "price_usd", c.usd, "percent_change_utc0", change(c), "volume_24h_usd", 0));
            }
        }
        Map<String, Object> out = new java.util.LinkedHashMap<>();
        out.put("code", 0);
        out.put("message", "success");
        if (sub.startsWith("currency/rank")) {
            out.put("data", Map.of("list", list));
        } else if (sub.startsWith("symbol/trend")) {
            String sym = r.s("symbol", r.s("currency", "BTC"));
            out.put("data", Map.of("trend", trend(r, byId(sym))));
        } else {
            out.put("data", list);
        }
        return out;
    }
}
