package com.cyrivo.server;

/** Test side of the KYC job's outcome: an account whose identity check passed under a real name. */
public final class KycProbe {

    private KycProbe() {
    }

    public static void verified(State st, String userNo, String realName) {
        st.users.get(userNo).realName = realName;
        st.reviewKyc(userNo, true, "");
    }
}
