package com.calnolia.base.bean.entity;

public class RegionInfo {
    private Long id;
    private int sid;
    private String name;

    public RegionInfo() {
    }

    public RegionInfo(Long id, int sid, String name) {
        this.id = id;
        this.sid = sid;
        this.name = name;
    }

    public RegionInfo(int sid, String name) {
        this.sid = sid;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
