package com.calnolia.app.prize_down;

/**
 * One file for DownloadService to fetch: the upload-book id, its file id, where to save it, its length and the bytes done.
 */
public class FileInfo {

    private int id;
    private int fid;
    private String savePath;
    private long length;
    private long finished;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }
}
