package com.calnolia.app.interfaces;

import android.view.View;

public interface NoteMarkViewOnclick {
    /**
     * Click callback that carries an int type chosen by the caller.
     */
    void onClick(View view, int type);
}
