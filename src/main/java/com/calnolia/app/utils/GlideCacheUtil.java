/*
 * One eagerly created shared instance; clearImageAllCache starts the disk clear first, then the
 * memory clear, each on the thread Glide allows.
 */
package com.calnolia.app.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

/**
 * Clears Glide's image caches (memory on the main thread, disk on a background thread).
 */
public class GlideCacheUtil {

    private static final GlideCacheUtil instance = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return instance;
    }

    public void clearImageAllCache(Context context) {
        clearImageDiskCache(context);
        clearImageMemoryCache(context);
    }

    public void clearImageMemoryCache(Context context) {
        // Glide's clearMemory needs the main thread, so from any other thread this call does
        // nothing.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        }
    }

    public void clearImageDiskCache(final Context context) {
        // Glide's clearDiskCache must not run on the main thread, so from there it moves to a new
        // thread and returns at once; elsewhere it blocks the caller.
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
    }
}
