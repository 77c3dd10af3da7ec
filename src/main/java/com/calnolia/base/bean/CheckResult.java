package com.calnolia.base.bean;

import java.util.List;

/**
 * Reply to the download check: status "success" with type 0 lets the download start; otherwise url names the page to show. books holds the
 * download parameters of the asked books.
 */
public class CheckResult {

    private String status;
    private int type;
    private String url;
    private List<BooksBean> books;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<BooksBean> getBooks() {
        return books;
    }

    public void setBooks(List<BooksBean> books) {
        this.books = books;
    }
}
