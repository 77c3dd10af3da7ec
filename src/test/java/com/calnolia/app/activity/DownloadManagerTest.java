package com.calnolia.app.activity;

import static com.calnolia.app.StandInSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.StandInServerBase;
import com.calnolia.app.adapter.DownloadListViewAdapter;
import com.calnolia.app.model.DownloadBook;
import com.calnolia.app.util.AppStatusService;
import com.calnolia.app.util.DownloadInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * The download manager (MyTabActivity's third tab) against the stand-in: books the download list of
 * an earlier run left paused, per-row start, download all, per-row and all pause, clear history,
 * delete and delete all; the badge that AppStatusService keeps on the tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MyTabActivityTest.RealTabSpec.class, MyTabActivityTest.RealTabHost.class,
        MyTabActivityTest.RealTabActivity.class, MyTabActivityTest.RealActivityGroup.class,
        MyTabActivityTest.TabActivities.class})
public class DownloadManagerTest extends StandInServerBase {

    @Before
    public void setUp() {
        AppContext.interfaceList.clear();
        AppContext.downloadList.clear();
        ShadowStatFs.registerStats(AppContext.path, 1_000_000, 1_000_000, 1_000_000);
        ShadowStatFs.registerStats(new File(AppContext.path).getPath(), 1_000_000, 1_000_000, 1_000_000);
    }

    /**
     * A book that the download list of an earlier run holds paused: the row the online list's
     * 下载 writes, paused as the exit leaves it (the adapter methods the app calls).
     */
    static void leftPaused(int id, String name, String catalogId) {
        synchronized ("数据库访问") {
            AppContext.downloadBookDatabaseAdapter.insert(id, 2, null, 0, "0", name, catalogId, "1", 0, 0, "1.0M", "v" + id);
            AppContext.downloadBookDatabaseAdapter.updateState(id, 0);
        }
    }

    /** The app's next start, which takes the books its download list holds back into its queue. */
    static void nextStart() {
        RuntimeEnvironment.getApplication().onCreate();
    }

    static int state(int id) {
        synchronized ("数据库访问") {
            DownloadBook b = AppContext.downloadBookDatabaseAdapter.getBook(id);
            return b == null ? -1 : b.getState();
        }
    }

    private static java.util.List<DownloadBook> queued() {
        synchronized ("数据库访问") {
            return AppContext.downloadBookDatabaseAdapter.query();
        }
    }

