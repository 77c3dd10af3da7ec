/*
 * Hands horizontal drags to the children. onInterceptTouchEvent records the down point, decides on
 * each move whether the gesture has turned horizontal, and from then on declines to intercept
 * until the gesture ends. Every other event goes to SwipeRefreshLayout, so vertical pulls still
 * refresh.
 */
package com.calnolia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh layout that leaves mostly horizontal drags (banner, horizontal lists) to its
 * children and starts a refresh only on vertical pulls.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * The platform touch slop in pixels, already scaled for the screen density.
     */
    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;
    /**
     * Set once per gesture and cleared on DOWN, UP and CANCEL.
     */
    private boolean mIsDraggingHorizontally;

    public MySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mIsDraggingHorizontally = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture counts as horizontal it stays so, and the children keep it to the
                // end.
                if (mIsDraggingHorizontally) {
                    return false;
                }
                float distanceX = Math.abs(ev.getX() - mStartX);
                float distanceY = Math.abs(ev.getY() - mStartY);
                // With a slop of 24px, a move of dx 30 and dy 10 counts as horizontal; dx 20 and
                // dy 5 is still inside the slop and goes to super.
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsDraggingHorizontally = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDraggingHorizontally = false;
                break;
        }
        // DOWN and the still-undecided moves reach super, which needs them to follow a vertical
        // pull.
        return super.onInterceptTouchEvent(ev);
    }
}
