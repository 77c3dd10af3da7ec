/*
 * Robolectric tests of the tab app's first tab against the server that StandInServerBase provides.
 * openFirstTab runs before each test: it reports mounted storage with ample free space, clears
 * AppContext's static lists, builds MyTabActivity and waits for the six top catalogues. Screens
 * are reached by tapping, and open then builds the activity named by the latest started intent.
 * Downloads and fetches finish on the app's own threads, so results are polled with waitFor.
 * shelved reads the shelf under the same string lock the app uses.
 */
package com.calnolia.app.activity;

import static com.calnolia.app.StandInSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.StandInServerBase;
import com.calnolia.app.StandInSupport;
import com.calnolia.app.util.AppStatusService;
import com.calnolia.app.util.CustomDialog;
import com.calnolia.app.util.HttpDownloader;
import com.calnolia.base.config.AppConfig;
import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs of the older tab app, from MyTabActivity's first tab against the stand-in: category book
 * lists and regulatory notices, online search, queueing downloads, online reading, the table of
 * contents, the local chapter reader and share for points.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MyTabActivityTest.RealTabSpec.class, MyTabActivityTest.RealTabHost.class,
        MyTabActivityTest.RealTabActivity.class, MyTabActivityTest.RealActivityGroup.class,
        MyTabActivityTest.TabActivities.class})
public class OnlineBookJobsTest extends StandInServerBase {

    // Set fresh by openFirstTab for every test. After a tap, catalogue shows the children of a top
    // catalogue in the same ListView.
    private MyTabActivity tabs;
    private CrierionCatalogActivity home;
    private ListView catalogue;

