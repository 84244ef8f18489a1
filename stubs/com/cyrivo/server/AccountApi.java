package com.cyrivo.server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Register, login (password, code, second step), passwords, binding, authenticator, WeChat. */
final class AccountApi extends Api {

    /** randomCode of a pending second login step -> userNo. */
    private final Map<String, String> pendingLogins = new ConcurrentHashMap<>();
    /** userNo -> new authenticator secret whose code auth/checkUpdateGa accepted. */
    private final Map<String, String> checkedNewSecrets = new ConcurrentHashMap<>();

    AccountApi(State st) {
        super(st);
    }

    @Override
    void register(ReplacementServer s) {
        s.on("verifyCode/commonSend", false, r -> sendCode(r.need("userNo")));
        // with a session the reply is the account; before login (WeChat) the {userNo} object
        s.on("verifyCode/send", false, r -> r.user != null ? sendCode(r.user.userNo).get("userNo") : sendCode(r.need("userNo")));
        s.on("transapi/getWithDrawCode", true, r -> sendCode(r.user.userNo).get("userNo"));
        s.on("api/v3/TransferSendEmail", true, r -> sendCode(r.user.userNo).get("userNo"));
        s.on("accountapi/regist", false, this::regist);
        s.on("accountapi/login_app", false, this::login);
        s.on("accountapi/captcha/login", false, this::codeLogin);
        s.on("accountapi/verification", false, this::verification);
        s.on("accountapi/initPwd", false, this::initPwd);
        s.on("accountapi/isLogin", false, r -> m("result", String.valueOf(r.user != null), "isPromise", r.user != null && merchant(r.user.userNo) ? "Y" : "N",
                "isBD", r.user != null && r.user.bd ? "Y" : "N"));
        s.on("accountapi/logout", true, r -> {
            st.sessions.remove(r.s("sessionUuid"));
            return "";
        });
        // the close-account page (cancelAccount_app.html) closes the account with the password
        s.on("accountapi/cancelAccount", true, r -> {
            checkPassword(r, "userPassword", "password");
            st.sessions.values().removeIf(r.user.userNo::equals);
            st.users.remove(r.user.userNo);
            return "";
        });
        s.on("accountapi/modifyPassword", true, r -> {
            checkPassword(r, "oldPwd");
            setPassword(r.user, r.need("newPass"), r.need("repass"));
            return "";
        });
        s.on("accountapi/forgetPhonePwd", false, r -> {
            captcha(r);
            return sendCode(existing(r.need("userNo")).userNo);
        });
        s.on("accountapi/forgetPwd", false, r -> {
            State.User u = existing(r.need("userNo"));
            if (r.s("emailCode") != null) {
                checkCode(u.userNo, r.s("emailCode"));
            } else {
                captcha(r);
            }
            st.resetPassword(u);
            return "";
        });
        s.on("accountapi/checkPhoneCode", false, r -> {
            captcha(r);
            State.User u = existing(r.need("userNo"));
            checkCode(u.userNo, r.any("emailCode", "checkCode"));
            st.resetPassword(u);
            return m("isBindEmail", u.email.isEmpty() ? "N" : "Y", "email", u.email, "phone", u.telephone);
        });
        s.on("accountapi/resetPwdSign", false, r -> {
            State.User u = existing(r.need("userNo"));
            checkCode(u.userNo, r.need("checkCode"));
            setPassword(u, r.need("newPassword"), r.need("confimPassword"));
            return "";
        });
        s.on("accountapi/isExistsUser", true, r -> String.valueOf(st.users.containsKey(r.need("validateUserNo"))));
        s.on("accountapi/getBindInfo", true, r -> bindInfo(r.user));
        s.on("accountapi/getBindCode", true, r -> {
            String target = r.any("email", "telephone");
            if (target == null) {
                throw fail("1001", "Missing parameter: email");
            }
            st.sendCode(target);
            return target;
        });
        s.on("accountapi/bind", true, this::bind);
        s.on("api/v3/enableFinger", true, r -> {
            checkPassword(r, "loginPwd", "userPassword");
            if (r.s("checkCode") != null || r.s("verificationCode") != null) {
                checkCode(r.user.userNo, r.any("verificationCode", "checkCode"));
            }
            r.user.fingerEnable = "Y".equals(r.need("fingerEnable")) ? "true" : "false";
            return m("isFingerEnable", r.user.fingerEnable);
        });
        s.on("auth/newCode", true, r -> {
            r.user.pendingGaSecret = State.newSecret();
            String qr = "qr/ga-" + State.nextId("") + ".png";
            st.files.put(qr, qrPng("otpauth://totp/" + r.user.userNo + "?secret=" + r.user.pendingGaSecret));
            return m("authCode", r.user.pendingGaSecret, "qrImgUrl", st.baseUrl + qr);
        });
        s.on("auth/isBind", true, r -> m("isBind", r.user.gaSecret != null));
        s.on("auth/checkUpdateGa", true, r -> {
            if (r.user.gaSecret == null) {
                throw fail("991", "Google authenticator is not bound");
            }
            if (!State.checkTotp(r.user.pendingGaSecret, r.need("newGoogleAuthCode"))) {
                throw fail("212", "Google authenticator code is wrong");
            }
            checkedNewSecrets.put(r.user.userNo, r.user.pendingGaSecret);
            return "";
        });
        s.on("auth/bind", true, this::gaBind);
        s.on("auth/deployGoogleCode", true, r -> {
            State.User u = r.user;
            if (u.gaSecret == null) {
                throw fail("991", "Google authenticator is not bound");
            }
            checkGa(u, r.need("googleAuthCode"));
            if (r.s("verificationCode") != null || "close".equals(r.s("OpenOrClose"))) {
                checkCode(u.userNo, r.s("verificationCode"));
            }
            String flag = r.s("deployFlag");
            if (flag != null) {
                u.gaRequired.put(flag, "Y".equals(r.s("OpenOrClose", "Y")) || "open".equals(r.s("OpenOrClose")) ? "Y" : "N");
            }
            return gaFlags(u);
        });
        s.on("geTui/bindCid2User", true, r -> "");
        s.on("wechat/app_wxLogin", false, r -> {
            State.User u = byUnion(r.need("unionid"));
            if (u == null) {
                throw fail("243", "This WeChat account is not bound");
            }
            return session(u);
        });
        s.on("wechat/findBind", true, r -> m("bindWeChat", r.user.wechatUnionId != null));
        s.on("wechat/thirdPartBind", true, r -> {
            r.user.wechatUnionId = r.need("unionid");
            return "";
        });
        s.on("wechat/wxBindLogin", false, r -> {
            State.User u = existing(r.need("userNo"));
            checkCode(u.userNo, r.need("checkCode"));
            u.wechatUnionId = r.need("unionid");
            return session(u);
        });
        s.on("wechat/wxRegistLogin", false, r -> {
            String userNo = r.need("userNo");
            if (st.users.containsKey(userNo)) {
                throw fail("213", "The account already exists");
            }
            checkCode(userNo, r.need("checkCode"));
            State.User u = new State.User(userNo);
            setPassword(u, r.need("password"), r.need("repassword"));
            u.wechatUnionId = r.need("unionid");
            st.users.put(userNo, u);
            return session(u);
        });
    }

