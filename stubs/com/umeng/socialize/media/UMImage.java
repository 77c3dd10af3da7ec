// Stand-in for Umeng's share SDK (com.umeng.umsdk:share-core, not on Maven Central): an image to share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
