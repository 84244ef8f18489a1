// Stand-in for a MobSDK internal helper (under its shipped short name): closes streams quietly.
package com.mob.commons;

import java.io.Closeable;

public class r {
    public static void a(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
