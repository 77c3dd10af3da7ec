/*
 * Maps UserInfo objects to rows of the USER_INFO SQLite table for greenDAO's AbstractDao, which
 * calls these methods when it inserts, updates and loads rows. Each column has one ordinal, and
 * four places must agree on it: the Properties entry, its position in the CREATE TABLE statement,
 * its 1-based bind index (ordinal + 1) in both bindValues overloads, and its cursor position
 * (offset + ordinal) in readKey and both readEntity methods. On insert, bindValues fills
 * parameters 1 to 13 and updateKeyAfterInsert writes the new row id back into the entity. getKey
 * and hasKey then report that id.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.entity.UserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER_INFO".
*/
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    /**
     * The same table name is also written out as a quoted literal in createTable and dropTable, so
     * a rename has to change all three.
     */
    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property marked as primary key and maps to the "_id" column. Because it
         * is a Long rather than a long, an entity that was never inserted can hold null, which
         * hasKey treats as having no key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        /**
         * State, Isauthor, Allow_read_atlas and Favorite_limit are primitive int and their columns
         * are NOT NULL. That is why bindValues binds them without a null check and readEntity
         * reads them with getInt and no isNull test.
         */
        public final static Property State = new Property(2, int.class, "state", false, "STATE");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property Headicon = new Property(4, String.class, "headicon", false, "HEADICON");
        public final static Property Score = new Property(5, String.class, "score", false, "SCORE");
        public final static Property Level = new Property(6, String.class, "level", false, "LEVEL");
        public final static Property Desc = new Property(7, String.class, "desc", false, "DESC");
        public final static Property Isauthor = new Property(8, int.class, "isauthor", false, "ISAUTHOR");
        public final static Property Dealline = new Property(9, String.class, "dealline", false, "DEALLINE");
        public final static Property Allow_read_atlas = new Property(10, int.class, "allow_read_atlas", false, "ALLOW_READ_ATLAS");
        public final static Property Balance = new Property(11, String.class, "balance", false, "BALANCE");
        public final static Property Favorite_limit = new Property(12, int.class, "favorite_limit", false, "FAVORITE_LIMIT");
    }


    public UserInfoDao(DaoConfig config) {
        super(config);
    }
    
    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true adds IF NOT EXISTS, so a second call on a database that already has the
        // table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is an INTEGER PRIMARY KEY, it is SQLite's row id. The rowId an insert
        // returns is therefore the entity's id, and AUTOINCREMENT keeps ids of deleted rows from
        // being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"STATE\" INTEGER NOT NULL ," + // 2: state
                "\"NICKNAME\" TEXT," + // 3: nickname
                "\"HEADICON\" TEXT," + // 4: headicon
                "\"SCORE\" TEXT," + // 5: score
                "\"LEVEL\" TEXT," + // 6: level
                "\"DESC\" TEXT," + // 7: desc
                "\"ISAUTHOR\" INTEGER NOT NULL ," + // 8: isauthor
                "\"DEALLINE\" TEXT," + // 9: dealline
                "\"ALLOW_READ_ATLAS\" INTEGER NOT NULL ," + // 10: allow_read_atlas
                "\"BALANCE\" TEXT," + // 11: balance
                "\"FAVORITE_LIMIT\" INTEGER NOT NULL);"); // 12: favorite_limit
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        // Null fields are skipped rather than bound. Clearing first makes them NULL instead of
        // keeping the previous entity's value on a reused statement: if entity A bound nickname
        // "x" and entity B has a null nickname, B would otherwise be written with "x".
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving the id unbound writes NULL into _id, and SQLite then assigns the next row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        // Bind indices are the Property ordinal plus one: state has ordinal 2, so it is parameter
        // 3, and favorite_limit (ordinal 12) is parameter 13.
        stmt.bindLong(3, entity.getState());

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }

        String headicon = entity.getHeadicon();
        if (headicon != null) {
            stmt.bindString(5, headicon);
        }

        String score = entity.getScore();
        if (score != null) {
            stmt.bindString(6, score);
        }

        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(7, level);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(8, desc);
        }
        stmt.bindLong(9, entity.getIsauthor());

        String dealline = entity.getDealline();
        if (dealline != null) {
            stmt.bindString(10, dealline);
        }
        stmt.bindLong(11, entity.getAllow_read_atlas());

        String balance = entity.getBalance();
        if (balance != null) {
            stmt.bindString(12, balance);
        }
        stmt.bindLong(13, entity.getFavorite_limit());
    }

    /**
     * Does the same binding as the DatabaseStatement overload, for the platform SQLiteStatement.
     * Any column change must be made in both methods in the same way.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        stmt.bindLong(3, entity.getState());

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }

        String headicon = entity.getHeadicon();
        if (headicon != null) {
            stmt.bindString(5, headicon);
        }

        String score = entity.getScore();
        if (score != null) {
            stmt.bindString(6, score);
        }

        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(7, level);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(8, desc);
        }
        stmt.bindLong(9, entity.getIsauthor());

        String dealline = entity.getDealline();
        if (dealline != null) {
            stmt.bindString(10, dealline);
        }
        stmt.bindLong(11, entity.getAllow_read_atlas());

        String balance = entity.getBalance();
        if (balance != null) {
            stmt.bindString(12, balance);
        }
        stmt.bindLong(13, entity.getFavorite_limit());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. The key is the first of
        // them, so with offset 0 it is column 0, and a NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // Column i of the entity is read at offset + i. With offset 3, for example, nickname
        // (ordinal 3) comes from cursor column 6. Nullable TEXT and _id columns turn NULL into
        // null, while the four int columns are read directly.
        UserInfo entity = new UserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.getInt(offset + 2), // state
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // headicon
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // score
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // level
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // desc
            cursor.getInt(offset + 8), // isauthor
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // dealline
            cursor.getInt(offset + 10), // allow_read_atlas
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // balance
            cursor.getInt(offset + 12) // favorite_limit
        );
        return entity;
    }
     
    /**
     * Uses the same column mapping as the constructor path, but overwrites every field of an
     * existing instance, the id included, instead of creating a new one.
     */
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setState(cursor.getInt(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHeadicon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setScore(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLevel(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDesc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsauthor(cursor.getInt(offset + 8));
        entity.setDealline(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAllow_read_atlas(cursor.getInt(offset + 10));
        entity.setBalance(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFavorite_limit(cursor.getInt(offset + 12));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // The rowId from the insert equals _id because _id is the row id column. Storing it lets
        // later updates and deletes find the row, and the value is returned as the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserInfo entity) {
        // Unlike hasKey, this tolerates a null entity and returns null for it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserInfo entity) {
        // Reports a key only once id is set, for example after updateKeyAfterInsert. A null entity
        // throws a NullPointerException here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that fields of existing UserInfo objects can be written, as
        // updateKeyAfterInsert and the three-argument readEntity do.
        return true;
    }
    
}
