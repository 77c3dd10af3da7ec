/*
 * Plain mutable record of a group entry: a boxed id, string key, version, cdate, udate and uid,
 * and three ints begin, end and count, each stored and returned as given.
 */
package com.calnolia.base.bean.entity;

public class FavoriteGroupInfo {
    private Long id;
    private String key;
    private String version;
    private int begin;
    private int end;
    private int count;
    /**
     * cdate and udate are plain strings, so no date format is enforced here.
     */
    private String cdate;
    private String udate;
    private String uid;

    public FavoriteGroupInfo() {
    }

    /**
     * Sets all nine fields with no check that begin, end and count agree with one another.
     */
    public FavoriteGroupInfo(Long id, String key, String version, int begin, int end, int count, String cdate, String udate, String uid) {
        this.id = id;
        this.key = key;
        this.version = version;
        this.begin = begin;
        this.end = end;
        this.count = count;
        this.cdate = cdate;
        this.udate = udate;
        this.uid = uid;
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

    public int getBegin() {
        return begin;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getUdate() {
        return udate;
    }

    public void setUdate(String udate) {
        this.udate = udate;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
