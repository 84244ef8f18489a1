/*
 * Clears cached images in three places: Glide's disk cache, Glide's memory cache, and a directory
 * named image_manager_disk_cache under the external cache directory, which is deleted file by
 * file. clearAllCache runs all three in that order, but the Glide disk clear may still be running
 * on its worker thread when the directory deletion starts.
 */
package com.cyrivo.client.android.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import java.io.File;

public class CacheCleaner {

    /**
     * Created lazily on the first getInstance call; the null check has no synchronization.
     */
    private static CacheCleaner instance;

    public static CacheCleaner getInstance() {
        if (instance == null) {
            instance = new CacheCleaner();
        }

        return instance;
    }

    public void clearAllCache(Context context) {
        clearGlideDiskCache(context);
        clearGlideMemoryCache(context);
        deleteRecursively(context.getExternalCacheDir()+"/image_manager_disk_cache",true);

    }

    public void clearGlideDiskCache(final Context context) {
        try {
            // Glide requires clearDiskCache to run off the main thread, so a main-thread caller
            // gets a new thread and returns at once.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void clearGlideMemoryCache(Context context) {
        try {
            // Glide requires clearMemory on the main thread, so from any other thread this method
            // does nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteRecursively(String filePaths, boolean removeSelf) {
        if (TextUtils.isEmpty(filePaths)) {
            return;
        }

        try {
            File dir = new File(filePaths);
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (File file : files) {
                    String path = file.getAbsolutePath();
                    deleteRecursively(path, true);
                }
            }

            // A directory is removed only once it is empty, so a directory whose children could
            // not all be deleted is left in place.
            if (removeSelf && (!dir.isDirectory() || dir.listFiles().length == 0)) {
                dir.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
