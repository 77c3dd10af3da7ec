/*
 * Plain data holder for one note, with a guid, a chapteruuid, the note text and a SelectObjBean,
 * each reached through a getter and setter pair with no checks, so any field stays null until it
 * is set.
 */
package com.calnolia.ocsread.entity.ocs_note;

import com.calnolia.base.bean.ocs_read.SelectObjBean;

public class NoteBean {

    private String guid;
    private String chapteruuid;
    private String notecontent;
    private SelectObjBean selectobj;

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

    public String getNotecontent() {
        return notecontent;
    }

    public void setNotecontent(String notecontent) {
        this.notecontent = notecontent;
    }

    public SelectObjBean getSelectobj() {
        return selectobj;
    }

    /**
     * The reference passed in is stored as is, so later changes to that object show through this
     * getter.
     */
    public void setSelectobj(SelectObjBean selectobj) {
        this.selectobj = selectobj;
    }

}
