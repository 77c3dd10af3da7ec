// Stand-in for Fresco (com.facebook.fresco): its image pipeline loads native libraries (SoLoader) built
// for Android only. The layers of a drawee view: here the overlay drawn over the image.
package com.facebook.drawee.generic;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class GenericDraweeHierarchy {
    private final ImageView view;

    public GenericDraweeHierarchy(ImageView view) {
        this.view = view;
    }

    public void setOverlayImage(Drawable drawable) {
        view.setForeground(drawable);
    }
}
