/*
 * Plain mutable record of a bookmark: it stores the values given through its constructors or
 * setters and returns them unchanged, with no checks or logic of its own.
 */
package com.calnolia.base.bean.entity;

public class BookMark {
    /**
     * Boxed Long, unlike the int fields, so it can hold null; the no-argument constructor leaves
     * it null while the ints start at 0.
     */
    private Long id;
    private int booksid;
    private int position;
    private int sid;
    private String title;
    private String content;
    private String time;
    private String bookname;

    public BookMark() {
    }

    /**
     * Fills every field except bookname, which stays null until setBookname is called.
     */
    public BookMark(Long id, int booksid, int position, int sid, String title, String content, String time) {
        this.id = id;
        this.booksid = booksid;
        this.position = position;
        this.sid = sid;
        this.title = title;
        this.content = content;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getBooksid() {
        return booksid;
    }

    public void setBooksid(int booksid) {
        this.booksid = booksid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

}
