/*
 * Maps NightModeInfo objects to the NIGHT_MODE_INFO table through greenDAO's AbstractDao, using a
 * nullable Long id and one text column, NightMode. bindValues moves values from an entity into a
 * statement, readEntity moves them from a cursor row back into an entity, and updateKeyAfterInsert
 * writes the inserted row's id back. Each of them puts id first and NightMode second.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.entity.NightModeInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "NIGHT_MODE_INFO".
*/
public class NightModeInfoDao extends AbstractDao<NightModeInfo, Long> {

    public static final String TABLENAME = "NIGHT_MODE_INFO";

    /**
     * Properties of entity NightModeInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * NightMode is read and written as text, so any String value, or null, is stored as given.
         */
        public final static Property NightMode = new Property(1, String.class, "nightMode", false, "NIGHT_MODE");
    }


    public NightModeInfoDao(DaoConfig config) {
        super(config);
    }
    
    public NightModeInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating the table a
        // second time fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NIGHT_MODE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NIGHT_MODE\" TEXT);"); // 1: nightMode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NIGHT_MODE_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Clearing first matters because a null nightMode skips its bind; without the reset, the
     * statement would still hold the previous entity's value at parameter 2.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, NightModeInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String nightMode = entity.getNightMode();
        if (nightMode != null) {
            stmt.bindString(2, nightMode);
        }
    }

    /**
     * Mirrors the DatabaseStatement version for Android's SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NightModeInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String nightMode = entity.getNightMode();
        if (nightMode != null) {
            stmt.bindString(2, nightMode);
        }
    }

    /**
     * With offset 3, the key comes from column 3 and NightMode sits at column 4.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * A NULL in either column becomes null in the new entity.
     */
    @Override
    public NightModeInfo readEntity(Cursor cursor, int offset) {
        NightModeInfo entity = new NightModeInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // nightMode
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NightModeInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNightMode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /**
     * The entity's id becomes the row id SQLite returned, which is also the return value.
     */
    @Override
    protected final Long updateKeyAfterInsert(NightModeInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NightModeInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Dereferences entity, so a null input throws; getKey tolerates null.
     */
    @Override
    public boolean hasKey(NightModeInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
