/*
 * Holds one uploaded book's fields and implements Parcelable so it can be passed through an
 * Android Parcel. writeToParcel writes the ten fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order and with the same
 * types.
 */
package com.calnolia.base.bean.prizeupload;

import android.os.Parcel;
import android.os.Parcelable;

public class PrizeUploadBookInfo implements Parcelable {
    private int sid;
    private String name;
    private String realname;
    private String description;
    private int province;
    private int city;
    private String date;
    private int type;
    private int is_check;
    /**
     * size is a long, written with writeLong and read with readLong; changing its type means
     * changing both places.
     */
    private long size;

    public PrizeUploadBookInfo() {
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

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIs_check() {
        return is_check;
    }

    public void setIs_check(int is_check) {
        this.is_check = is_check;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores no field names, so this write order is the format: if the constructor
        // reads a different order or type, every later field gets shifted values.
        dest.writeInt(this.sid);
        // writeString accepts null and readString gives null back, so unset string fields survive
        // the round trip.
        dest.writeString(this.name);
        dest.writeString(this.realname);
        dest.writeString(this.description);
        dest.writeInt(this.province);
        dest.writeInt(this.city);
        dest.writeString(this.date);
        dest.writeInt(this.type);
        dest.writeInt(this.is_check);
        dest.writeLong(this.size);
    }

    /**
     * Protected, so outside code goes through CREATOR to rebuild an object from a Parcel.
     */
    protected PrizeUploadBookInfo(Parcel in) {
        this.sid = in.readInt();
        this.name = in.readString();
        this.realname = in.readString();
        this.description = in.readString();
        this.province = in.readInt();
        this.city = in.readInt();
        this.date = in.readString();
        this.type = in.readInt();
        this.is_check = in.readInt();
        this.size = in.readLong();
    }

    /**
     * Android finds this through a public static final field that must be named CREATOR; without
     * it the class cannot be read back from a Parcel.
     */
    public static final Creator<PrizeUploadBookInfo> CREATOR = new Creator<PrizeUploadBookInfo>() {
        @Override
        public PrizeUploadBookInfo createFromParcel(Parcel source) {
            return new PrizeUploadBookInfo(source);
        }

        @Override
        public PrizeUploadBookInfo[] newArray(int size) {
            // Returns an array of the requested length in which every slot is null.
            return new PrizeUploadBookInfo[size];
        }
    };
}
