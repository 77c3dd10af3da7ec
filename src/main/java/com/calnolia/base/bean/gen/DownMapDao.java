/*
 * Maps DownMap objects to the DOWN_MAP table for greenDAO, keyed by a nullable Long id. The
 * schema, Properties, bindValues and readEntity share the column order _id, BOOKID, COUNT,
 * PROGESS, PAUSE, STATU. The boolean pause flag is stored as an integer, 1 or 0, and turned back
 * into a boolean on read. updateKeyAfterInsert copies the new row id onto the entity after each
 * insert.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bookdown.DownMap;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DOWN_MAP".
*/
public class DownMapDao extends AbstractDao<DownMap, Long> {

    /**
     * Must match the quoted name used in the table SQL below.
     */
    public static final String TABLENAME = "DOWN_MAP";

    /**
     * Properties of entity DownMap.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Count and Progess are Java long and map to 64-bit INTEGER columns; Pause is a boolean
         * stored in an INTEGER column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Bookid = new Property(1, String.class, "bookid", false, "BOOKID");
        public final static Property Count = new Property(2, long.class, "count", false, "COUNT");
        public final static Property Progess = new Property(3, long.class, "progess", false, "PROGESS");
        public final static Property Pause = new Property(4, boolean.class, "pause", false, "PAUSE");
        public final static Property Statu = new Property(5, int.class, "statu", false, "STATU");
    }


    public DownMapDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant used inside a DaoSession, which is handed to the base class.
     */
    public DownMapDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so repeated
        // calls do not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id and BOOKID accept NULL; every other column is NOT NULL and is read without a
        // null check.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWN_MAP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOKID\" TEXT," + // 1: bookid
                "\"COUNT\" INTEGER NOT NULL ," + // 2: count
                "\"PROGESS\" INTEGER NOT NULL ," + // 3: progess
                "\"PAUSE\" INTEGER NOT NULL ," + // 4: pause
                "\"STATU\" INTEGER NOT NULL);"); // 5: statu
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWN_MAP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownMap entity) {
        // The statement is reused, so clearing first makes a null id or bookid go in as NULL
        // instead of an earlier value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // A null bookid is left unbound at index 2, which stores NULL.
        String bookid = entity.getBookid();
        if (bookid != null) {
            stmt.bindString(2, bookid);
        }
        stmt.bindLong(3, entity.getCount());
        stmt.bindLong(4, entity.getProgess());
        // Booleans are written as 1 for true and 0 for false into the PAUSE column.
        stmt.bindLong(5, entity.isPause() ? 1L: 0L);
        stmt.bindLong(6, entity.getStatu());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownMap entity) {
        // Mirror of the DatabaseStatement overload; keep the indices identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String bookid = entity.getBookid();
        if (bookid != null) {
            stmt.bindString(2, bookid);
        }
        stmt.bindLong(3, entity.getCount());
        stmt.bindLong(4, entity.getProgess());
        stmt.bindLong(5, entity.isPause() ? 1L: 0L);
        stmt.bindLong(6, entity.getStatu());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the _id at the start of this entity's columns, giving null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DownMap readEntity(Cursor cursor, int offset) {
        // pause is rebuilt as true for any nonzero stored value, so a stored 1 reads back as true
        // and 0 as false.
        DownMap entity = new DownMap( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookid
            cursor.getLong(offset + 2), // count
            cursor.getLong(offset + 3), // progess
            cursor.getShort(offset + 4) != 0, // pause
            cursor.getInt(offset + 5) // statu
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DownMap entity, int offset) {
        // Updates an existing object in place, using the same column order and boolean conversion
        // as the constructor call.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCount(cursor.getLong(offset + 2));
        entity.setProgess(cursor.getLong(offset + 3));
        entity.setPause(cursor.getShort(offset + 4) != 0);
        entity.setStatu(cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DownMap entity, long rowId) {
        // rowId is the id SQLite assigned to the inserted row; storing it lets later updates and
        // deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DownMap entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownMap entity) {
        // True only when the entity already holds an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits update calls for DownMap rows.
        return true;
    }
    
}
