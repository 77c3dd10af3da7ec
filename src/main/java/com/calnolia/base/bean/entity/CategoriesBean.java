package com.calnolia.base.bean.entity;

public class CategoriesBean {
    private Long id;
    private int sid;
    private int type;
    private int DBType;
    private String name;

    public CategoriesBean() {
    }

    public CategoriesBean(Long id, int sid, int type, int DBType, String name) {
        this.id = id;
        this.sid = sid;
        this.type = type;
        this.DBType = DBType;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDBType() {
        return DBType;
    }

    public void setDBType(int DBType) {
        this.DBType = DBType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
