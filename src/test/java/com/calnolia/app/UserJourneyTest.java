package com.calnolia.app;

import static com.calnolia.app.StandInSupport.WAIT_MS;
import static com.calnolia.app.StandInSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.bookdown.downocs.DownOcsService;
import com.calnolia.app.presenter.LoginPresenter;
import com.calnolia.app.presenter.RegisterPresenter;
import com.calnolia.app.ui.booklist.BookListPresenterImpl;
import com.calnolia.app.ui.booklist.inter.IBookListView;
import com.calnolia.app.ui.search_online.OnlineSearchPresenterImpl;
import com.calnolia.app.ui.search_online.inter.IOnlineSearchView;
import com.calnolia.app.ui.welcome.presenter.WelcomePresenterNew;
import com.calnolia.app.ui.welcome.view.IWelcomeView;
import com.calnolia.app.utils.AppUtils;
import com.calnolia.app.utils.payutils.BuyVipToast;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookSearchInfo;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.RegionInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.bean.BooksBean;
import com.calnolia.base.bean.CheckResult;

import com.calnolia.app.StandInSupport.LoginView;
import com.calnolia.app.StandInSupport.RegisterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A user's journey through the app's own presenters, models and services, against the stand-in
 * web service (started here on a free port): register, log in, browse a category, search, and
 * download a book.
 */
@RunWith(RobolectricTestRunner.class)
public class UserJourneyTest extends StandInServerBase {

    @Test
    public void registerThenLogIn() {
        String mobile = "13800001111";
        final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
        RegisterPresenter register = new RegisterPresenter(new RegisterView(answers));
        Map<String, String> captcha = new HashMap<>();
        captcha.put("mobile", mobile);
        captcha.put("type", "register");
        register.sendCaptcha(captcha);
        waitFor(() -> answers.contains("captcha sent"));

        Map<String, String> params = new HashMap<>();
        params.put("did", AppContext.getAppDeviceId());
        params.put("mobile", mobile);
        params.put("captcha", server.lastCaptcha(mobile));
        params.put("password", com.calnolia.base.utils.CyptoUtils.MD5("secret1"));
        register.quickRegister(params, "secret1");
        waitFor(() -> answers.contains("registered secret1") || answers.stream().anyMatch(a -> a.startsWith("register failed")));
        assertTrue(answers.toString(), answers.contains("registered secret1"));

        // LoginActivity logs in by account with login type 0.
        LoginPresenter login = new LoginPresenter(new LoginView(answers));
        login.accountLogin(mobile, "wrong-password", 0);
        waitFor(() -> answers.stream().anyMatch(a -> a.startsWith("login")));
        assertFalse(answers.toString(), answers.contains("login ok"));
        assertEquals(null, DaoUtils.getUserinf());

        login.accountLogin(mobile, "secret1", 0);
        waitFor(() -> answers.contains("login ok"));
        UserInfo user = DaoUtils.getUserinf();
        assertNotNull(user);
        assertFalse(user.getUid().isEmpty());
    }

    @Test
    public void browseCategory() {
        // The welcome screen's catalogue sync fills the category table.
        final boolean[] synced = {false};
        new WelcomePresenterNew(new IWelcomeView() {
            @Override
            public void toMainActivity() {
                synced[0] = true;
            }

            @Override
            public void firstRequestFailed() {
            }
        }).startApp();
        waitFor(() -> synced[0]);
        CategoryInfo category = DaoUtils.getCategoryInfo("101");
        assertNotNull("category 101 was not synced", category);

        // As BookListFragment does for area type 0: group key, key book list, then local page 0.
        final List<BookInfo> shown = Collections.synchronizedList(new ArrayList<BookInfo>());
        final boolean[] loaded = {false};
        final BookListPresenterImpl[] presenter = new BookListPresenterImpl[1];
        presenter[0] = new BookListPresenterImpl(RuntimeEnvironment.getApplication(), new BookListView() {
            @Override
            public void getBookGroupKeySuccess(String key, boolean refresh) {
                presenter[0].getKeyBookList(key, refresh);
            }

            @Override
            public void getBookFirstKeyBookSuccess() {
                presenter[0].loadLocalData(category.getSid(), category.getName(), 0);
            }

            @Override
            public void loadLocalSuccess(List<BookInfo> books) {
                shown.addAll(books);
                loaded[0] = true;
            }
        });
        presenter[0].getBookGroupKey(category);
        waitFor(() -> loaded[0]);
        assertFalse("no books listed for " + category.getName(), shown.isEmpty());
        for (BookInfo book : shown) {
            assertTrue(book.getText() + " is not in category 101", book.getCatalogsid().contains("101"));
        }
    }

