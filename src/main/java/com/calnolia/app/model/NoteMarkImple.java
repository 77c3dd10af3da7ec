/*
 * Collects and deletes a reader's notes in the local database through greenDAO and DaoUtils.
 * setNoteMarks builds one NoteAndBookinfo per book, first from NoteMark rows and then from OCS
 * notes fetched by DaoUtils, pairing each book's notes with its BookInfo. The delete methods
 * remove NoteMark rows only.
 */
package com.calnolia.app.model;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.imodel.INoteMark;
import com.calnolia.base.bean.bookread.NoteAndBookinfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.NoteMark;
import com.calnolia.base.bean.gen.NoteMarkDao;
import com.calnolia.base.bean.ocs_read.NotesBean;
import com.calnolia.base.db.DaoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:笔记标注
 * <p>
 */
public class NoteMarkImple implements INoteMark {

    @Override
    public List<NoteAndBookinfo> setNoteMarks() {
        List<NoteAndBookinfo> lists=new ArrayList<>();
        //电子书笔记
        for (NoteMark noteMark :AppContext.getInstance().getDaoSession().getNoteMarkDao().queryRawCreate("group by booksid order by _id desc").list()){
            int booksid=noteMark.getBooksid();
            //获取对应书籍信息
            BookInfo bookinfo=DaoUtils.uniqueBookInfo(String.valueOf(booksid));
            List<NoteMark> list = AppContext.getInstance().getDaoSession().getNoteMarkDao().queryBuilder().where(NoteMarkDao.Properties.Booksid.eq(booksid)).list();
            // Only books with at least one note get an entry.
            if (list.size()>0){
                NoteAndBookinfo noteAndBookinfo=new NoteAndBookinfo();
                noteAndBookinfo.setBookInfo(bookinfo);
                noteAndBookinfo.setNoteMarks(list);
                lists.add(noteAndBookinfo);
            }
        }
        //OCS笔记
        List<NotesBean> notesBeanList = DaoUtils.getBookNotesDistinct("2");
        for (NotesBean notesBean :notesBeanList) {
            //获取对应书籍信息
            BookInfo bookinfo =  DaoUtils.uniqueBookInfo(notesBean.getBookid());
            List<NotesBean> notebeans=DaoUtils.getBookNoteList(notesBean.getBookid(),"2");
            if (notebeans.size()>0){
                NoteAndBookinfo noteAndBookinfo=new NoteAndBookinfo();
                noteAndBookinfo.setBookInfo(bookinfo);
                noteAndBookinfo.setNoteMarks(notebeans);
                lists.add(noteAndBookinfo);
            }
        }
        return lists;
    }

    //删除笔记
    @Override
    public void deleteNote(NoteMark noteMark) {
        // A row is deleted only when booksid, sid and id all match.
        // executeDeleteWithoutDetachingEntities leaves any cached copies in the session's identity
        // scope.
        AppContext.getInstance().getDaoSession().getNoteMarkDao().queryBuilder().where(NoteMarkDao.Properties.Booksid.eq(noteMark.getBooksid()),
                NoteMarkDao.Properties.Sid.eq(noteMark.getSid()), NoteMarkDao.Properties.Id.eq(noteMark.getId())).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public List<NoteMark> getNoteMarkAll(int booksId) {
        // Returns the notes newest first, by the Time column.
        return AppContext.getInstance().getDaoSession().queryBuilder(NoteMark.class).where(NoteMarkDao.Properties.Booksid.eq(booksId)).orderDesc(NoteMarkDao.Properties.Time).list();
    }

    @Override
    public void delAllNote( int booksId) {
        AppContext.getInstance().getDaoSession().getNoteMarkDao().queryBuilder().where(NoteMarkDao.Properties.Booksid.eq(booksId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

}
