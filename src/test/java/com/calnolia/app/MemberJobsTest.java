package com.calnolia.app;

import static com.calnolia.app.StandInSupport.registerAndLogIn;
import static com.calnolia.app.StandInSupport.tap;
import static com.calnolia.app.StandInSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.downutils.YunPanDown;
import com.calnolia.app.prize_down.DownloadService;
import com.calnolia.app.services.UserService;
import com.calnolia.app.ui.AboutAppActivity;
import com.calnolia.app.ui.AboutUsActivity;
import com.calnolia.app.ui.CollectGroupMangerActivity;
import com.calnolia.app.ui.BookDetailActivity_New;
import com.calnolia.app.ui.MainActivity;
import com.calnolia.app.ui.OfficeFileReaderActivity;
import com.calnolia.app.ui.PrizeUpladeSearchActivity;
import com.calnolia.app.ui.PrizeUploadActivity;
import com.calnolia.app.ui.PrizeUploadBookDetailActivity;
import com.calnolia.app.ui.PurchaseAuthorizationActivity;
import com.calnolia.app.ui.adapter.CollectBookListAdapter;
import com.calnolia.app.ui.coupon.CouponDialogFragment;
import com.calnolia.app.ui.fragment.local.CollectBookListFragment;
import com.calnolia.app.ui.fragment.local.CollectFragment;
import com.calnolia.app.ui.fragment.local.YunPanFragment;
import com.calnolia.app.wxapi.WXPayEntryActivity;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;
import com.calnolia.base.bean.entity.FavoriteContentInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.gen.FavoriteCatalogInfoDao;
import com.calnolia.base.bean.gen.FavoriteContentInfoDao;
import com.calnolia.base.bean.gen.ThreadInfoDao;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.FilePathUtils;
import com.calnolia.base.utils.CyptoUtils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.read.collection.fragment.CollectionDialogFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kennyc.view.MultiStateView;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * A member's jobs through the app's own screens and presenters, against the stand-in web service
 * (started here on a free port): the VIP purchase page with its coupons and WeChat's pay result,
 * prize uploads, cloud favorites, the cloud drive's files and folders, the contact numbers, the
 * app's version with the main screen's update check, the status refresh and the consult app's
 * download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberJobsTest extends StandInServerBase {

    /** WeChat's signing certificate, which the WeChat SDK checks the installed WeChat against. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302"
            + "383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355"
            + "040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564"
            + "313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f"
            + "706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a17"
            + "0d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f"
            + "6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f"
            + "6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e742047"
            + "75616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06035504"
            + "03130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb13"
            + "23670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859"
            + "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c37355"
            + "0ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c"
            + "8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad"
            + "341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93e"
            + "ce5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    @Test
    public void purchasePageOffersPackagesAndStaysUnpaid() throws Exception {
        // A guest sees the guest picture.
        android.widget.ImageView guest = Robolectric.buildActivity(PurchaseAuthorizationActivity.class).setup().visible().get().findViewById(R.id.user_icon);
        waitFor(() -> guest.getDrawable() != null);
        UserInfo user = registerAndLogIn(server, "13800005555", "secret5");
        PurchaseAuthorizationActivity page = Robolectric.buildActivity(PurchaseAuthorizationActivity.class).setup().visible().get();
        RecyclerView packages = page.findViewById(R.id.rv_vip_combo);
        waitFor(() -> packages.getAdapter() != null && packages.getAdapter().getItemCount() == 2);
        snap("purchase", page);
        // The first package is chosen, with the coupon for it.
        assertEquals("券后价 88元", ((TextView) page.findViewById(R.id.tv_money)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.tv_buy_notes)).getText().length() > 0);

        // The user taps the second package, scrolls down to tick the agreement and buys it.
        tap(packages.findViewHolderForAdapterPosition(1).itemView);
        assertEquals("现价：30.00元", ((TextView) page.findViewById(R.id.tv_money)).getText().toString());
        ScrollView screen = (ScrollView) packages.getParent().getParent();
        screen.fullScroll(View.FOCUS_DOWN);
        shadowOf(Looper.getMainLooper()).idle();
        snap("purchase-agreement", page);
        CheckBox agreement = page.findViewById(R.id.purchase_agreement_check);
        tap(agreement);
        assertTrue(agreement.isChecked());
        screen.fullScroll(View.FOCUS_UP);
        shadowOf(Looper.getMainLooper()).idle();
        tap(page.findViewById(R.id.button_buy));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.vip_number)).getText().toString().contains("季度会员"));
        tap(confirm.findViewById(R.id.vip_submint));
        MaterialDialog payWith = (MaterialDialog) ShadowDialog.getLatestDialog();
        tap(payWith.findViewById(R.id.rb_balance));
        tap(payWith.getActionButton(DialogAction.POSITIVE));
        // The balance pays nothing here: the user stays as he was.
        Dialog paying = ShadowDialog.getLatestDialog();
        waitFor(() -> !paying.isShowing());
        TextView told = ShadowToast.getLatestToast().getView().findViewById(R.id.title_tv);
        assertEquals("余额不足", told.getText().toString());
        assertEquals(user.getState(), DaoUtils.getUserinf().getState());
    }

    @Test
    public void couponChosenFromThePurchasePageSetsThePrice() throws Exception {
        registerAndLogIn(server, "13800004545", "secret45");
        PurchaseAuthorizationActivity page = Robolectric.buildActivity(PurchaseAuthorizationActivity.class).setup().visible().get();
        TextView price = page.findViewById(R.id.tv_money);
        waitFor(() -> price.getText().length() > 0);
        // The first package comes with its first coupon; the coupon link lists both of its coupons.
        assertEquals("券后价 88元", price.getText().toString());
        tap(page.findViewById(R.id.coupon_show_dialog));
        CouponDialogFragment coupons = (CouponDialogFragment) page.getSupportFragmentManager().findFragmentByTag("CouponDialogFragment");
        RecyclerView cards = coupons.getView().findViewById(R.id.coupon_list);
        assertEquals(2, cards.getAdapter().getItemCount());
        tap(cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.couponRoot));
        assertNull(page.getSupportFragmentManager().findFragmentByTag("CouponDialogFragment"));
        assertEquals("券后价 78元", price.getText().toString());
        assertEquals("使用1张优惠券抵扣20元", ((TextView) page.findViewById(R.id.coupon_explanation)).getText().toString());
    }

    @Test
    public void weChatPaymentCancelledInWeChatIsCheckedAndLeavesTheUserUnpaid() throws Exception {
        UserInfo user = registerAndLogIn(server, "13800004646", "secret46");
        // The phone has WeChat, which names its pay screen to the SDK.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(app.getPackageManager()).installPackage(weChat);

        // The user buys the first package and pays with WeChat.
        PurchaseAuthorizationActivity page = Robolectric.buildActivity(PurchaseAuthorizationActivity.class).setup().visible().get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = page.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        waitFor(() -> ((TextView) page.findViewById(R.id.tv_money)).getText().length() > 0);
        ScrollView screen = (ScrollView) page.findViewById(R.id.rv_vip_combo).getParent().getParent();
        screen.fullScroll(View.FOCUS_DOWN);
        shadowOf(Looper.getMainLooper()).idle();
        tap(page.findViewById(R.id.purchase_agreement_check));
        screen.fullScroll(View.FOCUS_UP);
        shadowOf(Looper.getMainLooper()).idle();
        tap(page.findViewById(R.id.button_buy));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.vip_submint));
        MaterialDialog payWith = (MaterialDialog) ShadowDialog.getLatestDialog();
        tap(payWith.findViewById(R.id.rb_wxpay));
        tap(payWith.getActionButton(DialogAction.POSITIVE));

        // The order goes to WeChat's pay screen, where the user cancels; WeChat answers the app's
        // pay result screen through the SDK's channel.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        PayReq order = new PayReq();
        order.fromBundle(toWeChat.getExtras());
        assertTrue(order.prepayId, order.prepayId.startsWith("wxSI"));
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        cancelled.prepayId = order.prepayId;
        cancelled.extData = order.extData;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = app.getPackageName();
        answer.targetClassName = WXPayEntryActivity.class.getName();
        answer.content = "weixin://sendresp";
        answer.bundle = new Bundle();
        cancelled.toBundle(answer.bundle);
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, answer);
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("用户取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(result.isFinishing());
        // The purchase page asks the server about the order until it gives up: it was not paid.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
            return page.isFinishing();
        });
        assertEquals("VIP授权失败请联系客服！", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.title_tv)).getText().toString());
        assertEquals(user.getState(), DaoUtils.getUserinf().getState());
    }

    @Test
    public void statusRefreshKeepsTheUserUntilTheAccountLogsInOnAnotherPhone() throws Exception {
        registerAndLogIn(server, "13800004848", "secret48");
        Robolectric.buildActivity(MainActivity.class).setup().visible();
        // UserService refreshes the user's status every five minutes on the io scheduler, whose
        // clock the test turns.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(io -> clock);
        try {
            // The system runs the work that the app's start enqueued for the service.
            UserService service = Robolectric.buildService(UserService.class).create().get();
            Method work = UserService.class.getDeclaredMethod("onHandleWork", Intent.class);
            work.setAccessible(true);
            work.invoke(service, new Intent(RuntimeEnvironment.getApplication(), UserService.class));
            clock.advanceTimeBy(5, TimeUnit.MINUTES);
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull("logged out", DaoUtils.getUserinf());

            // The account logs in on another phone; the next refresh here finds it taken.
            String other = "{\"did\":\"other-phone\",\"account\":\"13800004848\",\"password\":\""
                    + CyptoUtils.MD5("secret48") + "\",\"login_type\":\"1\"}";
            HttpURLConnection login = (HttpURLConnection) new URL(AppConfig.HOST + "/webservice/webserviceandroid30.ashx?dt=json&act=quicklogin").openConnection();
            login.setDoOutput(true);
            login.getOutputStream().write(("data=" + URLEncoder.encode(other, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            assertTrue(new String(login.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("success"));
            clock.advanceTimeBy(5, TimeUnit.MINUTES);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            RxJavaPlugins.reset();
        }
        assertNull(DaoUtils.getUserinf());
        MaterialDialog told = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的帐号已在其他设备上登录!", told.getTitleView().getText().toString());
    }

    @Test
    public void prizeUploadsListSearchAndDetail() throws Exception {
        syncCatalogue();
        PrizeUploadActivity uploads = Robolectric.buildActivity(PrizeUploadActivity.class).setup().visible().get();
        waitFor(() -> !uploads.getSupportFragmentManager().getFragments().isEmpty()
                && uploads.getSupportFragmentManager().getFragments().get(0).getView() != null);
        Fragment latest = uploads.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = latest.getView().findViewById(R.id.xrecyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                && list.findViewHolderForAdapterPosition(2) != null);
        snap("prize-uploads", uploads);
        // Newest first, after the list's refresh header: 8002 placed in a province and its city, 8001 in a region.
        assertEquals("广东省广州市", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tv_areas));
        assertEquals("华北", text(list.findViewHolderForAdapterPosition(2).itemView, R.id.tv_areas));
        waitFor(() -> DaoUtils.getCategoryInfo("190000002") != null); // the page's own category sync

        PrizeUpladeSearchActivity search = Robolectric.buildActivity(PrizeUpladeSearchActivity.class).setup().visible().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("防水");
        search.findViewById(R.id.tv_start_search).performClick();
        RecyclerView hits = search.findViewById(R.id.list_view);
        waitFor(() -> hits.getAdapter() != null && hits.getAdapter().getItemCount() == 1 && hits.findViewHolderForAdapterPosition(1) != null);
        snap("prize-upload-search", search);
        assertEquals(View.VISIBLE, search.findViewById(R.id.multiStateView).getVisibility());
        View hit = hits.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("技术交底", text(hit, R.id.tv_category));

        // The search hit opens the detail: its area and category, then "下载阅读" starts the download.
        hit.performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertNotNull("the hit opened nothing", detail);
        PrizeUploadBookDetailActivity file = Robolectric.buildActivity(PrizeUploadBookDetailActivity.class, detail).setup().visible().get();
        snap("prize-upload-detail", file);
        assertEquals("广东省广州市", text(file.getWindow().getDecorView(), R.id.tv_area));
        assertEquals("技术交底", text(file.getWindow().getDecorView(), R.id.tv_catalog));
        TextView start = file.findViewById(R.id.start_reading);
        assertEquals("下载阅读", start.getText().toString());
        start.performClick();
        waitFor(() -> {
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
            return service != null && service.getComponent().getClassName().equals(DownloadService.class.getName());
        });
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(8002, download.getIntExtra("bookSid", 0));
        // The service fetches it into other/ and marks its shelf row (the upload's sid + 190000000) downloaded.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        waitFor(() -> DaoUtils.uniqueBookShelfInfo("190008002").getDownloadstate() == 1 && start.getText().toString().equals("立即阅读"));
        File saved = new File(FilePathUtils.getFilePath() + "other/地下室防水技术交底");
        assertEquals(AppContext.getInstance().getDaoSession().getThreadInfoDao().queryBuilder()
                .where(ThreadInfoDao.Properties.Id.eq(8002)).unique().getSize(), saved.length());

        appFilesInSharedStorage();
        // "立即阅读" opens the downloaded copy, found by the download's record: a tap a user gives once
        // the download is done, past the button's guard on repeated taps (NoDoubleClickListener).
        Thread.sleep(com.calnolia.app.interfaces.NoDoubleClickListener.MIN_CLICK_DELAY_TIME + 1);
        start.performClick();
        assertEquals("立即阅读", start.getText().toString());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(file).getNextStartedActivity().getAction());
        // The document viewer (nothing starts it; its extras are the ones the detail gives its PDF
        // screen) cannot draw this type and hands the file to another app.
        Intent view = new Intent(RuntimeEnvironment.getApplication(), OfficeFileReaderActivity.class)
                .putExtra("pdf_url", saved.getPath()).putExtra("prize_name", "地下室防水技术交底");
        OfficeFileReaderActivity viewer = Robolectric.buildActivity(OfficeFileReaderActivity.class, view).setup().visible().get();
        assertEquals("地下室防水技术交底", text(viewer.getWindow().getDecorView(), R.id.title_text));
        ViewGroup shown = (ViewGroup) ((ViewGroup) viewer.findViewById(R.id.file_reader_view)).getChildAt(0);
        assertEquals("无法在此预览该文件", ((TextView) shown.getChildAt(0)).getText().toString());
        tap(shown.getChildAt(1));
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_VIEW, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
    }

    @Test
    public void cloudFavoriteAddedMovedPinnedAndDeletedAlone() throws Exception {
        registerAndLogIn(server, "13800006666", "secret6");
        addGroup("规范");
        int second = addGroup("图集");
        ReaderJobsTest.Events events = new ReaderJobsTest.Events();
        EventBus.getDefault().register(events);
        try {
            // Books 1001 and 1004, each added with its detail screen's heart and filed under 规范.
            for (int[] book : new int[][]{{1001, 401}, {1004, 402}}) {
                BookDetailActivity_New detail = detail(LibraryJobsTest.storedBook(book[0], book[1]));
                detail.findViewById(R.id.sync).performClick();
                chooseFolder(detail.getSupportFragmentManager(), "规范");
                waitFor(() -> refreshes(events) == (book[0] == 1001 ? 1 : 2));
            }

            // The favorites page (local tab, 云收藏): 1001 moves from 规范 to 图集.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            main.findViewById(R.id.nav_item_me).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((ViewPager) main.findViewById(R.id.vp_category_content)).setCurrentItem(1);
            CollectBookListFragment page = page(main, "规范", 2);
            RecyclerView list = page.getView().findViewById(R.id.xrecyclerView);
            int row = ((CollectBookListAdapter) list.getAdapter()).getBooks().get(0).getSid() == 1001 ? 1 : 2;
            list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.itemview).performLongClick();
            shadowOf(Looper.getMainLooper()).idle();
            main.findViewById(R.id.tv_move).performClick();
            chooseFolder(page.getChildFragmentManager(), "图集");
            waitFor(() -> refreshes(events) == 3);
            settle();
            snap("cloud-favorites", main);
            // The row holds no text where the code sets none for a favourite.
            for (int unset : new int[]{R.id.book_section, R.id.book_bottem, R.id.book_major, R.id.num}) {
                assertEquals("", ((TextView) list.findViewById(unset)).getText().toString());
            }

            // On the 图集 page the user pins it from the bar; the page then syncs the pin back.
            CollectBookListFragment pinned = page(main, "图集", 1);
            ((RecyclerView) pinned.getView().findViewById(R.id.xrecyclerView)).findViewHolderForAdapterPosition(1)
                    .itemView.findViewById(R.id.itemview).performLongClick();
            shadowOf(Looper.getMainLooper()).idle();
            tap(main.findViewById(R.id.tv_to_top));
            waitFor(() -> !record(1001, second).getTdate().isEmpty());

            // 1004 leaves the cloud from its detail screen's heart: all its records, and nothing of
            // 1001 once the favorites page has synced again.
            waitFor(() -> DaoUtils.getBookInfo("1004").getIsFavorite() == 1);
            long before = refreshes(events);
            detail(DaoUtils.getBookInfo("1004")).findViewById(R.id.sync).performClick();
            waitFor(() -> refreshes(events) > before);
            settle(); // the favorites page's own refresh
            waitFor(() -> {
                List<String> kept = new ArrayList<>();
                for (FavoriteContentInfo f : AppContext.getInstance().getDaoSession().loadAll(FavoriteContentInfo.class)) {
                    kept.add(f.getRes_sid() + "@" + f.getCatalog());
                }
                Collections.sort(kept);
                return kept.equals(List.of("1001@-1", "1001@" + second));
            });
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void briefFavoritesAreMarkedWhenDownloadedAndALoggedOutUserLogsInFromTheMoreTab() throws Exception {
        registerAndLogIn(server, "13800008888", "secret8");
        addGroup("规范");
        addGroup("图集");
        // 简洁模式 switched on in the settings; 1001 downloaded and filed under 规范, 1004 under 图集.
        tap(Robolectric.buildActivity(com.calnolia.app.ui.SettingActivity.class).setup().visible().get().findViewById(R.id.brief_mode_button));
        BookDetailActivity_New downloaded = LibraryJobsTest.downloadFromDetail(LibraryJobsTest.storedBook(1001, 401));
        downloaded.findViewById(R.id.sync).performClick();
        chooseFolder(downloaded.getSupportFragmentManager(), "规范");
        BookDetailActivity_New other = detail(LibraryJobsTest.storedBook(1004, 402));
        other.findViewById(R.id.sync).performClick();
        chooseFolder(other.getSupportFragmentManager(), "图集");
        waitFor(() -> DaoUtils.getBookInfo("1001").getIsFavorite() == 1 && DaoUtils.getBookInfo("1004").getIsFavorite() == 1);

        // 云收藏's page of all favourites says 已下载 of the downloaded one only.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        tap(main.findViewById(R.id.nav_item_me));
        ((ViewPager) main.findViewById(R.id.vp_category_content)).setCurrentItem(1);
        RecyclerView list = page(main, "全部云收藏", 2).getView().findViewById(R.id.xrecyclerView);
        settle();
        snap("cloud-favorites-brief", main);
        for (int row = 1; row <= 2; row++) {
            View shown = list.findViewHolderForAdapterPosition(row).itemView;
            int sid = ((CollectBookListAdapter) list.getAdapter()).getBooks().get(row - 1).getSid();
            assertEquals(sid == 1001 ? "已下载" : "更新日期：2012-10-01", text(shown, R.id.book_date) + text(shown, R.id.book_downloaded));
        }
        // 简洁模式 switched off again: the rows take the full layout, with the cover.
        tap(Robolectric.buildActivity(com.calnolia.app.ui.SettingActivity.class).setup().visible().get().findViewById(R.id.brief_mode_button));
        settle();
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.booklist_img).isShown());

        // After a logout in the settings, while the More tab is chosen, 云收藏 shows only its login
        // prompt, and the More tab offers one; after it 云收藏 shows the user's folders.
        View favorites = find(main.getSupportFragmentManager(), CollectFragment.class).getView();
        tap(main.findViewById(R.id.nav_item_more));
        com.calnolia.app.ui.SettingActivity settings = Robolectric.buildActivity(com.calnolia.app.ui.SettingActivity.class).setup().visible().get();
        tap(settings.findViewById(R.id.exit_login));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        tap(main.findViewById(R.id.nav_item_me));
        assertEquals(text(favorites, R.id.collect_login), StandInSupport.textOf(favorites));
        tap(main.findViewById(R.id.nav_item_more));
        snap("more-logged-out", main);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens opened before
        }
        StandInSupport.afterTheTapGuard(); // the entry ignores a tap within a second of the last one
        tap(main.findViewById(R.id.login_name));
        assertEquals(com.calnolia.app.ui.LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        StandInSupport.logIn("13800008888", "secret8");
        waitFor(() -> main.findViewById(R.id.user_info_layout).isShown() && !main.findViewById(R.id.login_name).isShown());
        tap(main.findViewById(R.id.nav_item_me));
        waitFor(() -> favorites.findViewById(R.id.viewPager).isShown() && !favorites.findViewById(R.id.collect_login).isShown()
                && StandInSupport.textOf(favorites.findViewById(R.id.layout_tab_collect)).equals("全部云收藏规范图集"));
    }

    @Test
    public void cloudDriveFileDownloadsInItsRowAndAFolderIsListedAfterRefresh() throws Exception {
        UserInfo user = registerAndLogIn(server, "13800007777", "secret7");
        // The main screen's local tab, its third page (云盘).
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity main = host.get();
        main.findViewById(R.id.nav_item_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) main.findViewById(R.id.vp_category_content)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        YunPanFragment drive = find(main.getSupportFragmentManager(), YunPanFragment.class);
        SlidingTabLayout tabs = drive.getView().findViewById(R.id.layout_tab_collect);
        waitFor(() -> tabs.getTabCount() > 0);
        settle();

        // The first folder's file, after the list's refresh header: its button downloads it, and the
        // row shows the progress, then 查看.
        View filesPage = drive.getChildFragmentManager().getFragments().get(0).getView();
        assertNull("the item dialog's labels show on the page", filesPage.findViewById(R.id.tv_filename));
        RecyclerView files = filesPage.findViewById(R.id.xrecyclerView);
        waitFor(() -> files.findViewHolderForAdapterPosition(1) != null);
        TextView button = files.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.file_down);
        List<String> shown = new ArrayList<>();
        button.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        // The main screen has bound its BookReadRemote service on start; the tap starts YunPanDown.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        button.performClick();
        assertEquals("等待中", button.getText().toString());
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(YunPanDown.class.getName(), download.getComponent().getClassName());
        // A copy of that name and size that is not the drive's file (changed there since it was
        // fetched) is in the folder: the download reports it bad, and 重新下载 fetches the file.
        com.calnolia.base.bean.YunPanFileItem item = download.getParcelableExtra("fileItem");
        File copy = new File(download.getStringExtra("savePath"), item.getFile_name());
        copy.getParentFile().mkdirs();
        java.nio.file.Files.write(copy.toPath(), new byte[(int) item.getSize()]);
        Robolectric.buildService(YunPanDown.class, download).create().startCommand(0, 1);
        waitFor(() -> text(files.findViewHolderForAdapterPosition(1).itemView, R.id.file_down).equals("重新下载"));
        Thread.sleep(com.calnolia.app.interfaces.NoDoubleClickListener.MIN_CLICK_DELAY_TIME + 1);
        button.performClick();
        Robolectric.buildService(YunPanDown.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> text(files.findViewHolderForAdapterPosition(1).itemView, R.id.file_down).equals("查看"));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.endsWith("%")));
        assertTrue(new File(new File(FilePathUtils.getFilePath(), "yunpan").listFiles()[0], "建筑设计防火规范.zxd").length() > 0);
        // A refresh leaves a file whose name holds the file's id only within a longer number.
        File other = new File(copy.getParentFile(), item.getId() + "0.pdf");
        java.nio.file.Files.write(other.toPath(), new byte[1]);
        ((XRecyclerView) files).refresh();
        waitFor(() -> ((XRecyclerView) files).getState() != XRecyclerView.STATE_REFRESHING);
        assertTrue(other.exists());

        // The add-category dialog: the stand-in keeps the folder from the app's call ...
        drive.getView().findViewById(R.id.iv_group_manage_yunpan).performClick();
        MaterialDialog add = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_category_name)).setText("施工资料");
        add.getActionButton(DialogAction.POSITIVE).performClick();
        URL catalog = new URL(AppConfig.HOST + "/webservice/kss50.ashx?act=getusercatalog&uid=" + user.getUid());
        waitFor(() -> {
            try (InputStream in = catalog.openStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("施工资料");
            }
        });
        // ... and the page lists it once it is shown again (its own refresh).
        host.pause().resume();
        waitFor(() -> tabs.getTabCount() > 1 && tabs.getTitleView(tabs.getTabCount() - 1).getText().toString().equals("施工资料"));
        settle();
        snap("cloud-drive", main);
    }

    @Test
    public void contactFromTheMoreTabShowsTheServiceNumbers() throws Exception {
        // The app's start asks for its status and keeps the service's config, which 联系客服 shows.
        Intent started = StandInSupport.startApp();
        waitFor(() -> !((String) MMKVUtils.get("config", "")).isEmpty());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().visible().get();
        main.findViewById(R.id.nav_item_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.custServer).performClick();
        Intent contact = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), contact.getComponent().getClassName());
        AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class, contact).setup().visible().get();
        snap("contact", screen);
        assertEquals("标准阅读", text(screen.getWindow().getDecorView(), R.id.app_name));
        LinearLayout tels = screen.findViewById(R.id.layout_tels);
        assertEquals("400-810-2024", ((TextView) tels.getChildAt(1)).getText().toString());
        // A tapped number goes to the dialer, which the phone has.
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity");
        IntentFilter dials = new IntentFilter(Intent.ACTION_DIAL);
        dials.addCategory(Intent.CATEGORY_DEFAULT);
        dials.addDataScheme("tel");
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(dialer, dials);
        tap(tels.getChildAt(1));
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-810-2024", dial.getDataString());
    }

    @Test
    public void versionAndUpdateCheck() throws Exception {
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        assertEquals("版本：3.2.1", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        // The sample update is this version: the start offers nothing.
        syncCatalogue();
        assertNull(AppContext.softUpdateInfo);
        // A newer one is offered by the main screen's check.
        server.publishUpdate("3.3.0");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("update") != null);
            // Its 更新 downloads the package and, once its size and MD5 are the server's, hands it to the installer.
            appFilesInSharedStorage();
            DialogFragment offer = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("update");
            shadowOf(Looper.getMainLooper()).idle();
            tap(offer.getDialog().findViewById(R.id.tv_ok));
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            assertEquals("application/vnd.android.package-archive", shadowOf(main).getNextStartedActivity().getType());
        } finally {
            server.publishUpdate("3.2.1"); // taken back: the later tests start with no update offered
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = SharedStorage.class)
    public void consultAppIsDownloadedFromTheAdvisoryTabAndOffered() throws Exception {
        // The start's status call switches the advisory tab on.
        Intent started = StandInSupport.startApp();
        waitFor(() -> (int) MMKVUtils.get("enable_chat", 0) == 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().visible().get();
        tap(main.findViewById(R.id.nav_item_advisory));
        WebView page = main.findViewById(R.id.webview);
        String loaded = shadowOf(page).getLastLoadedUrl();
        assertEquals(AppConfig.HOST + "/dl/d.aspx?type=android&soft=zzchat", loaded);

        // A refused load, which the engine reports to the app's web view client (Robolectric's
        // WebView loads nothing): the tab shows its message, whose tap loads the page again.
        shadowOf(page).getWebViewClient().onReceivedError(page, android.webkit.WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", loaded);
        shadowOf(Looper.getMainLooper()).idle();
        View error = main.findViewById(R.id.error);
        assertEquals("加载失败，点击重试", ((TextView) ((ViewGroup) error).getChildAt(0)).getText().toString());
        assertTrue(error.isShown() && !page.isShown());
        tap(error);
        assertTrue(page.isShown() && !error.isShown());

        // The page's link to the app, as the engine hands a tap on it to the app's web view client.
        String html;
        try (InputStream in = new URL(loaded).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"([^\"]+\\.apk)\"").matcher(html);
        assertTrue(html, link.find());
        // A larger copy of an earlier version is still in the shared folder (the app's data, which
        // held its size, was cleared since).
        File apk = new File(Environment.getExternalStoragePublicDirectory("/com.calnolia.app/"), "ZZConsult.apk");
        apk.getParentFile().mkdirs();
        java.nio.file.Files.write(apk.toPath(), new byte[64 * 1024]);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1)));

        // UpdateAppUtils writes it to the shared folder in its place; the main screen then offers to install it.
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        byte[] served;
        try (InputStream in = new URL(link.group(1)).openStream()) {
            served = in.readAllBytes();
        }
        assertTrue(java.util.Arrays.equals(served, java.nio.file.Files.readAllBytes(apk.toPath())));
        assertEquals(apk.length(), (long) MMKVUtils.get("zzchat_size", -1L));

        // The Reader's link, with no copy on storage, downloads it beside the consult app, offered the same way.
        File reader = new File(apk.getParentFile(), "ZZReaderLite.apk");
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, AppConfig.HOST + "/dl/ZZReaderLite.apk"));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        assertEquals(served.length, reader.length());
    }

    /**
     * Shared storage that resolves a public folder named with a leading slash under itself, as
     * Android does (Robolectric's resolves it from the file system's root).
     */
    @Implements(Environment.class)
    public static class SharedStorage extends ShadowEnvironment {
        @Implementation
        protected static File getExternalStoragePublicDirectory(String type) {
            return type != null && type.startsWith("/") ? new File(getExternalStorageDirectory(), type)
                    : ShadowEnvironment.getExternalStoragePublicDirectory(type);
        }
    }

    /** The fragment of this type that the screen shows, in its pages' fragment managers too. */
    private static <T extends Fragment> T find(FragmentManager fragments, Class<T> type) {
        for (Fragment fragment : fragments.getFragments()) {
            T found = type.isInstance(fragment) ? type.cast(fragment) : find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static long refreshes(ReaderJobsTest.Events events) {
        return events.list().stream().filter(e -> e.type == 159).count();
    }

    private static BookDetailActivity_New detail(BookInfo book) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity_New.class).putExtra("BookInfo", book);
        return Robolectric.buildActivity(BookDetailActivity_New.class, intent).setup().visible().get();
    }

    /** Taps the folder of that name in the folder dialog that the screen shows. */
    private static void chooseFolder(FragmentManager screen, String name) {
        waitFor(() -> screen.getFragments().stream().anyMatch(f -> f instanceof CollectionDialogFragment && f.getView() != null));
        View dialog = screen.getFragments().stream().filter(f -> f instanceof CollectionDialogFragment).findFirst().get().getView();
        RecyclerView folders = dialog.findViewById(R.id.flow_recycle);
        waitFor(() -> folders.getChildCount() > 0);
        for (int i = 0; i < folders.getChildCount(); i++) {
            if (text(folders.getChildAt(i), R.id.tv_title).equals(name)) {
                folders.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(name + " is not offered");
    }

    /**
     * The favorites page of the folder, chosen by its tab once the page shown has synced (its list
     * loaded and not refreshing, as a user waits for), once it lists that many books.
     */
    private static CollectBookListFragment page(MainActivity main, String name, int books) {
        waitFor(() -> main.findViewById(R.id.layout_tab_collect) != null
                && ((SlidingTabLayout) main.findViewById(R.id.layout_tab_collect)).getTabCount() > 2);
        SlidingTabLayout tabs = main.findViewById(R.id.layout_tab_collect);
        waitFor(() -> {
            CollectBookListFragment shown = find(main.getSupportFragmentManager(), tabs.getTitleView(tabs.getCurrentTab()).getText().toString());
            return shown != null && shown.getView() != null
                    && shown.getView().<MultiStateView>findViewById(R.id.multiStateView).getViewState() != MultiStateView.VIEW_STATE_LOADING
                    && shown.getView().<XRecyclerView>findViewById(R.id.xrecyclerView).getState() != XRecyclerView.STATE_REFRESHING;
        });
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTitleView(i).getText().toString().equals(name)) {
                tabs.setCurrentTab(i);
            }
        }
        final CollectBookListFragment[] page = new CollectBookListFragment[1];
        waitFor(() -> {
            page[0] = find(main.getSupportFragmentManager(), name);
            return page[0] != null && page[0].getView() != null
                    && page[0].getView().<RecyclerView>findViewById(R.id.xrecyclerView).getAdapter().getItemCount() == books;
        });
        return page[0];
    }

    private static CollectBookListFragment find(FragmentManager fragments, String folder) {
        for (Fragment f : fragments.getFragments()) {
            if (f instanceof CollectBookListFragment
                    && ((FavoriteCatalogInfo) f.getArguments().getParcelable("FavoriteCatalogInfo")).getName().equals(folder)) {
                return (CollectBookListFragment) f;
            }
            CollectBookListFragment inner = f.getHost() == null ? null : find(f.getChildFragmentManager(), folder);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Lets the pages' own requests answer before the test goes on. */
    private static void settle() {
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Adds a favourite folder on its screen (分类管理, which nothing starts: its explicit intent); gives its id. */
    private static int addGroup(String name) {
        CollectGroupMangerActivity groups = Robolectric.buildActivity(CollectGroupMangerActivity.class).setup().visible().get();
        tap(groups.findViewById(R.id.ll_add_group));
        MaterialDialog named = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) named.findViewById(R.id.et_category_name)).setText(name);
        named.getActionButton(DialogAction.POSITIVE).performClick();
        FavoriteCatalogInfoDao folders = AppContext.getInstance().getDaoSession().getFavoriteCatalogInfoDao();
        waitFor(() -> folders.queryBuilder().where(FavoriteCatalogInfoDao.Properties.Name.eq(name)).count() == 1);
        return folders.queryBuilder().where(FavoriteCatalogInfoDao.Properties.Name.eq(name)).unique().getCatalogid();
    }

    /**
     * As on a phone, the app's own files (Android/data/<package>) lie in the shared storage, from
     * which the app's file provider hands them to other apps. The provider keeps the roots it read
     * first for the process: those of an earlier test's storage are forgotten.
     */
    private static void appFilesInSharedStorage() {
        String files = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(files.substring(0, files.indexOf("/Android/data/"))));
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** The stored favourite record of the book in the folder. */
    private static FavoriteContentInfo record(int book, int folder) {
        return AppContext.getInstance().getDaoSession().getFavoriteContentInfoDao().queryBuilder()
                .where(FavoriteContentInfoDao.Properties.Res_sid.eq(book), FavoriteContentInfoDao.Properties.Catalog.eq(folder)).unique();
    }

    private static void syncCatalogue() {
        LibraryJobsTest.syncCatalogue();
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
