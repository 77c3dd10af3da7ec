/*
 * Note and mark screen callbacks with untyped data and a progress dialog.
 */
package com.calnolia.app.ui.view;

public interface INoteMarkView {
    void setTitleView();
    void setData(Object mDatas);
    void showView();
    void showProgressDialog();
    void dissProgressDialog();
}
