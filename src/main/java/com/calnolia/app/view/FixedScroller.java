package com.calnolia.app.view;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller with a fixed duration, put into a ViewPager so page changes take the same time
 * however far they go.
 */
public class FixedScroller extends Scroller {

    private final int mDuration = 500;

    public FixedScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
