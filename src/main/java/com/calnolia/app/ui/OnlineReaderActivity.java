/*
 * Shows a book in a WebView reader. The page URL is built from the intent's book id, the stored
 * user id, and the app's version name and code. A MultiStateView switches between loading, content
 * and error as the page loads or fails. Script on the page calls back through an object registered
 * as "client", and its setTitle call posts message 1, which handler answers by entering full
 * screen. The isFulllScreen flag is shared by handler, backCatalogue and dispatchKeyEvent, so a
 * Back press while full screen leaves full screen and asks the page for its catalog instead.
 */
package com.calnolia.app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.kennyc.view.MultiStateView;
import com.calnolia.app.R;
import com.calnolia.app.app.Url;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.widget.TranslucentStateBar.StateBarLinearLayout;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.db.DaoUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OnlineReaderActivity extends BaseActivity {
    @Bind(R.id.title_layout)
    StateBarLinearLayout title_layout;
    @Bind(R.id.title_left)
    ImageView titleLeft;
    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.title_right)
    ImageView titleRight;
    @Bind(R.id.webviewLayout)
    LinearLayout webviewLayout;
    @Bind(R.id.webview)
    WebView webview;
    @Bind(R.id.multiStateView)
    MultiStateView multiStateView;
    /**
     * Set only by handler on message 1 and cleared only by backCatalogue, so entering and leaving
     * full screen each happen once, and the flag decides whether Back is consumed.
     */
    private boolean isFulllScreen = false;


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData reqData) {
    }

    @Override
    protected void handler(Message msg) {
        // Only message 1 changes anything here; any other what value falls through untouched.
        if (msg.what == 1) {
            if (!isFulllScreen) {
                isFulllScreen = true;
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
                // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations while
                // the status bar is hidden.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

        }

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_online_reader;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        // The settings and clients are installed before showData starts loading, so progress and
        // errors from the first page reach the state view.
        setTitleView();
        webSettingConfig();
        showLoding(multiStateView);
        showData();
        // The retry button lives inside the error state's view; tapping it shows loading again and
        // repeats the same load.
        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoding(multiStateView);
                showData();
            }
        });
    }

    private void setTitleView() {
        String bookName = getIntent().getStringExtra("bookName");
        titleText.setText(bookName);
        titleLeft.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the right icon's layout space while hiding it, so the title stays placed
        // as if the icon were there.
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

    private void loadWebView() {
        // With no book id nothing is loaded and the loading view stays up. A missing user or user
        // id gives an empty uid, and an exception from the lookup or version helpers is printed
        // and the load skipped.
        String id = getIntent().getStringExtra("bookid");
        UserInfo userInfo;
        try {
            userInfo = DaoUtils.getUserinf();
            String uid = "";
            if (userInfo != null && userInfo.getUid() != null) {
                uid = userInfo.getUid();
            }
            String appVersion = ToolsUtil.getVersionName(this);
            String release = String.valueOf(ToolsUtil.getVersionCode(this));
            if (id != null) {
                String url = Url.getOnlineReaderUrl(id, uid, appVersion, release);
                webview.loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void webSettingConfig() {
        WebSettings settings = webview.getSettings();
        webview.requestFocus();
        // 支持js
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only full progress switches to content; partial values leave the loading view
                // showing.
                if (newProgress == 100) {
                    showComp(multiStateView);
                }
            }
        });
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error reported through this callback switches to the error view, whose
                // retry button reloads.
                showError(multiStateView);
            }
        });
        // Page script calls these methods as client.name(...). They run off the main thread, so
        // the window changes are posted to handler as messages instead of being done here.
        webview.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void setTitle(String title) {
                Message msg = new Message();
                // Message 1 is the value handler acts on, so this call makes the screen go full
                // screen.
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @JavascriptInterface
            public void showImg() {
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @JavascriptInterface
            public void closeImg() {
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
            }

            @JavascriptInterface
            public void showPrompt(String message) {
                ToastUtil.showShort(OnlineReaderActivity.this, message);
            }

            @JavascriptInterface
            public void close() {
                finish();
            }

            /**
             * 打开浏览器
             */
            @JavascriptInterface
            public void openbrowerAndroid(String url) {
                if (url == null) {
                    return;
                }
                Uri content_url = Uri.parse(url);
                String scheme = content_url.getScheme();
                // Null URLs and any scheme other than http or https, compared without case, stop
                // here. For example, a mailto: link returns without starting anything, so script
                // can only open web links outside the app.
                if (scheme == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // The VIEW action with the BROWSABLE category hands the link to an app able to
                // open it.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(content_url);
                startActivity(intent);
            }
        }, "client");
    }

    private void backCatalogue() {
        // Undoes handler's flags in the reverse way, clearing FLAG_FULLSCREEN with a mask.
        if (isFulllScreen) {
            isFulllScreen = false;
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // Runs the page's ShowCatalogView function; this call happens even when the window was not
        // full screen.
        webview.loadUrl("javascript:ShowCatalogView();");
    }

    @Override
    public void showData() {
        loadWebView();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of Back counts, ignoring key repeats. It is consumed only
        // while full screen; every other key or state goes to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            if (isFulllScreen) {
                backCatalogue();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
