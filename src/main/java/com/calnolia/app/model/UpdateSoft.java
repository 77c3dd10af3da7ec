package com.calnolia.app.model;

/**
 * The "update" reply: version, name and url of the newest app, and its change text.
 */
public class UpdateSoft {
	private String version;
	private String name;
	private String url;
	private String message;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
