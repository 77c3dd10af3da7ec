/*
 * Pairs a version string with a block of text, both taken from the root element of an XML reply by
 * parse.
 */
package com.calnolia.app.model;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class ReadModeJS {
	private String version;
	private String content;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Always returns an instance; its fields stay null if no root element is read or parsing fails
	 * first.
	 */
	public static ReadModeJS parse(InputStream is) throws Exception {
		ReadModeJS model = new ReadModeJS();
		XmlPullParser parser = Xml.newPullParser();
		
		try {
			String tag = "";
			parser.setInput(is, "UTF-8");
			int evtType = parser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				tag = parser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("root")) {
						model.setVersion(parser.getAttributeValue(null, "version"));
						// nextText returns the text inside root and stops on its end tag; if root
						// holds child elements the pull parser throws, and the catch below prints
						// that.
						model.setContent(parser.nextText());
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

		return model;
	}

}
