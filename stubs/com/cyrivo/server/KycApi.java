package com.cyrivo.server;

/**
 * KYC: identity data, photos and a video reading a server-given number; complete submissions
 * wait for review (kycState S), which tests make through State.reviewKyc (Y approved, F failed).
 */
final class KycApi extends Api {

    KycApi(State st) {
        super(st);
    }

    @Override
    void register(ReplacementServer s) {
        s.on("kyc/queryUserKycState", true, r -> m("kycState", r.user.kycState, "withdrawKyc", "false",
                "kycReasonCn", r.user.kycReason, "kycReasonEn", r.user.kycReason));
        s.on("kyc/identityCheck", true, r -> {
            State.User u = editable(r);
            for (String k : new String[] {"realUserNo", "nationality", "idType", "idCard"}) {
                u.kycInfo.put(k, r.need(k));
            }
            u.realName = r.s("realUserNo");
            return "";
        });
        s.on("kyc/getRandomNum", true, r -> {
            editable(r).kycRandom = String.valueOf(1000 + State.RANDOM.nextInt(9000));
            return r.user.kycRandom;
        });
        s.on("kyc/uploadFiles", true, r -> {
            State.User u = editable(r);
            byte[] img = r.files.get("imgFile");
            if (img == null || img.length == 0) {
                throw fail("1001", "Missing file: imgFile");
            }
            String name = "kyc/" + u.userNo + "/" + r.s("filename", "photo" + u.kycFiles.size()) + ".jpg";
            st.files.put(name, img);
            u.kycFiles.add(name);
            return m("url", st.baseUrl + name);
        });
        s.on("kyc/uploadVideo", true, r -> {
            State.User u = editable(r);
            byte[] video = r.files.get("videoFile");
            if (video == null || video.length == 0) {
                throw fail("1001", "Missing file: videoFile");
            }
            if (u.kycRandom == null || u.kycInfo.isEmpty() || u.kycFiles.isEmpty()) {
                throw fail("253", "Please complete the identity data and photos first");
            }
            st.files.put("kyc/" + u.userNo + "/video.mp4", video);
            u.kycState = "S";
            return "";
        });
    }

    /** The user, while the KYC data may still change (not under review, not approved). */
    private static State.User editable(Req r) {
        if ("S".equals(r.user.kycState) || "Y".equals(r.user.kycState)) {
            throw fail("251", "The identity verification is already submitted");
        }
        return r.user;
    }
}
