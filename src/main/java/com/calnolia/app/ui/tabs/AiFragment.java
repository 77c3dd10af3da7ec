/*
 * Shows a web page loaded from AppConfig.HOST plus a fixed path, and saves images that the page
 * hands back. A ViewStub placeholder is shown on first visibility and hidden by the pageFinished
 * and onError callbacks. The page is reloaded on every resume and on event types 1 and 2. Saving
 * takes two steps: saveBase64 stores the page's data string and posts message 1, which runs the
 * storage permission check. showDate then decodes that stored string into a JPEG in the public
 * Pictures folder. showDate reads base64Data, so saveBase64 must have run first.
 */
package com.calnolia.app.ui.tabs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.app.R;
import com.calnolia.app.base.LazyFragment;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.base.bean.MData;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.utils.LogWrite;
import com.calnolia.base.utils.UserUtil;
import com.calnolia.userwebview.WebViewCallBack;
import com.calnolia.userwebview.webviewprocess.BaseWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AiFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, WebViewCallBack {
    private BaseWebView ai_web;
    private String aiUrl = "/apppage/#/ai/index";
    private Context mContext;
    /**
     * Holds a data URL from the page. showDate decodes only the segment after the first comma,
     * e.g. "data:image/png;base64,AAAA" yields "AAAA".
     */
    private String base64Data;
    private FileOutputStream outStream;
    /**
     * Placeholder stub, looked up once in initView and toggled by showLoading, pageFinished and
     * onError.
     */
    ViewStub viewStub;
    @Override
    protected void handler(Message msg) {
        switch (msg.what){
        case 1:
            isCheckPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE,R.string.sd_tips, R.string.AI_tip_content, R.string.AI_error_tip);
            break;
        case 2:
        case 3:
            onRefresh();
            break;
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts, broadcasts and the permission check, so every later callback relies on
        // onAttach having run.
        mContext = context;
    }
    @Override
    public int getLayoutRes() {
        return R.layout.activity_ai;
    }
    @Override
    protected void initView(View rootView) {
        ai_web = (BaseWebView) rootView.findViewById(R.id.ai_web);
        // Hands this fragment to the web view as its WebViewCallBack, the interface whose
        // pageFinished, onError and saveBase64 methods are implemented below.
        ai_web.registerCallBack(this);
        // The guard keeps the first stub reference if initView runs again.
        if (viewStub == null) {
            viewStub = (ViewStub) rootView.findViewById(R.id.viewstub_ai);
        }

    }
    /**
     * ViewStub.inflate works only once; a second call throws IllegalStateException. The catch then
     * sets the stub VISIBLE instead, which re-shows the layout inflated the first time.
     */
    private void showLoading() {
        try {
            LinearLayout inflate = (LinearLayout) viewStub.inflate();
            TextView viewById = (TextView) inflate.findViewById(R.id.load_progress_msg);
            viewById.setText("生成图片中，请稍后。。。。");
        } catch (Exception e) {
            e.printStackTrace();
            viewStub.setVisibility(View.VISIBLE);
        };
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        showLoading();
        loadWebViewUrl();
    }

    @Override
    protected void onFragmentResume() {
        onRefresh();
    }

    @Override
    protected void onFragmentPause() {

    }

    @Override
    public void onRefresh() {
        ai_web.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(MData mData) {
        int type = mData.type;
        switch (type){
        case 1:
        case 2:
            handler.sendEmptyMessage(2);
            break;
        }
    }

    private void loadWebViewUrl() {
        // Empties the back/forward list so the freshly loaded page starts a new history.
        ai_web.clearHistory();
        String url = AppConfig.HOST+aiUrl;
        ai_web.loadUrl(url);
    }

    @Override
    public void pageStarted(String url) {

    }

    @Override
    public void pageFinished(String url) {
        viewStub.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        viewStub.setVisibility(View.GONE);

    }

    @Override
    public void pageTitle(String title) {

    }

    @Override
    public void saveBase64(String data) {
        // The data is stored before message 1 is sent, so it is already in place when the
        // permission step leads to saving.
        base64Data = data;
        handler.sendEmptyMessage(1);
    }

    @Override
    public void dialogDismiss() {

    }

    @Override
    public void showDate() {
        try {
            byte[] image = Base64.decode(base64Data.split(",")[1], Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            File downloadFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File file = new File(downloadFile, DateUtil.current() + ".jpg");
            if (!file.getParentFile().exists()) {
                // 递归创建文件夹
                file.getParentFile().mkdirs();
            }
            outStream = new FileOutputStream(file);
            // Whatever the source format was, it is re-encoded here as JPEG at maximum quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.close();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            mContext.sendBroadcast(intent);
            ToastUtil.showShort(mContext, "图片保存成功" + file);

        } catch (IOException e) {
            LogWrite.logMsg("图片保存失败" + e.getMessage());
            ToastUtil.showShort(mContext, "图片保存失败");
            e.printStackTrace();
        }
    }

    private class JavascriptInterfaceClass {
        private final Activity mContext;
        public JavascriptInterfaceClass(Activity mContext)
        {
            this.mContext=mContext;
        }
        @JavascriptInterface
        public String callClient(String json){
            JSONObject params = JSON.parseObject(json);
            String action = params.getString("action");
            Log.d("callClient", "action: "+action);
            switch (action) {
            case "saveimgbase64":
                String content = params.getString("content");
                saveBase64(content);
                break;
            case "openlogin":
                Intent intent = new Intent("com.jianbiaoku.action.login");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                break;
            case "getclientinfo":
                return UserUtil.getclientinfo();
            }
            return "";
        }
    }

}
