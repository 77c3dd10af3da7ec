/*
 * Maps a row of the BookUpdateInfo table through xUtils, pairing a book sid with a downable flag
 * and two version strings.
 */
package com.calnolia.app.bean;

import com.lidroid.xutils.db.annotation.Table;

@Table(name="BookUpdateInfo")
public class BookUpdateInfo  extends BaseInfo {
	private int sid;
	private int downable;
	/**
	 * Both versions are kept as strings and are neither parsed nor compared in this class.
	 */
	private String attribute_version;
	private String alter_version;
	
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public int getDownable() {
		return downable;
	}
	public void setDownable(int downable) {
		this.downable = downable;
	}
	public String getAttribute_version() {
		return attribute_version;
	}
	public void setAttribute_version(String attribute_version) {
		this.attribute_version = attribute_version;
	}
	public String getAlter_version() {
		return alter_version;
	}
	public void setAlter_version(String alter_version) {
		this.alter_version = alter_version;
	}
	
}
