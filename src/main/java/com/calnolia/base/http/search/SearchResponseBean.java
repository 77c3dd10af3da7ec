/*
 * Holds one search hit as plain mutable fields, each read and written only through its own getter
 * and setter; nothing is checked, converted or derived, so every value comes back exactly as it
 * was set.
 */
package com.calnolia.base.http.search;

/**
 * One book found by smartsearch/msearch; swap is the address the app calls when the book is opened.
 */
public class SearchResponseBean {

    /**
     * Every int field starts at 0 and every String field at null until its setter runs, so a value
     * that was never set reads the same as a real 0, and callers must check strings for null.
     */
    private int id;
    private String name;
    private String className;
    private int catalogId;
    private String catalogName;
    private int areaType;
    private int areaSid;
    private String section;
    /**
     * version, attrVer and alterVer are kept as text; the class never parses or compares them, so
     * any ordering between versions is up to the caller.
     */
    private String version;
    /**
     * date is stored as a string with no parsing, so its format is whatever the setter was given.
     */
    private String date;
    private String province;
    private String city;
    private int type;
    /**
     * size is text rather than a number, so a unit or formatting inside it survives unchanged, but
     * it cannot be summed or compared without parsing first.
     */
    private String size;
    private int img;
    private String attrVer;
    private String alterVer;
    private String recordType;
    private int chapterId;
    private String chapterName;
    private int groupId;
    private String swap;
    /**
     * downenable, attachtype, isNewFormat, canExport and isCharge are plain ints, not booleans;
     * the class gives none of their values a meaning, so callers decide what each value stands
     * for.
     */
    private int downenable;
    private int attachtype;
    private int isNewFormat;
    private int canExport;
    private int isCharge;

    public int getId() {
        return id;
    }

    /**
     * setId accepts any int; nothing here makes ids unique, so two beans may hold the same one.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public int getAreaType() {
        return areaType;
    }

    public void setAreaType(int areaType) {
        this.areaType = areaType;
    }

    public int getAreaSid() {
        return areaSid;
    }

    public void setAreaSid(int areaSid) {
        this.areaSid = areaSid;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getAttrVer() {
        return attrVer;
    }

    public void setAttrVer(String attrVer) {
        this.attrVer = attrVer;
    }

    public String getAlterVer() {
        return alterVer;
    }

    public void setAlterVer(String alterVer) {
        this.alterVer = alterVer;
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

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getSwap() {
        return swap;
    }

    /**
     * setSwap stores the value as given, null or empty included, so a caller that opens the
     * address must check it first.
     */
    public void setSwap(String swap) {
        this.swap = swap;
    }

    public int getDownenable() {
        return downenable;
    }

    public void setDownenable(int downenable) {
        this.downenable = downenable;
    }

    public int getAttachtype() {
        return attachtype;
    }

    public void setAttachtype(int attachtype) {
        this.attachtype = attachtype;
    }

    public int getIsNewFormat() {
        return isNewFormat;
    }

    public void setIsNewFormat(int isNewFormat) {
        this.isNewFormat = isNewFormat;
    }

    public int getCanExport() {
        return canExport;
    }

    public void setCanExport(int canExport) {
        this.canExport = canExport;
    }

    public int getIsCharge() {
        return isCharge;
    }

    /**
     * Like every setter here, this one takes any int, negatives included, without a range check.
     */
    public void setIsCharge(int isCharge) {
        this.isCharge = isCharge;
    }
}
