/*
 * Carries one note record of ten fields (ids, indexes, texts and a time) and lets Android pass it
 * between components as a Parcel. writeToParcel and the protected Parcel constructor must write
 * and read the fields in the same order and with matching types, because a Parcel holds values by
 * position, not by name. CREATOR links the Parcel constructor to the Parcelable machinery.
 */
package com.calnolia.base.bean.entity;

import android.os.Parcel;
import android.os.Parcelable;


public class NoteMark implements Parcelable {
    private Long id;
    private int booksid;
    private int sid;
    /**
     * No check keeps startindex at or below endindex; any pair of ints is stored as given.
     */
    private int startindex;
    private int endindex;
    private int position;
    private String title;
    private String txt;
    private String time;
    private String noteStr;

    public NoteMark() {
    }

    public NoteMark(Long id, int booksid, int sid, int startindex, int endindex, int position, String title, String txt, String time, String noteStr) {
        this.id = id;
        this.booksid = booksid;
        this.sid = sid;
        this.startindex = startindex;
        this.endindex = endindex;
        this.position = position;
        this.title = title;
        this.txt = txt;
        this.time = time;
        this.noteStr = noteStr;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getBooksid() {
        return booksid;
    }

    public void setBooksid(int booksid) {
        this.booksid = booksid;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getStartindex() {
        return startindex;
    }

    public void setStartindex(int startindex) {
        this.startindex = startindex;
    }

    public int getEndindex() {
        return endindex;
    }

    public void setEndindex(int endindex) {
        this.endindex = endindex;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNoteStr() {
        return noteStr;
    }

    public void setNoteStr(String noteStr) {
        this.noteStr = noteStr;
    }

    @Override
    public int describeContents() {
        // Returns 0, reporting no file descriptors among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used instead of writeLong because id may be null; it also writes a type
        // tag, so the read side must use readValue to stay aligned.
        dest.writeValue(this.id);
        dest.writeInt(this.booksid);
        dest.writeInt(this.sid);
        dest.writeInt(this.startindex);
        dest.writeInt(this.endindex);
        dest.writeInt(this.position);
        // writeString accepts null and readString gives null back for it, so the four string
        // fields survive a round trip even when unset.
        dest.writeString(this.title);
        dest.writeString(this.txt);
        dest.writeString(this.time);
        dest.writeString(this.noteStr);
    }

    protected NoteMark(Parcel in) {
        // Must match writeToParcel field for field: reading sid before booksid, for example, would
        // swap the two ints without any error.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.booksid = in.readInt();
        this.sid = in.readInt();
        this.startindex = in.readInt();
        this.endindex = in.readInt();
        this.position = in.readInt();
        this.title = in.readString();
        this.txt = in.readString();
        this.time = in.readString();
        this.noteStr = in.readString();
    }

    public static final Creator<NoteMark> CREATOR = new Creator<NoteMark>() {
        @Override
        public NoteMark createFromParcel(Parcel source) {
            return new NoteMark(source);
        }

        @Override
        public NoteMark[] newArray(int size) {
            // Returns an array of nulls of the requested length for the platform to fill.
            return new NoteMark[size];
        }
    };
}
