/*
 * Acts as the bridge object the dialog's WebView exposes to page scripts as client. Its callClient
 * method takes a JSON string and switches on its "action" field. Depending on the action, it
 * closes the dialog, reads and writes cookies used as a key/value store, opens login or purchase
 * screens, returns user details as JSON, calls back through WebViewItemClick, or sends numbered
 * messages to the handler given by the owner. Cookie changes are synced each time, so the
 * constructor must create the CookieSyncManager before any of them.
 */
package com.calnolia.app.widget.webdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.calnolia.app.app.AppContext;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.app.ui.LoginActivity;
import com.calnolia.app.ui.PurchaseAuthorizationActivity;
import com.calnolia.base.utils.SystemUtils;

import hundredthirtythree.sessionmanager.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class JavaScriptClass {
    private static final String TAG = "JavaScriptClass";
    Dialog md;
    private CookieManager cookieManager;
    private Activity context;
    private Handler handler;
    private WebViewItemClick webViewItemClick;

    public JavaScriptClass(Activity context, Dialog md, Handler handler, WebViewItemClick webViewItemClick) {
        this.context = context;
        this.md = md;
        this.handler = handler;
        this.webViewItemClick = webViewItemClick;
        // createInstance must run before CookieSyncManager.getInstance() is used in the cookie
        // cases below.
        CookieSyncManager.createInstance(context);
        // 获取一个 cookieManager 实例
        cookieManager = CookieManager.getInstance();
    }

    /**
     * A handled action returns an empty string, except dic-get and getclientinfo, which return
     * data, while an unknown action returns "default". If the JSON has no "action" field,
     * switching on the null string throws a NullPointerException.
     */
    @JavascriptInterface
    public String callClient(String action) {
        JSONObject jsonObject = JSON.parseObject(action);
        String action_type = jsonObject.getString("action");
        Log.e(TAG,action);
        switch (action_type) {
            case "resetwin":
                return "";
            case "closeself":
                md.dismiss();
                return "";
            case "dic-get":
                String get_key = jsonObject.getString("key");
                String get_val = "";
                // Each key is passed to the cookie manager as the URL, so every stored value lives
                // under its own key-as-URL. A missing cookie reads back as an empty string.
                if (cookieManager.getCookie(get_key) == null) {
                    get_val = "";
                } else {
                    get_val = cookieManager.getCookie(get_key);
                }
                CookieSyncManager.getInstance().sync();
                return get_val;
            case "dic-set":
                String key = jsonObject.getString("key");
                String val = jsonObject.getString("value");
                cookieManager.setCookie(key, val);
                CookieSyncManager.getInstance().sync();
                return "";
            case "dic-remove":
                String remove_key = jsonObject.getString("key");
                // Removal writes an empty value rather than deleting the cookie, so a later
                // dic-get returns an empty string.
                cookieManager.setCookie(remove_key, "");
                CookieSyncManager.getInstance().sync();
                return "";
            case "login":
                //跳登录页面
                Intent intent1 = new Intent(context, LoginActivity.class);
                context.startActivity(intent1);
                return "";
            case "openvip":
                //跳vip页面
                AppContext.getInstance().getDaoSession().clear();
                UserInfo info = DaoUtils.getUserinf();
                if (info == null) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("vip", "vip");
                    context.startActivity(intent);
                } else if (info.getState() != 4 && info.getState() != 2) {
                    //非VIP用户跳VIP充值页面
                    Intent intent2 = new Intent(context, PurchaseAuthorizationActivity.class);
                    context.startActivity(intent2);
                }
                return "";
            case "getclientinfo":
                return getclientinfo();
            case "previewpdf":
                md.dismiss();
                webViewItemClick.previewpdf();
                return "";
            case "openvoice":
                Log.e(TAG, "callClient: 开始语音阅读");
                md.dismiss();
                webViewItemClick.openVoice();
                return "";
            case "openwin":
                Message msg = Message.obtain();
                msg.what = 400;
                msg.obj = action;
                // The raw JSON string is passed as msg.obj, so the handler's owner parses it
                // again. Codes 400, 401 and 402 are the what values that owner dispatches on.
                handler.sendMessage(msg);
                return "";
            //打开全局对话框
            case "openglobalwin":
                Message msg1 = Message.obtain();
                msg1.what = 401;
                msg1.obj = action;
                handler.sendMessage(msg1);
                return "";
            //客户端红点
            case "showTaskRedDot":
                // Only the show case messages the handler, and hiding just clears the stored flag.
                SessionManager.putInt("task_msg", 1);
                Message msg2 = Message.obtain();
                msg2.what = 402;
                handler.sendMessage(msg2);
                return "";
            case "hideTaskRedDot":
                SessionManager.putInt("task_msg", 0);
                return "";
            default:
                break;
        }
        return "default";
    }

    /**
     * is_vip is 1 for user states 2 and 4 and 0 otherwise, including when no user is stored. The
     * output is a JSON object with uid, did, login_name, nick_name and is_vip, and page scripts
     * reach it through callClient's getclientinfo case.
     */
    public String getclientinfo() {
        String nickName = "";
        String uid = "";
        int state = 0;
        UserInfo info = DaoUtils.getUserinf();
        if (info != null) {
            uid = info.getUid();
            nickName = info.getNickname();
            if (info.getState() == 2 || info.getState() == 4) {
                state = 1;
            } else {
                state = 0;
            }
        } else {
            uid = "";
            nickName = "";
            state = 0;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("did", SystemUtils.getMachineCode());
        map.put("login_name", SessionManager.getString("username", ""));
        map.put("nick_name", nickName);
        map.put("is_vip", state);
        String loginMsg = JSON.toJSONString(map);
        Log.e("WebView", loginMsg);
        return loginMsg;
    }

    /**
     * 刷新
     */
    @JavascriptInterface
    public void refresh() {
    }
}
