package com.calnolia.app;

import static com.calnolia.app.StandInSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.ui.booklist.BookListActivity;
import com.calnolia.app.ui.welcome.presenter.WelcomePresenterNew;
import com.calnolia.app.ui.welcome.view.IWelcomeView;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.db.DaoUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Library jobs through the app's own screens against the stand-in web service (started here on a
 * free port): a category's book list and an area's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryJobsTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer();
        server.start(0);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        AppConfig.HOST = "http://127.0.0.1:" + server.port();
    }

    @Test
    public void categoryAndAreaBookLists() throws Exception {
        syncCatalogue();
        // The home page opens the category with the bean it lists.
        BookListActivity national = openBookList(categoriesBean(100), null);
        assertEquals("国家规范", ((TextView) national.findViewById(R.id.title_text)).getText().toString());
        ViewPager pages = national.findViewById(R.id.viewPager);
        assertEquals(3, pages.getAdapter().getCount());
        // Category 101 holds books 1001 and 1002: both on the first load.
        RecyclerView list = pageList(national);
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        snap("booklist-101", national);
        assertEquals(2, list.getAdapter().getItemCount());

        // The area page: local standards of Beijing (province 11) hold book 1007.
        AreaInfo beijing = AppContext.getDaoSession().getAreaInfoDao().queryBuilder()
                .where(com.calnolia.base.bean.gen.AreaInfoDao.Properties.Sid.eq(11)).unique();
        BookListActivity local = openBookList(categoriesBean(200), beijing);
        RecyclerView areaList = pageList(local);
        waitFor(() -> areaList.getAdapter().getItemCount() >= 1);
        snap("booklist-201-beijing", local);
        assertEquals(1, areaList.getAdapter().getItemCount());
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

    private static CategoriesBean categoriesBean(int sid) {
        for (CategoriesBean bean : AppContext.getDaoSession().getCategoriesBeanDao().loadAll()) {
            if (bean.getSid() == sid) {
                return bean;
            }
        }
        CategoriesBean bean = new CategoriesBean(null, sid, 0, 0, DaoUtils.getCategoryInfo(String.valueOf(sid)).getName());
        return bean;
    }

    private static BookListActivity openBookList(CategoriesBean bean, AreaInfo province) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookListActivity.class);
        intent.putExtra("CategoriesBean", bean);
        intent.putExtra("province", province);
        return Robolectric.buildActivity(BookListActivity.class, intent).setup().visible().get();
    }

    private static RecyclerView pageList(BookListActivity screen) {
        waitFor(() -> !screen.getSupportFragmentManager().getFragments().isEmpty()
                && screen.getSupportFragmentManager().getFragments().get(0).getView() != null);
        Fragment first = screen.getSupportFragmentManager().getFragments().get(0);
        return first.getView().findViewById(R.id.xrecyclerView);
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
