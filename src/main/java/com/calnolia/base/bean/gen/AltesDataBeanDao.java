/*
 * Maps AltesDataBean objects to rows of the ALTES_DATA_BEAN SQLite table for greenDAO's
 * AbstractDao. createTable and dropTable manage the schema, bindValues copies an entity into the
 * numbered parameters of a statement, and readEntity copies a cursor row back. All of these go by
 * column position, so their order, 0 to 4 as in Properties, must agree.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.entity.AltesDataBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ALTES_DATA_BEAN".
*/
public class AltesDataBeanDao extends AbstractDao<AltesDataBean, Long> {

    public static final String TABLENAME = "ALTES_DATA_BEAN";

    /**
     * Properties of entity AltesDataBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Bookid = new Property(1, String.class, "bookid", false, "BOOKID");
        public final static Property Sid = new Property(2, int.class, "sid", false, "SID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Nodeid = new Property(4, int.class, "nodeid", false, "NODEID");
    }


    public AltesDataBeanDao(DaoConfig config) {
        super(config);
    }
    
    public AltesDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ALTES_DATA_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOKID\" TEXT," + // 1: bookid
                "\"SID\" INTEGER NOT NULL ," + // 2: sid
                "\"NAME\" TEXT," + // 3: name
                "\"NODEID\" INTEGER NOT NULL);"); // 4: nodeid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALTES_DATA_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AltesDataBean entity) {
        // Clears old bindings so that a field skipped below for being null is left as SQL NULL
        // rather than holding a value bound for an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter indexes start at 1, one above the Properties ordinals. A null id is not
            // bound, which leaves the AUTOINCREMENT column to SQLite on insert.
            stmt.bindLong(1, id);
        }

        String bookid = entity.getBookid();
        if (bookid != null) {
            stmt.bindString(2, bookid);
        }
        // sid and nodeid are ints and are always bound, which matches their NOT NULL columns.
        stmt.bindLong(3, entity.getSid());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getNodeid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AltesDataBean entity) {
        // Binds the same values as the DatabaseStatement overload, for a raw Android
        // SQLiteStatement; both must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String bookid = entity.getBookid();
        if (bookid != null) {
            stmt.bindString(2, bookid);
        }
        stmt.bindLong(3, entity.getSid());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getNodeid());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column at offset; with offset 3, for example, the id comes
        // from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AltesDataBean readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull so that a NULL yields null; sid and nodeid use getInt
        // directly because their columns are NOT NULL.
        AltesDataBean entity = new AltesDataBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookid
            cursor.getInt(offset + 2), // sid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getInt(offset + 4) // nodeid
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AltesDataBean entity, int offset) {
        // Fills an existing entity instead of creating one, using the same column positions as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSid(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNodeid(cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AltesDataBean entity, long rowId) {
        // Writes the database-assigned row id back, so the entity has a key and later updates can
        // find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AltesDataBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AltesDataBean entity) {
        // Throws NullPointerException for a null entity, unlike getKey, which returns null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
