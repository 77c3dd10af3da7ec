/*
 * Shows web content in a modal dialog whose layout holds a loading/content state view, a close
 * icon and a WebView. Call initView first: it inflates the layout once, builds the dialog,
 * configures the WebView and registers a JavaScriptClass bridge named client. After that, callers
 * load a page with loadWebViewUrl or loadAudition, run page actions with loadAction, and display
 * the dialog with showWebView. The page-load callbacks set two flags, isSuccess and isError, and
 * loadAction reads them to decide whether the page can take a call. On dismissal the WebView is
 * pointed at about:blank.
 */
package com.calnolia.app.widget.webdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kennyc.view.MultiStateView;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.calnolia.app.R;
import com.calnolia.base.utils.ToastUtil;

import hundredthirtythree.sessionmanager.SessionManager;

public class DialogWeb {
    private static final String TAG = "DialogWeb";
    WebView taskWeb;
    ImageView closeImg;
    Dialog md;
    View layout_view;
    Activity context;
    /**
     * Used to post toasts and page calls, and handed to the JavaScript bridge, which sends it
     * messages.
     */
    Handler handler;

    MultiStateView multiStateView;

    /**
     * True after a page finishes with no error during that load, and false again after any load
     * error; loadAction checks it before calling into the page.
     */
    private boolean isSuccess = false;
    private boolean isError = false;
    private WebViewItemClick webViewItemClick;

    public DialogWeb(Activity context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
    }



    public DialogWeb(Activity context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void setWebViewItemClick(WebViewItemClick webViewItemClick) {
        this.webViewItemClick = webViewItemClick;
    }

    /**
     * The layout and dialog are created only on the first call, but the settings, the bridge and
     * both listeners are applied again on every call. md must exist before setWebViewData runs,
     * because the bridge is built with a reference to it.
     */
    public void initView() {
        if (layout_view == null) {
            layout_view = LayoutInflater.from(context).inflate(R.layout.dialog_webview_layout, null);
            multiStateView = (MultiStateView) layout_view.findViewById(R.id.multiStateView);
            closeImg = (ImageView) layout_view.findViewById(R.id.close_img);
            taskWeb = (WebView) layout_view.findViewById(R.id.webView);
            md = new MaterialDialog.Builder(context)
                    .customView(layout_view, false)
                    .build();
        }
        setWebViewData();
        // Blanking the page on every dismissal, including a back press or an outside touch, stops
        // the loaded content from keeping its state or playing after the dialog closes.
        md.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                showAbouk();
                di.dismiss();
            }
        });

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAbouk();
                md.dismiss();
            }
        });
    }

    private void setWebViewData() {
        WebSettings webSettings = taskWeb.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);  // 必须支持js
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings
                .setAllowFileAccess(true);
        webSettings
                .setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Resuming the view and its timers undoes an earlier pause, so a reused dialog runs
        // scripts again.
        taskWeb.onResume();
        taskWeb.resumeTimers();
        // A new bridge is added on each initView call and takes the current webViewItemClick, so
        // setWebViewItemClick must be called before initView for its listener to reach the page.
        taskWeb.addJavascriptInterface(new JavaScriptClass(context, md, handler, webViewItemClick), "client");

        taskWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.e(TAG, "onJsAlert: " + message + "---------" + url);
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.e(TAG, "onProgressChanged: " + newProgress);
                // The loading overlay switches to content as soon as progress reaches 100, which
                // can happen before onPageFinished.
                if (newProgress == 100) {
                    showComp(multiStateView);
                }
            }
        });

        taskWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG, "shouldOverrideUrlLoading: " + view.getUrl() + "-----------" + view.getOriginalUrl() + "-----------" + url);
                // The new URL is loaded in this same view, so links open inside the dialog and not
                // in an external browser.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                showComp(multiStateView);
                // isError is reset after it is read here, so a failure blocks success only for the
                // load in which it happened.
                if (!isError) {
                    isSuccess = true;
                }
                isError = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e(TAG, "onReceivedError: " + errorCode + " ---" + description + "----" + failingUrl);
                showComp(multiStateView);
                isError = true;
                isSuccess = false;
                view.clearHistory();
                // Any load error closes the dialog, and the failure toast is posted through the
                // handler.
                md.dismiss();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(context, "数据加载失败！");
                    }
                });

            }
        });

    }

    /**
     * The checkip value is joined directly to the path with no separator. When baseUrl is empty,
     * the fixed path client/mobile/base.aspx is used. Nothing is loaded if initView has not yet
     * created the WebView.
     */
    public void loadWebViewUrl() {
        String base = SessionManager.getString("baseUrl", "");
        String ip = SessionManager.getString("checkip", "");
        String url = "";
        if (!TextUtils.isEmpty(base)) {
            url = ip + base;
        } else {
            url = ip + "client/mobile/base.aspx";
        }
        if (taskWeb != null) {
            taskWeb.loadUrl(url);
        }
    }

    /**
     * The action is also stored in the session under "action". The check runs as a posted task,
     * and a toast is shown only when neither flag is set, that is, when no load has finished or
     * failed yet. Otherwise the page function mobileCallHandler is called: for action "x" the URL
     * is javascript:mobileCallHandler('{"action":"x", "data": ""}').
     */
    public void loadAction(final String action) {
        SessionManager.putString("action", action);
        showLoding(multiStateView);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isError && !isSuccess) {
                    ToastUtil.showShort(context, "数据加载失败，请检查网络后重试！");
                } else {
                    taskWeb.loadUrl("javascript:mobileCallHandler('{\"action\":\"" + action + "\", \"data\": \"\"}')");
                }
            }
        });

    }

    public void refresh() {
        taskWeb.reload();
    }

    /**
     * If the activity lacks window focus, for example while it is still starting or is covered,
     * the call does nothing and the dialog stays hidden.
     */
    public void showWebView() {
        if (context.hasWindowFocus()) {
            md.show();
        }
    }

    public void showLoding(MultiStateView multiStateView) {
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }
    }

    public void showComp(MultiStateView multiStateView) {
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        }
    }

    /**
     * The input is JSON carrying "url" and "cancelable". A value of 1 makes the dialog ignore the
     * back key and outside touches, and any other value allows both. If "cancelable" is missing,
     * unboxing the null Integer throws a NullPointerException.
     */
    public void loadAudition(String action) {
        showLoding(multiStateView);
        Log.e(TAG, action);
        JSONObject jsonObject = JSON.parseObject(action);
        String url = jsonObject.getString("url");
        int cancelable = jsonObject.getInteger("cancelable");
        if (cancelable == 1) {
            md.setCancelable(false);
            md.setCanceledOnTouchOutside(false);
        } else {
            md.setCancelable(true);
            md.setCanceledOnTouchOutside(true);
        }
        taskWeb.loadUrl(url);
    }

    public void showAbouk() {
        taskWeb.loadUrl("about:blank");
    }

}
