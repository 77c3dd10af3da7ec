/*
 * Signals the start and end of a swipe-to-refresh cycle.
 */
package com.calnolia.app.interfaces;

/**
 * description：SwipeRefreshLayout的回调
 */
public interface OnSwipeRefreshListener {
    void onRefreshing();

    void onRefreshFinish();
}
