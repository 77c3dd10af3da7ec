/*
 * Maps BookMark objects to rows of the BOOK_MARK table through greenDAO's AbstractDao, keyed by a
 * nullable Long stored in _id. createTable and dropTable manage the schema. Both bindValues
 * overloads copy an entity into statement parameters, and readKey and the readEntity overloads
 * copy a cursor row back. All of them rely on one column order: a Property's ordinal equals its
 * position in the CREATE statement and its cursor offset, and is one less than its bind index, so
 * a moved or added column must change everywhere at once.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.entity.BookMark;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "BOOK_MARK".
*/
public class BookMarkDao extends AbstractDao<BookMark, Long> {

    public static final String TABLENAME = "BOOK_MARK";

    /**
     * Properties of entity BookMark.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * Title, for example, has ordinal 4, so it is read at cursor offset+4 and bound at index
         * 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Booksid = new Property(1, int.class, "booksid", false, "BOOKSID");
        public final static Property Position = new Property(2, int.class, "position", false, "POSITION");
        public final static Property Sid = new Property(3, int.class, "sid", false, "SID");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property Time = new Property(6, String.class, "time", false, "TIME");
    }


    public BookMarkDao(DaoConfig config) {
        super(config);
    }
    
    public BookMarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this yields CREATE TABLE IF NOT EXISTS, so calling it on a
        // database that already has the table is not an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // int fields map to INTEGER NOT NULL, String fields to nullable TEXT, and the Long key to
        // an AUTOINCREMENT primary key.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_MARK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOKSID\" INTEGER NOT NULL ," + // 1: booksid
                "\"POSITION\" INTEGER NOT NULL ," + // 2: position
                "\"SID\" INTEGER NOT NULL ," + // 3: sid
                "\"TITLE\" TEXT," + // 4: title
                "\"CONTENT\" TEXT," + // 5: content
                "\"TIME\" TEXT);"); // 6: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_MARK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookMark entity) {
        // Statements can be reused, and null fields below are skipped rather than bound, so
        // clearing first turns each skipped parameter into NULL instead of a value left from the
        // previous entity.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the next AUTOINCREMENT
        // key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBooksid());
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

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookMark entity) {
        // Same binding for Android's SQLiteStatement; both overloads must keep identical indices.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBooksid());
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

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BookMark readEntity(Cursor cursor, int offset) {
        // offset is this entity's first column in the cursor, so with offset 3 the title comes
        // from column 7; only the key and TEXT columns are null-checked.
        BookMark entity = new BookMark( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // booksid
            cursor.getInt(offset + 2), // position
            cursor.getInt(offset + 3), // sid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BookMark entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBooksid(cursor.getInt(offset + 1));
        entity.setPosition(cursor.getInt(offset + 2));
        entity.setSid(cursor.getInt(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BookMark entity, long rowId) {
        // Stores the new row id in the entity after an insert, so one saved with a null id now
        // carries its generated key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BookMark entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookMark entity) {
        // Unlike getKey this dereferences entity, so it needs a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
