/*
 * Wraps a reply whose status text travels beside a list of BookGroupBean; groups stays null until
 * set, so callers should test it before iterating.
 */
package com.calnolia.base.bean.bookcity;

import java.util.List;

public class BookGroupJsonInfo {

    private String status;
    private List<BookGroupBean> groups;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<BookGroupBean> getGroups() {
        return groups;
    }

    public void setGroups(List<BookGroupBean> groups) {
        this.groups = groups;
    }
}
