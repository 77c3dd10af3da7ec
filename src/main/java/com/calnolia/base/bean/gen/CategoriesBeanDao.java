/*
 * Stores CategoriesBean objects in the CATEGORIES_BEAN SQLite table and loads them back, supplying
 * the per-entity hooks that greenDAO's AbstractDao calls. One fixed column order (id, sid, type,
 * DBType, name) is shared by the Properties ordinals, the CREATE TABLE statement, the bind indices
 * and the cursor reads. Each of these must change together when a column is added. The nullable
 * Long id acts as the key and is filled in by SQLite when it is absent on insert.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.entity.CategoriesBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CATEGORIES_BEAN".
*/
public class CategoriesBeanDao extends AbstractDao<CategoriesBean, Long> {

    /**
     * Kept identical to the quoted name used in the SQL below.
     */
    public static final String TABLENAME = "CATEGORIES_BEAN";

    /**
     * Properties of entity CategoriesBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column "_id"; each later ordinal n is bound at statement index n +
         * 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, int.class, "sid", false, "SID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        /**
         * The property name is DBType, but the column name is DBTYPE, which is the name the SQL
         * uses.
         */
        public final static Property DBType = new Property(3, int.class, "DBType", false, "DBTYPE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
    }


    public CategoriesBeanDao(DaoConfig config) {
        super(config);
    }
    
    public CategoriesBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only NAME may hold NULL; the three integer columns are NOT NULL, which the plain getInt
        // reads in readEntity depend on.
        db.execSQL("CREATE TABLE " + constraint + "\"CATEGORIES_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SID\" INTEGER NOT NULL ," + // 1: sid
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"DBTYPE\" INTEGER NOT NULL ," + // 3: DBType
                "\"NAME\" TEXT);"); // 4: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Passing ifExists as false makes the statement fail when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORIES_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CategoriesBean entity) {
        // Clears the bindings left from the previous row, so a null id or name is stored as NULL
        // and not as a stale value.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving index 1 unbound for a new entity lets the AUTOINCREMENT column choose the id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSid());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getDBType());

        String name = entity.getName();
        if (name != null) {
            // Name is the only field besides id that can be skipped; the int fields above are
            // always bound.
            stmt.bindString(5, name);
        }
    }

    /**
     * Must bind exactly as the DatabaseStatement version does, because either overload may be the
     * one used for a statement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CategoriesBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSid());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getDBType());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CategoriesBean readEntity(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the cursor. With offset 2, for
        // example, name is read from index 6.
        CategoriesBean entity = new CategoriesBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // sid
            cursor.getInt(offset + 2), // type
            cursor.getInt(offset + 3), // DBType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // name
        );
        return entity;
    }
     
    /**
     * Writes the row into an existing instance through its setters, using the same offsets as the
     * constructor above.
     */
    @Override
    public void readEntity(Cursor cursor, CategoriesBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.getInt(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setDBType(cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /**
     * Stores the new row id in the entity so that later updates and deletes can locate the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(CategoriesBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CategoriesBean entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CategoriesBean entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets AbstractDao's update calls write changes to stored entities.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
