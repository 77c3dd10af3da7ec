package com.calnolia.app.model;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * The reply of the version check: a non-empty msg (the "msg" attribute of its first element)
 * tells this version to stop.
 */
public class AppState {
	private String msg = "";

	public String getMsg() {
		return msg;
	}

	/**
	 * A reply that is not XML, or has no msg, gives an empty msg.
	 */
	public static AppState parse(InputStream is) throws Exception {
		AppState state = new AppState();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");
			int evtType = parser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				if (evtType == XmlPullParser.START_TAG) {
					String msg = parser.getAttributeValue(null, "msg");
					state.msg = msg == null ? "" : msg;
					break;
				}
				evtType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			is.close();
		}
		return state;
	}
}
