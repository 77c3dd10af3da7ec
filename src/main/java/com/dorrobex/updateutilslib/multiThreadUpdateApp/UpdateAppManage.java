/*
 * Downloads one file with several threads, each fetching one contiguous byte block over HTTP and
 * writing it at its own offset in a shared local file. A status-bar notification shows overall
 * progress. The constructor prepares the thread factory, work queue and notification builder.
 * startDownload then stores the listener, builds a pool, submits one task per block and shuts the
 * pool down. Each task asks for its block either by query parameters or, for a CDN source, by an
 * HTTP Range header, and passes the stream to handleDownloadData, which adds to a byte total
 * shared under a lock.
 */
package com.dorrobex.updateutilslib.multiThreadUpdateApp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import androidx.core.app.NotificationCompat;

import com.dorrobex.updateutilslib.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 多线程下载
 */

public class UpdateAppManage {

    private Context mContext;
    private String filePath;
    private String url;
    /**
     * progressLength is the byte count written so far across all blocks and is changed only while
     * holding LOCK.
     */
    private long fileSize, progressLength = 0;
    private int fileId;
    private ThreadFactory threadFactory;
    private BlockingQueue<Runnable> poolWorkQueue;
    private ExecutorService threadPool;
    private boolean isCdn = false;
    private IUpdateAppListener updateAppListener;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private Notification.Builder oreoNotificationBuilder;
    /**
     * Time of the last notification update, used to limit updates to one every two seconds; it
     * starts at construction.
     */
    private long time = System.currentTimeMillis();
    private int ID_NOTIFICATION = 1;
    private final String LOCK = "LOCK";

    public UpdateAppManage(Context mContext, String url, String filePath, long fileSize, int fileId, boolean isCdn) {
        this.mContext = mContext;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.fileId = fileId;
        this.url = url;
        this.isCdn = isCdn;
        initThreadPool();
        initNotification();
    }


    /**
     * 设置下载回调
     */
    private void setUpdateAppListener(IUpdateAppListener updateAppListener) {
        this.updateAppListener = updateAppListener;
    }

