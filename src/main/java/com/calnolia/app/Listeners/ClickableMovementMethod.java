/*
 * Turns a touch on a TextView into a click on the ClickableSpan under it: the touch point is moved
 * into layout coordinates, mapped to a line and character offset, and the span found there fires
 * on release.
 */
package com.calnolia.app.Listeners;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method that runs the ClickableSpan under a tap (note and link spans) but, unlike
 * LinkMovementMethod, neither scrolls the text view nor keeps a selection, so long-press text
 * selection keeps working.
 */
public class ClickableMovementMethod extends BaseMovementMethod {

    private static ClickableMovementMethod instance;

    /**
     * Made on first call and then shared; it keeps no per-view state, so any number of views can
     * use it.
     */
    public static ClickableMovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean canSelectArbitrarily() {
        return false;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Subtracting padding and adding scroll gives layout coordinates, e.g. a tap at x 50
            // with 16 padding and no scroll lands at layout x 34.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout == null) {
                return false;
            }
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
            // getOffsetForHorizontal gives the nearest offset even past a line's end, so the
            // getLineRight test keeps a tap in the blank right of a short line off a span that
            // ends it.
            if (spans.length > 0 && x <= layout.getLineRight(line)) {
                if (action == MotionEvent.ACTION_UP) {
                    spans[0].onClick(widget);
                }
                return true;
            }
            // Off any span the selection is dropped and false lets the TextView handle the touch.
            Selection.removeSelection(buffer);
        }
        return false;
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        Selection.removeSelection(text);
    }
}
