/*
 * A plain record of one book entry: a nullable Long _id alongside an int id, plus format, version,
 * md5, pwd and url strings. It has a no-argument constructor and one that sets all seven fields.
 */
package com.calnolia.base.bean;

public class BooksBean {
    /**
     * A boxed Long, so it can be null when unset, unlike the int id, which defaults to 0.
     */
    private Long _id;
    private int id;
    private String format;
    private String version;
    private String md5;
    private String pwd;
    private String url;

    public BooksBean() {
    }

    /**
     * Arguments are assigned in the same order as the fields are declared, with no checks on any
     * value.
     */
    public BooksBean(Long _id, int id, String format, String version, String md5, String pwd, String url) {
        this._id = _id;
        this.id = id;
        this.format = format;
        this.version = version;
        this.md5 = md5;
        this.pwd = pwd;
        this.url = url;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
