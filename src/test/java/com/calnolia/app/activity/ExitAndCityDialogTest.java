package com.calnolia.app.activity;

import static com.calnolia.app.StandInSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.calnolia.app.AppContext;
import com.calnolia.app.StandInServerBase;
import com.calnolia.app.R;
import com.calnolia.app.adapter.CountryAreaDatabaseAdapter;
import com.calnolia.app.model.DownloadBook;
import com.calnolia.app.util.DownloadInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/**
 * The older tab app's exit with backup from each tab root and the province/city dialogs (issue
 * 14, job 6). The exit ends the process with System.exit: here a security manager set by the test
 * alone refuses that one call, so the test sees everything the handler did before it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MyTabActivityTest.RealTabSpec.class, MyTabActivityTest.RealTabHost.class,
        MyTabActivityTest.RealTabActivity.class, MyTabActivityTest.RealActivityGroup.class,
        MyTabActivityTest.TabActivities.class})
public class ExitAndCityDialogTest extends StandInServerBase {

    /** What System.exit was called with; refuses the exit so the test JVM lives on. */
    static class ExitRefused extends SecurityManager {
        Integer status;

        @Override
        public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("exit " + status);
        }

        @Override
        public void checkPermission(Permission perm) {
        }
    }

    private static Integer pressExit(Activity root) {
        root.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        View yes = ShadowDialog.getLatestDialog().findViewById(R.id.exit_true_btn);
        ExitRefused exit = new ExitRefused();
        System.setSecurityManager(exit);
        try {
            yes.performClick();
        } catch (SecurityException refused) {
            // the handler's last act
        } finally {
            System.setSecurityManager(null);
        }
        return exit.status;
    }

    @Test
    public void exitFromEachTabRootBacksUpStopsTheServiceAndEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyTabActivity tabs = Robolectric.buildActivity(MyTabActivity.class,
                new Intent(app, MyTabActivity.class)).setup().get();
        BookshelfJobsTest.catalogueStored(tabs);
        BookshelfJobsTest.placeBook(1001, "建筑设计防火规范", "101", "2");
        AppContext.sortFlag = 2;
        File backup = new File(AppContext.path, "backup");

        // cancelling leaves everything as it was
        Activity first = tabs.getCurrentActivity();
        first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog asked = ShadowDialog.getLatestDialog();
        asked.findViewById(R.id.exit_false_btn).performClick();
        assertFalse(asked.isShowing());
        assertFalse(backup.exists());

        List<Activity> roots = new ArrayList<>();
        for (int tab : new int[] {0, 1, 2, 4}) {
            tabs.getTabHost().setCurrentTab(tab);
            roots.add(tabs.getCurrentActivity());
        }
        roots.add(Robolectric.buildActivity(FavoriteActivityGroup.class,
                new Intent(app, FavoriteActivityGroup.class)).setup().get());
        roots.add(Robolectric.buildActivity(BookDownloadActivity.class,
                new Intent(app, BookDownloadActivity.class)).setup().get());
        for (Activity root : roots) {
            String name = root.getClass().getSimpleName();
            app.openFileOutput("catalog.xml", 0).close();
            queueDownload(root);
            assertEquals(name, Integer.valueOf(0), pressExit(root));
            assertTrue(name, AppContext.interfaceList.isEmpty());
            assertEquals(name, 0, AppContext.downloadBookDatabaseAdapter.query().get(0).getState());
            assertTrue(name, new File(backup, "bookdata.db").length() > 0);
            assertTrue(name, new File(backup, "userdata.db").length() > 0);
            assertFalse(name, new File(app.getFilesDir(), "catalog.xml").exists());
            Intent stopped = shadowOf(app).getNextStoppedService();
            assertEquals(name, "com.calnolia.app.APPSTATUSSERVICE", stopped.getAction());
            assertEquals(name, 2, savedSortFlag(app));
            for (File f : backup.listFiles()) {
                assertTrue(f.delete());
            }
        }
    }

    /**
     * The sort, the reader's night mode and brightness and the city chosen in the tab app survive a
     * restart: the exit saves them in user_info, and the next start reads them back.
     */
    @Test
    public void theNextStartBringsBackSortNightModeBrightnessAndCity() throws Exception {
        placeAreas();
        Application app = RuntimeEnvironment.getApplication();
        MyTabActivity tabs = Robolectric.buildActivity(MyTabActivity.class,
                new Intent(app, MyTabActivity.class)).setup().get();
        BookshelfJobsTest.catalogueStored(tabs);
        BookshelfJobsTest.placeBook(1001, "建筑设计防火规范", "101", "2");
        AppContext.catalogDatabaseAdapter.insert(400, "城市标准", 3, 0, 1, 400);
        AppContext.catalogDatabaseAdapter.insert(401, "城市建筑", 3, 400, 1, 401);
        AppContext.bookDatabaseAdapter.insert(com.calnolia.base.utils.CyptoUtils.encode("ENCODE_KEY_PLACEHOLDER", "1101"),
                "乙市建筑规范", "401", "DB 9902", 3, 9902, "1", 0, "8K", AppContext.path, "", 400);
        tabs.getTabHost().setCurrentTab(1);
        LocalBookCategoryActivity shelf = (LocalBookCategoryActivity) tabs.getCurrentActivity();
        GridView grid = shelf.findViewById(R.id.gridview);

        // Sort by pinyin from the menu of the book's category, then open its first chapter.
        grid.performItemClick(null, at(grid, "国家规范"), 0);
        LocalBookListFragmentActivity pager = started(shelf, LocalBookListFragmentActivity.class);
        pager.findViewById(R.id.title_search_button).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_dialog))
                .performItemClick(null, 2, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ListView books = pager.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.favorite_list);
        books.getAdapter().getView(0, null, books).performClick();
        CatalogueListActivity contents = started(pager, CatalogueListActivity.class);
        ListView chapters = contents.findViewById(R.id.catalogue_list);
        waitFor(() -> chapters.getAdapter() != null);
        chapters.performItemClick(null, 0, 0);
        Intent chapter = shadowOf(contents).getNextStartedActivity();

        // Night mode, with the script fetched at the start, and a dimmer screen.
        BookDetailActivity reader = Robolectric.buildActivity(BookDetailActivity.class, chapter).setup().get();
        waitFor(() -> !AppContext.readModeJS.isEmpty());
        reader.findViewById(R.id.tool_real_state_btn).performClick();
        View bar = shadowOf(app).getLatestPopupWindow().getContentView();
        bar.findViewById(R.id.moon_btn).performClick();
        SeekBar brightness = bar.findViewById(R.id.book_detail_seekBar);
        brightness.setProgress(110);
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 110, true);

        // The city, from the dialog of the city category.
        grid.performItemClick(null, at(grid, "城市标准"), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        choose(dialog.findViewById(R.id.provinces), dialog.findViewById(R.id.city));
        dialog.findViewById(R.id.city_btnOk).performClick();
        int province = AppContext.provinceId;
        int city = AppContext.cityId;
        String script = AppContext.readModeJS;
        assertEquals(Integer.valueOf(0), pressExit(shelf));

        // The next start: a new process, whose globals begin at their defaults.
        AppContext.sortFlag = AppContext.readState = AppContext.screenIntensity = 0;
        AppContext.provinceId = AppContext.cityId = 0;
        AppContext.readModeJS = "";
        app.onCreate();
        assertEquals(1, AppContext.sortFlag);
        assertEquals(40, AppContext.screenIntensity);
        assertEquals(script, AppContext.readModeJS);
        assertTrue(city > 0);
        assertEquals(province, AppContext.provinceId);
        assertEquals(city, AppContext.cityId);
        WebView page = Robolectric.buildActivity(BookDetailActivity.class, chapter).setup().get().findViewById(R.id.detail_view);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("_night.htmlz"));
    }

    private static int at(GridView grid, String category) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (category.equals(((com.calnolia.app.model.BookCategory) grid.getAdapter().getItem(i)).getText())) {
                return i;
            }
        }
        throw new AssertionError(category + " not shown");
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A book waiting in the download queue (state 2), as the shelf's re-download leaves it. */
    private static void queueDownload(Activity root) {
        synchronized ("数据库访问") {
            AppContext.downloadBookDatabaseAdapter.delete(1003);
            AppContext.downloadBookDatabaseAdapter.insert(1003, 2, null, 0, "0", "混凝土结构设计规范", "102", "3", 0, 0,
                    "12K", "GB 50010");
        }
        new DownloadInterface(new DownloadBook(1003, "混凝土结构设计规范", "102", "GB 50010", "12K", "0", 2, null, 0,
                "3", 0, 0, ""), root, AppContext.myHandler, 1);
    }

    private static long savedSortFlag(Application app) {
        try (android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                app.getDatabasePath("userdata.db").getPath(), null, 0)) {
            return android.database.DatabaseUtils.longForQuery(db, "SELECT sort_flag FROM user_info", null);
        }
    }

    /** A province with two cities, added to whatever areas the app holds. */
    private static void placeAreas() {
        CountryAreaDatabaseAdapter areas = new CountryAreaDatabaseAdapter(RuntimeEnvironment.getApplication(), "countryarea.db");
        int[][] rows = {{99, 10046}, {9901, 99}, {9902, 99}};
        String[] names = {"试验省", "甲市", "乙市"};
        for (int i = 0; i < rows.length; i++) {
            if (!areas.isHave(rows[i][0])) {
                areas.insert(rows[i][0], rows[i][1], names[i]);
            }
        }
    }

    private static int position(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (name.equals(spinner.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Chooses the test province, then its second city. */
    private static void choose(Spinner provinces, Spinner cities) {
        provinces.setSelection(position(provinces, "试验省"));
        shadowOf(Looper.getMainLooper()).idle();
        cities.setSelection(position(cities, "乙市"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myDialogPicksAProvinceAndCity() throws Exception {
        placeAreas();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicked = new ArrayList<>();
        MyDialog dialog = new MyDialog(host, v -> clicked.add(v.getId()));
        dialog.show();
        Spinner provinces = dialog.findViewById(R.id.provinces);
        Spinner cities = dialog.findViewById(R.id.city);
        dialog.findViewById(R.id.btnCance).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(clicked.isEmpty());

        dialog.show();
        choose(provinces, cities);
        dialog.findViewById(R.id.btnOk).performClick();
        assertEquals(Integer.valueOf(R.id.btnOk), clicked.get(0));
        assertEquals(9902, dialog.getCity_id());
    }

    @Test
    public void cityCategoryOpensItsBooksThroughTheCityDialog() throws Exception {
        placeAreas();
        MyTabActivity tabs = Robolectric.buildActivity(MyTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyTabActivity.class)).setup().get();
        BookshelfJobsTest.catalogueStored(tabs);
        AppContext.catalogDatabaseAdapter.insert(400, "城市标准", 3, 0, 1, 400);
        AppContext.catalogDatabaseAdapter.insert(401, "城市建筑", 3, 400, 1, 401);
        AppContext.bookDatabaseAdapter.insert(com.calnolia.base.utils.CyptoUtils.encode("ENCODE_KEY_PLACEHOLDER", "1101"),
                "乙市建筑规范", "401", "DB 9902", 3, 9902, "1", 0, "8K", AppContext.path, "", 400);
        tabs.getTabHost().setCurrentTab(1);
        LocalBookCategoryActivity shelf = (LocalBookCategoryActivity) tabs.getCurrentActivity();
        GridView grid = shelf.findViewById(R.id.gridview);
        assertEquals("城市标准", ((com.calnolia.app.model.BookCategory) grid.getAdapter().getItem(0)).getText());
        grid.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        choose(dialog.findViewById(R.id.provinces), dialog.findViewById(R.id.city));
        dialog.findViewById(R.id.city_btnOk).performClick();
        Intent opened = shadowOf(shelf).getNextStartedActivity();
        assertEquals(FavoriteBookListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(9902, opened.getIntExtra("areaId", 0));
        FavoriteBookListActivity list = Robolectric.buildActivity(FavoriteBookListActivity.class, opened).setup().get();
        android.widget.ListView books = list.findViewById(R.id.favorite_list);
        waitFor(() -> books.getAdapter() != null);
        assertEquals(1, books.getAdapter().getCount());
    }
}
