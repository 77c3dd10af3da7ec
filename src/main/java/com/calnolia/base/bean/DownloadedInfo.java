/*
 * Wraps one entry that may hold a BookInfo, a PrizeUploadBookInfo and a BookShelfInfo, plus
 * selection and isBook flags. Every field starts as null or false and is set through plain
 * setters.
 */
package com.calnolia.base.bean;

import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.prizeupload.PrizeUploadBookInfo;

public class DownloadedInfo {
    private BookInfo bookInfo;
    private PrizeUploadBookInfo prizeUploadBookInfo;
    private BookShelfInfo shelfInfo;
    private boolean isSelect;
    /**
     * isBook is only a stored flag; nothing here ties it to which of the three info fields is set.
     */
    private boolean isBook;

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public PrizeUploadBookInfo getPrizeUploadBookInfo() {
        return prizeUploadBookInfo;
    }

    public void setPrizeUploadBookInfo(PrizeUploadBookInfo prizeUploadBookInfo) {
        this.prizeUploadBookInfo = prizeUploadBookInfo;
    }

    public BookShelfInfo getShelfInfo() {
        return shelfInfo;
    }

    public void setShelfInfo(BookShelfInfo shelfInfo) {
        this.shelfInfo = shelfInfo;
    }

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
