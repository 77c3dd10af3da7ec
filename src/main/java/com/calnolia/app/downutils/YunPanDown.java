/*
 * Service that runs cloud-drive file downloads on the shared download thread pool, keeping one
 * CloudDownUtils task per file id in a static map. Requests arrive either as a start intent or as
 * MData events on the main thread: type 701 starts a download and 702 cancels one. An id already
 * in the map restarts its existing task instead of creating a new one. Task callbacks are posted
 * back on the default EventBus as MData: 700 for progress, 704 for failure, 705 for cancel and 706
 * for success. Success and failure remove the id from the map, while cancel keeps it so that a
 * later start restarts it.
 */
package com.calnolia.app.downutils;

import android.content.Intent;
import android.util.ArrayMap;

import com.calnolia.app.base.BaseService;
import com.calnolia.app.utils.downutils.CloudDownUtils;
import com.calnolia.app.utils.downutils.DownLoadListener;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.YunPanFileItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YunPanDown extends BaseService {
    private static final String TAG = "YunPanDown";
    /**
     * Created in onInit. The start and cancel paths use it without creating it, so onInit must run
     * first.
     */
    private static ArrayMap<Integer, CloudDownUtils> map;

    @Override
    protected void onInit() {
        map = new ArrayMap<>();
    }

    @Override
    protected void onDownFile(Intent intent, int flags, int startId) {
        // Intents without extras are dropped silently. The item comes from the "fileItem"
        // parcelable and the target folder from "savePath".
        if (intent != null && intent.getExtras() != null) {
            YunPanFileItem item = intent.getParcelableExtra("fileItem");
            String downPath = intent.getStringExtra("savePath");
            startDownFile(downPath, item);
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MData event) {
        // Only types 701 and 702 are handled; any other MData type falls through untouched.
        switch (event.type) {
            case 701: {
                YunPanFileItem item = (YunPanFileItem) event.data;
                startDownFile(event.savePath, item);
                break;
            }
            case 702: {
                cancleDown(event.bookSid);
                break;
            }
        }
    }

    private void startDownFile(String downPath, YunPanFileItem item) {
        // A task already in the map is reused through restart, keeping the item and path from its
        // first start, so a new downPath is ignored in that case.
        if (map != null && map.get(item.getId()) != null) {//ID存在的情况，重新下载
            restart(item.getId());
        } else {//新建下载任务
            startDown(item, downPath);
        }
    }

    private void startDown(YunPanFileItem item, String downPath) {
        CloudDownUtils yunPanDownUtils = new CloudDownUtils(this, item, downPath, new DownLoadListener() {
            @Override
            public void onProgress(int id, int currentProgress) {
                // The int progress widens to the long progress field of the posted event.
                YunPanDown.this.sendProgress(id, currentProgress);
            }

            @Override
            public void onSuccess(int id) {
                YunPanDown.this.sendSuccess(id);
            }

            @Override
            public void onFailed(int id) {
                YunPanDown.this.sendFaill(id);
                // Dropping the failed task means the next start for this id builds a fresh one.
                map.remove(id);
            }

            @Override
            public void onPaused(int id) {

            }

            @Override
            public void onCanceled(int id) {
                // The map entry is kept, so starting the same id again goes through restart.
                YunPanDown.this.sendCancel(id);
            }
        });
        ThreadManager.getDownloadPool().execute(yunPanDownUtils); //getDownloadPool()方法返回一个线程执行池，在这个池中的线程都是用于下载
        map.put(item.getId(), yunPanDownUtils);
    }

    private void restart(int id) {
        CloudDownUtils yunPanDownUtils = map.get(id);
        // The same Runnable object is reset and then submitted to the pool again.
        yunPanDownUtils.restart();
        ThreadManager.getDownloadPool().execute(yunPanDownUtils); //getDownloadPool()方法返回一个线程执行池，在这个池中的线程都是用于下载
    }

    private void cancleDown(int id) {
        // Unknown ids are ignored.
        if (map.get(id) != null) {
            map.get(id).cancelDownLoad();
        }
    }

    private void sendProgress(int id, long progress) {
        MData<YunPanFileItem> event = new MData<>();
        event.type = 700;
        event.bookSid = id;
        event.progress = progress;
        EventBus.getDefault().post(event);
    }

    private void sendSuccess(int id) {
        MData<YunPanFileItem> event = new MData<>();
        event.type = 706;
        event.bookSid = id;
        // The progress field carries the same value as the event type.
        event.progress = 706L;
        EventBus.getDefault().post(event);
        // Removal means a later start for this id creates a new task rather than restarting.
        map.remove(id);
    }

    private void sendCancel(int id) {
        MData<YunPanFileItem> event = new MData<>();
        event.type = 705;
        event.bookSid = id;
        EventBus.getDefault().post(event);
    }

    private void sendFaill(int id) {
        MData<YunPanFileItem> event = new MData<>();
        event.type = 704;
        event.bookSid = id;
        EventBus.getDefault().post(event);
    }
}
