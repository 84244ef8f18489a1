package com.cyrivo.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * In-memory state of the replacement server: users, sessions, codes, balances, records and the
 * server's own price table. Methods marked "test side" stand for what a user would see outside the
 * app (a mailbox, a captcha image, the chain).
 */
public final class State {

    static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicLong SEQ = new AtomicLong(1000);

    /** One account. */
    static final class User {
        final String userNo;
        String password;
        String gaSecret;          // bound authenticator secret, null when unbound
        String pendingGaSecret;   // secret handed out by auth/newCode, not bound yet
        String fingerEnable = "false";
        String email = "";
        String telephone = "";
        String kycState = "N";
        String kycReason = "";
        String kycRandom;
        final Map<String, String> kycInfo = new ConcurrentHashMap<>();
        String realName = "";
        String referrer = "";
        String wechatUnionId;
        String initPwdSign;
        final Map<String, String> gaRequired = new ConcurrentHashMap<>();
        final List<Map<String, Object>> addresses = new ArrayList<>();
        final List<Map<String, Object>> friends = new ArrayList<>();
        final List<String> kycFiles = new ArrayList<>();
        boolean minerActive;
        boolean bd;               // a business developer, rewarded for the swaps of the users they invited
        boolean withdrawKyc;      // withdrawals wait for an approved KYC
        boolean tradeTermsAgreed;
        String lastPair;
        final java.util.Set<String> favourites = java.util.concurrent.ConcurrentHashMap.newKeySet();
        long miningStart;
        long miningUntil;
        BigDecimal miningCoins = BigDecimal.ZERO;

        User(String userNo) {
            this.userNo = userNo;
            if (userNo.contains("@")) {
                email = userNo;
            } else {
                telephone = userNo;
            }
        }
    }

    /** Available and frozen amount of one coin of one user. */
    static final class Balance {
        BigDecimal avail = BigDecimal.ZERO;
        BigDecimal freeze = BigDecimal.ZERO;
    }

    /** One coin of the catalogue. */
    static final class Coin {
        final String code;
        final String allName;
        final String chain;
        final String memo;
        BigDecimal usd;
        final BigDecimal withdrawFee;
        final BigDecimal min;
        final BigDecimal max;
        int decimals = 18;        // decimals on a chain: 18 unless seed.json gives a token its own

        Coin(String code, String allName, String chain, String memo, String usd, String fee, String min, String max) {
            this.code = code;
            this.allName = allName;
            this.chain = chain;
            this.memo = memo;
            this.usd = new BigDecimal(usd);
            this.withdrawFee = new BigDecimal(fee);
            this.min = new BigDecimal(min);
            this.max = new BigDecimal(max);
        }
    }

    final Map<String, User> users = new ConcurrentHashMap<>();
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    final Map<String, String> codes = new ConcurrentHashMap<>();
    final Map<String, String> captchas = new ConcurrentHashMap<>();
    final Map<String, Balance> balances = new ConcurrentHashMap<>();
    final Map<String, String> depositAddresses = new ConcurrentHashMap<>();
    final Map<String, String> addressOwners = new ConcurrentHashMap<>();
    final Map<String, Coin> coins = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Deposit, withdraw and transfer records, newest last. */
    final List<Map<String, Object>> records = Collections.synchronizedList(new ArrayList<>());
    /** Swap and limit orders by orderId. */
    final Map<String, Map<String, Object>> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Anything an area keeps in lists by name (notices, pay records, red packets, ...). */
    final Map<String, List<Map<String, Object>>> lists = new ConcurrentHashMap<>();
    /** Uploaded files by name. */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Version code offered by accountapi/currentVersion (tests raise it to offer an update). */
    public int appVersionCode = 1;
    /** Set by the server at start: http://127.0.0.1:port/ */
    String baseUrl = "";

    /** Server settings (polymerization_flag, openScreen, ...), seeded from seed.json. */
    final Map<String, org.codehaus.jackson.JsonNode> settings = new ConcurrentHashMap<>();

    /** Seeds the coin catalogue with its prices, the settings and the BD users' accounts, from seed.json beside this class. */
    State() {
        try (java.io.InputStream in = State.class.getResourceAsStream("seed.json")) {
            org.codehaus.jackson.JsonNode seed = ReplacementServer.JSON.readTree(in);
            for (org.codehaus.jackson.JsonNode c : seed.get("coins")) {
                addCoin(c.get("code").getTextValue(), c.get("name").getTextValue(), c.get("chain").getTextValue(),
                        c.get("memo").getTextValue(), c.get("usd").getTextValue(), c.get("withdrawFee").getTextValue(),
                        c.get("min").getTextValue(), c.get("max").getTextValue());
                if (c.has("decimals")) {
                    coins.get(c.get("code").getTextValue()).decimals = c.get("decimals").getIntValue();
                }
            }
            seed.get("settings").getFields().forEachRemaining(e -> settings.put(e.getKey(), e.getValue()));
            for (org.codehaus.jackson.JsonNode u : settings.get("bdUsers")) {
                users.computeIfAbsent(u.getTextValue(), User::new).bd = true;
            }
        } catch (java.io.IOException | NullPointerException e) {
            throw new IllegalStateException("seed.json missing or unreadable", e);
        }
        for (Coin c : coins.values()) {
            list("priceHistory").add(Api.m("coin", c.code, "usd", c.usd, "time", System.currentTimeMillis()));
        }
    }