    private void initThreadPool() {
        threadFactory = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);
            public Thread newThread(Runnable r) {
                return new Thread(r, "DownloadTask#" + mCount.getAndIncrement());
            }
        };
        // Holds up to 128 waiting tasks; because the pool gets as many core threads as there are
        // blocks, each block normally starts on its own thread without queuing.
        poolWorkQueue = new LinkedBlockingQueue<Runnable>(128);
    }

    private void initNotification() {
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("1", "channel_name", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);

            oreoNotificationBuilder = new Notification.Builder(mContext, "1");
            oreoNotificationBuilder.setContentTitle("下载 建标库")
                    .setSmallIcon(R.mipmap.noti_icon).setOngoing(true);
        }else {
            notificationBuilder = new NotificationCompat.Builder(mContext);
            notificationBuilder.setContentTitle("下载 建标库")
                    .setTicker("下载 建标库").setSmallIcon(R.mipmap.noti_icon).setOngoing(true);
        }
    }

    /**
     * 此方法调用后开始下载
     *
     * @param threadNum 线程数
     */
    public void startDownload(final int threadNum, final IUpdateAppListener updateAppListener) {
        setUpdateAppListener(updateAppListener);
        // Core and maximum sizes both equal threadNum, so there is one thread per block.
        threadPool = new ThreadPoolExecutor(threadNum, threadNum,
                0, TimeUnit.SECONDS,
                poolWorkQueue, threadFactory);
        // Example: fileSize 1000 and threadNum 3 give range 333, so blocks start at 0, 333 and
        // 666, and the last block's size becomes 1000 - 666 = 334, so the remainder of the integer
        // division is not lost.
        final long range = fileSize / threadNum;
        for (int i = 0; i < threadNum; i++) {
            final int finalI = i;
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        long start = finalI * range;
                        long blockSize = range;
                        if (finalI == threadNum - 1) {//最后一个线程
                            blockSize = fileSize - finalI * range;
                        }
                        String urlPath;
                        if (isCdn) {
                            urlPath = url;
                        } else {
                            // The block parameters are appended with a leading &, so url is
                            // expected to already carry a query string.
                            urlPath = url + "&spos=" + start + "&blockSize=" + blockSize + "&f=" + fileId;
                        }
                        URL url = new URL(urlPath);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("GET");
                        if (isCdn) {
                            //表示从服务器获取文件数据从哪里到哪里
                            //所以这需要计算当前自己应该下载文件的范围 从start到end
                            start = finalI * range;
                            // With the example above, the first two CDN ranges are bytes=0-332 and
                            // bytes=333-665.
                            long end = start + range - 1;
                            if (finalI == threadNum - 1) {
                                //最后一个线程 处理多余的字节个数
                                end = fileSize - end + end;
                            }
                            // For the last block, the end expression works out to fileSize, giving
                            // bytes=666-1000 in the example.
                            connection.setRequestProperty("Range", "bytes=" + start + "-" + end);
                        }
                        connection.setConnectTimeout(5 * 1000);
                        handleDownloadData(connection.getInputStream(), start);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        // Each failing block reports on its own, so onFail can fire once per
                        // failed thread while other blocks keep downloading.
                        updateAppListener.onFail();
                        notificationManager.cancel(ID_NOTIFICATION);
                    } catch (ProtocolException e) {
                        e.printStackTrace();
                        updateAppListener.onFail();
                        notificationManager.cancel(ID_NOTIFICATION);
                    } catch (IOException e) {
                        e.printStackTrace();
                        updateAppListener.onFail();
                        notificationManager.cancel(ID_NOTIFICATION);
                    }
                }
            });
        }
        // Once the queued blocks have finished, the pool lets its threads end.
        threadPool.shutdown();
    }

    long start = 0;
    long end = 0;

    /**
     * 把数据从输入流读出,写入到本地文件
     */
    private void handleDownloadData(InputStream is, long start) throws IOException {
        File file = new File(filePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        RandomAccessFile out = null;
        try {
            // Each thread opens its own handle in rw mode, which creates the file if it is absent.
            out = new RandomAccessFile(file, "rw");
            FileChannel channel = out.getChannel();
            // This block's bytes land from start onward, written sequentially as the stream is
            // read.
            channel.position(start);
            int length;
            byte[] bytes = new byte[1024];
            while ((length = is.read(bytes)) != -1) {
                ByteBuffer buffer = ByteBuffer.wrap(bytes, 0, length);
                channel.write(buffer);
                // The total, the callback and the notification update run under one lock, so
                // listeners see a value that only grows, but the calls arrive on download threads.
                synchronized (LOCK) {
                    progressLength += length;
                    updateAppListener.onSuccess(progressLength, fileSize);
                    notificationProgress();
                }
            }
            channel.close();
        } finally {
            if (out != null) {
                out.close();
            }
            is.close();
        }
    }

    private void notificationProgress() {
        // Integer percentage: 512 of 1000 bytes gives 51; a fileSize of 0 makes this division
        // throw.
        int progress = Integer.valueOf(String.valueOf(progressLength * 100 / fileSize));
        // The bar is updated at most once every two seconds, except that reaching 100 percent
        // always updates it.
        if (progress == 100 || System.currentTimeMillis() - time > 2000) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                oreoNotificationBuilder.setProgress(100, progress, false);
                oreoNotificationBuilder.setContentText("已下载：" + progress + "%");
                notificationManager.notify(ID_NOTIFICATION, oreoNotificationBuilder.build());
            } else {
                notificationBuilder.setProgress(100, progress, false);
                notificationBuilder.setContentText("已下载：" + progress + "%");
                notificationManager.notify(ID_NOTIFICATION, notificationBuilder.build());
            }
            time = System.currentTimeMillis();
        }
        if (progress == 100) {
            // At completion the notification is removed right after its final update.
            notificationManager.cancel(ID_NOTIFICATION);
        }
    }
}
