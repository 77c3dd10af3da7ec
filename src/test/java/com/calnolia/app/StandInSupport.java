package com.calnolia.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.presenter.LoginPresenter;
import com.calnolia.app.presenter.RegisterPresenter;
import com.calnolia.app.ui.view.ILoginView;
import com.calnolia.app.ui.view.IRegisterView;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.CyptoUtils;

import standin.server.StandInServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * What the tests against the stand-in web service share: the bounded wait, a finger's tap, the
 * account views and a new user's registration and login.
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
     * LocalBroadcastManager is a process-wide singleton bound to the first test's Application, so
     * each Application's PublicReceiver would stay in it: tests that run several in one JVM call
     * this after each test.
     */
    public static void forgetLocalBroadcasts() throws ReflectiveOperationException {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Registers the mobile with the captcha the stand-in sent, then logs in as the app does. */
    public static UserInfo registerAndLogIn(StandInServer server, String mobile, String password) {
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
        params.put("password", CyptoUtils.MD5(password));
        register.quickRegister(params, password);
        waitFor(() -> answers.stream().anyMatch(a -> a.startsWith("register")));
        assertTrue(answers.toString(), answers.contains("registered " + password));
        return logIn(mobile, password);
    }

    /** Logs in with the account and password through LoginPresenter; returns the stored user. */
    public static UserInfo logIn(String account, String password) {
        final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
        new LoginPresenter(new LoginView(answers)).accountLogin(account, password, 0);
        waitFor(() -> answers.stream().anyMatch(a -> a.startsWith("login")));
        assertTrue(answers.toString(), answers.contains("login ok"));
        UserInfo user = DaoUtils.getUserinf();
        assertNotNull(user);
        return user;
    }

    /** Records what the register presenter tells its screen. */
    public static class RegisterView implements IRegisterView {
        private final List<String> answers;

        public RegisterView(List<String> answers) {
            this.answers = answers;
        }

        public void registerSucceed(String name, String pwd) {
            answers.add("registered " + pwd);
        }

        public void registerFailed(String str) {
            answers.add("register failed " + str);
        }

        public void registerError(String s) {
            answers.add("register failed " + s);
        }

        public void socketTimeoutError() {
            answers.add("register failed timeout");
        }

        public void getCaptchaSuccess() {
            answers.add("captcha sent");
        }

        public void getCaptchaError(String msg) {
            answers.add("captcha failed " + msg);
        }
    }

    /** Records what the login presenter tells its screen. */
    public static class LoginView implements ILoginView {
        private final List<String> answers;

        public LoginView(List<String> answers) {
            this.answers = answers;
        }

        public void loginSucceed() {
            answers.add("login ok");
        }

        public void loginFailed(String error) {
            answers.add("login failed " + error);
        }

        public void loginError() {
            answers.add("login error");
        }

        public void socketTimeoutError() {
            answers.add("login timeout");
        }

        public void getCaptchaSuccess() {
        }

        public void getCaptchaError(String error) {
        }

        public void getCatalogSuccess() {
        }

        public void getCatalogError(String error) {
        }
    }
}
