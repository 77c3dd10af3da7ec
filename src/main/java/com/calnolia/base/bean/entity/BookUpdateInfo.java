/*
 * Holds update data for one book: an int sid, an int downable value and two version values kept as
 * strings. Only getters and setters exist, so no version comparison or validation happens in this
 * class.
 */
package com.calnolia.base.bean.entity;

/**
 * 书籍版本更新信息
 */
public class BookUpdateInfo {

    private int sid;
    private int downable;
    /**
     * Kept as a string, so any ordering of versions is left to the caller; comparing as text would
     * put "10" before "9".
     */
    private String attribute_version;
    private String alter_version;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getDownable() {
        return downable;
    }

    public void setDownable(int downable) {
        this.downable = downable;
    }

    public String getAttribute_version() {
        return attribute_version;
    }

    public void setAttribute_version(String attribute_version) {
        this.attribute_version = attribute_version;
    }

    public String getAlter_version() {
        return alter_version;
    }

    public void setAlter_version(String alter_version) {
        this.alter_version = alter_version;
    }
}
