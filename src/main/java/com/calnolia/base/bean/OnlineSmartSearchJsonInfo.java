/*
 * Holds one smart-search reply. It reports its outcome in a String named result, not in a status
 * field, and gives the page count, the total count, the matched keywords as one string and a list
 * of BooksBean rows. All field names are camelCase, so any name-based binding needs the keys
 * spelled exactly as the fields are. Int fields start at 0 and object fields at null until they
 * are set.
 */
package com.calnolia.base.bean;

import java.util.List;

/**
 * Reply of the smart search: one page of found books, the page count, the total and the keywords the server matched.
 */
public class OnlineSmartSearchJsonInfo {

    /**
     * A String, so any success test on it is a string comparison.
     */
    private String result;
    /**
     * pageCount and count are primitive ints. A missing value reads as 0, which looks the same as
     * an empty result.
     */
    private int pageCount;
    private int count;
    /**
     * One string, not a list. Splitting it into separate words is left to the caller.
     */
    private String keywords;
    /**
     * Null until set. An empty list and a null list must be told apart by the caller.
     */
    private List<BooksBean> books;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public List<BooksBean> getBooks() {
        return books;
    }

    public void setBooks(List<BooksBean> books) {
        this.books = books;
    }

    /**
     * Static nested class describing one found book. Its names differ from those of
     * OnlineSearchJsonInfo.DataBean, so the two row types are not interchangeable even where they
     * may describe the same book.
     */
    public static class BooksBean {

        /**
         * The ids here (id, catalogId, areaSid, chapterId, groupId) are ints, so a key that is
         * missing leaves 0.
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
         * version and attrVer are kept as strings, so comparing them is text comparison. Under
         * that, "10" sorts before "9".
         */
        private String version;
        private String date;
        private String province;
        private String city;
        private int type;
        /**
         * size is a String while type and img are ints, so size must be parsed before any
         * arithmetic.
         */
        private String size;
        private int img;
        private String attrVer;
        private String recordType;
        private int chapterId;
        private String chapterName;
        private int groupId;
        /**
         * A primitive boolean, so it defaults to false. Its getter follows the JavaBean "is" form
         * for booleans.
         */
        private boolean disabled;

        public int getId() {
            return id;
        }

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

        /**
         * Returns false unless setDisabled(true) was called or the bound data set it.
         */
        public boolean isDisabled() {
            return disabled;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }
    }
}
