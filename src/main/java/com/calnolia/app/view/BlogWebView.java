package com.calnolia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scroll position, so a pull-to-refresh parent can be enabled only at
 * the top of the page.
 */
public class BlogWebView extends WebView {

    private OnScrollChangedCallback mOnScrollChangedCallback;

    public BlogWebView(Context context) {
        super(context);
    }

    public BlogWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlogWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            mOnScrollChangedCallback.onScroll(l, t);
        }
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }

    /**
     * Receives the current scroll position (x, y); y is 0 at the top of the page.
     */
    public interface OnScrollChangedCallback {
        void onScroll(int x, int y);
    }
}
