package com.cyrivo.client.android.view;

import android.net.Uri;

/**
 * The OTC terms (disclaimer) page, opened while the user's OTC termState is "N". The page is
 * given the session in its query string, as the other app pages are, so that accepting the terms
 * is recorded for this user; the OTC screens reload the term state when they resume.
 */
public class WebOTCTermActivity extends WebActivity {
    @Override
    protected String pageUrl(String url) {
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("isApp", "y")
                .appendQueryParameter("lan", iCenter.getLanguage().startsWith("zh") ? "zh-CN" : "en")
                .appendQueryParameter("userId", iCenter.getUserNo())
                .appendQueryParameter("equipmentNo", iCenter.getDeviceId())
                .appendQueryParameter("sessionUuid", iCenter.getSessionUuid())
                .appendQueryParameter("sourceType", "ANDROID")
                .build().toString();
    }
}
