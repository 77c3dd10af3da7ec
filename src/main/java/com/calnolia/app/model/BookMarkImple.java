/*
 * Loads every stored bookmark and copies onto it the title of the book with the same sid, looking
 * each one up through DaoUtils.uniqueBookInfo. A bookmark whose book is missing or has no text
 * keeps the name it was stored with. The list from loadAll is returned with these changes made in
 * place.
 */
package com.calnolia.app.model;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.imodel.IBookMark;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookMark;
import com.calnolia.base.db.DaoUtils;

import java.util.List;

public class BookMarkImple implements IBookMark {
    @Override
    public List<BookMark> getBookMarkList() {
        List<BookMark> lists = AppContext.getInstance().getDaoSession().loadAll(BookMark.class);
        if (lists != null && lists.size() > 0) {
            for (BookMark bookMark : lists) {
                BookInfo bookInfo = DaoUtils.uniqueBookInfo(String.valueOf(bookMark.getBooksid()));
                if (bookInfo != null) {
                    if (bookInfo.getText() != null) {
                        bookMark.setBookname(bookInfo.getText());
                    }
                }
            }
        }
        return lists;
    }
}
