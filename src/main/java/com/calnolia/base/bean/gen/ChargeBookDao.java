/*
 * Writes ChargeBook objects to the CHARGE_BOOK SQLite table and reads them back, supplying the
 * per-entity callbacks that greenDAO's AbstractDao uses for inserts, loads and updates. Here sid
 * is a String, stored as TEXT, and all four data fields are nullable strings. Each is bound only
 * when present and read through an isNull check. Column order is fixed across the Properties
 * ordinals, createTable, bindValues and readEntity, and all of them must change together. The
 * nullable Long id serves as the key; SQLite fills it in on insert, and updateKeyAfterInsert
 * writes it back.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.entity.ChargeBook;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CHARGE_BOOK".
*/
public class ChargeBookDao extends AbstractDao<ChargeBook, Long> {

    /**
     * Matches the quoted table name used by createTable and dropTable.
     */
    public static final String TABLENAME = "CHARGE_BOOK";

    /**
     * Properties of entity ChargeBook.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared as String, so queries on Sid compare against TEXT values.
         */
        public final static Property Sid = new Property(1, String.class, "sid", false, "SID");
        public final static Property Uid = new Property(2, String.class, "uid", false, "UID");
        public final static Property Pwd = new Property(3, String.class, "pwd", false, "PWD");
        public final static Property Time = new Property(4, String.class, "time", false, "TIME");
    }


    public ChargeBookDao(DaoConfig config) {
        super(config);
    }
    
    public ChargeBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Apart from the key, no column is NOT NULL, so each of SID, UID, PWD and TIME may hold
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CHARGE_BOOK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SID\" TEXT," + // 1: sid
                "\"UID\" TEXT," + // 2: uid
                "\"PWD\" TEXT," + // 3: pwd
                "\"TIME\" TEXT);"); // 4: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHARGE_BOOK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChargeBook entity) {
        // Clearing is needed because a null field below is simply not bound; without it, the value
        // from the last row bound to this statement would be written.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so SQLite assigns the next key for the AUTOINCREMENT column.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Field n of Properties is bound at index n + 1; sid, ordinal 1, is bound at 2.
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }

        String pwd = entity.getPwd();
        if (pwd != null) {
            stmt.bindString(4, pwd);
        }

        // Time is bound last, at index 5, and is skipped when null like the other strings.
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
    }

    /**
     * Same logic as the DatabaseStatement overload for the Android SQLiteStatement class; the two
     * must bind identically.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChargeBook entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }

        String pwd = entity.getPwd();
        if (pwd != null) {
            stmt.bindString(4, pwd);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the key column is NULL; otherwise it returns its long value.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChargeBook readEntity(Cursor cursor, int offset) {
        // Reads five columns from offset onward, turning each NULL into a null field. With offset
        // 1, for example, time is read from index 5.
        ChargeBook entity = new ChargeBook( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pwd
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // time
        );
        return entity;
    }
     
    /**
     * Updates the passed object in place through its setters, column for column as in the
     * constructor call above.
     */
    @Override
    public void readEntity(Cursor cursor, ChargeBook entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPwd(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /**
     * Stores SQLite's row id from the insert in the entity so it can later be updated or deleted
     * by key.
     */
    @Override
    protected final Long updateKeyAfterInsert(ChargeBook entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChargeBook entity) {
        // Treats a null entity as having no key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Calls getId directly, so entity must be non-null, unlike in getKey.
     */
    @Override
    public boolean hasKey(ChargeBook entity) {
        return entity.getId() != null;
    }

    /**
     * True allows existing ChargeBook rows to be changed through the DAO's update methods.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
