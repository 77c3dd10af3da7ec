/*
 * Holds richer-typed forms of data that ReBackObj keeps as strings: pageDateJson as a JSONObject
 * and notesJson_text as a NotesJsonBean, plus article JSON with its own NotesJsonBean, a path, a
 * provisiontype, a split-window flag and a notes state. Every field is set and read through plain
 * accessors with no validation, and the setters keep the passed references, so callers share the
 * JSONObject and bean instances they hand in.
 */
package com.calnolia.ocsread.entity.ocs_note;

import com.alibaba.fastjson.JSONObject;
import com.calnolia.common.entity.ocs_note.NotesJsonBean;

public class ReBackObjBean {
    private JSONObject articleJson;
    private NotesJsonBean notesJson_article;
    private String path;
    private String provisiontype;
    private JSONObject pageDateJson;
    private NotesJsonBean notesJson_text;
    /**
     * Starts as the string "0" rather than null, so getIssplitwindow returns "0" until
     * setIssplitwindow replaces it; every other field starts null.
     */
    private String issplitwindow = "0";
    /**
     * A plain string here, while the same-named field in ReBackObj carries the NoteShowState
     * annotation.
     */
    private String notesState;

    public JSONObject getArticleJson() {
        return articleJson;
    }

    public void setArticleJson(JSONObject articleJson) {
        this.articleJson = articleJson;
    }

    public NotesJsonBean getNotesJson_article() {
        return notesJson_article;
    }

    public void setNotesJson_article(NotesJsonBean notesJson_article) {
        this.notesJson_article = notesJson_article;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getProvisiontype() {
        return provisiontype;
    }

    public void setProvisiontype(String provisiontype) {
        this.provisiontype = provisiontype;
    }

    public JSONObject getPageDateJson() {
        return pageDateJson;
    }

    public void setPageDateJson(JSONObject pageDateJson) {
        this.pageDateJson = pageDateJson;
    }

    public NotesJsonBean getNotesJson_text() {
        return notesJson_text;
    }

    public void setNotesJson_text(NotesJsonBean notesJson_text) {
        this.notesJson_text = notesJson_text;
    }

    public String getNotesState() {
        return notesState;
    }

    public void setNotesState(String notesState) {
        this.notesState = notesState;
    }

    public String getIssplitwindow() {
        return issplitwindow;
    }

    public void setIssplitwindow(String issplitwindow) {
        this.issplitwindow = issplitwindow;
    }


}
