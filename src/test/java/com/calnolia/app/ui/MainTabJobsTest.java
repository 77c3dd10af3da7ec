package com.calnolia.app.ui;

import static com.calnolia.app.StandInSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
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
import com.calnolia.app.bean.RegisterInfo;
import com.calnolia.app.bookdown.DownServer;
import com.calnolia.app.model.BookDetailModel;
import com.calnolia.app.model.LoginModel;
import com.calnolia.app.model.RegisterModel;
import com.calnolia.app.presenter.LoginPresenter;
import com.calnolia.app.StandInSupport;
import com.calnolia.app.ui.adapter.LocalPagerAdapter;
import com.calnolia.base.bean.MData;
import com.calnolia.read.collection.BookFavoriteImpl;
import com.calnolia.app.utils.SPUtil;
import com.calnolia.app.widget.LoginDialog;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.db.DaoUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.calnolia.app.R;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.http.ApiClient;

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
import java.util.concurrent.Callable;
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
        BookInfo book = firstChosenBook(city);
        ConvenientBanner banner = city.findViewById(R.id.mRollViewPager);
        assertEquals(1, banner.getViewPager().getAdapter().getCount());
        GridView sort = city.findViewById(R.id.mSortGridView);
        assertTrue(sort.getAdapter().getCount() >= 3);
        snap("maintab-1-bookcity", host);
        assertEquals(1001, book.getSid());
    }

    /** The shelf: a book's download through DownServer, its edit bar (favourite, move, delete) and search. */
    @Test
    public void bookshelfDownloadAndEditBar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(DownServer.class).create();
        MainTabActivity host = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        BookInfo book = firstChosenBook((BookCityActivity) host.getLocalActivityManager().getCurrentActivity());
        // As the detail screen does: the book's chapters and its place on the shelf.
        List<CatalogBean> chapters = new BookDetailModel().getCatalogData(book.getSid());
        assertEquals(3, chapters.size());
        // The shelf lists from the app's database and edits its books in its own (myDb).
        BookShelfInfo onShelf = new BookShelfInfo("", 1, "", book.getSid(), 1,
                String.valueOf(System.currentTimeMillis()), book.getCatalogsid(), 0, 1, 0);
        AppContext.getInstance().getDaoSession().getBookInfoDao().insertOrReplace(book);
        AppContext.getInstance().getDaoSession().getBookShelfInfoDao().insertInTx(onShelf);
        AppContext.getInstance().myDb.save(book);
        AppContext.getInstance().myDb.save(onShelf);
        SPUtil.put(app, "tileORlist", 1);

        host.setCurrentTab(1);
        BookShelfActivity shelf = (BookShelfActivity) host.getLocalActivityManager().getCurrentActivity();
        RecyclerView list = shelf.findViewById(R.id.book_list);
        waitForFrames(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        row.findViewById(R.id.downimg).performClick();
        waitForFrames(() -> {
            DownMap stored = DaoUtils.getDownMap(String.valueOf(book.getSid()));
            return stored != null && stored.getStatu() == 100;
        });
        assertEquals(3, DaoUtils.getContentBeanList(String.valueOf(book.getSid())).size());
        assertEquals(1, DaoUtils.uniqueBookShelfInfo(String.valueOf(book.getSid())).getDownloadstate());
        assertEquals(3, DaoUtils.getDownMap(String.valueOf(book.getSid())).getProgess());
        snap("maintab-2-bookshelf", host);

        // A long press chooses the book and swaps the tab row for the edit bar.
        list.getChildAt(0).performLongClick();
        waitForFrames(() -> host.findViewById(R.id.pop).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, host.findViewById(R.id.tab_bar).getVisibility());
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        snap("maintab-3-bookshelf-edit", host);
        host.findViewById(R.id.tv_collcet).performClick();
        assertEquals("云收藏", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.title_tv)).getText().toString());

        // Move: with no group of the user's yet, the shelf asks for a new one.
        host.findViewById(R.id.tv_move).performClick();
        waitForFrames(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog named = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) named.findViewById(R.id.et_category_name)).setText("常用规范");
        named.getActionButton(DialogAction.POSITIVE).performClick();
        CategoryInfo group = AppContext.getInstance().myDb.findFirst(Selector.from(CategoryInfo.class).where("name", "=", "常用规范"));
        assertEquals(200000000, group.getSid());
        // The chosen book goes into the new group and the edit bar closes.
        waitForFrames(() -> host.findViewById(R.id.pop).getVisibility() == View.GONE);
        BookShelfInfo moved = AppContext.getInstance().myDb.findFirst(Selector.from(BookShelfInfo.class)
                .where("bookSid", "=", book.getSid()));
        assertEquals("200000000,", moved.getCustomGroupId());

        // Delete, once confirmed, takes the book off the shelf.
        list.getChildAt(0).performLongClick();
        waitForFrames(() -> host.findViewById(R.id.pop).getVisibility() == View.VISIBLE);
        host.findViewById(R.id.tv_delete).performClick();
        waitForFrames(() -> ShadowDialog.getLatestDialog() != named && ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitForFrames(() -> DaoUtils.uniqueBookShelfInfo(String.valueOf(book.getSid())) == null);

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

    /** The profile page after a login by the old models, and its collection row. */
    @Test
    public void profilePageAndCollection() throws Exception {
        RegisterInfo registered = new RegisterModel().register("reader15", "secret15", "读者十五", "", "", "", "", "", "", "", "");
        assertEquals("success", registered.getStatus());
        UserInfo user = new LoginModel().login("reader15", "secret15");
        assertEquals("读者十五", user.getNickname());
        CategoryInfo group = new CategoryInfo();
        group.setSid(200000000);
        group.setName("常用规范");
        AppContext.getInstance().myDb.save(group);

        MainTabActivity host = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        host.setCurrentTab(3);
        MeActivity me = (MeActivity) host.getLocalActivityManager().getCurrentActivity();
        waitForFrames(() -> "读者十五".contentEquals(((TextView) me.findViewById(R.id.my_name)).getText()));
        snap("maintab-5-me", host);

        me.findViewById(R.id.my_collect).performClick();
        Intent collect = nextStarted();
        assertEquals(MyCollectDrawLayoutActivity.class.getName(), collect.getComponent().getClassName());
        MyCollectDrawLayoutActivity collection = Robolectric.buildActivity(MyCollectDrawLayoutActivity.class, collect).setup().get();
        waitForFrames(() -> collection.findViewById(R.id.title_text) != null);
        assertEquals("常用规范", ((TextView) collection.findViewById(R.id.title_text)).getText().toString());
        snap("maintab-6-collection", collection);
    }

    /** LoginDialog logs an account in and reports it. */
    @Test
    public void loginDialog() throws Exception {
        assertEquals("success", new RegisterModel().register("dialog15", "secret15", "", "", "", "", "", "", "", "", "").getStatus());
        Activity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginDialog login = new LoginDialog(activity, false);
        final boolean[] done = {false};
        login.setListener(() -> done[0] = true);
        login.showLoginDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.username)).setText("dialog15");
        ((EditText) dialog.findViewById(R.id.password)).setText("secret15");
        dialog.findViewById(R.id.login).performClick();
        waitForFrames(() -> done[0]);
        assertNotNull(DaoUtils.getUserinf());
    }

    /**
     * MyLocalActivity, opened by its intent: the downloaded books with their edit bar, the cloud
     * favourites and cloud drive pages through its tabs, clean-all on the history tab, and search.
     */
    @Test
    public void myLocalPages() throws Exception {
        ApiClient.getInstance(); // resolves the server address that the old models' URLs start with
        assertEquals("success", new RegisterModel().register("local15", "secret15", "", "", "", "", "", "", "", "", "").getStatus());
        List<String> answers = new ArrayList<>();
        new LoginPresenter(new StandInSupport.LoginView(answers)).accountLogin("local15", "secret15", 0);
        waitForFrames(() -> answers.contains("login ok"));
        HashMap<Integer, BookInfo> books = new HashMap<>();
        for (int sid : new int[]{1001, 1002}) {
            BookInfo book = new BookInfo();
            book.setSid(sid);
            book.setText(sid == 1001 ? "建筑设计防火规范" : "民用建筑设计统一标准");
            book.setCatalogsid("101");
            AppContext.getInstance().getDaoSession().getBookInfoDao().insertOrReplace(book);
            AppContext.getInstance().getDaoSession().getBookShelfInfoDao().insert(new BookShelfInfo("", 1, "", sid, 1, "0", "101", 1, 1, 0));
            books.put(sid, book);
        }
        MyLocalActivity local = Robolectric.buildActivity(MyLocalActivity.class).setup().get();

        ViewPager pages = local.findViewById(R.id.vp_category_content);
        RecyclerView downloaded = local.findViewById(R.id.xrecyclerView);
        waitForFrames(() -> downloaded.getAdapter().getItemCount() == 2);
        snap("mylocal-1-downloaded", local);
        // A long press on the first book (after the list's refresh header) brings up the edit bar of
        // this screen; choose-all takes both books.
        downloaded.getChildAt(1).findViewById(R.id.id_rv_layout).performLongClick();
        waitForFrames(() -> local.findViewById(R.id.pop).getVisibility() == View.VISIBLE);
        local.findViewById(R.id.tv_choose_all).performClick();
        assertEquals("取消", ((TextView) local.findViewById(R.id.tv_choose_all)).getText().toString());
        snap("mylocal-2-edit-bar", local);

        // Both books go to the user's cloud favourites, as the shelf lists add them.
        BookFavoriteImpl favorites = new BookFavoriteImpl(local);
        favorites.addFavorite(local.getSupportFragmentManager(), favorites.arrayListToJson(books, -1), -1);
        local.findViewById(R.id.tv_readhistory_tab).performClick();
        assertEquals(1, pages.getCurrentItem());
        View cloud = ((LocalPagerAdapter) pages.getAdapter()).getItem(1).getView();
        waitForFrames(() -> cloud.findViewById(R.id.xrecyclerView) != null
                && ((RecyclerView) cloud.findViewById(R.id.xrecyclerView)).getAdapter().getItemCount() == 2);
        snap("mylocal-3-cloud-favourites", local);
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

    private static BookInfo firstChosenBook(BookCityActivity city) {
        ViewGroup chosen = city.findViewById(R.id.chosen_view);
        waitForFrames(() -> chosen.getChildCount() > 0);
        GridView uploads = chosen.findViewById(R.id.recentupload_gridview);
        uploads.getAdapter().getView(0, null, uploads).findViewById(R.id.book_view).performClick();
        return (BookInfo) nextStarted().getExtras().get("BookInfo");
    }

    private static Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        return next;
    }

    /** Waits while the main looper runs its frames. */
    private static void waitForFrames(Callable<Boolean> condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }

    /**
     * Robolectric cannot launch an activity group's children through the platform's ActivityThread;
     * this starts each child as Robolectric starts activities, with the group as its parent.
     */
    @Implements(LocalActivityManager.class)
    public static class ChildScreens {
        @RealObject
        LocalActivityManager real;
        private final Map<String, Activity> started = new HashMap<>();
        private Activity current;

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            Activity child = started.get(id);
            if (child == null) {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent);
                shadowOf(controller.get()).setParent(ReflectionHelpers.getField(real, "mParent"));
                // Not made visible: its window shows inside the group, as on a device.
                child = controller.create().start().postCreate(null).resume().get();
                started.put(id, child);
            }
            current = child;
            return child.getWindow();
        }

        @Implementation
        protected Activity getActivity(String id) {
            return started.get(id);
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current;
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
