/*
 * Holds the integer isexist flag and the msg text from an XML reply; parse streams the reply with
 * a pull parser and fills them from the retinfo element's attributes.
 */
package com.calnolia.app.model;

import android.util.Xml;

import com.calnolia.app.util.StringUtils;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class IsDownBook {
	private int isExist;
	private String message;
	public int getIsExist() {
		return isExist;
	}
	public void setIsExist(int isExist) {
		this.isExist = isExist;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * Returns null if no retinfo element is reached before the end or before an error; if several
	 * appear, the last one wins. Errors are printed, not rethrown, and the finally block closes
	 * the stream.
	 */
	public static IsDownBook parse(InputStream is) throws Exception {
		IsDownBook isExist = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");
			int evtType = parser.getEventType();
			String tag;
			while (evtType != XmlPullParser.END_DOCUMENT) {
				tag = parser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("retinfo")) {
						isExist = new IsDownBook();
						isExist.setIsExist(StringUtils.toInt(parser.getAttributeValue(null, "isexist")));
						isExist.setMessage(parser.getAttributeValue(null, "msg"));
					}
					break;
				}
				evtType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			is.close();
		}

		return isExist;
	}
}
