/*
 * Models one category of standards and builds lists of them from getcrierioncatalog XML. parse
 * walks the whole document and keeps each "node" element in document order, nested or not. Callers
 * rebuild the hierarchy from parentid. orderId is only filled through the five-argument
 * constructor or setOrderId, so parsed categories carry 0.
 */
package com.calnolia.app.model;

import android.util.Xml;

import com.calnolia.app.util.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * A catalogue (category) of standards: a catalog_info row, or a "node" of the
 * getcrierioncatalog reply.
 */
public class BookCategory {
	private int id;
	private String text;
	private int areatype;
	private int parentid;
	/**
	 * Number of standards under the category. It has no setter, so only parse fills it;
	 * constructor-built categories read 0.
	 */
	private int crierioncount;
	private int orderId;

	/**
	 * Used by parse, which fills the fields one by one.
	 */
	public BookCategory() {
	}

	public BookCategory(int id, String text, int areatype, int parentid, int orderId) {
		this.id = id;
		this.text = text;
		this.areatype = areatype;
		this.parentid = parentid;
		this.orderId = orderId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getAreatype() {
		return areatype;
	}

	public void setAreatype(int areatype) {
		this.areatype = areatype;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getCrierioncount() {
		return crierioncount;
	}

	/**
	 * Every "node" of the catalogue XML, whatever its parent:
	 * {@code <node id text areatype parentid crierioncount/>}.
	 */
	public static List<BookCategory> parse(InputStream is) throws Exception {
		List<BookCategory> nodes = new ArrayList<BookCategory>();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");
			int evtType = parser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				// For example, <node id="5" text="A" parentid="1"/> gives id 5, text "A", parentid
				// 1, with the attributes left out read through StringUtils.toInt.
				if (evtType == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("node")) {
					BookCategory category = new BookCategory();
					category.setId(StringUtils.toInt(parser.getAttributeValue(null, "id")));
					category.setText(parser.getAttributeValue(null, "text"));
					category.setAreatype(StringUtils.toInt(parser.getAttributeValue(null, "areatype")));
					category.setParentid(StringUtils.toInt(parser.getAttributeValue(null, "parentid")));
					// Set on the field directly, since there is no setter.
					category.crierioncount = StringUtils.toInt(parser.getAttributeValue(null, "crierioncount"));
					nodes.add(category);
				}
				evtType = parser.next();
			}
		} finally {
			// Closing in finally frees the stream on every path, while any parse exception still
			// propagates to the caller.
			is.close();
		}
		// A reply with no node elements gives an empty list, not null.
		return nodes;
	}
}
