/*
 * Maps ImportInfo objects to the IMPORT_INFO table for greenDAO's AbstractDao, keyed by a nullable
 * Long id. The three Property ordinals fix the column order used by createTable, both bindValues
 * overloads and both readEntity methods: id first, then FolderName, then ImportState.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.entity.ImportInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "IMPORT_INFO".
*/
public class ImportInfoDao extends AbstractDao<ImportInfo, Long> {

    public static final String TABLENAME = "IMPORT_INFO";

    /**
     * Properties of entity ImportInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FolderName = new Property(1, String.class, "folderName", false, "FOLDER_NAME");
        /**
         * ImportState is a primitive int, so its column is NOT NULL and always bound; FolderName
         * may be NULL.
         */
        public final static Property ImportState = new Property(2, int.class, "importState", false, "IMPORT_STATE");
    }


    public ImportInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ImportInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id means later inserts never hand out a deleted row's id again.
        db.execSQL("CREATE TABLE " + constraint + "\"IMPORT_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FOLDER_NAME\" TEXT," + // 1: folderName
                "\"IMPORT_STATE\" INTEGER NOT NULL);"); // 2: importState
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMPORT_INFO\"";
        db.execSQL(sql);
    }

    /**
     * clearBindings makes a null folderName end up NULL. An entity with id null, folderName null
     * and importState 2 binds only parameter 3, to the value 2.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ImportInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(2, folderName);
        }
        stmt.bindLong(3, entity.getImportState());
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement, binding the same three
     * parameters.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ImportInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(2, folderName);
        }
        stmt.bindLong(3, entity.getImportState());
    }

    /**
     * The key is at offset+0; NULL maps to null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * importState is read with getInt and no isNull check because its column cannot hold NULL.
     */
    @Override
    public ImportInfo readEntity(Cursor cursor, int offset) {
        ImportInfo entity = new ImportInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // folderName
            cursor.getInt(offset + 2) // importState
        );
        return entity;
    }
     
    /**
     * Updates the three fields of an existing object in the same order as the constructor call
     * above.
     */
    @Override
    public void readEntity(Cursor cursor, ImportInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFolderName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImportState(cursor.getInt(offset + 2));
     }
    
    /**
     * Stores the id SQLite assigned to the inserted row and returns that id unchanged.
     */
    @Override
    protected final Long updateKeyAfterInsert(ImportInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity instead of failing.
     */
    @Override
    public Long getKey(ImportInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null entity, unlike getKey.
     */
    @Override
    public boolean hasKey(ImportInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
