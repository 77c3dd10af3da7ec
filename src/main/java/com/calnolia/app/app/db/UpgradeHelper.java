/*
 * Opens the greenDAO database under a given name and handles schema version changes. On an upgrade
 * it first runs the base OpenHelper's onUpgrade. When the version number has risen, it then calls
 * MigrationHelper.migrate with a listener and a list of DAO classes. The listener's two callbacks
 * send table creation and dropping to DaoMaster's static helpers, so the migration step can
 * rebuild the whole schema through them.
 */
package com.calnolia.app.app.db;

import android.content.Context;

import com.calnolia.app.bean.bookcity.BookGroupBeanDao;
import com.calnolia.app.bean.bookcity.DaoMaster;
import com.calnolia.app.bean.entity.AltesDataBeanDao;
import com.calnolia.app.bean.entity.AreaInfoDao;
import com.calnolia.app.bean.entity.BookInfoDao;
import com.calnolia.app.bean.entity.BookMarkDao;
import com.calnolia.app.bean.entity.BookSearchInfoDao;
import com.calnolia.app.bean.entity.BookShelfInfoDao;
import com.calnolia.app.bean.entity.CatalogBeanDao;
import com.calnolia.app.bean.entity.CategoriesBeanDao;
import com.calnolia.app.bean.entity.CategoryInfoDao;
import com.calnolia.app.bean.entity.ChosenBeanDao;
import com.calnolia.app.bean.entity.ContentBeanDao;
import com.calnolia.app.bean.entity.FavoriteCatalogInfoDao;
import com.calnolia.app.bean.entity.FavoriteContentInfoDao;
import com.calnolia.app.bean.entity.FavoriteGroupInfoDao;
import com.calnolia.app.bean.entity.FeedbackInfoDao;
import com.calnolia.app.bean.entity.GraffitiInfoDao;
import com.calnolia.app.bean.entity.ImportInfoDao;
import com.calnolia.app.bean.entity.MarkInfoDao;
import com.calnolia.app.bean.entity.NightModeInfoDao;
import com.calnolia.app.bean.entity.NoteMarkDao;
import com.calnolia.app.bean.entity.PronunciationsBeanDao;
import com.calnolia.app.bean.entity.RegionInfoDao;
import com.calnolia.app.bean.entity.RollAdvertBeanDao;
import com.calnolia.app.bean.entity.UpdateBookInfoDao;
import com.calnolia.app.bean.entity.UserInfoDao;
import com.calnolia.app.bean.entity.VersionInfoDao;
import com.calnolia.app.bookdown.DownMapDao;
import com.calnolia.app.prize_down.ThreadInfoDao;

import org.greenrobot.greendao.database.Database;

/**
 * 升级数据库
 */

public class UpgradeHelper extends DaoMaster.OpenHelper {
    /**
     * Passes the context and database name straight to DaoMaster.OpenHelper; no other setup
     * happens here.
     */
    public UpgradeHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The base class's upgrade step runs before the migration below, so whatever it does to
        // the schema is already in place when migrate starts.
        super.onUpgrade(db, oldVersion, newVersion);
        // Migration runs only for a real version increase; an equal or lower newVersion leaves the
        // database as the base step left it.
        if (newVersion > oldVersion) {
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database db, boolean ifNotExists) {
                    // The ifNotExists argument is ignored and true is always passed, so tables
                    // that already exist are left alone instead of making CREATE fail.
                    DaoMaster.createAllTables(db, true);
                }
                @Override
                public void onDropAllTables(Database db, boolean ifExists) {
                    // Likewise ifExists is forced to true, so dropping a table that is not present
                    // does not raise an SQL error.
                    DaoMaster.dropAllTables(db, true);
                }
            }, BookGroupBeanDao.class, AltesDataBeanDao.class, AreaInfoDao.class, BookInfoDao.class, BookMarkDao.class,
                    BookSearchInfoDao.class, BookShelfInfoDao.class, CatalogBeanDao.class, UserInfoDao.class,
                    CategoriesBeanDao.class, CategoryInfoDao.class, ChosenBeanDao.class, ContentBeanDao.class,
                    FavoriteCatalogInfoDao.class, FavoriteContentInfoDao.class, FavoriteGroupInfoDao.class,
                    FeedbackInfoDao.class, GraffitiInfoDao.class, ImportInfoDao.class, MarkInfoDao.class,
                    NightModeInfoDao.class, NoteMarkDao.class, PronunciationsBeanDao.class, RegionInfoDao.class,
                    RollAdvertBeanDao.class, UpdateBookInfoDao.class, VersionInfoDao.class,DownMapDao.class,
                    PronunciationsBeanDao.class, ThreadInfoDao.class, PronunciationsBeanDao.class);

        }
    }
}
