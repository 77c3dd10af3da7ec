/*
 * Maps OCSContentBean objects to the OCSCONTENT_BEAN table through greenDAO's AbstractDao, with a
 * Long key in the _id column and seven further columns. createTable and dropTable manage the
 * schema, and bindValues writes an entity's fields into statement parameters 1 to 8. readKey and
 * readEntity rebuild keys and entities from a cursor, starting at a given offset. Property
 * ordinals, column order, bind positions (ordinal plus one) and cursor positions (offset plus
 * ordinal) must all agree.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.OCSContentBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "OCSCONTENT_BEAN".
*/
public class OCSContentBeanDao extends AbstractDao<OCSContentBean, Long> {

    public static final String TABLENAME = "OCSCONTENT_BEAN";

    /**
     * Properties of entity OCSContentBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This is the only key property; its Java field is id but its column is _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, String.class, "sid", false, "SID");
        /**
         * index is a primitive int stored in a NOT NULL column, and it is bound and read without a
         * null check.
         */
        public final static Property Index = new Property(2, int.class, "index", false, "INDEX");
        public final static Property BookUuid = new Property(3, String.class, "bookUuid", false, "BOOK_UUID");
        public final static Property ChapterName = new Property(4, String.class, "chapterName", false, "CHAPTER_NAME");
        public final static Property ChapterUuid = new Property(5, String.class, "chapterUuid", false, "CHAPTER_UUID");
        public final static Property OcsUnit = new Property(6, String.class, "ocsUnit", false, "OCS_UNIT");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
    }


    public OCSContentBeanDao(DaoConfig config) {
        super(config);
    }
    
    public OCSContentBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true makes the statement do nothing when the table already exists; false
        // makes a repeated call fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column names are double-quoted, which lets INDEX, an SQL keyword, be used as a column
        // name. Any hand-written query on that column needs the same quotes.
        db.execSQL("CREATE TABLE " + constraint + "\"OCSCONTENT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SID\" TEXT," + // 1: sid
                "\"INDEX\" INTEGER NOT NULL ," + // 2: index
                "\"BOOK_UUID\" TEXT," + // 3: bookUuid
                "\"CHAPTER_NAME\" TEXT," + // 4: chapterName
                "\"CHAPTER_UUID\" TEXT," + // 5: chapterUuid
                "\"OCS_UNIT\" TEXT," + // 6: ocsUnit
                "\"CONTENT\" TEXT);"); // 7: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS is added only when ifExists is true; otherwise dropping a missing table raises
        // an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OCSCONTENT_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Binds the eight columns in Properties order. A null String or a null id stays unbound and is
     * stored as NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OCSContentBean entity) {
        // Clears bindings left from the previously bound entity, so a null field cannot inherit an
        // old value.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving id NULL lets AUTOINCREMENT assign a new key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }
        // Parameter 3 follows sid at 2, matching ordinal 2 for index.
        stmt.bindLong(3, entity.getIndex());

        String bookUuid = entity.getBookUuid();
        if (bookUuid != null) {
            stmt.bindString(4, bookUuid);
        }

        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(5, chapterName);
        }

        String chapterUuid = entity.getChapterUuid();
        if (chapterUuid != null) {
            stmt.bindString(6, chapterUuid);
        }

        String ocsUnit = entity.getOcsUnit();
        if (ocsUnit != null) {
            stmt.bindString(7, ocsUnit);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
    }

    /**
     * Mirrors the DatabaseStatement version for a native SQLiteStatement; both must bind the same
     * positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OCSContentBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }
        stmt.bindLong(3, entity.getIndex());

        String bookUuid = entity.getBookUuid();
        if (bookUuid != null) {
            stmt.bindString(4, bookUuid);
        }

        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(5, chapterName);
        }

        String chapterUuid = entity.getChapterUuid();
        if (chapterUuid != null) {
            stmt.bindString(6, chapterUuid);
        }

        String ocsUnit = entity.getOcsUnit();
        if (ocsUnit != null) {
            stmt.bindString(7, ocsUnit);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
    }

    /**
     * Reads the key at the entity's first column; offset shifts it when other columns come before
     * it.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * With offset 0, sid is read from column 1, index from column 2 and content from column 7.
     */
    @Override
    public OCSContentBean readEntity(Cursor cursor, int offset) {
        OCSContentBean entity = new OCSContentBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
            cursor.getInt(offset + 2), // index
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bookUuid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // chapterName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // chapterUuid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // ocsUnit
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // content
        );
        return entity;
    }
     
    /**
     * Refills an existing instance. Every field is written, and NULL columns become null.
     */
    @Override
    public void readEntity(Cursor cursor, OCSContentBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIndex(cursor.getInt(offset + 2));
        entity.setBookUuid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setChapterName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChapterUuid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOcsUnit(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /**
     * Stores the row id SQLite assigned on insert into the entity, so the object can be updated or
     * deleted by key afterwards.
     */
    @Override
    protected final Long updateKeyAfterInsert(OCSContentBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity and an entity not yet inserted both give null.
     */
    @Override
    public Long getKey(OCSContentBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Calls getId directly, so entity must not be null.
     */
    @Override
    public boolean hasKey(OCSContentBean entity) {
        return entity.getId() != null;
    }

    /**
     * Lets the base class write back into entity objects, such as the key after an insert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
