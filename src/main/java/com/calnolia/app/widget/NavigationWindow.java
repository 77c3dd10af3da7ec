package com.calnolia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The reader's bottom menu bar (catalog, settings, day/night, compare, graffiti, undo buttons as
 * its children). It sits over the page, so touches on its empty parts stay with it instead of
 * turning the page below.
 */
public class NavigationWindow extends LinearLayout {

    public NavigationWindow(Context context) {
        super(context);
    }

    public NavigationWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }
}
