package com.calnolia.app;

import static com.calnolia.app.StandInSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.presenter.ExportBooksPresenter;
import com.calnolia.app.ui.BookDetailActivity_New;
import com.calnolia.app.ui.BookLocalSearchActivity;
import com.calnolia.app.ui.booklist.BookListActivity;
import com.calnolia.app.ui.booklist.BookListPresenterImpl;
import com.calnolia.app.ui.booklist.inter.IBookListView;
import com.calnolia.app.ui.welcome.presenter.WelcomePresenterNew;
import com.calnolia.app.ui.welcome.view.IWelcomeView;
import com.calnolia.base.bean.ExportBooksInfo;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.gen.AreaInfoDao;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Library jobs through the app's own screens against the stand-in web service (started here on a
 * free port): a category's book list and an area's; downloaded books found by a content search
 * and exported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryJobsTest extends StandInServerBase {

    @Test
    public void categoryAndAreaBookLists() throws Exception {
        syncCatalogue();
        // The home page opens the category with the bean it lists.
        BookListActivity national = openBookList(categoriesBean(100), null);
        assertEquals("国家规范", ((TextView) national.findViewById(R.id.title_text)).getText().toString());
        ViewPager pages = national.findViewById(R.id.viewPager);
        assertEquals(3, pages.getAdapter().getCount());
        // Category 101 holds books 1001 and 1002: both on the first load.
        RecyclerView list = pageList(national);
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        snap("booklist-101", national);
        assertEquals(2, list.getAdapter().getItemCount());

        // The area page: local standards of Beijing (province 10047) hold book 1007.
        AreaInfo beijing = AppContext.getDaoSession().getAreaInfoDao().queryBuilder()
                .where(AreaInfoDao.Properties.Sid.eq(10047)).unique();
        BookListActivity local = openBookList(categoriesBean(200), beijing);
        RecyclerView areaList = pageList(local);
        waitFor(() -> areaList.getAdapter().getItemCount() >= 1);
        snap("booklist-201-beijing", local);
        assertEquals(1, areaList.getAdapter().getItemCount());
    }

    @Test
    public void searchAndExportDownloadedBooks() throws Exception {
        // Two .zxd books (1001, 1003) and a chapter-and-image book (1009), each downloaded from
        // its detail screen.
        for (int[] book : new int[][]{{1001, 101}, {1003, 102}, {1009, 124}}) {
            downloadFromDetail(storedBook(book[0], book[1]));
        }

        // A content search for a word all three hold lists all three.
        MMKVUtils.put("searchStyle", false);
        BookLocalSearchActivity search = Robolectric.buildActivity(BookLocalSearchActivity.class).setup().visible().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("制定");
        search.findViewById(R.id.tv_start_search).performClick();
        RecyclerView hits = search.findViewById(R.id.list_view);
        View states = search.findViewById(R.id.multiStateView);
        waitFor(() -> hits.getAdapter().getItemCount() >= 3 && search.findViewById(R.id.tv_start_search).isEnabled());
        snap("local-search-content", search);
        assertEquals(3, hits.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, states.getVisibility());

        // The export writes each of them.
        File to = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "export");
        to.mkdirs();
        List<ExportBooksInfo> chosen = new ArrayList<>();
        for (String[] c : new String[][]{{"101", "100"}, {"102", "100"}, {"124", "500"}}) {
            ExportBooksInfo info = new ExportBooksInfo();
            info.setSid(c[0]);
            info.setParentid(c[1]);
            chosen.add(info);
        }
        new ExportBooksPresenter(null).exportBooks(to.getPath(), chosen);
        File data = new File(to.listFiles()[0], "Data");
        for (String path : new String[]{"100/1001", "100/1003", "500/1009"}) {
            File[] written = new File(data, path).listFiles();
            assertTrue(path + " was not exported", written != null && written.length > 0);
        }
    }

    /** Stores the books of a category as its book list does, and gives one of them. */
    static BookInfo storedBook(int sid, int category) {
        final boolean[] done = {false};
        IBookListView view = (IBookListView) Proxy.newProxyInstance(IBookListView.class.getClassLoader(),
                new Class<?>[]{IBookListView.class}, (proxy, method, args) -> {
                    done[0] |= method.getName().equals("getBookFirstKeyBookSuccess");
                    return null;
                });
        new BookListPresenterImpl(RuntimeEnvironment.getApplication(), view).getKeyBookList("book_cache_Android_" + category, true);
        waitFor(() -> done[0]);
        return DaoUtils.getBookInfo(String.valueOf(sid));
    }

    /** Downloads the book from its detail screen, as the user does. */
    private static void downloadFromDetail(BookInfo book) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, BookDetailActivity_New.class);
        intent.putExtra("BookInfo", book);
        BookDetailActivity_New detail = Robolectric.buildActivity(BookDetailActivity_New.class, intent).setup().visible().get();
        waitFor(() -> detail.findViewById(R.id.catalog_progressbar).getVisibility() == View.GONE);
        // The button ignores a tap within a second of the last one (AppContext.isFastDoubleClick).
        Thread.sleep(1100);
        detail.findViewById(R.id.start_reading).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        @SuppressWarnings("unchecked")
        Class<? extends Service> service = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
        Robolectric.buildService(service, started).create().startCommand(0, 1);
        waitForDownload(book);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        snap("book-detail-" + book.getSid(), detail);
    }

    private static void waitForDownload(BookInfo book) {
        waitFor(() -> {
            DownMap stored = DaoUtils.getDownMap(String.valueOf(book.getSid()));
            return stored != null && stored.getStatu() == 1005;
        });
    }

    private static void syncCatalogue() {
        final boolean[] synced = {false};
        new WelcomePresenterNew(new IWelcomeView() {
            public void toMainActivity() {
                synced[0] = true;
            }

            public void firstRequestFailed() {
            }
        }).startApp();
        waitFor(() -> synced[0]);
    }

    private static CategoriesBean categoriesBean(int sid) {
        for (CategoriesBean bean : AppContext.getDaoSession().getCategoriesBeanDao().loadAll()) {
            if (bean.getSid() == sid) {
                return bean;
            }
        }
        CategoriesBean bean = new CategoriesBean(null, sid, 0, 0, DaoUtils.getCategoryInfo(String.valueOf(sid)).getName());
        return bean;
    }

    private static BookListActivity openBookList(CategoriesBean bean, AreaInfo province) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookListActivity.class);
        intent.putExtra("CategoriesBean", bean);
        intent.putExtra("province", province);
        return Robolectric.buildActivity(BookListActivity.class, intent).setup().visible().get();
    }

    private static RecyclerView pageList(BookListActivity screen) {
        waitFor(() -> !screen.getSupportFragmentManager().getFragments().isEmpty()
                && screen.getSupportFragmentManager().getFragments().get(0).getView() != null);
        Fragment first = screen.getSupportFragmentManager().getFragments().get(0);
        return first.getView().findViewById(R.id.xrecyclerView);
    }

    /** Saves the screen as target/screens/NAME.png, to be looked at. */
    private static void snap(String name, Activity activity) throws IOException {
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
