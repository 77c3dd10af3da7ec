/*
 * Receives the scroll position of a view, both new and old.
 */
package com.calnolia.ocsread.inteface;

public interface ScrollViewListener {

    void onScrollChanged(int x, int y, int oldx, int oldy);
}
