/*
 * Shows a local HTML page from the app's assets in a WebViewLayout and lets that page's script
 * open the book import screen. initContentView first sets up the web view (no cache, JavaScript
 * on, title shown, refresh hidden, back closes the activity), then registers the script bridge and
 * loads the page. When the page calls importBook, the activity starts ImportBooksActivity and
 * closes itself. The message handler and event subscriber do nothing here.
 */
package com.calnolia.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import butterknife.Bind;

import com.calnolia.app.R;
import com.calnolia.app.widget.WebViewLayout;
import com.calnolia.base.bean.MData;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImportBookWebActivity extends BaseActivity {

    @Bind(R.id.webviewlayout) WebViewLayout webViewLayout;

    @Override protected void initContentView(Bundle savedInstanceState) {
        initView();
        setDatas();
    }

    @Override protected void handler(Message msg) {
    }

    @Override @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(MData event) {
    }

    @Override protected int getLayoutView() {
        return R.layout.activity_usinghelp;
    }

    private void initView() {
        webViewLayout.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewLayout.getWebView().getSettings().setJavaScriptEnabled(true);
        webViewLayout.setTitleText(R.string.import_book);
        webViewLayout.setRefreshVisibility(false);
        webViewLayout.setTitleVisibility(true);
        webViewLayout.setWebViewCallBack(new WebViewLayout.WebViewCallBack() {
            @Override public void backOnclick() {
                ImportBookWebActivity.this.finish();
            }
        });
    }

    private void setDatas() {
        JavaScriptInterface jsi = new JavaScriptInterface(this);
        // Page script reaches the bridge as window.client. The bridge is added before loadUrl so
        // that it is present on the page being loaded.
        webViewLayout.getWebView().addJavascriptInterface(jsi, "client");
        webViewLayout.loadUrl("file:///android_asset/importBook/index.html");
    }

    public class JavaScriptInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface public void importBook() {
            Intent intent = new Intent(ImportBookWebActivity.this, ImportBooksActivity.class);
            intent.putExtra("isFolderChooser", true);
            intent.putExtra("file_path", "/storage/emulated/0");
            startActivity(intent);
            // Finishing removes this page from the back stack, so going back from the import
            // screen skips it.
            ImportBookWebActivity.this.finish();
        }
    }
}
