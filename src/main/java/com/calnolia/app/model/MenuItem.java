package com.calnolia.app.model;

import android.content.Intent;

/**
 * One entry of the old sliding category menu: its title, the screen it opens and its catalog id.
 */
public class MenuItem {

    private String title;
    private Intent intent;
    private String parentId;

    public MenuItem(String title, Intent intent, String parentId) {
        this.title = title;
        this.intent = intent;
        this.parentId = parentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
