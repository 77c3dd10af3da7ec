package com.calnolia.app.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of an addpromotelog request (a share that earns points), sent as a form by
 * HttpDownloader.download(url, RequstShareSDK).
 */
public class RequstShareSDK {
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public void setAct(String act) {
		fields.put("act", act);
	}

	public void setUid(String uid) {
		fields.put("uid", uid);
	}

	public void setDid(String did) {
		fields.put("did", did);
	}

	public void setPromote_type(String promoteType) {
		fields.put("promote_type", promoteType);
	}

	public void setDinfo(String dinfo) {
		fields.put("dinfo", dinfo);
	}

	public void setToken(String token) {
		fields.put("token", token);
	}

	public void setIsfirst(String isfirst) {
		fields.put("isfirst", isfirst);
	}

	public void setImei(String imei) {
		fields.put("imei", imei);
	}

	public void setMac(String mac) {
		fields.put("mac", mac);
	}

	public void setSoft_version(String softVersion) {
		fields.put("soft_version", softVersion);
	}

	/** The fields in the order they were set. */
	public Map<String, String> getFields() {
		return fields;
	}
}
