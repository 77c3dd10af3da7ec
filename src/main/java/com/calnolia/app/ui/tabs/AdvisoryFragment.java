/*
 * Shows a download web page in a WebView and handles app downloads and installs. Trusted .apk
 * links, and URLs passed from JavaScript through client.setAppUrl, go to judgeIntall. judgeIntall
 * downloads the file when checkApk reports it absent, and otherwise offers an install dialog. The
 * MMKV key "zzchat_size" is shared state for both apps: startDownload stores 1, checkApk removes
 * it, and showDialogInstall treats a value of 1 or less as a download in progress. isFlag
 * suppresses the install dialog after the user declines it.
 */
package com.calnolia.app.ui.tabs;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnolia.app.R;
import com.calnolia.app.interfaces.OnTabReselectListener;
import com.calnolia.app.ui.AdvisoryActivity;
import com.calnolia.app.ui.fragment.BaseFragment;
import com.calnolia.app.utils.FileUtil;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.utils.UpdateAppUtils;
import com.calnolia.base.bean.MData;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdvisoryFragment extends BaseFragment implements OnTabReselectListener {

    /**
     * Assigned by AdvisoryFragment$$ViewBinder.
     */
    WebView webview;
    LinearLayout progressbar;
    LinearLayout error;

    private Context mContext;

    //地址
    private final String URL = AppConfig.HOST + "/dl/d.aspx?type=android&soft=zzchat";
    //文件名
    private final String DOWNLOAD_FILE_ZZCHAT_NAME = "ZZConsult.apk";
    //文件名
    private final String DOWNLOAD_FILE_ZZREAD_NAME = "ZZReaderLite.apk";
    //地址
    private final String FILE_PATH_SDCARD = Environment.getExternalStoragePublicDirectory(
            "/com.calnolia.app/").getAbsolutePath() + "/";
    //本地文件路径
    private String path =  Environment.getExternalStoragePublicDirectory(
            "/com.calnolia.app/").getAbsolutePath() + "/" + DOWNLOAD_FILE_ZZCHAT_NAME;

    /**
     * Kept so a second install dialog is not opened while one is showing.
     */
    private MaterialDialog dialog;

    /**
     * True lets the install dialog appear. Declining sets it false, and each .apk link click sets
     * it true again.
     */
    private boolean isFlag = true;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_advisory;
    }

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initWebView starts loading before the no-cache and JavaScript settings below are
        // applied. Tapping the error layout retries by calling initWebView again.
        initWebView();
        WebSettings settings = webview.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        webview.clearCache(true);
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initWebView();
            }
        });
    }

    /**
     * Each call hides the error layout, reloads URL, installs a new WebViewClient and re-registers
     * the JavaScript object under "client".
     */
    private void initWebView() {
        error.setVisibility(View.GONE);
        webview.setVisibility(View.VISIBLE);
        webview.loadUrl(URL);
        webview.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (progressbar != null)
                    progressbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressbar != null)
                    progressbar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On error the history is cleared and the error layout replaces the page.
                webview.clearHistory();
                webview.setVisibility(View.GONE);
                error.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only trusted .apk URLs are handled. A URL containing "Reader" selects the reader
                // app and any other selects the chat app. Returning true keeps the WebView from
                // opening the file itself.
                if (url.contains(".apk") && AdvisoryActivity.isTrustedUrl(url)) {
                    isFlag = true;
                    //判断下载文件
                    boolean isChatRoom = !url.contains("Reader");
                    //判断是否安装
                    judgeIntall(url, isChatRoom);
                    return true;
                }

                // Links for other platforms are blocked with a toast instead of being loaded.
                if (url.contains("itunes.apple.com") || url.contains("JianBiaoKu")) {
                    //当前是Android平台不能下载其他平台软件提示
                    toastUser();
                    return true;
                }
                // Returning false lets the WebView load every other URL normally.
                return false;
            }
        });
        // Page scripts can call client.setAppUrl(url). Untrusted URLs are ignored, and trusted
        // ones are always treated as the chat app.
        webview.addJavascriptInterface(new Object(){
            @JavascriptInterface
            public void setAppUrl(String url){
                if (!AdvisoryActivity.isTrustedUrl(url)) {
                    return;
                }
                //判断下载文件
                boolean isChatRoom = true;
                //判断是否安装
                judgeIntall(url,isChatRoom);
            }
        },"client");
    }

    private void toastUser(){
        ToastUtil.showShort(mContext,"当前是Android平台不能下载其他平台软件");
    }

    /**
     * A download needs a working network and only starts when checkApk reports the file missing.
     * Otherwise the install dialog is offered while isFlag is true.
     */
    private void judgeIntall(String url,boolean isChatRoom) {
        if (checkApk(isChatRoom)) {
            if(!NetworkUtils.isNetworkAvailable(getActivity())){
                ToastUtil.showShort(getActivity(), getString(R.string.check_net_fav));
                return;
            }
            startDownload(url,isChatRoom);
        } else {
            if (isFlag)
                showDialogInstall(isChatRoom);
        }
    }


    @Override
    protected void handler(Message msg) {

    }

    private void showDialogInstall(final boolean isChatRoom){
        // Because startDownload stores 1, a stored value of 1 or less means a download is still
        // running. The dialog therefore needs a stored value above 1.
        Long size = (Long) MMKVUtils.get("zzchat_size", -1L);
        if(size != null && size <= 1){
            ToastUtil.showShort(mContext,"文件正在下载中");
        }else {
            String content = isChatRoom ? "开始安装建标咨询？" : "开始安装建标库？";
            if (dialog == null || !dialog.isShowing()) {
                dialog = new MaterialDialog.Builder(mContext)
                        .title(R.string.prompt)
                        .content(content)
                        .positiveText(R.string.install)
                        .negativeText(R.string.no_install)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Installs from the same path that checkApk tested for the chosen
                                // app.
                                String filePathName = isChatRoom ? FILE_PATH_SDCARD + DOWNLOAD_FILE_ZZCHAT_NAME : FILE_PATH_SDCARD + DOWNLOAD_FILE_ZZREAD_NAME;
                                File memoryFile = new File(filePathName);
                                ToolsUtil.installApk(getActivity(), memoryFile);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Declining suppresses the dialog for later JavaScript calls until
                                // a WebView .apk link resets isFlag.
                                isFlag = false;
                            }
                        })
                        .show();
            }
        }
    }

    private void startDownload(String url,boolean isChatRoom){
        ToastUtil.showShort(mContext, isChatRoom ? "建标专业咨询已开始在后台下载！" : "建标库已开始在后台下载！");
        // Storing 1 marks the download as started, which later makes showDialogInstall show
        // "downloading" instead of the dialog.
        MMKVUtils.put("zzchat_size", 1L);
        // For the chat app, path is the same file as FILE_PATH_SDCARD plus the chat file name.
        new UpdateAppUtils(getActivity(), isChatRoom ? path : FILE_PATH_SDCARD + DOWNLOAD_FILE_ZZREAD_NAME).downFile(url);
    }

    /**
     * 判断是否有软件(文件地址，软件大小)
     *
     * @return
     */
    public boolean checkApk(boolean isChatRoom) {
        FileUtil.isExist(FILE_PATH_SDCARD);

        File fileZZChat = new File(FILE_PATH_SDCARD + DOWNLOAD_FILE_ZZCHAT_NAME);
        File fileZZRead = new File(FILE_PATH_SDCARD + DOWNLOAD_FILE_ZZREAD_NAME);
        File file = isChatRoom ? fileZZChat : fileZZRead;
        Long totalSize = (Long) MMKVUtils.get("zzchat_size", -1L);
        // Returns true, meaning a download is needed, when the chosen file is missing or no size
        // is stored, and clears the key in that case. For example, an existing chat file with no
        // stored size still returns true. Because both apps share the key, a value set during one
        // app's download affects the check for the other.
        if (!file.exists() || totalSize == -1) {
            MMKVUtils.remove("zzchat_size");
            return true;
        } else {
            return false;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData mData) {

    }

    @Override
    public void onTabReselect() {

    }
}
