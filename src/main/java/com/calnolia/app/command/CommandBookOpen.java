package com.calnolia.app.command;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.userwebview.ICallbackMainProcessToWebViewProcessInterface;
import com.calnolia.userwebview.command.Command;

public class CommandBookOpen implements Command {
    @Override
    public String name() {
        return "book_open";
    }

    @Override
    public void execute(final String paramJson, ICallbackMainProcessToWebViewProcessInterface callback) {
        JSONObject paramobj = JSON.parseObject(paramJson);
        String bookid = paramobj.getString("key");
        String key = "";

        String url = String.format("jbk://book/book_detail?from=external&id=%s&searchstr=%s&search=false", bookid, key);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is set because the intent is started on CommonAppContext.sInstance rather than
        // on a calling Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonAppContext.sInstance.startActivity(intent);
    }
}
