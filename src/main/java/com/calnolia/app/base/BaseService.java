/*
 * Base for download services that also take part in EventBus messaging. Each service registers on
 * EventBus before onInit and unregisters before onCancel. Every start request goes to onDownFile,
 * and binding is refused. updateSharedPreferences removes a download id from a stored list and
 * then posts a type-11 event.
 */
package com.calnolia.app.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.bean.MData;
import com.calnolia.base.utils.MMKVUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start intent goes to onDownFile before the default start result is returned.
        onDownFile(intent, flags, startId);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 下载文件
     */
    protected abstract void onDownFile(Intent intent, int flags, int startId);

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        onInit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        onCancel();
        //取消
    }


    /**
     * 通过EventBus订阅接收数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public abstract void onMessageEvent(MData Object);

    /**
     * 初始化操作
     */
    protected abstract void onInit();

    protected abstract void onCancel();

    ///通知服务，删除下载信息
    public void updateSharedPreferences(int downId) {
        // Every stored entry equal to downId is dropped, so a stored list of 3, 7, 3 with downId 3
        // is written back as just 7. When nothing is stored, the value is left as it is, but the
        // event is still posted.
        String id = String.valueOf(downId);
        String update_bookinfo = (String) MMKVUtils.get("update_bookinfo", "");
        if (update_bookinfo != null && update_bookinfo.length() > 0) {
            List<String> strs = ToolsUtil.getSplitStr(update_bookinfo);
            List<String> strs_new = new ArrayList<>();
            for (String string : strs) {
                if (!id.equals(string)) {
                    strs_new.add(string);
                }
            }
            MMKVUtils.put("update_bookinfo", ToolsUtil.listToString(strs_new));
        }
        MData object = new MData();
        object.type = 11;
        EventBus.getDefault().post(object);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only through start requests.
        return null;
    }
}
