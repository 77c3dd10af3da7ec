/*
 * Handles the "down" command by reading a URL from the "data" field of the parameter JSON. It
 * passes that URL, with the application context, to ToolsUtil.openBrowser.
 */
package com.calnolia.app.command;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.userwebview.ICallbackMainProcessToWebViewProcessInterface;
import com.calnolia.userwebview.command.Command;

public class CommandDown implements Command {
    @Override
    public String name() {
        return "down";
    }

    @Override
    public void execute(final String paramJson, ICallbackMainProcessToWebViewProcessInterface callback) {
        // Only the data field of the parsed object is read; any other fields are ignored.
        JSONObject paramobj = JSON.parseObject(paramJson);
        String url = paramobj.getString("data");
        ToolsUtil.openBrowser(CommonAppContext.sInstance, url);
    }
}
