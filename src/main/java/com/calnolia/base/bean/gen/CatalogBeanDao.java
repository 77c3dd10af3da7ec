/*
 * Maps CatalogBean objects to rows of the CATALOG_BEAN SQLite table through greenDAO's
 * AbstractDao, which calls the hooks below for insert, load, update and key handling. The column
 * order is written four times: in the Properties ordinals, in the createTable SQL, in the 1-based
 * indices in bindValues and in the cursor offsets in readEntity. Adding or moving a column means
 * changing all four together. The Long id is the key: when it is null, SQLite picks the row id on
 * insert, and updateKeyAfterInsert copies that id back into the entity.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.entity.CatalogBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CATALOG_BEAN".
*/
public class CatalogBeanDao extends AbstractDao<CatalogBean, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "CATALOG_BEAN";

    /**
     * Properties of entity CatalogBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal. readEntity reads ordinal n at cursor index
         * offset + n, and bindValues binds it at n + 1, so Text (ordinal 4) is bound at index 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Booksid = new Property(1, int.class, "booksid", false, "BOOKSID");
        public final static Property Sid = new Property(2, int.class, "sid", false, "SID");
        public final static Property Pid = new Property(3, int.class, "pid", false, "PID");
        public final static Property Text = new Property(4, String.class, "text", false, "TEXT");
    }


    public CatalogBeanDao(DaoConfig config) {
        super(config);
    }
    
    public CatalogBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true yields CREATE TABLE IF NOT EXISTS, so a repeat call on an existing table
        // does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CATALOG_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOKSID\" INTEGER NOT NULL ," + // 1: booksid
                "\"SID\" INTEGER NOT NULL ," + // 2: sid
                "\"PID\" INTEGER NOT NULL ," + // 3: pid
                "\"TEXT\" TEXT);"); // 4: text
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATALOG_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CatalogBean entity) {
        // The statement is reused for many rows. Clearing it first means any index skipped below
        // goes in as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound id is inserted as NULL, and SQLite then assigns a fresh key for the
        // AUTOINCREMENT column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The three int fields are always bound, which fits their NOT NULL columns.
        stmt.bindLong(2, entity.getBooksid());
        stmt.bindLong(3, entity.getSid());
        stmt.bindLong(4, entity.getPid());

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(5, text);
        }
    }

    /**
     * Binds the same values as the DatabaseStatement overload, but on the raw Android statement,
     * so the two methods must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CatalogBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBooksid());
        stmt.bindLong(3, entity.getSid());
        stmt.bindLong(4, entity.getPid());

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(5, text);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CatalogBean readEntity(Cursor cursor, int offset) {
        // Only id and text are checked for null, because the other three columns are declared NOT
        // NULL.
        CatalogBean entity = new CatalogBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // booksid
            cursor.getInt(offset + 2), // sid
            cursor.getInt(offset + 3), // pid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // text
        );
        return entity;
    }
     
    /**
     * Refills an existing object in place with the same offsets as the constructor path above,
     * instead of creating a new one.
     */
    @Override
    public void readEntity(Cursor cursor, CatalogBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBooksid(cursor.getInt(offset + 1));
        entity.setSid(cursor.getInt(offset + 2));
        entity.setPid(cursor.getInt(offset + 3));
        entity.setText(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /**
     * Receives the row id from the insert. For example, rowId 7 sets the entity's id to 7 and
     * returns 7 as its key.
     */
    @Override
    protected final Long updateKeyAfterInsert(CatalogBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CatalogBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity, so it needs a non-null argument.
     */
    @Override
    public boolean hasKey(CatalogBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
