package com.calnolia.app.model;

/**
 * The "retinfo" reply of the register call: result, uid and message.
 */
public class UserRegister {
	private String result;
	private String uid;
	private String message;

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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
