/*
 * Holds one record of eight fields: a nullable Long id, an int sid, three strings and three ints.
 * The constructor and accessors store and return them unchanged.
 */
package com.calnolia.base.bean.entity;

public class UpdateBookInfo {
    private Long id;
    private int sid;
    private String name;
    /**
     * num and date are Strings, so nothing here parses them as a number or a date.
     */
    private String num;
    private String date;
    /**
     * No range is enforced for progress or state; any int is accepted, and both are 0 after the
     * no-argument constructor.
     */
    private int progress;
    private int state;
    /**
     * Also defaults to 0 when unset, which cannot be told apart from an explicit 0.
     */
    private int groupid;

    public UpdateBookInfo() {
    }

    public UpdateBookInfo(Long id, int sid, String name, String num, String date, int progress, int state, int groupid) {
        this.id = id;
        this.sid = sid;
        this.name = name;
        this.num = num;
        this.date = date;
        this.progress = progress;
        this.state = state;
        this.groupid = groupid;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

}
