/*
 * Models one chapter with its id, text, parent id, book id and type. parse turns a
 * getcrierionbrief XML reply into a flat list of these. The tree survives only through parentId,
 * since nested nodes are collected in the same list as their parents.
 */
package com.calnolia.app.model;

import android.util.Xml;

import com.calnolia.app.util.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * A chapter of a downloaded book: a catalogue_info row, or a "node" of the getcrierionbrief
 * reply.
 */
public class BookCatalogue {
	private int id;
	private String text;
	private int parentId;
	/**
	 * Left null by parse, so only chapters built from a catalogue_info row carry a book id.
	 */
	private String bookid;
	private int type;

	public BookCatalogue(int id, String text, int parentId, String bookid, int type) {
		this.id = id;
		this.text = text;
		this.parentId = parentId;
		this.bookid = bookid;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public int getParentId() {
		return parentId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getType() {
		return type;
	}

	/**
	 * The chapters in document order: {@code <node id text parentid type/>}.
	 */
	public static List<BookCatalogue> parse(InputStream is) throws Exception {
		List<BookCatalogue> nodes = new ArrayList<BookCatalogue>();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");
			int evtType = parser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				// The element name is matched ignoring case, so "node" and "NODE" both count. Any
				// other element is skipped, but the nodes inside it are still visited.
				if (evtType == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("node")) {
					// Numeric attributes go through StringUtils.toInt; the text attribute is kept
					// as given and is null when absent.
					nodes.add(new BookCatalogue(StringUtils.toInt(parser.getAttributeValue(null, "id")),
							parser.getAttributeValue(null, "text"),
							StringUtils.toInt(parser.getAttributeValue(null, "parentid")), null,
							StringUtils.toInt(parser.getAttributeValue(null, "type"))));
				}
				evtType = parser.next();
			}
		} finally {
			is.close();
		}
		return nodes;
	}
}
