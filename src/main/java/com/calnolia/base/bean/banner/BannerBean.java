/*
 * Plain holder for one home-page banner: six String fields set and read through accessors, with no
 * parsing or checks, so a field that was never set stays null.
 */
package com.calnolia.base.bean.banner;

/**
 * One banner of the home page: its image, what a tap does (eventType "1" browser, "2" web page, "3" script; eventArgs) and how it is shared.
 */
public class BannerBean {

    private String title;
    private String imgurl;
    /**
     * Kept as text rather than an int, so a code such as "1" is a string value; eventArgs is
     * stored beside it with no link enforced between the two.
     */
    private String eventType;
    private String eventArgs;
    private String shareurl;
    private String sharecontent;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventArgs() {
        return eventArgs;
    }

    public void setEventArgs(String eventArgs) {
        this.eventArgs = eventArgs;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getSharecontent() {
        return sharecontent;
    }

    public void setSharecontent(String sharecontent) {
        this.sharecontent = sharecontent;
    }
}
