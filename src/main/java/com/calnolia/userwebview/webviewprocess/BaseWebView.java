/*
 * Web view that exposes a JavaScript bridge named "client" and relays page requests to native
 * code. On construction it prepares the cookie manager, binds the remote command service through
 * WebViewProcessCommandDispatcher, applies default settings and registers itself as the bridge.
 * callClient takes a JSON action and either answers it locally (client info, cookies, key/value
 * storage) or forwards it by name to the dispatcher, with this view as the callback. Results come
 * back through handleCallback, which runs a named page function. Dialog dismissal, image saving
 * and page events reach the host only after registerCallBack.
 */
package com.calnolia.userwebview.webviewprocess;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.WebView;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.UserUtil;
import com.calnolia.userwebview.WebViewCallBack;
import com.calnolia.userwebview.utils.Constants;
import com.calnolia.userwebview.webviewprocess.settings.WebViewDefaultSettings;
import com.calnolia.userwebview.webviewprocess.webchromeclicent.AppWebChromeClient;
import com.calnolia.userwebview.webviewprocess.webviewclient.AppWebViewClient;

public class BaseWebView extends WebView {
    /**
     * Null until registerCallBack is called; until then closeDialog and saveBase64 do nothing.
     */
    private WebViewCallBack mCallBack;
    private CookieManager cookieManager;
    /**
     * Set only by setUrl. Pages loaded any other way leave it unchanged, and both the task-page
     * check and isSameHost read it.
     */
    private String loadUrl;

    public BaseWebView(Context context) {
        super(context);
        init(context);
    }

    public BaseWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public BaseWebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    /**
     * The bridge is added last, after settings have enabled JavaScript.
     */
    private void init(Context context) {
        CookieSyncManager.createInstance(context);
        cookieManager = CookieManager.getInstance();
        //绑定远程Service
        WebViewProcessCommandDispatcher.getInstance().initAidlConnection();
        //默认webview
        WebViewDefaultSettings.getInstance().setWetViewSettings(this);
        // Every @JavascriptInterface method below becomes callable from page script as
        // client.<name>(...), running on a bridge thread rather than the UI thread.
        addJavascriptInterface(this, "client");
    }

    public void registerCallBack(WebViewCallBack callBack) {
        this.mCallBack = callBack;
        // Each call replaces both clients with new ones bound to the given callback.
        setWebChromeClient(new AppWebChromeClient(callBack));
        setWebViewClient(new AppWebViewClient(callBack));
    }

    public void setUrl(String url) {
        this.loadUrl = url;
        // This calls the WebView method of the same name; the field was updated first, so later
        // host checks see the new page.
        this.loadUrl(url);
    }

