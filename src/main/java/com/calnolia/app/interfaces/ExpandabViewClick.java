/*
 * Click callback passing the clicked view and its position.
 */
package com.calnolia.app.interfaces;

import android.view.View;

public interface ExpandabViewClick {
    void onClick(View view,int position);
}
