/*
 * Maps FavoriteCatalogInfo objects to the FAVORITE_CATALOG_INFO table for greenDAO, with a
 * nullable Long id as the key. The column order _id, MODULENAME, CATALOGID, NAME, PARENTID,
 * ORDERID is the contract between the CREATE statement, the Properties positions, the bind indices
 * and the cursor offsets. Writes go through bindValues and reads through readKey and readEntity.
 * After an insert, updateKeyAfterInsert puts the new row id on the entity, so getKey and hasKey
 * then report it.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.entity.FavoriteCatalogInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FAVORITE_CATALOG_INFO".
*/
public class FavoriteCatalogInfoDao extends AbstractDao<FavoriteCatalogInfo, Long> {

    /**
     * The table name here and the quoted name in the SQL statements must match.
     */
    public static final String TABLENAME = "FAVORITE_CATALOG_INFO";

    /**
     * Properties of entity FavoriteCatalogInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Position p maps to bind index p + 1 and cursor column offset + p. For example, Parentid
         * at 4 binds at 5 and is read at offset + 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Modulename = new Property(1, String.class, "modulename", false, "MODULENAME");
        public final static Property Catalogid = new Property(2, int.class, "catalogid", false, "CATALOGID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Parentid = new Property(4, int.class, "parentid", false, "PARENTID");
        public final static Property Orderid = new Property(5, int.class, "orderid", false, "ORDERID");
    }


    public FavoriteCatalogInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructor for use within a DaoSession, which is passed on to the base class.
     */
    public FavoriteCatalogInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, IF NOT EXISTS is added, so creating over an existing table does
        // not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MODULENAME and NAME are nullable TEXT columns. CATALOGID, PARENTID and ORDERID are NOT
        // NULL and map to int fields.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE_CATALOG_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MODULENAME\" TEXT," + // 1: modulename
                "\"CATALOGID\" INTEGER NOT NULL ," + // 2: catalogid
                "\"NAME\" TEXT," + // 3: name
                "\"PARENTID\" INTEGER NOT NULL ," + // 4: parentid
                "\"ORDERID\" INTEGER NOT NULL);"); // 5: orderid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, IF EXISTS is added, so a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE_CATALOG_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FavoriteCatalogInfo entity) {
        // Clearing the reused statement makes every skipped null value go in as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, and AUTOINCREMENT then assigns a new id.
            stmt.bindLong(1, id);
        }

        // modulename binds at index 2 only when non-null; otherwise the column is stored as NULL.
        String modulename = entity.getModulename();
        if (modulename != null) {
            stmt.bindString(2, modulename);
        }
        stmt.bindLong(3, entity.getCatalogid());

        // name, at position 3, binds at index 4 under the same null rule.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getParentid());
        stmt.bindLong(6, entity.getOrderid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FavoriteCatalogInfo entity) {
        // Mirror of the DatabaseStatement overload for the Android statement type; the indices
        // must stay equal.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String modulename = entity.getModulename();
        if (modulename != null) {
            stmt.bindString(2, modulename);
        }
        stmt.bindLong(3, entity.getCatalogid());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getParentid());
        stmt.bindLong(6, entity.getOrderid());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the key from column offset, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FavoriteCatalogInfo readEntity(Cursor cursor, int offset) {
        // With offset 2, for example, id is read from column 2, modulename from column 3 and
        // orderid from column 7. Only the two string columns and the id are null-checked.
        FavoriteCatalogInfo entity = new FavoriteCatalogInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // modulename
            cursor.getInt(offset + 2), // catalogid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getInt(offset + 4), // parentid
            cursor.getInt(offset + 5) // orderid
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FavoriteCatalogInfo entity, int offset) {
        // Reuses the given object and overwrites all six fields with the same mapping as the
        // constructor.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setModulename(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCatalogid(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setParentid(cursor.getInt(offset + 4));
        entity.setOrderid(cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FavoriteCatalogInfo entity, long rowId) {
        // Copies the inserted row's id, which equals _id for this INTEGER PRIMARY KEY, into the
        // entity and returns it.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FavoriteCatalogInfo entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FavoriteCatalogInfo entity) {
        // True when an id is present; a null entity is not handled here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls for this entity type.
        return true;
    }
    
}
