package com.calnolia.app.activity;

import static com.calnolia.app.StandInSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.ListView;
import android.widget.TabHost;

import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.StandInServerBase;
import com.calnolia.app.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The older tab app: MyTabActivity opened by its explicit intent under the manifest's
 * Application shows its five tabs, its first tab lists the server's top catalogues, and each
 * other tab opens its screen.
 * Robolectric's own TabHost/TabActivity shadows only record tab specs; the shadows below let
 * Android's TabHost run and start a tab's activity in place of LocalActivityManager, which
 * needs a device's ActivityThread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MyTabActivityTest.RealTabSpec.class, MyTabActivityTest.RealTabHost.class,
        MyTabActivityTest.RealTabActivity.class, MyTabActivityTest.RealActivityGroup.class,
        MyTabActivityTest.TabActivities.class})
public class MyTabActivityTest extends StandInServerBase {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    @Implements(LocalActivityManager.class)
    public static class TabActivities {
        private Activity current;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).create().start().postCreate(null).resume().get();
            return current.getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current;
        }
    }

    @Test
    public void opensFiveTabsAndTheFirstFetchesTheCatalogue() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppContext);
        MyTabActivity activity = Robolectric.buildActivity(MyTabActivity.class,
                new Intent(app, MyTabActivity.class)).setup().get();

        TabHost tabHost = activity.getTabHost();
        assertEquals(5, tabHost.getTabWidget().getTabCount());
        assertEquals(0, tabHost.getCurrentTab());
        assertTrue(String.valueOf(activity.getCurrentActivity()),
                activity.getCurrentActivity() instanceof CrierionCatalogActivity);

        File catalog = new File(app.getFilesDir(), "catalog.xml");
        waitFor(catalog::exists);
        String saved = FileUtils.read(app, "catalog.xml");
        assertTrue(saved, saved.contains("国家规范"));
        ListView list = activity.getCurrentActivity().findViewById(R.id.ListView01);
        List<Object> titles = new ArrayList<>();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        for (int i = 0; i < 6; i++) {
            titles.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("ItemTitle"));
        }
        assertEquals(Arrays.asList("国家规范", "地方标准", "标准图集", "区域标准", "城市标准", "法规公告"), titles);

        Class<?>[] screens = {LocalBookCategoryActivity.class, BookDownloadFragmentActivity.class,
                JumpActivity.class, UserServiceActivity.class};
        for (int tab = 1; tab < 5; tab++) {
            tabHost.setCurrentTab(tab);
            assertEquals(screens[tab - 1], activity.getCurrentActivity().getClass());
        }
    }
}
