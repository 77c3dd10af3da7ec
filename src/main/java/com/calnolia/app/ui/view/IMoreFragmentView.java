/*
 * Callbacks to locate a BookInfo, pass a scanned login user ID, copy or open URL text, and show
 * messages or errors.
 */
package com.calnolia.app.ui.view;

import com.calnolia.base.bean.entity.BookInfo;

public interface IMoreFragmentView {
    void locationBooks(BookInfo bookInfo);
    void scanLogin(String userId);
    void copyURL(String text);
    void openURL(String text);
    void error(String msg);
    void showText(String text);
}
