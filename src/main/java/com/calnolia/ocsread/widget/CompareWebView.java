/*
 * Subclasses WebView only to pass each scroll change on to one listener set by
 * setScrollViewListener; without a listener it behaves as a plain WebView.
 */
package com.calnolia.ocsread.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.calnolia.ocsread.inteface.ScrollViewListener;

/**
 * A WebView of the compare screen that reports its scrolling, so the other page can follow it.
 */
public class CompareWebView extends WebView {
    private ScrollViewListener scrollViewListener;

    public CompareWebView(Context context) {
        super(context);
    }

    public CompareWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompareWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            // The listener gets the new horizontal and vertical offsets first, then the old ones,
            // after the superclass has handled the change.
            scrollViewListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
