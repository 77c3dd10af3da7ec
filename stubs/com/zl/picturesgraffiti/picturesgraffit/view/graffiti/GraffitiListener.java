// Stand-in for the local module com.zl.picturesgraffiti (not in the tree): callbacks of the graffiti view.
package com.zl.picturesgraffiti.picturesgraffit.view.graffiti;

import android.graphics.Bitmap;

public interface GraffitiListener {
    /** The drawn picture (and the eraser picture, if any) after save(). */
    void onSaved(Bitmap bitmap, Bitmap bitmapEraser);

    void onError(int i, String msg);

    /** The view has measured itself and shows the picture. */
    void onReady();

    void onSelectedText(boolean isSelected);

    void onEditText(boolean isEdit, String text);
}
