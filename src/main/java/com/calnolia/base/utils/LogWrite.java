package com.calnolia.base.utils;

import android.util.Log;

import com.calnolia.base.app.CommonAppContext;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's log file: one file per day under <files>/log/, each line with its time. Lines are
 * written in order on one background thread.
 */
public class LogWrite {

    private static final String TAG = "LogWrite";
    private static final ExecutorService writer = Executors.newSingleThreadExecutor();
    private static volatile File logDir;

    /**
     * Makes the log folder; called once when the app starts.
     */
    public static void initFile() {
        if (CommonAppContext.sInstance == null) {
            return;
        }
        File base = CommonAppContext.sInstance.getExternalFilesDir(null);
        if (base == null) {
            base = CommonAppContext.sInstance.getFilesDir();
        }
        File dir = new File(base, "log");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        logDir = dir;
    }

    public static void logMsg(final String msg) {
        final Date now = new Date();
        Log.i(TAG, String.valueOf(msg));
        if (logDir == null) {
            initFile();
        }
        final File dir = logDir;
        if (dir == null) {
            return;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now);
                String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(now);
                FileWriter fw = null;
                try {
                    fw = new FileWriter(new File(dir, "log_" + day + ".txt"), true);
                    fw.write(time + "  " + msg + "\n");
                } catch (IOException e) {
                    Log.e(TAG, "log write failed", e);
                } finally {
                    if (fw != null) {
                        try {
                            fw.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
    }
}
