/*
 * Downloads one book's OCS file in 30 KB byte-range chunks, resuming from the length of any partly
 * written file, then checks it by MD5, unzips it and parses its catalog and content. run() records
 * the book in the database and either resumes at once or first sends a HEAD request to learn the
 * size. Each received chunk is written at its offset and, until offsetSize reaches totalSize,
 * requests the next chunk. After the check, OcsFileUtils drives the rest through this class's
 * listener methods: unzip, then catalog parse, then content parse. Outcomes go to the
 * DownBookManager from setDownManager, which must be set before run() starts.
 */
package com.calnolia.app.bookdown.downocs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.bookdown.DownBookManager;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.BooksBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.utils.AES;
import com.calnolia.base.utils.ExceptionUtils;
import com.calnolia.base.utils.LogWrite;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.common.entity.BookCatalog;
import com.calnolia.common.utils.OcsFileUtils;
import com.calnolia.updateutils.utils.ToolsUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 *@describe ocs格式电子书下载
 */
public class DownOcsBook extends Thread implements OcsFileUtils.OcsUnListener {

    private static final String TAG = "DownOcsBook";

    private String url;
    private String destPath;
    private String md5;

    private Context context;
    private BookInfo bookInfo;
    private BooksBean booksBean;
    private long totalSize;
    /**
     * Bytes already on disk. It starts at the existing file's length and grows as each chunk is
     * written, so it serves both as the next request's start and as the completion measure against
     * totalSize.
     */
    private long offsetSize;
    /**
     * Chunk size of 30720 bytes. With offsetSize 0 the first request asks for bytes=0-30719 and
     * the next for bytes=30720-61439.
     */
    private long range = 1024 * 30;
    private DownBookManager downBookManager;
    private OcsFileUtils ocsFileUtils;
    /**
     * Subscription of the chunk request in flight; it is disposed when a chunk arrives for a
     * paused book.
     */
    private Disposable disposable;
    /**
     * Set when a chunk fails to write. The chunk consumer then returns without reporting progress
     * or requesting more. Nothing resets it.
     */
    private volatile boolean writeFailed;
    /**
     * The sids of the paused books. A download stops at its next chunk while its own book's sid is
     * here, so pausing one book leaves the other downloads running.
     */
    public static final Set<Integer> pausedBooks = ConcurrentHashMap.newKeySet();

    /**
     * 下载构造
     */
    public DownOcsBook(Context context, String url, BookInfo mBookInfo, long totalSize) {
        this.context = context;
        this.url = url;
        this.bookInfo = mBookInfo;
        this.totalSize = totalSize;
        // A later instance for the same sid builds the same path and so finds the partial file
        // here.
        destPath = AppConfig.OCSSAVEPATH + mBookInfo.getSid() + File.separator + mBookInfo.getSid() + ".zxd";

        // A missing file has length 0, so a fresh download starts at offset 0 and a partial one
        // resumes where it stopped.
        offsetSize = new File(destPath).length();
        ocsFileUtils = new OcsFileUtils();
        ocsFileUtils.setOcsUnListener(this);
    }

    public void setDownManager(DownBookManager downBookManager) {
        this.downBookManager = downBookManager;
    }


