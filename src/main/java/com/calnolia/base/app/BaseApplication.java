package com.calnolia.base.app;

import com.calnolia.base.bean.gen.DaoSession;

/**
 * The reader module's name for the application's database access; the application itself is
 * CommonAppContext (AppContext), which opens the database.
 */
public class BaseApplication {

    private BaseApplication() {
    }

    public static DaoSession getDaoSession() {
        return CommonAppContext.getDaoSession();
    }
}
