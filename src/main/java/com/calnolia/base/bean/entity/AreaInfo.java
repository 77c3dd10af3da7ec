/*
 * Represents an area as a tree node: each AreaInfo may hold a child list of further AreaInfo, and
 * the whole subtree crosses Android component boundaries as a Parcelable. writeToParcel writes id,
 * sid, pid and name, then the children, each of which writes itself the same way. The Parcel
 * constructor reads the values back in that order through CREATOR, rebuilding the tree level by
 * level.
 */
package com.calnolia.base.bean.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AreaInfo implements Parcelable {
    private Long id;
    private int sid;
    private int pid;
    private String name;
    private List<AreaInfo> child;

    public AreaInfo() {
    }

    /**
     * Sets no children, so child stays null until setChild is called.
     */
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the boxed id so that a null Long survives the round trip.
        // writeTypedList writes -1 for a null child list, and createTypedArrayList turns that back
        // into null.
        dest.writeValue(this.id);
        dest.writeInt(this.sid);
        dest.writeInt(this.pid);
        dest.writeString(this.name);
        dest.writeTypedList(this.child);
    }

    protected AreaInfo(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.sid = in.readInt();
        this.pid = in.readInt();
        this.name = in.readString();
        this.child = in.createTypedArrayList(AreaInfo.CREATOR);
    }

    public static final Creator<AreaInfo> CREATOR = new Creator<AreaInfo>() {
        @Override
        public AreaInfo createFromParcel(Parcel source) {
            return new AreaInfo(source);
        }

        @Override
        public AreaInfo[] newArray(int size) {
            return new AreaInfo[size];
        }
    };
}
