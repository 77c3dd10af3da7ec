/*
 * Callbacks for Line_SlideText clicks and for its switch toggles.
 */
package com.calnolia.app.view;

import android.view.View;
import android.widget.CompoundButton;

public interface ListenerSlideText {
    void onSlideClick(View v);

    void onCheckSwitch(CompoundButton compoundButton, boolean isCheck);//仅给开关
}
