package com.calnolia.common.entity.ocs_note;

import java.util.List;

/**
 * The notes of one chapter, handed to the reading page as JSON.
 */
public class NotesJsonBean {

    private List<NoteBean> notes;

    public List<NoteBean> getNotes() {
        return notes;
    }

    public void setNotes(List<NoteBean> notes) {
        this.notes = notes;
    }
}
