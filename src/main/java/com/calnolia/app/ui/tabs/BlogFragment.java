/*
 * Shows the blog site in a BlogWebView with pull-to-refresh and a title-bar back arrow. On first
 * visibility, setWebData configures the web view, a "client" JavaScript bridge, a WebViewClient
 * and the refresh listener, then loads the start URL. Each finished page hides the placeholder,
 * stops the spinner through handler message 1 and sets the back arrow from the URL. The page can
 * also call client.refresh(), which reloads the start URL through the handler. The view fields are
 * filled by BlogFragment$$ViewBinder.
 */
package com.calnolia.app.ui.tabs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calnolia.app.R;
import com.calnolia.app.base.LazyFragment;
import com.calnolia.app.ui.MainActivity;
import com.calnolia.app.view.BlogWebView;

public class BlogFragment extends LazyFragment {
    /**
     * Package-private so the binder can assign it.
     */
    BlogWebView blogWeb;
    SwipeRefreshLayout blogRefresh;
    /**
     * Start URL; onPageFinished checks against the same address to hide the back arrow.
     */
    private String blogUrl = "http://blog.vendor.example/";
    ImageView titleLeft;
    TextView titleText;
    ImageView titleRight;
    private Context mContext;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException unless the host is MainActivity.
        mContext = (MainActivity) context;
    }
    @Override
    protected void handler(Message msg) {
        switch (msg.what){
        case 1:
            if (blogRefresh != null) {
                blogRefresh.setRefreshing(false);
            }
            break;
        }
    }
    @Override
    public int getLayoutRes() {
        return R.layout.activity_blog;
    }
    @Override
    protected void initView(View rootView) {
        if (viewStub == null) {
            viewStub = (ViewStub) rootView.findViewById(R.id.viewstub);
        }
        setTitleView();
        // A freshly bound web view has no history, so at this point the arrow normally ends up
        // hidden.
        if (!blogWeb.canGoBack()) {
            titleLeft.setVisibility(View.INVISIBLE);
        } else {
            titleLeft.setVisibility(View.VISIBLE);
        }


    }
    ViewStub viewStub;
    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        showLoading();
        setWebData();
    }
    /**
     * As in the other tabs, a repeat inflate throws, and the catch re-shows the already inflated
     * layout by making the stub visible.
     */
    private void showLoading() {
        try {
            LinearLayout inflate = (LinearLayout) viewStub.inflate();
            TextView viewById = (TextView) inflate.findViewById(R.id.load_progress_msg);
            viewById.setText("正在获取博客列表中，请稍后。。。。");
        } catch (Exception e) {
            viewStub.setVisibility(View.VISIBLE);
        };
    }
    @Override
    protected void onFragmentPause() {
    }
    private void setWebData() {
        // Settings, the bridge, the client and the listeners are all set before loadWebViewUrl, so
        // the first load already reports through onPageFinished.
        WebSettings webSetting = blogWeb.getSettings();
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        // true also clears the disk cache, so the first load fetches from the network.
        blogWeb.clearCache(true);
        // Exposes the bridge to page scripts as window.client.
        blogWeb.addJavascriptInterface(new JavascriptInterfaceClass(BlogFragment.this.getActivity()), "client");
        blogWeb.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Below API 26 the URL is loaded into the same view and true is returned; from 26
                // on, false lets the WebView load it itself. Either way, links open inside this
                // view.
                if (Build.VERSION.SDK_INT <26) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            };

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("WebView", "onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                Log.e("WebView", "onPageFinished");
                // Reverses what refresh() does: the placeholder goes away, the web view reappears,
                // and message 1 stops the spinner.
                viewStub.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(1);
                Log.e("blogUrl",url);
                // The back arrow is hidden on the blog root and on any URL containing its /b/tag/
                // path, and shown on all other pages.
                if (url.equals("http://blog.vendor.example/")||url.contains("http://blog.vendor.example/b/tag/")) {
                    if (titleLeft != null) {
                        titleLeft.setVisibility(View.INVISIBLE);
                    }
                }else {
                    if (titleLeft != null) {
                        titleLeft.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                blogRefresh.setRefreshing(false);
                view.loadUrl("file:///android_asset/error.html ");
                view.clearHistory();;
            }
        });
        blogRefresh.setColorSchemeColors(Color.BLUE);
        blogRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                blogWeb.reload();
            }
        });
        // The spinner shows before the first load; onPageFinished stops it through handler message
        // 1.
        blogRefresh.setRefreshing(true);
        loadWebViewUrl();
        // Pull-to-refresh is enabled only at scroll position 0, so pulling down mid-page scrolls
        // the page instead of reloading.
        blogWeb.setOnScrollChangedCallback(new BlogWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int x, int y) {
                if (y == 0) {
                    blogRefresh.setEnabled(true);
                } else {
                    blogRefresh.setEnabled(false);
                }
            }
        });
    }
    private class JavascriptInterfaceClass {
        private final Activity mContext;
        public JavascriptInterfaceClass(Activity mContext)
        {
            this.mContext=mContext;
        }
        @JavascriptInterface
        public void refresh(){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showLoading();
                    blogWeb.setVisibility(View.GONE);
                    loadWebViewUrl();
                }
            });
        }
    }
    private void loadWebViewUrl() {
        // Clears history so the start URL becomes the first entry and canGoBack is false there.
        blogWeb.clearHistory();
        blogWeb.loadUrl(blogUrl);
    }
    /**
     * Both title icons start hidden; the back arrow steps back only when the web view has history.
     */
    private void setTitleView() {
        titleLeft.setVisibility(View.INVISIBLE);
        titleRight.setVisibility(View.INVISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleText.setText("博客");
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (blogWeb.canGoBack()) {
                    blogWeb.goBack();
                }
            }
        });
    }
}
