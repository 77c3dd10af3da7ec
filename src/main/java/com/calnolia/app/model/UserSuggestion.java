package com.calnolia.app.model;

/**
 * A suggestion the user sent: a suggestion_info row (sid, content, reply, create time), or the
 * server's reply to a submit (result, errormsg, sid) or to a status check (sid, reply).
 */
public class UserSuggestion {
	private String sid;
	private String content;
	private String reply;
	private String createTime;
	private String result;
	private String errormsg;

	public UserSuggestion() {
	}

	public UserSuggestion(String sid, String content, String reply, String createTime) {
		this.sid = sid;
		this.content = content;
		this.reply = reply;
		this.createTime = createTime;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getContent() {
		return content;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}
}
