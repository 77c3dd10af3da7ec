package com.calnolia.base.bean;

import java.io.File;

/**
 * One row of the export folder chooser; image is a drawable id, 0 for none.
 */
public class FolderChooserInfo {

    private String name;
    private File file;
    private int image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