    /** Waits without running the main looper, so queued messages stay queued. */
    static void waitOffLooper(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            SystemClock.sleep(50);
        }
    }

    static ListView list(BookDownloadFragmentActivity downloads, int id) {
        ListView view = (ListView) downloads.findViewById(id);
        return view == null || view.getAdapter() == null ? null : view;
    }

    /** Taps the title bar's menu button, then the item at that place of the menu it pops up. */
    static void menu(android.app.Activity downloads, int item) {
        downloads.findViewById(R.id.title_search_button).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView().findViewById(R.id.lv_dialog);
        items.performItemClick(null, item, item);
    }

    static void tapRow(ListView listView, int row) {
        listView.getAdapter().getView(row, null, listView).performClick();
    }

    static MyTabActivity openTabs() {
        MyTabActivity tabs = Robolectric.buildActivity(MyTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyTabActivity.class)).setup().get();
        waitFor(() -> {
            synchronized ("数据库访问") {
                return AppContext.catalogDatabaseAdapter.getGrandCatalog("403") != null;
            }
        });
        return tabs;
    }

    @Test
    public void startsPausesDownloadsAllKeepsHistoryAndTheBadge() throws Exception {
        leftPaused(1004, "建筑结构荷载规范", "402");
        leftPaused(1005, "建筑给水排水设计标准", "403");
        nextStart();
        MyTabActivity tabs = openTabs();
        assertEquals("2", MyTabActivity.countText.getText().toString());
        // the status service the tab host starts, which keeps the badge
        ServiceController<AppStatusService> service = Robolectric.buildService(AppStatusService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);

        TabHost host = tabs.getTabHost();
        host.setCurrentTab(2);
        BookDownloadFragmentActivity downloads = (BookDownloadFragmentActivity) tabs.getCurrentActivity();
        waitFor(() -> list(downloads, R.id.book_download_list) != null
                && list(downloads, R.id.book_download_list).getAdapter().getCount() == 2);
        ListView downloading = list(downloads, R.id.book_download_list);
        ListView history = list(downloads, R.id.book_download_history_list);
        ((androidx.viewpager.widget.ViewPager) downloads.findViewById(R.id.pager)).setCurrentItem(1);

        // Per-row start: the first row downloads from the stand-in and moves to the history.
        tapRow(downloading, 0);
        waitFor(() -> state(1004) == 3);
        assertTrue(new File(AppContext.path + "com.calnolia.app/1004").isDirectory());
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);

        // Download all marks the rest waiting; a tap on the waiting row pauses it before it starts.
        menu(downloads, 2);
        waitOffLooper(() -> state(1005) == 2);
        DownloadListViewAdapter rows = (DownloadListViewAdapter) downloading.getAdapter();
        rows.refresh();
        tapRow(downloading, 0);
        assertEquals(0, state(1005));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, state(1005));
        // Pause all does the same for every book.
        menu(downloads, 2);
        waitOffLooper(() -> state(1005) == 2);
        menu(downloads, 3);
        assertEquals(0, state(1005));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, state(1005));
        // Download all, left alone, fetches it; the badge goes once nothing is left to fetch.
        menu(downloads, 2);
        waitFor(() -> state(1005) == 3);
        waitFor(() -> MyTabActivity.countText.getVisibility() == View.GONE);
        waitFor(() -> history.getAdapter().getCount() == 2);

        // Clear history, on the history page: the title button asks, "确定" clears.
        ((androidx.viewpager.widget.ViewPager) downloads.findViewById(R.id.pager)).setCurrentItem(0);
        downloads.findViewById(R.id.title_search_button).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(0, AppContext.downloadBookDatabaseAdapter.queryHistory().size());
        service.destroy();
    }

    @Test
    public void deletesChosenBooksThenAllAndRefusesAnEmptyChoice() {
        leftPaused(1006, "室外排水设计标准", "403");
        leftPaused(1012, "城镇给水排水技术规范", "403");
        leftPaused(1001, "建筑设计防火规范", "401");
        nextStart();
        MyTabActivity tabs = openTabs();
        assertEquals("3", MyTabActivity.countText.getText().toString());
        tabs.getTabHost().setCurrentTab(2);
        BookDownloadFragmentActivity downloads = (BookDownloadFragmentActivity) tabs.getCurrentActivity();
        waitFor(() -> list(downloads, R.id.book_download_list) != null
                && list(downloads, R.id.book_download_list).getAdapter().getCount() == 3);
        ListView downloading = list(downloads, R.id.book_download_list);
        ((androidx.viewpager.widget.ViewPager) downloads.findViewById(R.id.pager)).setCurrentItem(1);

        // Delete with nothing chosen is refused.
        menu(downloads, 0);
        View bar = downloads.findViewById(R.id.download_bottom_liner);
        assertEquals(View.VISIBLE, bar.getVisibility());
        downloads.findViewById(R.id.delete_btn).performClick();
        assertEquals("您还未选择书籍", ShadowToast.getTextOfLatestToast());

        // Choose the first row and delete it.
        int first = ((DownloadListViewAdapter) downloading.getAdapter()).getListItems().get(0).getId();
        tapRow(downloading, 0);
        downloads.findViewById(R.id.delete_btn).performClick();
        waitFor(() -> bar.getVisibility() == View.GONE);
        assertEquals(-1, state(first));
        assertEquals(2, queued().size());
        assertEquals(2, AppContext.interfaceList.size());
        assertEquals("2", MyTabActivity.countText.getText().toString());

        // Delete all: "确定" (the negative button) empties the list and hides the badge.
        menu(downloads, 1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> queued().isEmpty()
                && MyTabActivity.countText.getVisibility() == View.GONE);
        assertEquals(0, downloading.getAdapter().getCount());
        assertTrue(AppContext.interfaceList.isEmpty());
    }

    /**
     * A tap on the row of a book the queue has started pauses it, and so does one that comes while
     * its last chapter is saved: each time the book stays paused and off the shelf. The test holds a
     * lock the download thread takes (first before its chapters, then at its one chapter's row) so
     * that each tap lands at that point.
     */
    @Test
    public void aBookPausedOnceStartedStaysPausedAndOffTheShelf() throws Exception {
        leftPaused(1012, "城镇给水排水技术规范", "403");
        ListView downloading = downloadingListAtNextStart();
        DownloadListViewAdapter rows = (DownloadListViewAdapter) downloading.getAdapter();
        DownloadInterface download = AppContext.interfaceList.get(0);
        for (String lock : new String[] {"数据库访问", "访问"}) {
            synchronized (lock) {
                rows.refresh();
                tapRow(downloading, 0);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(1, state(1012));
                waitOffLooper(() -> {
                    LockInfo waited = ManagementFactory.getThreadMXBean()
                            .getThreadInfo(download.getThread().getId()).getLockInfo();
                    return waited != null && waited.getIdentityHashCode() == System.identityHashCode(lock);
                });
                rows.refresh();
                tapRow(downloading, 0);
            }
            download.getThread().join(30_000);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(lock, 0, state(1012));
            assertFalse(lock, AppContext.bookDatabaseAdapter.getHaveBook(1012));
        }
    }

    /**
     * On a device whose locale writes a decimal comma, a book an earlier run paused after the first
     * of its two chapters (the progress as the download thread writes it there) shows its progress
     * and, started again, downloads to the end.
     */
    @Test
    public void aBookPausedHalfwayUnderADecimalCommaShowsAndResumes() {
        Locale.setDefault(Locale.GERMANY);
        leftPaused(1004, "建筑结构荷载规范", "402");
        synchronized ("数据库访问") {
            AppContext.downloadBookDatabaseAdapter.update(1004, 0, "100401", new DecimalFormat("0.00").format(0.5f));
        }
        ListView downloading = downloadingListAtNextStart();
        View row = downloading.getAdapter().getView(0, null, downloading);
        assertEquals("50% ", ((TextView) row.findViewById(R.id.download_percent)).getText().toString());
        row.performClick();
        waitFor(() -> state(1004) == 3);
    }

    /** The app started again, its tab host on the download tab: the list of books downloading. */
    private ListView downloadingListAtNextStart() {
        nextStart();
        MyTabActivity tabs = openTabs();
        tabs.getTabHost().setCurrentTab(2);
        BookDownloadFragmentActivity downloads = (BookDownloadFragmentActivity) tabs.getCurrentActivity();
        waitFor(() -> list(downloads, R.id.book_download_list) != null);
        ListView downloading = list(downloads, R.id.book_download_list);
        return downloading;
    }

    /** The older single list, opened by its explicit intent beside the tab host whose badge it sets. */
    @Test
    public void singleListDeletesAndDownloadsAllOnlyForASignedInUser() {
        leftPaused(1004, "建筑结构荷载规范", "402");
        leftPaused(1005, "建筑给水排水设计标准", "403");
        leftPaused(1006, "室外排水设计标准", "403");
        nextStart();
        MyTabActivity tabs = openTabs();
        BookDownloadActivity single = Robolectric.buildActivity(BookDownloadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookDownloadActivity.class)).setup().get();
        ListView rows = (ListView) single.findViewById(R.id.book_download_list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);

        // Delete mode, choose the first row, delete it.
        menu(single, 0);
        assertEquals(View.VISIBLE, single.findViewById(R.id.download_bottom_liner).getVisibility());
        int first = ((DownloadListViewAdapter) rows.getAdapter()).getListItems().get(0).getId();
        tapRow(rows, 0);
        single.findViewById(R.id.delete_btn).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, state(first));
        assertEquals(View.GONE, single.findViewById(R.id.download_bottom_liner).getVisibility());

        // Download all needs a signed-in user.
        menu(single, 2);
        assertEquals("请您登录帐号进行下载", ShadowToast.getTextOfLatestToast());
        UserCentreTest.signUp(tabs, "reader01");
        menu(single, 2);
        waitFor(() -> queued().isEmpty() && rows.getAdapter().getCount() == 0);
        assertEquals(2, AppContext.downloadBookDatabaseAdapter.queryHistory().size());
        assertEquals(View.GONE, MyTabActivity.countText.getVisibility());
    }
}
