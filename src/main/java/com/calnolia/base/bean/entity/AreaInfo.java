package com.calnolia.base.bean.entity;

import java.util.List;

public class AreaInfo {
    private Long id;
    private int sid;
    private int pid;
    private String name;
    private List<AreaInfo> child;

    public AreaInfo() {
    }

    public AreaInfo(Long id, int sid, int pid, String name) {
        this.id = id;
        this.sid = sid;
        this.pid = pid;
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

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AreaInfo> getChild() {
        return child;
    }

    public void setChild(List<AreaInfo> child) {
        this.child = child;
    }

}
