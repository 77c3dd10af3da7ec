package com.calnolia.base.bean.bookread;

/**
 * Reply of the chapter and notice content calls: data holds the content as text (a notice's HTML, or a chapter's
 * ContentDatas JSON).
 */
public class ContentRoot {

    private String status;
    private String data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
