package com.zzhoujay.richtext.textview;

import android.view.View;

/**
 * Told when the selection cursors of a SelectableTextView appear or go away.
 */
public interface OnCursorStateChangedListener {

    void onShowCursors(View v);

    void onHideCursors(View v);
}
