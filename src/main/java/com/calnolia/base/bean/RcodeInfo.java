package com.calnolia.base.bean;

/**
 * Reply to a scanned QR code: action 1 shows text, 2 opens book bookid, 3 opens url, 4 copies url,
 * 5 logs in with qrcodesign; msg holds the reason when status is not "success".
 */
public class RcodeInfo {

    private String status;
    private String msg;
    private int action;
    private String text;
    private int bookid;
    private String url;
    private String qrcodesign;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getBookid() {
        return bookid;
    }

    public void setBookid(int bookid) {
        this.bookid = bookid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getQrcodesign() {
        return qrcodesign;
    }

    public void setQrcodesign(String qrcodesign) {
        this.qrcodesign = qrcodesign;
    }
}
