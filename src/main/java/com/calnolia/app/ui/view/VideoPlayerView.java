/*
 * Single callback handing the view a Bitmap for the first picture.
 */
package com.calnolia.app.ui.view;

import android.graphics.Bitmap;

public interface VideoPlayerView {
    void setFirstPicture(Bitmap bitmap);
}
