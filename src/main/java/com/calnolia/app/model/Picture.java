/*
 * Image entry with id, name, path and book id; parse collects one object per img element of an XML
 * reply, in document order.
 */
package com.calnolia.app.model;

import android.util.Xml;

import com.calnolia.app.util.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class Picture {
	private int id;
	private String name;
	private String path;
	/**
	 * parse does not read this, so parsed pictures keep bookid 0 until a caller sets it.
	 */
	private int bookid;
	
	public int getBookid() {
		return bookid;
	}

	public void setBookid(int bookid) {
		this.bookid = bookid;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Picture() {
		
	}
	
	public Picture(int id, String name, String path, int bookid) {
		super();
		this.id = id;
		this.name = name;
		this.path = path;
		this.bookid = bookid;
	}

	/**
	 * The list is allocated on START_DOCUMENT; an error is printed and ends the loop, returning
	 * the pictures read so far, and the stream is closed either way.
	 */
	public static List<Picture> parse(InputStream is) throws Exception {
		List<Picture> nodes = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");
			int evtType = parser.getEventType();
			String tag;
			while (evtType != XmlPullParser.END_DOCUMENT) {
				tag = parser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("img")) {
						Picture myPic = new Picture();
						// The id comes from the nodeid attribute, not from an attribute named id.
						myPic.setId(StringUtils.toInt(parser.getAttributeValue(null, "nodeid"), 0));
						myPic.setName(parser.getAttributeValue(null, "name"));
						myPic.setPath(parser.getAttributeValue(null, "path"));
						nodes.add(myPic);
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					nodes = new ArrayList<Picture>();
					break;
				}
				evtType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			is.close();
		}

		return nodes;
	}
}
