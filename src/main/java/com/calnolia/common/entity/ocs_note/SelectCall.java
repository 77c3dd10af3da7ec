/*
 * Holds a selection event from the reading page: the raw selection object, read by key as a
 * fastjson JSONObject, and an integer note post id.
 */
package com.calnolia.common.entity.ocs_note;

import com.alibaba.fastjson.JSONObject;

/**
 * The selection the reading page reports (selectObj holds selectType, contents, ...).
 */
public class SelectCall {

    private JSONObject selectObj;
    /**
     * A primitive int, so it reads 0 when it has never been set.
     */
    private int notespostid;

    public JSONObject getSelectObj() {
        return selectObj;
    }

    public void setSelectObj(JSONObject selectObj) {
        this.selectObj = selectObj;
    }

    public int getNotespostid() {
        return notespostid;
    }

    public void setNotespostid(int notespostid) {
        this.notespostid = notespostid;
    }
}