    private void addCoin(String code, String name, String chain, String memo, String usd, String fee, String min, String max) {
        coins.put(code, new Coin(code, name, chain, memo, usd, fee, min, max));
    }

    /** Test side: sets a plain setting, e.g. polymerization_flag "N" hides the Trade tab. */
    public void setSetting(String key, String value) {
        settings.put(key, org.codehaus.jackson.node.TextNode.valueOf(value));
    }

    static String nextId(String prefix) {
        return prefix + System.currentTimeMillis() + SEQ.incrementAndGet();
    }

    /** How far the server's clock runs ahead of the machine's (earn products go by it). */
    private volatile long shift;

    long millis() {
        return System.currentTimeMillis() + shift;
    }

    /** Test side: lets days pass on the server (locks earn and mature, group buys release). */
    public void passDays(int days) {
        shift += days * 86_400_000L;
    }

    static String now() {
        return date(System.currentTimeMillis());
    }

    /** A time as the app reads server times (FormatUtils.convertTimeZone): GMT+08. */
    static String date(long millis) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(java.util.TimeZone.getTimeZone("GMT+08"));
        return f.format(new java.util.Date(millis));
    }

    static String plain(BigDecimal v) {
        return v.stripTrailingZeros().toPlainString();
    }

    List<Map<String, Object>> list(String name) {
        return lists.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    // ---- codes, captchas ----

    /** Generates and keeps a 6-digit code "sent" to the account. */
    String sendCode(String userNo) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(userNo, code);
        return code;
    }

    boolean checkCode(String userNo, String code) {
        return userNo != null && code != null && code.equals(codes.get(userNo));
    }

    /** Test side: the last code sent to this account (what the user reads in mail/SMS). */
    /** Test side: an account of userNo with this password, signed in; returns its new sessionUuid. */
    public String signIn(String userNo, String password) {
        users.computeIfAbsent(userNo, User::new).password = password;
        String uuid = java.util.UUID.randomUUID().toString().replace("-", "");
        sessions.put(uuid, userNo);
        return uuid;
    }

    /** Test side: a Solana token mint with its decimals. */
    public void solanaMint(String mint, int decimals) {
        chains.get("sol").mints.put(mint, decimals);
    }

    public String lastCode(String userNo) {
        return codes.get(userNo);
    }

    final Map<String, String> resetPasswords = new ConcurrentHashMap<>();

    /** Forgotten password: sets a temporary password and "mails" it to the user. */
    void resetPassword(User u) {
        String pw = "Tmp" + String.format("%06d", RANDOM.nextInt(1000000));
        u.password = pw;
        resetPasswords.put(u.userNo, pw);
    }

    /** Test side: the review of a submitted KYC: approved ("Y") or rejected ("F") with a reason. */
    public void reviewKyc(String userNo, boolean approve, String reason) {
        User u = users.get(userNo);
        u.kycState = approve ? "Y" : "F";
        u.kycReason = approve ? "" : reason;
    }

    /** Test side: whether the user's withdrawals wait for an approved KYC (the back office's call). */
    public void requireKycToWithdraw(String userNo, boolean required) {
        users.get(userNo).withdrawKyc = required;
    }

    /** Test side: the temporary password mailed by the last password reset. */
    public String lastResetPassword(String userNo) {
        return resetPasswords.get(userNo);
    }

    String newCaptcha(String equipmentNo, String timestamp) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        captchas.put(equipmentNo + "|" + timestamp, sb.toString());
        return sb.toString();
    }

    boolean checkCaptcha(String equipmentNo, String timestamp, String text) {
        String want = captchas.get(equipmentNo + "|" + timestamp);
        return want != null && text != null && want.equalsIgnoreCase(text.trim());
    }

    /** Test side: the text of the captcha image served for this device and timestamp. */
    public String lastCaptcha(String equipmentNo, String timestamp) {
        return captchas.get(equipmentNo + "|" + timestamp);
    }

    /** Test side: the text of the newest captcha image served for this device (what its screen shows). */
    public String lastCaptcha(String equipmentNo) {
        String best = null;
        long bestTs = Long.MIN_VALUE;
        for (Map.Entry<String, String> e : captchas.entrySet()) {
            int bar = e.getKey().lastIndexOf('|');
            if (e.getKey().substring(0, bar).equals(equipmentNo)) {
                long ts;
                try {
                    ts = Long.parseLong(e.getKey().substring(bar + 1));
                } catch (NumberFormatException x) {
                    continue;
                }
                if (ts >= bestTs) {
                    bestTs = ts;
                    best = e.getValue();
                }
            }
        }
        return best;
    }

    /** Test side: the authenticator secret bound (or offered) to the account. */
    public String gaSecret(String userNo) {
        User u = users.get(userNo);
        return u == null ? null : (u.gaSecret != null ? u.gaSecret : u.pendingGaSecret);
    }

    // ---- TOTP (RFC 6238, HMAC-SHA1, 30 s, 6 digits) ----

    static String newSecret() {
        byte[] b = new byte[10];
        RANDOM.nextBytes(b);
        return base32(b);
    }

    static String base32(byte[] data) {
        String a = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        StringBuilder sb = new StringBuilder();
        int buffer = 0;
        int bits = 0;
        for (byte d : data) {
            buffer = (buffer << 8) | (d & 0xff);
            bits += 8;
            while (bits >= 5) {
                sb.append(a.charAt((buffer >> (bits - 5)) & 31));
                bits -= 5;
            }
        }
        if (bits > 0) {
            sb.append(a.charAt((buffer << (5 - bits)) & 31));
        }
        return sb.toString();
    }

    static byte[] unbase32(String s) {
        String a = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int buffer = 0;
        int bits = 0;
        for (char c : s.toUpperCase().replace("=", "").replace(" ", "").toCharArray()) {
            buffer = (buffer << 5) | a.indexOf(c);
            bits += 5;
            if (bits >= 8) {
                out.write((buffer >> (bits - 8)) & 0xff);
                bits -= 8;
            }
        }
        return out.toByteArray();
    }

    /** Test side too: the TOTP of a secret at a time (seconds). */
    public static String totp(String secret, long epochSeconds) {
        try {
            long counter = epochSeconds / 30;
            byte[] msg = new byte[8];
            for (int i = 7; i >= 0; i--) {
                msg[i] = (byte) counter;
                counter >>= 8;
            }
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(unbase32(secret), "HmacSHA1"));
            byte[] h = mac.doFinal(msg);
            int o = h[h.length - 1] & 0xf;
            int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
            return String.format("%06d", bin % 1000000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Accepts the code of the current 30 s step or of one step either side. */
    static boolean checkTotp(String secret, String code) {
        if (secret == null || code == null) {
            return false;
        }
        long t = System.currentTimeMillis() / 1000;
        for (int d = -1; d <= 1; d++) {
            if (totp(secret, t + d * 30L).equals(code.trim())) {
                return true;
            }
        }
        return false;
    }

    // ---- balances, deposits ----

    Balance bal(String userNo, String coin) {
        return balances.computeIfAbsent(userNo + "|" + coin, k -> new Balance());
    }

    /** Test side: a user's available balance of a coin, as plain text ("0" when none). */
    public String balance(String userNo, String coin) {
        return plain(bal(userNo, coin).avail);
    }

    /** Stable deposit address of a user for a coin (test side too: where a deposit goes). */
    public String depositAddress(String userNo, String coin) {
        return depositAddresses.computeIfAbsent(userNo + "|" + coin, k -> {
            Coin c = coins.get(coin);
            // a memo coin deposits to the exchange's one account, told apart by the user's memo
            String addr = c != null && "Y".equals(c.memo) ? "cyrivodeposit#" + Long.parseLong(sha256Hex(k).substring(0, 10), 16)
                    : "0x" + sha256Hex(k).substring(0, 40);
            addressOwners.put(addr.toLowerCase(), k);
            return addr;
        });
    }

    static String sha256Hex(String s) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Test side: credits a deposit to a deposit address handed out by chargingMoney, as the chain
     * would, and records it. Returns false when the address belongs to no user.
     */
    public boolean creditDeposit(String address, String coin, String amount) {
        String owner = addressOwners.get(address.toLowerCase());
        if (owner == null) {
            return false;
        }
        String userNo = owner.substring(0, owner.lastIndexOf('|'));
        BigDecimal amt = new BigDecimal(amount);
        Balance b = bal(userNo, coin);
        synchronized (this) {
            BigDecimal before = b.avail;
            b.avail = b.avail.add(amt);
            addRecord(userNo, "CB", coin, amt, BigDecimal.ZERO, address, "", "IN", before, b.avail, "");
        }
        return true;
    }

    /** Test side: sets a coin's USD price in the server's price table (fills waiting limit orders). */
    public void setPrice(String coin, String usd) {
        Coin c = coins.get(coin);
        if (c != null) {
            c.usd = new BigDecimal(usd);
            list("priceHistory").add(Api.m("coin", c.code, "usd", c.usd, "time", millis()));
        }
        if (priceListener != null) {
            priceListener.run();
        }
    }

    Runnable priceListener;

    /** Test side: a user's frozen amount of a coin (orders, escrow, collateral). */
    public String frozen(String userNo, String coin) {
        return plain(bal(userNo, coin).freeze);
    }

    /** The self-custody chains ("eth", "bsc") by name. */
    final Map<String, ChainApi.Chain> chains = new ConcurrentHashMap<>();

    /** ERC-20 contract address of a token coin of the catalogue ("" for native coins). */
    String contractOf(String coin) {
        return coin.equals("USDT") || coin.equals("SWFTC") ? "0x" + sha256Hex("contract|" + coin).substring(0, 40) : "";
    }

    Coin coinOfContract(String address) {
        for (Coin c : coins.values().toArray(new Coin[0])) {
            if (!contractOf(c.code).isEmpty() && contractOf(c.code).equalsIgnoreCase(address)) {
                return c;
            }
        }
        return null;
    }

    /**
     * A withdrawal leaving for an outside address: ETH and BNB arrive as native coin on their
     * chain, the catalogue's ERC-20 coins as tokens on the ETH chain (in the token's decimals); other coins leave the model.
     */
    void chainCredit(String coin, String address, BigDecimal amount) {
        if (!address.matches("0x[0-9a-fA-F]{40}")) {
            return;
        }
        java.math.BigInteger wei = amount.movePointRight(coins.get(coin).decimals).toBigInteger();
        if (coin.equals("ETH") || coin.equals("BNB")) {
            fundChain(coin.equals("ETH") ? "eth" : "bsc", address, wei.toString());
        } else if (!contractOf(coin).isEmpty()) {
            fundToken("eth", contractOf(coin), address, wei.toString());
        }
    }

    /** Test side: gives an address native coin on a chain ("eth" or "bsc"), in wei. */
    public void fundChain(String chain, String address, String wei) {
        chains.get(chain).balances.merge(address.toLowerCase(), new java.math.BigInteger(wei), java.math.BigInteger::add);
    }

    /** Test side: an address's native coin on a chain, in wei. */
    public String chainBalance(String chain, String address) {
        return chains.get(chain).balance(address).toString();
    }

    /** Test side: gives an address tokens (smallest unit) of an ERC-20 contract on a chain. */
    public void fundToken(String chain, String contract, String address, String amount) {
        chains.get(chain).addToken(contract, address, new java.math.BigInteger(amount));
    }

    /** Test side: the contract address the chains use for an ERC-20 coin of the catalogue. */
    public String tokenContract(String coin) {
        return contractOf(coin);
    }

    /** Units of `to` per one `from`, from the price table. */
    BigDecimal rate(String from, String to) {
        Coin f = coins.get(from);
        Coin t = coins.get(to);
        if (f == null || t == null || t.usd.signum() == 0) {
            return null;
        }
        return f.usd.divide(t.usd, 8, RoundingMode.DOWN);
    }

    Map<String, Object> addRecord(String userNo, String transType, String coin, BigDecimal amount, BigDecimal fee,
            String address, String targetUserNo, String flag, BigDecimal before, BigDecimal after, String remark) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("userNo", userNo);
        r.put("transOrder", nextId("T"));
        r.put("transType", transType);
        r.put("detailsTransType", transType);
        r.put("currencyType", coin);
        r.put("drawNum", plain(amount));
        r.put("transFee", plain(fee));
        r.put("targetAddress", address);
        r.put("targetUserNo", targetUserNo);
        r.put("transFlag", flag);
        r.put("transBefore", plain(before));
        r.put("transAfter", plain(after));
        r.put("status", "TB_SUCCESS");
        r.put("remark", remark);
        r.put("startTime", now());
        r.put("linkUrl", "");
        r.put("changeType", "");
        r.put("instantRate", "");
        records.add(r);
        // money arriving from outside or from another user is announced in the trade notices
        if ("IN".equals(flag) && List.of("CB", "intra_transfer", "pay_transfer").contains(transType)) {
            Map<String, Object> n = new LinkedHashMap<>();
            n.put("userNo", userNo);
            n.put("noticeId", String.valueOf(SEQ.incrementAndGet()));
            n.put("type", transType);
            n.put("flag", flag);
            n.put("coinCode", coin);
            n.put("amount", plain(amount));
            n.put("isRead", "N");
            n.put("memo", remark);
            n.put("receiveAddress", address);
            n.put("receiveUserNo", userNo);
            n.put("sendAddress", targetUserNo);
            n.put("txId", r.get("transOrder"));
            n.put("createTime", r.get("startTime"));
            list("tradeNotices").add(n);
        }
        return r;
    }
}
