/*
 * Plain chapter record with the same fields as bookdown.ContentRoot.DataBean, except that its
 * marks are bookread.ContentMarks: an int sid, strings for the title and raw HTML, and a marks
 * list that is null until set.
 */
package com.calnolia.base.bean.bookread;

import java.util.List;

/**
 * One chapter's title, HTML and the images it marks.
 */
public class ContentDatas {

    private int sid;
    private String title;
    private String content;
    private List<ContentMarks> marks;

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

    public List<ContentMarks> getMarks() {
        return marks;
    }

    public void setMarks(List<ContentMarks> marks) {
        this.marks = marks;
    }
}
