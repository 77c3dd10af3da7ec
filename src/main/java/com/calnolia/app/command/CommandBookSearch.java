package com.calnolia.app.command;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.userwebview.ICallbackMainProcessToWebViewProcessInterface;
import com.calnolia.userwebview.command.Command;

public class CommandBookSearch implements Command {
    @Override
    public String name() {
        return "book_search";
    }

    @Override
    public void execute(final String paramJson, ICallbackMainProcessToWebViewProcessInterface callback) {
        JSONObject paramobj = JSON.parseObject(paramJson);
        String key = paramobj.getString("key");
        // Uri.encode escapes the term so spaces or an ampersand cannot split the query; for "a b"
        // the link carries searchstr=a%20b.
        String url = String.format("jbk://book/book_search?from=external&searchstr=%s&search=true", Uri.encode(key));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonAppContext.sInstance.startActivity(intent);
    }
}
