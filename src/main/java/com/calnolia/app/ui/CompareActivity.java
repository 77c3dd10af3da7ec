/*
 * Shows two pieces of content, stacked in portrait and side by side in landscape, and can tie
 * their scrolling together. Each pane renders either as HTML in a scroll-reporting web view or as
 * rich text inside a scroll-reporting scroll view. onCreate sets up a full-screen window and the
 * theme, binds the views, reads both content beans, the font size and the brightness from the
 * intent, fills both panes and registers this activity as the scroll and click listener. Taps on a
 * pane toggle a title popup that holds the link switch and the back button. Tapped images open in
 * BookReadShowImg.
 */
package com.calnolia.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.OnImageClickListener;
import com.calnolia.app.R;
import com.calnolia.app.view.compare.ObservableScrollView;
import com.calnolia.app.view.compare.ObservableWebView;
import com.calnolia.app.view.compare.ScrollViewListener;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.entity.NightModeInfo;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.MMKVUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 滚动同步
 */

public class CompareActivity extends Activity implements ScrollViewListener, View.OnClickListener {
    ObservableWebView webviewTop;
    TextView textContentTop;
    ObservableScrollView scrollViewTop;
    ObservableWebView webviewCompare;
    TextView textContentCompare;
    ObservableScrollView scrollViewCompare;
    LinearLayout layoutContent;

    /**
     * When true, a scroll reported by any of the four scrollable views is applied to all four. It
     * is loaded from and saved to MMKV under "compareLinked".
     */
    private boolean isLinke = false;


    /**
     * Text size for the rich-text panes; initContentView replaces it with the "fontSize" intent
     * extra, which defaults to 12.
     */
    int fontSize = 14;
    /**
     * Records whether the title popup is showing, so that a tap either opens it or closes it.
     */
    boolean topPopFlag = false;
    boolean move = false;

    PopupWindow topPopwin;

    int oldx, oldy;
    int x, y;
    /**
     * Set by initTheme from the stored night-mode info and read by setWebView to choose text and
     * background colors.
     */
    private boolean isNight = false;
    TextView title;
    ImageView titleLeft, titleRight;
    /**
     * view is the inflated title bar that becomes the popup's content; viewParent is the window's
     * decor view that the popup is anchored to.
     */
    View view, viewParent;

    ContentBean contentBean;
    ContentBean compareBean;
    /**
     * Content for the lower pane: either the bean's content itself or, when that content names a
     * .dat or .htmlz path, whatever praserContent read from the file.
     */
    private String compareResult;

    /**
     * Name under which the JavascriptInterface object is exposed to page scripts.
     * handleImageClickEvent builds its onclick calls from this same name, so the two always match.
     */
    public static String Js2JavaInterfaceName = "JsUseJava";

