/*
 * Static holder for one shared DialogWeb and for the Handler that every web dialog built here
 * posts its messages to. initGlobal must run before loadBaseUrl, loadAction or loadScript, because
 * those methods use dialogWeb, which stays null until initGlobal sets it. loadAction and
 * loadScript also record the Context that later messages use. While no Context is recorded,
 * messages 400 and 401 are posted as an EventBus MData of type 606 rather than shown. Each dialog
 * shares myHandler and webItemClick, so its item clicks reach whichever GlobalCallBack was
 * registered last.
 */
package com.calnolia.base.global;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.base.bean.MData;
import com.calnolia.base.webdialog.DialogWeb;
import com.calnolia.base.webdialog.WebViewItemClick;

import org.greenrobot.eventbus.EventBus;

public class GlobalDialogWeb {

    /**
     * Set only by loadAction and loadScript, and read by the handler and by showDialogWebView; it
     * stays null until one of those two methods is called.
     */
    private static Context mContext;

    private static DialogWeb dialogWeb;
    private static GlobalCallBack globalCallBack;

    /**
     * The Handler is bound to the Looper of the thread that first loads this class, and every
     * message is handled on that thread, so that thread must have a Looper.
     */
    private static Handler myHandler=new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // For 400 the text of msg.obj is passed to loadAudition in a new window; with no
                // recorded Context it is posted as an event instead.
                case 400:
                    if(mContext==null){
                        MData<String> mData=new MData<>();
                        mData.type=606;
                        mData.data=msg.obj.toString();
                        EventBus.getDefault().post(mData);
                    }else {
                        showDialogWebView(msg.obj.toString());
                    }
                    break;
                // Same as 400: the global window the page opens gets the item click listener too.
                case 401:
                    if(mContext==null){
                        MData<String> mData=new MData<>();
                        mData.type=606;
                        mData.data=msg.obj.toString();
                        EventBus.getDefault().post(mData);
                    }else {
                        DialogWeb web=new DialogWeb(mContext,myHandler);
                        web.setWebViewItemClick(webItemClick);
                        web.initView();
                        web.loadAudition(msg.obj.toString());
                        web.showWebView();
                    }
                    break;
                // msg.obj must be JSON text with a "url" field, which is opened with ACTION_VIEW;
                // when no Context has been recorded, the JSON is still parsed but nothing is
                // started.
                case 403:
                    JSONObject object= JSON.parseObject(msg.obj.toString());
                    String url=object.getString("url");
                    Intent intent=new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri url_data = Uri.parse(url);
                    intent.setData(url_data);
                    if(mContext!=null){
                        mContext.startActivity(intent);
                    }
                    break;
            }
        }
    };

    /**
     * A later call replaces the earlier callback; passing null silences every item click, since
     * each listener method checks for null.
     */
    public static void setCallBack(GlobalCallBack globalCallBack){
        GlobalDialogWeb.globalCallBack=globalCallBack;
    }

    public static DialogWeb getDialogWeb(){
        return dialogWeb;
    }

    /**
     * Builds the shared dialog with the given context. The handler is passed in, so messages from
     * its page reach myHandler.
     */
    public static void initGlobal(Context context){
        dialogWeb=new DialogWeb(context,myHandler);
        dialogWeb.setWebViewItemClick(webItemClick);
        dialogWeb.initView();
    }

    public static void loadBaseUrl(){
        dialogWeb.loadWebViewUrl();
    }

    /**
     * Stores context for later messages before loading, so a 400, 401 or 403 raised by this load
     * already sees it.
     */
    public static void loadAction(Context context,String baseUrl){
        mContext=context;
        dialogWeb.loadAction(baseUrl);
    }

    public static void loadScript(Context context,String baseUrl){
        mContext=context;
        dialogWeb.loadScript(baseUrl);
    }

    /**
     * Shows a new window with whatever Context loadAction or loadScript stored last.
     */
    public static void aidlShowDialog(String baseUrl){
        showDialogWebView(baseUrl);
    }

    /**
     * Every call builds a fresh DialogWeb, apart from the shared one, and wires it to the same
     * handler and listener before showing it.
     */
    private static void showDialogWebView(String baseUrl){
        DialogWeb web=new DialogWeb(mContext,myHandler);
        web.setWebViewItemClick(webItemClick);
        web.initView();
        web.loadAudition(baseUrl);
        web.showWebView();
    }

    /**
     * Shared by all dialogs. Each click is forwarded to globalCallBack, or dropped while none is
     * set.
     */
    private static WebViewItemClick webItemClick=new WebViewItemClick() {
        @Override
        public void openVoice() {
            if(globalCallBack!=null){
                globalCallBack.startOpenVoice();
            }
        }

        @Override
        public void previewpdf() {
            if(globalCallBack!=null){
                globalCallBack.startPreviewpdf();
            }
        }

        @Override
        public void print() {
            if(globalCallBack!=null){
                globalCallBack.startPrint();
            }
        }
    };

}
