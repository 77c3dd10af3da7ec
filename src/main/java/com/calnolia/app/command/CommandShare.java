/*
 * Forwards the "share" command as an MData event of type 804 on the default EventBus. The raw
 * parameter JSON is the data, so the subscriber receives the page's arguments unchanged.
 */
package com.calnolia.app.command;

import com.calnolia.base.bean.MData;
import com.calnolia.userwebview.ICallbackMainProcessToWebViewProcessInterface;
import com.calnolia.userwebview.command.Command;

import org.greenrobot.eventbus.EventBus;

public class CommandShare implements Command {
    @Override
    public String name() {
        return "share";
    }

    @Override
    public void execute(final String paramJson, ICallbackMainProcessToWebViewProcessInterface callback) {
        MData data = new MData();
        data.type = 804;
        data.data =paramJson;
        EventBus.getDefault().post(data);
    }
}
