/*
 * Opens the zzreader-db database through UpgradeHelper on the first startup call and then keeps
 * one DaoMaster and one DaoSession for this manager.
 */
package com.calnolia.base.db;

import android.content.Context;

import com.calnolia.base.bean.gen.DaoMaster;
import com.calnolia.base.bean.gen.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app's greenDAO database once and hands out its session.
 */
public class DaoManager {

    public static final String DB_NAME = "zzreader-db";

    private DaoMaster daoMaster;
    private DaoSession daoSession;

    /**
     * The synchronized null check makes repeated calls do nothing. Before the first call, both
     * getters return null.
     */
    public synchronized void startup(Context context) {
        if (daoSession != null) {
            return;
        }
        // Using the application context keeps the helper from holding on to an activity.
        UpgradeHelper helper = new UpgradeHelper(context.getApplicationContext(), DB_NAME);
        Database db = helper.getWritableDb();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
