// Stand-in for the analytics SDK: keeps the app id and user id and writes each tracked event to
// the log; nothing is sent anywhere.
package data.analytics.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class Analytics {
    private static final String TAG = "Analytics";
    private static final Analytics INSTANCE = new Analytics();

    private String appId;
    private String userId;
    private boolean started;

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    /** Keeps the app id and user; events are kept from start() on. */
    public synchronized Analytics initialize(Context context, String appId, String userId) {
        this.appId = appId;
        this.userId = userId;
        return this;
    }

    public synchronized void start(Application application) {
        started = true;
    }

    public void track(String event) {
        track(event, null);
    }

    public synchronized void track(String event, JSONObject properties) {
        Log.d(TAG, "[" + appId + "/" + userId + (started ? "" : ", not started") + "] " + event
                + (properties == null ? "" : " " + properties));
    }
}
