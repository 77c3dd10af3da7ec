/*
 * Detail callbacks: set the title, accept untyped note data, and initialize data.
 */
package com.calnolia.app.ui.view;

public interface NoteMarkDetailView {
    void setTitleView();
    void setData(Object mBooknotes);
    void initData();
}
