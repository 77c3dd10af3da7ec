/*
 * Pairs one BookInfo with a list of note marks of open element type and makes the pair Parcelable.
 * Only bookInfo crosses the Parcel, so an instance created through CREATOR starts with noteMarks
 * null until setNoteMarks fills it.
 */
package com.calnolia.base.bean.bookread;

import android.os.Parcel;
import android.os.Parcelable;

import com.calnolia.base.bean.entity.BookInfo;

import java.util.List;

/**
 * 笔记和书籍信息
 */

public class NoteAndBookinfo implements Parcelable{
    private BookInfo bookInfo;
    /**
     * Stored as given: setNoteMarks keeps the caller's list object and getNoteMarks hands that
     * same object back.
     */
    private List<?> noteMarks;

    protected NoteAndBookinfo(Parcel in) {
        // Reads back the one value writeToParcel writes, using the BookInfo class loader for the
        // nested Parcelable.
        bookInfo = in.readParcelable(BookInfo.class.getClassLoader());
    }



    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public List<?> getNoteMarks() {
        return noteMarks;
    }

    public void setNoteMarks(List<?> noteMarks) {
        this.noteMarks = noteMarks;
    }

    /**
     * Android finds this static CREATOR field to rebuild instances; createFromParcel delegates to
     * the protected Parcel constructor.
     */
    public static final Creator<NoteAndBookinfo> CREATOR = new Creator<NoteAndBookinfo>() {
        @Override
        public NoteAndBookinfo createFromParcel(Parcel in) {
            return new NoteAndBookinfo(in);
        }

        @Override
        public NoteAndBookinfo[] newArray(int size) {
            return new NoteAndBookinfo[size];
        }
    };

    public NoteAndBookinfo() {

    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bookInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
