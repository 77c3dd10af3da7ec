/*
 * Gives the bookmark and note detail screen its data. Bookmark loading and deletion go through
 * BookMarkModelImpl. Notes are read through DaoUtils, and the mark list for a book is queried
 * straight from the DAO. Only getAll pushes its result to the view; the other readers return it to
 * the caller.
 */
package com.calnolia.app.presenter;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.BookMarkModelImpl;
import com.calnolia.app.ui.view.NoteMarkDetailView;
import com.calnolia.base.bean.entity.BookMark;
import com.calnolia.base.bean.gen.BookMarkDao;
import com.calnolia.base.bean.ocs_read.NotesBean;
import com.calnolia.base.db.DaoUtils;

import java.util.List;

public class BookMarkDetailPresent {
    BookMarkModelImpl mBookMarkModel;
    NoteMarkDetailView bookMarkDetailView;

    public BookMarkDetailPresent(NoteMarkDetailView bookMarkDetailView) {
        this.bookMarkDetailView = bookMarkDetailView;
        mBookMarkModel = new BookMarkModelImpl();
    }
    public void getAll(int id){
       bookMarkDetailView.setData(mBookMarkModel.getBookMarkAll(id));
    }
    public void delBookMark(BookMark bookMark){
        mBookMarkModel.deleteBookMark(bookMark);
    }
    public void delAllMark(int mBooksId){
        mBookMarkModel.delAllMark(mBooksId);
    }
    public List<NotesBean> getNotesBeanList(int booksId){
        // The book id is passed as a string, with the fixed second argument "1".
        return DaoUtils.getBookNoteList(String.valueOf(booksId),"1");
    }

    public List<BookMark> getMarksList(int booksid){
        // Returns the book's marks with the newest Time first.
        return AppContext.getInstance().getDaoSession().getBookMarkDao().queryBuilder().where(BookMarkDao.Properties.Booksid.eq(booksid)).orderDesc(BookMarkDao.Properties.Time).list();
    }
}
