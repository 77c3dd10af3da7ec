/*
 * Maps NoteMark objects to the NOTE_MARK table for greenDAO's AbstractDao, keyed by a nullable
 * Long id. The ten Property ordinals set the column order that createTable, both bindValues
 * overloads and both readEntity methods share: ordinal n is bound at parameter n+1 and read at
 * cursor column offset+n. Five int fields, Booksid, Sid, Startindex, Endindex and Position, come
 * right after the key and are NOT NULL; four nullable text fields follow them. An insert leaves
 * the key to SQLite when it is null, and updateKeyAfterInsert copies the resulting id back.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.entity.NoteMark;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "NOTE_MARK".
*/
public class NoteMarkDao extends AbstractDao<NoteMark, Long> {

    public static final String TABLENAME = "NOTE_MARK";

    /**
     * Properties of entity NoteMark.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Each int Property here maps to an INTEGER NOT NULL column, so it is always bound and
         * never read as null.
         */
        public final static Property Booksid = new Property(1, int.class, "booksid", false, "BOOKSID");
        public final static Property Sid = new Property(2, int.class, "sid", false, "SID");
        public final static Property Startindex = new Property(3, int.class, "startindex", false, "STARTINDEX");
        public final static Property Endindex = new Property(4, int.class, "endindex", false, "ENDINDEX");
        public final static Property Position = new Property(5, int.class, "position", false, "POSITION");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property Txt = new Property(7, String.class, "txt", false, "TXT");
        public final static Property Time = new Property(8, String.class, "time", false, "TIME");
        /**
         * NoteStr has ordinal 9, the last one, so it is bound at parameter 10 and read at
         * offset+9.
         */
        public final static Property NoteStr = new Property(9, String.class, "noteStr", false, "NOTE_STR");
    }


    public NoteMarkDao(DaoConfig config) {
        super(config);
    }
    
    public NoteMarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns must appear in ordinal order. Inserting one between ENDINDEX and POSITION, for
        // example, would shift POSITION and every later column while the bind indexes and offsets
        // stayed fixed.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE_MARK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOKSID\" INTEGER NOT NULL ," + // 1: booksid
                "\"SID\" INTEGER NOT NULL ," + // 2: sid
                "\"STARTINDEX\" INTEGER NOT NULL ," + // 3: startindex
                "\"ENDINDEX\" INTEGER NOT NULL ," + // 4: endindex
                "\"POSITION\" INTEGER NOT NULL ," + // 5: position
                "\"TITLE\" TEXT," + // 6: title
                "\"TXT\" TEXT," + // 7: txt
                "\"TIME\" TEXT," + // 8: time
                "\"NOTE_STR\" TEXT);"); // 9: noteStr
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE_MARK\"";
        db.execSQL(sql);
    }

    /**
     * Trace for id null, booksid 1, sid 2, startindex 10, endindex 25, position 3 and all four
     * strings null: parameters 2 to 6 get 1, 2, 10, 25 and 3, while parameters 1 and 7 to 10 stay
     * NULL from clearBindings.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, NoteMark entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The five ints are bound even when they are 0, since their columns do not allow NULL.
        stmt.bindLong(2, entity.getBooksid());
        stmt.bindLong(3, entity.getSid());
        stmt.bindLong(4, entity.getStartindex());
        stmt.bindLong(5, entity.getEndindex());
        stmt.bindLong(6, entity.getPosition());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }

        String txt = entity.getTxt();
        if (txt != null) {
            stmt.bindString(8, txt);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(9, time);
        }

        String noteStr = entity.getNoteStr();
        if (noteStr != null) {
            stmt.bindString(10, noteStr);
        }
    }

    /**
     * Binds the same ten parameters on Android's SQLiteStatement; keep it identical to the
     * overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NoteMark entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBooksid());
        stmt.bindLong(3, entity.getSid());
        stmt.bindLong(4, entity.getStartindex());
        stmt.bindLong(5, entity.getEndindex());
        stmt.bindLong(6, entity.getPosition());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }

        String txt = entity.getTxt();
        if (txt != null) {
            stmt.bindString(8, txt);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(9, time);
        }

        String noteStr = entity.getNoteStr();
        if (noteStr != null) {
            stmt.bindString(10, noteStr);
        }
    }

    /**
     * Only column offset+0 is read; a NULL there gives null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Constructor arguments follow Property order. Offsets 1 to 5 use getInt directly, while
     * offsets 0 and 6 to 9 turn NULL into null; with offset 4, for example, noteStr comes from
     * column 13.
     */
    @Override
    public NoteMark readEntity(Cursor cursor, int offset) {
        NoteMark entity = new NoteMark( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // booksid
            cursor.getInt(offset + 2), // sid
            cursor.getInt(offset + 3), // startindex
            cursor.getInt(offset + 4), // endindex
            cursor.getInt(offset + 5), // position
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // txt
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // time
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // noteStr
        );
        return entity;
    }
     
    /**
     * Same column-to-field mapping as the constructor path, written into an existing object.
     */
    @Override
    public void readEntity(Cursor cursor, NoteMark entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBooksid(cursor.getInt(offset + 1));
        entity.setSid(cursor.getInt(offset + 2));
        entity.setStartindex(cursor.getInt(offset + 3));
        entity.setEndindex(cursor.getInt(offset + 4));
        entity.setPosition(cursor.getInt(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTxt(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNoteStr(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /**
     * Sets the entity id to the rowId from the insert and returns that same value.
     */
    @Override
    protected final Long updateKeyAfterInsert(NoteMark entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity returns null.
     */
    @Override
    public Long getKey(NoteMark entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * entity must be non-null; the result is false for a NoteMark that has not been inserted and
     * has no id set.
     */
    @Override
    public boolean hasKey(NoteMark entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true declares these entities mutable, which matches the setters used by the
     * three-argument readEntity and by updateKeyAfterInsert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
