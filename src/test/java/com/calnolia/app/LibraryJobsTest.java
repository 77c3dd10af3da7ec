package com.calnolia.app;

import static com.calnolia.app.StandInSupport.tap;
import static com.calnolia.app.StandInSupport.textOf;
import static com.calnolia.app.StandInSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.WelcomeModel;
import com.calnolia.app.services.UserService;
import com.calnolia.app.ui.BookDetailActivity_New;
import com.calnolia.app.ui.BookLocalSearchActivity;
import com.calnolia.app.ui.MainActivity;
import com.calnolia.app.ui.OnlineSearchActivity;
import com.calnolia.app.ui.UpdateBookActivityNew;
import com.calnolia.app.ui.booklist.BookListActivity;
import com.calnolia.app.ui.fragment.OnlineSearchFragment;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.CountryAreaJsonInfo;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.gen.DaoMaster;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.db.DaoManager;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.FilePathUtils;
import com.calnolia.base.utils.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Library jobs through the app's own screens against the stand-in web service (started here on a
 * free port): a category's book list, an area's and a city's; the online search from the home tab;
 * downloaded books found by a content search; a book update found at the app's start; an older
 * install's books kept by an update's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryJobsTest extends StandInServerBase {

    @Test
    public void categoryAndAreaBookLists() throws Exception {
        syncCatalogue();
        // A tap on a category cell of the home tab opens its book list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View nationalCell = categoryCell(main, "国家规范");
        snap("home-categories", main);
        nationalCell.performClick();
        BookListActivity national = nextBookList(main);
        assertEquals("国家规范", ((TextView) national.findViewById(R.id.title_text)).getText().toString());
        ViewPager pages = national.findViewById(R.id.viewPager);
        assertEquals(3, pages.getAdapter().getCount());
        // Category 401 holds books 1001 and 1002: both on the first load.
        RecyclerView list = pageList(national);
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        snap("booklist-401", national);
        assertEquals(2, list.getAdapter().getItemCount());

        // The area cell asks for the province: local standards of Beijing (province 10047) hold book 1007.
        categoryCell(main, "地方标准").performClick();
        Dialog areas = ShadowDialog.getLatestDialog();
        Spinner provinces = areas.findViewById(R.id.spinner_province);
        waitFor(() -> provinces.getAdapter() != null && provinces.getAdapter().getCount() > 0);
        for (int i = 0; i < provinces.getAdapter().getCount(); i++) {
            if ("北京".equals(provinces.getAdapter().getItem(i))) {
                provinces.setSelection(i);
            }
        }
        tap(areas.findViewById(R.id.ok));
        BookListActivity local = nextBookList(main);
        assertEquals(10047, ((AreaInfo) local.getIntent().getParcelableExtra("province")).getSid());
        RecyclerView areaList = pageList(local);
        waitFor(() -> areaList.getAdapter().getItemCount() >= 1);
        snap("booklist-201-beijing", local);
        assertEquals(1, areaList.getAdapter().getItemCount());

        // The region cell asks for the region: region standards of 华东 (region 2) hold book 1013.
        tap(categoryCell(main, "区域标准"));
        Dialog regions = ShadowDialog.getLatestDialog();
        Spinner names = regions.findViewById(R.id.spinner_province);
        waitFor(() -> names.getAdapter() != null && names.getAdapter().getCount() == 3);
        names.setSelection(1);
        assertEquals("华东", names.getSelectedItem());
        regions.findViewById(R.id.ok).performClick();
        BookListActivity region = nextBookList(main);
        RecyclerView regionList = pageList(region);
        waitFor(() -> regionList.getAdapter().getItemCount() >= 1);
        snap("booklist-601-east", region);
        assertEquals(1, regionList.getAdapter().getItemCount());
        String row = textOf(bookRow(regionList, 0));
        assertTrue(row, row.contains("华东地区建筑节能技术导则"));
    }

    @Test
    public void cityPickerListsTheCitiesOfTheChosenProvince() throws Exception {
        // The first start, which stores the catalogue that the app ships.
        StandInSupport.startApp();
        // The city cell asks for a province, then one of its cities: Guangzhou (4401) holds book 1009.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        tap(categoryCell(main, "城市标准"));
        Dialog areas = ShadowDialog.getLatestDialog();
        // Its window is transparent: the layout draws the panel that its labels stand on.
        android.graphics.drawable.Drawable panel = ((View) areas.findViewById(R.id.title).getParent()).getBackground();
        assertTrue("the dialog has no panel", panel != null && panel.getOpacity() != android.graphics.PixelFormat.TRANSPARENT);
        Spinner provinces = areas.findViewById(R.id.spinner_province);
        Spinner cities = areas.findViewById(R.id.spinner_downtown);
        waitFor(() -> provinces.getAdapter() != null && cities.getAdapter() != null);
        for (int i = 0; i < provinces.getAdapter().getCount(); i++) {
            if ("广东省".equals(provinces.getAdapter().getItem(i))) {
                provinces.setSelection(i);
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("广州市", cities.getAdapter().getItem(0));
        tap(areas.findViewById(R.id.ok));
        BookListActivity city = nextBookList(main);
        assertEquals(4401, ((AreaInfo) city.getIntent().getParcelableExtra("area")).getSid());
        RecyclerView list = pageList(city);
        waitFor(() -> list.getAdapter().getItemCount() >= 1);
        assertEquals(1, list.getAdapter().getItemCount());

        // A refresh of the areas that lists one without a name fails and keeps no version: the next one stores them.
        WelcomeModel model = new WelcomeModel();
        String refresh = "{status:'success',data:{version:'2099',areas:[{sid:10046,pid:0,name:'中国',child:[{sid:4401,pid:10046}]}]}}";
        assertThrows(RuntimeException.class, () -> model.getCountryarea(JSON.parseObject(refresh, CountryAreaJsonInfo.class)));
        model.getCountryarea(JSON.parseObject(refresh.replace("pid:10046}", "pid:10046,name:'广州市'}"), CountryAreaJsonInfo.class));
        assertEquals(2, CommonAppContext.getDaoSession().getAreaInfoDao().count());
    }

    @Test
    public void contentSearchFindsDownloadedBooks() throws Exception {
        // Two .zxd books (1001, 1003) and a chapter-and-image book (1009), each downloaded from
        // its detail screen.
        for (int[] book : new int[][]{{1001, 401}, {1003, 402}, {1009, 124}}) {
            downloadFromDetail(storedBook(book[0], book[1]));
        }

        // A content search (the style button switches from titles to contents) for a word all
        // three hold lists all three.
        BookLocalSearchActivity search = Robolectric.buildActivity(BookLocalSearchActivity.class).setup().visible().get();
        search.findViewById(R.id.tv_search_style).performClick();
        assertEquals("内容", ((TextView) search.findViewById(R.id.tv_search_style)).getText().toString());
        ((EditText) search.findViewById(R.id.et_search)).setText("制定");
        search.findViewById(R.id.tv_start_search).performClick();
        RecyclerView hits = search.findViewById(R.id.list_view);
        View states = search.findViewById(R.id.multiStateView);
        waitFor(() -> hits.getAdapter().getItemCount() >= 3 && search.findViewById(R.id.tv_start_search).isEnabled());
        snap("local-search-content", search);
        assertEquals(3, hits.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, states.getVisibility());
    }

    @Test
    public void contentSearchGoesOnPastABookWhoseFilesAreGone() throws Exception {
        // Two chapter books downloaded; then the files of 1005, which the search takes first (the
        // newer), are gone from the phone, as after its storage was cleared.
        for (int[] book : new int[][]{{1004, 402}, {1005, 403}}) {
            downloadFromDetail(storedBook(book[0], book[1]));
        }
        File gone = new File(FilePathUtils.getFilePath() + 1005);
        assertTrue(gone.isDirectory());
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(gone.toPath())) {
            files.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }

        // A content search for a word both hold still lists 1004.
        BookLocalSearchActivity search = Robolectric.buildActivity(BookLocalSearchActivity.class).setup().visible().get();
        search.findViewById(R.id.tv_search_style).performClick();
        ((EditText) search.findViewById(R.id.et_search)).setText("制定");
        search.findViewById(R.id.tv_start_search).performClick();
        RecyclerView hits = search.findViewById(R.id.list_view);
        waitFor(() -> search.findViewById(R.id.tv_start_search).isEnabled());
        assertEquals(1, hits.getAdapter().getItemCount());
    }

    @Test
    public void titleSearchWithinAMainCategoryOfOneChild() throws Exception {
        syncCatalogue();
        downloadFromDetail(storedBook(1007, 201));
        // The shelf's filter as its dialog stores it: all of 地方标准 (200), whose one child is 201.
        MMKVUtils.put("areaType", 2);
        MMKVUtils.put("mainTypeId", 200);
        MMKVUtils.put("childTypeId", 200);
        MMKVUtils.put("provinceId", -1);

        // A title search lists the book.
        MMKVUtils.put("searchStyle", true);
        BookLocalSearchActivity search = Robolectric.buildActivity(BookLocalSearchActivity.class).setup().visible().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("北京");
        search.findViewById(R.id.tv_start_search).performClick();
        RecyclerView hits = search.findViewById(R.id.list_view);
        waitFor(() -> hits.getAdapter().getItemCount() >= 1);
        assertEquals(1, hits.getAdapter().getItemCount());
    }

    @Test
    public void contentSearchStartedAgainWhileItScansListsItsHit() throws Exception {
        downloadFromDetail(storedBook(1001, 401));
        // The keyboard's search key, pressed a second time while the first content scan runs.
        BookLocalSearchActivity search = Robolectric.buildActivity(BookLocalSearchActivity.class).setup().visible().get();
        search.findViewById(R.id.tv_search_style).performClick();
        EditText word = search.findViewById(R.id.et_search);
        word.setText("制定");
        word.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        word.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        RecyclerView hits = search.findViewById(R.id.list_view);
        waitFor(() -> hits.getAdapter().getItemCount() >= 1 && search.findViewById(R.id.tv_start_search).isEnabled());
        assertEquals(1, hits.getAdapter().getItemCount());
    }

    @Test
    public void onlineSearchFromTheHomeTab() throws Exception {
        // The home tab's search box opens the search screen; its smart page lists what the
        // server matched, and a row opens the book's detail with the keyword.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(main.findViewById(R.id.et_search));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(OnlineSearchActivity.class.getName(), opened.getComponent().getClassName());
        OnlineSearchActivity search = Robolectric.buildActivity(OnlineSearchActivity.class, opened).setup().visible().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("防火");
        tap(search.findViewById(R.id.tv_start_search));
        // The pager's first page: smart matching.
        Fragment smart = search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OnlineSearchFragment).findFirst().get();
        RecyclerView hits = smart.getView().findViewById(R.id.xrecyclerView);
        waitFor(() -> bookRows(hits) > 1);
        snap("online-search", search);
        // 建筑设计防火规范 (1001) matches by its title and comes first.
        tap(bookRow(hits, 0));
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(BookDetailActivity_New.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001, ((BookInfo) detail.getParcelableExtra("BookInfo")).getSid());
        assertEquals("防火", detail.getStringExtra("searchstr"));
    }

    /**
     * A book the app downloaded has a newer version: the app's start finds it (and stores the
     * abolished books the server lists), the profile's 图书更新 row lists it, and its update
     * downloads the new version, whose files are of a newer format than the app reads.
     */
    @Test
    public void startFindsABookUpdateThatTheUpdateScreenDownloads() throws Exception {
        BookInfo book = storedBook(1012, 403);
        downloadFromDetail(book);
        server.publishBookUpdate(1012);
        server.publishBookFormat(1012, "2020010100000000");
        // The app starts as a user starts it (its privacy dialog agreed).
        Intent mainIntent = StandInSupport.startApp();
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertTrue("no status refresh", jobs.getAllPendingJobs().stream()
                .anyMatch(job -> job.getService().getClassName().equals(UserService.class.getName())));
        // The start's status call marks the book for update; the start also stores the abolished books.
        waitFor(() -> "1012".equals(MMKVUtils.get("update_bookinfo", "")));
        waitFor(() -> DaoUtils.getBookInfo("1011") != null);
        assertEquals("砌体结构设计规范", DaoUtils.getBookInfo("1011").getText());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().visible().get();
        tap(main.findViewById(R.id.nav_item_more));
        View row = main.findViewById(R.id.my_update_book);
        row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("no update mark", main.findViewById(R.id.my_update_book_dot).isShown());
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the reader that the detail screen opened
        }
        StandInSupport.afterTheTapGuard(); // the row ignores a tap within a second of the detail screen's
        tap(row);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(UpdateBookActivityNew.class.getName(), opened.getComponent().getClassName());
        UpdateBookActivityNew updates = Robolectric.buildActivity(UpdateBookActivityNew.class, opened).setup().visible().get();
        RecyclerView list = updates.findViewById(R.id.recyclerview);
        waitFor(() -> list.getChildCount() == 1);
        shadowOf(app).clearStartedServices(); // those the start started
        tap(list.getChildAt(0).findViewById(R.id.update_book));
        ((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        @SuppressWarnings("unchecked")
        Class<? extends Service> service = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
        list.setPadding(0, list.getHeight(), 0, 0); // the row is off screen when its download ends: the list holds no view of it
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Robolectric.buildService(service, started).create().startCommand(0, 1);
        waitFor(() -> "暂无可更新的图书".contentEquals(((TextView) updates.findViewById(R.id.text)).getText()));
        assertEquals("", MMKVUtils.get("update_bookinfo", "x"));
        assertEquals("2.0", DaoUtils.getBookInfo("1012").getAlterver());

        // On the shelf the book asks for an upgrade instead of opening; its 立即升级 shows the
        // update dialog of a newer app.
        server.publishUpdate("9.9.9");
        try {
            MainActivity shelf = ReaderJobsTest.tapOnShelf(book);
            assertNull(shadowOf(shelf).getNextStartedActivity());
            shadowOf(android.os.Looper.getMainLooper()).idle();
            tap(shelf.getSupportFragmentManager().findFragmentByTag("tips").getView().findViewById(R.id.button1));
            waitFor(() -> shelf.getSupportFragmentManager().findFragmentByTag("update") != null);
            assertNull(shelf.getSupportFragmentManager().findFragmentByTag("tips"));
            assertTrue(((androidx.fragment.app.DialogFragment) shelf.getSupportFragmentManager().findFragmentByTag("update")).getDialog().isShowing());
        } finally {
            server.publishUpdate("3.2.1"); // taken back: the later tests start with no update offered
        }
    }

    /**
     * An update that gives an entity a new number (greenDAO makes its column NOT NULL, with no
     * default) keeps the books of the older install: its start upgrades their table.
     */
    @Test
    public void booksOfAnOlderInstallAreKeptByTheUpdatesStart() {
        CommonAppContext app = (CommonAppContext) RuntimeEnvironment.getApplication();
        CommonAppContext.getDaoSession().getDatabase().close();
        File file = app.getDatabasePath(DaoManager.DB_NAME);
        SQLiteDatabase.deleteDatabase(file);
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE \"BOOK_INFO\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"SID\" INTEGER NOT NULL UNIQUE, \"TEXT\" TEXT)");
        old.execSQL("INSERT INTO \"BOOK_INFO\" (\"SID\", \"TEXT\") VALUES (1012, '建筑设计防火规范')");
        old.setVersion(DaoMaster.SCHEMA_VERSION - 1);
        old.close();
        app.initDB();
        assertEquals("建筑设计防火规范", DaoUtils.getBookInfo("1012").getText());
    }

    private static int bookRows(RecyclerView list) {
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            rows += list.getChildAt(i).findViewById(R.id.recycleitem) != null ? 1 : 0;
        }
        return rows;
    }

    /** The row of the list's n-th book (the list's header row holds none). */
    private static View bookRow(RecyclerView list, int n) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.recycleitem);
            if (row != null && n-- == 0) {
                return row;
            }
        }
        throw new AssertionError("no book row " + n);
    }

    /**
     * The book as the user finds it: the home tab's search box, its title (from the sample
     * catalogue) searched, its row tapped; gives the book that the detail screen is opened with.
     */
    static BookInfo storedBook(int sid, int category) {
        JSONArray books;
        try {
            books = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/standin/data/catalog.json")),
                    StandardCharsets.UTF_8)).getJSONArray("books");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String title = books.stream().map(JSONObject.class::cast).filter(b -> b.getIntValue("sid") == sid).findFirst().get().getString("text");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(main.findViewById(R.id.et_search));
        OnlineSearchActivity search = Robolectric.buildActivity(OnlineSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        ((EditText) search.findViewById(R.id.et_search)).setText(title);
        tap(search.findViewById(R.id.tv_start_search));
        Fragment smart = search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OnlineSearchFragment).findFirst().get();
        RecyclerView hits = smart.getView().findViewById(R.id.xrecyclerView);
        waitFor(() -> bookRows(hits) > 0);
        tap(bookRow(hits, 0));
        BookInfo book = shadowOf(search).getNextStartedActivity().getParcelableExtra("BookInfo");
        assertEquals(sid, book.getSid());
        assertEquals(String.valueOf(category), book.getCatalogsid());
        return book;
    }

    /** Downloads the book from its detail screen, as the user does; gives the screen. */
    static BookDetailActivity_New downloadFromDetail(BookInfo book) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, BookDetailActivity_New.class);
        intent.putExtra("BookInfo", book);
        BookDetailActivity_New detail = Robolectric.buildActivity(BookDetailActivity_New.class, intent).setup().visible().get();
        waitFor(() -> detail.findViewById(R.id.catalog_progressbar).getVisibility() == View.GONE);
        // The button ignores a tap within a second of the last one (AppContext.isFastDoubleClick).
        StandInSupport.afterTheTapGuard();
        shadowOf(app).clearStartedServices(); // the download's service is the next one started
        detail.findViewById(R.id.start_reading).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        @SuppressWarnings("unchecked")
        Class<? extends Service> service = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
        Robolectric.buildService(service, started).create().startCommand(0, 1);
        waitForDownload(book);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        snap("book-detail-" + book.getSid(), detail);
        return detail;
    }

    private static void waitForDownload(BookInfo book) {
        waitFor(() -> {
            DownMap stored = DaoUtils.getDownMap(String.valueOf(book.getSid()));
            return stored != null && stored.getStatu() == 1005;
        });
    }

    /**
     * Starts the app twice, as the user does: the first start stores the catalogue shipped in
     * its assets, the next one the server's.
     */
    static void syncCatalogue() {
        StandInSupport.startApp();
        StandInSupport.startApp();
    }

    /** The home tab's cell (sort_view) of the category with this name. */
    private static View categoryCell(MainActivity main, String name) {
        waitFor(() -> main.findViewById(R.id.mSortGridView) != null
                && ((GridView) main.findViewById(R.id.mSortGridView)).getChildCount() > 0);
        GridView cells = main.findViewById(R.id.mSortGridView);
        for (int i = 0; i < cells.getChildCount(); i++) {
            if (name.equals(((TextView) cells.getChildAt(i).findViewById(R.id.sort_name)).getText().toString())) {
                return cells.getChildAt(i).findViewById(R.id.sort_view);
            }
        }
        throw new AssertionError("no category cell " + name);
    }

    private static BookListActivity nextBookList(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(BookListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BookListActivity.class, intent).setup().visible().get();
    }

    private static RecyclerView pageList(androidx.fragment.app.FragmentActivity screen) {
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
