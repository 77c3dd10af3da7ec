/*
 * Carries three strings (name, sid, parentid) and can be flattened into an Android Parcel and
 * rebuilt from one. The parceling side writes the fields, and the CREATOR rebuilds them through
 * the protected constructor.
 */
package com.calnolia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One catalog chosen for export: its name, its id (sid) and its parent catalog id; handed from the
 * selector screen to the export screen as a Parcelable.
 */
public class ExportBooksInfo implements Parcelable {

    private String name;
    private String sid;
    private String parentid;

    public ExportBooksInfo() {
    }

    /**
     * Reads name, sid and parentid in the same order writeToParcel writes them. If only one of the
     * two orders changes, the values land in the wrong fields with no error, and a null string
     * comes back as null.
     */
    protected ExportBooksInfo(Parcel in) {
        name = in.readString();
        sid = in.readString();
        parentid = in.readString();
    }

    /**
     * Android looks up this public static field by the exact name CREATOR when it rebuilds
     * instances. newArray gives correctly typed arrays for parceled lists.
     */
    public static final Creator<ExportBooksInfo> CREATOR = new Creator<ExportBooksInfo>() {
        @Override
        public ExportBooksInfo createFromParcel(Parcel in) {
            return new ExportBooksInfo(in);
        }

        @Override
        public ExportBooksInfo[] newArray(int size) {
            return new ExportBooksInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(sid);
        dest.writeString(parentid);
    }
}
