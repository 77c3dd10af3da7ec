/*
 * Holds one favourite entry for the xUtils FavoriteContentInfo table: a sid, module and catalog, a
 * uid, the resource's res_type, res_sid and res_name, a show_rank, two date strings, a remark and
 * a key. It has no logic beyond accessors, so any rules on the values live in the code that fills
 * it.
 */
package com.calnolia.app.bean.favorite;

import com.lidroid.xutils.db.annotation.Table;
import com.calnolia.app.bean.BaseInfo;

@Table(name = "FavoriteContentInfo")
public class FavoriteContentInfo extends BaseInfo {

    private int sid;
    private int module;
    private int catalog;
    /**
     * uid and key are strings, while the other identifiers are ints.
     */
    private String uid;
    private int res_type;
    private int res_sid;
    private String res_name;
    private int show_rank;
    /**
     * cdate and udate are kept as plain strings; nothing here parses, orders or updates them.
     */
    private String cdate;
    private String udate;
    private String remark;
    private String key;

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
     * With the empty constructor, code can build the object field by field through the setters.
     */
    public FavoriteContentInfo() {

    }

    /**
     * Takes all twelve fields in declaration order and assigns each to the field of the same name.
     * Neighbouring ints such as sid, module and catalog, or res_type and res_sid, share a type, so
     * swapped arguments compile without error.
     */
    public FavoriteContentInfo(int sid, int module, int catalog, String uid, int res_type, int res_sid, String res_name,
                               int show_rank, String cdate, String udate, String remark, String key) {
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


}
