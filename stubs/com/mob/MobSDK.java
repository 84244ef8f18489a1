// Stand-in for MobSDK: keeps the application context and the user's privacy-policy answer; no
// Mob service is contacted.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static boolean policyGranted;

    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static synchronized Context getContext() {
        return context;
    }

    public static synchronized void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }
}
