/*
 * Shows a web page in a WebViewLayout, taking its address and an optional share payload from the
 * launching Intent. initView reads both extras, wires the back and share callbacks, configures
 * WebSettings, registers JavascriptInterfaceClass under the name client, and then loads the page.
 * Scripts on the page call back through that bridge to fetch client info, log out, share, copy a
 * link, reload, or request a book. A requested book's details are fetched, stored through the DAO
 * session and opened in BookDetailActivity_New. The url and json fields are set once in initView
 * and read again by reloads and share callbacks.
 */
package com.calnolia.app.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.alibaba.fastjson.JSON;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.widget.WebViewLayout;
import com.calnolia.base.bean.BookListJsonInfo;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.banner.BannerBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.http.ApiResponse;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.base.utils.ShareSDKUtil;
import com.calnolia.base.utils.SupportModelUtils;
import com.calnolia.base.utils.UserUtil;

import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewActivity extends BaseActivity {

    /**
     * Assigned by WebViewActivity$$ViewBinder and set back to null when it unbinds.
     */
    WebViewLayout webViewLayout;
    /**
     * Page address from the url extra; when it is null and the network is up, webViewLoad loads
     * nothing.
     */
    String url = null;
    /**
     * Share payload from the json extra; when it is empty, no share callback is set and the
     * refresh control is hidden.
     */
    String json = null;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        url = getIntent().getStringExtra("url");
        json = getIntent().getStringExtra("json");
        webViewLayout.setTitleText("分享页面");
        webViewLayout.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewLayout.setTitleVisibility(true);
        webViewLayout.setWebViewCallBack(new WebViewLayout.WebViewCallBack() {
            @Override
            public void backOnclick() {
                finish();
            }
        });
        if (!TextUtils.isEmpty(json)) {
            BannerBean bannerBean = JSON.parseObject(json, BannerBean.class);
            webViewLayout.setSharBanner(new WebViewLayout.WebShareBanner() {
                @Override
                public void sharBanner() {
                    new ShareSDKUtil(WebViewActivity.this).shareBanner(json);
                }
            });
        } else {
            webViewLayout.setRefreshVisibility(false);
        }
        // Settings and the client bridge are applied before webViewLoad, so the very first page
        // load already sees them.
        webSettingConfig();
        webViewLayout.getWebView().addJavascriptInterface(new JavascriptInterfaceClass(this), "client");
        webViewLoad();
    }

    private void webViewLoad() {
        // With no network, the bundled error page is shown instead of url; the page's refresh call
        // comes back here to retry.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            webViewLayout.loadUrl("file:///android_asset/error.html ");
        } else {
            if (url != null) {
                webViewLayout.loadUrl(url);
            }
        }
    }

    /**
     * Fits pages to the view width in overview mode, keeps pinch zoom but hides the on-screen zoom
     * buttons, allows file access, and skips the cache so every load fetches afresh.
     */
    private void webSettingConfig() {
        WebSettings webSettings = webViewLayout.getWebView().getSettings();
        webSettings.setUseWideViewPort(true);//将图片调整到适应webview的大小
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    /*
   * 获取当前新书信息
   */
    public void setBookInfo(String p1) {
        // Requests the book with id p1 on an io thread. Each returned entry becomes a BookInfo
        // whose update time is reformatted, is inserted through the DAO session and opens its own
        // detail screen, so two entries start two activities. A null or empty list opens nothing.
        ApiClient.getInstance().getApiManagerServices()
                .getBookInfo(SupportModelUtils.getMapParamert(), "getbookinfo", p1)
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiResponse<List<BookListJsonInfo>>() {
                    @Override
                    public void onSuccess(List<BookListJsonInfo> bookListJsonBean) {
                        if (bookListJsonBean != null) {
                            for (BookListJsonInfo bookListJson : bookListJsonBean) {
                                String Updatetime;
                                BookInfo bookinfo = new BookInfo(bookListJson.getA(), bookListJson.getB(), bookListJson.getC(),
                                        bookListJson.getD(), bookListJson.getE(), bookListJson.getF(), bookListJson.getG(),
                                        bookListJson.getH(), bookListJson.getI(), bookListJson.getJ(), bookListJson.getK(),
                                        bookListJson.getL(), bookListJson.getM(), bookListJson.getN(), bookListJson.getO(),
                                        bookListJson.getP(), bookListJson.getQ(), bookListJson.getAttachtype());
                                Updatetime = ToolsUtil.getformatDateTime(bookinfo.getUpdatetime());
                                bookinfo.setUpdatetime(Updatetime);
                                AppContext.getInstance();
                                AppContext.getDaoSession().insert(bookinfo);
                                toBookDetailActivit(bookinfo);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object p1) {
                        // Unknown host and socket timeout show the socket_error string resource;
                        // any other failure shows a generic retry message.
                        if (p1 instanceof UnknownHostException || p1 instanceof SocketTimeoutException) {
                            ToastUtil.showShort(AppContext.getInstance(), AppContext.getInstance().getResources().getString(R.string.socket_error));
                        } else {
                            ToastUtil.showShort(AppContext.getInstance(), "网络异常，请重试！");
                        }
                    }
                });
    }

    /*
     * 进入书籍详情
     */
    public void toBookDetailActivit(BookInfo bookinfo) {
        // The BookInfo travels as an Intent extra under the key BookInfo.
        Intent intent = new Intent(this, BookDetailActivity_New.class);
        intent.putExtra("BookInfo", bookinfo);
        startActivity(intent);
    }

    /**
     * Clears the user session through UserUtil and closes this page; reached from the logout
     * action in callClient.
     */
    private void logout() {
        UserUtil.logout(this);
        finish();
    }

    /*
     * js跟java交互类
     */
    public class JavascriptInterfaceClass {
        private Context context;

        public JavascriptInterfaceClass(Context context) {
            this.context = context;
        }

        /*
         * 根据不同的action跳转不同的方法
         */
        @JavascriptInterface
        public String callClient(String json) {
            // Dispatches on the action field, lowercased first so that an action of GetClientInfo
            // matches getclientinfo; any unknown action returns the string default to the script.
            String action = JSON.parseObject(json).getString("action").toLowerCase();
            Log.e("callClient", json);
            switch (action) {
                case "getclientinfo":
                    return UserUtil.getclientinfo();
                case "logout":
                    logout();
                    return "";
                default:
                    return "default";
            }
        }

        /*
         * 分享
         */
        @JavascriptInterface
        public void share(final String json) {
            // Interface methods run on a WebView background thread, so sharing is posted to
            // handler instead of running directly on the bridge thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    new ShareSDKUtil(WebViewActivity.this).shareBanner(json);
                }
            });
        }

        /*
         * 分享新书
         */
        @JavascriptInterface
        public void shareNewBook(final String bookid) {
            // Not posted to handler: setBookInfo only starts an asynchronous request.
            setBookInfo(bookid);
        }


        /*
          *分享前复制链接
         */
        @JavascriptInterface
        public void shareCopyLink(String url) {
            //获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(url);
            ToastUtil.showShort(WebViewActivity.this, "已复制到粘贴板");
        }

        @JavascriptInterface
        public void refresh() {
            // Posted to handler like share; it reruns webViewLoad, so a page that fell back to the
            // error page can retry url once the network returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    webViewLoad();
                }
            });
        }

    }

    /**
     * Left empty: this page acts on no handler messages.
     */
    @Override
    protected void handler(Message msg) {

    }

    /**
     * Subscribed to MData events on the main thread, but this page ignores them.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData data) {

    }
}
