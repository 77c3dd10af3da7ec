/*
 * Parcelable bean carrying only an int id. writeToParcel and the Parcel constructor write and read
 * that one int, and CREATOR rebuilds instances through the constructor.
 */
package com.calnolia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>基础数据Bean</p>
 */
public class BaseInfo implements Parcelable {
    public int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
    }

    public BaseInfo() {
    }

    /**
     * Any field added later must be written and read in the same order on both sides.
     */
    protected BaseInfo(Parcel in) {
        this.id = in.readInt();
    }

    public static final Creator<BaseInfo> CREATOR = new Creator<BaseInfo>() {
        @Override
        public BaseInfo createFromParcel(Parcel source) {
            return new BaseInfo(source);
        }

        @Override
        public BaseInfo[] newArray(int size) {
            return new BaseInfo[size];
        }
    };
}
