/*
 * Maps UpdateBookInfo objects to rows of the UPDATE_BOOK_INFO table for greenDAO, keyed by an
 * auto-incremented id in the "_id" column. bindValues writes the eight fields by 1-based position.
 * It binds name, num and date only when non-null, and the int fields sid, progress, state and
 * groupid every time. The readEntity overloads read the same columns back from a cursor offset.
 * Properties, createTable, the bind indices and the cursor reads share one column order, so a new
 * field needs an entry in each. After an insert the SQLite row id is copied into id.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.entity.UpdateBookInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "UPDATE_BOOK_INFO".
*/
public class UpdateBookInfoDao extends AbstractDao<UpdateBookInfo, Long> {

    public static final String TABLENAME = "UPDATE_BOOK_INFO";

    /**
     * Properties of entity UpdateBookInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, int.class, "sid", false, "SID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Num = new Property(3, String.class, "num", false, "NUM");
        /**
         * date is a String mapped to a TEXT column named DATE, so this DAO does no date conversion
         * and stores values exactly as given.
         */
        public final static Property Date = new Property(4, String.class, "date", false, "DATE");
        public final static Property Progress = new Property(5, int.class, "progress", false, "PROGRESS");
        public final static Property State = new Property(6, int.class, "state", false, "STATE");
        public final static Property Groupid = new Property(7, int.class, "groupid", false, "GROUPID");
    }


    public UpdateBookInfoDao(DaoConfig config) {
        super(config);
    }
    
    public UpdateBookInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SID, PROGRESS, STATE and GROUPID are NOT NULL because their fields are primitive ints;
        // NAME, NUM and DATE are nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"UPDATE_BOOK_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SID\" INTEGER NOT NULL ," + // 1: sid
                "\"NAME\" TEXT," + // 2: name
                "\"NUM\" TEXT," + // 3: num
                "\"DATE\" TEXT," + // 4: date
                "\"PROGRESS\" INTEGER NOT NULL ," + // 5: progress
                "\"STATE\" INTEGER NOT NULL ," + // 6: state
                "\"GROUPID\" INTEGER NOT NULL);"); // 7: groupid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a missing table does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPDATE_BOOK_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UpdateBookInfo entity) {
        // Cleared first so that a null name, num or date binds as NULL instead of keeping a value
        // left from the statement's previous use.
        stmt.clearBindings();

        Long id = entity.getId();
        // Skipping a null id leaves parameter 1 NULL, so SQLite picks the next AUTOINCREMENT value
        // on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSid());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String num = entity.getNum();
        if (num != null) {
            stmt.bindString(4, num);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }
        // Indices 6 to 8 follow property ordinals 5 to 7: progress, state, groupid.
        stmt.bindLong(6, entity.getProgress());
        stmt.bindLong(7, entity.getState());
        stmt.bindLong(8, entity.getGroupid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UpdateBookInfo entity) {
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

        String num = entity.getNum();
        if (num != null) {
            stmt.bindString(4, num);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }
        stmt.bindLong(6, entity.getProgress());
        stmt.bindLong(7, entity.getState());
        stmt.bindLong(8, entity.getGroupid());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UpdateBookInfo readEntity(Cursor cursor, int offset) {
        UpdateBookInfo entity = new UpdateBookInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // sid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // num
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // date
            cursor.getInt(offset + 5), // progress
            cursor.getInt(offset + 6), // state
            cursor.getInt(offset + 7) // groupid
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UpdateBookInfo entity, int offset) {
        // Overwrites every field of an existing entity, id included, using the same column order
        // as the constructor above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNum(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProgress(cursor.getInt(offset + 5));
        entity.setState(cursor.getInt(offset + 6));
        entity.setGroupid(cursor.getInt(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UpdateBookInfo entity, long rowId) {
        // E.g. an insert that returns row id 12 sets id to 12 and returns 12 as the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UpdateBookInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UpdateBookInfo entity) {
        // Requires a non-null entity; a null id is what an entity has before the DAO assigns one
        // on insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
