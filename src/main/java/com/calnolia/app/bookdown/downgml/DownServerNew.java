/*
 * Runs book downloads and tracks their status, acting as the DownBookManager that each DownBook
 * reports to. A download starts from the service intent or from an MData event of type 51, and an
 * event of type 52 pauses it. startDown registers the book's DownMap in dowMap and its DownBook in
 * map, both keyed by book sid. The callbacks update the DownMap status, post MData events through
 * EventBus and persist the DownMap. pause, failure and success then drop the book through
 * removeMp, and methods that touch the maps lock the service because DownBook calls back from
 * worker threads.
 */
package com.calnolia.app.bookdown.downgml;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.base.BaseService;
import com.calnolia.app.bookdown.DownBookManager;
import com.calnolia.app.utils.FileUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.AltesDataBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.utils.FilePathUtils;
import com.calnolia.base.utils.MMKVUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownServerNew extends BaseService implements DownBookManager {
    private static final String TAG = "DownServerNew";

    /**
     * Download record per book sid, held from start until pause, failure or success removes it.
     */
    private ArrayMap<Integer, DownMap> dowMap;

    /**
     * Running DownBook per book sid; while an entry exists, startDown reuses that thread instead
     * of starting another.
     */
    private ArrayMap<Integer, DownBook> map;

    @Override
    protected void onInit() {
        map = new ArrayMap<>();
        dowMap = new ArrayMap<>();
    }

    @Override
    protected void onDownFile(Intent intent, int flags, int startId) {
        // Whenever extras exist, the bundle under key bundle is read for the catalog and altes
        // lists; the book and its DownMap come from the intent extras.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundleExtra = intent.getBundleExtra("bundle");
            List<CatalogBean> bookInfos = (List<CatalogBean>) bundleExtra.getSerializable("allCatalog");
            List<AltesDataBean> altes = (List<AltesDataBean>) bundleExtra.getSerializable("altes");

            BookInfo bookInfo = intent.getParcelableExtra("bookInfo");
            DownMap downMap = intent.getParcelableExtra("downMap");
            /**
             * 开始执行下载
             */
            startDown(bookInfo, downMap, bookInfos, altes);
        }
    }

    @Override
    protected void onCancel() {

    }

    /**
     * Delivered on the main thread, while DownBook callbacks arrive on worker threads; all of them
     * lock the service.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(MData data) {
        switch (data.type) {
            case 51:
                startDown(data.bookInfo, data.downMap, data.bookInfos, data.altes);
                break;
            case 52:
                int sid = data.bookInfo.getSid();
                DownMap downMap = dowMap.get(sid);
                // A pause for a book that is not in dowMap is ignored.
                if (downMap != null) {
                    downMap.setStatu(52);
                    DownBook downBook = map.get(sid);
                    // Only this book's flag stops its thread. It takes effect at the next chapter
                    // boundary, where pause() persists status 52 and drops the entry.
                    downBook.state = 52;
                }
                break;
        }
    }

    private synchronized void startDown(BookInfo bookInfo, DownMap downMap, List<CatalogBean> bookInfos, List<AltesDataBean> altes) {
        // A DownMap without a positive id is inserted first, so the later updateInTx calls have a
        // row to update.
        downMap.setStatu(50);
        /**
         * 初始化
         */
        if (downMap.getId() == null || downMap.getId() <= 0) {
            AppContext.getInstance().getDaoSession().getDownMapDao().insertInTx(downMap);
        }
        /**
         * 添加map队列
         */
        dowMap.put(bookInfo.getSid(), downMap);
        AppContext.downLoadMap.put(bookInfo.getSid(), "-----");
        if (map.get(bookInfo.getSid()) != null) {
            // The earlier thread for this book is still running; clearing the flag lets it continue.
            map.get(bookInfo.getSid()).state = 0;
            return;
        }
        DownBook downBook = new DownBook(this, bookInfo, bookInfos, altes);
        // Resumes at the index that ToolsUtil.getProgress gives for the saved progress.
        downBook.setIndex(ToolsUtil.getProgress(downMap.getProgess()));
        downBook.setDownManager(this);
        map.put(bookInfo.getSid(), downBook);
        DownBook downBook1 = map.get(bookInfo.getSid());
        downBook1.state = 0;
        // Runs on the shared download pool, so the DownBook's run executes there.
        ThreadManager.getDownloadPool().execute(downBook);
    }

    @Override
    public synchronized void downFirst(BookInfo bookInfo, long percent) {
        // Called by DownBook.run after the first chapter request starts; status 51 is written to
        // the database here.
        DownMap downMap = dowMap.get(bookInfo.getSid());
        if (downMap != null) {
            downMap.setStatu(51);
            AppContext.getInstance().getDaoSession().getDownMapDao().updateInTx(downMap);
        }
    }

    @Override
    public synchronized void progress(BookInfo bookInfo, int percent, long index, long size) {
        DownMap downMap = dowMap.get(bookInfo.getSid());
        if (downMap != null) {
            // While the book is not paused, progress is kept in memory and posted as type 53
            // without a database write; once its status is 52, the record is persisted instead.
            if (downMap.getStatu() != 52) {
                downMap.setProgess(index);
                downMap.setCount(size);
                downMap.setStatu(51);
                dowMap.put(bookInfo.getSid(), downMap);
                AppContext.downLoadMap.put(bookInfo.getSid(), "----");
                MData<DownMap> msg = new MData<>();
                msg.type = 53;
                msg.bookInfo = bookInfo;
                msg.downMap = downMap;
                EventBus.getDefault().post(msg);
            } else {
                AppContext.getInstance().getDaoSession().getDownMapDao().updateInTx(downMap);
            }

        }
    }

    @Override
    public synchronized void pause(BookInfo bookInfo) {
        DownMap downMap = dowMap.get(bookInfo.getSid());
        if (downMap != null) {
            // The DownMap saved here carries the progress that progress() kept in memory. Its
            // entries are then removed, so the next start builds a new DownBook from that
            // progress.
            downMap.setStatu(52);
            MData<DownMap> msg = new MData<>();
            msg.type = 52;
            msg.bookInfo = bookInfo;
            msg.downMap = downMap;
            // This service also receives the post; if onMessageEvent handles it after removeMp,
            // the dowMap lookup finds nothing.
            EventBus.getDefault().post(msg);
            AppContext.getInstance().getDaoSession().getDownMapDao().updateInTx(downMap);
            removeMp(bookInfo.getSid());
        }

    }

    @Override
    public synchronized void failure(BookInfo bookInfo) {
        DownMap downMap = dowMap.get(bookInfo.getSid());
        if (downMap != null) {
            // Progress goes back to 0 and status to 55. Like progress, the change is posted as
            // type 53, and the book's folder under FilePathUtils.getFilePath() is then deleted.
            downMap.setProgess(0);
            downMap.setStatu(55);
            MData<DownMap> msg = new MData<>();
            msg.type = 53;
            msg.bookInfo = bookInfo;
            msg.downMap = downMap;
            EventBus.getDefault().post(msg);
            AppContext.getInstance().getDaoSession().getDownMapDao().updateInTx(downMap);
            removeMp(bookInfo.getSid());
            String path = FilePathUtils.getFilePath() + bookInfo.getSid();
            FileUtil.deleteFile(new File(path));
        }

    }

    @Override
    public synchronized void success(BookInfo bookInfo) {
        DownMap downMap = dowMap.get(bookInfo.getSid());
        if (downMap != null) {
            // Progress is set to the stored count, which progress() last set to the chapter total.
            downMap.setProgess(downMap.getCount());
            downMap.setStatu(1005);
            MData<DownMap> msg = new MData<>();
            msg.type = 54;
            msg.bookInfo = bookInfo;
            msg.downMap = downMap;
            EventBus.getDefault().post(msg);
            AppContext.getInstance().getDaoSession().getDownMapDao().updateInTx(downMap);
            // Marks the book's shelf row as downloaded.
            String sql = "update  BOOK_SHELF_INFO  set DOWNLOADSTATE = '1' where BOOK_SID = '" + bookInfo.getSid() + "'";
            AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql);
            removeMp(bookInfo.getSid());
            // A value stored under the book sid plus alterver is copied into the book record,
            // which is saved, and the key is then removed.
            String alterVersion = MMKVUtils.get(bookInfo.getSid() + "alterver", "").toString();
            if (!TextUtils.isEmpty(alterVersion)) {
                bookInfo.setAlterver(alterVersion);
                AppContext.getInstance().getDaoSession().update(bookInfo);
                MMKVUtils.remove(bookInfo.getSid() + "alterver");
            }
            updateSharedPreferences(bookInfo.getSid());
        }
    }

    /**
     * Drops the book from all three registries, so startDown treats it as new the next time it
     * starts.
     */
    public synchronized void removeMp(int sid) {
        dowMap.remove(Integer.valueOf(sid));
        map.remove(Integer.valueOf(sid));
        AppContext.downLoadMap.remove(Integer.valueOf(sid));
    }
}
