/*
 * Holds four string values, path, pageDateJson, notesJson_text and notesState, with accessors for
 * the first three and a toString that prints all four. Unlike ReBackObjBean, the page and notes
 * data are kept here as plain strings rather than as JSONObject and NotesJsonBean.
 */
package com.calnolia.common.entity.ocs_note;

import com.calnolia.common.base.annotation.NoteShowState;

public class ReBackObj {
    private String path;
    private String pageDateJson;//页码进度,显示目前的页数
    private String notesJson_text;//书籍的所有笔记
    @NoteShowState
    private String notesState;//笔记是否显示

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPageDateJson() {
        return pageDateJson;
    }

    public void setPageDateJson(String pageDateJson) {
        this.pageDateJson = pageDateJson;
    }

    public String getNotesJson_text() {
        return notesJson_text;
    }

    public void setNotesJson_text(String notesJson_text) {
        this.notesJson_text = notesJson_text;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes, for example path='null'.
        return "ReBackObj{" +
                "path='" + path + '\'' +
                ", pageDateJson='" + pageDateJson + '\'' +
                ", notesJson_text='" + notesJson_text + '\'' +
                ", notesState='" + notesState + '\'' +
                '}';
    }
}
