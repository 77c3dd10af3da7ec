/*
 * A WebView that passes every onScrollChanged, with both the new and the old offsets, to a single
 * ScrollViewListener. It uses the same listener type as the ScrollView pane.
 */
package com.calnolia.app.view.compare;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** WebView pane of the compare screen that tells a ScrollViewListener about each scroll. */
public class ObservableWebView extends WebView {

    private ScrollViewListener scrollViewListener;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        // Replaces any earlier listener; null stops reporting.
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // super runs first, so the listener is called after the WebView's own handling of the
        // scroll.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(x, y, oldx, oldy);
        }
    }
}
