/*
 * Runs OCS book downloads as a service. Start requests come from the start intent or from an
 * EventBus MData of type 1003, and each one puts a DownOcsBook for that sid on the download pool.
 * Those threads call back through the DownBookManager methods, which update the book's DownMap in
 * dowMap, post MData events and write to the database. pause, failure and success each end by
 * removing the book through removeMp, so later callbacks for that book find no DownMap and do
 * nothing.
 */
package com.calnolia.app.bookdown.downocs;

import android.content.Intent;
import android.util.ArrayMap;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.base.BaseService;
import com.calnolia.app.bookdown.DownBookManager;
import com.calnolia.app.utils.FileUtil;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.gen.DownMapDao;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.utils.FilePathUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe 下载OCS文件的服务
 */
public class DownOcsService extends BaseService implements DownBookManager {

    private static final String TAG = "DownOcsService";
    private ArrayMap<Integer, DownOcsBook> map;//下载队列map,存放对应的下载对象
    /**
     * Download threads read and write this map as well as the service, so every access is
     * synchronized on the map itself.
     */
    private ArrayMap<Integer, DownMap> dowMap;//下载队列map,存放对应的下载进度

    @Override
    protected void onInit() {
        map = new ArrayMap<>();
        dowMap = new ArrayMap<>();
    }

    /**
     * 处理启动服务回调的onstart
     */
    @Override
    protected void onDownFile(Intent intent, int flags, int startId) {

        // Starts without extras carry no book and are ignored.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        BookInfo bookInfo = intent.getParcelableExtra("bookInfo");
        DownMap downMap = intent.getParcelableExtra("downMap");
        String url = intent.getStringExtra("url");
        //下载资源
        startDown(downMap, bookInfo, url);
    }

    /**
     * 接收回调事件
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MData data) {
        // MData events this service posts itself (types 52, 53, 54) match no case and are ignored
        // if delivered here.
        switch (data.type) {
            case 1003://下载任务
                // data.data carries the download URL.
                startDown(data.downMap, data.bookInfo, data.data.toString());
                break;
            case 1004://取消任务
                int bookid = data.bookInfo.getSid();
                DownMap downMap = getDownMap(bookid);
                if (downMap == null) {
                    break;
                }
                // Cancelling only sets flags. The book's download thread notices its sid among the
                // paused books when its next chunk arrives and then calls pause().
                downMap.setStatu(52);
                // Only this book's download stops; the other OCS downloads go on.
                DownOcsBook.pausedBooks.add(bookid);

                break;
        }
    }

    /**
     * 下载资源
     */
    private void startDown(DownMap downMap, BookInfo bookInfo, String url) {

        //开始下载
        downMap.setStatu(50);
        // A DownMap without a positive id is inserted first, so the update at the end has a row to
        // write.
        if (downMap.getId() == null || downMap.getId() <= 0)
            AppContext.getInstance().getDaoSession().getDownMapDao().insertInTx(downMap);
        synchronized (dowMap) {
            dowMap.put(bookInfo.getSid(), downMap);
        }
        // Marks the sid in the app-wide download map; removeMp clears it.
        AppContext.downLoadMap.put(bookInfo.getSid(), "----");

        //开始下载
        DownOcsBook downBook = new DownOcsBook(this, url, bookInfo, downMap.getCount());
        downBook.setDownManager(this);
        //添加进下载管理队列
        map.put(bookInfo.getSid(), downBook);

        ThreadManager.getDownloadPool().execute(downBook);
        // The book's pause is cleared so that an earlier cancel does not stop this new start. A
        // thread of the same book still running goes on as well.
        DownOcsBook.pausedBooks.remove(bookInfo.getSid());

        AppContext.getInstance().getDaoSession().getDownMapDao().updateInTx(downMap);
    }

    @Override
    protected void onCancel() {

    }

    @Override
    public void downFirst(BookInfo bookInfo, long length) {

        DownMap downMap = getDownMap(bookInfo.getSid());
        if (downMap != null) {
            // Here the progress field holds the total length from the HEAD response, not the bytes
            // received.
            downMap.setProgess(length);
            downMap.setStatu(51);
            AppContext.getInstance().getDaoSession().getDownMapDao().updateInTx(downMap);
        }
    }

