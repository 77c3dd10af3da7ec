/*
 * Drives the tabbed app's first tab, the catalogue screen, through Robolectric against a local
 * StandInServer reached via the static AppConfig.HOST. The first test begins with HOST on a port
 * nobody listens on, then retries against the server and walks the catalogue levels, the region,
 * province and city pickers and the regulatory catalogue, checking the intents each tap starts.
 * The second test publishes a state message and checks that confirming it exits with status 0 and
 * removes catalog.xml. The helpers read list rows as adapter maps keyed "ItemTitle" and
 * "ItemImage", and take started intents in the order they were started.
 */
package com.calnolia.app.activity;

import static com.calnolia.app.StandInSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.base.config.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The older tab app's online catalogue of MyTabActivity's first tab, against the
 * stand-in's shipped catalogue with its region (areatype 1) and city (areatype 3) catalogues.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MyTabActivityTest.RealTabSpec.class, MyTabActivityTest.RealTabHost.class,
        MyTabActivityTest.RealTabActivity.class, MyTabActivityTest.RealActivityGroup.class,
        MyTabActivityTest.TabActivities.class})
public class OnlineCatalogueJobTest {

    // Created inside each test rather than in a setup method, so it stays null if a test fails
    // before starting it.
    private StandInServer server;

    @After
    public void stopServer() throws Exception {
        // Guards the case where a test failed before creating the server.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void catalogueLevelsPickersNoticesAndUpdatePromptAfterARetry() throws Exception {
        server = new StandInServer();
        // Port 0 lets the system pick a free port, which the test later reads back through
        // server.port().
        server.start(0);
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        // Published before the tabs are built, so the start-up version check already sees the
        // newer version.
        server.publishUpdate("3.3.0"); // a newer version: the start-up check offers the update

        // Mistake: no server answers, so the catalogue screen shows its no-network view.
        try (ServerSocket closed = new ServerSocket(0)) {
            // The socket takes a free port and try-with-resources closes it straight away, so the
            // URL names a port with no listener and the first load fails.
            AppConfig.HOST = "http://127.0.0.1:" + closed.getLocalPort();
        }
        MyTabActivity tabs = Robolectric.buildActivity(MyTabActivity.class,
                new Intent(app, MyTabActivity.class)).setup().get();
        CrierionCatalogActivity home = (CrierionCatalogActivity) tabs.getCurrentActivity();
        // Requires both the no-network view to be shown and the catalogue bar to be hidden, so a
        // half-drawn state does not pass.
        waitFor(() -> home.findViewById(R.id.signal_linear).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.crierion_catalog_bar).getVisibility() == View.GONE);

        // HOST is switched before the retry click, because the retry reads it again.
        AppConfig.HOST = "http://127.0.0.1:" + server.port();
        home.findViewById(R.id.retry_button).performClick();
        ListView list = home.findViewById(R.id.ListView01);
        // titles() stays empty while the list is hidden or has no adapter, so six titles means the
        // top level has loaded and is visible.
        waitFor(() -> titles(list).size() == 6);
        assertEquals(List.of("国家规范", "地方标准", "标准图集", "区域标准", "地方法规", "法规公告"), titles(list));
        assertEquals(R.drawable.category, item(list, 0).get("ItemImage"));
        assertTrue(new File(app.getFilesDir(), "catalog.xml").exists());
        // The catalogue parsed from the download is also stored in the database. Id 403 is the
        // third second-level row, which matches the title asserted below.
        assertEquals("给水排水", AppContext.catalogDatabaseAdapter.query(403).getText());
        assertNotNull(AppContext.catalogDatabaseAdapter.query(180000000));
        // The update offer from the start-up check arrives asynchronously. It is dismissed so
        // later dialog lookups find the pickers instead.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("软件更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Second level with icons; a category opens its book list.
        list.performItemClick(null, 0, 0);
        waitFor(() -> titles(list).equals(List.of("建筑设计", "结构工程", "给水排水")));
        assertEquals(R.drawable.sewerage, item(list, 2).get("ItemImage"));
        // The first second-level row starts the book list with id 401.
        list.performItemClick(null, 0, 0);
        Intent books = started(CrierionListActivity.class);
        assertEquals(401, books.getIntExtra("id", 0));

        // Region picker (areatype 1).
        home.findViewById(R.id.back_botton_icon).performClick();
        // The back icon returns the same ListView to the six top-level rows. Every picker section
        // starts from this state.
        waitFor(() -> titles(list).size() == 6);
        // Position 3 is 区域标准, which opens the region dialog instead of a sub-level.
        list.performItemClick(null, 3, 0);
        Dialog regionDialog = ShadowDialog.getLatestDialog();
        ListView regionList = regionDialog.findViewById(R.id.area_list);
        assertEquals(3, regionList.getAdapter().getCount()); // the region list the app ships
        // Region row 1 leads to areaid 2, as asserted on the book-list intent below.
        regionList.performItemClick(null, 1, 0);
        waitFor(() -> titles(list).equals(List.of("区域建筑标准")));
        list.performItemClick(null, 0, 0);
        books = started(CrierionListActivity.class);
        assertEquals(2, books.getIntExtra("areaid", 0));
        assertEquals(1, books.getIntExtra("areatype", 0));
        // The region's book, whose download asks for a VIP account (its downenable is 2).
        View regionBook = onlyBook(books, "华东地区建筑节能技术导则");
        // The toast is read right after the click, so the refusal is shown synchronously, without
        // a network round trip.
        regionBook.findViewById(R.id.linearlayout_download).performClick();
        assertEquals("请您登录VIP账号后进行下载", ShadowToast.getTextOfLatestToast());

