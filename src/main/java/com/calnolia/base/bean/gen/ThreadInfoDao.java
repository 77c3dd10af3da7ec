/*
 * Maps ThreadInfo objects to rows of the THREAD_INFO table for greenDAO. Unlike the neighbouring
 * DAOs, the table has no declared primary key, so the key type is Void. bindValues writes all
 * eight fields by property order, with only url and fielPath nullable, and the readEntity
 * overloads read them back from a cursor offset. readKey, getKey and updateKeyAfterInsert all
 * return null and hasKey returns false, so no entity here ever carries a key for the base DAO to
 * look up or write back.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.ThreadInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "THREAD_INFO".
*/
public class ThreadInfoDao extends AbstractDao<ThreadInfo, Void> {

    public static final String TABLENAME = "THREAD_INFO";

    /**
     * Properties of entity ThreadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * id is an ordinary int column, not a key: its flag is false, and nothing in the schema
         * stops two rows from sharing the same id.
         */
        public final static Property Id = new Property(0, int.class, "id", false, "ID");
        public final static Property Fid = new Property(1, int.class, "fid", false, "FID");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property FielPath = new Property(3, String.class, "fielPath", false, "FIEL_PATH");
        /**
         * start, end, size and finished are longs stored in INTEGER NOT NULL columns, bound with
         * bindLong and read with getLong.
         */
        public final static Property Start = new Property(4, long.class, "start", false, "START");
        public final static Property End = new Property(5, long.class, "end", false, "END");
        public final static Property Size = new Property(6, long.class, "size", false, "SIZE");
        public final static Property Finished = new Property(7, long.class, "finished", false, "FINISHED");
    }


    public ThreadInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ThreadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is declared PRIMARY KEY, so SQLite keeps only its implicit rowid, which this
        // DAO never maps. END is an SQLite keyword, and the double quotes let it serve as a column
        // name.
        db.execSQL("CREATE TABLE " + constraint + "\"THREAD_INFO\" (" + //
                "\"ID\" INTEGER NOT NULL ," + // 0: id
                "\"FID\" INTEGER NOT NULL ," + // 1: fid
                "\"URL\" TEXT," + // 2: url
                "\"FIEL_PATH\" TEXT," + // 3: fielPath
                "\"START\" INTEGER NOT NULL ," + // 4: start
                "\"END\" INTEGER NOT NULL ," + // 5: end
                "\"SIZE\" INTEGER NOT NULL ," + // 6: size
                "\"FINISHED\" INTEGER NOT NULL);"); // 7: finished
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"THREAD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ThreadInfo entity) {
        stmt.clearBindings();
        // Every field is bound on each call except a null url or fielPath, whose slots stay NULL
        // after clearBindings; index 1 receives the plain id column, not a key.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getFid());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        String fielPath = entity.getFielPath();
        if (fielPath != null) {
            stmt.bindString(4, fielPath);
        }
        stmt.bindLong(5, entity.getStart());
        stmt.bindLong(6, entity.getEnd());
        stmt.bindLong(7, entity.getSize());
        stmt.bindLong(8, entity.getFinished());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ThreadInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getFid());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        String fielPath = entity.getFielPath();
        if (fielPath != null) {
            stmt.bindString(4, fielPath);
        }
        stmt.bindLong(5, entity.getStart());
        stmt.bindLong(6, entity.getEnd());
        stmt.bindLong(7, entity.getSize());
        stmt.bindLong(8, entity.getFinished());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column to read, so the key is always null whatever the cursor holds.
        return null;
    }    

    @Override
    public ThreadInfo readEntity(Cursor cursor, int offset) {
        ThreadInfo entity = new ThreadInfo( //
            cursor.getInt(offset + 0), // id
            cursor.getInt(offset + 1), // fid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fielPath
            cursor.getLong(offset + 4), // start
            cursor.getLong(offset + 5), // end
            cursor.getLong(offset + 6), // size
            cursor.getLong(offset + 7) // finished
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ThreadInfo entity, int offset) {
        entity.setId(cursor.getInt(offset + 0));
        entity.setFid(cursor.getInt(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFielPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStart(cursor.getLong(offset + 4));
        entity.setEnd(cursor.getLong(offset + 5));
        entity.setSize(cursor.getLong(offset + 6));
        entity.setFinished(cursor.getLong(offset + 7));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(ThreadInfo entity, long rowId) {
        // Unused for entities without a primary key
        return null;
    }
    
    @Override
    public Void getKey(ThreadInfo entity) {
        return null;
    }

    @Override
    public boolean hasKey(ThreadInfo entity) {
        // With false here, greenDAO's save() always takes the insert path, so saving the same
        // ThreadInfo twice stores two rows.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
