/*
 * Registers a global-layout listener on the activity's content child. On each layout it compares
 * the bottom of the window's visible frame with the root view's height, then sets the child's
 * height to fit or back to MATCH_PARENT. assistActivity must run after setContentView, since the
 * constructor takes child 0 of android.R.id.content.
 */
package com.calnolia.app.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * For full-screen (translucent status bar) screens, where adjustResize does nothing: shrinks the
 * content to the visible area while the soft keyboard is open, so input fields stay visible.
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        // Starts at 0, so the first layout always applies a height; after that, only a move of the
        // visible bottom triggers a change.
        if (usableHeightNow != usableHeightPrevious) {
            int fullHeight = mChildOfContent.getRootView().getHeight();
            int heightDifference = fullHeight - usableHeightNow;
            // More than a quarter hidden counts as the keyboard. On a 1920 px root with r.bottom
            // 1100, the difference is 820, which is above 480, so the height becomes 1100. With
            // r.bottom 1920 the difference is 0 and MATCH_PARENT comes back.
            if (heightDifference > fullHeight / 4) {
                // keyboard probably just became visible
                frameLayoutParams.height = fullHeight - heightDifference;
            } else {
                frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
