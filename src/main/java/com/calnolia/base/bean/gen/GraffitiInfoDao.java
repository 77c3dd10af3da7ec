/*
 * Maps GraffitiInfo objects to the GRAFFITI_INFO table for greenDAO's AbstractDao, keyed by a
 * nullable Long id. Its seven Property ordinals define the column order shared by createTable,
 * both bindValues overloads and both readEntity methods, with ordinal n bound at n+1 and read at
 * offset+n. The three int fields sit between the key and the three text fields, and every method
 * has to keep them in that position.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.entity.GraffitiInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "GRAFFITI_INFO".
*/
public class GraffitiInfoDao extends AbstractDao<GraffitiInfo, Long> {

    public static final String TABLENAME = "GRAFFITI_INFO";

    /**
     * Properties of entity GraffitiInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * BookSid, Position and Sid are ints, so their columns are INTEGER NOT NULL and always get
         * a value.
         */
        public final static Property BookSid = new Property(1, int.class, "bookSid", false, "BOOK_SID");
        public final static Property Position = new Property(2, int.class, "position", false, "POSITION");
        public final static Property Sid = new Property(3, int.class, "sid", false, "SID");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property Time = new Property(6, String.class, "time", false, "TIME");
    }


    public GraffitiInfoDao(DaoConfig config) {
        super(config);
    }
    
    public GraffitiInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing false for ifNotExists makes this fail when GRAFFITI_INFO already exists, so
        // calls on an existing database need true.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GRAFFITI_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_SID\" INTEGER NOT NULL ," + // 1: bookSid
                "\"POSITION\" INTEGER NOT NULL ," + // 2: position
                "\"SID\" INTEGER NOT NULL ," + // 3: sid
                "\"TITLE\" TEXT," + // 4: title
                "\"CONTENT\" TEXT," + // 5: content
                "\"TIME\" TEXT);"); // 6: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GRAFFITI_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Trace for id null, bookSid 2, position 40, sid 7, title "t", content null and time null:
     * parameter 1 stays NULL so SQLite assigns the id, parameters 2 to 4 get 2, 40 and 7,
     * parameter 5 gets "t", and parameters 6 and 7 stay NULL from clearBindings.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GraffitiInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // These three ints are bound unconditionally, so a value of 0 is stored as 0, not as NULL.
        stmt.bindLong(2, entity.getBookSid());
        stmt.bindLong(3, entity.getPosition());
        stmt.bindLong(4, entity.getSid());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(7, time);
        }
    }

    /**
     * Same bindings against Android's SQLiteStatement; both overloads must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GraffitiInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBookSid());
        stmt.bindLong(3, entity.getPosition());
        stmt.bindLong(4, entity.getSid());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(7, time);
        }
    }

    /**
     * Reads only the key column at offset and returns null when it is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * The ints at offsets 1 to 3 are read with getInt alone, relying on NOT NULL; the key and the
     * three text columns map NULL to null.
     */
    @Override
    public GraffitiInfo readEntity(Cursor cursor, int offset) {
        GraffitiInfo entity = new GraffitiInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // bookSid
            cursor.getInt(offset + 2), // position
            cursor.getInt(offset + 3), // sid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // time
        );
        return entity;
    }
     
    /**
     * Refills the given object field by field in the same order, without creating a new instance.
     */
    @Override
    public void readEntity(Cursor cursor, GraffitiInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookSid(cursor.getInt(offset + 1));
        entity.setPosition(cursor.getInt(offset + 2));
        entity.setSid(cursor.getInt(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /**
     * After an insert the entity carries the id SQLite assigned, so hasKey then returns true for
     * it.
     */
    @Override
    protected final Long updateKeyAfterInsert(GraffitiInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null input gives null rather than an exception.
     */
    @Override
    public Long getKey(GraffitiInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity; returns true only when its id is set.
     */
    @Override
    public boolean hasKey(GraffitiInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
