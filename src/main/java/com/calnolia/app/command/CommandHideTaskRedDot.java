/*
 * Clears the task red-dot flag by storing 0 under the MMKV key "task_msg". It then posts an MData
 * event of type 11 that carries no data.
 */
package com.calnolia.app.command;

import com.calnolia.base.bean.MData;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.userwebview.ICallbackMainProcessToWebViewProcessInterface;
import com.calnolia.userwebview.command.Command;

import org.greenrobot.eventbus.EventBus;

public class CommandHideTaskRedDot implements Command {
    @Override
    public String name() {
        return "hideTaskRedDot";
    }

    @Override
    public void execute(final String paramJson, ICallbackMainProcessToWebViewProcessInterface callback) {
        // The value is stored before the event is posted, so a subscriber that reads task_msg on
        // receipt finds 0.
        MMKVUtils.put("task_msg",0);
        MData data = new MData();
        data.type = 11;
        EventBus.getDefault().post(data);
    }
}
