/*
 * Plain holder of three strings (title, content and date), each null until its setter runs. The
 * date is kept as given, and nothing here parses or checks its format.
 */
package com.calnolia.base.bean;

/**
 * One message of the message list.
 */
public class MyMsgInfo {

    private String title;
    private String content;
    private String date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
