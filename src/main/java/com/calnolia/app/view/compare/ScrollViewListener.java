/*
 * Callback receiving the new and previous horizontal and vertical scroll offsets.
 */
package com.calnolia.app.view.compare;

public interface ScrollViewListener {

	void onScrollChanged(int x, int y, int oldx, int oldy);

}
