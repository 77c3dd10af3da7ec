package com.calnolia.app.ui.view;

/**
 * Host of the local pages (MeFragment, MyLocalActivity): a page's list stops its refresh spin
 * once loaded.
 */
public interface MyLocalView {
    void stopAnmi();
}
