/*
 * Holds one rolling advert entry: an image url, title, sharing settings, an event type with its
 * arguments, and an int DBType, all but id and DBType as strings. Most accessors store and return
 * fields unchanged, but getSharecontent and getShareicon never return null: they replace a null or
 * empty value with "" and write it back into the field.
 */
package com.calnolia.base.bean.entity;

import android.text.TextUtils;

public class RollAdvertBean {

    private Long id;
    /**
     * A string here, so comparisons with int sids elsewhere need a conversion.
     */
    private String sid;
    private String url;//滚动图url
    private String title;
    /**
     * The code is held as text, so callers compare it with strings such as "1" rather than ints.
     */
    private String shareable;//是否可分享 0：不可以分享 1：可以分享 2:需要带参数
    private String shareurl;//分享跳转url
    private String sharecontent;//分享显示的内容
    private String shareicon;//分享显示的小图标
    /**
     * Also text, compared as strings rather than ints.
     */
    private String event_type;//1: 分享区域跳转 2：外链 3：书籍内跳转
    private String event_args;//跳转所需要标识
    private int DBType;


    /**
     * Assigns each argument to its field unchanged, so sharecontent and shareicon may be null
     * until their getters run.
     */
    public RollAdvertBean(Long id, String sid, String url, String title, String shareable, String shareurl, String sharecontent, String shareicon, String event_type, String event_args,int DBType) {
        this.id = id;
        this.sid = sid;
        this.url = url;
        this.title = title;
        this.shareable = shareable;
        this.shareurl = shareurl;
        this.sharecontent = sharecontent;
        this.shareicon = shareicon;
        this.event_type = event_type;
        this.event_args = event_args;
        this.DBType = DBType;
    }

    public RollAdvertBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDBType() {
        return DBType;
    }

    public void setDBType(int DBType) {
        this.DBType = DBType;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareable() {
        return shareable;
    }

    public void setShareable(String shareable) {
        this.shareable = shareable;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getSharecontent() {
        // TextUtils.isEmpty is true for null and for "", so a null sharecontent becomes "" and is
        // stored; after the first call the field itself holds "" rather than null.
        if(TextUtils.isEmpty(this.sharecontent))this.sharecontent = "";
        return sharecontent;
    }

    public void setSharecontent(String sharecontent) {
        this.sharecontent = sharecontent;
    }

    public String getShareicon() {
        // Same rule as getSharecontent: null turns into "" and is written back into the field
        // before it is returned.
        if(TextUtils.isEmpty(this.shareicon))this.shareicon = "";
        return shareicon;
    }

    public void setShareicon(String shareicon) {
        this.shareicon = shareicon;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getEvent_args() {
        return event_args;
    }

    public void setEvent_args(String event_args) {
        this.event_args = event_args;
    }

}
