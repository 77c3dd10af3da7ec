/*
 * Maps TaskLog objects to rows of the TASK_LOG table for greenDAO, with the entity's sid field as
 * the primary key stored in the "_id" column. bindValues fills insert and update statements field
 * by field at bind index ordinal + 1. It binds uid and the three date strings only when non-null,
 * and the int and double fields on every call. The readEntity overloads read the same ten columns
 * back from a cursor offset. After an insert, updateKeyAfterInsert stores the SQLite row id into
 * sid, which getKey and hasKey then use to identify the record.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.TaskLog;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TASK_LOG".
*/
public class TaskLogDao extends AbstractDao<TaskLog, Long> {

    public static final String TABLENAME = "TASK_LOG";

    /**
     * Properties of entity TaskLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Here the key property is named sid, not id, while its column is still "_id"; queries on
         * the key must use Sid.
         */
        public final static Property Sid = new Property(0, Long.class, "sid", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Taskid = new Property(2, int.class, "taskid", false, "TASKID");
        public final static Property TaskState = new Property(3, int.class, "taskState", false, "TASK_STATE");
        public final static Property TaskDate = new Property(4, String.class, "taskDate", false, "TASK_DATE");
        public final static Property EndDate = new Property(5, String.class, "endDate", false, "END_DATE");
        public final static Property CompleteCount = new Property(6, int.class, "completeCount", false, "COMPLETE_COUNT");
        /**
         * Scores are doubles stored in REAL NOT NULL columns and bound with bindDouble, so
         * fractional values such as 2.5 are kept as written.
         */
        public final static Property TaskScore = new Property(7, double.class, "taskScore", false, "TASK_SCORE");
        public final static Property ActualScore = new Property(8, double.class, "actualScore", false, "ACTUAL_SCORE");
        public final static Property CreateDate = new Property(9, String.class, "createDate", false, "CREATE_DATE");
    }


    public TaskLogDao(DaoConfig config) {
        super(config);
    }
    
    public TaskLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Four columns are nullable TEXT (UID and the three dates); every other column besides _id
        // is NOT NULL because its Java field is a primitive.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_LOG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: sid
                "\"UID\" TEXT," + // 1: uid
                "\"TASKID\" INTEGER NOT NULL ," + // 2: taskid
                "\"TASK_STATE\" INTEGER NOT NULL ," + // 3: taskState
                "\"TASK_DATE\" TEXT," + // 4: taskDate
                "\"END_DATE\" TEXT," + // 5: endDate
                "\"COMPLETE_COUNT\" INTEGER NOT NULL ," + // 6: completeCount
                "\"TASK_SCORE\" REAL NOT NULL ," + // 7: taskScore
                "\"ACTUAL_SCORE\" REAL NOT NULL ," + // 8: actualScore
                "\"CREATE_DATE\" TEXT);"); // 9: createDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_LOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskLog entity) {
        // Without clearing, a null uid or date would leave the value from the statement's previous
        // use bound in its slot.
        stmt.clearBindings();

        Long sid = entity.getSid();
        // A null sid leaves parameter 1 NULL, which makes SQLite generate the row id on insert.
        if (sid != null) {
            stmt.bindLong(1, sid);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        // taskid and taskState are primitive ints, bound at indices 3 and 4 on every call with no
        // null branch.
        stmt.bindLong(3, entity.getTaskid());
        stmt.bindLong(4, entity.getTaskState());

        String taskDate = entity.getTaskDate();
        if (taskDate != null) {
            stmt.bindString(5, taskDate);
        }

        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(6, endDate);
        }
        stmt.bindLong(7, entity.getCompleteCount());
        // Indices 8 and 9 take the two double scores; index 7 above is completeCount.
        stmt.bindDouble(8, entity.getTaskScore());
        stmt.bindDouble(9, entity.getActualScore());

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(10, createDate);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskLog entity) {
        stmt.clearBindings();

        Long sid = entity.getSid();
        if (sid != null) {
            stmt.bindLong(1, sid);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        stmt.bindLong(3, entity.getTaskid());
        stmt.bindLong(4, entity.getTaskState());

        String taskDate = entity.getTaskDate();
        if (taskDate != null) {
            stmt.bindString(5, taskDate);
        }

        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(6, endDate);
        }
        stmt.bindLong(7, entity.getCompleteCount());
        stmt.bindDouble(8, entity.getTaskScore());
        stmt.bindDouble(9, entity.getActualScore());

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(10, createDate);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, so the row's key is known without building the whole entity;
        // NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TaskLog readEntity(Cursor cursor, int offset) {
        TaskLog entity = new TaskLog( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // sid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.getInt(offset + 2), // taskid
            cursor.getInt(offset + 3), // taskState
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // taskDate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // endDate
            cursor.getInt(offset + 6), // completeCount
            cursor.getDouble(offset + 7), // taskScore
            cursor.getDouble(offset + 8), // actualScore
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // createDate
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TaskLog entity, int offset) {
        entity.setSid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTaskid(cursor.getInt(offset + 2));
        entity.setTaskState(cursor.getInt(offset + 3));
        entity.setTaskDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEndDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCompleteCount(cursor.getInt(offset + 6));
        entity.setTaskScore(cursor.getDouble(offset + 7));
        entity.setActualScore(cursor.getDouble(offset + 8));
        entity.setCreateDate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TaskLog entity, long rowId) {
        // The new row id becomes sid, so a log inserted with sid null then reports hasKey true and
        // can be updated by key.
        entity.setSid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TaskLog entity) {
        if(entity != null) {
            return entity.getSid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TaskLog entity) {
        // entity must be non-null here; getKey above is the accessor that tolerates null.
        return entity.getSid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base DAO write the generated key back into TaskLog instances.
        return true;
    }
    
}