    /** MyTabActivity's first tab with its top catalogues listed; 1 GB free for downloads. */
    @Before
    public void openFirstTab() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 250,000 free and available blocks of Robolectric's 4,096 bytes come to about 1 GB,
        // enough for the app's free-space check to let downloads through.
        ShadowStatFs.registerStats(new File(AppContext.path), 300_000, 250_000, 250_000);
        // The lists are static, so without clearing them a previous test's entries would carry
        // into this one.
        AppContext.interfaceList.clear();
        AppContext.downloadList.clear();
        tabs = Robolectric.buildActivity(MyTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyTabActivity.class)).setup().get();
        home = (CrierionCatalogActivity) tabs.getCurrentActivity();
        catalogue = home.findViewById(R.id.ListView01);
        // Waits for the adapter and for six rows, the number of top catalogues listed.
        waitFor(() -> catalogue.getAdapter() != null && catalogue.getAdapter().getCount() == 6);
    }

    @Test
    public void categoryListReadsOnlineAndNoticesGoToTheShelf() throws Exception {
        CrierionListActivity books = bookList(0, 0);
        ListView list = books.findViewById(R.id.crierion_book_list);
        assertEquals(List.of("建筑设计防火规范", "民用建筑设计统一标准"), names(list));
        // The adapter is kept so the retry can be seen replacing it; the same count afterwards
        // shows the refetch lists the same two books.
        Object shown = list.getAdapter();
        books.findViewById(R.id.retry_button_list).performClick(); // fetches the list again
        waitFor(() -> list.getAdapter() != shown);
        assertEquals(2, list.getAdapter().getCount());

        // A book not downloaded opens in the online reader, whose page drives it through "client".
        row(list, 0).performClick();
        OnlineReadActivty reader = open(OnlineReadActivty.class);
        WebView page = reader.findViewById(R.id.online_detail_view);
        String url = shadowOf(page).getLastLoadedUrl();
        // The reader loads the server's read page, with book 1001 as the last query parameter.
        assertTrue(url, url.startsWith(AppConfig.HOST + "/mobileonlineread/readprocess.aspx?") && url.endsWith("&bid=1001"));
        // Fetching that URL with the app's own downloader shows that the page holds the first
        // chapter's text.
        assertTrue(new HttpDownloader().download(url).contains("1 总则"));
        Object client = shadowOf(page).getJavascriptInterface("client");
        // The page's JavaScript object is reached by reflection and setTitle is called as the page
        // would call it; the title view shows it only after the main looper idles.
        client.getClass().getMethod("setTitle", String.class).invoke(client, "1 总则");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 总则", ((TextView) reader.findViewById(R.id.online_detail_title)).getText().toString());
        reader.findViewById(R.id.tool_next_btn).performClick();
        // The next button drives the page by loading a javascript: URL instead of a new page.
        assertEquals("javascript:next();", shadowOf(page).getLastLoadedUrl());

        // Regulatory notices: newest first; "download" puts one on the shelf, then it reads locally.
        home.findViewById(R.id.back_botton_icon).performClick();
        // Back returns the same ListView to the top catalogues, so both its visibility and its six
        // rows are waited for.
        waitFor(() -> catalogue.getVisibility() == View.VISIBLE && catalogue.getAdapter().getCount() == 6);
        catalogue.performItemClick(null, 5, 0);
        CrierionListActivity notices = open(CrierionListActivity.class);
        ListView noticeList = notices.findViewById(R.id.crierion_book_list);
        waitFor(() -> noticeList.getAdapter() != null);
        assertEquals(2, noticeList.getAdapter().getCount());
        assertTrue(names(noticeList).get(0).contains("建筑设计防火规范"));
        // The row's download link puts the notice on the shelf; a freshly made row then shows 阅读
        // as its state.
        row(noticeList, 0).findViewById(R.id.linearlayout_download).performClick();
        View read = row(noticeList, 0);
        assertEquals("阅读", ((TextView) read.findViewById(R.id.text_downenable)).getText().toString());
        read.performClick();
        BookDetailActivity detail = open(BookDetailActivity.class);
        // Local reading passes the chapter text through loadDataWithBaseURL, so the content is
        // read from there and not from a URL.
        String content = shadowOf((WebView) detail.findViewById(R.id.detail_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(content, content.contains("自2018年10月1日起实施"));
    }

    @Test
    public void aLongPressOnABookShowsItsChoicesWithoutOpeningIt() {
        CrierionListActivity books = bookList(0, 0);
        ListView list = books.findViewById(R.id.crierion_book_list);
        // Waits for layout frames, so the row has a size and position to touch.
        StandInSupport.waitForFrames(() -> list.getChildCount() > 0);
        View first = list.getChildAt(0);
        int[] at = new int[2];
        first.getLocationInWindow(at);
        // The touch lands in the middle of the first row, in window coordinates.
        float x = at[0] + first.getWidth() / 2f, y = at[1] + first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View window = first.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling 200 ms past the long-press timeout lets the long press fire while the finger is
        // still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        // The up event at the same point follows the long press; it must not also count as a
        // click.
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        // Nothing was started: the long press did not open the book.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void searchTypedAndDictatedQueuesDownloadsOfBriefDetailAndImages() throws Exception {
        home.findViewById(R.id.title_search_button).performClick();
        SearchBookListActivity search = open(SearchBookListActivity.class);
        ListView list = search.findViewById(R.id.search_list);
        ((EditText) search.findViewById(R.id.search_text)).setText("建筑");
        search.findViewById(R.id.search_btn).performClick();
        // More than two rows means the search has finished filling the list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        List<String> found = names(list);
        assertTrue(found.toString(), found.contains("建筑设计防火规范") && found.contains("建筑结构荷载规范"));

        // Two downloads queued from the rows: brief, chapter details and their pictures.
        for (String name : new String[]{"建筑设计防火规范", "建筑结构荷载规范"}) {
            // Rows are found by name in the result list, so the order of results does not matter.
            row(list, found.indexOf(name)).findViewById(R.id.linearlayout_download).performClick();
        }
        waitFor(() -> shelved(1001) && shelved(1004));
        // The record of book 1004 must end in state 3 once it is on the shelf.
        assertEquals(3, AppContext.downloadBookDatabaseAdapter.getBook(1004).getState());
        String chapter = new String(Files.readAllBytes(new File(AppContext.path, "com.calnolia.app/1004/100402.htmlz").toPath()),
                StandardCharsets.UTF_8);
        // The saved chapter refers to its picture by a relative image/ path, and that picture is
        // saved beside it in the book's folder.
        assertTrue(chapter, chapter.contains("<img src='image/6001.pngz'>"));
        assertTrue(new File(AppContext.path, "com.calnolia.app/1004/image/6001.pngz").exists());
        assertEquals(3, AppContext.catalogueDatabaseAdapter.query(1001).size());

        // Mistake: too little room left on the download folder.
        ShadowStatFs.registerStats(new File(AppContext.path), 300_000, 1_000, 1_000);
        row(list, found.indexOf("民用建筑设计统一标准")).findViewById(R.id.linearlayout_download).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("书籍下载路径存储空间小于400M"));
        assertEquals(null, AppContext.downloadBookDatabaseAdapter.getBook(1002));

        // Dictated through the speech stand-in.
        search.findViewById(R.id.title_search_button).performClick();
        // The title button starts listening; the heard phrase then drives a search, which the list
        // shows once it finishes.
        assertTrue(SpeechRecognizer.getRecognizer().hear("楼梯"));
        waitFor(() -> names(list).equals(List.of("楼梯 栏杆 栏板")));
        // A picture book: its pictures (getcrierionimg) are saved and listed.
        ShadowStatFs.registerStats(new File(AppContext.path), 300_000, 250_000, 250_000);
        row(list, 0).findViewById(R.id.linearlayout_download).performClick();
        waitFor(() -> shelved(1010));
        // The picture book's three pictures are recorded under its id.
        assertEquals(3, AppContext.imageDatabaseAdapter.query(1010).size());

        // Mistake: a keyword nothing matches.
        ((EditText) search.findViewById(R.id.search_text)).setText("不存在的规范");
        search.findViewById(R.id.search_btn).performClick();
        // The list empties and a toast reports that nothing matched.
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("对不起,未找到您想要的书籍", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadedBookOpensItsContentsTheChapterReaderAndSharesForPoints() throws Exception {
        // the status service the tab host starts; its first report (after five seconds) comes
        // while the book downloads and opens
        ServiceController<AppStatusService> service = Robolectric.buildService(AppStatusService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        CrierionListActivity books = bookList(0, 0);
        ListView list = books.findViewById(R.id.crierion_book_list);
        View first = row(list, 0);
        first.findViewById(R.id.linearlayout_download).performClick();
        // The row made before the tap must show 下载中 while the download runs, before the book
        // reaches the shelf.
        waitFor(() -> "下载中 ".equals(((TextView) first.findViewById(R.id.text_downenable)).getText().toString()));
        waitFor(() -> shelved(1001));

        // Once the book is shelved, tapping its row opens the contents instead of the online
        // reader.
        row(list, 0).performClick();
        CatalogueListActivity contents = open(CatalogueListActivity.class);
        ListView chapters = contents.findViewById(R.id.catalogue_list);
        waitFor(() -> chapters.getAdapter() != null);
        assertEquals(3, chapters.getAdapter().getCount());
        chapters.performItemClick(null, 0, 0);
        BookDetailActivity reader = open(BookDetailActivity.class);
        WebView page = reader.findViewById(R.id.detail_view);
        String dir = "file://" + AppContext.path + "com.calnolia.app/1001/";
        assertEquals(dir + "100101.htmlz", shadowOf(page).getLastLoadedUrl());
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog is captured and waited on to close before the fling, so the next load
        // is not raced by the first.
        waitFor(() -> !loading.isShowing());

        // An upward fling at the bottom of the page turns to the next chapter.
        reader.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 600, 0),
                MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0), 0, -2000);
        // From y 600 to y 100 with velocity -2000 is an upward fling; the reader loads the next
        // chapter file, 100102.
        assertEquals(dir + "100102.htmlz", shadowOf(page).getLastLoadedUrl());

        // Night mode writes and shows the night copy: the page and the reading-mode script that the
        // tab app fetched when it started; the bar sets the brightness overlay.
        waitFor(() -> !AppContext.readModeJS.isEmpty());
        // The day text is read before switching, because the night copy must equal it with
        // AppContext.readModeJS appended.
        String day = text(shadowOf(page).getLastLoadedUrl());
        reader.findViewById(R.id.tool_real_state_btn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.moon_btn).performClick();
        assertEquals(1, AppContext.readState);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("_night.htmlz"));
        String night = text(shadowOf(page).getLastLoadedUrl());
        assertEquals(day + AppContext.readModeJS, night);
        assertTrue(night, night.contains("document.body.style.backgroundColor='#1E1F23'"));
        SeekBar bar = popup.getContentView().findViewById(R.id.book_detail_seekBar);
        bar.setProgress(110);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 110, true);
        // The listener is called directly with fromUser true; progress 110 must set
        // screenIntensity to 40.
        assertEquals(40, AppContext.screenIntensity);
        popup.getContentView().findViewById(R.id.sun_btn).performClick();
        assertEquals(0, AppContext.readState);

        // Mistake: a chapter file gone from the folder.
        assertTrue(new File(AppContext.path, "com.calnolia.app/1001/100103.htmlz").delete());
        chapters.performItemClick(null, 2, 0);
        BookDetailActivity lost = open(BookDetailActivity.class);
        assertEquals("该本书的内容已丢失，请您重新下载!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // closed with back instead of OK: the next button answers that there is no next page
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        lost.findViewById(R.id.tool_next_btn).performClick();
        // With no page loaded, the next button answers that this is the last page.
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());

        // Share for points: a user signed up in the user centre earns the stand-in's score with the
        // first share of the day.
        UserCentreTest.signUp(tabs, "sharer");
        // statusInfo is filled by the service's report; the service is destroyed after it so that
        // no later report runs during the shares.
        waitFor(() -> AppContext.statusInfo != null);
        service.destroy();
        contents.findViewById(R.id.title_search_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // SinaWeibo
        // The first share of the day earns the point.
        waitFor(() -> "恭喜您，首次分享成功并获得1.0点积分！".equals(ShadowToast.getTextOfLatestToast()));
        contents.findViewById(R.id.title_search_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The second share gets the other message, so the order of the two shares matters.
        waitFor(() -> "分享成功，登录后首次分享可以获得积分哦！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The book list of the second-level catalogue at child under the top catalogue at top. */
    private CrierionListActivity bookList(int top, int child) {
        // Tapping a top row refills the same ListView with its children; three rows show that the
        // second level has loaded. For example, bookList(0, 0) opens the first child of the first
        // top catalogue.
        catalogue.performItemClick(null, top, 0);
        waitFor(() -> catalogue.getVisibility() == View.VISIBLE && catalogue.getAdapter().getCount() == 3);
        catalogue.performItemClick(null, child, 0);
        CrierionListActivity books = open(CrierionListActivity.class);
        ListView list = books.findViewById(R.id.crierion_book_list);
        waitFor(() -> list.getAdapter() != null);
        return books;
    }

    /** The text of a page the reader loaded (a file:// URL). */
    private static String text(String url) throws java.io.IOException {
        return new String(Files.readAllBytes(new File(url.substring(7)).toPath()), StandardCharsets.UTF_8);
    }

    /** A downloaded book is on the shelf (under the lock the app's threads share). */
    private static boolean shelved(int book) {
        // String literals are interned, so this literal is the same object as any equal literal in
        // the app, and the block takes the app's own lock.
        synchronized ("数据库访问") {
            return AppContext.bookDatabaseAdapter.getHaveBook(book);
        }
    }

    private static View row(ListView list, int position) {
        // Makes a new row view each time, so it reflects the item's current state rather than a
        // view already on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.book_name)).getText().toString());
        }
        return names;
    }

    /** The screen the last tap started, made from its intent. */
    private static <T extends Activity> T open(Class<T> screen) {
        // Idling first lets a start posted to the main looper be recorded before the intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A tap that started nothing fails here, before the class name is checked.
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
