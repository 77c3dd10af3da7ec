/*
 * Robolectric tests that drive app screens the way a user would, from taps through to what gets
 * stored. Each test builds activities with Robolectric and taps views through the StandInSupport
 * helpers. Each intent one screen starts is used to build the next screen. The tests then assert
 * on view text, on preferences in MMKVUtils, on database rows through DaoUtils, and on the reports
 * the server field recorded. Background work is awaited by polling conditions with waitFor or
 * waitForFrames. The tests share the application, the events list filled by the EventBus
 * subscriber onEvent, and the helpers idle, rowsOf, fromTheLocalMenu, asset and read.
 */
package com.calnolia.app;

import static com.calnolia.app.StandInSupport.rowOf;
import static com.calnolia.app.StandInSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.dialogfragment.ClosePopupPromptDialogFragment;
import com.calnolia.app.presenter.WelcomePresenter;
import com.calnolia.app.services.ForegroundService;
import com.calnolia.app.ui.AboutAppActivity;
import com.calnolia.app.ui.BookPathActivity;
import com.calnolia.app.ui.CrashActivity;
import com.calnolia.app.ui.ExportBooksActivity;
import com.calnolia.app.ui.ExportBooksSelectorActivity;
import com.calnolia.app.ui.ImportBookWebActivity;
import com.calnolia.app.ui.ImportBooksActivity;
import com.calnolia.app.ui.MainActivity;
import com.calnolia.app.ui.MyDataActivity;
import com.calnolia.app.ui.NetworkDiagnoseActivity;
import com.calnolia.app.ui.PrivacySettingActivity;
import com.calnolia.app.ui.SettingActivity;
import com.calnolia.app.ui.ShareHelpActivity;
import com.calnolia.app.ui.SysAvatarActivity;
import com.calnolia.app.ui.UsingHelpActivity;
import com.calnolia.app.ui.bookread.PictureReadActivity;
import com.calnolia.app.ui.welcome.WelcomeActivityNew;
import com.calnolia.app.utils.StorageUtils;
import com.calnolia.app.view.networkDiagnose.DiagnoseScrollView;
import com.calnolia.app.view.networkDiagnose.ShaderRotateView;
import com.calnolia.app.ui.view.WelcomeView;
import com.calnolia.app.widget.WebViewLayout;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.ServerBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.entity.GraffitiInfo;
import com.calnolia.base.bean.gen.GraffitiInfoDao;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.MMKVUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screens that load pages, images and layouts the app ships, and the export and import: network
 * diagnosis, the server list, the share-help page, system avatars, books exported from the local
 * tab, deleted from the shelf and imported back through the import page, the privacy settings, the
 * using-help page, the book path and the crash report.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest extends StandInServerBase {

    /**
     * The Robolectric application, used for system services, assets, granted permissions and the
     * activities and services it records as started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects each MData posted on the default EventBus while this instance is registered;
     * pagesAndAvatarsTheScreensLoad reads the last entry.
     */
    private final List<MData> events = new ArrayList<>();

    @Test
    public void diagnosisRadarPausesWhenScrolledAway() {
        // On Wi-Fi the diagnosis lists its checks with the network's type.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are detailed state, type, subtype 0, available true and state CONNECTED.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is written straight into the field; the network-type label asserted below
        // ends with this name.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // as Android names it
        // This is set before the activity is built, so the screen finds Wi-Fi when it reads the
        // network during setup.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        Activity screen = Robolectric.buildActivity(NetworkDiagnoseActivity.class).setup().get();
        // Runs the main-thread work posted during setup so the network-type label is filled before
        // it is read.
        idle();
        assertEquals("网络类型：WIFI", ((TextView) screen.findViewById(R.id.diagnose_tv_net_type)).getText().toString());
        DiagnoseScrollView rows = screen.findViewById(R.id.diagnose_sv_network);
        ShaderRotateView radar = screen.findViewById(R.id.diagnose_radar);
        assertFalse(radar.isPaused());
        // Scrolling by the height of the scroll view's first child moves the radar out of sight,
        // and the scroll view is expected to pause it; scrolling back to 0 resumes it.
        rows.scrollTo(0, rows.getChildAt(0).getHeight());
        assertTrue("the radar runs out of sight", radar.isPaused());
        rows.scrollTo(0, 0);
        assertFalse(radar.isPaused());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void diagnosisLeftShowsNoMoreSpeeds() {
        // 设置 > 关于 > 网络诊断 shows the speed each second until its back button leaves it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Opens the "more" tab, which holds the settings row.
        StandInSupport.tap(main.findViewById(R.id.nav_item_more));
        View row = main.findViewById(R.id.my_setting);
        // On the 640dp-high screen the row can lie below the visible area; requesting its
        // rectangle immediately scrolls it into view so the tap lands on it.
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        idle();
        StandInSupport.tap(row);
        // Each later screen is built from the intent the previous screen started, so the test
        // follows the app's real navigation instead of explicit intents.
        Activity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        StandInSupport.tap(settings.findViewById(R.id.about_app));
        Activity about = Robolectric.buildActivity(AboutAppActivity.class, shadowOf(settings).getNextStartedActivity()).setup().visible().get();
        StandInSupport.tap(about.findViewById(R.id.about_network_diagnose));
        org.robolectric.android.controller.ActivityController<NetworkDiagnoseActivity> diagnosis =
                Robolectric.buildActivity(NetworkDiagnoseActivity.class, shadowOf(about).getNextStartedActivity()).setup().visible();
        TextView speed = diagnosis.get().findViewById(R.id.diagnose_tv_dns_result);
        // The DNS result shows a speed ending in kb/s once the periodic measurement has run at
        // least once.
        waitFor(() -> speed.getText().toString().endsWith("kb/s"));
        StandInSupport.tap(diagnosis.get().findViewById(R.id.title_left));
        assertTrue(diagnosis.get().isFinishing());
        // Takes the finished activity through pause, stop and destroy, as the system would after
        // finish().
        diagnosis.pause().stop().destroy();
        // The next two seconds bring the left screen nothing to show.
        long end = System.currentTimeMillis() + 2500;
        // Waits 2.5 seconds past destruction, a span that covers two of the once-a-second updates,
        // so any update still aimed at the left screen would have to run within the test.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void chosenServerIsStored() {
        // Built without being made visible, so clicks go through performClick directly.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.server_set).performClick();
        // A one-element array lets the lambda given to waitFor hand the found ListView out, since
        // captured locals must be effectively final.
        final ListView[] list = new ListView[1];
        // The dialog fragment tagged "ipList" appears and fills its list asynchronously, so the
        // poll waits until the fragment, its view, the list and its adapter all exist.
        waitFor(() -> {
            DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("ipList");
            list[0] = dialog == null || dialog.getView() == null ? null : dialog.getView().findViewById(R.id.server_list);
            return list[0] != null && list[0].getAdapter() != null;
        });
        // The first server's URL; after saving, it must be both the API base URL and the stored
        // choice.
        String url = ((ServerBean) list[0].getAdapter().getItem(0)).getUrl();
        // A server that answers slower is rated lower: 1.5 s below 0.7 s.
        ServerBean first = (ServerBean) list[0].getAdapter().getItem(0);
        // The rating text comes from the speed time in milliseconds: 700 gives a label ending
        // "：良好）" and 1500 one ending "：良）".
        first.setSpeedTime(700L);
        // getView is called afresh with no recycled view, so the label reflects the speed time
        // just set.
        assertTrue(((TextView) list[0].getAdapter().getView(0, null, list[0]).findViewById(R.id.checkText)).getText().toString().endsWith("：良好）"));
        first.setSpeedTime(1500L);
        assertTrue(((TextView) list[0].getAdapter().getView(0, null, list[0]).findViewById(R.id.checkText)).getText().toString().endsWith("：良）"));
        // Selects the first row as a tap would: null view, position 0, id 0.
        list[0].performItemClick(null, 0, 0);
        ((View) list[0].getParent().getParent()).findViewById(R.id.save_server).performClick();
        // Runs the saving work posted on the main thread before the stored values are checked.
        idle();
        // Saving updates both the in-memory base URL and the "checkip" preference.
        assertEquals(url, ApiConstants.BASE_URL);
        assertEquals(url, MMKVUtils.get("checkip", ""));

        // A server list stored empty (the server listed none): the speed test ends on an empty list.
        MMKVUtils.put("ips", "[]");
        // Reopening the dialog reads the stored "ips" value again, which is now an empty JSON
        // array.
        settings.findViewById(R.id.server_set).performClick();
        // This time the wait ends only once the adapter is present and holds zero servers.
        waitFor(() -> {
            DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("ipList");
            list[0] = dialog == null || dialog.getView() == null ? null : dialog.getView().findViewById(R.id.server_list);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() == 0;
        });
        // With no servers, the MultiStateView around the list must end in its content state
        // instead of staying on a loading or error state.
        assertEquals(com.kennyc.view.MultiStateView.VIEW_STATE_CONTENT,
                ((com.kennyc.view.MultiStateView) list[0].getParent()).getViewState());
    }

    /**
     * The older welcome's server choice: every address of the stored list fails, so it fetches
     * the list again (setServer, which WelcomeActivity polls) and chooses the server listed there.
     */
    @Test
    public void olderWelcomeFetchesTheListWhenEveryAddressFails() throws Exception {
        // Records the name of each WelcomeView method the presenter calls, in call order.
        List<String> calls = new ArrayList<>();
        // The array lets the proxy handler, created before the presenter exists, call back into
        // it.
        WelcomePresenter[] presenter = new WelcomePresenter[1];
        // A dynamic proxy implements every WelcomeView method by recording its name and returning
        // null; setServer alone gets extra behaviour.
        presenter[0] = new WelcomePresenter((WelcomeView) java.lang.reflect.Proxy.newProxyInstance(WelcomeView.class.getClassLoader(),
                new Class<?>[]{WelcomeView.class}, (view, method, args) -> {
                    calls.add(method.getName());
                    if (method.getName().equals("setServer")) {
                        // Passes the freshly fetched list back to pollingIP, as the welcome screen
                        // does, so the presenter can test the new addresses.
                        presenter[0].pollingIP((String) args[0]);
                    }
                    return null;
                }));
        // The port of a socket that is opened and then closed, so nothing listens on it.
        int closed;
        // Binding port 0 lets the system pick a free port; try-with-resources closes the socket
        // right away, and connections to that port are then refused.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // The stored list holds just the closed address, so every address fails and the presenter
        // fetches the list again through setServer.
        presenter[0].pollingIP("[{\"url\":\"http://127.0.0.1:" + closed + "/\"}]");
        // Exactly two calls are expected: setServer once with the fetched list, then
        // checkIpSuccess after the second pollingIP finds a working server.
        assertEquals(List.of("setServer", "checkIpSuccess"), calls);
        // The chosen server is AppConfig.HOST with a trailing slash, set as the base URL on
        // success.
        assertEquals(AppConfig.HOST + "/", ApiConstants.BASE_URL);
    }

    @Test
    public void pagesAndAvatarsTheScreensLoad() throws Exception {
        // The share help shows the page the app ships, with its text.
        Activity help = Robolectric.buildActivity(ShareHelpActivity.class).setup().get();
        WebView helpWeb = help.findViewById(R.id.webView_share_help);
        assertTrue(asset(shadowOf(helpWeb).getLastLoadedUrl()).contains("即可把书籍链接发给好友"));

        // The profile's avatar, chosen from the system avatars: each shows its picture, and the
        // tapped one shows on the profile and is posted (MData 4).
        Activity profile = Robolectric.buildActivity(MyDataActivity.class).setup().get();
        // Opens the dialog of avatar sources; idle lets it show.
        profile.findViewById(R.id.my_headimg_view).performClick();
        idle();
        // The latest dialog is the MaterialDialog list of sources; its first row leads to the
        // system avatars.
        RecyclerView choices = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        choices.getChildAt(0).performClick();
        // The intent is kept so the avatar screen's result can later be delivered against the same
        // request.
        Intent pick = shadowOf(profile).getNextStartedActivity();
        Activity avatars = Robolectric.buildActivity(SysAvatarActivity.class, pick).setup().get();
        RecyclerView grid = avatars.findViewById(R.id.recyclerview);
        // The grid fills asynchronously, so the wait lasts until the adapter has items and at
        // least one row is laid out.
        waitFor(() -> grid.getAdapter().getItemCount() > 0 && grid.getChildCount() > 0);
        // The grid holds one item per file in the assets' avatar folder.
        assertEquals(app.getAssets().list("avatar").length, grid.getAdapter().getItemCount());
        ImageView first = (ImageView) grid.getChildAt(0);
        // The picture loads asynchronously before it can be clicked meaningfully.
        waitFor(() -> first.getDrawable() != null);
        first.performClick();
        // Tapping an avatar sets the activity result, carrying the asset URI of its picture.
        Uri chosen = shadowOf(avatars).getResultIntent().getData();
        assertEquals("asset:///avatar/" + app.getAssets().list("avatar")[0], chosen.toString());
        // The test subscribes only while the result is delivered, and the finally block
        // unregisters it from the shared default bus even if delivery throws.
        EventBus.getDefault().register(this);
        try {
            shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, shadowOf(avatars).getResultIntent());
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The last posted MData must carry the chosen avatar's URI.
        assertEquals(chosen, events.get(events.size() - 1).data);
        ImageView shown = profile.findViewById(R.id.my_headimg);
        // The profile's own picture view loads the chosen avatar asynchronously.
        waitFor(() -> shown.getDrawable() != null);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void messagesListTheirRowsAndSwitchToTheInbox() {
        // Nothing starts the messages screen: its explicit intent. Each list holds the twenty rows
        // the screen fills in and its load-more footer.
        com.calnolia.app.ui.MyMsgActivity messages = Robolectric.buildActivity(com.calnolia.app.ui.MyMsgActivity.class).setup().visible().get();
        View notices = messages.findViewById(R.id.msg_notification_list);
        View inbox = messages.findViewById(R.id.msg_inbox_list);
        // The notifications widget wraps its RecyclerView, so rowsOf searches for it.
        RecyclerView rows = rowsOf(notices);
        // Lets the screen fill its rows before the first one is read.
        idle();
        assertEquals("系统消息0", ((TextView) rows.getChildAt(0).findViewById(R.id.mymsg_title)).getText().toString());
        ImageView icon = rows.getChildAt(0).findViewById(R.id.mymsg_image); // each row shows its picture
        waitFor(() -> icon.getDrawable() != null);
        // 21 items: the twenty message rows plus the load-more footer.
        assertEquals(21, rows.getAdapter().getItemCount());
        // The inbox stays hidden until its tab is chosen.
        assertEquals(View.GONE, inbox.getVisibility());
        // 消息收件箱 shows the inbox in place of the notifications.
        StandInSupport.tap(messages.findViewById(R.id.msg_inbox));
        assertEquals(View.GONE, notices.getVisibility());
        assertEquals(View.VISIBLE, inbox.getVisibility());
        idle();
        // The inbox is a separate list widget, so its own RecyclerView is looked up again.
        assertEquals("私信0", ((TextView) rowsOf(inbox).getChildAt(0).findViewById(R.id.mymsg_title)).getText().toString());
        assertEquals(21, rowsOf(inbox).getAdapter().getItemCount());
    }

    /** The rows of a list (an EasyRecyclerView holds its RecyclerView among its state views). */
    private static RecyclerView rowsOf(View list) {
        // Depth-first search that returns the view itself if it is a RecyclerView, otherwise the
        // first RecyclerView among its descendants in child order, or null when there is none.
        if (list instanceof RecyclerView) {
            return (RecyclerView) list;
        }
        // The instanceof check sits in the loop condition, so a view that is not a ViewGroup skips
        // the loop and yields null.
        for (int i = 0; list instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) list).getChildCount(); i++) {
            RecyclerView found = rowsOf(((android.view.ViewGroup) list).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen, on which the search lists the book
    public void exportedBooksDeletedFromTheShelfAreImportedBack() throws Exception {
        // National standard 1004 (chapters, one with a picture) and atlas 1010 (pictures),
        // downloaded from their detail screens by the user allowed to read atlases.
        LibraryJobsTest.syncCatalogue();
        // Logs in as the user allowed to read atlases; the returned UserInfo is made a member
        // further down.
        UserInfo member = StandInSupport.logIn("atlasreader", "atlas2024");
        // Each book is downloaded through its detail screen, which writes its chapters or pictures
        // to storage and the database.
        LibraryJobsTest.downloadFromDetail(LibraryJobsTest.storedBook(1004, 402));
        LibraryJobsTest.downloadFromDetail(LibraryJobsTest.storedBook(1010, 301));
        // The chapter texts are read from their files, with image tags removed and whitespace
        // trimmed; after the import each chapter must still contain its text.
        List<String> texts = new ArrayList<>();
        for (ContentBean chapter : DaoUtils.getContentBeanList("1004")) {
            texts.add(read(chapter.getContent()).replaceAll("<img[^>]*>", "").trim());
        }
        // The files are the standard's one picture at its known path, followed by each picture
        // file of the atlas; their bytes are kept to compare with the imported files byte for
        // byte.
        List<String> files = new ArrayList<>(Collections.singletonList(AppConfig.OCSSAVEPATH + "1004/image/6001.img"));
        DaoUtils.getContentBeanList("1010").forEach(picture -> files.add(picture.getContent()));
        List<byte[]> pictures = new ArrayList<>();
        for (String file : files) {
            pictures.add(Files.readAllBytes(new File(file).toPath()));
        }

        // A member (the stand-in sells nothing, so the test makes the user one) on a phone with
        // shared storage, free space and all-files access exports them from the local tab's menu.
        member.setState(2);
        // Writes the member state back to the database, where screens reading the user will find
        // it.
        AppContext.getInstance().getDaoSession().getUserInfoDao().update(member);
        // Gives the shadowed environment a shared storage directory for the export to write into.
        ShadowEnvironment.addExternalDir("emulated");
        // 262144 blocks in total, free and available; at Robolectric's 4096-byte block size that
        // is 1 GiB free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144);
        // Grants all-files access so the export goes ahead without asking for it.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // The "me" tab holds the local shelf and its menu button.
        StandInSupport.tap(main.findViewById(R.id.nav_item_me));
        // Item 4 of the local menu must be labelled 书籍导出; the returned intent opens the selector.
        Intent selecting = fromTheLocalMenu(main, 4, "书籍导出");
        Activity selector = Robolectric.buildActivity(ExportBooksSelectorActivity.class, selecting).setup().visible().get();
        ExpandableListView groups = selector.findViewById(R.id.ex_listview);
        // The selector lists two groups; each laid-out group's checkbox is tapped so all of them
        // are selected.
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        for (int i = 0; i < groups.getChildCount(); i++) {
            StandInSupport.tap(groups.getChildAt(i).findViewById(R.id.group_checkbox));
        }
        // Confirms the selection and starts the export screen.
        StandInSupport.tap(selector.findViewById(R.id.btn_register));
        Activity export = Robolectric.buildActivity(ExportBooksActivity.class, shadowOf(selector).getNextStartedActivity()).setup().visible().get();
        // The export screen shows its list once it has loaded the chosen books.
        waitFor(() -> export.findViewById(R.id.recyclerView).getVisibility() == View.VISIBLE);
        StandInSupport.tap(export.findViewById(R.id.btn_register));
        // The export shows a progress dialog; the export counts as done once the dialog has
        // closed.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        // The export folder is the one whose name starts with "ZZBookData(" on shared storage; the
        // first match is taken.
        File folder = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("ZZBookData("))[0];

        // The shelf's edit bar (a long press on a book) deletes both, with their files.
        RecyclerView shelf = ((View) main.findViewById(R.id.iv_local_more).getParent().getParent()).findViewById(R.id.xrecyclerView);
        // The atlas's title is the text used to find its shelf row.
        String atlas = DaoUtils.getBookInfo("1010").getText();
        StandInSupport.waitForFrames(() -> rowOf(shelf, atlas) != null);
        // A long press puts the shelf in edit mode, which shows the edit bar.
        rowOf(shelf, atlas).findViewById(R.id.id_rv_layout).performLongClick();
        // The edit bar has a width only once it has been laid out.
        StandInSupport.waitForFrames(() -> main.findViewById(R.id.tv_delete).getWidth() > 0);
        // Choosing all selects both books before deleting.
        StandInSupport.tap(main.findViewById(R.id.tv_choose_all));
        StandInSupport.tap(main.findViewById(R.id.tv_delete));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The deletion is done when the database shelf is empty and the atlas row is gone from the
        // list.
        StandInSupport.waitForFrames(() -> DaoUtils.getbookshelfAll().isEmpty() && rowOf(shelf, atlas) == null);
        // The standard's chapters must be gone from the database, and the atlas's first picture
        // gone from disk.
        assertTrue(DaoUtils.getContentBeanList("1004").isEmpty() && !new File(files.get(1)).exists());

        // 书籍导入 opens the import page, whose button (client.importBook()) opens the folder
        // chooser on the phone's storage; the export's folder, tapped, is imported by 导入.
        Activity page = Robolectric.buildActivity(ImportBookWebActivity.class, fromTheLocalMenu(main, 3, "书籍导入")).setup().get();
        // The page is hosted in a WebViewLayout, whose WebView records the loaded URL.
        WebView web = ((WebViewLayout) page.findViewById(R.id.webviewlayout)).getWebView();
        // The shipped page must have a button that calls the JavaScript interface named "client".
        assertTrue(asset(shadowOf(web).getLastLoadedUrl()).contains("onclick=\"client.importBook()\""));
        ((ImportBookWebActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("client")).importBook();
        // importBook must start the folder chooser.
        Intent choosing = shadowOf(page).getNextStartedActivity();
        assertEquals(ImportBooksActivity.class.getName(), choosing.getComponent().getClassName());
        Activity chooser = Robolectric.buildActivity(ImportBooksActivity.class, choosing).setup().visible().get();
        RecyclerView folders = chooser.findViewById(R.id.recyclerView);
        // The chooser lists folders of the phone's storage, and the export folder's row appears
        // once listed.
        StandInSupport.waitForFrames(() -> rowOf(folders, folder.getName()) != null);
        StandInSupport.tap(rowOf(folders, folder.getName()));
        TextView at = chooser.findViewById(R.id.tv_save_path);
        // Tapping the folder enters it; the wait ends when the path label shows the folder and the
        // list is shown.
        waitFor(() -> folder.getPath().contentEquals(at.getText()) && folders.isShown());
        // Clears the services started earlier, so the next started service read below is the
        // import's.
        shadowOf(app).clearStartedServices(); // those the readers started
        StandInSupport.tap(chooser.findViewById(R.id.btn_register));
        // Robolectric records services as started without running them, so the import's service is
        // taken from the chooser and run by hand.
        Intent started = shadowOf(chooser).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());
        // Creates the service and delivers the start intent with flags 0 and start id 1.
        Robolectric.buildService(ForegroundService.class, started).create().startCommand(0, 1);
        // The chooser finishes once the import has ended.
        waitFor(chooser::isFinishing);

        // The standard's chapters are listed and hold their text (in the export's form), and its
        // picture is back; the atlas, opened from its row on the shelf, shows its pictures.
        List<ContentBean> chapters = DaoUtils.getContentBeanList("1004");
        // The import must list as many chapters as were read before the deletion.
        assertEquals("the chapters are not listed", texts.size(), chapters.size());
        for (int i = 0; i < texts.size(); i++) {
            // Each imported chapter file must contain the text recorded for the same position; its
            // title labels any failure.
            assertTrue(chapters.get(i).getTitle(), read(chapters.get(i).getContent()).contains(texts.get(i)));
        }
        for (int i = 0; i < files.size(); i++) {
            // Each picture must be back at its original path with the same bytes.
            assertArrayEquals(files.get(i), pictures.get(i), Files.readAllBytes(new File(files.get(i)).toPath()));
        }
        StandInSupport.waitForFrames(() -> rowOf(shelf, atlas) != null);
        StandInSupport.tap(rowOf(shelf, atlas).findViewById(R.id.id_rv_layout));
        // Tapping the atlas's row starts the picture reader.
        Intent reading = shadowOf(main).getNextStartedActivity();
        assertEquals(PictureReadActivity.class.getName(), reading.getComponent().getClassName());
        RecyclerView shown = Robolectric.buildActivity(PictureReadActivity.class, reading).setup().get().findViewById(R.id.rv_picture);
        // The reader shows the atlas's three pictures once its adapter has loaded them.
        waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 3);

        // A graffito drawn on the atlas then stays through a later import (of another export, here empty).
        AppContext.getInstance().getDaoSession().insert(new GraffitiInfo(null, 1010, 0, 0, "", "", ""));
        // A second export folder, "ZZBookData(2)", next to the first one, with a cfg subfolder.
        File other = new File(folder.getParentFile(), "ZZBookData(2)/cfg");
        assertTrue(other.mkdirs());
        // Its one entry, without a version, can't complete the book's stored row that lacks a title: not shelved.
        BookInfo bare = new BookInfo();
        // A stored book row with sid 1099 and no title.
        bare.setSid(1099);
        AppContext.getInstance().getDaoSession().insert(bare);
        // Entry "0" holds localbook.dat naming book 1099 with no version attribute.
        assertTrue(new File(other, "0").mkdir());
        Files.write(new File(other, "0/localbook.dat").toPath(), "<root><node id=\"1099\" text=\"书\" catalogsid=\"402\" filetype=\"0\"/></root>".getBytes(StandardCharsets.UTF_8));
        // A fresh chooser built from the same intent, whose finishing marks the end of this
        // import.
        Activity again = Robolectric.buildActivity(ImportBooksActivity.class, choosing).setup().get();
        // Starts the import service directly, with folderPath set to the new export folder, the
        // parent of cfg.
        Robolectric.buildService(ForegroundService.class, new Intent(app, ForegroundService.class).putExtra("folderPath", other.getParent())).create().startCommand(0, 1);
        waitFor(again::isFinishing);
        // Book 1099 must not be shelved, since its entry can't complete the stored row.
        assertNull(DaoUtils.uniqueBookShelfInfo("1099"));
        // Exactly one graffito for book 1010 remains after the second import.
        assertEquals(1, AppContext.getInstance().getDaoSession().getGraffitiInfoDao().queryBuilder()
                .where(GraffitiInfoDao.Properties.BookSid.eq(1010)).count());
    }

    /** Taps the item of the local tab's menu; gives the screen it starts. */
    private Intent fromTheLocalMenu(MainActivity main, int item, String name) {
        // Opens the local tab's popup menu; its content view is the ListView of items.
        StandInSupport.tap(main.findViewById(R.id.iv_local_more));
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // Checks the item's label before tapping, so a menu reordering fails here.
        assertEquals(name, menu.getAdapter().getItem(item));
        // Drains activities started earlier, so the intent returned below comes from this tap.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens opened before
        }
        StandInSupport.tap(menu.getChildAt(item));
        // The list takes a tap once its pressed state has shown.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
        // The intent the tapped item started, or null if it started none.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The text of the page, shipped in the app's assets, at this URL. */
    private String asset(String url) throws java.io.IOException {
        try (java.io.InputStream in = app.getAssets().open(url.substring("file:///android_asset/".length()))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String read(String file) throws java.io.IOException {
        // Reads the whole file as UTF-8 text.
        return new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
    }

    /** The import's service, restarted by the system after its process was killed, gets no intent: it stops. */
    @Test
    public void importServiceRestartedWithoutItsIntentStops() {
        // Created without a start intent.
        ForegroundService service = Robolectric.buildService(ForegroundService.class).create().get();
        // A null intent, as on a restart after the process was killed, with start id 2.
        service.onStartCommand(null, 0, 2);
        // The service must stop itself instead of running with nothing to import.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void privacySettingsTurnOffPopupsAndRevokeTheAgreement() {
        // Registers and logs in a user on the server, so revoking the agreement has a user to log
        // out.
        StandInSupport.registerAndLogIn(server, "13800009999", "secret9");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        StandInSupport.tap(settings.findViewById(R.id.privacy_setting_layout));
        // Tapping the row must start the privacy settings screen.
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(PrivacySettingActivity.class.getName(), opened.getComponent().getClassName());
        PrivacySettingActivity privacy = Robolectric.buildActivity(PrivacySettingActivity.class, opened).setup().visible().get();

        // Switching popups off asks first; confirming keeps them off.
        StandInSupport.tap(privacy.closeWindTips.getSwitchCompat());
        // The confirmation prompt is found among the fragments by its type.
        DialogFragment prompt = (DialogFragment) privacy.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ClosePopupPromptDialogFragment).findFirst().get();
        prompt.getView().findViewById(R.id.close_popup_confirm).performClick();
        idle();
        // The default of 1 is returned if the key is missing, so 0 proves that confirming stored
        // the setting.
        assertEquals(0, (int) MMKVUtils.get("closePopup", 1));
        assertFalse(privacy.closeWindTips.getSwitchCompat().isChecked());

        // Revoking the agreement logs out and starts over at the welcome screen.
        StandInSupport.tap(privacy.findViewById(R.id.revoke_permission));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Revoking removes the stored user.
        assertNull(DaoUtils.getUserinf());
        // The default "x" tells an empty stored value apart from a missing key.
        assertEquals("", MMKVUtils.get("firstPrivacyTips", "x"));
        // The welcome screen must be started next, and the privacy screen must finish.
        assertEquals(WelcomeActivityNew.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(privacy.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void usingHelpLoadsThePageTheServerNames() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        StandInSupport.tap(main.findViewById(R.id.nav_item_more));
        View row = main.findViewById(R.id.my_using_help);
        // The row may lie below the visible area; requesting its rectangle scrolls it into view
        // before the tap.
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        idle();
        StandInSupport.tap(row);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(UsingHelpActivity.class.getName(), opened.getComponent().getClassName());
        Activity help = Robolectric.buildActivity(UsingHelpActivity.class, opened).setup().visible().get();
        WebView web = ((WebViewLayout) help.findViewById(R.id.webviewlayout)).getWebView();
        // The page URL is loaded after setup, so the test waits until one has been loaded.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The loaded page is help.html on AppConfig.HOST.
        assertEquals(AppConfig.HOST + "/help.html", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * The WithSdCard shadow replaces ContextImpl's getExternalFilesDirs so the screen sees a
     * second volume.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ScreenJobsTest.WithSdCard.class)
    public void bookPathScreenStoresTheChosenCard() {
        // The phone's own storage, listed as the current one, and a mounted SD card.
        ShadowEnvironment.setExternalStorageState(WithSdCard.card(), Environment.MEDIA_MOUNTED);
        // The card's storage state is set before the settings screen is built.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        StandInSupport.tap(settings.findViewById(R.id.book_save_path));
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(BookPathActivity.class.getName(), opened.getComponent().getClassName());
        BookPathActivity path = Robolectric.buildActivity(BookPathActivity.class, opened).setup().visible().get();
        // The first radio button is the phone's own storage, checked as the current choice.
        RadioButton phone = path.findViewById(R.id.radioFirst);
        assertTrue(phone.isChecked());
        // The label is the storage path, then "/ (可用容量:", the free space formatted by
        // StorageUtils.fmtSpace, then "/) (当前)".
        assertEquals(Environment.getExternalStorageDirectory().getPath() + "/ (可用容量:"
                + StorageUtils.fmtSpace(new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes())
                + "/) (当前)", phone.getText().toString());
        // Chooses the SD card and saves the choice.
        StandInSupport.tap(path.findViewById(R.id.radioSecond));
        StandInSupport.tap(path.findViewById(R.id.save));
        // The stored path is the card's root plus "/Android/data/".
        assertEquals(WithSdCard.card().getPath() + "/Android/data/", MMKVUtils.get("book_path", ""));
        assertTrue(path.isFinishing());
    }

    /** A phone with an SD card: the app's files folder on the phone's storage, then one on the card. */
    @Implements(className = "android.app.ContextImpl")
    public static class WithSdCard extends ShadowContextImpl {
        /**
         * The card is a sibling of the external storage directory, named "sdcard".
         */
        static File card() {
            return new File(Environment.getExternalStorageDirectory().getParentFile(), "sdcard");
        }

        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // The order matters: the phone's files folder comes first, from the regular
            // getExternalFilesDir, and the card's folder second, matching the screen's first and
            // second radio buttons.
            return new File[]{getExternalFilesDir(type), new File(card(), "Android/data/com.calnolia.app/files")};
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void crashReportIsShownAndSent() throws Exception {
        // A thread of the app fails: the crash handler opens the report screen and ends the
        // process, which the test refuses.
        SecurityManager refuseExit = new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        };
        // The exception is uncaught, so it reaches the default uncaught-exception handler on that
        // thread.
        Thread failing = new Thread(() -> {
            throw new IllegalStateException("章节目录为空");
        });
        // Installed just around the crash; the finally block removes it even if the join is
        // interrupted.
        System.setSecurityManager(refuseExit);
        try {
            failing.start();
            // Waits for the handler to finish on the failing thread before the started activity is
            // read.
            failing.join();
        } finally {
            System.setSecurityManager(null);
        }
        // The handler starts the report screen through the application context.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashActivity.class.getName(), opened.getComponent().getClassName());
        CrashActivity crash = Robolectric.buildActivity(CrashActivity.class, opened).setup().visible().get();
        // The report screen must show the exception message.
        assertTrue(((TextView) crash.findViewById(R.id.crash_info)).getText().toString().contains("章节目录为空"));
        StandInSupport.tap(crash.findViewById(R.id.send_msg));
        // The acknowledgment comes as a toast with a custom view; the wait lasts until its title
        // shows the thank-you text.
        waitFor(() -> ShadowToast.getLatestToast() != null && "感谢您的反馈!".equals(((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(R.id.title_tv)).getText().toString()));
        // The server must have received exactly one report, containing the exception message.
        assertEquals(1, server.reports().size());
        assertTrue(server.reports().get(0).contains("章节目录为空"));
    }

    @Subscribe
    public void onEvent(MData event) {
        // Receives each MData posted on the default EventBus while this test is registered.
        events.add(event);
    }

    private static void idle() {
        // Runs every task that is due now on the main looper, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
