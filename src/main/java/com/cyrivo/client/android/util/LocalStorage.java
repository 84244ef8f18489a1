package com.cyrivo.client.android.util;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Device facts for the User-Agent, and the device id kept in a file of its own beside the
 * preferences (SplashActivity reconciles the two). The file lives in the app's external files
 * folder, or in the internal one when no external storage is mounted.
 */
public class LocalStorage {

    private static final String DEVICE_ID_FILE = "deviceId";

    private LocalStorage() {
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The stored device id. On first use a random id is created and stored; null when the file
     * cannot be read or written.
     */
    public static String readDeviceId(Context context) {
        File file = deviceIdFile(context);
        try {
            if (file.exists()) {
                byte[] data = new byte[(int) file.length()];
                try (FileInputStream in = new FileInputStream(file)) {
                    int off = 0;
                    while (off < data.length) {
                        int n = in.read(data, off, data.length - off);
                        if (n < 0) {
                            break;
                        }
                        off += n;
                    }
                }
                String id = new String(data, StandardCharsets.UTF_8).trim();
                if (!id.isEmpty()) {
                    return id;
                }
            }
            String id = UUID.randomUUID().toString().replace("-", "");
            write(file, id);
            return id;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces the stored device id.
     */
    public static void writeDeviceId(String deviceId, Context context) {
        try {
            write(deviceIdFile(context), deviceId);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void write(File file, String id) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(id.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static File deviceIdFile(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = context.getFilesDir();
        }
        return new File(dir, DEVICE_ID_FILE);
    }
}
