package com.calnolia.base.bean;

/**
 * One item of the reading page's "more" menu: its icon (drawable id) and its name.
 */
public class BookReadMenu {

    private int iconId;
    private String name;

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
