/*
 * Collects reading marks grouped per book, and deletes or lists bookmarks by book sid.
 * setBookMarks first builds one entry per book from bookmarks, then adds entries built from notes
 * fetched through DaoUtils with the argument "1", so a book that has both bookmarks and notes
 * appears twice. The delete methods run SQL deletes that leave cached entities attached.
 */
package com.calnolia.app.model;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.imodel.IBookMark_new;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.bookread.MarkAndBookInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookMark;
import com.calnolia.base.bean.gen.BookMarkDao;
import com.calnolia.base.bean.ocs_read.NotesBean;
import com.calnolia.base.db.DaoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;

public class BookMarkModelImpl implements IBookMark_new {
    @Override
    public List<MarkAndBookInfo> setBookMarks() throws Exception { //获取所有的书籍的阅读标记

        List<MarkAndBookInfo> datas = new ArrayList<>();
        // The raw GROUP BY returns one bookmark per booksid and serves only to find which books
        // have marks; ordering by _id descending sets the order of the resulting entries.
        Query<BookMark> query = CommonAppContext.getDaoSession().getBookMarkDao().queryRawCreate("group by booksid order by _id desc");
        List<BookMark> bookMarks = query.list();

        for (BookMark bookMark : bookMarks) {
            int sid = bookMark.getBooksid();
            // Unlike the note loop below, a missing book is not skipped here, so an entry may
            // carry a null BookInfo.
            BookInfo bookInfo = DaoUtils.uniqueBookInfo(String.valueOf(sid));
            List<BookMark> marks = CommonAppContext.getDaoSession().getBookMarkDao().queryBuilder().where(BookMarkDao.Properties.Booksid.eq(sid)).list();

            if (marks.size() > 0) {
                MarkAndBookInfo bookInfo1 = new MarkAndBookInfo();
                bookInfo1.setBookInfo(bookInfo);
                bookInfo1.setMarks(marks);
                datas.add(bookInfo1);
            }
        }

        List<NotesBean> lists = DaoUtils.getBookNotesDistinct("1");

        for (NotesBean note : lists) {
            BookInfo bookInfo = DaoUtils.uniqueBookInfo(note.getBookid());
            // Notes whose book is no longer in BOOK_INFO are left out.
            if (bookInfo == null) {
                continue;
            }
            // Each book with notes gets one entry holding all of its notes fetched with the same
            // "1" argument.
            List<NotesBean> marks = DaoUtils.getBookNoteList(note.getBookid(), "1");

            if (marks.size() > 0) {
                MarkAndBookInfo bookInfo1 = new MarkAndBookInfo();
                bookInfo1.setBookInfo(bookInfo);
                bookInfo1.setMarks(marks);
                datas.add(bookInfo1);
            }
        }

        return datas;
    }

    @Override
    public void deleteBookMark(BookMark bookMark) {
        // All three conditions must match, so only the bookmark with this book sid, sid and id is
        // deleted.
        AppContext.getInstance().getDaoSession().getBookMarkDao().queryBuilder().where(BookMarkDao.Properties.Booksid.eq(bookMark.getBooksid())
                , BookMarkDao.Properties.Sid.eq(bookMark.getSid()),
                BookMarkDao.Properties.Id.eq(bookMark.getId())
        ).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    @Override
    public void delAllMark(int booksid) {
        //删除所有的标记
        AppContext.getInstance().getDaoSession().getBookMarkDao().queryBuilder().where(BookMarkDao.Properties.Booksid.eq(booksid)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Newest first by Time; a book with no marks gives whatever the query returned for no rows.
     */
    public List<BookMark> getBookMarkAll(int booksid) {
        List<BookMark> bookMarks=AppContext.getInstance().getDaoSession().queryBuilder(BookMark.class)
                .where(BookMarkDao.Properties.Booksid.eq(booksid))
                .orderDesc(BookMarkDao.Properties.Time)
                .list();
        return bookMarks;
    }
}
