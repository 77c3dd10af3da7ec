/*
 * Holds one cloud-drive entry and lets it cross Android component boundaries as a Parcelable.
 * writeToParcel flattens the seven fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. An instance can also be built empty and
 * filled through the setters. Nothing here checks or converts values, so sizes and dates stay as
 * the text they were given.
 */
package com.calnolia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One folder of the user's cloud drive (a "node" of the catalog reply).
 */
public class YunPanItemBean implements Parcelable {

    private int id;
    private String name;
    private String version;
    private String createDate;
    private String updateDate;
    private int type;
    private String usedsize;

    public YunPanItemBean() {
    }

    /**
     * Reads id, name, version, createDate, updateDate, type and usedsize in exactly the order
     * writeToParcel writes them. A field added to one side but not the other misaligns every read
     * after it.
     */
    protected YunPanItemBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        version = in.readString();
        createDate = in.readString();
        updateDate = in.readString();
        type = in.readInt();
        usedsize = in.readString();
    }

    /**
     * Android calls createFromParcel when it unparcels an instance, and newArray when it needs a
     * typed array for a parcelled list.
     */
    public static final Creator<YunPanItemBean> CREATOR = new Creator<YunPanItemBean>() {
        @Override
        public YunPanItemBean createFromParcel(Parcel in) {
            return new YunPanItemBean(in);
        }

        @Override
        public YunPanItemBean[] newArray(int size) {
            return new YunPanItemBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUsedsize() {
        return usedsize;
    }

    public void setUsedsize(String usedsize) {
        this.usedsize = usedsize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(version);
        dest.writeString(createDate);
        dest.writeString(updateDate);
        dest.writeInt(type);
        dest.writeString(usedsize);
    }
}
