package com.calnolia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import com.calnolia.app.AppContext;
import com.calnolia.app.StandInServerBase;
import com.calnolia.base.config.AppConfig;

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

/**
 * The older tab app: MyTabActivity opened by its explicit intent under the manifest's
 * Application starts its status service and shows its five tabs, each opening its screen (the
 * first tab's catalogue is OnlineCatalogueJobTest's); its 咨询 tab opens the consult app.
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
    public void opensFiveTabsAndStartsTheStatusService() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppContext);
        MyTabActivity activity = Robolectric.buildActivity(MyTabActivity.class,
                new Intent(app, MyTabActivity.class)).setup().get();
        assertEquals("com.calnolia.app.APPSTATUSSERVICE", shadowOf(app).getNextStartedService().getAction());

        TabHost tabHost = activity.getTabHost();
        assertEquals(5, tabHost.getTabWidget().getTabCount());
        Class<?>[] screens = {CrierionCatalogActivity.class, LocalBookCategoryActivity.class,
                BookDownloadFragmentActivity.class, JumpActivity.class, UserServiceActivity.class};
        for (int tab = 0; tab < 5; tab++) {
            tabHost.setCurrentTab(tab);
            assertEquals(screens[tab], activity.getCurrentActivity().getClass());
        }
        // a tap on 咨询 opens the consult app or, where it is missing, its download page
        tabHost.getTabWidget().getChildAt(3).performClick();
        Intent consult = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, consult.getAction());
        assertEquals(AppConfig.HOST + "/dl/d.aspx?type=android&soft=zzchat", consult.getDataString());
    }
}
