/*
 * Web view client that reports page start, page finish and load errors to the WebViewCallBack. In
 * each case the SDK's default handling runs first; with no callback, it only writes a debug log
 * line.
 */
package com.calnolia.userwebview.webviewprocess.webviewclient;

import android.graphics.Bitmap;

import com.orhanobut.logger.Logger;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.calnolia.userwebview.WebViewCallBack;

public class AppWebViewClient extends WebViewClient {
    private WebViewCallBack mCallBack;

    public AppWebViewClient(WebViewCallBack callBack) {
        this.mCallBack = callBack;
    }

    //开始加载网页
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mCallBack != null) {
            // The URL is passed on exactly as the SDK reports it, including redirects.
            mCallBack.pageStarted(url);
        } else {
            Logger.d("WebViewCallBack is  null ! ");
        }
    }

    //加载完毕
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mCallBack != null) {
            // Finish is reported even after an error, so a host handling both sees onError and
            // then pageFinished for the same load.
            mCallBack.pageFinished(url);
        } else {
            Logger.d("WebViewCallBack is  null ! ");
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest req, WebResourceError rerr) {
        super.onReceivedError(webView, req, rerr);
        if (mCallBack != null) {
            // onError takes no arguments, so the failing request and error details go no further
            // than this method.
            mCallBack.onError();
        } else {
            Logger.d("WebViewCallBack is  null ! ");
        }
    }
}
