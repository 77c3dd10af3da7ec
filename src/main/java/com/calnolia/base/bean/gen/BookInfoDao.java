/*
 * Maps BookInfo objects to rows of the SQLite table BOOK_INFO through the greenDAO AbstractDao
 * base class, which calls the overrides here during inserts, updates and queries. createTable and
 * dropTable manage the table, and the Properties entries name its 41 columns for query building.
 * Writes go through bindValues, which copies entity getters into numbered statement parameters.
 * Reads go through readEntity, which copies cursor columns back into a new or existing BookInfo.
 * Column order is shared by the CREATE statement, the Property ordinals, the bind indexes and the
 * cursor offsets, so all four must change together.
 */
package com.calnolia.base.bean.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calnolia.base.bean.entity.BookInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Keyed by the nullable Long id in column _id; the base class uses getKey, hasKey and
 * updateKeyAfterInsert to track that key.
 */
public class BookInfoDao extends AbstractDao<BookInfo, Long> {

    /**
     * createTable and dropTable spell out the same name as a literal instead of using this
     * constant, so a rename must touch all three places.
     */
    public static final String TABLENAME = "BOOK_INFO";

    /**
     * Properties of entity BookInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, entity field name, primary-key flag and
         * column name. The ordinal equals the column's position: readEntity reads it at offset
         * plus ordinal, and bindValues binds it at ordinal plus one. Id is the only entry flagged
         * as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Sid is a primitive int stored in a NOT NULL UNIQUE column, so two rows can never share a
         * sid value; inserting a second one makes SQLite reject the statement.
         */
        public final static Property Sid = new Property(1, int.class, "sid", false, "SID");
        public final static Property Text = new Property(2, String.class, "text", false, "TEXT");
        public final static Property Catalogsid = new Property(3, String.class, "catalogsid", false, "CATALOGSID");
        public final static Property Catalogname = new Property(4, String.class, "catalogname", false, "CATALOGNAME");
        public final static Property Versionname = new Property(5, String.class, "versionname", false, "VERSIONNAME");
        public final static Property Createdate = new Property(6, String.class, "createdate", false, "CREATEDATE");
        public final static Property Updatetime = new Property(7, String.class, "updatetime", false, "UPDATETIME");
        public final static Property Areatype = new Property(8, int.class, "areatype", false, "AREATYPE");
        public final static Property Areasid = new Property(9, int.class, "areasid", false, "AREASID");
        public final static Property Type = new Property(10, int.class, "type", false, "TYPE");
        public final static Property Altertype = new Property(11, int.class, "altertype", false, "ALTERTYPE");
        public final static Property Alterver = new Property(12, String.class, "alterver", false, "ALTERVER");
        public final static Property Attributever = new Property(13, String.class, "attributever", false, "ATTRIBUTEVER");
        public final static Property Downenable = new Property(14, int.class, "downenable", false, "DOWNENABLE");
        public final static Property Size = new Property(15, String.class, "size", false, "SIZE");
        public final static Property Imgid = new Property(16, int.class, "imgid", false, "IMGID");
        public final static Property Groupid = new Property(17, int.class, "groupid", false, "GROUPID");
        public final static Property OldVersion = new Property(18, String.class, "oldVersion", false, "OLD_VERSION");
        public final static Property GroupKey = new Property(19, String.class, "groupKey", false, "GROUP_KEY");
        public final static Property ChosenSid = new Property(20, String.class, "chosenSid", false, "CHOSEN_SID");
        /**
         * Field name DBType maps to column DBTYPE with no underscore, unlike the camelCase fields
         * below that gain one, such as readSchedule to READ_SCHEDULE; queries must use the column
         * name exactly as given here.
         */
        public final static Property DBType = new Property(21, int.class, "DBType", false, "DBTYPE");
        public final static Property ReadSchedule = new Property(22, int.class, "readSchedule", false, "READ_SCHEDULE");
        public final static Property IsImport = new Property(23, int.class, "isImport", false, "IS_IMPORT");
        public final static Property FilePath = new Property(24, String.class, "filePath", false, "FILE_PATH");
        public final static Property FileType = new Property(25, String.class, "fileType", false, "FILE_TYPE");
        public final static Property Section = new Property(26, String.class, "section", false, "SECTION");
        public final static Property ClassName = new Property(27, String.class, "className", false, "CLASS_NAME");
        public final static Property Province = new Property(28, String.class, "province", false, "PROVINCE");
        public final static Property City = new Property(29, String.class, "city", false, "CITY");
        public final static Property RecordType = new Property(30, String.class, "recordType", false, "RECORD_TYPE");
        public final static Property ChapterId = new Property(31, int.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ChapterName = new Property(32, String.class, "chapterName", false, "CHAPTER_NAME");
        public final static Property IsFavorite = new Property(33, int.class, "isFavorite", false, "IS_FAVORITE");
        public final static Property Attachtype = new Property(34, int.class, "attachtype", false, "ATTACHTYPE");
        public final static Property Ranking = new Property(35, int.class, "ranking", false, "RANKING");
        public final static Property Pinyin = new Property(36, String.class, "pinyin", false, "PINYIN");
        public final static Property IsNewFormat = new Property(37, String.class, "isNewFormat", false, "IS_NEW_FORMAT");
        public final static Property CanExport = new Property(38, String.class, "canExport", false, "CAN_EXPORT");
        public final static Property IsCharge = new Property(39, String.class, "isCharge", false, "IS_CHARGE");
        public final static Property DocumentType = new Property(40, String.class, "documentType", false, "DOCUMENT_TYPE");
    }


