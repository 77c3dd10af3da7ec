package com.calnolia.base.bean;

/**
 * Progress of an import or export: the bytes just done and the file they belong to.
 */
public class PublicBean {

    private long fileSize;
    private String filePath;
    private String fileType;

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
