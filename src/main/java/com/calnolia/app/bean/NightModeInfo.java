/*
 * Keeps the nightMode setting as a string in the NightModeInfo table, unchecked here.
 */
package com.calnolia.app.bean;

import com.lidroid.xutils.db.annotation.Table;

@Table(name="NightModeInfo")
public class NightModeInfo extends BaseInfo{


    String nightMode;

    public String getNightMode() {
        return nightMode;
    }

    public void setNightMode(String nightMode) {
        this.nightMode = nightMode;
    }
}
