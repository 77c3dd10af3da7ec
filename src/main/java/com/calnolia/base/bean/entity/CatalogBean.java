/*
 * Plain mutable record holding a boxed id, three int values and a text string, with a getter and
 * setter for each and no other behavior.
 */
package com.calnolia.base.bean.entity;

public class CatalogBean {
    private Long id;
    private int booksid;
    private int sid;
    private int pid;
    private String text;

    public CatalogBean() {
    }

    /**
     * Sets all five fields as given; the no-argument constructor instead leaves id and text null
     * and the ints at 0.
     */
    public CatalogBean(Long id, int booksid, int sid, int pid, String text) {
        this.id = id;
        this.booksid = booksid;
        this.sid = sid;
        this.pid = pid;
        this.text = text;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getBooksid() {
        return booksid;
    }

    public void setBooksid(int booksid) {
        this.booksid = booksid;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
