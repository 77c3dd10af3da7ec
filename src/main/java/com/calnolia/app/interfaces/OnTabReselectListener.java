/*
 * Callback invoked when a tab that is already selected is selected again.
 */
package com.calnolia.app.interfaces;

public interface OnTabReselectListener {
    void onTabReselect();
}
