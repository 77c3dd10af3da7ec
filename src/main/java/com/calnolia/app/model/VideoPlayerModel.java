/*
 * Grabs one still frame from a video path with MediaMetadataRetriever and returns it as a Bitmap,
 * passing an empty header map to setDataSource.
 */
package com.calnolia.app.model;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.calnolia.app.model.imodel.IVideoPlayerModel;

import java.util.HashMap;

public class VideoPlayerModel implements IVideoPlayerModel {

    @Override
    public Bitmap takePicture(String path) {
        MediaMetadataRetriever ret = new MediaMetadataRetriever();
        Bitmap bitmap;
        try {
            ret.setDataSource(path, new HashMap<String, String>());
            bitmap = ret.getFrameAtTime();
        } finally {
            try {
                // release runs in finally, so the retriever is freed even when setDataSource or
                // getFrameAtTime throws; that exception still reaches the caller.
                ret.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

}
