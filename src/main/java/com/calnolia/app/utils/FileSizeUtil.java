package com.calnolia.app.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * File sizes: formatting and totals.
 */
public class FileSizeUtil {

    /** A byte count as "512B", "1.50KB", "2.00MB" or "1.20GB". */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /** A size in megabytes (as text, e.g. "1.5") as a byte count in text; "0" if it is no number. */
    public static String mbToByte(String mb) {
        try {
            return String.valueOf((long) (Double.parseDouble(mb.trim()) * 1024 * 1024));
        } catch (Exception e) {
            return "0";
        }
    }

    /** The total size of all files in dir and its sub-folders (or of dir itself if a file). */
    public static long getTotalSizeOfFilesInDir(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long total = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                total += getTotalSizeOfFilesInDir(child);
            }
        }
        return total;
    }
}
