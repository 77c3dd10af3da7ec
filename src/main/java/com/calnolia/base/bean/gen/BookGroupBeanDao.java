/*
 * Persists BookGroupBean objects in the eight-column BOOK_GROUP_BEAN table. The columns are an
 * autoincrement _id, the text columns KEY, VERSION and DATE, and the NOT NULL integer columns
 * MINSID, MAXSID, COUNT and VERSIONCODE. Writing goes through bindValues, reading through readKey
 * and the two readEntity methods, and schema setup through createTable and dropTable. All of them
 * address columns by the same positions: 0 to 7 in Properties and 1 to 8 as statement parameters.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.bookcity.BookGroupBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "BOOK_GROUP_BEAN".
*/
public class BookGroupBeanDao extends AbstractDao<BookGroupBean, Long> {

    public static final String TABLENAME = "BOOK_GROUP_BEAN";

    /**
     * Properties of entity BookGroupBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Each Property holds an ordinal, a Java type, the field name, a primary-key flag and the
         * column name; only Id has the flag set.
         */
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Version = new Property(2, String.class, "version", false, "VERSION");
        public final static Property Minsid = new Property(3, int.class, "minsid", false, "MINSID");
        public final static Property Maxsid = new Property(4, int.class, "maxsid", false, "MAXSID");
        public final static Property Count = new Property(5, int.class, "count", false, "COUNT");
        public final static Property Date = new Property(6, String.class, "date", false, "DATE");
        /**
         * Separate from the text Version property: versioncode is an int column, while version is
         * a TEXT column.
         */
        public final static Property Versioncode = new Property(7, int.class, "versioncode", false, "VERSIONCODE");
    }


    public BookGroupBeanDao(DaoConfig config) {
        super(config);
    }
    
    public BookGroupBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column names are double-quoted, so KEY, COUNT and DATE are taken as identifiers rather
        // than SQL words.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_GROUP_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"VERSION\" TEXT," + // 2: version
                "\"MINSID\" INTEGER NOT NULL ," + // 3: minsid
                "\"MAXSID\" INTEGER NOT NULL ," + // 4: maxsid
                "\"COUNT\" INTEGER NOT NULL ," + // 5: count
                "\"DATE\" TEXT," + // 6: date
                "\"VERSIONCODE\" INTEGER NOT NULL);"); // 7: versioncode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_GROUP_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookGroupBean entity) {
        // Without this reset, a null key, version or date, each skipped below, would keep a value
        // bound for an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(3, version);
        }
        // The four int fields are bound unconditionally into parameters 4, 5, 6 and 8, so one that
        // was never set is stored as 0.
        stmt.bindLong(4, entity.getMinsid());
        stmt.bindLong(5, entity.getMaxsid());
        stmt.bindLong(6, entity.getCount());

        // date sits at parameter 7, between the ints; shifting one index here would write each
        // value into the wrong column.
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(7, date);
        }
        stmt.bindLong(8, entity.getVersioncode());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookGroupBean entity) {
        // Mirrors the DatabaseStatement overload for a raw SQLiteStatement; any edit to one must
        // be made to the other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(3, version);
        }
        stmt.bindLong(4, entity.getMinsid());
        stmt.bindLong(5, entity.getMaxsid());
        stmt.bindLong(6, entity.getCount());

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(7, date);
        }
        stmt.bindLong(8, entity.getVersioncode());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BookGroupBean readEntity(Cursor cursor, int offset) {
        // Reads positions offset+0 to offset+7 in the constructor's parameter order; with offset
        // 2, for example, versioncode comes from column 9.
        BookGroupBean entity = new BookGroupBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // version
            cursor.getInt(offset + 3), // minsid
            cursor.getInt(offset + 4), // maxsid
            cursor.getInt(offset + 5), // count
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // date
            cursor.getInt(offset + 7) // versioncode
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BookGroupBean entity, int offset) {
        // Refills the given entity in place from the same eight positions.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVersion(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMinsid(cursor.getInt(offset + 3));
        entity.setMaxsid(cursor.getInt(offset + 4));
        entity.setCount(cursor.getInt(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVersioncode(cursor.getInt(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BookGroupBean entity, long rowId) {
        // The rowId from the insert becomes the entity's id, so the entity is keyed for later
        // calls.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BookGroupBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookGroupBean entity) {
        // Only checks for a non-null id; a null entity throws here, whereas getKey returns null
        // for it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
