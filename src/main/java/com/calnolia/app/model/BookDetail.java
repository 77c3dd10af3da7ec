package com.calnolia.app.model;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * The getcrieriondetail reply for one chapter: its html ({@code <content>}) and the images it
 * shows ({@code <img url="..."/>}, the i-th one standing for "@mark" + i + "@" in the html).
 */
public class BookDetail {
	private String content = "";
	private List<HashMap<String, String>> imgList = new ArrayList<HashMap<String, String>>();

	public String getContent() {
		return content;
	}

	public List<HashMap<String, String>> getImgList() {
		return imgList;
	}

	public static BookDetail parse(InputStream is) throws Exception {
		BookDetail detail = new BookDetail();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");
			int evtType = parser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				if (evtType == XmlPullParser.START_TAG) {
					if (parser.getName().equalsIgnoreCase("content")) {
						detail.content = parser.nextText();
					} else if (parser.getName().equalsIgnoreCase("img")) {
						HashMap<String, String> img = new HashMap<String, String>();
						img.put("url", parser.getAttributeValue(null, "url"));
						detail.imgList.add(img);
					}
				}
				evtType = parser.next();
			}
		} finally {
			is.close();
		}
		return detail;
	}
}
