/*
 * A button that draws a translucent blue bar from the left edge, sized by progress. The bar is
 * drawn before super.onDraw, so it lies above the background and below the text.
 */
package com.calnolia.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** Button whose background fills from the left with the progress (0..100); the caller sets its text. */
public class ProgressButton extends AppCompatButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Always within 0..100 after setProgress.
     */
    private int progress;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#553A76D6"));
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar shows only while the progress is between 0 and 100, so at either end nothing is
        // drawn. With a 300px width and progress 40, the bar is 120px wide.
        if (progress > 0 && progress < 100) {
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
        }
        super.onDraw(canvas);
    }
}
