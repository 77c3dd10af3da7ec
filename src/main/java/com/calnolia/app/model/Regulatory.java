/*
 * Versioned regulation entry with title, old and new version, date, body text and group id. parse
 * builds one per item element of an XML reply, taking the fields from the attributes and the body
 * from the element's text.
 */
package com.calnolia.app.model;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class Regulatory {
	private int id;
	private String title;
	private String newVersion;
	private String oldVersion;
	private String date;
	private String content;
	/**
	 * Filled only by the constructor or setGroupId; parse leaves it null.
	 */
	private String groupId;
	
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	public String getOldVersion() {
		return oldVersion;
	}

	public void setOldVersion(String oldVersion) {
		this.oldVersion = oldVersion;
	}	

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Regulatory(int id, String title, String newVersion,
			String oldVersion, String date, String content, String groupId) {
		super();
		this.id = id;
		this.title = title;
		this.newVersion = newVersion;
		this.oldVersion = oldVersion;
		this.date = date;
		this.content = content;
		this.groupId = groupId;
	}

	public Regulatory() {

	}

	/**
	 * The list is created before parsing, so the result is never null; on any error the items
	 * added so far are returned and the error is printed.
	 */
	public static List<Regulatory> parse(InputStream is) throws Exception {
		List<Regulatory> regulatories = new ArrayList<Regulatory>();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");
			int evtType = parser.getEventType();
			String tag;
			Regulatory rg = null;
			while (evtType != XmlPullParser.END_DOCUMENT) {
				tag = parser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("item")) {
						rg = new Regulatory();
						// Integer.valueOf throws NumberFormatException when id is missing or not a
						// whole number, which ends parsing at this item; items already added are
						// kept.
						rg.setId(Integer.valueOf(parser.getAttributeValue(null,
								"id")));
						rg.setTitle(parser.getAttributeValue(null, "title"));
						rg.setNewVersion(parser.getAttributeValue(null,
								"newversion"));
						rg.setOldVersion(parser.getAttributeValue(null,
								("oldversion")));
						rg.setDate(parser.getAttributeValue(null, "date"));
						// nextText consumes the item's text and leaves the parser on the item's
						// end tag, so the next() below carries on after this item.
						rg.setContent(parser.nextText());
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
