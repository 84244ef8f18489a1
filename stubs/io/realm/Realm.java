// Stand-in for Realm: only its start-up call is used; no database file is opened (the native
// Realm core can't be loaded here).
package io.realm;

import android.content.Context;

public final class Realm {
    private static Context applicationContext;

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
