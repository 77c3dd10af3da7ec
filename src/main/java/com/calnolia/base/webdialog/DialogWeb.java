/*
 * Shows a web page inside a translucent dialog and links it to the app through a JavaScriptClass
 * bridge registered as "client". initView inflates the layout and dialog once, then configures the
 * WebView. It must run before any load or show call, and after setWebViewItemClick, because the
 * bridge copies the callback when it is built. loadAudition, loadAction and loadScript switch the
 * MultiStateView to loading. The chrome and view clients switch it back to content when progress
 * reaches 100 or an error arrives, and they share isError and isSuccess to record how the last
 * load ended.
 */
package com.calnolia.base.webdialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kennyc.view.MultiStateView;
import com.calnolia.base.R;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.utils.MMKVUtils;

public class DialogWeb {

    WebView taskWeb;
    Context context;
    /**
     * Created in initView and null until then, so every show, dismiss and load call depends on
     * initView having run.
     */
    Dialog md;

    private final String TESTBASEURL = "http://wwwtest.portal.example:8802/client/mobile/base.aspx";

    /**
     * Set only by the two-argument constructor. loadAction and loadScript post to it, and the
     * bridge sends its 400 to 403 messages to it.
     */
    Handler handler;
    View layout_view;
    MultiStateView multiStateView;

    ImageView closeImg;
    /**
     * Set once a load reaches 100% without an error, and cleared by onReceivedError.
     */
    private boolean isSuccess = false;
    private boolean isError = false;

    private static final String TAG = "DialogWeb";
    private WebViewItemClick webViewItemClick;
    public WebView getTaskWeb() {
        return taskWeb;
    }

    public void setWebViewItemClick(WebViewItemClick webViewItemClick) {
        this.webViewItemClick = webViewItemClick;
    }

    public DialogWeb(Context context) {
        this.context = context;
    }

