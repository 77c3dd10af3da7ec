package com.calnolia.app;

import static com.calnolia.app.StandInSupport.waitForFrames;
import static com.calnolia.app.StandInSupport.drawUntil;
import static com.calnolia.app.StandInSupport.afterTheTapGuard;
import static com.calnolia.app.StandInSupport.tap;
import static com.calnolia.app.StandInSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.bookdown.downgml.DownServerNew;
import com.calnolia.app.bookdown.downocs.DownOcsService;
import com.calnolia.app.services.BookReadRemote;
import com.calnolia.app.services.PlayVoiceServices;
import com.calnolia.app.ui.BookReadShowImg;
import com.calnolia.app.ui.AddNoteActivity;
import com.calnolia.app.ui.BookDetailActivity_New;
import com.calnolia.app.ui.BookMarkDetailActivity;
import com.calnolia.app.ui.LoginActivity;
import com.calnolia.app.ui.MainActivity;
import com.calnolia.app.ui.MyBookMarkActivity;
import com.calnolia.app.ui.MyNoteMarkActivity;
import com.calnolia.app.ui.NoteMarkDetailActivity;
import com.calnolia.app.ui.OnlineSearchActivity;
import com.calnolia.app.ui.PurchaseAuthorizationActivity;
import com.calnolia.app.ui.bookread.BookReadFragment;
import com.calnolia.app.ui.bookread.PictureReadActivity;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.ocs_read.BookVersion;
import com.calnolia.base.bean.ocs_read.NotesBean;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.webdialog.JavaScriptClass;
import com.calnolia.common.entity.BookChapterInfo;
import com.calnolia.ocsread.R;
import com.calnolia.ocsread.fragment.OcsReadFragment;
import com.calnolia.ocsread.ui.OCSReadActivity;
import com.calnolia.ocsread.ui.OcsCompareActivity_New;
import com.calnolia.ocsread.fragment.dialog.NoteFragment;
import com.calnolia.ocsread.service.NoteServices;
import com.calnolia.ocsread.ui.AddNotesActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The reader's jobs through the app's own code, on books the app downloads (search screen, detail
 * screen, its download services) and opens from its shelf: each of the three readers (.zxd,
 * chapter-and-image, atlas), a charged book's locked chapter, reloading lost chapters, reading
 * aloud, the reader-to-main AIDL bridge, and notes and bookmarks with their lists and cloud upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = {com.calnolia.app.ui.MainTabJobsTest.ChildScreens.class, ReaderJobsTest.PageScripts.class})
public class ReaderJobsTest extends StandInServerBase {

    /** The BookReadRemote that the last reader opened from the shelf binds. */
    private static IBinder remote;
    /** The main screen whose shelf opened the last book. */
    private static MainActivity shelf;
    private final Events events = new Events();

    @Before
    public void setUp() {
        // The app starts as a user starts it: its start points the app's web calls at the stand-in.
        StandInSupport.startApp();
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(events);
        PageScripts.show(null, null);
    }

