/*
 * Saves ChapterContent objects in the CHAPTER_CONTENT SQLite table and restores them from query
 * cursors, giving greenDAO's AbstractDao the binding, reading and key hooks it calls. Apart from
 * the Long key, every column is nullable TEXT. Each field is therefore bound only when non-null
 * and read through an isNull check. The key property is named _id, and its getters are get_id and
 * set_id. The Properties ordinals, the SQL column order, the bind indices and the cursor offsets
 * all follow the same order and must be edited together.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.ocs_read.ChapterContent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CHAPTER_CONTENT".
*/
public class ChapterContentDao extends AbstractDao<ChapterContent, Long> {

    /**
     * Must stay equal to the quoted table name in the SQL strings.
     */
    public static final String TABLENAME = "CHAPTER_CONTENT";

    /**
     * Properties of entity ChapterContent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Both the property and the column are named _id, so queries refer to this key as
         * Properties._id.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property ChapterId = new Property(1, String.class, "chapterId", false, "CHAPTER_ID");
        /**
         * The column name is CHAPTER_UUI, as the property name chapterUui gives it; the SQL uses
         * the same spelling.
         */
        public final static Property ChapterUui = new Property(2, String.class, "chapterUui", false, "CHAPTER_UUI");
        public final static Property OcsUnits = new Property(3, String.class, "ocsUnits", false, "OCS_UNITS");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
    }


    public ChapterContentDao(DaoConfig config) {
        super(config);
    }
    
    public ChapterContentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // None of the four data columns is NOT NULL, so any of them may be stored as NULL and read
        // back as null.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAPTER_CONTENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"CHAPTER_ID\" TEXT," + // 1: chapterId
                "\"CHAPTER_UUI\" TEXT," + // 2: chapterUui
                "\"OCS_UNITS\" TEXT," + // 3: ocsUnits
                "\"CONTENT\" TEXT);"); // 4: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAPTER_CONTENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChapterContent entity) {
        // Because every field may be skipped below, clearing here is what turns an absent value
        // into NULL instead of leaving the previous row's binding.
        stmt.clearBindings();

        Long _id = entity.get_id();
        // Unbound on a new entity, so SQLite allocates the key for the AUTOINCREMENT _id column.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        // Each string is bound at its ordinal plus one; chapterId, ordinal 1, goes to index 2.
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(2, chapterId);
        }

        String chapterUui = entity.getChapterUui();
        if (chapterUui != null) {
            stmt.bindString(3, chapterUui);
        }

        String ocsUnits = entity.getOcsUnits();
        if (ocsUnits != null) {
            stmt.bindString(4, ocsUnits);
        }

        // Content is the last column, bound at index 5.
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
    }

    /**
     * The same five bindings for the Android SQLiteStatement type; any change to one overload
     * belongs in the other as well.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChapterContent entity) {
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(2, chapterId);
        }

        String chapterUui = entity.getChapterUui();
        if (chapterUui != null) {
            stmt.bindString(3, chapterUui);
        }

        String ocsUnits = entity.getOcsUnits();
        if (ocsUnits != null) {
            stmt.bindString(4, ocsUnits);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read when this entity's columns start partway through a wider
        // cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChapterContent readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL before reading. With offset 3, for example, content
        // comes from cursor index 7.
        ChapterContent entity = new ChapterContent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // chapterId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chapterUui
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ocsUnits
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // content
        );
        return entity;
    }
     
    /**
     * Refills an existing ChapterContent through its setters, in the same column order as the
     * constructor call.
     */
    @Override
    public void readEntity(Cursor cursor, ChapterContent entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChapterId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChapterUui(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOcsUnits(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /**
     * Puts the row id from the insert into _id. The next save then binds it at index 1 and
     * addresses the same row.
     */
    @Override
    protected final Long updateKeyAfterInsert(ChapterContent entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChapterContent entity) {
        // Returns null for a null entity and otherwise returns its _id, which may itself be null
        // before the first insert.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Dereferences entity, so callers must not pass null here.
     */
    @Override
    public boolean hasKey(ChapterContent entity) {
        return entity.get_id() != null;
    }

    /**
     * True lets stored ChapterContent rows be updated through the DAO.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
