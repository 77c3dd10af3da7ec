/*
 * Groups values that also appear in BookChapter.DataBean (path, provisiontype, pageDateJson,
 * notesJson_text, notesState, issplitwindow, articleJson and notesJson_article) as one mutable
 * bean with a getter and setter per field. The field types match DataBean's, so values can be
 * copied across one by one without conversion; only issplitwindow starts with a value.
 */
package com.calnolia.common.entity.ocs_note;

import com.alibaba.fastjson.JSONObject;

public class ReBackObjBean {
    private String path;
    private String provisiontype;//显示模式
    private JSONObject pageDateJson;//用于显示页数的进度样式
    private NotesJsonBean notesJson_text;
    private String  notesState;//笔记是否显示
    /**
     * Starts as "0", so a new bean reports "0" instead of null; DataBean's field of the same name
     * has no default, so copying a null from it through setIssplitwindow replaces the "0" with
     * null.
     */
    private String  issplitwindow="0";
    private JSONObject articleJson;
    private NotesJsonBean notesJson_article;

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
