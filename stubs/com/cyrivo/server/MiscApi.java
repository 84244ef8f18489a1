package com.cyrivo.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

/** App version, start screens, contact links, notices, referral, VAC mining. */
final class MiscApi extends Api {

    static final BigDecimal MINE_DAY_RATE = new BigDecimal("0.01");
    static final BigDecimal INVITE_FEE = new BigDecimal("5");
    /** The last server day that mining has paid for. */
    private long minedDay = st.millis() / 86_400_000L;

    MiscApi(State st) {
        super(st);
        Map<String, Object> welcome = m("id", 1, "title", "Welcome", "summary", "Welcome to the exchange service.",
                "createTime", State.now());
        welcome.put("detailUrl", "");
        st.list("notices").add(welcome);
    }

    @Override
    void register(ReplacementServer s) {
        s.on("accountapi/currentVersion", false, r -> m("version", st.appVersionCode, "forceUpdate", st.settings.get("forceUpdate").getTextValue(),
                "url", st.baseUrl + "download/app-" + st.appVersionCode + ".apk",
                "CnContext", "New version " + st.appVersionCode, "EnContext", "New version " + st.appVersionCode,
                "cn_tips", "", "en_tips", ""));
        s.on("api/v3/inviteDisplay", false, r -> {
            Map<String, Object> d = m("polymerization_flag", st.settings.get("polymerization_flag").getTextValue(), "coin_update_version", 1,
                    "isbindEmail", r.user != null && !r.user.email.isEmpty() ? "Y" : "N",
                    "invite_flag", "Y", "redPacket_flag", "Y", "otc_flag", "Y", "miner_flag", "Y");
            d.put("used", Boolean.TRUE);
            return d;
        });
        s.on("api/v1/queryContactLink", false, r -> m("email", "support@localhost", "telegram", "", "wechat", ""));
        s.on("pictureControl/queryOpenScreen", false, r -> {
            Map<String, Object> d = m();
            org.codehaus.jackson.JsonNode open = st.settings.get("openScreen");
            String img = open.get("imgUrl").getTextValue();
            for (String lang : new String[] {"cn", "en"}) {
                d.put(lang, m("isShow", open.get("isShow").getTextValue(), "clickUrl", open.get("clickUrl").getTextValue(),
                        "imgUrl", img.isEmpty() ? "" : st.baseUrl + img));
            }
            return d;
        });
        s.on("notice/list", false, r -> {
            Map<String, Object> p = page(r, st.list("notices"));
            for (Object o : (List<?>) p.get("pageContent")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> n = (Map<String, Object>) o;
                n.put("detailUrl", st.baseUrl + "swft-v3/notice/" + n.get("id") + ".html");
            }
            return p;
        });
        s.on("notice/trade/list", true, r -> {
            List<Map<String, Object>> mine = where(st.list("tradeNotices"), "userNo", r.user.userNo);
            Map<String, Object> p = page(r, mine);
            long unread = mine.stream().filter(n -> "N".equals(n.get("isRead"))).count();
            Map<String, Object> content = m("unReadCount", unread);
            content.put("data", p.get("pageContent"));
            p.put("pageContent", content);
            return p;
        });
        s.on("notice/trade/read", true, r -> {
            for (Map<String, Object> n : where(st.list("tradeNotices"), "userNo", r.user.userNo)) {
                if ("Y".equals(r.s("readAll")) || String.valueOf(n.get("noticeId")).equals(r.s("id"))) {
                    n.put("isRead", "Y");
                }
            }
            return "";
        });
        s.on("recommend/recommendDetail", true, this::recommend);
        s.on("miner/findUserTxRecord", true, r -> {
            mine();
            List<Map<String, Object>> rewards = where(where(st.list("minerRewards"), "userNo", r.user.userNo), "rewardType",
                    r.s("rewardType", "hold_reward"));
            Map<String, Object> d = m("referrerUrl", r.user.minerActive ? invite(r.user) : "", "inviteCount", referrals(r.user).size(),
                    "totalReward", rewards.stream().map(x -> new java.math.BigDecimal((String) x.get("drawNum")))
                            .reduce(java.math.BigDecimal.ZERO, java.math.BigDecimal::add));
            d.put("page", page(r, rewards));
            return d;
        });
        s.on("miner/activateInvite", true, r -> {
            checkPassword(r, "userPassword");
            synchronized (st) {
                if (!r.user.minerActive) {
                    debit(r.user.userNo, "VAC", INVITE_FEE);
                    rec(r.user.userNo, "FEE", "VAC", INVITE_FEE, false, "invite mining");
                }
                r.user.minerActive = true;
            }
            return "";
        });
        s.on("bdReward/wallet", true, this::bdRewards);
        s.on("goocApi/coinInfo", true, r -> m("coins", r.user.miningCoins, "recentTaskCoin", 0, "recent24Creation",
                r.user.miningCoins, "recent24Referral", 0, "accountId", r.user.userNo));
        s.on("goocApi/currentMiningStatus", true, r -> {
            Map<String, Object> d = m();
            d.put("miningStatus", r.user.miningUntil > System.currentTimeMillis());
            return d;
        });
        s.on("goocApi/startWithWeb", true, r -> {
            State.User u = r.user;
            long now = System.currentTimeMillis();
            if (u.miningUntil > now) {
                throw fail("251", "Mining is already running");
            }
            u.miningStart = now;
            u.miningUntil = now + 24L * 3600 * 1000;
            u.miningCoins = u.miningCoins.add(java.math.BigDecimal.ONE);
            Map<String, Object> d = m("startTime", u.miningStart, "endTime", u.miningUntil);
            d.put("miningTime", Boolean.TRUE);
            return d;
        });
    }

