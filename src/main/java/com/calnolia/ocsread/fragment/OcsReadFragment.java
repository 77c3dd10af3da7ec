/*
 * Shows one chapter of a book in a WebView reader page and connects that page to native features.
 * initView sorts the two chapter records into content and article slots, then either loads the
 * payment page or calls showWebview. showWebview builds the chapter JSON (document files plus
 * saved notes from the database) on a pool thread and loads the reader page through uiHanlder. The
 * page calls back through callClient_json: "LoadChapter" returns chapterJson, and "loadEnd"
 * applies bookmark, night mode, font size, search highlight and the bottom-ad decision. Later
 * refreshes push data into the page with evaluateJavascript, while the ad hide state persists in
 * the MMKV keys "nextshowad" and "closeAdType".
 */
package com.calnolia.ocsread.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kennyc.view.MultiStateView;
import com.calnolia.base.DialogProgresse;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.BottomAdBean;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.OCSContentBean;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.ocs_read.NotesBean;
import com.calnolia.base.config.Constant;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.global.GlobalDialogWeb;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.common.entity.BookChapterInfo;
import com.calnolia.common.entity.ocs_note.BookChapter;
import com.calnolia.common.entity.ocs_note.NoteBean;
import com.calnolia.common.entity.ocs_note.NotesJsonBean;
import com.calnolia.common.entity.ocs_note.SelectCall;
import com.calnolia.ocsread.R;
import com.calnolia.ocsread.app.AppOcsContext;
import com.calnolia.ocsread.base.HtmlTaskCallback;
import com.calnolia.ocsread.base.NoteClick;
import com.calnolia.ocsread.fragment.dialog.NoteFragment;
import com.calnolia.ocsread.ui.AddNotesActivity;
import com.calnolia.ocsread.ui.OCSReadActivity;
import com.calnolia.ocsread.ui.ReadActivityCallback;
import com.calnolia.ocsread.ui.ShowImageActivity;
import com.calnolia.ocsread.utils.ToolsUtil;
import com.calnolia.ocsread.widget.OcsReadView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Ocs 阅读界面
 */

public class OcsReadFragment extends Fragment implements HtmlTaskCallback, NoteClick, View.OnClickListener {
    private static final String TAG = "OcsReadFragment";
    /**
     * Time of the last accepted note tap. CLICK_NOTE drops taps within MIN_CLICK_DELAY_TIME (1000
     * ms) of it, so a second tap 600 ms later opens no second note list.
     */
    protected long lastClickTime = 0;
    protected static final int MIN_CLICK_DELAY_TIME = 1000;
    // 显示正文
    private TextView showContentType;
    // 显示书签
    private ImageView bookMark;
    /**
     * The reader WebView. Its page calls back into this fragment's JavaScript interface and is
     * driven through evaluateJavascript.
     */
    private OcsReadView mWebView;


    /**
     * Ad picked for the bottom banner by loadAd or showAd. guangClick, onClick, adONOrOFF and
     * updateAd dereference it, so one must have been picked first.
     */
    private BottomAdBean bottomAdBean;
    /**
     * Ad list parsed from the MMKV key "bottom_ad_arr". adIsShow loads it only while this is null
     * or empty.
     */
    private List<BottomAdBean> bottomAdBeans;
    // 当前显示的文档
    private File ocsFilePath;
    /**
     * Images folder two levels above the chapter JSON file, with a trailing slash. For
     * /a/b/json/ch.json it is /a/b/images/, and it is passed to the page as the image path.
     */
    String imgPath;
    /**
     * HTML last handed to onReceiveHtml, after Java-style unescaping.
     */
    String htmlResutl;

    private ClipboardManager clipboard;
    /**
     * Type of the chapter passed as contentChapterInfo, read before any slot swap. It picks the
     * label, the page's provisiontype and the type sent with reading-word highlights.
     */
    private String chapterType;
    /**
     * Serialized BookChapter served to the page. It is written on a pool thread in showWebview and
     * read on the WebView's JavaScript bridge thread.
     */
    public String chapterJson;
    /**
     * What codes for uiHanlder: page finished loading, open an image, chapter JSON ready, ad close
     * tapped, note tapped, pay button tapped.
     */
    private final int pageLoadSuccess = 1;
    private final int open_image = 2;
    private final int createDataSuccess = 3;
    private final int guangClose = 4;
    private final int CLICK_NOTE = 5;
    private final int PAY_BOOK = 6;
    /**
     * After initView, articleChapterInfo holds the non-content document and contentChapterInfo
     * holds the content one. Either may be an empty BookChapterInfo with no JSON path.
     */
    private BookChapterInfo articleChapterInfo;
    private BookChapterInfo contentChapterInfo;
    /**
     * The chapter passed as contentChapterInfo, kept even when initView swaps the slots. Bookmark,
     * note, encryption and reading-word code all key on it.
     */
    private BookChapterInfo currentChapterInfo;
    private Context mContext;
    private View mRootView = null;
    /**
     * Last night-mode value read from MMKV; changeNight also uses it as the default for the next
     * read.
     */
    private boolean inNight = false;
    /**
     * Set in onAttach only when the host is an OCSReadActivity. It supplies book flags, pay state,
     * search key, user info and the selection-menu toggles.
     */
    public OCSReadActivity ocsActivity;
    private int position;
    private String bookName;
    private String standardNumber;
    private String range;
    private String bookId;
    private String bookUuid;
    private Dialog dialogProgress;
    // 加载文档指示器
    private MultiStateView loadView;
    /**
     * Set when a user whose state is neither 4 nor 2 picks permanent close. If that user later has
     * state 4 or 2, adIsShow stores the permanent close and hides the banner.
     */
    private boolean clickePermanentAD = false;

