/*
 * A started service that imports books from the folder named in the "folderPath" extra while
 * showing a foreground notification. The cfg files are parsed one at a time on ThreadManager's
 * single pool. When they are done, a runnable posted to the handler does the database work on the
 * main thread: it writes the books in AppContext.importBookList, resets each book's backup text
 * and graffiti, clears the import records, posts a type-120 MData and empties the list. The post
 * comes at the end of the same background task, so the database step never starts before parsing
 * ends.
 */
package com.calnolia.app.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.ImportBooksImple;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.entity.GraffitiInfo;
import com.calnolia.base.bean.entity.ImportInfo;
import com.calnolia.base.bean.gen.GraffitiInfoDao;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.LogWrite;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class ForegroundService extends Service {

    private static final String CHANNEL_ID = "ForegroundServiceChannel";
    private static final int NOTIFICATION_ID = 1;
    /**
     * Created together with the service, which Android constructs on the main thread, so runnables
     * posted here run on the main thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart after the process was killed brings no intent and so no folder to import.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Notification channels exist only from API 26; on earlier versions the builder ignores
        // the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("建标库")
                .setContentText("正在导入书籍...")
                .setSmallIcon(R.mipmap.ic_launcher)
                .build();

        // Promotes the service before the import starts, so the notification stays up while the
        // work runs.
        startForeground(NOTIFICATION_ID, notification);

        ImportBooksImple importBooks = new ImportBooksImple();
        String folderPath = intent.getStringExtra("folderPath");
        ThreadManager.getSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                // Each cfg file's name picks its data file: folderPath/cfg/100 pairs with
                // folderPath/Data/100.
                String filePath = folderPath + "/cfg";
                File cfgFolder = new File(filePath);
                if (cfgFolder.exists()) {
                    for (File file : cfgFolder.listFiles()) {
                        String name = file.getName();
                        // Failures are caught per file and only their message is logged, so one
                        // broken cfg does not stop the rest.
                        try {
                            File file1 = new File(file.getPath());
                            // Cfg files named 100 to 103 are parsed with the flag true, all others
                            // with false; each pairs with Data/ (as the export writes it) and the same name.
                            if (name.equalsIgnoreCase("100") || name.equalsIgnoreCase("101") || name.equalsIgnoreCase("102") || name.equalsIgnoreCase("103")) {
                                importBooks.praseCfgLockBook(file1, folderPath + "/Data/" + name, true);
                            } else {
                                importBooks.praseCfgLockBook(file1, folderPath + "/Data/" + name, false);
                            }

                        } catch (Exception e) {
                            LogWrite.logMsg(e.getMessage());
                        }
                    }

                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (BookShelfInfo info : AppContext.importBookList) {
                                BookShelfInfo bookShelfInfo = DaoUtils.uniqueBookShelfInfo(String.valueOf(info.getBookSid()));
                                // A book already on the shelf is not inserted a second time, but
                                // its backup text and graffiti are still reset below.
                                if (bookShelfInfo == null) {
                                    AppContext.getInstance().getDaoSession().insert(info);
                                }
                                //清掉该书的备份内容
                                String sqlW = "update  CONTENT_BEAN set BACK_UP_CONTENT ='' , IS_GRAFFITI='0' where BOOKSID =" + info.getBookSid();
                                // Empties BACK_UP_CONTENT and sets IS_GRAFFITI to '0' on every
                                // content row of the book, for example every chapter whose BOOKSID
                                // is 42.
                                AppContext.getInstance().getDaoSession().getDatabase().execSQL(sqlW);
                                //清除所有涂鸦
                                AppContext.getInstance().getDaoSession().queryBuilder(GraffitiInfo.class).where(GraffitiInfoDao.Properties.BookSid.eq(info.getBookSid())).buildDelete().executeDeleteWithoutDetachingEntities();
                            }

                            //清除导入记录
                            AppContext.getInstance().getDaoSession().deleteAll(ImportInfo.class);
                            //提示用户成功
                            MData mData = new MData();
                            mData.type = 120;
                            EventBus.getDefault().post(mData);
                            // The books are handled; a later import handles only its own.
                            AppContext.importBookList.clear();
                        } catch (Exception e) {
                            // A failure partway through leaves the remaining books unprocessed and
                            // the list uncleared, and no type-120 event is posted.
                            e.printStackTrace();
                        }


                    }
                });
            }
        });

        // Sticky: if the process is killed, the system may restart the service with a null intent,
        // and the first check turns that into an immediate stop.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the import notification as the service ends.
        stopForeground(true);
    }
}
