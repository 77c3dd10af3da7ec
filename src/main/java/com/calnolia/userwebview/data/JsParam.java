/*
 * Holds one JavaScript request: an action name and its fastjson parameter object.
 */
package com.calnolia.userwebview.data;

import com.alibaba.fastjson.JSONObject;

public class JsParam {
	public JSONObject param;
	public String action;
}
