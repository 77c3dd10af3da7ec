/*
 * Holds one book record of 43 plain fields and moves it between Android components as a
 * Parcelable. Instances come from one of three constructors or from the setters. writeToParcel
 * writes 41 of the fields in declaration order, and the Parcel constructor reads them back in that
 * same order through CREATOR. The select and swap fields are outside that round trip. Nothing here
 * parses the many values kept as text, such as dates, versions, size and the flag-like Strings.
 */
package com.calnolia.base.bean.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BookInfo implements Parcelable {
    /**
     * Boxed Long, so it can be null. The two shorter constructors never set it, so instances built
     * with them start with a null id.
     */
    private Long id;
    private int sid;
    private String text;
    private String catalogsid;
    /**
     * catalogsid is a String while sid is an int; each is stored as given.
     */
    private String catalogname;
    private String versionname;
    /**
     * createdate and updatetime are plain strings; no format is enforced or parsed here.
     */
    private String createdate;
    private String updatetime;
    /**
     * areatype, areasid, type, altertype, downenable, imgid and groupid are ints, so any left
     * unset read as 0, which cannot be told apart from a real 0.
     */
    private int areatype;
    private int areasid;
    private int type;
    private int altertype;
    private String alterver;
    private String attributever;
    private int downenable;
    /**
     * size is a String, not a number; this class never parses it.
     */
    private String size;
    private int imgid;
    private int groupid;
    /**
     * oldVersion, groupKey and chosenSid are filled only by setters, the full constructor or a
     * Parcel; the two shorter constructors leave them null.
     */
    private String oldVersion;
    private String groupKey;
    private String chosenSid;
    private int DBType;
    /**
     * An int with no range check; any value passed to setReadSchedule is stored.
     */
    private int readSchedule;
    private int isImport;
    /**
     * filePath and fileType are plain strings; nothing here checks that the path exists or that
     * the type matches it.
     */
    private String filePath;
    private String fileType;
    private String section;
    private String className;
    private String province;
    private String city;
    private String recordType;
    private int chapterId;
    private String chapterName;
    private int isFavorite;
    private int attachtype;
    private int ranking;
    private String pinyin;
    /**
     * isNewFormat, canExport and isCharge are Strings, while isImport and isFavorite are ints.
     * Each keeps the form it was given, and none is converted here.
     */
    private String isNewFormat;
    private String canExport;
    private String isCharge;
    private String documentType;
    /**
     * select is not written by writeToParcel and is not set by any constructor. It therefore
     * starts false, and a copy rebuilt from a Parcel is always false.
     */
    private boolean select;
    /**
     * swap is likewise left out of both the Parcel and the constructors, so it is null after
     * construction or unparcelling until setSwap is called.
     */
    private String swap;

    public BookInfo() {
    }

    /**
     * Sets 41 fields positionally, in the same order writeToParcel uses. Many neighbouring
     * arguments share a type, so passing two Strings or two ints in swapped positions compiles and
     * silently stores each value in the other's field. select and swap are not among the
     * arguments.
     */
    public BookInfo(Long id, int sid, String text, String catalogsid, String catalogname, String versionname, String createdate, String updatetime, int areatype, int areasid, int type, int altertype, String alterver, String attributever, int downenable, String size, int imgid, int groupid, String oldVersion, String groupKey, String chosenSid, int DBType, int readSchedule, int isImport, String filePath, String fileType, String section, String className, String province, String city, String recordType, int chapterId, String chapterName, int isFavorite, int attachtype, int ranking, String pinyin, String isNewFormat, String canExport, String isCharge, String documentType) {
        this.id = id;
        this.sid = sid;
        this.text = text;
        this.catalogsid = catalogsid;
        this.catalogname = catalogname;
        this.versionname = versionname;
        this.createdate = createdate;
        this.updatetime = updatetime;
        this.areatype = areatype;
        this.areasid = areasid;
        this.type = type;
        this.altertype = altertype;
        this.alterver = alterver;
        this.attributever = attributever;
        this.downenable = downenable;
        this.size = size;
        this.imgid = imgid;
        this.groupid = groupid;
        this.oldVersion = oldVersion;
        this.groupKey = groupKey;
        this.chosenSid = chosenSid;
        this.DBType = DBType;
        this.readSchedule = readSchedule;
        this.isImport = isImport;
        this.filePath = filePath;
        this.fileType = fileType;
        this.section = section;
        this.className = className;
        this.province = province;
        this.city = city;
        this.recordType = recordType;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.isFavorite = isFavorite;
        this.attachtype = attachtype;
        this.ranking = ranking;
        this.pinyin = pinyin;
        this.isNewFormat = isNewFormat;
        this.canExport = canExport;
        this.isCharge = isCharge;
        this.documentType = documentType;
    }

    /**
     * Sets the 18 fields from sid to attachtype and leaves the rest at their defaults: id and the
     * other Strings such as oldVersion, filePath and documentType are null, and the other ints
     * such as DBType, readSchedule, chapterId and ranking are 0.
     */
    public BookInfo(int sid, String text, String catalogsid, String catalogname, String versionname, String createdate, String updatetime, int areatype, int areasid, int type, int altertype, String alterver, String attributever, int downenable, String size, int imgid, int groupid, int attachtype) {
        this.sid = sid;
        this.text = text;
        this.catalogsid = catalogsid;
        this.catalogname = catalogname;
        this.versionname = versionname;
        this.createdate = createdate;
        this.updatetime = updatetime;
        this.areatype = areatype;
        this.areasid = areasid;
        this.type = type;
        this.altertype = altertype;
        this.alterver = alterver;
        this.attributever = attributever;
        this.downenable = downenable;
        this.size = size;
        this.imgid = imgid;
        this.groupid = groupid;
        this.attachtype = attachtype;
    }

    /**
     * Same as the 18-argument constructor plus isNewFormat, canExport and isCharge, so only those
     * three of the remaining Strings are set. id is still null, and documentType, oldVersion and
     * the others stay at their defaults.
     */
    public BookInfo(int sid, String text, String catalogsid, String catalogname, String versionname, String createdate, String updatetime, int areatype, int areasid, int type, int altertype, String alterver, String attributever, int downenable, String size, int imgid, int groupid, int attachtype, String isNewFormat, String canExport, String isCharge) {
        this.sid = sid;
        this.text = text;
        this.catalogsid = catalogsid;
        this.catalogname = catalogname;
        this.versionname = versionname;
        this.createdate = createdate;
        this.updatetime = updatetime;
        this.areatype = areatype;
        this.areasid = areasid;
        this.type = type;
        this.altertype = altertype;
        this.alterver = alterver;
        this.attributever = attributever;
        this.downenable = downenable;
        this.size = size;
        this.imgid = imgid;
        this.groupid = groupid;
        this.attachtype = attachtype;
        this.isNewFormat = isNewFormat;
        this.canExport = canExport;
        this.isCharge = isCharge;
    }

    /**
     * Can return null, so unboxing the result to a long throws NullPointerException for instances
     * built with the shorter constructors.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCatalogsid() {
        return catalogsid;
    }

    public void setCatalogsid(String catalogsid) {
        this.catalogsid = catalogsid;
    }

    public String getCatalogname() {
        return catalogname;
    }

    public void setCatalogname(String catalogname) {
        this.catalogname = catalogname;
    }

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public int getAreatype() {
        return areatype;
    }

    public void setAreatype(int areatype) {
        this.areatype = areatype;
    }

    public int getAreasid() {
        return areasid;
    }

    public void setAreasid(int areasid) {
        this.areasid = areasid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAltertype() {
        return altertype;
    }

    public void setAltertype(int altertype) {
        this.altertype = altertype;
    }

    public String getAlterver() {
        return alterver;
    }

    public void setAlterver(String alterver) {
        this.alterver = alterver;
    }

    public String getAttributever() {
        return attributever;
    }

    public void setAttributever(String attributever) {
        this.attributever = attributever;
    }

    public int getDownenable() {
        return downenable;
    }

    public void setDownenable(int downenable) {
        this.downenable = downenable;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getImgid() {
        return imgid;
    }

    public void setImgid(int imgid) {
        this.imgid = imgid;
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public String getOldVersion() {
        return oldVersion;
    }

    public void setOldVersion(String oldVersion) {
        this.oldVersion = oldVersion;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public String getChosenSid() {
        return chosenSid;
    }

    public void setChosenSid(String chosenSid) {
        this.chosenSid = chosenSid;
    }

    public int getDBType() {
        return DBType;
    }

    public void setDBType(int DBType) {
        this.DBType = DBType;
    }

    public int getReadSchedule() {
        return readSchedule;
    }

    public void setReadSchedule(int readSchedule) {
        this.readSchedule = readSchedule;
    }

    public int getIsImport() {
        return isImport;
    }

    public void setIsImport(int isImport) {
        this.isImport = isImport;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public int getAttachtype() {
        return attachtype;
    }

    public void setAttachtype(int attachtype) {
        this.attachtype = attachtype;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getIsNewFormat() {
        return isNewFormat;
    }

    public void setIsNewFormat(String isNewFormat) {
        this.isNewFormat = isNewFormat;
    }

    public String getCanExport() {
        return canExport;
    }

    public void setCanExport(String canExport) {
        this.canExport = canExport;
    }

    public String getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(String isCharge) {
        this.isCharge = isCharge;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getSwap() {
        return swap;
    }

    public void setSwap(String swap) {
        this.swap = swap;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the boxed id with its type so that a null id round-trips as null; the
        // rest use writeInt and writeString, which also carry null Strings. The sequence must
        // match the Parcel constructor field for field. For example, if areatype and areasid were
        // written in one order and read in the other, a book with areatype 1 and areasid 30 would
        // come back with 30 and 1, and no error would be raised, since both are ints.
        dest.writeValue(this.id);
        dest.writeInt(this.sid);
        dest.writeString(this.text);
        dest.writeString(this.catalogsid);
        dest.writeString(this.catalogname);
        dest.writeString(this.versionname);
        dest.writeString(this.createdate);
        dest.writeString(this.updatetime);
        dest.writeInt(this.areatype);
        dest.writeInt(this.areasid);
        dest.writeInt(this.type);
        dest.writeInt(this.altertype);
        dest.writeString(this.alterver);
        dest.writeString(this.attributever);
        dest.writeInt(this.downenable);
        dest.writeString(this.size);
        dest.writeInt(this.imgid);
        dest.writeInt(this.groupid);
        // Ints and Strings alternate throughout this sequence, so an inserted or dropped write
        // makes every later read consume a value of the wrong kind, not just land in the wrong
        // field.
        dest.writeString(this.oldVersion);
        dest.writeString(this.groupKey);
        dest.writeString(this.chosenSid);
        dest.writeInt(this.DBType);
        dest.writeInt(this.readSchedule);
        dest.writeInt(this.isImport);
        dest.writeString(this.filePath);
        dest.writeString(this.fileType);
        dest.writeString(this.section);
        dest.writeString(this.className);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.recordType);
        dest.writeInt(this.chapterId);
        dest.writeString(this.chapterName);
        dest.writeInt(this.isFavorite);
        dest.writeInt(this.attachtype);
        dest.writeInt(this.ranking);
        dest.writeString(this.pinyin);
        dest.writeString(this.isNewFormat);
        dest.writeString(this.canExport);
        dest.writeString(this.isCharge);
        dest.writeString(this.documentType);
    }

    /**
     * Reads the 41 values in exactly the writeToParcel order. readValue with Long's class loader
     * returns the boxed id or null, and the cast fails only if something other than a Long was
     * written first.
     */
    protected BookInfo(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.sid = in.readInt();
        this.text = in.readString();
        this.catalogsid = in.readString();
        this.catalogname = in.readString();
        this.versionname = in.readString();
        this.createdate = in.readString();
        this.updatetime = in.readString();
        this.areatype = in.readInt();
        this.areasid = in.readInt();
        this.type = in.readInt();
        this.altertype = in.readInt();
        this.alterver = in.readString();
        this.attributever = in.readString();
        this.downenable = in.readInt();
        this.size = in.readString();
        this.imgid = in.readInt();
        this.groupid = in.readInt();
        this.oldVersion = in.readString();
        this.groupKey = in.readString();
        this.chosenSid = in.readString();
        this.DBType = in.readInt();
        this.readSchedule = in.readInt();
        this.isImport = in.readInt();
        this.filePath = in.readString();
        this.fileType = in.readString();
        this.section = in.readString();
        this.className = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.recordType = in.readString();
        this.chapterId = in.readInt();
        this.chapterName = in.readString();
        this.isFavorite = in.readInt();
        this.attachtype = in.readInt();
        this.ranking = in.readInt();
        this.pinyin = in.readString();
        this.isNewFormat = in.readString();
        this.canExport = in.readString();
        this.isCharge = in.readString();
        this.documentType = in.readString();
    }

    /**
     * The framework calls createFromParcel to rebuild a BookInfo whenever it unparcels one, and
     * calls newArray when it needs a typed array of them.
     */
    public static final Creator<BookInfo> CREATOR = new Creator<BookInfo>() {
        @Override
        public BookInfo createFromParcel(Parcel source) {
            return new BookInfo(source);
        }

        @Override
        public BookInfo[] newArray(int size) {
            return new BookInfo[size];
        }
    };
}
