/*
 * Shows a help page bundled in the app's assets inside a WebView, under a title bar with a back
 * arrow. initContentView sets the title first, then configures the WebView settings and installs a
 * client that switches to a bundled error page when a load fails. Only after that does it load the
 * help page. The event and message hooks required by BaseActivity are left empty.
 */
package com.calnolia.app.ui;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolia.app.R;
import com.calnolia.base.bean.MData;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareHelpActivity extends BaseActivity {
    ImageView titleLeft;
    TextView titleText;
    ImageView titleRight;
    WebView webview;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData msg) {

    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        initTitle();
        WebSettings setting = webview.getSettings();
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setJavaScriptEnabled(true);
        setting.setBlockNetworkImage(false);
        // Every load skips the WebView cache, so the page is read fresh each time it opens.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Fixing text zoom at 100 keeps the page's font size independent of the system font scale.
        setting.setTextZoom(100);

        // setMixedContentMode only exists from API 21 on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webview.setWebViewClient(new WebViewClient() {
            // isError is set by onReceivedError and read then reset by the next onPageFinished, so
            // a finish that follows an error does not count as success. Once a page finishes
            // cleanly, isSuccess silences the start log.
            private boolean isSuccess = false;
            private boolean isError = false;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!isSuccess) Log.e("webview", "开始加载数据中");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!isError)
                    isSuccess = true;
                isError = false;
            }

            /** 请求网络出错 */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isError = true;
                isSuccess = false;
                // Replacing the failed page starts a new load, so onPageStarted and onPageFinished
                // run again for the error page.
                view.loadUrl("file:///android_asset/error.html");
            }
        });
        // The client is installed before this first load so its callbacks also cover the help page
        // itself.
        webview.loadUrl("file:///android_asset/share_help/index.html");
    }

    private void initTitle() {
        titleText.setText("分享说明");
        titleLeft.setVisibility(View.VISIBLE);
        // The right icon gets an image but stays invisible, so it keeps its space in the title bar
        // without showing.
        titleRight.setVisibility(View.INVISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleRight.setImageResource(R.drawable.ic_more_vert_white_24dp);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_share_help;
    }
}
