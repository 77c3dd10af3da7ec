package com.calnolia.app;

import static com.calnolia.app.StandInSupport.registerAndLogIn;
import static com.calnolia.app.StandInSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.presenter.CollectGroupManagePresenter;
import com.calnolia.app.presenter.FeedbackPresenter;
import com.calnolia.app.presenter.UserServicePresenter;
import com.calnolia.app.ui.FeedbackListActivity;
import com.calnolia.app.ui.LoginActivity;
import com.calnolia.app.ui.PurchaseAuthorizationActivity;
import com.calnolia.app.ui.view.BaseView;
import com.calnolia.app.ui.view.CollectGroupManageView;
import com.calnolia.app.ui.view.IFeedbackView;
import com.calnolia.app.utils.FavoriteUtils;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;
import com.calnolia.base.bean.entity.FavoriteContentInfo;
import com.calnolia.base.bean.entity.FavoriteGroupInfo;
import com.calnolia.base.bean.entity.FeedbackInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.favorite.AddFavoriteInfo;
import com.calnolia.base.db.DaoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Account jobs through the app's own receiver, presenters and utilities, against the stand-in web
 * service started here on a free port: the public receiver's actions, favorites, feedback and the
 * pay check.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends StandInServerBase {

    @Test
    public void publicReceiverLoginAndPurchase() {
        Application app = RuntimeEnvironment.getApplication();
        // As DownloadCompletesFragment sends them; the Application registers the receiver.
        Intent login = new Intent("com.jianbiaoku.action.login");
        login.putExtra("vip", "vip");
        LocalBroadcastManager.getInstance(app).sendBroadcast(login);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("login broadcast started nothing", started);
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("vip", started.getStringExtra("vip"));

        Intent purchase = new Intent("com.jianbiaoku.action.purchaseauthorizationactivity");
        purchase.putExtra("buyChannel", 7);
        LocalBroadcastManager.getInstance(app).sendBroadcast(purchase);
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(app).getNextStartedActivity();
        assertNotNull("purchase broadcast started nothing", started);
        assertEquals(PurchaseAuthorizationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7, CommonAppContext.buyChannel);
    }

    @Test
    public void publicReceiverNightMode() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest declares the receiver for this action.
        AppContext.isNightMode = false;
        Intent night = new Intent("com.jianbiaoku.action.change.night");
        night.setPackage(app.getPackageName());
        night.putExtra("night", true);
        app.sendBroadcast(night);
        waitFor(() -> AppContext.isNightMode);

        night.putExtra("night", false);
        app.sendBroadcast(night);
        waitFor(() -> !AppContext.isNightMode);
    }

    @Test
    public void favoriteGroupSyncsBack() {
        UserInfo user = registerAndLogIn(server, "13800002222", "secret2");

        // As the collect group screen does: make a group.
        final FavoriteCatalogInfo[] group = new FavoriteCatalogInfo[1];
        new CollectGroupManagePresenter(new GroupView() {
            @Override
            public void addGroupSuccess(FavoriteCatalogInfo info) {
                group[0] = info;
            }
        }).addGroup("规范");
        waitFor(() -> group[0] != null);
        int catalog = group[0].getCatalogid();

        // Add a book to it through FavoriteUtils.
        BookInfo book = new BookInfo();
        book.setSid(1001);
        book.setText("建筑设计防火规范");
        book.setType(0);
        book.setAreatype(0);
        HashMap<Integer, BookInfo> chosen = new HashMap<>();
        chosen.put(0, book);
        final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
        FavoriteUtils favorites = new FavoriteUtils(new FavoriteView(answers));
        favorites.addFavorite(favorites.arrayListToJson(chosen, catalog), catalog);
        waitFor(() -> !answers.isEmpty());
        assertEquals(answers.toString(), "added " + catalog, answers.get(0));

        // The sync from the server stores the group and its content.
        favorites.getFavoriteGroupKey();
        waitFor(() -> !AppContext.getInstance().getDaoSession().loadAll(FavoriteContentInfo.class).isEmpty());
        List<FavoriteContentInfo> rows = AppContext.getInstance().getDaoSession().loadAll(FavoriteContentInfo.class);
        assertEquals(1, rows.size());
        assertEquals(1001, rows.get(0).getRes_sid());
        assertEquals(catalog, rows.get(0).getCatalog());
        assertEquals(user.getUid(), rows.get(0).getUid());
        List<FavoriteGroupInfo> groups = AppContext.getInstance().getDaoSession().loadAll(FavoriteGroupInfo.class);
        assertEquals(1, groups.size());
        assertEquals(groups.get(0).getKey(), rows.get(0).getKey());
    }

    @Test
    public void feedbackIsListed() {
        final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
        FeedbackPresenter presenter = new FeedbackPresenter(new IFeedbackView() {
            public void submitSucceed() {
                answers.add("ok");
            }

            public void submitFailed(String message) {
                answers.add("failed " + message);
            }

            public void netWorkError() {
                answers.add("network");
            }

            public void submitError() {
                answers.add("error");
            }

            public void dispalyShow(Object feedbacks) {
            }
        });
        // As FeedbackActivity submits: contact, text, uid.
        presenter.submit("13800003333", "目录打不开", "");
        waitFor(() -> !answers.isEmpty());
        assertEquals(answers.toString(), "ok", answers.get(0));

        List<FeedbackInfo> stored = AppContext.getInstance().getDaoSession().loadAll(FeedbackInfo.class);
        assertEquals(1, stored.size());
        assertEquals("目录打不开", stored.get(0).getContent());
        assertFalse(stored.get(0).getSid() == null || stored.get(0).getSid().isEmpty());

        // The feedback list screen shows it once the server's replies were asked for.
        FeedbackListActivity list = Robolectric.buildActivity(FeedbackListActivity.class).setup().get();
        RecyclerView shown = list.findViewById(R.id.recyclerview);
        waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 1 && shown.getChildCount() == 1);
        // A tap on its card asks whether to delete it; 删除 takes it out of the store.
        shown.getChildAt(0).findViewById(R.id.card_view).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppContext.getInstance().getDaoSession().loadAll(FeedbackInfo.class).isEmpty());
    }

    @Test
    public void payCheckStaysUnpaid() {
        UserInfo user = registerAndLogIn(server, "13800004444", "secret4");
        int state = user.getState();

        final Boolean[] paid = new Boolean[1];
        // As OcsReadBaseActivity.payCheck asks for a book.
        new UserServicePresenter().payCheck("uuid-1001", user.getUid(), (ischarge, pwd, url) -> paid[0] = ischarge);
        waitFor(() -> paid[0] != null);
        assertFalse(paid[0]);
        assertEquals(state, DaoUtils.getUserinf().getState());
    }

    private static class FavoriteView implements BaseView {
        private final List<String> answers;

        FavoriteView(List<String> answers) {
            this.answers = answers;
        }

        public void addSuccess(int page, int totalCount, List<FavoriteContentInfo> items) {
            answers.add("added " + page);
        }

        public void errorMsg(String msg) {
            answers.add("error " + msg);
        }

        public void isEmpty() {
        }

        public void addError(AddFavoriteInfo info) {
            answers.add("add error " + info.getMsg());
        }

        public void moveSuccess(String toName, String name) {
        }

        public void copySuccess(String toName, String name) {
        }
    }

    private abstract static class GroupView implements CollectGroupManageView {
        public void renameGroupSuccess() {
        }

        public void error(String s) {
            throw new AssertionError(s);
        }

        public void deleteGroupSuccess() {
        }

        public void orderGroupSuccess() {
        }
    }
}
