/*
 * Maps ChosenBean objects to rows of the CHOSEN_BEAN SQLite table and back, as a greenDAO
 * AbstractDao keyed by a nullable Long id. createTable and dropTable manage the schema. bindValues
 * writes an entity into insert and update statements, and readKey and readEntity read it back from
 * cursor rows. Both sides rely on one fixed column order: _id, SID, NAME, CID, SHOW_MODE, DBTYPE.
 * After an insert the base class passes the new row id to updateKeyAfterInsert, which stores it on
 * the entity so that getKey and hasKey see it.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.entity.ChosenBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CHOSEN_BEAN".
*/
public class ChosenBeanDao extends AbstractDao<ChosenBean, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "CHOSEN_BEAN";

    /**
     * Properties of entity ChosenBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position. It equals the cursor offset step in
         * readEntity and is one less than the bind index in bindValues, so Id at 0 binds at 1 and
         * Sid at 1 binds at 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, int.class, "sid", false, "SID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Cid = new Property(3, int.class, "cid", false, "CID");
        public final static Property Show_mode = new Property(4, int.class, "show_mode", false, "SHOW_MODE");
        public final static Property DBType = new Property(5, int.class, "DBType", false, "DBTYPE");
    }


    public ChosenBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used when the DAO belongs to a DaoSession; the session is handed to the base class together
     * with the config.
     */
    public ChosenBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "CHOSEN_BEAN"
        // (...), so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id and NAME may hold NULL, which is why only those two are null-checked when
        // binding and reading. AUTOINCREMENT gives a row inserted with a NULL id a fresh id that
        // is never reused.
        db.execSQL("CREATE TABLE " + constraint + "\"CHOSEN_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SID\" INTEGER NOT NULL ," + // 1: sid
                "\"NAME\" TEXT," + // 2: name
                "\"CID\" INTEGER NOT NULL ," + // 3: cid
                "\"SHOW_MODE\" INTEGER NOT NULL ," + // 4: show_mode
                "\"DBTYPE\" INTEGER NOT NULL);"); // 5: DBType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHOSEN_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChosenBean entity) {
        // The statement is reused across entities. Clearing it first makes a null id or name go in
        // as NULL rather than as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so SQLite assigns the key.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSid());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getCid());
        stmt.bindLong(5, entity.getShow_mode());
        stmt.bindLong(6, entity.getDBType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChosenBean entity) {
        // Same bindings as the DatabaseStatement overload, for the plain Android statement type;
        // the two must change together.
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
        stmt.bindLong(4, entity.getCid());
        stmt.bindLong(5, entity.getShow_mode());
        stmt.bindLong(6, entity.getDBType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row. For example, offset 4 reads the
        // key from cursor column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChosenBean readEntity(Cursor cursor, int offset) {
        // With offset 0, cursor columns 0 to 5 become id, sid, name, cid, show_mode and DBType, in
        // the constructor's argument order.
        ChosenBean entity = new ChosenBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // sid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getInt(offset + 3), // cid
            cursor.getInt(offset + 4), // show_mode
            cursor.getInt(offset + 5) // DBType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChosenBean entity, int offset) {
        // Refills an existing object in place, using the same column mapping as the constructor
        // call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCid(cursor.getInt(offset + 3));
        entity.setShow_mode(cursor.getInt(offset + 4));
        entity.setDBType(cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ChosenBean entity, long rowId) {
        // rowId is the id SQLite returned for the insert; for an INTEGER PRIMARY KEY it equals
        // _id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChosenBean entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChosenBean entity) {
        // True once an id has been set by hand or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update calls for this entity type.
        return true;
    }
    
}
