/*
 * A persisted record tying a record id to one sort weight and to many catalog ids, which are held
 * as a single string rather than a list; BaseInfo supplies whatever common fields or behaviour it
 * defines.
 */
package com.calnolia.app.bean;

import com.calnolia.base.bean.BaseInfo;
import com.lidroid.xutils.db.annotation.Table;

/**
 * This name fixes the table xUtils reads and writes, so renaming it points the bean at a different
 * table.
 */
@Table(name = "BookListSortWeightInfo")
public class BookListSortWeightInfo extends BaseInfo {
    //记录id
    private int sid;
    //权重(领域)
    private int sortWeightId;
    //目录id(多个)
    private String catalogsId;

    public BookListSortWeightInfo() {
    }

    /**
     * Values are stored as given, with no checks, so catalogsId may be null or empty.
     */
    public BookListSortWeightInfo(int sid, int sortWeightId, String catalogsId) {
        this.sid = sid;
        this.sortWeightId = sortWeightId;
        this.catalogsId = catalogsId;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getSortWeightId() {
        return sortWeightId;
    }

    public void setSortWeightId(int sortWeightId) {
        this.sortWeightId = sortWeightId;
    }

    public String getCatalogsId() {
        return catalogsId;
    }

    public void setCatalogsId(String catalogsId) {
        this.catalogsId = catalogsId;
    }
}
