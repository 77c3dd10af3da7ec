/*
 * Declares note removal, per note or for a whole book by its sid, and a listing that pairs notes
 * with book info.
 */
package com.calnolia.app.model.imodel;

import com.calnolia.base.bean.bookread.NoteAndBookinfo;
import com.calnolia.base.bean.entity.NoteMark;

import java.util.List;

public interface INoteMark {
    void delAllNote(int bookSid);

    void deleteNote(NoteMark note) throws Exception;

    List<NoteAndBookinfo> setNoteMarks() throws Exception;
}
