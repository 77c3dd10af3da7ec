/*
 * Records one folder name with an import state for the ImportInfo table. Both fields are
 * package-private, so classes in this package can read them without the accessors.
 */
package com.calnolia.app.bean;

import com.lidroid.xutils.db.annotation.Table;

@Table(name="ImportInfo")
public class ImportInfo extends BaseInfo {
    String folderName;
    int importState;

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
