package com.calnolia.app.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers: existence, folders, deletion, reading.
 */
public class FileUtil {

    /** Deletes a file, or a folder with everything in it. */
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

    public static void RecursionDeleteFile(File file) {
        deleteFile(file);
    }

    /** Makes the folder path if it is missing; returns whether it exists now. */
    public static boolean isExist(String path) {
        File file = new File(path);
        return file.exists() || file.mkdirs();
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** Makes the folder root + dir; null if it could not be made (e.g. the root is not writable). */
    public static File createSDDir(String root, String dir) {
        File file = new File(root + dir);
        if (file.isDirectory() || file.mkdirs()) {
            return file;
        }
        return null;
    }

    public static boolean isGif(File file) {
        return "gif".equals(ToolsUtil.getImageType(file));
    }

    /** The whole content of a file; null if it cannot be read. */
    public static byte[] readBytes(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static byte[] readBytes(String path) {
        return readBytes(new File(path));
    }
}
