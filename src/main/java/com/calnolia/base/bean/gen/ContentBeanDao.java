/*
 * Maps ContentBean objects to the CONTENT_BEAN table for greenDAO, with a nullable Long id as the
 * key. The column order _id, BOOKSID, SID, TITLE, CONTENT, BACK_UP_CONTENT, IS_GRAFFITI, TYPE_VIEW
 * is shared by the CREATE statement, the Properties positions, the bind indices in bindValues and
 * the cursor offsets in readEntity. Any column added or moved has to change in all four places.
 * Inserts return a row id that updateKeyAfterInsert copies into the entity, which then makes
 * hasKey true.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.entity.ContentBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CONTENT_BEAN".
*/
public class ContentBeanDao extends AbstractDao<ContentBean, Long> {

    /**
     * The same name appears quoted in createTable and dropTable and must stay in step with it.
     */
    public static final String TABLENAME = "CONTENT_BEAN";

    /**
     * Properties of entity ContentBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Positions run from 0 to 7. A property at position p binds at index p + 1 and is read at
         * cursor column offset + p; for example, Content at 4 binds at 5 and is read at offset +
         * 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Booksid = new Property(1, int.class, "booksid", false, "BOOKSID");
        public final static Property Sid = new Property(2, int.class, "sid", false, "SID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property BackUpContent = new Property(5, String.class, "backUpContent", false, "BACK_UP_CONTENT");
        public final static Property IsGraffiti = new Property(6, int.class, "isGraffiti", false, "IS_GRAFFITI");
        public final static Property TypeView = new Property(7, int.class, "typeView", false, "TYPE_VIEW");
    }


    public ContentBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructor used when the DAO is part of a DaoSession, passing that session to the base
     * class.
     */
    public ContentBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement gets IF NOT EXISTS, so calling it on a database that
        // already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TITLE, CONTENT and BACK_UP_CONTENT are TEXT columns without NOT NULL, so they can store
        // NULL. The integer columns are NOT NULL and map to primitive int fields.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTENT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOKSID\" INTEGER NOT NULL ," + // 1: booksid
                "\"SID\" INTEGER NOT NULL ," + // 2: sid
                "\"TITLE\" TEXT," + // 3: title
                "\"CONTENT\" TEXT," + // 4: content
                "\"BACK_UP_CONTENT\" TEXT," + // 5: backUpContent
                "\"IS_GRAFFITI\" INTEGER NOT NULL ," + // 6: isGraffiti
                "\"TYPE_VIEW\" INTEGER NOT NULL);"); // 7: typeView
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTENT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContentBean entity) {
        // Clearing resets every parameter to NULL, so a skipped null string is written as NULL and
        // not as a value left over from an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound; the AUTOINCREMENT column then gets a new id from SQLite.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBooksid());
        stmt.bindLong(3, entity.getSid());

        // Each of the three text fields is bound only when non-null, at indices 4, 5 and 6
        // respectively.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }

        String backUpContent = entity.getBackUpContent();
        if (backUpContent != null) {
            stmt.bindString(6, backUpContent);
        }
        stmt.bindLong(7, entity.getIsGraffiti());
        stmt.bindLong(8, entity.getTypeView());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContentBean entity) {
        // Mirror of the DatabaseStatement overload for the Android statement type; both must bind
        // identical indices.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBooksid());
        stmt.bindLong(3, entity.getSid());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }

        String backUpContent = entity.getBackUpContent();
        if (backUpContent != null) {
            stmt.bindString(6, backUpContent);
        }
        stmt.bindLong(7, entity.getIsGraffiti());
        stmt.bindLong(8, entity.getTypeView());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, without building an entity, and returns null for a
        // NULL _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ContentBean readEntity(Cursor cursor, int offset) {
        // The three string columns are null-checked so that NULL becomes a Java null. The int
        // columns are read directly because the schema forbids NULL there.
        ContentBean entity = new ContentBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // booksid
            cursor.getInt(offset + 2), // sid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // backUpContent
            cursor.getInt(offset + 6), // isGraffiti
            cursor.getInt(offset + 7) // typeView
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ContentBean entity, int offset) {
        // Refills an existing entity in place instead of allocating a new one; the column mapping
        // is the same as in the constructor call.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBooksid(cursor.getInt(offset + 1));
        entity.setSid(cursor.getInt(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBackUpContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsGraffiti(cursor.getInt(offset + 6));
        entity.setTypeView(cursor.getInt(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ContentBean entity, long rowId) {
        // Stores the SQLite row id, which for this INTEGER PRIMARY KEY is the _id value, and
        // returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ContentBean entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContentBean entity) {
        // True when the entity carries an id; the entity itself must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on ContentBean rows.
        return true;
    }
    
}
