/*
 * A ProgressBar that every constructor switches to indeterminate mode, so it always shows the
 * endless animation.
 */
package com.calnolia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** Spinning "loading" indicator of the read-history lists. */
public class ProgressView extends ProgressBar {

    public ProgressView(Context context) {
        super(context);
        // Set after super, so it overrides an indeterminate setting read from XML attributes.
        setIndeterminate(true);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }
}
