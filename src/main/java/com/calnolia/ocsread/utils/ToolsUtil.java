package com.calnolia.ocsread.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.calnolia.base.utils.ToastUtil;

/**
 * Small helpers of the reader: browser links, installed apps, and the printing prompts.
 */
public class ToolsUtil {

    private ToolsUtil() {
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

    public static boolean isInstallApp(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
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
}
