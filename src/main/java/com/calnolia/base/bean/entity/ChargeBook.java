/*
 * Plain mutable record with a boxed id and four string fields, each passed through a getter and
 * setter unchanged with no checks.
 */
package com.calnolia.base.bean.entity;

public class ChargeBook {
    private Long id;
    private String sid;
    private String uid;
    private String pwd;
    private String time;

    public ChargeBook() {
    }

    /**
     * Sets all five fields as given; unlike several records in this package, sid is a String
     * rather than an int.
     */
    public ChargeBook(Long id, String sid, String uid, String pwd, String time) {
        this.id = id;
        this.sid = sid;
        this.uid = uid;
        this.pwd = pwd;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
