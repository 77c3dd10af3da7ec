/*
 * Nests a FrameLayout header above an optional content view in a LinearLayout scrolled by an inner
 * ScrollView, and runs the pull gesture on the outer layout. onInterceptTouchEvent takes over a
 * downward drag only when canZoom holds and the drag passes the touch slop. onTouchEvent then
 * grows the header's layout height by half the pulled distance, and release or cancel animates it
 * back to headerHeight. The inner scroll view shifts the zoom view by half the scroll while
 * parallax is on.
 */
package com.calnolia.app.widget.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Scrolling page with a picture header: the header (a zoom picture with a header view over it)
 * sits above the content view. Pulling down while the page is at its top stretches the header,
 * which springs back on release; with parallax on, the header scrolls away at half speed.
 */
public class PullToZoomScrollViewEx extends LinearLayout implements IPullToZoom<ScrollView> {

    private final InnerScrollView rootView;
    private final LinearLayout rootContainer;
    private final FrameLayout headerContainer;
    private View headerView;
    private View zoomView;
    private View contentView;
    /**
     * Parallax and zooming are on until turned off through their setters.
     */
    private boolean parallax = true;
    private boolean zoomEnabled = true;
    private boolean hideHeader;
    /**
     * True from the moment a drag is intercepted until up or cancel; while false, onTouchEvent
     * leaves events to LinearLayout.
     */
    private boolean zooming;
    /**
     * Resting header height in pixels that springBack returns to; 0 until set through
     * setHeaderLayoutParams or read from the laid-out header at a touch down.
     */
    private int headerHeight;
    /**
     * Y of the last touch down, the origin for both the slop test and the pulled distance.
     */
    private float startY;
    private final int touchSlop;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        rootView = new InnerScrollView(context);
        // fillViewport stretches the container to the viewport when the content is shorter than
        // the screen.
        rootView.setFillViewport(true);
        rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(VERTICAL);
        headerContainer = new FrameLayout(context);
        rootContainer.addView(headerContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        rootView.addView(rootContainer, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View headerView) {
        // Removes any previous header view first, so a second call replaces it instead of
        // stacking; null just clears it.
        if (this.headerView != null) headerContainer.removeView(this.headerView);
        this.headerView = headerView;
        if (headerView != null) {
            headerContainer.addView(headerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setZoomView(View zoomView) {
        if (this.zoomView != null) headerContainer.removeView(this.zoomView);
        this.zoomView = zoomView;
        if (zoomView != null) {
            // Index 0 puts the zoom view under any header view, in whichever order the two setters
            // are called.
            headerContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setScrollContentView(View contentView) {
        if (this.contentView != null) rootContainer.removeView(this.contentView);
        this.contentView = contentView;
        if (contentView != null) {
            rootContainer.addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** Size of the header; its height is the height the header springs back to. */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
        headerContainer.setLayoutParams(params);
        // A WRAP_CONTENT or MATCH_PARENT height is negative, so headerHeight is then replaced by
        // the measured height at the next touch down.
        headerHeight = params.height;
    }

    public void setParallax(boolean parallax) {
        this.parallax = parallax;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setHideHeader(boolean hideHeader) {
        this.hideHeader = hideHeader;
        // Hiding the header also makes canZoom false, so a hidden header cannot be pulled.
        headerContainer.setVisibility(hideHeader ? GONE : VISIBLE);
    }

    @Override
    public View getHeaderView() {
        return headerView;
    }

    @Override
    public ScrollView getPullRootView() {
        return rootView;
    }

    @Override
    public View getZoomView() {
        return zoomView;
    }

    /**
     * Styled attributes are not read; all configuration goes through the setters.
     */
    @Override
    public void handleStyledAttributes(TypedArray typedArray) {
    }

    @Override
    public boolean isHideHeader() {
        return hideHeader;
    }

    @Override
    public boolean isParallax() {
        return parallax;
    }

    @Override
    public boolean isPullToZoomEnabled() {
        return zoomEnabled;
    }

    @Override
    public boolean isZooming() {
        return zooming;
    }

    private boolean canZoom() {
        // Zoom is possible only while the scroll view is at its very top; with any scroll offset
        // the drag scrolls instead.
        return zoomEnabled && !hideHeader && zoomView != null && rootView.getScrollY() == 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                // Falls back to the laid-out header height when no fixed height was given; once
                // positive, the value is kept for later gestures.
                if (headerHeight <= 0) headerHeight = headerContainer.getHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward drag longer than the slop is taken; e.g. with a slop of 24 px,
                // down at y=100 and a move to y=130 gives 30 > 24, so the drag is intercepted.
                if (canZoom() && ev.getY() - startY > touchSlop) {
                    zooming = true;
                    // Returning true sends a cancel to the ScrollView and routes the rest of the
                    // gesture to onTouchEvent.
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Outside a zoom, events that reach here get LinearLayout's default handling.
        if (!zooming) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the distance from the down point, never negative: down at y=100 and a move
                // to y=260 gives 80, so a 400 px header becomes 480 px; dragging back above the
                // start keeps the resting height.
                int pulled = (int) Math.max(0, (ev.getY() - startY) / 2);
                setHeaderHeight(headerHeight + pulled);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                zooming = false;
                springBack();
                return true;
        }
        // Other actions during a zoom, such as extra pointers going down, are consumed and
        // ignored.
        return true;
    }

    /**
     * Writes the height into the container's own layout params and sets them again, which requests
     * a new layout pass.
     */
    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        lp.height = height;
        headerContainer.setLayoutParams(lp);
    }

    private void springBack() {
        // Animates from the current laid-out height to headerHeight over 200 ms, slowing toward
        // the end; each frame goes through setHeaderHeight.
        ValueAnimator animator = ValueAnimator.ofInt(headerContainer.getHeight(), headerHeight);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /** The scroll root; moves the header at half speed while scrolling when parallax is on. */
    private class InnerScrollView extends ScrollView {
        InnerScrollView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (parallax && zoomView != null) {
                // Moves the zoom view down by half the scroll offset: a 200 px scroll shifts it
                // 100 px, so it leaves the screen at half the content's speed.
                zoomView.setTranslationY(t / 2f);
            }
        }
    }
}
