/*
 * Shows the in-app help page in a WebViewLayout whose address is fetched at runtime.
 * initContentView first configures the layout: no refresh control, no cache, a title, and a back
 * button that finishes the activity. It then starts a background task that downloads an XML
 * document from Url.USING_HELP, reads the url attribute of its root element and posts that URL as
 * a message. handler then loads the URL into the web view. webViewLayout must already be bound
 * when initContentView runs, since initView uses it at once.
 */
package com.calnolia.app.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.Xml;
import android.webkit.WebSettings;

import com.zhy.http.okhttp.OkHttpUtils;
import com.calnolia.app.R;
import com.calnolia.app.app.Url;
import com.calnolia.app.widget.WebViewLayout;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.MData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xmlpull.v1.XmlPullParser;

public class UsingHelpActivity extends BaseActivity {


    WebViewLayout webViewLayout;
    /**
     * Attached as the OkHttp request tag of the help download.
     */
    private final String USING_HELP = "using_help";
    /**
     * Message code that handler checks to recognise the fetched help URL.
     */
    private final int USING_HELP_URL = 0;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // initView runs before setData so the web view settings and the back callback are in place
        // before any URL can arrive.
        initView();
        setData();
    }

    private void initView() {
        webViewLayout.setRefreshVisibility(false);
        // LOAD_NO_CACHE makes each visit fetch the help page from the network rather than show a
        // stored copy.
        webViewLayout.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewLayout.setTitleText(R.string.my_using_help);
        webViewLayout.setTitleVisibility(true);
        webViewLayout.setWebViewCallBack(new WebViewLayout.WebViewCallBack(){
            @Override
            public void backOnclick() {
                finish();
            }
        });
    }

    private void setData(){

        // execute() blocks until the response arrives, so the request runs on the short thread
        // pool rather than the UI thread.
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String url_using_help = Url.USING_HELP;
                    String usinghelp = OkHttpUtils
                            .get()
                            .tag(USING_HELP)
                            .url(url_using_help)
                            .build()
                            .execute()
                            .body()
                            .string();
                    InputStream usinghelpStream = new ByteArrayInputStream(
                            usinghelp.getBytes());
                    // The result is "" when no root tag is found and null when the root tag has no
                    // url attribute; the check below drops both, so nothing is posted.
                    String url =  userHelpParser(usinghelpStream);

                    if (url != null && url.length() > 0) {

                        Message message = Message.obtain();
                        message.obj = url;
                        message.what = USING_HELP_URL;
                        handler.sendMessage(message);
                    }

                } catch (Exception e) {
                    // Network, I/O and parse failures are only logged, and no URL is posted.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void handler(Message msg) {
        // Messages with any other code are ignored.
        if (msg.what == USING_HELP_URL) {

            String url = (String) msg.obj;
            webViewLayout.loadUrl(url);
        }
    }

    /**
     * Walks every pull-parser event until END_DOCUMENT and records the url attribute of each root
     * start tag, so when several appear the last one wins; for example <root url="u"/> yields "u".
     * Parse errors are logged and whatever was found so far is returned. The stream is closed in
     * finally, and only a failure from close reaches the caller.
     */
    private String userHelpParser(InputStream runContext) throws Exception{

        String url = "";
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(runContext, "UTF-8");
            int eventCode = parser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();

                        if ("root".equals(tag)) {
                            url = parser.getAttributeValue(null, "url");
                        }
                }
                eventCode = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            runContext.close();
        }

        return url;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_usinghelp;
    }

    /**
     * Subscribes to MData events on the main thread and ignores them.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData event) {
    }
}
