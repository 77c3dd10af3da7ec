/*
 * Loads and deletes a book's note marks through NoteMarkImple and pushes the loaded list to a
 * NoteMarkDetailView; the two list getters return their data directly to the caller instead.
 */
package com.calnolia.app.presenter;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.NoteMarkImple;
import com.calnolia.app.ui.view.NoteMarkDetailView;
import com.calnolia.base.bean.entity.NoteMark;
import com.calnolia.base.bean.gen.NoteMarkDao;
import com.calnolia.base.bean.ocs_read.NotesBean;
import com.calnolia.base.db.DaoUtils;

import java.util.List;

public class NoteMarkDetailPresent {
    NoteMarkImple noteMarkImple;
    NoteMarkDetailView noteMarkDetailView;

    public NoteMarkDetailPresent(NoteMarkDetailView view) {
        this.noteMarkDetailView = view;
        noteMarkImple = new NoteMarkImple();
    }

    public void getAll(int bookId) {
        List<NoteMark> list = noteMarkImple.getNoteMarkAll(bookId);
        noteMarkDetailView.setData(list);
    }

    public void delNoteMark(NoteMark noteMark) {
        // Deletion does not notify the view; call getAll again to show the updated list.
        noteMarkImple.deleteNote(noteMark);
    }

    public void delAllNote(int bookId){
        noteMarkImple.delAllNote(bookId);
    }

    /**
     * 获得笔记列表
     */
    public List<NoteMark> getNoteMarkList(int sid){
        // Queries the note mark table directly by Booksid equal to sid, without going through
        // NoteMarkImple.
        return AppContext.getInstance().getDaoSession().getNoteMarkDao().queryBuilder().where(NoteMarkDao.Properties.Booksid.eq(sid)).list();
    }
    public List<NotesBean> getNotesBeanList(int sid){
        // sid is passed as its decimal string, with a fixed "2" as the second argument.
        return DaoUtils.getBookNoteList(String.valueOf(sid),"2");
    }
}
