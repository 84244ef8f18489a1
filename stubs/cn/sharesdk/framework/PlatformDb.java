// Stand-in for ShareSDK's PlatformDb: the authorized account's fields (openid, unionid, token ...).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    private final Map<String, String> values = new HashMap<>();

    public synchronized String get(String key) {
        return values.get(key);
    }

    synchronized void removeAccount() {
        values.clear();
    }
}
