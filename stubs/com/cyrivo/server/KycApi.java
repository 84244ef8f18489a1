package com.cyrivo.server;

/**
 * KYC: photos and a video reading a server-given number, then the identity data; complete submissions
 * wait for review (kycState S), which tests make through State.reviewKyc (Y approved, F failed).
 */
final class KycApi extends Api {

    KycApi(State st) {
        super(st);
    }

    @Override
    void register(ReplacementServer s) {
        s.on("kyc/queryUserKycState", true, r -> m("kycState", r.user.kycState, "withdrawKyc", r.user.withdrawKyc,
                "kycReasonCn", r.user.kycReason, "kycReasonEn", r.user.kycReason));
        // the submission: the identity data, after the photos and the video were uploaded
        s.on("kyc/identityCheck", true, r -> {
            State.User u = editable(r);
            if (u.kycFiles.size() < 3 || !st.files.containsKey("kyc/" + u.userNo + "/video.mp4")) {
                throw fail("253", "Please upload the photos and the video first");
            }
            for (String k : new String[] {"realUserNo", "nationality", "idType", "idCard"}) {
                u.kycInfo.put(k, r.need(k));
            }
            u.realName = r.s("realUserNo");
            u.kycState = "S";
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
            String name = "kyc/" + u.userNo + "/" + r.s("filename", "photo" + u.kycFiles.size() + ".jpg");
            st.files.put(name, img);
            if (!u.kycFiles.contains(name)) {
                u.kycFiles.add(name);
            }
            return m("url", st.baseUrl + name);
        });
        s.on("kyc/uploadVideo", true, r -> {
            State.User u = editable(r);
            byte[] video = r.files.get("videoFile");
            if (video == null || video.length == 0) {
                throw fail("1001", "Missing file: videoFile");
            }
            if (u.kycRandom == null) {
                throw fail("253", "Please get the number to read in the video first");
            }
            st.files.put("kyc/" + u.userNo + "/video.mp4", video);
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
