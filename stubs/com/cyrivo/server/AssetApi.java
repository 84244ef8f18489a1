package com.cyrivo.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Coin catalogue, balances, deposit, withdraw, internal transfer, address book, contacts. */
final class AssetApi extends Api {

    static final BigDecimal INTERNAL_FEE_RATE = new BigDecimal("0.001");

    AssetApi(State st) {
        super(st);
    }

    @Override
    void register(ReplacementServer s) {
        s.on("api/v1/queryCoinList", false, r -> coinList(r, null));
        s.on("api/v1/queryCoinListByType", false, r -> coinList(r, r.s("coinType")));
        s.on("api/v1/queryCoinAndAvail", false, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (State.Coin c : coins()) {
                State.Balance b = r.user == null ? new State.Balance() : st.bal(r.user.userNo, c.code);
                out.add(m("coinCode", c.code, "coinCodeShow", c.code, "isCharge", "Y", "availAmt", b.avail,
                        "freezeAmt", b.freeze, "convertUsdtBalance", usd(c, b.avail), "isSupportFio", "Y",
                        "isTransfer", "Y", "isWithdraw", "Y"));
            }
            return out;
        });
        s.on("accountapi/getAssets", true, this::assets);
        s.on("api/v3/queryAsset", true, r -> {
            State.Coin c = coin(r.need("currencyType", "coinCode"));
            BigDecimal avail = st.bal(r.user.userNo, c.code).avail;
            // deposits are open unless the server's settings name the country of the user's KYC
            String country = r.user.kycInfo.get("nationality");
            boolean closed = country != null
                    && java.util.Arrays.asList(st.settings.get("unsupportedCountries").getTextValue().split(",")).contains(country);
            return m("amount", avail, "equivalentUSDT", usd(c, avail), "equivalentCNY", usd(c, avail).multiply(new BigDecimal("7")),
                    "isAllowWithdraw", "Y", "isAllowRecharge", "Y", "isAllowInnerTranfer", "Y", "isSupportFio", "Y",
                    "isSupportAdvanced", "Y", "isAvailable", "Y", "isSupportMemo", c.memo, "isSupportCountry", closed ? "N" : "Y");
        });
        s.on("transapi/availableAmt", true, r -> {
            State.Coin c = coin(r.need("currencyType", "coinCode"));
            BigDecimal avail = st.bal(r.user.userNo, c.code).avail;
            BigDecimal fee = "Y".equals(r.s("showMinersFee")) ? c.withdrawFee : BigDecimal.ZERO;
            Map<String, Object> d = m("availableAmount", avail, "withdrawFee", c.withdrawFee,
                    "withdrawFeeRange", "[[0," + State.plain(c.withdrawFee) + "]]", "minAmt", c.min, "maxAmt", c.max,
                    "internalFeeRate", INTERNAL_FEE_RATE, "isKyc", r.user.kycState.equals("Y") ? "Y" : "N",
                    "withdrawalLimit", c.max, "supportMemo", c.memo, "showFee", fee);
            d.put("drawTips", m("cn", "", "en", ""));
            return d;
        });
        s.on("transapi/v2_8_0/chargingMoney", true, r -> {
            State.Coin c = coin(r.need("currencyType", "coinCode"));
            String addr = st.depositAddress(r.user.userNo, c.code);
            return m("targetAddress", addr, "qrcodePath", st.baseUrl + "qrcode/" + java.net.URLEncoder.encode(addr, "UTF-8") + ".png", "depositMin", c.min,
                    "confirmBlock", 12, "contract", st.contractOf(c.code));
        });
        s.on("api/v3/queryDrawAndChargeRecord", true, r -> {
            List<Map<String, Object>> mine = where(st.records, "userNo", r.user.userNo);
            String coin = r.s("currencyType");
            if (coin != null && !coin.isEmpty()) {
                mine = where(mine, "currencyType", coin);
            }
            return page(r, mine);
        });
        s.on("api/v3/queryDrawAndChargeStatus", true, r -> {
            // a payment's payer and payee each have a record under its order
            List<Map<String, Object>> own = where(where(st.records, "transOrder", r.need("transOrder", "orderId")), "userNo", r.user.userNo);
            if (own.isEmpty()) {
                throw fail("1005", "Not found");
            }
            return own.get(0);
        });
        s.on("api/v3/withdrawCheck", true, r -> {
            withdrawAmounts(r);
            return "";
        });
        s.on("transapi/v2_8_0/drawMoney", true, this::withdraw);
        s.on("transapi/fioAddress", true, r -> {
            State.User target = st.users.get(r.need("realmName"));
            if (target == null) {
                throw fail("1151", "The address name was not found");
            }
            List<Map<String, Object>> out = new ArrayList<>();
            out.add(m("publicAddress", st.depositAddress(target.userNo, coin(r.need("coinCode")).code)));
            return out;
        });
        s.on("api/v3/internalTransferCheck", true, r -> {
            transferParts(r);
            return "";
        });
        s.on("api/v3/internalTransfer", true, this::transfer);
        s.on("usualAddress/add", true, r -> {
            r.user.addresses.add(m("id", State.nextId(""), "coinCode", coin(r.need("coinCode")).code,
                    "coinAllCode", r.s("coinAllCode", ""), "usualAddress", r.need("usualAddress"), "remarks", r.s("remarks", "")));
            return "true";
        });
        s.on("usualAddress/delete", true, r -> {
            r.user.addresses.remove(find(r.user.addresses, "id", r.need("id")));
            return "true";
        });
        s.on("usualAddress/list", true, r -> where(r.user.addresses, "coinCode", r.need("coinCode")));
        s.on("usualAddress/listAll", true, r -> new ArrayList<>(r.user.addresses));
        s.on("usualFriends/add", true, r -> {
            String friend = r.need("usualFriends");
            if (!st.users.containsKey(friend)) {
                throw fail("214", "The account does not exist");
            }
            r.user.friends.add(m("id", State.nextId(""), "usualFriends", friend, "remarks", r.s("remarks", "")));
            return "";
        });
        s.on("usualFriends/delete", true, r -> {
            r.user.friends.remove(find(r.user.friends, "id", r.need("id")));
            return "";
        });
        s.on("usualFriends/list", true, r -> new ArrayList<>(r.user.friends));
        s.onPrefix("qrcode/", r -> new Raw(200, "image/png", qrPng(java.net.URLDecoder.decode(
                r.path.substring("qrcode/".length()).replaceFirst("\\.png$", ""), "UTF-8"))));
    }

    /** A PNG of the QR code of the text (the deposit address the QR path names). */
    static byte[] qrPng(String text) throws Exception {
        com.google.zxing.common.BitMatrix bits = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(bits.getWidth(), bits.getHeight(),
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < bits.getWidth(); x++) {
            for (int y = 0; y < bits.getHeight(); y++) {
                img.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    List<State.Coin> coins() {
        synchronized (st.coins) {
            return new ArrayList<>(st.coins.values());
        }
    }

    static BigDecimal usd(State.Coin c, BigDecimal amount) {
        return amount.multiply(c.usd).setScale(2, RoundingMode.DOWN);
    }

    /** The catalogue; with a coinCode, the coins it can be swapped with; with a coinType, one chain. */
    private Object coinList(Req r, String type) {
        String except = r.s("coinCode");
        List<Map<String, Object>> out = new ArrayList<>();
        for (State.Coin c : coins()) {
            if (c.code.equals(except) || (type != null && !type.isEmpty() && !type.equalsIgnoreCase(c.chain)
                    && st.coins.values().stream().anyMatch(x -> x.chain.equalsIgnoreCase(type)))) {
                continue;
            }
            BigDecimal bal = r.user == null ? BigDecimal.ZERO : st.bal(r.user.userNo, c.code).avail;
            out.add(m("coinCode", c.code, "coinAllCode", c.allName, "coinCodeShow", c.code, "isSupportAdvanced", "Y",
                    "balance", bal, "isSupportMemo", c.memo, "coinVersion", 1, "isAvailable", "Y", "mainNetwork", c.chain));
        }
        return out;
    }

    private Object assets(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        BigDecimal totalUsd = BigDecimal.ZERO;
        for (State.Coin c : coins()) {
            State.Balance b = st.bal(r.user.userNo, c.code);
            totalUsd = totalUsd.add(usd(c, b.avail.add(b.freeze)));
        }
        for (State.Coin c : coins()) {
            State.Balance b = st.bal(r.user.userNo, c.code);
            BigDecimal u = usd(c, b.avail.add(b.freeze));
            list.add(m("currencyType", c.code, "coinCodeShow", c.code, "userNo", r.user.userNo,
                    "totalNum", b.avail.add(b.freeze), "avaliableNum", b.avail, "freezeNum", b.freeze,
                    "equivalentUSDT", u, "usdtAmt", usd(c, b.avail), "freezeNumUSDT", usd(c, b.freeze),
                    "percent", totalUsd.signum() == 0 ? BigDecimal.ZERO : u.divide(totalUsd, 4, RoundingMode.DOWN),
                    "currencyAddress", st.depositAddress(r.user.userNo, c.code)));
        }
        Map<String, Object> d = m("equivalentUSDT", totalUsd,
                "equivalentBTC", totalUsd.divide(coin("BTC").usd, 8, RoundingMode.DOWN),
                "equivalentSWFTC", totalUsd.divide(coin("SWFTC").usd, 2, RoundingMode.DOWN));
        d.put("balance", list);
        return d;
    }

    /** Amount, fee, coin of a withdrawal, checked against balance and limits. */
    private Object[] withdrawAmounts(Req r) {
        State.Coin c = coin(r.need("currencyType", "coinCode"));
        // chargingAmt is what arrives (the typed inputAmt less the fee); the fee comes on top
        BigDecimal amount = r.amount("chargingAmt", "inputAmt", "amount");
        BigDecimal avail = st.bal(r.user.userNo, c.code).avail;
        if (r.s("targetAddress", "").trim().isEmpty()) {
            throw fail("1001", "Missing parameter: targetAddress");
        }
        if (amount.compareTo(c.min) < 0 || amount.compareTo(c.max) > 0) {
            throw new Fail("968", "The amount must be between " + State.plain(c.min) + " and " + State.plain(c.max),
                    m("avaliableAmount", avail));
        }
        if (amount.add(c.withdrawFee).compareTo(avail) > 0) {
            throw new Fail("952", "Insufficient balance", m("avaliableAmount", avail));
        }
        return new Object[] {c, amount};
    }

    private Object withdraw(Req r) {
        Object[] a = withdrawAmounts(r);
        State.Coin c = (State.Coin) a[0];
        BigDecimal amount = (BigDecimal) a[1];
        authorize(r, "withdraw");
        String address = r.need("targetAddress").trim();
        BigDecimal before = st.bal(r.user.userNo, c.code).avail;
        BigDecimal after = debit(r.user.userNo, c.code, amount.add(c.withdrawFee));
        Map<String, Object> rec = st.addRecord(r.user.userNo, "TB", c.code, amount, c.withdrawFee, address, "", "OUT",
                before, after, r.s("remark", ""));
        // a withdrawal to another user's deposit address arrives as that user's deposit
        if (!st.creditDeposit(address, c.code, State.plain(amount))) {
            st.chainCredit(c.code, address, amount);
        }
        return m("avaliableAmount", after, "transOrder", rec.get("transOrder"));
    }

    /** Target user, coin, amount, fee of an internal transfer, checked. */
    private Object[] transferParts(Req r) {
        String target = r.need("targetUserNo", "validateUserNo");
        if (!st.users.containsKey(target)) {
            throw fail("214", "The account does not exist");
        }
        if (target.equals(r.user.userNo)) {
            throw fail("1004", "Cannot transfer to yourself");
        }
        State.Coin c = coin(r.need("coinCode", "currencyType"));
        BigDecimal amount = r.amount("amount", "chargingAmt");
        BigDecimal avail = st.bal(r.user.userNo, c.code).avail;
        if (amount.compareTo(avail) > 0) {
            throw new Fail("952", "Insufficient balance", m("avaliableAmount", avail));
        }
        BigDecimal fee = amount.multiply(INTERNAL_FEE_RATE).setScale(8, RoundingMode.UP);
        return new Object[] {target, c, amount, fee};
    }

    private Object transfer(Req r) {
        Object[] p = transferParts(r);
        authorize(r, "internal");
        String target = (String) p[0];
        State.Coin c = (State.Coin) p[1];
        BigDecimal amount = (BigDecimal) p[2];
        BigDecimal fee = (BigDecimal) p[3];
        String remark = r.s("remark", "");
        synchronized (st) {
            BigDecimal before = st.bal(r.user.userNo, c.code).avail;
            BigDecimal after = debit(r.user.userNo, c.code, amount);
            st.addRecord(r.user.userNo, "intra_transfer", c.code, amount, fee, "", target, "OUT", before, after, remark);
            BigDecimal tb = st.bal(target, c.code).avail;
            BigDecimal ta = credit(target, c.code, amount.subtract(fee));
            st.addRecord(target, "intra_transfer", c.code, amount.subtract(fee), BigDecimal.ZERO, "", r.user.userNo,
                    "IN", tb, ta, remark);
            return m("avaliableAmount", after);
        }
    }
}
