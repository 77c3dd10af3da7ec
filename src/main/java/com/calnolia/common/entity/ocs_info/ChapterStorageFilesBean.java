/*
 * Holds one chapter file entry of a document: its name, an integer id and whether it is encrypted.
 */
package com.calnolia.common.entity.ocs_info;

/**
 * One chapter file named in OCS_INFO.
 */
public class ChapterStorageFilesBean {

    private String name;
    private int asfId;
    /**
     * Kept as text, not as a boolean, so callers test it by comparing strings.
     */
    private String isEncrypt;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAsfId() {
        return asfId;
    }

    public void setAsfId(int asfId) {
        this.asfId = asfId;
    }

    public String getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(String isEncrypt) {
        this.isEncrypt = isEncrypt;
    }
}