    private Map<String, Object> sendCode(String userNo) {
        st.sendCode(userNo);
        return m("userNo", userNo);
    }

    private State.User existing(String userNo) {
        State.User u = st.users.get(userNo);
        if (u == null) {
            throw fail("214", "The account does not exist");
        }
        return u;
    }

    /** An OTC merchant: on the server's merchant list, or with an ad posted. */
    private boolean merchant(String userNo) {
        for (org.codehaus.jackson.JsonNode n : st.settings.get("otcMerchants")) {
            if (userNo.equals(n.getTextValue())) {
                return true;
            }
        }
        return !where(st.list("otcAds"), "userNo", userNo).isEmpty();
    }

    private void captcha(Req r) {
        if (!st.checkCaptcha(r.s("equipmentNo", ""), r.s("timestamp", ""), r.s("captcha"))) {
            throw fail("210", "The picture code is wrong");
        }
    }

    private static void setPassword(State.User u, String pw, String again) {
        if (!pw.equals(again)) {
            throw fail("215", "The passwords do not match");
        }
        if (pw.length() < 6) {
            throw fail("216", "The password is too short");
        }
        u.password = pw;
    }

    private Object regist(Req r) {
        String userNo = r.need("userNo");
        captcha(r);
        if (st.users.containsKey(userNo)) {
            throw fail("213", "The account already exists");
        }
        checkCode(userNo, r.need("checkCode"));
        State.User u = new State.User(userNo);
        setPassword(u, r.need("password"), r.need("repassword"));
        u.referrer = r.s("referrer", "");
        st.users.put(userNo, u);
        return m("userNo", userNo);
    }

