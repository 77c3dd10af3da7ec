/*
 * Persists CategoryInfo objects in the CATEGORY_INFO SQLite table and rebuilds them from cursors,
 * through the hooks that greenDAO's AbstractDao invokes. Text and integer columns alternate here:
 * id, sid, name, areatype, parentid, updatedate. The bind and read code therefore mixes nullable
 * and always-present fields in that exact order, and it must match createTable and the Properties
 * ordinals whenever a column changes. The key is the nullable Long id, which SQLite assigns on
 * insert when it is missing and which updateKeyAfterInsert writes back.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.entity.CategoryInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CATEGORY_INFO".
*/
public class CategoryInfoDao extends AbstractDao<CategoryInfo, Long> {

    /**
     * Has to equal the table name written in createTable and dropTable.
     */
    public static final String TABLENAME = "CATEGORY_INFO";

    /**
     * Properties of entity CategoryInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, int.class, "sid", false, "SID");
        /**
         * Name sits between two integer columns at ordinal 2, so it is bound at index 3 and read
         * at offset + 2.
         */
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Areatype = new Property(3, int.class, "areatype", false, "AREATYPE");
        public final static Property Parentid = new Property(4, int.class, "parentid", false, "PARENTID");
        /**
         * Updatedate is stored as TEXT, and the code reads and writes it only as a String.
         */
        public final static Property Updatedate = new Property(5, String.class, "updatedate", false, "UPDATEDATE");
    }


    public CategoryInfoDao(DaoConfig config) {
        super(config);
    }
    
    public CategoryInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NAME and UPDATEDATE lack NOT NULL, so only those two, with _id, are null-checked when
        // reading.
        db.execSQL("CREATE TABLE " + constraint + "\"CATEGORY_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SID\" INTEGER NOT NULL ," + // 1: sid
                "\"NAME\" TEXT," + // 2: name
                "\"AREATYPE\" INTEGER NOT NULL ," + // 3: areatype
                "\"PARENTID\" INTEGER NOT NULL ," + // 4: parentid
                "\"UPDATEDATE\" TEXT);"); // 5: updatedate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORY_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CategoryInfo entity) {
        // Must run first: a null name or updatedate leaves its index unbound, and the cleared
        // binding makes it NULL rather than the previous row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A missing id is left as NULL so that the AUTOINCREMENT key is generated by SQLite.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSid());

        String name = entity.getName();
        if (name != null) {
            // Index 3 is skipped when name is null, but the integer binds that follow still use
            // their fixed indices 4 and 5.
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getAreatype());
        stmt.bindLong(5, entity.getParentid());

        // Updatedate goes last at index 6, matching ordinal 5.
        String updatedate = entity.getUpdatedate();
        if (updatedate != null) {
            stmt.bindString(6, updatedate);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload on the Android SQLiteStatement type, with the same
     * indices and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CategoryInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSid());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getAreatype());
        stmt.bindLong(5, entity.getParentid());

        String updatedate = entity.getUpdatedate();
        if (updatedate != null) {
            stmt.bindString(6, updatedate);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the key column is NULL; otherwise it returns the long at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CategoryInfo readEntity(Cursor cursor, int offset) {
        // Reads six consecutive columns starting at offset. For example, with offset 0, parentid
        // comes from index 4 and updatedate from index 5.
        CategoryInfo entity = new CategoryInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // sid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getInt(offset + 3), // areatype
            cursor.getInt(offset + 4), // parentid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // updatedate
        );
        return entity;
    }
     
    /**
     * Overwrites every field of the given instance from the row, including setting id and the two
     * text fields to null when their columns are NULL.
     */
    @Override
    public void readEntity(Cursor cursor, CategoryInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAreatype(cursor.getInt(offset + 3));
        entity.setParentid(cursor.getInt(offset + 4));
        entity.setUpdatedate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /**
     * Copies the insert's row id into the entity and returns it as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(CategoryInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CategoryInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity, because it calls getId directly.
     */
    @Override
    public boolean hasKey(CategoryInfo entity) {
        return entity.getId() != null;
    }

    /**
     * True allows stored CategoryInfo rows to be changed through the DAO's update methods.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