    /**
     * Slot contents after initView's swap, not necessarily the values passed to newInstance.
     */
    public BookChapterInfo getContentChapterInfo() {
        return contentChapterInfo;
    }

    public BookChapterInfo getArticleChapterInfo() {
        return articleChapterInfo;
    }

    /**
     * The handler is bound to the looper of the thread that constructs the fragment, normally the
     * main thread. Work sent from the pool thread and from the JavaScript bridge thread therefore
     * runs there.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHanlder = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // The page reports "loadEnd" only after it has consumed chapterJson. Font size, night
                // mode, bookmark and search highlight can be applied only from this point on.
                case pageLoadSuccess:
                    dissProgressDialog();
                    isShow();
                    loadConfig();

                    break;
                // msg.obj holds the image src the page reported for imgClick.
                case open_image:
                    String imgPath = msg.obj.toString();
                    openShowImage(imgPath);
                    break;
                // Each refresh reloads the page here, which restarts the LoadChapter / loadEnd
                // cycle, so loadConfig runs again after every reload.
                case createDataSuccess:
                    mWebView.loadUrl("file:///android_asset/ocs_read/reader234.html");
                    break;
                case guangClose:
                    closeAd();
                    break;
                case CLICK_NOTE:
                    // Debounce by wall-clock time. A tap at 10 000 ms after one accepted at 9 500
                    // ms is ignored, because 500 is not above 1000.
                    Calendar calendar = Calendar.getInstance();
                    long l = calendar.getTimeInMillis();
                    if (l - lastClickTime > MIN_CLICK_DELAY_TIME) {
                        lastClickTime = l;
                        String idStr = msg.obj.toString();
                        showNoteList(idStr);
                    }
                    break;
                case PAY_BOOK:
                    // Passes the host's current document path to its purchase flow.
                    ocsActivity.showBuyBook(ocsActivity.ocsPath);
                    break;
            }
        }
    };

    public OcsReadView getmWebView() {
        return mWebView;
    }


    /**
     * mContext and ocsActivity are captured here, before onCreateView. initView and initWebView
     * rely on ocsActivity already being set.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        if (getActivity() instanceof OCSReadActivity) {
            ocsActivity = (OCSReadActivity) getActivity();
        }
    }


    /**
     * Public no-argument constructor lets the framework recreate the fragment. All inputs arrive
     * through the arguments bundle that newInstance fills.
     */
    public OcsReadFragment() {


    }

    /**
     * Packs every reader input into the arguments bundle so it survives recreation. initView reads
     * the same keys back.
     */
    public static OcsReadFragment newInstance(
            int position,
            String bookName,
            String standardNumber,
            String bookId,
            String bookUuid,
            BookChapterInfo contentChapterInfo,
            BookChapterInfo articleChapterInfo
    ) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("bookName", bookName);
        args.putString("standardNumber", standardNumber);
        args.putString("bookId", bookId);
        args.putString("bookUuid", bookUuid);
        args.putParcelable("contentChapterInfo", contentChapterInfo);
        args.putParcelable("articleChapterInfo", articleChapterInfo);
        OcsReadFragment fragment = new OcsReadFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must exist before initView, because initWebView looks them up from mRootView.
        mRootView = inflater.inflate(R.layout.fragment_book_reader, container, false);

