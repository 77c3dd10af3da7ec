/*
 * Holds one chapter's stored text as a plain mutable record: a nullable Long key plus four string
 * fields, each filled through the all-arguments constructor or its setter and returned unchanged
 * by its getter.
 */
package com.calnolia.base.bean.ocs_read;

public class ChapterContent {
    /**
     * Boxed Long rather than long, so the key can stay null until one is assigned.
     */
    private Long _id;
    private String chapterId;
    private String chapterUui;
    private String ocsUnits;
    private String content;

    public ChapterContent(Long _id, String chapterId, String chapterUui, String ocsUnits, String content) {
        this._id = _id;
        this.chapterId = chapterId;
        this.chapterUui = chapterUui;
        this.ocsUnits = ocsUnits;
        this.content = content;
    }

    /**
     * Leaves the key and every string null; callers then fill them through the setters.
     */
    public ChapterContent() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterUui() {
        return chapterUui;
    }

    public void setChapterUui(String chapterUui) {
        this.chapterUui = chapterUui;
    }

    public String getOcsUnits() {
        return ocsUnits;
    }

    public void setOcsUnits(String ocsUnits) {
        this.ocsUnits = ocsUnits;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