    @Override
    public void run() {
        try {
            // The stored record, if any, replaces the passed-in BookInfo so later updates act on
            // the persisted entity; in both branches its file path becomes destPath.
            BookInfo query = DaoUtils.getBookInfo(String.valueOf(bookInfo.getSid()));
            booksBean = DaoUtils.getBooksBean(String.valueOf(bookInfo.getSid()));
            if (query != null) {
                bookInfo = query;
                bookInfo.setFilePath(destPath);
                AppContext.getInstance().getDaoSession().getBookInfoDao().updateInTx(bookInfo);
            } else {
                bookInfo.setFilePath(destPath);
                AppContext.getInstance().getDaoSession().getBookInfoDao().insert(bookInfo);
            }
            // Resuming needs both a known size and bytes already on disk; otherwise the size comes
            // from a HEAD request first.
            if (totalSize > 0 && offsetSize > 0) {
                sendDownProgress();//开始请求网络流
            } else {
                //开始请求网络流
                ApiClient.getInstance().getApiManagerServices().getHeadResponse(url)
                        .subscribe(new Consumer<Response<Void>>() {
                            @Override
                            public void accept(Response<Void> bookInfoResponse) throws Exception {

                                // A missing or non-numeric header throws here. RxJava then routes
                                // the exception to the error consumer, which logs it and reports failure.
                                int details = Integer.valueOf(bookInfoResponse.raw().header("Content-Length"));

                                totalSize = details;
                                // A size of zero ends here with only a log entry; no chunk is
                                // requested.
                                if (totalSize > 0) {
                                    //回调 发布状态
                                    downBookManager.downFirst(bookInfo, details);
                                    sendDownProgress();//开始请求网络流
                                } else {
                                    Log.i(TAG, "文件大小获取失败");
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                                LogWrite.logMsg("文件大小获取失败\t" + throwable.getMessage());
                                downBookManager.failure(bookInfo);
                            }
                        });

            }
        } catch (Exception e) {

            // Exceptions from the database work above are only logged; the manager is not told.
            Log.e(TAG, "run:  书籍下载失败饿了");

        }
    }

    /**
     * 开始请求网络流
     */
    private void startDown(final long start, final long end) {
        Log.e(TAG, "startDown: start:" + start + " end: " + end);

        disposable = ApiClient.getInstance().getApiManagerServices().downOCSFile(url, "bytes=" + start + "-" + end)
                .observeOn(Schedulers.io()).subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        // The pause flag is checked once per chunk. When this book is paused, the
                        // received chunk is not written and the download stops after reporting pause.
                        if (!pausedBooks.contains(bookInfo.getSid())) {
                            InputStream inputStream = responseBody.byteStream();
                            // Writes the chunk at offset start and advances offsetSize by the
                            // bytes actually received, which can be fewer than range for the last
                            // chunk.
                            sendProgress(inputStream, start);//写入文件进度
                            if (writeFailed) {
                                return;
                            }
                            //发送进度
                            downBookManager.progress(bookInfo, 0, offsetSize, totalSize);
                            // Completion needs exact equality: a 70000-byte file finishes after
                            // chunks of 30720, 30720 and 8560 bytes.
                            if (totalSize == offsetSize) {
                                // The expected MD5 comes from the BooksBean loaded in run().
                                if (ToolsUtil.verifyInstallPackage(destPath, booksBean.getMd5())) {
                                    downSuccess();
                                } else {
                                    LogWrite.logMsg("文件Md5 匹配失败，下载失败了。。。。");
                                    downBookManager.failure(bookInfo);
                                }

                            } else {
                                // Each written chunk schedules the next one from inside this
                                // consumer, so the download is a chain of single requests rather
                                // than a loop.
                                sendDownProgress();//开始请求网络流
                            }
                        } else {
                            responseBody.close();
                            downBookManager.pause(bookInfo);
                            if (disposable != null && !disposable.isDisposed()){
                                disposable.dispose();
                            }
                        }


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ExceptionUtils.uploadErrorMsg("下载OCS文件", throwable);
                        // Any error of a chunk request ends the download as a failure; no retry is
                        // made here.
                        downBookManager.failure(bookInfo);
                    }
                });
    }

    /**
     * 书籍下载完成 解压文件
     */
    private void downSuccess() {
        //下载完成解压文件
        String passWord = "";
        // A stored password is AES-decrypted into the zip password; without one, passWord stays
        // empty.
        if (!TextUtils.isEmpty(booksBean.getPwd())) {
            AES aes = new AES();
            byte[] decrypt = aes.decrypt(booksBean.getPwd());
            passWord = new String(decrypt);
        }
        // Unzipping reports back through onUnSuccess or onFailure.
        ocsFileUtils.unZip(destPath, passWord);
    }

    private void sendDownProgress() {
        final long start = offsetSize;
        // Range ends are inclusive, hence the -1; the last request may reach past the file's end.
        final long end = start + range - 1;
        //执行下载
        startDown(start, end);
    }

    /***
     * 往文件中写入字节流
     */
    private void sendProgress(InputStream inputStream, final long start) {
        try {
            File file = new File(destPath);
            // The per-book directory is created on the first write.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            try (InputStream in = inputStream;
                 RandomAccessFile accessFile = new RandomAccessFile(file, "rw");
                 FileChannel channel = accessFile.getChannel()) {
            ByteBuffer buffer = null;
            // Writing at start rather than appending lets a chunk overwrite bytes left at the same
            // offset by an earlier attempt.
            channel.position(start);
            byte[] buffs = new byte[2048];
            int len;
            while ((len = inputStream.read(buffs)) != -1) {
                buffer = ByteBuffer.wrap(buffs, 0, len);
                channel.write(buffer);
                offsetSize += len;
            }
            channel.close();
            accessFile.close();
            inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionUtils.uploadErrorMsg("下载OCS文件存储到文件", e);
            // The flag is set before failure is reported, so the chunk consumer sees it as soon as
            // this method returns and stops.
            writeFailed = true;
            downBookManager.failure(bookInfo);
        }
    }


    /**
     * zip 文件解压完成
     */
    @Override
    public void onUnSuccess(String absolutePath) {
        Log.i(TAG, "onUnSuccess: ocs 文件解压完成");
        // Drops the last four characters of absolutePath, so "a/b.zxd" becomes "a/b", and parses
        // the catalog from there.
        String s = absolutePath.substring(0, absolutePath.length() - 4);
        ocsFileUtils.saxJsonCatalog(s);
    }

    /**
     * catalog 解析完成 解析ocs内容
     */
    @Override
    public void onParsingOcsInfoSuccess(BookCatalog bookCatalog) {
        Log.i(TAG, "onSaxInfo:  OcsInfo 解析完成");
        // Content parsing runs on the pool from ThreadManager.getSinglePool() instead of the
        // thread that delivered the catalog; the chain continues in onParsingContentSuccess.
        ThreadManager.getSinglePool().execute(() -> ocsFileUtils.parsingJsonContent(bookCatalog));
    }

    /**
     * 最后解析的json内容完成
     *
     * @param saveFile 文件保存目录
     */
    @Override
    public void onParsingContentSuccess(String saveFile) {
        Log.i(TAG, "onSaxContentSuccess: ocs内容解析完成");
        // A pending alterver stored under the key sid + "alterver" is copied onto the book record
        // and then removed, so it is applied once, before success is reported.
        String alterver = MMKVUtils.get(bookInfo.getSid() + "alterver", "").toString();
        if (!TextUtils.isEmpty(alterver)) {
            bookInfo.setAlterver(alterver);
            AppContext.getInstance().getDaoSession().update(bookInfo);
            MMKVUtils.remove(bookInfo.getSid() + "alterver");
        }
        //回调 发布状态
        downBookManager.success(bookInfo);
    }

    /**
     * 文件下载失败或者解析失败都会调用此方法
     */
    @Override
    public void onFailure(String msg) {
        LogWrite.logMsg(msg);
        //回调 发布状态
        downBookManager.failure(bookInfo);
    }
}
