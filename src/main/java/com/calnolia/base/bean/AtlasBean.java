package com.calnolia.base.bean;

/**
 * One image of a book's atlas: its id (sid), the catalog node it belongs to (nodeid) and its title; imageName and backupPath
 * are the local image file and its graffiti backup.
 */
public class AtlasBean {

    private int sid;
    private int nodeid;
    private String text;
    private String imageName;
    private String backupPath;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getNodeid() {
        return nodeid;
    }

    public void setNodeid(int nodeid) {
        this.nodeid = nodeid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getBackupPath() {
        return backupPath;
    }

    public void setBackupPath(String backupPath) {
        this.backupPath = backupPath;
    }
}
