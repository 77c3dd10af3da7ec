/*
 * Pairs one BookInfo with a list of marks whose element type is left open, and lets the pair
 * travel through an Android Parcel. Only bookInfo is written by writeToParcel and read back by the
 * Parcel constructor, so an instance rebuilt through CREATOR has marks null until setMarks is
 * called.
 */
package com.calnolia.base.bean.bookread;

import android.os.Parcel;
import android.os.Parcelable;

import com.calnolia.base.bean.entity.BookInfo;

import java.util.List;

/**
 * 书签和书籍信息
 */

public class MarkAndBookInfo implements Parcelable{
    private BookInfo bookInfo;
    /**
     * Stored as given: setMarks keeps the caller's list object and getMarks hands that same object
     * back.
     */
    private List<?> marks;

    public MarkAndBookInfo() {
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public List<?> getMarks() {
        return marks;
    }

    public void setMarks(List<?> makers) {
        this.marks = makers;
    }

    protected MarkAndBookInfo(Parcel in) {
        // The BookInfo class loader lets the nested Parcelable be rebuilt; this read mirrors the
        // single write in writeToParcel.
        bookInfo = in.readParcelable(BookInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bookInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MarkAndBookInfo> CREATOR = new Creator<MarkAndBookInfo>() {
        @Override
        public MarkAndBookInfo createFromParcel(Parcel in) {
            return new MarkAndBookInfo(in);
        }

        @Override
        public MarkAndBookInfo[] newArray(int size) {
            return new MarkAndBookInfo[size];
        }
    };
}
