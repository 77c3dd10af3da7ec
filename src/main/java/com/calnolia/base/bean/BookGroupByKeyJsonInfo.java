/*
 * Holds a reply made of a status string and one BookGroupBean as its data, reached only through
 * plain getters and setters.
 */
package com.calnolia.base.bean;

import com.calnolia.base.bean.bookcity.BookGroupBean;

public class BookGroupByKeyJsonInfo {

    private String status;
    private BookGroupBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public BookGroupBean getData() {
        return data;
    }

    public void setData(BookGroupBean data) {
        this.data = data;
    }
}
