/*
 * Shows a page from AppConfig.HOST in a WebView that offers two companion APK packages, then
 * downloads or installs them. onResume and the error view's click both run initWebView, which
 * reloads the page. It also attaches a client that switches between the progress and error views
 * and catches .apk links, and page script can pass a link through the "client" interface. Links on
 * the configured host reach judgeIntall, which queues a DownloadManager download when the file is
 * absent from the shared Downloads subfolder and otherwise asks to install it. MMKV keys per
 * package carry shared state: a size of -1 marks a pending download, and the queued download ID is
 * saved.
 */
package com.calnolia.app.ui;

import android.app.DownloadManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnolia.app.R;
import com.calnolia.app.utils.FileUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.base.bean.MData;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.utils.MMKVUtils;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdvisoryActivity extends BaseActivity {
    /**
     * Assigned by AdvisoryActivity$$ViewBinder from the layout and set to null again on unbind.
     */
    WebView webview;
    LinearLayout progressbar;
    LinearLayout error;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData data) {

    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_advisory;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // Caching is disabled and the cache cleared so every load fetches fresh from the server;
        // JavaScript must be on for the page to call setAppUrl.
        WebSettings setting = webview.getSettings();
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setJavaScriptEnabled(true);
        webview.clearCache(true);
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initWebView();
            }
        });

    }


    /**
     * Kept so a second prompt is not opened while one is still showing.
     */
    private MaterialDialog dialog;

    @Override
    protected void onResume() {
        super.onResume();
        // The colour is set on the parent activity's window, so this screen runs inside a hosting
        // activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //状态栏改为透明色
            getParent().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        initWebView();



    }

    private final String URL = AppConfig.HOST + "/dl/d.aspx?type=android&soft=zzchat";
    private final String DOWNLOAD_FILE_ZZCHAT_NAME="ZZConsult.apk";
    /**
     * The same file names build the download destination in startDownload and the paths checked by
     * checkApk and opened by openPackage.
     */
    private final String DOWNLOAD_FILE_ZZREAD_NAME="ZZReaderLite.apk";
    /**
     * 下载apk存放目录
     */
    private final String FILE_PATH_SDCARD = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/com.calnolia.app/";

    /**
     * Set to false when the user declines the install prompt, which then suppresses later prompts.
     * Only an intercepted .apk link sets it back to true; setAppUrl calls do not.
     */
    private boolean isFlag = true;

    /**
     * Runs on every resume and on every retry click, so each call reloads the page and
     * re-registers both the client and the "client" interface under the same name.
     */
    private void initWebView() {
        error.setVisibility(View.GONE);
        webview.setVisibility(View.VISIBLE);
        webview.loadUrl(URL);


        //加载客户端
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressbar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The page is blanked and hidden so that only the error view shows; tapping that
                // view calls initWebView again.
                webview.loadDataWithBaseURL(null,"","text/html","utf-8",null);
                webview.setVisibility(View.GONE);
                error.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only links on the configured host that end in .apk are handled here; returning
                // false lets the WebView navigate normally. For example, ".../ZZReaderLite.apk"
                // contains "Reader" and picks the reader package, while any other .apk link picks
                // the chat package.
                if(url.endsWith(".apk") && isTrustedUrl(url)){
                    isFlag = true;
                    boolean isChatRoom = !url.contains("Reader");
                    judgeIntall(url,isChatRoom);
                    return true;
                }else {
                    return false;
                }
            }
        });


        webview.addJavascriptInterface(new Object(){
            @JavascriptInterface
            public void setAppUrl(String url){
                if (!isTrustedUrl(url)) {
                    return;
                }
                // Page script always targets the chat package here, whatever the link points to.
                judgeIntall(url,true );
            }

        },"client");
    }

    /** True for a link on the app's own server host; the advisory tab checks its links with it too. */
    public static boolean isTrustedUrl(String url) {
        if (url == null) {
            return false;
        }
        // The hosts are compared case-insensitively. A null url, or one that parses with no host,
        // gives false.
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(AppConfig.HOST).getHost());
    }

    private void judgeIntall(String url, boolean isChatRoom) {
        // A missing file leads to a download. An existing file prompts for install, but only while
        // isFlag is still true.
        if(checkApk(isChatRoom)){
            startDownload(url,isChatRoom);

        }else {
            if(isFlag){
                showDialogInstall(isChatRoom);
            }
        }
    }


    private void showDialogInstall(final boolean isChatRoom) {
        Long size = (Long) MMKVUtils.get(isChatRoom?"zzchat_size":"zzread_size", 0L);
        // A negative stored size means a download is still pending; checkApk stores -1 each time
        // the file is missing.
        if (size != null && size < 0) {
            ToastUtil.showShort(this,"文件正在下载中");
            return;
        }
        if (dialog == null || !dialog.isShowing()) {
            dialog = new MaterialDialog.Builder(this)
                    .title(R.string.prompt)
                    .content(isChatRoom?"开始安装建标咨询？":"开始安装建标库？")
                    .positiveText(R.string.install)
                    .negativeText(R.string.no_install)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            //安装
                            openPackage(isChatRoom?FILE_PATH_SDCARD+DOWNLOAD_FILE_ZZCHAT_NAME:FILE_PATH_SDCARD+DOWNLOAD_FILE_ZZREAD_NAME);
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            //不再弹出安装提示
                            isFlag = false;
                        }
                    })
                    .show();
        }
    }



    /**
     * 开始下载
     *
     * @param uri 下载地址
     */
    private void startDownload(String uri, boolean isChatRoom) {
        // 创建下载任务
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // The destination below is the public Downloads folder plus "com.calnolia.app/<name>",
        // which is the same path FILE_PATH_SDCARD builds, so checkApk and openPackage find the
        // finished file.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(uri));

        //在系统下载管理界面中显示
        request.setVisibleInDownloadsUi(true);

        //设置允许使用的网络类型，可以选择多种类型的组合
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI|DownloadManager.Request.NETWORK_MOBILE);
        // Android 10 and later take only a standard public folder here.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"com.calnolia.app/"+(isChatRoom?DOWNLOAD_FILE_ZZCHAT_NAME:DOWNLOAD_FILE_ZZREAD_NAME));
        request.setTitle(isChatRoom?"建标咨询正在下载":"建标库正在下载");
        long downloadID = downloadManager.enqueue(request);// 将下载请求加入下载队列
        // The ID goes under a separate key for each package, so both packages can download at the
        // same time.
        MMKVUtils.put(isChatRoom?"zzchat_id":"zzread_id", downloadID);// 保存下载任务ID
        ToastUtil.showLong(this,isChatRoom?"正在后台下载《建标咨询》":"正在后台下载《建标库》");
    }

    /**
     * 检测安装包是否需要下载，文件不存在时返回true
     */
    public boolean checkApk(boolean isChatRoom) {
        FileUtil.isExist(FILE_PATH_SDCARD);
        File file_zzchat =new File(FILE_PATH_SDCARD+DOWNLOAD_FILE_ZZCHAT_NAME);
        File file_zzread =new File(FILE_PATH_SDCARD+DOWNLOAD_FILE_ZZREAD_NAME);
        // Only the file for the requested package decides the result; the other File is built but
        // never checked.
        boolean isExists = isChatRoom?file_zzchat.exists():file_zzread.exists();
        if (!isExists) {
            MMKVUtils.put(isChatRoom?"zzchat_size":"zzread_size", -1L);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 打开apk程序代码
     *
     * @param file apk文件路径
     */
    private boolean openPackage(String file) {
        File f = new File(file);

        // An empty, absent or non-regular file is rejected, and false is returned without calling
        // the installer.
        if (f.length() <= 0 || !f.exists() || !f.isFile()) {
            return false;
        }

        ToolsUtil.installApk(this, f);
        return true;
    }


}
