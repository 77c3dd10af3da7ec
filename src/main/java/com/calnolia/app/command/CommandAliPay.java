/*
 * Forwards the web page's "alipay" command by posting an MData event of type 806 on the default
 * EventBus. The event's data is the raw parameter JSON, left unparsed for the subscriber.
 */
package com.calnolia.app.command;

import com.calnolia.base.bean.MData;
import com.calnolia.userwebview.ICallbackMainProcessToWebViewProcessInterface;
import com.calnolia.userwebview.command.Command;

import org.greenrobot.eventbus.EventBus;

public class CommandAliPay implements Command {
    @Override
    public String name() {
        return "alipay";
    }

    @Override
    public void execute(final String paramJson, ICallbackMainProcessToWebViewProcessInterface callback) {
        MData data = new MData();
        data.type = 806;
        data.data = paramJson;
        EventBus.getDefault().post(data);
    }
}
