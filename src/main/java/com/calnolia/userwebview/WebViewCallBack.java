package com.calnolia.userwebview;

/**
 * What a BaseWebView and its clients report to the screen that holds it.
 */
public interface WebViewCallBack {

    void pageStarted(String url);

    void pageFinished(String url);

    void onError();

    void pageTitle(String title);

    void dialogDismiss();

    void saveBase64(String base64);
}
