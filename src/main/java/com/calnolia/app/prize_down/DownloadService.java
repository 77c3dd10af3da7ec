/*
 * Downloads a book file in fixed-size chunks and keeps progress in the THREAD_INFO table so a
 * download can resume. Requests arrive as intents in onDownFile or as EventBus MData messages: 501
 * starts, 502 pauses and 503 restarts. down() finds or inserts the ThreadInfo row, runs a
 * DownloadThread on the shared pool, and registers it in mTasks so a second request for the same
 * id is ignored. Each thread asks for one range at a time, writes each reply at its offset, posts
 * and saves progress, then requests the next range from the response callback. Pause, error and
 * completion each remove the task from mTasks and from downLoadMap.
 */
package com.calnolia.app.prize_down;

import android.content.Intent;
import android.util.Log;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.base.BaseService;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.ThreadInfo;
import com.calnolia.base.bean.gen.ThreadInfoDao;
import com.calnolia.base.bean.prizeupload.PrizeUploadBookInfo;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.http.ApiConstants;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadService extends BaseService {
    private static final String TAG = "DownloadService";


    /**
     * Static, so every instance of the service shares one cached pool.
     */
    public static ExecutorService sExecutorService
            = Executors.newCachedThreadPool();
    /**
     * Base address for chunk requests; DownloadThread.down appends the offset, block size and fid
     * for each chunk.
     */
    private String downUrl = ApiConstants.BASE_URL + "system/filehandle.aspx?act=getfiledata";
    /**
     * Keyed by file id; an entry means a download is active. Synchronized because entries are
     * added on the main thread and removed from io-thread callbacks.
     */
    private Map<Integer, DownloadThread> mTasks
            = Collections.synchronizedMap(new LinkedHashMap<Integer, DownloadThread>());

    @Override
    protected void onInit() {
    }

    @Override
    protected void onDownFile(Intent intent, int flags, int startId) {

        if (intent == null || intent.getExtras() == null) {
            return;
        }
        // Assumed present whenever extras exist; its sid becomes the task id and its size becomes
        // the expected length.
        PrizeUploadBookInfo bookInfo = intent.getParcelableExtra("bookInfo");
        int bookSid = intent.getIntExtra("bookSid", 0);
        String savePath = intent.getStringExtra("savePath");

        FileInfo fileInfo = new FileInfo();
        fileInfo.setId(bookInfo.getSid());
        fileInfo.setFid(bookSid);
        fileInfo.setSavePath(savePath);
        fileInfo.setLength(bookInfo.getSize());
        //进度默认为0
        fileInfo.setFinished(0);
        //下载书籍
        down(fileInfo);
    }

    @Override
    protected void onCancel() {

    }

    /**
     * Runs on the main thread, so down() and stopDown() are called from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(MData mData) {
        switch (mData.type) {
            case 501:     //开始下载
                PrizeUploadBookInfo uploadBookInfo = mData.uploadBookInfo;
                FileInfo fileInfo = new FileInfo();
                fileInfo.setId(uploadBookInfo.getSid());
                fileInfo.setFid(mData.bookSid);
                // The save path travels as the string form of mData.data.
                fileInfo.setSavePath(mData.data.toString());
                fileInfo.setLength(uploadBookInfo.getSize());
                //进度默认为0
                fileInfo.setFinished(0);
                //下载书籍
                down(fileInfo);
                break;
            case 502:
                //暂停下载
                stopDown(mData.bookSid);
                break;
            case 503:
                //重新下载
                FileInfo fileInfo1 = new FileInfo();
                // Only the id is set, so a restart depends on the stored ThreadInfo row for the
                // url, path, size and progress.
                fileInfo1.setId(mData.bookSid);
                //下载书籍
                down(fileInfo1);
                break;
        }
    }

    private void down(FileInfo file) {
        if (mTasks.get(file.getId()) != null) {  // 文件正在下载 则返回
            return;
        }
        // Looks up saved progress by id; limit(1) keeps unique() to a single row.
        ThreadInfo info = AppContext.getInstance().getDaoSession().getThreadInfoDao().queryBuilder().where(ThreadInfoDao.Properties.Id.eq(file.getId())).limit(1).offset(0).unique();
        if (info == null) {
            // A new row starts with zero progress, and its size comes from the file length.
            info = new ThreadInfo(file.getId(), file.getFid(), downUrl, file.getSavePath(), 0L, 0L, file.getLength(), 0L);
            AppContext.getInstance().getDaoSession().getThreadInfoDao().insert(info);
        }
        DownloadThread task = new DownloadThread(info);
        sExecutorService.execute(task);
        mTasks.put(file.getId(), task);
    }

    private void stopDown(int downloadId) {
        DownloadThread task = mTasks.get(downloadId);
        if (task != null) {
            // Pausing is cooperative: the flag is checked only when the next chunk's reply
            // arrives.
            task.mIsPause = true;   //标记暂停
        }
    }

    /**
     * run() only issues the first request; later chunks are chained through Rx callbacks on io
     * threads, so the pool thread finishes quickly.
     */
    class DownloadThread extends Thread{
        /**
         * 每次请求的分块大小
         */
        private long range = 32 * 1024;

        private ThreadInfo threadInfo;

        public volatile boolean mIsPause = false;

        private long mFinished = 0;

        /**
         * Counts chunks that wrote nothing across the whole download, since it only ever
         * increases. After four such chunks it reaches 5, and the next reply is rejected before
         * writing.
         */
        int count = 1;

        public DownloadThread(ThreadInfo threadInfo) {
            this.threadInfo = threadInfo;
        }

        @Override
        public void run() {
            // Keeps the first request within the file: for a size of 10000, range becomes 10000
            // instead of 32768.
            if (range > threadInfo.getSize()) {
                range = threadInfo.getSize();
            }
            // Resumes from the byte offset saved in THREAD_INFO, or 0 for a new row.
            long start = threadInfo.getFinished();
            mFinished = start;
            down(start, range);
            //以书籍id+190000000为键标记为下载中
            AppContext.downLoadMap.put(threadInfo.getId() + 190000000, "down");
            super.run();
        }

        private void down(final long start, final long range) {
            // spos is the byte offset, blocksize the number of bytes requested, and f the file's
            // fid.
            String path = threadInfo.getUrl() + "&spos=" + start + "&blocksize=" + range + "&f=" + threadInfo.getFid();
            ApiClient.getInstance().getApiManagerServices().downFile(path)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<ResponseBody>() {
                        @Override
                        public void accept(ResponseBody responseBody) throws Exception {
                            // The substring keeps the leading slash: for a path of "/a/b/book" it
                            // gives "/book", and the line below makes "/a/b" exist.
                            String fileName = threadInfo.getFielPath().substring(threadInfo.getFielPath().lastIndexOf("/"));
                            String savePath = createFile(new File(threadInfo.getFielPath()).getParent());
                            try {
                                handleDownloadData(responseBody.byteStream(), start, savePath + fileName);
                            } finally {
                                responseBody.close();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e(TAG, String.valueOf(throwable.getMessage()));
                            throwable.printStackTrace();
                            // Network failures end the download with no retry at this level.
                            sendError();
                        }
                    });

        }

        private void handleDownloadData(InputStream is, long start, String path) throws IOException {
            File file = new File(path);
            // Checked before writing, so the chunk just received is discarded. The saved progress
            // is the end of the previous chunk, and a resume fetches from there.
            if (mIsPause) {
                threadInfo.setFinished(mFinished);
                AppContext.getInstance().getDaoSession().getDatabase().execSQL("UPDATE THREAD_INFO SET FINISHED=" + mFinished + " WHERE ID=" + threadInfo.getId());
                sendPause();
                return;
            }
            // Set by the zero-progress check below: after five chunks that each wrote nothing,
            // the download is reported as failed.
            if (count >= 5) {
                sendError();
                return;
            }
            // "rw" creates the file if needed; writing at position start lets a resumed download
            // continue the existing file.
            RandomAccessFile rndFile = new RandomAccessFile(file, "rw");
            FileChannel channelOfRandomAccessFile = rndFile.getChannel();
            try {
                channelOfRandomAccessFile.position(start);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, 0, len);
                    channelOfRandomAccessFile.write(byteBuffer);
                    // Progress advances by the bytes actually received, not by the range that was
                    // requested.
                    mFinished += len;
                }
            } finally {
                channelOfRandomAccessFile.close();
                rndFile.close();
            }

            if (mFinished == start) {
                count++;
            }
            sendProgress(mFinished);
            // Picks the next request, for example with size 100000 and range 32768: after 0, 32768
            // and 65536 the remainder is still more than range, so a full chunk is fetched. At
            // 98304 only 1696 remain, so 1696 is requested; reaching 100000 completes.
            if (threadInfo.getSize() - mFinished > range) {
                down(mFinished, range);
            } else if (mFinished < threadInfo.getSize()) {
                down(mFinished, threadInfo.getSize() - mFinished);
            } else if (mFinished == threadInfo.getSize()) {
                downCom();
            }
        }


        /**
         * 下载完毕后，更新书架中的下载状态
         */
        private void downCom() {
            // The shelf key is the id plus 190000000, the same key used in downLoadMap.
            int bookSid = threadInfo.getId() + 190000000;
            AppContext.getInstance().getDaoSession().getDatabase().execSQL("update BOOK_SHELF_INFO set DOWNLOADSTATE =1 where BOOK_SID = " + bookSid );
            mTasks.remove(threadInfo.getId());
            AppContext.downLoadMap.remove(threadInfo.getId() + 190000000);

        }

        /**
         * Receives the byte count mFinished, not a percentage.
         */
        private void sendProgress(long percentage) {
            if (mIsPause) {
                //暂停状态下不分发进度
                return;
            }
            MData<String> m = new MData<>();
            //信息分发码
            m.type = 500;
            //书籍标识
            m.bookSid = threadInfo.getId();
            //下载程度
            m.progress = percentage;
            EventBus.getDefault().post(m);
            // Saving after every chunk lets a later down() for this id resume here. The early
            // return above skips it while paused.
            AppContext.getInstance().getDaoSession().getDatabase().execSQL("UPDATE THREAD_INFO SET FINISHED=" + mFinished + " WHERE ID=" + threadInfo.getId());
        }

        private void sendError() {
            MData<String> m = new MData<>();
            //信息分发码
            m.type = 504;
            //书籍标识
            m.bookSid = threadInfo.getId();
            EventBus.getDefault().post(m);
            AppContext.downLoadMap.remove(threadInfo.getId() + 190000000);
            // Removing the entry lets a later request for the same id start a new task.
            mTasks.remove(threadInfo.getId());

        }

        private void sendPause() {
            MData<String> m = new MData<>();
            //信息分发码
            m.type = 502;
            //书籍标识
            m.bookSid = threadInfo.getId();
            //下载程度
            m.progress = mFinished;
            // Set only on pause messages.
            m.classType = 52;
            EventBus.getDefault().post(m);
            AppContext.downLoadMap.remove(threadInfo.getId() + 190000000);
            mTasks.remove(threadInfo.getId());

        }

    }

    /**
     * 在指定文件夹创建文件目录，返回文件路径
     */
    private String createFile(String path) {
        File file = new File(path);
        // 目录不存在则创建
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }
}
