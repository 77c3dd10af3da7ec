package com.calnolia.app.interfaces;

import android.view.View;

public interface NoteMarkViewOnclick {
    /**
     * Click callback that carries an int type chosen by the caller.
     */
    void onClick(View view, int type);

    /** Click that also carries the row's item; by default only the position is passed on. */
    default void onClick(View view, int position, Object item) {
        onClick(view, position);
    }
}
