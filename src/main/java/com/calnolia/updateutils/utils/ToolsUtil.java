package com.calnolia.updateutils.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.calnolia.base.utils.MD5Utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * Helpers of the update flow: version compare, package check, install, sizes.
 */
public class ToolsUtil {

    private ToolsUtil() {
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

    /** Whether the file's MD5 is md5 (any case). */
    public static boolean verifyInstallPackage(String filePath, String md5) {
        return MD5Utils.verifyMD5(filePath, md5);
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

    /** A byte count as "n.nnMB" from 1 MB up, else "n.nnKB". */
    public static String bytes2kb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP).floatValue();
        if (returnValue >= 1) {
            return returnValue + "MB";
        }
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP).floatValue();
        return returnValue + "KB";
    }

    /** Deletes a file, or a directory with everything in it. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }
}
