// Stand-in for the local module com.zl.picturesgraffiti (not in the tree): loads a picture file as a bitmap.
package com.zl.picturesgraffiti.picturesgraffit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public class ImageUtils {

    /** Decodes the file, sampled down so that neither side exceeds twice the screen's longer side; null if unreadable. */
    public static Bitmap createBitmapFromPath(String path, Context context) {
        if (path == null) return null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) return null;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int max = Math.max(dm.widthPixels, dm.heightPixels) * 2;
        int sample = 1;
        while (opts.outWidth / sample > max || opts.outHeight / sample > max) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        opts.inMutable = true;
        return BitmapFactory.decodeFile(path, opts);
    }
}
