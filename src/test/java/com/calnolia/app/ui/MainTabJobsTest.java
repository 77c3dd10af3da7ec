package com.calnolia.app.ui;

import static com.calnolia.app.StandInSupport.waitForFrames;
import static com.calnolia.app.StandInSupport.afterTheTapGuard;
import static com.calnolia.app.StandInSupport.tap;
import static com.calnolia.app.StandInSupport.rowOf;
import static com.calnolia.app.StandInSupport.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnolia.app.StandInServerBase;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.bookdown.DownServer;
import com.calnolia.app.services.BookReadRemote;
import com.calnolia.app.StandInSupport;
import com.calnolia.app.ui.adapter.LocalPagerAdapter;
import com.calnolia.app.ui.bookread.BookReadFragment;
import com.calnolia.app.ui.task.WebActivity;
import com.calnolia.app.utils.SkinUtil;
import com.calnolia.base.bean.MData;
import com.calnolia.app.widget.LoginDialog;
import com.calnolia.app.widget.pulltozoomview.PullToZoomScrollViewEx;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.global.GlobalDialogWeb;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.calnolia.app.R;
import com.calnolia.base.config.AppConfig;
import com.calnolia.ocsread.ui.OCSReadActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

/**
 * The middle generation's screens, run from their tab host MainTabActivity against the stand-in web
 * service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = MainTabJobsTest.ChildScreens.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTabJobsTest extends StandInServerBase {

    @Before
    public void setUp() throws Exception {
        // ButterKnife's debounce is shared by all screens: a tap on a view never attached (an
        // adapter's row here) would leave it closed for the next test.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** Store home: banner, categories, recent uploads and chosen books, then a book's detail screen. */
    @Test
    public void storeHome() throws Exception {
        MainTabActivity host = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        BookCityActivity city = (BookCityActivity) host.getLocalActivityManager().getCurrentActivity();
        BookInfo book = (BookInfo) openChosenBook(city, 0).getExtras().get("BookInfo");
        ConvenientBanner banner = city.findViewById(R.id.mRollViewPager);
        assertEquals(1, banner.getViewPager().getAdapter().getCount());
        // The six categories show whole, each with its name.
        GridView sort = city.findViewById(R.id.mSortGridView);
        waitForFrames(() -> sort.getChildCount() == 6);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            Rect shown = new Rect();
            View cell = sort.getChildAt(i);
            assertTrue(cell.getGlobalVisibleRect(shown) && shown.height() == cell.getHeight());
            names.add(textOf(cell));
        }
        assertEquals(Arrays.asList("国家规范", "地方标准", "标准图集", "区域标准", "城市标准", "法规公告"), names);
        snap("maintab-1-bookcity", host);
        assertEquals(1001, book.getSid());
    }

    /**
     * The shelf: two books the store's detail screen put there show as covers with their names;
     * each is downloaded from its cover's icon through DownServer, which the tab host starts, and
     * read. One is moved into a new group of the user's, which the filter then shows alone, a row
     * of the reading history opens its book, and the moved book is deleted from the edit bar; its
     * favourite and search buttons, and the list mode through its menu.
     */
    @Test
    public void bookshelfDownloadAndEditBar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainTabActivity host = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownServer.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DownServer.class, started).create().startCommand(0, 1);
        // The detail screen stores the chapters and puts the book on the shelf; it hands its own
        // download to the current screens' services, which are not run here.
        BookCityActivity city = (BookCityActivity) host.getLocalActivityManager().getCurrentActivity();
        List<BookInfo> books = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Intent opened = openChosenBook(city, i);
            BookDetailActivity_New detail = Robolectric.buildActivity(BookDetailActivity_New.class, opened).setup().get();
            waitForFrames(() -> detail.findViewById(R.id.catalog_progressbar).getVisibility() == View.GONE);
            afterTheTapGuard();
            detail.findViewById(R.id.start_reading).performClick();
            BookInfo book = (BookInfo) opened.getExtras().get("BookInfo");
            waitForFrames(() -> DaoUtils.uniqueBookShelfInfo(String.valueOf(book.getSid())) != null);
            books.add(book);
        }
        String[] texts = {"为了预防建筑火灾", "为了适应建筑结构设计的需要"};
        shadowOf(app).clearNextStartedActivities();

        // Cover mode, the shelf's default: a cell per book with its name. A tap on a cell's
        // download icon fetches its book, and the icon goes once the book is in.
        host.setCurrentTab(1);
        BookShelfActivity shelf = (BookShelfActivity) host.getLocalActivityManager().getCurrentActivity();
        RecyclerView covers = shelf.findViewById(R.id.book_list);
        waitForFrames(() -> covers.getChildCount() == 2 && books.stream().allMatch(b -> rowOf(covers, b.getText()) != null));
        for (BookInfo book : books) {
            rowOf(covers, book.getText()).findViewById(R.id.downimg).performClick();
        }
        waitForFrames(() -> books.stream().allMatch(b -> {
            DownMap stored = DaoUtils.getDownMap(String.valueOf(b.getSid()));
            return stored != null && stored.getStatu() == 1005 && !rowOf(covers, b.getText()).findViewById(R.id.downimg).isShown();
        }));
        String sid = String.valueOf(books.get(0).getSid());
        assertEquals(3, DaoUtils.getContentBeanList(sid).size());
        assertEquals(1, DaoUtils.uniqueBookShelfInfo(sid).getDownloadstate());
        assertEquals(3, DaoUtils.getDownMap(sid).getProgess());
        assertEquals("没有阅读历史记录", ((TextView) shelf.findViewById(R.id.no_history)).getText().toString());

        // A tap on a cover opens its book in the reader.
        for (int i = 0; i < 2; i++) {
            afterTheTapGuard();
            rowOf(covers, books.get(i).getText()).performClick();
            assertReads(nextStarted(), texts[i]);
        }

        // A long press chooses the first book and swaps the tab row for the edit bar.
        BookInfo moved = books.get(0);
        rowOf(covers, moved.getText()).performLongClick();
        waitForFrames(() -> host.findViewById(R.id.pop).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, host.findViewById(R.id.tab_bar).getVisibility());
        assertTrue(((CheckBox) rowOf(covers, moved.getText()).findViewById(R.id.checkbox)).isChecked());
        snap("maintab-3-bookshelf-edit", host);
        host.findViewById(R.id.tv_collcet).performClick();
        assertEquals("云收藏", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.title_tv)).getText().toString());

        // Move: with no group of the user's yet, the shelf asks for a new one.
        host.findViewById(R.id.tv_move).performClick();
        waitForFrames(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog named = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) named.findViewById(R.id.et_category_name)).setText("常用规范");
        named.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("常用规范", DaoUtils.getCategoryInfo("200000000").getName());
        // The chosen book goes into the new group and the edit bar closes.
        waitForFrames(() -> host.findViewById(R.id.pop).getVisibility() == View.GONE);
        assertEquals("200000000,", DaoUtils.uniqueBookShelfInfo(sid).getCustomGroupId());

        // The filter, from the shelf's title, shows the group chosen in it alone.
        TextView title = shelf.findViewById(R.id.tv_screen_title);
        filterBy(title, "常用规范");
        waitForFrames(() -> "常用规范".contentEquals(title.getText()) && covers.getChildCount() == 1);
        assertNotNull(rowOf(covers, moved.getText()));

        // The reading history lists the books read; a tap on one of its rows opens its book.
        RecyclerView history = shelf.findViewById(R.id.history_recyclerview);
        waitForFrames(() -> history.getChildCount() == 2);
        snap("maintab-2-bookshelf", host);
        tap(rowOf(history, books.get(1).getText()).findViewById(R.id.id_bsg_view));
        assertReads(nextStarted(), texts[1]);

        // Delete, once confirmed, takes the book off the shelf with its chapters, download record and files.
        filterBy(title, "所有分类");
        waitForFrames(() -> "全部书籍".contentEquals(title.getText()) && covers.getChildCount() == 2);
        rowOf(covers, moved.getText()).performLongClick();
        waitForFrames(() -> host.findViewById(R.id.pop).getVisibility() == View.VISIBLE);
        host.findViewById(R.id.tv_delete).performClick();
        waitForFrames(() -> ShadowDialog.getLatestDialog() != named && ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitForFrames(() -> DaoUtils.getDownMap(sid) == null);
        assertNull(DaoUtils.uniqueBookShelfInfo(sid));
        assertTrue(DaoUtils.getContentBeanList(sid).isEmpty());
        assertFalse(new File(AppContext.FILESAVEPATH + "/" + sid).exists());
        waitForFrames(() -> covers.getChildCount() == 1 && rowOf(covers, moved.getText()) == null);

        // The shelf's menu switches it to 简约模式, which lists the books in rows as wide as the list.
        shelf.findViewById(R.id.iv_more_title).performClick();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("简约模式", menu.getAdapter().getItem(1));
        shadowOf(Looper.getMainLooper()).idle();
        tap(menu.getChildAt(1));
        waitForFrames(() -> covers.getChildCount() == 1 && covers.getChildAt(0).getWidth() == covers.getWidth());

        shelf.findViewById(R.id.iv_search_title).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.tab_bar).getVisibility());
        assertEquals(BookLocalSearchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The consult page loads the consult site and downloads the consult app it offers. */
    @Test
    public void consultPage() throws Exception {
        MainTabActivity host = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        host.setCurrentTab(2);
        AdvisoryActivity advisory = (AdvisoryActivity) host.getLocalActivityManager().getCurrentActivity();
        WebView web = advisory.findViewById(R.id.webview);
        assertEquals(AppConfig.HOST + "/dl/d.aspx?type=android&soft=zzchat", shadowOf(web).getLastLoadedUrl());
        snap("maintab-4-advisory", host);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, AppConfig.HOST + "/dl/ZZConsult.apk"));
        DownloadManager downloads = (DownloadManager) advisory.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    /**
     * A login from the profile's name row ends on the profile with the user's name; its
     * collection row lists a group made with the shelf's menu.
     */
    @Test
    public void profilePageAndCollection() throws Exception {
        // A new process: no screen has set up the global web window yet.
        ReflectionHelpers.setStaticField(GlobalDialogWeb.class, "dialogWeb", null);
        ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity host = tabs.get();
        host.setCurrentTab(3);
        MeActivity me = (MeActivity) host.getLocalActivityManager().getCurrentActivity();
        me.findViewById(R.id.my_name).performClick();
        Intent opened = nextStarted();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened).setup().visible().get();
        login.findViewById(R.id.tv_login).performClick();
        ((EditText) login.findViewById(R.id.username)).setText("atlasreader");
        ((EditText) login.findViewById(R.id.password)).setText("atlas2024");
        login.findViewById(R.id.checkbox).performClick();
        login.findViewById(R.id.btn_login).performClick();
        waitForFrames(login::isFinishing);
        // The login screen gone, the tab host and its profile show again.
        tabs.pause().resume();
        assertEquals(DaoUtils.getUserinf().getNickname(), ((TextView) me.findViewById(R.id.my_name)).getText().toString());
        // The rows lie below the header picture: the user scrolls down to them.
        ScrollView page = ((PullToZoomScrollViewEx) me.findViewById(R.id.scrollview)).getPullRootView();
        page.scrollTo(0, page.getChildAt(0).getHeight());
        snap("maintab-5-me", host);

        // A group of the user's, made with the shelf's menu (自定义分类).
        host.setCurrentTab(1);
        host.getLocalActivityManager().getCurrentActivity().findViewById(R.id.iv_more_title).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("自定义分类", menu.getAdapter().getItem(4));
        shadowOf(Looper.getMainLooper()).idle();
        tap(menu.getChildAt(4));
        waitForFrames(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog named = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) named.findViewById(R.id.et_category_name)).setText("常用规范");
        named.getActionButton(DialogAction.POSITIVE).performClick();

        host.setCurrentTab(3);
        afterTheTapGuard();
        me.findViewById(R.id.my_collect).performClick();
        Intent collect = nextStarted();
        assertEquals(MyCollectDrawLayoutActivity.class.getName(), collect.getComponent().getClassName());
        MyCollectDrawLayoutActivity collection = Robolectric.buildActivity(MyCollectDrawLayoutActivity.class, collect).setup().get();
        waitForFrames(() -> collection.findViewById(R.id.title_text) != null);
        assertEquals("常用规范", ((TextView) collection.findViewById(R.id.title_text)).getText().toString());
        snap("maintab-6-collection", collection);
    }

    /**
     * A skin chosen from the profile's list of all skins shows on the profile at once, and still
     * when the profile opens again.
     */
    @Test
    public void profileKeepsTheChosenSkin() throws Exception {
        MeActivity me = openProfile();
        me.findViewById(R.id.my_skin).performClick();
        Intent chosen = nextStarted();
        assertEquals(SkinActivity.class.getName(), chosen.getComponent().getClassName());
        Activity skins = Robolectric.buildActivity(SkinActivity.class, chosen).setup().get();
        RecyclerView list = skins.findViewById(R.id.recyclerview);
        waitForFrames(() -> list.getChildCount() > 1);
        assertEquals(SkinUtil.NAMES.length, list.getAdapter().getItemCount());
        list.getChildAt(1).findViewById(R.id.view).performClick();

        Bitmap starry = BitmapFactory.decodeResource(me.getResources(), R.mipmap.skin_starry);
        MeActivity again = openProfile();
        for (MeActivity profile : Arrays.asList(me, again)) {
            ImageView zoom = profile.findViewById(R.id.my_zoom);
            waitForFrames(() -> zoom.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) zoom.getDrawable()).getBitmap().getPixel(0, 0) == starry.getPixel(0, 0));
        }
        snap("maintab-7-me-skin", again.getParent());
    }

    /**
     * LoginDialog's register opens the full-form sign-up, which registers against the stand-in and
     * hands the new account on to the login screen; the dialog then logs that account in.
     */
    @Test
    public void loginDialogRegistersThroughTheFullFormAndLogsIn() throws Exception {
        showLoginDialog();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.register));
        Intent form = nextStarted();
        assertEquals(RegisterActivity.class.getName(), form.getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, form).setup().visible().get();
        ((EditText) register.findViewById(R.id.username)).setText("fullform19");
        ((EditText) register.findViewById(R.id.password)).setText("secret19");
        ((EditText) register.findViewById(R.id.affirmPassword)).setText("secret19");
        ((EditText) register.findViewById(R.id.nikename)).setText("全表读者");
        ((EditText) register.findViewById(R.id.email)).setText("reader@example.com");
        snap("maintab-8-register", register);
        tap(register.findViewById(R.id.btn_register));
        waitForFrames(register::isFinishing);
        Intent handed = nextStarted();
        assertEquals(LoginActivity.class.getName(), handed.getComponent().getClassName());
        assertEquals("fullform19", handed.getBundleExtra("bundle").getString("name"));

        LoginDialog login = showLoginDialog();
        final boolean[] done = {false};
        login.setListener(() -> done[0] = true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.username)).setText("fullform19");
        ((EditText) dialog.findViewById(R.id.password)).setText("secret19");
        tap(dialog.findViewById(R.id.login));
        waitForFrames(() -> done[0]);
        assertEquals("全表读者", DaoUtils.getUserinf().getNickname());
    }

    /** WebActivity, opened by its explicit intent, loads the page its loadUrl extra names and takes its title. */
    @Test
    public void webActivityShowsAPage() throws Exception {
        String page = AppConfig.HOST + "/help.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("loadUrl", page);
        WebActivity screen = Robolectric.buildActivity(WebActivity.class, intent).setup().visible().get();
        WebView web = screen.findViewById(R.id.task_web);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView runs no engine: from here it reports each load as finished, and the
        // page loads again through its bridge (client.refresh).
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        ((WebActivity.JavascriptInterfaceClass) shadowOf(web).getJavascriptInterface("client")).refresh();
        waitForFrames(() -> screen.findViewById(R.id.task_title_layout).getVisibility() == View.VISIBLE);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals(web.getTitle(), ((TextView) screen.findViewById(R.id.task_title_text)).getText().toString());
        assertEquals(View.VISIBLE, web.getVisibility());
        snap("maintab-9-web", screen);
    }

    /**
     * MyLocalActivity, opened by its intent: a book the store downloaded with its edit bar, which
     * adds it to the cloud favourites, the cloud favourites and cloud drive pages through its tabs,
     * clean-all on the history tab, and search.
     */
    @Test
    public void myLocalPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInSupport.registerAndLogIn(server, "13800001515", "secret15");
        // The store home's first book, downloaded from its detail screen.
        MainTabActivity host = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Intent opened = openChosenBook((BookCityActivity) host.getLocalActivityManager().getCurrentActivity(), 0);
        BookDetailActivity_New detail = Robolectric.buildActivity(BookDetailActivity_New.class, opened).setup().get();
        waitForFrames(() -> detail.findViewById(R.id.catalog_progressbar).getVisibility() == View.GONE);
        shadowOf(app).clearStartedServices(); // the download's service is the next one started
        detail.findViewById(R.id.start_reading).performClick();
        waitForFrames(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started).create().startCommand(0, 1);
        String sid = String.valueOf(((BookInfo) opened.getExtras().get("BookInfo")).getSid());
        waitForFrames(() -> DaoUtils.getDownMap(sid) != null && DaoUtils.getDownMap(sid).getStatu() == 1005);
        MyLocalActivity local = Robolectric.buildActivity(MyLocalActivity.class).setup().get();

        ViewPager pages = local.findViewById(R.id.vp_category_content);
        RecyclerView downloaded = local.findViewById(R.id.xrecyclerView);
        waitForFrames(() -> downloaded.getAdapter().getItemCount() == 1);
        snap("mylocal-1-downloaded", local);
        // A long press on the book (after the list's refresh header) chooses it and brings up the
        // edit bar of this screen; choose-all lets go of all books, then takes them all again, and
        // the bar's 云收藏 adds them to the cloud favourites.
        downloaded.getChildAt(1).findViewById(R.id.id_rv_layout).performLongClick();
        waitForFrames(() -> local.findViewById(R.id.pop).getVisibility() == View.VISIBLE);
        TextView chooseAll = local.findViewById(R.id.tv_choose_all);
        chooseAll.performClick();
        assertEquals("全选", chooseAll.getText().toString());
        chooseAll.performClick();
        assertEquals("取消", chooseAll.getText().toString());
        snap("mylocal-2-edit-bar", local);
        local.findViewById(R.id.tv_collcet).performClick();
        local.findViewById(R.id.tv_readhistory_tab).performClick();
        assertEquals(1, pages.getCurrentItem());
        View cloud = ((LocalPagerAdapter) pages.getAdapter()).getItem(1).getView();
        waitForFrames(() -> cloud.findViewById(R.id.xrecyclerView) != null
                && ((RecyclerView) cloud.findViewById(R.id.xrecyclerView)).getAdapter().getItemCount() == 1);
        snap("mylocal-3-cloud-favourites", local);
        // A tap on the downloaded favourite opens it in the reader.
        shadowOf(app).clearNextStartedActivities(); // the reader the download opened
        RecyclerView favourites = cloud.findViewById(R.id.xrecyclerView);
        favourites.getChildAt(favourites.getChildCount() - 1).findViewById(R.id.itemview).performClick();
        assertEquals(OCSReadActivity.class.getName(), nextStarted().getComponent().getClassName());
        Posted posted = new Posted();
        EventBus.getDefault().register(posted);
        local.findViewById(R.id.iv_clean_all).performClick();
        EventBus.getDefault().unregister(posted);
        assertEquals(Arrays.asList(76), posted.types);

        local.findViewById(R.id.tv_collect_tab).performClick();
        assertEquals(View.VISIBLE, local.findViewById(R.id.iv_refresh).getVisibility());
        View drive = ((LocalPagerAdapter) pages.getAdapter()).getItem(2).getView();
        waitForFrames(() -> drive.findViewById(R.id.xrecyclerView) != null
                && ((RecyclerView) drive.findViewById(R.id.xrecyclerView)).getAdapter().getItemCount() == 1);
        snap("mylocal-4-cloud-drive", local);

        local.findViewById(R.id.iv_local_search).performClick();
        assertEquals(BookLocalSearchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The types of the events posted on the app's bus. */
    public static class Posted {
        final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void onEvent(MData data) {
            types.add(data.type);
        }
    }

    /** Taps a recent upload of the store home; gives the detail screen's intent. */
    private static Intent openChosenBook(BookCityActivity city, int index) {
        ViewGroup chosen = city.findViewById(R.id.chosen_view);
        waitForFrames(() -> chosen.getChildCount() > 0);
        GridView uploads = chosen.findViewById(R.id.recentupload_gridview);
        waitForFrames(() -> uploads.getChildCount() > index);
        uploads.getChildAt(index).findViewById(R.id.book_view).performClick();
        return nextStarted();
    }

    /** Chooses the group of this name in the shelf's filter, which its title opens, and confirms it. */
    private static void filterBy(TextView title, String group) {
        title.performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ListView groups = filter.findViewById(R.id.mainTypeList);
        waitForFrames(() -> rowOf(groups, group) != null);
        tap(rowOf(groups, group));
        // The list takes a tap once its pressed state has shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        tap(filter.findViewById(R.id.ok));
    }

    /** Opens the reader that the intent starts and waits until its page shows the text. */
    private static void assertReads(Intent read, String text) {
        assertEquals(BookReadFragment.class.getName(), read.getComponent().getClassName());
        // The reader binds BookReadRemote, the service of the app's main process.
        Application app = RuntimeEnvironment.getApplication();
        IBinder remote = Robolectric.buildService(BookReadRemote.class).create().get().onBind(new Intent(app, BookReadRemote.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BookReadRemote.class), remote);
        Activity reader = Robolectric.buildActivity(BookReadFragment.class, read).setup().get();
        ViewGroup pages = reader.findViewById(R.id.viewpager);
        waitForFrames(() -> textOf(pages).contains(text));
    }

    /** The profile tab of a new tab host. */
    private static MeActivity openProfile() {
        MainTabActivity host = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        host.setCurrentTab(3);
        return (MeActivity) host.getLocalActivityManager().getCurrentActivity();
    }

    /** LoginDialog shown over the tab host. */
    private static LoginDialog showLoginDialog() {
        Activity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginDialog login = new LoginDialog(activity, false);
        login.showLoginDialog();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    private static Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        return next;
    }

    /**
     * Robolectric cannot launch an activity group's children through the platform's ActivityThread;
     * this starts each child as Robolectric starts activities, with the group as its parent.
     */
    @Implements(LocalActivityManager.class)
    public static class ChildScreens {
        @RealObject
        LocalActivityManager real;
        private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
        private ActivityController<? extends Activity> current;
        private boolean resumed;

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            ActivityController<? extends Activity> child = started.get(id);
            if (child == null) {
                child = Robolectric.buildActivity(activityClass(intent), intent);
                shadowOf(child.get()).setParent(ReflectionHelpers.getField(real, "mParent"));
                // Not made visible: its window shows inside the group, as on a device.
                child.create().start().postCreate(null);
                if (resumed) {
                    child.resume();
                }
                started.put(id, child);
            }
            current = child;
            return child.get().getWindow();
        }

        /** The group pauses and resumes its current screen with itself, as the platform's does. */
        @Implementation
        protected void dispatchPause(boolean finishing) {
            resumed = false;
            if (current != null) {
                current.pause();
            }
        }

        @Implementation
        protected void dispatchResume() {
            resumed = true;
            if (current != null) {
                current.resume();
            }
        }

        @Implementation
        protected Activity getActivity(String id) {
            return started.containsKey(id) ? started.get(id).get() : null;
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current == null ? null : current.get();
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> activityClass(Intent intent) {
            try {
                return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void snap(String name, Activity activity) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
