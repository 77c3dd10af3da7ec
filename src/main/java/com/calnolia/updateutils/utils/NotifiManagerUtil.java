/*
 * Keeps one NotificationCompat builder and reposts it under a fixed id, so each call replaces the
 * same notification instead of adding another. The constructor sets the icon, the title and the
 * low-importance channel. notifiProgress is then called repeatedly, and nofitSuccess last, to turn
 * the entry into a dismissible completion notice.
 */
package com.calnolia.updateutils.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * One notification that shows a download's progress and then its completion.
 */
public class NotifiManagerUtil {

    private static final String CHANNEL_ID = "download";
    private static final int NOTIFY_ID = 0x2001;

    private final NotificationManager manager;
    private final NotificationCompat.Builder builder;
    private final String title;

    public NotifiManagerUtil(Context context, int icon, String title) {
        this.title = title;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O on; creating a channel with an existing id again
            // leaves the user's settings for it in place.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
                    NotificationManager.IMPORTANCE_LOW));
        }
        // setOnlyAlertOnce keeps each progress update from alerting again, and setOngoing keeps
        // the entry from being swiped away while the download runs.
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setOnlyAlertOnce(true)
                .setOngoing(true);
    }

    /** Shows rate (0..100) as the bar and size (e.g. "25%") as the text. */
    public void notifiProgress(int rate, String size) {
        builder.setProgress(100, rate, false).setContentText(size);
        manager.notify(NOTIFY_ID, builder.build());
    }

    public void nofitSuccess() {
        // A max of 0 removes the bar, and auto-cancel lets a tap clear the finished entry.
        builder.setProgress(0, 0, false)
                .setOngoing(false)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText("下载完成");
        manager.notify(NOTIFY_ID, builder.build());
    }
}
