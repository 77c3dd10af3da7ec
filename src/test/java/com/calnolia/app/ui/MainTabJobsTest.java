package com.calnolia.app.ui;

import static com.calnolia.app.StandInSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.calnolia.app.R;
import com.calnolia.base.config.AppConfig;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The middle generation's screens, run from their tab host MainTabActivity against the stand-in web
 * service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = MainTabJobsTest.ChildScreens.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTabJobsTest {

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
    public void pointAtServer() throws Exception {
        AppConfig.HOST = "http://127.0.0.1:" + server.port();
    }

    @Test
    public void storeHome() throws Exception {
        MainTabActivity host = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        host.setCurrentTab(0);
        Activity city = host.getLocalActivityManager().getCurrentActivity();
        assertTrue(city instanceof BookCityActivity);
        ViewGroup chosen = city.findViewById(R.id.chosen_view);
        waitFor(() -> chosen.getChildCount() > 0);
        GridView sort = city.findViewById(R.id.mSortGridView);
        assertTrue(sort.getAdapter().getCount() >= 3);
        ConvenientBanner banner = city.findViewById(R.id.mRollViewPager);
        assertEquals(1, banner.getViewPager().getAdapter().getCount());
        snap("bookcity", host);
    }

    /**
     * Robolectric cannot launch an activity group's children through the platform's ActivityThread;
     * this starts each child as Robolectric starts activities, with the group as its parent.
     */
    @Implements(LocalActivityManager.class)
    public static class ChildScreens {
        @RealObject
        LocalActivityManager real;
        private final Map<String, Activity> started = new HashMap<>();
        private Activity current;

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            Activity child = started.get(id);
            if (child == null) {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent);
                shadowOf(controller.get()).setParent(ReflectionHelpers.getField(real, "mParent"));
                // Not made visible: its window shows inside the group, as on a device.
                child = controller.create().start().postCreate(null).resume().get();
                started.put(id, child);
            }
            current = child;
            return child.getWindow();
        }

        @Implementation
        protected Activity getActivity(String id) {
            return started.get(id);
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current;
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> activityClass(Intent intent) {
            try {
                return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void snap(String name, Activity activity) throws IOException {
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
