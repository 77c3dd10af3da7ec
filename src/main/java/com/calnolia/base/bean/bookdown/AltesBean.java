/*
 * Pairs the reply's status text with a list of AltesDataBean records, one per atlas image; data is
 * null when unset, so check it before use.
 */
package com.calnolia.base.bean.bookdown;

import com.calnolia.base.bean.entity.AltesDataBean;

import java.util.List;

/**
 * Reply of getcrierionimg: the atlas images of a book.
 */
public class AltesBean {

    private String status;
    private List<AltesDataBean> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<AltesDataBean> getData() {
        return data;
    }

    public void setData(List<AltesDataBean> data) {
        this.data = data;
    }
}
