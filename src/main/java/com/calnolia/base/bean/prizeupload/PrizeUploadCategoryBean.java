/*
 * Holds one category's sid and name, each with a plain getter and setter.
 */
package com.calnolia.base.bean.prizeupload;

/**
 * One category of the prize upload section.
 */
public class PrizeUploadCategoryBean {

    /**
     * sid stays 0 and name stays null until they are set.
     */
    private int sid;
    private String name;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
