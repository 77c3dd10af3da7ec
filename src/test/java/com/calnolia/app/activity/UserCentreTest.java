/*
 * Exercises the fifth tab's user centre against the server inherited from StandInServerBase,
 * reaching each screen the way a tap does. Rows of R.id.roundList are tapped by position, and
 * follow() builds whatever activity the tap started from the recorded intent. Input is then typed
 * into EditTexts, buttons are clicked, and the test waits on toasts or on the screen finishing.
 * AppContext holds static state (lists, database adapters, path, company_url) that outlives
 * activities, so setUp clears the lists and the After hook resets the published version. Several
 * steps reuse helpers from DownloadManagerTest and BookshelfJobsTest to seed download entries and
 * operate the third tab.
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
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.viewpager.widget.ViewPager;

import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.StandInServerBase;
import com.calnolia.app.model.ServerInfo;
import com.calnolia.app.model.UserSuggestion;
import com.calnolia.base.config.AppConfig;

import org.junit.After;
import org.junit.Before;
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

import java.io.File;
import java.util.List;

/**
 * The user centre (MyTabActivity's fifth tab) against the stand-in: each row opens its screen
 * from the tab the way a tap does, on input made here and once with a mistake its code checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MyTabActivityTest.RealTabSpec.class, MyTabActivityTest.RealTabHost.class,
        MyTabActivityTest.RealTabActivity.class, MyTabActivityTest.RealActivityGroup.class,
        MyTabActivityTest.TabActivities.class})
public class UserCentreTest extends StandInServerBase {

    @Before
    public void setUp() {
        // These lists are static on AppContext and would otherwise carry entries from one test
        // into the next.
        AppContext.interfaceList.clear();
        AppContext.downloadList.clear();
    }

    @After
    public void unpublishUpdate() {
        // Publishing the app's own version makes the next test's update check find nothing newer,
        // which checksForANewVersionAndDownloadsIt relies on before it publishes 3.3.0.
        server.publishUpdate(AppContext.softVersion);
    }

    // Set by userCentre(). downloadTab() and the last test use it, so userCentre() must be called
    // first.
    private MyTabActivity tabs;

    /** MyTabActivity, then its fifth tab. */
    private UserServiceActivity userCentre() {
        tabs = Robolectric.buildActivity(MyTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyTabActivity.class)).setup().get();
        // Tab index 4 is the fifth tab.
        tabs.getTabHost().setCurrentTab(4);
        UserServiceActivity centre = (UserServiceActivity) tabs.getCurrentActivity();
        // Lets the centre's posted work run so its rows are ready before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return centre;
    }

    /** The third tab, on its page of books to download. */
    private BookDownloadFragmentActivity downloadTab() {
        // Tab index 2 is the third tab. Its list helper must return non-null before the pager is
        // moved to page 1.
        tabs.getTabHost().setCurrentTab(2);
        BookDownloadFragmentActivity downloads = (BookDownloadFragmentActivity) tabs.getCurrentActivity();
        waitFor(() -> DownloadManagerTest.list(downloads, R.id.book_download_list) != null);
        ((ViewPager) downloads.findViewById(R.id.pager)).setCurrentItem(1);
        return downloads;
    }

    /** Signs up through the user centre's 注册 row (the fifth tab): the app stores the new user. */
    static void signUp(MyTabActivity tabs, String name) {
        tabs.getTabHost().setCurrentTab(4);
        // On a logged-out centre, row 1 is the register row. After a login it becomes logout, so
        // this only works before a user is stored.
        UserRegisterActivity register = tap(rows(tabs.getCurrentActivity()), 1);
        type(register, R.id.user_reg_name, name);
        type(register, R.id.user_reg_pwd, "secret1");
        type(register, R.id.user_reg_true_pwd, "secret1");
        register.findViewById(R.id.user_reg_btn).performClick();
        // Registration finishes the screen once the server accepts it, so finishing marks success.
        waitFor(register::isFinishing);
    }

    private static ListView rows(Activity centre) {
        return (ListView) centre.findViewById(R.id.roundList);
    }

    private static String text(ListView list, int row, int id) {
        // A fresh row view is inflated from the adapter, so the text reflects the adapter's
        // current data even when the list was never laid out.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** Taps a row and opens the screen it starts. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T tap(ListView list, int row) {
        // The id passed equals the position, which is what the screens' click handlers receive.
        list.performItemClick(null, row, row);
        return (T) follow();
    }

    private static Activity follow() {
        // Consumes the intent the tap started, so each follow() sees the next started screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            // A component class that cannot be loaded fails the test instead of surfacing as a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static Dialog shownDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The last dialog shown is the newest one. The call throws if nothing was ever shown.
        return shown.get(shown.size() - 1);
    }

    private static void waitToast(String text) {
        // Polls instead of reading once, because these toasts come after network work finishes.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registersLogsOutAndLogsIn() {
        UserServiceActivity centre = userCentre();
        ListView list = rows(centre);
        // Logged out, row 0 shows the login label.
        assertEquals("登 录", text(list, 0, R.id.textValue));

        UserRegisterActivity register = tap(list, 1);
        type(register, R.id.user_reg_name, "ab");
        type(register, R.id.user_reg_pwd, "secret1");
        type(register, R.id.user_reg_true_pwd, "secret1");
        register.findViewById(R.id.user_reg_btn).performClick();
        // The two-letter name fails the format check before any request, so the toast can be read
        // immediately.
        assertEquals("您输入的用户名格式不正确", ShadowToast.getTextOfLatestToast());
        type(register, R.id.user_reg_name, "reader01");
        register.findViewById(R.id.user_reg_btn).performClick();
        waitFor(register::isFinishing);
        assertEquals("reader01", AppContext.userDatabaseAdapter.getUserName());

        // onResume is called directly so the centre re-reads the stored user. The idle call runs
        // what it posts.
        centre.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("reader01", text(list, 0, R.id.textValue));
        // With a user stored, row 1 switches from register to logout.
        assertEquals("注 销", text(list, 1, R.id.textValue));

        // Logout asks first.
        list.performItemClick(null, 1, 1);
        // Logout waits for this dialog's confirm button. After it, the stored name is the empty
        // string.
        shownDialog().findViewById(R.id.logout_true_btn).performClick();
        assertEquals("", AppContext.userDatabaseAdapter.getUserName());
        assertEquals("登 录", text(list, 0, R.id.textValue));

        UserLoginActivity login = tap(list, 0);
        type(login, R.id.login_user_name, "reader01");
        type(login, R.id.login_user_pwd, "wrong12");
        login.findViewById(R.id.user_login_btn).performClick();
        // A wrong password is reported only after the server answers, hence the wait.
        waitToast("您输入的用户名或密码错误");
        type(login, R.id.login_user_pwd, "secret1");
        login.findViewById(R.id.user_login_btn).performClick();
        waitFor(login::isFinishing);
        assertEquals("reader01", AppContext.userDatabaseAdapter.getUserName());
        // A successful login also sets the static userId.
        assertFalse(AppContext.userId.isEmpty());
    }

    @Test
    public void showsDeclarationFaqAndHelp() throws Exception {
        ListView list = rows(userCentre());
        // Row 5 loads a local HTML file written under AppContext.path; its contents are checked
        // for the declaration title.
        UserHelperActivity declaration = tap(list, 5);
        waitFor(() -> shadowOf((WebView) declaration.findViewById(R.id.user_help_webview)).getLastLoadedUrl() != null);
        File declare = new File(AppContext.path + "com.calnolia.app/declare.html");
        assertEquals("file://" + declare.getPath(),
                shadowOf((WebView) declaration.findViewById(R.id.user_help_webview)).getLastLoadedUrl());
        assertTrue(new String(java.nio.file.Files.readAllBytes(declare.toPath()), "UTF-8").contains("软件声明"));

        UserHelperActivity faq = tap(list, 7);
        waitFor(() -> shadowOf((WebView) faq.findViewById(R.id.user_help_webview)).getLastLoadedUrl() != null);
        // Row 7 loads question.html, while row 8 below loads a remote http page.
        assertTrue(shadowOf((WebView) faq.findViewById(R.id.user_help_webview)).getLastLoadedUrl().endsWith("question.html"));

        UserHelperActivity help = tap(list, 8);
        waitFor(() -> shadowOf((WebView) help.findViewById(R.id.user_help_webview)).getLastLoadedUrl() != null);
        assertTrue(shadowOf((WebView) help.findViewById(R.id.user_help_webview)).getLastLoadedUrl().startsWith("http"));
    }

    @Test
    public void sendsFeedbackAndShowsReplies() {
        ListView list = rows(userCentre());
        UserSuggestionActivity feedback = tap(list, 6);
        type(feedback, R.id.user_sug_content, "目录能否按年份排序？");
        type(feedback, R.id.user_sug_contact, "abc");
        feedback.findViewById(R.id.user_sug_btn).performClick();
        // "abc" is neither a phone number, an email nor a QQ number, so the contact check refuses
        // it locally.
        assertEquals("您填写的手机/邮箱/QQ的格式不正确", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.user_sug_contact, "reader@example.com");
        // The address answers with a page, not the feedback's reply: the dialog goes, the screen says so.
        String host = AppConfig.HOST;
        // Everything the app appends to the host now falls after '#', a URL fragment, so the
        // request fetches help.html instead of the feedback endpoint.
        AppConfig.HOST = host + "/help.html#";
        feedback.findViewById(R.id.user_sug_btn).performClick();
        waitToast("请求超时,请您重试提交反馈");
        // After the failure the progress dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        AppConfig.HOST = host;
        feedback.findViewById(R.id.user_sug_btn).performClick();
        waitFor(feedback::isFinishing);
        feedback = tap(list, 6);
        type(feedback, R.id.user_sug_content, "希望增加夜间模式");
        type(feedback, R.id.user_sug_contact, "13812345678");
        feedback.findViewById(R.id.user_sug_btn).performClick();
        waitFor(feedback::isFinishing);
        // Both submissions are stored locally. The reply is published for the first one's sid.
        List<UserSuggestion> sent = AppContext.suggestionDatabaseAdapter.query();
        assertEquals(2, sent.size());
        server.replyFeedback(sent.get(0).getSid(), "已加入计划");

        // The title button on the feedback screen opens the list of sent suggestions.
        feedback.findViewById(R.id.title_search_button).performClick();
        SuggestionListActivity replies = (SuggestionListActivity) follow();
        ListView items = (ListView) replies.findViewById(R.id.suggestList);
        waitFor(() -> items.getAdapter() != null);
        // Each suggestion takes two rows, so two suggestions give four; rows 1 and 3 carry the
        // reply lines read below.
        assertEquals(4, items.getAdapter().getCount());
        // The refresh fetches replies from the server, so the published reply appears and the
        // other shows the no-reply text.
        replies.findViewById(R.id.title_search_button).performClick();
        waitToast("刷新成功");
        String shown = text(items, 1, R.id.suggest_content) + text(items, 3, R.id.suggest_content);
        assertTrue(shown, shown.contains("回复: 已加入计划") && shown.contains("回复: 未回复"));

        // Deleting from row 0 removes one stored suggestion, leaving one, which is two rows.
        items.getAdapter().getView(0, null, items).findViewById(R.id.suggest_del_btn).performClick();
        assertEquals(1, AppContext.suggestionDatabaseAdapter.query().size());
        assertEquals(2, items.getAdapter().getCount());
    }

    @Test
    public void checksForANewVersionAndDownloadsIt() {
        UserServiceActivity centre = userCentre();
        ListView list = rows(centre);
        // Row 4 shows the app's version on its right.
        assertEquals("Version 3.2.1", text(list, 4, R.id.textRightValue));
        // Row 9 runs the update check. With only the app's own version published, it reports the
        // latest version.
        list.performItemClick(null, 9, 9);
        waitToast("当前已是最新版本");

        server.publishUpdate("3.3.0");
        // The update download needs mounted external storage.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        list.performItemClick(null, 9, 9);
        // ProgressDialog is a subclass of AlertDialog, so the wait skips the check's progress
        // dialog and stops at the notice.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // The notice's page was written under AppContext.path before it was shown.
        assertTrue(new File(AppContext.path + "com.calnolia.app/update.html").exists());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The stand-in's package is not signed like this app, so the installer is never asked.
        waitToast("安装包校验失败");
        // The package was written to external storage under this name, and is non-empty, before
        // its check failed.
        File apk = new File(Environment.getExternalStorageDirectory(), "com.calnolia.app/standards-reader-3.2.1.apk");
        assertTrue(apk.length() > 0);
    }

    @Test
    public void setsTheDownloadFolder() {
        // an earlier run downloaded to another folder and left a book paused in its download list
        AppContext.filePathDatabaseAdapter.update("/elsewhere/");
        DownloadManagerTest.leftPaused(1004, "建筑结构荷载规范", "402");
        DownloadManagerTest.nextStart();
        ListView list = rows(userCentre());
        // Row 10 opens the folder screen. Saving is refused while the download list holds the
        // paused book.
        SetFilePathActivity folder = tap(list, 10);
        folder.findViewById(R.id.file_path_save_btn).performClick();
        waitToast("下载列表有书时,不能修改下载目录");

        // the book leaves the list by the download tab's delete, then the folder changes
        BookDownloadFragmentActivity downloads = downloadTab();
        // Operates the third tab's menu, row and delete button through DownloadManagerTest's
        // helpers, then waits until its state lookup for 1004 reports -1.
        DownloadManagerTest.menu(downloads, 0);
        DownloadManagerTest.tapRow(DownloadManagerTest.list(downloads, R.id.book_download_list), 0);
        downloads.findViewById(R.id.delete_btn).performClick();
        waitFor(() -> DownloadManagerTest.state(1004) == -1);
        // With the list empty, saving the first option succeeds.
        folder = tap(list, 10);
        folder.findViewById(R.id.radioFrist).performClick();
        folder.findViewById(R.id.file_path_save_btn).performClick();
        waitToast("下载目录设置成功");
        // The first option is the external storage root with a trailing slash. It is written to
        // both the static path and the database.
        String root = Environment.getExternalStorageDirectory() + "/";
        assertEquals(root, AppContext.path);
        assertEquals(root, AppContext.filePathDatabaseAdapter.getFilePath());
    }

    @Test
    public void addsEnterpriseServersSwitchesBetweenThemAndLogsIn() {
        UserServiceActivity centre = userCentre();
        ListView list = rows(centre);
        // Row 11 opens the server list, which starts with two rows.
        ServerSetActivity servers = tap(list, 11);
        ListView serverRows = (ListView) servers.findViewById(R.id.server_set_list);
        waitFor(() -> serverRows.getAdapter() != null);
        assertEquals(2, serverRows.getAdapter().getCount());

        // the enterprise server is this machine, where the server setting points
        android.net.Uri host = android.net.Uri.parse(AppConfig.HOST);
        // Row 1 is the add row while no enterprise server exists.
        AddServerActivty add = tap(serverRows, 1);
        type(add, R.id.server_full_name, "本机");
        // The host field rejects "本机:1" as an IP address. "80a" is then rejected by the port
        // check.
        type(add, R.id.server_urls, "本机:1");
        add.findViewById(R.id.server_save_btn).performClick();
        assertEquals("您填写的服务器IP地址格式不正确", ShadowToast.getTextOfLatestToast());
        type(add, R.id.server_urls, host.getHost());
        type(add, R.id.server_port, "80a");
        add.findViewById(R.id.server_save_btn).performClick();
        assertEquals("您填写的服务器端口号格式不正确", ShadowToast.getTextOfLatestToast());
        // With valid host and port, saving makes the new server the active one, so company_url
        // equals the test server's URL.
        type(add, R.id.server_port, String.valueOf(host.getPort()));
        add.findViewById(R.id.server_save_btn).performClick();
        AddServerActivty first = add;
        waitFor(first::isFinishing);
        assertEquals(AppConfig.HOST, AppContext.company_url);

        // onResume reloads the rows: adding one server makes three rows, so the add row moves to
        // position 2.
        servers.onResume();
        add = tap(serverRows, 2);
        type(add, R.id.server_full_name, "本机备用");
        type(add, R.id.server_urls, "localhost");
        type(add, R.id.server_port, String.valueOf(host.getPort()));
        ((CheckBox) add.findViewById(R.id.server_checkbox)).setChecked(false);
        add.findViewById(R.id.server_save_btn).performClick();
        AddServerActivty second = add;
        waitFor(second::isFinishing);
        // The second server was saved with its checkbox cleared, so the active URL stays on the
        // first.
        assertEquals(AppConfig.HOST, AppContext.company_url);
        servers.onResume();
        // Default, two servers and the add row make four rows. Only the first server carries the
        // current-server mark.
        assertEquals(4, serverRows.getAdapter().getCount());
        assertEquals("当前服务器", text(serverRows, 1, R.id.textRightValue));
        assertEquals("", text(serverRows, 2, R.id.textRightValue));

        // The default server's switch turns the enterprise one off.
        ToggleButton useDefault = (ToggleButton) serverRows.getAdapter().getView(0, null, serverRows)
                .findViewById(R.id.toggle_button);
        // While an enterprise server is active, the default server's toggle is off.
        assertFalse(useDefault.isChecked());
        // Turning it on clears company_url at once. The database has no used server once the
        // dialog closes.
        useDefault.setChecked(true);
        assertEquals("", AppContext.company_url);
        waitFor(() -> !shownDialog().isShowing());
        assertNull(AppContext.serverDatabaseAdapter.getUsed());

        // Opening the second one and saving it makes it the active one.
        AddServerActivty edit = tap(serverRows, 2);
        // Saving the second server unchanged makes it the active one, with a URL built from
        // localhost and the port.
        edit.findViewById(R.id.server_save_btn).performClick();
        waitFor(edit::isFinishing);
        assertEquals("http://localhost:" + host.getPort(), AppContext.company_url);
        ServerInfo used = AppContext.serverDatabaseAdapter.getUsed();
        assertEquals("本机备用", used.getFull_name());

        // the user centre's login goes to the enterprise server and ends logged in
        UserLoginActivity login = tap(list, 0);
        type(login, R.id.login_user_name, "atlasreader");
        type(login, R.id.login_user_pwd, "atlas2024");
        // The login now goes to the enterprise server, which accepts these credentials.
        login.findViewById(R.id.user_login_btn).performClick();
        waitFor(login::isFinishing);
        assertEquals("恭喜您,登录成功", ShadowToast.getTextOfLatestToast());
        // Reloads the centre so row 0 shows the logged-in name.
        centre.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("atlasreader", text(list, 0, R.id.textValue));
    }

    @Test
    public void keepsTheCatalogueWhenTheServerSwitchIsRefused() {
        // an earlier run left an enterprise server in use and a book paused in the download list
        android.net.Uri host = android.net.Uri.parse(AppConfig.HOST);
        // The enterprise server points at the test server's host and port.
        AppContext.serverDatabaseAdapter.insert(1, "本机", host.getHost(), String.valueOf(host.getPort()), 1);
        DownloadManagerTest.leftPaused(1004, "建筑结构荷载规范", "402");
        DownloadManagerTest.nextStart();
        ServerSetActivity servers = tap(rows(userCentre()), 11);
        File catalogue = new File(servers.getFilesDir(), "catalog.xml");
        // The catalogue must exist first, so the later check proves the refused switch left it in
        // place.
        waitFor(catalogue::exists);
        ListView serverRows = (ListView) servers.findViewById(R.id.server_set_list);
        waitFor(() -> serverRows.getAdapter() != null);
        ToggleButton useDefault = (ToggleButton) serverRows.getAdapter().getView(0, null, serverRows)
                .findViewById(R.id.toggle_button);
        // With a book in the download list, the toggle is refused with a toast.
        useDefault.setChecked(true);
        assertEquals("下载列表有书时,不能修改服务器", ShadowToast.getTextOfLatestToast());
        assertTrue(catalogue.exists());
    }

    @Test
    public void tellsWhenTheBackupFails() throws Exception {
        // a file holds the backup folder's name, so no backup can be written there
        new File(AppContext.path).mkdirs();
        // A file already named backup sits where the backup folder would go, so writing the backup
        // fails.
        assertTrue(new File(AppContext.path, "backup").createNewFile());
        // Row 12 runs the backup.
        rows(userCentre()).performItemClick(null, 12, 12);
        assertEquals("书籍备份失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countsBooksBacksUpAndClearsTheCache() {
        // AppContext.path ends with a separator, and new File(path).getPath() drops it, so stats
        // are registered under both spellings for either lookup.
        ShadowStatFs.registerStats(AppContext.path, 1_000_000, 1_000_000, 1_000_000);
        ShadowStatFs.registerStats(new File(AppContext.path).getPath(), 1_000_000, 1_000_000, 1_000_000);
        // Two books an earlier run left paused in the download list.
        DownloadManagerTest.leftPaused(1005, "建筑给水排水设计标准", "403");
        DownloadManagerTest.leftPaused(1012, "城镇给水排水技术规范", "403");
        DownloadManagerTest.nextStart();
        // Clearing the cache is refused while books are in the download list.
        rows(userCentre()).performItemClick(null, 13, 13);
        // Row 13 clears the cache, refused while the paused books remain in the list.
        waitToast("下载列表有书时,不能清理书籍缓存");
        // The download tab's 全部下载 fetches them onto the shelf; the centre counts them.
        BookshelfJobsTest.catalogueStored();
        // Menu item 2 of the download tab downloads every listed book. The wait ends once both are
        // on the shelf.
        DownloadManagerTest.menu(downloadTab(), 2);
        waitFor(() -> BookshelfJobsTest.shelved(1005) && BookshelfJobsTest.shelved(1012));
        // Returns to the fifth tab and reads its rows again.
        tabs.getTabHost().setCurrentTab(4);
        ListView list = rows(tabs.getCurrentActivity());
        // Row 2 counts the shelved books. Row 3's placeholder text is replaced by a size once
        // computed.
        waitFor(() -> text(list, 2, R.id.textRightValue).equals("2本") && !text(list, 3, R.id.textRightValue).equals("计算中"));
        // The size is a number with an optional space, an optional K or M, then B, such as "1.5
        // MB" or "512B".
        assertTrue(text(list, 3, R.id.textRightValue), text(list, 3, R.id.textRightValue).matches("[0-9.]+ ?[KM]?B"));

        // The backup succeeds now and writes both databases under the backup folder.
        list.performItemClick(null, 12, 12);
        assertEquals("书籍备份成功", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(AppContext.path, "backup/bookdata.db").length() > 0);
        assertTrue(new File(AppContext.path, "backup/userdata.db").length() > 0);

        list.performItemClick(null, 13, 13);
        // Clearing the cache asks first; its confirm button completes it.
        shownDialog().findViewById(R.id.clear_cache_true_btn).performClick();
        waitToast("缓存清理成功");
    }
}
