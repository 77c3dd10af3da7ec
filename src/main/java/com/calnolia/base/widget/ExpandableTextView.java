package com.calnolia.base.widget;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shows long text cut to a few lines with a "展开" (expand) hint, and the whole
 * text with a "收起" (shrink) hint once tapped. The state (STATE_SHRINK / STATE_EXPAND) is handed in
 * by list adapters so that recycled rows keep it.
 */
public class ExpandableTextView extends AppCompatTextView implements View.OnClickListener {
    public static final int STATE_SHRINK = 0;
    public static final int STATE_EXPAND = 1;
    private static final int MAX_LINES_ON_SHRINK = 3;
    private static final String ELLIPSIS = "...";
    private static final String TO_EXPAND_HINT = " 展开";
    private static final String TO_SHRINK_HINT = " 收起";

    public interface OnExpandListener {
        void onExpand(ExpandableTextView view);

        void onShrink(ExpandableTextView view);
    }

    private CharSequence origText = "";
    private int currState = STATE_SHRINK;
    private int futureTextViewWidth = 0;
    private boolean expandable;
    private OnExpandListener onExpandListener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setExpandListener(OnExpandListener listener) {
        this.onExpandListener = listener;
    }

    public int getExpandState() {
        return currState;
    }

    /**
     * Shows text in the given state, laid out for a view futureTextViewWidth pixels wide (0: the
     * current width).
     */
    public void updateForRecyclerView(CharSequence text, int futureTextViewWidth, int expandState) {
        this.futureTextViewWidth = futureTextViewWidth;
        this.currState = expandState;
        this.origText = text == null ? "" : text;
        setText(newText());
    }

    @Override
    public void onClick(View v) {
        if (!expandable) {
            return;
        }
        if (currState == STATE_SHRINK) {
            currState = STATE_EXPAND;
            if (onExpandListener != null) {
                onExpandListener.onExpand(this);
            }
        } else {
            currState = STATE_SHRINK;
            if (onExpandListener != null) {
                onExpandListener.onShrink(this);
            }
        }
        setText(newText());
    }

    private CharSequence newText() {
        int width = futureTextViewWidth > 0 ? futureTextViewWidth : getWidth();
        width = width - getPaddingLeft() - getPaddingRight();
        expandable = false;
        if (width <= 0 || TextUtils.isEmpty(origText)) {
            return origText;
        }
        Layout layout = layoutFor(origText, width);
        if (layout.getLineCount() <= MAX_LINES_ON_SHRINK) {
            return origText;
        }
        expandable = true;
        if (currState == STATE_EXPAND) {
            return new SpannableStringBuilder(origText).append(TO_SHRINK_HINT);
        }
        // Cut the text so that it, the ellipsis and the hint fit in the shrunk lines.
        int end = layout.getLineEnd(MAX_LINES_ON_SHRINK - 1);
        while (end > 0) {
            CharSequence candidate = new SpannableStringBuilder(origText.subSequence(0, end))
                    .append(ELLIPSIS).append(TO_EXPAND_HINT);
            if (layoutFor(candidate, width).getLineCount() <= MAX_LINES_ON_SHRINK) {
                return candidate;
            }
            end--;
        }
        return new SpannableStringBuilder(ELLIPSIS).append(TO_EXPAND_HINT);
    }

    @SuppressWarnings("deprecation")
    private Layout layoutFor(CharSequence text, int width) {
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }
}