        initView();
        // EventBus throws if the same subscriber registers twice, so the check covers a view
        // recreated while the fragment lives. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mRootView;
    }

    /**
     * Reads the arguments, sorts the two chapters into slots, wires the WebView and shows the
     * loading state. Requires a non-null contentChapterInfo argument with a type and a JSON path.
     */
    private void initView() {
        position = getArguments().getInt("position");
        bookName = getArguments().getString("bookName");
        bookId = getArguments().getString("bookId");
        bookUuid = getArguments().getString("bookUuid");
        standardNumber = getArguments().getString("standardNumber");
        contentChapterInfo = getArguments().getParcelable("contentChapterInfo");
        articleChapterInfo = getArguments().getParcelable("articleChapterInfo");

        // currentChapterInfo and chapterType are fixed from the content argument before the swap
        // below, so they keep describing the chapter this fragment was opened for.
        currentChapterInfo = contentChapterInfo;
        chapterType = currentChapterInfo.getChapterType();
        ocsFilePath = new File(currentChapterInfo.getStorageFileJson());
        // 获取标准图片路径
        imgPath = ocsFilePath.getParentFile().getParentFile() + "/images/";
        // A content chapter (case-insensitive test) or an "other" chapter (case-sensitive test)
        // stays in the content slot, and a missing article becomes empty. Otherwise the given
        // chapter is an article: with a typed second chapter the two swap, and with none the
        // content slot becomes empty.
        if (contentChapterInfo.getChapterType().toLowerCase().contains("content") || contentChapterInfo.getChapterType().contains("other")) {
            if (articleChapterInfo == null) {
                articleChapterInfo = new BookChapterInfo();
            }
        } else {
            if (articleChapterInfo != null && articleChapterInfo.getChapterType() != null) {
                BookChapterInfo temp = articleChapterInfo;
                articleChapterInfo = contentChapterInfo;
                contentChapterInfo = temp;
            } else {
                articleChapterInfo = contentChapterInfo;
                contentChapterInfo = new BookChapterInfo();
            }

        }


        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        // initWebView must follow the argument reads, since it uses chapterType,
        // currentChapterInfo and the pay flags.
        initWebView();

        // The loading state stays until the page reports loadEnd, which dissProgressDialog
        // handles.
        showProgressDialog();
    }

    /**
     * Finds the views, sets the type label, exposes the JavaScript bridges, and then loads either
     * the payment page or the chapter data.
     */
    private void initWebView() {
        loadView = mRootView.findViewById(R.id.load_view);
        mWebView = mRootView.findViewById(R.id.webview);
        bookMark = mRootView.findViewById(R.id.book_mark);
        showContentType = mRootView.findViewById(R.id.show_content_type);
        // The view gets the activity callback only when the host implements ReadActivityCallback.
        if (getActivity() instanceof ReadActivityCallback) {
            mWebView.setActivityCallback((ReadActivityCallback) getActivity());
        }

        mWebView.setParentFragment(this);
        mWebView.setIsCompare(false);
        mWebView.setNoteClick(this);

        // The tests run in order, so a type containing both "content" and "explanation" gets the
        // content label. A type with none of the three keeps the layout's label.
        if (chapterType.contains("content")) {
            showContentType.setText("标准正文");
        } else if (chapterType.contains("explanation")) {
            showContentType.setText("条文说明");


        } else if (chapterType.contains("other")) {
            showContentType.setVisibility(View.INVISIBLE);
        }
        // Page scripts reach this fragment as OcsReadFragment and the view as ReadWebView. Only
        // their @JavascriptInterface methods are callable.
        mWebView.addJavascriptInterface(this, "OcsReadFragment");
        mWebView.addJavascriptInterface(mWebView, "ReadWebView");

        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");//设置编码格式。防止中文标点符号乱码.

        mWebView.setMenuText("云批注", "复制");
        // An encrypted chapter of a charged book loads the payment page unless the host reports
        // hasPay. freshDataOcsView repeats this test so a refresh never replaces that page.
        if (ocsActivity.bookCatalog.isCharge() && currentChapterInfo.getIsEncrypt().equals("yes")) {
            if (ocsActivity.hasPay) {
                showWebview();


            } else {
                showContentType.setVisibility(View.GONE);
                mWebView.loadUrl("file:///android_asset/ocs_read/index.html");
            }

        } else {
            showWebview();

        }
    }

    /**
     * Also called by freshDataOcsView to rebuild notes and reload the page after data changes.
     */
    public void showWebview() {


        // Builds the chapter JSON off the main thread. chapterJson must be assigned before
        // createDataSuccess is sent: the page loaded on that message asks for it through
        // callClient_json("LoadChapter").
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // Builds the chapter off the main thread because it reads document files and
                // queries the database.
                BookChapter bookChapter = createBookChapterNotes();
                chapterJson = JSON.toJSONString(bookChapter);
                // No message is sent if the WebView reference is gone, so no page load is started.
                if (mWebView != null) {
                    uiHanlder.sendEmptyMessage(createDataSuccess);
                }
            }
        });

    }

    /**
     * Switches to a hardware layer while a page loads, then back to no layer when it finishes.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
            super.onPageFinished(view, url);
        }

        // Returning true makes the WebView drop every navigation the page itself starts, so the
        // reader page is never replaced by a link.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }
    };
    /**
     * Returning false from onConsoleMessage leaves console output to the WebView's default
     * handling.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            String message = consoleMessage.message();
            String url = consoleMessage.sourceId();
            int line = consoleMessage.lineNumber();
            return false;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            return super.onJsAlert(view, url, message, result);
        }
    };

    /**
     * Assembles the full payload the page expects: reader flags copied from the host activity, the
     * image path, the display mode, and both document halves with their notes. loadRangyAll reuses
     * it for note refreshes.
     */
    private BookChapter createBookChapterNotes() {
        BookChapter bookChapter = new BookChapter();
        bookChapter.setMsg("");
        bookChapter.setFlag("");
        bookChapter.setDevice("android");
        bookChapter.setRet("success");
        BookChapter.DataBean dataBean = new BookChapter.DataBean();
        dataBean.setCanUsersNote(ocsActivity.canUsersNote);//是否启用划线标记功能
        dataBean.setContentExplanationLink(ocsActivity.contentExplanationLink);//是否启用划线联接条文说明功能
        dataBean.setMandatoryProvision(ocsActivity.mandatoryProvision);// 是强条期刊
        dataBean.setPath(imgPath);//图片路径
        dataBean.setProvisiontype(chapterType);//阅读器数据类型
        dataBean.setTxtShowType(ocsActivity.showTextType + "");//阅读器显示模式
        dataBean.setGuang("");//广告内容
        // createContent and createArticle each fill only their own half; a missing document gives
        // an empty object and an empty note list.
        createContent(dataBean);
        createArticle(dataBean);
        bookChapter.setData(dataBean);

        return bookChapter;
    }

    @Override
    public void onReceiveHtml(String html) {
        htmlResutl = StringEscapeUtils.unescapeJava(html);
    }

    /**
     * Follows ocsDocument, then documentContent, then chapterEntityObjs[0].ocsSign, parsing each
     * stage as a fresh JSON string. The sign becomes the chapter uuid and the key for the note
     * lookup. A path whose file is missing leaves both fields unset.
     */
    private void createContent(BookChapter.DataBean dataBean) {
        if (contentChapterInfo == null || contentChapterInfo.getStorageFileJson() == null) {
            dataBean.setPageDateJson(JSON.parseObject("{}"));
            NotesJsonBean notesJsonBean = new NotesJsonBean();
            notesJsonBean.setNotes(new ArrayList<>());
            dataBean.setNotesJson_text(notesJsonBean);
            return;
        }
        String jsonPath = contentChapterInfo.getStorageFileJson();
        File jsonFile = new File(jsonPath);
        if (jsonFile.exists()) {
            String s = parsingJson(jsonPath);
            JSONObject object = JSON.parseObject(s);
            String ocsDocumentStr = object.getString("ocsDocument");
            JSONObject ocsDocument = JSON.parseObject(ocsDocumentStr);
            String documentContent = ocsDocument.getString("documentContent");
            JSONObject dc = JSON.parseObject(documentContent);
            JSONArray chapterEntityObjs = dc.getJSONArray("chapterEntityObjs");
            JSONObject chapterEntity = (JSONObject) chapterEntityObjs.get(0);
            String sign = chapterEntity.getString("ocsSign");
            // Without a swap this object is currentChapterInfo, so bookmarks, notes and
            // reading-word matching afterwards use this sign as its uuid.
            contentChapterInfo.setChapterUuid(sign);
            NotesJsonBean notesJsonBean = getNotesJsonBean(bookId, sign);
            dataBean.setPageDateJson(JSON.parseObject(s));
            dataBean.setNotesJson_text(notesJsonBean);
        }
    }

    /**
     * Mirror of createContent for the article slot, writing articleJson and notesJson_article.
     */
    private void createArticle(BookChapter.DataBean dataBean) {
        if (articleChapterInfo == null || articleChapterInfo.getStorageFileJson() == null) {
            dataBean.setArticleJson(JSON.parseObject("{}"));
            NotesJsonBean notesJsonBean = new NotesJsonBean();
            notesJsonBean.setNotes(new ArrayList<>());
            dataBean.setNotesJson_article(notesJsonBean);
            return;
        }
        String jsonPath = articleChapterInfo.getStorageFileJson();
        File jsonFile = new File(jsonPath);
        if (jsonFile.exists()) {
            String s = parsingJson(jsonPath);
            JSONObject object = JSON.parseObject(s);
            String ocsDocumentStr = object.getString("ocsDocument");
            JSONObject ocsDocument = JSON.parseObject(ocsDocumentStr);
            String documentContent = ocsDocument.getString("documentContent");
            JSONObject dc = JSON.parseObject(documentContent);
            JSONArray chapterEntityObjs = dc.getJSONArray("chapterEntityObjs");
            JSONObject chapterEntity = (JSONObject) chapterEntityObjs.get(0);
            String sign = chapterEntity.getString("ocsSign");
            // After a swap this object is currentChapterInfo, so this sign becomes the uuid used
            // for bookmarks and notes.
            articleChapterInfo.setChapterUuid(sign);
            NotesJsonBean notesJsonBean = getNotesJsonBean(bookId, sign);
            dataBean.setArticleJson(JSON.parseObject(s));
            dataBean.setNotesJson_article(notesJsonBean);

        }
    }

    /**
     * Reads the file into one buffer sized by available() and decodes it with the platform default
     * charset, which is UTF-8 on Android. On IOException it logs and returns an empty string,
     * which callers then pass to the JSON parser.
     */
    private String parsingJson(String path) {

        FileInputStream fis = null;
        String result = "";
        try {
            fis = new FileInputStream(path);
            byte[] buf = new byte[fis.available()];
            fis.read(buf);
            result = new String(buf);
        } catch (IOException e) {
            Log.e(TAG, "HtmlTask failed", e);
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return result;
    }

    /**
     * Dereferences the content record, so one must exist for bookId and chapterUuid. Its comma
     * list ocsUnit becomes a quoted list: "a,b" gives 'a','b' and an empty value gives ''. Each
     * stored note is copied into a NoteBean tagged with chapterUuid, with its selection string
     * parsed to JSON.
     */
    private NotesJsonBean getNotesJsonBean(String bookId, String chapterUuid) {
        OCSContentBean ocsContentBean = DaoUtils.getOcsContentBean(bookId, chapterUuid);

        List<NotesBean> notesBeanAll = DaoUtils.getNotesBeanAll("'" + StringUtils.join(TextUtils.isEmpty(ocsContentBean.getOcsUnit()) ? new String[]{""} : ocsContentBean.getOcsUnit().split(","), "','") + "'");
        List<NoteBean> noteBeans = new ArrayList<>();
        if (notesBeanAll != null && notesBeanAll.size() > 0) {
            for (NotesBean notesBean : notesBeanAll) {
                NoteBean noteBean = new NoteBean();
                noteBean.setGuid(notesBean.getGuid());
                noteBean.setChapteruuid(chapterUuid);
                noteBean.setLevel(notesBean.getLevel());
                noteBean.setNotecontent(notesBean.getNotecontent());
                noteBean.setSelectobj(JSON.parseObject(notesBean.getSelectObjStr()));
                noteBeans.add(noteBean);
            }
        }
        NotesJsonBean notesJsonBean = new NotesJsonBean();
        notesJsonBean.setNotes(noteBeans);
        return notesJsonBean;
    }

    /**
     * Does nothing until initWebView has found loadView.
     */
    @Override
    public void showProgressDialog() {
        if (loadView != null) {
            loadView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }
    }

    @Override
    public void dissProgressDialog() {
        if (loadView != null)
            loadView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }

    @JavascriptInterface
    public void showSource(String html) {
        Log.e("OcsReadFragment", "showSource: " + html);
    }

    /**
     * Entry point for page requests. It runs on the WebView's JavaScript bridge thread, so UI work
     * is posted to uiHanlder or a main-looper handler. Only LoadChapter returns data; every other
     * action returns an empty string.
     */
    @JavascriptInterface
    public String callClient_json(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        String action = jsonObject.getString("action");
        switch (action) {
            case "LoadChapter":
                return chapterJson;
            case "showMenu":
                // When the view's alreadyCreated flag is set, this tap only clears it. Otherwise
                // the host's system UI is toggled on the main thread, so a tap toggles only while
                // the flag is clear.
                if (!mWebView.isAlreadyCreated()) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                ((ReadActivityCallback) getActivity()).toggleSystemUI();
                            }

                        }
                    });
                } else {
                    mWebView.setAlreadyCreated(false);
                }
                break;
            // Goes through uiHanlder so the debounce and the dialog run on the main thread.
            case "clickNote":
                String noteSid = jsonObject.getString("noteSid");
                Message message = Message.obtain();
                message.what = CLICK_NOTE;
                message.obj = noteSid;
                uiHanlder.sendMessage(message);
                break;
            case "loadEnd":
                uiHanlder.sendEmptyMessage(pageLoadSuccess);
                break;
            case "imgClick":
                Message imgMessage = Message.obtain();
                String imgPath = jsonObject.getString("src");
                imgMessage.what = open_image;
                imgMessage.obj = imgPath;
                uiHanlder.sendMessage(imgMessage);
                break;
            // Unlike clickNote, this path calls showNoteList directly, with no debounce.
            case "showloastnotes":
                String noteIds = jsonObject.getString("noteids");
                showNoteList(noteIds);
                break;
            // The whole request is forwarded, and clickNote parses it as a SelectCall. When the
            // host shows mandatory-provision mode, a toast is shown instead.
            case "NotePost":
                if (ocsActivity != null && !ocsActivity.showMandatory) {
                    clickNote(json);
                } else {
                    ToastUtil.showShort(mContext, "强条模式下暂无法添加云批注");
                }

                break;
            // Only the selectobj field is passed on, and clickCopy measures and reads that string.
            case "CopyPost":
                String selectobj = jsonObject.getString("selectobj");
                clickCopy(selectobj);

                break;

            // click_type 0 opens ad_link in a browser; any other value runs the ad's js_script
            // through GlobalDialogWeb.
            case "guangClick":
                if (bottomAdBean.getClick_type() == 0) {
                    ToolsUtil.openBrowser(mContext, bottomAdBean.getAd_link());

                } else {
                    GlobalDialogWeb.loadScript(mContext, bottomAdBean.getJs_script());
                }
                break;
            case "guangClose":
                uiHanlder.sendEmptyMessage(guangClose);
                break;
            case "payBook":
                uiHanlder.sendEmptyMessage(PAY_BOOK);
                break;
        }
        return "";

    }

    /**
     * While the host's menu is showing, an image tap only closes the menu. The viewer opens only
     * when the menu is hidden.
     */
    private void openShowImage(String imgPath) {
        if (ocsActivity != null) {
            Boolean isShow = ocsActivity.getTogleSystemUI();
            if (!isShow) {
                Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                intent.putExtra("imgPath", imgPath);
                getActivity().startActivity(intent);
            } else {
                ((OCSReadActivity) getActivity()).closeMenu();
            }
        }

    }


    /**
     * Expects the full bridge request as a SelectCall. Logged-in users go to AddNotesActivity with
     * the book fields and currentChapterInfo's id, uuid and name. Others trigger the login
     * broadcast.
     */
    @Override
    public void clickNote(String selectobj) {
        SelectCall selectCall = JSON.parseObject(selectobj, SelectCall.class);
        if (DaoUtils.getUserinf() != null) {
            Intent intent = new Intent(getActivity(), AddNotesActivity.class);
            intent.putExtra("bookName", bookName);
            intent.putExtra("bookId", bookId);
            intent.putExtra("bookUuid", bookUuid);
            intent.putExtra("versionName", standardNumber);
            if (selectCall.getSelectObj().getString("selectType").toLowerCase().contains("content")) {
                intent.putExtra("chapterId", currentChapterInfo.getChapterId());
                intent.putExtra("chapterUuid", currentChapterInfo.getChapterUuid());
                intent.putExtra("chapterName", currentChapterInfo.getChapterName());
            } else {
                intent.putExtra("chapterId", currentChapterInfo.getChapterId());
                intent.putExtra("chapterUuid", currentChapterInfo.getChapterUuid());
                intent.putExtra("chapterName", currentChapterInfo.getChapterName());
            }

            intent.putExtra("selectObj", selectobj);
            // Request code 1. onActivityResult refreshes the notes for any result, including a
            // cancel.
            startActivityForResult(intent, 1);

        } else {
            Intent intent = new Intent("com.jianbiaoku.action.login");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }

    }

    /**
     * Users who are logged out, or whose state is neither 4 nor 2, are limited by the length of
     * the whole selectobj JSON, not just its text. A 150-character request empties the clipboard
     * and offers the upgrade, while a shorter one copies its "contents" field and shows a toast.
     */
    @Override
    public void clickCopy(String selectobj) {
        UserInfo userInfo = DaoUtils.getUserinf();
        if ((userInfo == null || (userInfo.getState() != 4 && userInfo.getState() != 2)) && selectobj.length() > 100) {
            clipboard.setPrimaryClip(ClipData.newPlainText("", null));
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                    .content("大量文字复制等功能暂仅限VIP会员使用，您可以选择以下方式解决：\n\t1、选择少量文本，重新进行复制操作\n\t2、开通VIP,享受下载海量资源、文字任意复制等特权")

                    .positiveText("开通VIP").onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                            // A logged-out user gets the login broadcast with the vip extra.
                            // Otherwise the purchase broadcast is sent, after a network check that
                            // stops with a toast when offline.
                            if (userInfo == null) {
                                Intent intent = new Intent("com.jianbiaoku.action.login");
                                intent.putExtra("vip", "vip");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            } else {
                                if (userInfo.getState() == 4 && userInfo.getState() == 2) {

                                } else {
                                    if (!NetworkUtils.isNetworkAvailable(getContext())) {
                                        Toast.makeText(getContext(), "无法连接到网络,请检查网络后重试!", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Intent intent = new Intent("com.jianbiaoku.action.purchaseauthorizationactivity");
                                    intent.putExtra("buyChannel", 53);
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                }
                            }
                        }
                    });
            builder.show();
        } else {

            String contents = JSON.parseObject(selectobj).getString("contents");
            clipboard.setPrimaryClip(ClipData.newPlainText("selectedText", contents));
            Toast.makeText(mContext, "已复制", Toast.LENGTH_SHORT).show();


        }

    }

    /**
     * Shows nothing unless the fragment is visible. The argument is the note id string, not a
     * selection.
     */
    @Override
    public void showNoteList(String selectobj) {
        if (isVisible()) {

            NoteFragment noteFragment = NoteFragment.newInstance();
            noteFragment.setNoteId(selectobj);
            noteFragment.show(getChildFragmentManager(), "noteShow");
        }

    }

    /**
     * escapeEcmaScript keeps quotes and backslashes in the id from ending the single-quoted JS
     * argument.
     */
    @Override
    public void delNote(String selectobj) {
        mWebView.evaluateJavascript(String.format("javascript:notesFormHide('%s')", StringEscapeUtils.escapeEcmaScript(selectobj)), null);
    }

    @Override
    public void search(String selectobj) {
        SelectCall selectCall = JSON.parseObject(selectobj, SelectCall.class);
        String contents = selectCall.getSelectObj().getString("contents");
    }

    /**
     * Ignores the uuids and refreshes the notes of the whole chapter.
     */
    public void loadRangy(String uuids) {
        loadRangyAll();
    }

    /**
     * Rebuilds the chapter data with current notes and passes only its data object to the page's
     * freshNote, without reloading. It runs on the caller's thread, file and database reads
     * included, and any failure is printed and swallowed.
     */
    public void loadRangyAll() {
        try {
            BookChapter bookChapter = createBookChapterNotes();
            String jsonString = JSON.toJSONString(bookChapter.getData());
            mWebView.evaluateJavascript(String.format("javascript:freshNote('%s')", StringEscapeUtils.escapeEcmaScript(jsonString)), null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadRangyAll();
    }

    /**
     * Runs after loadEnd. The page is set to size 12 before the stored font size (default 12) is
     * applied as text zoom, so the two start from the same base.
     */
    private void loadConfig() {

        showMark();
        loadNight();
        getmWebView().evaluateJavascript("javascript:chanSize(12);", null);
        int fontSize = (int) MMKVUtils.getProcessData("fontSize", 12);
        changeSize(fontSize);

        String searchKey = ocsActivity.getSearchKey();

        if (!TextUtils.isEmpty(searchKey)) {
            showSearchKey(searchKey);
        }
    }

    public void hideNote(String guid) {
        if (mWebView != null) {
            mWebView.evaluateJavascript(String.format("javascript:notesFormHide('%s')", StringEscapeUtils.escapeEcmaScript(guid)), null);
        }
    }

    /**
     * Shows the bookmark icon when the database has a bookmark for the current chapter uuid, and
     * hides it otherwise.
     */
    public void showMark() {
        if (currentChapterInfo != null) {
            NotesBean notesBean = DaoUtils.getBookMark(currentChapterInfo.getChapterUuid());
            if (notesBean != null) {
                bookMark.setVisibility(View.VISIBLE);
            } else {
                bookMark.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Toggles the bookmark. An existing record flips its operatetype between "delete" and "update"
     * instead of being removed. With no record, a new one with operatetype "update" and datatype
     * "1" is inserted. A save_note broadcast follows either way.
     */
    public void showBookMark() {
        NotesBean notes = DaoUtils.checkBookMark(bookId, currentChapterInfo.getChapterUuid());
        // The icon hides only when it is visible and a record exists. Every other case shows it,
        // so the icon follows the toggled record.
        if (bookMark != null && bookMark.getVisibility() == View.VISIBLE && notes != null) {
            bookMark.setVisibility(View.GONE);
        } else {
            bookMark.setVisibility(View.VISIBLE);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startTime = sdf.format(new Date()); // 获取当前时间
        if (notes != null) {
            if (notes.getOperatetype().equals("delete")) {
                notes.setOperatetype("update");
            } else {
                notes.setOperatetype("delete");
            }
            notes.setSelectobj(JSON.parseObject(notes.getSelectObjStr()));
            AppOcsContext.getApplication();
            CommonAppContext.getDaoSession().update(notes);

        } else {
            notes = new NotesBean();
            notes.setGuid(Constant.getUUid());
            notes.setVersion("");
            notes.setStartOcsUnitSign(currentChapterInfo.getChapterUuid());
            notes.setChapteruuid(currentChapterInfo.getChapterUuid());
            notes.setDatatype("1");
            notes.setBookuuid(bookUuid);
            notes.setIspublish("0");
            notes.setUid(DaoUtils.getUid()); // 用户id
            notes.setVersionname(standardNumber);
            notes.setMarkname(currentChapterInfo.getChapterName());
            notes.setLevel("");
            notes.setBookname(bookName);
            notes.setOperatetype("update");// update,delete'
            notes.setBookid(bookId);
            notes.setUpdatetime(startTime);// 最后修改时间
            notes.setChaptername(currentChapterInfo.getChapterName());
            CommonAppContext.getDaoSession().insert(notes);
        }
        String notesJson = JSON.toJSONString(notes);
        Intent intent = new Intent("com.jianbiaoku.action.save_note");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }


    public void loadNight() {
        changeNight();
    }

    /**
     * Re-reads the night flag from MMKV, falling back to the last value, and sends the matching
     * background color to the page.
     */
    public void changeNight() {

        if (mWebView != null) {
            inNight = (Boolean) MMKVUtils.getProcessData("isNight", inNight);
            if (inNight) {
                mWebView.evaluateJavascript("javascript:changeBgColor('2B2A2A');", null);
            } else {
                mWebView.evaluateJavascript("javascript:changeBgColor('DEEDE2');", null);
            }
        }
    }

    /**
     * Text zoom is a percentage of a 14-point default, truncated and capped at 200. 12 gives 85
     * (85.7), 14 gives 100 and 30 gives 200 instead of 214; there is no lower bound.
     */
    public void changeSize(int fontSize) {
        if (getmWebView() != null) {
            int defaultSize = 14;
            double s = (double) fontSize / defaultSize * 100;
            int textzoom;
            if (s > 200) {
                textzoom = 200;
            } else {
                textzoom = (int) s;
            }
            mWebView.getSettings().setTextZoom(textzoom);
            mWebView.evaluateJavascript("javascript:reLoadSize();", null);

        }
    }

    /**
     * The scroll request runs 3000 ms later on uiHanlder, independent of loadEnd. The guid is
     * escaped for a single-quoted JS string.
     */
    public void setScrollToNote(final String guid) {
        uiHanlder.postDelayed(new Runnable() {


            @Override
            public void run() {
                getmWebView().evaluateJavascript("javascript:NotesBoxRollAndShow('" + StringEscapeUtils.escapeEcmaScript(guid) + "');", null);
            }
        }, 3000);
    }

    // 重新生成数据并刷新阅读页面
    public void freshDataOcsView() {
        // As in initWebView, a locked chapter of an unpaid charged book keeps index.html.
        if (mWebView != null && !(ocsActivity.bookCatalog.isCharge() && currentChapterInfo.getIsEncrypt().equals("yes") && !ocsActivity.hasPay)) {
            // showWebview reloads asynchronously, so the reLoadSize call below reaches the page
            // that is still shown, before the reload.
            showWebview();
            getmWebView().evaluateJavascript("javascript:reLoadSize();", null);
        }
    }

    // 清除页面中的选中状态
    private void clearSearchLocator() {
        mWebView.evaluateJavascript("javascript:clearSelection();", null);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Pairs with the registration in onCreateView, so MData events stop after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }


    public void articleAct() {
        mWebView.evaluateJavascript("javascript:ArticleAct();", null);
    }

    /**
     * Delivered on the main thread; only MData of type 133 is handled, and others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData mData) {

        switch (mData.type) {
            case 133: {
                setSpeakKeyWords(mData);
                break;
            }

        }
    }

    /**
     * Acts only when the event's data matches the current chapter uuid. It then sends the
     * lower-cased chapter type and mData.count, formatted as a decimal string, to
     * androidReadingWord.
     */
    private void setSpeakKeyWords(MData mData) {
        String uuid = mData.data.toString();
        if (uuid.equals(currentChapterInfo.getChapterUuid())) {
            String title = mData.title;
            int count = mData.count;

            Log.i(TAG, count + "======= " + title);
            mWebView.evaluateJavascript(String.format("javascript:androidReadingWord('%s','%s')",
                    chapterType.toLowerCase(), count), null);
        }
    }


    /**
     * Skipped when the host's showTextType is 3. Backslashes are doubled before quotes are
     * escaped, so a'b becomes a\'b and the added backslash is not doubled again.
     */
    public void showSearchKey(String key) {
        if (getmWebView() != null && ocsActivity.showTextType != 3) {
            // 转义后作为 JS 字符串参数传入
            String escapedKey = key.replace("\\", "\\\\").replace("'", "\\'");
            getmWebView().evaluateJavascript(String.format("javascript:showKeywords('%s')", escapedKey), null);
        }
    }

    /**
     * The loading state shows until the page's SwitchShowType script finishes and its value
     * callback fires.
     */
    public void refViewData(int showType) {
        showProgressDialog();
        if (mWebView != null) {
            mWebView.evaluateJavascript("javascript:SwitchShowType(" + showType + ", 1, 'no');",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            dissProgressDialog();
                        }
                    });
        }
    }

    /**
     * The bottom-ad logic starts only when the host's localBookCount is 5 or more.
     */
    private void isShow() {

        if (ocsActivity.localBookCount >= 5) {
            adIsShow();
        }
    }

    private boolean isShowAd = false;

    /**
     * Decides isShowAd from the stored close state. A 7-day close set 3 days ago hides ads, and
     * after 7 days the ad shows again and both keys are cleared. A permanent close (0) hides ads
     * only for a logged-in user; no stored close (-1) shows them. The ad list is fetched only
     * once.
     */
    private void adIsShow() {
        if (mContext != null && !NetworkUtils.isNetworkAvailable(mContext)) {
            return;
        }

        if (ocsActivity.userInfo == null) {
            ocsActivity.userInfo = DaoUtils.getUserinf();
        }
        long nextTime = (Long) MMKVUtils.getProcessData("nextshowad", 0L);
        int closeType = (int) MMKVUtils.getProcessData("closeAdType", -1);
        //如果是VIP会员，并且对关闭永久广告做过关闭操作，则在此更新关闭后相关数据
        if (ocsActivity.userInfo != null && clickePermanentAD && (ocsActivity.userInfo.getState() == 4 || ocsActivity.userInfo.getState() == 2)) {
            //更新广告信息
            MMKVUtils.processPut("nextshowad", System.currentTimeMillis());
            MMKVUtils.processPut("closeAdType", 0);
            updateAd();
            closeType = 0;
        }

        if (nextTime != 0 && closeType == 7) {
            // Whole days by integer division, so 6.9 days counts as 6 and still hides the ad.
            long day = (System.currentTimeMillis() - nextTime) / (24 * 60 * 60 * 1000);
            if (day >= 7) {
                isShowAd = true;
                MMKVUtils.removeProcessKey("nextshowad");
                MMKVUtils.removeProcessKey("closeAdType");
            } else {
                isShowAd = false;
            }
        } else {
            if (closeType == 0 && ocsActivity.userInfo != null) {
                isShowAd = false;
            } else {
                isShowAd = true;
            }
        }
        // The ad list loads only while none is held, so later calls only recompute isShowAd.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            if (bottomAdBeans == null || bottomAdBeans.size() <= 0)
                loadAd();
        } else {
            isShowAd = false;
            return;
        }
    }

    /**
     * When isShowAd is false, only an ad whose js_script contains "openCouponPage" is shown, and
     * with none nothing is shown. When it is true, a random ad is shown 500 ms later.
     */
    public void loadAd() {
        String str = MMKVUtils.getProcessData("bottom_ad_arr", "").toString();
        if (!TextUtils.isEmpty(str)) {
            bottomAdBeans = JSON.parseArray(str, BottomAdBean.class);
            if (!isShowAd) {
                for (BottomAdBean bottomAdBean : bottomAdBeans) {
                    if (bottomAdBean.getJs_script().contains("openCouponPage")) {
                        this.bottomAdBean = bottomAdBean;
                        adONOrOFF();
                        return;
                    }
                }
                return;
            }
        } else {
            return;
        }


        uiHanlder.postDelayed(() -> showAd(), 500);
    }

    /**
     * Picks a random index from 0 to size-1; Math.random() never reaches 1, so the index stays in
     * range.
     */
    private void showAd() {

        if (bottomAdBeans != null && bottomAdBeans.size() > 0) {
            int random = (int) (Math.random() * bottomAdBeans.size());
            bottomAdBean = bottomAdBeans.get(random);

            if (bottomAdBean != null) {
                if (bottomAdBean.getType() == 2) {
                    adONOrOFF();
                } else {
                    mWebView.evaluateJavascript(String.format("javascript:showBottomAd('%s','1')",
                            bottomAdBean.getImg_url()), null);
                }
            }

        }
    }

    /**
     * Ads whose js_script contains "openCouponPage" get '0' as the second argument to
     * showBottomAd; all others get '1'.
     */
    private void adONOrOFF() {
        if (bottomAdBean.getJs_script().contains("openCouponPage")) {
            mWebView.evaluateJavascript(String.format("javascript:showBottomAd('%s','0')",
                    bottomAdBean.getImg_url()), null);
        } else {
            mWebView.evaluateJavascript(String.format("javascript:showBottomAd('%s','1')",
                    bottomAdBean.getImg_url()), null);
        }
    }

    /**
     * Offered after a permanent close by a user whose state is neither 4 nor 2. The positive
     * button sends the login broadcast when logged out, or the purchase broadcast after a network
     * check when logged in.
     */
    private void openVip() {
        new MaterialDialog.Builder(getContext())
                .title("提示")
                .content("你还不是VIP会员，是否开通VIP永久关闭推荐信息")
                .negativeText("忽略")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText("去开通")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        if (ocsActivity.userInfo == null) {
                            Intent intent = new Intent("com.jianbiaoku.action.login");
                            intent.putExtra("vip", "vip");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        } else {
                            if (ocsActivity.userInfo.getState() == 4 && ocsActivity.userInfo.getState() == 2) {

                            } else {
                                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                                    Toast.makeText(getContext(), "无法连接到网络,请检查网络后重试!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Intent intent = new Intent("com.jianbiaoku.action.purchaseauthorizationactivity");
                                intent.putExtra("buyChannel", 25);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            }
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Hides the banner unless it is a coupon ad, which stays on screen after a close.
     */
    private void updateAd() {
        if (!bottomAdBean.getJs_script().contains("openCouponPage")) {
            mWebView.evaluateJavascript(String.format("javascript:hideBottomAd()"), null);
        }
    }

    /**
     * 底部关闭推荐，7天或者永久
     */
    private void closeAd() {
        // Re-reads the user before the dialog, so the permanent-close check sees the current login
        // state.
        ocsActivity.userInfo = DaoUtils.getUserinf();
        new MaterialDialog.Builder(getContext())
                .title("提示")
                .content("关闭推荐信息")
                .negativeText("7天内不再提示")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        //更新广告信息
                        MMKVUtils.processPut("nextshowad", System.currentTimeMillis());
                        // adIsShow reads the value 7 together with the time above, and shows the
                        // banner again once 7 whole days have passed.
                        MMKVUtils.processPut("closeAdType", 7);
                        updateAd();
                    }
                })
                .positiveText("永久关闭(VIP专享)")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Users with state 4 or 2 store a permanent close (0) at once. Others set
                        // clickePermanentAD and go to openVip, so a later adIsShow can finish the
                        // close.
                        if (ocsActivity.userInfo != null && (ocsActivity.userInfo.getState() == 4 || ocsActivity.userInfo.getState() == 2)) {
                            //更新广告信息
                            MMKVUtils.processPut("nextshowad", System.currentTimeMillis());
                            MMKVUtils.processPut("closeAdType", 0);
                            updateAd();
                        } else {
                            clickePermanentAD = true;
                            openVip();
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }

    /**
     * Click handler for ad views: tapping the image acts like guangClick, and the close view opens
     * closeAd.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ad_text) {
            bottomAdBean.getType();
        } else if (id == R.id.ad_img) {
            if (bottomAdBean.getClick_type() == 0) {
                ToolsUtil.openBrowser(mContext, bottomAdBean.getAd_link());
            } else {
                GlobalDialogWeb.loadScript(mContext, bottomAdBean.getJs_script());
            }
        } else if (id == R.id.ad_close) {
            closeAd();
        }
    }

    /**
     * Creates one non-cancelable loading dialog and reuses it. A later title is ignored once the
     * dialog exists.
     */
    protected void showDialog(String title) {
        if (null == dialogProgress) {
            dialogProgress = DialogProgresse.createLoadingDialog(mContext, title);
            dialogProgress.setCancelable(false);
        }
        dialogProgress.show();

    }

    protected void dismissDialog() {
        if (dialogProgress != null) {
            dialogProgress.dismiss();
        }
    }


    /**
     * Returns the current chapter's encryption flag; "yes" is the value the pay checks test for.
     */
    public String getEncrypt() {
        return currentChapterInfo.getIsEncrypt();
    }

    public void reLoadSize() {
    }
}
