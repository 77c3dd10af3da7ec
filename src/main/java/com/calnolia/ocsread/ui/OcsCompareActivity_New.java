/*
 * Shows two chapters side by side in one OcsReadView web page, where the user can add notes, copy
 * text and open images. onCreate reads the intent extras and the screen brightness, then a pool
 * thread builds a BookChapter from both chapters and stores its JSON in resultStr. Only after that
 * does the createDataSuccess message load the bundled reader page, which fetches resultStr through
 * the "LoadChapter" action of callClient_json. When the page reports "loadEnd", the handler hides
 * the loading view and loadConfig pushes the night colour, font size and scroll-link state into
 * the page. Notes are sent to the page again after AddNotesActivity returns.
 */
package com.calnolia.ocsread.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kennyc.view.MultiStateView;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.entity.NightModeInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.ocs_read.NotesBean;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.common.entity.BookChapterInfo;
import com.calnolia.common.entity.ocs_note.BookChapter;
import com.calnolia.common.entity.ocs_note.NoteBean;
import com.calnolia.common.entity.ocs_note.NotesJsonBean;
import com.calnolia.common.entity.ocs_note.SelectCall;
import com.calnolia.ocsread.R;
import com.calnolia.ocsread.base.DisplayUnit;
import com.calnolia.ocsread.base.NoteClick;
import com.calnolia.ocsread.fragment.dialog.NoteFragment;
import com.calnolia.ocsread.ui.base_activity.OcsBaseActivity;
import com.calnolia.ocsread.utils.ReadDataUtils;
import com.calnolia.ocsread.widget.OcsReadView;
import com.calnolia.ocsread.widget.read.view.ActionSelectListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The activity is both the JavaScript object "OcsReadFragment" for the page and the callback
 * target of its OcsReadView, so it handles page actions and taps on the selection menu.
 */
