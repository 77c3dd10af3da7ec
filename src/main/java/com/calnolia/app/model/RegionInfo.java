/*
 * Id and name pair for a region; parser reads a list of them from the node elements of an XML
 * reply.
 */
package com.calnolia.app.model;

import android.util.Xml;

import com.calnolia.app.util.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class RegionInfo {
	private int id;
	private String name;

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

	public RegionInfo() {
	}

	public RegionInfo(int id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	/**
	 * The list exists once START_DOCUMENT has been handled; errors are printed, and the regions
	 * read up to that point are returned.
	 */
	public static List<RegionInfo> parser(InputStream is) throws Exception {
		List<RegionInfo> regions = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");
			int evtType = parser.getEventType();
			String tag;
			while (evtType != XmlPullParser.END_DOCUMENT) {
				tag = parser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("node")) {
						RegionInfo r = new RegionInfo();
						// Attributes are read by position, not by name: the first must be the id
						// and the second the name. If an element lists them as name then id, the
						// name goes to toInt and the id is stored as the name.
						r.setId(StringUtils.toInt(parser.getAttributeValue(0),
								0));
						r.setName(parser.getAttributeValue(1));
						regions.add(r);
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					regions = new ArrayList<RegionInfo>();
					break;
				}
				evtType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			is.close();
		}

		return regions;
	}
}
