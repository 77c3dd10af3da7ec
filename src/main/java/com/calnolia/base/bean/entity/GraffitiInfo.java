/*
 * Holds one record of a nullable Long id, three int fields and three strings. The all-arguments
 * constructor and the getter and setter pairs store and return each value as given, with no checks
 * or conversion.
 */
package com.calnolia.base.bean.entity;

public class GraffitiInfo {
    /**
     * Declared as the wrapper Long, so unlike the int fields it can be null, which is its value
     * after the no-argument constructor.
     */
    private Long id;
    private int bookSid;
    private int position;
    private int sid;
    private String title;
    private String content;
    /**
     * Kept as a String, so no date format is parsed or checked here.
     */
    private String time;

    public GraffitiInfo() {
    }

    public GraffitiInfo(Long id, int bookSid, int position, int sid, String title, String content, String time) {
        this.id = id;
        this.bookSid = bookSid;
        this.position = position;
        this.sid = sid;
        this.title = title;
        this.content = content;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getBookSid() {
        return bookSid;
    }

    public void setBookSid(int bookSid) {
        this.bookSid = bookSid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
