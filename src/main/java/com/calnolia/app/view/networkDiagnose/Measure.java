package com.calnolia.app.view.networkDiagnose;

import android.view.View;

/** Measure-spec helper: the size a view takes for a spec when it would like to be `desired` pixels. */
public class Measure {

    public static int getMeasure(int measureSpec, int desired) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        if (mode == View.MeasureSpec.EXACTLY) {
            return size;
        }
        if (mode == View.MeasureSpec.AT_MOST) {
            return Math.min(desired, size);
        }
        return desired;
    }
}
