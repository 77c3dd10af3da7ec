/*
 * Carries one note as five mutable fields: four strings (guid, chapteruuid, level, notecontent)
 * and a fastjson JSONObject selectobj whose structure this class leaves open. There is no
 * validation or default, so each field reads null until its setter runs.
 */
package com.calnolia.common.entity.ocs_note;

import com.alibaba.fastjson.JSONObject;

public class NoteBean {

    private String guid;
    private String chapteruuid;
    private String level;
    private String notecontent;
    /**
     * getSelectobj returns this stored JSONObject itself.
     */
    private JSONObject selectobj;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getChapteruuid() {
        return chapteruuid;
    }

    public void setChapteruuid(String chapteruuid) {
        this.chapteruuid = chapteruuid;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getNotecontent() {
        return notecontent;
    }

    public void setNotecontent(String notecontent) {
        this.notecontent = notecontent;
    }

    public JSONObject getSelectobj() {
        return selectobj;
    }

    public void setSelectobj(JSONObject selectobj) {
        this.selectobj = selectobj;
    }

}
