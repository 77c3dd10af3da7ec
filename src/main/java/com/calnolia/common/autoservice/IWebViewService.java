/*
 * Declares web page operations: open a URL with a title, optionally with a book id, open a test
 * page, and build a fragment hosting a web view.
 */
package com.calnolia.common.autoservice;

import android.content.Context;

import androidx.fragment.app.Fragment;

public interface IWebViewService {

    /**
     * 跳转web页
     *
     * @param url 网址
     * @param title
     */
    void startWebActivity(Context context, String url, String title, boolean isNeedHeight);

    /**
     * This overload carries a book id along with the URL, title and height flag.
     */
    void startWebActivity(Context context, String url, String title, String bookId, boolean isNeedHeight);


    void startTestHtml(Context context);

     /**
     * 获取WebView的Fragment
     */
    Fragment getWebViewFragment(String url, boolean isNeedHeight);
}
