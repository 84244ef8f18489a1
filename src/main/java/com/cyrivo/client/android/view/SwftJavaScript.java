/*
 * Bridges a web page in WebCloseAccountActivity to the app. One method returns the session
 * identity as JSON; the other, called when account closure completes, logs out and opens the login
 * screen.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * webView JavaScript接口
 */
class SwftJavaScript {
    private final WebCloseAccountActivity holder;
    private final AppSession iCenter = AppSession.getInstance();

    public SwftJavaScript(WebCloseAccountActivity holder) {
        this.holder = holder;
    }

    @JavascriptInterface
    public String getUserInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("equipmentNo", iCenter.getDeviceId());
        info.put("sessionUuid", iCenter.getSessionUuid());
        info.put("userNo", iCenter.getUserNo());
        info.put("sourceType", "ANDROID");
        // A language starting with "zh" is sent as "cn", and every other language as "en".
        info.put("lang", iCenter.getLanguage().startsWith("zh") ? "cn" : "en");
        return JsonUtils.toJsonString(info);
    }

    /**
     * WebView calls bridge methods on a background thread, not the UI thread.
     */
    @JavascriptInterface
    public void cancelAccountFinished() {
        iCenter.setLoginState(false);
        Intent intent = new Intent(holder, LoginActivity.class);
        intent.putExtra("accountClosed", true);
        holder.startActivity(intent);
        // Result code 57 tells the calling screen that account closure finished before this
        // activity closes.
        holder.setResult(57);
        holder.finish();
    }
}
