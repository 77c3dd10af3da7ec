package com.calnolia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.JobIntentService;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.ui.LoginActivity;
import com.calnolia.app.ui.MainActivity;
import com.calnolia.app.ui.RegisterActivity_new;
import com.calnolia.app.ui.welcome.WelcomeActivityNew;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.gen.FavoriteCatalogInfoDao;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.global.GlobalDialogWeb;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.http.ApiConstants;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandInServer;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * What the tests against the stand-in web service share: the bounded wait, a finger's tap, a new
 * user's registration and a login through the app's own screens, and the app's start.
 */
public final class StandInSupport {

    public static final long WAIT_MS = 30_000;

    private StandInSupport() {
    }

    /**
     * Runs the main looper (where RxAndroid delivers) while the app's background threads answer.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + WAIT_MS;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                SystemClock.sleep(50);
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the condition while the main looper runs its frames (lists lay out their rows in them). */
    public static void waitForFrames(Callable<Boolean> done) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return done.call();
        });
    }

    /** Waits for the condition while the window draws its frames, as the screen does: slides settle in them. */
    public static void drawUntil(android.app.Activity activity, Callable<Boolean> done) {
        View window = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            window.draw(frame);
            return done.call();
        });
    }

    /** The row of the list whose texts hold the text, or null. */
    public static View rowOf(android.view.ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textOf(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The texts that the view and the views in it show. */
    public static String textOf(View view) {
        StringBuilder text = new StringBuilder(view instanceof TextView && view.isShown() ? ((TextView) view).getText() : "");
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            text.append(textOf(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** Taps the middle of the view, as a finger does. */
    public static void tap(View view) {
        tap(view, 0.5f);
    }

    /**
     * Touches the view where it shows in its window, at this fraction of its width, and lifts: the
     * view must be on the screen at that point and take the touch through its window's views. Then
     * the main looper runs the click it posts.
     */
    public static void tap(View view, float across) {
        Rect shown = new Rect();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + (view.getWidth() - 1) * across;
        float y = at[1] + view.getHeight() / 2f;
        assertTrue(view + " is not on the screen", view.isShown() && view.getGlobalVisibleRect(shown)
                && shown.contains((int) x, (int) y));
        long now = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits, as a user does, until the app's one-second guard on repeated taps
     * (AppContext.isFastDoubleClick) lets a tap through: before a guarded tap that may come within
     * a second of the test's last one.
     */
    public static void afterTheTapGuard() throws InterruptedException {
        long last = ReflectionHelpers.getStaticField(AppContext.class, "lastClickTime");
        Thread.sleep(Math.max(0, last + 1001 - java.util.Calendar.getInstance().getTimeInMillis()));
    }

    /**
     * LocalBroadcastManager is a process-wide singleton bound to the first test's Application, so
     * each Application's PublicReceiver would stay in it: tests that run several in one JVM call
     * this after each test.
     */
    public static void forgetLocalBroadcasts() throws ReflectiveOperationException {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * What the app's libraries keep for the whole process, made from the first test's Application:
     * JobIntentService's enqueuer of each service (holding that Application's JobScheduler),
     * FileProvider's roots (that test's folders), EventBus's default bus (with that test's screens
     * still on it) and the app's web service (ApiClient's and ApiConstants', bound to that test's
     * server). Tests that run several in one JVM forget them after each test, as a new process
     * starts without them.
     */
    public static void forgetLibraryCaches() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(ApiClient.class, "instance", null);
        ReflectionHelpers.setStaticField(ApiConstants.class, "instance", null);
    }

    /**
     * Registers the mobile on the app's register screen (its captcha button, the captcha the
     * stand-in sent, the password and its register button); the screen hands the new account to
     * the login screen, which logs in with it. Returns the stored user.
     */
    public static UserInfo registerAndLogIn(StandInServer server, String mobile, String password) {
        RegisterActivity_new register = Robolectric.buildActivity(RegisterActivity_new.class).setup().visible().get();
        globalWindow(register);
        ((EditText) register.findViewById(R.id.et_phone)).setText(mobile);
        register.findViewById(R.id.tv_captcha).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.lastCaptcha(mobile) != null);
        ((EditText) register.findViewById(R.id.et_captcha)).setText(server.lastCaptcha(mobile));
        ((EditText) register.findViewById(R.id.et_password)).setText(password);
        register.findViewById(R.id.btn_reset).performClick();
        waitFor(register::isFinishing);
        Intent login = shadowOf(register).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        return loggedIn(Robolectric.buildActivity(LoginActivity.class, login).setup().visible().get());
    }

    /**
     * Logs in on the app's login screen: its account form, the privacy box and its login button.
     * Returns the stored user.
     */
    public static UserInfo logIn(String account, String password) {
        return logIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), account, password);
    }

    /** Logs in on the login screen that the app opened with this intent. */
    public static UserInfo logIn(Intent opened, String account, String password) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, opened).setup().visible().get();
        globalWindow(screen);
        screen.findViewById(R.id.tv_login).performClick();
        ((EditText) screen.findViewById(R.id.username)).setText(account);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.checkbox).performClick();
        screen.findViewById(R.id.btn_login).performClick();
        return loggedIn(screen);
    }

    /**
     * Starts the app as its launcher icon does: the welcome screen (its privacy dialog agreed to
     * on the first start) until it opens the main screen. The first start stores the catalogue
     * the app ships in its assets, a later one the server's. Gives the main screen's intent. The
     * download services the welcome screen starts wait idle for work: the tests run the ones
     * their jobs start.
     */
    public static Intent startApp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities(); // the screens opened before this start
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivityNew.class.getName(), launch.getComponent().getClassName());
        Dialog before = ShadowDialog.getLatestDialog();
        WelcomeActivityNew welcome = Robolectric.buildActivity(WelcomeActivityNew.class, launch).setup().visible().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != before && privacy instanceof MaterialDialog && privacy.isShowing()) {
            ((MaterialDialog) privacy).getActionButton(DialogAction.POSITIVE).performClick();
        }
        waitFor(welcome::isFinishing);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        shadowOf(app).clearStartedServices();
        return main;
    }

    /**
     * The main screen, under which the app opens the login screen, sets up the global web window
     * that a login refreshes; where a test has not opened it, the screen at hand does.
     */
    private static void globalWindow(Activity screen) {
        if (GlobalDialogWeb.getDialogWeb() == null) {
            GlobalDialogWeb.initGlobal(screen);
        }
    }

    /**
     * Waits until the login screen closes on its success and the favourite folders that it asks
     * for then are stored, so that their answer does not clear what a test stores next.
     */
    private static UserInfo loggedIn(LoginActivity screen) {
        waitFor(() -> screen.isFinishing() || "登录".contentEquals(((TextView) screen.findViewById(R.id.btn_login)).getText()));
        UserInfo user = DaoUtils.getUserinf();
        assertNotNull("not logged in: " + ShadowToast.getTextOfLatestToast(), user);
        assertTrue(screen.isFinishing());
        waitFor(() -> AppContext.getInstance().getDaoSession().getFavoriteCatalogInfoDao().queryBuilder()
                .where(FavoriteCatalogInfoDao.Properties.Catalogid.eq(-1)).count() > 0);
        return user;
    }
}
