/*
 * Maps BooksBean objects to the BOOKS_BEAN table through greenDAO's AbstractDao. The primary key
 * is the nullable Long field _id in column _id, while the int field id is separate data in column
 * ID, so key methods go through get_id and set_id. The seven columns keep one order across
 * Properties, CREATE TABLE, the bind indices 1 to 7 and the cursor offsets offset+0 to offset+6.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.BooksBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "BOOKS_BEAN".
*/
public class BooksBeanDao extends AbstractDao<BooksBean, Long> {

    public static final String TABLENAME = "BOOKS_BEAN";

    /**
     * Properties of entity BooksBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, type, field name, primary-key flag and column name; Md5 at
         * ordinal 4 is read at offset+4 and bound at index 5.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, int.class, "id", false, "ID");
        public final static Property Format = new Property(2, String.class, "format", false, "FORMAT");
        public final static Property Version = new Property(3, String.class, "version", false, "VERSION");
        public final static Property Md5 = new Property(4, String.class, "md5", false, "MD5");
        public final static Property Pwd = new Property(5, String.class, "pwd", false, "PWD");
        public final static Property Url = new Property(6, String.class, "url", false, "URL");
    }


    public BooksBeanDao(DaoConfig config) {
        super(config);
    }
    
    public BooksBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists chooses between CREATE TABLE and CREATE TABLE IF NOT EXISTS; only the latter
        // succeeds when the table is already present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is the only NOT NULL column besides the key; format, version, md5, pwd and url are
        // nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOKS_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"FORMAT\" TEXT," + // 2: format
                "\"VERSION\" TEXT," + // 3: version
                "\"MD5\" TEXT," + // 4: md5
                "\"PWD\" TEXT," + // 5: pwd
                "\"URL\" TEXT);"); // 6: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, SQLite reports an error if BOOKS_BEAN is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOKS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BooksBean entity) {
        // Five String fields are bound only when non-null, so bindings are cleared first to make
        // skipped slots NULL instead of keeping a previous entity's values.
        stmt.clearBindings();

        // A null _id leaves parameter 1 NULL, so SQLite assigns the AUTOINCREMENT key on insert.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());

        String format = entity.getFormat();
        if (format != null) {
            stmt.bindString(3, format);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(4, version);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(5, md5);
        }

        String pwd = entity.getPwd();
        if (pwd != null) {
            stmt.bindString(6, pwd);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BooksBean entity) {
        // SQLiteStatement version of the same bindings; the indices in both overloads must match.
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());

        String format = entity.getFormat();
        if (format != null) {
            stmt.bindString(3, format);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(4, version);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(5, md5);
        }

        String pwd = entity.getPwd();
        if (pwd != null) {
            stmt.bindString(6, pwd);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key column; NULL there gives a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BooksBean readEntity(Cursor cursor, int offset) {
        // Reads columns in ordinal order starting at offset; with offset 0 the url is column 6.
        // The int id is read directly, while the key and strings are null-checked.
        BooksBean entity = new BooksBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getInt(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // format
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // version
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // md5
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pwd
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // url
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BooksBean entity, int offset) {
        // Same offsets as the constructor path, but written into an existing instance, with set_id
        // for the key.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getInt(offset + 1));
        entity.setFormat(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVersion(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMd5(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPwd(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BooksBean entity, long rowId) {
        // Puts the new row id into _id, not into the int field id, and returns it.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BooksBean entity) {
        if(entity != null) {
            // A null entity maps to a null key.
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BooksBean entity) {
        // Requires a non-null entity; reports whether _id is already set.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true suits the setter-based refresh and key write-back above.
        return true;
    }
    
}
