/*
 * Parcelable bean of a nullable Long id, an int sid and a name. writeToParcel and the Parcel
 * constructor move these three fields in one fixed order, which both must keep.
 */
package com.calnolia.base.bean.entity;

import android.os.Parcel;
import android.os.Parcelable;


public class RegionInfo implements Parcelable {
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

    /**
     * Leaves id null, so the object carries no id until setId is called.
     */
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written with writeValue so a null id is kept; the read side must use readValue in the
        // same first slot.
        dest.writeValue(this.id);
        dest.writeInt(this.sid);
        dest.writeString(this.name);
    }

    protected RegionInfo(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.sid = in.readInt();
        this.name = in.readString();
    }

    public static final Creator<RegionInfo> CREATOR = new Creator<RegionInfo>() {
        @Override
        public RegionInfo createFromParcel(Parcel source) {
            return new RegionInfo(source);
        }

        @Override
        public RegionInfo[] newArray(int size) {
            // Supplies an empty array of the given size for the platform.
            return new RegionInfo[size];
        }
    };
}
