/*
 * Draws a selection as a background colour span plus two drag handles, each a small view in its
 * own PopupWindow placed in window coordinates, and an optional menu popup. show orders and clamps
 * the offsets, makes the text spannable, applies the span through the view's SelectionInfo, then
 * places the popups. A handle drag goes through moveTo, which maps the finger to a text offset,
 * keeps the ends from crossing, and reruns updateSelection and updatePositions. hide dismisses all
 * popups, removes the span, and tells the listener only on a real change from shown to hidden.
 */
package com.zzhoujay.richtext.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Shows the two drag handles of a selection in a SelectableTextView, keeps the highlighted range in
 * step while they are dragged, and shows the popup menu view above the selection.
 */
public class SelectionCursorController implements ViewTreeObserver.OnTouchModeChangeListener {
    /**
     * Used when the view's own selection colour is 0; the top byte is alpha, so the highlight is
     * translucent.
     */
    private static final int DEFAULT_SELECTION_COLOR = 0x6633B5E5;

    private final SelectableTextView textView;
    private final CursorHandle startHandle;
    private final CursorHandle endHandle;
    private PopupWindow menuWindow;
    private int selectionStart;
    private int selectionEnd;
    private boolean showing;
    /**
     * Output buffer reused for both handle points in updatePositions.
     */
    private final int[] xy = new int[2];
    /**
     * The view's window position, refreshed in updatePositions and at each handle touch-down, and
     * read by moveTo to turn window points back into layout points.
     */
    private final int[] location = new int[2];

    public SelectionCursorController(SelectableTextView textView) {
        this.textView = textView;
        this.startHandle = new CursorHandle(true);
        this.endHandle = new CursorHandle(false);
    }

