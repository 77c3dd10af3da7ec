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
import android.os.Looper;
import android.widget.EditText;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.adapter.FavoriteBookListViewAdapter;
import com.calnolia.app.model.BookCategory;
import com.calnolia.app.model.StandardBook;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.utils.CyptoUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The older tab app's bookshelf (issue 14, job 3): two books placed on the shelf as the old app
 * stores them (book_info and catalogue_info rows, page files) under the stand-in's catalogue,
 * which MyTabActivity's first tab fetches into catalog_info.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MyTabActivityTest.RealTabSpec.class, MyTabActivityTest.RealTabHost.class,
        MyTabActivityTest.RealTabActivity.class, MyTabActivityTest.RealActivityGroup.class,
        MyTabActivityTest.TabActivities.class})
public class BookshelfJobsTest {

    /** The key BookDatabaseAdapter and DownloadThread store book and chapter ids with. */
    private static final String ID_KEY = "ENCODE_KEY_PLACEHOLDER";

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer();
        server.start(0);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        AppConfig.HOST = "http://127.0.0.1:" + server.port();
    }

    /** Opens MyTabActivity, waits for its first tab to store the catalogue, shelves two books. */
    static MyTabActivity shelfWithTwoBooks() throws Exception {
        MyTabActivity tabs = Robolectric.buildActivity(MyTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyTabActivity.class)).setup().get();
        waitFor(() -> AppContext.catalogDatabaseAdapter.getCatalog(100).size() == 3);
        placeBook(1001, "建筑设计防火规范", "101", "2");
        placeBook(1003, "混凝土结构设计规范", "102", "3");
        return tabs;
    }

    static void placeBook(int id, String text, String catalogId, String alterver) throws Exception {
        AppContext.bookDatabaseAdapter.insert(CyptoUtils.encode(ID_KEY, String.valueOf(id)), text,
                catalogId, "GB " + id, 0, 0, alterver, 0, "12K", AppContext.path, "", 100);
        File dir = new File(AppContext.path, "com.calnolia.app/" + id);
        assertTrue(dir.isDirectory() || dir.mkdirs());
        for (int i = 1; i <= 2; i++) {
            int chapter = id * 100 + i;
            AppContext.catalogueDatabaseAdapter.insert(CyptoUtils.encode(ID_KEY, String.valueOf(chapter)), 0,
                    i + " 章", CyptoUtils.encode(ID_KEY, String.valueOf(id)), 0);
            try (FileOutputStream out = new FileOutputStream(new File(dir, chapter + ".htmlz"))) {
                out.write(("<p>" + text + " " + i + "</p>").getBytes("UTF-8"));
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        assertEquals("常用", AppContext.catalogDatabaseAdapter.query(2000000000).getText());

        // a second one, then rename it by a long press
        shelf.findViewById(R.id.back_botton_icon).performClick();
        add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.new_catalog_edit)).setText("防火");
        add.findViewById(R.id.new_catalog_true_btn).performClick();
        idle();
        assertEquals("国家规范;常用;防火;", names(grid));
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 2, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = rename.findViewById(R.id.new_catalog_edit);
        assertEquals("防火", name.getText().toString());
        name.setText("消防");
        rename.findViewById(R.id.new_catalog_true_btn).performClick();
        idle();
        assertEquals("国家规范;常用;消防;", names(grid));

        // delete it: its book goes back to its own category
        AppContext.bookDatabaseAdapter.updateId("1001", 2000000001);
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 2, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("国家规范;常用;", names(grid));
        assertEquals(2, AppContext.bookDatabaseAdapter.query("10").size());
    }

    private static List<String> titles(ListView list) {
        List<String> t = new ArrayList<>();
        for (StandardBook book : ((FavoriteBookListViewAdapter) list.getAdapter()).getListItems()) {
            t.add(book.getText());
        }
        return t;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void categoryPagerSortsFavouritesMovesRedownloadsAndDeletes() throws Exception {
        MyTabActivity tabs = shelfWithTwoBooks();
        placeBook(1002, "民用建筑设计统一标准", "101", "1");
        placeBook(9001, "试行规范", "103", "1");
        AppContext.catalogDatabaseAdapter.insert(2000000000, "我的收藏", 0, 0, 0, 2000000000);
        ShadowStatFs.registerStats(new File(AppContext.path), 1_000_000, 1_000_000, 1_000_000);
        tabs.getTabHost().setCurrentTab(1);
        LocalBookCategoryActivity shelf = (LocalBookCategoryActivity) tabs.getCurrentActivity();
        GridView grid = shelf.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        LocalBookListFragmentActivity pager = next(shelf, LocalBookListFragmentActivity.class);
        LinearLayout columns = pager.findViewById(R.id.mRadioGroup_content);
        assertEquals(4, columns.getChildCount());
        assertEquals("所有书籍", ((TextView) columns.getChildAt(0)).getText().toString());
        ListView list = pager.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.favorite_list);
        assertEquals(4, list.getAdapter().getCount());

        // sort by pinyin from the title menu
        pager.findViewById(R.id.title_search_button).performClick();
        pager.onItemClick(null, null, 2, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Arrays.asList("混凝土结构设计规范", "建筑设计防火规范", "民用建筑设计统一标准", "试行规范"), titles(list));

        // favourite 1001 from its long-press dialog
        row(list, 1).performLongClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.favorite_book_btn).performClick();
        assertEquals(1001, AppContext.bookDatabaseAdapter.queryCustomCatalog("2000000000").get(0).getId());
        assertEquals(3, list.getAdapter().getCount());

        // batch edit: select 1002 and move it to the custom category
        pager.onItemClick(null, null, 1, 1);
        row(list, 1).performClick();
        list.getRootView().findViewById(R.id.favor_move_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> "成功移动到:我的收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, AppContext.bookDatabaseAdapter.queryCustomCatalog("2000000000").size());

        // re-download: the server refuses a book it lacks, then queues 1003 again
        row(list, 1).performLongClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.re_download).performClick();
        waitFor(() -> "书籍不存在".equals(ShadowToast.getTextOfLatestToast()));
        row(list, 0).performLongClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.re_download).performClick();
        waitFor(() -> AppContext.downloadBookDatabaseAdapter.query().size() == 1);
        assertEquals(1003, AppContext.downloadBookDatabaseAdapter.query().get(0).getId());

        // batch delete what is left: its rows and page files go
        pager.onItemClick(null, null, 1, 1);
        list.getRootView().findViewById(R.id.select_all_btn).performClick();
        list.getRootView().findViewById(R.id.favor_delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_book_true_btn).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(AppContext.path, "com.calnolia.app/9001/900101.htmlz").exists());
        assertEquals(null, AppContext.bookDatabaseAdapter.getBook(9001));
    }
}