    /**
     * Pays mining for each server day passed: 1% of the VAC a user holds, and a tenth of that to
     * the inviter who activated invite mining.
     */
    private void mine() {
        synchronized (st) {
            for (long today = st.millis() / 86_400_000L; minedDay < today; minedDay++) {
                String day = State.date((minedDay + 1) * 86_400_000L);
                for (State.User u : st.users.values()) {
                    BigDecimal gain = st.bal(u.userNo, "VAC").avail.multiply(MINE_DAY_RATE).setScale(8, RoundingMode.DOWN);
                    State.User inviter = st.users.get(u.referrer);
                    if (gain.signum() > 0) {
                        reward(u.userNo, "hold_reward", gain, day, u.userNo);
                    }
                    if (gain.signum() > 0 && inviter != null && inviter.minerActive) {
                        reward(inviter.userNo, "invite_reward", gain.divide(BigDecimal.TEN, 8, RoundingMode.DOWN), day, u.userNo);
                    }
                }
            }
        }
    }

    private void reward(String userNo, String type, BigDecimal amount, String day, String from) {
        credit(userNo, "VAC", amount);
        rec(userNo, "reward2user", "VAC", amount, true, type);
        st.list("minerRewards").add(m("userNo", userNo, "rewardType", type, "drawNum", amount, "startTime", day, "targetUserNo", from));
    }

    private String invite(State.User u) {
        return st.baseUrl + "swft-v3/InviteSignup.html?referrer=" + u.userNo;
    }

    private List<State.User> referrals(State.User u) {
        List<State.User> out = new java.util.ArrayList<>();
        for (State.User x : st.users.values()) {
            if (u.userNo.equals(x.referrer)) {
                out.add(x);
            }
        }
        return out;
    }

    /** The completed swaps of a user. */
    private List<Map<String, Object>> swaps(String userNo) {
        return where(where(new java.util.ArrayList<>(st.orders.values()), "userNo", userNo), "tradeState", "complete");
    }

    /** The reward for swaps: the setting's rate of their USD worth, in SWFTC at the server's price. */
    private BigDecimal swapReward(List<Map<String, Object>> swaps, String rateSetting) {
        BigDecimal usd = BigDecimal.ZERO;
        for (Map<String, Object> o : swaps) {
            usd = usd.add(new BigDecimal((String) o.get("usd")));
        }
        return usd.multiply(new BigDecimal(st.settings.get(rateSetting).getTextValue())).divide(coin("SWFTC").usd, 8, RoundingMode.DOWN);
    }

    /** A BD user's rewards: per wallet (invited user) one row per day of its swaps. */
    private Object bdRewards(Req r) {
        Map<String, Object> info = new java.util.LinkedHashMap<>();
        BigDecimal total = BigDecimal.ZERO;
        for (State.User x : r.user.bd ? referrals(r.user) : List.<State.User>of()) {
            Map<String, List<Map<String, Object>>> days = new java.util.LinkedHashMap<>();
            for (Map<String, Object> o : swaps(x.userNo)) {
                days.computeIfAbsent(((String) o.get("beginDate")).substring(0, 10), k -> new java.util.ArrayList<>()).add(o);
            }
            List<Map<String, Object>> rows = new java.util.ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> day : days.entrySet()) {
                BigDecimal got = swapReward(day.getValue(), "bdRewardRate");
                total = total.add(got);
                rows.add(m("batchNo", day.getKey(), "swapCount", day.getValue().size(), "rewardSwftc", got));
            }
            if (!rows.isEmpty()) {
                info.put(x.userNo, rows);
            }
        }
        Map<String, Object> d = m("walletCount", info.size(), "totalReward", total);
        d.put("bdInfo", info);
        return d;
    }

    private Object recommend(Req r) {
        List<State.User> refs = referrals(r.user);
        List<Map<String, Object>> states = new java.util.ArrayList<>();
        List<Map<String, Object>> rewards = new java.util.ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (State.User x : refs) {
            List<Map<String, Object>> swaps = swaps(x.userNo);
            BigDecimal got = swapReward(swaps, "referralRewardRate");
            total = total.add(got);
            states.add(m("referralUserNo", x.userNo, "codeState", x.password != null ? "Y" : "N", "inviteAmt", got));
            rewards.add(m("userNo", x.userNo, "swapCount", swaps.size(), "swftcReward", got));
        }
        Map<String, Object> d = m("registAddr", invite(r.user), "peopleNum", refs.size(), "totalReward", total);
        d.put("userNoAndStateList", states);
        d.put("inviteRewardList", rewards);
        return d;
    }
}
