package com.calnolia.app.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app-package name of the ring progress bar used by the shelf rows and their layouts; the work
 * is done by com.dinuscxj.progressbar.CircleProgressBar, which the other download lists use.
 */
public class CircleProgressBar extends com.dinuscxj.progressbar.CircleProgressBar {

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
