/*
 * A WebView that reports each scroll to at most one callback, passing only the new left and top
 * offsets. onScrollChanged runs super first and then the callback, and the setter replaces any
 * earlier callback.
 */
package com.calnolia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** WebView that reports its scroll position (left, top) after each scroll. */
public class ObservableWebView extends WebView {

    public interface OnScrollChangedCallback {
        void onScroll(int leftDistance, int topDistance);
    }

    /**
     * Only one callback at a time; passing null to the setter turns reporting off.
     */
    private OnScrollChangedCallback onScrollChangedCallback;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The old offsets are dropped, so a callback that needs the change must keep its own
        // previous values.
        if (onScrollChangedCallback != null) {
            onScrollChangedCallback.onScroll(l, t);
        }
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        this.onScrollChangedCallback = callback;
    }
}
