/*
 * Drives the tab app's bookshelf under Robolectric as a user would, against the database adapters
 * and static fields held in AppContext. Static helpers open MyTabActivity, wait for its first tab
 * to store the catalogue, search for books and download them to the shelf, and add custom
 * categories. Each test then works one screen: the category grid, the category pager, the manage
 * screen, a custom category's list, local search or the sliding menu. Background work is polled
 * with waitFor, main-looper work is run with idle, and any screen a tap starts is built from its
 * recorded intent by next.
 */
package com.calnolia.app.activity;

import static com.calnolia.app.StandInSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolia.app.AppContext;
import com.calnolia.app.StandInServerBase;
import com.calnolia.app.StandInSupport;
import com.calnolia.app.R;
import com.calnolia.app.adapter.FavoriteBookListViewAdapter;
import com.calnolia.app.adapter.FavoriteSearchBookListAdapter;
import com.calnolia.app.model.BookCategory;
import com.calnolia.app.model.StandardBook;
import com.calnolia.base.utils.CyptoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The older tab app's bookshelf: books the app downloads itself, found by the
 * first tab's search, under the stand-in's catalogue that MyTabActivity's first tab fetches into
 * catalog_info.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MyTabActivityTest.RealTabSpec.class, MyTabActivityTest.RealTabHost.class,
        MyTabActivityTest.RealTabActivity.class, MyTabActivityTest.RealActivityGroup.class,
        MyTabActivityTest.TabActivities.class})
public class BookshelfJobsTest extends StandInServerBase {

    // Runs before every test because the screens under test write these statics:
    // categoryManageReordersTabsAndSetsTheSort leaves sortFlag at 1 and the local search test sets
    // it to 2, which would otherwise order the lists of whichever test runs next.
    @Before
    public void setUp() {
        // the old globals start each run as a new process has them
        AppContext.sortFlag = 0;
        AppContext.provincelist = new ArrayList<>();
        AppContext.interfaceList.clear();
        AppContext.updateBook.clear();
    }

    /** Opens MyTabActivity and downloads 建筑设计防火规范 (401) and 混凝土结构设计规范 (402). */
    static MyTabActivity shelfWithTwoBooks() {
        // Books are named by the id each search row tags its name with; both 1001 and 1003 match
        // "GB 50", so one search queues both.
        return shelf("GB 50", 1001, 1003);
    }

