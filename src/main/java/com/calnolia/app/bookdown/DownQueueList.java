/*
 * Bundles everything the download queue needs for one book into a single mutable holder. The
 * download record, the book, its chapter list and, for picture books, its image list each get a
 * getter and a setter. Nothing here keeps the two lists in step.
 */
package com.calnolia.app.bookdown;

import com.calnolia.base.bean.entity.AltesDataBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bookdown.DownMap;

import java.util.List;

/**
 * One book of DownServer's queues: its download record, the book, its chapters and, for picture
 * books, its images (indexed like the chapters).
 */
public class DownQueueList {
    /**
     * The download record for this book, as DownServer keeps it.
     */
    private DownMap downMap;
    private BookInfo bookInfo;
    /**
     * Chapters of the book; the i-th entry of altes belongs to the i-th chapter here.
     */
    private List<CatalogBean> catalogs;
    /**
     * May be left unset for books without pictures.
     */
    private List<AltesDataBean> altes;

    public DownMap getDownMap() {
        return downMap;
    }

    public void setDownMap(DownMap downMap) {
        this.downMap = downMap;
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public List<CatalogBean> getCatalogs() {
        return catalogs;
    }

    public void setCatalogs(List<CatalogBean> catalogs) {
        this.catalogs = catalogs;
    }

    public List<AltesDataBean> getAltes() {
        return altes;
    }

    public void setAltes(List<AltesDataBean> altes) {
        this.altes = altes;
    }
}
