/*
 * Draws a fixed-colour, pill-shaped track inside the padding and overlays a second pill whose
 * width follows progress. setProgress clamps the value and requests a redraw, and onMeasure asks
 * for a bar 8 dp tall. onDraw reuses one RectF for both shapes: first at full width, then cut down
 * to the filled part.
 */
package com.calnolia.updateutils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The update dialog's progress bar: a rounded track filled to the progress (0..100) in the accent
 * colour.
 */
public class CustomHorizontalProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int max = 100;
    private int progress;

    public CustomHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public CustomHorizontalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(0xFFE0E0E0);
        progressPaint.setColor(0xFF2E7CF6);
    }

    public void setProgress(int progress) {
        // Values are clamped, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 with 4 px of top and bottom padding this asks for 16 + 8 = 24 px;
        // resolveSize caps it under an at-most spec and yields to an exact one.
        int barHeight = (int) (8 * getResources().getDisplayMetrics().density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(barHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // A radius of half the height turns both ends into semicircles.
        float radius = (bottom - top) / 2f;
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // A 200 px track at progress 25 fills to left + 50. At progress 0 the fill is skipped
        // below, so no zero-width shape is drawn.
        rect.right = left + (right - left) * progress / max;
        if (rect.right > left) {
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
