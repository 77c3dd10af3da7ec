/*
 * Mutable record of a category node that can be passed as an Android Parcelable or written with
 * Java serialization. Nodes can form a tree through the child list, which callers fill with
 * setChild. The two transports differ: Java serialization includes child, but writeToParcel leaves
 * it out, so a copy rebuilt from a parcel has child set to null.
 */
package com.calnolia.base.bean.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class CategoryInfo implements Parcelable, Serializable {
    private Long id;
    private int sid;
    private String name;
    private int areatype;
    private int parentid;
    private String updatedate;
    /**
     * Declared explicitly so the serialized form's version does not depend on a computed default.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Not set by any constructor; it stays null until setChild is called.
     */
    private List<CategoryInfo> child;

    public CategoryInfo() {
    }

    public CategoryInfo(Long id, int sid, String name, int areatype, int parentid, String updatedate) {
        this.id = id;
        this.sid = sid;
        this.name = name;
        this.areatype = areatype;
        this.parentid = parentid;
        this.updatedate = updatedate;
    }

    /**
     * Same as the full constructor but leaves id null.
     */
    public CategoryInfo(int sid, String name, int areatype, int parentid, String updatedate) {
        this.sid = sid;
        this.name = name;
        this.areatype = areatype;
        this.parentid = parentid;
        this.updatedate = updatedate;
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

    public int getAreatype() {
        return areatype;
    }

    public void setAreatype(int areatype) {
        this.areatype = areatype;
    }

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public String getUpdatedate() {
        return updatedate;
    }

    public void setUpdatedate(String updatedate) {
        this.updatedate = updatedate;
    }

    public List<CategoryInfo> getChild() {
        return child;
    }

    public void setChild(List<CategoryInfo> child) {
        this.child = child;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes six fields in the order the Parcel constructor reads them; id uses writeValue so
        // a null is kept, and child is not written.
        dest.writeValue(this.id);
        dest.writeInt(this.sid);
        dest.writeString(this.name);
        dest.writeInt(this.areatype);
        dest.writeInt(this.parentid);
        dest.writeString(this.updatedate);
    }

    /**
     * Reads back in write order; child is left null here.
     */
    protected CategoryInfo(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.sid = in.readInt();
        this.name = in.readString();
        this.areatype = in.readInt();
        this.parentid = in.readInt();
        this.updatedate = in.readString();
    }

    public static final Creator<CategoryInfo> CREATOR = new Creator<CategoryInfo>() {
        @Override
        public CategoryInfo createFromParcel(Parcel source) {
            return new CategoryInfo(source);
        }

        @Override
        public CategoryInfo[] newArray(int size) {
            return new CategoryInfo[size];
        }
    };
}
