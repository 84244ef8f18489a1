package com.cyrivo.client.android.util2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Class PrefsHelper.
 */
public class PrefsHelper {

    /**
     * Every AppPrefs value lives in this one private file; renaming it leaves values stored
     * earlier, such as the saved UUID, unread.
     */
    private static final String DEF_APP_PREFS = "swft_config_sp";

    /**
     * 读取默认的application SharedPreferences
     *
     * @param context the context
     * @return the app preferences
     */
    public static SharedPreferences getAppPreferences(Context context) {
        SharedPreferences sp = openPreferences(context, DEF_APP_PREFS);
        if (sp.getAll().size() == 0) {
            sp = openPreferences(context, DEF_APP_PREFS);
        }
        return sp;
    }

    /**
     * 读取对应名称的SharedPreferences.
     *
     * @param context the context
     * @param pkg     the preferences name
     * @return the shared preferences
     */
    public static SharedPreferences openPreferences(Context context, String pkg) {
        // With no context or no application context this returns null and opens nothing.
        if (context == null || context.getApplicationContext() == null) {
            return null;
        }
        // The application context is used so the preferences are not tied to the lifetime of the
        // passed activity or service.
        return context.getApplicationContext().getSharedPreferences(pkg, Context.MODE_PRIVATE);
    }
}
