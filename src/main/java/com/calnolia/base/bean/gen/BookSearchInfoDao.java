/*
 * Persists BookSearchInfo objects in the BOOK_SEARCH_INFO table via greenDAO, with a nullable Long
 * key in _id, the TEXT columns KEY_WORD and CREATE_DATA, and the NOT NULL INTEGER columns TYPE and
 * SEARCH_TYPE. Writes go through bindValues and reads through readKey and readEntity, and both use
 * the column positions that the Properties ordinals fix. getKey, hasKey and updateKeyAfterInsert
 * let greenDAO read the key and store a generated one after insert.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.entity.BookSearchInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "BOOK_SEARCH_INFO".
*/
public class BookSearchInfoDao extends AbstractDao<BookSearchInfo, Long> {

    public static final String TABLENAME = "BOOK_SEARCH_INFO";

    /**
     * Properties of entity BookSearchInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 give the cursor offsets and, plus one, the bind indices; CreateData at
         * ordinal 2 is bound at index 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property KeyWord = new Property(1, String.class, "keyWord", false, "KEY_WORD");
        public final static Property CreateData = new Property(2, String.class, "createData", false, "CREATE_DATA");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property SearchType = new Property(4, int.class, "searchType", false, "SEARCH_TYPE");
    }


    public BookSearchInfoDao(DaoConfig config) {
        super(config);
    }
    
    public BookSearchInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty prefix when ifNotExists is false makes the CREATE fail if the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_SEARCH_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY_WORD\" TEXT," + // 1: keyWord
                "\"CREATE_DATA\" TEXT," + // 2: createData
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"SEARCH_TYPE\" INTEGER NOT NULL);"); // 4: searchType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_SEARCH_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookSearchInfo entity) {
        // Clearing matters because keyWord and createData are bound only when non-null; without it
        // a reused statement would keep an earlier entity's strings for them.
        stmt.clearBindings();

        // Leaving parameter 1 unbound when id is null lets AUTOINCREMENT choose the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String keyWord = entity.getKeyWord();
        if (keyWord != null) {
            stmt.bindString(2, keyWord);
        }

        String createData = entity.getCreateData();
        if (createData != null) {
            stmt.bindString(3, createData);
        }
        // type and searchType are ints and are bound unconditionally, matching their NOT NULL
        // columns.
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getSearchType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookSearchInfo entity) {
        // Mirror of the overload above for Android's SQLiteStatement; keep the two in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String keyWord = entity.getKeyWord();
        if (keyWord != null) {
            stmt.bindString(2, keyWord);
        }

        String createData = entity.getCreateData();
        if (createData != null) {
            stmt.bindString(3, createData);
        }
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getSearchType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the _id column is read, at offset + 0; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BookSearchInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow ordinal order; the two TEXT columns may come back null,
        // while TYPE and SEARCH_TYPE are read with getInt.
        BookSearchInfo entity = new BookSearchInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // keyWord
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // createData
            cursor.getInt(offset + 3), // type
            cursor.getInt(offset + 4) // searchType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BookSearchInfo entity, int offset) {
        // Refills an existing entity instead of allocating one, using the same offsets as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeyWord(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setSearchType(cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BookSearchInfo entity, long rowId) {
        // After an insert the generated row id is copied into the entity's id and returned.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BookSearchInfo entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookSearchInfo entity) {
        // Needs a non-null entity; true means the id field is already set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
