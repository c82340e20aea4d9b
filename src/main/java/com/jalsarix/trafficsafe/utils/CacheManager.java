/*
 * Measures and empties the internal and external cache directories. cleanCache deletes on a worker
 * thread and reports the recomputed size through the callback.
 */
package com.jalsarix.trafficsafe.utils;

import android.content.Context;
import android.text.format.Formatter;

import com.jalsarix.trafficsafe.interfaces.Cback;

import java.io.File;

/**
 * Size and clearing of the app's cache directories (internal and external).
 */
public class CacheManager {

    public static String getCacheSize(Context context) {
        // A missing external directory counts as 0 bytes.
        return Formatter.formatFileSize(context, size(context.getCacheDir()) + size(context.getExternalCacheDir()));
    }

    /**
     * Deletes the cache on a background thread and reports the new size, or an error.
     */
    public static void cleanCache(final Context context, final Cback<String> callback) {
        new Thread(() -> {
            try {
                delete(context.getCacheDir());
                delete(context.getExternalCacheDir());
                // Called on the worker thread, not the UI thread; files that failed to delete
                // still count in this size.
                callback.onSuccess(getCacheSize(context));
            } catch (Exception e) {
                callback.onErr("-1", "清除缓存失败");
            }
        }).start();
    }

    private static long size(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long sum = 0;
        File[] children = file.listFiles();
        if (children != null) for (File child : children) sum += size(child);
        return sum;
    }

    private static void delete(File dir) {
        // Empties the directory but keeps it. Children go first, so a subdirectory is already
        // empty when its own delete runs.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            delete(child);
            child.delete();
        }
    }
}
