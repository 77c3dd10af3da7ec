// Stand-in for Fresco (com.facebook.fresco): its image pipeline loads native libraries (SoLoader) built
// for Android only. Loads images (file, content, res, asset and http(s) URIs) off the main thread into a memory cache
// and, for downloaded ones, a disk cache in the app's cache folder; evict* drop an URI from them.
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImagePipeline {
    public interface Callback {
        void onLoaded(Uri uri, Bitmap bitmap);
    }

    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(32 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler main = new Handler(Looper.getMainLooper());

    public void evictFromMemoryCache(Uri uri) {
        memory.remove(uri.toString());
    }

    public void evictFromDiskCache(Uri uri) {
        File cached = diskFile(null, uri);
        if (cached != null) cached.delete();
    }

    /** Fetches the URI's image (cached if it can) and hands it to the callback on the main thread. */
    public void fetch(final Context context, final Uri uri, final Callback callback) {
        Bitmap hit = memory.get(uri.toString());
        if (hit != null) {
            callback.onLoaded(uri, hit);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // One decode at a time: Robolectric's native decoder sets itself up on first use,
                // and two threads racing into that abort the process.
                final Bitmap bitmap;
                synchronized (ImagePipeline.class) {
                    bitmap = decode(context, uri);
                }
                if (bitmap != null) memory.put(uri.toString(), bitmap);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(uri, bitmap);
                    }
                });
            }
        });
    }

    private static Context appContext;

    private File diskFile(Context context, Uri uri) {
        if (context != null) appContext = context.getApplicationContext();
        if (appContext == null) return null;
        File dir = new File(appContext.getCacheDir(), "image_cache");
        dir.mkdirs();
        return new File(dir, Integer.toHexString(uri.toString().hashCode()));
    }

    private Bitmap decode(Context context, Uri uri) {
        try {
            String scheme = uri.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                return BitmapFactory.decodeFile(uri.getPath());
            }
            if ("res".equals(scheme)) {
                return BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(uri.getLastPathSegment()));
            }
            if ("asset".equals(scheme)) {
                try (InputStream in = context.getAssets().open(uri.getPath().substring(1))) {
                    return BitmapFactory.decodeStream(in);
                }
            }
            if ("http".equals(scheme) || "https".equals(scheme)) {
                File cached = diskFile(context, uri);
                if (cached != null && !cached.exists()) {
                    HttpURLConnection c = (HttpURLConnection) new URL(uri.toString()).openConnection();
                    c.setConnectTimeout(15000);
                    c.setReadTimeout(15000);
                    try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(cached)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    } finally {
                        c.disconnect();
                    }
                }
                return cached == null ? null : BitmapFactory.decodeFile(cached.getPath());
            }
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
