/*
 * Maps NotesBean objects to rows of the NOTES_BEAN SQLite table through greenDAO's AbstractDao,
 * keyed by a Long in the _id column. createTable and dropTable manage the schema. The two
 * bindValues methods copy an entity's fields into the parameters of a prepared statement for
 * writing, and readKey and the two readEntity methods turn a cursor row back into a key or an
 * entity. The Properties ordinals, the column order in createTable, the bind positions (ordinal
 * plus one) and the cursor positions (offset plus ordinal) all describe the same 21 columns, so a
 * new column has to go in at the same place in each. After an insert, updateKeyAfterInsert writes
 * the new row id back into the entity so later updates and deletes can find the row.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.ocs_read.NotesBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "NOTES_BEAN".
*/
public class NotesBeanDao extends AbstractDao<NotesBean, Long> {

    /**
     * Kept equal to the quoted name in createTable and dropTable so every part of the DAO
     * addresses the same table.
     */
    public static final String TABLENAME = "NOTES_BEAN";

    /**
     * Properties of entity NotesBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's position, so _id at 0 is read from cursor offset + 0
         * and bound at parameter 1. Only this property is flagged as the primary key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * fid is a primitive int, so its column is declared NOT NULL and it is bound and read
         * without any null check.
         */
        public final static Property Fid = new Property(1, int.class, "fid", false, "FID");
        public final static Property Guid = new Property(2, String.class, "guid", false, "GUID");
        public final static Property Datatype = new Property(3, String.class, "datatype", false, "DATATYPE");
        public final static Property Bookid = new Property(4, String.class, "bookid", false, "BOOKID");
        public final static Property Bookuuid = new Property(5, String.class, "bookuuid", false, "BOOKUUID");
        public final static Property Version = new Property(6, String.class, "version", false, "VERSION");
        public final static Property Bookname = new Property(7, String.class, "bookname", false, "BOOKNAME");
        public final static Property Chaptername = new Property(8, String.class, "chaptername", false, "CHAPTERNAME");
        public final static Property Chapteruuid = new Property(9, String.class, "chapteruuid", false, "CHAPTERUUID");
        public final static Property Ispublish = new Property(10, String.class, "ispublish", false, "ISPUBLISH");
        public final static Property Level = new Property(11, String.class, "level", false, "LEVEL");
        public final static Property Notecontent = new Property(12, String.class, "notecontent", false, "NOTECONTENT");
        public final static Property Operatetype = new Property(13, String.class, "operatetype", false, "OPERATETYPE");
        public final static Property Updatetime = new Property(14, String.class, "updatetime", false, "UPDATETIME");
        public final static Property Versionname = new Property(15, String.class, "versionname", false, "VERSIONNAME");
        public final static Property Markname = new Property(16, String.class, "markname", false, "MARKNAME");
        /**
         * Camel-case field names map to underscored column names, for example startOcsUnitSign to
         * START_OCS_UNIT_SIGN. Hand-written SQL must use the column name, not the field name.
         */
        public final static Property StartOcsUnitSign = new Property(17, String.class, "startOcsUnitSign", false, "START_OCS_UNIT_SIGN");
        public final static Property SelectObjStr = new Property(18, String.class, "selectObjStr", false, "SELECT_OBJ_STR");
        public final static Property Uid = new Property(19, String.class, "uid", false, "UID");
        /**
         * This is the last ordinal, 20, so the table has 21 columns and the highest bind parameter
         * is 21. Like fid, it is a primitive int held in a NOT NULL column.
         */
        public final static Property UploadState = new Property(20, int.class, "uploadState", false, "UPLOAD_STATE");
    }


    /**
     * Builds the DAO from a DaoConfig alone, without a session.
     */
    public NotesBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the constructor above, but also passes the owning DaoSession to the base class.
     */
    public NotesBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "NOTES_BEAN"
        // (...), which does nothing when the table is already there. With false, a second call
        // fails because the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an INTEGER PRIMARY KEY AUTOINCREMENT, so when it is left NULL on insert SQLite
        // picks a new id larger than any it has handed out for this table. The trailing comments
        // give each column's ordinal, which must match Properties.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTES_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"FID\" INTEGER NOT NULL ," + // 1: fid
                "\"GUID\" TEXT," + // 2: guid
                "\"DATATYPE\" TEXT," + // 3: datatype
                "\"BOOKID\" TEXT," + // 4: bookid
                "\"BOOKUUID\" TEXT," + // 5: bookuuid
                "\"VERSION\" TEXT," + // 6: version
                "\"BOOKNAME\" TEXT," + // 7: bookname
                "\"CHAPTERNAME\" TEXT," + // 8: chaptername
                "\"CHAPTERUUID\" TEXT," + // 9: chapteruuid
                "\"ISPUBLISH\" TEXT," + // 10: ispublish
                "\"LEVEL\" TEXT," + // 11: level
                "\"NOTECONTENT\" TEXT," + // 12: notecontent
                "\"OPERATETYPE\" TEXT," + // 13: operatetype
                "\"UPDATETIME\" TEXT," + // 14: updatetime
                "\"VERSIONNAME\" TEXT," + // 15: versionname
                "\"MARKNAME\" TEXT," + // 16: markname
                "\"START_OCS_UNIT_SIGN\" TEXT," + // 17: startOcsUnitSign
                "\"SELECT_OBJ_STR\" TEXT," + // 18: selectObjStr
                "\"UID\" TEXT," + // 19: uid
                "\"UPLOAD_STATE\" INTEGER NOT NULL);"); // 20: uploadState
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true adds IF EXISTS so that dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTES_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills the 21 parameters of a write statement from entity, in Properties order. A Java null
     * leaves its parameter unbound, which SQLite treats as NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, NotesBean entity) {
        // Statements are reused across entities, so earlier values are cleared first. Without
        // this, a null field would keep the value bound for the previous entity.
        stmt.clearBindings();

        Long _id = entity.get_id();
        // A null _id stays NULL, letting the AUTOINCREMENT column assign the id on insert. A set
        // _id is written as given, for example 7 targets row 7.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // fid has no null branch because an int cannot be null, matching the NOT NULL column.
        stmt.bindLong(2, entity.getFid());

        // Every String field below follows this pattern: it is bound as text when present and
        // otherwise left NULL.
        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(3, guid);
        }

        String datatype = entity.getDatatype();
        if (datatype != null) {
            stmt.bindString(4, datatype);
        }

        String bookid = entity.getBookid();
        if (bookid != null) {
            stmt.bindString(5, bookid);
        }

        String bookuuid = entity.getBookuuid();
        if (bookuuid != null) {
            stmt.bindString(6, bookuuid);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(7, version);
        }

        String bookname = entity.getBookname();
        if (bookname != null) {
            stmt.bindString(8, bookname);
        }

        String chaptername = entity.getChaptername();
        if (chaptername != null) {
            stmt.bindString(9, chaptername);
        }

        String chapteruuid = entity.getChapteruuid();
        if (chapteruuid != null) {
            stmt.bindString(10, chapteruuid);
        }

        String ispublish = entity.getIspublish();
        if (ispublish != null) {
            stmt.bindString(11, ispublish);
        }

        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(12, level);
        }

        String notecontent = entity.getNotecontent();
        if (notecontent != null) {
            stmt.bindString(13, notecontent);
        }

        String operatetype = entity.getOperatetype();
        if (operatetype != null) {
            stmt.bindString(14, operatetype);
        }

        String updatetime = entity.getUpdatetime();
        if (updatetime != null) {
            stmt.bindString(15, updatetime);
        }

        String versionname = entity.getVersionname();
        if (versionname != null) {
            stmt.bindString(16, versionname);
        }

        String markname = entity.getMarkname();
        if (markname != null) {
            stmt.bindString(17, markname);
        }

        String startOcsUnitSign = entity.getStartOcsUnitSign();
        if (startOcsUnitSign != null) {
            stmt.bindString(18, startOcsUnitSign);
        }

        String selectObjStr = entity.getSelectObjStr();
        if (selectObjStr != null) {
            stmt.bindString(19, selectObjStr);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(20, uid);
        }
        // Position 21 is the last parameter; uploadState is always bound.
        stmt.bindLong(21, entity.getUploadState());
    }

    /**
     * Same bindings for a native Android SQLiteStatement. It must stay identical to the
     * DatabaseStatement version, or stored rows would differ depending on which statement type the
     * base class uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NotesBean entity) {
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getFid());

        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(3, guid);
        }

        String datatype = entity.getDatatype();
        if (datatype != null) {
            stmt.bindString(4, datatype);
        }

        String bookid = entity.getBookid();
        if (bookid != null) {
            stmt.bindString(5, bookid);
        }

        String bookuuid = entity.getBookuuid();
        if (bookuuid != null) {
            stmt.bindString(6, bookuuid);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(7, version);
        }

        String bookname = entity.getBookname();
        if (bookname != null) {
            stmt.bindString(8, bookname);
        }

        String chaptername = entity.getChaptername();
        if (chaptername != null) {
            stmt.bindString(9, chaptername);
        }

        String chapteruuid = entity.getChapteruuid();
        if (chapteruuid != null) {
            stmt.bindString(10, chapteruuid);
        }

        String ispublish = entity.getIspublish();
        if (ispublish != null) {
            stmt.bindString(11, ispublish);
        }

        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(12, level);
        }

        String notecontent = entity.getNotecontent();
        if (notecontent != null) {
            stmt.bindString(13, notecontent);
        }

        String operatetype = entity.getOperatetype();
        if (operatetype != null) {
            stmt.bindString(14, operatetype);
        }

        String updatetime = entity.getUpdatetime();
        if (updatetime != null) {
            stmt.bindString(15, updatetime);
        }

        String versionname = entity.getVersionname();
        if (versionname != null) {
            stmt.bindString(16, versionname);
        }

        String markname = entity.getMarkname();
        if (markname != null) {
            stmt.bindString(17, markname);
        }

        String startOcsUnitSign = entity.getStartOcsUnitSign();
        if (startOcsUnitSign != null) {
            stmt.bindString(18, startOcsUnitSign);
        }

        String selectObjStr = entity.getSelectObjStr();
        if (selectObjStr != null) {
            stmt.bindString(19, selectObjStr);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(20, uid);
        }
        stmt.bindLong(21, entity.getUploadState());
    }

    /**
     * Reads only the primary key. offset is the index of this entity's first column in the cursor,
     * so the key is column 0 for a plain row and column 5 when five other columns come first.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new NotesBean from the 21 columns starting at offset, passing them to the
     * constructor in column order. For offset 0, guid comes from column 2 and uploadState from
     * column 20.
     */
    @Override
    public NotesBean readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first so a SQL NULL becomes a Java null. fid
        // and uploadState are read directly as int.
        NotesBean entity = new NotesBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getInt(offset + 1), // fid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // guid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // datatype
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bookid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bookuuid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // version
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // bookname
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // chaptername
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // chapteruuid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // ispublish
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // level
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // notecontent
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // operatetype
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // updatetime
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // versionname
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // markname
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // startOcsUnitSign
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // selectObjStr
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // uid
            cursor.getInt(offset + 20) // uploadState
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the cursor row, including setting fields
     * to null where the column is NULL, so nothing from the entity's earlier state survives.
     */
    @Override
    public void readEntity(Cursor cursor, NotesBean entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFid(cursor.getInt(offset + 1));
        entity.setGuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDatatype(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBookid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBookuuid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVersion(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBookname(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setChaptername(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setChapteruuid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIspublish(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLevel(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setNotecontent(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setOperatetype(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUpdatetime(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setVersionname(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMarkname(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setStartOcsUnitSign(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSelectObjStr(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setUid(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setUploadState(cursor.getInt(offset + 20));
     }
    
    /**
     * Receives the id SQLite assigned on insert, stores it in the entity and returns it. For
     * example, rowId 42 sets _id to 42, so a later update of the same object targets row 42.
     */
    @Override
    protected final Long updateKeyAfterInsert(NotesBean entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity and otherwise the current _id, which is null for an entity
     * not yet inserted.
     */
    @Override
    public Long getKey(NotesBean entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * True only once _id is set. The entity must be non-null, since its getter is called directly.
     */
    @Override
    public boolean hasKey(NotesBean entity) {
        return entity.get_id() != null;
    }

    /**
     * Returning true tells the base class it may write back into entity objects, such as storing
     * the new key after an insert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
