/*
 * Plain string holder for path, pageDateJson and notesJson_text, plus a notesState field marked
 * with the NoteShowState annotation; toString prints all four on one line, and a null field
 * appears as the text null.
 */
package com.calnolia.ocsread.entity.ocs_note;

import com.calnolia.common.base.annotation.NoteShowState;

public class ReBackObj {
    private String path;
    private String pageDateJson;
    private String notesJson_text;

    /**
     * Unlike the other fields, notesState has no accessor in this class; toString is the only
     * member here that reads it.
     */
    @NoteShowState
    private String notesState;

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
        return "ReBackObj{" +
                "path='" + path + '\'' +
                ", pageDateJson='" + pageDateJson + '\'' +
                ", notesJson_text='" + notesJson_text + '\'' +
                ", notesState='" + notesState + '\'' +
                '}';
    }
}
