/*
 * Opens the app's greenDAO database and, when the schema version rises, hands the upgrade to
 * MigrationHelper.migrate. The call passes a listener that rebuilds the schema through DaoMaster,
 * plus the DAO classes whose tables the migration covers. Creation of a new database is inherited
 * unchanged from the generated open helper; only the upgrade path is overridden here.
 */
package com.calnolia.base.db;

import android.content.Context;

import com.calnolia.base.bean.gen.AltesDataBeanDao;
import com.calnolia.base.bean.gen.AreaInfoDao;
import com.calnolia.base.bean.gen.BookGroupBeanDao;
import com.calnolia.base.bean.gen.BookInfoDao;
import com.calnolia.base.bean.gen.BookMarkDao;
import com.calnolia.base.bean.gen.BookSearchInfoDao;
import com.calnolia.base.bean.gen.BookShelfInfoDao;
import com.calnolia.base.bean.gen.BookVersionDao;
import com.calnolia.base.bean.gen.BooksBeanDao;
import com.calnolia.base.bean.gen.CatalogBeanDao;
import com.calnolia.base.bean.gen.CategoriesBeanDao;
import com.calnolia.base.bean.gen.CategoryInfoDao;
import com.calnolia.base.bean.gen.ChosenBeanDao;
import com.calnolia.base.bean.gen.ContentBeanDao;
import com.calnolia.base.bean.gen.DaoMaster;
import com.calnolia.base.bean.gen.DownMapDao;
import com.calnolia.base.bean.gen.FavoriteCatalogInfoDao;
import com.calnolia.base.bean.gen.FavoriteContentInfoDao;
import com.calnolia.base.bean.gen.FavoriteGroupInfoDao;
import com.calnolia.base.bean.gen.FeedbackInfoDao;
import com.calnolia.base.bean.gen.GraffitiInfoDao;
import com.calnolia.base.bean.gen.ImportInfoDao;
import com.calnolia.base.bean.gen.MarkInfoDao;
import com.calnolia.base.bean.gen.NightModeInfoDao;
import com.calnolia.base.bean.gen.NoteMarkDao;
import com.calnolia.base.bean.gen.NotesBeanDao;
import com.calnolia.base.bean.gen.OCSContentBeanDao;
import com.calnolia.base.bean.gen.PronunciationsBeanDao;
import com.calnolia.base.bean.gen.RegionInfoDao;
import com.calnolia.base.bean.gen.RollAdvertBeanDao;
import com.calnolia.base.bean.gen.ThreadInfoDao;
import com.calnolia.base.bean.gen.UpdateBookInfoDao;
import com.calnolia.base.bean.gen.UserInfoDao;
import com.calnolia.base.bean.gen.VersionInfoDao;

import org.greenrobot.greendao.database.Database;

/**
 * Extends the generated greenDAO open helper, so the constructor and the create path behave as in
 * DaoMaster.OpenHelper, and only onUpgrade adds behaviour.
 */
public class UpgradeHelper extends DaoMaster.OpenHelper {

    /**
     * name is the database file name handed to the generated helper; the same name must be used on
     * every launch, or a separate, empty database is opened.
     */
    public UpgradeHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * 更新数据库
     *
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The inherited upgrade runs first, and the migration below runs after it on the same
        // Database.
        super.onUpgrade(db, oldVersion, newVersion);
        // Migration runs only when the version goes up; an equal or lower newVersion leaves the
        // tables as they are.
        if (newVersion > oldVersion) {
            // migrate receives the database, the listener it calls back to drop and recreate the
            // schema, and the list of DAO classes that follows the listener.
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database db, boolean ifNotExists) {
                    // The ifNotExists flag handed in is ignored and true is always passed, so
                    // creation uses IF NOT EXISTS and does not fail on a table that is still
                    // present.
                    DaoMaster.createAllTables(db, true);
                }

                @Override
                public void onDropAllTables(Database db, boolean ifNotExists) {
                    // true makes each drop use IF EXISTS, so a table that is already gone does not
                    // raise an error partway through.
                    DaoMaster.dropAllTables(db, true);
                }
            }, BookGroupBeanDao.class, AltesDataBeanDao.class, AreaInfoDao.class,
                    BookInfoDao.class, BookMarkDao.class, BookSearchInfoDao.class, BookShelfInfoDao.class,
                    CatalogBeanDao.class, UserInfoDao.class, CategoriesBeanDao.class, CategoryInfoDao.class,
                    ChosenBeanDao.class, ContentBeanDao.class, FavoriteCatalogInfoDao.class, FavoriteContentInfoDao.class,
                    FavoriteGroupInfoDao.class, FeedbackInfoDao.class, GraffitiInfoDao.class, ImportInfoDao.class,
                    MarkInfoDao.class, NightModeInfoDao.class, NoteMarkDao.class, PronunciationsBeanDao.class,
                    RegionInfoDao.class, RollAdvertBeanDao.class, UpdateBookInfoDao.class,
                    VersionInfoDao.class, DownMapDao.class, PronunciationsBeanDao.class,
                    ThreadInfoDao.class, PronunciationsBeanDao.class, BooksBeanDao.class,
                    OCSContentBeanDao.class, BookVersionDao.class, NotesBeanDao.class);
        }
    }


}
