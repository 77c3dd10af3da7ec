/*
 * Draws a thin progress line in three pieces: a reached part, the percentage text and an unreached
 * part. It uses three paints whose colours and sizes are fixed in the constructor. setProgress
 * stores a value from 0 to 100 and invalidates the view. onMeasure sizes the height to fit
 * whichever is taller, the text or the bars. onDraw lays out the three pieces from left to right
 * on every draw, with no cached layout.
 */
package com.calnolia.numberprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A flat horizontal progress bar with the percentage written at the end of the reached part:
 * reached bar, "NN%", unreached bar.
 */
public class NumberProgressBar extends View {

    private static final int MAX = 100;

    private int mProgress = 0;
    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mReachedHeight;
    private final float mUnreachedHeight;
    private final float mTextOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The reached bar and the text share this colour, and the unreached bar is grey.
        int color = Color.rgb(66, 145, 241);
        mReachedHeight = dp(1.5f);
        mUnreachedHeight = dp(1.0f);
        mTextOffset = dp(3.0f);
        mReachedPaint.setColor(color);
        mUnreachedPaint.setColor(Color.rgb(204, 204, 204));
        mTextPaint.setColor(color);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Sets the progress in percent (0 to 100) and redraws.
     */
    public void setProgress(int progress) {
        // Out-of-range values are ignored, not clamped. setProgress(120) or setProgress(-1) keeps
        // whatever progress was set before.
        if (progress < 0 || progress > MAX) {
            return;
        }
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is the larger of the text's line height (descent minus ascent) and the
        // thicker bar, plus vertical padding. With 10sp text against 1.5dp bars, the text is the
        // larger.
        int wanted = (int) Math.max(mTextPaint.descent() - mTextPaint.ascent(), Math.max(mReachedHeight, mUnreachedHeight))
                + getPaddingTop() + getPaddingBottom();
        // The width is whatever the parent offers. resolveSize lets an exact height spec, or a
        // smaller at-most one, override the wanted height.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = mProgress + "%";
        float textWidth = mTextPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        float usable = right - left;

        // Example: with 200 px usable and progress 40, the reached part ends 80 px after left
        // before the text gap is taken off.
        float reachedEnd = left + usable * mProgress / MAX;
        float textStart = reachedEnd;
        // At 0, no reached bar is drawn and the text starts at the left edge. Otherwise the bar is
        // shortened by the offset to leave a gap before the text, but it never ends before left.
        if (mProgress > 0) {
            reachedEnd = Math.max(left, reachedEnd - mTextOffset);
            canvas.drawRect(left, centerY - mReachedHeight / 2f, reachedEnd, centerY + mReachedHeight / 2f, mReachedPaint);
            textStart = reachedEnd + mTextOffset;
        }
        // Near 100 the text would run past the right edge, so it is pinned to end exactly at
        // right. It then overlaps where the reached part would have gone.
        if (textStart + textWidth > right) {
            textStart = right - textWidth;
        }
        // Moves the baseline so the middle of the text lands on centerY. The ascent is negative,
        // so this shifts the baseline down.
        float textY = centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(text, textStart, textY, mTextPaint);

        // The unreached bar starts one offset after the text and is skipped when no room is left.
        // At 100, for example, it would start at right plus the offset, so it is not drawn.
        float unreachedStart = textStart + textWidth + mTextOffset;
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - mUnreachedHeight / 2f, right, centerY + mUnreachedHeight / 2f, mUnreachedPaint);
        }
    }
}
