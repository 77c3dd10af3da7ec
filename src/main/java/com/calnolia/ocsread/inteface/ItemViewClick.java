/*
 * Callback for a click or long click on a list item at a position.
 */
package com.calnolia.ocsread.inteface;

import android.view.View;

public interface ItemViewClick {
    void onClick(View v, int position, String text);
    void onLongClick(View v, int position);
}
