/*
 * Exposes callClient to page scripts. Each call passes a JSON string whose "action" picks a case
 * in the switch, and the returned string goes back to the script. Depending on the action, it
 * answers from user info, reads or writes cookies and MMKV values, sends local broadcasts,
 * forwards the raw JSON to the Handler with codes 400 to 403, or dismisses the dialog and calls
 * WebViewItemClick. Bridge methods run on the WebView's own background thread, so the Handler
 * messages are how work reaches the Handler's thread.
 */
package com.calnolia.base.webdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.UserUtil;

public class JavaScriptClass {

    private static final String TAG = "JavaScriptClass";

    private final Context context;
    private final CookieManager cookieManager;
    private final WebViewItemClick webViewItemClick;
    private final Handler handler;
    Dialog md;

    public JavaScriptClass(Context context,Dialog md,Handler handler,WebViewItemClick webViewItemClick) {
        this.context = context;
        this.md = md;
        this.handler = handler;
        this.webViewItemClick = webViewItemClick;

        // Creating the sync manager here lets dic-get call CookieSyncManager.getInstance() without
        // it throwing.
        CookieSyncManager.createInstance(context);
        cookieManager = CookieManager.getInstance();
    }

    @JavascriptInterface
    public String callClient(String str) {
        // The JSON must carry "action". A null action makes the String switch throw, and an
        // unknown one falls through to "default".
        JSONObject jsonObject = JSON.parseObject(str);
        String action = jsonObject.getString("action");
        Log.i(TAG, str);
        switch (action){
            case "getclientinfo":
                return UserUtil.getclientinfo();
            case "openwin":
                // The whole JSON goes in obj for the receiver to read. With no Handler the request
                // is dropped.
                Message msg = Message.obtain();
                msg.what = 400;
                msg.obj = str;
                if (handler != null){
                    handler.sendMessage(msg);
                }
                return "";
            case "closeself":
                md.dismiss();
                return "";
            case "dic-get":
                String key = jsonObject.getString("key");
                // The key is used as the cookie URL. Example: a stored cookie is returned once and
                // then blanked. A second dic-get for the same key finds none and falls back to the
                // process-wide MMKV value, or "" if that is unset.
                String value0 = cookieManager.getCookie(key)==null?"":cookieManager.getCookie(key);
                if (!TextUtils.isEmpty(value0)){
                    //读取后清除 cookie
                    cookieManager.setCookie(key, "");
                    CookieSyncManager.getInstance().sync();
                }else {
                    //cookie 为空时从 MMKV 读取
                    value0 = MMKVUtils.getProcessData(key, "").toString();
                }
                return value0;
            case "dic-set":
                String key1 = jsonObject.getString("key");
                String value = jsonObject.getString("value");
                MMKVUtils.processPut(key1,value);

                // Either ad key triggers the same show-ad local broadcast, sent after the value is
                // stored so receivers can read it back.
                if (key1.contains("bottom_ad_arr")){
                    //底部广告
                    Intent adIntent = new Intent("com.jianbiaoku.action.show_ad");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(adIntent);
                }else if (key1.contains("home_banner_arr")){
                    Intent adIntent = new Intent("com.jianbiaoku.action.show_ad");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(adIntent);
                }
                return "";
            case "dic-remove":
                String key2 = jsonObject.getString("key");
                // Removal stores an empty string, which dic-get returns just as it would for a
                // missing key.
                MMKVUtils.processPut(key2,"");
                return "";
            case "openvip":
                // Clearing the DAO session drops cached entities, so getUserinf reads the user
                // from the database.
                CommonAppContext.getDaoSession().clear();
                UserInfo userInfo = DaoUtils.getUserinf();
                if (userInfo == null){
                    Intent loginActivityIntent = new Intent("com.jianbiaoku.action.login");
                    loginActivityIntent.putExtra("vip","vip");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(loginActivityIntent);
                }else {
                    // States 4 and 2 do nothing. Any other state sends the purchase broadcast.
                    if (!(userInfo.getState() == 4 || userInfo.getState() == 2)){
                        Intent purchaseIntent = new Intent("com.jianbiaoku.action.purchaseauthorizationactivity");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(purchaseIntent);
                    }
                }
                return "";
            case "login":
                Intent loginIntent = new Intent("com.jianbiaoku.action.login");
                LocalBroadcastManager.getInstance(context).sendBroadcast(loginIntent);
                return "";
            case "print":
                // The dialog is dismissed before the callback runs. webViewItemClick was fixed at
                // construction and must be non-null here.
                md.dismiss();
                webViewItemClick.print();
                return "";
            case "openvoice":
                md.dismiss();
                webViewItemClick.openVoice();
                return "";
            case "previewpdf":
                md.dismiss();
                webViewItemClick.previewpdf();
                return "";
            // The action is accepted and ignored, returning "" rather than "default".
            case "resetwin":
                return "";
            case "openglobalwin":
                Message msg1 = Message.obtain();
                msg1.what = 401;
                msg1.obj = str;
                if (handler != null){
                    handler.sendMessage(msg1);
                }
                return "";
            case "showTaskRedDot":
                //任务红点
                MMKVUtils.put("task_msg", 1);
                Message msg2 = Message.obtain();
                msg2.what = 402;
                if (handler != null){
                    handler.sendMessage(msg2);
                }
                return "";
            case "hideTaskRedDot":
                //隐藏任务红点
                MMKVUtils.put("task_msg", 0);
                return "";
            case "openbrowser":
                Message msg3 = Message.obtain();
                msg3.what = 403;
                msg3.obj = str;
                if (handler != null){
                    handler.sendMessage(msg3);
                }
                return "";
        }
        return "default";
    }

    @JavascriptInterface
    public void refresh(){


    }
}
