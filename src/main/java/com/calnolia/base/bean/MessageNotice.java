/*
 * Plain holder of a title and a date, both strings that stay null until set. The date is stored
 * exactly as given and is never parsed here.
 */
package com.calnolia.base.bean;

/**
 * One row of the message screen.
 */
public class MessageNotice {

    private String title;
    private String date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
