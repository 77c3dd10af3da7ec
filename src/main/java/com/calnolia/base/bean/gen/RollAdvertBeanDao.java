/*
 * Maps RollAdvertBean objects to rows of the ROLL_ADVERT_BEAN table for greenDAO. Ten of the
 * eleven columns are nullable TEXT, sid included, and DBType is the only NOT NULL value besides
 * the auto-assigned _id. bindValues writes fields in property order at bind index ordinal + 1, and
 * both readEntity overloads read them back in the same order from a cursor offset. Properties,
 * createTable, binding and reading must therefore stay in step. The generated _id of an inserted
 * row is written back to the entity through updateKeyAfterInsert, and getKey and hasKey read that
 * id.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.entity.RollAdvertBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ROLL_ADVERT_BEAN".
*/
public class RollAdvertBeanDao extends AbstractDao<RollAdvertBean, Long> {

    public static final String TABLENAME = "ROLL_ADVERT_BEAN";

    /**
     * Properties of entity RollAdvertBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property records ordinal, Java type, field name, primary-key flag and column name;
         * query builders use these, and the ordinal must equal the column's place in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, String.class, "sid", false, "SID");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Shareable = new Property(4, String.class, "shareable", false, "SHAREABLE");
        public final static Property Shareurl = new Property(5, String.class, "shareurl", false, "SHAREURL");
        public final static Property Sharecontent = new Property(6, String.class, "sharecontent", false, "SHARECONTENT");
        public final static Property Shareicon = new Property(7, String.class, "shareicon", false, "SHAREICON");
        public final static Property Event_type = new Property(8, String.class, "event_type", false, "EVENT_TYPE");
        public final static Property Event_args = new Property(9, String.class, "event_args", false, "EVENT_ARGS");
        /**
         * DBType is a primitive int, so it never holds null and maps to an INTEGER NOT NULL
         * column.
         */
        public final static Property DBType = new Property(10, int.class, "DBType", false, "DBTYPE");
    }


    public RollAdvertBeanDao(DaoConfig config) {
        super(config);
    }
    
    public RollAdvertBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Unlike REGION_INFO's sid, SID here is TEXT, matching the String type of this entity's
        // sid.
        db.execSQL("CREATE TABLE " + constraint + "\"ROLL_ADVERT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SID\" TEXT," + // 1: sid
                "\"URL\" TEXT," + // 2: url
                "\"TITLE\" TEXT," + // 3: title
                "\"SHAREABLE\" TEXT," + // 4: shareable
                "\"SHAREURL\" TEXT," + // 5: shareurl
                "\"SHARECONTENT\" TEXT," + // 6: sharecontent
                "\"SHAREICON\" TEXT," + // 7: shareicon
                "\"EVENT_TYPE\" TEXT," + // 8: event_type
                "\"EVENT_ARGS\" TEXT," + // 9: event_args
                "\"DBTYPE\" INTEGER NOT NULL);"); // 10: DBType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a table that was never created succeeds quietly
        // instead of raising an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROLL_ADVERT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RollAdvertBean entity) {
        // Cleared first so each null field skipped below ends up as SQL NULL instead of keeping a
        // value bound for an earlier entity on this reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // String fields are bound only when non-null; a parameter left cleared stores NULL, which
        // the nullable TEXT columns accept.
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String shareable = entity.getShareable();
        if (shareable != null) {
            stmt.bindString(5, shareable);
        }

        String shareurl = entity.getShareurl();
        if (shareurl != null) {
            stmt.bindString(6, shareurl);
        }

        String sharecontent = entity.getSharecontent();
        if (sharecontent != null) {
            stmt.bindString(7, sharecontent);
        }

        String shareicon = entity.getShareicon();
        if (shareicon != null) {
            stmt.bindString(8, shareicon);
        }

        String event_type = entity.getEvent_type();
        if (event_type != null) {
            stmt.bindString(9, event_type);
        }

        String event_args = entity.getEvent_args();
        if (event_args != null) {
            stmt.bindString(10, event_args);
        }
        // Bind index 11 is DBType's ordinal 10 plus one; it is always bound because the int has no
        // null state.
        stmt.bindLong(11, entity.getDBType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RollAdvertBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String shareable = entity.getShareable();
        if (shareable != null) {
            stmt.bindString(5, shareable);
        }

        String shareurl = entity.getShareurl();
        if (shareurl != null) {
            stmt.bindString(6, shareurl);
        }

        String sharecontent = entity.getSharecontent();
        if (sharecontent != null) {
            stmt.bindString(7, sharecontent);
        }

        String shareicon = entity.getShareicon();
        if (shareicon != null) {
            stmt.bindString(8, shareicon);
        }

        String event_type = entity.getEvent_type();
        if (event_type != null) {
            stmt.bindString(9, event_type);
        }

        String event_args = entity.getEvent_args();
        if (event_args != null) {
            stmt.bindString(10, event_args);
        }
        stmt.bindLong(11, entity.getDBType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column at offset + 0; a NULL there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RollAdvertBean readEntity(Cursor cursor, int offset) {
        RollAdvertBean entity = new RollAdvertBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // shareable
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // shareurl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sharecontent
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // shareicon
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // event_type
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // event_args
            cursor.getInt(offset + 10) // DBType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RollAdvertBean entity, int offset) {
        // Refills an existing entity in place, using the same column order and null handling as
        // the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setShareable(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setShareurl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSharecontent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setShareicon(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEvent_type(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEvent_args(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDBType(cursor.getInt(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RollAdvertBean entity, long rowId) {
        // The rowId returned by the SQLite insert becomes the entity's id, so a bean inserted with
        // id null afterwards reports hasKey true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RollAdvertBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RollAdvertBean entity) {
        // Unlike getKey, this dereferences entity without a null check, so callers must pass a
        // non-null bean.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base DAO write values such as the generated row id back into
        // entities.
        return true;
    }
    
}
