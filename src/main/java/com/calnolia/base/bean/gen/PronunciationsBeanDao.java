/*
 * Maps PronunciationsBean objects to the PRONUNCIATIONS_BEAN table through greenDAO's AbstractDao,
 * keyed by a Long stored in _id. The table has four columns: the auto-assigned key, a NOT NULL
 * integer idX, and two nullable text columns, word and sound. Entities flow into statements
 * through bindValues at positions 1 to 4 and back out of cursors through readKey and readEntity at
 * offset plus ordinal. All these places must therefore list the columns in the same order.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.entity.PronunciationsBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PRONUNCIATIONS_BEAN".
*/
public class PronunciationsBeanDao extends AbstractDao<PronunciationsBean, Long> {

    public static final String TABLENAME = "PRONUNCIATIONS_BEAN";

    /**
     * Properties of entity PronunciationsBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * IdX is separate from the primary key Id. It is a plain int column, ID_X, with no
         * uniqueness constraint in the table definition.
         */
        public final static Property IdX = new Property(1, int.class, "idX", false, "ID_X");
        public final static Property Word = new Property(2, String.class, "word", false, "WORD");
        public final static Property Sound = new Property(3, String.class, "sound", false, "SOUND");
    }


    public PronunciationsBeanDao(DaoConfig config) {
        super(config);
    }
    
    public PronunciationsBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists false, calling this on a database that already has the table fails.
        db.execSQL("CREATE TABLE " + constraint + "\"PRONUNCIATIONS_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ID_X\" INTEGER NOT NULL ," + // 1: idX
                "\"WORD\" TEXT," + // 2: word
                "\"SOUND\" TEXT);"); // 3: sound
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRONUNCIATIONS_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Unbound positions are NULL. For an entity with id null, idX 3, word set and sound null, only
     * parameters 2 and 3 get values.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PronunciationsBean entity) {
        // Removes values from the previous use of the statement, so a null word or sound is not
        // written with an old value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getIdX());

        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(3, word);
        }

        String sound = entity.getSound();
        if (sound != null) {
            stmt.bindString(4, sound);
        }
    }

    /**
     * Same bindings for a native SQLiteStatement; change both methods together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PronunciationsBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getIdX());

        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(3, word);
        }

        String sound = entity.getSound();
        if (sound != null) {
            stmt.bindString(4, sound);
        }
    }

    /**
     * Returns null when the key column at that offset is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Columns are read at offset plus ordinal, in the order id, idX, word, sound.
     */
    @Override
    public PronunciationsBean readEntity(Cursor cursor, int offset) {
        PronunciationsBean entity = new PronunciationsBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // idX
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // word
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // sound
        );
        return entity;
    }
     
    /**
     * Overwrites all four fields of an existing instance from the row, with NULL columns becoming
     * null.
     */
    @Override
    public void readEntity(Cursor cursor, PronunciationsBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdX(cursor.getInt(offset + 1));
        entity.setWord(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSound(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /**
     * Copies the inserted row id into the entity's id and returns it.
     */
    @Override
    protected final Long updateKeyAfterInsert(PronunciationsBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PronunciationsBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this does not accept a null entity.
     */
    @Override
    public boolean hasKey(PronunciationsBean entity) {
        return entity.getId() != null;
    }

    /**
     * Allows the base class to write the generated key back into the entity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
