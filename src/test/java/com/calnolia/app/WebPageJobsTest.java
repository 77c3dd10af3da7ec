package com.calnolia.app;

import static com.calnolia.app.StandInSupport.drawUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.alibaba.fastjson.JSON;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.services.BookReadRemote;
import com.calnolia.app.third.OpenThirdActivity;
import com.calnolia.app.ui.BookDetailActivity_New;
import com.calnolia.app.ui.MainActivity;
import com.calnolia.app.ui.bookread.BookReadFragment;
import com.calnolia.app.ui.task.TaskListActivity;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.global.GlobalDialogWeb;
import com.calnolia.base.webdialog.JavaScriptClass;
import com.calnolia.printmanager.PrintPdfManager;
import com.calnolia.userwebview.WebViewActivity;
import com.calnolia.userwebview.mainprocess.MainProcessCommandService;
import com.calnolia.userwebview.webviewprocess.BaseWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;

/**
 * What web pages ask of the app, given through the JS objects that the app registers (the host
 * runs no page script): the web dialogs' print and VIP, the web screen's load states, title and
 * logout, the page's commands (download, book link, share, score), and the book link. The reader's
 * web dialog's login and purchase are in ReaderJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobsTest extends StandInServerBase {

    private final Application app = RuntimeEnvironment.getApplication();
    /** The main screen, from the app's start. */
    private ActivityController<MainActivity> main;

    /**
     * A reader's print button reaches the host's print service through the app's own parts: the
     * text reader asks BookReadRemote for print (event 605), and the main screen behind it asks the
     * global web window's page, whose print (the host runs no page script: the test gives its call)
     * goes to the main screen's callback, which hands it back to the reader: its page goes to
     * PrintManager. The main screen, which the reader covers, stops and comes back when it closes.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen, on which the search lists the book
    public void printFromAReaderReachesThePrintService() throws Exception {
        Intent start = StandInSupport.startApp();
        // BookReadRemote, the service of the app's main process, which the main screen and the reader bind.
        IBinder remote = Robolectric.buildService(BookReadRemote.class).create().get().onBind(new Intent(app, BookReadRemote.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BookReadRemote.class), remote);
        main = Robolectric.buildActivity(MainActivity.class, start).setup().visible();
        BookDetailActivity_New detail = LibraryJobsTest.downloadFromDetail(LibraryJobsTest.storedBook(1004, 402));
        StandInSupport.afterTheTapGuard(); // the button ignores a tap within a second of the last one
        StandInSupport.tap(detail.findViewById(R.id.start_reading));
        main.pause().stop();
        ActivityController<BookReadFragment> reader = Robolectric.buildActivity(BookReadFragment.class,
                shadowOf(detail).getNextStartedActivity()).setup().visible();
        // Printing asks for Wi-Fi: the phone is on it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // The book opens on its catalogue; back closes it, and the reader's bars show.
        DrawerLayout catalogue = reader.get().findViewById(R.id.drawer_layout);
        drawUntil(reader.get(), () -> catalogue.isDrawerOpen(Gravity.START));
        reader.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        reader.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        drawUntil(reader.get(), () -> reader.get().findViewById(R.id.headerLayout).getTop() == 0);
        StandInSupport.tap(reader.get().findViewById(R.id.iv_print));

        WebView global = GlobalDialogWeb.getDialogWeb().getTaskWeb();
        assertEquals("javascript:mobileCallHandler('{\"action\":\"print\", \"data\": \"\"}')",
                shadowOf(global).getLastEvaluatedJavascript());
        client(global).callClient("{\"action\":\"print\"}");
        idle();
        View thisPage = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "打印当前页");
        assertNotNull("the reader did not ask how to print", thisPage);
        StandInSupport.tap(thisPage);
        // The page is laid out in a web view, whose engine reports it loaded; then it goes to PrintManager,
        // which on this host, without a print service, says so.
        WebView page = ReflectionHelpers.getStaticField(PrintPdfManager.class, "webView");
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("为了适应建筑结构设计的需要"));
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///");
        assertTrue(ShadowLog.getLogsForTag("PrintManager").stream().anyMatch(log -> log.msg.contains("android.software.print")));

        reader.get().onBackPressed();
        assertTrue(reader.get().isFinishing());
        reader.pause();
        main.restart().resume();
        reader.stop().destroy();
        int bound = shadowOf(app).getBoundServiceConnections().size();
        main.pause().stop().destroy(); // the main screen, closed, lets go of BookReadRemote
        assertEquals(bound - 1, shadowOf(app).getBoundServiceConnections().size());
    }

    /** A link on the dialog's page stays in it on the app's server; another site's opens in the browser. */
    @Test
    public void dialogPageLinksToOtherSitesOpenInTheBrowser() {
        Robolectric.buildActivity(MainActivity.class).setup();
        WebView global = GlobalDialogWeb.getDialogWeb().getTaskWeb();
        WebViewClient links = shadowOf(global).getWebViewClient();
        assertFalse(links.shouldOverrideUrlLoading(global, mainFrame(AppConfig.HOST + "/client/mobile/base.aspx")));
        assertTrue(links.shouldOverrideUrlLoading(global, mainFrame("http://other.example/page.html")));
        assertEquals("http://other.example/page.html", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void vipUserIsNotSentToPurchase() {
        Robolectric.buildActivity(MainActivity.class).setup();
        logIn(2);
        client(GlobalDialogWeb.getDialogWeb().getTaskWeb()).callClient("{\"action\":\"openvip\"}");
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pageLoadsRetitlesItsScreenAndLogsOut() {
        ActivityController<WebViewActivity> opened = openWebScreen();
        // A turn of the phone makes the screen anew, with its page in it.
        opened.recreate();
        Activity screen = opened.get();
        BaseWebView web = screen.findViewById(R.id.fragment_webview);
        // The page's loads, as the engine under the app's web view reports them, go through
        // LoadSir: its loading page while one starts, its error page when one fails, whose tap
        // loads again, and the page once one finishes.
        WebView engine = (WebView) web.getView();
        WebViewClient loads = shadowOf(engine).getWebViewClient();
        loads.onPageStarted(engine, "about:blank", null);
        assertTrue(screen.findViewById(R.id.loadsir_loading).isShown());
        loads.onReceivedError(engine, mainFrame("about:blank"), new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        loads.onPageFinished(engine, "about:blank");
        View failed = screen.findViewById(R.id.loadsir_error);
        assertTrue(failed.isShown());
        failed.performClick();
        assertTrue(screen.findViewById(R.id.loadsir_loading).isShown());
        loads.onPageFinished(engine, "about:blank");
        assertTrue(web.isShown());
        web.callClient("{\"action\":\"modifytitle\",\"isshow\":1,\"title\":\"任务\",\"textcolor\":\"#FFFFFF\",\"bgcolor\":\"#3F7FBF\"}");
        idle();
        View bar = screen.findViewById(R.id.web_view_title_layout);
        TextView title = bar.findViewById(R.id.web_view_title_text);
        assertEquals("任务", title.getText().toString());
        assertEquals(0xFF3F7FBF, ((ColorDrawable) bar.getBackground()).getColor());
        assertNotNull("the back button is not in the title bar", bar.findViewById(R.id.web_view_title_left));

        web.callClient("{\"action\":\"logout\"}");
        idle();
        assertNull("still logged in", DaoUtils.getUserinf());

        // The page's closeself closes the screen, and the main screen comes back.
        web.callClient("{\"action\":\"closeself\"}");
        idle();
        assertTrue(screen.isFinishing());
        opened.pause();
        main.restart().resume();
        opened.stop().destroy();
    }

    @Test
    public void taskPageRetitlesItsScreenWithTheColourItGives() {
        TaskListActivity tasks = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        Object client = shadowOf((WebView) tasks.findViewById(R.id.task_web)).getJavascriptInterface("client");
        // A title with its bar's colour and none for its text.
        ((TaskListActivity.JavascriptInterfaceClass) client).callClient("{\"action\":\"modifytitle\",\"isshow\":1,\"title\":\"任务\",\"bgcolor\":\"#3F7FBF\"}");
        idle();
        assertEquals("任务", ((TextView) tasks.findViewById(R.id.task_title_text)).getText().toString());
        assertEquals(0xFF3F7FBF, ((ColorDrawable) tasks.findViewById(R.id.task_title_layout).getBackground()).getColor());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void vipPageIsUntitledUntilThePageNamesItself() {
        // A member's VIP mark on the More tab opens the VIP page, to which it gives no title.
        logIn(2);
        // The member has no avatar of their own: the tab still names them.
        UserInfo user = DaoUtils.getUserinf();
        user.setHeadicon("");
        AppContext.getInstance().getDaoSession().getUserInfoDao().update(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        StandInSupport.tap(main.findViewById(R.id.nav_item_more));
        assertEquals(user.getNickname(), ((TextView) main.findViewById(R.id.my_name)).getText().toString());
        StandInSupport.tap(main.findViewById(R.id.vip_info));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().visible().get();
        TextView title = page.findViewById(R.id.web_view_title_text);
        assertEquals("", title.getText().toString());
        WebView engine = (WebView) ((BaseWebView) page.findViewById(R.id.fragment_webview)).getView();
        shadowOf(engine).getWebChromeClient().onReceivedTitle(engine, "会员权益");
        assertEquals("会员权益", title.getText().toString());
    }

    @Test
    public void bookLinkGoesThroughConsentToTheDetail() {
        Uri link = Uri.parse("jbk://book/book_detail?from=external&id=1004&searchstr=&search=false");
        Intent view = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(OpenThirdActivity.class.getName(), target.activityInfo.name);
        assertTrue(target.activityInfo.exported);

        // First start: the consent, and nothing opens before it is given.
        Activity third = Robolectric.buildActivity(OpenThirdActivity.class,
                view.setComponent(new ComponentName(app, target.activityInfo.name))).setup().get();
        idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue("no consent was asked", consent.isShowing());
        assertNull(shadowOf(third).getNextStartedActivity());
        click(consent.getWindow().getDecorView(), "同意");
        idle();
        Intent detail = shadowOf(third).getNextStartedActivity();
        assertEquals(BookDetailActivity_New.class.getName(), detail.getComponent().getClassName());
        assertEquals(link, detail.getData());
        assertTrue(third.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void pageCommandsDownloadOpenABookShareAndRefreshTheScore() {
        Activity screen = openWebScreen().get();
        BaseWebView web = screen.findViewById(R.id.fragment_webview);
        // down: the page's download link opens in the browser.
        String apk = AppConfig.HOST + "/dl/standards-reader-3.2.1.apk";
        web.callClient("{\"action\":\"down\",\"data\":\"" + apk + "\"}");
        idle();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(apk, browser.getDataString());

        // book-open: the book's link, which the app's link screen takes.
        web.callClient("{\"action\":\"book-open\",\"key\":\"1004\"}");
        idle();
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals("jbk://book/book_detail?from=external&id=1004&searchstr=&search=false", link.getDataString());
        assertEquals(OpenThirdActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        // share: the share board; its copy-link button copies the page's link.
        String page = AppConfig.HOST + "/zztasks/mobile/list";
        web.callClient("{\"action\":\"share\",\"title\":\"任务\",\"url\":\"" + page + "\",\"description\":\"每日任务\"}");
        idle();
        ListView board = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        StandInSupport.tap(find(board, TextView.class, "复制链接"));
        // The list takes a tap once its pressed state has shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        assertEquals(page, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // refreshscore: the score the task page was told of is stored for the user the app named to it.
        String uid = JSON.parseObject(web.callClient("{\"action\":\"getclientinfo\"}")).getJSONObject("user").getString("uid");
        web.callClient("{\"action\":\"refreshscore\",\"uid\":\"" + uid + "\",\"score\":\"15\"}");
        idle();
        assertEquals("15", DaoUtils.getUserinf().getScore());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void pageSearchReachesTheSearchScreenWhole() {
        BaseWebView web = openWebScreen().get().findViewById(R.id.fragment_webview);
        // book-search: the page's search text, with its "&" and "#", is what the search screen searches.
        web.callClient("{\"action\":\"book-search\",\"key\":\"给水&排水 #2\"}");
        idle();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals("给水&排水 #2", search.getData().getQueryParameter("searchstr"));
        assertEquals("true", search.getData().getQueryParameter("search"));
    }

    /**
     * Opens the web screen as a user does from the app's start: logged in, the main screen's 我 tab
     * and its 任务 button. The web screen covers the main screen, which stops.
     */
    private ActivityController<WebViewActivity> openWebScreen() {
        // The page's commands run in the main process's command service, which the web view binds.
        IBinder binder = Robolectric.buildService(MainProcessCommandService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainProcessCommandService.class), binder);
        main = Robolectric.buildActivity(MainActivity.class, StandInSupport.startApp()).setup().visible();
        logIn(0);
        StandInSupport.tap(main.get().findViewById(R.id.nav_item_more));
        View tasks = main.get().findViewById(R.id.ll_gift);
        tasks.requestRectangleOnScreen(new Rect(0, 0, tasks.getWidth(), tasks.getHeight()), true); // scrolled to
        idle();
        StandInSupport.tap(tasks);
        Intent opened = shadowOf(app).getNextStartedActivity();
        main.pause().stop();
        ActivityController<WebViewActivity> screen = Robolectric.buildActivity(WebViewActivity.class, opened).setup();
        idle();
        return screen;
    }

    /**
     * Logs the sample user in on the app's login screen; a state other than the stand-in's (0,
     * unpaid) is then set by the test in the app's database, as the app's status refresh stores it.
     */
    static void logIn(int state) {
        UserInfo user = StandInSupport.logIn("atlasreader", "atlas2024");
        if (user.getState() != state) {
            user.setState(state);
            AppContext.getInstance().getDaoSession().getUserInfoDao().update(user);
        }
    }

    /** A request of the page itself, as the engine hands it with a failed load or a followed link. */
    private static WebResourceRequest mainFrame(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getUrl":
                            return Uri.parse(url);
                        case "isForMainFrame":
                            return true;
                        case "getMethod":
                            return "GET";
                        default:
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
    }

    static void assertStartedOnce(Class<?> screen) {
        idle();
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " was not started", started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertNull(screen.getSimpleName() + " was started twice", shadowOf(app).getNextStartedActivity());
    }

    static JavaScriptClass client(WebView web) {
        return (JavaScriptClass) shadowOf(web).getJavascriptInterface("client");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View root, String text) {
        View button = find(root, TextView.class, text);
        assertNotNull("no button " + text, button);
        button.performClick();
    }

    static <T extends View> T find(View root, Class<T> type) {
        return find(root, type, null);
    }

    static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
