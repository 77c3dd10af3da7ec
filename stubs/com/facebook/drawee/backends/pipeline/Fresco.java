// Stand-in for Fresco (com.facebook.fresco): its image pipeline loads native libraries (SoLoader) built
// for Android only. Fresco.initialize keeps the context; getImagePipeline gives the shared cache.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;

public class Fresco {
    private static Context context;
    private static final ImagePipeline PIPELINE = new ImagePipeline();

    public static void initialize(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static ImagePipeline getImagePipeline() {
        return PIPELINE;
    }

    public static boolean hasBeenInitialized() {
        return context != null;
    }
}
