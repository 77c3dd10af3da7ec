/*
 * Holds a nullable id and a showCatalog string, with getters and setters that read and write the
 * fields directly.
 */
package com.calnolia.base.bean.entity;

public class MarkInfo {
    private Long id;
    /**
     * Package-private, unlike id, so classes in this package can read or change it without the
     * accessors.
     */
    String showCatalog;

    public MarkInfo(Long id, String showCatalog) {
        this.id = id;
        this.showCatalog = showCatalog;
    }

    public MarkInfo() {

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getShowCatalog() {
        return showCatalog;
    }

    public void setShowCatalog(String showCatalog) {
        this.showCatalog = showCatalog;
    }
}
