/*
 * Holds the logged-in user in two shapes. The no-argument constructor plus setters carry the login
 * reply: result, uid, state and message. The thirteen-argument constructor carries a stored user
 * row with its reading and display settings, which have getters only.
 */
package com.calnolia.app.model;

/**
 * The logged-in user: the "retinfo" reply of the login call, and the user_info row that
 * UserDatabaseAdapter keeps.
 */
public class UserLogin {
	private String result;
	private String uid;
	/**
	 * Boxed but starts at 0, so getState on a fresh object returns 0, not null. setState(null) can
	 * still make it null.
	 */
	private Integer state = 0;
	private String message;
	private String macAddress;
	private String username;
	private int sortFlag;
	private int readState;
	private String jsContent;
	private String jsVersion;
	private int scale;
	private int cityId;
	private int provinceId;
	private int lastReadId;
	private int screenIntensity;

	public UserLogin() {
	}

	/**
	 * Fills everything except result and message, which belong to the login reply only.
	 */
	public UserLogin(String uid, int state, String macAddress, String username, int sortFlag,
			int readState, String jsContent, String jsVersion, int scale, int cityId,
			int provinceId, int lastReadId, int screenIntensity) {
		this.uid = uid;
		this.state = state;
		this.macAddress = macAddress;
		this.username = username;
		this.sortFlag = sortFlag;
		this.readState = readState;
		this.jsContent = jsContent;
		this.jsVersion = jsVersion;
		this.scale = scale;
		this.cityId = cityId;
		this.provinceId = provinceId;
		this.lastReadId = lastReadId;
		this.screenIntensity = screenIntensity;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getSortFlag() {
		return sortFlag;
	}

	public int getReadState() {
		return readState;
	}

	public String getJsContent() {
		return jsContent;
	}

	public String getJsVersion() {
		return jsVersion;
	}

	public int getScale() {
		return scale;
	}

	public int getCityId() {
		return cityId;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public int getLastReadId() {
		return lastReadId;
	}

	public int getScreenIntensity() {
		return screenIntensity;
	}
}
