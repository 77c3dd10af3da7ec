package com.calnolia.app.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The device's storage volumes: the primary one first, then any removable ones.
 */
public class StorageUtils {

    /**
     * The primary volume first, then each other volume the app has a files folder on (e.g. an SD
     * card); each with its root path, state and free space.
     */
    public static ArrayList<StorageBean> getStorageData(Context context) {
        ArrayList<StorageBean> list = new ArrayList<>();
        File primary = Environment.getExternalStorageDirectory();
        list.add(new StorageBean(primary.getAbsolutePath(), Environment.getExternalStorageState(), freeBytes(primary)));
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; dirs != null && i < dirs.length; i++) {
            if (dirs[i] == null) {
                continue;
            }
            String path = dirs[i].getAbsolutePath();
            int index = path.indexOf("/Android/data/");
            String root = index > 0 ? path.substring(0, index) : path;
            list.add(new StorageBean(root, Environment.getExternalStorageState(dirs[i]), freeBytes(dirs[i])));
        }
        return list;
    }

    private static long freeBytes(File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** A byte count as "1.25GB", "300.00MB", "12.00KB" or "10B". */
    public static String fmtSpace(long space) {
        if (space <= 0) {
            return "0";
        }
        DecimalFormat df = new DecimalFormat("#0.00");
        if (space >= 1024L * 1024 * 1024) {
            return df.format(space / (1024.0 * 1024 * 1024)) + "GB";
        } else if (space >= 1024L * 1024) {
            return df.format(space / (1024.0 * 1024)) + "MB";
        } else if (space >= 1024) {
            return df.format(space / 1024.0) + "KB";
        }
        return space + "B";
    }
}
