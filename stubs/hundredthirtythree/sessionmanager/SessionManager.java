// Stand-in for SessionManager (hundredthirtythree.sessionmanager, JitPack only, not on Maven
// Central), static get/put over the application's SharedPreferences.
package hundredthirtythree.sessionmanager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    private static final String PREFS_NAME = "session_manager";

    private static SharedPreferences prefs() {
        Application app = android.app.ActivityThread.currentApplication();
        if (app == null) {
            throw new IllegalStateException("SessionManager used before the application started");
        }
        return app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }
}
