/*
 * Mutable record of a category entry that Android can pass between components as a Parcelable.
 * writeToParcel and the protected Parcel constructor form a pair: the constructor reads the fields
 * back in the exact order they were written. CREATOR is the hook Android uses to call that
 * constructor and to allocate arrays.
 */
package com.calnolia.base.bean.entity;

import android.os.Parcel;
import android.os.Parcelable;


public class CategoriesBean implements Parcelable {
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type, so a null id survives the round trip; the ints
        // and name follow in the order the reader expects.
        dest.writeValue(this.id);
        dest.writeInt(this.sid);
        dest.writeInt(this.type);
        dest.writeInt(this.DBType);
        dest.writeString(this.name);
    }

    /**
     * Reads id, sid, type, DBType and name in write order; reordering either side would put values
     * into the wrong fields.
     */
    protected CategoriesBean(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.sid = in.readInt();
        this.type = in.readInt();
        this.DBType = in.readInt();
        this.name = in.readString();
    }

    public static final Creator<CategoriesBean> CREATOR = new Creator<CategoriesBean>() {
        @Override
        public CategoriesBean createFromParcel(Parcel source) {
            return new CategoriesBean(source);
        }

        @Override
        public CategoriesBean[] newArray(int size) {
            return new CategoriesBean[size];
        }
    };
}
