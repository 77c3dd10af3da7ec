package com.calnolia.app.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;

import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Small helpers used all over the app: dates, strings, sizes, versions, screen, input method,
 * browser, files.
 */
public class ToolsUtil {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";
    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    private static Context context() {
        return appContext != null ? appContext : CommonAppContext.sInstance;
    }

    // ---- dates ----

    /** The current time as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime() {
        return new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(new Date());
    }

    /**
     * A date-time text ("yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd ...", "yyyy-MM-ddTHH:mm:ss.SSS", or a
     * date alone) as a Date; null if it is none of these.
     */
    public static Date stringToDate(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String s = normalize(str);
        try {
            return new SimpleDateFormat(s.length() > 10 ? DATE_TIME : DATE, Locale.CHINA).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String normalize(String str) {
        String s = str.trim().replace('/', '-').replace('T', ' ');
        int dot = s.indexOf('.');
        if (dot > 0) {
            s = s.substring(0, dot);
        }
        return s;
    }

    /** The date part ("yyyy-MM-dd") of a date-time text; "" for an empty or unreadable one. */
    public static String getformatDate(String str) {
        Date date = stringToDate(str);
        return date == null ? "" : new SimpleDateFormat(DATE, Locale.CHINA).format(date);
    }

    /** A date-time text as "yyyy-MM-dd HH:mm:ss"; "" for an empty or unreadable one. */
    public static String getformatDateTime(String str) {
        Date date = stringToDate(str);
        return date == null ? "" : new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(date);
    }

    /** Whole days from start to end (negative if end is earlier); 0 if either is unreadable. */
    public static long getDaySub(String start, String end) {
        Date s = stringToDate(getformatDate(start));
        Date e = stringToDate(getformatDate(end));
        if (s == null || e == null) {
            return 0;
        }
        return (e.getTime() - s.getTime()) / (24L * 60 * 60 * 1000);
    }

    // ---- numbers ----

    public static int getProgress(long value) {
        return (int) value;
    }

    /** A number given as text, as an int; 0 for an empty one. */
    public static int getProgress(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        return Integer.valueOf(value.trim());
    }

    /** progress of size as a percentage to two places, rounded down, with "%": "25.00%", "100.00%" once complete. */
    public static String numFormat(long progress, long size) {
        if (size <= 0) {
            return "0%";
        }
        return new DecimalFormat("0.00").format(progress * 10000 / size / 100.0) + "%";
    }

    /** A money amount without needless decimals: 10 → "10", 9.5 → "9.5", 9.256 → "9.26". */
    public static String decimalFormat(double value) {
        return new DecimalFormat("0.##").format(value);
    }

    public static String decimalFormat(String value) {
        if (TextUtils.isEmpty(value)) {
            return "0";
        }
        try {
            return decimalFormat(Double.parseDouble(value.trim()));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /** A number text rounded to two decimals ("12.50"); the text itself if it is no number. */
    public static String getDecimalTwo(String value) {
        if (TextUtils.isEmpty(value)) {
            return "0.00";
        }
        try {
            return new BigDecimal(value.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return value;
        }
    }

    // ---- strings ----

    /** Full-width to half-width characters (the ideographic space becomes a space). */
    public static String ToDBC(String input) {
        if (input == null) {
            return "";
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /** Escapes the characters that have a meaning in a regular expression. */
    public static String TranslationRegularSymbol(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char ch : str.toCharArray()) {
            if ("\\^$.|?*+()[]{}".indexOf(ch) >= 0) {
                sb.append('\\');
            }
            sb.append(ch);
        }
        return sb.toString();
    }

    /** The non-empty, trimmed items of a comma-separated text. */
    public static List<String> getSplitStr(String str) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(str)) {
            return list;
        }
        for (String s : str.split(",")) {
            if (!TextUtils.isEmpty(s.trim())) {
                list.add(s.trim());
            }
        }
        return list;
    }

    /** Two comma-separated texts merged into one, each item once, in first-seen order. */
    public static String getMergeStr(String first, String second) {
        Set<String> set = new LinkedHashSet<>(getSplitStr(first));
        set.addAll(getSplitStr(second));
        return listToString(new ArrayList<>(set));
    }

    /** The items joined with ",". */
    public static String listToString(List<String> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        return TextUtils.join(",", list);
    }

    public static boolean isPhone(String str) {
        return str != null && Pattern.matches("^1\\d{10}$", str);
    }

    public static boolean isEmail(String str) {
        return str != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", str);
    }

    public static boolean isQQ(String str) {
        return str != null && Pattern.matches("^[1-9]\\d{4,10}$", str);
    }

    /** Whether a head icon names one of the built-in avatars (assets/avatar/) rather than a URL. */
    public static boolean isSystemHeadIcon(String headIcon) {
        return !TextUtils.isEmpty(headIcon) && !headIcon.contains("/") && !headIcon.contains(".");
    }

    // ---- app and device ----

    public static String getAppVersionName() {
        return getVersionName(context());
    }

    public static int getAppVersionCode() {
        return getVersionCode(context());
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * -1 if version1 is older than version2, 1 if newer, 0 if equal; compared number by number
     * between the dots.
     */
    public static int compareVersion(String version1, String version2) {
        String[] a = (version1 == null ? "" : version1).split("\\.");
        String[] b = (version2 == null ? "" : version2).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? toLong(a[i]) : 0;
            long y = i < b.length ? toLong(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isInstallApp(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the system installer for an APK file. */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /** The class name of the activity on top of this app's task; "" if none is known. */
    public static String getRunningActivityName() {
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getClassName();
    }

    public static int dip2px(float dp) {
        return (int) (dp * context().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return context().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return context().getResources().getDisplayMetrics().heightPixels;
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public static void closeInputMethod(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Opens url in the device's browser. */
    public static void openBrowser(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShort(context, "未找到可打开链接的浏览器");
        }
    }

    /** Asks the user to join a Wi-Fi network (printing needs one) and offers the Wi-Fi settings. */
    public static void showCheckWifi(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("打印需要连接WiFi网络，请先连接WiFi")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (dialog, which) ->
                        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)))
                .show();
    }

    /** Asks the user to install a print service plugin and offers the print settings. */
    public static void showCheckPrint(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("打印需要安装打印服务插件，请先安装并开启打印服务")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (dialog, which) ->
                        activity.startActivity(new Intent(Settings.ACTION_PRINT_SETTINGS)))
                .show();
    }

    // ---- files ----

    /** The text of an asset file (UTF-8); "" if it cannot be read. */
    public static String getStringFromAssets(String fileName) {
        InputStream in = null;
        try {
            in = context().getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The files directly in dir whose names end with suffix. */
    public static List<File> findFile(File dir, String suffix) {
        List<File> list = new ArrayList<>();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().endsWith(suffix)) {
                    list.add(f);
                }
            }
        }
        return list;
    }

    /**
     * The real type of an image file from its first bytes: "jpg", "png", "gif", "bmp", "webp";
     * "" if unknown or unreadable.
     */
    public static String getImageType(File file) {
        byte[] b = new byte[12];
        int n;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            n = in.read(b);
        } catch (IOException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (n >= 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8 && (b[2] & 0xff) == 0xFF) return "jpg";
        if (n >= 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "png";
        if (n >= 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "gif";
        if (n >= 2 && b[0] == 'B' && b[1] == 'M') return "bmp";
        if (n >= 12 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W' && b[9] == 'E') return "webp";
        return "";
    }

    /** Re-encodes the image file at path as JPEG in place. */
    public static void convertToJpg(String path) {
        convert(path, Bitmap.CompressFormat.JPEG);
    }

    /** Re-encodes the image file at path as PNG in place. */
    public static void convertToPng(String path) {
        convert(path, Bitmap.CompressFormat.PNG);
    }

    private static void convert(String path, Bitmap.CompressFormat format) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