    /** A new session for the user (the login reply). */
    private Map<String, Object> session(State.User u) {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        st.sessions.put(uuid, u.userNo);
        return m("sessionUuid", uuid, "userNo", u.userNo, "isFingerEnable", u.fingerEnable,
                "isInitPwd", "N", "initPwdSign", "", "isGoogleAuthAvail", u.gaSecret != null ? "Y" : "N", "randomCode", "");
    }

    /** Second step needed when an authenticator is bound: 810 with a randomCode. */
    private Map<String, Object> loginOrSecondStep(State.User u) {
        if (u.gaSecret == null) {
            return session(u);
        }
        String random = String.valueOf(100000 + State.RANDOM.nextInt(900000));
        pendingLogins.put(random, u.userNo);
        throw new Fail("810", "Second verification required", m("isGoogleAuthAvail", "Y", "randomCode", random));
    }

    private Object login(Req r) {
        if (r.user != null) {
            // re-authentication of a logged-in user (password dialog)
            checkPassword(r, "userPassword");
            return session(r.user);
        }
        captcha(r);
        State.User u = existing(r.need("userNo"));
        if (u.password == null || !u.password.equals(r.s("userPassword"))) {
            throw fail("950", "Wrong account or password");
        }
        return loginOrSecondStep(u);
    }

    private Object codeLogin(Req r) {
        captcha(r);
        String userNo = r.need("userNo");
        checkCode(userNo, r.need("userPassword"));
        State.User u = st.users.computeIfAbsent(userNo, State.User::new);
        if (u.password == null) {
            Map<String, Object> data = session(u);
            u.initPwdSign = UUID.randomUUID().toString();
            data.put("isInitPwd", "Y");
            data.put("initPwdSign", u.initPwdSign);
            throw new Fail("273", "Please set a password", data);
        }
        return loginOrSecondStep(u);
    }

    private Object verification(Req r) {
        String userNo = pendingLogins.get(r.need("randomCode"));
        if (userNo == null || !userNo.equals(r.need("userNo"))) {
            throw fail("217", "The login request expired, please log in again");
        }
        State.User u = existing(userNo);
        // the authenticator first: the mailed code is used up only when the whole step passes
        if (!State.checkTotp(u.gaSecret, r.s("googleAuthCode"))) {
            throw fail("212", "Google authenticator code is wrong");
        }
        if (r.s("emailCode") != null) {
            checkCode(userNo, r.s("emailCode"));
        }
        pendingLogins.remove(r.s("randomCode"));
        return session(u);
    }

    private Object initPwd(Req r) {
        String owner = st.sessions.get(r.need("sessionUuid"));
        State.User u = owner == null ? null : st.users.get(owner);
        if (u == null || u.initPwdSign == null || !u.initPwdSign.equals(r.s("initPwdSign"))) {
            throw fail("272", "The password setup expired, please log in again");
        }
        setPassword(u, r.need("newPassword", "userPassword"), r.need("confimPassword", "userPassword"));
        u.initPwdSign = null;
        return m("sessionUuid", r.s("sessionUuid"), "userNo", u.userNo);
    }

    static Map<String, Object> gaFlags(State.User u) {
        return m("withdraw", u.gaRequired.getOrDefault("withdraw", "N"), "internal", u.gaRequired.getOrDefault("internal", "N"),
                "red_packet", u.gaRequired.getOrDefault("red_packet", "N"), "pay", u.gaRequired.getOrDefault("pay", "N"));
    }

