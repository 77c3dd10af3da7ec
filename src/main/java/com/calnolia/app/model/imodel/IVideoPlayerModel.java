/*
 * Declares one method that returns a Bitmap for a file path.
 */
package com.calnolia.app.model.imodel;

import android.graphics.Bitmap;

public interface IVideoPlayerModel {
    Bitmap takePicture(String mFilePath);
}
