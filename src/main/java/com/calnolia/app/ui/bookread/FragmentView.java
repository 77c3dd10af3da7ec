/*
 * Shows one page of a book reader in one of three layouts, picked by the content's view type: a
 * selectable rich-text view for text, a WebView for HTML, or a subsampling image view for
 * pictures. The host activity is cast in onAttach, and onCreateView inflates and binds the page
 * once per view lifecycle. Taps are forwarded to the host through viewClickBack. Raw touch
 * coordinates arrive from the host's touch listener and place the note popups. Notes and search
 * hits are drawn as spans, and EventBus events rebuild or highlight the page. A bottom ad's
 * visibility follows the MMKV keys "nextshowad" and "closeAdType" together with the user's state.
 */
package com.calnolia.app.ui.bookread;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.OnImageClickListener;
import com.zzhoujay.richtext.textview.ObservableScrollView;
import com.zzhoujay.richtext.textview.SelectableTextView;
import com.zzhoujay.richtext.textview.SelectionInfo;
import com.calnolia.app.Listeners.ClickableMovementMethod;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.bookdown.DownBookChapter;
import com.calnolia.app.interfaces.FragmentViewClick;
import com.calnolia.app.model.VoiceBookModel;
import com.calnolia.app.presenter.BookReadPresenter;
import com.calnolia.app.ui.AddNoteActivity;
import com.calnolia.app.ui.BookReadShowImg;
import com.calnolia.app.ui.LoginActivity;
import com.calnolia.app.ui.PurchaseAuthorizationActivity;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.view.ObservableWebView;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.BottomAdBean;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.bookread.SearchResult;
import com.calnolia.base.bean.entity.AltesDataBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.entity.GraffitiInfo;
import com.calnolia.base.bean.entity.NoteMark;
import com.calnolia.base.bean.gen.AltesDataBeanDao;
import com.calnolia.base.bean.gen.CatalogBeanDao;
import com.calnolia.base.bean.gen.GraffitiInfoDao;
import com.calnolia.base.bean.gen.NoteMarkDao;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.CMD;
import com.calnolia.base.utils.ExceptionUtils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.base.utils.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FragmentView extends BaseFragment {
    private static final String TAG = "FragmentView";
    /**
     * Only the views of the chosen layout are bound; the others stay null, which is why later
     * methods null-check text, webView, photoView and bottomAd before using them.
     */
    SelectableTextView text;
    ObservableWebView webView;
    SubsamplingScaleImageView photoView;
    ObservableScrollView scrollView;
    LinearLayout linearLayout,webViewLayout;
    RelativeLayout retry, bottomAd;
    ImageView adClose, adImg;
    TextView adText;
    /**
     * The host activity, cast from the attach context; it serves as Context, inflater source,
     * intent origin and holder of shared reader state such as searchFlag, contentBean and
     * userInfo.
     */
    BookReadFragment bf;
    /**
     * Page index from the arguments; it keys note lookups and is the row offset for the picture
     * lookup in clickReload.
     */
    int position = 0;
    FragmentViewClick viewClick;
    View menuView, noteView, view;
    Dialog dialog;
    Context mContext;
    PopupWindow showPop, noteControl;
    private BottomAdBean bottomAdBean;
    BookReadPresenter bookReadPresenter;
    /**
     * Starts true. ClickSpan sets it false, so the tap that follows a note click only resets it to
     * true instead of toggling the host's controls.
     */
    boolean controlShow = true;
    /**
     * Raw screen coordinates of the last touch, written by mTouchListener and read by
     * showControlMenu and showSnackBar to place their popups.
     */
    float x = 0f, y = 0f;
    boolean isNightMode = false;
    List<SearchResult> searchStrs;
    String searchText;
    /**
     * Set by the WebView scroll callback so that the ACTION_UP ending a scroll is not taken as a
     * tap; it is reset on every ACTION_UP.
     */
    boolean move_cata = false;
    SelectMenuItemListener selectMenuItemListener;
    /**
     * Name under which JavascriptInterface is exposed to the page; handleImageClickEvent writes
     * the same name into each img onclick handler, so both must stay equal.
     */
    public static String Js2JavaInterfaceName = "JsUseJava";
   private String deviceType,deviceVersion,androidSDK,softVersion;
    /**
     * Collects the device model, OS version, SDK level and app version name into the four fields;
     * called at the start of onCreateView.
     */
    private  void  initDeviceMessage(){
        deviceType = SystemUtils.getDeviceModel();
        deviceVersion = SystemUtils.getOSVersion();
        androidSDK =  SystemUtils.getOSVersionSDK();
        softVersion = ToolsUtil.getAppVersionName();
    }

    /**
     * Set when a non-VIP user picks the permanent close; adIsShow reads it on the next visibility
     * check and applies the permanent close if the user's state has since become 4 or 2.
     */
    private boolean clickePermanentAD = false;

    @Override
    public void onAttach(Context context) {
        // The context is kept before super runs. The two casts below throw ClassCastException
        // unless the host implements both types.
        mContext = context;
        bf = (BookReadFragment) context;
        viewClick = (FragmentViewClick) context;
        super.onAttach(context);
    }

    /**
     * Packs the content, position and night-mode flag into the arguments. It also registers the
     * fragment in the caller's map keyed by the content's sid as a string (sid 42 gives key "42"),
     * except for picture pages (view type 1).
     */
    public static FragmentView newInstance(int position, boolean nightMode, ContentBean viewBean, Map<String, Fragment> views) {
        FragmentView fr = new FragmentView();
        Bundle args = new Bundle();
        args.putParcelable("content", viewBean);
        args.putInt("position", position);
        args.putBoolean("isNightMode", nightMode);
        fr.setArguments(args);
        if (viewBean.getTypeView() != 1) {
            views.put(viewBean.getSid() + "", fr);
        }
        return fr;
    }
    /**
     * Content of this page, read from the arguments in onCreateView; setContentBean can replace
     * it, and updateView rebinds from it.
     */
    ContentBean viewBean;

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initDeviceMessage();
        // The guard is needed because EventBus throws if a subscriber registers twice;
        // onDestroyView unregisters, so a recreated view registers again here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        viewBean = getArguments().getParcelable("content");
        position = getArguments().getInt("position");
        isNightMode = getArguments().getBoolean("isNightMode");
        // Both menus are inflated fresh from the host's inflater on each call; menuView becomes
        // the text selection popup and noteView the popup shown for an existing note.
        menuView = bf.getLayoutInflater().inflate(R.layout.text_select_menu, null);
        noteView = bf.getLayoutInflater().inflate(R.layout.control_menu, null);
        bookReadPresenter = bf.getBookReadPresenter();
        int layout = getLayoutId(viewBean.getTypeView());
        // Loading dialog owned by this fragment; setNote dismisses it once the notes are drawn.
        dialog = AppContext.createLoadingDialog(bf, "内容加载中。。。");
        // The view is inflated, bound and announced with event 119 once per view lifecycle. Later
        // calls before onDestroyView return the cached view.
        if (view == null) {
            view = inflater.inflate(layout, container, false);
            initView(layout);
            MData mData = new MData();
            mData.type = 119;
            mData.data = viewBean;
            EventBus.getDefault().post(mData);
        }
        // The ad is picked only when the network is available; offline, bottomAd keeps whatever
        // the layout gives it.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            loadAd();
        }
        return view;
    }

    /**
     * Binds the views of the given layout, configures the WebView for HTML pages, then fills the
     * page via setViewData. updateView calls it again, so every binding and listener here is set
     * anew on each refresh.
     */
    private void initView(int layout) {
        retry = view.findViewById(R.id.retry);
        if (layout == R.layout.viewpage_item) {
            linearLayout = view.findViewById(R.id.view_item);
            if (linearLayout != null) {
                linearLayout.setVisibility(View.VISIBLE);
            }
                // The scroll view exists only in the text layout; setLinten attaches its scroll
                // listener.
                scrollView = view.findViewById(R.id.show_hidden_menu);
            text = view.findViewById(R.id.text);
            bottomAd = view.findViewById(R.id.bottom_ad);
            adText = view.findViewById(R.id.ad_text);
            adImg = view.findViewById(R.id.ad_img);
            adClose = view.findViewById(R.id.ad_close);
        } else if (layout == R.layout.viewpage_item_photoview) {
            photoView = view.findViewById(R.id.viewpage_photo);
        } else if (layout == R.layout.viewpage_item_webview) {
            // The read_layout container and the WebView both get the night or day background, so
            // the area around the HTML matches the page color.
            webViewLayout = view.findViewById(R.id.layout_weview);
            NestedScrollView  read_layout = view.findViewById(R.id.read_layout);
            webView = (ObservableWebView) view.findViewById(R.id.viewpage_webview);
            bottomAd = view.findViewById(R.id.bottom_ad);
            adText = view.findViewById(R.id.ad_text);
            adImg = view.findViewById(R.id.ad_img);
            adClose = view.findViewById(R.id.ad_close);
            webViewLayout.setVisibility(View.VISIBLE);
            webView.setWebViewClient(new WebViewClient());
            if (isNightMode) {
                read_layout.setBackgroundColor(getActivity().getResources().getColor(R.color.readBookBack_night));
                webView.setBackgroundColor(getActivity().getResources().getColor(R.color.readBookBack_night));
            } else {
                read_layout.setBackgroundColor(getActivity().getResources().getColor(R.color.readBookBack));
                webView.setBackgroundColor(getActivity().getResources().getColor(R.color.readBookBack));
            }
                // Exposes openImage to the page; the onclick attributes added by
                // handleImageClickEvent call it through this name.
                webView.addJavascriptInterface(new JavascriptInterface(bf), Js2JavaInterfaceName);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setUseWideViewPort(false);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setBlockNetworkImage(false);
            webView.getSettings().setAppCacheEnabled(false);
        }
        setViewData(viewBean);
    }

    /**
     * 初始化加载数据
     *
     * @param contentBean
     */
    private void setViewData(final ContentBean contentBean) {
        // Content that is empty, names an existing file, or ends in ".dat" counts as a file path,
        // and it must be an existing non-empty file; otherwise the retry view is shown, the reload
        // button is wired, and nothing else is bound. Any other content is treated as inline text
        // or HTML.
        String content = contentBean.getContent();
        File file = new File(content != null ? content : "");
        if (TextUtils.isEmpty(content) || file.isFile() || content.endsWith(".dat")) {
            if (file.length() <= 0 || !file.exists()) {
                retry.setVisibility(View.VISIBLE);
                clickReload();
                return;
            } else {
                retry.setVisibility(View.GONE);
            }
        } else {
            retry.setVisibility(View.GONE);
        }
        // Font size comes from process-wide MMKV storage, defaulting to 12, and is shared with
        // updateSize.
        int fontSzie = (int) MMKVUtils.getProcessData("fontSize", 12);
        int layout = getLayoutId(contentBean.getTypeView());
        // Text page: setLinten renders the content, draws notes and search hits. The click
        // listener first hides an open selection cursor; otherwise it forwards the tap to the host
        // only while controlShow is true, or resets the flag after a note click.
        if (layout == R.layout.viewpage_item) {
            text.setTextSize(fontSzie);
            text.setDefaultSelectionColor(Color.rgb(203, 220, 236));
            setLinten();
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (text.isShowCursor()) {
                        textHideCursor();
                    } else {
                        if (controlShow) {
                            viewClick.viewClickBack(v, contentBean, controlShow);
                        } else {
                            controlShow = true;
                        }
                    }

                }
            });
            // A clickable movement method is needed for the ClickSpan note spans to receive
            // clicks.
            text.setMovementMethod(ClickableMovementMethod.getInstance());
            showPopMenu(text,contentBean);
            // Registers for the host's touch events so x and y hold the last touch position;
            // onDestroyView unregisters it.
            bf.registerMyTouchListener(mTouchListener);
        } else if (layout == R.layout.viewpage_item_webview) {
            // Font size maps to WebView text zoom as size / 14 * 100, capped at 200: 12 gives
            // 85.7, truncated to 85%; 14 gives 100%; 30 gives 214, capped to 200%.
            double d = ((double) fontSzie / 14) * 100;
            if (d > 200) {
                d = 200;
            }
            int textSize = (int) d;
            webView.getSettings().setTextZoom(textSize);
            // The HTML is parsed so every img gets an onclick handler. The appended CSS fits
            // tables and images to the width, but only when the document has a closing style tag,
            // since the text is inserted by string replace.
            Document document = Jsoup.parse(contentBean.getContent());
            handleImageClickEvent(document);
            String html = document.outerHtml();
            html = html.replace("</style>", "table{width: 100%}img{width: auto;max-width:100%}</style>");
            // While the host is in search mode, the escaped search string is marked in the HTML
            // through SystemUtils.replaceHtml.
            if (bf.searchFlag) {
                html = SystemUtils.replaceHtml(html, ToolsUtil.TranslationRegularSymbol(bf.searchStr));
            }
                // Night mode turns paragraph text and the two literal black color forms to gray by
                // plain string replacement; other spellings of black are left unchanged.
                if (isNightMode){
                    html = html.replace("p{","p{color:"+"#696969;");//深色模式默认文字颜色
                    html = html.replace("color:000000","color:"+"#696969");
                    html = html.replace("color:#000000","color:"+"#696969");
                }

            webView.loadDataWithBaseURL("null", html, "text/html", "utf-8", "");
            // Returning false lets the WebView still handle every touch; on ACTION_UP a tap is
            // forwarded only if no scroll happened since the last UP and controlShow is true.
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (!move_cata) {
                            if (controlShow) {
                                viewClick.viewClickBack(v, contentBean, controlShow);
                            }
                        }
                        move_cata = false;
                    }
                    return false;
                }
            });
            // Any scroll marks the gesture as a move for the touch listener above and clears the
            // host's selection state.
            webView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
                @Override
                public void onScroll(int leftDistance, int TopDistance) {
                    move_cata = true;
                    bf.clear();
                }
            });
        } else if (layout == R.layout.viewpage_item_photoview) {
            // The check is repeated for picture pages, showing either the image view or the retry
            // view with its reload button.
            if (file.length() > 0 && file.exists()) {
                photoView.setVisibility(View.VISIBLE);
                retry.setVisibility(View.GONE);
            } else {
                retry.setVisibility(View.VISIBLE);
                photoView.setVisibility(View.GONE);
                clickReload();
            }
            String imgUrl = contentBean.getContent();

            // Decoding goes through convert, which may rewrite the file as PNG off the main thread
            // before the image is set.
            if (!imgUrl.isEmpty()) {
                file = new File(imgUrl);
                String type = ToolsUtil.getImageType(file);
                convert(file.length(), imgUrl, type, photoView);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picture taps pass the fragment's root view, not the image view, to the
                        // host.
                        viewClick.viewClickBack(view, contentBean, controlShow);
                    }
                });
            }
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; convert's worker posts the
     * image path here so setImage runs on that thread, and it is skipped when no image view is
     * bound.
     */
    private Handler imageHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String imgUrl = msg.obj.toString();
            if (photoView != null)
                photoView.setImage(ImageSource.uri(imgUrl));
        }
    };

    /**
     * Runs on the short thread pool. A known non-PNG type under 600 KB (length / 1024 with integer
     * division, so up to 614399 bytes) is converted with ToolsUtil.convertToPng before display; a
     * 700000-byte JPEG gives 683 and is shown unconverted. The path is then posted to imageHandler
     * either way.
     */
    private void convert(final long length, final String imgUrl, final String imgType, final SubsamplingScaleImageView imageView) {
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                if (imgType != null && !imgType.isEmpty() && !imgType.equalsIgnoreCase("png")) {
                    if (length / 1024 < 600) {
                        ToolsUtil.convertToPng(imgUrl);
                    }
                }
                Message message = Message.obtain();
                message.obj = imgUrl;
                imageHandler.sendMessage(message);
            }
        });
    }

    /**
     * Same size-to-zoom mapping as setViewData; text and picture pages have no WebView, so for
     * them this does nothing.
     */
    public void changeSize(int fontSzie) {
        if (webView != null) {
            double d = ((double) fontSzie / 14) * 100;
            if (d > 200) {
                d = 200;
            }
            int textSize = (int) d;
            webView.getSettings().setTextZoom(textSize);
        }
    }


    /**
     * 加载失败时 点击重新加载当前章节
     */
    private void clickReload() {
        // Wires the reload button. A click looks up the book by id and re-downloads this page:
        // type 0 books refetch the chapter by sid, and type 2 books download the picture row found
        // at this page's offset, using the catalog row's text. Other types do nothing. Any
        // failure, including a missing book row, destroys the downloader and uploads the error.
        Button reload = view.findViewById(R.id.reload_item);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bookid = viewBean.getBooksid() + "";
                DownBookChapter downBookChapter = new DownBookChapter(position);
                try {
                    BookInfo bookInfo = DaoUtils.uniqueBookInfo(bookid);
                    // The entries of this page: its catalog row, and the picture at the page's
                    // index (the downloads take a book's pictures in the order of its pages).
                    CatalogBean catalogBean = AppContext.getInstance().getDaoSession()
                            .queryBuilder(CatalogBean.class)
                            .where(CatalogBeanDao.Properties.Booksid.eq(bookid), CatalogBeanDao.Properties.Sid.eq(viewBean.getSid()))
                            .limit(1).offset(0).build().unique();
                    if (bookInfo.getType() == 0) {
                        downBookChapter.initGetData(bookInfo,viewBean.getSid() + "");
                    } else if (bookInfo.getType() == 2) {
                        AltesDataBean altesDataBean = AppContext.getInstance().getDaoSession()
                                .queryBuilder(AltesDataBean.class)
                                .where(AltesDataBeanDao.Properties.Bookid.eq(bookid))
                                .limit(1).offset(position).build().unique();
                        try {
                            downBookChapter.initDownImg(bookInfo,viewBean.getSid() + "", altesDataBean.getSid() + "",catalogBean.getText());
                        } catch (Exception e) {
                            e.printStackTrace();
                            downBookChapter.destory();
                            ExceptionUtils.uploadErrorMsg("老格式重新加载当前章节",e);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    downBookChapter.destory();
                    ExceptionUtils.uploadErrorMsg("老格式重新加载当前章节",e);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregisters the touch listener, tears down the WebView (detached from its parent before
        // destroy), unregisters from EventBus, and clears view so the next onCreateView inflates
        // and announces again.
        super.onDestroyView();
        bf.unRegisterMyTouchListener(mTouchListener);
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.freeMemory();
            webView.pauseTimers();
            ViewGroup v = (ViewGroup) webView.getParent();
            if (v != null)
                v.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        EventBus.getDefault().unregister(this);
        view = null;
    }

    /**
     * Reloads this page's notes from the presenter, draws them as spans and dismisses the loading
     * dialog; it expects the text view to be bound.
     */
    private void setNote(ContentBean contentBean) {
        List<NoteMark> noteMarks = bookReadPresenter.getAllNote(position, contentBean.getSid());
        setNoteList(text, noteMarks);
        dialog.dismiss();
    }

    /**
     * Every live page receives these events on the main thread. Several types only rebuild the
     * page through updateView; 273 and 133 also check a sid first. The text-size command is
     * checked separately after the switch, so it can apply with any type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData mData) {
        switch (mData.type) {
            case 274:
                // The host's selection state is cleared before rebuilding, so no stale selection
                // survives the redraw.
                bf.clear();
                bf.cleanFvSelect();
                updateView();
                break;
            case 131:
                updateView();
                break;
            // The event data is a sid string, which Integer.valueOf throws on if it is not
            // numeric. It is compared with the host's current content, not this page's. The
            // current content is marked as annotated with a backup path of content plus "backup".
            // Then a GraffitiInfo row is inserted when none exists for the sid and book, or the
            // existing row's time is updated.
            case 273:
                bf.clear();
                bf.cleanFvSelect();
                int bookid = Integer.valueOf((String) mData.data);
                if (bf.contentBean.getSid() == bookid) {
                    bf.contentBean.setIsGraffiti(1);
                    bf.contentBean.setBackUpContent(bf.contentBean.getContent() + "backup");
                    try {
                        if (AppContext.getInstance().getDaoSession().queryBuilder(GraffitiInfo.class)
                                .where(GraffitiInfoDao.Properties.Sid.eq(bf.contentBean.getSid()),
                                        GraffitiInfoDao.Properties.BookSid.eq(bf.contentBean.getBooksid())).list().size() == 0) {
                            GraffitiInfo graffitiInfo = new GraffitiInfo();
                            graffitiInfo.setPosition(bf.viewPager.getCurrentItem());
                            graffitiInfo.setContent(bf.contentBean.getContent());
                            graffitiInfo.setBookSid(bf.contentBean.getBooksid());
                            graffitiInfo.setSid(bf.contentBean.getSid());
                            graffitiInfo.setTitle(bf.contentBean.getTitle());
                            graffitiInfo.setTime(AppContext.getInstance().nowTime());
                            AppContext.getInstance().getDaoSession().insert(graffitiInfo);
                        } else {
                            String sql = "update GRAFFITI_INFO set time ='" + AppContext.getInstance().nowTime()+ "' where BOOK_SID = '" + bf.contentBean.getBooksid() + "' and sid ='" + bf.contentBean.getSid() + "'";
                            AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ExceptionUtils.uploadErrorMsg("老格式保存图片版批注",e);
                    }
                    updateView();
                }
                break;
            case 135:
                updateView();
                break;
            case 10004:
                ToastUtil.showShort(getActivity(),"批注删除成功");
                updateView();
                break;
            // Search-jump event: data is the sid, title the keyword, progress the back-off from
            // groupPosition, and groupPosition the expected offset of the hit. Web pages use
            // findAllAsync. Text pages drop earlier yellow spans and look up the keyword's offset,
            // trying several fallbacks, then highlight key.length characters from there.
            case 133:
                bf.clear();
                bf.cleanFvSelect();
                int sid1 = Integer.valueOf(mData.data.toString());
                if (viewBean != null &&viewBean.getSid() == sid1) {
                    String key = mData.title;
                    int prePosition = ToolsUtil.getProgress(mData.progress);
                    int position1 = mData.groupPosition;
                    int textSize = mData.childPosition;
                    if(viewBean.getTypeView()==2){
                        webView.findAllAsync(key);
                    }else{
                        // The cast requires the text view to hold a SpannableString; the old
                        // background spans are removed from it in place before the copy below.
                        SpannableString sp = (SpannableString) text.getText();
                        BackgroundColorSpan[] backgroundColorSpans = sp.getSpans(0, text.getText().length(), BackgroundColorSpan.class);
                        for (int i = 0; i < backgroundColorSpans.length; i++) {
                            sp.removeSpan(backgroundColorSpans[i]);
                        }
                        String html = text.getText().toString();
                        SpannableString sp2 = new SpannableString(text.getText());
                        int start = position1;
                        int end = 0;
                        // Offset must not exceed the text length, or substring throws. Example:
                        // text "abcdefKEY", offset 3 gives "defKEY", where KEY is at 3, so start
                        // becomes 6 and end 9.
                        String str = html.substring(start);
                        if (str.indexOf(key) == -1) {
                            String test = text.getText().toString();
                            // Second try: search from offset minus prePosition, so a hit slightly
                            // before the expected offset is still found.
                            test = test.substring(position1 - prePosition);
                            int num = test.indexOf(key);
                            if (num == -1) {
                                // 原文未找到时按旧写法的关键字再查找
                                key = new VoiceBookModel().oldString(key);
                                // Looks for the first up to four characters of the converted key
                                // within the first 20 characters of the backed-off text.
                                int num_shuamafang = test.substring(0, Math.min(20, test.length())).indexOf(key.substring(0, Math.min(4, key.length())));
                                if (num_shuamafang == -1) {
                                    if (test.indexOf(key) != -1) {
                                        start = position1 - prePosition + test.indexOf(key);
                                    } else {
                                        // Index just after the first full-width comma; with no
                                        // comma, -1 + 1 gives 0 and the whole backed-off text is
                                        // searched. When the key's first characters appear after
                                        // it, the highlight starts at the comma position, not at
                                        // the key.
                                        int commaEnd = test.indexOf("，") + 1;
                                        if (test.substring(commaEnd).indexOf(key.substring(0, Math.min(4, key.length()))) != -1) {
                                            start = position1 - prePosition + commaEnd;
                                        }
                                    }
                                } else {
                                    start = position1 - prePosition + num_shuamafang;
                                }
                            } else {
                                start = position1 - prePosition + num;
                            }
                        } else {
                            start = start + str.indexOf(key);
                        }
                        // When every search misses, start stays at the given offset, so the
                        // highlight still begins there and spans the key's length.
                        end = key.length() + start;
                        sp2.setSpan(new BackgroundColorSpan(Color.YELLOW), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text.setText(sp2);
                    }
                }
                break;
        }
        if (mData.cmd == CMD.textsize) {
            updateSize();
        }
    }
    /**
     * Attaches the selection popup to the text view; one listener serves the copy, note and
     * underline buttons and dispatches on the clicked id.
     */
    private void showPopMenu(SelectableTextView text, ContentBean contentBean) {
        text.setPopupMenuView(menuView,bf);
        selectMenuItemListener = new SelectMenuItemListener(bf, text, contentBean);
        menuView.findViewById(R.id.select_menu_copy).setOnClickListener(selectMenuItemListener);
        menuView.findViewById(R.id.select_menu_note).setOnClickListener(selectMenuItemListener);
        menuView.findViewById(R.id.select_menu_drawline).setOnClickListener(selectMenuItemListener);
    }

    /**
     * Adds an onclick attribute to every img element that passes the image's src to openImage
     * through the exposed interface name.
     */
    private void handleImageClickEvent(Document document) {
        Elements elements = document.getElementsByTag("img");
        for (Element element:elements) {
            element.attr("onclick", "window."+ Js2JavaInterfaceName+".openImage(this.getAttribute('src'))");
        }
    }

    /**
     * Object exposed to page JavaScript. openImage opens BookReadShowImg for the given URL through
     * the fragment's startActivityForResult with request code 0; WebView calls such methods off
     * the main thread.
     */
    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }
        @SuppressLint("JavascriptInterface")
        @android.webkit.JavascriptInterface
        public void openImage(String imageUrl) {
            Intent intent = new Intent(bf, BookReadShowImg.class);
            intent.putExtra("url", imageUrl);
            startActivityForResult(intent,0);
        }
    }

    public class SelectMenuItemListener implements View.OnClickListener {
        private ClipboardManager clipboard;
        private Activity context;
        private SelectableTextView textView;
        private ContentBean bean;

        public SelectMenuItemListener(Context context, SelectableTextView textView, ContentBean bean) {
            this.context = (Activity) context;
            this.clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            this.textView = textView;
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            int index = view.getId();
            SelectionInfo selectionInfo = textView.getCursorSelection();
            String selectedText = selectionInfo.getSelectedText().toString();
            selectedText = selectedText.replaceAll("\r", "");
            selectedText = selectedText.replaceAll("\n", "");
            selectedText = selectedText.replaceAll("\t", "");
            selectedText = selectedText.replaceAll("\u00a0", "");
            selectedText = selectedText.trim();
            switch (index) {
                case R.id.select_menu_copy:
                    ClipData clip = ClipData.newPlainText("selectedText", selectedText);
                    clipboard.setPrimaryClip(clip);
                    text.hideCursor();
                    break;
                case R.id.select_menu_drawline:
                    // Underlining switches the text view to LinkMovementMethod; the underline
                    // lives only in the view's text and is not stored.
                    SpannableString sp = new SpannableString(textView.getText());
                    sp.setSpan(new UnderlineSpan(), selectionInfo.getStart(), selectionInfo.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    textView.setText(sp);
                    break;
                case R.id.select_menu_note:
                    // An empty cleaned selection opens nothing. Otherwise the selection range,
                    // ids, cleaned text, position and title go to AddNoteActivity in a bundle
                    // under "note"; onActivityResult redraws the notes when the result code is 1.
                    if (!TextUtils.isEmpty(selectedText)) {
                        Intent intent = new Intent(bf, AddNoteActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("start", selectionInfo.getStart());
                        bundle.putInt("end", selectionInfo.getEnd());
                        bundle.putInt("booksid", bean.getBooksid());
                        bundle.putInt("sid", bean.getSid());
                        bundle.putString("text", selectedText);
                        bundle.putInt("position", position);
                        bundle.putString("title",bean.getTitle());
                        intent.putExtra("note", bundle);
                        startActivityForResult(intent, 0);
                    }
                    text.hideCursor();
                    break;
                default:
                    break;
            }
            textView.hideCursor();
        }
    }

    /**
     * Re-reads the stored font size and applies it to whichever view this page has: the text size
     * for text pages, the zoom for web pages.
     */
    public void updateSize() {
        int fontSzie = (int) MMKVUtils.getProcessData("fontSize", 12);
        if( text!=null)
        text.setTextSize(fontSzie);
        changeSize(fontSzie);
    }

    /**
     * Renders the page content as clickable rich text into the text view, opening an image viewer
     * on image taps, clears host selection on scroll, and draws the notes. In search mode it
     * splits the escaped search string on spaces and collects every occurrence of each non-empty
     * word through countStr. Each hit is added on a fresh copy of the current text, so the
     * highlights build up.
     */
    void setLinten() {
        RichText
                .from(viewBean.getContent() != null ? viewBean.getContent() : "")
                .clickable(true)
                .autoFix(false)
                .imageClick(new OnImageClickListener() {
                    @Override
                    public void imageClicked(List<String> imageUrls, int position) {
                        String url = imageUrls.get(position);
                        // 图片点击后打开大图查看
                        Intent intent = new Intent(bf, BookReadShowImg.class);
                        intent.putExtra("url", url);
                        bf.startActivity(intent);
                    }
                }).into(text);
        scrollView.addOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
                bf.clear();
            }
        });
        setNote(viewBean);
        if (bf.searchFlag) {
            searchStrs = new ArrayList<>();
            searchText = text.getText().toString();
            String[] strings = ToolsUtil.TranslationRegularSymbol(bf.searchStr).split(" ");
            for (int i = 0; i < strings.length; i++) {
                if (!TextUtils.isEmpty(strings[i])) {
                    countStr(searchText, strings[i]);
                }
            }
            for (int i = 0; i < searchStrs.size(); i++) {
                SearchResult searchResult = searchStrs.get(i);
                SpannableString sp = new SpannableString(text.getText());
                sp.setSpan(new BackgroundColorSpan(Color.parseColor("#ffff00")), searchResult.getStart(), searchResult.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setText(sp);
            }
        }
    }

    /**
     * Recursive: each call finds the first match in a suffix of searchText, so searchText length
     * minus suffix length gives the suffix's offset. Example: searchText "abcab", dest "ab" gives
     * 0..2, then on "cab" offset 2 plus index 1 gives 3..5, then "" ends. Recursion depth equals
     * the match count, and dest must be non-empty or the suffix never shrinks.
     */
    public void countStr(String longs, String dest) {
        if (longs.indexOf(dest) == -1) {
            return;
        } else if (longs.indexOf(dest) != -1) {
            int start = searchText.length() - longs.length() + longs.indexOf(dest);
            int end = start + dest.length();
            SearchResult searchResult = new SearchResult();
            searchResult.setStart(start);
            searchResult.setEnd(end);
            searchStrs.add(searchResult);
            countStr(longs.substring(longs.indexOf(dest) + dest.length()), dest);
        }
    }

    /**
     * Also receives results for the image viewer, which uses the same request code 0; only result
     * code 1 with data counts as a saved note. Any open note popup is dismissed and host selection
     * cleared first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (showPop != null && showPop.isShowing()) {
            showPop.dismiss();
        }
        bf.clear();
        if (data != null && resultCode == 1) {
            ToastUtil.showShort(getContext(), "添加批注成功");
            List<NoteMark> noteMarkList = bookReadPresenter.getAllNote(position, viewBean.getSid());
            setNoteList(text, noteMarkList);
        }
    }

    /**
     * Works on a copy of the current text and skips a note whose range goes past the text length.
     * Each call sets the copy back, so the underline and ClickSpan of every note build up.
     */
    private void setTextview(int start, int end, NoteMark noteMark) {
        SpannableString sp = new SpannableString(text.getText());
        if (start > text.length() || end > text.length()) {
            return;
        }
        sp.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ClickSpan(noteMark), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setMovementMethod(ClickableMovementMethod.getInstance());
        text.setText(sp);
    }

    private void setNoteList(View view, List<NoteMark> noteMarks) {
        if (noteMarks.size() > 0) {
            for (int i = 0; i < noteMarks.size(); i++) {
                NoteMark mark = noteMarks.get(i);
                setTextview(mark.getStartindex(), mark.getEndindex(), mark);
            }
        }
    }

    /**
     * Places the note menu at the last touch: when more than 200 px of screen lies below it, the
     * menu goes 50 px lower, otherwise 100 px higher (1920 px screen, y 1800: 120 px left, so y
     * becomes 1700). The adjusted y stays in the field, and showSnackBar reuses it.
     */
    private void showControlMenu(View v, NoteMark noteMark) {
        bf.clear();
        float h = SystemUtils.getScreen().heightPixels - y;
        if (h > 200) {
            y += 50;
        } else {
            y -= 100;
        }
        noteControl = new PopupWindow(noteView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        noteControl.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        noteControl.setBackgroundDrawable(dw);
        noteControl.showAtLocation(text, Gravity.NO_GRAVITY, (int) x, (int) y);
        noteControl.update();
        TextView note_mark = noteView.findViewById(R.id.note_mark);
        TextView note_del = noteView.findViewById(R.id.note_del);
        TextView note_see = noteView.findViewById(R.id.note_see);
        // Editing goes through the host's startActivityForResult, so this fragment's
        // onActivityResult does not see it.
        note_mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(bf, AddNoteActivity.class);
                intent.putExtra("notemark", noteMark);
                bf.startActivityForResult(intent, 0);
                noteControl.dismiss();
                controlShow = true;
            }
        });
        note_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The remote delete runs only after the local presenter delete succeeds; a
                // RemoteException is printed and the menu still closes.
                if (bookReadPresenter.delNoteMark(noteMark)) {
                    noteControl.dismiss();
                    try {
                        bf.iBookReadAidl.delNote(viewBean.getBooksid()+"",noteMark.getSid()+"");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    controlShow = true;
                }
            }
        });
        note_see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The note text is shown only if it is non-empty; the menu closes either way.
                if (!TextUtils.isEmpty(noteMark.getNoteStr())) {
                    showSnackBar(v, noteMark);
                }
                if (noteControl!=null)noteControl.dismiss();
                controlShow = true;
            }
        });
    }

    /**
     * Shows the note text in a scrollable popup at the last touch position; outside touches
     * dismiss it, and onActivityResult also dismisses it.
     */
    public void showSnackBar(View anchor, NoteMark noteMark) {
        View view = bf.getLayoutInflater().inflate(R.layout.fv_show, null);
        showPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = view.findViewById(R.id.show_note_str);
        textView.setText(noteMark.getNoteStr());
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        showPop.setFocusable(true);
        showPop.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        showPop.setBackgroundDrawable(dw);
        showPop.showAtLocation(anchor, Gravity.NO_GRAVITY, (int) x, (int) y);
    }

    public void textHideCursor() {
        if (text != null)
            text.hideCursor();
    }

    /**
     * Clickable span for one note. A click sets controlShow false, clears the DAO session cache so
     * the note is re-read from the database by id, and opens the note menu only while no selection
     * cursor is shown; errors are printed and uploaded.
     */
    private class ClickSpan extends ClickableSpan {
        private NoteMark noteMark;

        public ClickSpan(NoteMark noteMark) {
            this.noteMark = noteMark;
        }

        public ClickSpan() {
            super();
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
        }

        @Override
        public void onClick(@NonNull View widget) {
            controlShow = false;
            if (widget instanceof SelectableTextView) {
                try {
                    AppContext.getInstance().getDaoSession().clear();
                    NoteMark mark = AppContext.getInstance().getDaoSession().queryBuilder(NoteMark.class).where(NoteMarkDao.Properties.Id.eq(noteMark.getId())).build().unique();
                    if (!text.isShowCursor()) {
                        showControlMenu(widget, mark);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ExceptionUtils.uploadErrorMsg("老格式点击批注",e);
                }

            }
        }
    }

    /**
     * Looks up read_layout in the host window and goes up two parents. When that is a FrameLayout
     * with fewer than two children, it adds a full-screen guide image; the child-count check keeps
     * a second image from being added. A tap removes it, forwards the tap to the host and clears
     * host selection 1500 ms later.
     */
    public void addGuideImage() {
        View viewGroup = bf.getWindow().getDecorView().findViewById(R.id.read_layout);
        if (viewGroup == null) {
            return;

        }
        ViewParent viewParent = viewGroup.getParent().getParent();
        if (viewParent instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) viewParent;
            ImageView imageView = new ImageView(bf);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.mipmap.yindao);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frameLayout.removeView(imageView);
                    viewClick.viewClickBack(v, viewBean, controlShow);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bf.clear();
                        }
                    }, 1500);
                }
            });
            if (frameLayout.getChildCount() < 2) {
                frameLayout.addView(imageView);
            }
        }
    }

    /**
     * Maps view type to layout: 1 is the picture layout, 2 the WebView layout, and any other
     * value, such as 0 or 3, the text layout.
     */
    private int getLayoutId(int contentType) {
        int layout = 0;
        switch (contentType) {
            default:
                layout = R.layout.viewpage_item;
                break;
            case 1:
                layout = R.layout.viewpage_item_photoview;
                break;
            case 2:
                layout = R.layout.viewpage_item_webview;
                break;
        }
        return layout;
    }

    /**
     * Only replaces the field; the change shows on the next updateView, and the arguments keep the
     * old content for a recreated view.
     */
    public void setContentBean(ContentBean viewBean) {
        this.viewBean = viewBean;
    }

    /**
     * Re-runs initView with the current content's layout, rebinding views and reloading the
     * content, then hides any selection cursor.
     */
    public void updateView() {
        initView(getLayoutId(viewBean.getTypeView()));
        textHideCursor();
    }

    /**
     * Records raw screen coordinates of every touch the host forwards, for popup placement.
     */
    private BookReadFragment.MyTouchListener mTouchListener = new BookReadFragment.MyTouchListener() {
        @Override
        public void onTouchEvent(MotionEvent event) {
            // 记录触摸位置
            x = event.getRawX();
            y = event.getRawY();
        }
    };

    /**
     * Parses the ad list stored as JSON under "bottom_ad_arr" and picks one at random: index is
     * random times size, truncated, so size 3 and 0.7 give index 2. It is shown only when this
     * layout has an ad container.
     */
    private void loadAd() {
        String jsonStr = MMKVUtils.getProcessData("bottom_ad_arr","").toString();
        if(!TextUtils.isEmpty(jsonStr)){
            List<BottomAdBean> bottomAdBeans = JSON.parseArray(jsonStr,BottomAdBean.class);
            if(bottomAdBeans!=null&&bottomAdBeans.size()>0){
                int index = (int) (Math.random()*bottomAdBeans.size());
                bottomAdBean = bottomAdBeans.get(index);
                if(bottomAd!=null)
                    showAd();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces a visibility check on every resume, so the ad state is re-evaluated against the
        // stored keys.
        setUserVisibleHint(true);
    }

    // 可见时检查底部广告是否显示
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
       if(isVisibleToUser){
           adIsShow();
       }
    }

    /**
     * Offline, visibility is left unchanged. A pending permanent close is applied first if the
     * user now has state 4 or 2. Without a timestamp or with a type other than 7, the ad is hidden
     * only for type 0 with a known user. A 7-day close reappears once 7 whole days have passed by
     * integer division, and both keys are removed then; 6.9 days gives 6, so the ad stays hidden.
     */
    private void adIsShow(){
        if (mContext != null && !NetworkUtils.isNetworkAvailable(mContext)) {
            return;
        }
        if (bottomAd != null) {
            if (bf.userInfo == null) {
                bf.userInfo = DaoUtils.getUserinf();
            }
            long millis = (long) MMKVUtils.getProcessData("nextshowad", 0l);
            int closeAdType = (int) MMKVUtils.getProcessData("closeAdType", -1);
            if (bf.userInfo != null && clickePermanentAD) {
                if (bf.userInfo.getState() == 4 || bf.userInfo.getState() == 2) {
                    MMKVUtils.processPut("nextshowad", System.currentTimeMillis());
                    MMKVUtils.processPut("closeAdType", 0);
                    closeAdType = 0;
                    updateAd();
                }
            }
            if (millis == 0 || closeAdType != 7) {
                if (closeAdType == 0 && bf.userInfo != null) {
                    bottomAd.setVisibility(View.GONE);
                } else {
                    bottomAd.setVisibility(View.VISIBLE);
                }
            } else {
                if ((System.currentTimeMillis() - millis) / (24 * 3600000) >= 7) {
                    bottomAd.setVisibility(View.VISIBLE);
                    MMKVUtils.removeProcessKey("nextshowad");
                    MMKVUtils.removeProcessKey("closeAdType");
                } else {
                    bottomAd.setVisibility(View.GONE);
                }

            }
        }
    }
    /**
     * Type 2 ads show an image loaded without the memory cache; any other type shows text. Clicks
     * open the ad link when click_type is 0, otherwise run the ad's script in the host. The close
     * button asks for a 7-day close or a permanent close.
     */
    private void showAd() {
        if (adImg != null && bottomAdBean != null) {
            if (bottomAdBean.getType() == 2) {
                adText.setVisibility(View.GONE);
                Glide.with(AppContext.getInstance())
                        .load(bottomAdBean.getImg_url())
                        .skipMemoryCache(true)
                        .into(adImg);
                adImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bottomAdBean.getClick_type() == 0) {
                            //跳转链接
                            ToolsUtil.openBrowser(mContext, bottomAdBean.getAd_link());
                        } else {
                            //执行脚本
                            bf.loadScript(bottomAdBean.getJs_script());
                        }
                    }
                });
            } else {
                adImg.setVisibility(View.GONE);
                adText.setText(bottomAdBean.getText());
                adText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bottomAdBean.getClick_type() == 0) {
                            //跳转链接
                            ToolsUtil.openBrowser(mContext, bottomAdBean.getAd_link());
                        } else {
                            //执行脚本
                            bf.loadScript(bottomAdBean.getJs_script());
                        }
                    }
                });
                adText.setSelected(true);
            }
            adClose.setVisibility(View.VISIBLE);
            adClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bf.userInfo = DaoUtils.getUserinf();
                    new MaterialDialog.Builder(mContext)
                            .title("提示")
                            .content("关闭推荐信息")
                            .negativeText("7天内不再提示")
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    MMKVUtils.processPut("nextshowad", System.currentTimeMillis());
                                    MMKVUtils.processPut("closeAdType", 7);
                                    updateAd();
                                }
                            })
                            .positiveText("永久关闭(VIP专享)")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Only users with state 4 or 2 can close permanently right
                                    // away; others get the flag set and the VIP offer.
                                    if (bf.userInfo != null && (bf.userInfo.getState() == 4 || bf.userInfo.getState() == 2)) {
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
            });
        }
    }

    /**
     * Records the purchase channel through the host's remote interface before routing. A user with
     * no info goes to LoginActivity with the "vip" extra. Otherwise the purchase screen opens only
     * with network; offline shows a toast and returns, leaving the dialog open.
     */
    private void openVip() {
        new MaterialDialog.Builder(mContext)
                .title("提示")
                .content("你还不是VIP会员，是否开通VIP永久关闭推荐信息")
                .negativeText("忽略")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText("去开通")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        try {
                            bf.iBookReadAidl.buyChannel(25);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        if (bf.userInfo==null) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.putExtra("vip", "vip");
                            startActivity(intent);
                        } else if (bf.userInfo.getState() !=4 ||bf.userInfo.getState()!=2){
                            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                                ToastUtil.showShort(mContext, "无法连接到网络,请检查网络后重试!");
                                return;
                            }
                            Intent intent = new Intent(mContext, PurchaseAuthorizationActivity.class);
                            startActivity(intent);

                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Hides only this page's container; other pages follow the stored keys when adIsShow next
     * runs.
     */
    private void updateAd() {
        bottomAd.setVisibility(View.GONE);
    }
}
