package com.calnolia.base.bean;

/**
 * One bottom ad of the reading page: text or image (type 2 is an image ad); a tap opens ad_link (click_type 0) or runs js_script.
 */
public class BottomAdBean {

    private int type;
    private String text;
    private String img_url;
    private int click_type;
    private String ad_link;
    private String js_script;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getClick_type() {
        return click_type;
    }

    public void setClick_type(int click_type) {
        this.click_type = click_type;
    }

    public String getAd_link() {
        return ad_link;
    }

    public void setAd_link(String ad_link) {
        this.ad_link = ad_link;
    }

    public String getJs_script() {
        return js_script;
    }

    public void setJs_script(String js_script) {
        this.js_script = js_script;
    }
}
