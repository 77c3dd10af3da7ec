/*
 * Carries one story's download record between DownInfoDao and Android components, and can be
 * passed through a Parcel. writeToParcel and the Parcel constructor walk the fields in the same
 * order, so CREATOR rebuilds an equal object from what was written.
 */
package com.calnolia.app.bean.down;

import android.os.Parcel;
import android.os.Parcelable;

public class DownInfo implements Parcelable {

    private int booksid;

    private int catalogsid; //故事编号
    /**
     * Holds the status that DownInfoDao filters on and updates; no values are checked here.
     */
    private int done;
    private int countsize;//故事下载个数
    private int imgSid;


    public int getBooksid() {
        return booksid;
    }

    public void setBooksid(int booksid) {
        this.booksid = booksid;
    }

    public int getCatalogsid() {
        return catalogsid;
    }

    public void setCatalogsid(int catalogsid) {
        this.catalogsid = catalogsid;
    }

    public int getCountsize() {
        return countsize;
    }

    public void setCountsize(int countsize) {
        this.countsize = countsize;
    }

    public int getDone() {
        return done;
    }

    public void setDone(int status) {
        this.done = status;
    }

    public int getImgSid() {
        return imgSid;
    }

    public void setImgSid(int imgSid) {
        this.imgSid = imgSid;
    }

    @Override
    public int describeContents() {

        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order booksid, countsize, catalogsid, imgSid, done must match the reads in
        // DownInfo(Parcel); any change here needs the same change there.
        dest.writeInt(this.booksid);
        dest.writeInt(this.countsize);
        dest.writeInt(this.catalogsid);
        dest.writeInt(this.imgSid);
        dest.writeInt(this.done);
    }

    public DownInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Parcel values carry no names, so a
     * mismatch silently swaps values.
     */
    protected DownInfo(Parcel in) {
        this.booksid = in.readInt();
        this.countsize = in.readInt();
        this.catalogsid = in.readInt();
        this.imgSid = in.readInt();
        this.done = in.readInt();
    }

    /**
     * Android uses this to rebuild single DownInfo objects and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<DownInfo> CREATOR = new Parcelable.Creator<DownInfo>() {
        @Override
        public DownInfo createFromParcel(Parcel source) {
            return new DownInfo(source);
        }

        @Override
        public DownInfo[] newArray(int size) {
            return new DownInfo[size];
        }
    };
}
