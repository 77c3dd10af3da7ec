/*
 * Maps MarkInfo objects to the two-column MARK_INFO table for greenDAO's AbstractDao: a nullable
 * Long id as primary key and one text column, ShowCatalog. bindValues writes an entity into a
 * statement, readEntity rebuilds or refills an entity from a cursor row, and updateKeyAfterInsert
 * stores the new row id. All of them use the order id, then ShowCatalog.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.entity.MarkInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MARK_INFO".
*/
public class MarkInfoDao extends AbstractDao<MarkInfo, Long> {

    public static final String TABLENAME = "MARK_INFO";

    /**
     * Properties of entity MarkInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * ShowCatalog is the only non-key column; it is a String, so it is nullable, and
         * createTable declares no NOT NULL column.
         */
        public final static Property ShowCatalog = new Property(1, String.class, "showCatalog", false, "SHOW_CATALOG");
    }


    public MarkInfoDao(DaoConfig config) {
        super(config);
    }
    
    public MarkInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table has no constraint beyond the key, so a row whose SHOW_CATALOG is NULL is
        // valid.
        db.execSQL("CREATE TABLE " + constraint + "\"MARK_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SHOW_CATALOG\" TEXT);"); // 1: showCatalog
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MARK_INFO\"";
        db.execSQL(sql);
    }

    /**
     * If both fields are null, nothing is bound: after clearBindings both parameters are NULL, so
     * an insert stores a row with an assigned id and a NULL SHOW_CATALOG.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MarkInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String showCatalog = entity.getShowCatalog();
        if (showCatalog != null) {
            stmt.bindString(2, showCatalog);
        }
    }

    /**
     * Same two bindings for Android's SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MarkInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String showCatalog = entity.getShowCatalog();
        if (showCatalog != null) {
            stmt.bindString(2, showCatalog);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Both columns go through isNull, so a NULL in either becomes null in the entity.
     */
    @Override
    public MarkInfo readEntity(Cursor cursor, int offset) {
        MarkInfo entity = new MarkInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // showCatalog
        );
        return entity;
    }
     
    /**
     * Sets both fields on the given object instead of creating a new one.
     */
    @Override
    public void readEntity(Cursor cursor, MarkInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setShowCatalog(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /**
     * Copies the assigned row id into the entity so that later updates address that row.
     */
    @Override
    protected final Long updateKeyAfterInsert(MarkInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MarkInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * entity must not be null here.
     */
    @Override
    public boolean hasKey(MarkInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
