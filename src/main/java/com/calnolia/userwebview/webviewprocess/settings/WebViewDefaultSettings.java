/*
 * Applies one fixed set of settings to a web view. JavaScript and file access are on, pinch zoom
 * works without on-screen controls, the viewport is wide, and no cache is used. Display-cutout
 * drawing is turned on when the settings extension exists. getInstance builds a fresh object each
 * time, since it holds no state.
 */
package com.calnolia.userwebview.webviewprocess.settings;

import android.content.pm.ApplicationInfo;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class WebViewDefaultSettings {

    public static WebViewDefaultSettings getInstance() {
        return new WebViewDefaultSettings();
    }

    public void setWetViewSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // Remote content debugging is enabled only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled(
                (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);//设置内置的缩放控件
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);//设置WebView内容应一直自适应屏幕
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存

        // 沉浸式全面屏适配
        if (webView.getSettingsExtension() != null) {
            // Skipped when the extension is null, leaving the other settings in place.
            webView.getSettingsExtension().setDisplayCutoutEnable(true);
        }
    }
}
