/*
 * Sets up the greenDAO schema, version 12, for the app's SQLite database by creating, dropping and
 * registering 36 entity DAOs, listed in the same order in each of the three places. An open helper
 * opens the database file and creates every table on first open. The development helper handles a
 * version change by dropping every table and recreating it empty. A DaoMaster built on the open
 * database registers each DAO class, and newSession then passes that shared configuration map to a
 * DaoSession, so the master must exist before any session.
 */
package com.calnolia.base.bean.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 12): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The helpers pass this number to the database; when an existing file carries a lower number,
     * onUpgrade runs, so raising it to 13 makes DevOpenHelper wipe stored rows on the next open.
     */
    public static final int SCHEMA_VERSION = 12;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true each DAO adds IF NOT EXISTS, so repeated calls skip existing
        // tables; with false, as onCreate passes, an existing table makes SQLite fail the
        // statement. A new entity's DAO must be added here, in dropAllTables and in the
        // constructor.
        BooksBeanDao.createTable(db, ifNotExists);
        OCSContentBeanDao.createTable(db, ifNotExists);
        TaskLogDao.createTable(db, ifNotExists);
        ThreadInfoDao.createTable(db, ifNotExists);
        BookGroupBeanDao.createTable(db, ifNotExists);
        AltesDataBeanDao.createTable(db, ifNotExists);
        AreaInfoDao.createTable(db, ifNotExists);
        BookInfoDao.createTable(db, ifNotExists);
        BookMarkDao.createTable(db, ifNotExists);
        BookSearchInfoDao.createTable(db, ifNotExists);
        BookShelfInfoDao.createTable(db, ifNotExists);
        CatalogBeanDao.createTable(db, ifNotExists);
        CategoriesBeanDao.createTable(db, ifNotExists);
        CategoryInfoDao.createTable(db, ifNotExists);
        ChargeBookDao.createTable(db, ifNotExists);
        ChosenBeanDao.createTable(db, ifNotExists);
        ContentBeanDao.createTable(db, ifNotExists);
        FavoriteCatalogInfoDao.createTable(db, ifNotExists);
        FavoriteContentInfoDao.createTable(db, ifNotExists);
        FavoriteGroupInfoDao.createTable(db, ifNotExists);
        FeedbackInfoDao.createTable(db, ifNotExists);
        GraffitiInfoDao.createTable(db, ifNotExists);
        ImportInfoDao.createTable(db, ifNotExists);
        MarkInfoDao.createTable(db, ifNotExists);
        NightModeInfoDao.createTable(db, ifNotExists);
        NoteMarkDao.createTable(db, ifNotExists);
        PronunciationsBeanDao.createTable(db, ifNotExists);
        RegionInfoDao.createTable(db, ifNotExists);
        RollAdvertBeanDao.createTable(db, ifNotExists);
        UpdateBookInfoDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);
        VersionInfoDao.createTable(db, ifNotExists);
        BookVersionDao.createTable(db, ifNotExists);
        ChapterContentDao.createTable(db, ifNotExists);
        NotesBeanDao.createTable(db, ifNotExists);
        DownMapDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // DevOpenHelper passes ifExists true, so a table missing from an older file is skipped
        // instead of failing the whole drop.
        BooksBeanDao.dropTable(db, ifExists);
        OCSContentBeanDao.dropTable(db, ifExists);
        TaskLogDao.dropTable(db, ifExists);
        ThreadInfoDao.dropTable(db, ifExists);
        BookGroupBeanDao.dropTable(db, ifExists);
        AltesDataBeanDao.dropTable(db, ifExists);
        AreaInfoDao.dropTable(db, ifExists);
        BookInfoDao.dropTable(db, ifExists);
        BookMarkDao.dropTable(db, ifExists);
        BookSearchInfoDao.dropTable(db, ifExists);
        BookShelfInfoDao.dropTable(db, ifExists);
        CatalogBeanDao.dropTable(db, ifExists);
        CategoriesBeanDao.dropTable(db, ifExists);
        CategoryInfoDao.dropTable(db, ifExists);
        ChargeBookDao.dropTable(db, ifExists);
        ChosenBeanDao.dropTable(db, ifExists);
        ContentBeanDao.dropTable(db, ifExists);
        FavoriteCatalogInfoDao.dropTable(db, ifExists);
        FavoriteContentInfoDao.dropTable(db, ifExists);
        FavoriteGroupInfoDao.dropTable(db, ifExists);
        FeedbackInfoDao.dropTable(db, ifExists);
        GraffitiInfoDao.dropTable(db, ifExists);
        ImportInfoDao.dropTable(db, ifExists);
        MarkInfoDao.dropTable(db, ifExists);
        NightModeInfoDao.dropTable(db, ifExists);
        NoteMarkDao.dropTable(db, ifExists);
        PronunciationsBeanDao.dropTable(db, ifExists);
        RegionInfoDao.dropTable(db, ifExists);
        RollAdvertBeanDao.dropTable(db, ifExists);
        UpdateBookInfoDao.dropTable(db, ifExists);
        UserInfoDao.dropTable(db, ifExists);
        VersionInfoDao.dropTable(db, ifExists);
        BookVersionDao.dropTable(db, ifExists);
        ChapterContentDao.dropTable(db, ifExists);
        NotesBeanDao.dropTable(db, ifExists);
        DownMapDao.dropTable(db, ifExists);
    }
    
    /**
     * Fixes the schema version for every subclass and supplies table creation; upgrade behaviour
     * is left to subclasses, with DevOpenHelper the one shown.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        /**
         * Runs only when the file has no version yet, so no tables exist and false is safe to pass
         * without IF NOT EXISTS.
         */
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Example: a file at version 11 opened with SCHEMA_VERSION 12 logs the move, drops all 36
         * tables, then onCreate recreates them empty, leaving the file at version 12 with no old
         * rows.
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            // Must follow the drop; reversing the order would hit already existing tables with
            // CREATE TABLE and fail.
            onCreate(db);
        }
    }

    /**
     * Wraps the raw SQLiteDatabase in greenDAO's StandardDatabase adapter so both constructors end
     * in the same registration code.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registerDaoClass records a DaoConfig for that DAO in daoConfigMap; a DAO left out
        // here has no configuration in any session built later.
        super(db, SCHEMA_VERSION);
        registerDaoClass(BooksBeanDao.class);
        registerDaoClass(OCSContentBeanDao.class);
        registerDaoClass(TaskLogDao.class);
        registerDaoClass(ThreadInfoDao.class);
        registerDaoClass(BookGroupBeanDao.class);
        registerDaoClass(AltesDataBeanDao.class);
        registerDaoClass(AreaInfoDao.class);
        registerDaoClass(BookInfoDao.class);
        registerDaoClass(BookMarkDao.class);
        registerDaoClass(BookSearchInfoDao.class);
        registerDaoClass(BookShelfInfoDao.class);
        registerDaoClass(CatalogBeanDao.class);
        registerDaoClass(CategoriesBeanDao.class);
        registerDaoClass(CategoryInfoDao.class);
        registerDaoClass(ChargeBookDao.class);
        registerDaoClass(ChosenBeanDao.class);
        registerDaoClass(ContentBeanDao.class);
        registerDaoClass(FavoriteCatalogInfoDao.class);
        registerDaoClass(FavoriteContentInfoDao.class);
        registerDaoClass(FavoriteGroupInfoDao.class);
        registerDaoClass(FeedbackInfoDao.class);
        registerDaoClass(GraffitiInfoDao.class);
        registerDaoClass(ImportInfoDao.class);
        registerDaoClass(MarkInfoDao.class);
        registerDaoClass(NightModeInfoDao.class);
        registerDaoClass(NoteMarkDao.class);
        registerDaoClass(PronunciationsBeanDao.class);
        registerDaoClass(RegionInfoDao.class);
        registerDaoClass(RollAdvertBeanDao.class);
        registerDaoClass(UpdateBookInfoDao.class);
        registerDaoClass(UserInfoDao.class);
        registerDaoClass(VersionInfoDao.class);
        registerDaoClass(BookVersionDao.class);
        registerDaoClass(ChapterContentDao.class);
        registerDaoClass(NotesBeanDao.class);
        registerDaoClass(DownMapDao.class);
    }
    
    /**
     * The Session identity scope keeps loaded entities in a per-session cache, so loading the same
     * key twice in one session yields the same object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * Lets the caller choose the identity scope, for example IdentityScopeType.None to skip the
     * entity cache; the db and config map are shared with every other session from this master.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Each call builds a new DevOpenHelper and DaoMaster, opening, creating or
     * wiping-and-upgrading the named file, so callers should keep the returned session rather than
     * call this repeatedly.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster1 = new DaoMaster(db);
        return daoMaster1.newSession();
    }
    
}
