/*
 * Implements IWebViewService by starting WebViewActivity with intent extras, or by returning a
 * WebViewFragment to embed. The extra keys "url", "title", "data" and "isShowActionBar" are the
 * ones the activity must read.
 */
package com.calnolia.userwebview;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.calnolia.common.autoservice.IWebViewService;

public class WebViewServiceImpl implements IWebViewService {

    @Override
    public void startWebActivity(Context context, String title, String url, boolean isShowActionBar) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isShowActionBar", isShowActionBar);
        context.startActivity(intent);
    }

    @Override
    public void startWebActivity(Context context, String title, String url, String data, boolean isShowActionBar) {
        // Same as the overload above, plus an extra "data" string.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("data", data);
        intent.putExtra("isShowActionBar", isShowActionBar);
        context.startActivity(intent);
    }

    @Override
    public Fragment getWebViewFragment(String url, boolean canRefresh) {
        // Goes through newInstance so the fragment's arguments are set.
        return WebViewFragment.newInstance(url, canRefresh);
    }

    @Override
    public void startTestHtml(Context context) {
        // Opens the bundled asset page; no isShowActionBar extra is set, so the activity's default
        // applies.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url","file:///android_asset/demo.html");
        intent.putExtra("title","本地测试页面");
        context.startActivity(intent);
    }
}
