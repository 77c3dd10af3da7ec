/*
 * Holds one favourite resource record: numeric sid, module and catalog, a string uid, resource
 * type, sid and name, a display rank, dates kept as strings, a remark and a key. It has two
 * constructors: the twelve-argument one leaves id and tdate null, while the fourteen-argument one
 * also sets id and tdate. The isSelect flag is set by neither constructor, so it starts false and
 * changes only through setSelect; every other accessor stores or returns its field unchanged, with
 * no checks.
 */
package com.calnolia.base.bean.entity;

/**
 * 资源收藏
 */

public class FavoriteContentInfo {
    /**
     * A boxed Long that can be null; both the no-arg and the twelve-argument constructors leave it
     * null.
     */
    private Long id;
    private int sid;
    private int module;
    private int catalog;
    /**
     * Kept as a string, while the other identifiers here are ints.
     */
    private String uid;
    private int res_type;
    private int res_sid;
    private String res_name;
    private int show_rank;
    /**
     * cdate and udate are plain strings; no date format is parsed or compared in this class.
     */
    private String cdate;
    private String udate;
    private String remark;
    private String key;
    private String tdate; //指定收藏的新同步时间

    /**
     * Not taken by either constructor, so every new instance starts with false.
     */
    private boolean isSelect;//标记是否被选中

    public FavoriteContentInfo() {

    }

    /**
     * Sets twelve fields; id and tdate stay null and isSelect stays false.
     */
    public FavoriteContentInfo(int sid, int module, int catalog, String uid, int res_type, int res_sid, String res_name, int show_rank, String cdate, String udate, String remark, String key) {
        this.sid = sid;
        this.module = module;
        this.catalog = catalog;
        this.uid = uid;
        this.res_type = res_type;
        this.res_sid = res_sid;
        this.res_name = res_name;
        this.show_rank = show_rank;
        this.cdate = cdate;
        this.udate = udate;
        this.remark = remark;
        this.key = key;
    }

    /**
     * Sets all fields except isSelect, which stays false.
     */
    public FavoriteContentInfo(Long id, int sid, int module, int catalog, String uid, int res_type, int res_sid, String res_name, int show_rank, String cdate, String udate, String remark, String key, String tdate) {
        this.id = id;
        this.sid = sid;
        this.module = module;
        this.catalog = catalog;
        this.uid = uid;
        this.res_type = res_type;
        this.res_sid = res_sid;
        this.res_name = res_name;
        this.show_rank = show_rank;
        this.cdate = cdate;
        this.udate = udate;
        this.remark = remark;
        this.key = key;
        this.tdate = tdate;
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

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public int getCatalog() {
        return catalog;
    }

    public void setCatalog(int catalog) {
        this.catalog = catalog;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getRes_type() {
        return res_type;
    }

    public void setRes_type(int res_type) {
        this.res_type = res_type;
    }

    public int getRes_sid() {
        return res_sid;
    }

    public void setRes_sid(int res_sid) {
        this.res_sid = res_sid;
    }

    public String getRes_name() {
        return res_name;
    }

    public void setRes_name(String res_name) {
        this.res_name = res_name;
    }

    public int getShow_rank() {
        return show_rank;
    }

    public void setShow_rank(int show_rank) {
        this.show_rank = show_rank;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Null when the object came from the twelve-argument or no-arg constructor and setTdate was
     * never called.
     */
    public String getTdate() {
        return tdate;
    }

    public void setTdate(String tdate) {
        this.tdate = tdate;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * The parameter is named select, so the plain assignment reaches the isSelect field without
     * shadowing.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }
}
