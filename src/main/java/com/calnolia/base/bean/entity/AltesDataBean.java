/*
 * One atlas image record, of the kind listed in AltesBean: a nullable Long id, a bookid held as
 * text, int sid and nodeid values, and a name. It is built empty and filled through setters, or
 * built in one step with the five-argument constructor, which stores each value without checking
 * it.
 */
package com.calnolia.base.bean.entity;

public class AltesDataBean {
    private Long id;
    private String bookid;
    private int sid;
    private String name;
    private int nodeid;

    public AltesDataBean() {
    }

    public AltesDataBean(Long id, String bookid, int sid, String name, int nodeid) {
        this.id = id;
        this.bookid = bookid;
        this.sid = sid;
        this.name = name;
        this.nodeid = nodeid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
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

    public int getNodeid() {
        return nodeid;
    }

    public void setNodeid(int nodeid) {
        this.nodeid = nodeid;
    }

}
