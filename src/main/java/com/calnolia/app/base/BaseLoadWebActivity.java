/*
 * Routes callbacks from the web dialog through the activity's message handler. initGlobalWeb
 * registers a callback with GlobalDialogWeb whose four methods send empty messages with codes 1 to
 * 4. handler turns those codes back into the hooks that subclasses can override.
 */
package com.calnolia.app.base;

import android.os.Message;

import com.calnolia.app.ui.BaseActivity;
import com.calnolia.base.global.GlobalCallBack;
import com.calnolia.base.global.GlobalDialogWeb;

public abstract class BaseLoadWebActivity extends BaseActivity {

    @Override
    protected void handler(Message msg) {
        // These codes must match the ones sent in initGlobalWeb; any other what value is ignored.
        switch (msg.what) {
            case 1:
                startOpenVoice();
                break;
            case 2:
                startPreviewPdf();
                break;
            case 3:
                startPrint();
                break;
            case 4:
                shareOk();
                break;
        }
    }

    @Override
    protected void initGlobalWeb() {
        GlobalDialogWeb.setCallBack(new GlobalCallBack() {
            @Override
            public void startOpenVoice() {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void startPreviewpdf() {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void startPrint() {
                handler.sendEmptyMessage(3);
            }

            @Override
            public void shareOk() {
                handler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * The hooks are empty by default, so a subclass overrides only the actions it supports.
     */
    protected void shareOk() {
    }

    protected void startOpenVoice() {
    }

    protected void startPreviewPdf() {
    }

    protected void startPrint() {
    }
}
