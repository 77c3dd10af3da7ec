/*
 * Asks a VideoPlayerModel for a picture taken from a video URL and hands the result straight to
 * the view.
 */
package com.calnolia.app.presenter;

import com.calnolia.app.model.VideoPlayerModel;
import com.calnolia.app.model.imodel.IVideoPlayerModel;
import com.calnolia.app.ui.view.VideoPlayerView;

public class VideoPlayerPresenter {

    VideoPlayerView mView;
    IVideoPlayerModel mModel;

    public VideoPlayerPresenter(VideoPlayerView view){
        this.mView = view;
        mModel = new VideoPlayerModel();
    }

    public void setFirstPicture(String videoUrl){
        mView.setFirstPicture(mModel.takePicture(videoUrl));
    }
}
