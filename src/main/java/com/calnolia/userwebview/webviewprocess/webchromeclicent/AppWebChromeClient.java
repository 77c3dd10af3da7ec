/*
 * Chrome client that passes each received page title to the WebViewCallBack and writes every page
 * console message to the error log, whatever its level.
 */
package com.calnolia.userwebview.webviewprocess.webchromeclicent;

import android.util.Log;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.calnolia.userwebview.WebViewCallBack;

public class AppWebChromeClient extends WebChromeClient {
    private static final String TAG = "AppWebChromeClient";
    private WebViewCallBack mCallBack;

    public AppWebChromeClient(WebViewCallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // With no callback, the title is only logged and is not shown anywhere.
        if (mCallBack != null) {
            mCallBack.pageTitle(title);
        } else {
            Log.d(TAG, "WebViewCallBack is  null ! ");
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.e(TAG, consoleMessage.message());
        // Returns the superclass result, so default console handling still runs after logging.
        return super.onConsoleMessage(consoleMessage);
    }
}
