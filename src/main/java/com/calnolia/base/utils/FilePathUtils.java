package com.calnolia.base.utils;

import android.content.Context;

import com.calnolia.base.app.CommonAppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The folder where books, chapters and images are kept, and file helpers around it.
 */
public class FilePathUtils {

    /**
     * The app's files folder on external storage (internal storage if there is none), created if
     * missing, ending in "/".
     */
    public static String getFilePath() {
        Context context = CommonAppContext.sInstance;
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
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

    /**
     * Copies the file at sourcePath into the folder targetPath (created if missing), keeping its
     * name. Returns false if the copy failed.
     */
    public static boolean sourceToTarget(String sourcePath, String targetPath) {
        File source = new File(sourcePath);
        if (!source.isFile()) {
            return false;
        }
        File dir = new File(targetPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(new File(dir, source.getName()));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            LogWrite.logMsg("文件复制失败：" + e.getMessage());
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
