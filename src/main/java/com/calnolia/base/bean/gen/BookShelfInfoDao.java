/*
 * Stores BookShelfInfo objects in the twelve-column BOOK_SHELF_INFO table using greenDAO's
 * AbstractDao, with a nullable Long key in _id. Writing goes through the bindValues overloads,
 * which fill parameters 1 to 12. Reading goes through readKey and the two readEntity methods,
 * which take columns offset+0 to offset+11. The Properties ordinals, the CREATE column list, the
 * cursor offsets and the bind indices (ordinal + 1) must all agree; String and int fields are
 * interleaved, so a change to one column shifts positions in every method.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.entity.BookShelfInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "BOOK_SHELF_INFO".
*/
public class BookShelfInfoDao extends AbstractDao<BookShelfInfo, Long> {

    public static final String TABLENAME = "BOOK_SHELF_INFO";

    /**
     * Properties of entity BookShelfInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name;
         * Catalogsid has ordinal 7, so it is read at cursor offset+7 and bound at index 8.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ReadData = new Property(1, String.class, "readData", false, "READ_DATA");
        public final static Property Readflag = new Property(2, int.class, "readflag", false, "READFLAG");
        public final static Property CustomGroupId = new Property(3, String.class, "customGroupId", false, "CUSTOM_GROUP_ID");
        public final static Property BookSid = new Property(4, int.class, "bookSid", false, "BOOK_SID");
        public final static Property InShelf = new Property(5, int.class, "inShelf", false, "IN_SHELF");
        public final static Property CreateData = new Property(6, String.class, "createData", false, "CREATE_DATA");
        public final static Property Catalogsid = new Property(7, String.class, "catalogsid", false, "CATALOGSID");
        public final static Property Downloadstate = new Property(8, int.class, "downloadstate", false, "DOWNLOADSTATE");
        public final static Property Version = new Property(9, int.class, "version", false, "VERSION");
        public final static Property IsBook = new Property(10, int.class, "isBook", false, "IS_BOOK");
        public final static Property IsBuy = new Property(11, int.class, "isBuy", false, "IS_BUY");
    }


    public BookShelfInfoDao(DaoConfig config) {
        super(config);
    }
    
    public BookShelfInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing ifNotExists = true makes repeated calls harmless, since SQLite then skips
        // creating a table that already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every int field is a NOT NULL INTEGER column and every String field a nullable TEXT
        // column, which is why only the String fields and the key get null checks elsewhere.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_SHELF_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"READ_DATA\" TEXT," + // 1: readData
                "\"READFLAG\" INTEGER NOT NULL ," + // 2: readflag
                "\"CUSTOM_GROUP_ID\" TEXT," + // 3: customGroupId
                "\"BOOK_SID\" INTEGER NOT NULL ," + // 4: bookSid
                "\"IN_SHELF\" INTEGER NOT NULL ," + // 5: inShelf
                "\"CREATE_DATA\" TEXT," + // 6: createData
                "\"CATALOGSID\" TEXT," + // 7: catalogsid
                "\"DOWNLOADSTATE\" INTEGER NOT NULL ," + // 8: downloadstate
                "\"VERSION\" INTEGER NOT NULL ," + // 9: version
                "\"IS_BOOK\" INTEGER NOT NULL ," + // 10: isBook
                "\"IS_BUY\" INTEGER NOT NULL);"); // 11: isBuy
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_SHELF_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookShelfInfo entity) {
        // Four String fields and the id are bound only when non-null, so parameters must be
        // cleared first or a reused statement would carry the last entity's values over into those
        // slots.
        stmt.clearBindings();

        // With a null id parameter 1 stays NULL and SQLite picks the AUTOINCREMENT key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String readData = entity.getReadData();
        if (readData != null) {
            stmt.bindString(2, readData);
        }
        // The int fields go in at their fixed indices, e.g. readflag at 3 and the last four at 9
        // to 12, widened to long by bindLong.
        stmt.bindLong(3, entity.getReadflag());

        String customGroupId = entity.getCustomGroupId();
        if (customGroupId != null) {
            stmt.bindString(4, customGroupId);
        }
        stmt.bindLong(5, entity.getBookSid());
        stmt.bindLong(6, entity.getInShelf());

        String createData = entity.getCreateData();
        if (createData != null) {
            stmt.bindString(7, createData);
        }

        String catalogsid = entity.getCatalogsid();
        if (catalogsid != null) {
            stmt.bindString(8, catalogsid);
        }
        stmt.bindLong(9, entity.getDownloadstate());
        stmt.bindLong(10, entity.getVersion());
        stmt.bindLong(11, entity.getIsBook());
        stmt.bindLong(12, entity.getIsBuy());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookShelfInfo entity) {
        // Same twelve bindings for Android's SQLiteStatement; any column change has to be made in
        // both overloads.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String readData = entity.getReadData();
        if (readData != null) {
            stmt.bindString(2, readData);
        }
        stmt.bindLong(3, entity.getReadflag());

        String customGroupId = entity.getCustomGroupId();
        if (customGroupId != null) {
            stmt.bindString(4, customGroupId);
        }
        stmt.bindLong(5, entity.getBookSid());
        stmt.bindLong(6, entity.getInShelf());

        String createData = entity.getCreateData();
        if (createData != null) {
            stmt.bindString(7, createData);
        }

        String catalogsid = entity.getCatalogsid();
        if (catalogsid != null) {
            stmt.bindString(8, catalogsid);
        }
        stmt.bindLong(9, entity.getDownloadstate());
        stmt.bindLong(10, entity.getVersion());
        stmt.bindLong(11, entity.getIsBook());
        stmt.bindLong(12, entity.getIsBuy());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Looks only at the first of this entity's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BookShelfInfo readEntity(Cursor cursor, int offset) {
        // Arguments are read at offset+0 to offset+11 in ordinal order; with offset 0 the
        // constructor gets readData from column 1 and isBuy from column 11, and only the key and
        // TEXT columns may arrive as null.
        BookShelfInfo entity = new BookShelfInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // readData
            cursor.getInt(offset + 2), // readflag
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // customGroupId
            cursor.getInt(offset + 4), // bookSid
            cursor.getInt(offset + 5), // inShelf
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // createData
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // catalogsid
            cursor.getInt(offset + 8), // downloadstate
            cursor.getInt(offset + 9), // version
            cursor.getInt(offset + 10), // isBook
            cursor.getInt(offset + 11) // isBuy
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BookShelfInfo entity, int offset) {
        // In-place variant: writes all twelve fields of an existing BookShelfInfo through its
        // setters at the same offsets as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setReadData(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setReadflag(cursor.getInt(offset + 2));
        entity.setCustomGroupId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBookSid(cursor.getInt(offset + 4));
        entity.setInShelf(cursor.getInt(offset + 5));
        entity.setCreateData(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCatalogsid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDownloadstate(cursor.getInt(offset + 8));
        entity.setVersion(cursor.getInt(offset + 9));
        entity.setIsBook(cursor.getInt(offset + 10));
        entity.setIsBuy(cursor.getInt(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BookShelfInfo entity, long rowId) {
        // Copies the insert's row id into the entity so it holds its generated key, then returns
        // it as a Long.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BookShelfInfo entity) {
        // Tolerates a null entity by returning null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookShelfInfo entity) {
        // Calls getId without a null check, so the entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true fits the setter-based refill and key write-back above.
        return true;
    }
    
}
