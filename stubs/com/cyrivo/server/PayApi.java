package com.cyrivo.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pay (receive requests, pay out, payment links, delayed payments) and red packets. Second factor of a money
 * operation: the finger token when fingerprint is enabled (else 1000 = use password), then the
 * authenticator when bound or an e-mail/SMS code (1039 = code needed).
 */
final class PayApi extends Api {

    static final BigDecimal LARGE_USD = new BigDecimal("1000");

    /** Amounts of each red packet's shares, in claim order. */
    private final Map<String, List<BigDecimal>> shares = new java.util.concurrent.ConcurrentHashMap<>();

    /** The payment link (payId) each user opened last, by userNo; pay/out of its amount to its payer takes it. */
    private final Map<String, String> opened = new java.util.concurrent.ConcurrentHashMap<>();

    PayApi(State st) {
        super(st);
    }

    @Override
    void register(ReplacementServer s) {
        s.on("pay/coinList", true, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (State.Coin c : st.coins.values().toArray(new State.Coin[0])) {
                String only = r.s("coinType");
                if (only == null || only.isEmpty() || only.equals(c.code)) {
                    out.add(m("coinCode", c.code, "coinAllCode", c.allName, "availAmt", st.bal(r.user.userNo, c.code).avail));
                }
            }
            return out;
        });
        s.on("pay/receive", true, r -> {
            Map<String, Object> req = r.s("payId") == null ? null : where(st.list("payRequests"), "payId", r.s("payId"))
                    .stream().filter(x -> r.user.userNo.equals(x.get("userNo"))).findFirst().orElse(null);
            if (req == null) {
                req = m("payId", State.nextId("P"), "userNo", r.user.userNo, "coinCode", coin(r.need("coinCode")).code,
                        "amount", "", "remark", r.s("remark", ""), "createTime", State.now());
                st.list("payRequests").add(req);
            }
            String amount = r.s("amount", "");
            req.put("amount", amount.isEmpty() ? "" : State.plain(r.amount("amount")));
            return m("payId", req.get("payId"), "qRCode", qrImage((String) req.get("payId")));
        });
        // a receive request, or a payment link not yet taken (payments without a payee)
        s.on("pay/findByPayId", true, r -> {
            List<Map<String, Object>> link = where(where(st.list("payments"), "payId", r.need("payId")), "targetUserNo", "");
            Map<String, Object> req = link.isEmpty() ? find(st.list("payRequests"), "payId", r.need("payId")) : link.get(0);
            if (!link.isEmpty()) {
                opened.put(r.user.userNo, r.need("payId"));
            }
            return m("payId", req.get("payId"), "userNo", req.get("userNo"), "coinCode", req.get("coinCode"),
                    "amount", req.get("amount"), "remark", req.get("remark"));
        });
        s.on("pay/checkLimit", true, this::checkLimit);
        s.on("pay/out", true, this::payOut);
        s.on("pay/findOutAndIn", true, r -> {
            settleDue();
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> p : st.list("payments").toArray(new Map[0])) {
                boolean out = r.user.userNo.equals(p.get("userNo"));
                boolean in = r.user.userNo.equals(p.get("targetUserNo"));
                String type = r.s("type", "");
                if (out && !"1".equals(type) || in && !"2".equals(type)) {
                    Map<String, Object> view = new java.util.LinkedHashMap<>(p);
                    view.put("changeFlag", out ? "OUT" : "IN");
                    view.put("targetUserNo", out ? p.get("targetUserNo") : p.get("userNo"));
                    mine.add(view);
                }
            }
            return page(r, mine);
        });
        // the payee's two buttons show in TRANSFER_DELAY_SEND and TRANSFER_WAIT_REFUND alike (see shownTo)
        s.on("pay/applyForLoan", true, r -> step(r, "targetUserNo", "TRANSFER_DELAY_SEND|TRANSFER_WAIT_REFUND", "PAY_FREEZE"));
        s.on("pay/confirmLoan", true, r -> {
            Map<String, Object> p = step(r, "userNo", "TRANSFER_DELAY_SEND|PAY_FREEZE", "TB_SUCCESS");
            release(p, true);
            return "";
        });
        s.on("pay/applyCancel", true, r -> step(r, "userNo", "TRANSFER_DELAY_SEND", "TRANSFER_WAIT_REFUND"));
        s.on("pay/confirmCancelLoan", true, r -> {
            Map<String, Object> p = step(r, "targetUserNo", "TRANSFER_DELAY_SEND|TRANSFER_WAIT_REFUND", "REFUND_SUCCESS");
            release(p, false);
            return "";
        });
        s.on("redPacket/coinCodeListInfo", true, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (State.Coin c : st.coins.values().toArray(new State.Coin[0])) {
                Map<String, Object> e = m("coinCode", c.code, "coinAllCode", c.allName, "availAmt", st.bal(r.user.userNo, c.code).avail,
                        "minAmt", new BigDecimal("0.01").divide(c.usd, 8, RoundingMode.UP), "maxAmt", new BigDecimal("10000").divide(c.usd, 8, RoundingMode.DOWN),
                        "totalNum", 100, "totalAmt", new BigDecimal("10000").divide(c.usd, 8, RoundingMode.DOWN), "decimalNumber", 8,
                        "isDecentralized", "N", "withdrawFee", c.withdrawFee, "titleCn", c.code, "titleEn", c.code);
                out.add(e);
            }
            return out;
        });
        s.on("redPacket/send", true, this::sendPacket);
        s.on("redPacket/findSend", true, r -> page(r, where(expirePackets(), "userNo", r.user.userNo)));
        // packets the user may open (others' open ones, flag N) or has opened (flag Y), under "list"
        s.on("redPacket/queryRedpacket", true, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : expirePackets().toArray(new Map[0])) {
                boolean opened = !where(where(st.list("packetClaims"), "packetId", p.get("packetId")), "claimer", r.user.userNo).isEmpty();
                if (opened || "0".equals(p.get("packetStatus")) && !r.user.userNo.equals(p.get("userNo"))) {
                    Map<String, Object> v = new java.util.LinkedHashMap<>(p);
                    v.put("status", "0".equals(p.get("packetStatus")) ? "valid" : "1".equals(p.get("packetStatus")) ? "finished" : "expired");
                    v.put("flag", opened ? "Y" : "N");
                    out.add(v);
                }
            }
            Map<String, Object> pg = page(r, out);
            pg.put("list", pg.remove("pageContent"));
            return pg;
        });
        s.on("redPacket/findReceive", true, r -> page(r, where(st.list("packetClaims"), "claimer", r.user.userNo)));
        s.on("redPacket/findDetail", true, r -> {
            Map<String, Object> p = new java.util.LinkedHashMap<>(find(expirePackets(), "packetId", r.need("packetId")));
            List<Map<String, Object>> claims = new ArrayList<>();
            for (Map<String, Object> c : where(st.list("packetClaims"), "packetId", p.get("packetId"))) {
                Map<String, Object> v = new java.util.LinkedHashMap<>(c);
                v.put("userNo", c.get("claimer"));
                claims.add(v);
            }
            p.put("receivePacketDeail", claims);
            return p;
        });
        // the claim made by the red packet web page
        s.on("redPacket/receive", true, this::claim);
    }

    /** The QR image (served as a file) of a receive request's link; its last segment is the payId. */
    private String qrImage(String payId) throws Exception {
        com.google.zxing.common.BitMatrix bits = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(st.baseUrl + "r/pay/" + payId, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(240, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                img.setRGB(x, y, bits.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        st.files.put("pay/qr/" + payId + ".png", png.toByteArray());
        return st.baseUrl + "pay/qr/" + payId + ".png";
    }

    /** The second factor of pay/out and redPacket/send (see the class comment). */
    private void payAuth(Req r, String gaKey, BigDecimal usd) {
        State.User u = r.user;
        if ("finger".equals(r.s("authType"))) {
            if (!"true".equals(u.fingerEnable) || r.s("token") == null) {
                throw new Fail("1000", "Please verify with your password", m("isAuthAvail", u.gaSecret != null ? "Y" : "N"));
            }
            return;
        }
        String pw = r.any("userPassword", "password");
        if (pw == null) {
            throw new Fail("1000", "Please verify with your password", m("isAuthAvail", u.gaSecret != null ? "Y" : "N"));
        }
        if (!pw.equals(u.password)) {
            throw fail("950", "Wrong password");
        }
        String ga = r.s("googleAuthCode");
        if (u.gaSecret != null && (ga != null || "Y".equals(u.gaRequired.getOrDefault(gaKey, "N")))) {
            checkGa(u, ga);
        }
        String code = r.s("verificationCode");
        if (code != null && !code.isEmpty()) {
            checkCode(u.userNo, code);
        } else if (u.gaSecret == null || usd.compareTo(LARGE_USD) > 0) {
            throw new Fail("1039", "Please enter the verification code", m("isAuthAvail", u.gaSecret != null ? "Y" : "N"));
        }
    }

    private Object checkLimit(Req r) {
        State.User u = r.user;
        boolean ga = u.gaSecret != null;
        if (!"true".equals(u.fingerEnable)) {
            throw new Fail("1000", "Please verify with your password", m("isAuthAvail", ga ? "Y" : "N"));
        }
        String coinCode = r.any("coinCode", "currencyType");
        BigDecimal amount = new BigDecimal(r.s("amount", r.s("totalAmt", "0")));
        BigDecimal usd = coinCode == null ? BigDecimal.ZERO : AssetApi.usd(coin(coinCode), amount);
        boolean repeat = false;
        long tenMinutes = System.currentTimeMillis() - 10 * 60 * 1000L;
        for (Map<String, Object> p : where(st.list("payments"), "userNo", u.userNo)) {
            repeat |= (long) Long.valueOf((String) p.get("millis")) > tenMinutes && p.get("targetUserNo").equals(r.s("targetUserNo"))
                    && p.get("amount").equals(State.plain(amount));
        }
        return m("checkPayGA", ga && "Y".equals(u.gaRequired.getOrDefault("pay", "N")) ? "Y" : "N",
                "checkRedPacketGA", ga && "Y".equals(u.gaRequired.getOrDefault("red_packet", "N")) ? "Y" : "N",
                "checkCode", !ga || usd.compareTo(LARGE_USD) > 0 ? "Y" : "N", "isAuthAvail", ga ? "Y" : "N",
                "repeatAmount", repeat ? "Y" : "N");
    }

    private Object payOut(Req r) {
        String target;
        String coinCode;
        BigDecimal amount;
        String remark = r.s("remark", "");
        Map<String, Object> req = null;
        if (r.s("targetUserNo") == null && r.s("payId") != null) {
            req = find(st.list("payRequests"), "payId", r.s("payId"));
            target = (String) req.get("userNo");
            coinCode = (String) req.get("coinCode");
            String fixed = (String) req.get("amount");
            amount = fixed.isEmpty() ? r.amount("amount") : new BigDecimal(fixed);
            remark = (String) req.get("remark");
        } else {
            // no payee: a payment link, kept under its payId for whoever opens the link
            target = r.s("targetUserNo", "");
            coinCode = coin(r.need("coinCode", "currencyType")).code;
            amount = r.amount("amount", "chargingAmt");
        }
        if (!target.isEmpty() && (!st.users.containsKey(target) || target.equals(r.user.userNo))) {
            throw fail("214", "The payee account does not exist");
        }
        payAuth(r, "pay", AssetApi.usd(coin(coinCode), amount));
        Map<String, Object> link = where(st.list("payments"), "payId", opened.get(r.user.userNo)).stream().findFirst().orElse(null);
        if (link != null && target.equals(link.get("userNo"))
                && coinCode.equals(link.get("coinCode")) && amount.compareTo(new BigDecimal((String) link.get("amount"))) == 0) {
            return take(link, r.user.userNo);
        }
        String minutes = r.s("delayTime", "0").replaceAll("\\D", "");
        int delay = minutes.isEmpty() ? 0 : Integer.parseInt(minutes);
        Map<String, Object> p;
        synchronized (st) {
            if (delay > 0) {
                freeze(r.user.userNo, coinCode, amount);
            } else {
                debit(r.user.userNo, coinCode, amount);
            }
            p = m("payId", State.nextId("P"), "transOrder", "", "userNo", r.user.userNo, "targetUserNo", target,
                    "coinCode", coinCode, "amount", amount, "remark", remark, "createTime", State.now(),
                    "millis", System.currentTimeMillis(), "dueMillis", System.currentTimeMillis() + delay * 60_000L,
                    "transType", "pay_transfer", "status", delay > 0 ? "TRANSFER_DELAY_SEND" : "TB_SUCCESS",
                    "requestId", req == null ? "" : req.get("payId"));
            p.put("transOrder", p.get("payId"));
            st.list("payments").add(p);
            payRecord(p, (String) p.get("userNo"), false);
            if (delay == 0 && !target.isEmpty()) {
                credit(target, coinCode, amount);
            }
            if (!target.isEmpty()) {
                payRecord(p, target, true);
            }
        }
        return m("payId", p.get("payId"), "userNo", target);
    }

    /** The user who opened a payment link takes it: the amount debited from the payer is credited to them. */
    private Object take(Map<String, Object> p, String payee) {
        synchronized (st) {
            if (!"".equals(p.get("targetUserNo"))) {
                throw fail("1009", "The payment has been taken");
            }
            p.put("targetUserNo", payee);
            opened.remove(payee);
            credit(payee, (String) p.get("coinCode"), new BigDecimal((String) p.get("amount")));
            payRecord(p, payee, true);
            for (Map<String, Object> r : where(where(st.records, "transOrder", p.get("payId")), "userNo", p.get("userNo"))) {
                r.put("targetUserNo", payee);
            }
        }
        return m("payId", p.get("payId"), "userNo", p.get("userNo"));
    }

    /**
     * Moves a delayed payment to the next state; who = the party allowed to take this step, from =
     * the states it starts from (joined by |).
     */
    private Map<String, Object> step(Req r, String who, String from, String to) {
        settleDue();
        Map<String, Object> p = find(st.list("payments"), "payId", r.need("payId"));
        synchronized (st) {
            if (!r.user.userNo.equals(p.get(who))) {
                throw fail("1005", "Payment not found");
            }
            Object now = p.get("status");
            if (!String.valueOf(now).matches(from)) {
                throw fail("1009", "The payment cannot change from " + now);
            }
            setStatus(p, to);
        }
        return p;
    }

    /** Ends a delayed payment: the payer's held funds go to the payee, or back to the payer. */
    private void release(Map<String, Object> p, boolean toPayee) {
        BigDecimal amount = new BigDecimal((String) p.get("amount"));
        String to = (String) p.get(toPayee ? "targetUserNo" : "userNo");
        unfreeze((String) p.get("userNo"), (String) p.get("coinCode"), amount, !toPayee);
        if (toPayee) {
            BigDecimal after = credit(to, (String) p.get("coinCode"), amount);
            for (Map<String, Object> r : where(where(st.records, "transOrder", p.get("payId")), "userNo", to)) {
                r.put("transBefore", State.plain(after.subtract(amount)));
                r.put("transAfter", State.plain(after));
            }
        } else {
            rec(to, "pay_refund", (String) p.get("coinCode"), amount, true, (String) p.get("remark"));
        }
    }

    /** The payment's line in the account records; its transOrder is the payId. */
    private void payRecord(Map<String, Object> p, String userNo, boolean in) {
        Map<String, Object> last = rec(userNo, "pay_transfer", (String) p.get("coinCode"), new BigDecimal((String) p.get("amount")), in,
                (String) p.get("remark"));
        last.put("transOrder", p.get("payId"));
        last.put("targetUserNo", p.get(in ? "userNo" : "targetUserNo"));
        last.put("status", shownTo(p, userNo));
        if (in && !"TB_SUCCESS".equals(p.get("status"))) {
            last.put("transBefore", last.get("transAfter")); // not credited yet: see release
        }
    }

    /** A payment's status as its party sees it: the payee waits to be paid, or sees it cancelled. */
    private static Object shownTo(Map<String, Object> p, Object userNo) {
        Object s = p.get("status");
        if (!userNo.equals(p.get("targetUserNo"))) {
            return s;
        }
        return "TRANSFER_DELAY_SEND".equals(s) || "TRANSFER_WAIT_REFUND".equals(s) ? "TRANSFER_WAIT_PAY"
                : "REFUND_SUCCESS".equals(s) ? "TRANSFER_CANCEL_PAY" : s;
    }

    /** Sets a payment's status and that of its account records. */
    private void setStatus(Map<String, Object> p, String status) {
        p.put("status", status);
        for (Map<String, Object> r : where(st.records, "transOrder", p.get("payId"))) {
            r.put("status", shownTo(p, r.get("userNo")));
        }
    }

    /** Delayed payments whose time has passed go to the payee. */
    private void settleDue() {
        synchronized (st) {
            for (Map<String, Object> p : st.list("payments").toArray(new Map[0])) {
                if (("TRANSFER_DELAY_SEND".equals(p.get("status")) || "PAY_FREEZE".equals(p.get("status")))
                        && Long.parseLong((String) p.get("dueMillis")) <= System.currentTimeMillis()) {
                    setStatus(p, "TB_SUCCESS");
                    release(p, true);
                }
            }
        }
    }

    private Object sendPacket(Req r) {
        State.Coin c = coin(r.need("coinCode", "currencyType"));
        BigDecimal total = r.amount("totalAmt", "chargingAmt");
        int num = Integer.parseInt(r.need("totalNum", "count").trim());
        if (num < 1 || num > 100 || total.divide(BigDecimal.valueOf(num), 8, RoundingMode.DOWN).signum() == 0) {
            throw fail("1010", "Bad number of red packets");
        }
        payAuth(r, "red_packet", AssetApi.usd(c, total));
        String type = r.s("packetType", "common");
        List<BigDecimal> parts = split(total, num, "lucky".equals(type));
        String id = State.nextId("R");
        synchronized (st) {
            debit(r.user.userNo, c.code, total);
            rec(r.user.userNo, "redpacket", c.code, total, false, r.s("remark", ""));
            Map<String, Object> p = m("packetId", id, "userNo", r.user.userNo, "sourceUserNo", r.user.userNo,
                    "coinCode", c.code, "totalAmt", total, "totalNum", num, "succeedNum", 0, "packetType", type,
                    "packetStatus", "0", "status", "0", "flag", "send", "remark", r.s("remark", ""),
                    "titleCn", r.s("title", ""), "titleEn", r.s("title", ""), "share", r.s("share", ""), "createTime", State.now(),
                    "millis", System.currentTimeMillis());
            shares.put(id, parts);
            st.list("packets").add(p);
        }
        return m("packetId", id, "shareUrl", st.baseUrl + "r/" + id);
    }

    /** Red packets not fully received within 24 h expire; the rest goes back to the sender. */
    private List<Map<String, Object>> expirePackets() {
        List<Map<String, Object>> packets = st.list("packets");
        synchronized (st) {
            for (Map<String, Object> p : packets.toArray(new Map[0])) {
                if ("0".equals(p.get("packetStatus")) && Long.parseLong((String) p.get("millis")) + 24 * 3600_000L < System.currentTimeMillis()) {
                    List<BigDecimal> parts = shares.get((String) p.get("packetId"));
                    BigDecimal rest = BigDecimal.ZERO;
                    for (BigDecimal x : parts.subList(Integer.parseInt((String) p.get("succeedNum")), parts.size())) {
                        rest = rest.add(x);
                    }
                    credit((String) p.get("userNo"), (String) p.get("coinCode"), rest);
                    rec((String) p.get("userNo"), "redpacket", (String) p.get("coinCode"), rest, true, "refund");
                    p.put("packetStatus", "2");
                    p.put("status", "2");
                }
            }
        }
        return packets;
    }

    /** Equal shares, or random ones (lucky packet), all positive, summing to the total. */
    private static List<BigDecimal> split(BigDecimal total, int num, boolean lucky) {
        List<BigDecimal> out = new ArrayList<>();
        BigDecimal left = total;
        BigDecimal unit = new BigDecimal("0.00000001");
        for (int i = num; i > 1; i--) {
            BigDecimal avg = left.divide(BigDecimal.valueOf(i), 8, RoundingMode.DOWN);
            BigDecimal part = lucky ? avg.multiply(BigDecimal.valueOf(State.RANDOM.nextDouble() * 2)).setScale(8, RoundingMode.DOWN) : avg;
            BigDecimal max = left.subtract(unit.multiply(BigDecimal.valueOf(i - 1)));
            part = part.max(unit).min(max);
            out.add(part);
            left = left.subtract(part);
        }
        out.add(left);
        return out;
    }

    private Object claim(Req r) {
        Map<String, Object> p = find(expirePackets(), "packetId", r.need("packetId"));
        synchronized (st) {
            if ("2".equals(p.get("packetStatus"))) {
                throw fail("1013", "The red packet has expired");
            }
            if (r.user.userNo.equals(p.get("userNo"))) {
                throw fail("1014", "You cannot open your own red packet");
            }
            if (!where(where(st.list("packetClaims"), "packetId", p.get("packetId")), "claimer", r.user.userNo).isEmpty()) {
                throw fail("1011", "Already received");
            }
            List<BigDecimal> parts = shares.get((String) p.get("packetId"));
            int done = Integer.parseInt((String) p.get("succeedNum"));
            if (done >= parts.size()) {
                throw fail("1012", "All red packets have been received");
            }
            BigDecimal amt = parts.get(done);
            credit(r.user.userNo, (String) p.get("coinCode"), amt);
            rec(r.user.userNo, "redpacket", (String) p.get("coinCode"), amt, true, (String) p.get("remark"));
            p.put("succeedNum", String.valueOf(done + 1));
            if (done + 1 == parts.size()) {
                p.put("packetStatus", "1");
                p.put("status", "1");
            }
            boolean luckiest = parts.stream().allMatch(x -> x.compareTo(amt) <= 0);
            st.list("packetClaims").add(m("packetId", p.get("packetId"), "claimer", r.user.userNo, "userNo", p.get("userNo"),
                    "coinCode", p.get("coinCode"), "coinAmt", amt, "createTime", State.now(), "packetType", p.get("packetType"),
                    "isLuckiest", luckiest ? "Y" : "N"));
            return m("coinAmt", amt, "coinCode", p.get("coinCode"));
        }
    }
}
