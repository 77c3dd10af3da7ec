/*
 * Group id and version pairs read from the item elements of an XML reply; parse returns them in
 * document order.
 */
package com.calnolia.app.model;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class RegulatoryGroup {
	private int groupId;
	private String version;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public RegulatoryGroup() {

	}

	public RegulatoryGroup(int groupId, String version) {
		super();
		this.groupId = groupId;
		this.version = version;
	}

	/**
	 * Never returns null; an error is printed and ends parsing, returning the groups read so far,
	 * and the finally block closes the stream.
	 */
	public static List<RegulatoryGroup> parse(InputStream is) throws Exception {
		List<RegulatoryGroup> regulatories = new ArrayList<RegulatoryGroup>();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");
			int evtType = parser.getEventType();
			String tag;
			RegulatoryGroup rg = null;
			while (evtType != XmlPullParser.END_DOCUMENT) {
				tag = parser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("item")) {
						rg = new RegulatoryGroup();
						// A missing or non-numeric groupid makes Integer.valueOf throw, so that
						// item and every later one are dropped.
						rg.setGroupId(Integer.valueOf(parser.getAttributeValue(
								null, "groupid")));
						rg.setVersion(parser.getAttributeValue(null, "version"));
						regulatories.add(rg);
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

		return regulatories;
	}
}
