/*
 * Shows two chapter contents for comparison in two CompareWebViews, stacked in portrait and side
 * by side in landscape. For each side, the chapter JSON file is read, unescaped and wrapped with
 * its images folder path into BookChapter JSON. A hidden loader WebView loads a bundled asset page
 * and calls its createHtmlContent function with that JSON. The html_content it returns is inserted
 * into a styled HTML template, given image click handlers with jsoup, and loaded into the visible
 * view. A link toggle, stored in MMKV, makes a scroll in either view move both to the same
 * position.
 */
package com.calnolia.ocsread.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.base.bean.entity.NightModeInfo;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.ocsread.R;
import com.calnolia.ocsread.entity.BookChapteInfo;
import com.calnolia.ocsread.entity.ocs_note.BookChapter;
import com.calnolia.ocsread.entity.ocs_note.ReBackObjBean;
import com.calnolia.ocsread.inteface.ScrollViewListener;
import com.calnolia.ocsread.ui.base_activity.OcsBaseActivity;
import com.calnolia.ocsread.widget.CompareWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OcsCompareActivity extends OcsBaseActivity implements View.OnClickListener, ScrollViewListener {
    ImageView titleRight;
    ImageView titleLeft;
    TextView title;

    LinearLayout layoutContent;
    CompareWebView webviewTop;
    CompareWebView webviewBottom;
    TextView textContentTop;

    private File ocsFilePath;

    /**
     * Holds the scroll-link state, which is saved under "compareLinked" so the next opening starts
     * in the same mode.
     */
    private boolean isLinke = false;

    BookChapteInfo contentBean;
    BookChapteInfo compareBean;

    /**
     * This default is overwritten in initContentView, and loadHtmlAndCreatePdf reads its own local
     * copy of the stored size.
     */
    int fontSize = 14;
    private String contentResult;
    private String compareResult;

    private final static int PHOTO_VIEW_TYPE = 1;
    private final static int WEB_VIEW_TYPE = 2;
    private final static int TEXT_VIEW_TYPE = 3;

    private boolean isNight=false;

    /**
     * The visible views expose JavascriptInterface under this name, and handleImageClickEvent
     * writes onclick scripts with the same name, so the two must stay equal.
     */
    public static String Js2JavaInterfaceName = "JsUseJava";

    /**
     * One loader is added per initWebView call. They are never put into the layout, so onDestroy
     * destroys them explicitly.
     */
    private final List<WebView> loaderWebViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocs_compare);
        initTheme();
        initContentView();
    }

    @Override
    protected void onDestroy() {
        // The hidden loaders are destroyed before super.onDestroy so their native resources are
        // released together with the activity.
        for (WebView loader : loaderWebViews) {
            loader.destroy();
        }
        loaderWebViews.clear();
        super.onDestroy();
    }

    protected void initTheme() {
        NightModeInfo nightModeInfo = DaoUtils.getNightModelInfo();
        if (nightModeInfo!=null){
            // Night mode is stored as text, and only the exact value "true" turns it on. Without a
            // stored record it stays false.
            isNight = nightModeInfo.getNightMode().equals("true")?true:false;
        }
    }

    protected void initContentView() {
        // This must be read before setTitle, which picks the link icon from isLinke.
        isLinke = (boolean) MMKVUtils.get("compareLinked", false);
        titleRight = (ImageView) findViewById(R.id.compare_link);
        titleLeft = (ImageView) findViewById(R.id.go_back);
        title = (TextView) findViewById(R.id.compare_name);
        layoutContent = (LinearLayout) findViewById(R.id.layout_content);
        webviewTop = (CompareWebView) findViewById(R.id.topweb);
        webviewBottom = (CompareWebView) findViewById(R.id.bottomweb);

        setTitle();
        // Both views are configured before any content is loaded into them.
        setWebView(webviewTop);
        setWebView(webviewBottom);

        contentBean = getIntent().getParcelableExtra("content");
        compareBean = getIntent().getParcelableExtra("compare");
        fontSize = (int) MMKVUtils.getProcessData("fontSize", 12);
        int defValue = 0;
        try {
            // The system brightness is only a fallback; if the setting is missing, the fallback
            // stays 0. A "sysBrigth" extra in the intent takes priority.
            defValue = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        int ss = getIntent().getIntExtra("sysBrigth", defValue);
        changeAppBrightness(ss);
        // The content bean's storage path is both read as the JSON file and used to find the
        // images folder.
        ocsFilePath = new File(contentBean.getStrogeFileJson());
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        webviewTop.setScrollViewListener(this);
        webviewBottom.setScrollViewListener(this);
        if (isNight){
            webviewTop.setBackgroundColor(getResources().getColor(R.color.contentColor_night));
            webviewBottom.setBackgroundColor(getResources().getColor(R.color.compareColor_night));
        }else {
            webviewTop.setBackgroundColor(getResources().getColor(R.color.contentColor));
            webviewBottom.setBackgroundColor(getResources().getColor(R.color.compareColor));
        }
        // The top view gets the content chapter and the bottom view gets the compared chapter,
        // each through its own hidden loader.
        initWebView(getContentString(ocsFilePath,parsingJson(contentBean.getStrogeFileJson())),webviewTop);
        initWebView(getContentString(new File(compareBean.getStrogeFileJson()),parsingJson(compareBean.getStrogeFileJson())),webviewBottom);
    }
    /**
     * Reads the whole file into one String. The buffer is sized from available() and filled with a
     * single read call, then decoded with the platform default charset. On IOException the result
     * is "".
     */
    private String parsingJson(String strogeFileJson) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(strogeFileJson);
            int lenght = inputStream.available();
            byte[] buffer = new byte[lenght];
            inputStream.read(buffer);
            String jsonStr = new String(buffer);
            return jsonStr;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    private String getContentString(File ocsFilePath,String contentJson){
        // unescapeJava turns escape sequences such as \" and \n back into characters before the
        // text is parsed as JSON.
        String result=StringEscapeUtils.unescapeJava(contentJson);
        // The images folder is two levels above the JSON file: /x/book/json/ch1.json gives
        // /x/book/images/.
        String imgPath= ocsFilePath.getParentFile().getParentFile()+"/images/";
        BookChapter bookChapter=new BookChapter();
        BookChapter.DataBean dataBean=new BookChapter.DataBean();
        ReBackObjBean reBackObjBean=new ReBackObjBean();
        reBackObjBean.setPath(imgPath);
        reBackObjBean.setPageDateJson(JSON.parseObject(result));
        // Nests the image path and the parsed page JSON under data and then reBackObj, the input
        // that createHtmlContent receives.
        dataBean.setReBackObj(reBackObjBean);
        bookChapter.setData(dataBean);
        return JSON.toJSONString(bookChapter);
    }

    @SuppressLint("JavascriptInterface")
    private void setWebView(WebView webview) {
        if (Build.VERSION.SDK_INT >= 19) {
            // Remote WebView debugging is turned on only when the app is built debuggable.
            webview.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setUseWideViewPort(false);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setBlockNetworkImage(false);
        webview.getSettings().setAppCacheEnabled(false);
        webview.getSettings().setUserAgentString("com.jianbiaoku.app");
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);

        // Returning true consumes long presses, so the WebView shows no default selection or
        // context menu.
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait stacks the two views and landscape places them side by side. Any other
        // orientation value leaves the layout unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutContent.setOrientation(LinearLayout.VERTICAL);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutContent.setOrientation(LinearLayout.HORIZONTAL);
        }
    }

    private void setTitle() {
        title.setText("对比内容");
        if (isLinke) {
            titleRight.setImageResource(R.drawable.linkage_cancle);
        } else {
            titleRight.setImageResource(R.drawable.linkage);
        }
    }

    /*界面滚动监听*/
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Both views are scrolled to the reporting view's offsets. When unlinked, each view
        // scrolls independently.
        if (isLinke) {
            webviewTop.scrollTo(l, t);
            webviewBottom.scrollTo(l, t);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.go_back) {
            finish();
        } else if (id == R.id.compare_link) {
            // The toggle flips the state, swaps the icon and saves the new state at once.
            isLinke = !isLinke;
            if (isLinke) {
                titleRight.setImageResource(R.drawable.linkage_cancle);
            } else {
                titleRight.setImageResource(R.drawable.linkage);
            }
            MMKVUtils.put("compareLinked", isLinke);
        }
    }

    /**
     * @param value 屏幕亮度值 0~255
     */
    public void changeAppBrightness(int value) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 lets the window follow the system brightness. Otherwise values up to 0 become 1 and
        // are scaled by 255: 255 gives 1.0 and 128 gives about 0.5.
        if (value == -1) {
            lp.screenBrightness = -1;
        } else {
            value = value <= 0 ? 1 : value;
            lp.screenBrightness = value / 255f;

        }
        window.setAttributes(lp);
    }

    /*初始化webview*/
    private void initWebView(String result, WebView webView) {

        // This hidden loader only runs the asset page's conversion script; its output is shown in
        // the webView parameter.
        WebView mWebView = new WebView(this);
        loaderWebViews.add(mWebView);

        mWebView.getSettings().setSupportZoom(true);
        //启用支持javascript
        mWebView.getSettings().setJavaScriptEnabled(true);

	// The bridge is added to the visible view, not the loader, because only the final page carries
	// the image onclick calls.
	webView.addJavascriptInterface(new JavascriptInterface(this), Js2JavaInterfaceName);


        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");//设置默认为utf-8
        mWebView.getSettings().setLoadsImagesAutomatically(true);  //支持自动加载图片
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setBlockNetworkImage(false);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The JSON is encoded again as a JavaScript string literal, so quotes and line
                // breaks inside it cannot break the call.
                String jsCode = "javascript:createHtmlContent('a',"+JSON.toJSONString(result)+")";
                // 在WebView中调用js代码，并设置回调函数，在回调中使用WebView载入html并显示
                mWebView.evaluateJavascript(jsCode, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // The callback value is the JSON form of the script's return value.
                        // Parsing it as a String gives the returned text, which is then parsed as
                        // an object to read html_content.
                        JSONObject jsonObject = JSON.parseObject(JSON.parseObject(value, String.class));
                        String jsonFile = jsonObject.getString("html_content");
                        //load html页面的字符串
                        loadHtmlAndCreatePdf(jsonFile, webView);
                    }
                });
            }
        });
	// Loading the asset page fires onPageFinished and starts the conversion, so the client has to
	// be set before this call.
	mWebView.loadUrl("file:///android_asset/antelement1.html");

    }

    private void loadHtmlAndCreatePdf(String jsonFile, WebView mWebView) {
        String htmlStr="<html>\n" +
                "\n" +
                "<head>\n" +
                "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\" />\n" +
                "    <title></title>\n" +
                "    <style type=\"text/css\">\n" +
                "        html,\n" +
                "        body {\n" +
                "            margin: 0;\n" +
                "            padding: 0;\n" +
                "        }\n" +
                "\n" +
                "        .book-content {\n" +
                "            font-size: 16px;\n" +
                "            line-height: 1.75;\n" +
                "            margin: 50px 20px 20px;\n" +
                "        }\n" +
                "\n" +
                "        .book-content p {}\n" +
                "\n" +
                "        .book-content .fw2 {\n" +
                "            font-weight: bold;\n" +
                "        }\n" +
                "\n" +
                "        .book-content .ii2 {\n" +
                "            font-style: italic;\n" +
                "        }\n" +
                "\n" +
                "        .book-content .iu2 {\n" +
                "            text-decoration: underline;\n" +
                "        }\n" +
                "\n" +
                "        .book-content .io2 {\n" +
                "            text-decoration: overline;\n" +
                "        }\n" +
                "\n" +
                "        .book-content .dl2 {\n" +
                "            text-decoration: line-through;\n" +
                "        }\n" +
                "\n" +
                "        .book-content .ha1 {\n" +
                "            text-align: left;\n" +
                "        }\n" +
                "\n" +
                "        .book-content .ha2 {\n" +
                "            text-align: right;\n" +
                "        }\n" +
                "\n" +
                "        .book-content .ha3 {\n" +
                "            text-align: center;\n" +
                "        }\n" +
                "\n" +
                "        .book-content .va1 {\n" +
                "            vertical-align: top;\n" +
                "        }\n" +
                "\n" +
                "        .book-content .va2 {\n" +
                "            vertical-align: bottom;\n" +
                "        }\n" +
                "\n" +
                "        .book-content .va3 {\n" +
                "            vertical-align: middle;\n" +
                "        }\n" +
                "\n" +
                "        .book-content .ss1 {}\n" +
                "\n" +
                "        .book-content .ss2 {\n" +
                "            vertical-align: super;\n" +
                "            font-size: smaller;\n" +
                "        }\n" +
                "\n" +
                "        .book-content .ss3 {\n" +
                "            vertical-align: sub;\n" +
                "            font-size: smaller;\n" +
                "        }\n" +
                "\n" +
                "        .book-content .bl2 {\n" +
                "            border: 1px solid #333;\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "\n" +
                "<body>\n" +
                "    ########\n" +
                "</body>\n" +
                "\n" +
                "</html>";

        // The chapter HTML replaces the placeholder in the body. The extra rules keep tables at
        // full width and keep images within the view.
        htmlStr=htmlStr.replace("########",jsonFile);
        htmlStr=htmlStr.replace("</style>","table{width: 100%}img{width: auto;max-width:100%}</style>");
        if (isNight){
            // In night mode, a paragraph color rule is added before the closing style tag.
            htmlStr=htmlStr.replace("</style>","p{color:#FFFFFF;)</style>");
        }
        Document doc_xhtml = null;
        // jsoup parses the page so the img elements can be changed before loading.
        doc_xhtml = Jsoup.parse(htmlStr);

        //为图片添加点击事件
        handleImageClickEvent(doc_xhtml);

        String mhtml=doc_xhtml.outerHtml();
        /*加载h5页面*/
        int fontSize= (int) MMKVUtils.getProcessData("fontSize",12);
        // The stored font size is scaled against 14: 14 gives 100, 12 gives about 85.7 and is cut
        // to 85, and 21 gives 150. Sizes of 28 or more are capped at 200.
        double textZoom=fontSize/14.0 * 100;
        mWebView.getSettings().setTextZoom(textZoom>200?200:(int)textZoom);
        // With a null base URL, image src values are used exactly as the conversion script wrote
        // them.
        mWebView.loadDataWithBaseURL(null, mhtml,"text/HTML","UTF-8", null);
    }

    /**
     * 处理图片点击事件
     * @param jsoup
     */
    private void handleImageClickEvent(Document jsoup){

        Elements elements = jsoup.getElementsByTag("img");
        for (Element element:elements) {
            String imgPath = element.attr("src");
            // JSON-encoding the src makes it a quoted JavaScript string, so paths with quotes
            // still form a valid openImage call.
            String javascript = "window." + Js2JavaInterfaceName + ".openImage("+ JSON.toJSONString(imgPath) +")";
            element.attr("onclick",javascript);
        }

    }

    /**
     * js调用java
     */
    public class JavascriptInterface {
        /**
         * The context is stored, but openImage starts the activity through the enclosing activity
         * instead.
         */
        private Context mContext;

        public JavascriptInterface(Context context) {
            this.mContext = context;
        }

        /**
         * This annotation is what exposes openImage to page scripts; methods without it cannot be
         * called from JavaScript.
         */
        @android.webkit.JavascriptInterface
        public void openImage(String imgPath){
            // The clicked image's src value is passed unchanged to ShowImageActivity as the
            // "imgPath" extra.
            Intent intent = new Intent(OcsCompareActivity.this, ShowImageActivity.class);
            intent.putExtra("imgPath",imgPath );
            startActivity(intent);
        }

    }

}
