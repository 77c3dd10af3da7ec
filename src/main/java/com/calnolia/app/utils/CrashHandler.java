/*
 * Installs one process-wide handler. getInstance fixes the log folder on its first call, and init
 * must then run to keep the application context, the uploader and the previous default handler. On
 * a crash, uncaughtException builds one map of facts, and that same map is written to disk,
 * uploaded and sent to the crash screen. If any step throws, the previous handler takes over
 * instead.
 */
package com.calnolia.app.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Catches an uncaught exception: collects the device and app facts with the stack trace, writes
 * them to a file in the log folder, hands them to the CrashUploader, opens CrashActivity with
 * them (extras "crash" and "infos") and ends the crashed process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    public static final String EXCEPETION_INFOS_STRING = "EXCEPETION_INFOS_STRING";
    private static final String CRASH_ACTIVITY = "com.calnolia.app.ui.CrashActivity";

    private static CrashHandler instance;
    private final String logDir;
    private Context context;
    private CrashUploader crashUploader;
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Receives the facts of a crash before the process ends.
     */
    public interface CrashUploader {
        void uploadCrashMessage(ConcurrentHashMap<String, Object> paramsList);
    }

    private CrashHandler(String logDir) {
        this.logDir = logDir;
    }

    /**
     * Only the first call's logDir is used; later calls return the same instance whatever they
     * pass.
     */
    public static synchronized CrashHandler getInstance(String logDir) {
        if (instance == null) {
            instance = new CrashHandler(logDir);
        }
        return instance;
    }

    public void init(Context context, CrashUploader crashUploader) {
        // Keeps the application context, not the caller's, and uncaughtException needs it, so a
        // crash before init ends in the catch below.
        this.context = context.getApplicationContext();
        this.crashUploader = crashUploader;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            ConcurrentHashMap<String, Object> infos = collectInfos(ex);
            saveToFile(infos);
            if (crashUploader != null) {
                crashUploader.uploadCrashMessage(infos);
            }
            Intent intent = new Intent().setClassName(context, CRASH_ACTIVITY);
            // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TASK
            // drops the existing task so the crash screen stands alone.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("crash", String.valueOf(infos.get(EXCEPETION_INFOS_STRING)));
            intent.putExtra("infos", new HashMap<>(infos));
            context.startActivity(intent);
        } catch (Throwable t) {
            Log.e(TAG, "crash handling failed", t);
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
                return;
            }
        }
        Process.killProcess(Process.myPid());
        System.exit(10);
    }

    private ConcurrentHashMap<String, Object> collectInfos(Throwable ex) {
        ConcurrentHashMap<String, Object> infos = new ConcurrentHashMap<>();
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            infos.put("versionName", pi.versionName == null ? "" : pi.versionName);
            infos.put("versionCode", String.valueOf(pi.versionCode));
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        infos.put("brand", String.valueOf(Build.BRAND));
        infos.put("model", String.valueOf(Build.MODEL));
        infos.put("osVersion", String.valueOf(Build.VERSION.RELEASE));
        infos.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
        // A fixed locale keeps the timestamp format independent of the device's language settings.
        infos.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        pw.close();
        infos.put(EXCEPETION_INFOS_STRING, sw.toString());
        return infos;
    }

    private void saveToFile(ConcurrentHashMap<String, Object> infos) {
        File dir = new File(logDir, "crash");
        // Without the crash folder nothing is written, but the upload and the crash screen still
        // go ahead.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date()) + ".log";
        FileWriter fw = null;
        try {
            fw = new FileWriter(new File(dir, name));
            // Each fact goes on its own line as key=value, in the map's unspecified order, and the
            // stack trace comes last, so a crash-yyyyMMdd-HHmmss.log file holds lines like
            // brand=... and model=... followed by the trace.
            for (String key : infos.keySet()) {
                if (!EXCEPETION_INFOS_STRING.equals(key)) {
                    fw.write(key + "=" + infos.get(key) + "\n");
                }
            }
            fw.write(String.valueOf(infos.get(EXCEPETION_INFOS_STRING)));
        } catch (Exception e) {
            Log.e(TAG, "crash log write failed", e);
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