    /**
     * 供js调用，点击图片时打开图片查看界面
     */
    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * Called from page JavaScript with an image src and opens BookReadShowImg with that value
         * as the "url" extra. The intent is built from the enclosing activity, not from the stored
         * context.
         */
        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            Intent intent = new Intent(CompareActivity.this, BookReadShowImg.class);
            intent.putExtra("url", img);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // isNight has to be known before initContentView reaches setWebView through setData.
        initTheme();
        setContentView(R.layout.activity_compare);
        // Binding fills the pane fields that initContentView uses through setData and setListener.
        ButterKnife.bind(this);
        initContentView();
        // setPop runs last because the popup's content view is inflated in initContentView; called
        // earlier, it would still be null.
        setPop();
    }

    private void setPop() {
        // The popup spans the full width and wraps the title bar's height. It is created once
        // here, shown by showPop and dismissed by closePop.
        topPopwin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void showPop() {
        if (topPopwin != null) {
            topPopwin.showAtLocation(viewParent, Gravity.TOP, 0, 0);
        }
    }

    protected void initContentView() {
        // The link flag is read before setTitle so that the matching icon shows at startup.
        isLinke = (boolean) MMKVUtils.get("compareLinked", false);
        view = getLayoutInflater().inflate(R.layout.compare_top_layout, null);
        viewParent = getWindow().getDecorView();

        titleRight = (ImageView) view.findViewById(R.id.compare_link);
        titleLeft = (ImageView) view.findViewById(R.id.go_back);
        title = (TextView) view.findViewById(R.id.compare_name);
        setTitle();

        contentBean = getIntent().getParcelableExtra("content");
        compareBean = getIntent().getParcelableExtra("compare");
        fontSize = getIntent().getIntExtra("fontSize", 12);
        // If the system setting is missing, bright stays 0. A "sysBrigth" extra in the intent
        // takes precedence over the system value, and changeAppBrightness maps the result onto the
        // window.
        int bright = 0;
        try {
            bright = Settings.System.getInt(this.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        changeAppBrightness(getIntent().getIntExtra("sysBrigth", bright));

        // The check matches a substring anywhere in the content: a value containing ".dat" or
        // ".htmlz" is treated as a file path and read from disk, and a failed read becomes "" so
        // the pane never receives null. Any other value is used as inline content. Only the lower
        // pane is treated this way; the top pane uses its content as given.
        if (compareBean.getContent().contains(".dat") || compareBean.getContent().contains(".htmlz")) {
            compareResult = praserContent(compareBean.getContent());
            if (compareResult == null) compareResult = "";
        } else {
            compareResult = compareBean.getContent();
        }

        setData();
        setListener();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait stacks the panes vertically and landscape puts them side by side; any other
        // orientation leaves the layout as it is.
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

    /**
     * This activity listens to all four scrollable views, so onScrollChanged hears from whichever
     * pane moves.
     */
    private void setListener() {
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        webviewTop.setScrollViewListener(this);
        scrollViewTop.setScrollViewListener(this);
        webviewCompare.setScrollViewListener(this);
        scrollViewCompare.setScrollViewListener(this);
    }

    /**
     * Each pane is set up on its own from its bean's view type. Photo and unknown types hide both
     * of the pane's views, web type shows only the web view, and text type shows only the scroll
     * view that wraps the text view.
     */
    private void setData() {
        //contentBean -个体
        //compareBean 对比者
        switch (contentBean.getTypeView()) {
            case PHOTO_VIEW_TYPE:
                webviewTop.setVisibility(View.GONE);
                scrollViewTop.setVisibility(View.GONE);
                break;
            case WEB_VIEW_TYPE:
                webviewTop.setVisibility(View.VISIBLE);
                scrollViewTop.setVisibility(View.GONE);
                setWebView(webviewTop, contentBean.getContent());

                break;
            case TEXT_VIEW_TYPE:
                webviewTop.setVisibility(View.GONE);
                scrollViewTop.setVisibility(View.VISIBLE);
                setTextView(textContentTop, contentBean.getContent());
                break;
            default:
                webviewTop.setVisibility(View.GONE);
                scrollViewTop.setVisibility(View.GONE);
                break;
        }

        // The lower pane renders compareResult rather than the bean's raw content.
        switch (compareBean.getTypeView()) {
            case PHOTO_VIEW_TYPE:
                webviewCompare.setVisibility(View.GONE);
                scrollViewCompare.setVisibility(View.GONE);
                break;
            case WEB_VIEW_TYPE:
                webviewCompare.setVisibility(View.VISIBLE);
                scrollViewCompare.setVisibility(View.GONE);
                setWebView(webviewCompare, compareResult);

                break;
            case TEXT_VIEW_TYPE:
                webviewCompare.setVisibility(View.GONE);
                scrollViewCompare.setVisibility(View.VISIBLE);
                setTextView(textContentCompare, compareResult);

                break;
            default:
                webviewCompare.setVisibility(View.GONE);
                scrollViewCompare.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * View-type codes returned by ContentBean.getTypeView and matched in setData.
     */
    private static final int PHOTO_VIEW_TYPE = 1;
    private static final int WEB_VIEW_TYPE = 2;
    private static final int TEXT_VIEW_TYPE = 3;


    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        // With linking on, all four views are scrolled to the same absolute offset, including the
        // view that reported the scroll and any hidden ones. For example, scrolling the top pane
        // to (0, 800) moves the lower pane to (0, 800) in pixels, not in proportion to its content
        // length. With linking off, nothing else moves.
        if (isLinke) {
            webviewTop.scrollTo(x, y);
            webviewCompare.scrollTo(x, y);
            scrollViewTop.scrollTo(x, y);
            scrollViewCompare.scrollTo(x, y);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.compare_link:
                // Each tap flips the flag, swaps the icon and saves the new value, so the next
                // visit to this screen starts in the same mode.
                isLinke = !isLinke;
                if (isLinke) {
                    titleRight.setImageResource(R.mipmap.linkage_cancle);
                } else {
                    titleRight.setImageResource(R.mipmap.linkage);
                }
                MMKVUtils.put("compareLinked", isLinke);
                break;
            case R.id.go_back:
                finish();
                break;
            default:
                break;
        }
    }

    @SuppressLint("AddJavascriptInterface")
    private void setWebView(ObservableWebView mObservableWebView, String html) {
        html = html.replaceAll("<img src=\"//storage/", "<img src=\"file:///storage/");
        mObservableWebView.setBackgroundColor(0);
        // The bridge is registered and JavaScript is enabled below so that the injected onclick
        // handlers can reach openImage.
        mObservableWebView.addJavascriptInterface(new JavascriptInterface(this), Js2JavaInterfaceName);
        mObservableWebView.setWebViewClient(new WebViewClient());
        WebSettings settings = mObservableWebView.getSettings();
        settings.setSupportZoom(true);          //支持缩放
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(false);
        settings.setAllowFileAccess(true);
        // The HTML is parsed with Jsoup so that every img gets an onclick before the document is
        // serialized again.
        Document doc = Jsoup.parse(html); //解析html生成Document对象
        handleImageClickEvent(doc);
        // Appends rules that make tables full width and cap images at the pane width; the
        // insertion only happens when the serialized document already contains a closing style
        // tag.
        String cont = doc.outerHtml().replace("</style>", "table{width: 100%}img{width: auto;max-width:100%}</style>");
        // Night mode greys text by plain string replacement, so only the exact spellings "p{",
        // "color:000000" and "color:#000000" change. The backgrounds of both web views are set
        // here, whichever view is being loaded.
        if (isNight) {
            cont = cont.replace("p{", "p{color:#696969;");
            cont = cont.replace("color:000000", "color:#696969");
            cont = cont.replace("color:#000000", "color:#696969");
            webviewCompare.setBackgroundColor(getResources().getColor(R.color.compareColor_night));
            webviewTop.setBackgroundColor(getResources().getColor(R.color.contentColor_night));
        } else {
            webviewCompare.setBackgroundColor(getResources().getColor(R.color.compareColor));
            webviewTop.setBackgroundColor(getResources().getColor(R.color.contentColor));
        }
        mObservableWebView.loadDataWithBaseURL(null, cont, "text/html", "UTF-8", "");
        // Returning true consumes the long press, so the web view's default long-press handling
        // does not run.
        mObservableWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mObservableWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the web view keep the touch for scrolling. Every finger
                // lift, including the end of a scroll, toggles the title popup.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (!topPopFlag) {
                        showTitle();
                    } else
                        closePop();
                }
                return false;
            }
        });
    }

    protected void initTheme() {
        NightModeInfo nightInfo = DaoUtils.getNightModelInfo();
        if (nightInfo != null) {
            // Night mode is on only when the stored value is exactly "true"; when no info is
            // stored, isNight stays false.
            isNight = nightInfo.getNightMode().equals("true") ? true : false;
        }
    }


    private void setTextView(TextView mTextView, String str) {
        // Text size is applied before RichText renders the string into the view. An image tap
        // opens the viewer with the URL at the tapped position in RichText's list.
        mTextView.setTextSize(fontSize);
        RichText.from(str).clickable(true)
                .imageClick(new OnImageClickListener() {
                    @Override
                    public void imageClicked(List<String> urlList, int position) {
                        String img = urlList.get(position);
                        Intent intent = new Intent(CompareActivity.this, BookReadShowImg.class);
                        intent.putExtra("url", img);
                        CompareActivity.this.startActivity(intent);
                    }
                }).into(mTextView);
        // A tap on the text toggles the title popup, just as a finger lift does on the web panes.
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!topPopFlag) {
                    showTitle();
                } else
                    closePop();
            }
        });

    }

    private void showTitle() {
        // FLAG_FORCE_NOT_FULLSCREEN overrides the full-screen flag, so the status bar returns
        // while the title popup is visible. closePop clears only that flag, which restores full
        // screen.
        showPop();
        //隐藏状态栏
        //定义全屏参数
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        //设置当前窗体为全屏显示
        getWindow().addFlags(flag);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        topPopFlag = true;
    }

    private void closePop() {
        // Acts only while the popup is actually showing.
        if (topPopwin != null && topPopwin.isShowing()) {
            topPopwin.dismiss();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            topPopFlag = false;
        }
    }


    /**
     * 根据路径解析dat文件数据，返回String
     */
    private String praserContent(String contentpath) {
        // Returns null when the path is not an existing file or when reading throws. For an
        // existing file ending in .dat, lines are decoded as UTF-8 and joined without separators,
        // so the lines "<p>a" and "b</p>" give "<p>ab</p>". An existing file with any other
        // ending, such as .htmlz, yields "".
        try {
            StringBuilder strbuffer = new StringBuilder();
            File mfile = new File(contentpath);
            if (mfile.isFile() && mfile.exists()) {
                if (mfile.toString().endsWith(".dat") == true) {
                    InputStreamReader read = new InputStreamReader(new FileInputStream(mfile), "UTF-8");//考虑到编码格式
                    BufferedReader bufferedReader = new BufferedReader(read);
                    String lineTxt = null;
                    while ((lineTxt = bufferedReader.readLine()) != null) {
                        strbuffer.append(lineTxt);
                    }
                    read.close();
                    bufferedReader.close();
                }
            } else {
                return null;
            }
            return strbuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 处理图片点击事件
     *
     * @param doc
     */
    private void handleImageClickEvent(Document doc) {
        // Each img gets an onclick of the form window.JsUseJava.openImage('src'). Backslashes are
        // doubled before quotes are escaped, so a src of it's\x.png becomes it\'s\\x.png. In the
        // other order, the backslash added before the quote would be doubled too.
        Elements elementImgs = doc.getElementsByTag("img");
        for (Element e : elementImgs) {
            String imgSrc = e.attr("src");
            // 转义后放入js字符串字面量
            String jsSrc = imgSrc.replace("\\", "\\\\").replace("'", "\\'");
            e.attr("onclick", "window." + Js2JavaInterfaceName + ".openImage('" + jsSrc + "')");
        }
    }

    /**
     * 设置应用程序亮度
     */
    public void changeAppBrightness(int brightness) {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 hands brightness back to the system setting. Any other value is read on a 0–255
        // scale, so 128 gives 128/255 ≈ 0.50, while 0 or a negative value is raised to 1 (≈ 0.004)
        // so the window is never set to zero.
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            if (brightness <= 0) brightness = 1;
            lp.screenBrightness =
                    (brightness <= 0 ? 1 : brightness) / 255f;

        }
        window.setAttributes(lp);
    }

}
