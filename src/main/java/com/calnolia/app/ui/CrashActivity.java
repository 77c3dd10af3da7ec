/*
 * Shows a crash report screen and uploads the report when asked. The activity reads the crash text
 * and an info map from the intent that started it, shows the text, and keeps the exception string
 * from the map for the report. Tapping the send button uploads that string through ExceptionUtils,
 * but only when the network is available. The CrashView callbacks report the result, and on
 * success the app's activities are all closed one second later.
 */
package com.calnolia.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnolia.app.R;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.base.app.AppManager;
import com.calnolia.base.bean.MData;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.app.ui.view.CrashView;
import com.calnolia.base.utils.ExceptionUtils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CrashActivity extends BaseActivity implements CrashView {

    TextView crashInfo;
    Button sendMsg;
    TextView titleText;

    String exception;
    ExceptionUtils exceptionUtils;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        String str = getIntent().getStringExtra("crash");
        HashMap<String, Object> map = (HashMap<String, Object>) getIntent().getSerializableExtra("infos");
        exceptionUtils = new ExceptionUtils(this);
        // saxMap throws NullPointerException if the "infos" extra is absent or lacks the
        // EXCEPETION_INFOS_STRING key.
        saxMap(map);
        // Sets the shared API base to the value stored under "checkip", or to the empty string
        // when nothing is stored, before any report can be sent.
        ApiConstants.BASE_URL = MMKVUtils.get("checkip", "").toString();
        titleText.setText("异常反馈");
        crashInfo.setText(str);
    }

    public void onClick(View view) {
        // Without a connection nothing is sent, and the user is asked to screenshot the page
        // instead.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showShort(this, "网络未连接，请把该页面截图发给客服！");
            return;
        }
        exceptionUtils.exceptionReport("崩溃错误信息", exception);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData data) {

    }

    @Override
    protected void handler(Message msg) {
        switch (msg.what) {

        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_crash;
    }

    public void saxMap(HashMap<String, Object> map) {
        StringBuilder builder = new StringBuilder();

        // The builder holds this single value, so exception ends up equal to the map entry's
        // toString.
        builder.append(map.get("EXCEPETION_INFOS_STRING").toString());
        exception = builder.toString();
    }

    @Override
    public void uploadSuccessful() {
        ToastUtil.showShort(this, "感谢您的反馈!");
        // The Handler uses the current thread's looper, and the 1000 ms delay lets the toast
        // appear before the app's activities are finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppManager.getAppManager().finishAllActivity();
            }
        }, 1000);
    }

    @Override
    public void uploadFail() {
        ToastUtil.showShort(this, "上传失败，请把该页面截图反馈给客服！");
    }
}
