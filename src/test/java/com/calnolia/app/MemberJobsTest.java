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
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.presenter.CollectBookListPresenter;
import com.calnolia.app.presenter.CollectGroupManagePresenter;
import com.calnolia.app.prize_down.DownloadService;
import com.calnolia.app.ui.AboutAppActivity;
import com.calnolia.app.ui.MainActivity;
import com.calnolia.app.ui.PrizeUpladeSearchActivity;
import com.calnolia.app.ui.PrizeUploadActivity;
import com.calnolia.app.ui.PrizeUploadBookDetailActivity;
import com.calnolia.app.ui.PurchaseAuthorizationActivity;
import com.calnolia.app.ui.fragment.local.YunPanFragment;
import com.calnolia.app.ui.view.BaseView;
import com.calnolia.app.ui.view.CollectBookListView;
import com.calnolia.app.ui.view.CollectGroupManageView;
import com.calnolia.app.ui.welcome.presenter.WelcomePresenterNew;
import com.calnolia.app.ui.welcome.view.IWelcomeView;
import com.calnolia.app.utils.FavoriteUtils;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;
import com.calnolia.base.bean.entity.FavoriteContentInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.db.DaoUtils;
import com.flyco.tablayout.SlidingTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A member's jobs through the app's own screens and presenters, against the stand-in web service
 * (started here on a free port): the VIP purchase page, prize uploads, cloud favorites, the
 * cloud drive's folders, and the app's version with the main screen's update check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberJobsTest extends StandInServerBase {

    @Test
    public void purchasePageOffersPackagesAndStaysUnpaid() throws Exception {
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
    public void prizeUploadsListSearchAndDetail() throws Exception {
        syncCatalogue();
        PrizeUploadActivity uploads = Robolectric.buildActivity(PrizeUploadActivity.class).setup().visible().get();
        waitFor(() -> !uploads.getSupportFragmentManager().getFragments().isEmpty()
                && uploads.getSupportFragmentManager().getFragments().get(0).getView() != null);
        Fragment latest = uploads.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = latest.getView().findViewById(R.id.xrecyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        snap("prize-uploads", uploads);

        PrizeUpladeSearchActivity search = Robolectric.buildActivity(PrizeUpladeSearchActivity.class).setup().visible().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("防水");
        search.findViewById(R.id.tv_start_search).performClick();
        RecyclerView hits = search.findViewById(R.id.list_view);
        waitFor(() -> hits.getAdapter() != null && hits.getAdapter().getItemCount() == 1);
        snap("prize-upload-search", search);
        assertEquals(View.VISIBLE, search.findViewById(R.id.multiStateView).getVisibility());

        // The search hit opens the detail: its region, then "下载阅读" starts the download.
        hits.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertNotNull("the hit opened nothing", detail);
        PrizeUploadBookDetailActivity file = Robolectric.buildActivity(PrizeUploadBookDetailActivity.class, detail).setup().visible().get();
        snap("prize-upload-detail", file);
        assertEquals("华南", ((TextView) file.findViewById(R.id.tv_area)).getText().toString());
        TextView start = file.findViewById(R.id.start_reading);
        assertEquals("下载阅读", start.getText().toString());
        start.performClick();
        waitFor(() -> {
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
            return service != null && service.getComponent().getClassName().equals(DownloadService.class.getName());
        });
        assertEquals(8002, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getIntExtra("bookSid", 0));
    }

    @Test
    public void syncedFavoritesMoveAndPin() throws Exception {
        UserInfo user = registerAndLogIn(server, "13800006666", "secret6");
        int first = addGroup("规范");
        int second = addGroup("图集");
        BookInfo book = new BookInfo();
        book.setSid(1001);
        book.setText("建筑设计防火规范");
        HashMap<Integer, BookInfo> chosen = new HashMap<>();
        chosen.put(0, book);
        final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
        FavoriteUtils favorites = new FavoriteUtils(view(BaseView.class, answers));
        favorites.addFavorite(favorites.arrayListToJson(chosen, first), first);
        waitFor(() -> answers.contains("addSuccess"));
        favorites.getFavoriteGroupKey();
        waitFor(() -> !AppContext.getInstance().getDaoSession().loadAll(FavoriteContentInfo.class).isEmpty());
        int sid = AppContext.getInstance().getDaoSession().loadAll(FavoriteContentInfo.class).get(0).getSid();
        assertTrue("the synced favorite has no sid", sid > 0);

        // As the favorites page moves and pins the row by its sid.
        Map<String, String> move = new HashMap<>();
        move.put("userid", user.getUid());
        move.put("sids", String.valueOf(sid));
        move.put("module_sid", "-3");
        move.put("catalog_sid", String.valueOf(second));
        favorites.favoriteMoveTo(move);
        waitFor(() -> answers.contains("moveSuccess") || answers.contains("errorMsg"));
        assertTrue(answers.toString(), answers.contains("moveSuccess"));
        new CollectBookListPresenter(RuntimeEnvironment.getApplication(), view(CollectBookListView.class, answers))
                .topFavorite(user.getUid(), String.valueOf(sid), 1);
        waitFor(() -> answers.contains("topSuccess") || answers.contains("error"));
        assertTrue(answers.toString(), answers.contains("topSuccess"));

        // The favorites page (local tab, 云收藏) shows a tab per group.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.nav_item_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) main.findViewById(R.id.vp_category_content)).setCurrentItem(1);
        waitFor(() -> main.findViewById(R.id.layout_tab_collect) != null
                && ((SlidingTabLayout) main.findViewById(R.id.layout_tab_collect)).getTabCount() >= 2);
        settle();
        snap("cloud-favorites", main);
        // The row holds no text where the code sets none for a favourite.
        for (int unset : new int[]{R.id.book_section, R.id.book_bottem, R.id.book_major, R.id.num}) {
            assertEquals("", ((TextView) main.findViewById(unset)).getText().toString());
        }
    }

    @Test
    public void cloudDriveFolderIsListedAfterRefresh() throws Exception {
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
    public void versionAndUpdateCheck() throws Exception {
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        assertEquals("版本：3.2.1", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        // The sample update is this version: the start offers nothing.
        syncCatalogue();
        assertNull(AppContext.softUpdateInfo);
        // A newer one is offered by the main screen's check.
        server.publishUpdate("3.3.0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("update") != null);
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

    /** Lets the pages' own requests answer before the test goes on. */
    private static void settle() {
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static int addGroup(String name) {
        final FavoriteCatalogInfo[] group = new FavoriteCatalogInfo[1];
        new CollectGroupManagePresenter((CollectGroupManageView) Proxy.newProxyInstance(CollectGroupManageView.class.getClassLoader(),
                new Class<?>[]{CollectGroupManageView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addGroupSuccess")) {
                        group[0] = (FavoriteCatalogInfo) args[0];
                    }
                    return null;
                })).addGroup(name);
        waitFor(() -> group[0] != null);
        return group[0].getCatalogid();
    }

    /** A view that records the names of the calls it gets. */
    @SuppressWarnings("unchecked")
    private static <T> T view(Class<T> type, List<String> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            answers.add(method.getName());
            return null;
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
