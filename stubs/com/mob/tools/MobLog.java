// Stand-in for MobSDK's logger: writes to the Android log.
package com.mob.tools;

import android.util.Log;

public class MobLog {
    private static final String TAG = "MobLog";
    private static final MobLog INSTANCE = new MobLog();

    public static MobLog getInstance() {
        return INSTANCE;
    }

    public int w(Throwable t) {
        return Log.w(TAG, t);
    }

    public int e(Throwable t) {
        return Log.e(TAG, "", t);
    }
}
