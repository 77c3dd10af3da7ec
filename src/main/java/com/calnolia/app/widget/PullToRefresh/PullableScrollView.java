/*
 * A ScrollView that implements Pullable, so a pull-to-refresh parent can ask whether its content
 * sits at the top or at the bottom.
 */
package com.calnolia.app.widget.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** ScrollView that tells a pull-to-refresh parent when it is scrolled to its top or bottom. */
public class PullableScrollView extends ScrollView implements Pullable {

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        // True only while not scrolled at all.
        return getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        // With no child it counts as at the bottom. A 2000px child in an 800px view reports true
        // once scrollY reaches 1200.
        return getChildCount() == 0 || getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
    }
}
