/*
 * Catalog node with an id, display text, area type, parent id and a count field; parse turns the
 * node elements of an XML reply into these objects in document order. Nodes hold only their
 * parent's id and no child references, so callers that need a tree must build it from parentid.
 */
package com.calnolia.app.model;

import android.util.Xml;

import com.calnolia.app.util.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class OnlineCatalog {
	private int id;
	private String text;
	private int areatype;
	private int parentid;
	/**
	 * Set only by parse or setCrierioncount; the four-argument constructor leaves it 0.
	 */
	private int crierioncount;
	
	public int getCrierioncount() {
		return crierioncount;
	}

	public void setCrierioncount(int crierioncount) {
		this.crierioncount = crierioncount;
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

	public OnlineCatalog() {
		
	}
	
	public OnlineCatalog(int id, String text, int areatype, int parentid) {
		super();
		this.id = id;
		this.text = text;
		this.areatype = areatype;
		this.parentid = parentid;
	}

	/**
	 * The list is created on START_DOCUMENT, the first event after setInput, so node elements find
	 * it allocated; if setInput itself fails, null is returned. Other errors are printed and end
	 * the loop, returning the nodes collected so far.
	 */
	public static List<OnlineCatalog> parse(InputStream is) throws Exception {
		List<OnlineCatalog> nodes = null;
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
						OnlineCatalog node = new OnlineCatalog();
						// Each numeric attribute goes through StringUtils.toInt with 0 as its
						// second argument.
						node.setId(StringUtils.toInt(parser.getAttributeValue(null, "id"), 0));
						node.setText(parser.getAttributeValue(null, "text"));
						node.setParentid(StringUtils.toInt(parser.getAttributeValue(null, "parentid"), 0));
						node.setAreatype(StringUtils.toInt(parser.getAttributeValue(null, "areatype"), 0));
						// The count is read only when the element has exactly eight attributes: a
						// node with seven attributes gets 0 even if crierioncount is among them.
						if(parser.getAttributeCount() == 8){
							node.setCrierioncount(StringUtils.toInt(parser.getAttributeValue(null, "crierioncount"), 0));
						}else{
							node.setCrierioncount(0);
						}
						nodes.add(node);
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					nodes = new ArrayList<OnlineCatalog>();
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
