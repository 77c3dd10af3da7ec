package com.calnolia.app.utils;

/**
 * One storage volume: its root path, its state (an Environment.MEDIA_* value) and its free bytes.
 */
public class StorageBean {

    private String path;
    private String mounted;
    private long availableSize;

    public StorageBean(String path, String mounted, long availableSize) {
        this.path = path;
        this.mounted = mounted;
        this.availableSize = availableSize;
    }

    public String getPath() {
        return path;
    }

    public String getMounted() {
        return mounted;
    }

    public long getAvailableSize() {
        return availableSize;
    }
}