    /**
     * web 通知客户端
     *
     * @param data 通知客户端的信息
     */
    @JavascriptInterface
    public String callClient(String data) {
        // Any failure returns "". This includes bad JSON and a missing action, since switching on
        // a null string throws.
        try {
            JSONObject data_obj = JSON.parseObject(data);
            String action = data_obj.getString("action");
            Log.d("callClient", "action: " + action);
            switch (action) {
                case Constants.GETCLIENTINFO:
                    if (!TextUtils.isEmpty(loadUrl) && loadUrl.contains("/zztasks/")) {
                        return UserUtil.getTaskclientinfo();
                    } else {
                        return UserUtil.getclientinfo();
                    }
                case "dic-get":
                    String key = data_obj.getString("key");
                    // A cookie is read only when the key's host matches the loaded page's host and
                    // a cookie exists. Otherwise the result is empty and the MMKV value is used
                    // instead.
                    String cookie = !isSameHost(key) || cookieManager.getCookie(key) == null ? "" : cookieManager.getCookie(key);
                    if (!TextUtils.isEmpty(cookie)) {
                        // A non-empty cookie is returned once and overwritten with an empty value,
                        // and the write is synced at once.
                        cookieManager.setCookie(key, "");
                        //立即同步Cookie
                        CookieSyncManager.getInstance().sync();
                    } else {
                        cookie = MMKVUtils.getProcessData(key, "").toString();
                    }
                    return cookie;
                case "dic-set":
                    String key1 = data_obj.getString("key");
                    String value = data_obj.getString("value");
                    MMKVUtils.processPut(key1, value);
                    return "";
                case "dic-remove":
                    String key2 = data_obj.getString("key");
                    // Removal stores an empty string under the key instead of deleting the entry.
                    MMKVUtils.processPut(key2, "");
                    return "";
                case "book-open":
                    // Forwarded commands receive the whole original JSON string as params, not
                    // just selected fields.
                    WebViewProcessCommandDispatcher.getInstance().executeCommand(Constants.BOOK_OPEN, data, this);
                    return "";
                case "book-search":
                    WebViewProcessCommandDispatcher.getInstance().executeCommand(Constants.BOOK_SEARCH, data, this);
                    return "";
                case "paycheck":
                    WebViewProcessCommandDispatcher.getInstance().executeCommand(Constants.PAYCHECK, data, this);
                    return "";
                case Constants.ALIPAY:
                    WebViewProcessCommandDispatcher.getInstance().executeCommand(Constants.ALIPAY, data, this);
                    return "";
                case Constants.WXPAY:
                    WebViewProcessCommandDispatcher.getInstance().executeCommand(Constants.WXPAY, data, this);
                    return "";
                case "closeself":
                    // A page asking to close itself is turned into the pay-check notification
                    // command.
                    WebViewProcessCommandDispatcher.getInstance().executeCommand(Constants.NOTIFYPAYCHECK, data, this);
                    return "";
                case "openLogin":
                    login();
                    return "";
                case "saveimgbase64":
                    saveBase64(data_obj.getString("content"));
                    return "";
                default:
                    if (data_obj != null) {
                        // Unrecognised actions are forwarded under the action string itself, then
                        // any dialog is dismissed.
                        WebViewProcessCommandDispatcher.getInstance().executeCommand(action, data, this);
                    }
                    closeDialog();
                    break;
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public void openVIP() {
        // The bridge methods from here on send fixed command names, with empty params or the
        // page's string, and then dismiss the dialog.
        WebViewProcessCommandDispatcher.getInstance().executeCommand(Constants.OPENVIP, "", this);
        closeDialog();
    }

    @JavascriptInterface
    public void doOK() {
        closeDialog();
    }

    //点击登录
    @JavascriptInterface
    public void login() {
        WebViewProcessCommandDispatcher.getInstance().executeCommand(Constants.LOGIN, "", this);
        closeDialog();
    }

    //点击注册
    @JavascriptInterface
    public void register() {
        WebViewProcessCommandDispatcher.getInstance().executeCommand(Constants.REGISTER, "", this);
        closeDialog();
    }

    @JavascriptInterface
    public void share(String data) {
        WebViewProcessCommandDispatcher.getInstance().executeCommand(Constants.SHARE, data, this);
        closeDialog();
    }
    @JavascriptInterface
    public void shareNewBook(String url) {
        WebViewProcessCommandDispatcher.getInstance().executeCommand(Constants.SHARE_NEW_BOOK, url, this);
        closeDialog();
    }
    @JavascriptInterface
    public void shareCopyLink(String url) {
        WebViewProcessCommandDispatcher.getInstance().executeCommand(Constants.SHARE_COPY_LINK, url, this);
        closeDialog();
    }


    @JavascriptInterface
    public void refresh() {
        // Reload is called directly from the bridge thread, not posted to the UI thread.
        reload();
    }

    private void closeDialog() {
        if (mCallBack != null) mCallBack.dialogDismiss();
    }

    /**
     * Posted to the UI thread and skipped if either argument is empty. data is inserted as a raw
     * expression, so for ondata "onPay" and data {"ok":1} the page runs onPay({"ok":1}).
     */
    public void handleCallback(final String ondata, final String data) {
        post(() -> {
            if (TextUtils.isEmpty(ondata) || TextUtils.isEmpty(data))
                return;
            evaluateJavascript("javascript:" + ondata + "(" + data + ")", null);
        });
    }

    private void saveBase64(String data) {
        if (mCallBack != null) mCallBack.saveBase64(data);
    }

    private boolean isSameHost(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(loadUrl)) return false;
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(loadUrl).getHost());
    }

}
