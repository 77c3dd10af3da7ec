/*
 * Sets the task red-dot flag by storing 1 under the MMKV key "task_msg". Unlike the hide command,
 * it posts no EventBus event, so only code that reads the key sees the change.
 */
package com.calnolia.app.command;

import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.userwebview.ICallbackMainProcessToWebViewProcessInterface;
import com.calnolia.userwebview.command.Command;

public class CommandShowTaskRedDot implements Command {
    @Override
    public String name() {
        return "showTaskRedDot";
    }

    @Override
    public void execute(final String paramJson, ICallbackMainProcessToWebViewProcessInterface callback) {
        MMKVUtils.put("task_msg",1);
    }
}
