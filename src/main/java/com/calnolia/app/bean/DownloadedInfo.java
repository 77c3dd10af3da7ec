/*
 * Plain holder for one entry in a list of downloaded items. It can carry a BookInfo, a
 * PrizeUploadBookInfo and a BookShelfInfo plus two flags, with no logic linking them; unset
 * references stay null and both flags start false.
 */
package com.calnolia.app.bean;

import com.calnolia.app.bean.entity.BookInfo;
import com.calnolia.app.bean.entity.BookShelfInfo;
import com.calnolia.app.bean.prizeupload.PrizeUploadBookInfo;

public class DownloadedInfo {

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    private BookInfo bookInfo;

    public PrizeUploadBookInfo getPrizeUploadBookInfo() {
        return prizeUploadBookInfo;
    }

    public void setPrizeUploadBookInfo(PrizeUploadBookInfo prizeUploadBookInfo) {
        this.prizeUploadBookInfo = prizeUploadBookInfo;
    }

    private PrizeUploadBookInfo prizeUploadBookInfo;

    public BookShelfInfo getShelfInfo() {
        return shelfInfo;
    }

    public void setShelfInfo(BookShelfInfo shelfInfo) {
        this.shelfInfo = shelfInfo;
    }

    private BookShelfInfo shelfInfo;
    /**
     * Selection state that only the setter changes, so callers must clear it themselves.
     */
    private boolean isSelect;
    /**
     * Marks whether the entry is a book; the class does not check it against which of the three
     * references is filled.
     */
    private boolean isBook;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isBook() {
        return isBook;
    }

    public void setBook(boolean book) {
        isBook = book;
    }
}
