/*
 * Walks a folder tree recursively, either to total its file sizes or to delete it, and turns a
 * byte count into text in steps of 1024.
 */
package com.calnolia.app.utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of cache folders.
 */
public class DataCleanManager {

    /** The total size of a folder's files, formatted ("0K", "12.5KB", "3.2MB", ...). */
    public static String getCacheSize(File file) throws Exception {
        return getFormatSize(getFolderSize(file));
    }

    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Each unit must reach 1 before the next step: 500 bytes give "0K", 1536 give "1.50KB", and
     * 3355443 give "3.20MB". Values are rounded half-up to two places.
     */
    public static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }

    /** Deletes a folder with everything in it (or a single file); true if it is gone. */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        // Children go first because a folder must be empty to delete; the first child that stays
        // stops the walk and returns false.
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!deleteDir(child)) {
                        return false;
                    }
                }
            }
        }
        // A path that is already gone counts as deleted, so a missing file gives true.
        return dir.delete() || !dir.exists();
    }

    public static boolean deleteFile(File file) {
        return deleteDir(file);
    }
}
