/*
 * Stores a single showCatalog string in the MarkInfo table; this class checks no value.
 */
package com.calnolia.app.bean;

import com.lidroid.xutils.db.annotation.Table;

@Table(name="MarkInfo")
public class MarkInfo extends BaseInfo{


    String showCatalog;

    public String getShowCatalog() {
        return showCatalog;
    }

    public void setShowCatalog(String showCatalog) {
        this.showCatalog = showCatalog;
    }

}
