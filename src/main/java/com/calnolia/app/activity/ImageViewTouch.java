/*
 * Extends the zoomable image widget so its gallery activity can be driven by D-pad keys. Left and
 * right either pan a zoomed image or step to the neighbouring image, while up and down always pan
 * vertically. The widget reads the host's current position and image list, and calls its setImage
 * while holding the host's lock, so it must be created with an ImageGalleryViewActivity as its
 * context. D-pad keys are passed on to the superclass unless setEnableTrackballScroll(true) has
 * been called.
 */
package com.calnolia.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * Adds key-driven panning and image switching to the {@link ImageViewTouchBase} widget.
 */
@SuppressLint("Instantiatable") class ImageViewTouch extends ImageViewTouchBase {

    private static final float PAN_RATE = 20;
    private boolean mEnableTrackballScroll;
    private final ImageGalleryViewActivity mViewImage;
    /**
     * Event time before which left/right keep panning instead of switching; it is set 500 ms after
     * each switch so that a held key does not skip through several images.
     */
    private long mNextChangePositionTime;

    public ImageViewTouch(Context context) {
        super(context);
        // The cast throws ClassCastException if the view is inflated in any context other than the
        // gallery activity.
        mViewImage = (ImageGalleryViewActivity)context;
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewImage = (ImageGalleryViewActivity)context;
    }

    // Lets the D-pad keys pan the image
    public void setEnableTrackballScroll(boolean enable) {
        mEnableTrackballScroll = enable;
    }


    /**
     * Moves the image, then recentres it on both axes.
     */
    protected void postTranslateCenter(float dx, float dy) {
        super.postTranslate(dx, dy);
        center(true, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // KeyEvent numbers the D-pad keys UP, DOWN, LEFT, RIGHT in sequence, so while scrolling is
        // disabled only those four go straight to the superclass; every other key enters the
        // switch below.
        if (mEnableTrackballScroll || keyCode < KeyEvent.KEYCODE_DPAD_UP || keyCode > KeyEvent.KEYCODE_DPAD_RIGHT) {

            int current = mViewImage.mCurrentPosition;
            // -2 means no switch was requested; -1 can legitimately come from stepping left off
            // the first image, so it cannot serve as the marker.
            int next = -2;

            try {

                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Pans while zoomed in or inside the throttle window; only at scale 1 and
                        // after the window has passed does it move to the previous image.
                        if (getScale() > 1F || event.getEventTime() < mNextChangePositionTime) {
                            panBy(PAN_RATE, 0);
                            center(true, false);
                        } else {
                            next = current - 1;
                            mNextChangePositionTime = event.getEventTime() + 500;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (getScale() > 1F || event.getEventTime() < mNextChangePositionTime) {
                            panBy(-PAN_RATE, 0);
                            center(true, false);
                        } else {
                            next = current + 1;
                            mNextChangePositionTime = event.getEventTime() + 500;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        panBy(0, PAN_RATE);
                        center(false, true);
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        panBy(0, -PAN_RATE);
                        center(false, true);
                        break;
                    default:
                        return super.onKeyDown(keyCode, event);
                }
            }
            finally {
                // Only an index inside the list switches images. For example, pressing left at
                // position 0 gives -1, which fails this test and only recentres. The default
                // branch leaves next at -2, so it changes nothing here.
                if (next >= 0 && next < mViewImage.mImagePathList.size()) {
                    synchronized(mViewImage) {
                        mViewImage.setImage(next, true);
                    }
                }
                else if (next != -2) {
                    center(true, true);
                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

}