public class OcsCompareActivity_New extends OcsBaseActivity implements View.OnClickListener, ReadActivityCallback
        , NoteClick {
    /**
     * Holds the real display metrics set in initContentView; density converts pixel distractions
     * into DP.
     */
    private DisplayMetrics displayMetrics;
    private float density = 0f;
    private String bookName, bookUuid, bookId, standardNumber;
    public String canUsersNote;
    private String imgPath;
    private NoteFragment noteFragment;
    private BookChapterInfo contentChapterInfo;
    private BookChapterInfo articleChapterInfo;
    /**
     * Written on a pool thread in showWebview and read by the JavaScript bridge in
     * callClient_json. The page is loaded only after this is assigned, so "LoadChapter" finds it
     * set.
     */
    private String resultStr;
    /**
     * Whether the two panes scroll together; it is saved under "compareLinked" in MMKV and flipped
     * by the compare_link button.
     */
    private boolean isLinke = false;
    private ClipboardManager clipboard;
    private String chapterType;
    TextView title;
    ImageView titleLeft, titleRight;
    private boolean isNight;
    private OcsReadView webCompare;
    private MultiStateView loadView;

    @Override
    public void uiHandlerMessage(Message msg) {
        super.uiHandlerMessage(msg);
        switch (msg.what) {
            case MENU_SHOW_OR_CLOSE:
                // The menuAnimating flag is kept by the base class; this message clears it once a
                // menu show or close has finished.
                menuAnimating = false;
                break;
            case loadEnd:
                dissProgressDialog();
                loadConfig();
                break;
            case createDataSuccess:
                // Loading the page here, and not in onCreate, orders things so the page asks for
                // chapter data only after resultStr exists.
                webCompare.loadUrl("file:///android_asset/ocs_read/reader1.html");
                break;
            case showNoteDetail:
                String noteId = msg.obj.toString();
                // One NoteFragment is created lazily and reused; each message only replaces its
                // note id before showing it again.
                if (noteFragment == null)
                    noteFragment = NoteFragment.newInstance();
                noteFragment.setNoteId(noteId);
                noteFragment.show(getSupportFragmentManager(), "noteShow");
                break;
            default:
                break;
        }
    }

    public OcsReadView getWebCompare() {
        return webCompare;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocs_compare_new);
        // initTheme reads the night-mode flag before the WebView is set up, so isNight is known
        // when loadConfig runs later.
        initTheme();
        initContentView();
    }

    /**
     * These are the message codes for uiHandlerMessage.
     */
    private final int MENU_SHOW_OR_CLOSE = 0;
    private final int loadEnd = 1;
    private final int createDataSuccess = 3;
    private final int showNoteDetail = 4;

    private void initContentView() {
        // MMKV returns false when the key has never been stored, so linked scrolling starts off.
        isLinke = (boolean) MMKVUtils.get("compareLinked", false);
        headerLayout = (LinearLayout) findViewById(R.id.ocs_headerLayout);
        loadView = (MultiStateView) findViewById(R.id.load_view);
        titleRight = (ImageView) this.headerLayout.findViewById(R.id.compare_link);
        titleLeft = this.headerLayout.findViewById(R.id.go_back);
        title = this.headerLayout.findViewById(R.id.compare_name);
        webCompare = findViewById(R.id.web_compare);
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        webCompare.setParentActivity(this);
        webCompare.setIsCompare(true);
        webCompare.setActivityCallback(this);
        bookName = getIntent().getStringExtra("bookName");
        bookUuid = getIntent().getStringExtra("bookUuid");
        standardNumber = getIntent().getStringExtra("standardNumber");
        bookId = getIntent().getStringExtra("bookId");
        canUsersNote = getIntent().getStringExtra("canUsersNote");
        contentChapterInfo = getIntent().getParcelableExtra("content");
        articleChapterInfo = getIntent().getParcelableExtra("compare");
        // The "content" extra must be present, because its storage path is dereferenced at once.
        // The image folder sits two levels above the JSON file: for a file at a/b/json/c.json,
        // imgPath becomes a/b/images/.
        File file = new File(contentChapterInfo.getStorageFileJson());
        imgPath = file.getParentFile().getParentFile() + "/images/";
        chapterType = contentChapterInfo.getChapterType();
        int sysBrigth = 0;
        try {
            // If the brightness setting is missing, sysBrigth stays 0.
            sysBrigth = android.provider.Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // A "sysBrigth" extra from the intent takes priority over the system value read above.
        setConfig(getIntent().getIntExtra("sysBrigth", sysBrigth));
        showProgressDialog();
        setTitle();
        // The assignment inside the argument stores the Resources metrics object in
        // displayMetrics, and getRealMetrics then fills it with the full display size, including
        // the system bars.
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics = getResources().getDisplayMetrics());
        density = displayMetrics.density;
        setWebView(webCompare);
    }

    private void setConfig(int sysBrigth) {
        // Besides brightness, setConfig caches the clipboard service that clickCopy writes to.
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // -1 leaves the window on the default brightness. Any other value is clamped to at least 1
        // and scaled from the 0–255 range, so 0 becomes 1/255 and 128 becomes about 0.502.
        if (sysBrigth == -1) {
            lp.screenBrightness = -1f;
        } else {
            if (sysBrigth <= 0) {
                sysBrigth = 1;
            }
            lp.screenBrightness = sysBrigth / 255f;
        }
        w.setAttributes(lp);
    }

    private void changeNight() {
        if (isNight) {
            // changeBgColor receives the colour as six hex digits with no leading '#'.
            webCompare.evaluateJavascript("javascript:changeBgColor('2B2A2A');", null);
        } else {
            webCompare.evaluateJavascript("javascript:changeBgColor('DEEDE2');", null);
        }
    }

    private void setWebView(OcsReadView webCompare) {
        // Two bridges are exposed: the activity for callClient_json and the view itself. The page
        // can call only methods marked @JavascriptInterface.
        webCompare.addJavascriptInterface(this, "OcsReadFragment");
        webCompare.addJavascriptInterface(webCompare, "ReadWebView");
        webCompare.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // Taps on the two selection-menu labels reach clickNote and clickCopy through the
        // NoteClick registration.
        webCompare.setNoteClick(this);
        webCompare.setMenuText("云批注", "复制");
        webCompare.setActionSelectListener(new ActionSelectListener() {
            @Override
            public void onClick(String title, String selectionText) {

            }
        });
        showWebview();
    }

    public void showWebview() {
        // The chapter is built off the UI thread; only the message posted to uiHandler touches the
        // WebView afterwards.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                BookChapter entity = createBookChapterNotes();
                resultStr = JSON.toJSONString(entity);
                if (webCompare != null)
                    uiHandler.sendEmptyMessage(createDataSuccess);
            }
        });
    }

    private void loadConfig() {
        setTitle();
        changeNight();
        changeSize();
        // The page takes '1' to turn synchronized scrolling on and '0' to turn it off.
        if (isLinke)
            webCompare.evaluateJavascript("javascript:androidControlRollSyn('1');", null);
        else
            webCompare.evaluateJavascript("javascript:androidControlRollSyn('0');", null);

    }

    private void changeSize() {
        // The stored font size defaults to 12 when it is absent.
        int size = (int) MMKVUtils.getProcessData("fontSize", 12);
        webCompare.evaluateJavascript("javascript:chanSize(" + 12 + ");", null);
        // Zoom is the size relative to 14 as a percentage, truncated: 12 gives 85 (85.7 cut down),
        // 21 gives 150, and any size of 28 or more is capped at 200. reLoadSize then lets the page
        // measure itself again.
        int zoom = (int) ((double) size / 14d * 100d);
        if (zoom > 200) {
            zoom = 200;
        }
        webCompare.getSettings().setTextZoom(zoom);
        webCompare.evaluateJavascript("javascript:reLoadSize();", null);
    }

    private void setTitle() {
        // Besides the title, the right icon follows isLinke: linkage_cancle is shown while
        // scrolling is linked and linkage while it is not.
        title.setText("对比内容");
        if (isLinke) {
            titleRight.setImageResource(R.drawable.linkage_cancle);
        } else {
            titleRight.setImageResource(R.drawable.linkage);
        }
    }

    protected void initTheme() {
        NightModeInfo nightModeInfo = DaoUtils.getNightModelInfo();
        if (nightModeInfo != null) {
            // Night mode is on only for the exact string "true"; with no stored record, isNight
            // stays false.
            isNight = nightModeInfo.getNightMode().equals("true");
        }
    }

    private BookChapter createBookChapterNotes() {
        // A new ReadDataUtils is built on every call; both showWebview, on a pool thread, and
        // loadRangyAll, on the UI thread, use it.
        return new ReadDataUtils(bookId, contentChapterInfo, articleChapterInfo).createBookChapterNotes(imgPath, chapterType, canUsersNote);
    }


    /**
     * Called by the page on a WebView bridge thread, not on the UI thread, so UI work is moved off
     * it with runOnUiThread or uiHandler. The returned string goes back to the page and is empty
     * for every action except "LoadChapter".
     */
    @JavascriptInterface
    public String callClient_json(String NoteJsonObj) {
        String result = "";
        JSONObject obj = JSON.parseObject(NoteJsonObj);
        // The payload must carry an action, because a switch on a null String throws a
        // NullPointerException.
        String action = obj.getString("action");
        switch (action) {
            case "showMenu":
                // While the view marks itself as already created, one "showMenu" is used up
                // clearing that mark instead of toggling the menu.
                if (!webCompare.isAlreadyCreated()) {
                    runOnUiThread(() -> toggleSystemUI());
                } else {
                    webCompare.setAlreadyCreated(false);
                }
                break;
            case "LoadChapter":
                return resultStr;
            case "NotePost":
                clickNote(NoteJsonObj);
                break;
            case "showloastnotes":
                // The whole "noteids" string goes to the note dialog as one id value.
                String noteIds = obj.getString("noteids");
                obj.getString("type");
                showNoteList(noteIds);
                break;
            case "imgClick":
                String src = obj.getString("src");
                runOnUiThread(() -> {
                    Intent intent = new Intent(OcsCompareActivity_New.this, ShowImageActivity.class);
                    intent.putExtra("imgPath", src);
                    startActivity(intent);
                });
                break;
            case "loadEnd":
                // The 500 ms delay holds the loading state a little longer before loadConfig
                // pushes theme, size and scroll link into the page.
                uiHandler.sendEmptyMessageDelayed(loadEnd, 500);
                break;
            case "clickNote":
                // The clicked note's id is handed on the same way as "showloastnotes".
                String noteSid = obj.getString("noteSid");
                showNoteList(noteSid);
            default:
                break;
        }
        return result;
    }

    @Override
    public void clickNote(String selectObjStr) {
        // The selection JSON decides which chapter the note belongs to: a selectType containing
        // "content", in any case, picks the main chapter, and anything else picks the compared
        // one.
        SelectCall selectCall = JSON.parseObject(selectObjStr, SelectCall.class);
        UserInfo info = DaoUtils.getUserinf();
        // Only a stored user can add notes; without one, a login broadcast is sent instead.
        if (info != null) {
            Intent intentMenu = new Intent(this, AddNotesActivity.class);
            intentMenu.putExtra("bookName", this.bookName);
            intentMenu.putExtra("bookId", this.bookId);
            intentMenu.putExtra("bookUuid", this.bookUuid);
            intentMenu.putExtra("versionName", standardNumber);
            if (selectCall.getSelectObj().getString("selectType").toLowerCase().contains("content")) {
                intentMenu.putExtra("chapterId", contentChapterInfo.getChapterId());
                intentMenu.putExtra("chapterUuid", contentChapterInfo.getChapterUuid());
                intentMenu.putExtra("chapterName", contentChapterInfo.getChapterName());
            } else {
                intentMenu.putExtra("chapterId", articleChapterInfo.getChapterId());
                intentMenu.putExtra("chapterUuid", articleChapterInfo.getChapterUuid());
                intentMenu.putExtra("chapterName", articleChapterInfo.getChapterName());
            }
            intentMenu.putExtra("selectObj", selectObjStr);
            // onActivityResult sends notes to the page again whatever the request or result code,
            // so a new note appears once this screen returns.
            startActivityForResult(intentMenu, 1);
        } else {
            Intent intent = new Intent("com.jianbiaoku.action.login");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    public void clickCopy(String selectObjStr) {
        UserInfo info = DaoUtils.getUserinf();
        // Users in state 2 or 4 can copy without limit. Others, and anyone not logged in, may copy
        // only when the whole selection JSON string, not just its contents, is at most 100
        // characters: 100 copies, 101 opens the VIP dialog.
        if (info == null || (info.getState() != 4 && info.getState() != 2)) {
            if (selectObjStr.length() > 100) {
                new MaterialDialog.Builder(this)
                        .content("大量文字复制等功能暂仅限VIP会员使用，您可以选择以下方式解决：" + "\n\t1、选择少量文本，重新进行复制操作" +
                                "\n\t2、开通VIP,享受下载海量资源、文字任意复制等特权")
                        .positiveText("开通VIP").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        final UserInfo userInfo = info;
                        // A guest gets the login broadcast with a "vip" extra.
                        if (userInfo == null) {
                            Intent intent = new Intent("com.jianbiaoku.action.login");
                            intent.putExtra("vip", "vip");
                            LocalBroadcastManager.getInstance(OcsCompareActivity_New.this).sendBroadcast(intent);
                        } else if (userInfo.getState() != 4 || userInfo.getState() != 2) {

                            // Without a network connection a toast is shown and no purchase
                            // broadcast is sent; otherwise the broadcast carries buyChannel 53.
                            if (!NetworkUtils.isNetworkAvailable(OcsCompareActivity_New.this)) {
                                Toast.makeText(OcsCompareActivity_New.this, "无法连接到网络,请检查网络后重试!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Intent intent = new Intent("com.jianbiaoku.action.purchaseauthorizationactivity");
                            intent.putExtra("buyChannel", 53);
                            LocalBroadcastManager.getInstance(OcsCompareActivity_New.this).sendBroadcast(intent);
                        }
                    }
                }).show();
            } else {
                // Only the "contents" field of the selection goes to the clipboard, as plain text
                // labelled "selectedText".
                JSONObject jsonObject = JSON.parseObject(selectObjStr);
                String contents = jsonObject.getString("contents");
                ClipData clipData = ClipData.newPlainText("selectedText", contents);
                clipboard.setPrimaryClip(clipData);
                Toast.makeText(this, "已复制", Toast.LENGTH_SHORT).show();
            }
        } else {
            JSONObject jsonObject = JSON.parseObject(selectObjStr);
            String contents = jsonObject.getString("contents");
            ClipData clipData = ClipData.newPlainText("selectedText", contents);
            clipboard.setPrimaryClip(clipData);
            Toast.makeText(this, "已复制", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void search(String searchText) {

    }

    @Override
    public int getCurrentChapterIndex() {
        return 0;
    }

    @Override
    public boolean getTogleSystemUI() {
        return false;
    }

    @Override
    public void showNoteList(String noteId) {
        // The note id travels as the message object, and the handler turns it into the note
        // dialog.
        Message message = new Message();
        message.what = showNoteDetail;
        message.obj = noteId;
        // sendMessage queues the message so the handler runs it on the UI thread.
        uiHandler.sendMessage(message);
    }

    /**
     * Reads the whole file into a String with the platform default charset, sizing the buffer from
     * available(). On IOException the empty string is returned.
     */
    private String parsingJson(String url) {
        String result = "";
        File file = null;
        file = new File(url);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            int length = fis.available();
            byte[] buffer = new byte[length];
            fis.read(buffer);
            result = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private NotesJsonBean getNotesJsonBean(String bookUuid, String chapterUuid) {
        // The content bean's ocsUnit holds comma-separated note guids; each is quoted and joined
        // for the DaoUtils lookup, so "a,b" becomes 'a','b'.
        String[] noteguids = DaoUtils.getOcsContentBean(bookUuid, chapterUuid).getOcsUnit().split(",");
        String guidstr = "'" + StringUtils.join(noteguids, "','") + "'";
        List<NotesBean> noteBeans = DaoUtils.getNotesBeanAll(guidstr);
        List<NoteBean> notes = new ArrayList<>();
        NoteBean noteBean = null;
        // A null or empty result leaves the note list empty, but a NotesJsonBean is still
        // returned.
        if (noteBeans != null && noteBeans.size() > 0) {
            for (NotesBean notesBean : noteBeans) {
                noteBean = new NoteBean();
                noteBean.setGuid(notesBean.getGuid());
                noteBean.setChapteruuid(chapterUuid);
                noteBean.setLevel(notesBean.getLevel());
                noteBean.setNotecontent(notesBean.getNotecontent());
                // The stored selection string is parsed back into a JSONObject so each note
                // carries structured selection data.
                noteBean.setSelectobj(JSON.parseObject(notesBean.getSelectObjStr()));
                notes.add(noteBean);
            }
        }
        NotesJsonBean notesJsonBean = new NotesJsonBean();
        notesJsonBean.setNotes(notes);
        return notesJsonBean;
    }

    @Override
    public void delNote(String guid) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.go_back) {
            finish();
        } else if (id == R.id.compare_link) {
            // Flipping the link updates the icon and the page, and saves the new state so the next
            // opening starts the same way.
            isLinke = !isLinke;
            if (isLinke) {
                titleRight.setImageResource(R.drawable.linkage_cancle);
                webCompare.evaluateJavascript("javascript:androidControlRollSyn('1');", null);
            } else {
                titleRight.setImageResource(R.drawable.linkage);
                webCompare.evaluateJavascript("javascript:androidControlRollSyn('0');", null);
            }
            MMKVUtils.put("compareLinked", isLinke);
        }
    }

    public void loadRangy(String selectText) {
        // The text is placed inside single quotes in the JavaScript call without escaping, so it
        // must not contain a quote of its own.
        webCompare.evaluateJavascript(String.format("javascript:NoteAdd('%s')", selectText), null);
    }

    public void loadRangyAll() {
        String resultstr = "";
        try {
            BookChapter entity = createBookChapterNotes();
            // Only the data part of the chapter is sent. It is serialized twice: the first pass
            // gives JSON text, and the second turns that text into a quoted JavaScript string
            // literal, so freshNote gets a string. For example, [{"a":1}] becomes "[{\"a\":1}]".
            resultstr = JSON.toJSONString(entity.getData());
            webCompare.evaluateJavascript("javascript:freshNote(" + JSON.toJSONString(resultstr) + ")", null);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadRangyAll();
    }

    @Override
    public void toggleSystemUI() {
        // isMenuVisible comes from the base class; this toggles between its showMenu and
        // closeMenu.
        if (isMenuVisible) {
            closeMenu();
        } else {
            showMenu();
        }
    }

    @Override
    public int getTopDistraction(DisplayUnit units) {
        // The PX branch keeps the pixel count as it is. The DP branch divides by density, and the
        // compound assignment truncates the result back to an int.
        int distraction = 0;

        if (units == DisplayUnit.PX) {

        } else if (units == DisplayUnit.DP) {
            distraction /= density;
        }

        return distraction;
    }

    @Override
    public int getBottomDistraction(DisplayUnit units) {
        int distraction = 0;
        if (units == DisplayUnit.PX) {

        } else if (units == DisplayUnit.DP) {
            distraction /= density;
        }

        return distraction;
    }

    @Override
    public Rect getViewportRect(DisplayUnit units) {
        // The units branches change nothing, so the rect is returned in the pixel values computed
        // below.
        Rect viewport = computeviewportRect();

        if (units == DisplayUnit.PX) {

        } else if (units == DisplayUnit.DP) {

        } else if (units == DisplayUnit.CSS_PX) {

        }
        return viewport;
    }

    @Override
    public WeakReference<? extends AppCompatActivity> getActivity() {
        // A fresh weak reference is made on each call, so the caller does not keep this activity
        // alive.
        return new WeakReference<>(this);
    }


    /**
     * Computes the viewport rect from the screen size minus the top and bottom distractions.
     * return a Rect with the maximum possible viewport in SCREEN COORDINATES
     */
    private Rect computeviewportRect() {
        // Left stays 0, and right is the width minus the new Rect's 0, so it equals widthPixels.
        // The height is reduced by the bottom distraction: on a 1080 by 2340 display with no
        // distractions the rect is (0, 0, 1080, 2340).
        Rect viewPortRect = new Rect();

        viewPortRect.top = getTopDistraction(DisplayUnit.PX);
        viewPortRect.right = displayMetrics.widthPixels - viewPortRect.right;
        viewPortRect.bottom = displayMetrics.heightPixels;
        viewPortRect.bottom = viewPortRect.bottom - getBottomDistraction(DisplayUnit.PX);

        return viewPortRect;
    }

    public void showProgressDialog() {
        // The null check guards calls made before initContentView has looked up loadView.
        if (loadView != null)
            loadView.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    public void dissProgressDialog() {
        // Switching to the content state reveals the WebView; this runs when the delayed loadEnd
        // message arrives.
        if (loadView != null)
            loadView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }

    @Override
    public void finish() {
        // The caller gets back the same intent this screen was opened with.
        setResult(RESULT_OK, getIntent());
        super.finish();
    }
}
