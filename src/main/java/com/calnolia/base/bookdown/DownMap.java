/*
 * Tracks one book download: a nullable id, a book id, a count, progress, a pause flag and a
 * status, and lets it cross Android component boundaries as a Parcelable. writeToParcel and the
 * protected Parcel constructor, reached through CREATOR, must keep the same field order and types:
 * a presence byte and optional long for id, then the string, two longs, a byte for pause and an
 * int for status. Changing either side alone makes every later field misread.
 */
package com.calnolia.base.bookdown;

import android.os.Parcel;
import android.os.Parcelable;

public class DownMap implements Parcelable {
    private Long id;
    private String bookid;
    private long count;
    private long progess;
    private boolean pause;
    private int statu;

    public DownMap(Long id, String bookid, long count, long progess, boolean pause, int statu) {
        this.id = id;
        this.bookid = bookid;
        this.count = count;
        this.progess = progess;
        this.pause = pause;
        this.statu = statu;
    }

    public DownMap() {
    }

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public int getStatu() {
        return statu;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getProgess() {
        return progess;
    }

    /**
     * Returns the same field as isPause; both getters read the one flag.
     */
    public boolean getPause() {
        return pause;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getCount() {
        return count;
    }

    public void setProgess(long progess) {
        this.progess = progess;
    }

    @Override
    public String toString() {
        return "DownMap{" +
                "id=" + id +
                ", bookid='" + bookid + '\'' +
                ", count=" + count +
                ", progess=" + progess +
                ", pause=" + pause +
                ", statu=" + statu +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A Parcel has no null long, so a leading byte marks whether id follows: 0 means null and
        // nothing more is written, 1 means a long comes next; for id 42 the parcel gets byte 1
        // then long 42.
        if (null == id) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(id);
        }
        parcel.writeString(bookid);
        parcel.writeLong(count);
        parcel.writeLong(progess);
        // The boolean goes out as one byte, 1 for true and 0 for false.
        parcel.writeByte((byte) (pause ? 1 : 0));
        parcel.writeInt(statu);
    }

    /**
     * Android uses this public static field named CREATOR to rebuild single instances and arrays
     * when unparcelling.
     */
    public static final Parcelable.Creator<DownMap> CREATOR = new Parcelable.Creator<DownMap>() {

        @Override
        public DownMap createFromParcel(Parcel parcel) {
            return new DownMap(parcel);
        }

        @Override
        public DownMap[] newArray(int i) {
            return new DownMap[i];
        }
    };

    protected DownMap(Parcel parcel) {
        // Reads in exactly the order writeToParcel wrote; any byte other than 0 counts as id
        // present.
        if (parcel.readByte() == 0) {
            id = null;
        } else {
            id = parcel.readLong();
        }
        bookid = parcel.readString();
        count = parcel.readLong();
        progess = parcel.readLong();
        // Any nonzero byte restores true, matching the 1 written for a paused download.
        pause = parcel.readByte() != 0;
        statu = parcel.readInt();
    }
}