    /** Opens MyTabActivity and downloads the given books that its search finds by keyword. */
    static MyTabActivity shelf(String keyword, int... books) {
        // setup() runs create, start and resume, so the first tab starts fetching the catalogue
        // before download() waits on it.
        MyTabActivity tabs = Robolectric.buildActivity(MyTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyTabActivity.class)).setup().get();
        download(tabs, keyword, books);
        return tabs;
    }

    /** Waits for the first tab to store the catalogue (catalog_info), which downloads file books under. */
    static void catalogueStored() {
        waitFor(() -> {
            // The string literal is interned, so this is the same lock object as any other code
            // that synchronizes on the same literal; the read cannot overlap work done under that
            // lock.
            synchronized ("数据库访问") {
                // Three categories under parent 400 mean the whole catalogue is in;
                // categoryManageReordersTabsAndSetsTheSort later reads them as 建筑设计, 结构工程 and
                // 给水排水.
                return AppContext.catalogDatabaseAdapter.getCatalog(400).size() == 3;
            }
        });
    }

    /**
     * Downloads books as a user does, with room on the device: the first tab's search finds them
     * by keyword, the 下载 of each one's row queues it and the app's queue fetches it to the shelf,
     * one after the other (the shelf keeps them in that order).
     */
    static void download(MyTabActivity tabs, String keyword, int... books) {
        // Both storage facts are set before any tap: the state reads as mounted and StatFs reports
        // 1,000,000 total, free and available blocks for AppContext.path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(new File(AppContext.path), 1_000_000, 1_000_000, 1_000_000);
        catalogueStored();
        // Robolectric records a started activity but does not run it, so next() builds the search
        // screen from the recorded intent.
        tabs.getCurrentActivity().findViewById(R.id.title_search_button).performClick();
        SearchBookListActivity search = next(tabs.getCurrentActivity(), SearchBookListActivity.class);
        ((EditText) search.findViewById(R.id.search_text)).setText(keyword);
        search.findViewById(R.id.search_btn).performClick();
        ListView found = search.findViewById(R.id.search_list);
        // The adapter is only set once the search result arrives, so a null adapter means the
        // search has not finished.
        waitFor(() -> found.getAdapter() != null);
        // Each requested id scans every row and taps the download area of the matching one, then
        // waits until that book is shelved before the next id, which keeps the shelf in argument
        // order.
        for (int book : books) {
            for (int i = 0; i < found.getAdapter().getCount(); i++) {
                View row = row(found, i);
                // book is boxed to Integer, so a tag of any other type never matches and the
                // following wait for that book is never met.
                if (row.findViewById(R.id.book_name).getTag().equals(book)) {
                    row.findViewById(R.id.linearlayout_download).performClick();
                }
            }
            waitFor(() -> shelved(book));
        }
    }

    // Takes the same literal lock as catalogueStored, so the check does not read the table while
    // locked work is writing it.
    static boolean shelved(int book) {
        synchronized ("数据库访问") {
            return AppContext.bookDatabaseAdapter.getHaveBook(book);
        }
    }

    /** Adds a custom category from the shelf's add button, as the user names it. */
    static void addCategory(LocalBookCategoryActivity shelf, String name) {
        // The shelf's back_botton_icon is its add button; it opens an AlertDialog holding the name
        // field and the confirm button.
        shelf.findViewById(R.id.back_botton_icon).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.new_catalog_edit)).setText(name);
        add.findViewById(R.id.new_catalog_true_btn).performClick();
        // The grid's refresh is posted to the main looper, so it is run here before callers read
        // the grid.
        idle();
    }

    /** The list of the pager's first page (所有书籍). */
    private static ListView pagerList(LocalBookListFragmentActivity pager) {
        // Works only while the first fragment has a view: once the pager moves two pages on, that
        // view is null, which is why the tests fetch the list again after coming back.
        return pager.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.favorite_list);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Every name is followed by ';', so "国家规范;" means exactly one category in the grid.
    private static String names(GridView grid) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            s.append(((BookCategory) grid.getAdapter().getItem(i)).getText()).append(';');
        }
        return s.toString();
    }

    @Test
    public void categoryGridAddsRenamesAndDeletesACustomCategory() throws Exception {
        MyTabActivity tabs = shelfWithTwoBooks();
        tabs.getTabHost().setCurrentTab(1);
        LocalBookCategoryActivity shelf = (LocalBookCategoryActivity) tabs.getCurrentActivity();
        GridView grid = shelf.findViewById(R.id.gridview);
        // Before any custom category exists, the grid shows only the single category the two
        // downloaded books belong to.
        assertEquals("国家规范;", names(grid));

        // add: a name over 8 characters is refused, then a good one is stored
        shelf.findViewById(R.id.back_botton_icon).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.new_catalog_edit)).setText("一二三四五六七八九");
        add.findViewById(R.id.new_catalog_true_btn).performClick();
        assertEquals("请输入少于8个字符的名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.new_catalog_edit)).setText("常用");
        add.findViewById(R.id.new_catalog_true_btn).performClick();
        idle();
        assertEquals("国家规范;常用;", names(grid));
        // The first custom category is stored under id 2000000000; the later asserts show the next
        // ones getting 2000000001 and 2000000002.
        assertEquals("常用", AppContext.catalogDatabaseAdapter.query(2000000000).getText());

        // a second one, then rename it by a long press
        addCategory(shelf, "防火");
        assertEquals("国家规范;常用;防火;", names(grid));
        // Position 2 is the third tile, 防火; in its options item 0 renames, and item 1 (used
        // further down) deletes.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 2, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = rename.findViewById(R.id.new_catalog_edit);
        assertEquals("防火", name.getText().toString());
        name.setText("消防");
        rename.findViewById(R.id.new_catalog_true_btn).performClick();
        idle();
        assertEquals("国家规范;常用;消防;", names(grid));

        // delete 消防 after 1001 went into it (from its long-press dialog in the category's list):
        // the book goes back to its own category
        grid.performItemClick(null, 0, 0);
        ListView books = pagerList(next(shelf, LocalBookListFragmentActivity.class));
        row(books, titles(books).indexOf("建筑设计防火规范")).performLongClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.choose_catelog_btn).performClick();
        ((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.catalog_list)).performItemClick(null, 0, 0);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("消防"));
        // query("40") counts the books still under the national category: one once 1001 has moved,
        // two again after 消防 is deleted and its book returns.
        assertEquals(1, AppContext.bookDatabaseAdapter.query("40").size());
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 2, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The deletion is confirmed through the dialog's negative button, as the grid and count
        // asserts after idle show.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("国家规范;常用;", names(grid));
        assertEquals(2, AppContext.bookDatabaseAdapter.query("40").size());

        // a long press whose options are closed unused: add still adds a new category
        addCategory(shelf, "防火");
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 2, 2);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // 常见 is appended fourth after 防火, so the options dialog closed unused left the grid
        // unchanged.
        addCategory(shelf, "常见");
        assertEquals("国家规范;常用;防火;常见;", names(grid));
    }

    // Reads the adapter's items rather than the row views, so it needs no layout; it only works on
    // lists backed by FavoriteBookListViewAdapter.
    static List<String> titles(ListView list) {
        List<String> t = new ArrayList<>();
        for (StandardBook book : ((FavoriteBookListViewAdapter) list.getAdapter()).getListItems()) {
            t.add(book.getText());
        }
        return t;
    }

    // Builds a fresh row with no convertView, so clicks on it reach the listeners the adapter sets
    // on that row, not on a view inside the list.
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call takes the next
        // started screen in turn.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void categoryPagerSortsFavouritesMovesRedownloadsAndDeletes() throws Exception {
        // Downloads three books this time; the row inserted next brings the shelf to four.
        MyTabActivity tabs = shelf("GB 50", 1001, 1002, 1003);
        // a book an earlier run shelved (stored as the download stores it) that the server has
        // since withdrawn
        AppContext.bookDatabaseAdapter.insert(CyptoUtils.encode("ENCODE_KEY_PLACEHOLDER", "9001"), "试行规范", "403",
                "GB 9001", 0, 0, "1", 0, "12K", AppContext.path, "", 400);
        tabs.getTabHost().setCurrentTab(1);
        LocalBookCategoryActivity shelf = (LocalBookCategoryActivity) tabs.getCurrentActivity();
        addCategory(shelf, "我的收藏");
        GridView grid = shelf.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        LocalBookListFragmentActivity pager = next(shelf, LocalBookListFragmentActivity.class);
        LinearLayout columns = pager.findViewById(R.id.mRadioGroup_content);
        // Four columns: 所有书籍 plus the three catalogue categories under 400.
        assertEquals(4, columns.getChildCount());
        assertEquals("所有书籍", ((TextView) columns.getChildAt(0)).getText().toString());
        ListView list = pagerList(pager);
        // Three downloaded books plus the inserted 9001 row give four rows.
        assertEquals(4, list.getAdapter().getCount());

        // sort by pinyin from the title menu
        DownloadManagerTest.menu(pager, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Arrays.asList("混凝土结构设计规范", "建筑设计防火规范", "民用建筑设计统一标准", "试行规范"), titles(list));

        // re-download: the server refuses a book it lacks, then fetches 1003 again
        row(list, 3).performLongClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.re_download).performClick();
        waitFor(() -> "书籍不存在".equals(ShadowToast.getTextOfLatestToast()));
        File chapter = new File(AppContext.path, "com.calnolia.app/1003/100301.htmlz");
        // Kept so the wait below can tell a real fetch from the old file: the refetch must leave a
        // later modification time.
        long fetched = chapter.lastModified();
        // the download badge, shown, counts the re-download in
        TextView badge = MyTabActivity.countText;
        assertEquals(View.VISIBLE, badge.getVisibility());
        int queued = Integer.parseInt(badge.getText().toString());
        // Row 0 is now 混凝土结构设计规范, book 1003, whose re-download is the one the rest of the test
        // follows.
        row(list, 0).performLongClick();
        idle();
        androidx.fragment.app.Fragment allBooks = pager.getSupportFragmentManager().getFragments().get(0);
        // While this thread holds the lock, the re-download cannot go on, so it ends only after
        // the list's fragment has lost its view; the test checks the fetch completes in that
        // state.
        synchronized ("数据库访问") { // the re-download waits while the user turns two pages on
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.re_download).performClick();
            columns.getChildAt(2).performClick();
            StandInSupport.drawUntil(pager, () -> allBooks.getView() == null);
        }
        waitFor(() -> chapter.lastModified() > fetched && shelved(1003));
        // The badge read before the second re-download rises by exactly one.
        assertEquals(String.valueOf(queued + 1), badge.getText().toString());
        columns.getChildAt(0).performClick();
        // The old list belonged to the destroyed view, so the list is taken again from the
        // fragment's new view.
        list = allBooks.getView().findViewById(R.id.favorite_list);

        // favourite 1001 from its long-press dialog
        row(list, titles(list).indexOf("建筑设计防火规范")).performLongClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.favorite_book_btn).performClick();
        // A favourite goes to the first custom category, 2000000000, which is 我的收藏 here.
        assertEquals(1001, AppContext.bookDatabaseAdapter.queryCustomCatalog("2000000000").get(0).getId());

        // batch edit: select 1002 and move it to the custom category; the list reloads
        DownloadManagerTest.menu(pager, 1);
        row(list, titles(list).indexOf("民用建筑设计统一标准")).performClick();
        allBooks.getView().findViewById(R.id.favor_move_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> "成功移动到:我的收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, AppContext.bookDatabaseAdapter.queryCustomCatalog("2000000000").size());
        // The list keeps only books outside the custom category: 1001, favourited, and 1002,
        // moved, are both gone.
        assertEquals(Arrays.asList("混凝土结构设计规范", "试行规范"), titles(list));

        // batch delete what is left: its rows and page files go
        assertEquals(3, AppContext.catalogueDatabaseAdapter.query(1003).size());
        DownloadManagerTest.menu(pager, 1);
        allBooks.getView().findViewById(R.id.select_all_btn).performClick();
        allBooks.getView().findViewById(R.id.favor_delete_btn).performClick();
        File page = new File(AppContext.path, "com.calnolia.app/1003/100301.htmlz");
        // The page file is already gone while the lock is held; the toast and the emptied page
        // table are only checked after release, once the list's fragment has lost its view.
        synchronized ("数据库访问") { // and the deletion too
            ShadowDialog.getLatestDialog().findViewById(R.id.delete_book_true_btn).performClick();
            waitFor(() -> !page.exists());
            columns.getChildAt(2).performClick();
            StandInSupport.drawUntil(pager, () -> allBooks.getView() == null);
        }
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppContext.catalogueDatabaseAdapter.query(1003).isEmpty());
        // Select all took in the withdrawn 9001 row as well, so it is deleted with the others.
        assertEquals(null, AppContext.bookDatabaseAdapter.getBook(9001));
    }

    @Test
    public void categoryManageReordersTabsAndSetsTheSort() throws Exception {
        MyTabActivity tabs = shelfWithTwoBooks();
        tabs.getTabHost().setCurrentTab(1);
        LocalBookCategoryActivity shelf = (LocalBookCategoryActivity) tabs.getCurrentActivity();
        ((GridView) shelf.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        LocalBookListFragmentActivity pager = next(shelf, LocalBookListFragmentActivity.class);
        pager.findViewById(R.id.button_more_columns).performClick();
        // peek leaves the for-result intent in place for receiveResult below, while next() then
        // consumes it to build the manage screen.
        Intent asked = shadowOf(pager).peekNextStartedActivityForResult().intent;
        CategoryManageActivity manage = next(pager, CategoryManageActivity.class);
        GridView grid = manage.findViewById(R.id.gridView);
        idle();

        // dropped where it was picked up: nothing moves
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
        drop(grid, 1);
        // Dropping on the same tile leaves the stored order of the three catalogue categories as
        // it was.
        assertEquals("建筑设计;结构工程;给水排水;", names(AppContext.catalogDatabaseAdapter.getCatalog(400)));
        // dragged from the first place to the last
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        drop(grid, 2);
        // Moving tile 0 to position 2 shifts the other two forward: 建筑设计 goes from first to last.
        assertEquals("结构工程;给水排水;建筑设计;", names(AppContext.catalogDatabaseAdapter.getCatalog(400)));
        // and again in the same visit
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        drop(grid, 2);
        assertEquals("给水排水;建筑设计;结构工程;", names(AppContext.catalogDatabaseAdapter.getCatalog(400)));

        ((GridView) manage.findViewById(R.id.sort_gridView)).performItemClick(null, 1, 1);
        assertEquals(1, AppContext.sortFlag);
        manage.findViewById(R.id.back_botton_icon).performClick();
        assertEquals(LocalBookListFragmentActivity.CATEGORYCHANGERESULT, shadowOf(manage).getResultCode());
        // Robolectric does not deliver results between activities, so the manage screen's result
        // code and intent are handed to the pager here.
        shadowOf(pager).receiveResult(asked, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
        LinearLayout columns = pager.findViewById(R.id.mRadioGroup_content);
        // Column 0 is always 所有书籍; column 1 now shows the category that became first.
        assertEquals("给水排水", ((TextView) columns.getChildAt(1)).getText().toString());
    }

    // Sends only ACTION_UP at the centre of the target child, in the grid's own coordinates, with
    // down and event time 0 and no meta state.
    private static void drop(GridView grid, int position) {
        View target = grid.getChildAt(position);
        grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                target.getLeft() + target.getWidth() / 2f, target.getTop() + target.getHeight() / 2f, 0));
    }

    // Same ';'-joined form as the grid version, for category lists read straight from the
    // database.
    private static String names(List<BookCategory> categories) {
        StringBuilder s = new StringBuilder();
        for (BookCategory c : categories) {
            s.append(c.getText()).append(';');
        }
        return s.toString();
    }

    @Test
    public void customCategoryListSortsRestoresRefusesAMoveWithNowhereToGoAndDeletes() throws Exception {
        MyTabActivity tabs = shelfWithTwoBooks();
        tabs.getTabHost().setCurrentTab(1);
        LocalBookCategoryActivity shelf = (LocalBookCategoryActivity) tabs.getCurrentActivity();
        GridView grid = shelf.findViewById(R.id.gridview);
        // both books go into a new 我的收藏 by the batch move of their category's list
        addCategory(shelf, "我的收藏");
        grid.performItemClick(null, 0, 0);
        LocalBookListFragmentActivity pager = next(shelf, LocalBookListFragmentActivity.class);
        DownloadManagerTest.menu(pager, 1);
        // The batch bar's buttons are looked up from the window's root view, since they are not
        // inside the list.
        View bar = pagerList(pager).getRootView();
        bar.findViewById(R.id.select_all_btn).performClick();
        bar.findViewById(R.id.favor_move_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> "成功移动到:我的收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("国家规范;我的收藏;", names(grid));
        grid.performItemClick(null, 1, 1);
        FavoriteBookListActivity shelfList = next(shelf, FavoriteBookListActivity.class);
        ListView list = shelfList.findViewById(R.id.favorite_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("建筑设计防火规范", "混凝土结构设计规范"), titles(list));

        // Same title menu as the pager: item 2 sorts, choice 1 by pinyin, after which 混凝土 comes
        // first.
        DownloadManagerTest.menu(shelfList, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> titles(list).get(0).equals("混凝土结构设计规范"));

        // 1001 leaves the favourites from its long-press dialog
        row(list, 1).performLongClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.restore_catalog_btn).performClick();
        assertEquals("该书已成功移除", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("混凝土结构设计规范"), titles(list));

        DownloadManagerTest.menu(shelfList, 1);
        idle();
        shelfList.findViewById(R.id.select_all_btn).performClick();
        shelfList.findViewById(R.id.favor_move_btn).performClick();
        // With 我的收藏 the only custom category and already the current one, the move has nowhere to
        // go and is refused.
        assertEquals("没有自定义分类", ShadowToast.getTextOfLatestToast());
        shelfList.findViewById(R.id.favor_delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_book_true_btn).performClick();
        // the delete runs on a thread of its own and posts the list's refresh when it is done
        DownloadManagerTest.waitOffLooper(() -> FavoriteBookListActivity.myHandler.hasMessages(6));
        idle();
        assertEquals(0, list.getAdapter().getCount());
        // 1001, restored earlier, is found under category "0".
        assertEquals(1001, AppContext.bookDatabaseAdapter.query("0").get(0).getId());
        // Deleting 1003 removes its whole book directory, not only its rows.
        assertFalse(new File(AppContext.path, "com.calnolia.app/1003").exists());
    }

    @Test
    public void localSearchFindsShelvedBooksAndAsksForAKeyword() throws Exception {
        MyTabActivity tabs = shelfWithTwoBooks();
        tabs.getTabHost().setCurrentTab(1);
        LocalBookCategoryActivity shelf = (LocalBookCategoryActivity) tabs.getCurrentActivity();
        shelf.findViewById(R.id.title_search_button).performClick();
        FavoriteSearchBookListActivity search = next(shelf, FavoriteSearchBookListActivity.class);
        // Pressed with an empty field, the search only asks for a keyword.
        search.findViewById(R.id.favorite_search_btn).performClick();
        idle();
        assertEquals("请输入书名或编号", ShadowToast.getTextOfLatestToast());
        // sorted by date, the two books never read (no date) keep the shelf's order
        AppContext.sortFlag = 2;
        ((EditText) search.findViewById(R.id.favorite_search_text)).setText("规范");
        search.findViewById(R.id.favorite_search_btn).performClick();
        ListView list = search.findViewById(R.id.favorite_search_list);
        waitFor(() -> list.getAdapter() != null);
        // Neither book has a read date, so sorting by date leaves 1001 first, as on the shelf.
        assertEquals(1001, ((FavoriteSearchBookListAdapter) list.getAdapter()).getListItems().get(0).getId());
        ((EditText) search.findViewById(R.id.favorite_search_text)).setText("混凝土");
        search.findViewById(R.id.favorite_search_btn).performClick();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // the found book goes to a custom category (added on the shelf after the favourites'
        // 我的收藏) from its long-press dialog
        addCategory(shelf, "我的收藏");
        addCategory(shelf, "常用");
        list.getAdapter().getView(0, null, list).performLongClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.choose_catelog_btn).performClick();
        ListView categories = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.catalog_list);
        // Item 0 is 常用: the toast must name it before the stored category is read.
        categories.performItemClick(null, 0, 0);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("常用"));
        assertEquals(1003, AppContext.bookDatabaseAdapter.queryCustomCatalog("2000000001").get(0).getId());
    }

    @Test
    public void searchInACustomCategoryMovesTheBookToTheCategoryTapped() throws Exception {
        MyTabActivity tabs = shelfWithTwoBooks();
        tabs.getTabHost().setCurrentTab(1);
        LocalBookCategoryActivity shelf = (LocalBookCategoryActivity) tabs.getCurrentActivity();
        addCategory(shelf, "我的收藏");
        addCategory(shelf, "常用");
        addCategory(shelf, "其他");
        // Puts 1003 into 常用 (2000000001) directly, the category whose list the search below is
        // opened for through parentId.
        AppContext.bookDatabaseAdapter.updateId("1003", 2000000001);
        // the search of 常用's list offers the other custom categories, 我的收藏 left out
        FavoriteSearchBookListActivity search = Robolectric.buildActivity(FavoriteSearchBookListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavoriteSearchBookListActivity.class)
                        .putExtra("parentId", "2000000001")).setup().get();
        ((EditText) search.findViewById(R.id.favorite_search_text)).setText("混凝土");
        search.findViewById(R.id.favorite_search_btn).performClick();
        ListView list = search.findViewById(R.id.favorite_search_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).performLongClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.choose_catelog_btn).performClick();
        ListView categories = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.catalog_list);
        // Of the three custom categories only 其他 is offered: 常用 is where the book already is and
        // 我的收藏 is left out.
        assertEquals(1, categories.getAdapter().getCount());
        categories.performItemClick(null, 0, 0);
        waitFor(() -> "成功添加到:其他".equals(ShadowToast.getTextOfLatestToast()));
        // 其他, added third, is 2000000002.
        assertEquals(1003, AppContext.bookDatabaseAdapter.queryCustomCatalog("2000000002").get(0).getId());
    }

    @Test
    public void slidingMenuShelfOpensACategoryList() throws Exception {
        shelfWithTwoBooks();
        FavoriteActivityGroup group = Robolectric.buildActivity(FavoriteActivityGroup.class,
                new Intent(RuntimeEnvironment.getApplication(), FavoriteActivityGroup.class)).setup().visible().get();
        // The menu is a static field of FavoriteActivityGroup, set as the group is created.
        LeftCatalogMenu menu = FavoriteActivityGroup.leftCatalogMenu;
        assertEquals(Arrays.asList("全部书籍", "国家规范", "新建分类"), menu.getGroupName());
        FavoriteBookListActivity all = (FavoriteBookListActivity) group.getLocalActivityManager().getCurrentActivity();
        ListView allList = all.findViewById(R.id.favorite_list);
        waitFor(() -> allList.getAdapter() != null);
        assertEquals(Arrays.asList("建筑设计防火规范", "混凝土结构设计规范"), titles(allList));
        // The menu's sort entry opens a dialog; sorting by name puts 混凝土 first.
        text(menu, "书籍排序").performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sort_book_name).performClick();
        waitFor(() -> titles(allList).get(0).equals("混凝土结构设计规范"));

        android.widget.ExpandableListView lv = find(menu, android.widget.ExpandableListView.class);
        View child = lv.getExpandableListAdapter().getChildView(1, 0, false, null, lv);
        // Child 0 of group 1 (国家规范) opens a list holding 1001 only.
        menu.onChildClick(lv, child, 1, 0, 0);
        FavoriteBookListActivity content = (FavoriteBookListActivity) group.getLocalActivityManager().getCurrentActivity();
        ListView list = content.findViewById(R.id.favorite_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("建筑设计防火规范"), titles(list));

        // a new custom category: an empty name is refused, a named one joins the menu
        View add = lv.getExpandableListAdapter().getGroupView(2, false, null, lv);
        menu.onGroupClick(lv, add, 2, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.new_catalog_true_btn).performClick();
        assertEquals("请输入分类名称", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.new_catalog_edit)).setText("常用");
        dialog.findViewById(R.id.new_catalog_true_btn).performClick();
        // A custom group's name carries a suffix with its category id, here the first one,
        // 2000000000.
        assertEquals(Arrays.asList("全部书籍", "国家规范", "常用USEDEFINED★2000000000", "新建分类"), menu.getGroupName());
        // 1003 goes into it as the favourite of the list of all books
        row(allList, titles(allList).indexOf("混凝土结构设计规范")).performLongClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.favorite_book_btn).performClick();
        // Group 2 is now the new custom category, so its list holds the book just favourited.
        menu.onGroupClick(lv, lv.getExpandableListAdapter().getGroupView(2, false, null, lv), 2, 2);
        FavoriteBookListActivity custom = (FavoriteBookListActivity) group.getLocalActivityManager().getCurrentActivity();
        ListView customList = custom.findViewById(R.id.favorite_list);
        waitFor(() -> customList.getAdapter() != null);
        assertEquals(Arrays.asList("混凝土结构设计规范"), titles(customList));

        // the menu's batch delete works on the list it shows, which stays on the screen meanwhile
        text(menu, "批量删除").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        custom.findViewById(R.id.select_all_btn).performClick();
        custom.findViewById(R.id.favor_delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_book_true_btn).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, customList.getAdapter().getCount());
        assertEquals(null, AppContext.bookDatabaseAdapter.getBook(1003));
    }

    // Depth-first; returns the first TextView whose text equals shown, or null.
    static TextView text(View root, String shown) {
        if (root instanceof TextView && shown.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = text(g.getChildAt(i), shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Depth-first; returns the first view of the type, the root included, or null.
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void provinceCategoryListsTheBooksOfTheChosenProvince() throws Exception {
        // The keyword 北京市住宅 finds only book 1007.
        MyTabActivity tabs = shelf("北京市住宅", 1007);
        tabs.getTabHost().setCurrentTab(1);
        LocalBookCategoryActivity shelf = (LocalBookCategoryActivity) tabs.getCurrentActivity();
        GridView grid = shelf.findViewById(R.id.gridview);
        // A local standard files the book under 地方标准, whose tile asks for a province instead of
        // opening the pager.
        assertEquals("地方标准;", names(grid));
        grid.performItemClick(null, 0, 0);
        ListView provinces = ShadowDialog.getLatestDialog().findViewById(R.id.province_list);
        // The row is found by its index in AppContext.provinceNames, so it follows that array's
        // order.
        int chosen = Arrays.asList(AppContext.provinceNames).indexOf("北京市");
        provinces.performItemClick(null, chosen, chosen);
        idle();
        LocalBookListFragmentActivity pager = next(shelf, LocalBookListFragmentActivity.class);
        ListView list = pagerList(pager);
        assertEquals(Arrays.asList("北京市住宅设计规范"), titles(list));

        // local search from this page's menu looks in the same province
        DownloadManagerTest.menu(pager, 0);
        FavoriteSearchBookListActivity search = next(pager, FavoriteSearchBookListActivity.class);
        ((EditText) search.findViewById(R.id.favorite_search_text)).setText("住宅");
        search.findViewById(R.id.favorite_search_btn).performClick();
        ListView found = search.findViewById(R.id.favorite_search_list);
        // Exactly one hit for 住宅 shows the search stays within the chosen province.
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
    }
}
