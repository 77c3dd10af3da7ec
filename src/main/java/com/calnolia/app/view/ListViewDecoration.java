/*
 * Draws a light grey divider beneath each RecyclerView row: getItemOffsets reserves height pixels
 * below every child, and onDraw paints into that gap across the padded width.
 */
package com.calnolia.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A thin divider line under each row of a vertical RecyclerView list. */
public class ListViewDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;

    public ListViewDecoration(Context context) {
        // Half a dp, rounded, and never under 1px: density 3.0 gives round(1.5) = 2px, and density
        // 1.0 gives round(0.5) = 1px.
        height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density / 2));
        paint.setColor(Color.parseColor("#FFE0E0E0"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Starts below the bottom margin, so the line fills the reserved gap instead of
            // covering the row.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
