package com.calnolia.base.bean.prizeupload;

/**
 * Reply of previewpdf: the address of an uploaded file's preview PDF, or msg when there is none.
 */
public class PdfBean {

    private String url;
    private String msg;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
