package com.calnolia.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.calnolia.base.app.CommonAppContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Facts about the device and the running app.
 */
public class SystemUtils {

    public static String getRandomUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * A stable id of this device for this app: ANDROID_ID, or else a random id made once and kept
     * in the app's preferences.
     */
    public static String getMachineCode() {
        Context context = CommonAppContext.sInstance;
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        id = sp.getString("machine_code", "");
        if (TextUtils.isEmpty(id)) {
            id = getRandomUUID().replace("-", "");
            sp.edit().putString("machine_code", id).apply();
        }
        return id;
    }

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The Android release, e.g. "10".
     */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The API level as text, e.g. "29".
     */
    public static String getOSVersionSDK() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static int getOSVersionSDKINT() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isNetworkConnected() {
        return NetworkUtils.isNetworkAvailable(CommonAppContext.sInstance);
    }

    public static DisplayMetrics getScreen() {
        return CommonAppContext.sInstance.getResources().getDisplayMetrics();
    }

    /**
     * Whether this app's process is not the one the user sees now.
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Marks every match of the regular expression search in the text of html (not inside tags)
     * with a yellow background. Words separated by spaces are matched each on its own.
     */
    public static String replaceHtml(String html, String search) {
        if (TextUtils.isEmpty(html) || search == null || search.trim().length() == 0) {
            return html;
        }
        Pattern word = Pattern.compile(search.trim().replaceAll("\\s+", "|"));
        StringBuilder out = new StringBuilder();
        Matcher tag = Pattern.compile("<[^>]*>").matcher(html);
        int last = 0;
        while (tag.find()) {
            out.append(mark(word, html.substring(last, tag.start())));
            out.append(tag.group());
            last = tag.end();
        }
        out.append(mark(word, html.substring(last)));
        return out.toString();
    }

    private static String mark(Pattern word, String text) {
        if (text.length() == 0) {
            return text;
        }
        Matcher m = word.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            if (m.group().length() == 0) {
                continue;
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(
                    "<span style=\"background-color:#FFFF00\">" + m.group() + "</span>"));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
