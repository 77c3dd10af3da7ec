/*
 * Maps VersionInfo objects to the three-column VERSION_INFO table (_id, NAME, VERSION) for
 * greenDAO's AbstractDao. Each column's ordinal fixes its place in createTable, its bind index
 * (ordinal + 1) and its cursor position (offset + ordinal), so all of these must change together.
 * Inserts bind the fields and then copy the new row id into the entity's id.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.entity.VersionInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "VERSION_INFO".
*/
public class VersionInfoDao extends AbstractDao<VersionInfo, Long> {

    /**
     * createTable and dropTable repeat this name as a quoted literal, so renaming the table means
     * editing those statements too.
     */
    public static final String TABLENAME = "VERSION_INFO";

    /**
     * Properties of entity VersionInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the primary key on "_id"; as a Long it is null until the entity is inserted or
         * read back.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Version = new Property(2, String.class, "version", false, "VERSION");
    }


    public VersionInfoDao(DaoConfig config) {
        super(config);
    }
    
    public VersionInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id is typed INTEGER and it is the row id; NAME and VERSION are TEXT columns
        // without NOT NULL, so both can be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"VERSION_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"VERSION\" TEXT);"); // 2: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VERSION_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VersionInfo entity) {
        // Clearing is needed because null name or version values are left unbound; otherwise a
        // reused statement would keep the previous entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite picks a fresh _id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(3, version);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VersionInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(3, version);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column sits at offset + 0; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VersionInfo readEntity(Cursor cursor, int offset) {
        // Every column here is nullable, so each one is tested with isNull before it is read. With
        // offset 0, name is column 1 and version is column 2.
        VersionInfo entity = new VersionInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // version
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VersionInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVersion(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(VersionInfo entity, long rowId) {
        // The rowId SQLite returns is the _id value, so the entity now carries the key later
        // updates and deletes rely on.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VersionInfo entity) {
        // Returns null for a null entity, whereas hasKey below would throw a NullPointerException
        // on one.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VersionInfo entity) {
        // False for entities whose id is still null, which is the case for ones that have not been
        // inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
