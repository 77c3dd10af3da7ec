/*
 * Plain record of one book group: a key, a version kept both as a String and as the int
 * versioncode, an sid range (minsid, maxsid), a count and a date. It is either filled field by
 * field after the no-arg constructor or all at once through the eight-argument one.
 * BookGroupJsonInfo carries a list of these records.
 */
package com.calnolia.base.bean.bookcity;

public class BookGroupBean {
    /**
     * Boxed Long, so it can be null before a value is assigned, unlike the int fields, which start
     * at 0.
     */
    private Long id;
    private String key;
    private String version;
    private int minsid;
    private int maxsid;
    private int count;
    private String date;
    private int versioncode;

    public BookGroupBean() {
    }

    /**
     * Stores each argument as given; it does not check that minsid is at most maxsid or that
     * version and versioncode agree.
     */
    public BookGroupBean(Long id, String key, String version, int minsid, int maxsid, int count, String date, int versioncode) {
        this.id = id;
        this.key = key;
        this.version = version;
        this.minsid = minsid;
        this.maxsid = maxsid;
        this.count = count;
        this.date = date;
        this.versioncode = versioncode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getMinsid() {
        return minsid;
    }

    public void setMinsid(int minsid) {
        this.minsid = minsid;
    }

    public int getMaxsid() {
        return maxsid;
    }

    public void setMaxsid(int maxsid) {
        this.maxsid = maxsid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

}
