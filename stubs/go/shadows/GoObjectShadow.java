// Part of the stand-in for the gomobile-bound native code: the base of the shadows of the bound
// struct proxies. A proxy's fields live here (in Go they live in the Go object the proxy stands
// for); unset fields read as Go's zero values.
package go.shadows;

import java.util.HashMap;
import java.util.Map;

public abstract class GoObjectShadow {
    private final Map<String, Object> fields = new HashMap<>();

    protected synchronized String str(String name) {
        Object v = fields.get(name);
        return v == null ? "" : (String) v;
    }

    protected synchronized long lng(String name) {
        Object v = fields.get(name);
        return v == null ? 0L : ((Number) v).longValue();
    }

    protected synchronized boolean bool(String name) {
        return Boolean.TRUE.equals(fields.get(name));
    }

    protected synchronized void put(String name, Object value) {
        fields.put(name, value);
    }
}
