// Stand-in for dinuscxj CircleProgressBar (com.dinuscxj:circleprogressbar, not on Maven Central): a
// ProgressBar drawn as a ring that fills with the progress, with the percentage in its middle.
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Draws a grey ring, a blue arc from twelve o'clock for progress and the whole percentage in its
 * centre; the library's own styling attributes are not read here.
 */
public class CircleProgressBar extends ProgressBar {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setIndeterminate(false);
        float density = getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(2 * density);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(10 * density);
        text.setColor(Color.parseColor("#3F8FE3"));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float inset = ring.getStrokeWidth();
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        int max = Math.max(1, getMax());
        ring.setColor(Color.LTGRAY);
        canvas.drawArc(bounds, 0, 360, false, ring);
        ring.setColor(text.getColor());
        canvas.drawArc(bounds, -90, 360f * getProgress() / max, false, ring);
        String percent = (getProgress() * 100 / max) + "%";
        canvas.drawText(percent, bounds.centerX(), bounds.centerY() - (text.descent() + text.ascent()) / 2, text);
    }
}
