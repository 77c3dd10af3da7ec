/*
 * A plain data holder for a chapter: name, uuid, numbering and type strings, plus a list of
 * picture strings. Unlike BookChapterInfo it does not implement Parcelable, so it cannot be put in
 * a Bundle or Intent as a Parcelable.
 */
package com.calnolia.common.entity;

import java.util.List;

/**
 * 目录章节
 */
public class PicChapterInfo {

    /**
     * 章节 名称
     */
    private String chapterName;
    /**
     * 章节  id
     */
    private String chapterUuid;
    /**
     * 目录标号 1.1.1
     */
    private String chapterId;
    /**
     * 目录类型 1 正文 2知识卡片 3要点
     */
    private String chapterType;
    /**
     * This list has no default and stays null until setPicArray is called, so readers must check
     * for null.
     */
    private List<String> picArray;

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChapterUuid() {
        return chapterUuid;
    }

    public void setChapterUuid(String chapterUuid) {
        this.chapterUuid = chapterUuid;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterType() {
        return chapterType;
    }

    public void setChapterType(String chapterType) {
        this.chapterType = chapterType;
    }

    public List<String> getPicArray() {
        return picArray;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getPicArray.
     */
    public void setPicArray(List<String> picArray) {
        this.picArray = picArray;
    }

}
