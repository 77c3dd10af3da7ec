package com.calnolia.base.bean.bookread;

/**
 * One image mark of a chapter: the placeholder id in the HTML and the image address.
 */
public class ContentMarks {

    private String id;
    private String src;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
