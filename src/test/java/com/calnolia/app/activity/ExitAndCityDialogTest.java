/*
 * Drives the tab app through its exit confirmation and its province/city dialog under Robolectric,
 * using MyTabActivityTest's shadows so that tabs start real activities. pressExit opens the exit
 * dialog with a back key and installs a security manager only for the tap on its confirm button.
 * It returns the status the handler passed to System.exit. The tests then check what the handler
 * left in the backup folder, in AppContext's static fields and among the stopped services. The
 * city tests pick an area through choose, which idles the main looper after each spinner change.
 */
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
import java.util.Arrays;

/**
 * The older tab app's exit with backup from each tab root and the province/city dialogs. The
 * exit ends the process with System.exit: here a security manager set by the test
 * alone refuses that one call, so the test sees everything the handler did before it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MyTabActivityTest.RealTabSpec.class, MyTabActivityTest.RealTabHost.class,
        MyTabActivityTest.RealTabActivity.class, MyTabActivityTest.RealActivityGroup.class,
        MyTabActivityTest.TabActivities.class})
public class ExitAndCityDialogTest extends StandInServerBase {

    /** What System.exit was called with; refuses the exit so the test JVM lives on. */
    static class ExitRefused extends SecurityManager {
        /**
         * Stays null when the tapped handler never reaches System.exit, so pressExit then returns
         * null and the comparison with 0 fails.
         */
        Integer status;

        @Override
        public void checkExit(int status) {
            // Recorded before the throw, because the throw unwinds the handler and this field is
            // the only trace of the status that is left.
            this.status = status;
            // Throwing is how a SecurityManager refuses, so System.exit never halts the JVM, and
            // the exception travels back up through performClick into pressExit.
            throw new SecurityException("exit " + status);
        }

        /**
         * Every other permission check passes, so while this manager is installed only the exit is
         * refused and the rest of the app runs unchanged.
         */
        @Override
        public void checkPermission(Permission perm) {
        }
    }

    // Precondition: a back key on root must show the exit dialog as the latest dialog, because its
    // confirm button is looked up there.
    private static Integer pressExit(Activity root) {
        root.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        View yes = ShadowDialog.getLatestDialog().findViewById(R.id.exit_true_btn);
        // The manager is installed only around the click, so no other System.exit in the test run
        // is caught by it.
        ExitRefused exit = new ExitRefused();
        System.setSecurityManager(exit);
        try {
            yes.performClick();
        } catch (SecurityException refused) {
            // the handler's last act
        } finally {
            // Removed in finally so that later tests and Robolectric itself run without the
            // manager, whether or not the click threw.
            System.setSecurityManager(null);
        }
        return exit.status;
    }

    @Test
    public void exitFromEachTabRootBacksUpStopsTheServiceAndEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Book 1003 is set up as a paused download; each round later checks that a row tap sets
        // its state to 2 and the exit sets it back to 0.
        DownloadManagerTest.leftPaused(1003, "混凝土结构设计规范", "402");
        DownloadManagerTest.nextStart();
        MyTabActivity tabs = DownloadManagerTest.openTabs();
        // The exit writes its database copies into this folder under AppContext.path; the loop
        // empties it after each round.
        File backup = new File(AppContext.path, "backup");

        // cancelling leaves everything as it was
        Activity first = tabs.getCurrentActivity();
        first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog asked = ShadowDialog.getLatestDialog();
        // Cancelling must only close the dialog: no backup folder appears.
        asked.findViewById(R.id.exit_false_btn).performClick();
        assertFalse(asked.isShowing());
        assertFalse(backup.exists());

        // the sliding-menu shelf's 书籍排序 sorts by reading time
        Robolectric.buildActivity(FavoriteActivityGroup.class, new Intent(app, FavoriteActivityGroup.class)).setup();
        // Sets the sort that each exit must save; getSortFlag is expected to read 2 after every
        // round.
        BookshelfJobsTest.text(FavoriteActivityGroup.leftCatalogMenu, "书籍排序").performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sort_read_date).performClick();

        // each exit ends the process; the next start brings the book back paused, its first tab
        // saves the catalogue again, and the user resumes the download before exiting from a root
        for (int root = 0; root < 6; root++) {
            // Round 0 reuses the tabs opened above. Each later round starts the app again, because
            // the previous exit removed catalog.xml and stopped the service.
            if (root > 0) {
                DownloadManagerTest.nextStart();
                tabs = DownloadManagerTest.openTabs();
            }
            // The first tab writes catalog.xml on each start, and the exit must remove it again.
            waitFor(() -> new File(app.getFilesDir(), "catalog.xml").exists());
            // Tab 2 is the download manager; row 0 of its list is tapped to resume book 1003.
            BookDownloadFragmentActivity manager = (BookDownloadFragmentActivity) tab(tabs, 2);
            waitFor(() -> DownloadManagerTest.list(manager, R.id.book_download_list) != null);
            ListView downloads = DownloadManagerTest.list(manager, R.id.book_download_list);
            Class<? extends Activity> screen = root == 4 ? FavoriteActivityGroup.class : BookDownloadActivity.class;
            // Rounds 0 to 3 exit from the roots of tabs 0, 1, 2 and 4; for example, round 3 reads
            // index 3 of the array and gets tab 4. Round 4 exits from a FavoriteActivityGroup and
            // round 5 from a BookDownloadActivity, each built on its own.
            Activity exiting = root < 4 ? tab(tabs, new int[] {0, 1, 2, 4}[root])
                    : Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
            // Labels every assertion, so a failure names the root that exited.
            String name = exiting.getClass().getSimpleName();
            DownloadManagerTest.tapRow(downloads, 0);
            assertEquals(name, 2, DownloadManagerTest.state(1003));
            assertEquals(name, Integer.valueOf(0), pressExit(exiting));
            assertTrue(name, AppContext.interfaceList.isEmpty());
            assertEquals(name, 0, DownloadManagerTest.state(1003));
            assertTrue(name, new File(backup, "bookdata.db").length() > 0);
            assertTrue(name, new File(backup, "userdata.db").length() > 0);
            assertFalse(name, new File(app.getFilesDir(), "catalog.xml").exists());
            // getNextStoppedService takes one queued entry per call, so each round reads the stop
            // caused by its own exit.
            Intent stopped = shadowOf(app).getNextStoppedService();
            assertEquals(name, "com.calnolia.app.APPSTATUSSERVICE", stopped.getAction());
            assertEquals(name, 2, AppContext.userDatabaseAdapter.getUser().getSortFlag());
            // Emptying the folder lets the next round's length checks prove that its own exit
            // wrote both files again.
            for (File f : backup.listFiles()) {
                assertTrue(f.delete());
            }
        }
    }

    private static Activity tab(MyTabActivity tabs, int tab) {
        // Switching tabs makes the TabActivities shadow build that tab's activity, which
        // getCurrentActivity then returns.
        tabs.getTabHost().setCurrentTab(tab);
        return tabs.getCurrentActivity();
    }

    /**
     * The sort, the reader's night mode and brightness and the city chosen in the tab app survive a
     * restart: the exit saves them in user_info, and the next start reads them back.
     */
    @Test
    public void theNextStartBringsBackSortNightModeBrightnessAndCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 建筑设计防火规范 and the city standard 广东省建筑防火技术规程 (广州市), downloaded
        MyTabActivity tabs = BookshelfJobsTest.shelf("防火", 1001, 1009);
        tabs.getTabHost().setCurrentTab(1);
        LocalBookCategoryActivity shelf = (LocalBookCategoryActivity) tabs.getCurrentActivity();
        GridView grid = shelf.findViewById(R.id.gridview);

        // Sort by pinyin from the menu of the book's category, then open its first chapter.
        grid.performItemClick(null, at(grid, "国家规范"), 0);
        LocalBookListFragmentActivity pager = started(shelf, LocalBookListFragmentActivity.class);
        // The title button opens a popup list. Item 2 of that list, then item 1 of the alert
        // dialog, choose the sort that AppContext.sortFlag must read back as 1 after the restart.
        pager.findViewById(R.id.title_search_button).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_dialog))
                .performItemClick(null, 2, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The pager's first fragment holds the category's book list; row 0 is the book whose
        // contents open next.
        ListView books = pager.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.favorite_list);
        books.getAdapter().getView(0, null, books).performClick();
        CatalogueListActivity contents = started(pager, CatalogueListActivity.class);
        ListView chapters = contents.findViewById(R.id.catalogue_list);
        waitFor(() -> chapters.getAdapter() != null);
        chapters.performItemClick(null, 0, 0);
        // Kept so that the reader can be opened again on the same chapter after the restart.
        Intent chapter = shadowOf(contents).getNextStartedActivity();

        // Night mode, with the script fetched at the start, and a dimmer screen.
        BookDetailActivity reader = Robolectric.buildActivity(BookDetailActivity.class, chapter).setup().get();
        // Night mode is switched on only after the start-up fetch has filled the script, so the
        // night copy and the saved script both hold it.
        waitFor(() -> !AppContext.readModeJS.isEmpty());
        reader.findViewById(R.id.tool_real_state_btn).performClick();
        View bar = shadowOf(app).getLatestPopupWindow().getContentView();
        bar.findViewById(R.id.moon_btn).performClick();
        SeekBar brightness = bar.findViewById(R.id.book_detail_seekBar);
        brightness.setProgress(110);
        // The listener is called directly with fromUser true, the form a user's drag gives.
        // Progress 110 must end as screenIntensity 40 after the restart.
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 110, true);

        // The city, from the dialog of the city category.
        grid.performItemClick(null, at(grid, "地方法规"), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        choose(dialog.findViewById(R.id.provinces), dialog.findViewById(R.id.city));
        dialog.findViewById(R.id.city_btnOk).performClick();
        // Captured before the exit so that the restart is compared against what the dialog chose,
        // not against fixed numbers.
        int province = AppContext.provinceId;
        int city = AppContext.cityId;
        String script = AppContext.readModeJS;
        assertEquals(Integer.valueOf(0), pressExit(shelf));

        // The next start: a new process, whose globals begin at their defaults.
        AppContext.sortFlag = AppContext.readState = AppContext.screenIntensity = 0;
        AppContext.provinceId = AppContext.cityId = 0;
        AppContext.readModeJS = "";
        // Running onCreate again is the next start; it must read the sort, brightness, script and
        // area back from what the exit saved.
        app.onCreate();
        assertEquals(1, AppContext.sortFlag);
        assertEquals(40, AppContext.screenIntensity);
        assertEquals(script, AppContext.readModeJS);
        assertTrue(province > 0); // 广东省; its one city 广州市 is at place 0
        assertEquals(province, AppContext.provinceId);
        assertEquals(city, AppContext.cityId);
        // The reader on the same chapter must load the night copy, which shows readState was also
        // restored from its reset to 0.
        WebView page = Robolectric.buildActivity(BookDetailActivity.class, chapter).setup().get().findViewById(R.id.detail_view);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("_night.htmlz"));
    }

    // Matches by the category's text; an absent category fails with its name instead of an index
    // error.
    private static int at(GridView grid, String category) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (category.equals(((com.calnolia.app.model.BookCategory) grid.getAdapter().getItem(i)).getText())) {
                return i;
            }
        }
        throw new AssertionError(category + " not shown");
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // Takes the next started-activity intent of from, checks that it targets type, then builds
        // that activity through setup.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // Compares each adapter item with equals, so the spinner's items must be the plain names; a
    // missing name fails the test.
    private static int position(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (name.equals(spinner.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Chooses 广东省, then 广州市, from the areas the app ships. */
    private static void choose(Spinner provinces, Spinner cities) {
        provinces.setSelection(position(provinces, "广东省"));
        // Idling lets the province selection's handling run, so the city spinner can list 广州市
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        cities.setSelection(position(cities, "广州市"));
        // The second idle lets the city selection be handled before OK is tapped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cityCategoryOpensItsBooksThroughTheCityDialog() throws Exception {
        // Only book 1009 is on this shelf, so the city category is the grid's first item.
        MyTabActivity tabs = BookshelfJobsTest.shelf("广东省建筑防火", 1009);
        tabs.getTabHost().setCurrentTab(1);
        LocalBookCategoryActivity shelf = (LocalBookCategoryActivity) tabs.getCurrentActivity();
        GridView grid = shelf.findViewById(R.id.gridview);
        assertEquals("地方法规", ((com.calnolia.app.model.BookCategory) grid.getAdapter().getItem(0)).getText());
        grid.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        choose(dialog.findViewById(R.id.provinces), dialog.findViewById(R.id.city));
        dialog.findViewById(R.id.city_btnOk).performClick();
        Intent opened = shadowOf(shelf).getNextStartedActivity();
        assertEquals(FavoriteBookListActivity.class.getName(), opened.getComponent().getClassName());
        // The chosen province and city must reach the list as areaId 4401.
        assertEquals(4401, opened.getIntExtra("areaId", 0));
        FavoriteBookListActivity list = Robolectric.buildActivity(FavoriteBookListActivity.class, opened).setup().get();
        android.widget.ListView books = list.findViewById(R.id.favorite_list);
        waitFor(() -> books.getAdapter() != null);
        // One row: the only book on the shelf.
        assertEquals(1, books.getAdapter().getCount());

        // the sliding-menu shelf's 地方法规 asks for the city too and lists that city's books
        FavoriteActivityGroup group = Robolectric.buildActivity(FavoriteActivityGroup.class,
                new Intent(RuntimeEnvironment.getApplication(), FavoriteActivityGroup.class)).setup().get();
        LeftCatalogMenu menu = FavoriteActivityGroup.leftCatalogMenu;
        assertEquals(Arrays.asList("全部书籍", "地方法规", "新建分类"), menu.getGroupName());
        android.widget.ExpandableListView groups = BookshelfJobsTest.find(menu, android.widget.ExpandableListView.class);
        // Group 1 is 地方法规 by the list asserted just above; its click must show the same
        // province/city dialog.
        menu.onGroupClick(groups, groups.getExpandableListAdapter().getGroupView(1, false, null, groups), 1, 1);
        dialog = ShadowDialog.getLatestDialog();
        choose(dialog.findViewById(R.id.provinces), dialog.findViewById(R.id.city));
        dialog.findViewById(R.id.city_btnOk).performClick();
        // The group hosts the chosen list through its LocalActivityManager, which the
        // TabActivities shadow answers.
        FavoriteBookListActivity city = (FavoriteBookListActivity) group.getLocalActivityManager().getCurrentActivity();
        ListView cityBooks = city.findViewById(R.id.favorite_list);
        waitFor(() -> cityBooks.getAdapter() != null);
        assertEquals(4401, city.getIntent().getIntExtra("areaId", 0));
        // Only the city's own book is listed.
        assertEquals(Arrays.asList("广东省建筑防火技术规程"), BookshelfJobsTest.titles(cityBooks));
    }
}
