/*
 * Receives an item's user checkbox changes and taps on its download and progress views.
 */
package com.calnolia.app.recycleviewitem.widget;

import android.view.View;
import android.widget.CompoundButton;

public interface RecycleViewItemClick {
    void OnCheckedChangeListener(CompoundButton buttonView, boolean isChecked);

    void onClickListener(View view);

}