    @Test
    public void openDownloadedBook() throws Exception {
        BookInfo book = downloadZxd("防火");
        android.app.Activity activity = openFromShelf(book, OCSReadActivity.class);
        TextView title = activity.findViewById(R.id.book_title);
        androidx.viewpager.widget.ViewPager chapters = activity.findViewById(R.id.contentViewPager);
        waitFor(() -> title.getText().length() > 0 && chapters.getAdapter() != null);
        assertEquals(book.getText(), title.getText().toString());
        assertTrue(chapters.getAdapter().getCount() > 0);
        assertEquals(0, chapters.getCurrentItem());
        assertFalse(activity.isFinishing());

        // The chapter's page: reader234.html shows what LoadChapter hands it, and its loadEnd
        // ends the loading state.
        OCSReadActivity ocs = (OCSReadActivity) activity;
        waitFor(() -> ocs.getCurrentFragment() != null && ocs.getCurrentFragment().getmWebView() != null
                && "file:///android_asset/ocs_read/reader234.html".equals(shadowOf(ocs.getCurrentFragment().getmWebView()).getLastLoadedUrl()));
        OcsReadFragment page = ocs.getCurrentFragment();
        String shown = showPage(activity, "reader234.html", page);
        String chapter = page.callClient_json("{\"action\":\"LoadChapter\"}");
        java.util.regex.Matcher text = java.util.regex.Pattern.compile("\"value\":\"([^\"]{8,})\"").matcher(chapter);
        assertTrue(chapter, text.find());
        assertTrue(shown, shown.contains(text.group(1)));
        com.kennyc.view.MultiStateView loading = page.getView().findViewById(R.id.load_view);
        assertEquals(com.kennyc.view.MultiStateView.VIEW_STATE_CONTENT, loading.getViewState());

        // On Wi-Fi, the print button of the menu shown by a tap on the page (once the drawer, open
        // at the start, is closed by a tap beside it and the menu it showed has gone) has the global
        // web page print, which asks how; 打印当前页 lays out the chapter's text, which then goes to
        // PrintManager (on this host, without a print service, it says so).
        shadowOf((ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        closeTheZxdDrawerAndShowTheMenu(ocs);
        tap(ocs.findViewById(R.id.iv_print));
        WebView dialog = com.calnolia.base.global.GlobalDialogWeb.getDialogWeb().getTaskWeb();
        assertEquals("javascript:mobileCallHandler('{\"action\":\"print\", \"data\": \"\"}')", shadowOf(dialog).getLastEvaluatedJavascript());
        WebPageJobsTest.client(dialog).callClient("{\"action\":\"print\"}");
        shadowOf(Looper.getMainLooper()).idle();
        tap(WebPageJobsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "打印当前页"));
        WebView printed = ReflectionHelpers.getStaticField(com.calnolia.printmanager.PrintPdfManager.class, "webView");
        assertTrue(shadowOf(printed).getLastLoadDataWithBaseURL().data.contains(text.group(1)));
        shadowOf(printed).getWebViewClient().onPageFinished(printed, "file:///");
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("PrintManager").stream().anyMatch(log -> log.msg.contains("android.software.print")));

        // A reader who has not paid selects six characters and taps 复制 in the selection menu: the
        // menu runs the page's copy(), whose six characters come to the clipboard.
        showPage(activity, "reader234.html", page, "(function () {"
                + " var walk = document.createTreeWalker(document.body, 4), t;"
                + " while ((t = walk.nextNode()) && t.data.indexOf('预防建筑火灾') < 0) {}"
                + " var range = document.createRange(); range.setStart(t, t.data.indexOf('预防建筑火灾'));"
                + " range.setEnd(t, t.data.indexOf('预防建筑火灾') + 6); window.getSelection().addRange(range); })()");
        tapSelectionMenu(page, "复制");
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        assertEquals("预防建筑火灾", ((android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * The .zxd reader's contents drawer, in-book search, settings sheet and compare screen, on book
     * 1012, whose clause chapter 1 has its explanation chapter under the same number.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void zxdReaderDialogs() throws Exception {
        BookInfo book = downloadZxd("城镇给水排水");
        OCSReadActivity ocs = (OCSReadActivity) openFromShelf(book, OCSReadActivity.class);
        waitFor(() -> ocs.getCurrentFragment() != null && ocs.getCurrentFragment().getArticleChapterInfo() != null);
        OcsReadFragment page = ocs.getCurrentFragment();

        // The contents drawer, open at the start, closes on a tap beside it; the footer's
        // catalogue button (the menu shown by a tap on the page) opens it again: each title on one
        // line in a row across the list, no lock on a free chapter; the bookmarks tab of a book
        // without any says so; a tapped chapter opens.
        DrawerLayout sliding = ocs.findViewById(R.id.drawer_layout);
        closeTheZxdDrawerAndShowTheMenu(ocs);
        tap(ocs.findViewById(R.id.read_btn_catalog));
        ViewPager drawer = ocs.findViewById(R.id.catalogViewPager);
        RecyclerView rows = drawer.getChildAt(0).findViewById(R.id.content_recycle);
        drawUntil(ocs, () -> sliding.isDrawerOpen(Gravity.START) && rows.getChildCount() == 2);
        View row = rows.getChildAt(1);
        assertEquals(1, ((TextView) row.findViewById(R.id.catalog_name)).getLineCount());
        assertEquals(rows.getWidth(), row.getWidth());
        assertFalse(row.findViewById(R.id.book_lock).isShown());
        tap(findText(ocs.findViewById(R.id.tab_title), "云书签"));
        View marks = ((Fragment) drawer.getAdapter().instantiateItem(drawer, 1)).getView();
        drawUntil(ocs, () -> drawer.getScrollX() == drawer.getWidth() && marks.findViewById(R.id.text_layout).isShown());
        assertEquals("暂无书签", ((TextView) marks.findViewById(R.id.no_text)).getText().toString());
        tap(findText(ocs.findViewById(R.id.tab_title), "录"));
        drawUntil(ocs, () -> drawer.getScrollX() == 0 && rows.getChildCount() == 2);
        tap(rows.getChildAt(1));
        waitFor(() -> ((ViewPager) ocs.findViewById(R.id.contentViewPager)).getCurrentItem() == 1);

        // A word the book lacks gives the no-result tip.
        ocs.findViewById(R.id.content_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View search = ocs.getSupportFragmentManager().findFragmentByTag("searchContent").getView();
        ((TextView) search.findViewById(R.id.reader_searchBar)).setText("不在书中的词");
        search.findViewById(R.id.reader_searchbtn).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_tip_no_result).getVisibility());
        // Only a line break: the button asks for a word, as the keyboard's search does.
        ((TextView) search.findViewById(R.id.reader_searchBar)).setText("\n");
        search.findViewById(R.id.reader_searchbtn).performClick();
        assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());

        // The reading settings sheet (阅读设置): its night button switches the reader to night.
        ocs.findViewById(R.id.read_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ocs.getSupportFragmentManager().findFragmentByTag("showSetting").getView();
        waitFor(() -> sheet.getWidth() > 0);
        tap(sheet.findViewById(R.id.night_model));
        assertTrue((Boolean) MMKVUtils.getProcessData("isNight", false));
        assertTrue(AppContext.isNightMode); // the app's night flag, set by PublicReceiver from the reader's broadcast
        // No longer following the system, the bar's right end is the brightest the window gets.
        tap(sheet.findViewById(R.id.commonsetting_light_followsys));
        tap(sheet.findViewById(R.id.progress), 1);
        assertEquals(1f, ocs.getWindow().getAttributes().screenBrightness, 0.01f);
        // A step down with the minus button is kept: the sheet opened again (below) shows it.
        tap(sheet.findViewById(R.id.left_button));
        int dimmed = ((android.widget.SeekBar) sheet.findViewById(R.id.progress)).getProgress();

        // The sheet's split button compares the explanation chapter (opened above) with its clause, whose page loads.
        tap(sheet.findViewById(R.id.rb_split));
        Intent compare = shadowOf(ocs).getNextStartedActivity();
        assertNotNull("compare found no partner", compare);
        assertEquals("content", ((BookChapterInfo) compare.getParcelableExtra("compare")).getChapterType());
        assertEquals("explanation", ((BookChapterInfo) compare.getParcelableExtra("content")).getChapterType());
        OcsCompareActivity_New screen = Robolectric.buildActivity(OcsCompareActivity_New.class, compare).setup().get();
        waitFor(() -> "file:///android_asset/ocs_read/reader1.html".equals(shadowOf(screen.getWebCompare()).getLastLoadedUrl()));
        assertEquals("对比内容", ((TextView) screen.findViewById(R.id.compare_name)).getText().toString());
        ocs.findViewById(R.id.read_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View again = ocs.getSupportFragmentManager().findFragmentByTag("showSetting").getView();
        assertEquals(dimmed, ((android.widget.SeekBar) again.findViewById(R.id.progress)).getProgress());
        // Recreated with the sheet open (as a turn of the phone does), the reader shows it again.
        ocs.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Activity turned = androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(androidx.test.runner.lifecycle.Stage.RESUMED).stream()
                .filter(a -> a instanceof OCSReadActivity && a != ocs).findFirst().get();
        assertNotNull(((OCSReadActivity) turned).getSupportFragmentManager().findFragmentByTag("showSetting"));
    }

    /**
     * A reader of charged book 1003 who has not bought it reads its free chapter; paging on, its
     * locked chapter shows the purchase page, whose button asks for a login. Once logged in (the
     * login syncs the notes and refreshes the pages), the locked chapters keep their lock and the
     * reader stays open.
     */
    @Test
    public void lockedChapterOfAChargedBook() throws Exception {
        OCSReadActivity ocs = (OCSReadActivity) openFromShelf(downloadZxd("混凝土"), OCSReadActivity.class);
        androidx.viewpager.widget.ViewPager chapters = ocs.findViewById(R.id.contentViewPager);
        waitFor(() -> chapters.getAdapter() != null && loaded(ocs).endsWith("reader234.html"));
        chapters.setCurrentItem(1);
        waitFor(() -> loaded(ocs).endsWith("ocs_read/index.html"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(showPage(ocs, "index.html", ocs.getCurrentFragment(), "购买本书").contains("本章节需购买后阅读"));

        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        com.calnolia.base.global.GlobalDialogWeb.initGlobal(ocs); // as MainActivity does
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        screen.findViewById(com.calnolia.app.R.id.tv_login).performClick();
        ((TextView) screen.findViewById(com.calnolia.app.R.id.username)).setText("atlasreader");
        ((TextView) screen.findViewById(com.calnolia.app.R.id.password)).setText("atlas2024");
        screen.findViewById(com.calnolia.app.R.id.checkbox).performClick();
        WebView free = ((OcsReadFragment) ((com.calnolia.ocsread.adapter.OcsReadFragmentAdapter) chapters.getAdapter())
                .getFragments().get(0)).getmWebView();
        free.loadUrl("about:blank"); // marks the free page, so that its refresh shows
        screen.findViewById(com.calnolia.app.R.id.btn_login).performClick();
        waitFor(() -> shadowOf(free).getLastLoadedUrl().endsWith("reader234.html"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(loaded(ocs), loaded(ocs).endsWith("ocs_read/index.html"));
        chapters.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(loaded(ocs), loaded(ocs).endsWith("ocs_read/index.html"));
        assertFalse(ocs.isFinishing());
    }

    /** Book 1004 (two chapters, the second with a picture), downloaded and opened from the shelf. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void openChapterBook() throws Exception {
        BookInfo book = downloadGml(1004, "建筑结构荷载规范", 0);
        BookReadFragment reader = (BookReadFragment) openFromShelf(book, BookReadFragment.class);
        androidx.viewpager.widget.ViewPager pages = reader.findViewById(com.calnolia.app.R.id.viewpager);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2
                && textOf(pages).contains("为了适应建筑结构设计的需要"));
        assertEquals(book.getText(), ((TextView) reader.findViewById(com.calnolia.app.R.id.read_book_name)).getText().toString());

        // The contents drawer, open at the start, closes on a tap beside it; the footer's
        // catalogue button (the menu shown by a tap on the page) opens it again.
        DrawerLayout drawer = reader.findViewById(com.calnolia.app.R.id.drawer_layout);
        drawUntil(reader, () -> drawer.isDrawerOpen(Gravity.START));
        closeTheDrawerAndShowTheMenu(reader, pages, () -> findText(pages, "为了适应建筑结构设计的需要"));
        // Back with the menu shown closes only the menu: the reader stays open, and a tap shows it again.
        reader.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        reader.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(reader.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        tap(findText(pages, "为了适应建筑结构设计的需要"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        tap(reader.findViewById(com.calnolia.app.R.id.read_btn_catalog));
        drawUntil(reader, () -> drawer.isDrawerOpen(Gravity.START));

        // The settings popup's brightness bar: its right end is the brightest the window gets.
        reader.findViewById(com.calnolia.app.R.id.read_btn_setting).performClick();
        View brightness = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(com.calnolia.app.R.id.seek_brightness);
        waitFor(() -> brightness.getWidth() > 0);
        tap(brightness, 1);
        assertEquals(1f, reader.getWindow().getAttributes().screenBrightness, 0.01f);

        // A tap on chapter 2's picture shows it in BookReadShowImg, which re-encodes it as JPEG.
        pages.setCurrentItem(1);
        waitFor(() -> textOf(pages).contains("永久荷载"));
        TextView chapter2 = findText(pages, "永久荷载");
        android.text.style.ClickableSpan picture = ((android.text.Spanned) chapter2.getText())
                .getSpans(0, chapter2.length(), android.text.style.ClickableSpan.class)[0];
        picture.onClick(chapter2);
        Intent show = shadowOf(reader).getNextStartedActivity();
        assertEquals(BookReadShowImg.class.getName(), show.getComponent().getClassName());
        Robolectric.buildActivity(BookReadShowImg.class, show).setup();
        shadowOf(Looper.getMainLooper()).idle();
        byte[] head = new byte[2];
        try (java.io.InputStream in = new java.io.FileInputStream(show.getStringExtra("url").replace("file://", ""))) {
            assertEquals(2, in.read(head));
        }
        assertEquals(0xFFD8, ((head[0] & 0xff) << 8) | (head[1] & 0xff));
    }

    /**
     * Two chapter books download at once; the user pauses one (the detail screen's tap posts event
     * 52 for its book): the other still downloads to its end. So do two .zxd books, paused by 1004.
     */
    @Test
    public void pausingOneDownloadLeavesTheOther() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> started = new ArrayList<>();
        for (String title : new String[]{"钢结构设计标准", "建筑给水排水设计标准", "民用建筑设计统一标准", "混凝土结构设计规范"}) {
            afterTheTapGuard();
            BookDetailActivity_New detail = Robolectric.buildActivity(BookDetailActivity_New.class, searchRow(title, title)).setup().visible().get();
            waitFor(() -> detail.findViewById(com.calnolia.app.R.id.catalog_progressbar).getVisibility() == View.GONE);
            afterTheTapGuard();
            tap(detail.findViewById(com.calnolia.app.R.id.start_reading));
            waitFor(() -> shadowOf(app).peekNextStartedService() != null);
            started.add(shadowOf(app).getNextStartedService());
        }
        Robolectric.buildService(DownServerNew.class, started.get(0)).create().startCommand(0, 1).withIntent(started.get(1)).startCommand(0, 2);
        MData<Object> pause = new MData<>();
        pause.type = 52;
        pause.bookInfo = started.get(0).getParcelableExtra("bookInfo");
        EventBus.getDefault().post(pause);
        waitFor(() -> DaoUtils.getDownMap("1015").getStatu() == 52);
        waitFor(() -> DaoUtils.getDownMap("1005").getStatu() == 1005);

        Robolectric.buildService(DownOcsService.class, started.get(2)).create().startCommand(0, 1).withIntent(started.get(3)).startCommand(0, 2);
        MData<Object> pauseZxd = new MData<>();
        pauseZxd.type = 1004;
        pauseZxd.bookInfo = started.get(2).getParcelableExtra("bookInfo");
        EventBus.getDefault().post(pauseZxd);
        waitFor(() -> DaoUtils.getDownMap("1002").getStatu() == 52);
        waitFor(() -> DaoUtils.getDownMap("1003").getStatu() == 1005);
    }

    /**
     * A page's audition, as MainActivity hands it to the reader through BookReadRemote, opens the
     * reader's web dialog; its login and purchase each start their screen once.
     */
    @Test
    public void loginAndPurchaseFromTheReadersWebDialog() throws Exception {
        openFromShelf(downloadGml(1004, "建筑结构荷载规范", 0), BookReadFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        IBookReadAidl.Stub.asInterface(remote).showDialog("{\"url\":\"about:blank\",\"cancelable\":1,\"close\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        JavaScriptClass page = WebPageJobsTest.client(WebPageJobsTest.find(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class));
        page.callClient("{\"action\":\"login\"}");
        WebPageJobsTest.assertStartedOnce(LoginActivity.class);

        WebPageJobsTest.logIn(0);
        page.callClient("{\"action\":\"openvip\"}");
        WebPageJobsTest.assertStartedOnce(PurchaseAuthorizationActivity.class);
    }

    /**
     * Chapters whose files are lost show the reload button; it fetches each chapter, the one with
     * a picture too, again into its row. A lost page of an atlas, in the chapter reader that the
     * middle generation's shelf (ui.MainTabActivity) opens, gets its own picture back.
     */
    @Test
    public void reloadChapter() throws Exception {
        BookInfo book = downloadGml(1004, "建筑结构荷载规范", 0);
        assertTrue(new File(DaoUtils.getContentBean(1004, 100401).getContent()).delete());
        assertTrue(new File(DaoUtils.getContentBean(1004, 100402).getContent()).delete());
        BookReadFragment reader = (BookReadFragment) openFromShelf(book, BookReadFragment.class);
        androidx.viewpager.widget.ViewPager pages = reader.findViewById(com.calnolia.app.R.id.viewpager);
        String[] texts = {"为了适应建筑结构设计的需要", "永久荷载"};
        for (int i = 0; i < texts.length; i++) {
            pages.setCurrentItem(i);
            waitFor(() -> reloadShown(pages) != null);
            reloadShown(pages).performClick();
            String text = texts[i];
            waitFor(() -> textOf(pages).contains(text));
        }
        assertEquals(2, DaoUtils.getContentBeanList("1004").size());

        StandInSupport.logIn("atlasreader", "atlas2024");
        UserInfo vip = DaoUtils.getUserinf();
        vip.setState(2);
        AppContext.getInstance().getDaoSession().getUserInfoDao().update(vip);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the reader above started BookReadRemote
        afterTheTapGuard(); // the detail's download button takes a tap only a second after the last guarded one
        BookInfo atlas = downloadGml(1010, "楼梯 栏杆 栏板", 2);
        assertTrue(new File(DaoUtils.getContentBean(1010, 101002).getContent()).delete());
        com.calnolia.app.ui.MainTabActivity tabs = Robolectric.buildActivity(com.calnolia.app.ui.MainTabActivity.class).setup().get();
        tabs.setCurrentTab(1);
        waitForFrames(() -> rowWith(tabs.getWindow().getDecorView(), com.calnolia.app.R.id.id_rv_layout, atlas.getText()) != null);
        afterTheTapGuard();
        tap(rowWith(tabs.getWindow().getDecorView(), com.calnolia.app.R.id.id_rv_layout, atlas.getText()));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookReadFragment.class.getName(), started.getComponent().getClassName());
        ViewPager atlasPages = Robolectric.buildActivity(BookReadFragment.class, started).setup().get().findViewById(com.calnolia.app.R.id.viewpager);
        atlasPages.setCurrentItem(1);
        waitFor(() -> reloadShown(atlasPages) != null);
        reloadShown(atlasPages).performClick();
        waitFor(() -> DaoUtils.getContentBean(1010, 101002).getContent().endsWith("/7102.img") && reloadShown(atlasPages) == null);
        assertTrue(new File(DaoUtils.getContentBean(1010, 101002).getContent()).exists());
    }

    /**
     * Atlas 1010 opens for the sample user allowed to read atlases once the test makes that user a
     * VIP (the stand-in answers unpaid), and stays refused to others.
     */
    @Test
    public void openAtlas() {
        StandInSupport.logIn("atlasreader", "atlas2024");
        BookInfo book = downloadGml(1010, "楼梯 栏杆 栏板", 2);
        assertNull(shadowOf(tapOnShelf(book)).getNextStartedActivity());
        PictureReadActivity reader = atlasWithItsMenu(book);
        // The footer's catalogue button (in the menu shown) opens the closed drawer again.
        DrawerLayout drawer = reader.findViewById(com.calnolia.app.R.id.drawer_layout);
        tap(reader.findViewById(com.calnolia.app.R.id.read_btn_catalog));
        drawUntil(reader, () -> drawer.isDrawerOpen(Gravity.START));

        StandInSupport.registerAndLogIn(server, "13800007777", "secret7");
        assertNull(shadowOf(tapOnShelf(book)).getNextStartedActivity());
    }

    /**
     * A note on a passage of a chapter book, selected by a long press and written on
     * AddNoteActivity from the reader's selection menu, marks the passage; the profile's 我的笔记
     * (MyNoteMarkActivity) lists the book with it, and its detail (NoteMarkDetailActivity) opens
     * the reader at the note's chapter.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chapterNoteIsListedUnderMyNotes() throws Exception {
        BookReadFragment reader = (BookReadFragment) openFromShelf(downloadGml(1004, "建筑结构荷载规范", 0), BookReadFragment.class);
        ViewPager pages = reader.findViewById(com.calnolia.app.R.id.viewpager);
        waitForFrames(() -> findText(pages, "为了适应建筑结构设计的需要") != null);
        TextView passage = findText(pages, "为了适应建筑结构设计的需要");

        // The reader opened with its catalogue in the drawer: a tap beside it closes it, which
        // shows the header a moment. Once it has gone, a long press on a character of the passage
        // selects five characters from it, on which 笔记 in the selection menu writes the note.
        DrawerLayout drawer = reader.findViewById(com.calnolia.app.R.id.drawer_layout);
        drawUntil(reader, () -> drawer.isDrawerOpen(Gravity.START));
        tap(pages, 0.95f);
        View header = reader.findViewById(com.calnolia.app.R.id.headerLayout);
        drawUntil(reader, () -> !drawer.isDrawerOpen(Gravity.START) && header.getTop() == 0);
        waitForFrames(() -> header.getBottom() <= 0);
        int pressed = passage.getText().toString().indexOf("安全适用");
        longPress(passage, pressed);
        // The selection's end handle, dragged on a character at a time, takes the end along
        // under the finger; a new long press selects the five characters again.
        com.zzhoujay.richtext.textview.SelectableTextView selectable = (com.zzhoujay.richtext.textview.SelectableTextView) passage;
        View handle = ReflectionHelpers.getField(selectable.mSelectionController, "endHandle");
        int[] finger = new int[2], from = new int[2], to = new int[2];
        handle.getLocationOnScreen(finger);
        selectable.getAdjustedEndXY(pressed + 5, 0, 0, from);
        long now = android.os.SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, finger[0] + 5, finger[1] + 5, 0));
        for (int end = pressed + 6; end <= pressed + 8; end++) {
            selectable.getAdjustedEndXY(end, 0, 0, to);
            handle.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_MOVE,
                    finger[0] + 5 + to[0] - from[0], finger[1] + 5 + to[1] - from[1], 0));
        }
        assertEquals("安全适用、经济合", selectable.getCursorSelection().getSelectedText().toString());
        longPress(passage, pressed);
        assertEquals("安全适用、", ((com.zzhoujay.richtext.textview.SelectableTextView) passage).getCursorSelection().getSelectedText().toString());
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitForFrames(() -> menu.findViewById(com.calnolia.app.R.id.select_menu_note).getWidth() > 0);
        tap(menu.findViewById(com.calnolia.app.R.id.select_menu_note));
        Intent add = shadowOf(reader).getNextStartedActivity();
        assertEquals(AddNoteActivity.class.getName(), add.getComponent().getClassName());
        AddNoteActivity note = Robolectric.buildActivity(AddNoteActivity.class, add).setup().visible().get();
        ((TextView) note.findViewById(com.calnolia.app.R.id.note_content)).setText("荷载取值见第三章");
        tap(note.findViewById(com.calnolia.app.R.id.title_right));
        assertTrue(note.isFinishing());
        shadowOf(reader).receiveResult(add, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
        assertEquals("添加批注成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.calnolia.app.R.id.title_tv)).getText().toString());
        android.text.Spanned marked = (android.text.Spanned) passage.getText();
        android.text.style.ClickableSpan[] spans = marked.getSpans(0, marked.length(), android.text.style.ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(pressed, marked.getSpanStart(spans[0]));

        // A tap on the page brings the header. A bookmark, then a search in the drawer that the
        // header's search opens: the drawer's 书签 tab then shows the bookmark, not the hits, and
        // its 笔记 tab the passage with its note, whose row takes the tap.
        tap(passage);
        waitForFrames(() -> header.getTop() == 0);
        tap(reader.findViewById(com.calnolia.app.R.id.read_add_mark));
        tap(reader.findViewById(com.calnolia.app.R.id.search_content));
        drawUntil(reader, () -> drawer.isDrawerOpen(Gravity.START));
        ((TextView) reader.findViewById(com.calnolia.app.R.id.et_search_input)).setText("荷载");
        tap(reader.findViewById(com.calnolia.app.R.id.tv_cancel_search));
        RecyclerView hits = reader.findViewById(com.calnolia.app.R.id.rv_search_catalog);
        waitForFrames(() -> hits.isShown() && hits.getChildCount() > 0);
        tap(reader.findViewById(com.calnolia.app.R.id.bookmark));
        assertFalse(hits.isShown());
        waitForFrames(() -> findText(reader.findViewById(com.calnolia.app.R.id.bookmark_list), "总则") != null);
        tap(reader.findViewById(com.calnolia.app.R.id.note));
        waitForFrames(() -> findText(reader.findViewById(com.calnolia.app.R.id.notemark_list), "安全适用、\n荷载取值见第三章") != null);
        tap(findText(reader.findViewById(com.calnolia.app.R.id.notemark_list), "荷载取值见第三章"));
        drawUntil(reader, () -> !drawer.isDrawerOpen(Gravity.START));

        // The profile (我的 tab) lists the book under 我的笔记, with its one note.
        tap(shelf.findViewById(com.calnolia.app.R.id.nav_item_more));
        afterTheTapGuard();
        tap(shelf.findViewById(com.calnolia.app.R.id.my_note));
        Intent notes = shadowOf(shelf).getNextStartedActivity();
        assertEquals(MyNoteMarkActivity.class.getName(), notes.getComponent().getClassName());
        MyNoteMarkActivity mine = Robolectric.buildActivity(MyNoteMarkActivity.class, notes).setup().visible().get();
        RecyclerView books = mine.findViewById(com.calnolia.app.R.id.note_mark_list);
        waitForFrames(() -> rowWith(books, com.calnolia.app.R.id.id_rv_book_name, "建筑结构荷载规范") != null);
        View book = rowWith(books, com.calnolia.app.R.id.id_rv_book_name, "建筑结构荷载规范");
        assertEquals("1", ((TextView) ((View) book.getParent()).findViewById(com.calnolia.app.R.id.note_count)).getText().toString());
        tap(book);
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(NoteMarkDetailActivity.class.getName(), detail.getComponent().getClassName());
        NoteMarkDetailActivity list = Robolectric.buildActivity(NoteMarkDetailActivity.class, detail).setup().visible().get();
        assertEquals("本地批注", ((TextView) list.findViewById(com.calnolia.app.R.id.title_text)).getText().toString());
        RecyclerView rows = list.findViewById(com.calnolia.app.R.id.notemarks);
        waitForFrames(() -> rowWith(rows, com.calnolia.app.R.id.note_con, "荷载取值见第三章") != null);
        tap(((View) rowWith(rows, com.calnolia.app.R.id.note_con, "荷载取值见第三章").getParent()).findViewById(com.calnolia.app.R.id.catalog_txt));
        Intent read = shadowOf(list).getNextStartedActivity();
        assertEquals(BookReadFragment.class.getName(), read.getComponent().getClassName());
        assertEquals(0, read.getIntExtra("bookPosition", -1));
    }

    /**
     * A bookmark made in the .zxd reader while offline waits on the phone; once the network is
     * back, NoteServices (the periodic note upload) hands it to the open reader, which uploads it.
     * The profile's 我的书签 (MyBookMarkActivity) lists the book, and its detail
     * (BookMarkDetailActivity) opens the reader at the marked chapter.
     */
    @Test
    public void offlineBookmarkIsUploadedByNoteServices() throws Exception {
        StandInSupport.logIn("atlasreader", "atlas2024");
        Application app = RuntimeEnvironment.getApplication();
        OCSReadActivity ocs = (OCSReadActivity) openFromShelf(downloadZxd("防火"), OCSReadActivity.class);
        ViewPager chapters = ocs.findViewById(R.id.contentViewPager);
        waitFor(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() > 1);
        chapters.setCurrentItem(1);
        waitFor(() -> ocs.getCurrentFragment() != null && ocs.getCurrentFragment().getArticleChapterInfo() != null);
        String chapter = ocs.getCurrentFragment().getArticleChapterInfo().getChapterName();

        ConnectivityManager network = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        ocs.findViewById(R.id.read_add_mark).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, DaoUtils.getDataNotUploaded().size());
        NotesBean mark = DaoUtils.getDataNotUploaded().get(0);
        assertEquals("1", mark.getDatatype());
        assertEquals(chapter, mark.getChaptername());

        // Back online, the scheduler runs the job that the reader asked for when it opened
        // (Robolectric's JobScheduler keeps jobs without running them, so the test runs its work as
        // the scheduler would).
        shadowOf(network).setActiveNetworkInfo(online);
        android.app.job.JobScheduler jobs = (android.app.job.JobScheduler) app.getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE);
        assertTrue(jobs.getAllPendingJobs().stream().anyMatch(job -> job.getService().getClassName().equals(NoteServices.class.getName())));
        NoteServices service = Robolectric.buildService(NoteServices.class).create().get();
        Thread work = new Thread(() -> ReflectionHelpers.callInstanceMethod(service, "onHandleWork", ReflectionHelpers.ClassParameter.from(Intent.class, new Intent())));
        work.start();
        waitFor(() -> DaoUtils.getDataNotUploaded().isEmpty() && DaoUtils.getNotesBean(mark.getGuid()).getFid() != 0);
        // The job (and its polling) lasts while its work runs; the service's end stops both.
        assertTrue(work.isAlive());
        service.onDestroy();
        work.join(5000);
        assertFalse(work.isAlive());

        // The profile (我的 tab) lists the book under 我的书签; its detail opens the marked chapter.
        tap(shelf.findViewById(com.calnolia.app.R.id.nav_item_more));
        afterTheTapGuard();
        tap(shelf.findViewById(com.calnolia.app.R.id.my_bookmark));
        Intent marks = shadowOf(shelf).getNextStartedActivity();
        assertEquals(MyBookMarkActivity.class.getName(), marks.getComponent().getClassName());
        MyBookMarkActivity mine = Robolectric.buildActivity(MyBookMarkActivity.class, marks).setup().visible().get();
        RecyclerView books = mine.findViewById(com.calnolia.app.R.id.note_mark_list);
        waitForFrames(() -> rowWith(books, com.calnolia.app.R.id.id_rv_book_name, "建筑设计防火规范") != null);
        tap(rowWith(books, com.calnolia.app.R.id.id_rv_book_name, "建筑设计防火规范"));
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(BookMarkDetailActivity.class.getName(), detail.getComponent().getClassName());
        BookMarkDetailActivity list = Robolectric.buildActivity(BookMarkDetailActivity.class, detail).setup().visible().get();
        assertEquals("云书签", ((TextView) list.findViewById(com.calnolia.app.R.id.title_text)).getText().toString());
        assertEquals("1 条云书签", ((TextView) list.findViewById(com.calnolia.app.R.id.notecount)).getText().toString());
        RecyclerView rows = list.findViewById(com.calnolia.app.R.id.notemarks);
        waitForFrames(() -> rowWith(rows, com.calnolia.app.R.id.catalog_txt, chapter) != null);
        tap(rowWith(rows, com.calnolia.app.R.id.catalog_txt, chapter));
        Intent read = shadowOf(list).getNextStartedActivity();
        assertEquals(OCSReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(1, read.getIntExtra("bookPosition", -1));
    }

    /**
     * A note on a passage of a .zxd book: the page's selection menu (笔记) opens AddNotesActivity;
     * the saved note is uploaded by the open reader and synced back from the server (its id and the
     * book's note version stored), and the page marks it. A tap on the mark shows it in NoteFragment,
     * whose 删除 takes it off the page and uploads the deletion.
     */
    @Test
    public void zxdNoteIsSyncedAndDeletedFromItsMark() throws Exception {
        StandInSupport.logIn("atlasreader", "atlas2024");
        OCSReadActivity ocs = (OCSReadActivity) openFromShelf(downloadZxd("防火"), OCSReadActivity.class);
        waitFor(() -> loaded(ocs).endsWith("reader234.html"));
        OcsReadFragment page = ocs.getCurrentFragment();
        // The user selects a passage and taps 云批注 in the selection menu, whose script asks the page for it.
        showPage(ocs, "reader234.html", page, "(function () { var range = document.createRange();"
                + " range.selectNodeContents(document.querySelectorAll('.unit p')[1]);"
                + " window.getSelection().addRange(range); })()");
        tapSelectionMenu(page, "云批注");
        Intent add = shadowOf(ocs).getNextStartedActivity();
        assertEquals(AddNotesActivity.class.getName(), add.getComponent().getClassName());
        AddNotesActivity note = Robolectric.buildActivity(AddNotesActivity.class, add).setup().visible().get();
        // A character typed at the end of a full 500-character note is cut off, the cursor staying at the end.
        android.widget.EditText typed = note.findViewById(R.id.note_content);
        typed.setText(new String(new char[500]).replace('\0', '附'));
        typed.setSelection(500);
        typed.getText().insert(500, "录");
        assertEquals(500, typed.length());
        assertEquals(500, typed.getSelectionEnd());
        assertEquals("云批注内容过长，已超过500个字", ShadowToast.getTextOfLatestToast());
        ((TextView) note.findViewById(R.id.note_content)).setText("疏散距离另见附录");
        tap(note.findViewById(R.id.title_right));
        assertTrue(note.isFinishing());
        NotesBean saved = CommonAppContext.getDaoSession().getNotesBeanDao().loadAll().get(0);
        assertEquals("2", saved.getDatatype());
        waitFor(() -> {
            NotesBean synced = DaoUtils.getNotesBean(saved.getGuid());
            BookVersion version = DaoUtils.getBookVersion(synced.getBookid(), synced.getBookuuid());
            return synced.getUploadState() == 1 && synced.getFid() != 0 && version != null
                    && version.getOldVersion().equals(synced.getVersion());
        });
        shadowOf(ocs).receiveResult(add, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
        String fresh = shadowOf(page.getmWebView()).getLastEvaluatedJavascript();
        assertTrue(fresh, fresh.startsWith("javascript:freshNote(") && fresh.contains(saved.getGuid()));

        // The page marks the note it is handed; a tap on the mark lists it for editing, and 删除
        // removes it.
        showPage(ocs, "reader234.html", page, fresh.substring("javascript:".length()), "//sup[@class='note']");
        shadowOf(Looper.getMainLooper()).idle();
        NoteFragment notes = (NoteFragment) page.getChildFragmentManager().findFragmentByTag("noteShow");
        assertEquals("编辑云批注", ((TextView) notes.getView().findViewById(R.id.note_list_name)).getText().toString());
        RecyclerView list = notes.getView().findViewById(R.id.notes_list);
        waitForFrames(() -> rowWith(list, R.id.note_content, "疏散距离另见附录") != null);
        tap(((View) rowWith(list, R.id.note_content, "疏散距离另见附录").getParent()).findViewById(R.id.note_delete));
        assertEquals("javascript:notesFormHide('" + saved.getGuid() + "')", shadowOf(page.getmWebView()).getLastEvaluatedJavascript());
        waitFor(() -> {
            NotesBean deleted = DaoUtils.getNotesBean(saved.getGuid());
            return "delete".equals(deleted.getOperatetype()) && deleted.getUploadState() == 1;
        });
    }

    /**
     * The reader and the app's main process talk through BookReadRemote, which the reader binds: a
     * larger font from the reader's settings comes back through it to the pages, and a bookmark is
     * announced (event 10001) to the app.
     */
    @Test
    public void readerBridge() throws Exception {
        BookReadFragment reader = (BookReadFragment) openFromShelf(downloadGml(1004, "建筑结构荷载规范", 0), BookReadFragment.class);
        ViewPager pages = reader.findViewById(com.calnolia.app.R.id.viewpager);
        waitForFrames(() -> findText(pages, "为了适应建筑结构设计的需要") != null);
        TextView text = findText(pages, "为了适应建筑结构设计的需要");
        float before = text.getTextSize();
        reader.findViewById(com.calnolia.app.R.id.read_btn_setting).performClick();
        View settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitForFrames(() -> settings.findViewById(com.calnolia.app.R.id.font_size_jia).getWidth() > 0);
        tap(settings.findViewById(com.calnolia.app.R.id.font_size_jia));
        waitFor(() -> text.getTextSize() > before);

        reader.findViewById(com.calnolia.app.R.id.read_add_mark).performClick();
        MData mark = events.last(10001);
        assertNotNull("no bookmark event", mark);
        assertEquals(1004, mark.bookSid);
        assertEquals(100401, mark.chapterSid);
    }

    /**
     * Downloads a chapter-and-image book (type 0) or an atlas (type 2) as a user does: its row of
     * a search for its name opens its detail screen, whose download button does the rest.
     */
    private static BookInfo downloadGml(int sid, String text, int type) {
        BookInfo book = downloadFromDetail(searchRow(text, text));
        assertEquals(sid, book.getSid());
        assertEquals(type, book.getType());
        return book;
    }

    /** Downloads the first .zxd book that a search for the keyword lists, from its detail screen. */
    private static BookInfo downloadZxd(String keyword) throws Exception {
        return downloadFromDetail(searchRow(keyword, null));
    }

    /**
     * Searches the keyword on the app's search screen and taps the row whose title holds the text
     * (the first row if null); gives the detail screen's intent that the row starts.
     */
    private static Intent searchRow(String keyword, String title) {
        OnlineSearchActivity search = Robolectric.buildActivity(OnlineSearchActivity.class).setup().visible().get();
        ((TextView) search.findViewById(com.calnolia.app.R.id.et_search)).setText(keyword);
        tap(search.findViewById(com.calnolia.app.R.id.tv_start_search));
        View page = search.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView rows = page.findViewById(com.calnolia.app.R.id.xrecyclerView);
        String name = title == null ? "" : title;
        waitForFrames(() -> rowWith(rows, com.calnolia.app.R.id.recycleitem, name) != null);
        tap(rowWith(rows, com.calnolia.app.R.id.recycleitem, name));
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(BookDetailActivity_New.class.getName(), detail.getComponent().getClassName());
        return detail;
    }

    /** Taps the download button of the detail screen and runs the service it starts to the end. */
    private static BookInfo downloadFromDetail(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        BookDetailActivity_New detail = Robolectric.buildActivity(BookDetailActivity_New.class, intent).setup().visible().get();
        waitFor(() -> detail.findViewById(com.calnolia.app.R.id.catalog_progressbar).getVisibility() == View.GONE);
        tap(detail.findViewById(com.calnolia.app.R.id.start_reading));
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        if (DownOcsService.class.getName().equals(started.getComponent().getClassName())) {
            Robolectric.buildService(DownOcsService.class, started).create().startCommand(0, 1);
        } else {
            Robolectric.buildService(DownServerNew.class, started).create().startCommand(0, 1);
        }
        String sid = String.valueOf(((BookInfo) intent.getParcelableExtra("BookInfo")).getSid());
        waitFor(() -> {
            DownMap stored = DaoUtils.getDownMap(sid);
            return stored != null && stored.getStatu() == 1005;
        });
        // Once the book is in, the button reads 立即阅读 and the detail screen opens the book
        // itself: that reader is not the one tested.
        waitFor(() -> "立即阅读".contentEquals(((TextView) detail.findViewById(com.calnolia.app.R.id.start_reading)).getText()));
        while (shadowOf(app).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return DaoUtils.getBookInfo(sid);
    }

    /**
     * Opens the book from the app's shelf, the 本地 tab of MainActivity (its 已下载 page), and starts
     * the reader its row starts.
     */
    private static android.app.Activity openFromShelf(BookInfo book, Class<? extends android.app.Activity> expected) {
        Intent started = shadowOf(tapOnShelf(book)).getNextStartedActivity();
        // The reader binds BookReadRemote, the service of the app's main process. The main screen,
        // which shares the reader's one process and bus here, is left without it (README).
        Application app = RuntimeEnvironment.getApplication();
        remote = Robolectric.buildService(BookReadRemote.class).create().get().onBind(new Intent(app, BookReadRemote.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, BookReadRemote.class), remote);
        assertNotNull("no reader was started", started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    /** Taps the book's row on the shelf of a new main screen; gives the main screen. */
    static MainActivity tapOnShelf(BookInfo book) {
        MainActivity main = shelf = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        tap(main.findViewById(com.calnolia.app.R.id.nav_item_me));
        waitForFrames(() -> rowWith(main.getWindow().getDecorView(), com.calnolia.app.R.id.id_rv_layout, book.getText()) != null);
        tap(rowWith(main.getWindow().getDecorView(), com.calnolia.app.R.id.id_rv_layout, book.getText()));
        return main;
    }

    /** Holds a finger on the character of the text at the offset as long as a long press takes, and lifts it. */
    private static void longPress(TextView text, int offset) {
        android.text.Layout layout = text.getLayout();
        int line = layout.getLineForOffset(offset);
        int[] at = new int[2];
        text.getLocationInWindow(at);
        float x = at[0] + text.getTotalPaddingLeft() + (layout.getPrimaryHorizontal(offset) + layout.getPrimaryHorizontal(offset + 1)) / 2;
        float y = at[1] + text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View window = text.getRootView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown view of this id under the view whose text holds the part, or null. */
    private static View rowWith(View view, int id, String part) {
        if (view.getId() == id && view.isShown() && findText(view, part) != null) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = rowWith(((ViewGroup) view).getChildAt(i), id, part);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String loaded(OCSReadActivity ocs) {
        OcsReadFragment page = ocs.getCurrentFragment();
        return page == null || page.getmWebView() == null ? "" : String.valueOf(shadowOf(page.getmWebView()).getLastLoadedUrl());
    }

    /** The reload button of a page that shows it, or null. */
    private static View reloadShown(ViewGroup pages) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            View retry = pages.getChildAt(i).findViewById(com.calnolia.app.R.id.retry);
            if (retry != null && retry.getVisibility() == View.VISIBLE) {
                return retry.findViewById(com.calnolia.app.R.id.reload_item);
            }
        }
        return null;
    }

    private static TextView findText(View view, String part) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), part);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String textOf(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * Runs the reader's asset page (read through the app's assets) in HtmlUnit, with a bridge
     * that answers LoadChapter with what the fragment answers; taps the buttons named (or the
     * elements an XPath names, or runs a script), then hands the page's other calls to the
     * fragment as the WebView would. Returns the text the page shows. The page stays in the
     * fragment's WebView (PageScripts) until the next one or the test's end.
     */
    private static String showPage(android.app.Activity activity, String name, OcsReadFragment bridge, String... taps) throws Exception {
        File dir = java.nio.file.Files.createTempDirectory("ocs_read").toFile();
        String loaded = bridge.callClient_json("{\"action\":\"LoadChapter\"}");
        String script = "<script>var calls = []; var OcsReadFragment = {callClient_json: function (json) {"
                + " calls.push(json); return JSON.parse(json).action == 'LoadChapter' ? " + JSON.toJSONString(loaded) + " : ''; }};</script>";
        for (String asset : new String[]{name, "reader.js"}) {
            try (java.io.InputStream in = activity.getAssets().open("ocs_read/" + asset)) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                java.nio.file.Files.write(new File(dir, asset).toPath(),
                        (asset.equals(name) ? body.replace("<head>", "<head>" + script) : body).getBytes(StandardCharsets.UTF_8));
            }
        }
        com.gargoylesoftware.htmlunit.html.HtmlPage html = new com.gargoylesoftware.htmlunit.WebClient().getPage(new File(dir, name).toURI().toURL());
        PageScripts.show(html, bridge);
        for (String tap : taps) {
            if (tap.endsWith(")")) {
                html.executeJavaScript(tap);
            } else {
                ((com.gargoylesoftware.htmlunit.html.HtmlElement) html.getFirstByXPath(tap.startsWith("//") ? tap : "//button[text()='" + tap + "']")).click();
            }
        }
        PageScripts.handOn();
        shadowOf(Looper.getMainLooper()).idle();
        return html.getBody().asNormalizedText();
    }

    /**
     * The WebView of the page that showPage shows: the scripts that the app evaluates in it run in
     * that page, whose value comes back to the app as JSON, and the page's calls then go on to the
     * fragment, as the WebView does them.
     */
    @org.robolectric.annotation.Implements(WebView.class)
    public static class PageScripts extends org.robolectric.shadows.ShadowWebView {
        private static com.gargoylesoftware.htmlunit.html.HtmlPage page;
        private static OcsReadFragment bridge;
        @org.robolectric.annotation.RealObject
        private WebView real;

        /** Shows the page in the fragment's WebView, in place of the one shown before. */
        static void show(com.gargoylesoftware.htmlunit.html.HtmlPage shown, OcsReadFragment fragment) {
            if (page != null) {
                page.getWebClient().close();
            }
            page = shown;
            bridge = fragment;
        }

        /** Hands the page's calls since the last ones on to the fragment (LoadChapter the page's bridge answered). */
        static void handOn() {
            String calls = page.executeJavaScript("JSON.stringify(calls.splice(0))").getJavaScriptResult().toString();
            for (Object call : JSON.parseArray(calls)) {
                if (!call.toString().contains("LoadChapter")) {
                    bridge.callClient_json(call.toString());
                }
            }
        }

        @org.robolectric.annotation.Implementation
        protected void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            if (page != null && real == bridge.getmWebView()) {
                Object value = page.executeJavaScript("JSON.stringify(eval(" + JSON.toJSONString(script.replaceFirst("^javascript:", "")) + "))")
                        .getJavaScriptResult();
                handOn();
                if (callback != null) {
                    new android.os.Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(value instanceof String ? (String) value : "null"));
                }
            }
        }
    }

    /**
     * Starts the page's selection menu as its WebView does once a long press has selected text
     * (with the WebView's own callback, whose items the reader's menu puts aside), and taps the
     * item of the menu's bar.
     */
    private static void tapSelectionMenu(OcsReadFragment page, String item) {
        page.getmWebView().startActionMode(new android.view.ActionMode.Callback2() {
            @Override
            public boolean onCreateActionMode(android.view.ActionMode mode, android.view.Menu menu) {
                return true;
            }

            @Override
            public boolean onPrepareActionMode(android.view.ActionMode mode, android.view.Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(android.view.ActionMode mode, android.view.MenuItem tapped) {
                return false;
            }

            @Override
            public void onDestroyActionMode(android.view.ActionMode mode) {
            }
        }, android.view.ActionMode.TYPE_FLOATING);
        shadowOf(Looper.getMainLooper()).idle();
        View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitForFrames(() -> findText(bar, item) != null && findText(bar, item).getWidth() > 0);
        tap(findText(bar, item));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // the menu closes 200 ms after the tap
    }

    public static class Events {
        private final List<MData> seen = Collections.synchronizedList(new ArrayList<MData>());

        @Subscribe
        public void onEvent(MData event) {
            seen.add(event);
        }

        boolean has(int type) {
            return last(type) != null;
        }

        MData last(int type) {
            MData found = null;
            for (MData e : list()) {
                if (e.type == type) {
                    found = e;
                }
            }
            return found;
        }

        List<MData> list() {
            synchronized (seen) {
                return new ArrayList<>(seen);
            }
        }
    }

    // ---------------------------------------------------------------- the reading screens

    /**
     * .zxd book 1006, whose second chapter holds a picture: the listen button of a reader who has
     * not paid asks the web dialog for its audition, and the page's open-voice opens the listen
     * screen on the chapter read, which lists the chapters and starts speaking there, reading on
     * through the picture's chapter (the reader turning to it) to the book's end; a tap on the
     * picture shows it alone; a bookmark set on the chapter is listed in the contents drawer's
     * bookmarks tab, and a tap on it turns back to its chapter.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void zxdListenPictureAndBookmark() throws Exception {
        BookInfo book = downloadZxd("室外排水");
        Application app = RuntimeEnvironment.getApplication();
        com.calnolia.base.global.GlobalDialogWeb.initGlobal(app); // as MainActivity does
        OCSReadActivity ocs = (OCSReadActivity) openFromShelf(book, OCSReadActivity.class);
        ViewPager chapters = ocs.findViewById(R.id.contentViewPager);
        waitFor(() -> chapters.getAdapter() != null && loaded(ocs).endsWith("reader234.html"));

        // Listen: the audition's open-voice opens the listen screen on chapter 1; the service that
        // it started (run by the test, as Android runs it) reads on through chapter 2 to 全书完.
        ocs.findViewById(R.id.iv_listen).performClick();
        WebView dialog = com.calnolia.base.global.GlobalDialogWeb.getDialogWeb().getTaskWeb();
        waitFor(() -> String.valueOf(shadowOf(dialog).getLastEvaluatedJavascript()).contains("audition"));
        WebPageJobsTest.client(dialog).callClient("{\"action\":\"openvoice\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent listen = shadowOf(app).getNextStartedActivity();
        assertEquals(com.calnolia.ocsread.ui.OcsVoiceBookActivity.class.getName(), listen.getComponent().getClassName());
        android.app.Activity voice = Robolectric.buildActivity(com.calnolia.ocsread.ui.OcsVoiceBookActivity.class, listen).setup().get();
        TextView reading = voice.findViewById(R.id.tv_read_catalog);
        assertEquals("1 总则", reading.getText().toString());
        assertEquals(2, ((RecyclerView) voice.findViewById(R.id.rv_catalog)).getAdapter().getItemCount());
        Intent speak = startedService(com.calnolia.ocsread.service.OcsPlayVoiceServicesNew.class);
        assertEquals(0, speak.getIntExtra("readingIndex", -1));
        MMKVUtils.put("speaker", "小宇"); // the voice chosen, by its shown name: it speaks in it
        Robolectric.buildService(com.calnolia.ocsread.service.OcsPlayVoiceServicesNew.class, speak).create().startCommand(0, 1);
        assertEquals("xiaoyu", com.iflytek.cloud.SpeechSynthesizer.getSynthesizer().getParameter("voice_name"));
        waitFor(() -> "4 排水管渠".contentEquals(reading.getText()) && "全书完".equals(ShadowToast.getTextOfLatestToast()));
        snap("ocs-voice", voice);
        waitFor(() -> ocs.getCurrentFragment().getArguments().getInt("position") == 1 && loaded(ocs).endsWith("reader234.html"));

        // The picture: a tap on it in the chapter's page shows it alone.
        OcsReadFragment page = ocs.getCurrentFragment();
        showPage(ocs, "reader234.html", page, "//img");
        Intent picture = shadowOf(app).getNextStartedActivity();
        assertEquals(com.calnolia.ocsread.ui.ShowImageActivity.class.getName(), picture.getComponent().getClassName());
        assertTrue(picture.getStringExtra("imgPath"), picture.getStringExtra("imgPath").endsWith("/images/6101.png"));
        android.app.Activity shown = Robolectric.buildActivity(com.calnolia.ocsread.ui.ShowImageActivity.class, picture).setup().get();
        snap("ocs-show-image", shown);
        android.graphics.drawable.Drawable image = ((android.widget.ImageView) shown.findViewById(R.id.imageView)).getDrawable();
        assertEquals(320, image.getIntrinsicWidth());

        // A bookmark on chapter 2. On chapter 1, the contents drawer, open since the start, closes
        // on a tap beside it; the catalogue button of the menu (shown by a tap on the page) opens
        // it again, whose bookmarks tab lists the bookmark, and a tap on it turns back to chapter 2.
        StandInSupport.logIn("atlasreader", "atlas2024");
        ocs.findViewById(R.id.read_add_mark).performClick();
        chapters.setCurrentItem(0);
        DrawerLayout sliding = ocs.findViewById(R.id.drawer_layout);
        closeTheZxdDrawerAndShowTheMenu(ocs);
        tap(ocs.findViewById(R.id.read_btn_catalog));
        ViewPager drawer = ocs.findViewById(R.id.catalogViewPager);
        drawUntil(ocs, () -> sliding.isDrawerOpen(Gravity.START));
        tap(findText(ocs.findViewById(R.id.tab_title), "云书签"));
        View marks = ((Fragment) drawer.getAdapter().instantiateItem(drawer, 1)).getView();
        RecyclerView rows = marks.findViewById(R.id.content_recycle);
        drawUntil(ocs, () -> drawer.getScrollX() == drawer.getWidth() && rows.getChildCount() == 1);
        snap("ocs-bookmarks", ocs);
        assertTrue(textOf(rows), textOf(rows).contains("4 排水管渠"));
        tap(rows.getChildAt(0));
        waitFor(() -> chapters.getCurrentItem() == 1);
    }

    /**
     * Picture book 1014 (a .zxd book of pictures) opens from the shelf in the picture reader, its
     * contents drawer open: a page a chapter, each showing its chapter's picture; a tapped
     * chapter turns to its page. With its unpacked catalogue lost, its loading fails and says so.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void pictureBookPages() throws Exception {
        BookInfo book = downloadZxd("平屋面");
        com.calnolia.ocsread.ui.OCSReadPicActivity reader = (com.calnolia.ocsread.ui.OCSReadPicActivity)
                openFromShelf(book, com.calnolia.ocsread.ui.OCSReadPicActivity.class);
        androidx.viewpager2.widget.ViewPager2 pages = reader.findViewById(R.id.contentViewPager2);
        DrawerLayout drawer = reader.findViewById(R.id.drawer_layout);
        RecyclerView rows = ((ViewPager) reader.findViewById(R.id.catalogViewPager)).getChildAt(0).findViewById(R.id.content_recycle);
        drawUntil(reader, () -> drawer.isDrawerOpen(Gravity.START) && rows.getChildCount() == 2);
        assertEquals("平屋面建筑构造", ((TextView) reader.findViewById(R.id.book_title)).getText().toString());
        assertEquals(2, pages.getAdapter().getItemCount());
        tap(rows.getChildAt(1));
        drawUntil(reader, () -> pages.getCurrentItem() == 1 && !drawer.isDrawerOpen(Gravity.START)
                && reader.getSupportFragmentManager().findFragmentByTag("f1") != null
                && ((android.widget.ImageView) reader.getSupportFragmentManager().findFragmentByTag("f1").getView()
                .findViewById(R.id.img_data)).getDrawable() != null);
        snap("ocs-picture-book", reader);
        assertEquals("6202.png", ((com.calnolia.ocsread.adapter.OcsReadPicAdapter) pages.getAdapter())
                .getPicBookChapterList().get(1).getPicName());

        // A book whose unpacked catalogue is lost fails to load: its loading dialog closes and a toast says why.
        for (File info : new File(AppConfig.OCSSAVEPATH + book.getSid() + File.separator + book.getSid()).listFiles((dir, name) -> name.contains("OCS_INFO"))) {
            assertTrue(info.delete());
        }
        openFromShelf(book, com.calnolia.ocsread.ui.OCSReadPicActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String told = textOf(ShadowToast.getLatestToast().getView());
        assertTrue(told, told.contains("OCS_INFO"));
    }

    /**
     * Chapter-and-image book 1004 in its reader: the compare button, by hand, puts chapter 2 beside
     * chapter 1 on the compare screen; the listen button of a reader who is not listening asks for
     * the audition, and the page's open-voice (in the dialog that MainActivity hands the reader)
     * opens the listen screen on the chapter read, which lists the chapters and starts speaking:
     * its start button pauses and resumes the reading, which goes on to chapter 2 (the reader
     * turning to it) and ends with the book.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void chapterReaderCompareAndListen() throws Exception {
        BookReadFragment reader = (BookReadFragment) openFromShelf(downloadGml(1004, "建筑结构荷载规范", 0), BookReadFragment.class);
        ViewPager pages = reader.findViewById(com.calnolia.app.R.id.viewpager);
        DrawerLayout drawer = reader.findViewById(com.calnolia.app.R.id.drawer_layout);
        drawUntil(reader, () -> textOf(pages).contains("为了适应建筑结构设计的需要") && drawer.isDrawerOpen(Gravity.START));
        // The contents drawer, open at the start, closes on a tap beside it (and the menu it shows
        // slides out again); a tap on the page shows the menu.
        closeTheDrawerAndShowTheMenu(reader, pages, () -> findText(pages, "为了适应建筑结构设计的需要"));

        // Compare by hand: chapter 2 chosen in the contents dialog.
        tap(reader.findViewById(com.calnolia.app.R.id.read_btn_compare));
        com.afollestad.materialdialogs.MaterialDialog mode = (com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        tap(mode.getActionButton(com.afollestad.materialdialogs.DialogAction.NEGATIVE));
        android.app.Dialog choose = ShadowDialog.getLatestDialog();
        RecyclerView entries = choose.findViewById(com.calnolia.app.R.id.catalog_list);
        drawUntil(reader, () -> entries.getChildCount() == 2);
        tap(entries.getChildAt(1));
        tap(choose.findViewById(com.calnolia.app.R.id.btn_dialog_ok));
        Application app = RuntimeEnvironment.getApplication();
        Intent compare = shadowOf(app).getNextStartedActivity();
        assertEquals(com.calnolia.app.ui.CompareActivity.class.getName(), compare.getComponent().getClassName());
        android.app.Activity screen = Robolectric.buildActivity(com.calnolia.app.ui.CompareActivity.class, compare).setup().get();
        snap("compare", screen);
        assertTrue(textOf(screen.getWindow().getDecorView()), textOf(screen.getWindow().getDecorView()).contains("永久荷载"));

        // Listen (the menu shown again): the audition's open-voice opens the listen screen on
        // chapter 1.
        tap(findText(pages, "为了适应建筑结构设计的需要"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        tap(reader.findViewById(com.calnolia.app.R.id.iv_listen));
        waitFor(() -> events.has(603));
        // The audition page answers with its dialog (event 606), which MainActivity, without its binder here, hands to no one.
        WebPageJobsTest.client(com.calnolia.base.global.GlobalDialogWeb.getDialogWeb().getTaskWeb()).callClient("{\"action\":\"openwin\",\"url\":\"about:blank\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.has(606) && org.robolectric.shadows.ShadowLog.getLogsForTag("EventBus").isEmpty());
        IBookReadAidl.Stub.asInterface(remote).showDialog("{\"url\":\"about:blank\",\"cancelable\":1,\"close\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        WebPageJobsTest.client(WebPageJobsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class))
                .callClient("{\"action\":\"openvoice\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent listen = shadowOf(app).getNextStartedActivity();
        assertEquals(com.calnolia.app.ui.VoiceBookActivity.class.getName(), listen.getComponent().getClassName());
        android.app.Activity voice = Robolectric.buildActivity(com.calnolia.app.ui.VoiceBookActivity.class, listen).setup().get();
        RecyclerView chapters = voice.findViewById(com.calnolia.app.R.id.rv_catalog);
        waitFor(() -> chapters.getAdapter() != null && chapters.getAdapter().getItemCount() == 2);
        snap("voice-book", voice);
        assertEquals("1 总则", ((TextView) voice.findViewById(com.calnolia.app.R.id.tv_read_catalog)).getText().toString());
        Intent speak = startedService(PlayVoiceServices.class);
        assertEquals(0, speak.getIntExtra("readingIndex", -1));

        // The service that the screen started (run by the test, as Android runs it) reads chapter 1;
        // the start button pauses it, and again resumes it (the service still runs, so the screen
        // only asks it to go on); the reading goes on to chapter 2 and ends with the book.
        Robolectric.buildService(PlayVoiceServices.class, speak).create().startCommand(0, 1);
        TextView played = voice.findViewById(com.calnolia.app.R.id.music_duration_played);
        TextView total = voice.findViewById(com.calnolia.app.R.id.music_duration);
        waitFor(() -> PlayVoiceServices.isSpeeking() && total.isShown() && !"00:00".contentEquals(played.getText()));
        android.widget.ImageView start = voice.findViewById(com.calnolia.app.R.id.iv_start);
        tap(start);
        assertFalse(PlayVoiceServices.isSpeeking());
        assertEquals(com.calnolia.app.R.drawable.ic_start, shadowOf(start.getDrawable()).getCreatedFromResId());
        String paused = played.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(paused, played.getText().toString());
        tap(start);
        assertTrue(PlayVoiceServices.isSpeeking());
        TextView reading = voice.findViewById(com.calnolia.app.R.id.tv_read_catalog);
        waitFor(() -> "2 荷载分类".contentEquals(reading.getText()) && pages.getCurrentItem() == 1);
        waitFor(() -> ShadowToast.getLatestToast() != null && "全书完".contentEquals(((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(com.calnolia.app.R.id.title_tv)).getText()));
        snap("voice-book-end", voice);
        assertFalse(PlayVoiceServices.isSpeeking());
        assertEquals(total.getText().toString(), played.getText().toString());
    }

    /**
     * Read-aloud speaks a chapter longer than the engine takes at once (4096 characters) in slices:
     * a last chapter that long is read to its end before the book's end is told.
     */
    @Test
    public void aLongLastChapterIsReadAloudToItsEnd() throws Exception {
        BookInfo book = downloadGml(1004, "建筑结构荷载规范", 0);
        android.database.Cursor rows = AppContext.getInstance().getDaoSession().getDatabase()
                .rawQuery("select distinct SID from CONTENT_BEAN where BOOKSID=? order by SID", new String[]{"1004"});
        assertTrue(rows.moveToLast());
        int last = rows.getInt(0);
        rows.close();
        File chapter = new File(com.calnolia.base.utils.FilePathUtils.getFilePath() + "1004/bookinfo_" + last + ".dat");
        assertTrue(chapter.getPath(), chapter.exists());
        StringBuilder html = new StringBuilder("<p>");
        for (int i = 0; i < 1200; i++) {
            html.append("荷载组合，");
        }
        java.nio.file.Files.write(chapter.toPath(), html.append("本章完。</p>").toString().getBytes(StandardCharsets.UTF_8));

        // As the listen screen starts it on the last chapter.
        Intent speak = new Intent(RuntimeEnvironment.getApplication(), PlayVoiceServices.class);
        speak.putExtra("op", 1);
        speak.putExtra("bookInfo", book);
        speak.putExtra("readingIndex", 1);
        org.robolectric.android.controller.ServiceController<PlayVoiceServices> service =
                Robolectric.buildService(PlayVoiceServices.class, speak).create().startCommand(0, 1);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(1));
            return events.has(135);
        });
        service.destroy();
        // The listen screen's progress (133's mainPosition) reaches the chapter's end before 135.
        MData heard = null;
        for (MData e : events.list()) {
            if (e.type == 135) {
                break;
            }
            if (e.type == 133 && String.valueOf(last).equals(e.data)) {
                heard = e;
            }
        }
        assertNotNull(heard);
        assertEquals(100, heard.mainPosition);
    }

    /**
     * Book 1004, read once, opens again from the places that list it: the reading history of the
     * profile tab, and a content search of the local search (its hit lists the matching chapters,
     * whose tap opens the reader on that chapter with the word); the search is then left by its back button.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void historyAndContentSearchOpenTheChapterBook() throws Exception {
        BookInfo book = downloadGml(1004, "建筑结构荷载规范", 0);
        openFromShelf(book, BookReadFragment.class).finish();
        Application app = RuntimeEnvironment.getApplication();
        com.calnolia.app.ui.MainActivity main = Robolectric.buildActivity(com.calnolia.app.ui.MainActivity.class).setup().visible().get();

        // The profile tab's reading history lists the book; its row opens the reader.
        main.findViewById(com.calnolia.app.R.id.nav_item_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        afterTheTapGuard();
        tap(main.findViewById(com.calnolia.app.R.id.my_read_history));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(com.calnolia.app.ui.ReadHistoryActivity.class.getName(), opened.getComponent().getClassName());
        android.app.Activity history = Robolectric.buildActivity(com.calnolia.app.ui.ReadHistoryActivity.class, opened).setup().get();
        RecyclerView read = history.findViewById(com.calnolia.app.R.id.xrecyclerView);
        drawUntil(history, () -> rowOf(read, book.getText()) != null);
        snap("read-history", history);
        tap(rowOf(read, book.getText()));
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertEquals(BookReadFragment.class.getName(), reader.getComponent().getClassName());
        assertEquals(book.getSid(), ((BookInfo) reader.getBundleExtra("bookinfo").getParcelable("bookinfo")).getSid());

        // The local tab's search, by contents: the book's hit lists its chapters with the word.
        main.findViewById(com.calnolia.app.R.id.nav_item_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(main.findViewById(com.calnolia.app.R.id.iv_local_search));
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(com.calnolia.app.ui.BookLocalSearchActivity.class.getName(), opened.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<com.calnolia.app.ui.BookLocalSearchActivity> searching =
                Robolectric.buildActivity(com.calnolia.app.ui.BookLocalSearchActivity.class, opened).setup().visible();
        android.app.Activity search = searching.get();
        tap(search.findViewById(com.calnolia.app.R.id.tv_search_style));
        ((TextView) search.findViewById(com.calnolia.app.R.id.et_search)).setText("荷载");
        tap(search.findViewById(com.calnolia.app.R.id.tv_start_search));
        RecyclerView hits = search.findViewById(com.calnolia.app.R.id.list_view);
        drawUntil(search, () -> rowOf(hits, book.getText()) != null);
        afterTheTapGuard();
        tap(rowOf(hits, book.getText()));
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(com.calnolia.app.ui.SearchContentDetailActivity.class.getName(), opened.getComponent().getClassName());
        android.app.Activity detail = Robolectric.buildActivity(com.calnolia.app.ui.SearchContentDetailActivity.class, opened).setup().get();
        RecyclerView found = detail.findViewById(com.calnolia.app.R.id.notemarks);
        drawUntil(detail, () -> rowOf(found, "2 荷载分类") != null);
        snap("search-content-detail", detail);
        assertEquals("1条目录", ((TextView) detail.findViewById(com.calnolia.app.R.id.notecount)).getText().toString());
        tap(rowOf(found, "2 荷载分类"));
        reader = shadowOf(app).getNextStartedActivity();
        assertEquals(BookReadFragment.class.getName(), reader.getComponent().getClassName());
        assertEquals("荷载", reader.getStringExtra("searchstr"));
        assertEquals(100402, reader.getIntExtra("searchPosition", 0));

        // Back on the search, its back button leaves it, which closes without a throw.
        afterTheTapGuard();
        tap(search.findViewById(com.calnolia.app.R.id.title_left));
        assertTrue(search.isFinishing());
        searching.pause().stop().destroy();
    }

    /**
     * Book 1015's detail screen, from its search row: of its 21 chapters the contents list the first
     * 20 and the more-contents button, which opens the full contents screen; a chapter tapped there
     * opens the reader on it. Its menu's read-online opens the online reader on the book's page,
     * whose script can take the screen full and whose back key then brings the page's contents back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void detailContentsAndOnlineReading() throws Exception {
        Intent found = searchRow("钢结构设计标准", "钢结构设计标准");
        BookInfo book = downloadFromDetail(found);
        Application app = RuntimeEnvironment.getApplication();
        android.app.Activity detail = Robolectric.buildActivity(com.calnolia.app.ui.BookDetailActivity_New.class, found).setup().visible().get();
        android.widget.ListView listed = detail.findViewById(com.calnolia.app.R.id.bookdetail_catalog_listview);
        waitFor(() -> detail.findViewById(com.calnolia.app.R.id.catalog_progressbar).getVisibility() == View.GONE);
        assertEquals(20, listed.getAdapter().getCount() - listed.getFooterViewsCount());

        // The list, scrolled to its foot as a finger does, ends in the more-contents button.
        listed.setSelection(listed.getCount() - 1);
        View more = detail.findViewById(com.calnolia.app.R.id.btn_loadmore);
        waitForFrames(more::isShown);
        snap("detail-more-contents", detail);
        tap(more);
        Intent contents = shadowOf(detail).getNextStartedActivity();
        assertEquals(com.calnolia.app.ui.CatelogActivity.class.getName(), contents.getComponent().getClassName());
        android.app.Activity catalogue = Robolectric.buildActivity(com.calnolia.app.ui.CatelogActivity.class, contents).setup().get();
        android.widget.ListView rows = catalogue.findViewById(com.calnolia.app.R.id.listview);
        drawUntil(catalogue, () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 21 && rows.getChildCount() > 1);
        snap("catalogue", catalogue);
        assertTrue(textOf(rows), textOf(rows).contains("2 术语和符号"));
        tap(rows.getChildAt(1));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // a list row's click follows its pressed state
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertEquals(BookReadFragment.class.getName(), reader.getComponent().getClassName());
        assertEquals(1, reader.getIntExtra("bookPosition", -1));

        // Read online, from the detail's menu.
        tap(detail.findViewById(com.calnolia.app.R.id.title_right));
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        tap(menu.findViewById(com.calnolia.app.R.id.read_online));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent online = shadowOf(app).getNextStartedActivity();
        assertEquals(com.calnolia.app.ui.OnlineReaderActivity.class.getName(), online.getComponent().getClassName());
        android.app.Activity page = Robolectric.buildActivity(com.calnolia.app.ui.OnlineReaderActivity.class, online).setup().get();
        snap("online-reader", page);
        WebView web = page.findViewById(com.calnolia.app.R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppConfig.getNoNetWorkBaseUrl() + "mobileonlineread/readprocess.aspx?") && url.contains("&bid=1015&"));
        assertEquals(book.getText(), ((TextView) page.findViewById(com.calnolia.app.R.id.title_text)).getText().toString());
        Object client = shadowOf(web).getJavascriptInterface("client");
        java.lang.reflect.Method setTitle = client.getClass().getMethod("setTitle", String.class);
        setTitle.setAccessible(true); // the bridge is an anonymous class, as the page's script sees it
        setTitle.invoke(client, book.getText());
        shadowOf(Looper.getMainLooper()).idle();
        int fullScreen = android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
        assertEquals(fullScreen, page.getWindow().getAttributes().flags & fullScreen);
        page.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(0, page.getWindow().getAttributes().flags & fullScreen);
        assertEquals("javascript:ShowCatalogView();", shadowOf(web).getLastLoadedUrl());
        assertFalse(page.isFinishing());
    }

    /**
     * Atlas 1010, read by the sample user allowed to read atlases (made a VIP by the test, as the
     * stand-in answers unpaid): the graffiti button of a picture opens the graffiti screen on it; a
     * stroke drawn and finished is saved over the picture (the original kept as its backup), and
     * the reader lists the picture among its graffiti.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void graffitiOnAnAtlasPicture() throws Exception {
        StandInSupport.logIn("atlasreader", "atlas2024");
        BookInfo book = downloadGml(1010, "楼梯 栏杆 栏板", 2);
        PictureReadActivity reader = atlasWithItsMenu(book);
        snap("atlas-menu", reader);
        tap(reader.findViewById(com.calnolia.app.R.id.read_btn_graffiti));
        Intent started = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals(com.calnolia.app.ui.GraffitiActivity.class.getName(), started.getComponent().getClassName());
        com.calnolia.base.bean.entity.ContentBean page = started.getParcelableExtra(com.calnolia.app.ui.GraffitiActivity.KEY_BEAN);
        byte[] before = java.nio.file.Files.readAllBytes(new File(page.getContent()).toPath());

        android.app.Activity graffiti = Robolectric.buildActivity(com.calnolia.app.ui.GraffitiActivity.class, started).setup().visible().get();
        ViewGroup board = graffiti.findViewById(com.calnolia.app.R.id.graffiti_container);
        drawUntil(graffiti, () -> board.getChildAt(0).getWidth() > 0);
        stroke(board.getChildAt(0));
        snap("graffiti", graffiti);
        tap(graffiti.findViewById(com.calnolia.app.R.id.graffiti_btn_finish));
        waitFor(graffiti::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(graffiti).getResultCode());
        assertTrue(java.util.Arrays.equals(before, java.nio.file.Files.readAllBytes(new File(page.getContent() + "backup").toPath())));
        assertFalse(java.util.Arrays.equals(before, java.nio.file.Files.readAllBytes(new File(page.getContent()).toPath())));
        assertEquals(1, (int) DaoUtils.getContentBean(page.getBooksid(), page.getSid()).getIsGraffiti());

        shadowOf(reader).receiveResult(started, android.app.Activity.RESULT_OK, null);
        assertEquals(1, DaoUtils.getGraffitiList(page.getSid(), page.getBooksid()).size());
    }

    /**
     * The atlas opened from the shelf by a reader whom the app's database makes a VIP (test code
     * only), its contents drawer, open at the start, closed by a tap beside it, and its menu shown
     * by a tap on the picture.
     */
    private static PictureReadActivity atlasWithItsMenu(BookInfo book) {
        UserInfo vip = DaoUtils.getUserinf();
        vip.setState(2);
        AppContext.getInstance().getDaoSession().getUserInfoDao().update(vip);
        PictureReadActivity reader = (PictureReadActivity) openFromShelf(book, PictureReadActivity.class);
        RecyclerView pictures = reader.findViewById(com.calnolia.app.R.id.rv_picture);
        DrawerLayout drawer = reader.findViewById(com.calnolia.app.R.id.drawer_layout);
        drawUntil(reader, () -> pictures.getAdapter() != null && pictures.getAdapter().getItemCount() == 3 && drawer.isDrawerOpen(Gravity.START));
        closeTheDrawerAndShowTheMenu(reader, pictures, () -> {
            View picture = pictures.getChildAt(0).findViewById(com.calnolia.app.R.id.photoview);
            return picture.isShown() ? picture : pictures.getChildAt(0).findViewById(com.calnolia.app.R.id.viewpage_photo);
        });
        return reader;
    }

    /**
     * A tap beside a reader's contents drawer, open at the start, closes it; once the bars that it
     * showed a moment have gone, a tap on the page (the view given once they have) shows the menu.
     */
    private static void closeTheDrawerAndShowTheMenu(android.app.Activity reader, View content, java.util.function.Supplier<View> page) {
        DrawerLayout drawer = reader.findViewById(com.calnolia.app.R.id.drawer_layout);
        tap(content, 0.95f);
        drawUntil(reader, () -> !drawer.isDrawerOpen(Gravity.START));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        tap(page.get());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /**
     * The .zxd reader's contents drawer, open at the start, closed by a tap beside it; once the bars
     * that it showed a moment have gone, a tap on the chapter's page (its script) shows the menu.
     */
    private static void closeTheZxdDrawerAndShowTheMenu(OCSReadActivity ocs) throws Exception {
        DrawerLayout drawer = ocs.findViewById(R.id.drawer_layout);
        drawUntil(ocs, () -> drawer.isDrawerOpen(Gravity.START));
        tap(ocs.findViewById(R.id.contentViewPager), 0.95f);
        drawUntil(ocs, () -> !drawer.isDrawerOpen(Gravity.START));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        showPage(ocs, "reader234.html", ocs.getCurrentFragment(), "//body");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Draws a stroke across the middle of the view, as a finger does. */
    private static void stroke(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at[0] + view.getWidth() * 0.2f, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, at[0] + view.getWidth() * 0.5f, y + 20, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, at[0] + view.getWidth() * 0.8f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A shared file's preview: its detail screen (from the file search, once the app has started
     * and synced the catalogue) asks the web dialog for the preview, and the page's preview-pdf has
     * the server name the preview's PDF, which the PDF screen fetches into its cache and shows with
     * its preview hint. (The PDF's pages are drawn by Pdfium, whose native part runs on Android
     * only.)
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void sharedFilePreview() throws Exception {
        // The app starts as a user starts it (its privacy dialog agreed): it syncs the catalogue.
        Application app = RuntimeEnvironment.getApplication();
        StandInSupport.startApp();
        com.calnolia.base.global.GlobalDialogWeb.initGlobal(app); // as MainActivity does
        android.app.Activity search = Robolectric.buildActivity(com.calnolia.app.ui.PrizeUpladeSearchActivity.class).setup().visible().get();
        ((TextView) search.findViewById(com.calnolia.app.R.id.et_search)).setText("脚手架");
        tap(search.findViewById(com.calnolia.app.R.id.tv_start_search));
        RecyclerView hits = search.findViewById(com.calnolia.app.R.id.list_view);
        drawUntil(search, () -> rowOf(hits, "高层住宅脚手架施工方案") != null);
        tap(rowOf(hits, "高层住宅脚手架施工方案"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        android.app.Activity file = Robolectric.buildActivity(com.calnolia.app.ui.PrizeUploadBookDetailActivity.class, opened).setup().visible().get();
        tap(file.findViewById(com.calnolia.app.R.id.tv_read_online));
        WebView dialog = com.calnolia.base.global.GlobalDialogWeb.getDialogWeb().getTaskWeb();
        waitFor(() -> String.valueOf(shadowOf(dialog).getLastEvaluatedJavascript()).contains("previewpdf"));
        WebPageJobsTest.client(dialog).callClient("{\"action\":\"previewpdf\"}");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(com.calnolia.app.ui.PdfViewActivity.class.getName(), preview.getComponent().getClassName());
        android.app.Activity pdf = Robolectric.buildActivity(com.calnolia.app.ui.PdfViewActivity.class, preview).setup().visible().get();
        View hint = pdf.findViewById(com.calnolia.app.R.id.tv_hint);
        waitFor(hint::isShown);
        snap("pdf-preview", pdf);
        assertEquals("高层住宅脚手架施工方案.pdf", ((TextView) pdf.findViewById(com.calnolia.app.R.id.title_text)).getText().toString());
        assertEquals(com.kennyc.view.MultiStateView.VIEW_STATE_CONTENT,
                ((com.kennyc.view.MultiStateView) pdf.findViewById(com.calnolia.app.R.id.multiStateView)).getViewState());
        byte[] cached = java.nio.file.Files.readAllBytes(new File(com.calnolia.base.utils.FilePathUtils.getFilePath() + "other_yulan/8001.pdf").toPath());
        assertEquals("%PDF", new String(cached, 0, 4, StandardCharsets.US_ASCII));
    }

    /** The row of the list that shows the text, or null. */
    private static View rowOf(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null && list.getChildAt(i).isShown()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The last start of the service among the services started since the last look. */
    private static Intent startedService(Class<?> service) {
        Intent found = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (next.getComponent().getClassName().equals(service.getName())) {
                found = next;
            }
        }
        assertNotNull(service.getSimpleName() + " was not started", found);
        return found;
    }

    /** Saves the screen as a PNG in target/screens, to look at. */
    private static void snap(String name, android.app.Activity activity) throws java.io.IOException {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(android.graphics.Color.WHITE);
        decor.draw(canvas);
        File dir = new File("target/screens");
        dir.mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
