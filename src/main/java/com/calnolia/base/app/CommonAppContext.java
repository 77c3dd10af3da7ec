/*
 * Application subclass holding app-wide state: its own instance, a random UUID, a lazily read
 * device ID, a purchase-channel flag and a DAO manager. onCreate stores the instance, starts the
 * database, then calls initMMKV and init, both empty here.
 */
package com.calnolia.base.app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.calnolia.base.bean.gen.DaoSession;
import com.calnolia.base.db.DaoManager;
import com.calnolia.base.utils.SystemUtils;

/**
 * 应用全局变量统一管理
 */
public class CommonAppContext extends Application {

    public static CommonAppContext sInstance;

    public static String APP_UUID = SystemUtils.getRandomUUID();
    /**
     * 设备ID全局变量
     */
    private static volatile String APP_DEVICE_ID = "";

    //标记购买渠道
    public static volatile int buyChannel = 0;

    private static volatile DaoManager daoManager;


    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        // getDaoSession depends on initDB having run, because daoManager stays null until then.
        initDB();
        initMMKV();
        init();


    }

    public void initDB() {

        daoManager = new DaoManager();
        daoManager.startup(this);
    }

    public static DaoSession getDaoSession() {
        return daoManager.getDaoSession();
    }


    /**
     * 设置/获取设备ID
     */
    public static String getAppDeviceId() {
        // The machine code is read only while the cached ID is empty. If the read also returns
        // empty, it is read again on the next call.
        if (TextUtils.isEmpty(APP_DEVICE_ID)) {
            APP_DEVICE_ID = SystemUtils.getMachineCode();

        }
        return APP_DEVICE_ID;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * 初始化一些SDK
     */
    public void init() {

    }

    /**
     * MMKV初始化
     */
    public void initMMKV() {


    }

}