    @Test
    public void search() {
        List<BookInfo> found = searchOnline("防火");
        assertFalse("no book found for 防火", found.isEmpty());
        for (BookInfo book : found) {
            assertTrue(book.getText(), (book.getText() + book.getVersionname()).contains("防火"));
        }
        assertTrue(searchOnline("nothing-matches-this").isEmpty());
    }

    @Test
    public void downloadBook() throws Exception {
        BookInfo book = searchOnline("防火").get(0);

        // As BookDetailActivity_New does: the download check gives the .zxd file's address.
        final CheckResult[] result = new CheckResult[1];
        Thread check = new Thread(() -> {
            try {
                result[0] = new BuyVipToast(null, String.valueOf(book.getSid()))
                        .checkToaskDialog(Collections.singletonList(book.getSid()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        check.start();
        check.join(WAIT_MS);
        assertNotNull("no download check answer", result[0]);
        BooksBean booksBean = (BooksBean) result[0].getBooks().get(0);
        assertTrue(booksBean.getFormat(), booksBean.getFormat().contains("zxd"));
        // The activity stores the check's book (its md5 and password) on the first download.
        AppContext.getInstance().getDaoSession().getBooksBeanDao().insertInTx(booksBean);

        DownMap downMap = new DownMap();
        downMap.setBookid(book.getSid() + "");
        downMap.setProgess(0);
        downMap.setStatu(50);
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.startDownOcsService(app, book, downMap, ApiConstants.BASE_URL + booksBean.getUrl());
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("no download service was started", started);
        assertEquals(DownOcsService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DownOcsService.class, started).create().startCommand(0, 1);

        waitFor(() -> {
            DownMap stored = DaoUtils.getDownMap(String.valueOf(book.getSid()));
            return stored != null && stored.getStatu() == 1005;
        });
        File file = new File(AppConfig.OCSSAVEPATH + book.getSid() + File.separator + book.getSid() + ".zxd");
        assertTrue(file + " is missing", file.length() > 0);
    }

    private static List<BookInfo> searchOnline(String keyword) {
        final List<BookInfo> found = Collections.synchronizedList(new ArrayList<BookInfo>());
        final boolean[] done = {false};
        BookSearchInfo info = new BookSearchInfo();
        info.setKeyWord(keyword);
        info.setSearchType(1);
        // As OnlineSearchFragment does for smart search with no filters chosen.
        new OnlineSearchPresenterImpl(RuntimeEnvironment.getApplication(), new SearchView() {
            @Override
            public void setSearchData(List<BookInfo> data, String identify, String from) {
                found.addAll(data);
                done[0] = true;
            }

            @Override
            public void empty() {
                done[0] = true;
            }
        }).searchData(info, 0, -1, -1, -1, -1, -1, "", "token-" + keyword);
        waitFor(() -> done[0]);
        return found;
    }

    private abstract static class BookListView implements IBookListView {
        public void onFailure(String message) {
            throw new AssertionError(message);
        }

        public void loadDataError() {
        }

        public void getNoticeSuccess() {
        }

        public void loadMore(List<BookInfo> books) {
        }

        public void stopMore() {
        }

        public void netError() {
        }

        public void getNoticeContentSuccess(BookInfo info) {
        }

        public void getNoticeContentFailure(String error) {
        }

        public void empty() {
        }

        public void error() {
        }
    }

    private abstract static class SearchView implements IOnlineSearchView {
        public void startLoading() {
        }

        public void setSpOptions(List<CategoriesBean> categoryData, List<AreaInfo> areaData, List<RegionInfo> specialitiesData, List<CategoryInfo> readtypesData) {
        }

        public void error() {
            throw new AssertionError("search error");
        }

        public void loadMore(List<BookInfo> data) {
        }

        public void stopMore() {
        }

        public void errorMore() {
        }

        public void searchDataFailure() {
            throw new AssertionError("search failed");
        }
    }
}
