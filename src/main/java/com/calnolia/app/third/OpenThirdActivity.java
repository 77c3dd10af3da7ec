/*
 * Shows the privacy dialog when nothing is stored under firstPrivacyTips. Otherwise, or once the
 * user agrees, it initializes Fresco, GlobalDialogWeb and the other app config, passes the launch
 * intent's data URI to BookDetailActivity_New, and finishes.
 */
package com.calnolia.app.third;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.calnolia.app.InitConfig;
import com.calnolia.app.R;
import com.calnolia.app.ui.BaseActivity;
import com.calnolia.app.ui.BookDetailActivity_New;
import com.calnolia.base.global.GlobalDialogWeb;
import com.calnolia.base.utils.MMKVUtils;

public class OpenThirdActivity extends BaseActivity {

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // 第一次进入，显示隐私提示框
        if (TextUtils.isEmpty(MMKVUtils.get("firstPrivacyTips", "").toString())) {
            // init runs only from the agree button, so refusing never reaches it.
            new PrivacyDialog(this, () -> init()).showPrivacy(1);
        } else {
            init();
        }
    }

    private void init() {
        Fresco.initialize(this);
        GlobalDialogWeb.initGlobal(this);
        GlobalDialogWeb.loadBaseUrl();
        InitConfig.initUmConfigAndOtherConfig(this);
        // 打开详情页
        Intent intent = new Intent(this, BookDetailActivity_New.class);
        intent.setData(getIntent().getData());
        startActivity(intent);
        // Finishing removes this screen, so Back from the detail page does not return here.
        finish();
    }

    @Override
    protected void handler(Message msg) {
    }


    @Override
    protected int getLayoutView() {
        return R.layout.activity_welcome;
    }

}
