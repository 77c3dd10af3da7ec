/*
 * Holds one record: int id and fid, a url, a path in the field fielPath, and four longs (start,
 * end, size, finished). All values are stored as given, with no check that start is at most end or
 * that finished stays within any range. The full constructor fills every field at once, and the
 * empty one leaves numbers at 0 and strings at null.
 */
package com.calnolia.base.bean;

public class ThreadInfo {
    private int id;
    private int fid;
    private String url;
    /**
     * The field name is spelled fielPath, and its getter and setter keep that spelling.
     */
    private String fielPath;
    private long start;
    private long end;
    private long size;
    private long finished;

    public ThreadInfo() {
    }

    /**
     * The last four arguments are all longs in the order start, end, size, finished. Swapping two
     * of them still compiles, so calls must keep this order.
     */
    public ThreadInfo(int id, int fid, String url, String fielPath, long start, long end, long size, long finished) {
        this.id = id;
        this.fid = fid;
        this.url = url;
        this.fielPath = fielPath;
        this.start = start;
        this.end = end;
        this.size = size;
        this.finished = finished;
    }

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFielPath() {
        return fielPath;
    }

    public void setFielPath(String fielPath) {
        this.fielPath = fielPath;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getFinished() {
        return finished;
    }

    /**
     * Stores any value, including one larger than size or negative. Callers own the bounds.
     */
    public void setFinished(long finished) {
        this.finished = finished;
    }

}
