/*
 * Maps FavoriteGroupInfo objects to rows of the FAVORITE_GROUP_INFO SQLite table for greenDAO's
 * AbstractDao, keyed by a nullable Long id. The nine Property constants fix one column order, and
 * createTable, both bindValues overloads and both readEntity methods all follow it: the Property
 * with ordinal n is bound at parameter n+1 and read at cursor column offset+n. Writes go from an
 * entity through bindValues into a statement, and reads go from a Cursor through readEntity back
 * to an entity. After an insert, updateKeyAfterInsert copies the new row id into the entity.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.entity.FavoriteGroupInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FAVORITE_GROUP_INFO".
*/
public class FavoriteGroupInfoDao extends AbstractDao<FavoriteGroupInfo, Long> {

    public static final String TABLENAME = "FAVORITE_GROUP_INFO";

    /**
     * Properties of entity FavoriteGroupInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal. Id has ordinal 0, so it is bound at index 1 and read
         * at offset+0; the true flag marks it as the primary key, stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Version = new Property(2, String.class, "version", false, "VERSION");
        /**
         * Begin, End and Count are primitive int, so their columns are NOT NULL and bindValues
         * always binds them.
         */
        public final static Property Begin = new Property(3, int.class, "begin", false, "BEGIN");
        public final static Property End = new Property(4, int.class, "end", false, "END");
        public final static Property Count = new Property(5, int.class, "count", false, "COUNT");
        public final static Property Cdate = new Property(6, String.class, "cdate", false, "CDATE");
        public final static Property Udate = new Property(7, String.class, "udate", false, "UDATE");
        public final static Property Uid = new Property(8, String.class, "uid", false, "UID");
    }


    public FavoriteGroupInfoDao(DaoConfig config) {
        super(config);
    }
    
    public FavoriteGroupInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts CREATE TABLE IF NOT EXISTS "FAVORITE_GROUP_INFO",
        // so a second call on the same database does nothing; with false the call fails if the
        // table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Quoting every identifier lets KEY, BEGIN and END, which are SQLite keywords, be used as
        // column names. AUTOINCREMENT keeps the ids of deleted rows from being reused: with rows 1
        // to 5 present and row 5 deleted, the next insert still gets 6.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE_GROUP_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"VERSION\" TEXT," + // 2: version
                "\"BEGIN\" INTEGER NOT NULL ," + // 3: begin
                "\"END\" INTEGER NOT NULL ," + // 4: end
                "\"COUNT\" INTEGER NOT NULL ," + // 5: count
                "\"CDATE\" TEXT," + // 6: cdate
                "\"UDATE\" TEXT," + // 7: udate
                "\"UID\" TEXT);"); // 8: uid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE_GROUP_INFO\"";
        db.execSQL(sql);
    }

    /**
     * clearBindings first resets all nine parameters to NULL, so a null field skipped below is
     * stored as NULL instead of keeping a value bound for an earlier entity on the same statement.
     * A null id leaves parameter 1 NULL, and SQLite then picks the row id on insert.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FavoriteGroupInfo entity) {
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
        stmt.bindLong(4, entity.getBegin());
        stmt.bindLong(5, entity.getEnd());
        stmt.bindLong(6, entity.getCount());

        String cdate = entity.getCdate();
        if (cdate != null) {
            stmt.bindString(7, cdate);
        }

        String udate = entity.getUdate();
        if (udate != null) {
            stmt.bindString(8, udate);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(9, uid);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, but on Android's SQLiteStatement; a
     * column that is added or moved has to change in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FavoriteGroupInfo entity) {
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
        stmt.bindLong(4, entity.getBegin());
        stmt.bindLong(5, entity.getEnd());
        stmt.bindLong(6, entity.getCount());

        String cdate = entity.getCdate();
        if (cdate != null) {
            stmt.bindString(7, cdate);
        }

        String udate = entity.getUdate();
        if (udate != null) {
            stmt.bindString(8, udate);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(9, uid);
        }
    }

    /**
     * offset is where this table's columns begin in the cursor, 0 for a plain query; a NULL _id
     * yields null, not 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Passes values to the constructor in Property order. The id and text columns go through
     * isNull so that NULL becomes null, while the int columns use getInt alone and depend on their
     * NOT NULL constraint.
     */
    @Override
    public FavoriteGroupInfo readEntity(Cursor cursor, int offset) {
        FavoriteGroupInfo entity = new FavoriteGroupInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // version
            cursor.getInt(offset + 3), // begin
            cursor.getInt(offset + 4), // end
            cursor.getInt(offset + 5), // count
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cdate
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // udate
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // uid
        );
        return entity;
    }
     
    /**
     * Fills an existing object instead of creating one, so other references to that object see the
     * stored values.
     */
    @Override
    public void readEntity(Cursor cursor, FavoriteGroupInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVersion(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBegin(cursor.getInt(offset + 3));
        entity.setEnd(cursor.getInt(offset + 4));
        entity.setCount(cursor.getInt(offset + 5));
        entity.setCdate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUdate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /**
     * rowId is the id SQLite assigned to the inserted row; storing it lets later updates and
     * deletes of this object find that row.
     */
    @Override
    protected final Long updateKeyAfterInsert(FavoriteGroupInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FavoriteGroupInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this method needs a non-null entity; the result turns true once an id is set
     * by hand or by an insert.
     */
    @Override
    public boolean hasKey(FavoriteGroupInfo entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true declares these entities mutable, which matches the setters used by the
     * three-argument readEntity and by updateKeyAfterInsert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
