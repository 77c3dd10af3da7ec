/*
 * List item click callback, giving the clicked view and its position.
 */
package com.calnolia.app.interfaces;

import android.view.View;

public interface RecyItemClick {
    void OnItemClick(View view, int position);
}
