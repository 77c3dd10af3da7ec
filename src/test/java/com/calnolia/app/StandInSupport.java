package com.calnolia.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.calnolia.app.ui.view.ILoginView;
import com.calnolia.app.ui.view.IRegisterView;

import java.util.List;
import java.util.concurrent.Callable;

/** What the tests against the stand-in web service share: the bounded wait and the account views. */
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
