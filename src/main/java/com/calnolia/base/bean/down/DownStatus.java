/*
 * Holds download progress for one book: id, total count, done count, percent and two state flags,
 * and carries them through a Parcel as four ints followed by two bytes. Every field is only stored
 * and returned; nothing here derives percent from done and countsize, so whoever sets them decides
 * how they relate.
 */
package com.calnolia.base.bean.down;

import android.os.Parcel;
import android.os.Parcelable;

public class DownStatus implements Parcelable{
	private int booksid; 	//书籍ID
	private int countsize;	//总目录数量
	private int done;		//已下载完的数量
	private int percent;	//下载进度
	private boolean flag;	//是否完成
	private boolean isDown;	//是否正在下载
	public int getBooksid() {
		return booksid;
	}
	public void setBooksid(int booksid) {
		this.booksid = booksid;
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
	public void setDone(int done) {
		this.done = done;
	}
	public int getPercent() {
		return percent;
	}
	public void setPercent(int percent) {
		this.percent = percent;
	}
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	public boolean isDown() {
		return isDown;
	}
	public void setDown(boolean isDown) {
		this.isDown = isDown;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.booksid);
		dest.writeInt(this.countsize);
		dest.writeInt(this.done);
		dest.writeInt(this.percent);
		// Each boolean is written as one byte, 1 for true and 0 for false.
		dest.writeByte(this.flag ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isDown ? (byte) 1 : (byte) 0);
	}

	public DownStatus() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes: booksid, countsize, done, percent, flag,
	 * isDown; reordering either side shifts every later value into the wrong field.
	 */
	protected DownStatus(Parcel in) {
		this.booksid = in.readInt();
		this.countsize = in.readInt();
		this.done = in.readInt();
		this.percent = in.readInt();
		// Any non-zero byte reads back as true, so a written 1 gives true and a written 0 gives
		// false.
		this.flag = in.readByte() != 0;
		this.isDown = in.readByte() != 0;
	}

	/**
	 * Android finds this static CREATOR field to rebuild instances; createFromParcel hands the
	 * Parcel to the protected constructor.
	 */
	public static final Creator<DownStatus> CREATOR = new Creator<DownStatus>() {
		@Override
		public DownStatus createFromParcel(Parcel source) {
			return new DownStatus(source);
		}

		@Override
		public DownStatus[] newArray(int size) {
			return new DownStatus[size];
		}
	};
}
