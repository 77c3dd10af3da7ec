/*
 * Shows one local image full screen, taking its path from the "url" intent extra. The first four
 * bytes of the file are read as a hex string, and when that string exists and does not start with
 * FFD8FF, the path goes through ToolsUtil.convertToJpg before the zoomable view loads it. Tapping
 * the image toggles between plain full screen and a mode that shows the status bar plus a top
 * popup, inflated from showimg_layout, whose back button closes the screen. show is true while
 * that popup mode is active.
 */
package com.calnolia.app.ui;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.calnolia.app.R;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.bean.MData;

import java.io.FileInputStream;
import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookReadShowImg extends BaseActivity {

    private String TAG = "BookShowImg";
    /**
     * Starts true so the showStatus call in initContentView hides the popup and leaves show false.
     */
    private boolean show = true;
    private static String url;
    private View view;
    private PopupWindow mPopupWindow;
    private Handler popHandler = new Handler();
    SubsamplingScaleImageView photoView;
    TextView showImgInxex;
    ImageView showimgBack;

    @Override
    protected int getLayoutView() {
        return R.layout.image_item;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // Inflated before setPop, which wraps this view in the popup and looks up the back button
        // and index text inside it.
        view = LayoutInflater.from(this).inflate(R.layout.showimg_layout, null);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must run before showStatus and before the back-button listener, since both use the popup
        // or the views it finds.
        setPop();
        showStatus();
        url = getIntent().getStringExtra("url");
        if (url.startsWith("file://")) {
            url = url.substring(7, url.length());
        }
        String mType = getFileHeader(url);

        convert(url, mType, photoView);

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStatus();
            }
        });
        showimgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDismiss();
                finish();
            }
        });
    }

    // 读取文件头4个字节，返回十六进制字符串
    private static String getFileHeader(String filePath) {
        FileInputStream is = null;
        String value = null;
        try {
            is = new FileInputStream(filePath);
            byte[] b = new byte[4];
            // A file shorter than four bytes leaves the remaining bytes zero; any IOException,
            // including a missing file, leaves value null.
            is.read(b, 0, b.length);
            value = bytesToHexString(b);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Example: {0x0A, 0xFF} gives "0AFF", since each byte becomes two upper-case hex digits and a
     * leading 0 is added when toHexString returns one digit.
     */
    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return "";
        }
        for (int i = 0; i < src.length; i++) {
            // Masking turns a negative byte such as -1 into 255, so toHexString yields "ff" rather
            // than "ffffffff".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v).toUpperCase();
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    private void convert(final String imgUrl, final String imgType, final SubsamplingScaleImageView photoView) {
        // Posts to the looper of the calling thread, so the image is set only after the currently
        // running code returns control to that looper.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // A null header, from an unreadable file, skips conversion, but the path is still
                // handed to the view.
                if (imgType != null && !imgType.startsWith("FFD8FF")) {
                    ToolsUtil.convertToJpg(imgUrl);
                }
                photoView.setImage(ImageSource.uri(imgUrl));
            }
        });
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData msg) {

    }

    private void setPop() {
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        showimgBack = (ImageView) view.findViewById(R.id.showimg_back);
        showImgInxex = (TextView) view.findViewById(R.id.show_img_index);
    }

    private void showPop() {
        View rootView = getWindow().getDecorView();
        // From KitKat on, the popup sits at the very top; on older versions it is pushed down by
        // the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mPopupWindow.showAtLocation(rootView, Gravity.TOP, 0, 0);
        } else {
            mPopupWindow.showAtLocation(rootView, Gravity.TOP, 0, getStatusBarHeight());
        }
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name; an id of 0 means it was not found, and the
        // result then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only an undefined orientation resets the view: show is forced true, so showStatus hides
        // the popup and leaves show false.
        if (newConfig.orientation == Configuration.ORIENTATION_UNDEFINED) {
            show = true;
            showStatus();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 切换全屏状态与顶部弹窗的显示
     */
    public void showStatus() {
        // With show true, clearing FORCE_NOT_FULLSCREEN lets FULLSCREEN hide the status bar again,
        // the popup closes and show becomes false; with show false, adding FORCE_NOT_FULLSCREEN
        // brings the status bar back over FULLSCREEN and show becomes true.
        if (show) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            show = false;
            popDismiss();
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            show = true;
            // Delayed through popHandler so onDestroy can remove the callback if it is still
            // pending.
            popHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPop();
                }
            }, 150);

        }
    }

    private void popDismiss() {
        mPopupWindow.dismiss();
    }


    @Override
    protected void onDestroy() {
        // Removing pending callbacks first stops a delayed showPop from reopening the popup after
        // it is dismissed.
        popHandler.removeCallbacksAndMessages(null);
        popDismiss();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Set after finish, so it never reaches the reader: there code 1 means a note was added.
        super.finish();
        setResult(1, getIntent());
    }

}
