package com.zzhoujay.richtext.textview;

import android.text.Spannable;
import android.text.Spanned;

/**
 * A selected range of a text together with the span that marks it.
 */
public class SelectionInfo {
    private CharSequence text;
    private Object span;
    private int start;
    private int end;

    public SelectionInfo() {
    }

    public SelectionInfo(CharSequence text, Object span, int start, int end) {
        set(text, span, start, end);
    }

    public void set(CharSequence text, Object span, int start, int end) {
        this.text = text;
        this.span = span;
        this.start = Math.min(start, end);
        this.end = Math.max(start, end);
    }

    /** Marks the range with the span, when the text can hold spans. */
    public void select() {
        if (text instanceof Spannable && span != null && start >= 0 && end <= text.length()) {
            ((Spannable) text).setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Takes the span off the text again. */
    public void remove() {
        if (text instanceof Spannable && span != null) {
            ((Spannable) text).removeSpan(span);
        }
    }

    public CharSequence getSelectedText() {
        if (text == null || start < 0 || end > text.length() || start >= end) {
            return "";
        }
        return text.subSequence(start, end);
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public Object getSpan() {
        return span;
    }
}