    public DialogWeb(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void initView(){
        // Inflates only once per instance. Later calls reuse the same views and dialog but still
        // rerun setWebViewData, which replaces both clients and the "client" bridge.
        if(null == layout_view){
            layout_view = LayoutInflater.from(context).inflate(R.layout.dialog_webview_layout, null);
            multiStateView = layout_view.findViewById(R.id.multiStateView);
            closeImg = layout_view.findViewById(R.id.close_img);
            taskWeb = layout_view.findViewById(R.id.webView);
            md = new AlertDialog.Builder(context, R.style.Translucent_NoTitle).create();
        }
        // Runs after md exists, since the bridge built inside keeps a reference to the dialog.
        setWebViewData();
        md.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                md.dismiss();
            }
        });
    }

    private void setWebViewData(){
        WebSettings webSettings = taskWeb.getSettings();

        // This setting is static and process-wide: remote debugging is turned on for every
        // WebView, and only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);//启用js
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setAppCacheEnabled(true); // 启用缓存
        webSettings.setDomStorageEnabled(true); // 启用DOM存储
        webSettings.setDatabaseEnabled(true); // 启用数据库
        taskWeb.onResume();
        taskWeb.resumeTimers();
        // The bridge receives webViewItemClick as it is at this moment. A listener set later does
        // not reach this bridge until initView runs again.
        taskWeb.addJavascriptInterface(new JavaScriptClass(context, md, handler, webViewItemClick), "client");

        taskWeb.setWebChromeClient(new WebChromeClient(){

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.i(TAG, "onJsAlert: "+ message + "---------" + url);
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.i(TAG, "onProgressChanged: "+newProgress);
                // Example: a load that hit onReceivedError reaches 100 with isError true, so
                // isSuccess stays false. isError is then reset so the next load starts clean.
                if (newProgress == 100){
                    showComp(multiStateView);
                    if (!isError){
                        isSuccess = true;
                    }
                    isError = false;
                }
            }
        });

        taskWeb.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                String host = request.getUrl().getHost();
                // A page counts as the server's when its host equals the host of AppConfig.HOST or
                // the host of the stored "checkip" address.
                boolean serverPage = TextUtils.equals(host, Uri.parse(AppConfig.HOST).getHost())
                        || TextUtils.equals(host, Uri.parse((String) MMKVUtils.get("checkip", "")).getHost());

                // Other schemes, and pages of other sites, which get no bridge, open outside the dialog.
                if ((!url.startsWith("http") && !url.startsWith("https")) || !serverPage) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // With no app able to open the link, it is only logged, and it is still
                        // not loaded in the WebView.
                        Log.w(TAG, "shouldOverrideUrlLoading: no handler for " + url);
                    }

                    // Returning true keeps the WebView from loading the link itself. The false
                    // below lets server pages load in place.
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only a fully loaded page clears the loading state here, matching
                // onProgressChanged.
                if (view.getProgress() == 100){
                    showComp(multiStateView);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // An error ends the loading state, marks the load failed and closes the dialog, so
                // the failed page is not left showing.
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.i(TAG, "onReceivedError: "+errorCode +" ---"+description+"----"+failingUrl);
                showComp(multiStateView);
                isError = true;
                isSuccess = false;
                md.dismiss();
            }
        });
    }

    public void loadWebViewUrl(){
        String baseUrl = (String) MMKVUtils.get("baseUrl","");
        String checkip = (String) MMKVUtils.get("checkip", "");

        if(TextUtils.isEmpty(baseUrl) && TextUtils.isEmpty(checkip)){
            // When both are empty, the offline base from AppConfig takes the place of checkip and
            // the default page path is appended.
            checkip = AppConfig.getNoNetWorkBaseUrl();
        }

        if(!TextUtils.isEmpty(baseUrl)){
            baseUrl = checkip + baseUrl;
        }else {
            baseUrl = checkip + "client/mobile/base.aspx";
        }
        // The load is skipped before initView, when no WebView exists yet.
        if (taskWeb!=null){
            taskWeb.loadUrl(baseUrl);
        }
    }

    /**
     * 调用页面的 mobileCallHandler
     * @param action 用来区分调用哪个方法
     */
    public void loadAction(final String action) {
        // Posting to the handler needs the two-argument constructor, and it runs
        // evaluateJavascript on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showLoding(multiStateView);
                // Example: action "share" produces mobileCallHandler('{"action":"share", "data":
                // ""}'). action is inserted unescaped, so any quote or backslash in it changes the
                // script. The returned value is only logged.
                taskWeb.evaluateJavascript("javascript:mobileCallHandler('{\"action\":\"" + action + "\", \"data\": \""+ "\"}')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        //得到回调的数据
                        Log.e(TAG, "mobileCallHandler: " + value);
                    }
                });
            }
        });
    }

    /**
     * 调用页面中的无参 JS 方法
     * @param methodName 方法名
     */
    public void loadScript(final String methodName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showLoding(multiStateView);
                // Calls a global page function with no arguments, so "init" becomes init(). The
                // result is ignored.
                taskWeb.evaluateJavascript("javascript:" + methodName + "()", null);
            }
        });
    }

    /**
     * 刷新页面
     */
    public void refresh(){
        // Reloads the current URL, and the progress callbacks then restore the content state.
        taskWeb.reload();
    }

    /**
     * 展示对话框
     */
    public void showWebView(){
        md.show();
        // The layout is set after show(), so it replaces the content the AlertDialog would
        // otherwise display.
        md.getWindow().setContentView(layout_view);
    }

    public void showWebViewNoFocus(){
        // Shows the dialog without installing layout_view, so the window keeps whatever content it
        // already has.
        md.show();
    }


    /**
     * 展示加载中页面
     */
    public void showLoding(MultiStateView multiStateView) {
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }
    }

    /**
     * 加载完成后不展示其他了
     */
    public void showComp(MultiStateView multiStateView) {
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        }
    }

    /**
     * 根据url加载页面
     * @param url 含 url、cancelable、close 的 JSON
     */
    public void loadAudition(String url) {
        showLoding(multiStateView);

        JSONObject jsonObject = JSON.parseObject(url);
        String url1 = jsonObject.getString("url");
        int cancelable = jsonObject.getInteger("cancelable");
        int close = jsonObject.getInteger("close");

        if (cancelable == 0){   //不能被取消
            md.setCancelable(false);
            md.setCanceledOnTouchOutside(false);
        }else {
            md.setCancelable(true);
            md.setCanceledOnTouchOutside(true);
        }

        if (close == 0){ //无关闭
            closeImg.setVisibility(View.GONE);
        }else {
            closeImg.setVisibility(View.VISIBLE);
        }

        taskWeb.loadUrl(url1);
    }

    public void showAbouk(){
        // Loads an empty page so the previous content no longer shows.
        taskWeb.loadUrl("about:blank");
    }
}
