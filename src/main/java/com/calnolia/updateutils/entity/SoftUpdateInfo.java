/*
 * Mutable bean describing an available software update: a version string, a name, a download url,
 * an integer fid, a long fsize, an MD5 string, content text and an integer code. It holds no
 * logic; each private field is reached only through its getter and setter, and fields that were
 * never set stay null or zero.
 */
package com.calnolia.updateutils.entity;

public class SoftUpdateInfo {

    private String version;
    private String name;
    private String url;
    private int fid;
    /**
     * fsize is a long, so values past the int range fit.
     */
    private long fsize;
    private String md5;
    private String content;
    private int code;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public long getFsize() {
        return fsize;
    }

    public void setFsize(long fsize) {
        this.fsize = fsize;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
