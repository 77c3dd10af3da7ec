package com.calnolia.app;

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
import android.os.Bundle;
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
import com.calnolia.app.ui.ocs_read.OcsTipsDialogFragment;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.BooksBean;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.ocs_read.BookVersion;
import com.calnolia.base.bean.ocs_read.NotesBean;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.webdialog.JavaScriptClass;
import com.calnolia.ocsread.R;
import com.calnolia.ocsread.fragment.OcsReadFragment;
import com.calnolia.ocsread.ui.OCSReadActivity;
import com.calnolia.ocsread.ui.OcsCompareActivity_New;
import com.calnolia.ocsread.fragment.dialog.NoteFragment;
import com.calnolia.ocsread.service.NoteServices;
import com.calnolia.ocsread.ui.AddNotesActivity;
import com.calnolia.ocsread.utils.CreatePrintHtml;
import com.calnolia.ocsread.utils.ReadDataUtils;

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
import java.util.concurrent.Callable;

/**
 * The reader's jobs through the app's own code, on books the app downloads (search screen, detail
 * screen, its download services) and opens from its shelf: each of the three readers (.zxd,
 * chapter-and-image, atlas), a charged book's locked chapter, reloading lost chapters, reading
 * aloud, the reader-to-main AIDL bridge, and notes and bookmarks with their lists and cloud upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ReaderJobsTest extends StandInServerBase {

    /** The BookReadRemote that the last reader opened from the shelf binds. */
    private static IBinder remote;
    /** The main screen whose shelf opened the last book. */
    private static MainActivity shelf;
    private final Events events = new Events();

    @Before
    public void setUp() {
        // A new process: the app's one-second guard on repeated taps (AppContext.isFastDoubleClick)
        // starts afresh, as its static field does when the app starts.
        ReflectionHelpers.setStaticField(AppContext.class, "lastClickTime", 0L);
        ApiConstants.BASE_URL = AppConfig.getNoNetWorkBaseUrl();
        ApiClient.getInstance(true);
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(events);
        // The process ends: the screens of this test, still on the app's bus, must not take the
        // next test's events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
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

        // Print makes its HTML from the same chapter file.
        File json = new File(page.getArticleChapterInfo().getStorageFileJson());
        String html = new CreatePrintHtml(json.getParentFile().getParent() + "/images/")
                .crateHtml(new ReadDataUtils().parseContentJson(json.getPath()));
        assertTrue(html, html.contains(text.group(1)));
    }

    /**
     * The .zxd reader's contents drawer, in-book search, settings sheet, compare screen, and the
     * upgrade prompt of a newer book.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void zxdReaderDialogs() throws Exception {
        BookInfo book = downloadZxd("防火");
        OCSReadActivity ocs = (OCSReadActivity) openFromShelf(book, OCSReadActivity.class);
        waitFor(() -> ocs.getCurrentFragment() != null && ocs.getCurrentFragment().getArticleChapterInfo() != null);
        OcsReadFragment page = ocs.getCurrentFragment();

        // The contents drawer: each title on one line in a row across the list, no lock on a free
        // chapter; the bookmarks tab of a book without any says so; a tapped chapter opens.
        ocs.findViewById(R.id.read_btn_catalog).performClick();
        ViewPager drawer = ocs.findViewById(R.id.catalogViewPager);
        RecyclerView rows = drawer.getChildAt(0).findViewById(R.id.content_recycle);
        drawUntil(ocs, () -> ((DrawerLayout) ocs.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START)
                && rows.getChildCount() == 3);
        View row = rows.getChildAt(2);
        assertEquals(1, ((TextView) row.findViewById(R.id.catalog_name)).getLineCount());
        assertEquals(rows.getWidth(), row.getWidth());
        assertFalse(row.findViewById(R.id.book_lock).isShown());
        tap(findText(ocs.findViewById(R.id.tab_title), "云书签"));
        View marks = ((Fragment) drawer.getAdapter().instantiateItem(drawer, 1)).getView();
        drawUntil(ocs, () -> drawer.getScrollX() == drawer.getWidth() && marks.findViewById(R.id.text_layout).isShown());
        assertEquals("暂无书签", ((TextView) marks.findViewById(R.id.no_text)).getText().toString());
        tap(findText(ocs.findViewById(R.id.tab_title), "录"));
        drawUntil(ocs, () -> drawer.getScrollX() == 0 && rows.getChildCount() == 3);
        tap(rows.getChildAt(2));
        waitFor(() -> ((ViewPager) ocs.findViewById(R.id.contentViewPager)).getCurrentItem() == 2);

        // A word the book lacks gives the no-result tip.
        ocs.findViewById(R.id.content_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View search = ocs.getSupportFragmentManager().findFragmentByTag("searchContent").getView();
        ((TextView) search.findViewById(R.id.reader_searchBar)).setText("不在书中的词");
        search.findViewById(R.id.reader_searchbtn).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_tip_no_result).getVisibility());

        // The settings sheet's night button switches the reader to night.
        ocs.findViewById(R.id.read_btn_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ocs.getSupportFragmentManager().findFragmentByTag("showSetting").getView();
        waitFor(() -> sheet.getWidth() > 0);
        View night = sheet.findViewById(R.id.night_model);
        night.setPressed(true);
        night.performClick();
        assertTrue((Boolean) MMKVUtils.getProcessData("isNight", false));
        // No longer following the system, the bar's right end is the brightest the window gets.
        tap(sheet.findViewById(R.id.commonsetting_light_followsys));
        tap(sheet.findViewById(R.id.progress), 1);
        assertEquals(1f, ocs.getWindow().getAttributes().screenBrightness, 0.01f);

        // The compare screen, as toCompareActivity starts it, loads its page.
        Intent compare = new Intent(ocs, OcsCompareActivity_New.class);
        compare.putExtra("bookName", book.getText());
        compare.putExtra("bookId", page.getArguments().getString("bookId"));
        compare.putExtra("canUsersNote", "yes");
        compare.putExtra("content", page.getArticleChapterInfo());
        compare.putExtra("compare", page.getArticleChapterInfo());
        OcsCompareActivity_New screen = Robolectric.buildActivity(OcsCompareActivity_New.class, compare).setup().get();
        waitFor(() -> "file:///android_asset/ocs_read/reader1.html".equals(shadowOf(screen.getWebCompare()).getLastLoadedUrl()));
        assertEquals("对比内容", ((TextView) screen.findViewById(R.id.compare_name)).getText().toString());

        // A book of a newer format than the reader's asks for an upgrade instead of opening; its
        // 立即升级 shows the update dialog of a newer app.
        BooksBean newer = DaoUtils.getBooksBean(String.valueOf(book.getSid()));
        newer.setVersion("2020010100000000");
        AppContext.getInstance().getDaoSession().getBooksBeanDao().update(newer);
        server.publishUpdate("9.9.9");
        MainActivity shelf = tapOnShelf(book);
        assertNull(shadowOf(shelf).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        OcsTipsDialogFragment tips = (OcsTipsDialogFragment) shelf.getSupportFragmentManager().findFragmentByTag("tips");
        tap(tips.getView().findViewById(R.id.button1));
        waitFor(() -> shelf.getSupportFragmentManager().findFragmentByTag("update") != null);
        assertNull(shelf.getSupportFragmentManager().findFragmentByTag("tips"));
        assertTrue(((androidx.fragment.app.DialogFragment) shelf.getSupportFragmentManager().findFragmentByTag("update")).getDialog().isShowing());
        server.publishUpdate("3.2.1");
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

        // The footer's catalogue button opens the drawer.
        reader.findViewById(com.calnolia.app.R.id.read_btn_catalog).performClick();
        drawUntil(reader, () -> ((DrawerLayout) reader.findViewById(com.calnolia.app.R.id.drawer_layout)).isDrawerOpen(Gravity.START));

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
     * a picture too, again into its row.
     */
    @Test
    public void reloadChapter() {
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
        UserInfo vip = DaoUtils.getUserinf();
        vip.setState(2);
        AppContext.getInstance().getDaoSession().getUserInfoDao().update(vip);
        PictureReadActivity reader = (PictureReadActivity) openFromShelf(book, PictureReadActivity.class);
        RecyclerView pictures = reader.findViewById(com.calnolia.app.R.id.rv_picture);
        waitFor(() -> pictures.getAdapter() != null && pictures.getAdapter().getItemCount() == 3);
        reader.findViewById(com.calnolia.app.R.id.read_btn_catalog).performClick();
        assertTrue(((DrawerLayout) reader.findViewById(com.calnolia.app.R.id.drawer_layout)).isDrawerOpen(Gravity.START));

        StandInSupport.registerAndLogIn(server, "13800007777", "secret7");
        assertNull(shadowOf(tapOnShelf(book)).getNextStartedActivity());
    }

    @Test
    public void readAloud() throws Exception {
        BookInfo book = downloadGml(1004, "建筑结构荷载规范", 0);
        MMKVUtils.put("speed", 100);

        // As VoiceBookActivity starts it.
        Bundle b = new Bundle();
        b.putInt("op", 1);
        b.putParcelable("bookInfo", book);
        b.putInt("readingIndex", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVoiceServices.class);
        intent.putExtras(b);
        Robolectric.buildService(PlayVoiceServices.class, intent).create().startCommand(0, 1);

        waitFor(() -> events.has(128));
        waitFor(() -> events.has(133));
        assertTrue((boolean) MMKVUtils.get("isSpeaking", false));
        assertEquals(book.getSid(), (int) MMKVUtils.get("speakingBookSid", -11));
        waitFor(() -> events.has(135));
        assertTrue("no chapter change", events.has(131));
        StringBuilder spoken = new StringBuilder();
        for (MData e : events.list()) {
            if (e.type == 133) {
                spoken.append(e.title);
            }
        }
        assertTrue(spoken.toString(), spoken.toString().contains("永久荷载"));

        // Read the first chapter again and pause it.
        MData restart = new MData();
        restart.type = 130;
        restart.data = 0;
        EventBus.getDefault().post(restart);
        waitFor(() -> PlayVoiceServices.isSpeeking());
        MData pause = new MData();
        pause.type = 129;
        EventBus.getDefault().post(pause);
        assertFalse((boolean) MMKVUtils.get("isSpeaking", true));
        assertFalse(PlayVoiceServices.isSpeeking());
    }

    /**
     * A note on a passage of a chapter book, written on AddNoteActivity from the reader's
     * selection menu, marks the passage; the profile's 我的笔记 (MyNoteMarkActivity) lists the book
     * with it, and its detail (NoteMarkDetailActivity) opens the reader at the note's chapter.
     */
    @Test
    public void chapterNoteIsListedUnderMyNotes() throws Exception {
        BookReadFragment reader = (BookReadFragment) openFromShelf(downloadGml(1004, "建筑结构荷载规范", 0), BookReadFragment.class);
        ViewPager pages = reader.findViewById(com.calnolia.app.R.id.viewpager);
        waitForFrames(() -> findText(pages, "为了适应建筑结构设计的需要") != null);
        TextView passage = findText(pages, "为了适应建筑结构设计的需要");
        passage.performLongClick();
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
        assertEquals(1, marked.getSpans(0, marked.length(), android.text.style.ClickableSpan.class).length);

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

        // Back online, the scheduler runs the job that NoteServices.enqueueWork asks for (Robolectric's
        // JobScheduler keeps jobs without running them, so the test runs its work as the scheduler would).
        shadowOf(network).setActiveNetworkInfo(online);
        NoteServices.enqueueWork(app, new Intent());
        android.app.job.JobScheduler jobs = (android.app.job.JobScheduler) app.getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE);
        assertEquals(NoteServices.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
        NoteServices service = Robolectric.buildService(NoteServices.class).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleWork", ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()));
        waitFor(() -> DaoUtils.getDataNotUploaded().isEmpty() && DaoUtils.getNotesBean(mark.getGuid()).getFid() != 0);
        service.onDestroy();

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
        // The user selects a passage and taps 笔记 in the selection menu, whose script asks the page for it.
        showPage(ocs, "reader234.html", page, "(function () { var range = document.createRange();"
                + " range.selectNodeContents(document.querySelectorAll('.unit p')[1]);"
                + " window.getSelection().addRange(range); })()", "getNoteSelect()");
        Intent add = shadowOf(ocs).getNextStartedActivity();
        assertEquals(AddNotesActivity.class.getName(), add.getComponent().getClassName());
        AddNotesActivity note = Robolectric.buildActivity(AddNotesActivity.class, add).setup().visible().get();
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
        // The reader binds BookReadRemote, the service of the app's main process.
        Application app = RuntimeEnvironment.getApplication();
        remote = Robolectric.buildService(BookReadRemote.class).create().get().onBind(new Intent(app, BookReadRemote.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, BookReadRemote.class), remote);
        Intent started = shadowOf(tapOnShelf(book)).getNextStartedActivity();
        assertNotNull("no reader was started", started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    /** Taps the book's row on the shelf of a new main screen; gives the main screen. */
    private static MainActivity tapOnShelf(BookInfo book) {
        MainActivity main = shelf = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        tap(main.findViewById(com.calnolia.app.R.id.nav_item_me));
        waitForFrames(() -> rowWith(main.getWindow().getDecorView(), com.calnolia.app.R.id.id_rv_layout, book.getText()) != null);
        tap(rowWith(main.getWindow().getDecorView(), com.calnolia.app.R.id.id_rv_layout, book.getText()));
        return main;
    }

    /** Waits, as a user does, until the app's one-second guard on repeated taps (AppContext.isFastDoubleClick) lets a tap through. */
    private static void afterTheTapGuard() throws InterruptedException {
        long last = ReflectionHelpers.getStaticField(AppContext.class, "lastClickTime");
        Thread.sleep(Math.max(0, last + 1001 - java.util.Calendar.getInstance().getTimeInMillis()));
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

    /** Waits for the condition while the main looper runs its frames (lists lay out their rows in them). */
    private static void waitForFrames(Callable<Boolean> done) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return done.call();
        });
    }

    /** Waits for the condition while the window draws its frames, as the screen does: slides settle in them. */
    private static void drawUntil(android.app.Activity activity, Callable<Boolean> done) {
        View window = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            window.draw(frame);
            return done.call();
        });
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
     * fragment as the WebView would. Returns the text the page shows.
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
        try (com.gargoylesoftware.htmlunit.WebClient web = new com.gargoylesoftware.htmlunit.WebClient()) {
            com.gargoylesoftware.htmlunit.html.HtmlPage html = web.getPage(new File(dir, name).toURI().toURL());
            for (String tap : taps) {
                if (tap.endsWith(")")) {
                    html.executeJavaScript(tap);
                } else {
                    ((com.gargoylesoftware.htmlunit.html.HtmlElement) html.getFirstByXPath(tap.startsWith("//") ? tap : "//button[text()='" + tap + "']")).click();
                }
            }
            String calls = html.executeJavaScript("JSON.stringify(calls)").getJavaScriptResult().toString();
            for (Object call : JSON.parseArray(calls)) {
                if (!call.toString().contains("LoadChapter")) {
                    bridge.callClient_json(call.toString());
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            return html.getBody().asNormalizedText();
        }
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
}
