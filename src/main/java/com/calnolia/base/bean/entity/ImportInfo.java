/*
 * Bean of a Long id, a folder name and an int import state, each set through the full constructor
 * or a setter and read back as given.
 */
package com.calnolia.base.bean.entity;

public class ImportInfo {
    private Long id;
    private String folderName;
    /**
     * A plain int with no range check; it is 0 after the no-argument constructor.
     */
    private int importState;

    public ImportInfo() {
    }

    public ImportInfo(Long id, String folderName, int importState) {
        this.id = id;
        this.folderName = folderName;
        this.importState = importState;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getImportState() {
        return importState;
    }

    public void setImportState(int importState) {
        this.importState = importState;
    }

}
