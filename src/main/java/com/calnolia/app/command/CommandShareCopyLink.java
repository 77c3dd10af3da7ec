/*
 * Copies the command's argument string to the system clipboard and confirms with a short toast. It
 * then logs UserUtil.getclientinfo() at error level.
 */
package com.calnolia.app.command;

import android.content.ClipboardManager;
import android.content.Context;

import com.orhanobut.logger.Logger;
import com.calnolia.app.app.AppContext;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.base.utils.UserUtil;
import com.calnolia.userwebview.ICallbackMainProcessToWebViewProcessInterface;
import com.calnolia.userwebview.command.Command;

public class CommandShareCopyLink implements Command {
    @Override
    public String name() {
        return "shareCopyLink";
    }

    @Override
    public void execute(String data, ICallbackMainProcessToWebViewProcessInterface callback) {
        ClipboardManager cm = (ClipboardManager) AppContext.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // The argument is copied as it arrives, without JSON parsing, so whatever text the page
        // sends is what lands on the clipboard.
        cm.setText(data);
        ToastUtil.showShort(AppContext.getInstance(), "已复制到粘贴板");
        Logger.e(UserUtil.getclientinfo());
    }
}
