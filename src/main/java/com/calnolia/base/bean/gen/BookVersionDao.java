/*
 * Persists BookVersion objects in the BOOK_VERSION table through greenDAO. The row key is the
 * nullable Long field _id in column _id, distinct from the int field id that lives in its own NOT
 * NULL column ID. Key handling therefore uses get_id and set_id, while getId and setId carry
 * ordinary data. bindValues writes parameters 1 to 8, and readKey and readEntity read columns
 * offset+0 to offset+7, all in Properties ordinal order.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.ocs_read.BookVersion;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "BOOK_VERSION".
*/
public class BookVersionDao extends AbstractDao<BookVersion, Long> {

    public static final String TABLENAME = "BOOK_VERSION";

    /**
     * Properties of entity BookVersion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only _id has the primary-key flag set; Id, at ordinal 1, is an ordinary int column read
         * at offset+1 and bound at index 2.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, int.class, "id", false, "ID");
        public final static Property Uuid = new Property(2, String.class, "uuid", false, "UUID");
        public final static Property Uid = new Property(3, String.class, "uid", false, "UID");
        public final static Property NewVersion = new Property(4, String.class, "newVersion", false, "NEW_VERSION");
        public final static Property OldVersion = new Property(5, String.class, "oldVersion", false, "OLD_VERSION");
        public final static Property Has_mark = new Property(6, int.class, "has_mark", false, "HAS_MARK");
        public final static Property Has_note = new Property(7, int.class, "has_note", false, "HAS_NOTE");
    }


    public BookVersionDao(DaoConfig config) {
        super(config);
    }
    
    public BookVersionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists selects the IF NOT EXISTS prefix, letting the call run against a database
        // that already holds the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID and the two int flags are NOT NULL INTEGER columns; the four String fields are
        // nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_VERSION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"UUID\" TEXT," + // 2: uuid
                "\"UID\" TEXT," + // 3: uid
                "\"NEW_VERSION\" TEXT," + // 4: newVersion
                "\"OLD_VERSION\" TEXT," + // 5: oldVersion
                "\"HAS_MARK\" INTEGER NOT NULL ," + // 6: has_mark
                "\"HAS_NOTE\" INTEGER NOT NULL);"); // 7: has_note
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_VERSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookVersion entity) {
        // Needed because the four String fields are bound only when non-null; clearing makes an
        // unbound slot NULL instead of a leftover from a previous bind on the same statement.
        stmt.clearBindings();

        // The key comes from get_id, not getId; when it is null parameter 1 stays NULL and
        // AUTOINCREMENT supplies the key on insert.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // getId is the int data field, bound unconditionally at index 2.
        stmt.bindLong(2, entity.getId());

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }

        String newVersion = entity.getNewVersion();
        if (newVersion != null) {
            stmt.bindString(5, newVersion);
        }

        String oldVersion = entity.getOldVersion();
        if (oldVersion != null) {
            stmt.bindString(6, oldVersion);
        }
        // has_mark and has_note are ints bound at 7 and 8 without a null check.
        stmt.bindLong(7, entity.getHas_mark());
        stmt.bindLong(8, entity.getHas_note());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookVersion entity) {
        // SQLiteStatement copy of the binding above; indices must stay the same in both.
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }

        String newVersion = entity.getNewVersion();
        if (newVersion != null) {
            stmt.bindString(5, newVersion);
        }

        String oldVersion = entity.getOldVersion();
        if (oldVersion != null) {
            stmt.bindString(6, oldVersion);
        }
        stmt.bindLong(7, entity.getHas_mark());
        stmt.bindLong(8, entity.getHas_note());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BookVersion readEntity(Cursor cursor, int offset) {
        // offset shifts every column; with offset 2 the uuid would come from column 4. Only _id
        // and the TEXT columns are checked for NULL.
        BookVersion entity = new BookVersion( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getInt(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uuid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // uid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // newVersion
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // oldVersion
            cursor.getInt(offset + 6), // has_mark
            cursor.getInt(offset + 7) // has_note
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BookVersion entity, int offset) {
        // Refreshes an existing instance at the same offsets, with set_id for the key and setId
        // for the data column.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getInt(offset + 1));
        entity.setUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNewVersion(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOldVersion(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHas_mark(cursor.getInt(offset + 6));
        entity.setHas_note(cursor.getInt(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BookVersion entity, long rowId) {
        // The generated row id goes into _id via set_id, leaving the data field id untouched.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BookVersion entity) {
        if(entity != null) {
            // Key lookups read _id; a null entity gives null.
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookVersion entity) {
        // Dereferences entity, so it must be non-null; true means _id is set.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
