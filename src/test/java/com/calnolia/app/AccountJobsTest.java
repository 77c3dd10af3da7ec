package com.calnolia.app;

import static com.calnolia.app.StandInSupport.registerAndLogIn;
import static com.calnolia.app.StandInSupport.tap;
import static com.calnolia.app.StandInSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.ui.AboutAppActivity;
import com.calnolia.app.ui.CollectGroupMangerActivity;
import com.calnolia.app.ui.ConfirmActivity;
import com.calnolia.app.ui.DefinedActivity;
import com.calnolia.app.ui.FeedbackActivity;
import com.calnolia.app.ui.FeedbackListActivity;
import com.calnolia.app.ui.ForgetPasswordActivity;
import com.calnolia.app.ui.LoginActivity;
import com.calnolia.app.ui.MainActivity;
import com.calnolia.app.ui.PurchaseAuthorizationActivity;
import com.calnolia.app.ui.SettingActivity;
import com.calnolia.app.ui.adapter.RecyclerListAdapter;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;
import com.calnolia.base.bean.entity.FeedbackInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.gen.CategoriesBeanDao;
import com.calnolia.base.bean.gen.FavoriteCatalogInfoDao;
import com.calnolia.base.config.AppConfig;
import com.calnolia.userwebview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * Account jobs through the app's own receiver and screens, against the stand-in web service
 * started here on a free port: the public receiver's login and purchase, feedback, the password
 * reset, the scanned PC login, the favourite groups' screen and the about screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends StandInServerBase {

    /**
     * The local tab's 书籍导入 is for VIPs only: its offer sends a user who is not logged in to the
     * login screen (through the public receiver), which then opens the purchase page for an unpaid
     * user; logged in, the offer opens the purchase page for this channel.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void publicReceiverLoginAndPurchase() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StandInSupport.startApp()).setup().visible().get();
        tap(main.findViewById(R.id.nav_item_me));
        MaterialDialog offer = importBooks(main);
        assertEquals("该功能仅限VIP用户使用。\n开通VIP服务，可享受全面使用的体验。", offer.getContentView().getText().toString());
        tap(offer.getActionButton(DialogAction.POSITIVE));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        StandInSupport.logIn(login, "atlasreader", "atlas2024");
        assertEquals(PurchaseAuthorizationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        tap(importBooks(main).getActionButton(DialogAction.POSITIVE));
        Intent purchase = shadowOf(app).getNextStartedActivity();
        assertEquals(PurchaseAuthorizationActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals(51, CommonAppContext.buyChannel);
        PurchaseAuthorizationActivity page = Robolectric.buildActivity(PurchaseAuthorizationActivity.class, purchase).setup().visible().get();
        RecyclerView packages = page.findViewById(R.id.rv_vip_combo);
        waitFor(() -> packages.getAdapter() != null && packages.getAdapter().getItemCount() == 2);
    }

    @Test
    public void feedbackIsListed() {
        // The feedback screen: contact, text and its submit button; it closes on success.
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class).setup().visible().get();
        ((EditText) form.findViewById(R.id.title)).setText("13800003333");
        ((EditText) form.findViewById(R.id.content)).setText("目录打不开");
        form.findViewById(R.id.submit).performClick();
        waitFor(form::isFinishing);

        List<FeedbackInfo> stored = AppContext.getInstance().getDaoSession().loadAll(FeedbackInfo.class);
        assertEquals(1, stored.size());
        assertEquals("目录打不开", stored.get(0).getContent());
        assertFalse(stored.get(0).getSid() == null || stored.get(0).getSid().isEmpty());

        // The screen, opened again, has a list button in its title bar: it opens the feedback
        // list, which shows it once the server's replies were asked for.
        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().visible().get();
        tap(again.findViewById(R.id.title_right_view));
        Intent opened = shadowOf(again).getNextStartedActivity();
        assertEquals(FeedbackListActivity.class.getName(), opened.getComponent().getClassName());
        FeedbackListActivity list = Robolectric.buildActivity(FeedbackListActivity.class, opened).setup().get();
        RecyclerView shown = list.findViewById(R.id.recyclerview);
        waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 1 && shown.getChildCount() == 1);
        // A tap on its card asks whether to delete it; 删除 takes it out of the store.
        shown.getChildAt(0).findViewById(R.id.card_view).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppContext.getInstance().getDaoSession().loadAll(FeedbackInfo.class).isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void forgottenPasswordIsReset() {
        String mobile = "13800005555";
        registerAndLogIn(server, mobile, "secret5");
        // The login screen's link opens the reset screen.
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().visible().get();
        tap(login.findViewById(R.id.tv_forget_password));
        Intent opened = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), opened.getComponent().getClassName());
        ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class, opened).setup().visible().get();
        assertEquals("", ((TextView) reset.findViewById(R.id.title_right_tv)).getText().toString());
        ((EditText) reset.findViewById(R.id.et_phone)).setText(mobile);
        tap(reset.findViewById(R.id.tv_captcha));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.lastCaptcha(mobile) != null);
        ((EditText) reset.findViewById(R.id.et_captcha)).setText(server.lastCaptcha(mobile));
        ((EditText) reset.findViewById(R.id.et_password)).setText("newpass5");
        tap(reset.findViewById(R.id.btn_reset));
        waitFor(reset::isFinishing);
        // The stand-in now takes the new password.
        StandInSupport.logIn(mobile, "newpass5");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void scannedLoginCodeIsConfirmed() {
        UserInfo user = registerAndLogIn(server, "13800006666", "secret6");
        // The More tab's scan row starts the scanner; the code it reads is a PC's login code.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        tap(main.findViewById(R.id.nav_item_more));
        // The phone has shared storage; the user lets the app use the camera.
        ShadowEnvironment.addExternalDir("emulated");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        View scanRow = main.findViewById(R.id.ll_scaner);
        scanRow.requestRectangleOnScreen(new Rect(0, 0, scanRow.getWidth(), scanRow.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        tap(scanRow);
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(DefinedActivity.class.getName(), scan.getComponent().getClassName());
        DefinedActivity scanner = Robolectric.buildActivity(DefinedActivity.class, scan).setup().get();
        Intent camera = shadowOf(scanner).getNextStartedActivity();
        shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "http://pc.example/qrlogin?qcsign=pc-7f3a"));
        shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        // The server reads it as a login code: the confirm screen asks the user.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent confirmIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(ConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());
        ConfirmActivity confirm = Robolectric.buildActivity(ConfirmActivity.class, confirmIntent).setup().visible().get();
        tap(confirm.findViewById(R.id.confirm_login));
        waitFor(confirm::isFinishing);
        assertEquals(user.getUid(), server.qrLoginOf("pc-7f3a"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void favoriteGroupsAreAddedAndDeletedOnTheirScreen() {
        registerAndLogIn(server, "13800008888", "secret8");
        CollectGroupMangerActivity groups = Robolectric.buildActivity(CollectGroupMangerActivity.class).setup().visible().get();
        tap(groups.findViewById(R.id.ll_add_group));
        MaterialDialog name = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_category_name)).setText("施工规范");
        name.getActionButton(DialogAction.POSITIVE).performClick();
        RecyclerView list = groups.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("施工规范", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
        // Beside the default folder (-1, 全部云收藏) that the login's sync stores.
        List<FavoriteCatalogInfo> stored = groups();
        assertEquals(1, stored.size());
        assertEquals("施工规范", stored.get(0).getName());
        // A second one, and the first dragged below it, to the end: the stored order follows.
        tap(groups.findViewById(R.id.ll_add_group));
        name = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_category_name)).setText("验收规范");
        name.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> list.getChildCount() == 2);
        ((RecyclerListAdapter) list.getAdapter()).onItemMove(0, 1);
        waitFor(() -> groups().get(0).getName().equals("验收规范"));

        // Its delete mark asks first; OK deletes it on the server and here.
        tap(list.getChildAt(0).findViewById(R.id.iv_delete_group));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("施工规范", groups().get(0).getName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aboutScreenReportsABlankHomeOpensAccountCancelAndSharesTheApp() throws Exception {
        registerAndLogIn(server, "13800004444", "secret4");
        // The main screen's home tab stores the home data; its More tab leads to the settings.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        waitFor(() -> homeCategories() > 0);
        tap(main.findViewById(R.id.nav_item_more));
        View settingRow = main.findViewById(R.id.my_setting);
        settingRow.requestRectangleOnScreen(new Rect(0, 0, settingRow.getWidth(), settingRow.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        tap(settingRow);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        tap(settings.findViewById(R.id.about_app));
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutAppActivity.class.getName(), opened.getComponent().getClassName());
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class, opened).setup().visible().get();

        // 反馈首页空白 sends the stored home data as a report and drops it, for the home to load afresh.
        tap(about.findViewById(R.id.upload_load_data));
        waitFor(() -> server.reports().size() == 1);
        assertTrue(server.reports().get(0), server.reports().get(0).contains("首页空白") && server.reports().get(0).contains("国家规范"));
        assertEquals(0, homeCategories());

        // 复制ZZReader-db到SD卡 copies the database into the app's own folder there.
        tap(about.findViewById(R.id.copy_zzread_db));
        assertTrue(new File(about.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "zzreader-db").isFile());

        // 账号注销, shown to a logged-in user, opens the service's cancel page in the web screen.
        tap(about.findViewById(R.id.cancel_account));
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("账号注销", page.getStringExtra("title"));
        assertEquals(AppConfig.HOST + "/content/passport/logout", page.getStringExtra("url"));

        // The title bar's share button (a second after the last accepted tap) offers the board,
        // whose copy-link button copies the app's download page.
        StandInSupport.afterTheTapGuard();
        tap(about.findViewById(R.id.title_right));
        ListView board = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        tap(WebPageJobsTest.find(board, TextView.class, "复制链接"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        assertEquals("http://m.booklib.example/content/downandroid.aspx",
                ((ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    /** Taps 书籍导入 in the local tab's menu; gives the VIP offer it shows. */
    private static MaterialDialog importBooks(MainActivity main) {
        waitFor(() -> main.findViewById(R.id.iv_local_more) != null && main.findViewById(R.id.iv_local_more).isShown());
        tap(main.findViewById(R.id.iv_local_more));
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("书籍导入", menu.getAdapter().getItem(3));
        tap(menu.getChildAt(3));
        // The list takes a tap once its pressed state has shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static long homeCategories() {
        return AppContext.getInstance().getDaoSession().queryBuilder(CategoriesBean.class)
                .where(CategoriesBeanDao.Properties.DBType.eq(1)).count();
    }

    private static List<FavoriteCatalogInfo> groups() {
        return AppContext.getInstance().getDaoSession().getFavoriteCatalogInfoDao().queryBuilder()
                .where(FavoriteCatalogInfoDao.Properties.Catalogid.notEq(-1)).list();
    }
}
