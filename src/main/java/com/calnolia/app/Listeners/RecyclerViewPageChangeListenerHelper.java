/*
 * Turns RecyclerView scroll callbacks into page-selection events for a snapping list. Scroll and
 * state events go unchanged to the optional listener. When scrolling comes to rest, the snap
 * helper's current view gives the page position, and a page is reported only when it differs from
 * the last one reported.
 */
package com.calnolia.app.Listeners;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class RecyclerViewPageChangeListenerHelper extends RecyclerView.OnScrollListener {
    /**
     * -1 never matches a real position, so the first idle state always reports a page, even page
     * 0.
     */
    private int oldPosition = -1;
    private OnPageChangeListener onPageChangeListener;
    private SnapHelper snapHelper;

    public RecyclerViewPageChangeListenerHelper(SnapHelper snapHelper, OnPageChangeListener onPageChangeListener) {
        this.snapHelper = snapHelper;
        this.onPageChangeListener = onPageChangeListener;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (onPageChangeListener != null) {
            onPageChangeListener.onScrolled(recyclerView, dx, dy);
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View snapView = snapHelper.findSnapView(layoutManager);
        int position = 0;
        // With no snapped view the position falls back to 0.
        if (snapView != null)
            position = layoutManager.getPosition(snapView);
        if (onPageChangeListener != null) {
            onPageChangeListener.onScrollStateChanged(recyclerView, newState);
            // Only a settled scroll onto a new page fires onPageSelected; becoming idle again on
            // the same page does not.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && oldPosition != position) {
                oldPosition = position;
                onPageChangeListener.onPageSelected(position);
            }
        }
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position);

        void  onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }
}
