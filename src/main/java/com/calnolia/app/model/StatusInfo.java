/*
 * Holds the result, msg, time and promotescore attributes of an XML reply. parse creates an
 * instance and reads the stream as UTF-8 with a pull parser, scanning every start tag. It fills
 * the four fields from each tag named root, ignoring letter case.
 */
package com.calnolia.app.model;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class StatusInfo {
	private String result;
	private String msg;
	private String time;
	private String promotescore;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPromotescore() {
		return promotescore;
	}

	public void setPromotescore(String promotescore) {
		this.promotescore = promotescore;
	}

	public StatusInfo() {
		super();
	}

	/**
	 * Returns a non-null object even on failure: exceptions are printed and swallowed, leaving
	 * unset fields null. The stream is closed in finally, so the caller must not read it again.
	 */
	public static StatusInfo parse(InputStream inputStream) {
		StatusInfo book = new StatusInfo();
		try {
			// 获取pull解析器的实例
			XmlPullParser pullParser = XmlPullParserFactory.newInstance()
					.newPullParser();
			// 设置输入流的数据，以及编码方式
			pullParser.setInput(inputStream, "UTF-8");
			// 获取事件类型
			int currentEvent = pullParser.getEventType();
			// 循环直到文档结束
			while (currentEvent != XmlPullParser.END_DOCUMENT) {
				// 获取当前解析的节点的名称
				String nodeName = pullParser.getName();
				// XmlPullParser.START_TAG指当前读取的文档标签节点是开始节点
				switch (currentEvent) {
				case XmlPullParser.START_TAG: {
					if ("root".equalsIgnoreCase(nodeName)) {
						book.setResult(pullParser.getAttributeValue(null,
								"result"));
						book.setMsg(pullParser.getAttributeValue(null, "msg"));
						// All four values stay strings; promotescore is not converted to a number
						// here, and a missing attribute is stored as null.
						book.setTime(pullParser.getAttributeValue(null, "time"));
						book.setPromotescore(pullParser.getAttributeValue(null,
								"promotescore"));
					}
					break;
				}
				default:
					break;
				}
				currentEvent = pullParser.next();// 后移解析
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return book;
	}
}