    /**
     * The DaoConfig passed to the base class supplies the table and column metadata this DAO works
     * with.
     */
    public BookInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as above, but also hands the DaoSession to the base class, tying this DAO to that
     * session.
     */
    public BookInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, which leaves an
        // existing table and its rows untouched instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Declares columns in ordinal order, 0 to 40. Fields held as Java int get INTEGER NOT NULL
        // because a primitive can never be null. String fields get nullable TEXT. _id is INTEGER
        // PRIMARY KEY AUTOINCREMENT, so it is the SQLite rowid and is generated when the inserted
        // value is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SID\" INTEGER NOT NULL UNIQUE ," + // 1: sid
                "\"TEXT\" TEXT," + // 2: text
                "\"CATALOGSID\" TEXT," + // 3: catalogsid
                "\"CATALOGNAME\" TEXT," + // 4: catalogname
                "\"VERSIONNAME\" TEXT," + // 5: versionname
                "\"CREATEDATE\" TEXT," + // 6: createdate
                "\"UPDATETIME\" TEXT," + // 7: updatetime
                "\"AREATYPE\" INTEGER NOT NULL ," + // 8: areatype
                "\"AREASID\" INTEGER NOT NULL ," + // 9: areasid
                "\"TYPE\" INTEGER NOT NULL ," + // 10: type
                "\"ALTERTYPE\" INTEGER NOT NULL ," + // 11: altertype
                "\"ALTERVER\" TEXT," + // 12: alterver
                "\"ATTRIBUTEVER\" TEXT," + // 13: attributever
                "\"DOWNENABLE\" INTEGER NOT NULL ," + // 14: downenable
                "\"SIZE\" TEXT," + // 15: size
                "\"IMGID\" INTEGER NOT NULL ," + // 16: imgid
                "\"GROUPID\" INTEGER NOT NULL ," + // 17: groupid
                "\"OLD_VERSION\" TEXT," + // 18: oldVersion
                "\"GROUP_KEY\" TEXT," + // 19: groupKey
                "\"CHOSEN_SID\" TEXT," + // 20: chosenSid
                "\"DBTYPE\" INTEGER NOT NULL ," + // 21: DBType
                "\"READ_SCHEDULE\" INTEGER NOT NULL ," + // 22: readSchedule
                "\"IS_IMPORT\" INTEGER NOT NULL ," + // 23: isImport
                "\"FILE_PATH\" TEXT," + // 24: filePath
                "\"FILE_TYPE\" TEXT," + // 25: fileType
                "\"SECTION\" TEXT," + // 26: section
                "\"CLASS_NAME\" TEXT," + // 27: className
                "\"PROVINCE\" TEXT," + // 28: province
                "\"CITY\" TEXT," + // 29: city
                "\"RECORD_TYPE\" TEXT," + // 30: recordType
                "\"CHAPTER_ID\" INTEGER NOT NULL ," + // 31: chapterId
                "\"CHAPTER_NAME\" TEXT," + // 32: chapterName
                "\"IS_FAVORITE\" INTEGER NOT NULL ," + // 33: isFavorite
                "\"ATTACHTYPE\" INTEGER NOT NULL ," + // 34: attachtype
                "\"RANKING\" INTEGER NOT NULL ," + // 35: ranking
                "\"PINYIN\" TEXT," + // 36: pinyin
                "\"IS_NEW_FORMAT\" TEXT," + // 37: isNewFormat
                "\"CAN_EXPORT\" TEXT," + // 38: canExport
                "\"IS_CHARGE\" TEXT," + // 39: isCharge
                "\"DOCUMENT_TYPE\" TEXT);"); // 40: documentType
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping deletes every stored row. With ifExists false the statement fails if the table
        // is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Binds one entity to an insert or update statement through greenDAO's DatabaseStatement
     * wrapper. Parameter n receives the property with ordinal n - 1. For example, CITY has ordinal
     * 29 and is bound at index 30. The statement must have placeholders in that same column order.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BookInfo entity) {
        // Nullable fields are skipped rather than bound, so a previously used statement would
        // otherwise keep the last entity's value in those slots. Clearing first resets every
        // parameter to NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next key. A set id inserts
        // or targets that exact _id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive getters need no null check. Each int is widened to long for bindLong, and the
        // NOT NULL columns always receive a value.
        stmt.bindLong(2, entity.getSid());

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }

        String catalogsid = entity.getCatalogsid();
        if (catalogsid != null) {
            stmt.bindString(4, catalogsid);
        }

        String catalogname = entity.getCatalogname();
        if (catalogname != null) {
            stmt.bindString(5, catalogname);
        }

        String versionname = entity.getVersionname();
        if (versionname != null) {
            stmt.bindString(6, versionname);
        }

        String createdate = entity.getCreatedate();
        if (createdate != null) {
            stmt.bindString(7, createdate);
        }

        String updatetime = entity.getUpdatetime();
        if (updatetime != null) {
            stmt.bindString(8, updatetime);
        }
        // Indexes 9 to 12 are ordinals 8 to 11, areatype through altertype, all NOT NULL integers.
        stmt.bindLong(9, entity.getAreatype());
        stmt.bindLong(10, entity.getAreasid());
        stmt.bindLong(11, entity.getType());
        stmt.bindLong(12, entity.getAltertype());

        String alterver = entity.getAlterver();
        if (alterver != null) {
            stmt.bindString(13, alterver);
        }

        String attributever = entity.getAttributever();
        if (attributever != null) {
            stmt.bindString(14, attributever);
        }
        stmt.bindLong(15, entity.getDownenable());

        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(16, size);
        }
        stmt.bindLong(17, entity.getImgid());
        stmt.bindLong(18, entity.getGroupid());

        String oldVersion = entity.getOldVersion();
        if (oldVersion != null) {
            stmt.bindString(19, oldVersion);
        }

        String groupKey = entity.getGroupKey();
        if (groupKey != null) {
            stmt.bindString(20, groupKey);
        }

        String chosenSid = entity.getChosenSid();
        if (chosenSid != null) {
            stmt.bindString(21, chosenSid);
        }
        // Indexes 22 to 24 bind DBType, readSchedule and isImport, ordinals 21 to 23.
        stmt.bindLong(22, entity.getDBType());
        stmt.bindLong(23, entity.getReadSchedule());
        stmt.bindLong(24, entity.getIsImport());

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(25, filePath);
        }

        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(26, fileType);
        }

        String section = entity.getSection();
        if (section != null) {
            stmt.bindString(27, section);
        }

        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(28, className);
        }

        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(29, province);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(30, city);
        }

        String recordType = entity.getRecordType();
        if (recordType != null) {
            stmt.bindString(31, recordType);
        }
        // chapterId has ordinal 31, so it binds at 32. The three ints at 34 to 36 bind ordinals 33
        // to 35.
        stmt.bindLong(32, entity.getChapterId());

        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(33, chapterName);
        }
        stmt.bindLong(34, entity.getIsFavorite());
        stmt.bindLong(35, entity.getAttachtype());
        stmt.bindLong(36, entity.getRanking());

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(37, pinyin);
        }

        String isNewFormat = entity.getIsNewFormat();
        if (isNewFormat != null) {
            stmt.bindString(38, isNewFormat);
        }

        String canExport = entity.getCanExport();
        if (canExport != null) {
            stmt.bindString(39, canExport);
        }

        String isCharge = entity.getIsCharge();
        if (isCharge != null) {
            stmt.bindString(40, isCharge);
        }

        // documentType is the last column, ordinal 40, so it binds at 41, the highest index the
        // statement needs.
        String documentType = entity.getDocumentType();
        if (documentType != null) {
            stmt.bindString(41, documentType);
        }
    }

    /**
     * Same binding as the DatabaseStatement variant above, applied to a native Android
     * SQLiteStatement. The two bodies must be kept identical, or data would differ depending on
     * which statement type the base class uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookInfo entity) {
        // Resets all 41 parameters to NULL so skipped null fields do not keep values bound for an
        // earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSid());

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }

        String catalogsid = entity.getCatalogsid();
        if (catalogsid != null) {
            stmt.bindString(4, catalogsid);
        }

        String catalogname = entity.getCatalogname();
        if (catalogname != null) {
            stmt.bindString(5, catalogname);
        }

        String versionname = entity.getVersionname();
        if (versionname != null) {
            stmt.bindString(6, versionname);
        }

        String createdate = entity.getCreatedate();
        if (createdate != null) {
            stmt.bindString(7, createdate);
        }

        String updatetime = entity.getUpdatetime();
        if (updatetime != null) {
            stmt.bindString(8, updatetime);
        }
        stmt.bindLong(9, entity.getAreatype());
        stmt.bindLong(10, entity.getAreasid());
        stmt.bindLong(11, entity.getType());
        stmt.bindLong(12, entity.getAltertype());

        String alterver = entity.getAlterver();
        if (alterver != null) {
            stmt.bindString(13, alterver);
        }

        String attributever = entity.getAttributever();
        if (attributever != null) {
            stmt.bindString(14, attributever);
        }
        stmt.bindLong(15, entity.getDownenable());

        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(16, size);
        }
        stmt.bindLong(17, entity.getImgid());
        stmt.bindLong(18, entity.getGroupid());

        String oldVersion = entity.getOldVersion();
        if (oldVersion != null) {
            stmt.bindString(19, oldVersion);
        }

        String groupKey = entity.getGroupKey();
        if (groupKey != null) {
            stmt.bindString(20, groupKey);
        }

        String chosenSid = entity.getChosenSid();
        if (chosenSid != null) {
            stmt.bindString(21, chosenSid);
        }
        stmt.bindLong(22, entity.getDBType());
        stmt.bindLong(23, entity.getReadSchedule());
        stmt.bindLong(24, entity.getIsImport());

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(25, filePath);
        }

        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(26, fileType);
        }

        String section = entity.getSection();
        if (section != null) {
            stmt.bindString(27, section);
        }

        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(28, className);
        }

        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(29, province);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(30, city);
        }

        String recordType = entity.getRecordType();
        if (recordType != null) {
            stmt.bindString(31, recordType);
        }
        stmt.bindLong(32, entity.getChapterId());

        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(33, chapterName);
        }
        stmt.bindLong(34, entity.getIsFavorite());
        stmt.bindLong(35, entity.getAttachtype());
        stmt.bindLong(36, entity.getRanking());

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(37, pinyin);
        }

        String isNewFormat = entity.getIsNewFormat();
        if (isNewFormat != null) {
            stmt.bindString(38, isNewFormat);
        }

        String canExport = entity.getCanExport();
        if (canExport != null) {
            stmt.bindString(39, canExport);
        }

        String isCharge = entity.getIsCharge();
        if (isCharge != null) {
            stmt.bindString(40, isCharge);
        }

        String documentType = entity.getDocumentType();
        if (documentType != null) {
            stmt.bindString(41, documentType);
        }
    }

    /**
     * offset is the index of this entity's first column in the cursor row. It is 0 for a plain
     * query and larger when other columns come first.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0. A NULL _id yields null instead of the 0 that getLong would
        // return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public BookInfo readEntity(Cursor cursor, int offset) {
        // Builds a new BookInfo by passing all 41 columns positionally, so the argument order must
        // match the BookInfo constructor's parameter order. TEXT columns and _id are checked with
        // isNull and become null. INTEGER columns go straight to getInt, which relies on their NOT
        // NULL constraint. For example, with offset 5 the sid is read from cursor column 6 and
        // documentType from column 45.
        BookInfo entity = new BookInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // sid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // text
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // catalogsid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // catalogname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // versionname
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // createdate
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // updatetime
            cursor.getInt(offset + 8), // areatype
            cursor.getInt(offset + 9), // areasid
            cursor.getInt(offset + 10), // type
            cursor.getInt(offset + 11), // altertype
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // alterver
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // attributever
            cursor.getInt(offset + 14), // downenable
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // size
            cursor.getInt(offset + 16), // imgid
            cursor.getInt(offset + 17), // groupid
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // oldVersion
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // groupKey
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // chosenSid
            cursor.getInt(offset + 21), // DBType
            cursor.getInt(offset + 22), // readSchedule
            cursor.getInt(offset + 23), // isImport
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // filePath
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // fileType
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // section
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // className
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // province
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // city
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // recordType
            cursor.getInt(offset + 31), // chapterId
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // chapterName
            cursor.getInt(offset + 33), // isFavorite
            cursor.getInt(offset + 34), // attachtype
            cursor.getInt(offset + 35), // ranking
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // pinyin
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // isNewFormat
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // canExport
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // isCharge
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40) // documentType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BookInfo entity, int offset) {
        // Refills an existing entity in place using the same column mapping. Null TEXT columns are
        // set to null explicitly, so values left from the entity's previous state do not survive.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.getInt(offset + 1));
        entity.setText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCatalogsid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCatalogname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVersionname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreatedate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUpdatetime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // These integer columns are NOT NULL, so no null check is made before getInt.
        entity.setAreatype(cursor.getInt(offset + 8));
        entity.setAreasid(cursor.getInt(offset + 9));
        entity.setType(cursor.getInt(offset + 10));
        entity.setAltertype(cursor.getInt(offset + 11));
        entity.setAlterver(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAttributever(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDownenable(cursor.getInt(offset + 14));
        entity.setSize(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setImgid(cursor.getInt(offset + 16));
        entity.setGroupid(cursor.getInt(offset + 17));
        entity.setOldVersion(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setGroupKey(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setChosenSid(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setDBType(cursor.getInt(offset + 21));
        entity.setReadSchedule(cursor.getInt(offset + 22));
        entity.setIsImport(cursor.getInt(offset + 23));
        entity.setFilePath(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setFileType(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setSection(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setClassName(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setProvince(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setCity(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setRecordType(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setChapterId(cursor.getInt(offset + 31));
        entity.setChapterName(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setIsFavorite(cursor.getInt(offset + 33));
        entity.setAttachtype(cursor.getInt(offset + 34));
        entity.setRanking(cursor.getInt(offset + 35));
        entity.setPinyin(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setIsNewFormat(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setCanExport(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setIsCharge(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        // Last column at offset + 40; a cursor narrower than offset + 41 columns cannot be read by
        // this method.
        entity.setDocumentType(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BookInfo entity, long rowId) {
        // After an insert, the database's new row id is written into the entity. Because _id is
        // INTEGER PRIMARY KEY it equals the rowid; for example, an entity inserted with a null id
        // that lands as row 7 now reports getId() == 7.
        entity.setId(rowId);
        // The returned value is the key the base class uses for the inserted entity from then on.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BookInfo entity) {
        // Null-tolerant: a null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(BookInfo entity) {
        // Unlike getKey, this dereferences the entity directly, so callers must pass a non-null
        // entity. A false result means the entity has no id yet and has not been given one from an
        // insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, marking BookInfo as mutable; the setters called by updateKeyAfterInsert
        // and the in-place readEntity depend on that.
        return true;
    }
    
}