        // Province picker (areatype 2).
        home.findViewById(R.id.back_botton_icon).performClick();
        waitFor(() -> titles(list).size() == 6);
        // Position 1 (地方标准) opens the province dialog (areatype 2).
        list.performItemClick(null, 1, 0);
        ListView provinces = ShadowDialog.getLatestDialog().findViewById(R.id.province_list);
        assertEquals(3, provinces.getAdapter().getCount());
        provinces.performItemClick(null, 2, 0); // 广东省
        waitFor(() -> titles(list).equals(List.of("地方建筑标准")));
        list.performItemClick(null, 0, 0);
        books = started(CrierionListActivity.class);
        // The third province leads to areaid 10049.
        assertEquals(10049, books.getIntExtra("areaid", 0));
        // That catalogue holds no books of the province: its list says so.
        CrierionListActivity none = Robolectric.buildActivity(CrierionListActivity.class, books).setup().get();
        // The first child of the no-book view holds the message checked below.
        View noBooks = none.findViewById(R.id.no_book_linear);
        waitFor(noBooks::isShown);
        assertEquals("暂无图书", ((TextView) ((ViewGroup) noBooks).getChildAt(0)).getText().toString());

        // City picker (areatype 3): province and city spinners, then the city's list.
        home.findViewById(R.id.back_botton_icon).performClick();
        waitFor(() -> titles(list).size() == 6);
        // Position 4 (地方法规) opens the city dialog with its province and city spinners.
        list.performItemClick(null, 4, 0);
        Dialog cityDialog = ShadowDialog.getLatestDialog();
        ((Spinner) cityDialog.findViewById(R.id.provinces)).setSelection(2); // 广东省
        // Runs what the selection posted to the main looper before OK is pressed, so the dialog
        // acts on the chosen province.
        shadowOf(Looper.getMainLooper()).idle();
        cityDialog.findViewById(R.id.city_btnOk).performClick();
        books = started(CrierionListActivity.class);
        // Province index 2 gives city areaid 4401 and areatype 3.
        assertEquals(4401, books.getIntExtra("areaid", 0));
        assertEquals(3, books.getIntExtra("areatype", 0));
        onlyBook(books, "广东省建筑防火技术规程");

        // The regulatory pseudo-catalogue.
        list.performItemClick(null, 5, 0);
        // Position 5 starts the list directly with id 180000000 and areatype 6, the id found in
        // the database earlier.
        books = started(CrierionListActivity.class);
        assertEquals(180000000, books.getIntExtra("id", 0));
        assertEquals(6, books.getIntExtra("areatype", 0));

        // A new screen (a rotation, a process restore) with the catalogue cached loads the list too.
        ListView again = Robolectric.buildActivity(CrierionCatalogActivity.class).setup().get().findViewById(R.id.ListView01);
        // The activity is built on its own, outside the tabs, and fills the list from the
        // catalogue already saved.
        waitFor(() -> titles(again).size() == 6);
    }

    @Test
    public void aStateMessageFromTheStartUpCheckIsShownAndEndsTheApp() throws Exception {
        // This test has its own server, with the update check answering with a state message.
        server = new StandInServer();
        server.start(0);
        server.publishStateMessage("此版本已停用，请安装新版本");
        AppConfig.HOST = "http://127.0.0.1:" + server.port();
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MyTabActivity.class, new Intent(app, MyTabActivity.class)).setup();
        // Waits for the catalogue file as well as the dialog, so the later check that it was
        // deleted is meaningful.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && new File(app.getFilesDir(), "catalog.xml").exists());
        AlertDialog stop = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("此版本已停用，请安装新版本", shadowOf(stop).getMessage().toString());

        // Installed as the security manager before the click, so the handler's System.exit is
        // recorded in exit.status and the catch below ends the click.
        ExitAndCityDialogTest.ExitRefused exit = new ExitAndCityDialogTest.ExitRefused();
        System.setSecurityManager(exit);
        try {
            stop.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException refused) {
            // System.exit, the handler's last act
        } finally {
            // Removed in finally so later tests run without the refusing manager.
            System.setSecurityManager(null);
        }
        assertEquals(Integer.valueOf(0), exit.status);
        // The exit path removed the stored catalogue before exiting.
        assertFalse(new File(app.getFilesDir(), "catalog.xml").exists());
    }

    /** Opens the book list the intent names; it lists the one book given, whose row it returns. */
    private static View onlyBook(Intent intent, String name) {
        // Built from the intent a tap started, so the list loads the same areaid and areatype the
        // catalogue passed on.
        CrierionListActivity screen = Robolectric.buildActivity(CrierionListActivity.class, intent).setup().get();
        ListView books = screen.findViewById(R.id.crierion_book_list);
        waitFor(() -> books.getAdapter() != null);
        assertEquals(1, books.getAdapter().getCount());
        // Renders row 0 with a null convertView, so a fresh row is inflated from the adapter's
        // data even if the list never laid it out.
        View row = books.getAdapter().getView(0, null, books);
        assertEquals(name, ((TextView) row.findViewById(R.id.book_name)).getText().toString());
        return row;
    }

    // The catalogue adapter's items are maps, so the unchecked cast holds for these lists.
    @SuppressWarnings("unchecked")
    private static Map<String, Object> item(ListView list, int position) {
        return (Map<String, Object>) list.getAdapter().getItem(position);
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // The loop stops at once when the adapter is null or the list is not VISIBLE, so callers
        // waiting on titles also wait for visibility.
        for (int i = 0; adapter != null && list.getVisibility() == View.VISIBLE && i < adapter.getCount(); i++) {
            titles.add((String) item(list, i).get("ItemTitle"));
        }
        return titles;
    }

    private static Intent started(Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls walk the
        // started activities in order. With nothing started, the getComponent call below fails.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
