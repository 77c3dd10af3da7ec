package com.calnolia.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button that fills its background from the left up to the download progress and shows the
 * percentage as its text while a download runs.
 */
public class ProgressBtn extends AppCompatButton {

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double progress;

    public ProgressBtn(Context context) {
        this(context, null);
    }

    public ProgressBtn(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ProgressBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressPaint.setColor(Color.parseColor("#553A76D6"));
    }

    /** Sets the progress in percent (0..100) and shows it as "n%". */
    public void setProgress(double progress) {
        setProgress(progress, ((int) clamp(progress)) + "%");
    }

    /** Sets the progress in percent (0..100) and shows the given text. */
    public void setProgress(double progress, String text) {
        this.progress = clamp(progress);
        setText(text);
        invalidate();
    }

    public double getProgress() {
        return progress;
    }

    private static double clamp(double p) {
        return p < 0 ? 0 : (p > 100 ? 100 : p);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress > 0 && progress < 100) {
            canvas.drawRect(0, 0, (float) (getWidth() * progress / 100), getHeight(), progressPaint);
        }
        super.onDraw(canvas);
    }
}
