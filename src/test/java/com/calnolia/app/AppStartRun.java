package com.calnolia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calnolia.app.ui.MainActivity;
import com.calnolia.app.ui.nav.NavigationButton;
import com.calnolia.base.bean.MData;
import com.calnolia.base.config.AppConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a user does: the Application from the manifest, the launcher activity, the
 * privacy dialog (agree), the welcome screen until it moves on by itself, the main screen, then
 * each of the six tabs, a notice intent (tab switch) and a network change. Every screen it shows
 * is saved as a PNG (target/screens, or -DscreensDir=DIR).
 *
 * The app talks to the stand-in web service: started here on a free port, or the one named by
 * -DstartHost=host:port. The app's server setting (AppConfig.HOST) is pointed at it.
 *
 * Run: mvn -B test -Dtest=AppStartRun
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartRun {

    private static final long WAIT_MS = 60_000;

    private final List<String> saved = new ArrayList<>();
    private StandInServer server;
    private File screensDir;

    @Before
    public void pointAtServer() throws Exception {
        String host = System.getProperty("startHost", "");
        if (host.isEmpty()) {
            server = new StandInServer();
            server.start(0);
            host = "127.0.0.1:" + server.port();
        }
        AppConfig.HOST = host.startsWith("http") ? host : "http://" + host;
        screensDir = new File(System.getProperty("screensDir", "target/screens"));
        screensDir.mkdirs();
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.stop();
        }
        System.out.println("AppStartRun screens: " + saved);
    }

    @Test
    public void startLikeAUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.calnolia.app.app.AppContext", app.getClass().getName());

        // The launcher activity, as the manifest names it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names no launcher activity", launch);
        ActivityController<? extends Activity> welcomeController = build(launch);
        Activity welcome = welcomeController.get();
        idle();

        // First start: the privacy dialog.
        Dialog privacy = waitForDialog();
        snap("1-privacy-dialog", welcome);
        clickText(privacy.getWindow().getDecorView(), "同意");
        idle();
        snap("2-welcome", welcome);

        // The welcome screen chooses a server, syncs the catalogue and moves on by itself.
        Intent next = waitForStartedActivity(welcome);
        snap("3-welcome-leaving", welcome);
        assertEquals("com.calnolia.app.ui.MainActivity", next.getComponent().getClassName());

        ActivityController<? extends Activity> mainController = build(next);
        FragmentActivity main = (FragmentActivity) mainController.get();
        idle();
        snap("4-main", main);

        String[] tabs = {"nav_item_city", "nav_item_me", "nav_item_blog", "nav_item_ai", "nav_item_advisory", "nav_item_more"};
        List<String> failed = new ArrayList<>();
        for (int i = 0; i < tabs.length; i++) {
            // Each tab is tried, so one that fails does not hide the others; failures are reported
            // together at the end.
            try {
                openTab(main, tabs[i]);
            } catch (Throwable e) {
                e.printStackTrace();
                failed.add(tabs[i] + ": " + e);
            }
            snap("5-tab-" + (i + 1) + "-" + tabs[i].substring("nav_item_".length()), main);
        }
        // A notice intent brought to the main screen switches it to the local-books tab.
        try {
            openTab(main, "nav_item_city");
            mainController.newIntent(new Intent(MainActivity.ACTION_NOTICE));
            idle();
            NavigationButton me = main.findViewById(main.getResources().getIdentifier("nav_item_me", "id", app.getPackageName()));
            assertTrue("ACTION_NOTICE did not switch to the local-books tab", me.isSelected());
        } catch (Throwable e) {
            e.printStackTrace();
            failed.add("ACTION_NOTICE: " + e);
        }
        snap("6-notice-intent", main);

        // The network receiver that the Application registers tells the app the network is back.
        NetworkEvents events = new NetworkEvents();
        EventBus.getDefault().register(events);
        try {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
        } catch (Throwable e) {
            e.printStackTrace();
            failed.add("network receiver: " + e);
        }
        EventBus.getDefault().unregister(events);
        if (!events.types.contains(305)) {
            failed.add("network receiver: no network event (305) was posted");
        }
        assertTrue("steps that failed: " + failed, failed.isEmpty());
    }

    /**
     * Collects the types of the app's events.
     */
    public static class NetworkEvents {
        final List<Integer> types = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onEvent(MData event) {
            types.add(event.type);
        }
    }

    private static void openTab(FragmentActivity main, String idName) {
        int id = main.getResources().getIdentifier(idName, "id", main.getPackageName());
        NavigationButton button = main.findViewById(id);
        assertNotNull("no tab button " + idName, button);
        String shown = button.getVisibility() == View.VISIBLE ? "" : " (hidden by the server's switches)";
        button.performClick();
        idle();
        Fragment fragment = button.getFragment();
        assertNotNull("tab " + idName + " opened no fragment", fragment);
        assertNotNull("tab " + idName + " has no view", fragment.getView());
        assertTrue("tab " + idName + " is not selected", button.isSelected());
        System.out.println("AppStartRun tab " + idName + " -> " + fragment.getClass().getSimpleName() + shown);
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> build(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * Runs what the main thread has queued, and lets the app's background threads answer.
     */
    private static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog waitForDialog() {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
            idle();
        }
        throw new AssertionError("no dialog was shown");
    }

    private static Intent waitForStartedActivity(Activity from) {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            idle();
        }
        throw new AssertionError(from.getClass().getSimpleName() + " did not move on within " + WAIT_MS / 1000 + " s");
    }

    private static void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no button \"" + text + "\"", view);
        view.performClick();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Draws the activity's window and, over it, each dialog that is showing (centred on a dim
     * layer, as the system shows it), then saves the picture as NAME.png.
     */
    private void snap(String name, Activity activity) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing() || dialog.getWindow() == null) {
                continue;
            }
            View dialogDecor = dialog.getWindow().getDecorView();
            if (dialogDecor.getWidth() == 0 || dialogDecor.getHeight() == 0) {
                continue;
            }
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((width - dialogDecor.getWidth()) / 2f, (height - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
            canvas.restore();
        }
        File file = new File(screensDir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        saved.add(file.getPath());
    }
}
