package com.cyrivo.client.android.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * 包装Context，用于设置语言
 */

public class LocaleContextWrapper extends ContextWrapper {


    /**
     * Changes the base resources' Configuration in place before creating a context from it. On API
     * 24+ it also replaces the process default LocaleList.
     */
    public static ContextWrapper wrapWithLocale(Context base, Locale locale) {
        Configuration configuration = base.getResources().getConfiguration();
        int sdkInt = Build.VERSION.SDK_INT;
        configuration.setLocale(locale);
        // LocaleList exists only from API 24; below that, setLocale alone carries the locale.
        if (sdkInt >= 24) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        }
        base = base.createConfigurationContext(configuration);
        return new ContextWrapper(base);

    }

    protected LocaleContextWrapper() {
        super(null);
    }


}
