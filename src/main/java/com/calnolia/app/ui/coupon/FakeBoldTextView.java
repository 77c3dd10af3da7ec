/*
 * Makes a TextView whose paint draws text with the fake-bold flag, set in all three constructors,
 * so glyphs are thickened even when the font has no bold face.
 */
package com.calnolia.app.ui.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class FakeBoldTextView extends AppCompatTextView {
    public FakeBoldTextView(Context context) {
        super(context);
        setBoldText(this,true);
    }

    public FakeBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBoldText(this,true);
    }

    public FakeBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBoldText(this,true);
    }
    /**
     * Static, so it works on any TextView; passing false clears the flag again.
     */
    public static final void setBoldText(TextView textView, boolean bold) {
        textView.getPaint().setFakeBoldText(bold);
    }
}