    @Override
    public void progress(BookInfo bookInfo, int count, long downSize, long total) {

        DownMap downMap = getDownMap(bookInfo.getSid());
        if (downMap != null) {
            // Once a cancel has set this status, progress events stop and the DownMap is saved to
            // the database instead; until then progress stays in memory and is posted as events.
            if (downMap.getStatu() != 52) {
                downMap.setProgess(downSize);
                downMap.setCount(total);
                downMap.setStatu(51);
                synchronized (dowMap) {
                    dowMap.put(bookInfo.getSid(), downMap);
                }
                MData mData = new MData();
                mData.type = 53;
                mData.bookInfo = bookInfo;
                mData.downMap = downMap;
                EventBus.getDefault().post(mData);
            } else {
                AppContext.getInstance().getDaoSession().getDownMapDao().updateInTx(downMap);
            }

        }

    }

    @Override
    public void success(BookInfo bookInfo) {
        createSuccess(bookInfo);
    }

    @Override
    public void pause(BookInfo bookInfo) {
        DownMap downMap = getDownMap(bookInfo.getSid());
        if (downMap != null) {
            downMap.setStatu(52);

            MData mData = new MData();
            mData.type = 52;
            mData.bookInfo = bookInfo;
            mData.downMap = downMap;
            EventBus.getDefault().post(mData);
            AppContext.getInstance().getDaoSession().getDownMapDao().updateInTx(downMap);
            removeMp(bookInfo.getSid());
        }
    }

    @Override
    public void failure(BookInfo bookInfo) {

        DownMap downMap = getDownMap(bookInfo.getSid());
        if (downMap != null) {
            // Progress is reset to 0, every DownMap row of the book is deleted and the book's
            // directory under FilePathUtils.getFilePath() is removed.
            downMap.setProgess(0);
            downMap.setStatu(55);
            MData mData = new MData();
            mData.type = 53;
            mData.bookInfo = bookInfo;
            mData.downMap = downMap;
            EventBus.getDefault().post(mData);
           //失败要把文件删除
            AppContext.getInstance().getDaoSession().getDownMapDao().queryBuilder().where(DownMapDao.
                    Properties.Bookid.eq(bookInfo.getSid())).buildDelete().executeDeleteWithoutDetachingEntities();
            removeMp(bookInfo.getSid());
            String path = FilePathUtils.getFilePath() + bookInfo.getSid() ;
            FileUtil.deleteFile(new File(path));
        }
    }


    /**
     * 下载完成，更新状态
     */
    private void createSuccess(BookInfo bookInfo) {
        DownMap downMap = getDownMap(bookInfo.getSid());
        if (downMap != null) {
            // Progress is set to the full count, so progress equals count.
            downMap.setProgess(downMap.getCount());
            downMap.setStatu(1005);
            MData mData = new MData();
            //主要改变状态
            mData.type = 54;
            mData.bookInfo = bookInfo;
            mData.downMap = downMap;
            EventBus.getDefault().post(mData);
            AppContext.getInstance().getDaoSession().getDownMapDao().updateInTx(downMap);
            // The shelf table is updated by raw SQL rather than through a DAO; the sid is an int,
            // so only digits go into the string.
            String up = "update  BOOK_SHELF_INFO  set DOWNLOADSTATE = '1' where BOOK_SID = '" + bookInfo.getSid() + "'";
            //更新
            AppContext.getInstance().getDaoSession().getDatabase().execSQL(up);
            removeMp(bookInfo.getSid());
        }
    }

    /**
     * 删除不用的
     */
    public void removeMp(int bookId) {
        synchronized (dowMap) {
            dowMap.remove(bookId);
        }
        // Clears the sid from the in-memory progress map and from the app-wide download map.
        AppContext.downLoadMap.remove(bookId);
        updateSharedPreferences(bookId);
    }

    private DownMap getDownMap(int bookId) {
        synchronized (dowMap) {
            return dowMap.get(bookId);
        }
    }


}
