/*
 * Maps FavoriteContentInfo objects to the FAVORITE_CONTENT_INFO table for greenDAO, keyed by a
 * nullable Long id. Fourteen columns, positions 0 to 13, keep one order across the CREATE
 * statement, Properties, bindValues and readEntity. Integer fields are NOT NULL, while every
 * String field, including cdate, udate and tdate, is nullable TEXT. Inserting returns a row id
 * that updateKeyAfterInsert writes back to the entity, so hasKey and getKey reflect the stored row
 * afterwards.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.entity.FavoriteContentInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FAVORITE_CONTENT_INFO".
*/
public class FavoriteContentInfoDao extends AbstractDao<FavoriteContentInfo, Long> {

    /**
     * Kept equal to the quoted table name in the SQL below.
     */
    public static final String TABLENAME = "FAVORITE_CONTENT_INFO";

    /**
     * Properties of entity FavoriteContentInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Position p binds at index p + 1 and is read at cursor column offset + p. For example,
         * Tdate at 13 binds at 14 and is read at offset + 13.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, int.class, "sid", false, "SID");
        public final static Property Module = new Property(2, int.class, "module", false, "MODULE");
        public final static Property Catalog = new Property(3, int.class, "catalog", false, "CATALOG");
        public final static Property Uid = new Property(4, String.class, "uid", false, "UID");
        public final static Property Res_type = new Property(5, int.class, "res_type", false, "RES_TYPE");
        public final static Property Res_sid = new Property(6, int.class, "res_sid", false, "RES_SID");
        public final static Property Res_name = new Property(7, String.class, "res_name", false, "RES_NAME");
        public final static Property Show_rank = new Property(8, int.class, "show_rank", false, "SHOW_RANK");
        public final static Property Cdate = new Property(9, String.class, "cdate", false, "CDATE");
        public final static Property Udate = new Property(10, String.class, "udate", false, "UDATE");
        public final static Property Remark = new Property(11, String.class, "remark", false, "REMARK");
        /**
         * The column is named KEY, which is also an SQL keyword. The SQL only works because every
         * identifier is written inside double quotes, which makes SQLite treat it as a column
         * name.
         */
        public final static Property Key = new Property(12, String.class, "key", false, "KEY");
        public final static Property Tdate = new Property(13, String.class, "tdate", false, "TDATE");
    }


    public FavoriteContentInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructor for a DAO inside a DaoSession, passing the session to the base class.
     */
    public FavoriteContentInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, IF NOT EXISTS is added, so repeating table creation does not
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL integer columns are SID, MODULE, CATALOG, RES_TYPE, RES_SID and SHOW_RANK.
        // UID, RES_NAME, CDATE, UDATE, REMARK, KEY and TDATE may hold NULL. The date columns are
        // plain TEXT, so their format is whatever the caller stores.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE_CONTENT_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SID\" INTEGER NOT NULL ," + // 1: sid
                "\"MODULE\" INTEGER NOT NULL ," + // 2: module
                "\"CATALOG\" INTEGER NOT NULL ," + // 3: catalog
                "\"UID\" TEXT," + // 4: uid
                "\"RES_TYPE\" INTEGER NOT NULL ," + // 5: res_type
                "\"RES_SID\" INTEGER NOT NULL ," + // 6: res_sid
                "\"RES_NAME\" TEXT," + // 7: res_name
                "\"SHOW_RANK\" INTEGER NOT NULL ," + // 8: show_rank
                "\"CDATE\" TEXT," + // 9: cdate
                "\"UDATE\" TEXT," + // 10: udate
                "\"REMARK\" TEXT," + // 11: remark
                "\"KEY\" TEXT," + // 12: key
                "\"TDATE\" TEXT);"); // 13: tdate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping an absent table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE_CONTENT_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FavoriteContentInfo entity) {
        // Clearing first matters because seven string fields may be skipped. Without it, a skipped
        // index would keep the value bound for the previous entity on this reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Leaving a null id unbound lets the AUTOINCREMENT column pick the key.
            stmt.bindLong(1, id);
        }
        // The int fields bind directly at their fixed indices: sid at 2, module at 3, catalog at
        // 4.
        stmt.bindLong(2, entity.getSid());
        stmt.bindLong(3, entity.getModule());
        stmt.bindLong(4, entity.getCatalog());

        // Each nullable string binds only when non-null: uid at 5, res_name at 8, cdate at 10,
        // udate at 11, remark at 12, key at 13 and tdate at 14.
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(5, uid);
        }
        // res_type and res_sid take indices 6 and 7, between the uid and res_name strings.
        stmt.bindLong(6, entity.getRes_type());
        stmt.bindLong(7, entity.getRes_sid());

        String res_name = entity.getRes_name();
        if (res_name != null) {
            stmt.bindString(8, res_name);
        }
        // show_rank, at position 8, binds at index 9.
        stmt.bindLong(9, entity.getShow_rank());

        String cdate = entity.getCdate();
        if (cdate != null) {
            stmt.bindString(10, cdate);
        }

        String udate = entity.getUdate();
        if (udate != null) {
            stmt.bindString(11, udate);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(12, remark);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(13, key);
        }

        // tdate is the last column, at position 13 and bind index 14. A new column would follow it
        // at index 15.
        String tdate = entity.getTdate();
        if (tdate != null) {
            stmt.bindString(14, tdate);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FavoriteContentInfo entity) {
        // Mirror of the DatabaseStatement overload for the Android statement type; every index
        // must match the one above.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSid());
        stmt.bindLong(3, entity.getModule());
        stmt.bindLong(4, entity.getCatalog());

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(5, uid);
        }
        stmt.bindLong(6, entity.getRes_type());
        stmt.bindLong(7, entity.getRes_sid());

        String res_name = entity.getRes_name();
        if (res_name != null) {
            stmt.bindString(8, res_name);
        }
        stmt.bindLong(9, entity.getShow_rank());

        String cdate = entity.getCdate();
        if (cdate != null) {
            stmt.bindString(10, cdate);
        }

        String udate = entity.getUdate();
        if (udate != null) {
            stmt.bindString(11, udate);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(12, remark);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(13, key);
        }

        String tdate = entity.getTdate();
        if (tdate != null) {
            stmt.bindString(14, tdate);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key column at offset, returning null for a NULL _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FavoriteContentInfo readEntity(Cursor cursor, int offset) {
        // Strings are null-checked so that NULL becomes a Java null. The six int columns are read
        // directly since the schema forbids NULL. With offset 0, the constructor arguments follow
        // columns 0 to 13 in order.
        FavoriteContentInfo entity = new FavoriteContentInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // sid
            cursor.getInt(offset + 2), // module
            cursor.getInt(offset + 3), // catalog
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // uid
            cursor.getInt(offset + 5), // res_type
            cursor.getInt(offset + 6), // res_sid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // res_name
            cursor.getInt(offset + 8), // show_rank
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // cdate
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // udate
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // remark
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // key
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // tdate
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FavoriteContentInfo entity, int offset) {
        // Refills an existing entity field by field, with the same offsets as the constructor
        // call.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.getInt(offset + 1));
        entity.setModule(cursor.getInt(offset + 2));
        entity.setCatalog(cursor.getInt(offset + 3));
        entity.setUid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRes_type(cursor.getInt(offset + 5));
        entity.setRes_sid(cursor.getInt(offset + 6));
        entity.setRes_name(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setShow_rank(cursor.getInt(offset + 8));
        entity.setCdate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUdate(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRemark(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setKey(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTdate(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FavoriteContentInfo entity, long rowId) {
        // rowId is the id SQLite assigned to the inserted row and equals _id here; it becomes the
        // entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FavoriteContentInfo entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FavoriteContentInfo entity) {
        // True once the entity carries an id, whether set by hand or after an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls for FavoriteContentInfo rows.
        return true;
    }
    
}
