/*
 * Holds one ranking record for the BookWeight table through xUtils: a sid, a catalogsId, a
 * ranking, a dlcount and a date string.
 */
package com.calnolia.app.bean;

import com.calnolia.base.bean.BaseInfo;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "BookWeight")
public class BookWeight extends BaseInfo {
    private int sid;
    private int catalogsId;
    private int ranking;
    private int dlcount;
    /**
     * The date is a plain string; no format is parsed or enforced here.
     */
    private String date;

    public BookWeight() {
    }

    /**
     * Assigns each argument to the field of the same name. The four leading ints share a type, so
     * swapped arguments compile without error and are stored in the wrong fields.
     */
    public BookWeight(int sid, int catalogsId, int ranking, int dlcount, String date) {
        this.sid = sid;
        this.catalogsId = catalogsId;
        this.ranking = ranking;
        this.dlcount = dlcount;
        this.date = date;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getCatalogsId() {
        return catalogsId;
    }

    public void setCatalogsId(int catalogsId) {
        this.catalogsId = catalogsId;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getDlcount() {
        return dlcount;
    }

    public void setDlcount(int dlcount) {
        this.dlcount = dlcount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
