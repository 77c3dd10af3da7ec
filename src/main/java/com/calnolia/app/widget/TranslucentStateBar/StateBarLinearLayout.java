package com.calnolia.app.widget.TranslucentStateBar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app-package name of the status-bar padded layout that the screens and their layouts use;
 * the work is done by its twin in com.calnolia.base.widget.TranslucentStateBar.
 */
public class StateBarLinearLayout extends com.calnolia.base.widget.TranslucentStateBar.StateBarLinearLayout {

    public StateBarLinearLayout(Context context) {
        super(context);
    }

    public StateBarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateBarLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