    public void setPopupMenuView(View popupMenuView, Context context) {
        // Dismissing the old menu keeps a replaced menu from staying on screen.
        if (menuWindow != null) {
            menuWindow.dismiss();
        }
        // A view can have only one parent, so it is detached before the popup takes it.
        if (popupMenuView.getParent() instanceof ViewGroup) {
            ((ViewGroup) popupMenuView.getParent()).removeView(popupMenuView);
        }
        menuWindow = new PopupWindow(popupMenuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        menuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Lets the menu be placed partly outside the screen instead of being pushed back inside.
        menuWindow.setClippingEnabled(false);
    }

    /** Selects startOffset..endOffset and shows the handles (and the menu) around it. */
    public void show(int startOffset, int endOffset) {
        CharSequence text = textView.getText();
        // Without a layout, offsets cannot be turned into positions.
        if (text == null || textView.getLayout() == null) {
            return;
        }
        int length = text.length();
        // Offsets are ordered and clamped: show(8, 3) on a 5-character text gives 3..5; show(2, 2)
        // gives an empty range and returns without showing.
        selectionStart = Math.max(0, Math.min(startOffset, endOffset));
        selectionEnd = Math.min(length, Math.max(startOffset, endOffset));
        if (selectionStart >= selectionEnd) {
            return;
        }
        if (!(text instanceof Spannable)) {
            // The span can only be set on Spannable text; updateSelection then reads getText again
            // to get the new spannable copy.
            textView.setText(text, TextView.BufferType.SPANNABLE);
        }
        updateSelection();
        showing = true;
        updatePositions();
        if (textView.mOnCursorStateChangedListener != null) {
            textView.mOnCursorStateChangedListener.onShowCursors(textView);
        }
    }

    public void hide() {
        // Saved so that calling hide again stays silent towards the listener.
        boolean wasShowing = showing;
        showing = false;
        startHandle.dismiss();
        endHandle.dismiss();
        if (menuWindow != null) {
            menuWindow.dismiss();
        }
        textView.getCursorSelection().remove();
        if (wasShowing && textView.mOnCursorStateChangedListener != null) {
            textView.mOnCursorStateChangedListener.onHideCursors(textView);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public void onTouchModeChanged(boolean isInTouchMode) {
        // Leaving touch mode ends the selection.
        if (!isInTouchMode) {
            hide();
        }
    }

    private void updateSelection() {
        SelectionInfo selection = textView.getCursorSelection();
        // Each call makes a new span object, so the previous one must be removed first or
        // highlights would pile up.
        selection.remove();
        int color = textView.mDefaultSelectionColor != 0 ? textView.mDefaultSelectionColor : DEFAULT_SELECTION_COLOR;
        selection.set(textView.getText(), new BackgroundColorSpan(color), selectionStart, selectionEnd);
        selection.select();
    }

    private void updatePositions() {
        // Popups need an attached view; before attachment the positions are simply not updated.
        if (textView.getWindowToken() == null) {
            return;
        }
        textView.getLocationInWindow(location);
        // Adds the padding to move from layout coordinates to window coordinates.
        int left = location[0] + textView.getTotalPaddingLeft();
        int top = location[1] + textView.getTotalPaddingTop();

        textView.getAdjusteStartXY(selectionStart, textView.getScrollX(), textView.getScrollY(), xy);
        startHandle.showAt(left + xy[0], top + xy[1]);
        int menuX = left + xy[0];
        // Top of the line holding selectionStart, in window coordinates after scrolling; the menu
        // is placed above it.
        int lineTop = top + textView.getLayout().getLineTop(textView.getLayout().getLineForOffset(selectionStart))
                - textView.getScrollY();

        textView.getAdjustedEndXY(selectionEnd, textView.getScrollX(), textView.getScrollY(), xy);
        endHandle.showAt(left + xy[0], top + xy[1]);

        if (menuWindow != null) {
            View content = menuWindow.getContentView();
            // Measured unbounded to learn the menu's natural height, since the popup has not laid
            // it out yet.
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The menu's bottom meets the line top, clamped at 0: a line top at 120 with a
            // 150-pixel menu gives y 0.
            int menuY = Math.max(0, lineTop - content.getMeasuredHeight());
            if (menuWindow.isShowing()) {
                // Width and height of -1 keep the popup's current size.
                menuWindow.update(menuX, menuY, -1, -1);
            } else {
                menuWindow.showAtLocation(textView, Gravity.NO_GRAVITY, menuX, menuY);
            }
        }
    }

    /** Moves one end of the selection to the point (x, y) in window coordinates. */
    private void moveTo(boolean isStart, int x, int y) {
        // Point in the text layout's own coordinates.
        int localX = x - location[0] - textView.getTotalPaddingLeft();
        int localY = y - location[1] - textView.getTotalPaddingTop();
        int rawOffset = textView.getOffset(localX + textView.getScrollX(), localY + textView.getScrollY());
        // A negative offset means the point maps to no character; this drag step is ignored.
        if (rawOffset < 0) {
            return;
        }
        // getHysteresisOffset adds the scroll offsets itself.
        int offset = textView.getHysteresisOffset(localX + textView.getScrollX() - textView.getScrollXInternal(),
                localY + textView.getScrollY() - textView.getScrollYInternal(), rawOffset);
        if (offset < 0) {
            offset = rawOffset;
        }
        if (isStart) {
            // Ends may not meet or cross: with selectionEnd at 10, a start offset of 10 is
            // ignored, so at least one character stays selected.
            if (offset >= selectionEnd) {
                return;
            }
            selectionStart = offset;
        } else {
            if (offset <= selectionStart) {
                return;
            }
            // Clamped to the text length.
            selectionEnd = Math.min(offset, textView.getText().length());
        }
        // The span is reapplied and both handles and the menu are repositioned for the new range.
        updateSelection();
        updatePositions();
    }

    /** One drag handle, drawn as a drop under the text line, in its own popup window. */
    private class CursorHandle extends View {
        private final boolean isStart;
        private final PopupWindow window;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;
        private int downX, downY, startX, startY;

        CursorHandle(boolean isStart) {
            super(textView.getContext());
            this.isStart = isStart;
            // A square of 22 density-independent pixels, for example 44 pixels at density 2.
            this.size = (int) (22 * getResources().getDisplayMetrics().density);
            paint.setColor(0xFF33B5E5);
            window = new PopupWindow(this, size, size);
            window.setClippingEnabled(false);
        }

        void showAt(int x, int y) {
            // The start handle sits to the left of the point and the end handle to its right, so
            // each handle's pointed corner is on the point.
            startX = isStart ? x - size : x;
            startY = y;
            if (window.isShowing()) {
                window.update(startX, startY, -1, -1);
            } else {
                window.showAtLocation(textView, Gravity.NO_GRAVITY, startX, startY);
            }
        }

        void dismiss() {
            window.dismiss();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A circle plus one filled top quadrant: the top-right one for the start handle and
            // the top-left one for the end handle, which forms the corner that touches the text.
            int r = size / 2;
            canvas.drawCircle(r, r, r, paint);
            if (isStart) {
                canvas.drawRect(r, 0, size, r, paint);
            } else {
                canvas.drawRect(0, 0, r, r, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The finger's offset inside the handle window, so that a drag keeps that
                    // grip.
                    downX = (int) event.getRawX() - startX;
                    downY = (int) event.getRawY() - startY;
                    textView.getLocationInWindow(location);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Recovers the window point passed to showAt (adding size back for the start
                    // handle), raised by half a handle so the hit test lands above the handle's
                    // top edge.
                    int x = (int) event.getRawX() - downX + (isStart ? size : 0);
                    int y = (int) event.getRawY() - downY - size / 2;
                    moveTo(isStart, x, y);
                    return true;
                default:
                    // All other actions, the lift included, are consumed; ending a drag needs no
                    // extra step.
                    return true;
            }
        }
    }
}