    private Map<String, Object> bindInfo(State.User u) {
        Map<String, Object> d = m("email", u.email, "telephone", u.telephone, "bindAuthCode", u.gaSecret != null,
                "isFingerEnable", u.fingerEnable, "withdrawEnable", gaOn(u, "withdraw"), "internalEnable", gaOn(u, "internal"),
                "redPacketEnable", gaOn(u, "red_packet"), "payEnable", gaOn(u, "pay"), "kycState", u.kycState, "kycReasonCn", u.kycReason, "kycReasonEn", u.kycReason, "withdrawKyc", u.withdrawKyc,
                "activeMinerState", u.minerActive, "referrerUrl", st.baseUrl + "swft-v3/InviteSignup.html?referrer=" + u.userNo);
        d.putAll(prefixed(gaFlags(u)));
        return d;
    }

    /** Whether the authenticator is required for an operation (bound and switched on). */
    private static boolean gaOn(State.User u, String flag) {
        return u.gaSecret != null && "Y".equals(u.gaRequired.getOrDefault(flag, "N"));
    }

    /** A PNG of the QR code of a text. */
    private static byte[] qrPng(String text) throws Exception {
        com.google.zxing.common.BitMatrix bm = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(bm.getWidth(), bm.getHeight(),
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < bm.getWidth(); x++) {
            for (int y = 0; y < bm.getHeight(); y++) {
                img.setRGB(x, y, bm.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Map<String, Object> prefixed(Map<String, Object> flags) {
        Map<String, Object> out = new java.util.LinkedHashMap<>();
        flags.forEach((k, v) -> out.put("ga_" + k, v));
        return out;
    }

    private Object bind(Req r) {
        State.User u = r.user;
        checkPassword(r, "loginPass");
        String email = r.s("email");
        String phone = r.s("telephone");
        if (email != null && !email.isEmpty() && !email.equals(u.email)) {
            if (!st.checkCode(email, r.need("emailCode"))) {
                throw fail("211", "Verification code is wrong or expired");
            }
            // second factor: the authenticator when bound, else the SMS code sent to the account
            if (u.gaSecret != null) {
                checkGa(u, r.need("googleAuthCode"));
            } else {
                checkCode(u.telephone.isEmpty() ? u.userNo : u.telephone, r.need("smsCode"));
            }
            checkCode(email, r.s("emailCode"));
            u.email = email;
            return email;
        } else if (phone != null && !phone.isEmpty() && !phone.equals(u.telephone)) {
            if (!u.telephone.isEmpty()) {
                checkCode(u.email, r.need("emailCode"));
            }
            checkCode(phone, r.need("smsCode"));
            u.telephone = phone;
            return phone;
        }
        throw fail("1001", "Nothing to bind");
    }

    private Object gaBind(Req r) {
        State.User u = r.user;
        checkPassword(r, "loginPwd");
        // a change (type updateGaCode) proves the current secret (googleCode) and the new one,
        // whose code auth/checkUpdateGa accepted
        boolean change = "updateGaCode".equals(r.s("type"));
        if (change && u.gaSecret == null) {
            throw fail("991", "Google authenticator is not bound");
        }
        boolean ok = change ? State.checkTotp(u.gaSecret, r.s("googleCode")) && u.pendingGaSecret != null
                && u.pendingGaSecret.equals(checkedNewSecrets.get(u.userNo)) : State.checkTotp(u.pendingGaSecret, r.s("googleCode"));
        if (u.pendingGaSecret == null || !ok) {
            throw fail("212", "Google authenticator code is wrong");
        }
        checkCode(u.userNo, r.need("checkCode"));
        u.gaSecret = u.pendingGaSecret;
        u.pendingGaSecret = null;
        checkedNewSecrets.remove(u.userNo);
        return "";
    }

    private State.User byUnion(String unionId) {
        for (State.User u : st.users.values()) {
            if (unionId.equals(u.wechatUnionId)) {
                return u;
            }
        }
        return null;
    }
}
