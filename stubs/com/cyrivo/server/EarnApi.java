package com.cyrivo.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Earn products: fixed-term finance (principal locked and paid back at the end; each day's profit
 * goes to the interest holding, which the user unlocks), group buy and interest holdings,
 * collateral loans and their repayment. The group-buy web page buys through purchase/join
 * (coinCode, amount, session): paid in USDT, the coins stay locked for RELEASE_DAYS.
 */
final class EarnApi extends Api {

    static final long DAY = 86_400_000L;
    static final List<String> CYCLES = List.of("7", "30", "90");
    static final int RELEASE_DAYS = 30;
    final List<Map<String, Object>> finance = st.list("finance");
    final List<Map<String, Object>> loans = st.list("loans");
    final List<Map<String, Object>> repayments = st.list("repayments");
    final List<Map<String, Object>> interest = st.list("interest");
    final List<Map<String, Object>> purchases = st.list("purchases");

    EarnApi(State st) {
        super(st);
    }

    @Override
    void register(ReplacementServer s) {
        s.on("finance/coinCodeListInfo", true, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (State.Coin c : st.coins.values().toArray(new State.Coin[0])) {
                out.add(m("coinCode", c.code, "coinAllCode", c.allName, "availAmt", st.bal(r.user.userNo, c.code).avail,
                        "minFinanceAmt", minFinance(c)));
            }
            return out;
        });
        s.on("finance/getCycle", true, r -> new ArrayList<>(CYCLES));
        s.on("finance/getAmount", true, r -> {
            State.Coin c = coin(r.need("coinCode"));
            String cycle = cycle(r);
            BigDecimal amount = new BigDecimal(r.s("amount", State.plain(minFinance(c))));
            BigDecimal rate = dayRate(cycle);
            List<Map<String, Object>> out = new ArrayList<>();
            out.add(m("profitDayRate", rate, "amount", amount, "profit", profit(amount, rate, cycle), "cycle", cycle));
            return out;
        });
        s.on("finance/createOrder", true, r -> {
            State.Coin c = coin(r.need("coinCode"));
            String cycle = cycle(r);
            BigDecimal amount = r.amount("amount");
            if (amount.compareTo(minFinance(c)) < 0) {
                throw fail("1066", "The amount is below the minimum " + State.plain(minFinance(c)));
            }
            if (r.any("userPassword", "authType") != null) {
                authorize(r, null);
            }
            BigDecimal rate = dayRate(cycle);
            long now = st.millis();
            synchronized (st) {
                debit(r.user.userNo, c.code, amount);
                rec(r.user.userNo, "purchase_deduct", c.code, amount, false, "finance " + cycle);
                finance.add(m("orderId", State.nextId("F"), "userNo", r.user.userNo, "coinCode", c.code, "balance", amount,
                        "financeCycle", cycle, "profitDayRate", rate, "createTime", State.date(now), "endTime", State.date(now + Long.parseLong(cycle) * DAY),
                        "endMillis", now + Long.parseLong(cycle) * DAY, "lastProfit", 0, "currentTotalProfit", 0, "status", "locking", "paidDays", 0));
            }
            return "";
        });
        s.on("purchase/join", true, r -> {
            State.Coin c = coin(r.s("coinCode", "SWFTC"));
            BigDecimal amount = r.amount("amount");
            BigDecimal cost = amount.multiply(c.usd).divide(coin("USDT").usd, 6, RoundingMode.UP);
            long now = st.millis();
            synchronized (st) {
                debit(r.user.userNo, "USDT", cost);
                rec(r.user.userNo, "purchase_deduct", "USDT", cost, false, "group buy " + c.code);
                int period = where(mine(r, purchases), "coinCode", c.code).size() + 1;
                purchases.add(m("userNo", r.user.userNo, "coinCode", c.code, "balance", amount, "period", period,
                        "createTime", State.date(now), "releaseTime", State.date(now + RELEASE_DAYS * DAY), "releaseMillis", now + RELEASE_DAYS * DAY,
                        "releaseStatus", "N"));
            }
            return "";
        });
        s.on("purchase/queryFinanceDetail", true, r -> {
            List<Map<String, Object>> mine = mine(r, finance);
            if (r.s("coinCode") != null) {
                mine = where(mine, "coinCode", r.s("coinCode"));
            }
            Map<String, Object> p = page(r, mine);
            Map<String, Object> d = m("totalPage", p.get("totalPage"), "coinTotalCoinAmt", sum(mine, "balance"),
                    "usdcTotalAmt", usd(mine, "balance"));
            d.put("financeRecordList", p.get("pageContent"));
            return d;
        });
        s.on("purchase/queryGroupcoinAssets", true, r -> {
            List<Map<String, Object>> fin = mine(r, finance);
            List<Map<String, Object>> held = where(mine(r, purchases), "releaseStatus", "N");
            Map<String, Object> d = m("financeAmt", swftc(fin, "balance"), "financeLastProfit", usd(fin, "lastProfit"),
                    "purchaseAmt", swftc(held, "balance"), "currentTotalProfit", swftc(fin, "currentTotalProfit"),
                    "swftTotalcAmt", sum(where(held, "coinCode", "SWFTC"), "balance"), "usdcAmt", usd(held, "balance"));
            d.put("financeList", byCoin(fin, "balance", "lastProfit"));
            d.put("purchaseList", byCoin(held, "balance"));
            List<Map<String, Object>> inter = new ArrayList<>();
            for (Map<String, Object> h : mine(r, interest)) {
                inter.add(m("coinCode", h.get("coinCode"), "balance", h.get("lockBalance"), "unlockAmt", h.get("lockBalance"),
                        "unlockState", new BigDecimal((String) h.get("lockBalance")).signum() > 0 ? "Y" : "N"));
            }
            d.put("interestList", inter);
            return d;
        });
        s.on("purchase/queryPurchasePeriod", true, r -> {
            List<Map<String, Object>> mine = mine(r, purchases);
            if (r.s("coinCode") != null) {
                mine = where(mine, "coinCode", r.s("coinCode"));
            }
            Map<String, Object> p = page(r, mine);
            Map<String, Object> d = m("totalPage", p.get("totalPage"), "totalCount", p.get("totalCount"),
                    "coinTotalCoinAmt", sum(mine, "balance"), "usdcTotalAmt", usd(mine, "balance"));
            d.put("purchasePeriodList", p.get("pageContent"));
            return d;
        });
        s.on("purchase/queryPurchaseDetails", true, r -> {
            List<Map<String, Object>> mine = where(where(mine(r, purchases), "coinCode", r.need("coinCode")), "period", r.s("period", "1"));
            Map<String, Object> d = m("coinTotalCoinAmt", sum(mine, "balance"), "createTime", mine.isEmpty() ? "" : mine.get(0).get("createTime"));
            List<Map<String, Object>> releases = new ArrayList<>();
            for (Map<String, Object> p : mine) {
                releases.add(m("coinCode", p.get("coinCode"), "releaseAmt", p.get("balance"), "releaseTime", p.get("releaseTime"),
                        "releaseStatus", p.get("releaseStatus")));
            }
            d.put("purchaseTxRecordList", releases);
            return d;
        });
        s.on("purchase/getLatestEvent", false, r -> m("isShow", "N", "imageUrl", "", "clickJumpUrl", ""));
        s.on("purchase/interestUnlock", true, r -> {
            String code = coin(r.need("coinCode")).code;
            BigDecimal amt = r.amount("unlockAmt");
            synchronized (st) {
                Map<String, Object> h = where(mine(r, interest), "coinCode", code).stream().findFirst()
                        .orElseThrow(() -> fail("1005", "No locked " + code));
                BigDecimal locked = new BigDecimal((String) h.get("lockBalance"));
                if (amt.compareTo(locked) > 0) {
                    throw new Fail("952", "Only " + State.plain(locked) + " can be unlocked", m("avaliableAmount", locked));
                }
                h.put("lockBalance", State.plain(locked.subtract(amt)));
                credit(r.user.userNo, code, amt);
                interestRecord(r.user.userNo, code, amt, locked.subtract(amt), "unlock");
            }
            return "";
        });
        s.on("interest/findTxRecord", true, r -> {
            List<Map<String, Object>> mine = mine(r, st.list("interestTx"));
            if (r.s("coinCode") != null) {
                mine = where(mine, "coinCode", r.s("coinCode"));
            }
            mine.removeIf(t -> "unlock".equals(r.s("interestType")) != "unlock".equals(t.get("interestType")));
            return page(r, mine);
        });
        s.on("loan/getConfigInfo", true, r -> {
            List<Map<String, Object>> conf = new ArrayList<>();
            for (String code : new String[] {"USDT", "BTC"}) {
                State.Coin c = coin(code);
                conf.add(m("coinCode", code, "loanAmtMin", new BigDecimal("100").divide(c.usd, 6, RoundingMode.UP),
                        "loanAmtMax", new BigDecimal("100000").divide(c.usd, 6, RoundingMode.DOWN), "dailyInterestRate", "0.0005",
                        "availAmt", st.bal(r.user.userNo, code).avail));
            }
            Map<String, Object> d = m();
            d.put("loanCoinConf", conf);
            return d;
        });
        s.on("loan/createOrder", true, this::priceLoan);
        s.on("loan/confirmOrder", true, this::loan);
        s.on("repayment/queryLoanOrder", true, r -> {
            List<Map<String, Object>> mine = mine(r, loans);
            mine.removeAll(where(mine, "orderStatus", "pending"));
            Map<String, Object> p = page(r, mine);
            List<Map<String, Object>> open = where(mine, "orderStatus", "wait_repayment");
            p.put("btcAmt", State.plain(sum(where(open, "loanCoinCode", "BTC"), "loanAmount")));
            p.put("usdtAmt", State.plain(sum(where(open, "loanCoinCode", "USDT"), "loanAmount")));
            p.put("loanOrderRespList", p.remove("pageContent"));
            return p;
        });
        s.on("repayment/queryRepaymentOrder", true, r -> {
            Map<String, Object> p = page(r, mine(r, repayments));
            p.put("repaymentOrderRespList", p.remove("pageContent"));
            return p;
        });
        s.on("repayment/repayment", true, this::repay);
    }

    private static BigDecimal minFinance(State.Coin c) {
        return new BigDecimal("10").divide(c.usd, 6, RoundingMode.UP);
    }

    private static String cycle(Req r) {
        String cycle = r.need("cycle").replaceAll("\\D", "");
        if (!CYCLES.contains(cycle)) {
            throw fail("1001", "Bad cycle: " + cycle);
        }
        return cycle;
    }

    /** Longer terms pay more: 0.0001 per day for 7 days, 0.0002 for 30, 0.0003 for 90. */
    private static BigDecimal dayRate(String cycle) {
        return new BigDecimal("0.0001").multiply(BigDecimal.valueOf(CYCLES.indexOf(cycle) + 1));
    }

    private static BigDecimal profit(BigDecimal amount, BigDecimal rate, String cycle) {
        return amount.multiply(rate).multiply(new BigDecimal(cycle)).setScale(8, RoundingMode.DOWN);
    }

    /** The user's items of a list, settling matured finance first. */
    private List<Map<String, Object>> mine(Req r, List<Map<String, Object>> list) {
        settle();
        return where(list, "userNo", r.user.userNo);
    }

    /**
     * Finance orders earn each passed day's profit into the interest holding and pay back the
     * principal when matured; group buys release their coins when due.
     */
    private void settle() {
        long now = st.millis();
        synchronized (st) {
            for (Map<String, Object> f : finance.toArray(new Map[0])) {
                if (!"locking".equals(f.get("status"))) {
                    continue;
                }
                String user = (String) f.get("userNo");
                String code = (String) f.get("coinCode");
                int cycle = Integer.parseInt((String) f.get("financeCycle"));
                long end = Long.parseLong((String) f.get("endMillis"));
                int days = (int) Math.min(cycle, (now - (end - cycle * DAY)) / DAY);
                BigDecimal amount = new BigDecimal((String) f.get("balance"));
                BigDecimal day = profit(amount, new BigDecimal((String) f.get("profitDayRate")), "1");
                for (int d = Integer.parseInt((String) f.get("paidDays")); d < days; d++) {
                    Map<String, Object> h = where(where(interest, "userNo", user), "coinCode", code).stream().findFirst().orElseGet(() -> {
                        Map<String, Object> n = m("userNo", user, "coinCode", code, "lockBalance", 0);
                        interest.add(n);
                        return n;
                    });
                    BigDecimal held = new BigDecimal((String) h.get("lockBalance")).add(day);
                    h.put("lockBalance", State.plain(held));
                    interestRecord(user, code, day, held, "lock");
                    f.put("lastProfit", State.plain(day));
                    f.put("currentTotalProfit", State.plain(new BigDecimal((String) f.get("currentTotalProfit")).add(day)));
                    f.put("paidDays", String.valueOf(d + 1));
                }
                if (end <= now) {
                    credit(user, code, amount);
                    rec(user, "purchase_send", code, amount, true, "finance");
                    f.put("status", "finish");
                }
            }
            for (Map<String, Object> p : where(purchases, "releaseStatus", "N")) {
                if (Long.parseLong((String) p.get("releaseMillis")) <= now) {
                    BigDecimal amount = new BigDecimal((String) p.get("balance"));
                    credit((String) p.get("userNo"), (String) p.get("coinCode"), amount);
                    rec((String) p.get("userNo"), "purchase_send", (String) p.get("coinCode"), amount, true, "group buy");
                    p.put("releaseStatus", "Y");
                }
            }
        }
    }

    private static BigDecimal sum(List<Map<String, Object>> list, String key) {
        BigDecimal s = BigDecimal.ZERO;
        for (Map<String, Object> e : list) {
            s = s.add(new BigDecimal((String) e.get(key)));
        }
        return s;
    }

    private BigDecimal usd(List<Map<String, Object>> list, String key) {
        BigDecimal s = BigDecimal.ZERO;
        for (Map<String, Object> e : list) {
            s = s.add(AssetApi.usd(coin((String) e.get("coinCode")), new BigDecimal((String) e.get(key))));
        }
        return s;
    }

    /** What the amounts are worth in SWFTC at the server's prices. */
    private BigDecimal swftc(List<Map<String, Object>> list, String key) {
        BigDecimal s = BigDecimal.ZERO;
        for (Map<String, Object> e : list) {
            s = s.add(new BigDecimal((String) e.get(key)).multiply(st.rate((String) e.get("coinCode"), "SWFTC")));
        }
        return s.setScale(8, RoundingMode.DOWN);
    }

    private static List<Map<String, Object>> byCoin(List<Map<String, Object>> list, String... keys) {
        Map<String, Map<String, Object>> out = new java.util.LinkedHashMap<>();
        for (Map<String, Object> e : list) {
            Map<String, Object> c = out.computeIfAbsent((String) e.get("coinCode"), k -> {
                Map<String, Object> n = m("coinCode", k);
                for (String key : keys) {
                    n.put(key, "0");
                }
                return n;
            });
            for (String key : keys) {
                c.put(key, State.plain(new BigDecimal((String) c.get(key)).add(new BigDecimal((String) e.get(key)))));
            }
        }
        return new ArrayList<>(out.values());
    }

    private void interestRecord(String userNo, String coin, BigDecimal change, BigDecimal locked, String type) {
        st.list("interestTx").add(m("userNo", userNo, "coinCode", coin, "changeBalance", change, "lockBalance", locked,
                "interestType", type, "interestStatus", "complete", "createTime", State.date(st.millis()), "updateTime", State.date(st.millis())));
    }

    /**
     * Prices a collateral loan (loan/createOrder): the pledge coin is worth twice the loan
     * (pledge rate 0.5), interest is daily over the period in months of 30 days. The order waits
     * for loan/confirmOrder.
     */
    private Object priceLoan(Req r) {
        State.Coin loanCoin = coin(r.need("loanCoinCode"));
        BigDecimal amount = r.amount("loanAmount");
        BigDecimal min = new BigDecimal("100").divide(loanCoin.usd, 6, RoundingMode.UP);
        BigDecimal max = new BigDecimal("100000").divide(loanCoin.usd, 6, RoundingMode.DOWN);
        if (amount.compareTo(min) < 0 || amount.compareTo(max) > 0) {
            throw fail("1066", "The loan must be between " + State.plain(min) + " and " + State.plain(max) + " " + loanCoin.code);
        }
        int months = r.i("period", 0);
        if (months <= 0) {
            throw fail("1001", "Bad period: " + r.s("period"));
        }
        State.Coin pledge = coin(loanCoin.code.equals("BTC") ? "USDT" : "BTC");
        BigDecimal pledgeRate = new BigDecimal("0.5");
        BigDecimal collateral = amount.multiply(loanCoin.usd).divide(pledgeRate.multiply(pledge.usd), 8, RoundingMode.UP);
        BigDecimal rate = new BigDecimal("0.0005");
        BigDecimal totalInterest = amount.multiply(rate).multiply(BigDecimal.valueOf(months * 30L)).setScale(8, RoundingMode.UP);
        long now = System.currentTimeMillis();
        Map<String, Object> o = m("orderId", State.nextId("L"), "userNo", r.user.userNo, "loanCoinCode", loanCoin.code,
                "loanAmount", amount, "collateralCoinCode", pledge.code, "collateralAmount", collateral, "pledgeRate", pledgeRate,
                "createTime", State.date(now), "dueDate", State.date(now + months * 30L * DAY), "dailyInterestRate", rate, "period", months,
                "totalInterest", totalInterest, "totalRepaymentAmt", amount.add(totalInterest), "overdueFee", 0, "orderStatus", "pending");
        loans.add(o);
        return o;
    }

    /** Confirms a priced loan: the collateral is frozen (217 when short), the loan is credited. */
    private Object loan(Req r) {
        Map<String, Object> o = find(loans, "orderId", r.need("orderId"));
        if (!r.user.userNo.equals(o.get("userNo")) || !"pending".equals(o.get("orderStatus"))) {
            throw fail("1005", "No loan order " + r.s("orderId"));
        }
        authorize(r, null);
        String id = (String) o.get("orderId");
        String pledge = (String) o.get("collateralCoinCode");
        BigDecimal collateral = new BigDecimal((String) o.get("collateralAmount"));
        BigDecimal amount = new BigDecimal((String) o.get("loanAmount"));
        synchronized (st) {
            if (st.bal(r.user.userNo, pledge).avail.compareTo(collateral) < 0) {
                throw fail("217", "Not enough " + pledge + " for the collateral of " + State.plain(collateral));
            }
            freeze(r.user.userNo, pledge, collateral);
            rec(r.user.userNo, "loan_deduct", pledge, collateral, false, id);
            credit(r.user.userNo, (String) o.get("loanCoinCode"), amount);
            rec(r.user.userNo, "loan_send", (String) o.get("loanCoinCode"), amount, true, id);
            o.put("orderStatus", "wait_repayment");
        }
        return m("orderId", id);
    }

    private Object repay(Req r) {
        Map<String, Object> loan = find(loans, "orderId", r.need("orderId"));
        if (!r.user.userNo.equals(loan.get("userNo")) || !"wait_repayment".equals(loan.get("orderStatus"))) {
            throw fail("1005", "No open loan " + r.s("orderId"));
        }
        String code = (String) loan.get("loanCoinCode");
        BigDecimal due = new BigDecimal((String) loan.get("totalRepaymentAmt"));
        BigDecimal amt = r.amount("amt");
        if (amt.compareTo(due) != 0 || !code.equals(r.s("coinCode", code))) {
            throw fail("1066", "The repayment must be " + State.plain(due) + " " + code);
        }
        authorize(r, null);
        synchronized (st) {
            if (st.bal(r.user.userNo, code).avail.compareTo(due) < 0) {
                throw fail("217", "Not enough " + code + " to repay " + State.plain(due));
            }
            debit(r.user.userNo, code, due);
            rec(r.user.userNo, "repayment_deduct", code, due, false, (String) loan.get("orderId"));
            BigDecimal collateral = new BigDecimal((String) loan.get("collateralAmount"));
            unfreeze(r.user.userNo, (String) loan.get("collateralCoinCode"), collateral, true);
            rec(r.user.userNo, "loan_refund", (String) loan.get("collateralCoinCode"), collateral, true, (String) loan.get("orderId"));
            loan.put("orderStatus", "complete");
            repayments.add(m("orderId", loan.get("orderId"), "userNo", r.user.userNo, "repaymentAmount", due,
                    "repaymentCoinCode", code, "createTime", State.now()));
        }
        return "";
    }
}
