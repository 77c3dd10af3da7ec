/*
 * Holds a nullable id and a nightMode value kept as a string, with accessors that read and write
 * both fields directly.
 */
package com.calnolia.base.bean.entity;

public class NightModeInfo {
    private Long id;
    /**
     * Package-private, unlike id, so classes in this package can reach it without the accessors.
     */
    String nightMode;

    public NightModeInfo(Long id, String nightMode) {
        this.id = id;
        this.nightMode = nightMode;
    }

    public NightModeInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNightMode() {
        return nightMode;
    }

    public void setNightMode(String nightMode) {
        this.nightMode = nightMode;
    }
}
