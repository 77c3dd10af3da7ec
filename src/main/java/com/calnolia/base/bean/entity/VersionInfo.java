/*
 * Bean of a nullable Long id with a name and a version, both Strings, so versions are stored as
 * text and never compared or parsed here.
 */
package com.calnolia.base.bean.entity;

public class VersionInfo {
    /**
     * id is null after the no-argument constructor.
     */
    private Long id;
    private String name;
    private String version;

    public VersionInfo() {
    }

    public VersionInfo(Long id, String name, String version) {
        this.id = id;
        this.name = name;
        this.version = version;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
