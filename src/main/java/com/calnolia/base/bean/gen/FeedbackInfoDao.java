/*
 * Maps FeedbackInfo objects to the FEEDBACK_INFO table through greenDAO's AbstractDao, keyed by a
 * nullable Long id. The five Property ordinals set the single column order that createTable, the
 * two bindValues overloads and the two readEntity methods follow: ordinal n is parameter n+1 and
 * cursor column offset+n. bindValues moves an entity into a statement, readEntity moves a cursor
 * row back out, and updateKeyAfterInsert writes the new row id into the entity.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.entity.FeedbackInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FEEDBACK_INFO".
*/
public class FeedbackInfoDao extends AbstractDao<FeedbackInfo, Long> {

    public static final String TABLENAME = "FEEDBACK_INFO";

    /**
     * Properties of entity FeedbackInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sid = new Property(1, String.class, "sid", false, "SID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property CreateDate = new Property(3, String.class, "createDate", false, "CREATE_DATE");
        /**
         * IsReplay is a primitive int, so its column is NOT NULL, while Sid, Content and
         * CreateDate stay nullable.
         */
        public final static Property IsReplay = new Property(4, int.class, "isReplay", false, "IS_REPLAY");
    }


    public FeedbackInfoDao(DaoConfig config) {
        super(config);
    }
    
    public FeedbackInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column list must keep the Property order. Adding a column in the middle here without
        // shifting every bind index and cursor offset would write and read values in the wrong
        // columns.
        db.execSQL("CREATE TABLE " + constraint + "\"FEEDBACK_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SID\" TEXT," + // 1: sid
                "\"CONTENT\" TEXT," + // 2: content
                "\"CREATE_DATE\" TEXT," + // 3: createDate
                "\"IS_REPLAY\" INTEGER NOT NULL);"); // 4: isReplay
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FEEDBACK_INFO\"";
        db.execSQL(sql);
    }

    /**
     * After clearBindings, a null sid, content or createDate is simply not bound and ends up NULL.
     * For example, id null, sid "a", content null, createDate null and isReplay 1 bind only
     * parameters 2 and 5, leaving 1, 3 and 4 NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FeedbackInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(4, createDate);
        }
        stmt.bindLong(5, entity.getIsReplay());
    }

    /**
     * Mirrors the DatabaseStatement overload parameter for parameter.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FeedbackInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(4, createDate);
        }
        stmt.bindLong(5, entity.getIsReplay());
    }

    /**
     * With offset 5, for instance when this table's columns follow five others in a joined query,
     * the key is read from column 5.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * IS_REPLAY cannot hold NULL because of its constraint, which is why it is read with getInt
     * and no isNull check.
     */
    @Override
    public FeedbackInfo readEntity(Cursor cursor, int offset) {
        FeedbackInfo entity = new FeedbackInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createDate
            cursor.getInt(offset + 4) // isReplay
        );
        return entity;
    }
     
    /**
     * Overwrites all five fields of the given object rather than allocating a new one.
     */
    @Override
    public void readEntity(Cursor cursor, FeedbackInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsReplay(cursor.getInt(offset + 4));
     }
    
    /**
     * The returned rowId is the same value that is now stored in the entity's id.
     */
    @Override
    protected final Long updateKeyAfterInsert(FeedbackInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FeedbackInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Throws NullPointerException on a null entity, unlike getKey, which returns null.
     */
    @Override
    public boolean hasKey(FeedbackInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
